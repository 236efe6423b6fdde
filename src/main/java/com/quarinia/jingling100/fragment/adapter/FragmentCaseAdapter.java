/*
 * Fills list rows with case entries: each row shows an image fetched through ImageUtils from
 * URLPath.CaseImage plus the item's small-image path, the title, the intro, praise and comment
 * counts capped at "9999+", and a strip of colored tag labels. The labels come from one primary
 * model string and a comma-separated string of secondary models, and each gets a background color
 * chosen by matching its text against eight fixed category names. Rows are recycled through a
 * ViewHolder kept as the view tag, and setList swaps in a new list and asks the list to redraw.
 */
package com.quarinia.jingling100.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.model.CaseDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.ImageUtils;
import com.quarinia.jingling100.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class FragmentCaseAdapter extends BaseAdapter {

	private Context context;
	private List<CaseDAO> list;

	/**
	 * Nine colors: indexes 0 to 7 pair with the eight category names tested in getColor, and index
	 * 8 is the fallback for any other text.
	 */
	private final int[] color = new int[] { Color.rgb(117, 226, 158),
			Color.rgb(149, 224, 255), Color.rgb(102, 204, 51),
			Color.rgb(255, 146, 127), Color.rgb(254, 204, 89),
			Color.rgb(254, 145, 89), Color.rgb(152, 226, 158),
			Color.rgb(135, 211, 201), Color.rgb(248, 173, 141) };
	/**
	 * Reassigned to a new TextView for every label built in getView, so it holds only the last
	 * label made and carries nothing from one row to the next.
	 */
	private TextView mTextView = null;

	public FragmentCaseAdapter(Context context) {
		super();
		this.context = context;
		list = new ArrayList<CaseDAO>();
	}

	/**
	 * Keeps the given list itself as the data source; getCount calls size on it, so it must not be
	 * null.
	 */
	public void setList(List<CaseDAO> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public List<CaseDAO> getList() {
		return this.list;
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
		// The row position doubles as the id, so ids are not tied to an item and change when
		// setList supplies a new order.
		return position;
	}

	/**
	 * Checks the names in order and returns the first match; null or any text not among the eight
	 * names gets color[8].
	 */
	private int getColor(String string) {
		int clolor;
		if ("感觉统合".equals(string)) {
			clolor = color[0];
		} else if ("亲子关系".equals(string)) {
			clolor = color[1];
		} else if ("自理能力".equals(string)) {
			clolor = color[2];
		} else if ("基础学习".equals(string)) {
			clolor = color[3];
		} else if ("关键学习".equals(string)) {
			clolor = color[4];
		} else if ("品格".equals(string)) {
			clolor = color[5];
		} else if ("社会交往".equals(string)) {
			clolor = color[6];
		} else if ("情绪".equals(string)) {
			clolor = color[7];
		} else {
			clolor = color[8];
		}
		return clolor;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated only when the list has none to recycle; the holder is attached as the
		// tag so later calls can skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fragment_anli, parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.headImage = (RoundedImageView) convertView
					.findViewById(R.id.headImage);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.intro = (TextView) convertView.findViewById(R.id.case_intro);
			holder.praise = (TextView) convertView
					.findViewById(R.id.case_praise);
			holder.comment = (TextView) convertView
					.findViewById(R.id.case_comment);
			holder.mLayout = (LinearLayout) convertView
					.findViewById(R.id.model);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row still holds the previous item's tag labels, so the strip is emptied
			// before new labels are added, or they would pile up.
			holder.mLayout.removeAllViews();
		}

		CaseDAO dao = list.get(position);
		String headImage = dao.getResSmallUrl();
		String title = dao.getResTitle();
		String intro = dao.getIntro();
		String praise = dao.getGoodsCount();
		String comment = dao.getAppraiseCount();
		String one = dao.getOneModel();
		// getSecModel must not return null; "A,B" splits to ["A","B"], and empty pieces such as
		// the middle one in "A,,B" are skipped in the loop below.
		String[] sec = dao.getSecModel().split(",");

		ImageUtils.getInstance(context).getImage(holder.headImage,
				URLPath.CaseImage + headImage, R.drawable.login_logo);
		holder.title.setText(title);
		holder.intro.setText(intro);

		// The praise count is parsed without an empty check, so it must be a numeric string;
		// "12000" shows " 9999+" and "35" shows " 35".
		if (Integer.parseInt(praise) > 9999) {
			holder.praise.setText(" " + "9999+");
		} else {
			holder.praise.setText(" " + praise);
		}
		// An empty comment count skips the parse and is shown as it is, after the leading space.
		if (!TextUtils.isEmpty(comment) && Integer.parseInt(comment) > 9999) {
			holder.comment.setText(" " + "9999+");
		} else {
			holder.comment.setText(" " + comment);
		}
		mTextView = new TextView(context);
		// One LayoutParams object is shared by every label in the row, giving each a 10 pixel
		// right margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 10, 0);

		// The primary label, when present, goes first, followed by the secondary labels in their
		// comma order.
		if (!TextUtils.isEmpty(one)) {
			mTextView.setText(one);
			mTextView.setPadding(10, 0, 10, 0);
			mTextView.setTextSize(10);
			mTextView.setLayoutParams(lp);
			mTextView.setTextColor(Color.WHITE);
			mTextView.setBackgroundColor(getColor(one));
			holder.mLayout.addView(mTextView);
		}
		for (int i = 0; i < sec.length; i++) {
			if (!TextUtils.isEmpty(sec[i])) {
				mTextView = new TextView(context);
				mTextView.setText(sec[i]);
				mTextView.setPadding(10, 0, 10, 0);
				mTextView.setLayoutParams(lp);
				mTextView.setTextSize(10);
				mTextView.setTextColor(Color.WHITE);
				mTextView.setBackgroundColor(getColor(sec[i]));
				holder.mLayout.addView(mTextView);
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows avoid repeated lookups.
	 */
	private class ViewHolder {
		private RoundedImageView headImage;
		private TextView title;
		private TextView intro;
		private TextView praise;
		private TextView comment;
		private LinearLayout mLayout;
	}

}
