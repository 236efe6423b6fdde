/*
 * Binds a list of course records to rows of the item_issue layout, each showing the course name
 * and a small image. It picks each row's background drawable by the row's place in the list, so
 * first, middle, last and only rows differ. Callers replace the whole list through setList, which
 * also triggers a redraw.
 */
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
import com.quarinia.jingling100.model.UnCheckCourseDAONew;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class IssueAdapter extends BaseAdapter{
	private Context context; 
	private List<? extends UnCheckCourseDAONew> list ; 
	
	 public IssueAdapter(Context context) { 
	        this.context = context; 
	        // Starts empty so getCount returns 0 until setList supplies data.
	        list = new ArrayList<UnCheckCourseDAONew>(); 
	    } 

	 /**
	  * Keeps the given list by reference rather than copying it, so a caller's later index lookups
	  * match adapter positions; the list must not be null, since getCount calls size on it.
	  */
	 public void setList(List<? extends UnCheckCourseDAONew> list) { 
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
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_issue,parent,false);
			holder=new ViewHolder();
			convertView.setTag(holder);
			holder.ll_issue=(LinearLayout) convertView.findViewById(R.id.ll_issue);
			holder.image=(ImageView) convertView.findViewById(R.id.iv_issue);
			holder.title=(TextView) convertView.findViewById(R.id.tv_issue_title);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		String imagePath= list.get(position).getResSmallUrl();
		String courseName=list.get(position).getCourseName();
		holder.title.setText(courseName);
		ImageUtils.getInstance(context).getImage(holder.image,URLPath.CaseImage+imagePath,R.drawable.login_logo);
		
		// A single row takes this first branch even though it is also position 0; with three rows,
		// positions 0, 1 and 2 get blank_top, blank_middle and blank_bottom.
		if(list.size()==1){
			holder.ll_issue.setBackgroundResource(R.drawable.view_shap);
		}else if(position==0){
			holder.ll_issue.setBackgroundResource(R.drawable.blank_top);
		}else if(position==list.size()-1){
			holder.ll_issue.setBackgroundResource(R.drawable.blank_bottom);
		}else{
			holder.ll_issue.setBackgroundResource(R.drawable.blank_middle);
		}
		 
		
		return convertView;
	}

	private class ViewHolder{
		private LinearLayout ll_issue;
		private ImageView image;
		private TextView title;
	}
	
}
