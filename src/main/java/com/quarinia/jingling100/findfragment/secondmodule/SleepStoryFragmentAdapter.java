/*
 * Lists GetSecTopic items with a small image, title and listen count, reusing recycled rows
 * through a ViewHolder. The data is swapped in with setListData.
 */
package com.quarinia.jingling100.findfragment.secondmodule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.model.GetSecTopic;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频（睡前故事等）列表：每行小图、标题和收听次数
 */
public class SleepStoryFragmentAdapter extends BaseAdapter {
	/**
	 * Empty by default, so the list shows no rows until setListData is called.
	 */
	private List<GetSecTopic> data = new ArrayList<GetSecTopic>();
	private Context mContext;

	public SleepStoryFragmentAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Keeps the given list by reference; call notifyDataSetChanged afterwards, and do not pass
	 * null, since getCount would then throw.
	 */
	public void setListData(List<GetSecTopic> data) {
		this.data = data;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with the parent for layout params but not attached, because the ListView
			// attaches the row itself.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_sleep_story, parent, false);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mPlayNum = (TextView) convertView.findViewById(R.id.play_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetSecTopic topic = data.get(position);
		// The image address is URLPath.CaseImage followed by the topic's resSmallUrl, with
		// login_logo passed as the default image.
		ImageUtils.getInstance(mContext).getImage(holder.mImageView,
				URLPath.CaseImage + topic.getResSmallUrl(), R.drawable.login_logo);
		holder.mTitle.setText(topic.getResTitle());
		holder.mPlayNum.setText(topic.getLookCount());
		return convertView;
	}

	private static class ViewHolder {
		ImageView mImageView;
		TextView mTitle;
		TextView mPlayNum;
	}
}
