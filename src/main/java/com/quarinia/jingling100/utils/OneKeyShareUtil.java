/*
 * Shares a title, link, text and image URL to a platform that the user taps in a list dialog. The
 * tapped platform gets filled ShareParams, ShareContentCustomizeDemo sees them, and then share is
 * called. Results come back through ShareListener, which posts its toast to the main looper, so
 * the toast shows on the main thread whichever thread reports the result.
 */
package com.quarinia.jingling100.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.quarinia.jingling100.share.ShareContentCustomizeDemo;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 一键分享：选择平台后直接分享（不进编辑页），各平台的内容由 ShareContentCustomizeDemo 定制。
 * imagePath、silent、platform 调用处都是 null、true、null，这里不用。
 */
public class OneKeyShareUtil {

	/**
	 * Passes the title again as the share text.
	 */
	public static void showShare(Context context, String title, String url, String imagePath, String imageUrl,
			boolean silent, String platform) {
		showShare(context, title, url, title, imagePath, imageUrl, silent, platform);
	}

	public static void showShare(final Context context, final String title, final String url, final String text,
			String imagePath, final String imageUrl, boolean silent, String platform) {
		// The order must match names, because the tapped index picks the platform from this array.
		final Platform[] platforms = { new SinaWeibo(context), new Wechat(context), new QZone(context), new QQ(context) };
		String[] names = { "新浪微博", "微信好友", "QQ空间", "QQ" };
		new AlertDialog.Builder(context).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Platform plat = platforms[which];
				Platform.ShareParams params = new Platform.ShareParams();
				params.setTitle(title);
				params.setTitleUrl(url);
				params.setText(text);
				params.setImageUrl(imageUrl);
				params.setUrl(url);
				// Gets the platform and the filled params just before share, so anything it sets
				// on them for that platform is what gets sent.
				new ShareContentCustomizeDemo(text, title, url, imageUrl).onShare(plat, params);
				// A new listener for each share, which holds the dialog's context for the toast.
				plat.setPlatformActionListener(new ShareListener(context));
				plat.share(params);
			}
		}).show();
	}

	/**
	 * 分享结果在主线程提示。
	 */
	private static class ShareListener implements PlatformActionListener {

		private Context context;
		/**
		 * Bound to the main looper, so show can be called from any thread.
		 */
		private Handler handler = new Handler(Looper.getMainLooper());

		ShareListener(Context context) {
			this.context = context;
		}

		private void show(final String text) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Util.showToast(context, text);
				}
			});
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			show("分享成功");
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			show("分享失败");
		}

		@Override
		public void onCancel(Platform platform, int action) {
			show("取消分享");
		}
	}
}
