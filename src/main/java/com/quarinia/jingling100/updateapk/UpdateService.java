/*
 * Downloads a new installer in the background and opens the system installer when it is done.
 * onStartCommand marks the update as running in preferences and starts a worker thread that
 * downloads with FileDownloader. The worker then clears the mark and posts the outcome to the main
 * thread through handler. There the installer is started or a failure toast is shown, and the
 * service stops itself.
 */
package com.quarinia.jingling100.updateapk;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.quarinia.jinglign100.download.net.DownloadProgressListener;
import com.quarinia.jinglign100.download.net.FileDownloader;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;

import java.io.File;

/**
 * 下载新版本安装包：extra "ApkName" 是服务器上安装包的路径，下载到Contents.DownLoadAPK，
 * 下载期间SharePreferenceUtil的isUpdate为true，下载完成后打开安装界面。
 */
public class UpdateService extends Service {
	/**
	 * Created with the service on the main thread, so posted results run there, where toasts and
	 * startActivity belong.
	 */
	private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so binding gives no interface.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = URLPath.CaseImage + intent.getStringExtra("ApkName");
		final SharePreferenceUtil preferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		// Set before the thread starts and cleared once the download ends either way, so the flag
		// covers the whole download.
		preferenceUtil.setUpdate(true);
		Util.showToast(this, "正在下载新版本");
		new Thread() {
			@Override
			public void run() {
				File file = null;
				try {
					FileDownloader loader = new FileDownloader(UpdateService.this, url,
							new File(Contents.DownLoadAPK), 3);
					loader.download(new DownloadProgressListener() {
						@Override
						public void onDownloadSize(int size) {
						}
					});
					// file stays null if the download throws, and the main-thread step treats null
					// as failure.
					file = loader.getSaveFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
				preferenceUtil.setUpdate(false);
				// A final copy lets the runnable capture the result.
				final File apk = file;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (apk == null) {
							Util.showToast(UpdateService.this, "下载失败，请稍后再试");
						} else {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(apk),
									"application/vnd.android.package-archive");
							// Needed because the activity is started from a service, which has no
							// task of its own.
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(install);
						}
						stopSelf();
					}
				});
			}
		}.start();
		// The service is not restarted if its process is killed during the download.
		return START_NOT_STICKY;
	}
}
