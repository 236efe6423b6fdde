/*
 * Shows the comments on one forum topic, page by page, and lets a logged-in user post a new
 * comment on it. The topic id and title come from the host activity's intent, and a BBSMessage
 * "data" extra overrides both. Each network call runs on a new thread through HttpUtils.postJson
 * against URLPath.BBSAbout, and results come back through handler by code: 1 list loaded, 2 server
 * status not "0", 3 request error, 5 comment posted. The fields page, flag and isRefresh are
 * shared by the main thread and the worker threads. Every page-1 reload replaces the lists, while
 * a load-more appends the next page to them.
 */
package com.quarinia.jingling100.findfragment.content;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.login.LoginActivity;
import com.quarinia.jingling100.model.BBSAppList;
import com.quarinia.jingling100.model.BBSAppListSec_shequ;
import com.quarinia.jingling100.model.BBSMessage;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own item-click and XListView listener; onRefresh comes from pull-to-refresh, and
 * onLoadMore comes from the scroll listener set up in onCreateView.
 */
public class QZWTopicFragment extends Fragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener {
	private static final String TAG = "QZWTopicFragment";

	/**
	 * Top-level comments in display order; cleared and extended only inside the runnable posted to
	 * handler, never on a worker thread.
	 */
	private List<BBSAppList> list_data;
	/**
	 * One reply list per entry of list_data at the same index; sendIntent relies on this pairing.
	 */
	private List<List<BBSAppListSec_shequ>> list_data_sec;
	private String bbsid;
	private String topicTitle;
	private String GUID,UID;
	private XListView listview;
	private EditText mEditText;
	private Button mButton;
	private ImageView mBack;
	private TextView mTitle, mTopicTitle;
	// 是否还有下一页
	private boolean flag = false;
	/**
	 * Base for the next load-more; reset to 1 by every page-1 reload (pull, successful post,
	 * RESULT_OK from the reply screen).
	 */
	private int page = 1;
	// 记录是否滑到底部
	private boolean isBottom = false;
	private ShequCommentAdapter mAdapter;
	private SharePreferenceUtil sharePreferenceUtil;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The plain extras give the defaults; a BBSMessage under "data" replaces both values
		// below.
		bbsid = getActivity().getIntent().getStringExtra("bbsid");
		topicTitle = getActivity().getIntent().getStringExtra("topic");
		list_data = new ArrayList<BBSAppList>();
		list_data_sec = new ArrayList<List<BBSAppListSec_shequ>>();
		mAdapter = new ShequCommentAdapter(getActivity());
		
		sharePreferenceUtil = BaseApplication.getInstance().
				getSpUtil(Contents.SHAREPREFEREN_RECORD);
		GUID = sharePreferenceUtil.getGUID();
		UID = sharePreferenceUtil.getUID();
		BBSMessage bbsMessage = (BBSMessage) getActivity().getIntent().getSerializableExtra("data");
		if (bbsMessage!=null) {
			bbsid = bbsMessage.getId();
			topicTitle = bbsMessage.getArtcontent();
		}
		// The first page is requested before the view exists; isRefresh is still false, so the
		// result is appended to the empty lists.
		new Thread(new GetCommentListRunnable(1)).start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview_topic, container, false);
		mTitle = (TextView) view.findViewById(R.id.title_title_text);
		mTopicTitle = (TextView) view.findViewById(R.id.text_topic_title);
		mTitle.setText("话题");
		mTopicTitle.setText(topicTitle);
		mEditText = (EditText) view.findViewById(R.id.edit_content);
		mEditText.setHint("写评论");
		listview = (XListView) view.findViewById(R.id.first_comment_list);
		listview.setXListViewListener(this);
		// Pull-up loading stays off; further pages are fetched by the scroll listener below
		// instead.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		// Shows the refresh header while the load started in onCreate is in flight; handler codes
		// 1, 2 and 3 stop it.
		listview.pullRefreshing();
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling comes to rest at the bottom and the last response
				// reported another page.
				if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && flag) {
					onLoadMore();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last row is on screen, e.g. first visible 12 plus 8 visible equals
				// 20 total rows.
				isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
		mButton = (Button) view.findViewById(R.id.button_post);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The GUID is read from preferences at click time, so a login finished after
				// onCreate is seen here.
				if (TextUtils.isEmpty(sharePreferenceUtil.getGUID())) {
					showNoticeDialog();
				 } else {
				   String reply = mEditText.getText().toString().trim();
				  // Input made only of whitespace trims to empty and gets a toast instead of a
				  // request.
				  if (!TextUtils.isEmpty(reply)) {
				final Map<String, String> postParams = HttpPostParams
						.getAddBBSAppParams("AddBBSApp", sharePreferenceUtil.getGUID(),
								sharePreferenceUtil.getUID(), bbsid, reply, "0");
				new Thread(new Runnable() {
					@Override
					public void run() {
						// One Message is filled by whichever callback runs and handed to handler,
						// so the UI work happens on the handler's thread.
						final Message message = Message.obtain();
						boolean isOffLine = !NetStateUtils.isNetworkConnected(getActivity());
						HttpUtils.getInstace(getActivity()).postJson(URLPath.BBSAbout,
								postParams,isOffLine, new PostCommentResponseListener() {

									@Override
									public void requestStarted() {
									}

									@Override
									public void requestEndedWithError(
											String error) {
										message.what = 3;
										message.obj = error;
										handler.sendMessage(message);
									}

									@Override
									public void requestCompleted(String response)
											throws JSONException {
										StandardDAO standarddao = GsonUtils
												.json2Bean(response,
														StandardDAO.class);
										String status = standarddao
												.getStatus();
										String mes = standarddao.getMes();
										// Status "0" becomes code 5, which clears the box and
										// reloads; any other status shows the server's mes as code
										// 2.
										if ("0".equals(status)) {
											message.what = 5;
										} else {
											message.what = 2;
										}
										message.obj = mes;
										handler.sendMessage(message);

									}
								});

					}
				}).start();
				  } else {
					  Util.showToast(getActivity(), "您没有填写任何内容...");
				  }
				 }
			}
		});
		mBack = (ImageView) view.findViewById(R.id.title_left_image);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	/**
	 * Confirming starts LoginActivity without asking for a result, so returning from login does
	 * not reload the list.
	 */
	private void showNoticeDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.setTitle("提示").setMessage("您还没还有登录，请先登录！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(getActivity(),
								LoginActivity.class));
					}
				}).setNegativeButton("取消", null).create();
		alertDialog.show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the reply screen opened in sendIntent with request code 100 reloads
		// page 1 as a refresh.
		if (resultCode == getActivity().RESULT_OK) {
			if ((requestCode == 100)) {
				isRefresh = true;
				page = 1;
				new Thread(new GetCommentListRunnable(1)).start();
			}
		}
	}

	/**
	 * Built without a Looper argument, so it is bound to the thread that constructs the fragment
	 * and runs the list and toast updates there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Results that arrive after the fragment has left its activity are dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				// An empty list keeps the previous adapter; the loading indicators are stopped
				// either way.
				if (list_data.size() > 0) {
					mAdapter.setListData(list_data, list_data_sec);
					listview.setAdapter(mAdapter);
					// Keeps the view near the newly added rows, e.g. with 40 rows loaded it jumps
					// to row 20.
					listview.setSelection(list_data.size() - 20);
				}
				listview.stopLoadMore();
				listview.stopRefresh();
				break;
			case 2:
			case 3:
				// Both codes show msg.obj: the server's mes for 2, the request's error text for 3.
				Util.showToast(getActivity(), (String) msg.obj);
				listview.stopLoadMore();
				listview.stopRefresh();
				break;
			// After a successful post page 1 is fetched again as a refresh, which replaces the lists.
			case 5:
				mEditText.setText("");
				isRefresh = true;
				page = 1;
				new Thread(new GetCommentListRunnable(1)).start();
				Util.showToast(getActivity(), (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Read in GetCommentListRunnable to choose between replacing and extending the lists; set true
	 * by each page-1 reload and false by onLoadMore.
	 */
	private boolean isRefresh = false;

	/**
	 * Opens the reply screen for one row, passing the comment and its reply list from the same
	 * index, and waits for request code 100.
	 */
	private void sendIntent(int position) {
		Intent intent = new Intent(getActivity(), SecondCommentActivity.class);
		intent.putExtra("bbsid", bbsid);
		intent.putExtra("bbsapplist", list_data.get(position));
		intent.putExtra("secContent", (Serializable) list_data_sec.get(position));
		startActivityForResult(intent, 100);
	}
	@Override
	public void onRefresh() {
		isRefresh = true;
		page = 1;
		new Thread(new GetCommentListRunnable(1)).start();
	}
	@Override
	public void onLoadMore() {
		isRefresh = false;
		if (flag) {
			// page is advanced before the request is sent and rolled back if that request ends in
			// an error; flag stays cleared until the response arrives.
			flag = false;
			page ++;
			 new Thread(new GetCommentListRunnable(page)).start();
		} else {
			 // With flag false the footer is stopped and a toast shown; this also covers a
			 // load-more still in flight, because flag stays cleared until its response.
			 Util.showToast(getActivity(), "没有更多数据了...");
			 listview.stopLoadMore();
		}
	}

	/**
	 * Fetches one page of comments for bbsid; its page is fixed at construction and shadows the
	 * fragment's page field.
	 */
	private class GetCommentListRunnable implements Runnable {
		private int page;
		public GetCommentListRunnable(int pageNum) {
			page = pageNum;
		}
		@Override
		public void run() {
			final Message message = Message.obtain();
			// The page number is sent as a decimal string, e.g. 3 becomes "3".
			Map<String, String> params = HttpPostParams.getBBSAppListParams("BBSAppList", "0", "0", bbsid, page+"");
			boolean isOffLine = !NetStateUtils.isNetworkConnected(getActivity());
			HttpUtils.getInstace(getActivity()).postJson(URLPath.BBSAbout, params,isOffLine, new PostCommentResponseListener() {

				@Override
				public void requestStarted() {
				}

				@Override
				public void requestEndedWithError(String error) {
					// Only a load-more (page above 1) is undone: a failed page 3 sets page back to
					// 2 and sets flag again, so the next scroll retries page 3.
					if (page > 1) {
						QZWTopicFragment.this.page = page - 1;
						flag = true;
					}
					message.what = 3;
					message.obj = error;
					handler.sendMessage(message);
				}

				@Override
				public void requestCompleted(String response) throws JSONException {
					Log.i("社区以及评论", "-------------------社区评论-------->>" + response);
					StandardDAO standarddao = GsonUtils.json2Bean(response, StandardDAO.class);
					String status = standarddao.getStatus();
					String mes = standarddao.getMes();
					String NP = standarddao.getNP();
					// NP "1" marks another page; any other value, a missing one included, stops
					// further loads. It is applied whatever the status.
					if ("1".equals(NP)) {
						flag = true;
					} else {
						flag = false;
					}

					// The mode is captured when the response arrives, so the posted merge uses
					// this value even if isRefresh changes before it runs.
					final boolean replace = isRefresh;
					// The page is parsed into local lists first, so the shared lists are changed
					// only on the handler's thread.
					final List<BBSAppList> pageData = new ArrayList<BBSAppList>();
					final List<List<BBSAppListSec_shequ>> pageDataSec = new ArrayList<List<BBSAppListSec_shequ>>();
					if ("0".equals(status)) {
						message.what = 1;
						JSONObject jsonObject = new JSONObject(response);
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// A refresh replaces both lists while a load-more appends to them; the page is
						// parsed here and merged into the lists on the main thread. list_data and
						// list_data_sec grow together, so entry i of one belongs to entry i of the other.
						if (isRefresh) {
							for (int i = 0; i < jsonArray.length(); i++) {
								String bbsapplist = jsonArray.getJSONObject(i).toString();
								BBSAppList bBSAppList = GsonUtils.json2Bean(bbsapplist,	BBSAppList.class);
								// Each comment object must hold a "secData" array, or getJSONArray
								// throws JSONException out of requestCompleted; its entries become
								// that comment's reply list.
								JSONArray secData = jsonArray.getJSONObject(i).getJSONArray("secData");
								List<BBSAppListSec_shequ> list_shequ = new ArrayList<BBSAppListSec_shequ>();
								for (int j = 0; j < secData.length(); j++) {
									String bbsapplistsec = secData.getJSONObject(j).toString();
									BBSAppListSec_shequ bBSAppListSec_shequ = GsonUtils.json2Bean(bbsapplistsec,BBSAppListSec_shequ.class);
									list_shequ.add(bBSAppListSec_shequ);
								}
								pageDataSec.add(list_shequ);
								pageData.add(bBSAppList);
							}
						} else {
							for (int i = 0; i < jsonArray.length(); i++) {
								String bbsapplist = jsonArray.getJSONObject(i)
										.toString();
								BBSAppList bBSAppList = GsonUtils.json2Bean(
										bbsapplist, BBSAppList.class);
								JSONArray secData = jsonArray.getJSONObject(i)
										.getJSONArray("secData");
								List<BBSAppListSec_shequ> list_shequ = new ArrayList<BBSAppListSec_shequ>();
								for (int j = 0; j < secData.length(); j++) {
									String bbsapplistsec = secData
											.getJSONObject(j).toString();
									BBSAppListSec_shequ  bBSAppListSec_shequ = GsonUtils
											.json2Bean(bbsapplistsec,	BBSAppListSec_shequ.class);
									list_shequ.add(bBSAppListSec_shequ);
								}
								pageDataSec.add(list_shequ);
								pageData.add(bBSAppList);
							}
						}
					} else {
						// Any other status sends code 2 with the server's mes and leaves the lists
						// unchanged.
						message.what = 2;
					}
					message.obj = mes;
					if (message.what == 1) {
						// Merging and the UI update run as one posted runnable so the adapter
						// never sees half-merged lists; handleMessage is called directly rather
						// than sending the message.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// A refresh empties both lists together, which keeps their indexes
								// paired.
								if (replace) {
									list_data_sec.clear();
									list_data.clear();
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
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is one ahead of the data index, so position 1 opens list_data entry 0.
		sendIntent(position -1);
		
	}
}
