/*
 * Builds the rows of the strength-learning list from YSXXmodel items; each row shows the item's
 * picture, name and checked state. Row views are recycled through a ViewHolder kept in the view's
 * tag. After a row is filled, getView hands its checkbox and detail text to the two abstract
 * methods, so a subclass can attach clicks that know the row's position.
 */
package com.quarinia.jingling100.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.model.YSXXmodel;

import java.util.List;

/**
 * 优势学习能力的选择列表：每行图片、可勾选的能力名称和“详情”。
 * 勾选和查看详情的点击由子类在setCheckTextView和loodDetail中设置。
 */
public abstract class YoushixuexiAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, not copied, so changes to the list appear after notifyDataSetChanged.
	 */
	private List<YSXXmodel> list;

	public YoushixuexiAdapter(Context context, List<YSXXmodel> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against parent without attaching, so the layout's own size parameters apply
			// and the list view adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.youshixuexi_list_item, parent, false);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.ysxx_pic);
			holder.checkbox = (CheckedTextView) convertView.findViewById(R.id.ysxx_checkbox);
			holder.text = (TextView) convertView.findViewById(R.id.ysxx_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YSXXmodel model = list.get(position);
		holder.pic.setImageResource(model.getPic());
		holder.checkbox.setText(model.getContent());
		// Set on every bind, because a recycled row still shows the checked state of its previous
		// item.
		holder.checkbox.setChecked(model.isChecked());
		// Called on every bind, so a recycled row's listeners are set again for its new position.
		setCheckTextView(position, holder.checkbox);
		loodDetail(position, holder.text);
		return convertView;
	}

	/** 给一行的勾选框设置点击 */
	public abstract void setCheckTextView(int position, CheckedTextView tv);

	/** 给一行的“详情”设置点击 */
	public abstract void loodDetail(int position, TextView tv);

	private static class ViewHolder {
		ImageView pic;
		CheckedTextView checkbox;
		TextView text;
	}
}
