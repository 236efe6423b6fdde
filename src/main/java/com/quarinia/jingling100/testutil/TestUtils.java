/*
 * Loads questionnaire items from the spirit100.db SQLite file in Contents.databaseDir, one method
 * per question table. Each method runs a single query and walks the cursor from the first row to
 * past the last. For each row it copies named columns into a fresh model object and appends it to
 * the list the caller passed in, then returns that same list. Filters are bound as strings to ?
 * placeholders, so age bounds and types match only when their stored text equals the argument. A
 * single lazily built instance holds the one open database handle shared by all methods.
 */
package com.quarinia.jingling100.testutil;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.model.BDISCDAO;
import com.quarinia.jingling100.model.GanTongDAO;
import com.quarinia.jingling100.model.GuanJianDAO;
import com.quarinia.jingling100.model.JiChuDAO;
import com.quarinia.jingling100.model.PinGeDAO;
import com.quarinia.jingling100.model.QingXuDAO;
import com.quarinia.jingling100.model.SheJiaoDAO;
import com.quarinia.jingling100.model.YouShiDAO;
import com.quarinia.jingling100.model.ZiLiDAO;

import java.io.File;
import java.util.List;

public class TestUtils {
	private SQLiteDatabase database;
	private static TestUtils testUtils;
	private TestUtils() {
		File dir = new File(Contents.databaseDir);
		File db = new File(dir, "spirit100.db");
		String dbPath = db.getAbsolutePath();
		// openOrCreateDatabase creates an empty file at this path when none exists.
		database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
	}
	/**
	 * Creates the instance on the first call only; later calls return the same object and database
	 * handle.
	 */
	public static TestUtils getInstance() {
		if(testUtils == null) {
			testUtils = new TestUtils();
		}
		return testUtils;
	}
	/**
	 * Rows of GJQUE must match all three arguments exactly. Results are appended, not replaced: a
	 * list that already holds 4 items plus 6 matching rows comes back holding 10. On no match,
	 * moveToFirst leaves the cursor past the end, the loop is skipped and the list returns
	 * unchanged.
	 */
	public List<GuanJianDAO> getGuanJian(List<GuanJianDAO> list,String quetype,String beginage,String endage) {
		Cursor cursor= database.query("GJQUE", null, "quetype = ? and beginage = ? and endage = ?", new String[]{quetype,beginage,endage}, null, null, null);
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false) {
			GuanJianDAO dao = new GuanJianDAO();
			// queId is read as an int while point stays a string here, unlike getJiChu, where
			// point is read as an int.
			dao.setQueId(cursor.getInt(cursor.getColumnIndex("queId")));
			dao.setQuetype(cursor.getString(cursor.getColumnIndex("quetype")));
			dao.setQuecontent(cursor.getString(cursor.getColumnIndex("quecontent")));
			dao.setBeginage(cursor.getString(cursor.getColumnIndex("beginage")));
			dao.setEndage(cursor.getString(cursor.getColumnIndex("endage")));
			dao.setPoint(cursor.getString(cursor.getColumnIndex("point")));
			list.add(dao);
			cursor.moveToNext();
		}
		return list;
	}
	/**
	 * Only subtype and sub are copied; the other columns fetched by the null column list are
	 * ignored.
	 */
	public List<GanTongDAO> getGanTong(List<GanTongDAO> list,String subtype) {
		Cursor cursor= database.query("GTQue", null, "subtype = ?", new String[]{subtype}, null, null, null);
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false) {
			GanTongDAO dao = new GanTongDAO();
			dao.setSubtype(cursor.getString(cursor.getColumnIndex("subtype")));
			dao.setSub(cursor.getString(cursor.getColumnIndex("sub")));
			list.add(dao);
			cursor.moveToNext();
		}
		return list;
	}
	public List<JiChuDAO> getJiChu(List<JiChuDAO> list, String beginage,String endage) {
		Cursor cursor= database.query("JCQue", null, "beginage = ? and endage = ?", new String[]{beginage,endage}, null, null, null);
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false) {
			JiChuDAO dao = new JiChuDAO();
			dao.setSubId(cursor.getInt(cursor.getColumnIndex("subId")));
			dao.setBeginage(cursor.getString(cursor.getColumnIndex("beginage")));
			dao.setEndage(cursor.getString(cursor.getColumnIndex("endage")));
			dao.setSubcontent(cursor.getString(cursor.getColumnIndex("subcontent")));
			// point is read as an int here, while getGuanJian and getSheJiao read their point
			// column as a string.
			dao.setPoint(cursor.getInt(cursor.getColumnIndex("point")));
			list.add(dao);
			cursor.moveToNext();
		}
		// The logged size counts everything in the list, including items the caller put there
		// before this call.
		Log.d("The Data", ""+list.size());
		return list;
	}
	public List<PinGeDAO> getPinge(List<PinGeDAO> list, String subType) {
		// The trailing space inside the selection string does not change the SQL; subType alone
		// filters PGQue.
		Cursor cursor= database.query("PGQue", null, "subType = ? ", new String[]{subType}, null, null, null);
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false) {
			PinGeDAO dao = new PinGeDAO();
			dao.setSubId(cursor.getInt(cursor.getColumnIndex("subId")));
			dao.setSubType(cursor.getString(cursor.getColumnIndex("subType")));
			dao.setSubContent(cursor.getString(cursor.getColumnIndex("subContent")));
			list.add(dao);
			cursor.moveToNext();
		}
		return list;
	}
	public List<SheJiaoDAO> getSheJiao(List<SheJiaoDAO> list, String beginage,String endage) {
		Cursor cursor= database.query("SJQue", null, "beginage = ? and endage = ? ", new String[]{beginage,endage}, null, null, null);
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false) {
			SheJiaoDAO dao = new SheJiaoDAO();
			dao.setSubId(cursor.getInt(cursor.getColumnIndex("subId")));
			dao.setSubcontent(cursor.getString(cursor.getColumnIndex("subcontent")));
			dao.setBeginage(cursor.getString(cursor.getColumnIndex("beginage")));
			dao.setEndage(cursor.getString(cursor.getColumnIndex("endage")));
			dao.setPoint(cursor.getString(cursor.getColumnIndex("point")));
			list.add(dao);
			cursor.moveToNext();
		}
		return list;
	}
	public List<YouShiDAO> getYouShi(List<YouShiDAO> list, String subType) {
		Cursor cursor= database.query("YSQue", null, "subType = ? ", new String[]{subType}, null, null, null);
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false) {
			YouShiDAO dao = new YouShiDAO();
			dao.setSubId(cursor.getInt(cursor.getColumnIndex("subId")));
			dao.setSubType(cursor.getString(cursor.getColumnIndex("subType")));
			dao.setSubContent(cursor.getString(cursor.getColumnIndex("subContent")));
			// The score column in this table is named points, not point.
			dao.setPoints(cursor.getInt(cursor.getColumnIndex("points")));
			list.add(dao);
			cursor.moveToNext();
		}
		return list;
	}
	/**
	 * All three filters on ZLQUE must match, and no score column is read for these rows.
	 */
	public List<ZiLiDAO> getZiLi(List<ZiLiDAO> list, String subType,String beginage,String endage) {
		Cursor cursor= database.query("ZLQUE", null, "subType = ? and beginage = ? and endage = ?", new String[]{subType,beginage,endage}, null, null, null);
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false) {
			ZiLiDAO dao = new ZiLiDAO();
			dao.setSubId(cursor.getInt(cursor.getColumnIndex("subId")));
			dao.setSubType(cursor.getString(cursor.getColumnIndex("subType")));
			dao.setBeginage(cursor.getString(cursor.getColumnIndex("beginage")));
			dao.setEndage(cursor.getString(cursor.getColumnIndex("endage")));
			dao.setSubcontent(cursor.getString(cursor.getColumnIndex("subcontent")));
			list.add(dao);
			cursor.moveToNext();
		}
		return list;
	}
	/**
	 * No selection and no order clause are given, so every QXQUE row is returned in whatever order
	 * SQLite yields.
	 */
	public List<QingXuDAO> getQingXu(List<QingXuDAO> list) {
		Cursor cursor= database.query("QXQUE", null, null, null, null, null, null);
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false) {
			QingXuDAO dao = new QingXuDAO();
			dao.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
			dao.setSuboptionA(cursor.getString(cursor.getColumnIndex("suboptionA")));
			dao.setSuboptionB(cursor.getString(cursor.getColumnIndex("suboptionB")));
			dao.setSuboptionC(cursor.getString(cursor.getColumnIndex("suboptionC")));
			dao.setSuboptionD(cursor.getString(cursor.getColumnIndex("suboptionD")));
			list.add(dao);
			cursor.moveToNext();
		}
		return list;
	}
	/**
	 * Reads the same five text columns as getQingXu, but from the DISCQUE table and into BDISCDAO
	 * objects; callers tell these rows apart from BDISCQUE rows only by which method they called.
	 */
	public List<BDISCDAO> getDISC(List<BDISCDAO> list) {
		Cursor cursor= database.query("DISCQUE", null, null, null, null, null, null);
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false) {
			BDISCDAO dao = new BDISCDAO();
			dao.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
			dao.setSuboptionA(cursor.getString(cursor.getColumnIndex("suboptionA")));
			dao.setSuboptionB(cursor.getString(cursor.getColumnIndex("suboptionB")));
			dao.setSuboptionC(cursor.getString(cursor.getColumnIndex("suboptionC")));
			dao.setSuboptionD(cursor.getString(cursor.getColumnIndex("suboptionD")));
			list.add(dao);
			cursor.moveToNext();
		}
		return list;
	}
	/**
	 * Same mapping as getDISC over the BDISCQUE table; calling both with one list leaves the rows
	 * of both tables in that list, in call order.
	 */
	public List<BDISCDAO> getBDISC(List<BDISCDAO> list) {
		Cursor cursor= database.query("BDISCQUE", null, null, null, null, null, null);
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false) {
			BDISCDAO dao = new BDISCDAO();
			dao.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
			dao.setSuboptionA(cursor.getString(cursor.getColumnIndex("suboptionA")));
			dao.setSuboptionB(cursor.getString(cursor.getColumnIndex("suboptionB")));
			dao.setSuboptionC(cursor.getString(cursor.getColumnIndex("suboptionC")));
			dao.setSuboptionD(cursor.getString(cursor.getColumnIndex("suboptionD")));
			list.add(dao);
			cursor.moveToNext();
		}
		return list;
	}
	
	
}
