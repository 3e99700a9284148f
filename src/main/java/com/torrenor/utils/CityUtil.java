/*
 * Loads city rows (name, pinyin, code) from a SQLite file at a fixed app-data path and returns
 * them ordered by pinyin initial. getCityList opens the file read-only. When no openable file is
 * at that path, createDataBase, through checkDataBase and copyDataBase, places the bundled asset
 * of the same name there. All methods share the static DB_PATH and DB_NAME, and each opened
 * database, cursor or stream is closed before its method returns.
 */
package com.torrenor.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenor.model.CityBean;
import com.torrenor.model.NearByPlayerBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 读取数据库cities.db的工具类
 */

public class CityUtil {
	/**
	 * Static, so one list instance is shared by every user of the class.
	 */
	public static ArrayList<NearByPlayerBean> nearBylists = new ArrayList<NearByPlayerBean>();

	// sqlite导入工程中assets文件夹中的cities.db文件
	private static String DB_PATH = "/data/data/com.torrenor.chatActivty/databases/";
	private static String DB_NAME = "cities.db";

	/**
	 * 读取城市列表，按拼音首字母排序
	 * 
	 * @return 城市列表，出错时返回已读取的部分
	 */
	public static List<CityBean> getCityList(Context context) {
		// Collects rows as they are read; on any exception the rows gathered so far are returned,
		// possibly unsorted.
		List<CityBean> list = new ArrayList<CityBean>();
		Cursor cur = null;
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
			if (db == null) {
				createDataBase(context);
				db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
			}
			// No selection or order clause is given, so every row of table city is read and
			// ordering is done in memory below.
			cur = db.query("city", new String[] { "name", "pinyin", "cityCode" }, null, null, null, null, null);
			while (cur.moveToNext()) {
				CityBean cityBean = new CityBean();
				// Column indexes follow the projection order above: 0 name, 1 pinyin, 2 cityCode.
				String cityName = cur.getString(0);
				String pinyin = cur.getString(1);
				String cityCode = cur.getString(2);
				cityBean.setCityName(cityName);
				cityBean.setPinyin(pinyin);
				cityBean.setCityCode(cityCode);
				list.add(cityBean);
			}
			// Orders by the first character of pinyin only. Collections.sort is stable, so two
			// cities whose pinyin both start with 'b' keep their row order. A null or empty pinyin
			// throws here and ends in the catch below.
			Collections.sort(list, new Comparator<CityBean>(){
				@Override
				public int compare(CityBean lhs, CityBean rhs) {
					String lhsInitial = lhs.getPinyin().substring(0,1);
					String rhsInitial = rhs.getPinyin().substring(0,1);
					int result = lhsInitial.compareTo(rhsInitial);
					if (result == 0)
					{
						result = lhsInitial.compareTo(rhsInitial);
					}
					return result;
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the database that owns it.
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			if (db != null && db.isOpen())
				db.close();
		}
		return list;
	}

	/**
	 * 数据库不存在时，从assets复制到手机内
	 */
	public static void createDataBase(Context context) {
		// A file that exists but cannot be opened counts as absent, so it is deleted and replaced
		// below.
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			try {
				File dir = new File(DB_PATH);
				if (!dir.exists()) {
					// The target directory must exist before FileOutputStream can create the file.
					dir.mkdirs();
				}
				File dbf = new File(DB_PATH + DB_NAME);
				if (dbf.exists()) {
					dbf.delete();
				}
				copyDataBase(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 把assets里面的数据库复制到手机内
	 */
	private static void copyDataBase(Context context) {
		// Open your local db as the input stream
		InputStream myInput = null;
		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;
		// Open the empty db as the output stream
		OutputStream myOutput = null;
		// transfer bytes from the inputfile to the outputfile
		int length;
		try {
			// Reads the asset with the same name as the target file.
			myInput = context.getAssets().open(DB_NAME);
			myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			// read returns -1 at end of stream, ending the loop; each pass copies up to 1024
			// bytes.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partly written copy so a later check does not find a truncated file.
			new File(outFileName).delete();
		} finally {
			try {
				if (myOutput != null)
					myOutput.close();
				if (myInput != null)
					myInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 检查数据库是否存在，不存在的话返回false 存在，返回true
	 */

	private static boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		boolean flag = false;
		String myPath = DB_PATH + DB_NAME;
		File file = new File(myPath);
		try {
			// Opening is tried only for an existing regular file, so a missing path yields false
			// without creating one.
			if (file.exists() && !file.isDirectory()) {
				checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
			}
		} catch (Exception e) {
			// 打开失败视为不存在
		} finally {
			if (checkDB != null) {
				if (checkDB.isOpen()) {
					checkDB.close();
				}
			}
		}
		// checkDB is non-null only if openDatabase returned, so true means the file opened.
		if (checkDB != null) {
			flag = true;
		}
		return flag;
	}
}
