/*
 * Singleton data layer over the tables DBHelper creates, holding one writable connection. Posters
 * and images are inserted only when no row with the same poster_id or image name exists. The
 * removal methods pair row deletes with file deletes through SDCardHelper, covering page images,
 * thumb_ copies and covers by their stored names, so SDCardHelper.init must have run first. Dates
 * cross the boundary as yyyy-MM-dd strings through dateFormat.
 */
package org.vv.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.vv.business.SDCardHelper;
import org.vv.vo.Image;
import org.vv.vo.Poster;

/**
 * 数据库管理操作对象
 */
public class DBManager {
	private DBHelper helper;
	private SQLiteDatabase db;
	/**
	 * Formats on insert and parses on read, so stored text and parsed values agree. Because this
	 * pattern sorts lexically in date order, order by end_date desc returns the latest end date
	 * first.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private static DBManager instance;
	
	/**
	 * The first Context passed wins; later calls ignore their argument.
	 */
	public static DBManager getInstance(Context context) {
		if(instance == null){
			instance = new DBManager(context);
		}
		return instance;
	}
	
	private DBManager(Context context) {
		helper = new DBHelper(context);
		// The connection is opened eagerly, so every query method can use db without a prior
		// connectDB call.
		db = helper.getWritableDatabase();
	}
	
	/**
	 * 连接数据库
	 * @param context
	 */
	public void connectDB(Context context) {
		// Reopens only after closeDB; while the connection is open, the context is ignored.
		if(!db.isOpen()) {
			helper = new DBHelper(context);
			db = helper.getWritableDatabase();
		}
	}
	
	//////////////////////////tb_poster相关操作/////////////////////////////
	/**
	 * 往数据库中插入海报信息
	 * @param poster
	 * @return 插入成功返回1，否则返回0
	 */
	public int insertPoster(Poster poster) {
		// A poster whose posterId already has a row returns 0 and leaves the existing row
		// unchanged.
		if(!posterIsExist(poster)) {
			ContentValues cv = new ContentValues();
			cv.put("name", poster.getName());
			cv.put("start_date", dateFormat.format(poster.getStartDate()));
			cv.put("end_date", dateFormat.format(poster.getEndDate()));
			cv.put("poster_id", String.valueOf(poster.getPosterId()));
			cv.put("cover_img_name", poster.getCoverImgName());
			cv.put("cover_img_url", poster.getCoverImgUrl());
			cv.put("shop_id", poster.getShopId());
			cv.put("shop_name", poster.getShopName());
			long row = db.insert("tb_poster", null, cv);
			// insert returns -1 on failure, which maps to 0 here.
			if(row > 0) {
				return 1;
			}
		}
		return 0;
	}
	
	/**
	 * 判断数据库中是否已有此海报
	 * @param poster
	 * @return
	 */
	public boolean posterIsExist(Poster poster) {
		Cursor c = db.rawQuery("SELECT * FROM tb_poster WHERE poster_id = ?", 
				new String[] { String.valueOf(poster.getPosterId()) });

		if (c.getCount() > 0) {
			c.close();
			return true;
		}
		c.close();
		return false;
	}

	/**
	 * 删除所有的海报记录和图片
	 */
	public void removeAll() {
		// Clears both tables first, then removes every .jpg/.JPG and .dl file in the store
		// directory, including files that no row refers to.
		db.execSQL("DELETE FROM tb_image");
		db.execSQL("DELETE FROM tb_poster");
		SDCardHelper.getInstance().clearImgs();
		SDCardHelper.getInstance().clearNotDownloadCompleteFiles();
	}

	/**
	 * 清空某个门店的所有海报图片
	 * @param shopId
	 */
	public void removePosterByShopId(String shopId) {
		// For each of the shop's posters, the order is: page image files, the cover file, then
		// deleteImageByPosterId (which deletes the page files again plus their thumb_ copies,
		// skipping missing ones, and then the image rows), and last the poster row by its integer
		// id.
		List<Poster> posters = getAllPosterByShopId(shopId);
		for(Poster poster : posters) {		
			List<Image> images = getAllImagesByPosterId(poster.getPosterId());
			for(Image image : images) {
				//删除对应分页图片
				SDCardHelper.getInstance().delete(image.getName());
			}
			//删除对应的封面图片
			SDCardHelper.getInstance().delete(poster.getCoverImgName());
			deleteImageByPosterId(poster.getPosterId());
			deletePosterById(poster.getId());
		}
	}
	
	/**
	 * 获取某个门店的全部海报信息
	 * @return
	 */
	public List<Poster> getAllPosterByShopId(String shopId) {
		Cursor c = db.rawQuery("SELECT * FROM tb_poster WHERE shop_id = ? order by end_date desc", 
				new String[]{ String.valueOf(shopId) });
		List<Poster> list = new ArrayList<Poster>();
		while(c.moveToNext()) {
			Poster poster = new Poster();
			poster.setId(c.getInt(c.getColumnIndex("id")));
			poster.setCoverImgName(c.getString(c.getColumnIndex("cover_img_name")));
			poster.setCoverImgUrl(c.getString(c.getColumnIndex("cover_img_url")));
			// A parse failure leaves that date unset but still adds the poster.
			try {
				String strEndDate = c.getString(c.getColumnIndex("end_date"));
				poster.setEndDate(dateFormat.parse(strEndDate));
				String strStartDate = c.getString(c.getColumnIndex("start_date"));
				poster.setStartDate(dateFormat.parse(strStartDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			poster.setName(c.getString(c.getColumnIndex("name")));
			poster.setPosterId(c.getString(c.getColumnIndex("poster_id")));
			poster.setShopId(c.getString(c.getColumnIndex("shop_id")));
			poster.setShopName(c.getString(c.getColumnIndex("shop_name")));
			list.add(poster);
		}
		c.close();
		return list;
	}

	/**
	 * 删除某个海报
	 * @param id
	 * @return
	 */
	public boolean deletePosterById(int id) {
		// Deletes by the integer row id, not by the poster_id string.
		String[] whereArgs = { String.valueOf(id) };
		return (db.delete("tb_poster", "id=?", whereArgs) > 0);
	}
	
	//////////////////////////tb_image相关操作/////////////////////////////
	/**
	 * 根据海报ID获取所有的分页图片地址
	 * @param posterId
	 * @return
	 */
	public List<Image> getAllImagesByPosterId(String posterId) {
		Cursor c = db.rawQuery("SELECT * FROM tb_image WHERE poster_id = ?",
				new String[]{ String.valueOf(posterId) });
		List<Image> list = new ArrayList<Image>();
		Image image = null;
		while (c.moveToNext()) {
			image = new Image();
			image.setId(c.getInt(c.getColumnIndex("id")));
			image.setName(c.getString(c.getColumnIndex("name")));
			image.setUrl(c.getString(c.getColumnIndex("url")));
			image.setPosterId(c.getString(c.getColumnIndex("poster_id")));
			// is_download is stored as 1 or 0, so 1 maps to true and any other value to false.
			image.setDownload(c.getInt(c.getColumnIndex("is_download")) == 1);
			System.out.println(c.getInt(c.getColumnIndex("is_download")));
			list.add(image);
		}
		c.close();
		return list;
	}
	
	/**
	 * 往数据库中插入图片
	 * @param image
	 * @return 插入成功返回1，否则返回0
	 */
	public int insertImage(Image image) {
		// Duplicates are judged by name alone, across all posters, so two posters that share a
		// page file name get only one image row.
		if(!imageIsExist(image)) {
			ContentValues cv = new ContentValues();
			cv.put("name", image.getName());
			cv.put("url", image.getUrl());
			// 以1/0存储，与读取时的getInt比较保持一致
			cv.put("is_download", image.isDownload() ? 1 : 0);
			cv.put("poster_id", image.getPosterId());
			long row = db.insert("tb_image", null, cv);
			if(row > 0) {
				return 1;
			}
		}
		return 0;
	}
	
	/**
	 * 判断数据库中是否已有此图片
	 * @param image
	 * @return
	 */
	public boolean imageIsExist(Image image) {
		Cursor c = db.rawQuery("SELECT * FROM tb_image WHERE name = ?", 
				new String[] { String.valueOf(image.getName()) });

		if (c.getCount() > 0) {
			c.close();
			return true;
		}
		c.close();
		return false;
	}
	
	/**
	 * 删除某个图片
	 * @param id
	 * @return
	 */
	public boolean deleteImageById(int id) {
		String[] whereArgs = { String.valueOf(id) };
		return (db.delete("tb_image", "id=?", whereArgs) > 0);
	}
	
	
	/**
	 * 根据PosterId删除图片
	 * @param posterId
	 * @return
	 */
	public boolean deleteImageByPosterId(String posterId) {
		// Removes the page files and their thumb_ copies before the rows, because the names are
		// read from those rows.
		List<Image> images = getAllImagesByPosterId(posterId);
		for(Image image : images) {
			SDCardHelper.getInstance().delete(image.getName());
			SDCardHelper.getInstance().delete("thumb_" + image.getName());
		}
		String[] whereArgs = { String.valueOf(posterId) };
		return (db.delete("tb_image", "poster_id=?", whereArgs) > 0);
	}
	
	/**
	 * 通过PosterId删除海报和对应的海报分页图片
	 * @param posterId
	 * @return
	 */
	public boolean deleteImageAndPosterByPosterId(String posterId) {
		List<Image> images = getAllImagesByPosterId(posterId);
		for(Image image : images) {
			SDCardHelper.getInstance().delete(image.getName());
			SDCardHelper.getInstance().delete("thumb_" + image.getName());
		}
		String[] whereArgs = { String.valueOf(posterId) };
		// Image rows go first. Using & instead of && makes the poster delete run even when no
		// image rows existed, and the result is true only when both deletes removed at least one
		// row.
		boolean imagesDeleted = db.delete("tb_image", "poster_id=?", whereArgs) > 0;
		return  imagesDeleted & (db.delete("tb_poster", "poster_id=?", whereArgs) > 0);
	}
	
	/**
	 * 关闭数据库连接
	 */
	public void closeDB() {
		// Afterwards, connectDB must reopen the connection before any other method can use db.
		db.close();
	}
}
