/*
 * Holds one avatar load: the list position, the image address, the RoundedImageView it is meant
 * for and the Drawable once it is loaded. The getters and setters only store and return the
 * fields, with no checks.
 */
package com.quarinia.jingling100.utils;

import android.graphics.drawable.Drawable;

import com.quarinia.jingling100.view.RoundedImageView;

/**
 * 一次头像加载：列表位置、地址、显示的控件和加载到的图片。
 */
public class TagInfo {

	private int position;
	private String url;
	private RoundedImageView mUser_image;
	private Drawable drawable;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public RoundedImageView getmUser_image() {
		return mUser_image;
	}

	public void setmUser_image(RoundedImageView mUser_image) {
		this.mUser_image = mUser_image;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
}
