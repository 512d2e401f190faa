/*
 * Checks how HttpService turns a shop's page on the site into posters and pages. The first test
 * traces one poster: its cover and id are derived from the title and first page, and its page list
 * includes the cover's own page. The second test lists the inputs that must give no poster, down
 * to a page that lacks the poster dropdown.
 */
package org.vv.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.vv.supermarket.auchan.AppTestSupport;
import org.vv.vo.Image;
import org.vv.vo.Poster;

public class HttpServiceTest extends AppTestSupport {

	@Test
	public void theFirstOptionIsTheCoverAndEveryOptionAPage() throws Exception {
		// The first page is also the cover; the second page keeps its upper-case extension.
		shop("5", "春季海报", "2026-03-01 2026-03-15", "b1.jpg", "b2.JPG");
		List<Poster> posters = new HttpService().fetchPosterByShopId("5", "店", false);
		assertEquals(1, posters.size());
		Poster poster = posters.get(0);
		// The cover name adds "c_" to the first page's name, and the cover URL is the first page's
		// own URL on the poster path.
		assertEquals("c_b1.jpg", poster.getCoverImgName());
		assertEquals("http://www.auchan.com.cn/News/Poster/b1.jpg", poster.getCoverImgUrl());
		assertEquals(MD5Utils.toMd5("春季海报"), poster.getPosterId());
		// The end date is the second token of the period line.
		assertEquals("2026-03-15", new SimpleDateFormat("yyyy-MM-dd").format(poster.getEndDate()));

		List<Image> images = new HttpService().fetchAllImageByPosterId("5", poster.getPosterId());
		// Two images, so the page used as the cover is counted as a page too.
		assertEquals(2, images.size());
		assertEquals("b2.JPG", images.get(1).getName());
		assertEquals("http://www.auchan.com.cn/News/Poster/b2.JPG", images.get(1).getUrl());
		assertEquals(poster.getPosterId(), images.get(1).getPosterId());
		assertFalse(images.get(1).isDownload());
	}

	@Test
	public void onlyAJpgCoverWithATitleMakesAPoster() throws Exception {
		// Shop 6 opens with a png page, shop 7's only page ends in ".Jpg", shop 8 has no title
		// file, and shop 9 has no folder; each must give an empty list rather than an exception.
		shop("6", "春季海报", "2026-03-01 2026-03-15", "a.png", "b.jpg");
		shop("7", "春季海报", "2026-03-01 2026-03-15", "a.Jpg");
		shop("8", null, null, "a.jpg");
		HttpService service = new HttpService();
		for (String shopId : new String[] { "6", "7", "8", "9" }) {
			assertTrue(shopId, service.fetchPosterByShopId(shopId, "店", false).isEmpty());
		}
		assertTrue(service.fetchAllImageByPosterId("9", "x").isEmpty());

		// a page without the poster dropdown, such as the site's error page
		site.removeContext("/News/ElectronicPoster.aspx");
		site.createContext("/News/ElectronicPoster.aspx", exchange -> {
			// The error page is encoded in GBK, and the fetch must still return empty lists
			// without failing.
			byte[] page = "<html><body>系统繁忙</body></html>".getBytes("GBK");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		assertTrue(service.fetchPosterByShopId("6", "店", false).isEmpty());
		assertTrue(service.fetchAllImageByPosterId("6", "x").isEmpty());
	}
}
