/*
 * Adapts a list of emotion questions to rows of four radio options and keeps each row's choice
 * across view recycling. getView binds a new or recycled row through ViewHolder and restores the
 * choice from tags. It then attaches a listener that updates both tags and results for that row,
 * and callers read the letters through getReault.
 */
package com.quarinia.jingling100.test;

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
import com.quarinia.jingling100.model.QingXuDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QingXuTestAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<QingXuDAO> list;
	/**
	 * One map per row, from option number 1 to 4 to whether that option is chosen; at most one is
	 * true, and all false means unanswered.
	 */
	private List<Map<Integer, Boolean>> tags;
	/**
	 * Letters A to D per row, null until chosen; getReault returns this same array, so it reflects
	 * choices made later.
	 */
	private String[] results;
	
	public QingXuTestAdapter(Context context, List<QingXuDAO> list) {
		mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		results = new String[list.size()];
		tags = new ArrayList<Map<Integer, Boolean>>();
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
			convertView = inflater.inflate(R.layout.item_behavior_detail_test,
					parent, false);

			convertView.setTag(holder);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.item_test);
			holder.group = (RadioGroup) convertView
					.findViewById(R.id.testRadio);
			holder.r1 = (RadioButton) convertView
					.findViewById(R.id.testRadio1);
			holder.r2 = (RadioButton) convertView
					.findViewById(R.id.testRadio2);
			holder.r3 = (RadioButton) convertView
					.findViewById(R.id.testRadio3);
			holder.r4 = (RadioButton) convertView
					.findViewById(R.id.testRadio4);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Sets the background by row place: the first row gets top, the last gets bottom, and the
		// others get middle; a single row counts as first.
		if (position == 0) {
			holder.ll.setBackgroundResource(R.drawable.blank_top);
		} else if (position == getCount() - 1) {
			holder.ll.setBackgroundResource(R.drawable.blank_bottom);
		} else {
			holder.ll.setBackgroundResource(R.drawable.blank_middle);
		}
		QingXuDAO testDAO = list.get(position);
		holder.r1.setText(testDAO.getSuboptionA());
		holder.r2.setText(testDAO.getSuboptionB());
		holder.r3.setText(testDAO.getSuboptionC());
		holder.r4.setText(testDAO.getSuboptionD());

		holder.title
				.setText(String.valueOf(position + 1) + "、" + testDAO.getSubtitle());
		// Detaching the old listener first matters. The recycled row's listener still targets its
		// previous index, and check() below would fire it and write this row's answer into the
		// wrong slot.
		holder.group.setOnCheckedChangeListener(null);
		Map<Integer, Boolean> map = tags.get(position);
		if (map.get(1)) {
			holder.group.check(R.id.testRadio1);
		} else if (map.get(2)) {
			holder.group.check(R.id.testRadio2);
		} else if (map.get(3)) {
			holder.group.check(R.id.testRadio3);
		} else if (map.get(4)) {
			holder.group.check(R.id.testRadio4);
		} else {
			// Clearing an unanswered row stops a recycled view from showing another row's choice.
			holder.group.clearCheck();
		}
		holder.group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						
						switch (checkId) {
						case R.id.testRadio1:
							// Uses the captured index rather than the view, so the answer stays
							// with its question whichever row object displays it later.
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

						default:
							break;

						}
					}
				}); 
		return convertView;
	}

	private static class ViewHolder {
		private TextView title;
		private RadioGroup group;
		private LinearLayout ll;
		private RadioButton r1;
		private RadioButton r2;
		private RadioButton r3;
		private RadioButton r4;
	}

}
