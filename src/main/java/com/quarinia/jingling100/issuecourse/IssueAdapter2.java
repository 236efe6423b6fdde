package com.quarinia.jingling100.issuecourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 往期课程分组列表：每行一张小图和课程名称，背景随行在列表中的位置而定
 */
public class IssueAdapter2 extends BaseAdapter {
	private Context context;
	private List<DayBeforUTList> list;

	public IssueAdapter2(Context context) {
		this.context = context;
		list = new ArrayList<DayBeforUTList>();
	}

	public void setList(List<DayBeforUTList> list) {
		this.list = list;
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_issue, parent, false);
			holder = new ViewHolder();
			holder.ll_issue = (LinearLayout) convertView.findViewById(R.id.ll_issue);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_issue);
			holder.title = (TextView) convertView.findViewById(R.id.tv_issue_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(list.get(position).getCourseName());
		ImageUtils.getInstance(context).getImage(holder.image,
				URLPath.CaseImage + list.get(position).getResSmallUrl(), R.drawable.login_logo);
		if (list.size() == 1) {
			holder.ll_issue.setBackgroundResource(R.drawable.view_shap);
		} else if (position == 0) {
			holder.ll_issue.setBackgroundResource(R.drawable.blank_top);
		} else if (position == list.size() - 1) {
			holder.ll_issue.setBackgroundResource(R.drawable.blank_bottom);
		} else {
			holder.ll_issue.setBackgroundResource(R.drawable.blank_middle);
		}
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout ll_issue;
		private ImageView image;
		private TextView title;
	}
}
