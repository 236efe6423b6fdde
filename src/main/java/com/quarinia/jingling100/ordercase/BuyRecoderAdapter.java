/*
 * Adapts purchase records to a list that has a fixed header row at position 0, so each record
 * appears one position after its index. getView reuses rows through a ViewHolder kept in the
 * view's tag and picks a background by row: top for the header, bottom for the last record, middle
 * for the rest. setList swaps the backing list and triggers a redraw.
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
import com.quarinia.jingling100.model.BuyRecoderDAO;

import java.util.ArrayList;
import java.util.List;

public class BuyRecoderAdapter extends BaseAdapter {
	/**
	 * Starts empty, so before any data arrives getCount is 1 and only the header shows.
	 */
	private List<BuyRecoderDAO> list = new ArrayList<BuyRecoderDAO>();
	private Context context;

	public BuyRecoderAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<BuyRecoderDAO> list) {
		// Keeps the caller's list reference rather than copying it.
		this.list = list;
		notifyDataSetChanged();
	}

	public List<BuyRecoderDAO> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// one extra row for the header
		return list.size() + 1;
	}

	/**
	 * Shifted for the header: position 0 (the header) returns null, and position n returns
	 * order n-1.
	 */
	@Override
	public Object getItem(int position) {
		return position == 0 ? null : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so the header has id 0.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its ViewHolder in the tag, so the findViewById lookups
		// run only on first inflation.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_buyrecoder_lv, parent, false);
			holder = new ViewHolder();
			holder.tv1 = (TextView) convertView.findViewById(R.id.buy_fangan);
			holder.tv2 = (TextView) convertView.findViewById(R.id.buy_time);
			holder.tv3 = (TextView) convertView.findViewById(R.id.buy_price);
			holder.ll_order = (LinearLayout) convertView
					.findViewById(R.id.ll_buy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Header row: column titles and the top background, with no record lookup.
		if (position == 0) {
			holder.tv1.setText("解决方案");
			holder.tv2.setText("购买日期");
			holder.tv3.setText("价格");
			holder.ll_order.setBackgroundResource(R.drawable.blank_top);
		} else if (position == list.size()) {
			holder.tv1.setText(list.get(position - 1).getCname());
			holder.tv1.setTextColor(Color.rgb(153, 153, 153));
			holder.tv2.setText(list.get(position - 1).getCTime());
			holder.tv2.setTextColor(Color.rgb(153, 153, 153));
			// The price is shown with a yuan suffix.
			holder.tv3.setText(list.get(position - 1).getSumprice() + "元");
			holder.tv3.setTextColor(Color.rgb(153, 153, 153));
			holder.ll_order.setBackgroundResource(R.drawable.blank_bottom);
		} else {
			// Middle records get the same gray content as the last one, differing only in
			// background.
			holder.tv1.setText(list.get(position - 1).getCname());
			holder.tv1.setTextColor(Color.rgb(153, 153, 153));
			holder.tv2.setText(list.get(position - 1).getCTime());
			holder.tv2.setTextColor(Color.rgb(153, 153, 153));
			holder.tv3.setText(list.get(position - 1).getSumprice() + "元");
			holder.tv3.setTextColor(Color.rgb(153, 153, 153));
			holder.ll_order.setBackgroundResource(R.drawable.blank_middle);

		}

		return convertView;
	}

	/**
	 * Holds the three column TextViews and the row container so recycled rows skip view lookups.
	 */
	private class ViewHolder {
		private TextView tv1;
		private TextView tv2;
		private TextView tv3;
		private LinearLayout ll_order;
	}

}
