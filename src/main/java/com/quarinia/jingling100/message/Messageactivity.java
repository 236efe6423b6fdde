/*
 * Shows the signed-in user's message categories and opens a detail screen for the tapped one.
 * onCreate builds the list and its QuickAdapter, then reads GUID and UID from shared preferences.
 * Each onResume posts them to URLPath.UserAbout, so the list refreshes whenever the screen
 * returns. The response callback parses the JSON into mBeans and sends a Message to handler, which
 * closes the progress dialog and then either fills the adapter or shows a toast. mBeans is read by
 * the callback, by the adapter's convert step and by the click listener, which uses the tapped
 * row's type code.
 */
package com.quarinia.jingling100.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.GetUserMesType;
import com.quarinia.jingling100.model.GetUserMesTypeBean;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class Messageactivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "Messageactivity";
	// 头部控件
	private ImageView back;
	private TextView title;

	private List<GetUserMesType> mBeans;
	private QuickAdapter<GetUserMesType> mAdapter;
	private ListView mListView;

	private MessageAdapter mAdapter2;
	private Context mContext;
	private SharePreferenceUtil sharePreferenceUtil;

	private String UID, GUID;

	/**
	 * Built while the activity is constructed on the main thread, so its callback runs there
	 * whichever thread the HTTP listener uses; codes 1, 2 and 3 stand for success, a status error
	 * and a request failure.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Runs before the switch for every message, including the one with what 0 sent after
			// the login dialog, so the dialog opened by getData always closes.
			MyProgressDialog.cancleProgress();
			switch (msg.what) {

			case 1:
				// Passes the list last assigned by requestCompleted, the same one the click
				// listener indexes by position.
				mAdapter.replaceAll(mBeans);
				break;
			case 2:
				Util.showToast(mContext, (String) msg.obj);// 数据错误
				break;
			case 3:
				Util.showToast(mContext, (String) msg.obj);// 网络请求出错
				break;
			}

			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		mContext = this;
		initView();

		mBeans = new ArrayList<GetUserMesType>();

		// GUID and UID are read once here and reused by every getData call, so a change to the
		// stored values is seen only when the activity is created again.
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		GUID = sharePreferenceUtil.getGUID();
		UID = sharePreferenceUtil.getUID();

	}

	 @Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("Messageactivity");
			MobclickAgent.onPause(this);
		}
	private void initView() {
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("消息");

		mListView = (ListView) findViewById(R.id.lv_message);

		// Rows get a background by position, a title by type code and a count badge hidden for
		// "0"; the last row is judged against mBeans.size(), the field's current list.
		mAdapter = new QuickAdapter<GetUserMesType>(mContext, R.layout.item_activity_message_listview, mBeans) {

			@Override
			protected void convert(BaseAdapterHelper helper, GetUserMesType item) {
				if (helper.getPosition() == 0) {
					helper.getView(R.id.parent_layout).setBackgroundResource(R.drawable.blank_top);
				} else if (helper.getPosition() == mBeans.size() - 1) {
					helper.getView(R.id.parent_layout).setBackgroundResource(R.drawable.blank_bottom);
				} else {
					helper.getView(R.id.parent_layout).setBackgroundResource(R.drawable.blank_middle);
				}

				if ("1".equals(item.getType())) {
					helper.setText(R.id.message_title, "系统消息");
				} else if ("2".equals(item.getType())) {
					helper.setText(R.id.message_title, "案例回复");
				} else if ("3".equals(item.getType())) {
					helper.setText(R.id.message_title, "论坛回复");
				} else if ("4".equals(item.getType())) {
					helper.setText(R.id.message_title, "反馈回复");
				} else if ("5".equals(item.getType())) {
					helper.setText(R.id.message_title, "专家咨询");
				}

				helper.setText(R.id.time, item.getCtime());
				helper.setText(R.id.msg_desc, item.getWcontent());
				if ("0".equals(item.getWcount())) {
					helper.setVisible(R.id.ll_count, false);
				} else {
					helper.setVisible(R.id.ll_count, true);
					helper.setText(R.id.tv_count, item.getWcount());
				}

			}
		};
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Type "1" opens the system message screen, "2" and "3" open
				// SecondMessageActivity, and "4" and "5" open FeedBackConsultSysActivity, the last
				// two carrying the code as the "type" extra; any other code does nothing.
				if ("1".equals(mBeans.get(position).getType())) {
					Intent intent = new Intent(mContext, MessageSysActivity.class);
					startActivity(intent);
				} else if ("2".equals(mBeans.get(position).getType()) || "3".equals(mBeans.get(position).getType())) {
					Intent intent = new Intent(mContext, SecondMessageActivity.class);
					intent.putExtra("type", mBeans.get(position).getType());
					startActivity(intent);
				} else if ("4".equals(mBeans.get(position).getType()) || "5".equals(mBeans.get(position).getType())) {
					Intent intent = new Intent(mContext, FeedBackConsultSysActivity.class);
					intent.putExtra("type", mBeans.get(position).getType());
					startActivity(intent);
				}
			}

		});
	}

	 @Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onPageStart("Messageactivity"); 
			MobclickAgent.onResume(this);
			// Fetching here instead of in onCreate reloads the list each time the screen comes
			// back to the front, for example after a detail screen closes.
			getData();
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

	private void getData() {

		MyProgressDialog.progressDialog(mContext);

		// The flag passed to postJson below is true when no network is reported.
		final boolean b = NetStateUtils.isNetworkConnected(mContext);
		Map<String, String> params = HttpPostParams.getGetUserMesTypeParams(GUID, UID);
		HttpUtils.getInstace(mContext).postJson(URLPath.UserAbout, params, !b, new PostCommentResponseListener() {
			public void requestStarted() {
			}

			public void requestEndedWithError(String error) {
				// Message.obtain takes a pooled Message; the error text travels in obj so the
				// handler can toast it.
				Message message = Message.obtain();
				message.what = 3;
				message.obj = error;
				handler.sendMessage(message);

			}

			// Status "0" replaces mBeans with the parsed data and sends what 1. "-1" shows the
			// login dialog and leaves what at 0, so the handler only closes the progress dialog.
			// Any other status sends what 2, and the server's mes becomes the toast text.
			public void requestCompleted(String response) throws JSONException {
				Message message = Message.obtain();
				Log.i("消息列表", "----------------所有的消息------------>>" + response);
				GetUserMesTypeBean dao = GsonUtils.json2Bean(response, GetUserMesTypeBean.class);
				String status = dao.getStatus();
				String mes = dao.getMes();

				if ("0".equals(status)) {
					message.what = 1;
					mBeans.clear();
					mBeans = dao.getData();
				} else if ("-1".equals(status)) {
					LoginDialogShow.showDialog(Messageactivity.this);
				} else {
					message.what = 2;
				}
				message.obj = mes;
				handler.sendMessage(message);
			}
		});

	}
}
