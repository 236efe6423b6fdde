/*
 * Adapter that fills a list with SecModelOrTopic rows, each row showing the model's image and its
 * name. getView reuses rows through a ViewHolder kept in the view tag and starts an image load
 * from URLPath.CaseImage plus the model path, with login_logo as the fallback drawable.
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

public class MyListViewAdapter2 extends BaseAdapter {

	private List<SecModelOrTopic> data;
	private Context mContext;
	private LayoutInflater mInflater;
	
	public MyListViewAdapter2(Context context, LayoutInflater inflater, List<SecModelOrTopic> list) {
		mContext = context;
		mInflater = inflater;
		data = list;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw,
	 * and getCount throws if the list is null.
	 */
	public void setList(List<SecModelOrTopic> list) {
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
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_chilrenstory, parent, false);

			holder.mImageView  = (ImageView)convertView.findViewById(R.id.imageView1);
			holder.mTextView = (TextView)convertView.findViewById(R.id.type_title);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
			// Clearing the recycled image first keeps the previous row's picture from showing
			// while the new one loads.
			holder.mImageView.setImageDrawable(null);
		}
		ImageUtils.getInstance(mContext).getImage(holder.mImageView,
				URLPath.CaseImage+data.get(position).getModelPath(),
				R.drawable.login_logo);		
		holder.mTextView.setText(data.get(position).getModelName());
		
		return convertView;
	}

	private static class ViewHolder {
		ImageView mImageView;
		TextView mTextView;
	}
	
}
