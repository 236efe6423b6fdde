/*
 * Shows the user's collected items in a paged list, dropping any entry whose type is "课程", with an
 * edit mode for multi-select and cancelling collections. onResume asks for page 1 through
 * MyCollectRunnable. The reply fills data and hands a message to handler, which updates
 * CollectActivity.iv_edit, the bottom bar and the adapter. Scrolling to the bottom asks for
 * further pages the same way. The list callbacks, the adapter and the handler share data,
 * isSelected, isAll and flag, so isSelected must be rebuilt through setIsSelected whenever data
 * changes. In normal mode a click opens a detail screen and raises the view count on a background
 * thread; in edit mode it toggles the row's selection.
 */
package com.quarinia.jingling100.collect;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.message.CaseMessageActivity;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.findfragment.secondmodule.GetTopicByIdActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.MyCollect;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.ImageUtils;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleFragment extends ListFragment {
	private static final String TAG="ArticleFragment";
	private SharePreferenceUtil sharePreferenceUtil;
	private CheckBox mBox;
	private Button mButton;
	/**
	 * Rows currently shown, read directly by the adapter; the page-1 reply clears it and every
	 * successful reply appends to it.
	 */
	private List<MyCollect> data;
	/**
	 * Gathers the items picked for removal by the delete button, which then removes them from data
	 * by object.
	 */
	private List<MyCollect> data_delete;
	/**
	 * Maps row position to its checked state, so it is keyed by index, not by item; it must follow
	 * every change of data's size or order.
	 */
	private Map<Integer, Boolean> isSelected;
	private LinearLayout mLayout_bottom;
	private CollectCaseAdapter adapter;
	/**
	 * Eight tag background colours picked by getColor; slot 7 is the fallback for any other label.
	 */
	private final int color[] = { Color.rgb(117, 226, 158), Color.rgb(149, 224, 255),
			Color.rgb(102, 204, 51), Color.rgb(255, 146, 127),
			Color.rgb(254, 204, 89), Color.rgb(254, 145, 89),
			Color.rgb(152, 226, 158), Color.rgb(135, 211, 201) }; 
	/**
	 * Edit mode: when true, row checkboxes and the bottom bar show and item clicks toggle
	 * selection instead of opening a screen.
	 */
	private Boolean flag = false;
	/**
	 * State of the select-all box, and the value setIsSelected writes for every row.
	 */
	private Boolean isAll = false;
	private boolean isBottom = false;
	private boolean isLoading = false;
	private boolean isNextPage=false;//是否需要加载下页
	/**
	 * Last requested page; it is raised before a request and lowered again by the handler when
	 * that request fails.
	 */
	private int page = 1;
	@SuppressLint("UseSparseArrays")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "oncreate");
		super.onCreate(savedInstanceState);
		// Supplies the GUID and UID sent with every request made here.
		sharePreferenceUtil=BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		// The progress dialog stays up until the handler receives the first reply, successful or
		// not.
		MyProgressDialog.progressDialog(getActivity());
		data = new ArrayList<MyCollect>();
		data_delete = new ArrayList<MyCollect>();
		Bundle bundle = getArguments();
		if (bundle != null) {
			flag = bundle.getBoolean("flag");
		}
		isSelected = new HashMap<Integer, Boolean>();
	}

	/**
	 * The "flag" argument is read back in onCreate as the initial edit mode; with no arguments it
	 * stays false.
	 */
	public static ArticleFragment newInstance(boolean b) {
		ArticleFragment articleFragment = new ArticleFragment();
		Bundle args = new Bundle();
		args.putBoolean("flag", b);
		articleFragment.setArguments(args);
		return articleFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_article_listview,
				container, false);
		// Created before initView because the listeners set there use it; it is only attached to
		// the list on the first non-empty successful load.
		adapter = new CollectCaseAdapter(getActivity());
		initView(view);
		return view;
	}

	// 更改编辑状态
	public void setIsEdit(boolean flag) {
		this.flag = flag;
		// 0 is View.VISIBLE, so the bar shows only in edit mode with at least one row.
		int i = (flag && data.size() > 0) ? 0 : View.GONE;
		mLayout_bottom.setVisibility(i);
		// Every row is reset to isAll, so switching modes keeps rows checked only when select-all
		// is on.
		setIsSelected();
		adapter.notifyDataSetChanged();
	}

	private void initView(View view) {
		mLayout_bottom = (LinearLayout) view.findViewById(R.id.liear_bottom);
		mBox = (CheckBox) view.findViewById(R.id.check_all);
		mButton = (Button) view.findViewById(R.id.delete);
		mBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips isAll rather than reading the box; setCheckBox keeps the two in step.
				isAll = !isAll;
				for (int i = 0; i < data.size(); i++) {
					isSelected.put(i, isAll);
				}
				adapter.notifyDataSetChanged();
			}
		});
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int i;
				// Walks every key of isSelected, and the data.size() check skips keys left from
				// rows that no longer exist; with 5 keys and 3 rows, positions 3 and 4 are
				// skipped.
				for (i = 0; i < isSelected.size(); i++) {
					if (isSelected.get(i) && data.size()>i) {
						data_delete.add(data.get(i));
						// Each selected item gets its own cancel thread, and the reply is ignored,
						// so the local list changes whatever the server answers.
						new Thread(new CancelCollectRunnable(data.get(i).getId(),data.get(i).getTYPE())).start();
					}
				}
				// Removal waits until after the scan, because removing inside the index loop would
				// shift the positions it reads.
				for (i = 0; i < data_delete.size(); i++) {
					data.remove(data_delete.get(i));// 改变列表数据结构
				}
				// Positions changed with the removal, so every row's selection is reset to isAll.
				setIsSelected(); // 改变删除池的可选择状态
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only loads the next page once scrolling stops at the bottom, the last
				// response reported more pages and no page is still loading.
				if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if(isNextPage && !isLoading){
						isLoading = true;
						page ++;
						// page is raised first, so the request asks for the next page; the handler
						// lowers it again on failure.
						MyCollectRunnable(page);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True once the last row is visible, e.g. first 10 plus 5 visible equals 15 in
				// total; an empty list also counts (0 + 0 == 0).
				isBottom = (firstVisibleItem + visibleItemCount) == totalItemCount;
			}
		});
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				DeleteDialog(position);
				// Returning true consumes the long press so no normal item click follows it.
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		MobclickAgent.onPageStart(TAG); //统计页面
		// Each resume reloads from page 1, and the page-1 reply clears data before refilling it.
		page = 1;
		MyCollectRunnable(page);
		// data here is the earlier contents unless the reply came back at once; the handler sets
		// the button again when the reply lands.
		if (data.size() == 0) {
			// iv_edit is a static view of the host activity, shared with the handler below.
			CollectActivity.iv_edit.setEnabled(false);
			CollectActivity.iv_edit.setBackgroundResource(R.drawable.download_edit_2);
		} else {
			CollectActivity.iv_edit.setEnabled(true);
			CollectActivity.iv_edit.setBackgroundResource(R.drawable.download_edit);
		}
		CollectActivity.iv_edit.invalidate();
		int i = (flag && data.size() > 0) ? 0 : View.GONE;
		mLayout_bottom.setVisibility(i);
		setIsSelected();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (!flag) {
			MyCollect d=data.get(position);
			if(!TextUtils.isEmpty(d.getLookCount())){
				// A non-empty look count must be a plain integer for parseInt; the raised count
				// shows at once, before the server request is made.
				int count=Integer.parseInt(d.getLookCount()) + 1;
				d.setLookCount(String.valueOf(count));
				adapter.notifyDataSetChanged();
			}
			// Type "案例" opens the case screen with the id under "from"; any other type opens the
			// topic screen with the id under "id".
			if("案例".equals(d.getTYPE())){
				AddLookCountByCase(d.getId());
				Intent intent = new Intent(getActivity(), CaseMessageActivity.class);
				intent.putExtra("from",data.get(position).getId());
				intent.putExtra("title", data.get(position).getTitle());
				startActivity(intent);
			}else{
				AddLookCountByTopic(d.getId());
				Intent intent = new Intent(getActivity(), GetTopicByIdActivity.class);
				intent.putExtra("id", data.get(position).getId());
				intent.putExtra("title", data.get(position).getTitle());
				startActivity(intent);
			}
			
			
		} else {
			// Needs an entry in isSelected for this position, since the Boolean is unboxed.
			isSelected.put(position, !isSelected.get(position));
			adapter.notifyDataSetChanged();
		}
		// Runs in both modes so the select-all box matches the map after any click.
		setCheckBox();// 改变填充状态及全选状态
	}

	/**
	 * Writes isAll for positions 0 to data.size()-1 only; keys beyond that are left as they are.
	 */
	private void setIsSelected() {
		for (int i = 0; i < data.size(); i++) {
			isSelected.put(i, isAll);
		}
	}

	/**
	 * Stops at the first unchecked entry; for {0:true, 1:false, 2:true} it stops at 1, so b is
	 * false, and an empty map counts as all selected.
	 */
	private void setCheckBox() {
		int i;
		for (i = 0; i < isSelected.size(); i++) {
			if (!isSelected.get(i)) {
				break;
			}
		}
		boolean b = (i == isSelected.size()) ? true : false;// 全选
		isAll = b;
		mBox.setChecked(b);
		
	}
	/**
	 * 增加浏览量-专题
	 * @param caseid
	 */
	public void AddLookCountByTopic(final String caseid) {
		// The view count is posted to URLPath.FindAbout on a new thread and the reply is ignored.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
			String GUID=sharePreferenceUtil.getGUID();
			String UID=sharePreferenceUtil.getUID();
			Map<String, String> params = HttpPostParams.getAddLookCountByTopicParams("AddLookCountByTopic",
					GUID,UID,caseid);
			HttpUtils.getInstace(getActivity())
					.postJson(URLPath.FindAbout, params, false, new PostCommentResponseListener() {

						@Override
						public void requestStarted() {
						}

						@Override
						public void requestEndedWithError(String error) {
						}

						@Override
						public void requestCompleted(String response) {
						}
					});
			}
		}).start();
	}
	/**
	 * 增加浏览量-案例
	 * @param caseid
	 */
	public void AddLookCountByCase(final String caseid) {
		// Same as the topic version, but posted to URLPath.CaseAbout with the case parameters.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
			String GUID=sharePreferenceUtil.getGUID();
			String UID=sharePreferenceUtil.getUID();
			Map<String, String> params = HttpPostParams.getAddLookCountByCaseParams("AddLookCountByCase",
					GUID,UID,caseid);
			HttpUtils.getInstace(getActivity())
					.postJson(URLPath.CaseAbout, params, false, new PostCommentResponseListener() {

						@Override
						public void requestStarted() {
						}

						@Override
						public void requestEndedWithError(String error) {
						}

						@Override
						public void requestCompleted(String response) {
						}
					});
			}
		}).start();
	}
	/**
	 * Reads the fragment's data, flag and isSelected directly instead of holding its own copies.
	 */
	public class CollectCaseAdapter extends BaseAdapter {

		private Context context;

		public CollectCaseAdapter(Context context) {
			this.context = context;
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
			// The position doubles as the row id.
			return position;
		}

		private class ViewHolder {
			private CheckBox mBox;
			private ImageView headImage;
			private TextView title, content, praise, comment;
			private LinearLayout mLayout;
		}
        /**
         * Scratch reference reused for each tag view getView builds.
         */
        private TextView mTextView;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_fragment_anli, parent, false);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.mBox = (CheckBox) convertView
						.findViewById(R.id.check);
				viewHolder.headImage = (ImageView) convertView
						.findViewById(R.id.headImage);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.case_intro);
				viewHolder.praise = (TextView) convertView
						.findViewById(R.id.case_praise);
				viewHolder.comment = (TextView) convertView
						.findViewById(R.id.case_comment);
				viewHolder.mLayout = (LinearLayout) convertView
						.findViewById(R.id.model);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				// A recycled row still holds the previous item's tag views, so they are cleared
				// before this item's are added.
				viewHolder.mLayout.removeAllViews();
			}
			viewHolder.mBox.setVisibility(flag ? View.VISIBLE : View.GONE);
			viewHolder.mBox.setChecked(isSelected.get(position));
			// A new listener is bound each time, capturing this row's position, and it keeps the
			// select-all box in step.
			viewHolder.mBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isSelected.get(position)){
						isSelected.put(position, false);
					}else{
						isSelected.put(position, true);
					}
					setCheckBox();
					notifyDataSetChanged();
				}
			});
			String headImage = data.get(position).getSmallImage();
			String title = data.get(position).getTitle();
			String praise = data.get(position).getGoodsCount();
			String intro = data.get(position).getIntro();
			
			String comment = data.get(position).getAppCount();
			String one = data.get(position).getOneModel();
			// Second-level labels are comma-separated; empty pieces are skipped below, so "亲子,,社交"
			// yields three pieces and two tags.
			String[] sec = data.get(position).getSecModel().split(",");
			viewHolder.title.setText(title);
			viewHolder.comment.setText(comment);
			viewHolder.praise.setText(praise);
			viewHolder.content.setText(intro);
			// The image URL is URLPath.CaseImage plus the item's image name, with login_logo as
			// the placeholder.
			ImageUtils.getInstance(context).getImage(viewHolder.headImage,
					URLPath.CaseImage + headImage , R.drawable.login_logo);
			
			mTextView = new TextView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// One layout object is shared by all tags in the row, giving each a 10 px right gap.
			lp.setMargins(0, 0, 10, 0);
			if (!TextUtils.isEmpty(one)) {
				mTextView.setText(one);
				mTextView.setPadding(10, 0, 10, 0);
				mTextView.setTextSize(10);
				mTextView.setLayoutParams(lp);
				mTextView.setTextColor(Color.WHITE);
				mTextView.setBackgroundColor(getColor(one));
				viewHolder.mLayout.addView(mTextView);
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
					viewHolder.mLayout.addView(mTextView);
				}
			}
			return convertView;
		}
	}

	/**
	 * Maps the seven known labels to fixed slots, e.g. "品格" gives color[5]; any other label, null
	 * included, gets color[7].
	 */
	private int getColor(String label) {
		if ("感统".equals(label)) {
			return color[0];
		} else if ("亲子".equals(label)) {
			return color[1];
		} else if ("自理".equals(label)) {
			return color[2];
		} else if ("基础学习".equals(label)) {
			return color[3];
		} else if ("关键学习".equals(label)) {
			return color[4];
		} else if ("品格".equals(label)) {
			return color[5];
		} else if ("社交".equals(label)) {
			return color[6];
		} else {
			return color[7];
		}
	}

	// 删除提示框
	private void DeleteDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("确定删除？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						//取消收藏
						new Thread(new CancelCollectRunnable(data.get(position).getId(),data.get(position).getTYPE())).start();
						data.remove(position);// 改变列表数据结构
						// Shifts later selections left by one; with 4 rows and position 1 deleted,
						// k = 1 takes key 2, k = 2 takes key 3, and then key 3 is dropped.
						for (int k = position; k < data.size(); k++) {
							isSelected.put(k, isSelected.get(k + 1));
						}
						isSelected.remove(data.size());
						adapter.notifyDataSetChanged();

					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}
	/**
	 * Maps the type label to its request code: "案例" gives "2", "专题" gives "1" and "社区" gives "3";
	 * any other label leaves type null.
	 */
	private class CancelCollectRunnable implements Runnable {
		private String collectid,type;
		public CancelCollectRunnable(String id,String t) {
			collectid=id;
			if("案例".equals(t))
				type="2";
			if("专题".equals(t))
				type="1";
			if("社区".equals(t))
				type="3";
		}
		@Override
		public void run() {
			String GUID = sharePreferenceUtil.getGUID();
			String UID=sharePreferenceUtil.getUID();
			Map<String, String> params = HttpPostParams.getCancelCollectParams(
					"CancelCollect", GUID,UID,collectid,type);
			// Posts CancelCollect to URLPath.UserAbout; all three callbacks are empty, so the
			// outcome is not reported.
			HttpUtils.getInstace(getActivity()).postJson(
					URLPath.UserAbout, params, false,
					new PostCommentResponseListener() {

						@Override
						public void requestStarted() {
						}

						@Override
						public void requestEndedWithError(String error) {
						}

						@Override
						public void requestCompleted(String response) throws JSONException {
						}
					});
		}
	}
	/**
	 * Called on the main thread, where the reply also arrives (from Volley, or at once from the
	 * cache); the reply changes data and runs handler in that same step.
	 */
	private void MyCollectRunnable(final int page) {
		String GUID=sharePreferenceUtil.getGUID();
		String UID=sharePreferenceUtil.getUID();
		Map<String, String> params = HttpPostParams.getMyCollectParams("MyCollect",
				GUID,UID,page+"");
		HttpUtils.getInstace(getActivity())
				.postJson(URLPath.UserAbout, params, !NetStateUtils.isNetworkConnected(getActivity()),
						new PostCommentResponseListener() {

							@Override
							public void requestStarted() {
							}

							@Override
							public void requestEndedWithError(final String error) {
								// A failure goes through the message queue as what = 3 with the
								// error text as the toast message.
								Message message = Message.obtain();
								message.what=3;
								message.obj=error;
								handler.sendMessage(message);
							}

							@Override
							public void requestCompleted(String response)throws JSONException {
								Message message = Message.obtain();
								Log.i("我的收藏列表", "----------我的收藏-------->>"+ response);
								StandardDAO standard = new StandardDAO();
								// The reply is parsed twice: into StandardDAO for status, message
								// and NP, then as a raw JSONObject for the data array.
								standard = GsonUtils.json2Bean(response, StandardDAO.class);
								String status = standard.getStatus();
								String mes=standard.getMes();
								String NP = standard.getNP();
								// isNextPage follows NP even when status reports failure.
								if("1".equals(NP))
									isNextPage=true;
								else
									isNextPage=false;
								// Page 1 clears data before the status check, so a failed first
								// page also empties the list.
								if(page == 1){
									data.clear();
								}
								// status must be non-null here, since equals is called on it.
								if (status.equals("0")) {
									message.what=1;
									JSONObject object = new JSONObject(response);
									JSONArray jsonArray = object.getJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										String res = jsonArray.getJSONObject(i).toString();
										MyCollect myCollect = GsonUtils.json2Bean(res, MyCollect.class);
										// Entries of type "课程" are skipped, so a page can add
										// fewer rows than the server returned.
										if("课程".equals(myCollect.getTYPE())){
											continue;
										}else{
											data.add(myCollect);
										}
									}
								} else {
									message.what=2;
								}
								message.obj=mes;
								// Called directly instead of queued, so the handler runs in this
								// same step on the current thread.
								handler.handleMessage(message);
							}
						});
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every outcome dismisses the progress dialog and clears isLoading, so a later scroll
			// can load again.
			MyProgressDialog.cancleProgress();
			isLoading = false;
			String mes=(String) msg.obj;
			switch (msg.what) {
			case 1:
				Log.i(TAG, data.toString());
				if (data.size() == 0) {
					CollectActivity.iv_edit.setEnabled(false);
					CollectActivity.iv_edit.setBackgroundResource(R.drawable.download_edit_2);
					CollectActivity.iv_edit.invalidate();
					// On an empty result the adapter is only notified, not set again.
					adapter.notifyDataSetChanged();
					break;
				}
				CollectActivity.iv_edit.setEnabled(true);
				CollectActivity.iv_edit.setBackgroundResource(R.drawable.download_edit);
				CollectActivity.iv_edit.invalidate();
				int i = (flag && data.size() > 0) ? 0 : View.GONE;
				mLayout_bottom.setVisibility(i);
				// The adapter is attached on the first load; later pages keep the list's position and
				// selections and only add entries for the new rows.
				if (getListAdapter() == null) {
					setIsSelected();
					setListAdapter(adapter);
				} else {
					// Only positions added by the new page get an entry, set to isAll; existing
					// choices are kept.
					for (int k = 0; k < data.size(); k++) {
						if (!isSelected.containsKey(k)) {
							isSelected.put(k, isAll);
						}
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				// With no break, case 2 also runs case 3's steps: the page rollback and the toast.
				adapter.notifyDataSetChanged();
			case 3:
				// Rolling back lets the next scroll retry the same page; if page 3 fails it drops
				// to 2, and the next scroll asks for 3 again.
				if (page > 1) {
					page--;
				}
				// Once the fragment is detached there is no activity to show the toast on, so it
				// is skipped.
				if (getActivity() == null) {
					break;
				}
				Util.showToast(getActivity(), mes);
				break;
			}
		}
	};
}
