/*
 * Adapter for a list of top-level discussion posts; each row shows a post's author, time and text,
 * plus a reply count taken from list_data_sec at the same index. Avatars come from imgCache when
 * that URL has been loaded before, otherwise from ImageUtils, with login_logo shown until the load
 * finishes. tag_map keeps the latest TagInfo for each position, so the load callback can find the
 * view for a row. The callback then checks the view's current URL tag before setting the image.
 */
package com.quarinia.jingling100.findfragment.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.model.BBSAppList;
import com.quarinia.jingling100.model.BBSAppListSec_shequ;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.ImageUtils;
import com.quarinia.jingling100.utils.TagInfo;
import com.quarinia.jingling100.view.RoundedImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 社区讨论列表适配器
 *
 */
public class ShequCommentAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<BBSAppList> list_data;
	//二级评论列表数据
	private List<List<BBSAppListSec_shequ>> list_data_sec;
	private LayoutInflater inflater;
	/**
	 * Avatars keyed by their full URL; entries are added by the load callback and reused when
	 * later rows show the same URL.
	 */
	HashMap<String, Drawable> imgCache;
	ImageUtils loader;
	/**
	 * Maps each position to the TagInfo made on its latest bind; a rebind of that position
	 * replaces the entry.
	 */
	HashMap<Integer, TagInfo> tag_map;
	
	public ShequCommentAdapter(Context context){
		this.mContext=context;
		inflater=LayoutInflater.from(mContext);
		imgCache = new HashMap<String, Drawable>();
		loader = ImageUtils.getInstance(context);
		tag_map = new HashMap<Integer, TagInfo>();
	}
	
	/**
	 * Both lists are kept by reference and must be index-aligned: data_sec must have an entry at
	 * each index of data, or getView fails.
	 */
	public void setListData(List<BBSAppList> data,List<List<BBSAppListSec_shequ>> data_sec){
		this.list_data=data;
		this.list_data_sec=data_sec;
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
			mViewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.list_item_shequ_topic, parent, false);
			mViewHolder.mUser_image=(RoundedImageView) convertView.findViewById(R.id.user_image);
			mViewHolder.mUser_nickname=(TextView) convertView.findViewById(R.id.user_nickname);
			mViewHolder.mPost_time=(TextView) convertView.findViewById(R.id.post_time);
			mViewHolder.mPost_content=(TextView) convertView.findViewById(R.id.post_content);
			mViewHolder.mComment_num=(TextView) convertView.findViewById(R.id.comment_num);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder=(ViewHolder) convertView.getTag();
			// Clears the avatar left from the row's previous position before the new one is set or
			// loaded.
			mViewHolder.mUser_image.setImageDrawable(null);
		}
		if (list_data.size()>0) {
			mViewHolder.mUser_nickname.setText(list_data.get(position).getRealName());
			mViewHolder.mPost_time.setText(list_data.get(position).getCTime());
			mViewHolder.mPost_content.setText(list_data.get(position).getAppContent());
			// The reply count text is set when there are replies and cleared otherwise, so a
			// recycled row does not keep the count it showed before.
			if (list_data_sec.get(position).size()>0) {
				// With three replies, for example, the text reads "查看3条回复".
				mViewHolder.mComment_num.setText("查看"+list_data_sec.get(position).size()+"条回复");
			} else {
				mViewHolder.mComment_num.setText("");
			}
			// The avatar URL is URLPath.CaseImage followed by the post's userimg value, and it is
			// the key used in imgCache.
			String imgurl=URLPath.CaseImage+list_data.get(position).getUserimg();
			Drawable drawable=imgCache.get(imgurl);
			TagInfo tag = new TagInfo();
			tag.setPosition(position);
			tag.setUrl(imgurl);
			mViewHolder.mUser_image.setTag(tag);
			tag.setmUser_image(mViewHolder.mUser_image);
			// The view is recorded under this position so the load callback can find it by
			// position later.
			tag_map.put(position, tag);
			if (drawable != null) {
				mViewHolder.mUser_image.setImageDrawable(drawable);
			} else {
				// The return value is used right away: a non-null drawable is set by the loader,
				// and a null one leaves the placeholder in place until the callback sets the
				// image.
				drawable = loader.loadDrawableByTag(tag, new ImageUtils.ImageCallBack() {

					@Override
					public void obtainImage(TagInfo ret_info) {
						// The result is cached before the view check, so even a row that has
						// scrolled away gets its image from the cache on the next bind.
						imgCache.put(ret_info.getUrl(), ret_info.getDrawable());
						// The view is looked up by the finished download's position, and the image
						// is set only if that view still shows the same URL, so a view recycled
						// for another row is left alone.
						RoundedImageView tag_view=tag_map.get(ret_info.getPosition()).getmUser_image();
						if (tag_view != null && tag_view.getTag() instanceof TagInfo
								&& ret_info.getUrl().equals(((TagInfo) tag_view.getTag()).getUrl())) {
							tag_view.setImageDrawable(ret_info.getDrawable());
						}
					}

				});
				if (drawable == null) {
					mViewHolder.mUser_image.setImageResource(R.drawable.login_logo);
				}
			}
		}
		return convertView;
	}
	
	private class ViewHolder {
		RoundedImageView mUser_image;
		TextView mUser_nickname;
		TextView mPost_time;
		TextView mPost_content;
		TextView mComment_num;
	}
	
	class ImageEntry {
		String url;

		public String getUrl() {
			return this.url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}

}
