/*
 * Binds two parallel lists supplied by the owning screen to comment rows. Each row shows a
 * first-level comment's avatar, name, time and text, plus a reply count taken from the list at the
 * same index in the second list. setListData must run before the adapter is attached, because
 * getCount reads list_data.
 */
package com.quarinia.jingling100.cases;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.model.CaseCommentFirstList;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.ImageUtils;
import com.quarinia.jingling100.view.RoundedImageView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<CaseCommentFirstList> list_data;
	private List<List<CaseCommentFirstList>> list_data_sec;

	public CommentAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the caller's list references, so later additions by the caller appear the next time
	 * rows are drawn.
	 */
	public void setListData(List<CaseCommentFirstList> data,List<List<CaseCommentFirstList>> data_sec){
		list_data = data;
		list_data_sec = data_sec;
	}
	
	@Override
	public int getCount() {
		return list_data.size();
	}

	@Override
	public Object getItem(int position) {
		return list_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder;
		if (convertView==null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_shequ_topic, parent, false);
			mViewHolder.mUser_image = (RoundedImageView) convertView.findViewById(R.id.user_image);
			mViewHolder.mUser_nickname = (TextView) convertView.findViewById(R.id.user_nickname);
			mViewHolder.mPost_time = (TextView) convertView.findViewById(R.id.post_time);
			mViewHolder.mPost_content = (TextView) convertView.findViewById(R.id.post_content);
			mViewHolder.mComment_num = (TextView) convertView.findViewById(R.id.comment_num);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) convertView.getTag();
			// Clears a recycled row's avatar so the previous image does not show while the new one
			// loads.
			mViewHolder.mUser_image.setImageDrawable(null);
		}
		if (list_data.size()>0) {
			Log.i("评论---图片地址", "-----------picture--------->>"+list_data.get(position).getUserimg());
			// The avatar URL is URLPath.CaseImage followed by the comment's userimg. login_logo is
			// passed as the fallback image.
			ImageUtils.getInstance(mContext).getImage(mViewHolder.mUser_image, URLPath.CaseImage+list_data.get(position).getUserimg(), R.drawable.login_logo);
			mViewHolder.mUser_nickname.setText(list_data.get(position).getRealName());
			mViewHolder.mPost_time.setText(list_data.get(position).getCTime());
			mViewHolder.mPost_content.setText(list_data.get(position).getAppContent());
			// The reply-count text is cleared when there are no replies, so a recycled row does not
			// keep an earlier row's count.
			if (list_data_sec.get(position).size()>0) {
				mViewHolder.mComment_num.setText("查看"+list_data_sec.get(position).size()+"条回复");
			} else {
				mViewHolder.mComment_num.setText("");
			}
		}
		return convertView;
	}

	
	private class ViewHolder{
		RoundedImageView mUser_image;
		TextView mUser_nickname,mPost_time,mPost_content,mComment_num;
	}
}
