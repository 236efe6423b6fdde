/*
 * Shows the dialogs used while a test runs. The network notice only closes. Confirming the quit
 * dialog starts HomeActivity with rest set to true and then finishes the current page.
 */
package com.quarinia.jingling100.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.quarinia.jingling100.home.HomeActivity;

/**
 * 测试过程中的提示框。
 */
public class TestDialogShow {

	/**
	 * 提交测试结果时网络出错。
	 */
	public static void showNotNetWorkDialog(Context context) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("网络连接失败，请检查网络后重试！")
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 放弃测试：确定后回到首页（"rest" 让首页重新读取宝宝信息）并关闭本页。
	 */
	public static void showCancelDialog(final Context context) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("确定要退出测试吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The context must be an Activity, since it is cast to one to finish the
						// test page.
						Intent intent = new Intent(context, HomeActivity.class);
						intent.putExtra("rest", true);
						context.startActivity(intent);
						((Activity) context).finish();
					}
				}).setNegativeButton("取消", null).show();
	}
}
