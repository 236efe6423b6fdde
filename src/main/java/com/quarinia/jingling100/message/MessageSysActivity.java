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
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.MyMessage;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.ganpurj.jingling100.listview.adapter.BaseAdapterHelper;
import com.ganpurj.jingling100.listview.adapter.QuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Paged list of system messages with pull-down refresh and pull-up paging; unread items are marked
 * read once shown.
 */
public class MessageSysActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MessageSysActivity";
	// 头部控件
	private ImageView back;
	private TextView title;

	private List<MyMessage> mBeans;
	private QuickAdapter<MyMessage> mAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;

	private Context mContext;
	private int page = 1;
	/**
	 * Set from the server's NP field; true only when NP is "1", and it gates loading the next
	 * page.
	 */
	private boolean flag_NP = false;

	/**
	 * Decides whether the next loaded page replaces the list (pull-down) or is appended (pull-up).
	 */
	private boolean isRefresh = false;
	private String[] status;

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Every message, whatever its code, ends the progress dialog and the pull animation,
			// so codes 2, 3 and 5 only stop loading.
			MyProgressDialog.cancleProgress();

			mPullRefreshListView.onRefreshComplete();

			switch (msg.what) {

			case 1:
				if (isRefresh) {
					mAdapter.replaceAll(mBeans);
				} else {
					mAdapter.addAll(mBeans);
				}
				// Each item whose status is "0" triggers its own status update request, one per
				// unread item on this page.
				for (int i = 0; i < mBeans.size(); i++) {
					if ("0".equals(mBeans.get(i).getStatus())) {
						changeMessageStatus(mBeans.get(i).getId());
					}
				}
				break;

			}

			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message1);

		mContext = this;

		mBeans = new ArrayList<MyMessage>();
		initView();
		
		getData();
	}
	
	 @Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onPageStart("MessageSysActivity"); 
			MobclickAgent.onResume(this);
		}
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("MessageSysActivity");
			MobclickAgent.onPause(this);
		}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("系统消息");

		View head = LayoutInflater.from(this).inflate(
				R.layout.activity_message_system_head, null);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_listview);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// Toggles the current setting rather than setting it to a fixed value.
		mPullRefreshListView
				.setScrollingWhileRefreshingEnabled(!mPullRefreshListView
						.isScrollingWhileRefreshingEnabled());

		mListView = mPullRefreshListView.getRefreshableView();
		mAdapter = new QuickAdapter<MyMessage>(mContext,
				R.layout.item_sys_message, mBeans) {

			@Override
			protected void convert(BaseAdapterHelper helper,
					MyMessage item) {
				helper.setText(R.id.content, item.getMesContent());
				helper.setText(R.id.time, item.getCTime());
			}
		};

		// The header must be added before setAdapter for the list to show it.
		mListView.addHeaderView(head);
		mListView.setAdapter(mAdapter);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),

								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pull-down always restarts from page 1 and replaces the current rows.
						page = 1;
						isRefresh = true;
						getData();
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = false;

						if (flag_NP) {
							page++;
							getData();
						} else {
							// With no further page, code 5 is sent only so the handler ends the
							// pull animation.
							handler.sendEmptyMessage(5);
						}
					}
				});

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the read-status update for one message; the response is only logged.
	 */
	private void changeMessageStatus(String id){
		SharePreferenceUtil sharePreferenceUtil = BaseApplication.getInstance()
				.getSpUtil(Contents.SHAREPREFEREN_RECORD);
		String GUID = sharePreferenceUtil.getGUID();
		String UID = sharePreferenceUtil.getUID();

		Map<String, String> params = HttpPostParams.getUpdateMesStatusParams(
				"UpdateMesStatus", GUID, UID,id);
		
		Log.i(TAG,"response--->>change");

		HttpUtils.getInstace(this).postJson(URLPath.UserAbout, params, false,
				new PostCommentResponseListener() {
					public void requestStarted() {
					}

					public void requestEndedWithError(String error) {
					}

					public void requestCompleted(String response)
							throws JSONException {
						Log.i(TAG, "response" + response);
					}
				});

	}
	/**
	 * Requests the page held in page, with message type "1"; when the device is offline the flag
	 * passed to postJson is true.
	 */
	private void getData() {

		MyProgressDialog.progressDialog(mContext);

		final boolean b = NetStateUtils.isNetworkConnected(mContext);
		Map<String, String> params = HttpPostParams.getGetUserMesListParams(
				BaseApplication.getInstance()
						.getSpUtil(Contents.SHAREPREFEREN_RECORD).getGUID(),
				BaseApplication.getInstance()
						.getSpUtil(Contents.SHAREPREFEREN_RECORD).getUID(),
				"1", page + "");
		HttpUtils.getInstace(mContext).postJson(URLPath.UserAbout, params,
				!b, new PostCommentResponseListener() {
					public void requestStarted() {
					}

					public void requestEndedWithError(String error) {
						if (!isRefresh && page > 1) {
							page--;
						}
						Message message = Message.obtain();
						message.what = 3;
						message.obj = error;
						handler.sendMessage(message);

					}

					public void requestCompleted(String response)
							throws JSONException {
						Message message = Message.obtain();
						Log.i("消息列表", "----------------所有的消息------------>>"
								+ response);
						MyMessageBean dao = GsonUtils.json2Bean(
								response, MyMessageBean.class);
						String status = dao.getStatus();
						String mes = dao.getMes();

						if ("1".equals(dao.getNP())) {
							flag_NP = true;
						} else {
							flag_NP = false;
						}

						// Status "0" is success, "-1" sends no code and other values send code 2;
						// mBeans is then replaced by the server list, which the handler reads, so
						// a null data list throws there.
						if ("0".equals(status)) {
							message.what = 1;
							mBeans.clear();
							mBeans = dao.getData();

						} else if (!"-1".equals(status)) {
							message.what = 2;
						}
						message.obj = mes;
						handler.sendMessage(message);
					}
				});

	}

}
