/*
 * Prompts for login with a dialog kept in static fields together with the context that showed it.
 * Confirming clears the stored GUID and UID in the record preferences and then opens
 * LoginActivity; cancelling only closes the prompt.
 */
package com.quarinia.jingling100.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.login.LoginActivity;

/**
 * 服务器回复 status "-1"（未登录或登录已失效）时，提示用户去登录。
 */
public class LoginDialogShow {

	private static AlertDialog dialog;
	private static Context owner;

	public static void showDialog(final Context context) {
		// 同一页面的几个请求同时回复 "-1" 时只弹一个框
		if (dialog != null && dialog.isShowing() && owner == context) {
			return;
		}
		// Remembered so that the duplicate check only matches calls from this same page; a call
		// from another page always builds a new dialog.
		owner = context;
		dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage("您还没有登录，请先登录！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// 失效的登录不再保留，否则登录页会直接回到首页，首页也仍当作已登录
						SharePreferenceUtil sp = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
						sp.setGUID("");
						sp.setUID("");
						context.startActivity(new Intent(context, LoginActivity.class));
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}
}
