/*
 * Holds the row list shared by the find-section list adapters and answers count, item and id from
 * it; subclasses supply only the row views.
 */
package com.quarinia.jingling100.findfragment.content;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：保存行数据，子类只需实现getView
 */
public abstract class BaseListAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so getCount returns 0 before setData is called.
	 */
	private List<?> data = new ArrayList<Object>();

	/**
	 * The list is kept by reference; call notifyDataSetChanged after changing it.
	 */
	public void setData(List<?> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}
}
