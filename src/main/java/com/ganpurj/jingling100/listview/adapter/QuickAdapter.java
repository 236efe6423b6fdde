/*
 * Binds a list of items to rows built from one layout. getView inflates a row only when no
 * recycled view is given, reuses the BaseAdapterHelper stored on a recycled row, records the
 * position on it and hands it with the item to the subclass's convert. addAll, replaceAll and
 * clear change the adapter's own list and then call notifyDataSetChanged so the list view redraws.
 */
package com.ganpurj.jingling100.listview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：每行由layoutResId填充，子类在convert中给一行填数据。
 * 数据复制到自己的列表中，调用者之后清空或替换自己的列表不影响这里的行。
 */
public abstract class QuickAdapter<T> extends BaseAdapter {
	private final Context context;
	private final int layoutResId;
	private final List<T> data;

	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseAdapterHelper helper;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
			helper = new BaseAdapterHelper(convertView);
		} else {
			helper = (BaseAdapterHelper) convertView.getTag();
		}
		// Set every time because a recycled helper still holds the position of the row it last
		// showed.
		helper.position = position;
		convert(helper, data.get(position));
		return convertView;
	}

	protected abstract void convert(BaseAdapterHelper helper, T item);

	public List<T> getListData() {
		return data;
	}

	public void addAll(List<T> elem) {
		data.addAll(elem);
		notifyDataSetChanged();
	}

	public void replaceAll(List<T> elem) {
		data.clear();
		data.addAll(elem);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}
}
