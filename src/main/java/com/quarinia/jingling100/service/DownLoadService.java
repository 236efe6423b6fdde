/*
 * Downloads the file at a queue's path onto external storage, off the main thread, for clients
 * that bind to this service. startDownLoad URL-encodes the path's last segment on a new thread.
 * Only when external storage is mounted does download build a DownloadTask and run it on a second
 * thread. The task sets the queue's maximum from the loader's file size and forwards each reported
 * size to the queue as progress. Each download call replaces the task field, so the field holds
 * only the most recently started task.
 */
package com.quarinia.jingling100.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;

import com.quarinia.jinglign100.download.net.DownloadProgressListener;
import com.quarinia.jinglign100.download.net.FileDownloader;
import com.quarinia.jingling100.model.CourseInfo;
import com.quarinia.jingling100.model.MusicInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DownLoadService extends Service {

	private final IBinder serviceBinder = new DownLoadServiceBinder();
	private final static int PROCESSING = 1;
	private final static int FAILURE = -1;
	private DownloadTask task;
	private List<CourseInfo> courseQueue;
	private List<MusicInfo> musicQueue;

	@Override
	public IBinder onBind(Intent intent) {
		return serviceBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		courseQueue = new ArrayList<CourseInfo>();
		musicQueue = new ArrayList<MusicInfo>();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	private final class DownloadTask implements Runnable {
		private String path;
		private File saveDir;
		private FileDownloader loader;
		private DownLoadQueue queue;

		public DownloadTask(DownLoadQueue queue, String path, File saveDir) {
			this.path = path;
			this.saveDir = saveDir;
			this.queue = queue;
		}

		/**
		 * Does nothing until run has created the loader.
		 */
		public void exit() {
			if (loader != null)
				loader.exit();
		}

		DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
			@Override
			public void onDownloadSize(int size) {
				Message msg = new Message();
				msg.what = PROCESSING;
				// Each size the loader reports becomes the queue's progress value.
				queue.setProgress(size);
			}
		};

		public void run() {
			try {
				// Opening the loader or downloading can throw; a failure is printed and the queue's
				// progress is set to FAILURE.
				loader = new FileDownloader(getApplicationContext(), path, saveDir, 3);
				queue.setProgressMax(loader.getFileSize());
				loader.download(downloadProgressListener);
			} catch (Exception e) {
				e.printStackTrace();
				queue.setProgress(FAILURE);
			}
		}
	}

	private void startDownLoad(final DownLoadQueue queue) {
		new Thread() {
			@Override
			public void run() {

				String path = queue.getPath();
				String filename = path.substring(path.lastIndexOf('/') + 1);
				try {
					filename = URLEncoder.encode(filename, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				path = path.substring(0, path.lastIndexOf("/") + 1) + filename;

				// If storage is not mounted, no task starts and the queue gets neither progress
				// nor FAILURE.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File savDir = Environment.getExternalStorageDirectory();
					download(queue, path, savDir);

				}
			}
		}.start();
	}

	private void download(DownLoadQueue queue, String path, File savDir) {
		task = new DownloadTask(queue, path, savDir);
		new Thread(task).start();
	}

	public class DownLoadServiceBinder extends Binder {

		public DownLoadService getService() {
			return DownLoadService.this;
		}
	}
}
