/*
 * Shows the images of one poster as swipeable full-screen pages. onCreate reads the Poster extra,
 * shows a progress dialog and starts a background thread that fetches the poster's image list. The
 * thread hands either the list or a failure to the main-thread handler as a message. On success
 * the handler copies the images into list and attaches a new adapter, whose fragments each load
 * one URL into a zoomable image view. On failure it opens a dialog whose button closes the screen
 * with the same slide-out animation as the back key.
 */
package org.vv.supermarket.auchan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fivefeiwo.coverscreen.CPManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.polites.android.GestureImageView;

import java.util.ArrayList;
import java.util.Random;

import org.vv.business.HttpService;
import org.vv.vo.Image;
import org.vv.vo.Poster;

public class ViewActivity extends FragmentActivity {

  private static final String TAG = "ViewActivity";

  /**
   * Message codes for MyHandlerCallback; LOAD_START is sent from onCreate and the other two from
   * loadUrlsTask.
   */
  private static final int LOAD_START = 0x3000;
  private static final int LOAD_COMPLETE = 0x3001;
  private static final int LOAD_ERROR = 0x3002;

  /**
   * Backing data for MyAdapter, written only on the main thread in the LOAD_COMPLETE branch.
   */
  ArrayList<Image> list = new ArrayList<Image>();
  ViewPager mPager;
  MyAdapter mAdapter;
  Poster poster;
  PagerTabStrip tabs;
  ProgressDialog progressDialog;
  /**
   * Created while the activity is constructed on the main thread, so messages sent from the loader
   * thread are handled on the thread that may touch the views.
   */
  Handler handler = new Handler(new MyHandlerCallback());
  /**
   * Runs on its own thread, started in onCreate, because the fetch blocks; poster must already be
   * set. A null or empty result is reported as an error rather than shown as an empty pager.
   */
  Runnable loadUrlsTask = new Runnable() {

    @Override
    public void run() {
      HttpService httpService = new HttpService();
      ArrayList<Image> newData =
          httpService.fetchAllImageByPosterId(poster.getShopId(), poster.getPosterId());

      if (newData != null && newData.size() > 0) {
        Message msg = handler.obtainMessage(LOAD_COMPLETE);
        msg.obj = newData;
        handler.sendMessage(msg);
      }
      else {
        handler.sendEmptyMessage(LOAD_ERROR);
      }

    }

  };

  @Override
  protected void onResume() {
    // nextInt(8) yields 0 to 7, so about one resume in eight initialises CPManager and shows its
    // ad one second later through a main-thread handler.
    if (new Random().nextInt(8) == 1) {
      CPManager.init(getApplicationContext(), "YOUR_CPMANAGER_APP_ID");
      new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
          CPManager.showAd(ViewActivity.this);
        }
      }, 1000);
    }
    super.onResume();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_view);
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getString(R.string.load_msg));
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface dialog) {
        handler.removeCallbacks(loadUrlsTask);
      }
    });
    Intent intent = getIntent();
    // The launching intent must carry a Serializable Poster under "poster", whose shop and poster
    // ids loadUrlsTask uses for the fetch.
    poster = (Poster) intent.getSerializableExtra("poster");

    tabs = (PagerTabStrip) findViewById(R.id.tabs);
    tabs.setTabIndicatorColorResource(R.color.green);
    mPager = (ViewPager) findViewById(R.id.pager);


    // LOAD_START is queued before the thread starts, so the dialog is shown before any result
    // message can be handled.
    handler.sendEmptyMessage(LOAD_START);
    new Thread(loadUrlsTask).start();

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = false;
    // Only the first back event finishes the screen; repeats while the key is held have a repeat
    // count above zero and go to the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      finish();
      // Called right after finish() so the slide-right pair replaces the default exit transition.
      overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
      result = true;
    }
    else {
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }

  class MyAdapter extends FragmentPagerAdapter {

    public MyAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      // The page count follows list; the adapter is rebuilt after list changes, so it is never
      // notified of changes.
      return ViewActivity.this.list.size();
    }

    @Override
    public Fragment getItem(int position) {
      Log.d(TAG, "getItem:" + position);
      // Each fragment gets only its URL, passed as an argument, so a page that the fragment
      // manager recreates can still load its image.
      return PageFragment.newInstance(ViewActivity.this.list.get(position).getUrl());
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Tab titles are zero-based indices, so the first page is labelled "0".
      return "" + position;
    }
  }

  /**
   * Static so the system can re-instantiate it without a reference to the activity; its state
   * comes only from its arguments.
   */
  public static class PageFragment extends Fragment {

    String url;
    GestureImageView iv;

    static PageFragment newInstance(String url) {
      PageFragment f = new PageFragment();
      Bundle args = new Bundle();
      args.putString("url", url);
      f.setArguments(args);
      return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Falls back to an empty URL when no arguments were set, as happens when it is created
      // without newInstance.
      url = getArguments() != null ? getArguments().getString("url") : "";
      Log.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
      Log.d(TAG, "onCreateView");
      View v = inflater.inflate(R.layout.fragment_view, container, false);
      iv = (GestureImageView) v.findViewById(R.id.iv_show);
      // The load is asynchronous, so the view is returned before the image arrives and is filled
      // in later.
      ImageLoader.getInstance().displayImage(url, iv);
      return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
      Log.d(TAG, "onActivityCreated");
      super.onActivityCreated(savedInstanceState);
    }
  }

  /**
   * Runs on the main thread and reports every message as handled.
   */
  class MyHandlerCallback implements Handler.Callback {

    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case LOAD_START: {
          // The isShowing checks mean a repeated or late message neither shows the dialog a second
          // time nor dismisses one that is already gone.
          if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
          }
        }
          break;
        case LOAD_COMPLETE: {
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
          // Refills the same list object the adapter reads, then attaches a fresh adapter so the
          // pager builds every page from the new data.
          if (msg.obj != null) {
            list.clear();
            list.addAll((ArrayList<Image>) msg.obj);
            mAdapter = new MyAdapter(getSupportFragmentManager());
            mPager.setAdapter(mAdapter);
          }
        }
          break;
        case LOAD_ERROR: {
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
          // A screen that the user has already left has no window for the dialog.
          if (isFinishing()) {
            break;
          }
          // The button closes the screen with the same slide animation as the back key.
          new AlertDialog.Builder(ViewActivity.this)
              .setMessage(R.string.error0)
              .setPositiveButton(getString(R.string.back),
                  new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      finish();
                      overridePendingTransition(R.anim.view_move_right_show,
                          R.anim.view_move_right_hide);
                    }
                  })
              .create()
              .show();
        }
          break;
      }
      return true;
    }
  }
}
