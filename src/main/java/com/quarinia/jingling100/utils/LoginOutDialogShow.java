/*
 * Asks before leaving a page. Confirming starts HomeActivity with the boolean extra rest set to
 * true and then finishes the calling page; cancelling only closes the dialog.
 */
package com.quarinia.jingling100.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.quarinia.jingling100.home.HomeActivity;

/**
 * 测试页面的退出确认：确定后回到首页（"rest" 让首页重新读取宝宝信息）并关闭本页。
 */
public class LoginOutDialogShow {

	public static void showDialog(final Context context) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The context must be an Activity, since it is cast to one to finish the
						// calling page.
						Intent intent = new Intent(context, HomeActivity.class);
						intent.putExtra("rest", true);
						context.startActivity(intent);
						((Activity) context).finish();
					}
				}).setNegativeButton("取消", null).show();
	}
}
