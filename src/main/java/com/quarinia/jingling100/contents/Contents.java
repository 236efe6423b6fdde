/*
 * Collects app-wide constants and mutable static flags; the flags are plain static fields shared
 * by every screen in the process, so a value set by one screen stays until another changes it or
 * the process ends.
 */
package com.quarinia.jingling100.contents;

import android.os.Environment;

/**
 * 全局常量与状态
 */
public class Contents {
	// 数据保存文件名
	public static final String SHAREPREFEREN_RECORD = "jingling100_record";
	// 百度推送
	public static final String baiduPush_APIKEY = "jingling100_push_key";

	// 测试从哪里进入："0" 依次测试，"1"、"2" 从精灵树进入
	public static String fromTree = "0";
	// 是否已购买课程
	public static boolean IS_BUY_COURSE = false;
	// 试用提示后返回
	public static boolean isback = false;
	// 感统测试的分数
	public static String gatong = "0";

	// 应用文件夹（清理缓存时清理其中的文件）
	public static final String dir = Environment.getExternalStorageDirectory().getPath() + "/jingling100/";
	// 数据库和测试记录
	public static final String databaseDir = dir + "database/";
	// 下载
	public static final String downloadPath = dir + "download/";
	/**
	 * Every path here hangs off dir, which already ends in a slash; this one alone has no trailing
	 * slash.
	 */
	public static final String DownLoadAPK = dir + "apk";
	// 拍照文件夹（相对于存储卡）
	public static final String PICTURE_PATH = "jingling100/picture";
	// 处理后上传的图片
	public static final String babyImagePath = dir + "baby.jpg";
	public static final String userImagePath = dir + "user.jpg";
	public static final String lichengImagePath = dir + "licheng.jpg";
	public static final String shenfenImagePath = dir + "shenfen.jpg";
	public static final String zigeImagePath = dir + "zige.jpg";
	public static final String zizhiImagePath = dir + "zizhi.jpg";
}
