/*
 * Opens a SQLite file at a fixed path under external storage rather than in the app's private
 * database folder. On first open it creates the poster table and the image table, which share a
 * poster_id column. DATABASE_VERSION is 1 and onUpgrade is empty, so raising the version alone
 * changes no tables.
 */
package org.vv.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * 数据库辅助类，提供数据库初始化
 * 数据库路径 ：外部存储目录/org.vv.supermarket.auchan/index.db
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;

	/**
	 * An absolute path given as the name makes SQLiteOpenHelper use that exact file. The exists
	 * check only prints whether the file was already there before the first open.
	 */
	public DBHelper(Context context){
		super(context,
				Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + 
				"org.vv.supermarket.auchan" + File.separator + "index.db", null, DATABASE_VERSION);

		System.out.println(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + 
						"org.vv.supermarket.auchan" + File.separator + "index.db");

		File file = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + 
				"org.vv.supermarket.auchan" + File.separator + "index.db");

		if(!file.exists())
			System.out.println("db not exist");
		else 
			System.out.println("db exist");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// start_date and end_date receive yyyy-MM-dd text from DBManager. IF NOT EXISTS makes
		// onCreate a no-op for tables that already exist in the file.
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_poster " +
				"([id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"[name] VARCHAR(40)  NULL," +
				"[start_date] DATE  NOT NULL," +
				"[end_date] DATE  NOT NULL," +
				"[poster_id] VARCHAR(10)  NOT NULL," +
				"[cover_img_name] VARCHAR(50)  NULL," +
				"[cover_img_url] VARCHAR(200)  NULL," +
				"[shop_id] INTEGER  NOT NULL," +
				"[shop_name] VARCHAR(20)  NULL)");

		// is_download receives 1 or 0 from DBManager.insertImage and is read back with getInt.
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_image " +
				"([id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"[name] VARCHAR(50)  NOT NULL," +
				"[url] VARCHAR(200)  NOT NULL," +
				"[is_download] BOOLEAN  NOT NULL," +
				"[poster_id] VARCHAR(10)  NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
