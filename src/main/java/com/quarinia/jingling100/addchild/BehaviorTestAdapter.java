/*
 * Binds a list of BDISCDAO questions to rows that each show a numbered title and four radio
 * options, and keeps each row's choice outside the views. tags holds, for each position, a map
 * from option 1–4 to whether it is chosen, and results holds the matching letter A–D. A per-row
 * listener fills both, and tags is read back when a recycled row is rebound. getReault hands the
 * results array to the caller.
 */
package com.quarinia.jingling100.addchild;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.model.BDISCDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class BehaviorTestAdapter extends BaseAdapter {

	private List<BDISCDAO> list;
	private LayoutInflater inflater;
	/**
	 * One letter per question, null until that question is answered; getReault returns this same
	 * array, so later answers appear in it.
	 */
	private String[] results;
	/**
	 * Per-position choice flags; at most one of keys 1–4 is true, which the listener keeps by
	 * writing all four on each change.
	 */
	private List<Map<Integer, Boolean>> tags;

	/**
	 * 构造方法
	 */
	public BehaviorTestAdapter(Context context, List<BDISCDAO> list) {
		this.list = list;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Sized once from the list, so positions stay valid only while the list keeps the size it
		// had at construction.
		this.results = new String[list.size()];

		this.tags = new ArrayList<Map<Integer, Boolean>>();

		for (int i = 0; i < list.size(); i++) {
			Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
			map.put(1, false);
			map.put(2, false);
			map.put(3, false);
			map.put(4, false);
			tags.add(map);
		}
	}

	public String[] getReault() {
		return results;
	}

	/**
	 * 获取item数量
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 获取某个item
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * 获取某个item的id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 作用：生成每个列表项
	 */
	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		// 创建ViewHolder，用来缓存视图对象
		final ViewHolder holder;
		// Views are inflated only when no recycled row is offered; the holder caches the lookups
		// for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_behavior_detail_test,
					parent, false);
			// 缓存
			convertView.setTag(holder);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.item_test);
			holder.group = (RadioGroup) convertView
					.findViewById(R.id.testRadio);
			holder.r1 = (RadioButton) convertView.findViewById(R.id.testRadio1);
			holder.r2 = (RadioButton) convertView.findViewById(R.id.testRadio2);
			holder.r3 = (RadioButton) convertView.findViewById(R.id.testRadio3);
			holder.r4 = (RadioButton) convertView.findViewById(R.id.testRadio4);
		} else {
			// 从缓存中获取视图对象
			holder = (ViewHolder) convertView.getTag();
		}

		// Row background by position: first gets the top shape, last the bottom, others the
		// middle; a one-row list takes the top shape because index 0 is tested first.
		if (index == 0) {
			holder.ll.setBackgroundResource(R.drawable.blank_top);
		} else if (index == list.size() - 1) {
			holder.ll.setBackgroundResource(R.drawable.blank_bottom);
		} else {
			holder.ll.setBackgroundResource(R.drawable.blank_middle);
		}

		final BDISCDAO testDAO = list.get(index);
		String title = testDAO.getSubtitle();
		holder.r1.setText(testDAO.getSuboptionA());
		holder.r2.setText(testDAO.getSuboptionB());
		holder.r3.setText(testDAO.getSuboptionC());
		holder.r4.setText(testDAO.getSuboptionD());
		// Titles are numbered from 1, e.g. position 2 shows "3、" before the subtitle.
		holder.title.setText(String.valueOf(index + 1) + "、" + title);
		// The old listener, bound to whatever position this recycled row last showed, is removed
		// first; otherwise the check calls below would write this row's state into that other
		// position.
		holder.group.setOnCheckedChangeListener(null);
		Map<Integer, Boolean> map = tags.get(index);
		// Restores the stored choice, or clears the group when none was made, so a recycled row
		// does not show another question's answer.
		if (map.get(1)) {
			holder.group.check(R.id.testRadio1);
		} else if (map.get(2)) {
			holder.group.check(R.id.testRadio2);
		} else if (map.get(3)) {
			holder.group.check(R.id.testRadio3);
		} else if (map.get(4)) {
			holder.group.check(R.id.testRadio4);
		} else {
			holder.group.clearCheck();
		}
		// The new listener captures this index and records the choice as flags and a letter,
		// option 1 becoming "A" through option 4 becoming "D".
		holder.group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedID) {
						switch (checkedID) {
						case R.id.testRadio1:
							tags.get(index).put(1, true);
							tags.get(index).put(2, false);
							tags.get(index).put(3, false);
							tags.get(index).put(4, false);
							results[index] = "A";
							break;
						case R.id.testRadio2:
							tags.get(index).put(1, false);
							tags.get(index).put(2, true);
							tags.get(index).put(3, false);
							tags.get(index).put(4, false);
							results[index] = "B";
							break;
						case R.id.testRadio3:
							tags.get(index).put(1, false);
							tags.get(index).put(2, false);
							tags.get(index).put(3, true);
							tags.get(index).put(4, false);
							results[index] = "C";
							break;
						case R.id.testRadio4:
							tags.get(index).put(1, false);
							tags.get(index).put(2, false);
							tags.get(index).put(3, false);
							tags.get(index).put(4, true);
							results[index] = "D";
							break;
						}
					}
				});

		return convertView;
	}

	private static class ViewHolder {
		private LinearLayout ll;
		private TextView title;
		private RadioGroup group;
		private RadioButton r1, r2, r3, r4;
	}
}
