/*
 * Deletes the files directly inside the app's internal cache, its external cache or a given
 * folder. Subfolders and their contents are left in place.
 */
package com.quarinia.jingling100.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清理缓存：删除文件夹中的文件（不含子文件夹）
 */
public class DataCleanManager {

	// 内部缓存 /data/data/包名/cache
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	// 外部缓存 /mnt/sdcard/Android/data/包名/cache
	public static void cleanExternalCache(Context context) {
		// External storage is touched only when it is mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	// 自定义的文件夹
	public static void cleanCustomCache(String filePath) {
		deleteFilesByDirectory(new File(filePath));
	}

	private static void deleteFilesByDirectory(File directory) {
		// A missing path, or a path to a plain file, is ignored.
		if (directory != null && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				// Only files are deleted, and a failed delete is not reported.
				if (item.isFile()) {
					item.delete();
				}
			}
		}
	}
}
