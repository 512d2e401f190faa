/*
 * Checks that both download services delete what they wrote when the body ends before its declared
 * length.
 */
package org.vv.download;

import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;
import org.vv.business.SDCardHelper;
import org.vv.supermarket.auchan.AppTestSupport;

public class DownloadServicesTest extends AppTestSupport {

	@Test
	public void aDownloadCutOffBeforeItsLengthKeepsNoImage() throws Exception {
		site.createContext("/News/Poster/cut.jpg", exchange -> {
			// The server promises 5000 bytes but sends 100 and closes, so the download is cut off
			// partway.
			exchange.sendResponseHeaders(200, 5000);
			exchange.getResponseBody().write(new byte[100]);
			exchange.close();
		});
		String url = "http://www.auchan.com.cn/News/Poster/cut.jpg";
		File store = new File(SDCardHelper.getInstance().getStorePath());
		// The cover service needs its own init here, because MainActivity's startup only sets up
		// the page service.
		CoverImageDownloadService.getInstance().init();
		CoverImageDownloadService.getInstance().download(url, new File(store, "c_cut.jpg").getPath(), null);
		PosterImageDownloadService.getInstance().download(url, new File(store, "cut.jpg").getPath(), null);
		assertFalse(new File(store, "c_cut.jpg").exists());
		assertFalse(new File(store, "cut.jpg").exists());
	}
}
