/*
 * Shows the first-level comments of one case, identified by the "id" intent extra, in a paged
 * pull-to-refresh list, and lets the user post a new comment. Each page is fetched on a background
 * thread by Runnables. It parses every entry and its "secData" replies into two parallel lists and
 * passes them to the main-thread handler, which merges them into list_data and list_data_sec and
 * binds CommentAdapter. The shared fields page, flag, isRefresh and isLoading decide whether a
 * response replaces or extends the lists and whether another page may be requested. Posting runs
 * mSendParams, and a successful post, or an OK result from the reply screen, reloads page 1.
 */
package com.quarinia.jingling100.cases;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.CaseCommentFirstList;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.ActivityManagerUtil;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.quarinia.jingling100.view.xlist.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 案例评论列表
 */
 
@SuppressLint("HandlerLeak")
public class CommentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,XListView.IXListViewListener{

	private static final String TAG="CommentActivity";
	
	private Button mButton;
	private EditText mEditText;
	private ImageView back;
	private TextView title;
	private XListView mListView;
	private CommentAdapter mAdapter;

	private List<CaseCommentFirstList> list_data;
	private List<List<CaseCommentFirstList>> list_data_sec;
	private String id;
	private String GUID,UID;
	private SharePreferenceUtil sharePreferenceUtil;
	/**该论坛是否有下一页**/
	private boolean flag = false;
	
	//当前所加载的页数
	private int page=1;

	/**
	 * Message codes: 1 means a page was parsed and merged, 2 means the server returned a non-zero
	 * status, 3 means the request failed, and 4 means a comment was posted. Code 1 does not come
	 * through the queue. It is delivered by calling handleMessage directly from a Runnable posted
	 * by the loader.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;
			switch (msg.what) {
			case 1:
				// An empty list leaves the adapter unset; the refresh/load-more indicators stop
				// either way.
				if (list_data.size() > 0) {
					mAdapter.setListData(list_data,list_data_sec);
					mListView.setAdapter(mAdapter);
					// Keeps the list scrolled near the newly loaded rows. For example, with 35
					// rows after a load-more, index 15 is selected.
					mListView.setSelection(list_data.size()-20);
				}
				mListView.stopLoadMore();
				mListView.stopRefresh();
				break;
			// Both failure kinds toast the text carried in obj: the server's mes for 2, and the
			// error string for 3.
			case 2:
			case 3:
				Util.showToast(CommentActivity.this, message);
				mListView.stopLoadMore();
				mListView.stopRefresh();
				break;
				// A post succeeded: hide the keyboard, clear the input, then reload page 1 so the new
				// comment appears.
				case 4://评论发表成功
				//发表完成
				//屏蔽输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				//得到InputMethodManager的实例
				if (imm.isActive()) {
					//如果开启  
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					//关闭软键盘
				}
				mEditText.setText("");
				// isRefresh makes the loader replace both lists once page 1 arrives.
				isRefresh = true;
				getCommentsList();
				break;
			}
			// Runs after every code, so load-more is allowed again after both success and failure.
			isLoading = false;
		}
	};
	

	//标记自动加载时，滚轮是否已经在最底部了：也就是你需要获取ListView现在滚轮的状态
	private boolean isBottom = false;
	/**
	 * Blocks onLoadMore from starting a second page request while one is pending. onLoadMore sets
	 * it and the handler clears it.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerUtil.addActivity(this);
		setContentView(R.layout.activity_comments);
		// The lists must exist before the first load, because the loader's merge writes into them
		// and the adapter is given these same list objects.
		list_data = new ArrayList<CaseCommentFirstList>();
		list_data_sec = new ArrayList<List<CaseCommentFirstList>>();
		mAdapter = new CommentAdapter(this);
		initView();
		// isRefresh is still false here, so the first page is appended to the empty lists.
		getCommentsList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManagerUtil.removeActivity(this);
		super.onDestroy();
	}

	private void initView() {
		// This id is sent with both the list and post requests, and is passed on as "caseid" to
		// the reply screen.
		id = getIntent().getStringExtra("id");
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		GUID=sharePreferenceUtil.getGUID();
		UID=sharePreferenceUtil.getUID();
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("评论");
		mListView = (XListView) findViewById(R.id.commentList);
		// Drives automatic load-more. onScroll records whether the last item is visible. When
		// scrolling then stops there and the last response reported a next page, onLoadMore runs.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//SCROLL_STATE_IDLE:滚轮不再滚动的时候  
				//滚轮不再滚动的时候,且自动已经到底部了
				if (isBottom&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&flag) {
					onLoadMore();
				} 
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				//如果滚动到最下面，会自动再加载
				isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
		mListView.setXListViewListener(this);
		// Pull-up loading is off, so further pages load only through the scroll listener above.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		// Shows the refreshing indicator during the initial load. The handler stops it when any
		// result arrives.
		mListView.pullRefreshing();
		mListView.setOnItemClickListener(this);
		mEditText = (EditText) findViewById(R.id.et_text);
		mButton = (Button) findViewById(R.id.send);
		mButton.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 101 is the request code used by sendIntent. An OK result reloads page 1 and replaces the
		// current lists.
		if (resultCode==RESULT_OK&&requestCode==101) {
			isRefresh=true;
			getCommentsList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private  void sendIntent(int position){
		Intent intent  = new Intent(this,CaseSecondCommentActivity.class);
		Log.i("comment", "----------------------案例的id-------------------->>"+id);
		intent.putExtra("caseid", id);
		// The list position is shifted down by one to index the data lists, so tapping position 1
		// opens list_data.get(0) and its replies.
		intent.putExtra("bbsapplist", list_data.get(position-1));
		intent.putExtra("secContent", (Serializable)list_data_sec.get(position-1));
		startActivityForResult(intent, 101);
	}
	
	/**
	 * Always resets page to 1. Whether the response replaces or appends depends on the isRefresh
	 * value set by the caller beforehand.
	 */
	private void getCommentsList() {
		page = 1;
		new Thread(new Runnables(1)).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.send:
			// Empty or whitespace-only input only shows a toast. mSendParams reads the EditText
			// again on its own thread when it builds the request.
			String content=mEditText.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Util.showToast(this, "请输入评论内容...");
			}else {
				new Thread(mSendParams).start();
			}
			break;
		}
	}
	
	/**发送评论**/
	private Runnable mSendParams= new Runnable() {
		@Override
		public void run() {
			// Obtained once per post and filled in by whichever callback fires.
			final Message message = Message.obtain();
			Map<String, String> params = HttpPostParams.getAddCaseAppraiseParams("AddCaseAppraise", sharePreferenceUtil.getGUID(), sharePreferenceUtil.getUID(), 
					id, mEditText.getText().toString().trim(), "0");
			HttpUtils.getInstace(CommentActivity.this).postJson(URLPath.CaseAbout, params,false, new PostCommentResponseListener() {
				
				@Override
				public void requestStarted() {
					
				}
				
				@Override
				public void requestEndedWithError(String error) {
					message.what = 3;
					message.obj = error;
					handler.sendMessage(message);
				}
				
				@Override
				public void requestCompleted(String response) {
					StandardDAO standard = new StandardDAO();
					standard = GsonUtils.json2Bean(response,StandardDAO.class);
					String status = standard.getStatus();
					String mes = standard.getMes();
					
					// Status "0" maps to code 4. Status "-1" shows the login dialog and leaves
					// what at 0, which matches no case, so the handler only clears isLoading. Any
					// other status maps to code 2.
					if (status.equals("0")) {
						message.what = 4;
					}else if("-1".equals(status)){
						LoginDialogShow.showDialog(CommentActivity.this);
					}else {
						message.what = 2;
					}
					message.obj = mes;
					handler.sendMessage(message);
				}
			});
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		sendIntent(position);
	}

	@Override
	public void onRefresh() {
		// Pull-down refresh: the response replaces everything currently shown.
		isRefresh=true;
		getCommentsList();
	}

	@Override
	public void onLoadMore() {
		// Ignores the call while a page request is pending.
		if (isLoading) {
			return;
		}
		isRefresh=false;
		// flag holds the NP value of the last list response, where "1" means another page exists.
		if (flag) {
			// page is bumped before the request and taken back if it fails.
			isLoading = true;
			// For example, page 2 becomes 3 for the request. A failure for page 3 takes it back to
			// 2.
			page++;
			new Thread(new Runnables(page)).start();
		}else {
			Util.showToast(this, "没有更多数据了...");
			mListView.stopLoadMore();
		}
	}

	/**是否为刷新（刷新时先清空已有数据）**/
	private boolean isRefresh =false;

	/**
	 * Fetches one page of comments. It keeps its own copy of the page number, so the request uses
	 * the value from when it was created. Failure paths roll back the activity's page field
	 * instead.
	 */
	private class Runnables implements Runnable{
		private int page;
		
		/**
		 * 实例化的时候获取当前的页数
		 * @param pageNumber
		 */
		public Runnables(int pageNumber) {
			this.page=pageNumber;
		}
		
		@Override
		public void run() {
			final Message message = Message.obtain();
			boolean noNetwork = !NetStateUtils.isNetworkConnected(getApplicationContext());
			Map<String, String> params = HttpPostParams.getGetCaseAppraiseParams("GetCaseAppraise", sharePreferenceUtil.getGUID(), sharePreferenceUtil.getUID(), 
					id, page+"");
			HttpUtils.getInstace(CommentActivity.this).postJson(URLPath.CaseAbout, params,noNetwork, new PostCommentResponseListener() {

				@Override
				public void requestStarted() {
					
				}

				@Override
				public void requestEndedWithError(String error) {
					// Only a load-more beyond page 1 is rolled back, because a refresh always
					// restarts at page 1.
					if (!isRefresh && CommentActivity.this.page > 1) {
						CommentActivity.this.page--;
					}
					message.what = 3;
					message.obj = error;
					handler.sendMessage(message);
				}
				
				@Override
				public void requestCompleted(String response) throws JSONException {
					Log.i("案例一级评论列表", "---------------------案例一级评论JSON------>>"+response);
					StandardDAO standard = new StandardDAO();
					standard = GsonUtils.json2Bean(response, StandardDAO.class);
					String status = standard.getStatus();
					String mes = standard.getMes();
					String NP = standard.getNP();
					// Updated for every response, including non-zero statuses.
					if ("1".equals(NP)) {
						flag = true;
					} else {
						flag = false;
					}
					final boolean replace = isRefresh;
					final List<CaseCommentFirstList> pageData = new ArrayList<CaseCommentFirstList>();
					final List<List<CaseCommentFirstList>> pageDataSec = new ArrayList<List<CaseCommentFirstList>>();
					// Parses into fresh local lists, so the worker thread never changes the lists
					// the adapter is reading. Index i of pageDataSec holds the replies of pageData
					// entry i.
					if (status.equals("0")) {
						message.what = 1;
						//解析json
						CaseCommentFirstList appList = null;
						JSONObject jsonObject = new JSONObject(response);
						JSONArray array = jsonObject.getJSONArray("data");
						// A refresh replaces both lists; otherwise the page is appended. The page is
						// parsed here and merged into the lists on the main thread.
						if (isRefresh) {
							for (int i = 0; i < array.length(); i++) {
								final String result = array.getJSONObject(i).toString();
								appList = GsonUtils.json2Bean(result , CaseCommentFirstList.class);
								// Every entry must carry a "secData" array. A missing one makes
								// getJSONArray throw JSONException, which requestCompleted
								// declares.
								JSONArray secArray = array.getJSONObject(i).getJSONArray("secData");
								List<CaseCommentFirstList> list = new ArrayList<CaseCommentFirstList>();
								for (int j = 0; j < secArray.length(); j++) {
									String res = secArray.getJSONObject(j).toString();
									CaseCommentFirstList appListSec = GsonUtils.json2Bean(res,CaseCommentFirstList.class);
									list.add(appListSec);
								}
								pageDataSec.add(list);
								pageData.add(appList);
							}
						}else {
							for (int i = 0; i < array.length(); i++) {
								final String result = array.getJSONObject(i).toString();
								appList = GsonUtils.json2Bean(result , CaseCommentFirstList.class);
								JSONArray secArray = array.getJSONObject(i).getJSONArray("secData");
								List<CaseCommentFirstList> list = new ArrayList<CaseCommentFirstList>();
								for (int j = 0; j < secArray.length(); j++) {
									String res = secArray.getJSONObject(j).toString();
									CaseCommentFirstList appListSec = GsonUtils.json2Bean(res,CaseCommentFirstList.class);
									list.add(appListSec);
								}
								pageDataSec.add(list);
								pageData.add(appList);
							}
						}
						
					}else {
						// A non-zero status rolls back a load-more page the same way a request
						// error does.
						if (!isRefresh && CommentActivity.this.page > 1) {
							CommentActivity.this.page--;
						}
						message.what = 2;
					}
					message.obj = mes;
					if (message.what == 1) {
						// The merge must happen on the main thread before binding. Posting it
						// first and then calling handleMessage in the same Runnable makes sure the
						// adapter sees the merged lists.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (replace) {
									list_data.clear();
									list_data_sec.clear();
								}
								list_data.addAll(pageData);
								list_data_sec.addAll(pageDataSec);
								handler.handleMessage(message);
							}
						});
					} else {
						handler.sendMessage(message);
					}
				}
			});
		}
	}

}
