/*
 * Drives PosterActivity end to end against the local site: the first open fetches and stores
 * posters, later opens read them back from the database, and refresh or fetch-over-due report how
 * many posters are new and rebuild the list only when there are any. It also covers long-press
 * delete with confirmation, clear, back, a shop missing from the site, and the date colour. Most
 * steps wait on background threads through waitFor, so results show up only after the main looper
 * runs.
 */
package org.vv.supermarket.auchan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.vv.business.SDCardHelper;
import org.vv.data.DBManager;
import org.vv.download.CoverImageDownloadService;
import org.vv.supermarket.auchan.poster.async.PosterAdapter;
import org.vv.vo.Poster;

public class PosterActivityTest extends AppTestSupport {

	private ListView posterList(PosterActivity activity) {
		return (ListView) activity.findViewById(R.id.lv_poster);
	}

	@Test
	public void openingAShopFetchesStoresAndListsItsPosterThenReadsTheDatabase() throws Exception {
		// Two pages with an end date far in the future, so the poster is current.
		shop("1", "冬季海报", "2026-01-01 2099-01-31", "a1.jpg", "a2.jpg");
		final ListView list = posterList(openShop(0, 0));
		waitFor(() -> list.getChildCount() == 1);
		final ImageView cover = (ImageView) list.getChildAt(0).findViewById(R.id.iv_cover);
		// The 300-pixel page is shown 90 pixels wide, which is a scale of 0.3.
		waitFor(() -> shownWidth(cover) == 90);
		File coverFile = new File(SDCardHelper.getInstance().getStorePath(), "c_a1.jpg");
		// The stored cover is scaled by the same 0.3, so the 400-pixel page height becomes 120.
		assertEquals(120, ImageIO.read(coverFile).getHeight());
		View row = list.getChildAt(0);
		assertEquals("冬季海报", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		TextView date = (TextView) row.findViewById(R.id.tv_date);
		// Both dates are written in year, month and day form, with a line holding only "~" between
		// them.
		assertEquals("2026年01月01日\n~\n2099年01月31日", date.getText().toString());
		// Green means the poster has not expired.
		assertEquals(0xFF008000, date.getCurrentTextColor());

		// With the server gone, the second open can only show the poster from the database.
		site.stop(0);
		final ListView again = posterList(openShop(0, 0));
		waitFor(() -> again.getChildCount() == 1);
	}

	private PosterActivity openShopWithPoster() throws Exception {
		shop("1", "冬季海报", "2026-01-01 2099-01-31", "a1.jpg");
		PosterActivity activity = openShop(0, 0);
		final ListView list = posterList(activity);
		// Waits on the adapter count and not on child views, so callers may check the list before
		// any row is laid out.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		return activity;
	}

	@Test
	public void refreshAndFetchOverDueReportNewPostersAndRebuildTheListOnlyForNewOnes() throws Exception {
		PosterActivity activity = openShopWithPoster();
		ListView list = posterList(activity);
		waitFor(() -> list.getChildCount() == 1 && shownWidth(list.getChildAt(0).findViewById(R.id.iv_cover)) == 90);
		// Rewrites the title file with a new title and a later period and no new pages, so the
		// site now shows a poster with a new id.
		shop("1", "新年海报", "2026-02-01 2099-02-28");
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		// the refresh has stored the new poster and reports back, but a tap comes first: it opens
		// the poster that its row shows
		long end = System.currentTimeMillis() + 20000;
		while (DBManager.getInstance(activity).getAllPosterByShopId("1").size() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// Gives the background thread time to post its report before the tap.
		Thread.sleep(300);
		list.performItemClick(null, 0, 0);
		// The tap must open the very poster object its row shows, not one from the newly fetched
		// list.
		assertSame(list.getAdapter().getItem(0), shadowOf(activity).getNextStartedActivity().getSerializableExtra("poster"));
		// The toast reports one new poster record.
		waitFor(() -> "更新 1 份海报记录".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The new poster ends later, so it sorts first.
		assertEquals("新年海报", ((Poster) list.getAdapter().getItem(0)).getName());

		ListAdapter before = list.getAdapter();
		// Nothing is new, so the toast reports zero and the adapter object must stay the same one.
		shadowOf(activity).clickMenuItem(R.id.menu_fetch_over_due);
		waitFor(() -> "更新 0 份海报记录".equals(ShadowToast.getTextOfLatestToast()));
		assertSame(before, list.getAdapter());
	}

	@Test
	public void aRefreshThatFailsHidesTheLoadingView() throws Exception {
		PosterActivity activity = openShopWithPoster();
		// With the database closed the refresh fails.
		DBManager.getInstance(activity).closeDB();
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		// Even on failure the loading view must be hidden, and the old list must stay in place.
		waitFor(() -> activity.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		assertEquals(1, posterList(activity).getAdapter().getCount());
	}

	@Test
	public void aLongPressAsksAndOnlyOkDeletesThePosterAlsoAfterARefreshWithNothingNew() throws Exception {
		PosterActivity activity = openShopWithPoster();
		ListView list = posterList(activity);
		// A refresh with nothing new comes first, so the delete is tested on the list as it stands
		// after a refresh.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		waitFor(() -> "更新 0 份海报记录".equals(ShadowToast.getTextOfLatestToast()));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// Cancel must leave both the list and the database as they were.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// OK removes the poster from the list and from the database.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(DBManager.getInstance(activity).getAllPosterByShopId("1").isEmpty());
	}

	@Test
	public void clearRemovesTheShopsPostersAndCoverFiles() throws Exception {
		PosterActivity activity = openShopWithPoster();
		final File coverFile = new File(SDCardHelper.getInstance().getStorePath(), "c_a1.jpg");
		// Waits until the cover has been downloaded and shown, so that clear has a cover file to
		// delete.
		waitFor(() -> coverFile.exists() && posterList(activity).getChildCount() == 1
				&& shownWidth(posterList(activity).getChildAt(0).findViewById(R.id.iv_cover)) == 90);
		shadowOf(activity).clickMenuItem(R.id.menu_clear);
		// The checks run right after the click with no waiting, so clear must finish on the main
		// thread.
		assertEquals(0, posterList(activity).getAdapter().getCount());
		assertTrue(DBManager.getInstance(activity).getAllPosterByShopId("1").isEmpty());
		assertFalse(coverFile.exists());
	}

	@Test
	public void backFinishesAndClosesTheCoverDownloads() throws Exception {
		PosterActivity activity = openShopWithPoster();
		// Back must finish the screen and shut down the cover download service.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		try {
			// Any later download is refused with RejectedExecutionException, which shows the
			// service is closed.
			CoverImageDownloadService.getInstance().download("http://www.auchan.com.cn/News/Poster/a1.jpg",
					new File(SDCardHelper.getInstance().getStorePath(), "x.jpg").getPath(), null);
			fail("the downloads are still open");
		} catch (RejectedExecutionException expected) {
		}
	}

	@Test
	public void aShopThatTheSiteDoesNotHaveShowsAnEmptyList() throws Exception {
		// No folder exists for this shop, so the site has no poster for it.
		PosterActivity activity = openShop(1, 0);
		final ListView list = posterList(activity);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());
		// The loading view must be hidden even when the list is empty.
		assertEquals(View.GONE, activity.findViewById(R.id.ll_loading).getVisibility());
	}

	@Test
	public void theDateTurnsRedOnlyMoreThanADayAfterTheEnd() throws Exception {
		// Shop 3 gets a page but no title, so the screen opens with no posters, and the page is
		// there for the cover to load.
		shop("3", null, null, "x.jpg");
		PosterActivity activity = openShop(1, 0);
		ListView list = posterList(activity);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		List<Poster> posters = new ArrayList<Poster>();
		// One poster ends today at midnight and one ended two days ago.
		for (int daysAgo : new int[] { 0, 2 }) {
			Poster poster = new Poster();
			poster.setCoverImgName("c_x.jpg");
			poster.setCoverImgUrl("http://www.auchan.com.cn/News/Poster/x.jpg");
			poster.setStartDate(today.getTime());
			Calendar end = (Calendar) today.clone();
			end.add(Calendar.DATE, -daysAgo);
			poster.setEndDate(end.getTime());
			posters.add(poster);
		}
		// Builds the adapter directly, so the colour is checked without any fetch.
		PosterAdapter adapter = new PosterAdapter(activity, posters, list, R.layout.poster_list_item);
		// A poster that ended today is still green.
		assertEquals(0xFF008000, ((TextView) adapter.getView(0, null, list).findViewById(R.id.tv_date)).getCurrentTextColor());
		// Two days after the end the date turns red.
		assertEquals(0xFFFF0000, ((TextView) adapter.getView(1, null, list).findViewById(R.id.tv_date)).getCurrentTextColor());
	}
}
