/*
 * Shows a paged list of forum posts for the id and type in the fragment arguments, and lets a
 * logged-in user praise a post or open it. Each load runs Runnables on a new thread. Runnables
 * posts a request to the BBS endpoint, parses the reply and passes the result to handler on the
 * main thread. handler binds list_data to the adapter and ends the list's refresh or load-more
 * state. A refresh replaces list_data and a load-more appends to it. flag, set from the reply's NP
 * field, decides whether scrolling to the bottom asks for another page. Praise clicks run
 * mRunnable_zan, whose replies return to the same handler and update counts in list_data.
 */
package com.quarinia.jingling100.findfragment.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.BBSListByModel;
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

public class DummySectionFragment extends Fragment implements XListView.IXListViewListener {

	private static final String TAG = "DummySectionFragment";
	private QZWJinghuaFragmentAdapter mListAdapter;
	private SharePreferenceUtil preferenceUtil;
	/**
	 * True when the last page reply had NP equal to "1"; onLoadMore and the scroll listener fetch
	 * another page only while it is set.
	 */
	private boolean flag = false;
	/**
	 * Incremented before a load-more request is sent and decremented again in case 5 if that
	 * request fails, so it names the last page asked for.
	 */
	private int page = 1;// 页码
	private boolean isBottom = false;// 是否到达底部
	/**
	 * Set while a load-more request is in flight so the scroll listener does not start a second
	 * one; cleared by handler cases 1 and 5.
	 */
	private boolean isLoading = false;
	/**
	 * Adapter positions of praise clicks in click order; num indexes the next one to match with a
	 * praise reply, so the first reply updates the first clicked row, the second reply the second,
	 * and so on.
	 */
	private List<Integer>list_pos = new ArrayList<Integer>();
	private int num = 0;
	private XListView mListView;
	/**
	 * Runs on the main thread. Case 1 is reached through a direct handleMessage call from
	 * Runnables after list_data has been merged; the other cases arrive through sendMessage.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies can arrive after the fragment is detached, when there is no activity to
			// toast into or update.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				Log.i(TAG,"--------------DummySectionFragment_list_date---------->>"+list_data);
				mListAdapter.setData(list_data);
				// The adapter is attached only on the first successful load.
				if (mListView.getAdapter() == null) {
					mListView.setAdapter(mListAdapter);
				}
				mListAdapter.notifyDataSetChanged();
				isLoading = false;
				mListView.stopLoadMore();
				mListView.stopRefresh();
				break;
			case 5:
				// A failed load-more gives back the page number onLoadMore advanced, so the next
				// attempt asks for the same page; a failed refresh already has page at 1.
				if (!isRefresh && page > 1) {
					page--;
				}
				isLoading = false;
				mListView.stopLoadMore();
				mListView.stopRefresh();
				Util.showToast(getActivity(), (String) msg.obj);
				break;
			case 2:
			// Cases 2, 3 and 4 are praise replies and all land here: each advances num and may
			// bump a count.
			case 3:
			case 4:
				String mes = (String) msg.obj;
				// A reply with exactly this text leaves the count alone; any other reply text,
				// including an error string from case 3, adds one.
				if(!"一个用户只能点赞一次！".equals(mes)){
					// The stored count is a string, so it is parsed, increased and written back,
					// e.g. "7" becomes "8" for the row at list_pos.get(num).
					int count = Integer.parseInt(list_data.get(list_pos.get(num)).getGoodsCount());
					count++;
					list_data.get(list_pos.get(num)).setGoodsCount(count+"");
					mListAdapter.notifyDataSetChanged();
				}
				num++;
				Util.showToast(getActivity(), mes);
				break;
			}
		}
	};
	private String id;
	private String type;
	/**
	 * 是否刷新   还是加载更多
	 */
	private boolean isRefresh = false;
	/**
	 * Rows shown by the adapter; Runnables changes it only inside the runnable it posts to
	 * handler, so changes happen on the main thread.
	 */
	private List<BBSListByModel>list_data = new ArrayList<BBSListByModel>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry "id" and "type"; both are sent with every page request.
		id = getArguments().getString("id");
		type = getArguments().getString("type");
		preferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		// Built here, after the fragment is attached, because the adapter's constructor asks
		// getActivity() for a LayoutInflater.
		mListAdapter = new QZWJinghuaFragmentAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview_bbs, container, false);
		
		mListView = (XListView) view.findViewById(R.id.listview_topic);
		mListView.setXListViewListener(this);
		mListView.setDivider(null);
		mListView.setDividerHeight(5);
		// The list's own pull-to-load is off; more pages are fetched by the scroll listener below
		// instead.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling stops at the end, the server reported
				// more pages and no load is running.
				if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && flag && !isLoading) {
					onLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last visible item is the last item, e.g. first item 10 plus 5
				// visible equals a total of 15.
				isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
		mListView.pullRefreshing();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position is reduced by one before indexing list_data, whereas the
				// comment button below passes its adapter position unchanged.
				sendIntent(position -1);
			}
		});
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DummySectionFragment"); //统计页面
		// Page 1 is reloaded as a refresh every time the fragment resumes, so returning from a
		// topic always shows fresh first-page data.
		isRefresh = true;
		page = 1;
		new Thread(new Runnables(1)).start();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DummySectionFragment");
	}

	/**
	 * Opens the topic screen for the row at position in list_data, passing that row's id and
	 * title.
	 */
	private void sendIntent(int position){
		Intent i = new Intent(getActivity(),TopicFragmentActivity.class);
		i.putExtra("bbsid", list_data.get(position).getId());
		i.putExtra("topic", list_data.get(position).getArtitle());
		startActivity(i);
	}
	@Override
	public void onRefresh() {
		isRefresh = true;
		page = 1;
		new Thread(new Runnables(1)).start();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// Without flag no request is made and the footer's loading state ends at once.
		if(flag){
			page++;
			isLoading = true;
			new Thread(new Runnables(page)).start();
		}else{
			Util.showToast(getActivity(), "没有更多数据了...");
			mListView.stopLoadMore();
		}
	}
	
	/**
	 * Binds list_data rows to list_item_shequ views, reusing row views through a ViewHolder_child
	 * kept in each view's tag.
	 */
	private class QZWJinghuaFragmentAdapter extends BaseListAdapter {
		private LayoutInflater inflater;

		public QZWJinghuaFragmentAdapter() {
			inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder_child mViewHolder_child;
			if (convertView == null) {
				mViewHolder_child = new ViewHolder_child();
				convertView = inflater.inflate(R.layout.list_item_shequ, parent, false);

				mViewHolder_child.mContent_title = (TextView) convertView.findViewById(R.id.content_title);
				mViewHolder_child.mThe_poster_name = (TextView) convertView.findViewById(R.id.the_poster_name);
				mViewHolder_child.mThe_post_time = (TextView) convertView.findViewById(R.id.the_post_time);
				mViewHolder_child.mContent_zan = (LinearLayout) convertView.findViewById(R.id.praise);
				mViewHolder_child.mContent_comment = (LinearLayout) convertView.findViewById(R.id.comment);
				mViewHolder_child.mText_praise_num = (TextView) convertView.findViewById(R.id.text_praise_num);
				mViewHolder_child.mText_comment_num = (TextView) convertView.findViewById(R.id.text_comment_num);
				convertView.setTag(mViewHolder_child);
			} else {
				mViewHolder_child = (ViewHolder_child) convertView.getTag();
			}
			if(list_data.size() > 0){
				mViewHolder_child.mContent_title.setText(list_data.get(position).getArtitle());
				mViewHolder_child.mThe_poster_name.setText(list_data.get(position).getRealname());
				mViewHolder_child.mThe_post_time.setText(list_data.get(position).getCTime());
				mViewHolder_child.mText_praise_num.setText(" "+list_data.get(position).getGoodsCount());
				mViewHolder_child.mText_comment_num.setText(" "+list_data.get(position).getAppCount());
				// Listeners are set again on every bind because a recycled view may have shown a
				// different row; each listener captures this call's position.
				mViewHolder_child.mContent_zan.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// An empty GUID means no user is logged in, so neither praise nor comment
						// is allowed.
						if(TextUtils.isEmpty(preferenceUtil.getGUID())){
							Util.showToast(getActivity(), "您还未登陆，请登录后再试...");
						}else{
							Log.i("点赞", "-------------position--------------->>"+position);
							// params_zan is one shared field; each click overwrites it before
							// starting a thread that reads it.
							params_zan = HttpPostParams.getAddBBSGoodsCountParams("AddBBSGoodsCount", preferenceUtil.getGUID(), preferenceUtil.getUID(), list_data.get(position).getId());
							// Records which row this praise is for, so handler can match the reply
							// through list_pos and num.
							list_pos.add(position);
							new Thread(mRunnable_zan).start();
						}
					}
				});
				mViewHolder_child.mContent_comment.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(TextUtils.isEmpty(preferenceUtil.getGUID())){
							Util.showToast(getActivity(), "您还未登陆，请登录后再试...");
						}else{
							sendIntent(position);
						}
					}
				});
			}
			return convertView;
		}
		private Map<String, String> params_zan;
		/**
		 * Sends the request in params_zan and reports back to handler: 3 with the error text, 4
		 * when status is "0", otherwise 2, each carrying the server's message.
		 */
		private Runnable mRunnable_zan = new Runnable(){

			@Override
			public void run() {
				final Message message = Message.obtain();
				boolean isNetConnected = NetStateUtils.isNetworkConnected(getActivity());
				HttpUtils mHttpUtils = HttpUtils.getInstace(getActivity());
				mHttpUtils.postJson(URLPath.BBSAbout, params_zan, !isNetConnected, new PostCommentResponseListener() {
					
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
					public void requestCompleted(String response) throws JSONException {
						StandardDAO standardDAO = GsonUtils.json2Bean(response, StandardDAO.class);
						String status = standardDAO.getStatus();
						String mes = standardDAO.getMes();
						if("0".equals(status)){
							message.what = 4;
						}else{
							message.what = 2;
						}
						message.obj = mes;
						handler.sendMessage(message);
					}
				});
			}
			
		};
	}

	private class Runnables implements Runnable{

		/**
		 * Captured at construction, so a later change to the fragment's page field does not alter
		 * this request.
		 */
		private int page;

		public Runnables(int i){
			this.page = i;
		}

		@Override
		public void run() {
			final Message message = Message.obtain();
			boolean isNetConnected = NetStateUtils.isNetworkConnected(getActivity());
			Map<String, String>list = HttpPostParams.getGetBBSListByModelParams("GetBBSListByModel", "0", "0", id,type, page+"");
			HttpUtils mHttpUtils = HttpUtils.getInstace(getActivity());
			mHttpUtils.postJson(URLPath.BBSAbout, list, !isNetConnected, new PostCommentResponseListener() {

				@Override
				public void requestStarted() {

				}

				@Override
				public void requestEndedWithError(String error) {
					message.what = 5;
					message.obj = error;
					handler.sendMessage(message);
				}

				@Override
				public void requestCompleted(String response) throws JSONException {
					StandardDAO standardDAO = GsonUtils.json2Bean(response, StandardDAO.class);
					String status = standardDAO.getStatus();
					String mes = standardDAO.getMes();
					String NP = standardDAO.getNP();
					// Any NP value other than "1" turns off further load-more.
					if("1".equals(NP)){
						flag = true;
					}else{
						flag = false;
					}
					// isRefresh is captured now so the later merge uses the mode of the request
					// that produced this reply.
					final boolean replace = isRefresh;
					final List<BBSListByModel> pageData = new ArrayList<BBSListByModel>();
					if("0".equals(status)){
						message.what = 1;
						JSONObject jsonObject = new JSONObject(response);
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// A refresh replaces the rows; a load-more adds the next page to them. The
						// page is merged into list_data on the main thread.
						if(isRefresh){
							// Both branches decode each element of the data array into pageData in
							// the same way; replace later decides whether the page replaces
							// list_data or extends it.
							for (int i = 0; i < jsonArray.length(); i++) {
								String result = jsonArray.getJSONObject(i).toString();
								BBSListByModel bbsListByModel = GsonUtils.json2Bean(result, BBSListByModel.class);
								pageData.add(bbsListByModel);
							}
						}else{
							for (int i = 0; i < jsonArray.length(); i++) {
								String result = jsonArray.getJSONObject(i).toString();
								BBSListByModel bbsListByModel = GsonUtils.json2Bean(result, BBSListByModel.class);
								pageData.add(bbsListByModel);
							}
						}
					}else{
						// A non-"0" status goes to handler case 5, like a network error: the
						// loading state ends and mes is shown.
						message.what = 5;
					}
					message.obj = mes;
					if (message.what == 1) {
						// list_data is changed inside a posted runnable so the adapter's list is
						// only modified on the main thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (replace) {
									list_data.clear();
								}
								list_data.addAll(pageData);
								// The message was never queued, so handleMessage is called
								// directly to run case 1 right after the merge.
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

	private static class ViewHolder_child{
		TextView mContent_title;
		TextView mThe_post_time;
		TextView mThe_poster_name;
		TextView mText_praise_num;
		TextView mText_comment_num;
		LinearLayout mContent_zan;
		LinearLayout mContent_comment;
	}

}
