/*
 * Holds process-wide state reached through the static getInstance, which is set at the start of
 * onCreate: the app's version code, a cache of SharePreferenceUtil objects by file name, the
 * spirit tree picture map and one lazily built Volley RequestQueue. onCreate also makes the
 * external storage folders and copies the bundled databases there on first run.
 */
package com.quarinia.jingling100.application;

import android.app.Application;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.util.SparseIntArray;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.utils.SharePreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends Application {
	private static BaseApplication instance;
	// 本地版本号，与服务器的 updNo 比较
	public static int localVersion;
	private Map<String, SharePreferenceUtil> spUtils = new HashMap<String, SharePreferenceUtil>();
	// 精灵树各部分的图片
	private SparseIntArray treeResult = new SparseIntArray();
	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try {
			localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		String[] dirs = { Contents.dir, Contents.databaseDir, Contents.downloadPath, Contents.DownLoadAPK,
				new File(Environment.getExternalStorageDirectory(), Contents.PICTURE_PATH).getPath() };
		for (String path : dirs) {
			// Folders that already exist are left as they are, so this runs on every start; the
			// result of mkdirs is not checked.
			new File(path).mkdirs();
		}
		// Fills the tree map with the untested pictures before any screen reads it.
		reset();
		copyDatabase(R.raw.spirit100, "spirit100.db");
		copyDatabase(R.raw.china, "china.db");
	}

	/**
	 * 数据库不存在时从raw复制
	 */
	private void copyDatabase(int id, String name) {
		File file = new File(Contents.databaseDir, name);
		if (file.exists()) {
			return;
		}
		try {
			InputStream in = getResources().openRawResource(id);
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A partial copy is deleted so the exists check retries the copy on the next start.
			file.delete();
		}
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	/**
	 * Synchronized so two threads asking for the same name get one shared instance.
	 */
	public synchronized SharePreferenceUtil getSpUtil(String name) {
		SharePreferenceUtil spUtil = spUtils.get(name);
		if (spUtil == null) {
			spUtil = new SharePreferenceUtil(this, name);
			spUtils.put(name, spUtil);
		}
		return spUtil;
	}

	public SparseIntArray getTreeResult() {
		return treeResult;
	}

	/**
	 * 重置精灵树（各部分回到未测试的图片）
	 */
	public void reset() {
		treeResult.clear();
		int[] pics = { R.drawable.n5_n, R.drawable.tr_0_n, R.drawable.qz_g_4, R.drawable.qz_g_0, R.drawable.zl_4_n,
				R.drawable.sh_4_n, R.drawable.pg_4_n, R.drawable.gj_4_n, R.drawable.jb_4_n };
		for (int i = 0; i < pics.length; i++) {
			// The index is the tree layer, 0 to 8; layer 1 is the DISC part that DISCTreeActivity
			// overwrites.
			treeResult.put(i, pics[i]);
		}
	}

	public synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}
}
