/*
 * Starts the camera or the gallery for a picture and prepares a picture for upload. Camera results
 * come back with request code 1 and gallery results with request code 2. The caller must keep the
 * path that selectImageFromCamera returns, because the camera writes the photo there.
 * getBitmapByte decodes the picture scaled down by a power of two, saves it as JPEG and returns
 * the same bytes as Base64.
 */
package com.quarinia.jingling100.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.quarinia.jingling100.contents.Contents;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 选取图片（拍照 requestCode 1，相册 requestCode 2）和上传前的图片处理
 */
public class PicUtils {
	// 处理后图片的最大边长
	private static final int MAX_SIZE = 800;

	/**
	 * 拍照，返回照片的保存路径
	 */
	public static String selectImageFromCamera(Activity activity, String localCameraPath) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File(Environment.getExternalStorageDirectory(), Contents.PICTURE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is the current time in milliseconds, so each shot gets its own file.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 1);
		return file.getPath();
	}

	/**
	 * 从相册选取
	 */
	public static void selectImageFromLocal(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 2);
	}

	/**
	 * 把 srcPath 的图片缩小后以JPEG保存到 destPath，返回JPEG数据的Base64字符串
	 */
	public static String getBitmapByte(String srcPath, String destPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		options.inSampleSize = 1;
		// Doubles the sample size until the longer side fits; e.g. for 3000x2000 the longer side
		// goes 3000, 1500, 750, so inSampleSize ends at 4 and the picture decodes at about
		// 750x500.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality is 80. The same bytes are written to destPath and then encoded, so the file and
		// the returned string hold one JPEG.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
		byte[] bytes = stream.toByteArray();
		try {
			FileOutputStream out = new FileOutputStream(destPath);
			out.write(bytes);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
