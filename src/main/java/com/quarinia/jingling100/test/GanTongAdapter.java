/*
 * Backs the question list with one CheckedTextView row per item, keeping a parallel list of
 * checked flags and a running count of checked rows that the activity reads through getResult.
 * setList must be called with each new question list, since it sizes the flags to that list and
 * resets the count; rows then index the flags by position. The boolean passed to setList chooses
 * between multi-choice rows and a single-choice mode in which any click clears all other
 * selections, and it also picks the check-mark drawables.
 */
package com.quarinia.jingling100.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.model.GanTongDAO;

import java.util.ArrayList;
import java.util.List;

public class GanTongAdapter extends BaseAdapter {
	// 存储list项
	private List<GanTongDAO> list = new ArrayList<GanTongDAO>();
	// 加载布局的解析器
	private LayoutInflater inflater;
	/**
	 * Checked state per position. Rows are redrawn from these flags, not from whatever state a
	 * recycled view still holds.
	 */
	private List<Boolean> tags;
	/**
	 * Number of checked rows. In single-choice mode it is 0 or 1.
	 */
	private int result;// 选择答案的个数
	private boolean flag;

	public GanTongAdapter(Context context) {
		// 初始化
		this.inflater = LayoutInflater.from(context);
		tags = new ArrayList<Boolean>();
	}

	public void setList(List<GanTongDAO> list, boolean flag) {
		this.list = list;
		result = 0;
		tags.clear();
		this.flag = flag;
		// 把复选框状态全部设置为未选中
		for (int i = 0; i < list.size(); i++) {
			tags.add(false);
		}
		notifyDataSetChanged();
	}

	public List<GanTongDAO> getList() {
		return list;
	}

	public int getResult() {
		return result;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; otherwise the holder stored in
		// the view's tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.item_test, parent, false); // 加载布局
			convertView.setTag(holder); // 设置tag
			holder.checkBox = (CheckedTextView) convertView
					.findViewById(R.id.check);
		} else {
			holder = (ViewHolder) convertView.getTag(); // 取出tag
		}
		String text = list.get(position).getSub();
		holder.checkBox.setText((position + 1) + "、" + text);
		// 设置复选框显示状态
		if (!flag) {
			if (tags.get(position).booleanValue()) {
				holder.checkBox.setChecked(true);
				holder.checkBox.setCheckMarkDrawable(R.drawable.checkbox2);
			} else {
				holder.checkBox.setChecked(false);
				holder.checkBox.setCheckMarkDrawable(R.drawable.checkbox1);
			}
		} else {
			if (tags.get(position).booleanValue()) {
				holder.checkBox.setChecked(true);
				holder.checkBox.setCheckMarkDrawable(R.drawable.course_feedback_select_1);
			} else {
				holder.checkBox.setChecked(false);
				holder.checkBox.setCheckMarkDrawable(R.drawable.course_feedback_select);
			}
		}
		final CheckedTextView checkedTextView = holder.checkBox;
		final int index = position;
		// 为复选框设置监听事件
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling first means that isChecked below reflects the new state.
				checkedTextView.toggle(); // 翻转选中状态
				if (flag) {
					// Single-choice mode resets all flags and the count before recording this
					// click, so at most one row stays checked.
					tags.clear();
					result = 0;
					for (int i = 0; i < list.size(); i++) {
						tags.add(false);
					}
					// 根据当前的状态值设置相应的状态
					if (checkedTextView.isChecked()) {
						tags.set(index, true);// 记录状态为选中
						result++;
					} else {
						tags.set(index, false);
						if (result != 0) {
							result--;
						}
					}
				} else {
					// 根据当前的状态值设置相应的状态
					if (checkedTextView.isChecked()) {
						tags.set(index, true);// 记录状态为选中
						result++;
					} else {
						tags.set(index, false);
						result--;
					}
				}
				// Rebinds every visible row from tags so that recycled views show the updated
				// marks.
				notifyDataSetChanged(); // 重新加载列表
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private CheckedTextView checkBox; // 复选框
	}
}
