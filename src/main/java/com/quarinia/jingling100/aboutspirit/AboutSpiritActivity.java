/*
 * Runs the About screen: it shows the installed version name and build code, links to another
 * screen and a website, and checks the server for a newer APK. The version button shows a progress
 * dialog and runs AppUpdateRunnable on a new thread. Its network callback fills one Message and
 * posts it to handler, which closes the dialog and either shows a toast or opens the update
 * dialog. The update dialog's confirm button starts UpdateService with the APK address, unless the
 * shared-preference update flag says a download is already running. downloadAPK, receiver and
 * queryDownloadStatus form a separate path that enqueues a download, waits for the completion
 * broadcast and opens the installer.
 */
package com.quarinia.jingling100.aboutspirit;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.home.SpiritTreeIntActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.updateapk.UpdateService;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.ActivityManagerUtil;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.UpdateDialogShow;
import com.quarinia.jingling100.utils.Util;
import com.mozillaonline.providers.DownloadManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于。
 */
public class AboutSpiritActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Log tag for every Log call here except those in receiver and queryDownloadStatus.
	 */
	private static final String TAG = "AboutSpiritActivity";
	private ImageView back;
	private TextView title;
	private DownloadManager downloadManager;
	/**
	 * Id returned by downloadManager.enqueue in downloadAPK; queryDownloadStatus filters on it, so
	 * it must be set before the completion broadcast arrives.
	 */
	private Long downloadId;
	private Button about_spirit_tree, about_spirit_version;
	private Button about_spirit;
	/**
	 * Created as a field during construction, so it is bound to the main thread's looper and its
	 * toasts and dialogs run on the UI thread whatever thread the callback used. what 1 means a
	 * successful answer, 2 a server-side failure with its message, and 3 a request error with its
	 * reason.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply closes the progress dialog opened in onClick, whatever its outcome.
			MyProgressDialog.cancleProgress();
			switch (msg.what) {
			case 1:
				Log.i(TAG, "appUpdate" + appUpdate);
				// Stays null when the server's data array was empty, because requestCompleted
				// assigns appUpdate only for a non-empty array.
				if (appUpdate == null) {
					Util.showToast(AboutSpiritActivity.this, "已是最新版本");
				} else {
					String updNo = appUpdate.getUpdNo();
					/* 服务器版本号 */
					Long serverVersion = Long.parseLong(updNo);
					Log.i(TAG, "serverVersion:" + serverVersion);
					Log.i(TAG, "BaseApplication.localVersion:"
							+ BaseApplication.localVersion);
					Log.i(TAG, "preferenceUtil.isUpdate()"
							+ preferenceUtil.isUpdate());
					if (BaseApplication.localVersion < serverVersion) {
						update(appUpdate.getUpdDetails(), appUpdate.getUpFile());
					} else {
						Util.showToast(AboutSpiritActivity.this, "已是最新版本");
					}

				}
				break;
			case 2:
			// Both failure codes carry a String in obj and only show it as a toast.
			case 3:
				Util.showToast(AboutSpiritActivity.this, (String) msg.obj);
				break;
			}

		}
	};
	/**
	 * Runs on a worker thread started from onClick; it never touches views itself and reports only
	 * through handler.
	 */
	private Runnable AppUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			// One Message per run, filled by whichever ending callback fires (error or completed)
			// and then sent to handler.
			final Message message = Message.obtain();
			Map<String, String> params = HttpPostParams.getAppUpdateParams(
					"AppUpdate", "0", "0", "1");
			HttpUtils.getInstace(AboutSpiritActivity.this).postJson(
					URLPath.OtherAbout, params, false,
					new PostCommentResponseListener() {

						@Override
						public void requestStarted() {

						}

						@Override
						public void requestEndedWithError(String reson) {
							message.what = 3;
							message.obj = reson;
							handler.sendMessage(message);
						}

						@Override
						public void requestCompleted(String data)
								throws JSONException {
							Log.i(TAG, data);
							// The response is parsed twice: once into StandardDAO for status and
							// mes, and again as a raw JSONObject to reach the data array.
							StandardDAO dao = GsonUtils.json2Bean(data,
									StandardDAO.class);
							String mes = dao.getMes();
							String status = dao.getStatus();
							// Only status "0" is treated as success; any other value sends its mes
							// as a what-2 message.
							if ("0".equals(status)) {
								message.what = 1;
								JSONObject object = new JSONObject(data);// 总
								JSONArray array = object.getJSONArray("data");
								// Only the first element of data is used; it is deserialized into
								// AppUpdate and stored in the field that handler reads.
								if (array.length() > 0) {
									appUpdate = GsonUtils.json2Bean(array
											.getJSONObject(0).toString(),
											AppUpdate.class);
									message.obj = appUpdate;
								}
							} else {
								message.what = 2;
								message.obj = mes;
							}
							handler.sendMessage(message);
						}

					});
		}
	};
	private SharePreferenceUtil preferenceUtil;
	private LayoutInflater mInflater;
	private int width;
	private int height;
	private AppUpdate appUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerUtil.addActivity(this);
		setContentView(R.layout.activity_about_spirit);
		// Shared-preference helper whose isUpdate flag is checked before every new check or
		// download, so a second one is blocked while one is running.
		preferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		// Download manager bound to this app's package, used only by downloadAPK and
		// queryDownloadStatus.
		downloadManager = new DownloadManager(getContentResolver(),
				this.getPackageName());
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		initView();
		// Screen size in pixels, read after initView and later passed to UpdateDialogShow to size
		// the update dialog.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AboutSpiritActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutSpiritActivity"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("关于");
		about_spirit_tree = (Button) findViewById(R.id.about_spirit_tree_button);
		about_spirit_tree.setOnClickListener(this);
		about_spirit_version = (Button) findViewById(R.id.about_spirit_version_updata);
		about_spirit_version.setOnClickListener(this);
		about_spirit = (Button) findViewById(R.id.about_spirit_button);
		about_spirit.setOnClickListener(this);
		// 显示当前版本号。
		PackageInfo info;
		// The label reads, for example, "version 1.2 Build 12" for versionName 1.2 and versionCode
		// 12. If the package is not found, the stack trace is printed and the label keeps its
		// layout text.
		try {
			info = getApplicationContext().getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String name = info.versionName;
			int code = info.versionCode;
			String versionName = "version " + name + " Build " + code;
			((TextView) findViewById(R.id.version)).setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.about_spirit_tree_button:
			Intent intent = new Intent(this, SpiritTreeIntActivity.class);
			startActivity(intent);
			break;
		case R.id.about_spirit_version_updata:
			Log.i(TAG, "preferenceUtil.isUpdate()" + preferenceUtil.isUpdate());
			// A set flag means a download is already in progress, so no new check is started and
			// no progress dialog is shown.
			if (preferenceUtil.isUpdate()) {
				Util.showToast(this, "正在下载新版本");
				return;
			} else {
				// The progress dialog stays up until handler receives the reply and cancels it.
				MyProgressDialog.progressDialog(this);
				new Thread(AppUpdateRunnable).start();
			}

			break;
		case R.id.about_spirit_button:
			Uri uri = Uri.parse("http://www.parenting-app.example/");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;

		default:
			break;
		}
	}

	/**
	 * 版本更新
	 */
	private void update(String detail, final String apkName) {
		// Inflated with no parent; UpdateDialogShow places it in a dialog sized from width and
		// height.
		View view = mInflater.inflate(R.layout.version_update, null, false);
		final Dialog dialog = UpdateDialogShow.showDialog(this, view, width,
				height);
		final TextView textView = (TextView) view
				.findViewById(R.id.update_detail);
		/* 下次更新 */
		Button next = (Button) view.findViewById(R.id.next);
		/* 更新版本 */
		Button update = (Button) view.findViewById(R.id.update);
		textView.setText(detail); // 版本描述
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The dialog closes first. The flag is read again here because a download may have started
		// while the dialog was open.
		update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Log.i(TAG, "path : " + Contents.downloadPath);
				Log.i(TAG, "preferenceUtil.isUpdate()"
						+ preferenceUtil.isUpdate());
				if (preferenceUtil.isUpdate()) {
					return;
				} else {
					// UpdateService is started only when Contents.downloadPath already exists;
					// otherwise the tap just closes the dialog.
					File file = new File(Contents.downloadPath);
					if (file.exists()) {
						try {
						/* 开启Service，下载新版本 */
							Intent intent = new Intent(
									AboutSpiritActivity.this,
									UpdateService.class);
							// apkName is the upFile value from the server, which AppUpdate's field
							// comment describes as the APK's download address.
							intent.putExtra("ApkName", apkName);
							startService(intent);
						} catch (Exception e) {
							Log.i(TAG, "下载异常：" + e.getMessage());
						}
					}
				}

			}
		});
	}

	/*** 下载APK文件 */
	public void downloadAPK(String url) {
		// Enqueues the APK download, saved as yueryoudao.APK under Contents.DownLoadAPK;
		// queryDownloadStatus rebuilds that name to open the installer.
		Uri resource = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(resource);
		request.setAllowedOverRoaming(false);
		request.setShowRunningNotification(true);
		request.setVisibleInDownloadsUi(true); // 设置在download管理中是否显示下载项。
		// 指定下载到sd卡某目录
		request.setDestinationInExternalPublicDir(Contents.DownLoadAPK,
				"yueryoudao.APK");
		request.setTitle("育儿优道");
		// The id is kept both in downloadId for queryDownloadStatus and in the "downloadcomplete"
		// preferences under the key "refernece".
		downloadId = downloadManager.enqueue(request);
		// 把任务ID放入SharedPreferences
		SharedPreferences sPreferences = getSharedPreferences(
				"downloadcomplete", 0);
		sPreferences.edit().putLong("refernece", downloadId).commit();
		// The receiver is registered only after enqueueing, and only the status-8 branch of
		// queryDownloadStatus unregisters it.
		registerReceiver(receiver, new IntentFilter(
				"android.intent.action.DOWNLOAD_COMPLETE"));
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's download id is only logged; the status lookup uses the stored
			// downloadId instead.
			Log.v("intent", "" + intent.getLongExtra("extra_download_id", 0));
			queryDownloadStatus();
		}
	};

	// 查询下载状态
	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor c = downloadManager.query(query);
		// An empty cursor, meaning no row for downloadId, does nothing.
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex("status"));
			// Only case 8 acts; the paused, pending and running cases only log.
			switch (status) {
			case 4: // 暂停
				Log.v("down", "STATUS_PAUSED");
			case 1: // 等待
				Log.v("down", "STATUS_PENDING");
			case 2:
				// 正在下载，不做任何事情
				Log.v("down", "STATUS_RUNNING");
				break;
			case 8:
				// 完成
				Log.v("down", "下载完成");
				unregisterReceiver(receiver);
				// 下载完成安装APK
				String savePath = Contents.DownLoadAPK+File.separator+"yueryoudao.APK";
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setDataAndType(Uri.fromFile(new File(savePath)),
						"application/vnd.android.package-archive");
				startActivity(it);
				return;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Removed from ActivityManagerUtil's list before super.onDestroy, matching the addActivity
		// call in onCreate.
		ActivityManagerUtil.removeActivity(this);
		super.onDestroy();
		System.gc();
	}

}
