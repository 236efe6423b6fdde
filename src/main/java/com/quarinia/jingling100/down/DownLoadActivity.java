/*
 * Shows the download screen and keeps a binding to DownLoadService for as long as the activity
 * exists: onCreate binds with BIND_AUTO_CREATE, which starts the service if needed, the connection
 * keeps the service taken from its binder, and onDestroy unbinds.
 */
package com.quarinia.jingling100.down;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.service.DownLoadService;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的下载：绑定下载服务 DownLoadService。服务的下载队列没有对外的读取方法，也没有任何地方往队列里
 * 添加任务，所以这里只能显示没有下载任务。
 */
public class DownLoadActivity extends BaseActivity {
	private static final String TAG = "DownLoadActivity";
	private DownLoadService mService;

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// mService stays null until this runs, which happens asynchronously after bindService
			// returns.
			mService = ((DownLoadService.DownLoadServiceBinder) binder).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Called when the service's process dies, not on unbind.
			mService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		ImageView back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_title_text)).setText("我的下载");
		bindService(new Intent(this, DownLoadService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the bindService in onCreate; after unbinding, the system may stop the service
		// if nothing else is bound to it.
		unbindService(mConnection);
		super.onDestroy();
	}
}
