/*
 * Shows a single shop on an OpenStreetMap view at zoom 16, centred on the coordinates from the
 * intent, with one marker titled by the shopName extra. The shopGPS extra must hold
 * "latitude,longitude".
 */
package org.vv.supermarket.auchan;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * 在地图上显示门店位置（shopGPS，格式"纬度,经度"）和名称
 */
public class MapActivity extends Activity {

	MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// The split expects exactly two comma-separated numbers; spaces around them are trimmed,
		// so "12.5, 100.25" gives latitude 12.5 and longitude 100.25.
		String[] latLng = getIntent().getStringExtra("shopGPS").split(",");
		final GeoPoint shopPoint = new GeoPoint(Double.parseDouble(latLng[0].trim()),
				Double.parseDouble(latLng[1].trim()));

		mapView = (MapView) findViewById(R.id.map_view);
		mapView.getController().setZoom(16);
		// setCenter places the point by the view's size, so it waits for the first layout
		mapView.post(new Runnable() {

			@Override
			public void run() {
				mapView.getController().setCenter(shopPoint);
			}
		});
		ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		items.add(new OverlayItem(getIntent().getStringExtra("shopName"), "", shopPoint));
		// The marker has no tap listener (null), so tapping it does nothing.
		mapView.getOverlays().add(new ItemizedIconOverlay<OverlayItem>(this, items, null));
	}
}
