/*
 * Backs a list of message categories. replaceALl copies a new batch into the adapter's own list
 * and asks the list to redraw, and getView then binds each entry into an
 * item_activity_message_listview row. Rows are inflated once and reused through a ViewHolder_child
 * kept in the view's tag, so each bind has to reset every field it writes.
 */
package com.quarinia.jingling100.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.model.GetUserMesType;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<GetUserMesType> mGetUserMesTypes = new ArrayList<GetUserMesType>();
	private LayoutInflater inflater;

	public MessageAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Clearing before addAll replaces the data instead of appending to it; a null beans throws
	 * from addAll after the old entries are already gone.
	 */
	public void replaceALl(List<GetUserMesType> beans) {
		this.mGetUserMesTypes.clear();
		this.mGetUserMesTypes.addAll(beans);
		notifyDataSetChanged();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder_child mViewHolder_child;

		if (convertView == null) {
			mViewHolder_child = new ViewHolder_child();
			convertView = inflater.inflate(R.layout.item_activity_message_listview, parent, false);

			mViewHolder_child.title = (TextView) convertView.findViewById(R.id.message_title);
			mViewHolder_child.time = (TextView) convertView.findViewById(R.id.time);
			mViewHolder_child.content = (TextView) convertView.findViewById(R.id.msg_desc);
			mViewHolder_child.mLayout = (LinearLayout) convertView.findViewById(R.id.ll_count);
			mViewHolder_child.count = (TextView) convertView.findViewById(R.id.tv_count);

			convertView.setTag(mViewHolder_child);
		} else {
			mViewHolder_child = (ViewHolder_child) convertView.getTag();
		}

		// 设置listview item的样式(分割线等修饰)
		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.blank_top);
		} else if (position == getCount() - 1) {
			convertView.setBackgroundResource(R.drawable.blank_bottom);
		} else {
			convertView.setBackgroundResource(R.drawable.blank_middle);
		}

		// Type codes "1" to "5" map to the five category titles; any other code leaves whatever
		// title the recycled row already showed.
		if ("1".equals(mGetUserMesTypes.get(position).getType())) {
			mViewHolder_child.title.setText("系统消息");
		} else if ("2".equals(mGetUserMesTypes.get(position).getType())) {
			mViewHolder_child.title.setText("案例回复");
		} else if ("3".equals(mGetUserMesTypes.get(position).getType())) {
			mViewHolder_child.title.setText("论坛回复");
		} else if ("4".equals(mGetUserMesTypes.get(position).getType())) {
			mViewHolder_child.title.setText("反馈回复");
		} else if ("5".equals(mGetUserMesTypes.get(position).getType())) {
			mViewHolder_child.title.setText("专家咨询");
		}

		mViewHolder_child.time.setText(mGetUserMesTypes.get(position)
				.getCtime());
		mViewHolder_child.content.setText(mGetUserMesTypes.get(position)
				.getWcontent());
		// Only the exact string "0" hides the badge; any other value, null included, shows the
		// layout and writes that value as the count.
		if ("0".equals(mGetUserMesTypes.get(position).getWcount())) {
			mViewHolder_child.mLayout.setVisibility(View.GONE);
		} else {
			mViewHolder_child.mLayout.setVisibility(View.VISIBLE);
			mViewHolder_child.count.setText(mGetUserMesTypes.get(position)
					.getWcount());
		}

		return convertView;
	}

	public int getCount() {
		return mGetUserMesTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return mGetUserMesTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so an id can point to a different entry after
		// replaceALl.
		return position;
	}

	/**
	 * Caches the five child views found at inflate time so a recycled row skips findViewById.
	 */
	private static class ViewHolder_child {

		TextView title;
		TextView time;
		TextView content;
		LinearLayout mLayout;
		TextView count;
	}

}
