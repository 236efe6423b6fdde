/*
 * Wraps one named SharedPreferences file and gives typed getters and setters for login state, the
 * user's profile, the current baby's profile, course and order records, and several first-run
 * flags. The constructor opens the file and creates one Editor, which every setter reuses. Each
 * setter puts its value or values and commits at once, so the data is stored when the setter
 * returns. Getters read straight from the SharedPreferences object and return a default when the
 * key is absent. Most keys are fixed strings; per-baby and per-account values build their key by
 * joining an id with a fixed prefix or suffix.
 */
package com.quarinia.jingling100.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 数据保存工具类
 */
@SuppressLint("CommitPrefEdits")
public class SharePreferenceUtil {
	/**
	 * Backing store opened in the constructor; every getter reads from it.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Created once and shared by all setters. Every setter commits right after its put, so no
	 * change stays pending between calls, and commit() blocks the calling thread until the write
	 * finishes.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * isFirstLogin defaults to true, so a fresh file reads as a first login until setNoFirstLogin
	 * writes false.
	 */
	private final String SHARED_KEY_FIRST_LOGIN = "shared_key_first_login";
	private final String SHARED_KEY_LOGIN = "shared_key_login";
	/**
	 * getDelay falls back to 1 when nothing was saved under this key.
	 */
	private final String SHARED_KEY_DELAY = "shared_key_delay";
	private final String SHARED_KEY_PUSH = "shared_key_push";
	// login UID GUID
	private final String SHARED_KEY_USERID = "shared_key_userId";
	private final String SHARED_KEY_GUID = "shared_key_guid";
	// babyinfo
	private final String SHARED_KEY_BABYHEADPICSTRING = "shared_key_babyheadpicstring";
	private final String SHARED_KEY_BABYNICKNAME = "shared_key_babynickname";
	private final String SHARED_KEY_BABYSEX = "shared_key_babysex";
	private final String SHARED_KEY_BABYBIRTHDAY = "shared_key_babybirthday";
	/**
	 * Values are stored under the literal string, not the constant's name. Changing any literal
	 * here leaves values saved under the old key unreadable.
	 */
	private final String SHARED_KEY_BABYBLOODTYPE = "shared_key_babybood";
	private final String SHARED_KEY_BABYBEHAVIORTYPE = "shared_key_babybehaviortype";
	private final String SHARED_KEY_BABYPROMODEL = "shared_key_babypromodel";
	private final String SHARED_KEY_BABYID = "shared_key_babyid";
	/**
	 * Used by setBabyDependent and getBabyDependent, not by any user-type accessor.
	 */
	private final String SHARED_KEY_USERTYPE = "shared_key_user_type";
	private final String SHARED_KEY_BABYHEADiMAGE = "shared_key_babyheadimage";
	private final String SHARED_KEY_BABYCOUNT = "shared_key_babycount";
	// userinfo
	private String SHARED_KEY_REALNAME = "shared_key_realname";
	private String SHARED_KEY_NICKNAME = "shared_user_nickname";
	private String SHARED_KEY_USERIMG = "shared_key_userimg";
	private String SHARED_KEY_SEX = "shared_key_sex";
	private String SHARED_KEY_BIRTHDAY = "shared_key_birthday";
	private String SHARED_KEY_EMAIL = "shared_key_email";
	private String SHARED_KEY_ISEXPERT = "shared_key_isexpert";
	private String SHARED_KEY_SIGNATURE = "shared_key_signature";
	private String SHARED_KEY_MOBILE = "shared_key_mobile";
	private String SHARED_KEY_CITY = "shared_key_city";
	private String SHARED_KEY_AREA = "shared_key_area";
	private String SHARED_KEY_EXPERIENCES = "share_key_experiences";
	//升级
	private String SHARED_KEY_UPDATEAPK = "share_key_updateApk";


	/**
	 * name selects the preferences file. Instances built with the same name in one process see the
	 * same data, because getSharedPreferences returns one shared object per name.
	 */
	public SharePreferenceUtil(Context context, String name) {
		this.mSharedPreferences = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		this.editor = mSharedPreferences.edit();
	}

	/**
	 * Wipes every key in the file, then writes false to four flags. After clear(), isFirstLogin,
	 * getIsHomepageFirstInitial, getIsSpiritFirstInitial and getIsFirstLogin all return false
	 * instead of their true defaults. Every other getter falls back to its default.
	 */
	public void clear() {
		// Clearing uses a local editor bound to this instance's file. The flags written afterwards
		// go through the instance's editor.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// The clear is committed before the flag setters run, so the wipe cannot remove the flags
		// written next.
		editor.clear().commit();
		setNoFirstLogin();
		setIsHomePageFirst(false);
		setIsSpiritPageFirst(false);
		setIsFirstLogin(false);
	}


	/**
	 * 判断是否已点赞
	 */
	public boolean isPraise(String id) {
		// The id itself is the key, with no prefix. A missing or empty value counts as not
		// praised; anything else counts as praised.
		String value = mSharedPreferences.getString(id, null);
		return !TextUtils.isEmpty(value);
	}


	public void setIsPraise(String id) {
		// The id is stored as its own value. An empty id is written but still reads as not
		// praised, because isPraise only tests for non-emptiness.
		editor.putString(id, id);
		editor.commit();
	}
	public boolean isFirstLogin() {
		return mSharedPreferences.getBoolean(SHARED_KEY_FIRST_LOGIN, true);
	}

	public void setNoFirstLogin() {
		editor.putBoolean(SHARED_KEY_FIRST_LOGIN, false);
		editor.commit();
	}
	
	public boolean isUpdate() {
		// Defaults to false when no update flag was saved.
		return mSharedPreferences.getBoolean(SHARED_KEY_UPDATEAPK, false);
	}

	public void setUpdate(boolean update) {
		editor.putBoolean(SHARED_KEY_UPDATEAPK, update);
		editor.commit();
	}
	

	public boolean isLogin() {
		return mSharedPreferences.getBoolean(SHARED_KEY_LOGIN, false);
	}

	public void setLogin(boolean login) {
		editor.putBoolean(SHARED_KEY_LOGIN, login);
		editor.commit();
	}

	public void setDelay(int delay) {
		editor.putInt(SHARED_KEY_DELAY, delay);
		editor.commit();
	}

	public int getDelay() {
		return mSharedPreferences.getInt(SHARED_KEY_DELAY, 1);
	}

	public void setPush(boolean push) {
		editor.putBoolean(SHARED_KEY_PUSH, push);
		editor.commit();
	}

	public boolean getPush() {
		// Push reads as enabled until setPush(false) has been called.
		return mSharedPreferences.getBoolean(SHARED_KEY_PUSH, true);
	}


	public void setUID(String UID) {
		editor.putString(SHARED_KEY_USERID, UID);
		editor.commit();
	}

	public String getUID() {
		// Returns an empty string, not null, when no id was saved.
		return mSharedPreferences.getString(SHARED_KEY_USERID, "");
	}

	public void setGUID(String GUID) {
		editor.putString(SHARED_KEY_GUID, GUID);
		editor.commit();
	}

	public String getGUID() {
		return mSharedPreferences.getString(SHARED_KEY_GUID, "");
	}
	public void setBabyCount(String babyCount) {
		// The count is kept as a string; getBabyCount returns "0" when unset.
		editor.putString(SHARED_KEY_BABYCOUNT, babyCount);
		editor.commit();
	}

	public String getBabyCount() {
		return mSharedPreferences.getString(SHARED_KEY_BABYCOUNT, "0");
	}

	public void setBabyPicString(String picString) {
		editor.putString(SHARED_KEY_BABYHEADPICSTRING, picString);
		editor.commit();
	}

	public String getBabyPicString() {
		return mSharedPreferences.getString(SHARED_KEY_BABYHEADPICSTRING, "");
	}

	public void setBabyNickName(String nickName) {
		editor.putString(SHARED_KEY_BABYNICKNAME, nickName);
		editor.commit();
	}

	public String getBabyNickName() {
		return mSharedPreferences.getString(SHARED_KEY_BABYNICKNAME, "");
	}

	public void setBabySex(String sex) {
		editor.putString(SHARED_KEY_BABYSEX, sex);
		editor.commit();
	}

	public String getBabySex() {
		return mSharedPreferences.getString(SHARED_KEY_BABYSEX, "");
	}

	public void setBabyBirthday(String birthday) {
		editor.putString(SHARED_KEY_BABYBIRTHDAY, birthday);
		editor.commit();
	}

	public String getBabyBirthday() {
		return mSharedPreferences.getString(SHARED_KEY_BABYBIRTHDAY, "");
	}

	public void setBabyDependent(String dependent) {
		// Stored under SHARED_KEY_USERTYPE, which no other accessor in this class uses.
		editor.putString(SHARED_KEY_USERTYPE, dependent);
		editor.commit();
	}

	public String getBabyDependent() {
		return mSharedPreferences.getString(SHARED_KEY_USERTYPE, "");
	}

	public void setBabyBloodModel(String bloodType) {
		// Shares its key with getBabyBloodType, even though the setter's name says BloodModel.
		editor.putString(SHARED_KEY_BABYBLOODTYPE, bloodType);
		editor.commit();
	}

	public String getBabyBloodType() {
		return mSharedPreferences.getString(SHARED_KEY_BABYBLOODTYPE, "");
	}

	public void setBabyBehaviorType(String behaviorType) {
		editor.putString(SHARED_KEY_BABYBEHAVIORTYPE, behaviorType);
		editor.commit();
	}

	public String getBabyBehaviorType() {
		return mSharedPreferences.getString(SHARED_KEY_BABYBEHAVIORTYPE, "");
	}

	public void setBabyProType(String proType) {
		// Stored under SHARED_KEY_BABYPROMODEL, read back by getBabyProType.
		editor.putString(SHARED_KEY_BABYPROMODEL, proType);
		editor.commit();
	}

	public String getBabyProType() {
		return mSharedPreferences.getString(SHARED_KEY_BABYPROMODEL, "");
	}

	public void setBabyId(String babyId) {
		editor.putString(SHARED_KEY_BABYID, babyId);
		editor.commit();
	}

	public String getBabyId() {
		return mSharedPreferences.getString(SHARED_KEY_BABYID, "");
	}

	public void setBabyHeadImage(String babyHeadImage) {
		editor.putString(SHARED_KEY_BABYHEADiMAGE, babyHeadImage);
		editor.commit();
	}

	public String getBabyHeadImage() {
		return mSharedPreferences.getString(SHARED_KEY_BABYHEADiMAGE, "");
	}

	/** userinfo start **/
	public void setRealName(String name) {
		editor.putString(SHARED_KEY_REALNAME, name);
		editor.commit();
	}

	public String getRealName() {
		return mSharedPreferences.getString(SHARED_KEY_REALNAME, "");
	}

	public void setNickName(String name) {
		editor.putString(SHARED_KEY_NICKNAME, name);
		editor.commit();
	}

	public String getNickName() {
		return mSharedPreferences.getString(SHARED_KEY_NICKNAME, "");
	}

	public void setUserimg(String img) {
		editor.putString(SHARED_KEY_USERIMG, img);
		editor.commit();
	}

	public String getUserimg() {
		return mSharedPreferences.getString(SHARED_KEY_USERIMG, "");
	}

	public void setSex(String name) {
		editor.putString(SHARED_KEY_SEX, name);
		editor.commit();
	}

	public String getSex() {
		// An unset sex reads as "女".
		return mSharedPreferences.getString(SHARED_KEY_SEX, "女");
	}

	public void setBirthday(String name) {
		editor.putString(SHARED_KEY_BIRTHDAY, name);
		editor.commit();
	}

	public String getBirthday() {
		// The default is produced by TimeUtil.getCurrentTime with a yyyy-MM-dd pattern at each
		// call, so an unset birthday returns a freshly computed string, not a fixed constant.
		return mSharedPreferences.getString(SHARED_KEY_BIRTHDAY,
				TimeUtil.getCurrentTime("yyyy-MM-dd"));
	}

	public void setEmail(String name) {
		editor.putString(SHARED_KEY_EMAIL, name);
		editor.commit();
	}

	public String getEmail() {
		return mSharedPreferences.getString(SHARED_KEY_EMAIL, "");
	}

	public void setIsExpert(String name) {
		editor.putString(SHARED_KEY_ISEXPERT, name);
		editor.commit();
	}

	public String getIsExpert() {
		return mSharedPreferences.getString(SHARED_KEY_ISEXPERT, "");
	}

	public void setSignature(String name) {
		editor.putString(SHARED_KEY_SIGNATURE, name);
		editor.commit();
	}

	public String getSignature() {
		return mSharedPreferences.getString(SHARED_KEY_SIGNATURE, "");
	}

	public void setMobile(String name) {
		editor.putString(SHARED_KEY_MOBILE, name);
		editor.commit();
	}

	public String getMobile() {
		return mSharedPreferences.getString(SHARED_KEY_MOBILE, "");
	}

	public void setCity(String name) {
		editor.putString(SHARED_KEY_CITY, name);
		editor.commit();
	}

	public String getCity() {
		return mSharedPreferences.getString(SHARED_KEY_CITY, "");
	}

	public void setArea(String name) {
		editor.putString(SHARED_KEY_AREA, name);
		editor.commit();
	}

	public String getArea() {
		return mSharedPreferences.getString(SHARED_KEY_AREA, "");
	}

	public void setExperiences(String experience) {
		editor.putString(SHARED_KEY_EXPERIENCES, experience);
		editor.commit();
	}

	public String getExperiences() {
		return mSharedPreferences.getString(SHARED_KEY_EXPERIENCES, "");
	}
	
	/** userinfo end **/

	public void setIsOpen(boolean flag) {
		// A fixed literal key is used here instead of a constant; getIsOpen reads the same
		// literal.
		editor.putBoolean("resideIsOpen", flag);
		editor.commit();
	}

	public boolean getIsOpen() {
		return mSharedPreferences.getBoolean("resideIsOpen", false);
	}

	public void setCode(String account, String code) {
		// The key is "code" plus the account; for example, account "abc" gives "codeabc". A null
		// account becomes "codenull" through string concatenation.
		editor.putString("code" + account, code);
		editor.commit();
	}

	public String getCode(String account) {
		return mSharedPreferences.getString("code" + account, "");
	}
	   public void setOrderNo(String no) {
			// A single global key, so each call replaces the previously saved order number.
			editor.putString("no", no);
			editor.commit();
		}

		public String getOrderNo() {
			return mSharedPreferences.getString("no","");
		}
	   
	  public void setIsChange(String babyid, boolean change) {
			// The key is the baby id plus "change"; for example, id "12" gives "12change". The
			// getter defaults to false.
			editor.putBoolean(babyid + "change", change);
			editor.commit();
		}

		public boolean getIsChange(String babyid) {
			return mSharedPreferences.getBoolean(babyid + "change", false);
		}
	  
	  public void setPreOrder(String babyid, String orderno) {
			// Written under babyid + "orderno", which getPreOrder reads back with an empty-string
			// default.
			editor.putString(babyid+ "orderno", orderno);
			editor.commit();
		}

	  public void sePreCourserPrice(String babyid, float price) {
			// Stored as a float under babyid + "old_price"; getPreCourserPrice returns 0 when
			// unset.
			editor.putFloat(babyid+ "old_price", price);
			editor.commit();
		}

	  public float getPreCourserPrice(String babyid) {
			return mSharedPreferences.getFloat(babyid + "old_price", 0);
		}

		public void setChangeCourseISFree(String babyid, boolean flag) {
			// Keyed by babyid + "order_isfree"; defaults to false when read.
			editor.putBoolean(babyid + "order_isfree", flag);
			editor.commit();
		}

		public boolean getChangeCourseISFree(String babyid) {
			return mSharedPreferences.getBoolean(babyid + "order_isfree", false);
		}
	  public String getPreOrder(String babyid) {
			return mSharedPreferences.getString(babyid+"orderno" , "");
		}
	  
	  public void setSendCodeTime(String account, long time) {
			// Stored as a long under "sendCodeTime" plus the account; the getter returns 0 when
			// nothing was saved for that account.
			editor.putLong("sendCodeTime" + account, time);
			editor.commit();
		}

		public long getSendCodeTime(String account) {
			return mSharedPreferences.getLong("sendCodeTime" + account, 0);
		}
	
		public void setCourseTime(String babyid,String courselength){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd",
					  Locale.CHINA);
			// The key is "courselength" + baby id, apart from the bare baby id under which
			// setBabyOrderNo keeps the order number.
			editor.putString("courselength"+babyid, courselength);
			// The start is the current date in the default time zone, formatted yyyy/MM/dd with no
			// time of day. getCourseStartTime parses it with the same pattern.
			editor.putString("starttime"+babyid,formatter.format(new Date()));
			editor.commit();
		}
		
		public int getCourseTime(String babyid){
		   String length=mSharedPreferences.getString("courselength"+babyid, "");
			// This throws NumberFormatException when the key is missing (empty default) or holds a
			// non-numeric string.
			int len=Integer.parseInt(length);
			// For example, a stored "30" returns 30.
			return len;
		}
		//获得课程开始时间
		public Date getCourseStartTime(String babyid){
			Date date=null;
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd",
					  Locale.CHINA);
			// A missing key gives "", which parse rejects with ParseException. The catch then
			// leaves date null, so callers must handle a null start.
			String time=mSharedPreferences.getString("starttime"+babyid, "");
			try {
				// A parsed value is midnight of the stored day in the default time zone.
				date=formatter.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date;
		}
		public void setIsOverTheCourse(String isOk){
			// Kept as a string; getIsOverTheCourse returns "0" when unset.
			editor.putString("isOk", isOk);
			editor.commit();
		}
		public String getIsOverTheCourse(){
			return  mSharedPreferences.getString("isOk", "0");
		}
		public void setisPurchase(boolean isPurchase){
			editor.putBoolean("isPurchase", isPurchase);
			editor.commit();
		}
		public boolean getisPurchase(){
			return  mSharedPreferences.getBoolean("isPurchase", false);
		}
		
		public void setIsHomePageFirst(boolean isFirst){
			editor.putBoolean("homepage_isfirst_initial", isFirst);
			editor.commit();
		}
		public boolean getIsHomepageFirstInitial(){
			// Defaults to true, so only an explicit false, such as the one clear() writes, marks
			// the home page as already initialized.
			return  mSharedPreferences.getBoolean("homepage_isfirst_initial", true);
		}
		
		public void setIsSpiritPageFirst(boolean isFirst){
			editor.putBoolean("spirit_isfirst_initial", isFirst);
			editor.commit();
		}
		public boolean getIsSpiritFirstInitial(){
			// Same rule as the home-page flag: true until false has been written.
			return  mSharedPreferences.getBoolean("spirit_isfirst_initial", true);
		}
		
		public void setIsFirstCourseGenerate(boolean isFirst){
			editor.putBoolean("IsFirstCourseGenerate", isFirst);
			editor.commit();
		}
		public boolean getIsFirstCourseGenerate(){
			// Defaults to false, unlike the other first-time flags nearby.
			return  mSharedPreferences.getBoolean("IsFirstCourseGenerate", false);
		}
		
		public void setIsFirstLogin(boolean isFirst){
			// This key is separate from "IsFirstCourseGenerate" despite the shared prefix. It
			// defaults to true and is set to false by clear().
			editor.putBoolean("IsFirstCourseGenerate_Login", isFirst);
			editor.commit();
		}
		public boolean getIsFirstLogin(){
			return  mSharedPreferences.getBoolean("IsFirstCourseGenerate_Login", true);
		}
		
		//空间历史课程
		public void setBabyOrderNo(String babyid,String orderno){
			// The bare baby id is the key. setIsPraise also writes bare keys, so an id passed to
			// both would share one entry.
			editor.putString(babyid, orderno);
			editor.commit();
		}
		public String getBabyOrderNo(String babyid){
			return  mSharedPreferences.getString(babyid, "");
		}
		//空间历史课程
		public void setBabyOrderNo_courseid(String babyid,String courseid){
			// The key is the baby id plus "courseid"; for example, "12" gives "12courseid".
			editor.putString(babyid+"courseid", courseid);
			editor.commit();
		}
		public String getBabyOrderNo_courseid(String babyid){
			return  mSharedPreferences.getString(babyid+"courseid", "");
		}
		//是否试听
		public void setBabyOrderNo_courseid_istry(String babyid,String istry){
			// Stored as a string under babyid + "courseid_istry"; it reads as "" when unset.
			editor.putString(babyid+"courseid_istry", istry);
			editor.commit();
		}
		public String getBabyOrderNo_courseid_istry(String babyid){
			return  mSharedPreferences.getString(babyid+"courseid_istry", "");
		}
		
		public void setIsDownload(boolean download){
			editor.putBoolean("apkIsDownload", download);
			editor.commit();
		}
		public Boolean getIsDownload(){
			// getBoolean returns a primitive that is auto-boxed here, so the result is never null.
			return  mSharedPreferences.getBoolean("apkIsDownload", false);
		}
}
