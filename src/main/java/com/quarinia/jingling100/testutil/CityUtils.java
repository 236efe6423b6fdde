/*
 * Reads a three-level place list from the china.db SQLite file in Contents.databaseDir: every row
 * of the province table, then the city rows whose fatherId matches a chosen id, then the area rows
 * under a chosen id. Each level is mapped into ProvinceInfo objects holding only an id and a name,
 * so one type serves all three lists. A single shared instance owns the one open database handle.
 */
package com.quarinia.jingling100.testutil;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.model.ProvinceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CityUtils {
	private SQLiteDatabase database;
	private static CityUtils testUtils;
	private CityUtils() {
		File dir = new File(Contents.databaseDir);
		File db = new File(dir, "china.db");
		String dbPath = db.getAbsolutePath();
		// openOrCreateDatabase creates an empty database file when none exists at this path.
		database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
	}
	/**
	 * Built on the first call and returned unchanged afterwards, so every caller shares one
	 * database handle.
	 */
	public static CityUtils getInstance() {
		if(testUtils == null) {
			testUtils = new CityUtils();
		}
		return testUtils;
	}
	public List<ProvinceInfo> getPronvice() {
		List<ProvinceInfo> daos = new ArrayList<ProvinceInfo>();
		Cursor cursor = database.query("province", null, null, null, null, null, null);
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false) {
			ProvinceInfo dao = new ProvinceInfo();
			dao.setId(cursor.getString(cursor.getColumnIndex("provinceID")));
			dao.setName(cursor.getString(cursor.getColumnIndex("province")));
			daos.add(dao);
			cursor.moveToNext();
		}
		return daos;
	}
	/**
	 * Returns a new list on each call, empty when no city row has that fatherId; fatherId must not
	 * be null, since a null selection argument cannot be bound to the placeholder.
	 */
	public List<ProvinceInfo> getPronvice_1(String fatherId) {
		List<ProvinceInfo> daos = new ArrayList<ProvinceInfo>();
		Cursor cursor = database.query("city", null, "fatherId = ?", new String[]{fatherId}, null, null, null);
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false) {
			ProvinceInfo dao = new ProvinceInfo();
			dao.setId(cursor.getString(cursor.getColumnIndex("cityID")));
			dao.setName(cursor.getString(cursor.getColumnIndex("city")));
			daos.add(dao);
			cursor.moveToNext();
		}
		return daos;
	}
	public List<ProvinceInfo> getPronvice_2(String fatherId) {
		List<ProvinceInfo> daos = new ArrayList<ProvinceInfo>();
		Cursor cursor = database.query("area", null, "fatherId = ?", new String[]{fatherId}, null, null, null);
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false) {
			ProvinceInfo dao = new ProvinceInfo();
			dao.setId(cursor.getString(cursor.getColumnIndex("areaID")));
			dao.setName(cursor.getString(cursor.getColumnIndex("area")));
			daos.add(dao);
			cursor.moveToNext();
		}
		return daos;
	}
	
	
	
}
