/*
 * Backs a question list where each row is answered by a three-option RadioGroup. tags keeps each
 * row's chosen option so that recycled row views can restore their check state, and results keeps
 * the row's score: radio0 = 3, radio1 = 2, radio2 = 1, unanswered = 0. getReault sums these
 * scores. setList must be called before the list is displayed, since getCount reads list.
 */
package com.quarinia.jingling100.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarinia.jingling100.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class GuanJianAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> list;
	/**
	 * One map per row, with keys 1 to 3 standing for radio0 to radio2; after an answer exactly one
	 * value is true.
	 */
	private List<Map<Integer, Boolean>> tags;

	private int[] results; // 结果集

	public GuanJianAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void setList(List<String> list) {
		this.list = list;

		// Replacing the list resets every answer and every score.
		tags = new ArrayList<Map<Integer, Boolean>>();

		for (int i = 0; i < list.size(); i++) {
			Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
			map.put(1, false);
			map.put(2, false);
			map.put(3, false);
			tags.add(map);
		}

		results = new int[list.size()];
		notifyDataSetChanged();
	}

	public List<String> getList() {
		return this.list;
	}

	/**
	 * Sums the row scores; for example radio0, radio2 and one unanswered row give 3 + 1 + 0 = 4.
	 */
	public int getReault(){
		int count = 0;
		for(int i=0;i<results.length;i++){
			count = count + results[i]; 
		}
		return count;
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
		final int index = position;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_guanjian,
					parent, false);
			convertView.setTag(holder);

			holder.title = (TextView) convertView.findViewById(R.id.question);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.item_test);
			holder.group = (RadioGroup) convertView.findViewById(R.id.answer);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rounded backgrounds by position; a single-row list gets only the top one.
		if(position == 0){
			holder.ll.setBackgroundResource(R.drawable.blank_top);
		}else if(position == getCount()-1){
			holder.ll.setBackgroundResource(R.drawable.blank_bottom);
		}else{
			holder.ll.setBackgroundResource(R.drawable.blank_middle);
		}
		String teesString = list.get(position);

		holder.title.setText((position+1) + "、" +teesString);
		
		// The old listener captured the previous row's index, so it is removed before the check
		// state is restored. Otherwise check() or clearCheck() on a recycled view would overwrite
		// that row's answer.
		holder.group.setOnCheckedChangeListener(null);

		Map<Integer, Boolean> map = tags.get(position);
		if (map.get(1)) {
			holder.group.check(R.id.radio0);
		} else if (map.get(2)) {
			holder.group.check(R.id.radio1);
		} else if (map.get(3)) {
			holder.group.check(R.id.radio2);
		} else {
			holder.group.clearCheck();
		}

		holder.group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The index is captured per binding, so each answer is written to the row
						// currently shown; any other checked id, such as a cleared group, changes
						// nothing.
						switch (checkedId) {
						case R.id.radio0:
							tags.get(index).put(1, true);
							tags.get(index).put(2, false);
							tags.get(index).put(3, false);
							results[index] = 3;
							break;
						case R.id.radio1:
							tags.get(index).put(1, false);
							tags.get(index).put(2, true);
							tags.get(index).put(3, false);
							results[index] = 2;
							break;
						case R.id.radio2:
							tags.get(index).put(1, false);
							tags.get(index).put(2, false);
							tags.get(index).put(3, true);
							results[index] = 1;
							break;
						default:
							break;
						}
					}

				});

		return convertView;
	}

	private static class ViewHolder {
		private TextView title;
		private LinearLayout ll;
		private RadioGroup group;
	}
}
