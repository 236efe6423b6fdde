/*
 * Shows one topic page in a WebView for the id and title passed in the launching Intent, and lets
 * the user collect or share that topic. onCreate builds the request parameters from the id, wires
 * the views, then starts a background thread that fetches the topic record, whose result is kept
 * in data for the share image. Collecting runs a second background request. Both requests report
 * back through one main-thread Handler by message code: 1 loaded, 2 server refused, 3 request
 * failed, 4 newly collected, 5 already collected. Codes 2 and 3 toast the text carried in the
 * message, while 4 and 5 toast fixed text.
 */
package com.quarinia.jingling100.findfragment.secondmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.login.LoginActivity;
import com.quarinia.jingling100.model.GetTopicByTopicId;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.JingYanRunnable;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.OneKeyShareUtil;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back, collect and share icons itself; setListener registers it on all
 * three.
 */
public class GetTopicByIdActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "GetTopicByIdActivity";
	private ImageView mBack;
	/**
	 * Topic id from the Intent extra "id"; it keys the fetch request, the collect request, the
	 * loaded page and the shared link.
	 */
	private String id;
	private Map<String, String> params;
	private Context mContext;
	/**
	 * Stays null until the first successful GetTopicByTopicId response; onClick reads it when
	 * sharing and shares without the image while it is still null.
	 */
	private GetTopicByTopicId data = null;
	private WebView webView;
	private TextView mTitle;
	/**
	 * Intent extra "title"; it may be null, in which case initView leaves the title view
	 * untouched, but it is still passed to the share dialog.
	 */
	private String title;
	private ImageView mShoucang;
	private ImageView mFenxiang;
	/**
	 * Store chosen by Contents.SHAREPREFEREN_RECORD; an empty GUID from it means the user is
	 * treated as logged out when collecting.
	 */
	private SharePreferenceUtil sharePreferenceUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with ShareSDK.stopSDK in onDestroy, and runs before any share can be opened from
		// onClick.
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_gettopicbyid);
		sharePreferenceUtil=BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		mContext = this;
		id = getIntent().getStringExtra("id");
		title=getIntent().getStringExtra("title");
		
		// Built once here, before the fetch thread starts, because mRunnable reads this field and
		// id has to be set first.
		params = HttpPostParams.getGetTopicByTopicIdParams("GetTopicByTopicId", "0",
				"0", id);
		
		// initView must run before setListener, which calls setOnClickListener on the views
		// initView looks up; in the other order those fields are still null.
		initView();
		setListener();
		new Thread(mRunnable).start();
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GetTopicByIdActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GetTopicByIdActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Created on the main thread together with the Activity, so messages sent from the request
	 * callbacks are handled there and may touch views and show toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				break;
			case 2:
			case 3:
				Util.showToast(mContext, (String) msg.obj);
				break;
			case 4:
				Util.showToast(mContext, "收藏成功");
				break;
			case 5:
				Util.showToast(mContext, "已收藏");
				break;
			default:
				break;
			}

		}

	};
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			Message message = Message.obtain();

			boolean b = NetStateUtils.isNetworkConnected(mContext);

			// The third argument is true exactly when no network connection was found; the topic
			// request is sent in either case.
			HttpUtils.getInstace(mContext).postJson(URLPath.FindAbout, params,
					!b, new PostCommentResponseListener() {

						@Override
						public void requestStarted() {

						}

						@Override
						public void requestEndedWithError(final String error) {
							message.what = 3;
							message.obj = error;
							handler.sendMessage(message);
						}

						@Override
						public void requestCompleted(final String s)
								throws JSONException {
							StandardDAO dao = GsonUtils.json2Bean(s,
									StandardDAO.class);
							String status = dao.getStatus();
							String mes = dao.getMes();
							// Status "0" means success; each element of the data array is parsed
							// in turn and assigned to data, so with several elements only the last
							// one is kept, and an empty array leaves data as it was.
							if ("0".equals(status)) {
								message.what = 1;
								JSONObject jsonObject = new JSONObject(s);
								JSONArray array = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject item = array.getJSONObject(i);
									String result = item.toString();
									data = GsonUtils.json2Bean(result,
											GetTopicByTopicId.class);

								}

							} else {

								message.what = 2;
							}
							// The server message travels with both outcomes, but only the failure
							// path (code 2) displays it.
							message.obj = mes;
							handler.sendMessage(message);
						}
					});

		}
	};

	private Runnable collect = new Runnable() {

		@Override
		public void run() {
			// Read when the thread runs rather than when the Activity is created, so a login made
			// after the screen opened is used; onClick only starts this when GUID is non-empty.
			String GUID=sharePreferenceUtil.getGUID();
			String UID=sharePreferenceUtil.getUID();
			
			final Message message = Message.obtain();

			// A local map, separate from the params field used by the topic fetch.
			Map<String, String> params = HttpPostParams.getAddCollectParams(
					"AddCollect", GUID, UID, id, "1");

			HttpUtils.getInstace(mContext).postJson(URLPath.UserAbout, params,
					false, new PostCommentResponseListener() {

						@Override
						public void requestStarted() {

						}

						@Override
						public void requestEndedWithError(final String error) {
							message.what = 3;
							message.obj = error;
							handler.sendMessage(message);
						}

						@Override
						public void requestCompleted(final String s)
								throws JSONException {
							StandardDAO dao = GsonUtils.json2Bean(s,
									StandardDAO.class);
							String status = dao.getStatus();
							String mes = dao.getMes();
							if ("0".equals(status)) {
								// A success whose message equals the text the handler shows for
								// code 5 counts as an existing collection; any other success
								// message is reported as newly collected with code 4.
								if (!"已收藏".equals(mes)) {
									message.what = 4;
								} else {
									message.what = 5;
								}
							} else {

								message.what = 2;
							}
							message.obj = mes;
							handler.sendMessage(message);
						}
					});

		}
	};

	private void setListener() {
		mBack.setOnClickListener(this);
		mShoucang.setOnClickListener(this);
		mFenxiang.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.shoucang:
			// With no GUID the user is sent to LoginActivity instead of collecting, and must tap
			// again after logging in.
			if (TextUtils.isEmpty(sharePreferenceUtil.getGUID())) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				new Thread(collect).start();
			}
			break;
		case R.id.fenxiang:// 分享
			 // The image URL is URLPath.CaseImage followed directly by the topic's small resource
			 // path; before the fetch completes, null is passed and the share carries no image.
			 OneKeyShareUtil.showShare(this, title,
			 "http://api.sample.example/ByTopicDetails.aspx?id="+id ,
			 "原来教育孩子还有这么多秘密，快来看看吧~", null, data == null ? null : URLPath.CaseImage+data.getResSmallUrl(), true, null);
			// Started right after the share dialog is requested, not after a share completes,
			// using the stored GUID and UID.
			JingYanRunnable.startRunnable(this,sharePreferenceUtil.getGUID(),sharePreferenceUtil.getUID());
			break;
		default:
			break;
		}

	}

	private void initView() {

		mTitle = (TextView) findViewById(R.id.gettopic_title);
		if(!TextUtils.isEmpty(title)){
			mTitle.setText(title);
		}
		mBack = (ImageView) findViewById(R.id.title_left_image);
		mShoucang = (ImageView) findViewById(R.id.shoucang);
		mFenxiang = (ImageView) findViewById(R.id.fenxiang);
		webView = (WebView) findViewById(R.id.topic_webview);// 找到id
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(false);// 禁用Javascript
		// Zoom and caching are off, so the topic page is fetched fresh from the network each time
		// it opens, at a default font size of 18.
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setDefaultFontSize(18);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl("http://api.sample.example/ByTopicDetails.aspx?id="+id);// 这一行就可以把对应网址的网页加载到WebView中显示了
		webView.setWebViewClient(new WebViewClient() {
			// 让系统调用系统的WebView来响应
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				// Returning true tells the WebView the app has handled the URL, which it does by
				// loading it into this same WebView, so followed links stay on this screen.
				view.loadUrl(url);
				return true;
			}

		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
}
