/*
 * Base class for the app tests: each test gets a new temporary folder with the site's data, a
 * local HTTP server over it, and a MainActivity already started. The singletons are reset before
 * each test so they pick up that test's storage. The helpers build shop data, tap a shop as a user
 * would, and wait on background work by driving the main looper.
 */
package org.vv.supermarket.auchan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ExpandableListView;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.vv.business.SDCardHelper;
import org.vv.data.DBManager;
import org.vv.host.AppTestRunner;
import org.vv.host.ShopSite;

/**
 * Test helper: the shop-site stand-in on data each test makes, fresh app singletons for the
 * test's own external storage, and the app's own way from MainActivity to a shop's posters.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestSupport {
	/**
	 * The folder, and with it the site data, is deleted after each test.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	/**
	 * Root of the site data; each shop is a subfolder named by its id.
	 */
	protected File siteData;
	protected HttpServer site;
	protected MainActivity main;

	@Before
	public void startSite() throws Exception {
		// Clears the static "instance" field of both singletons so that getInstance builds new
		// ones; this must happen before MainActivity starts, because its onCreate initialises
		// SDCardHelper.
		for (Class<?> singleton : new Class<?>[] { DBManager.class, SDCardHelper.class }) {
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		siteData = temp.newFolder("site");
		// Port 0 lets the system pick a free port, so tests never clash over a fixed one.
		site = ShopSite.start(0, siteData);
		// Sends the app's HTTP requests to this server instead of the real host.
		ShopSite.useAsProxy(site);
		// setup() runs onCreate through onResume, so the storage folder, image loader and shop
		// list are ready when the test starts.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stopSite() {
		// Stops at once with no grace period; tests that stop the server themselves call this a
		// second time.
		site.stop(0);
	}

	/** A shop folder of the stand-in: its poster.txt (when title is not null) and its pages. */
	protected File shop(String id, String title, String period, String... pages) throws Exception {
		File shop = new File(siteData, id);
		shop.mkdirs();
		// With a null title no poster.txt is written, so the shop has pages but no poster.
		if (title != null) {
			// poster.txt holds the title on line one and the period on line two, in UTF-8.
			Files.write(new File(shop, "poster.txt").toPath(), (title + "\n" + period + "\n").getBytes(StandardCharsets.UTF_8));
		}
		for (String page : pages) {
			BufferedImage image = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.ORANGE);
			g.fillRect(20, 20, 260, 360);
			g.dispose();
			// Each page is a real 300 by 400 JPEG, even when its name ends in ".png", so the app's
			// decoding and scaling work on it.
			ImageIO.write(image, "jpg", new File(shop, page));
		}
		return shop;
	}

	/** Taps a shop in MainActivity's list and returns the intent that it starts. */
	protected Intent tapShop(int group, int child) {
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.elv_category);
		// The group must be expanded first, or the child has no position in the flat list.
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		// Returns null when the tap started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Opens the screen with the same intent the tap produced, so extras such as a missing shopGPS
	 * match real use.
	 */
	protected PosterActivity openShop(int group, int child) {
		return Robolectric.buildActivity(PosterActivity.class, tapShop(group, child)).setup().get();
	}

	/** The width of the bitmap that the view shows, 0 for none. */
	protected static int shownWidth(View view) {
		Drawable drawable = ((ImageView) view).getDrawable();
		// An empty view or a drawable that is not a bitmap gives 0.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
	}

	/** Runs the main looper until the condition holds, as the app's background threads report. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Running the main looper first lets results that background threads posted take
			// effect before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// After 20 seconds the wait fails instead of hanging; between rounds it sleeps 20 ms.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
