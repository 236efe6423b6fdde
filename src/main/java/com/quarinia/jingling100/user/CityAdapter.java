/*
 * Lists ProvinceInfo names for the province, city and district pickers, one plain TextView per
 * row. Rows are recycled: a new TextView is styled once, and each bind only replaces its text.
 */
package com.quarinia.jingling100.user;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarinia.jingling100.model.ProvinceInfo;

import java.util.List;

/**
 * 省、市、区选择列表：每行一个名称
 */
public class CityAdapter extends BaseAdapter {
	private Context context;
	private List<ProvinceInfo> list;

	public CityAdapter(Context context, List<ProvinceInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			// Padding, size and colour are set only on creation, and a recycled view keeps them.
			// Padding is in pixels and text size in sp.
			textView.setPadding(30, 25, 30, 25);
			textView.setTextSize(16);
			textView.setTextColor(Color.rgb(102, 102, 102));
		}
		// Set on every bind, because a recycled view still shows its previous row's name.
		textView.setText(list.get(position).getName());
		return textView;
	}
}
