/*
 * Checks that the start screen lists cities with their shops and that tapping a shop passes its
 * id, name and coordinates to PosterActivity.
 */
package org.vv.supermarket.auchan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;

public class MainActivityTest extends AppTestSupport {

	@Test
	public void listsCitiesWithTheirShopsAndATapOpensTheShopsPosters() {
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.elv_category);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Two cities are configured; group 1 is the second city, which has two shops.
		assertEquals(2, adapter.getGroupCount());
		assertEquals("苏州", ((TextView) adapter.getGroupView(1, false, null, list).findViewById(R.id.tv_name)).getText().toString());
		assertEquals(2, adapter.getChildrenCount(1));
		TextView address = (TextView) adapter.getChildView(1, 1, false, null, list).findViewById(R.id.tv_address);
		assertEquals("苏州市吴中区东吴北路4号", address.getText().toString());

		// Tapping the second shop of the second city must carry that shop's own data, which shows
		// that positions map straight onto the data rows.
		Intent intent = tapShop(1, 1);
		assertEquals(PosterActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("4", intent.getStringExtra("id"));
		assertEquals("吴中店", intent.getStringExtra("name"));
		assertEquals("31.2746,120.6337", intent.getStringExtra("shopGPS"));
	}
}
