/*
 * Caches a row's child views by id and hangs itself on the row view's tag; QuickAdapter reads that
 * tag back when the row is recycled and sets the position before each bind.
 */
package com.ganpurj.jingling100.listview.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 一行的视图帮助类：缓存行内子视图，并记住这一行当前的位置
 */
public class BaseAdapterHelper {
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	/**
	 * Package-private: QuickAdapter.getView sets it before every convert call.
	 */
	int position;

	BaseAdapterHelper(View convertView) {
		this.convertView = convertView;
		convertView.setTag(this);
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public int getPosition() {
		return position;
	}

	public void setText(int viewId, String value) {
		((TextView) getView(viewId)).setText(value);
	}

	public void setVisible(int viewId, boolean visible) {
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
