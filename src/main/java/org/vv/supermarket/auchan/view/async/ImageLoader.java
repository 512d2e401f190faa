/*
 * Loads poster drawables by name. It returns a cached drawable at once, or null while a worker
 * thread fetches it. The worker decodes a thumbnail from the store path or downloads the full
 * image. It then posts progress and the decoded drawable through a Handler made by the caller, so
 * every ImageCallback method runs on the caller's thread.
 */
package org.vv.supermarket.auchan.view.async;

import android.graphics.Bitmap;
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
import org.vv.download.PosterImageDownloadService;

public class ImageLoader {
	private static final String TAG = "ImageLoader";
	// 下载进度
	private static final int DOWNLOAD_QUARTER = 0x1000;
	private static final int DOWNLOAD_HALF = 0x1001;
	private static final int DOWNLOAD_THREE_QUARTER = 0x1002;
	/**
	 * Sent with the decoded drawable as msg.obj; the other progress codes carry no payload.
	 */
	private static final int DOWNLOAD_COMPLETE = 0x1003;
	/**
	 * Shared by both decode paths: RGB_565 uses 2 bytes per pixel, and a sample size of 2 halves
	 * each side, so an 800x600 file decodes to 400x300.
	 */
	BitmapFactory.Options opts = new BitmapFactory.Options();
	{
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		// Decode at half size.
		opts.inSampleSize = 2;
		opts.inJustDecodeBounds = false;
	}

	/**
	 * Written by the load threads and read on the caller's thread, so both maps are concurrent.
	 */
	private Map<String, SoftReference<Drawable>> imageCache;
	/**
	 * 记录已开始下载的图片， 避免多次下载。
	 */
	ConcurrentHashMap<String, Integer> loadImageOnceMap = new ConcurrentHashMap<String, Integer>();

	public ImageLoader() {
		imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
	}

	/**
	 * The Handler below binds to the calling thread, so that thread needs a Looper; when this
	 * returns null, the drawable arrives later through imageLoaded.
	 */
	public Drawable loadDrawable(final String imageName, final String imageUrl, final ImageCallback imageCallback) {
		// 当image已经缓存， 直接获取起。
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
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
					imageCallback.imageLoaded((Drawable) msg.obj, imageName, imageUrl);
					break;
				}
			}
		};
		// An entry whose soft reference has been cleared falls through and is loaded again,
		// replacing the entry.
		if (imageCache.containsKey(imageName)) {
			SoftReference<Drawable> softReference = imageCache.get(imageName);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		// 未缓存
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = null;
				// An existing thumbnail is decoded directly, with no download and no progress
				// messages.
				File image = new File(SDCardHelper.getInstance().getStorePath() + File.separator + "thumb_" + imageName);
				System.out.println(image.getAbsolutePath());
				if (image.exists()) {
					drawable = new BitmapDrawable(BitmapFactory.decodeFile(image.getAbsolutePath(), opts));
				} else {
					image = new File(SDCardHelper.getInstance().getStorePath() + File.separator + imageName);

					long t0 = System.currentTimeMillis();
					// While a download runs for a name, later uncached requests for it return here;
					// the running one's callback finds the view by its tag.
					if (loadImageOnceMap.putIfAbsent(imageName, 1) != null) {
						// 已经开始下载过。
						return;
					}
					// Blocks this worker until the download ends; the returned File, not the path
					// passed in, is the one decoded below.
					image = PosterImageDownloadService.getInstance().download(imageUrl, image.getAbsolutePath(),
							new PosterImageDownloadService.DownloadProcessCallBack() {
								@Override
								public void updateProcess(int process) {
									// Only the exact values 25, 50 and 75 send a message; other
									// progress values send nothing.
									if (process == 25) {
										handler.sendEmptyMessage(DOWNLOAD_QUARTER);
									} else if (process == 50) {
										handler.sendEmptyMessage(DOWNLOAD_HALF);
									} else if (process == 75) {
										handler.sendEmptyMessage(DOWNLOAD_THREE_QUARTER);
									}
								}
							});
					// Clearing the mark lets a later request for this name load again.
					loadImageOnceMap.remove(imageName);
					System.out.println(System.currentTimeMillis() - t0);
					drawable = new BitmapDrawable(BitmapFactory.decodeFile(image.getAbsolutePath(), opts));
				}
				// Keyed by name alone, so one name requested with different URLs shares an entry.
				imageCache.put(imageName, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(DOWNLOAD_COMPLETE, drawable);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageName, String url);

		/**
		 * 下载百分比。
		 */
		public void downloadQuarter(String imageName);

		public void downloadHalf(String imageName);

		public void downloadThreeQuarter(String imageName);
	}
}
