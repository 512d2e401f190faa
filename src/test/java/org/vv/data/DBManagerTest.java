/*
 * Checks DBManager's duplicate rules and ordering, and that removeAll clears both tables and the
 * image files in the storage folder. The poster helper always uses shop "1" and a shared start
 * date, so tests differ only in posterId and end date. The second test closes and reopens the
 * connection first, so removeAll must also work on a reconnected database.
 */
package org.vv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.vv.business.SDCardHelper;
import org.vv.supermarket.auchan.AppTestSupport;
import org.vv.vo.Image;
import org.vv.vo.Poster;

public class DBManagerTest extends AppTestSupport {

	/**
	 * Uses the posterId as the name too, so a poster's rows are easy to match.
	 */
	private Poster poster(String posterId, String end) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Poster poster = new Poster();
		poster.setPosterId(posterId);
		poster.setName(posterId);
		poster.setShopId("1");
		poster.setStartDate(format.parse("2026-01-01"));
		poster.setEndDate(format.parse(end));
		return poster;
	}

	private Image image(String name, String posterId) {
		Image image = new Image();
		image.setName(name);
		image.setUrl("http://www.auchan.com.cn/News/Poster/" + name);
		image.setPosterId(posterId);
		return image;
	}

	@Test
	public void aKnownPosterIdOrImageNameIsNotStoredAgainAndTheNewestEndDateComesFirst() throws Exception {
		DBManager db = DBManager.getInstance(main);
		assertEquals(1, db.insertPoster(poster("a", "2026-03-01")));
		assertEquals(1, db.insertPoster(poster("b", "2026-05-01")));
		// Inserting a known posterId returns 0, and the stored row keeps its first end date;
		// otherwise "a" would now end last and sort first.
		assertEquals(0, db.insertPoster(poster("a", "2026-09-01")));
		List<Poster> posters = db.getAllPosterByShopId("1");
		assertEquals(2, posters.size());
		// Sorting by end date with the newest first puts "b" first.
		assertEquals("b", posters.get(0).getPosterId());

		assertEquals(1, db.insertImage(image("p1.jpg", "a")));
		// An image name already stored is refused even for another poster, so "b" ends up with no
		// pages.
		assertEquals(0, db.insertImage(image("p1.jpg", "b")));
		assertEquals(1, db.getAllImagesByPosterId("a").size());
		assertTrue(db.getAllImagesByPosterId("b").isEmpty());
	}

	@Test
	public void removeAllEmptiesBothTablesAndTheStoreFoldersImagesAfterAReconnect() throws Exception {
		DBManager db = DBManager.getInstance(main);
		db.insertPoster(poster("a", "2026-03-01"));
		db.insertImage(image("p1.jpg", "a"));
		String store = SDCardHelper.getInstance().getStorePath();
		// The files cover a page, a cover with an upper-case extension, a ".dl" file and an
		// unrelated text file.
		for (String name : new String[] { "p1.jpg", "c_p1.JPG", "p2.dl", "keep.txt" }) {
			new File(store, name).createNewFile();
		}
		db.closeDB();
		db.connectDB(main);
		db.removeAll();
		assertTrue(db.getAllPosterByShopId("1").isEmpty());
		assertTrue(db.getAllImagesByPosterId("a").isEmpty());
		// removeAll deletes the upper-case cover file and the ".dl" file but keeps the text file.
		assertFalse(new File(store, "c_p1.JPG").exists());
		assertFalse(new File(store, "p2.dl").exists());
		assertTrue(new File(store, "keep.txt").exists());
	}
}
