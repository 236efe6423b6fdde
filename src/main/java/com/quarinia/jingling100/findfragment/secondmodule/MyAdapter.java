/*
 * Fills a grid with one cell per SecModelOrTopic, each cell an image loaded from the server and
 * the module name, reusing recycled cells through a ViewHolder.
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
import com.quarinia.jingling100.model.SecModelOrTopic;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.ImageUtils;

import java.util.List;

/**
 * 发现二级模块的宫格：每格一张图片和模块名称
 */
public class MyAdapter extends BaseAdapter {

	private List<SecModelOrTopic> data;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * The list is kept by reference, so the caller's later changes show up once
	 * notifyDataSetChanged is called; a null list makes getCount throw.
	 */
	public MyAdapter(Context context, LayoutInflater inflater, List<SecModelOrTopic> list) {
		mContext = context;
		mInflater = inflater;
		data = list;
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
		// New cells are inflated once and carry their ViewHolder as a tag; recycled cells reuse
		// it, so findViewById runs only on first inflation.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.children_story_gridview_item, parent, false);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.image);
			holder.mTextView = (TextView) convertView.findViewById(R.id.image_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image address is URLPath.CaseImage followed by the item's modelPath, with login_logo
		// passed as the default image.
		ImageUtils.getInstance(mContext).getImage(holder.mImageView,
				URLPath.CaseImage + data.get(position).getModelPath(),
				R.drawable.login_logo);
		holder.mTextView.setText(data.get(position).getModelName());
		return convertView;
	}

	private static class ViewHolder {
		ImageView mImageView;
		TextView mTextView;
	}
}
