/*
 * Lists the signed-in user's messages of one type, page by page, in a pull-to-refresh list whose
 * rows show the question, the reply and its time. getData posts the type and the current page
 * number to the user endpoint. Its callback stores that page in mBeans, records whether another
 * page exists and signals the handler. The handler stops the pull animation and progress dialog,
 * then replaces the adapter contents after a pull down or appends after a pull up. It also asks
 * the server to mark each unread row as read. page, isRefresh and flag_NP are shared between the
 * pull listener and the request callbacks.
 */
package com.quarinia.jingling100.message;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.FeedAndConsultMsg;
import com.quarinia.jingling100.model.MessageContent;
import com.quarinia.jingling100.model.MyMessage;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.ganpurj.jingling100.listview.adapter.BaseAdapterHelper;
import com.ganpurj.jingling100.listview.adapter.QuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看意见和建议
 * @Name: FeedBackConsultSysActivity
 */
public class FeedBackConsultSysActivity extends BaseActivity {

	private static final String TAG = "FeedBackConsultSysActivity";
	private ImageView mBack;
	private TextView mTitle;
	private ListView mListView;
	/**
	 * After each successful load this points at that page's list, which the handler then adds to
	 * the adapter or swaps into it.
	 */
	private List<MyMessage> mBeans;
	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout mLayout;
	private MessageContent mContent;
	private List<FeedAndConsultMsg> mAndConsultMsgs;
	private QuickAdapter<MyMessage> mAdapter;
	/**
	 * type comes from the intent and is sent with every list request. The value "4" also changes
	 * the reply label in each row.
	 */
	private String GUID, UID, type;
	private String[] status;
	private SharePreferenceUtil sharePreferenceUtil;

	/**
	 * One-based number of the page most recently requested.
	 */
	private int page = 1;
	private PullToRefreshListView mPullRefreshListView;
	private boolean flag_NP = false;// 是否有下一页
	private boolean isRefresh = false;// 区分是刷新还是加载更多
	private List<FeedAndConsultMsg> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back_consult_sys);
		mContext = this;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mBeans = new ArrayList<>();
		data = new ArrayList<>();
		mAndConsultMsgs = new ArrayList<>();
		mContent = (MessageContent) getIntent().getSerializableExtra("data");
		type = getIntent().getStringExtra("type");
		mLayout = (LinearLayout) findViewById(R.id.ask_content);
		mBack = (ImageView) findViewById(R.id.title_left_image);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle = (TextView) findViewById(R.id.title_title_text);
		mTitle.setText("消息列表");

		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		GUID = sharePreferenceUtil.getGUID();
		UID = sharePreferenceUtil.getUID();

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_listview1);
		// BOTH lets a pull down reload page 1 and a pull up request the next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Sets the opposite of the view's current setting for scrolling while a refresh runs.
		mPullRefreshListView
				.setScrollingWhileRefreshingEnabled(!mPullRefreshListView
						.isScrollingWhileRefreshingEnabled());

		mListView = mPullRefreshListView.getRefreshableView();

		mAdapter = new QuickAdapter<MyMessage>(mContext,
				R.layout.feedback_consult, mBeans) {

			@Override
			protected void convert(BaseAdapterHelper helper, MyMessage item) {
				helper.setText(R.id.askcontent_fc,
						"我的问题：" + item.getTitle());
				// Rows of type "4" use a different reply label from all other types.
				if ("4".equals(type)) {
					helper.setText(R.id.answercontent_fc, "育儿优道回复："
							+ item.getMesContent());
				} else {
					helper.setText(R.id.answercontent_fc, "专家回复："
							+ item.getMesContent());
				}
				helper.setText(R.id.asktime_fc, item.getCTime());
			}
		};

		mListView.setAdapter(mAdapter);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The pull-down header shows when the list was last refreshed, as an
						// abbreviated date and time.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						page = 1;
						isRefresh = true;
						// The adapter is emptied before the request goes out. The list stays empty
						// until the reply arrives, and stays empty if the request fails.
						mAdapter.clear();
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = false;
						if (flag_NP) {
							// The page number is raised before the request and is taken back if
							// the request fails, so the next load-more asks for the same page.
							page++;
							getData();
						} else {
							// The handler has no case for 5, so this message only ends the pull
							// animation.
							handler.sendEmptyMessage(5);
						}
					}
				});
		getData();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs first for every message, including codes with no case below, so the spinner and
			// dialog close after any reply.
			mPullRefreshListView.onRefreshComplete();
			MyProgressDialog.cancleProgress();
			String mes;
			switch (msg.what) {
			case 1:
				if (isRefresh) {
					mAdapter.replaceAll(mBeans);
				} else {
					mAdapter.addAll(mBeans);
				}

				// Each row whose status is "0" gets its own UpdateMesStatus request. Only the page
				// just loaded is scanned.
				for (int i = 0; i < mBeans.size(); i++) {
					if ("0".equals(mBeans.get(i).getStatus())) {
						changeMessageStatus(mBeans.get(i).getId());
					}
				}
				break;
			case 2:
			case 3:
				mes = (String) msg.obj;
				Util.showToast(FeedBackConsultSysActivity.this, mes);
				break;
			}
		};
	};

	/**
	 * 统计页面启动
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeedBackConsultSysActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedBackConsultSysActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 改变消息的阅读状态（未读变已读）
	 * 
	 * @param id
	 */
	private void changeMessageStatus(String id) {
		// The reply is only logged and errors are ignored, so nothing on screen changes either
		// way.
		Map<String, String> params_status = HttpPostParams
				.getUpdateMesStatusParams("UpdateMesStatus", GUID, UID, id);

		HttpUtils.getInstace(FeedBackConsultSysActivity.this).postJson(
				URLPath.UserAbout, params_status, false,
				new PostCommentResponseListener() {

					@Override
					public void requestStarted() {
					}

					@Override
					public void requestEndedWithError(String errMsg) {
					}

					@Override
					public void requestCompleted(String response)
							throws JSONException {
						Log.i(TAG, "response" + response);
					}
				});

	}

	private void getData() {
		// The dialog opened here is closed by the handler, which each list-request callback below
		// messages.
		MyProgressDialog.progressDialog(mContext);
		boolean b = NetStateUtils.isNetworkConnected(mContext);
		Map<String, String> params = HttpPostParams.getGetUserMesListParams(BaseApplication
				.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD)
				.getGUID(), BaseApplication.getInstance()
				.getSpUtil(Contents.SHAREPREFEREN_RECORD).getUID(), type,
				page + "");

		// The third argument is true when no network connection was found.
		HttpUtils.getInstace(mContext).postJson(URLPath.UserAbout, params,
				!b, new PostCommentResponseListener() {

					@Override
					public void requestStarted() {
					}

					@Override
					public void requestEndedWithError(String errMsg) {
						// Only a failed load-more steps the page back. If page 3 fails it returns
						// to 2, so the next pull up asks for page 3 again. A refresh stays at 1.
						if (!isRefresh && page > 1) {
							page--;
						}
						Message message = Message.obtain();
						message.what = 3;
						message.obj = errMsg;
						handler.sendMessage(message);
					}

					@Override
					public void requestCompleted(String response)
							throws JSONException {
						Message message = Message.obtain();
						Log.i("消息列表", "----------------所有的消息------------>>"
								+ response);
						MyMessageBean dao = GsonUtils.json2Bean(response,
								MyMessageBean.class);
						String status = dao.getStatus();
						String mes = dao.getMes();
						// NP "1" means the server has a further page. Any other value stops
						// load-more from requesting.
						if ("1".equals(dao.getNP())) {
							flag_NP = true;
						} else {
							flag_NP = false;
						}
						// Status "0" points mBeans at this page's rows. Status "-1" leaves what at
						// 0, so the handler only closes the spinner and dialog. Any other status
						// toasts the server message.
						if ("0".equals(status)) {
							message.what = 1;
							mBeans.clear();
							mBeans = dao.getData();

						} else {
							if (!"-1".equals(status)) {
								message.what = 2;
							}
						}
						message.obj = mes;
						handler.sendMessage(message);

					}
				});
	}

	private void getDetail() {
		for (int i = 0; i < mBeans.size(); i++) {
			Map<String, String> params_detail = HttpPostParams
					.getMyMessageDetailParams("MyMessageDetail", GUID, UID,
							mBeans.get(i).getModelId(), mBeans.get(i).getType());

			HttpUtils.getInstace(FeedBackConsultSysActivity.this).postJson(
					URLPath.UserAbout, params_detail, false,
					new PostCommentResponseListener() {

						@Override
						public void requestStarted() {
						}

						@Override
						public void requestEndedWithError(String errMsg) {
							Message message = Message.obtain();
							message.what = 3;
							message.obj = errMsg;
						}

						@Override
						public void requestCompleted(String response)
								throws JSONException {
							Message message = Message.obtain();
							Log.i(TAG, "----------------------response----------->>"
									+ response);
							StandardDAO dao = GsonUtils.json2Bean(response,
									StandardDAO.class);
							String status = dao.getStatus();
							String mes = dao.getMes();
							if ("0".equals(status)) {
								message.what = 5;
								JSONObject jsonObject = new JSONObject(response);
								JSONArray JsonArray = jsonObject
										.getJSONArray("data");
								String Json = JsonArray.getJSONObject(0)
										.toString();
								FeedAndConsultMsg msg = GsonUtils.json2Bean(
										Json, FeedAndConsultMsg.class);
								message.obj = msg;
							} else if ("-1".equals(status)) {
								LoginDialogShow
										.showDialog(FeedBackConsultSysActivity.this);
							} else {
								message.obj = mes;
								message.what = 2;
							}
							handler.sendMessage(message);
						}
					});
		}
	}

}
