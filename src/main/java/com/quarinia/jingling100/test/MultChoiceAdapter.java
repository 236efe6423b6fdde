/*
 * List adapter for a multiple-choice question. Each row is a numbered checkable item, and the
 * adapter keeps a parallel list of checked flags plus a running count of checked rows that callers
 * read through getResult. setList replaces the items and resets both the flags and the count.
 */
package com.quarinia.jingling100.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.quarinia.jingling100.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe:多选题列表适配器
 */
public class MultChoiceAdapter extends BaseAdapter {

	private List<String> list = new ArrayList<String>();
	private LayoutInflater inflater;
	/**
	 * One flag per item at the same index as list; only setList fills it, so setList has to run
	 * before getView.
	 */
	private List<Boolean> tags;
	private int result; // 选择了多少个

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	@SuppressWarnings("rawtypes")
	public MultChoiceAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		tags = new ArrayList();
	}

	public void setList(List<String> list) {
		this.list = list;
		this.result = 0;
		this.tags.clear();
		for (int i = 0; i < list.size(); i++) {
			tags.add(false);
		}
		this.notifyDataSetChanged();
	}

	public List<String> getList() {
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_test, parent, false);
			convertView.setTag(holder);
			holder.checkBox = (CheckedTextView) convertView
					.findViewById(R.id.check);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String content = list.get(position);
		// Rows are numbered from 1, so the item at position 0 shows as 1、 followed by its text.
		holder.checkBox.setText(((position+1)+"、")+content);
		if (tags.get(position)) {
			holder.checkBox.setChecked(true);
			holder.checkBox.setCheckMarkDrawable(R.drawable.checkbox2);
		} else {
			holder.checkBox.setChecked(false);
			holder.checkBox.setCheckMarkDrawable(R.drawable.checkbox1);
		}
		
		final CheckedTextView textView = holder.checkBox;
		// The listener is set on every bind so that a recycled view writes to its current
		// position. Example: tapping rows 0 and 2 gives a count of 2, and tapping row 0 again
		// drops it to 1.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textView.toggle();
				if(textView.isChecked()){
					tags.set(position, true);
					result ++;
				}else{
					tags.set(position, false);
					result --;
				}
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		private  CheckedTextView checkBox;
	}
}
