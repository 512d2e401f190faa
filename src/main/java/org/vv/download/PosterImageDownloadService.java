/*
 * Downloads a remote poster image to a local path, then writes a 90×120 PNG thumbnail of it into
 * the app's store path and leaves the download at full size. One lazily created instance owns a
 * one-thread executor, so init must run before download, and close stops that executor. download
 * gives the HTTP transfer to the executor, blocks until it ends and moves a finished .dl temporary
 * file onto the target path. It then reads that file with ImageMagick to build the thumbnail.
 */
package org.vv.download;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import magick.ColorspaceType;
import magick.ImageInfo;
import magick.MagickException;
import magick.MagickImage;
import magick.PreviewType;

import org.vv.business.SDCardHelper;

public class PosterImageDownloadService {
	
	private static final String TAG = "PosterImageDownloadService";
	private static PosterImageDownloadService instance;
	/**
	 * Null until init runs; download and close use it without a check.
	 */
	private ExecutorService downloadExecutorService;
	/**
	 * Called on the executor thread, not on the thread that called download.
	 */
	public interface DownloadProcessCallBack{
		public void updateProcess(int step);
	}
	private PosterImageDownloadService(){
		
		
	}
	public void init(){
		downloadExecutorService = Executors.newFixedThreadPool(1);
	}
	/**
	 * Creates the shared instance but no executor, so callers still need init.
	 */
	public static PosterImageDownloadService getInstance(){
		if(instance==null){
			instance = new PosterImageDownloadService();
		}
		return instance;
	}
	/**
	 * shutdownNow interrupts a running transfer; later submits are rejected until init builds a
	 * new pool.
	 */
	public void close(){
		downloadExecutorService.shutdownNow();
	}
	/**
	 * Blocks the caller until the transfer and the thumbnail both end. Returns null only when the
	 * wait is interrupted or the task throws; otherwise it returns storeFilePath whether or not
	 * the download succeeded.
	 */
	public File download(final String fileUrl,final String storeFilePath,final DownloadProcessCallBack callBack){
		Future<File> downloadFuture = downloadExecutorService.submit(new Callable<File>(){
			public File call(){
				Log.d(TAG,"start download "+storeFilePath);
				URL url = null;
				HttpURLConnection conn = null;
				InputStream in = null;
				RandomAccessFile out = null;
				long downloadSize = 0;
				int contentLength;
				boolean complete = false;
				// Swaps the extension, so /sd/posters/p1.jpg becomes /sd/posters/p1.dl; a path
				// with no dot makes substring throw, which reaches the caller as an
				// ExecutionException and a null result.
				String tmpFilePath = storeFilePath.substring(0,storeFilePath.lastIndexOf("."))+".dl";
				File tmpFile = new File(tmpFilePath);
				try {
					url = new URL(fileUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(20*1000);
					conn.setRequestMethod("GET");
					conn.addRequestProperty("User-Agent",
							"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.20 (KHTML, like Gecko) Chrome/25.0.1337.0 Safari/537.20");
					conn.setRequestProperty("accept", "*/*");
					if (conn.getResponseCode()==HttpURLConnection.HTTP_OK) {
						contentLength = conn.getContentLength();
						out = new RandomAccessFile(tmpFile, "rw");
						// Writes then run from offset 0 in order, so the file pointer checked
						// below equals the bytes written.
						out.setLength(contentLength);
						in = conn.getInputStream();
						byte[] buf = new byte[1024];
						int len = 0;
						int step = 0;
						// At most one step is reported per read: with 50,000 bytes perStep is 500,
						// the first 1,024-byte read passes 0 and reports 1, and the next read
						// passes 500 and reports 2.
						int perStep = contentLength/100;
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
							if(callBack!=null){
								downloadSize+= len;
								if(downloadSize>=perStep*step){
									step++;
									callBack.updateProcess(step);
								}
							}
						}
						// Complete only with every byte that the server announced.
						complete = out.getFilePointer() == contentLength;
					}
				}catch(MalformedURLException e) {
					e.printStackTrace();
				}catch(ProtocolException e) {
					e.printStackTrace();
				}catch(FileNotFoundException e) {
					e.printStackTrace();
				}catch(IOException e) {
					e.printStackTrace();
				}finally{
					if(in!=null){
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(out!=null){
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// null after a caught failure, a non-200 reply or a cut-off download, so a missing or
				// partial file is never renamed into place; a partial .dl file stays for
				// clearNotDownloadCompleteFiles.
				return complete ? tmpFile : null;
			}
		});
		File tempFile = null;
		try {
			tempFile = downloadFuture.get();
		} catch (InterruptedException e1) {
			// Interrupts the worker so it stops writing once this method has given up.
			downloadFuture.cancel(true);
			Log.e(TAG,"InterruptedException");
			return null;
		} catch (ExecutionException e1) {
			downloadFuture.cancel(true);
			Log.e(TAG,"ExecutionException");
			return null;
		}
		// Only a complete download replaces the target; otherwise any file already at
		// storeFilePath stays and still gets a thumbnail below.
		if(tempFile!=null && tempFile.exists()){
			//复制下载完的临时文件到目标文件夹
			tempFile.renameTo(new File(storeFilePath));
			tempFile.delete();
		}
		// For /sd/posters/p1.jpg this gives thumb_p1.jpg, which is placed under SDCardHelper's
		// store path rather than beside the original.
		String thumbFileName = "thumb_"+new File(storeFilePath).getName();
		try {
			ImageInfo imgInfo = new ImageInfo(storeFilePath);
			MagickImage image = new MagickImage(imgInfo);
			// The full-size file is rewritten only when it is CMYK; a MagickException, for example
			// with no file present, is only printed.
			int oldColorspace = image.getColorspace();
			if (oldColorspace==ColorspaceType.CMYKColorspace) {// cymk颜色空间
				Log.e("ImageMagick", "ColorSpace BEFORE => " + image.getColorspace());
				boolean success = image.transformRgbImage(ColorspaceType.CMYKColorspace);
				Log.e("ImageMagick", "ColorSpace AFTER => " + image.getColorspace()+", success = "+success);
				image.setFileName(storeFilePath);
				image.writeImage(imgInfo);
			}
			MagickImage scaled = image.zoomImage(90, 120);// 缩放可能造成像素丢失
			
			// Only the scaled copy is redirected; the original image keeps storeFilePath.
			scaled.setFileName(SDCardHelper.getInstance().getStorePath()+File.separator+thumbFileName);
			imgInfo.setQuality(70);
			imgInfo.setCompression(5);
			imgInfo.setPreviewType(PreviewType.JPEGPreview);
			scaled.setImageFormat("PNG");
			scaled.writeImage(imgInfo);
			if (scaled != null) {// 释放imagemagick资源，很重要
				scaled.destroyImages();
			}
			if (image != null) {
				image.destroyImages();
			}
		} catch (MagickException e) {
			e.printStackTrace();
		}
		// Names the full-size download, not the thumbnail, and is built without checking that the
		// file exists.
		return new File(storeFilePath);
	}
}
