/*
 * Feeds the list of other plans: row 0 is a fixed column header, and each later row shows the
 * CourseGroupDAO at position - 1. The activity swaps in whole lists through setList and can lock
 * changes through setChangeFlag, which relabels the status column of every data row.
 */
package com.quarinia.jingling100.ordercase;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.model.CourseGroupDAO;

import java.util.ArrayList;
import java.util.List;

public class OtherCaseAdapter extends BaseAdapter {

	private Context context;
	private List<CourseGroupDAO> list;
	/**
	 * Starts true; the activity only ever sets it to false.
	 */
	private boolean flag_change = true;// false表示禁止变更

	public OtherCaseAdapter(Context context) {
		super();
		list = new ArrayList<CourseGroupDAO>();
		this.context = context;
	}

	public void setList(List<CourseGroupDAO> lists) {
		// Keeps the caller's list itself, so later edits to that list appear on the next refresh.
		this.list = lists;
		notifyDataSetChanged();
	}

	public List<CourseGroupDAO> getList() {
		return list;
	}

	public void setChangeFlag(boolean flag) {
		this.flag_change = flag;
		// Only false triggers a refresh. Setting true leaves the visible rows unchanged until
		// something else refreshes them.
		if (flag == false)
			notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra row for the header; three plans give four rows.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 is the header and has no item; other rows use the same offset as getView.
		return position == 0 ? null : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Recycled rows reuse the ViewHolder stored in the tag instead of looking up their views
		// again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order_case, parent, false);
			vh = new ViewHolder();
			vh.tv1 = (TextView) convertView.findViewById(R.id.tv_order_item1);
			vh.tv2 = (TextView) convertView.findViewById(R.id.tv_order_item2);
			vh.tv3 = (TextView) convertView.findViewById(R.id.tv_order_item3);
			vh.tv4 = (TextView) convertView.findViewById(R.id.tv_order_item4);
			vh.ll_order = (LinearLayout) convertView.findViewById(R.id.ll_order);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The header row gets only the column titles; every other row reads from the list at index
		// position - 1.
		if (position == 0) {
			vh.tv1.setText("解决方案");
			vh.tv2.setText("服务时长");
			vh.tv3.setText("价格");
			vh.tv4.setText("状态");
		} else {
			vh.tv1.setText(list.get(position-1).getCname());
			vh.tv1.setTextColor(Color.rgb(153, 153, 153));
			// Study time is shown in months and the discounted price with a 元 suffix.
			vh.tv2.setText(list.get(position-1).getStudyTime() + "个月");
			vh.tv2.setTextColor(Color.rgb(153, 153, 153));
			vh.tv3.setText(list.get(position-1).getDisPrice() + "元");
			vh.tv3.setTextColor(Color.rgb(153, 153, 153));
			if (flag_change) {
				vh.tv4.setText("可变更");
			} else {
				vh.tv4.setText("不可变更");
			}
			vh.tv4.setTextColor(Color.rgb(153, 153, 153));
			vh.ll_order.setBackgroundResource(R.drawable.blank_middle);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv1, tv2, tv3, tv4;
		private LinearLayout ll_order;
	}

}
