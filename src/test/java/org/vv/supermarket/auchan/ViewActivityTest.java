/*
 * Runs ViewActivity under Robolectric the way a user reaches it: from a shop's poster list, by
 * tapping its one poster. Two tests check the pager and the back key when loading succeeds, and
 * the error dialog when the poster's pages are gone, including leaving before that failure
 * arrives. The third drives ViewGalleryAdapter directly and checks the files it writes and how it
 * recovers when a cached thumbnail or the site disappears. Loading is asynchronous throughout, so
 * checks poll with waitFor instead of asserting once.
 */
package org.vv.supermarket.auchan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.vv.business.SDCardHelper;
import org.vv.supermarket.auchan.view.async.ImageLoader;
import org.vv.supermarket.auchan.view.async.ViewGalleryAdapter;
import org.vv.vo.Image;

public class ViewActivityTest extends AppTestSupport {

	/** From MainActivity through PosterActivity to a tap on the shop's poster. */
	private ViewActivity openPoster() throws Exception {
		PosterActivity posters = openShop(0, 0);
		final ListView list = (ListView) posters.findViewById(R.id.lv_poster);
		// The poster list fills asynchronously, so the tap must wait until its one row exists, or
		// getChildAt(0) would be null.
		waitFor(() -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Robolectric only records the started intent, so the test builds ViewActivity from it
		// itself.
		Intent intent = shadowOf(posters).getNextStartedActivity();
		return Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
	}

	@Test
	public void showsOnePageForEachImageOfThePosterWithItsImageLoaded() throws Exception {
		shop("1", "冬季海报", "2026-01-01 2099-01-31", "a1.jpg", "a2.jpg");
		ViewActivity activity = openPoster();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// The pager is usable only once its adapter is set and the progress dialog has gone.
		waitFor(() -> pager.getAdapter() != null && !activity.progressDialog.isShowing());
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("1", pager.getAdapter().getPageTitle(1).toString());
		final ImageView page = (ImageView) pager.findViewById(R.id.iv_show);
		// The image arrives after the pager is filled, so the first page's shown width is polled.
		waitFor(() -> shownWidth(page) == 300);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aPosterWhosePagesAreGoneShowsTheErrorDialogWhoseBackButtonCloses() throws Exception {
		File shop = shop("1", "冬季海报", "2026-01-01 2099-01-31", "a1.jpg");
		PosterActivity posters = openShop(0, 0);
		final ListView list = (ListView) posters.findViewById(R.id.lv_poster);
		waitFor(() -> list.getChildCount() == 1);
		// The files go first because File.delete leaves a non-empty folder in place; with the
		// folder gone, the poster's pages can no longer be fetched although the list has already
		// loaded.
		for (File file : shop.listFiles()) {
			file.delete();
		}
		shop.delete();
		list.performItemClick(list.getChildAt(0), 0, 0);
		ViewActivity activity = Robolectric.buildActivity(ViewActivity.class, shadowOf(posters).getNextStartedActivity()).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.error0), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the button click posted to the main looper before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		// left with back before the pages fail to come: no dialog on the closed screen
		ViewActivity left = Robolectric.buildActivity(ViewActivity.class, activity.getIntent()).create().get();
		left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> shadowOf(left.progressDialog).hasBeenDismissed());
		// The progress dialog is still the latest dialog, which shows that no error dialog
		// appeared after leaving.
		assertSame(left.progressDialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theGalleryAdapterDownloadsEachPageAndKeepsAThumbnailThatTheNextLoadReads() throws Exception {
		shop("1", "冬季海报", "2026-01-01 2099-01-31", "g1.jpg");
		List<Image> images = new ArrayList<Image>();
		Image image = new Image();
		image.setName("g1.jpg");
		image.setUrl("http://www.auchan.com.cn/News/Poster/g1.jpg");
		images.add(image);
		final Gallery gallery = new Gallery(main);
		main.setContentView(gallery);
		ViewGalleryAdapter adapter = new ViewGalleryAdapter(main, images, gallery, R.layout.view_gly_item);
		gallery.setAdapter(adapter);
		waitFor(() -> gallery.getChildCount() == 1 && shownWidth(gallery.getChildAt(0)) == 150);
		File store = new File(SDCardHelper.getInstance().getStorePath());
		// Both the full download and a smaller thumb_ copy are written to the store path.
		assertEquals(400, ImageIO.read(new File(store, "g1.jpg")).getHeight());
		assertEquals(120, ImageIO.read(new File(store, "thumb_g1.jpg")).getHeight());

		// shown again with its thumbnail gone, once memory pressure has cleared the cache: loaded anew
		new File(store, "thumb_g1.jpg").delete();
		// The fields are private, so reflection reaches the adapter's loader cache; clearing the
		// soft reference does what the garbage collector would under memory pressure.
		Field loader = ViewGalleryAdapter.class.getDeclaredField("asyncImageLoader");
		Field cache = ImageLoader.class.getDeclaredField("imageCache");
		loader.setAccessible(true);
		cache.setAccessible(true);
		((Map<String, SoftReference<?>>) cache.get(loader.get(adapter))).get("g1.jpg").clear();
		// Rebinding the row must then rebuild the thumbnail file and show the image again.
		adapter.notifyDataSetChanged();
		waitFor(() -> new File(store, "thumb_g1.jpg").exists() && shownWidth(gallery.getChildAt(0)) == 150);

		// A second gallery with a new adapter must still show the row although the site is stopped
		// and the full image is deleted; the expected width differs from before.
		site.stop(0);
		new File(store, "g1.jpg").delete();
		final Gallery again = new Gallery(main);
		main.setContentView(again);
		again.setAdapter(new ViewGalleryAdapter(main, images, again, R.layout.view_gly_item));
		waitFor(() -> again.getChildCount() == 1 && shownWidth(again.getChildAt(0)) == 45);
	}
}
