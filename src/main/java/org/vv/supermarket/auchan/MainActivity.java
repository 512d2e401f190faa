/*
 * Start screen: it prepares the storage folder, the image loader and the page download service,
 * then shows cities as groups with their shops as children, all from CatelogDataLoader. Tapping a
 * shop starts PosterActivity with the shop's id, name and coordinates as extras. The list the
 * adapter shows and the list the click handler reads are the same objects, so list positions map
 * directly onto data rows.
 */
package org.vv.supermarket.auchan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Map;

import org.vv.business.SDCardHelper;
import org.vv.data.CatelogDataLoader;
import org.vv.download.PosterImageDownloadService;

/**
 * 启动界面，按城市列出门店，点击门店打开其海报列表
 */
public class MainActivity extends Activity {

	ExpandableListView elvCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 创建存储目录（数据库index.db也在其中），初始化图片加载器和海报分页下载服务
		SDCardHelper.getInstance().init(getPackageName());
		// Both services must be set up before any screen that loads images or pages, because those
		// screens use the singletons without initialising them.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		PosterImageDownloadService.getInstance().init();

		final CatelogDataLoader loader = CatelogDataLoader.getInstance();
		elvCategory = (ExpandableListView) findViewById(R.id.elv_category);
		// Group rows show the "name" value of firstCatelogData; group i's children come from
		// secondCatelogData.get(i), so the two lists must line up by index, and every child map
		// needs the four keys shown.
		elvCategory.setAdapter(new SimpleExpandableListAdapter(this,
				loader.firstCatelogData, R.layout.elv_first_item,
				new String[] { "name" }, new int[] { R.id.tv_name },
				loader.secondCatelogData, R.layout.elv_second_item,
				new String[] { "name", "address", "tel", "bus" },
				new int[] { R.id.tv_name, R.id.tv_address, R.id.tv_tel, R.id.tv_bus }));
		elvCategory.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The group and child positions index straight into the adapter's data, so entry
				// (1, 1) is the second shop of the second city.
				Map<String, String> shop = loader.secondCatelogData.get(groupPosition).get(childPosition);
				Intent intent = new Intent(MainActivity.this, PosterActivity.class);
				intent.putExtra("id", shop.get("id"));
				intent.putExtra("name", shop.get("name"));
				// The "gps" value may be missing for a shop, and PosterActivity then receives a
				// null shopGPS extra.
				intent.putExtra("shopGPS", shop.get("gps"));
				startActivity(intent);
				overridePendingTransition(R.anim.view_move_left_show,
						R.anim.view_move_left_hide);
				// Returning true marks the tap as handled.
				return true;
			}
		});
	}
}
