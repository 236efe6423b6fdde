/*
 * Loads a paged list of sleep story topics for the id and title in the hosting Activity's Intent,
 * and opens the music player for a tapped row. onCreate shows a progress dialog and fetches page 1
 * on a background thread; pull-to-refresh clears the list and fetches page 1 again, and scrolling
 * to the bottom asks for the next page while the server says more exist. Each MyRunnable posts its
 * parsed page to the main-thread handler, which appends it to data, rebinds the adapter and stops
 * the refresh and load-more indicators. flag, page and isLoading are shared by the scroll
 * listener, onLoadMore and the handler.
 */
package com.quarinia.jingling100.findfragment.secondmodule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.findfragment.content.MusicPlayActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.GetSecTopic;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.MyProgressDialog;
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

public class SleepStoryFragment extends Fragment implements XListView.IXListViewListener{
	
	private static final String TAG = "SleepStoryFragment";
	private XListView mListview;
	/**
	 * True only when the last response carried NP equal to "1"; the scroll listener and onLoadMore
	 * request another page only while it is set.
	 */
	private boolean flag = false;
	private List<GetSecTopic> data;
	private SleepStoryFragmentAdapter mAdapter;
	private String id;
	/**
	 * Last page requested; the handler steps it back by one on failure, never below 1.
	 */
	private int page = 1;
	private TextView mTitle;
	private ImageView mBack;
	private String title;
	/**
	 * Set by onScroll when the last item is visible, and checked when scrolling stops.
	 */
	private boolean isBottom=false;
	/**
	 * Cleared by the handler on every result, success or failure, which lets the next load-more
	 * through.
	 */
	private boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getActivity().getIntent().getStringExtra("id");
		title = getActivity().getIntent().getStringExtra("title");
		data = new ArrayList<GetSecTopic>();
		
		// Dismissed by the handler on the first result, whatever its code.
		MyProgressDialog.progressDialog(getActivity());
		new Thread(new MyRunnable(1)).start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sleep_story, container, false);
		mListview = (XListView) view.findViewById(R.id.listView1);
		mListview.setXListViewListener(this);
		// The footer's own pull is off; further pages are requested by the scroll listener below.
		mListview.setPullLoadEnable(false);
		mListview.setPullRefreshEnable(true);
		// Shows the refresh header while the page 1 request from onCreate is running.
		mListview.pullRefreshing();
		mAdapter = new SleepStoryFragmentAdapter(getActivity());
		mTitle = (TextView) view.findViewById(R.id.title_title_text);
		mTitle.setText(title);
		mBack = (ImageView) view.findViewById(R.id.title_left_image);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Log.i(TAG, position+"");
				// Position 0 is not a data row here, so position n maps to data index n-1; tapping
				// position 3 opens data.get(2).
				if(position>0){
					Intent intent=new Intent(getActivity(),MusicPlayActivity.class);
					intent.putExtra("title_id",data.get(position-1).getId());
					intent.putExtra("title_name", data.get(position-1).getResTitle());
					intent.putExtra("music", data.get(position-1).getResUrl());
					intent.putExtra("img", data.get(position-1).getResSmallUrl());
					startActivity(intent);
				}	
			}
		});
		
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(isBottom) {
					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						if(flag){
							onLoadMore();
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, first visible 5 with 6 visible of 11 in total gives 5 + 6 == 11, so
				// the bottom counts as reached.
				isBottom = firstVisibleItem + visibleItemCount == totalItemCount;
			}
		});
		
		return view;
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SleepStoryFragment");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SleepStoryFragment");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels requests in the application's request queue matched by the hosting Activity.
		BaseApplication.getInstance().getRequestQueue().cancelAll(getActivity());
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MyProgressDialog.cancleProgress();
			// Once the fragment is detached only the dialog is dismissed; no view or toast is
			// touched.
			if (getActivity() == null) {
				return;
			}
			isLoading = false;
			String message = (String) msg.obj;
			switch (msg.what) {
			case 1:
				// An empty result leaves the current adapter in place; otherwise the adapter is
				// set again with the same list, keeping the first visible row.
				if(data.size() > 0){
					int firstVisible = mListview.getFirstVisiblePosition();
					mAdapter.setListData(data);
					mListview.setAdapter(mAdapter);
					mListview.setSelection(firstVisible);
				}
				mListview.stopLoadMore();
				mListview.stopRefresh();
				break;
			case 2:
			case 3:
				Util.showToast(getActivity(), message);
				// Undoes the increment from onLoadMore: a failed page 3 sets page back to 2, so
				// the next load asks for 3 again, while page 1 stays at 1.
				if (page > 1) {
					page--;
				}
				mListview.stopLoadMore();
				mListview.stopRefresh();
				break;
			default:
				break;
			}
		}
	};
	
	private class MyRunnable implements Runnable{

		/**
		 * Its own copy of the page number, shadowing the fragment's field, so each request keeps
		 * the page it was created with.
		 */
		private int page;
		public MyRunnable(int pageNum) {
			page = pageNum;
		}

		@Override
		public void run() {
			
			// The third postJson argument is true exactly when no network is found.
			boolean b = NetStateUtils.isNetworkConnected(getActivity());
			Map<String, String> params = HttpPostParams.getGetSecTopicParams("GetSecTopic", "0", "0", id, "" + page);
			HttpUtils.getInstace(getActivity()).postJson(URLPath.FindAbout,
					params,!b, new PostCommentResponseListener()
					{

				@Override
				public void requestStarted()
				{

				}

				@Override
				public void requestEndedWithError(final String error)
				{
					Message message = Message.obtain();
					message.what = 3;
					message.obj = error;
					handler.sendMessage(message);
				}

				@Override
				public void requestCompleted(final String s)
						throws JSONException
				{
					final Message message = Message.obtain();
					StandardDAO dao = GsonUtils
							.json2Bean(s,
									StandardDAO.class);
					String status = dao.getStatus();
					String mes = dao.getMes();
					String NP = dao.getNP();
					// Updated before status is checked, so even a failed response decides whether
					// more pages are offered.
					if ("1".equals(NP))
					{
						flag = true;
					} else
					{
						flag = false;
					}
					
					final List<GetSecTopic> pageData = new ArrayList<GetSecTopic>();
					if ("0".equals(status))
					{
						message.what = 1;
						JSONObject jsonObject = new JSONObject(s);
						JSONArray array = jsonObject
								.getJSONArray("data");
						for (int i = 0; i < array
								.length(); i++)
						{
							JSONObject item = array
									.getJSONObject(i);
							String result = item
									.toString();
							GetSecTopic getSecTopic = GsonUtils.json2Bean(result,
									GetSecTopic.class);
							// Items are appended to the shared list on the main thread, in the
							// step that runs the handler; refresh clears that same list first.
							pageData.add(getSecTopic);

						}
					} else
					{
						message.what = 2;
					}
					message.obj = mes;
					// The page is appended and handled in one main-thread step; handleMessage is
					// called directly, not dispatched, with the prepared code and the server
					// message.
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							data.addAll(pageData);
							handler.handleMessage(message);
						}
					});

				}
			});

		}
	}

	@Override
	public void onRefresh() {
		// Clearing and notifying empties the visible list before page 1 comes back, and page is
		// reset so the next load-more asks for page 2.
		data.clear();
		mAdapter.notifyDataSetChanged();
		page = 1;
		new Thread(new MyRunnable(1)).start();
	}

	@Override
	public void onLoadMore() {
		// When no page is left, the footer is stopped here because no request is made; while a
		// page is still on its way no other is asked for.
		if (isLoading) {
			return;
		}
		if (flag){
			isLoading = true;
			// page is raised before the request so that the handler can step it back if the
			// request fails.
			page++;
			new Thread(new MyRunnable(page)).start();
		}
		else
		{
			Util.showToast(getActivity(), "没有更多数据了...");
			mListview.stopLoadMore();
		}
	}
	
}
