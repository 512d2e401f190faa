/*
 * Shows the poster list for one shop named by the launching intent. Posters come from the
 * database, and when none are stored they are fetched over HTTP on a background thread that waits
 * at most 12 seconds. Worker threads never touch views: they post messages to the handler, which
 * toggles the loading view, rebuilds the adapter from the posters field, and after a menu refresh
 * shows a count toast and plays the ringtone prepared in onResume. Taps open a poster, long
 * presses delete one, and the menu clears, refreshes, or opens the settings or map screens.
 */
package org.vv.supermarket.auchan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fivefeiwo.coverscreen.CPManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.vv.business.DialogUtils;
import org.vv.business.HttpService;
import org.vv.business.SDCardHelper;
import org.vv.data.DBManager;
import org.vv.download.CoverImageDownloadService;
import org.vv.supermarket.auchan.poster.async.PosterAdapter;
import org.vv.vo.Poster;

public class PosterActivity extends Activity {

	private static final String TAG = "PosterActivity";
	/**
	 * Handler message codes: FROM_WEB shows the loading view, LOAD_POSTER_CATELOG_COMPLETE hides
	 * it and rebuilds the adapter, and UPDATE_POSTER_CATELOG_COMPLETE hides it and reports how
	 * many posters were added.
	 */
	private static final int LOAD_POSTER_CATELOG_FROM_WEB = 0x1000;
	private static final int LOAD_POSTER_CATELOG_COMPLETE = 0x1001;
	private static final int UPDATE_POSTER_CATELOG_COMPLETE = 0x1002;

	/**
	 * Backing list of the adapter and the source for item clicks by position. loadPosters, the
	 * handler and the clear menu item replace it wholesale, so the adapter is rebuilt after each
	 * replacement.
	 */
	List<Poster> posters = new ArrayList<Poster>();
	ListView lvPoster;

	String shopId;
	String shopName;
	String shopGPS;
	PosterAdapter adapter;

	LinearLayout llLoading;

	MediaPlayer mediaPlayer;
	/**
	 * Ringtone URI chosen in settings and set in onResume; an empty string means no sound on
	 * refresh.
	 */
	String ringUri = "";

	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and may
	 * change views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case LOAD_POSTER_CATELOG_FROM_WEB:
				if (llLoading.getVisibility() == View.GONE)
					llLoading.setVisibility(View.VISIBLE);
				break;
			case LOAD_POSTER_CATELOG_COMPLETE:
				if (llLoading.getVisibility() == View.VISIBLE)
					llLoading.setVisibility(View.GONE);
				Log.d(TAG, "LOAD_POSTER_CATELOG_COMPLETE");
				// A refresh hands its new list over here, so the list and its adapter change together
				// on the main thread.
				if (msg.obj != null)
					posters = (List<Poster>) msg.obj;
				// A fresh adapter is built because the posters list object is replaced instead of
				// changed in place.
				adapter = new PosterAdapter(PosterActivity.this, posters,
						lvPoster, R.layout.poster_list_item);
				lvPoster.setAdapter(adapter);
				break;
			case UPDATE_POSTER_CATELOG_COMPLETE:
				// arg1 holds the new-poster count summed in updatePosters.
				int newCount = msg.arg1;
				if (llLoading.getVisibility() == View.VISIBLE)
					llLoading.setVisibility(View.GONE);
				Toast toast = Toast.makeText(PosterActivity.this, "更新 "
						+ newCount + " 份海报记录", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 80);
				toast.show();
				
				// Plays the ringtone that onResume prepared; an empty ringUri means no sound was
				// chosen, the sound is off or the player is released.
				if (!"".equals(ringUri)) {
					mediaPlayer.start();
				}

				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poster);
		// Created once here, reset and prepared on each onResume, and released in onDestroy.
		mediaPlayer = new MediaPlayer();
		// Started here and closed again in onKeyDown when Back leaves the screen.
		CoverImageDownloadService.getInstance().init();
		Intent intent = getIntent();
		// shopId selects stored posters, shopName is passed to the fetch, and shopGPS decides
		// whether the map menu item is enabled.
		shopId = intent.getStringExtra("id");
		shopName = intent.getStringExtra("name");
		shopGPS = intent.getStringExtra("shopGPS");
		

		lvPoster = (ListView) findViewById(R.id.lv_poster);
		llLoading = (LinearLayout) findViewById(R.id.ll_loading);
		// Stays hidden until a fetch sends LOAD_POSTER_CATELOG_FROM_WEB.
		llLoading.setVisibility(View.GONE);

		lvPoster.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position maps straight into posters because the adapter is built over this
				// same list.
				Poster poster = posters.get(position);
				Intent intent = new Intent(PosterActivity.this,
						ViewActivity.class);
				intent.putExtra("poster", poster);
				startActivity(intent);
				overridePendingTransition(R.anim.view_move_left_show,
						R.anim.view_move_left_hide);

			}
		});
		lvPoster.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// 确认对话框
				DialogUtils.showConfirmDialog(PosterActivity.this, "提示",
						"是否要删除海报?", new DialogUtils.IButtonClick() {

							@Override
							public void doOKButton() {
								// The database row is removed first by poster id, then the item at
								// the same position is removed from the in-memory list, and the
								// adapter, which shares that list, is told to redraw.
								DBManager.getInstance(PosterActivity.this)
										.deleteImageAndPosterByPosterId(
												posters.get(position)
														.getPosterId());
								posters.remove(position);
								adapter.notifyDataSetChanged();
								Toast toast = Toast.makeText(
										PosterActivity.this, "清空所有已下载的海报信息",
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP
										| Gravity.CENTER_HORIZONTAL, 0, 80);
								toast.show();
							}

							@Override
							public void doCancelButton() {
							}
						});
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});

		loadPosters();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the MediaPlayer created in onCreate; it cannot be used after this, so a
		// refresh that ends later plays no sound.
		mediaPlayer.release();
		ringUri = "";
	}

	@Override
	protected void onResume() {
		// nextInt(8) yields 0 to 7, so roughly one resume in eight shows an interstitial ad 1000
		// ms later.
		if (new Random().nextInt(8) == 1) {
			// 插屏广告
			CPManager.init(getApplicationContext(), "YOUR_CPMANAGER_APP_ID");
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					CPManager.showAd(PosterActivity.this);

				}
			}, 1000);
		}

		SDCardHelper.getInstance().init(getPackageName());

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Cleared first, so when notifications are off the refresh toast plays nothing.
		ringUri = "";
		if (prefs.getBoolean("notifications_new_message", true)) {
			ringUri = prefs.getString("notifications_new_message_ringtone", "");
			if (!"".equals(ringUri)) {
				System.out.println(ringUri);
				// reset returns the player to its idle state, so setDataSource can be called again
				// on every resume. prepare loads the sound synchronously here, leaving start in
				// the handler with nothing to wait for.
				mediaPlayer.reset();
				try {
					mediaPlayer.setDataSource(this, Uri.parse(ringUri));
					mediaPlayer.prepare();

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		super.onResume();

	}

	/*
	 * 从数据库加载海报，或者从网站上下载
	 */
	private void loadPosters() {

		Log.d(TAG, "加载海报列表");
		// A null or empty result selects the web path below.
		posters = DBManager.getInstance(this).getAllPosterByShopId(shopId);

		// 如果已经存在缓存目录信息
		if (posters != null && posters.size() > 0) {
			Log.d(TAG, "直接读取数据库中的缓存目录");
			Collections.sort(posters, new Comparator<Poster>() {

				@Override
				public int compare(Poster lhs, Poster rhs) {
					// Negating the comparison sorts by start date with the newest first.
					return -lhs.getStartDate().compareTo(rhs.getStartDate());
				}
			});
			// The cached path also goes through the handler, so the adapter is always built in one
			// place.
			handler.sendEmptyMessage(LOAD_POSTER_CATELOG_COMPLETE);
		} else {
			Log.d(TAG, "从网站上解析海报期刊目录信息");
			handler.sendEmptyMessage(LOAD_POSTER_CATELOG_FROM_WEB);

			// 1. 最多超过12秒就认为网络不可用
			final FutureTask<List<Poster>> fTask = new FutureTask<List<Poster>>(
					new Callable<List<Poster>>() {

						@Override
						public List<Poster> call() throws Exception {

							HttpService service = new HttpService();
							List<Poster> posters = service.fetchPosterByShopId(
									shopId, shopName, false);

							// Storing each fetched poster lets the next load take the cached path.
							for (Poster poster : posters) {
								DBManager.getInstance(PosterActivity.this)
										.insertPoster(poster);
							}

							return posters;
						}
					});

			// 2. 在后台线程中等待抓取结果
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The task runs on its own thread while this thread blocks in get, so the main
					// thread never waits on the network.
					new Thread(fTask).start();

					try {
						// On success the posters field is replaced from this background thread; on
						// any exception it keeps the value read from the database.
						posters = fTask.get(12000, TimeUnit.MILLISECONDS);

					} catch (InterruptedException e) {
						// cancel(true) interrupts the fetch thread if it is still running.
						fTask.cancel(true);
						Log.e(TAG, "InterruptedException");
					} catch (ExecutionException e) {
						fTask.cancel(true);
						Log.e(TAG, "ExecutionException");
					} catch (TimeoutException e) {
						fTask.cancel(true);
						Log.e(TAG, "TimeoutException");
					}

					// Sent whatever the outcome, so the loading view is always hidden.
					handler.sendEmptyMessage(LOAD_POSTER_CATELOG_COMPLETE);
				}
			}).start();
		}

	}

	/*
	 * 从网络更新数据
	 */
	private void updatePosters(final boolean isFetchOverDue) {

		// isFetchOverDue is passed to the fetch: false from the refresh menu item and true from
		// the overdue item.
		Log.d(TAG, "从网站上解析海报期刊目录信息");
		handler.sendEmptyMessage(LOAD_POSTER_CATELOG_FROM_WEB);

		// 1. 最多超过12秒就认为网络不可用
		final FutureTask<Integer> fTask = new FutureTask<Integer>(
				new Callable<Integer>() {
					@Override
					public Integer call() throws Exception {

						HttpService service = new HttpService();
						List<Poster> tempPosters = service.fetchPosterByShopId(
								shopId, shopName, isFetchOverDue);

						// 如果数据库中已经存在，不插入
						int newCount = 0;
						for (Poster p : tempPosters) {
							// The sum of insertPoster's return values becomes the count shown in
							// the toast.
							newCount += DBManager.getInstance(
									PosterActivity.this).insertPoster(p);
						}

						// Reloads the whole shop list from the database so old and new posters
						// show together, and hands it to the handler, which rebuilds the list with
						// it even if the waiting thread has timed out. With nothing new the list
						// stays and only the toast appears.
						if (newCount > 0)
							handler.obtainMessage(LOAD_POSTER_CATELOG_COMPLETE, DBManager.getInstance(
									PosterActivity.this).getAllPosterByShopId(shopId)).sendToTarget();

						// Sent after the list message, and the handler processes its queue in
						// order, so the list is rebuilt before the toast and sound.
						Message msg = handler.obtainMessage();
						msg.what = UPDATE_POSTER_CATELOG_COMPLETE;
						msg.arg1 = newCount;
						handler.sendMessage(msg);

						return newCount;
					}

				});

		// 2. 在后台线程中等待抓取结果
		new Thread(new Runnable() {
			public void run() {
				new Thread(fTask).start();

				try {
					// The task itself reports its result to the handler.
					fTask.get(12000, TimeUnit.MILLISECONDS);
					return;

				} catch (InterruptedException e) {
					fTask.cancel(true);
					Log.e(TAG, "InterruptedException");
				} catch (ExecutionException e) {
					fTask.cancel(true);
					Log.e(TAG, "ExecutionException");
				} catch (TimeoutException e) {
					fTask.cancel(true);
					Log.e(TAG, "TimeoutException");
				}
				// On a failure or time-out the loading view is hidden here and the list stays.
				handler.sendEmptyMessage(LOAD_POSTER_CATELOG_COMPLETE);
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = true;
		// Back closes the download service started in onCreate and finishes the activity with the
		// right-slide animation, mirroring the left slide used when opening a poster or the map.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 防止一次按下时2次响应该
			CoverImageDownloadService.getInstance().close();
			this.finish();
			overridePendingTransition(R.anim.view_move_right_show,
					R.anim.view_move_right_hide);
		} else {
			// Other keys keep their default behaviour.
			isHandle = super.onKeyDown(keyCode, event);
		}

		return isHandle;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_poster, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// 打开或关闭 地图Menu
		if (shopGPS != null && !"".equals(shopGPS)
				&& shopGPS.indexOf(",") != -1) {
			menu.findItem(R.id.menu_map).setEnabled(true);
		} else {
			menu.findItem(R.id.menu_map).setEnabled(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.menu_clear:
			// Removes the shop's stored posters, then installs a new empty list and adapter so the
			// screen matches the database.
			DBManager.getInstance(this).removePosterByShopId(shopId);
			posters = new ArrayList<Poster>();
			adapter = new PosterAdapter(PosterActivity.this, posters, lvPoster,
					R.layout.poster_list_item);
			lvPoster.setAdapter(adapter);
			break;
		case R.id.menu_settings:// 设置
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case R.id.menu_map:// 地图
			Intent intent = new Intent(this, MapActivity.class);
			intent.putExtra("shopGPS", shopGPS);
			intent.putExtra("shopName", shopName);
			startActivity(intent);
			overridePendingTransition(R.anim.view_move_left_show,
					R.anim.view_move_left_hide);
			break;
		case R.id.menu_refresh: // 刷新，只抓取新的信息
			updatePosters(false);
			break;
		case R.id.menu_fetch_over_due:
			updatePosters(true);
		default:
			break;
		}

		// Returns true for every item, including ids not listed in the switch.
		return true;
	}
}
