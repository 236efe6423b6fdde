/*
 * Lists the user's saved courses page by page and lets them be deleted one at a time or in bulk.
 * onCreate starts the fetch of page 1 on a worker thread; the response callback keeps only entries
 * whose TYPE is "课程", then on the main thread appends them to data and runs the handler, which
 * updates the activity's edit button and binds or refreshes the adapter. Scrolling to the last row
 * fetches the next page. In edit mode (flag) each row shows a checkbox whose state lives in
 * isSelected by row position, and a bottom bar offers select-all and delete; every deletion
 * removes rows locally and sends one CancelCollect request per item.
 */
package com.quarinia.jingling100.collect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.issuecourse.IssueCourseDetailactivity;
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
import com.quarinia.jingling100.view.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseFragment extends ListFragment {
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Set by onScroll whenever the last row is on screen.
	 */
	private boolean isBottom = false;
	/**
	 * Taken from the NP field of the latest response; only "1" allows another page.
	 */
	private boolean isNextPage = false;
	/**
	 * Guards against a second page request while one is running; the handler clears it on any
	 * outcome.
	 */
	private boolean isLoading = false;
	
	/**
	 * Page last requested; raised before a scroll fetch and lowered again when that fetch fails.
	 */
	private int page = 1;
	private List<MyCollect> data;
	private List<MyCollect> data_delete;
	
	private CourseCollectAdapter adapter;
	private Boolean flag = false;
	private Boolean isAll = false;
	private static final String TAG = "CourseFragment";
	
	private Button mButton;
	private CheckBox mBox;
	private LinearLayout mLayout_bottom;
	/**
	 * Checked state per row, keyed by position in data; the value given to new rows is isAll.
	 */
	private SparseBooleanArray isSelected;
	
	/**
	 * Message codes: 1 for a successful page, 2 for a non-zero server status, 3 for a transport
	 * error, with the message text in obj. Every case closes the progress dialog and clears
	 * isLoading.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			MyProgressDialog.cancleProgress();
			isLoading = false;
			String mes = (String)msg.obj;
			switch (msg.what) {
			case 1:
				Log.i(TAG, data.toString()+"");
				// An empty list greys out the edit button and leaves before the adapter is bound,
				// so no adapter is attached until a page brings at least one course.
				if(data.size() == 0){
					CollectActivity.iv_edit.setEnabled(false);
					CollectActivity.iv_edit.setBackgroundResource(R.drawable.download_edit_2);
					CollectActivity.iv_edit.invalidate();
					break;
				}else{
					CollectActivity.iv_edit.setEnabled(true);
					CollectActivity.iv_edit.setBackgroundResource(R.drawable.download_edit);
					CollectActivity.iv_edit.invalidate();
				}
				int v;
				if(flag == true && data.size() > 0){
					v = View.VISIBLE;
				}else{
					v = View.GONE;
				}
				mLayout_bottom.setVisibility(v);
				
				// The first non-empty page binds the adapter after giving every row the isAll
				// state; later pages add entries only for new positions, so earlier checks
				// survive. Example: with select-all on and 10 rows, a page of 5 more sets
				// positions 10 to 14 to true.
				if(getListAdapter() == null){
					setIsSelected();
					setListAdapter(adapter);
				}else{
					for (int i = 0; i < data.size(); i++) {
						if(isSelected.indexOfKey(i) < 0){
							isSelected.put(i, isAll);
						}
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
			case 3:
				// Lowering page means the next scroll to the bottom asks for the failed page
				// again; page 1 is never lowered.
				if(page > 1){
					page--;
				}
				// The toast needs a context, and the response can arrive after the fragment has
				// left its activity.
				if(getActivity() == null){
					break;
				}
				Util.showToast(getActivity(), mes);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "oncreate");
		super.onCreate(savedInstanceState);
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		MyProgressDialog.progressDialog(getActivity());
		// The progress dialog is opened here and closed by the handler once page 1 succeeds or
		// fails.
		new Thread(new MyCollectRunnable(1)).start();
		data = new ArrayList<MyCollect>();
		data_delete = new ArrayList<MyCollect>();
		Bundle bundle = getArguments(); //取出fragment的数据
	    // A "flag" argument, when present, starts the fragment in edit mode.
	    if (null != bundle){
	    	flag = bundle.getBoolean("flag");
	    }
		isSelected = new SparseBooleanArray();
	}
	
	//让收藏页面编辑按钮切换，显示状态
	public void setIsEdit(boolean isEdit){
		// Uses mLayout_bottom and adapter, so it needs onCreateView to have run first. Each switch
		// resets every row to the isAll state.
		flag = isEdit;
		int v;
		if(flag == true && data.size() > 0){
			v = View.VISIBLE;
		}else{
			v = View.GONE;
		}
		mLayout_bottom.setVisibility(v);
		setIsSelected();
		adapter.notifyDataSetChanged();
	}
	
	public static ArticleFragment newInstance(boolean flag) {
		ArticleFragment fragment = new ArticleFragment();  
	    Bundle bundle = new Bundle();
	    bundle.putBoolean("flag", flag);
	    fragment.setArguments(bundle);
		return fragment;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			Log.i(TAG, "oncreateview");
			View view = inflater.inflate(R.layout.fragment_article_listview, container, false);
			initView(view);
			// The adapter is created here but attached to the list only by the handler, once data
			// holds rows.
			adapter = new CourseCollectAdapter(getActivity());
			return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onactivitycreate");
		super.onActivityCreated(savedInstanceState);
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page is loaded only when scrolling stops at the last row, the
				// previous response had NP equal to "1" and no page is still loading.
				if(isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&isNextPage&&!isLoading){
					isLoading = true;
					page++;
					MyCollectRunnable myCollectRunnable = new MyCollectRunnable(page);
					Thread t = new Thread(myCollectRunnable);
					t.start();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last row is visible, e.g. first visible 5 plus 6 visible rows
				// equals a total of 11.
				isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press so it does not also count as a normal
				// item click.
				DeleteDialog(position);
				return true;
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		MobclickAgent.onPageStart(TAG); //统计页面
		int v;
		//当list为空时编辑按钮不可操作
		if(data.size() == 0){
			CollectActivity.iv_edit.setEnabled(false);
			CollectActivity.iv_edit.setBackgroundResource(R.drawable.download_edit_2);
		}else{
			CollectActivity.iv_edit.setEnabled(true);
			CollectActivity.iv_edit.setBackgroundResource(R.drawable.download_edit);
		}
		CollectActivity.iv_edit.invalidate();
		if(flag == true && data.size() > 0){
			v = View.VISIBLE;
		}else{
			v = View.GONE;
		}
		mLayout_bottom.setVisibility(v);
		// Selections are reset to isAll on each resume.
		setIsSelected();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	
	/**
	 * The response callback collects the page, keeping only items whose TYPE is "课程", and appends it
	 * to data on the main thread.
	 */
	private class MyCollectRunnable implements Runnable{
		private int page;
		private MyCollectRunnable(int i) {
			this.page = i;
		}
		@Override
		public void run() {
			// Sends the stored GUID and user ID with the page number as a string; the third
			// argument to postJson is true exactly when NetStateUtils reports no connection.
			String routeGUID = sharePreferenceUtil.getGUID();
			String userId = sharePreferenceUtil.getUID();
			Map<String, String> params = HttpPostParams.getMyCollectParams("MyCollect", routeGUID, userId ,page+"");
			HttpUtils.getInstace(getActivity()).postJson(
					URLPath.UserAbout, params,
					!NetStateUtils.isNetworkConnected(getActivity()) ? true : false,
					new PostCommentResponseListener() {
						@Override
						public void requestStarted() {
						}
						@Override
						public void requestEndedWithError(String error) {
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = error;
							handler.sendMessage(msg);
						}
						@Override
						public void requestCompleted(String response)
								throws JSONException {
							final Message msg = Message.obtain();
							final List<MyCollect> pageData = new ArrayList<MyCollect>();
							Log.i("课程收藏", "---------课程收藏--------->>"+response);
							StandardDAO standardDAO = new StandardDAO();
							standardDAO = GsonUtils.json2Bean(response,StandardDAO.class);
							String status = standardDAO.getStatus();
							String mes = standardDAO.getMes();
							String nextPage = standardDAO.getNP();
							// NP is read before the status check, so a failed response still
							// updates whether more pages may be fetched.
							if("1".equals(nextPage)){
								isNextPage =true;
							}else{
								isNextPage =false;
							}
							if (status.equals("0")) {
								msg.what = 1;
								// The response is parsed twice: once into StandardDAO for status,
								// message and NP, and once as raw JSON to turn each element of
								// "data" into a MyCollect.
								JSONObject jsonObject = new JSONObject(response);
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject js = jsonArray.getJSONObject(i);
									String result = js.toString();
									MyCollect myCollect = GsonUtils.json2Bean(result, MyCollect.class);
									// A page may therefore contribute fewer rows than the server
									// sent, or none.
									if("课程".equals(myCollect.getTYPE())){
										pageData.add(myCollect);
									}
								}
							} else {
								msg.what = 2;
							}
							msg.obj = mes;
							// The append and the message handling run together in one posted task
							// on the handler's thread, so data already holds the new rows when the
							// handler inspects it.
							handler.post(new Runnable() {
								@Override
								public void run() {
									data.addAll(pageData);
									handler.handleMessage(msg);
								}
							});
						}
					});
		}
		
	}
	//判断哪些被选中 以便删除
	private void setIsSelected(){
		// Gives positions 0 to data.size()-1 the current isAll value.
		for (int i = 0; i < data.size(); i++) {
			isSelected.put(i, isAll);
		}
	}
	
	//点击上层checkbox判断
	private void setCheckBox(){
		int i = 0;
		// Looks up keys 0 to size()-1 and stops at the first false. isAll ends true only if none
		// was false; an empty map gives i == 0 == size, so it is true.
		for (i = 0; i < isSelected.size(); i++) {
			if(!isSelected.get(i)){
				break;
			}
		}
		if(i == isSelected.size()){
			isAll = true;
		}else{
			isAll = false;
		}
		mBox.setChecked(isAll);
	}
	
	/**
	 * 删除收藏的提示
	 */
	private void DeleteDialog(final int position) {
		Log.i("课程收藏", "--------数据的个数------>>"+data);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("确定删除？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request is started before the row is removed, since it needs the
						// row's ID.
						new Thread(new CancelCollectRunnable(data.get(position).getId(), data.get(position).getTYPE())).start();
						data.remove(position);
						// Shifts each selection after the removed row down by one and drops the
						// last key. Example: deleting position 2 of 5 copies keys 3 and 4 into 2
						// and 3, then deletes key 4; a missing key reads as false.
						for (int i = position; i < data.size(); i++) {
							isSelected.put(i, isSelected.get(i + 1));
						}
						isSelected.delete(data.size());
						adapter.notifyDataSetChanged();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}
	
	private class CancelCollectRunnable implements Runnable{
		private String collectid;
		private String type;
		public CancelCollectRunnable(String id, String t) {
			super();
			this.collectid = id;
			// The type sent is always "课程".
			this.type = "课程";
		}
		@Override
		public void run() {
			String routeGUID = sharePreferenceUtil.getGUID();
			String userId = sharePreferenceUtil.getUID();
			Map<String, String> params = HttpPostParams.getCancelCollectParams("CancelCollect", routeGUID, userId ,collectid,type);
			// The callbacks do nothing, so a row removed locally stays removed whatever the server
			// answers.
			HttpUtils.getInstace(getActivity()).postJson(
					URLPath.UserAbout, params,
					false,
					new PostCommentResponseListener() {
						@Override
						public void requestStarted() {
						}
						
						@Override
						public void requestEndedWithError(String error) {	
						}
						
						@Override
						public void requestCompleted(String response)throws JSONException {
						}
					});
		}
		
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Outside edit mode a tap opens the course detail screen with the row's id and title; in
		// edit mode it toggles that row's check. Either way the select-all box is then synced.
		if(flag == false){
			Intent intentDetail = new Intent(getActivity(), IssueCourseDetailactivity.class);
			intentDetail.putExtra("id", data.get(position).getId());
			intentDetail.putExtra("title", data.get(position).getTitle());
			startActivity(intentDetail);
		}else{
			isSelected.put(position, !isSelected.get(position));
			adapter.notifyDataSetChanged();
		} 
		setCheckBox();
	}
	
	private void initView(View view){
		mLayout_bottom = (LinearLayout) view.findViewById(R.id.liear_bottom);
		mBox = (CheckBox) view.findViewById(R.id.check_all);
		mButton = (Button) view.findViewById(R.id.delete);
		
		mBox.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Flips select-all and applies the new value to every loaded row.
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
				// Checked rows are gathered first and then removed by object, so removals cannot
				// shift the positions still being scanned; one cancel request thread starts per
				// checked row.
				for (int i = 0; i < isSelected.size(); i++) {
					if(isSelected.get(i) && data.size() > i){
						data_delete.add(data.get(i));
						new Thread(new CancelCollectRunnable(data.get(i).getId(), data.get(i).getTYPE())).start();
					}
				}
				for (int i = 0; i < data_delete.size(); i++) {
					data.remove(data_delete.get(i));
				}
				// After a delete every remaining row takes the isAll value.
				setIsSelected();
				adapter.notifyDataSetChanged();
			}
		});
		
	}
	
	private class CourseCollectAdapter extends BaseAdapter{
		private Context context;
		public CourseCollectAdapter(Context mContext) {
			this.context = mContext;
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
		public View getView( final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.course_collect,null);
				holder = new ViewHolder();
				holder.box = (CheckBox) convertView.findViewById(R.id.check_course);
				holder.courseName = (TextView) convertView.findViewById(R.id.collect_course_name);
				holder.courseImage = (RoundedImageView) convertView.findViewById(R.id.collect_course_image);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
		
			
			// Checkbox visibility follows edit mode; the state comes from isSelected for this
			// position.
			holder.box.setVisibility(flag?View.VISIBLE : View.GONE);
			holder.box.setChecked(isSelected.get(position));
			
			// A new listener is set on each bind because recycled row views are reused for other
			// positions.
			holder.box.setOnClickListener(new View.OnClickListener() {
				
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
			
			// The image URL is URLPath.CaseImage followed by the row's small image name, with
			// login_logo as the fallback drawable.
			ImageUtils.getInstance(context).getImage(holder.courseImage, URLPath.CaseImage+data.get(position).getSmallImage(), R.drawable.login_logo);
			holder.courseName.setText(data.get(position).getTitle());
			return convertView;
		}

		private class ViewHolder {
			CheckBox box;
			RoundedImageView courseImage;
			TextView courseName; 
		}
	}
}
