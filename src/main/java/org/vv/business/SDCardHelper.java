/*
 * Singleton that owns the external-storage directory for poster images and deletes files from it.
 * init must run before getStorePath, delete, clearImgs or clearNotDownloadCompleteFiles, because
 * all of them build paths from storePath, which stays null until then. Files are deleted by exact
 * name relative to that directory, or in bulk by the .jpg/.JPG or .dl suffix.
 */
package org.vv.business;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.List;

/**
 * SDCard辅助类，用于管理下载图片的本地存储路径、清空下载图片、清空未下载图片等操作,单例
 */
public class SDCardHelper {
	private static SDCardHelper instance;
	private String storePath;
	/**
	 * Lazy creation without synchronization; the first caller creates the instance that every
	 * later call returns.
	 */
	public static SDCardHelper getInstance(){
		if(instance == null){
			instance = new SDCardHelper();
		}
		return instance;
	}
	
	private SDCardHelper() {
		
	}

	public void init(String packageName) {
		// Also creates the directory if it is missing, as a side effect of getCacheDir.
		storePath = getCacheDir(packageName);
	}

	/**
	 * 获取海报图片的存储路径
	 * @return
	 */
	public  String getStorePath() {
		return storePath;
	}
	
	/**
	 * 判断是否有SD卡
	 * @return
	 */
	public boolean hasSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取SDCard海报图片的存储路径，如果不存在则创建
	 * @param packageName
	 * @return
	 */
	private String getCacheDir(String packageName) {
		File sdCardDir = Environment.getExternalStorageDirectory();
		File storeDir = new File(sdCardDir + File.separator + packageName);
		if (!storeDir.exists()) {
			storeDir.mkdirs();
		}
		// Returns the same path string that storeDir was built from, whether or not mkdirs
		// succeeded.
		return sdCardDir + File.separator + packageName;
	}

	/**
	 * 判断SDCard空间是否够用
	 * @param size
	 * @return
	 */
	public boolean isAvaiableSpace(long size) {
		boolean hasEnoughSpace = false;
		// 获取可用存储空间
		String sdcard = Environment.getExternalStorageState();
		if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
			String sd = Environment.getExternalStorageDirectory().getPath();

			StatFs statFs = new StatFs(sd);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();

			// Free bytes equal available blocks times block size; for example, 1000 blocks of 4096
			// bytes give 4,096,000. The method returns true only when this strictly exceeds size,
			// and false whenever storage is not mounted.
			long availableSpare = (blocks * blockSize);
			Log.d("剩余空间", "availableSpare = " + availableSpare);

			if (availableSpare > size) {
				hasEnoughSpace = true;
			}
		}
		return hasEnoughSpace;
	}

	/**
	 * 删除给定的文件
	 */
	public void clearImages(List<File> files) {
		// Each delete's boolean result is ignored, so files that are already missing are passed
		// over silently.
		Iterator<File> iterator = files.iterator();
		while (iterator.hasNext()) {
			iterator.next().delete();
		}
	}
	
	/**
	 * 从SDCard上删除某个文件
	 * @param imageName
	 */
	public void delete(String imageName) {
		// imageName is relative to storePath. DBManager passes stored image names, cover names and
		// thumb_ prefixed names here.
		File file = new File(storePath + File.separator + imageName);
		System.out.println(file.getAbsolutePath());
		if(file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * 删除所有的图片
	 */
	public void clearImgs() {
		File[] dlFiles = new File(getInstance().getStorePath()).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// Only finished .jpg/.JPG files match; partial .dl files are left for
				// clearNotDownloadCompleteFiles.
				return filename.endsWith(".jpg") || filename.endsWith(".JPG");
			}
		});
		
		for (File dlFile : dlFiles) {
			dlFile.delete();
		}
	}
	
	/**
	 * 删除所有的未下载完成的图片，删除规则：删除文件名末尾为.dl的文件
	 */
	public void clearNotDownloadCompleteFiles() {
		File[] dlFiles = new File(getInstance().getStorePath()).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// Matches partial downloads by the .dl suffix alone, whatever the rest of the name
				// is.
				return filename.endsWith(".dl");
			}
		});
		
		for (File dlFile : dlFiles) {
			dlFile.delete();
		}
	}
}
