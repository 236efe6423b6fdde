/*
 * Supplies the rows of the course-group list. Each row shows a name, a duration line and colored
 * tag chips built from the group's comma-separated couque string. setList replaces the data and
 * redraws. setisTry switches the duration text between trial days and study months. Chips are laid
 * out in at most two rows of four, and the last row of the list gets a different background.
 */
package com.quarinia.jingling100.familyeducation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.model.CourseGroupDAO;
import com.quarinia.jingling100.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilyEducationAdapter extends BaseAdapter {

	private Context context;
	private List<CourseGroupDAO> list;

	/**
	 * Eight chip colors. getColor maps seven known labels to indices 0 to 6 and every other label
	 * to index 7.
	 */
	private final int[] color = new int[] { Color.rgb(117, 226, 158),
			Color.rgb(149, 224, 255), Color.rgb(102, 204, 51),
			Color.rgb(255, 146, 127), Color.rgb(254, 204, 89),
			Color.rgb(254, 145, 89), Color.rgb(152, 226, 158),
			Color.rgb(135, 211, 201) };

	private TextView mTextView = null;
	/**
	 * true shows trial days in each row, false shows study months.
	 */
	private boolean flag = false;

	public FamilyEducationAdapter(Context context) {
		this.context = context;
		list = new ArrayList<CourseGroupDAO>();
	}

	/**
	 * Keeps the caller's list object itself, so later changes the caller makes to it show up on
	 * the next redraw.
	 */
	public void setList(List<CourseGroupDAO> l) {
		this.list = l;
		this.notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged. Rows already drawn keep their old text until the next
	 * setList or other redraw.
	 */
	public void setisTry(boolean flag) {

		this.flag = flag;

	}

	public List<CourseGroupDAO> getList() {
		return list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Exact string match. "品格" gives color[5]; an empty or unknown label falls through to
	 * color[7].
	 */
	private int getColor(String mLableString) {

		/* 感觉统合 亲子关系 自理能力 基础学习 关键学习 品格 社会交往 */

		return "感觉统合".equals(mLableString) ? color[0]
				: "亲子关系".equals(mLableString) ? color[1]
						: "自理能力".equals(mLableString) ? color[2]
								: "基础学习".equals(mLableString) ? color[3]
										: "关键学习".equals(mLableString) ? color[4]
												: "品格".equals(mLableString) ? color[5]
														: "社会交往"
																.equals(mLableString) ? color[6]
																: color[7];

	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A new row inflates the layout and caches its views in a ViewHolder through setTag. A
		// recycled row must clear mLayout, or the previous item's chips would stay and pile up.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_lv_education_order, parent, false);
			holder = new ViewHolder();

			convertView.setTag(holder);
			holder.name = (TextView) convertView.findViewById(R.id.type);

			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.mLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_item);
			holder.rl = (RelativeLayout) convertView
					.findViewById(R.id.item_education_order);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.mLayout.removeAllViews();

		}

		String name = list.get(position).getCname();

		// "a,b,c" gives three chips. An empty couque gives one empty chip, because "".split(",")
		// returns a single empty string.
		String[] data = list.get(position).getCouque().split(",");

		holder.name.setText(name);

		list.get(position).getIsTry();

		if (flag) {
			holder.tv_time.setText("试用时长：" + list.get(position).getTryDays()
					+ "天");
		} else {
			holder.tv_time.setText("教育时长：" + list.get(position).getStudyTime()
					+ "个月");
		}

		mTextView = new TextView(context);

		// One params object is shared by every chip in the row: wrap content, with a 10 px right
		// margin.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 10, 0);

		int i = 0;
		int ROW;
		int COUNT = 4;

		// Up to 4 tags use one row, more use two. Tags beyond the eighth are not drawn: with 10
		// tags, indices 0-3 and 4-7 are shown and 8-9 are left out.
		if (data.length <= 4) {
			ROW = 1;
		} else {
			ROW = 2;
		}
		// 5 dp converted to pixels, used as the gap under each chip row.
		final int mMargin = DensityUtil.dip2px(context, 5f);
		for (i = 0; i < ROW; ++i) {

			LayoutParams layoutParam = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParam.setMargins(0, 0, 0, mMargin);
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setLayoutParams(layoutParam);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			layoutParam.setMargins(0, 0, 0, mMargin);

			for (int j = 0; j < COUNT; ++j) {
				// Ends a row early when tags run out. With 6 tags, the second row holds indices 4
				// and 5.
				if ((i * COUNT + j) >= data.length) {
					break;
				}

				mTextView = new TextView(context);
				mTextView.setText(data[i * COUNT + j]);
				mTextView.setPadding(10, 0, 10, 0);
				mTextView.setLayoutParams(layoutParams);
				mTextView.setTextColor(Color.WHITE);
				// The no-unit setTextSize takes scaled pixels, so this is 10 sp.
				mTextView.setTextSize(10);
				mTextView.setBackgroundColor(getColor(data[i * COUNT + j]));
				linearLayout.addView(mTextView);
			}

			holder.mLayout.addView(linearLayout);

		}

		// Only the last position gets the bottom-edge background; all others get the middle one.
		if (position == list.size() - 1) {

			holder.rl.setBackgroundResource(R.drawable.blank_bottom);// 最后一行item

		} else {
			holder.rl.setBackgroundResource(R.drawable.blank_middle);

		}

		return convertView;
	}

	/**
	 * Holds a row's child views so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {

		private TextView name;
		private TextView time;
		private LinearLayout mLayout;
		private TextView tv_time;
		private RelativeLayout rl;
	}
}
