package org.vv.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.vv.supermarket.auchan.R;

/**
 * The start, host side (not part of the app and not a test): serves the shop-site stand-in from
 * the data folder given as the argument, points the proxy setting at it, launches the app's
 * launcher activity under Robolectric through the launcher intent, and prints what its screen
 * lists: the cities and their shops.
 */
@RunWith(AppTestRunner.class)
public class Start {

	public static void main(String[] args) throws Exception {
		HttpServer site = ShopSite.start(0, new File(args[0]));
		ShopSite.useAsProxy(site);
		Result result = new JUnitCore().run(Start.class);
		site.stop(0);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity main = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.elv_category);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			System.out.println(text(adapter.getGroupView(g, true, null, list), R.id.tv_name));
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				android.view.View row = adapter.getChildView(g, c, false, null, list);
				System.out.println("  " + text(row, R.id.tv_name) + " | " + text(row, R.id.tv_address)
						+ " | " + text(row, R.id.tv_tel) + " | " + text(row, R.id.tv_bus));
			}
		}
	}

	private static CharSequence text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
