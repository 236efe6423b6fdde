/*
 * Shows the current user's purchase records in a list. On creation it builds the views, then
 * starts a background thread that posts a MyOrder request with the GUID and UID read from shared
 * preferences. The request callbacks do not update views; they send a Message to the handler,
 * which dismisses the progress dialog and then acts on the code. Code 1 hands the parsed records
 * to the adapter, while codes 2 and 3 show the server message or the error as a toast. initView
 * sets lists, preferenceUtil and adapter, so it must run before getMyOrder.
 */
package com.quarinia.jingling100.ordercase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.BuyRecoderDAO;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.JsonData;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class BuyRecoderActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG="BuyRecoderActivity";
	private ImageView back;
	private TextView title;
	private ListView lv_recoder;
	private BuyRecoderAdapter adapter;
	private SharePreferenceUtil preferenceUtil;
	private List<BuyRecoderDAO> lists;

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there; the dialog is cancelled for every code, including unknown ones, before anything else.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			MyProgressDialog.cancleProgress();
			// For code 1 obj is left unset, so str is null and unused in that case.
			String str = (String) msg.obj;
			switch (msg.what) {
			case 1:
				// lists was replaced in requestCompleted before the message was sent, so the
				// adapter receives the freshly parsed records.
				adapter.setList(lists);
				break;
			case 2:
				Util.showToast(BuyRecoderActivity.this, str);
				break;
			// Code 3 carries the raw error string from the request layer.
			case 3:
				Util.showToast(BuyRecoderActivity.this, str);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_recoder);
		initView();
		// Depends on initView having run, because the request reads preferenceUtil and the handler
		// later uses adapter.
		getMyOrder();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 统计页面
		MobclickAgent.onPause(this); // 统计时长
	}

	private void initView() {
		lists = new ArrayList<BuyRecoderDAO>();
		preferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("购买记录");
		lv_recoder = (ListView) findViewById(R.id.lv_recoder);
		adapter = new BuyRecoderAdapter(this);
		lv_recoder.setAdapter(adapter);
	}

	public void getMyOrder() {
		// Only handleMessage cancels this dialog, so every callback path below must send a message
		// or the dialog stays up.
		MyProgressDialog.progressDialog(BuyRecoderActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = HttpPostParams.getMyOrderParams(
						"MyOrder", preferenceUtil.getGUID(),
						preferenceUtil.getUID());
				// The result arrives through the listener below; requestStarted does nothing.
				HttpUtils.getInstace(BuyRecoderActivity.this).postJson(
						URLPath.UserAbout, map, false,
						new PostCommentResponseListener() {
							@Override
							public void requestStarted() {
							}

							@Override
							public void requestEndedWithError(String error) {
								Log.i("获取购买记录", error);
								Message msg = Message.obtain();
								msg.what = 3;
								msg.obj = error;
								handler.sendMessage(msg);
							}

							@Override
							public void requestCompleted(String strResult)
									throws JSONException {
								Log.i("获取购买记录", "---------------->>"
										+ strResult);
								Message msg = Message.obtain();
								StandardDAO bean = new StandardDAO();
								bean = GsonUtils.json2Bean(strResult,
										StandardDAO.class);
								// A missing status or unmappable response is treated as a failure,
								// so a message is still sent and the dialog closes.
								String status = bean == null ? null : bean.getStatus();
								String mes = bean == null ? null : bean.getMes();
								// Status "0" means success; comparing constant-first lets a null
								// status fall to the else branch. Example: a response with status
								// "1" and a mes yields code 2, and the toast shows that mes.
								if("0".equals(status)){
									msg.what=1;
									 // Parses the record list from the whole response string and
									 // replaces the field, which the handler then passes to the
									 // adapter.
									 lists=JsonData.getData(strResult, new ArrayList<BuyRecoderDAO>(), BuyRecoderDAO.class);
								}else{
									msg.what=2;
									msg.obj=mes;
								}
								handler.sendMessage(msg);

							}
						});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title back image registers this listener, so other ids are ignored.
		case R.id.title_left_image:
			finish();
			break;

		default:
			break;
		}
	}

}
