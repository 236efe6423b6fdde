/*
 * Renders topic rows from a list handed in through setListData, using the same row layout as the
 * fragment's list: an image, a title and a row of coloured label chips. Unlike the fragment's
 * inner adapter, it skips empty labels, and its colour lookup matches full category names.
 */
package com.quarinia.jingling100.findfragment.secondmodule;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.model.GetSecTopic;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.ImageUtils;

import java.util.List;

public class CSTypeFragmentAdapter extends BaseAdapter {
	/**
	 * Null until setListData runs; getCount and getView dereference it, so the list must be set
	 * before the adapter is attached.
	 */
	private List<GetSecTopic> data;
	private Context mContext;
	private final int[] color = new int[] { Color.rgb(0x75, 0xe2, 0x9e),
			Color.rgb(0x95, 0xe0, 0xff), Color.rgb(0x66, 0xcc, 0x33),
			Color.rgb(0xff, 0x92, 0x7f), Color.rgb(0xfe, 0xcc, 0x59),
			Color.rgb(0xfe, 0x91, 0x59), Color.rgb(0x98, 0xe2, 0x9e),
			Color.rgb(0x87, 0xd3, 0xc9) };
	private TextView textView = null;

	public CSTypeFragmentAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Keeps the caller's list itself, so later changes to it appear after notifyDataSetChanged.
	 */
	public void setListData(List<GetSecTopic> data) {
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_chilrenstory, parent, false);
			holder.mimageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.mType_title = (TextView) convertView
					.findViewById(R.id.type_title);
			holder.mLayout = (LinearLayout) convertView
					.findViewById(R.id.ability);
			convertView.setTag(holder);
		} else {
			// Recycled rows drop the previous image and chips, because chips are added on every
			// bind.
			holder = (ViewHolder) convertView.getTag();
			holder.mimageView1.setImageDrawable(null);
			holder.mLayout.removeAllViews();
		}
		String path = data.get(position).getResSmallUrl();
		ImageUtils.getInstance(mContext).getImage(holder.mimageView1,
				URLPath.CaseImage + path, R.drawable.login_logo);
		holder.mType_title.setText(data.get(position).getResTitle());
		String ss = data.get(position).getOneModel();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 10, 0);
		// A null or empty oneModel adds no chip.
		if (!TextUtils.isEmpty(ss)) {
			textView = new TextView(mContext);
			textView.setText(ss);
			textView.setPadding(10, 0, 10, 0);// 四个参数按顺序分别是左上右下
			textView.setLayoutParams(lp);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(10);
			textView.setBackgroundColor(getColor(ss));
			holder.mLayout.addView(textView);
		}
		// E.g. secModel "品格,,社会交往" splits into three entries; the empty middle one is skipped,
		// giving two chips.
		String[] s = data.get(position).getSecModel().split(",");
		for (int i = 0; i < s.length; i++) {
			if (!TextUtils.isEmpty(s[i])) {
				textView = new TextView(mContext);
				textView.setText(s[i]);
				textView.setPadding(10, 0, 10, 0);// 四个参数按顺序分别是左上右下
				textView.setLayoutParams(lp);
				textView.setTextSize(10);
				textView.setTextColor(Color.WHITE);
				textView.setBackgroundColor(getColor(s[i]));
				holder.mLayout.addView(textView);
			}
		}
		return convertView;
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
		// The row id is just the position.
		return position;
	}

	/**
	 * 根据模型分类返回颜色
	 */
	private int getColor(String label) {
		// Seven full category names map to color[0] through color[6] in order, e.g. "社会交往" to
		// color[6]; any other label, null included, gets color[7].
		return "感觉统合".equals(label) ? color[0] : "亲子关系".equals(label) ? color[1]
				: "自理能力".equals(label) ? color[2]
						: "基础学习".equals(label) ? color[3]
								: "关键学习".equals(label) ? color[4]
										: "品格".equals(label) ? color[5]
												: "社会交往".equals(label) ? color[6]
														: color[7];
	}

	private static class ViewHolder {
		ImageView mimageView1;
		TextView mType_title;
		LinearLayout mLayout;

	}
}
