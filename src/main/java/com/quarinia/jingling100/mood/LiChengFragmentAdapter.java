/*
 * Binds BabyCourseList entries to timeline rows, each with a dot, connecting lines above and
 * below, a date label, an optional picture and two text fields. The list comes from setData, which
 * must run before the adapter is attached because getCount reads it directly. getView reuses rows
 * through ViewHolder_child and resets the lines, dot and picture on reuse. It then applies the
 * per-position rules that hide the top line of the first row and the bottom line of the last.
 */
package com.quarinia.jingling100.mood;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.model.BabyCourseList;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LiChengFragmentAdapter extends BaseAdapter{

	private List<BabyCourseList> list_data;
	private LayoutInflater inflater;
	private Context mContext;
	public LiChengFragmentAdapter(Context context) {
		super();
		this.mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void setData(List<BabyCourseList> list){
		this.list_data=list;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder_child mViewHolder_child=null;
		if (convertView==null) {
			mViewHolder_child=new ViewHolder_child();
			convertView = inflater.inflate(R.layout.list_item, parent, false);
			mViewHolder_child.mDateTime=(TextView) convertView.findViewById(R.id.datetime);
			mViewHolder_child.view_top=convertView.findViewById(R.id.line_top);
			mViewHolder_child.view_bottom=convertView.findViewById(R.id.line_bottom);
			mViewHolder_child.dot=(ImageView) convertView.findViewById(R.id.imageView1);
			mViewHolder_child.mImageView2=(ImageView) convertView.findViewById(R.id.imageView2);
			mViewHolder_child.mTextView1=(TextView) convertView.findViewById(R.id.textView1);
			mViewHolder_child.mTextView2=(TextView) convertView.findViewById(R.id.textView2);
			// The tags record the position a row was first created for and are not updated when
			// the row is reused.
			mViewHolder_child.view_bottom.setTag(position);
			mViewHolder_child.view_top.setTag(position);
			convertView.setTag(mViewHolder_child);
		}else{
			// A reused row is put back to its default state so that settings from its previous
			// item do not carry over.
			mViewHolder_child=(ViewHolder_child) convertView.getTag();
			mViewHolder_child.view_top.setVisibility(View.VISIBLE);
			mViewHolder_child.view_bottom.setVisibility(View.VISIBLE);
			mViewHolder_child.dot.setImageResource(R.drawable.fill_in_step1);
			mViewHolder_child.mImageView2.setVisibility(View.GONE);
		}
		
		// The start marker needs both position 0 and a row created for position 0; a recycled row
		// first built for another position keeps the plain dot and the top line.
		if(position==0&&mViewHolder_child.view_top.getTag().equals(0)){//如果是第一条数据且tag没有重用则为start点
			mViewHolder_child.dot.setImageResource(R.drawable.pot2);
			mViewHolder_child.view_top.setVisibility(View.INVISIBLE);
		}
		// With a single item, position 0 is also the last, so both lines can be hidden.
		if(position==list_data.size()-1){//如果是最后一条数据则bottom的线不显示
			mViewHolder_child.view_bottom.setVisibility(View.INVISIBLE);
		}
		try {
			String time=list_data.get(position).getUtime();
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String today = sdf.format(date);
			// An update time equal to today's date in yyyy-MM-dd is shown as "今天".
			if(today.equals(time)){
				mViewHolder_child.mDateTime.setText("今天");
				mViewHolder_child.mDateTime.setTextSize(18);
			}else{
				// Otherwise the time is split on '-' and shown as the day, then the month, then 月,
				// with the first two characters at 30px and the rest at 20px. Fewer than three
				// parts throws here, and the catch below leaves the row's remaining fields as they
				// were.
				String[] s = list_data.get(position).getUtime().split("-");
				// spannableString 格式化字符串
				SpannableString spannableString = new SpannableString(s[2] + s[1]+"月");

				// 设置文本大小（单位px），起止为该字符串中的索引
				spannableString.setSpan(new AbsoluteSizeSpan(30), 0, 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				spannableString.setSpan(new AbsoluteSizeSpan(20), 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mViewHolder_child.mDateTime.setText(spannableString);
				
			}
			// Only a non-empty URL shows the picture; it is loaded from CaseImage plus the value,
			// while a tap passes the bare value to ImageViewActivity.
			final String picURL=list_data.get(position).getResourceUrl();
			if(!"".equals(picURL)&&picURL!=""&&picURL!=null){
				mViewHolder_child.mImageView2.setVisibility(View.VISIBLE);
				ImageUtils.getInstance(mContext).getImage(mViewHolder_child.mImageView2, URLPath.CaseImage+picURL,R.drawable.login_logo);
				mViewHolder_child.mImageView2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ImageViewActivity.class);
						intent.putExtra("image_url", picURL);
						mContext.startActivity(intent);
					}
				});
			}
			mViewHolder_child.mTextView1.setText(list_data.get(position).getCourseContent());
			mViewHolder_child.mTextView2.setText(list_data.get(position).getCtime());
		} catch (Exception e) {
			Log.i("licheng","数据异常");
		}
		
		
		
		return convertView;
	}

	private static class ViewHolder_child{
		private TextView mDateTime, mTextView1, mTextView2;
		private ImageView mImageView2;
		private View view_top,view_bottom;
		private ImageView dot;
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
		// The position doubles as the item ID.
		return position;
	}
}
