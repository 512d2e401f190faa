/*
 * Checks the map menu item of the poster screen: it is enabled only for a shop that has
 * coordinates, and when used it opens MapActivity at zoom 16, centred on the shop, with one marker
 * carrying the shop's name.
 */
package org.vv.supermarket.auchan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

public class MapActivityTest extends AppTestSupport {

	/**
	 * Calls create and then prepare, as the system does, because the enabled state is only final
	 * after the prepare step.
	 */
	private Menu preparedMenu(PosterActivity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	@Test
	public void theMapMenuShowsTheShopWithItsGpsAndIsOffWithout() {
		PosterActivity withGps = openShop(0, 1);
		assertTrue(preparedMenu(withGps).findItem(R.id.menu_map).isEnabled());
		shadowOf(withGps).clickMenuItem(R.id.menu_map);
		Intent intent = shadowOf(withGps).getNextStartedActivity();
		MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		MapView mapView = (MapView) map.findViewById(R.id.map_view);
		// Runs the posted setCenter; before this the map is not yet centred on the shop.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(16, mapView.getZoomLevel());
		// A tolerance of 0.001 degrees allows for rounding in the map's projection.
		assertEquals(31.2044, mapView.getMapCenter().getLatitude(), 0.001);
		assertEquals(121.5278, mapView.getMapCenter().getLongitude(), 0.001);
		ItemizedIconOverlay<?> marker = (ItemizedIconOverlay<?>) mapView.getOverlays().get(0);
		assertEquals("杨高路店", marker.getItem(0).getTitle());

		// The first shop of the second city has no coordinates, so its map item must be disabled.
		PosterActivity withoutGps = openShop(1, 0);
		assertFalse(preparedMenu(withoutGps).findItem(R.id.menu_map).isEnabled());
	}
}
