/*
 * Lists the baby's course entries page by page from a server request, with pull-to-refresh and
 * automatic loading of the next page once the list rests at its bottom. getLiCheng posts the
 * request with IDs read from shared preferences. Its callback parses the reply, appends entries to
 * the shared list, sets flag from the NP field and sends a message to handler. handler rebinds the
 * adapter or shows an error, then stops the indicators. onRefresh and onNewIntent reset to page 1
 * and clear the list, while onLoadMore checks isLoading and flag before asking for the next page.
 */
package com.quarinia.jingling100.mood;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.BabyCourseList;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.quarinia.jingling100.view.xlist.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *宝宝历程
 */
public class LiChengActivity extends BaseActivity implements XListView.IXListViewListener {
	private static final String TAG = "LiChengActivity";
	private XListView mListView;
	private List<BabyCourseList> list;
	private TextView mTitle;
	private ImageView mTitle_return, mTitle_img;
	private LiChengFragmentAdapter mAdapter;
	/**
	 * Whether the last reply reported another page (NP equal to "1"); it gates onLoadMore and the
	 * scroll trigger.
	 */
	private boolean flag = false;
	/**
	 * Last page number requested; onLoadMore raises it and handler lowers it again when that
	 * request fails.
	 */
	private int page = 1;
	/**
	 * Set by onScroll whenever the last item is visible, and read once scrolling stops.
	 */
	private boolean isBottom=false;
	/**
	 * True from the start of a load-more request until handler has processed any reply message.
	 */
	private boolean isLoading = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.licheng_listview);

		list = new ArrayList<BabyCourseList>();

		mAdapter = new LiChengFragmentAdapter(LiChengActivity.this);
		mListView = (XListView) findViewById(R.id.licheng_listview);
		mListView.setXListViewListener(this);
		// Pull-up loading is off; the next page is fetched by the scroll listener below when the
		// list comes to rest at its bottom.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.pullRefreshing();
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(isBottom&&scrollState==SCROLL_STATE_IDLE&&flag) {//如果到底部并且滚动已停止且还有下一页
					onLoadMore();
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, with 20 items and rows 12 to 19 visible, 12 + 8 = 20, so the bottom
				// counts as reached.
				isBottom=(firstVisibleItem + visibleItemCount) == totalItemCount;
			}
		});
		// findViewID must run before setOnClickListener, which uses the title views it assigns.
		findViewID();
		setOnClickListener();
		getLiCheng(1);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LiChengActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LiChengActivity");
		MobclickAgent.onPause(this);
	}

	private void setOnClickListener() {
		// One listener class serves both title images and dispatches on the view ID.
		mTitle_return.setOnClickListener(new MyOnClickListener());
		mTitle_img.setOnClickListener(new MyOnClickListener());
	}

	private void findViewID() {
		mTitle = (TextView) findViewById(R.id.title_title_text);
		mTitle.setText("宝宝历程");

		mTitle_return = (ImageView) findViewById(R.id.title_left_image);
		mTitle_img = (ImageView) findViewById(R.id.title_right_image);
		mTitle_img.setImageResource(R.drawable.record_history_0999);
	}

	// 获得列表
	public void getLiCheng(int page) {
		// The IDs for the request come from the record preferences, and the page number is sent as
		// a string.
		SharePreferenceUtil preferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		String GUID = preferenceUtil.getGUID();
		String UID = preferenceUtil.getUID();
		String babyid = preferenceUtil.getBabyId();
		Map<String, String> params = HttpPostParams.getGetBabyCourseListParams(
				"GetBabyCourseList", GUID, UID, babyid, page + "");
		// cache is true only when no network connection is detected, and it is passed on to
		// postJson.
		boolean cache=!NetStateUtils.isNetworkConnected(LiChengActivity.this);
		HttpUtils.getInstace(this).postJson(URLPath.UserAbout, params, cache,new PostCommentResponseListener() {

					@Override
					public void requestStarted() {

					}

					@Override
					public void requestEndedWithError(String error) {
						// Transport errors reach handler as what 3, carrying the error text.
						Message msg = Message.obtain();
						msg.what = 3;
						msg.obj = error;
						handler.sendMessage(msg);

					}

					@Override
					public void requestCompleted(String response)
							throws JSONException {
						Log.i(TAG, "response--->>" + response);
						Message msg = Message.obtain();
						StandardDAO mStandardDAO = new StandardDAO();
						mStandardDAO = GsonUtils.json2Bean(response, StandardDAO.class);
						String status = mStandardDAO.getStatus();
						String mes = mStandardDAO.getMes();
						String NP = mStandardDAO.getNP();
						// flag is updated from every parsed reply, whether or not the status
						// signals success.
						if("1".equals(NP)){
							flag=true;
						}else{
							flag=false;
						}
						// Status "0" is success: each element of the data array is parsed on its
						// own and appended after the rows already held, and entries that parse to
						// null are skipped.
						if ("0".equals(status)) {
							msg.what = 1;
							JSONObject obj=new JSONObject(response);
							JSONArray array=obj.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								BabyCourseList babyCourseList = GsonUtils
										.json2Bean(
												array.getJSONObject(i).toString(),
												BabyCourseList.class);
								if (babyCourseList != null)
									list.add(babyCourseList);
							}
							mAdapter.notifyDataSetChanged();

						} else {
							msg.what = 2;

						}
						// The server message goes with both outcomes, but handler shows it only on
						// failure.
						msg.obj = mes;
						handler.sendMessage(msg);
					}
				});
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The left title image closes the screen and the right one opens RecordActivity.
			switch (v.getId()) {
			case R.id.title_left_image:
				LiChengActivity.this.finish();
				break;
			case R.id.title_right_image:
				startActivity(new Intent(LiChengActivity.this, RecordActivity.class));
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void onRefresh() {
		page = 1;
		// The list is cleared, and the adapter told, before the new request, so the old rows are
		// dropped even if the reload fails.
		list.clear();
		mAdapter.notifyDataSetChanged();
		getLiCheng(1);
	}
	//上拉刷新
	@Override
	public void onLoadMore() {
		// A page still on its way is waited for, so scrolling again does not ask for another.
		if (isLoading) {
			return;
		}
		if(flag){
			isLoading = true;
			// page is raised before the request is made, and handler takes it back if the reply is
			// a failure.
			page++;
			getLiCheng(page);
		}else{
			// With no further page, the user is told so and the load-more indicator is stopped.
			Util.showToast(LiChengActivity.this, "没有更多数据了...");
			mListView.stopLoadMore();
		}
		
	}
	//界面数据处理

			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						// The adapter is given the same list object and set again on each success;
						// the scroll position is kept across the reset.
						int firstPos = mListView.getFirstVisiblePosition();
						View firstChild = mListView.getChildAt(0);
						// With no rows on screen getChildAt(0) is null, so the offset falls back
						// to 0.
						int firstTop = firstChild == null ? 0 : firstChild.getTop();
						mAdapter.setData(list);
						mListView.setAdapter(mAdapter);
						mListView.setSelectionFromTop(firstPos, firstTop);
						mListView.stopLoadMore();
						mListView.stopRefresh();
						break;
					// On failure the page a load-more asked for is taken back and the refresh and
					// load-more indicators are stopped as well.
					case 2:
						//获得数据失败
						if (page > 1) {
							page--;
						}
						Util.showToast(LiChengActivity.this, (String) msg.obj);
						mListView.stopLoadMore();
						mListView.stopRefresh();
						break;
					// A request error is handled like a failed status: the page is restored and
					// both indicators are stopped.
					case 3:
						if (page > 1) {
							page--;
						}
						Util.showToast(LiChengActivity.this, (String) msg.obj);
						mListView.stopLoadMore();
						mListView.stopRefresh();
						break;
					default:
						break;
					}
					// Cleared after every message, including unknown ones, so a new load-more can
					// start after any reply.
					isLoading = false;

				}
			};
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Same reset as onRefresh, used when the activity is brought back with a new intent.
		page = 1;
		list.clear();
		mAdapter.notifyDataSetChanged();
		getLiCheng(1);
	}
}
