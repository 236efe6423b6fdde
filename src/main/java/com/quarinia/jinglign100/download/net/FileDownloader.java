/*
 * Downloads one HTTP resource with several threads. The constructor learns the size and the target
 * file; download sizes the file, splits the byte range into equal parts and starts one
 * DownloadThread per part. Each thread writes its bytes at its own offset and adds to a shared
 * counter through synchronized append, while the calling thread polls the threads and reports that
 * counter until all have ended, then rethrows a recorded error unless exit was called.
 */
package com.quarinia.jinglign100.download.net;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 多线程下载：文件按字节范围分成threadNum段，每段一个线程用HTTP Range请求下载，写入saveDir下
 * 与地址同名的文件。download在调用它的线程上等待全部完成，期间约每秒报告一次已下载的字节数。
 */
public class FileDownloader {
	private String downloadUrl;
	private File saveFile;
	private int threadNum;
	private int fileSize;
	private int downloadSize = 0;
	private volatile boolean exited = false;

	/**
	 * Asks the server for the file's size; the connection is dropped once the headers have come.
	 */
	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) throws IOException {
		this.downloadUrl = downloadUrl;
		this.threadNum = threadNum;
		// The file name is the part after the last slash, URL-decoded, so ".../a%20b.mp3" saves as
		// "a b.mp3".
		String name = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
		saveFile = new File(saveDir, URLDecoder.decode(name, "UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		// getContentLength is -1 when the server sends no length, which the check below turns into
		// an IOException.
		fileSize = conn.getContentLength();
		conn.disconnect();
		if (fileSize <= 0) {
			throw new IOException("无法获取文件大小：" + downloadUrl);
		}
	}

	public int getFileSize() {
		return fileSize;
	}

	public File getSaveFile() {
		return saveFile;
	}

	/**
	 * Downloads the whole file and returns when every part has finished or exit was called.
	 * Throws if a part failed.
	 */
	public void download(DownloadProgressListener listener) throws Exception {
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		// Setting the full length first lets each part seek to its offset and write there no
		// matter which part finishes first.
		file.setLength(fileSize);
		file.close();
		// Ceiling division: 10 bytes over 3 threads gives block 4 and ranges 0-3, 4-7, 8-9; with
		// more threads than bytes, later parts get start > end and return at once.
		int block = (fileSize + threadNum - 1) / threadNum;
		DownloadThread[] threads = new DownloadThread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			threads[i] = new DownloadThread(i * block, Math.min((i + 1) * block, fileSize) - 1);
			threads[i].start();
		}
		boolean running = true;
		while (running) {
			Thread.sleep(900);
			running = false;
			for (DownloadThread thread : threads) {
				// The listener is called after the alive check, so the last report comes after
				// every thread has ended and shows the final count.
				running |= thread.isAlive();
			}
			listener.onDownloadSize(getDownloadSize());
		}
		for (DownloadThread thread : threads) {
			if (thread.error != null && !exited) {
				throw thread.error;
			}
		}
	}

	/** Stops every part after its current read; the file is left incomplete. */
	public void exit() {
		exited = true;
	}

	private synchronized void append(int size) {
		downloadSize += size;
	}

	private synchronized int getDownloadSize() {
		return downloadSize;
	}

	/** Downloads the bytes from start to end (both included) into their place in the file. */
	private class DownloadThread extends Thread {
		private int start;
		private int end;
		private Exception error;

		DownloadThread(int start, int end) {
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			if (start > end) {
				return;
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				// A server that ignores the range sends the whole file: the first part writes it all.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && start != 0) {
					conn.disconnect();
					return;
				}
				InputStream in = conn.getInputStream();
				RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
				file.seek(start);
				byte[] buffer = new byte[8192];
				int len;
				while (!exited && (len = in.read(buffer)) != -1) {
					file.write(buffer, 0, len);
					append(len);
				}
				file.close();
				in.close();
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				error = e;
			}
		}
	}
}
