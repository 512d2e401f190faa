/*
 * Returns a poster cover image from an in-memory soft cache when it can; otherwise it loads the
 * image on a new thread, either from the storage directory if a file of that name exists or by
 * downloading it to that path. Progress at 25, 50 and 75 percent, and then the finished drawable,
 * are posted as messages to a handler created on the calling thread, which forwards them to the
 * caller's ImageCallback. A null return means the image will arrive later through imageLoaded.
 */
package org.vv.supermarket.auchan.poster.async;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.vv.business.SDCardHelper;
import org.vv.download.CoverImageDownloadService;

/**
 * 异步封面图片加载，图片资源下载后由ImageCallback回调至主activity显示
 * 
 */
public class CoverImageLoader {

  private static final String TAG = "CoverImageLoader";
  /**
   * Message codes for the per-call handler, one for each ImageCallback method.
   */
  private static final int DOWNLOAD_QUARTER = 0x1000;
  private static final int DOWNLOAD_HALF = 0x1001;
  private static final int DOWNLOAD_THREE_QUARTER = 0x1002;
  private static final int DOWNLOAD_COMPLETE = 0x1003;

  /**
   * Keyed by image name. Soft references let the VM reclaim bitmaps under memory pressure, after
   * which get() yields null and the image is loaded again. The load threads write it while the
   * calling thread reads it, so it is concurrent.
   */
  private Map<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

  /**
   * Must be called on a thread with a Looper, normally the main thread, because the Handler below
   * binds to the caller's thread and every callback runs there. Each call builds its own handler,
   * so its callbacks carry that call's imageName and imageUrl.
   */
  public Drawable loadDrawable(final String imageName, final String imageUrl,
      final ImageCallback imageCallback) {
    final Handler handler = new Handler() {
      @Override
      public void handleMessage(Message message) {
        switch (message.what) {
          case DOWNLOAD_QUARTER:
            imageCallback.downloadQuarter(imageName);
            break;
          case DOWNLOAD_HALF:
            imageCallback.downloadHalf(imageName);
            break;
          case DOWNLOAD_THREE_QUARTER:
            imageCallback.downloadThreeQuarter(imageName);
            break;
          case DOWNLOAD_COMPLETE:
            imageCallback.imageLoaded((Drawable) message.obj, imageName, imageUrl);
            break;
        }
      }
    };

    // An entry whose bitmap has been reclaimed falls through, and the image is loaded again; the
    // new load replaces the entry.
    if (imageCache.containsKey(imageName)) {
      SoftReference<Drawable> softReference = imageCache.get(imageName);
      Drawable drawable = softReference.get();
      if (drawable != null) {
        return drawable;
      }
    }

    // 先在sd卡查找,如果有则读取，如果没有则下载
    new Thread() {
      @Override
      public void run() {
        Drawable drawable = null;
        // The file is named after the image name, so the same name always maps to the same stored
        // file, and a second request reads it instead of downloading.
        File file =
            new File(SDCardHelper.getInstance().getStorePath() + File.separator + imageName);
        if (file.exists()) {
          drawable = new BitmapDrawable(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
        else {
          long t1 = System.currentTimeMillis();
          file =
              CoverImageDownloadService.getInstance().download(imageUrl, file.getAbsolutePath(),
                  new CoverImageDownloadService.DownloadProcessCallBack() {

                    @Override
                    public void updateProcess(int step) {
                      // Only the exact steps 25, 50 and 75 produce messages; any other progress
                      // value is ignored.
                      if (step == 25) {
                        handler.sendEmptyMessage(DOWNLOAD_QUARTER);
                      }
                      else if (step == 50) {
                        handler.sendEmptyMessage(DOWNLOAD_HALF);
                      }
                      else if (step == 75) {
                        handler.sendEmptyMessage(DOWNLOAD_THREE_QUARTER);
                      }
                    }
                  });
          long t2 = System.currentTimeMillis();
          System.out.println(t2 - t1);
          drawable = new BitmapDrawable(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
        // The drawable is cached before the completion message is sent, so a row rebound in
        // response to the callback finds it in memory.
        imageCache.put(imageName, new SoftReference<Drawable>(drawable));
        Message message = handler.obtainMessage(DOWNLOAD_COMPLETE, drawable);
        handler.sendMessage(message);
      }
    }.start();
    return null;
  }

  public interface ImageCallback {

    public void downloadQuarter(String imageName);

    public void downloadHalf(String imageName);

    public void downloadThreeQuarter(String imageName);

    public void imageLoaded(Drawable drawable, String imageName, String url);
  }
}
