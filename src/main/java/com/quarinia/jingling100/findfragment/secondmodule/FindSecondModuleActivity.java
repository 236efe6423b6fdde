/*
 * Shows a second-level list for the id and title passed in the intent. A worker thread runs
 * MyRunnable for one page, which posts the id and page number to URLPath.FindAbout through
 * HttpUtils, sorts each returned item into data (sub-modules) or data_sec (topics), and stores the
 * server's NP flag in flag_NP. The handler then builds a grid or one of three list layouts inside
 * mFrameLayout on first use, rebinds the lists, and enables load-more only when flag_NP is set.
 * Pull-to-refresh restarts at page 1 and replaces both lists, load-more asks for the next page and
 * appends, and failures swap the frame for the not_connect view.
 */
package com.quarinia.jingling100.findfragment.secondmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.findfragment.content.MusicPlayActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.GetSecTopic;
import com.quarinia.jingling100.model.JudgeTheSec;
import com.quarinia.jingling100.model.SecModelOrTopic;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.NetStateUtils;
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
 * Acts as its own click listener for the back button and as the XListView listener, so onRefresh
 * and onLoadMore are called both by the list's pull gestures and by this class's own code.
 */
public class FindSecondModuleActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	private final static String TAG = FindSecondModuleActivity.class.getSimpleName();
	private ImageView mBack;
	private FrameLayout mFrameLayout;
	private TextView mTitle;
	/**
	 * Set from the NP field of every response, true only when NP equals "1"; it gates
	 * pull-to-load, scroll-triggered load-more and the request in onLoadMore.
	 */
	private boolean flag_NP = false;
	/**
	 * The page number sent to the server; onRefresh resets it to 1 and onLoadMore increments it
	 * before starting the request.
	 */
	private int page = 1;
	private View not_connect;
	private Context mContext;
	private MyAdapter mAdapter;
	private LayoutInflater mInflater;
	private List<SecModelOrTopic> data;
	private List<GetSecTopic> data_sec;
	private GridView mGridView;
	private String id;
	private String title;
	private boolean isFirst = true;
	private View view = null;
	private XListView mListView;
	private MyListViewAdapter2 mListAdapter;
	/**
	 * Updated by the scroll listeners; true when the last row is visible, and read when scrolling
	 * stops to decide on loading more.
	 */
	private boolean isBottom = false;
	/**
	 * Set by onLoadMore and cleared at the top of every handled message, so another load-more is
	 * ignored until the previous request has been answered in any way.
	 */
	private boolean isLoading = false;
	private CSTypeFragmentAdapter mAdapter_2 = null;
	private SleepStoryFragmentAdapter mAdapter_1 = null;
	/**
	 * Message codes: 1 for a parsed success, 2 for a non-zero status, 3 for a request error and
	 * 100 for no network.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			isLoading = false;
			switch (msg.what) {
			case 1:
				
				// Both lists are checked on their own, so a response mixing sub-modules and topics
				// runs both branches, and the topic branch inflates its own layout when its adapter
				// does not exist yet.
				if(data.size() >0){
					// Only the first sub-module's type is checked, so the whole list uses one
					// layout: the grid for "图文", otherwise the list.
					if("图文".equals(data.get(0).getType())){
						addGriViewToFrame();
					}else{
						addLisViewToFrame();
						// Ends the header and footer animations that pullRefreshing or a load-more
						// started.
						mListView.stopLoadMore();
						mListView.stopRefresh();
						if(flag_NP){
							mListView.setPullLoadEnable(true);
						}else{
							mListView.setPullLoadEnable(false);
						}
					}
				}
				if(data_sec.size() > 0){
					if("1".equals(data_sec.get(0).getType())){
						addListViewToFrame(true);
					}else{
						addListViewToFrame(false);
					}
					mListView.stopLoadMore();
					mListView.stopRefresh();
					if(flag_NP){
						mListView.setPullLoadEnable(true);
					}else{
						mListView.setPullLoadEnable(false);
					}
				}
				break;
			// Codes 2 and 3 get the same screen; only code 100 also shows a toast.
			case 2:
				mFrameLayout.setVisibility(View.GONE);
				not_connect.setVisibility(View.VISIBLE);
				break;
			case 3:
				mFrameLayout.setVisibility(View.GONE);
				not_connect.setVisibility(View.VISIBLE);
				break;
			case 100:
				Util.showToast(mContext, "网络不给力");
				not_connect.setVisibility(View.VISIBLE);
				mFrameLayout.setVisibility(View.GONE);
				break;
			}
		}
	};
	/**
	 * Chooses whether a successful response replaces both lists (refresh) or appends to them
	 * (first load and load-more).
	 */
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findsecondmodule);
		mContext = this;
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// When id is null, MyRunnable sends no request and no message, so the frame stays empty.
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		data = new ArrayList<SecModelOrTopic>();
		data_sec = new ArrayList<GetSecTopic>();
		initView();
		setListener();
		// The first load uses page 1 with isRefresh still false, so its results are appended to
		// the empty lists.
		new Thread(new MyRunnable(1)).start();
	}
	
	private void setListener() {
		mBack.setOnClickListener(this);
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		// 统计时长
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	private void initView() {
		mFrameLayout = (FrameLayout) findViewById(R.id.frame_container);
		mTitle = (TextView) findViewById(R.id.title_title_text);
		mTitle.setText(title);
		mBack = (ImageView) findViewById(R.id.title_left_image);
		not_connect = findViewById(R.id.not_connect);
		// Retry: starts a refresh and shows the frame again; a further failure hides it once more.
		not_connect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRefresh();
				not_connect.setVisibility(View.GONE);
				mFrameLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * 添加gridView到FrameLayout上
	 */
	private void addGriViewToFrame(){
		// isFirst is shared by all three layout builders, so the first one called inflates a view
		// and creates its adapter; later calls only rebind the data and listeners, except that the
		// topic builder also inflates when its own adapter is still null. A call to another builder
		// for a different layout type after that would reuse a view or adapter that may still be null.
		if(isFirst){
			view = mInflater.inflate(R.layout.gridview_find, null, false);
			mFrameLayout.addView(view);
			mAdapter = new MyAdapter(mContext, mInflater , data);
			mGridView = (GridView) view.findViewById(R.id.gridview_find);
			isFirst = false;
		}
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has no header row, so position indexes data directly, for example
				// position 0 opens data.get(0).
				sendIntent(position,CSTypeFragmentActivity.class,data.get(position).getId(),data.get(position).getModelName());
			}
		});
	}
	/**
	 * 封装跳转Activity
	 * @param position
	 * @param cla
	 */
	private <T> void sendIntent(int position,Class<T> cla,String id,String title){
		// The position argument is not used; only the class, id and title reach the new activity.
		Intent i = new Intent(mContext,cla);
		i.putExtra("title",title);
		i.putExtra("id",id);
		startActivity(i);
	}
	
	/**
	 * 添加listView到FrameLayout上
	 */
	private void addLisViewToFrame() {
		if (isFirst) {
			view = mInflater.inflate(R.layout.listview_bbs, null, false);
			mFrameLayout.addView(view);
			mListAdapter = new MyListViewAdapter2(mContext, mInflater , data);
			mListView = (XListView) view.findViewById(R.id.listview_topic);
			mListView.setXListViewListener(this);
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(true);
			mListView.pullRefreshing();
			isFirst = false;
		}
		// setAdapter resets the scroll, so the first visible position is read before it and
		// restored after, keeping the view in place when a page is appended.
		int firstVisible = mListView.getFirstVisiblePosition();
		mListAdapter.setList(data);
		mListView.setAdapter(mListAdapter);
		mListView.setSelection(firstVisible);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are offset by one, so position 1 opens data.get(0).
				sendIntent(position - 1,SleepStoryActivity.class,data.get(position-1).getId(),data.get(position-1).getModelName());
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling stops with the last row visible and the
				// server said more pages exist.
				if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && flag_NP) {
					onLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, first visible 10 plus 5 visible rows equals 15 total rows, so the
				// list is at the bottom.
				isBottom = (firstVisibleItem + visibleItemCount) == totalItemCount;
			}
		});
	}
	
	/**
	 * 添加listView到FrameLayout上
	 */
	private void addListViewToFrame(boolean  flag) {
		// Topics whose first type is not "1" use the sleep-story layout and open a player; type
		// "1" uses the topic list layout and opens a topic page.
		if(!flag){
			if (isFirst || mAdapter_1 == null) {
				view = mInflater.inflate(R.layout.fragment_sleep_story, null, false);
				mFrameLayout.addView(view);
				RelativeLayout mRelativeLayout = (RelativeLayout) view.findViewById(R.id.title_navigation);
				// Hides the inflated layout's own navigation bar, since the activity has its own
				// title bar.
				mRelativeLayout.setVisibility(View.GONE);
				mListView = (XListView) view.findViewById(R.id.listView1);
				mListView.setXListViewListener(this);
				// Pull-to-load starts enabled here, but the handler sets it again from flag_NP
				// right after this method returns.
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(true);
				mListView.pullRefreshing();
				mAdapter_1 = new SleepStoryFragmentAdapter(mContext);
				isFirst = false;
			}
			int firstVisible = mListView.getFirstVisiblePosition();
			mAdapter_1.setListData(data_sec);
			mListView.setAdapter(mAdapter_1);
			mListView.setSelection(firstVisible);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
					Intent i = new Intent(mContext, MusicPlayActivity.class);
					// Hands the player the topic's resource URL under the "music" key.
					i.putExtra("music", data_sec.get(position - 1).getResUrl());
					startActivity(i);
				}
			});
			
		}else {
			if (isFirst || mAdapter_2 == null) {
				Log.i(TAG, "----------------------->>");
				view = mInflater.inflate(R.layout.listview_bbs, null, false);
				mFrameLayout.addView(view);
				mListView = (XListView) view.findViewById(R.id.listview_topic);
				mListView.setXListViewListener(this);
				mListView.setPullLoadEnable(false);
				mListView.setPullRefreshEnable(true);
				mListView.pullRefreshing();
				mAdapter_2 = new CSTypeFragmentAdapter(mContext);
				isFirst = false;
			}
			Log.i(TAG, "-------------------data_sec---->>"+data_sec);
			int firstVisible = mListView.getFirstVisiblePosition();
			mAdapter_2.setListData(data_sec);
			mListView.setAdapter(mAdapter_2);
			mListView.setSelection(firstVisible);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
					Log.i("发现模块,,,,二级列表", "-----------------onclick------------->>"+position);
					Log.i("发现模块,,,,二级列表", "-----------------onclick------------->>"+data_sec.get(position - 1).getId());
					// Opens the topic page with the topic's id and its resource title as the page
					// title.
					sendIntent(position - 1,GetTopicByIdActivity.class,data_sec.get(position - 1).getId(),data_sec.get(position - 1).getResTitle());
				}
			});
		}

		// One scroll listener serves either branch, attached after mListView points at the view
		// just bound.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && flag_NP) {
					onLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				isBottom = (firstVisibleItem + visibleItemCount) == totalItemCount;
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Makes the next successful response replace both lists rather than append.
		isRefresh = true;
		page = 1;
		new Thread(new MyRunnable(1)).start();
	}
	
	@Override
	public void onLoadMore() {
		// Stops a second load-more from starting while one is still waiting for its reply.
		if (isLoading) {
			return;
		}
		isRefresh = false;
		if (flag_NP) {
			isLoading = true;
			++page;
			// MyRunnable keeps its own copy of page, so later changes to the field do not affect
			// this request.
			new Thread(new MyRunnable(page)).start();
		} else {
			Util.showToast(FindSecondModuleActivity.this, "没有更多数据了...");
			// With no more pages, no request is made, so the footer has to be stopped here.
			mListView.stopLoadMore();
		}
	}
	
	/**
	 * Runs on a worker thread; it only builds the parameters and starts the request, and every
	 * result reaches the UI through the handler.
	 */
	private class MyRunnable implements Runnable {
		private int page;

		public MyRunnable(int i) {
			page = i;
		}

		@Override
		public void run() {
			// Network state is checked once; in the else branch it is true, so the !netState
			// passed to postJson is false there.
			boolean netState = NetStateUtils.isNetworkConnected(mContext);
			if(id!=null){
				Map<String, String> params = HttpPostParams.getGetSecModelOrTopicParams("GetSecModelOrTopic", "0", "0", id, page+"");
				if (!netState) {
					Message message = Message.obtain();
					message.what = 100;
					handler.sendMessage(message);
				} else {
					HttpUtils.getInstace(mContext).postJson(URLPath.FindAbout, params, !netState, new PostCommentResponseListener() {
						
						@Override
						public void requestStarted() {
	
						}
						
						@Override
						public void requestEndedWithError(String error) {
							Message message = Message.obtain();
							message.what = 3;
							message.obj = error;
							handler.sendMessage(message);
						}
						
						@Override
						public void requestCompleted(String response) throws JSONException {
							Message message = Message.obtain();
							Log.i("发现模块,,,,二级列表", "--------------------------response--------------------->>>" + response);
							// Reads only the common envelope (status, mes, NP) before the data
							// array is parsed.
							StandardDAO dao = GsonUtils.json2Bean(response, StandardDAO.class);
							String status = dao.getStatus();
							String mes = dao.getMes();
							String NP = dao.getNP();
							// flag_NP is updated before status is checked, so even a failed
							// response can turn load-more on or off.
							if ("1".equals(NP)) {
								flag_NP = true;
							} else {
								flag_NP = false;
							}
							if("0".equals(status)){
								message.what = 1;
								JSONObject jsonObject = new JSONObject(response);
								// getJSONArray throws JSONException when "data" is missing, which
								// requestCompleted declares and passes on.
								JSONArray array = jsonObject.getJSONArray("data");
								if(isRefresh){
									data.clear();
									data_sec.clear();
									
									for (int i = 0; i < array.length(); i++) {
										String result = array.getJSONObject(i).toString();
										// Each element is parsed twice: first as JudgeTheSec to
										// read isSecModel, then as the type it selects; "1" means
										// a sub-module, any other value or null a topic.
										JudgeTheSec judgeTheSec = GsonUtils.json2Bean(result, JudgeTheSec.class);
										String s = judgeTheSec.getIsSecModel();
										if("1".equals(s)){
											SecModelOrTopic modelOrTopic = GsonUtils.json2Bean(result, SecModelOrTopic.class);
											data.add(modelOrTopic);
										}else{
											GetSecTopic getSecTopic = GsonUtils.json2Bean(result, GetSecTopic.class);	
											data_sec.add(getSecTopic);
										}
									}
								}else{
									for (int i = 0; i < array.length(); i++) {
										String result = array.getJSONObject(i).toString();
										JudgeTheSec judgeTheSec = GsonUtils.json2Bean(result, JudgeTheSec.class);
										String s = judgeTheSec.getIsSecModel();
										if("1".equals(s)){
											SecModelOrTopic modelOrTopic = GsonUtils.json2Bean(result, SecModelOrTopic.class);
											data.add(modelOrTopic);
										}else{
											GetSecTopic getSecTopic = GsonUtils.json2Bean(result, GetSecTopic.class);	
											data_sec.add(getSecTopic);
										}
									}
								}
							}else{
								message.what = 2;
							}
							// The server message is attached whatever the status, but the handler
							// does not read it. Volley answers on the main thread, so the lists
							// change and the handler shows them in the same step.
							message.obj = mes;
							// Unlike the other paths, the message is handled directly instead of
							// being queued, so the layouts update before requestCompleted returns.
							handler.handleMessage(message);
						}
					});
				}
			}
		}
	}

}
