/*
 * Shows one case's detail page in a WebView and lets a signed-in user praise, collect, share or
 * comment on it. The case either arrives whole in the intent or is fetched by id on a background
 * thread. In both paths initView runs only after caseDetailDAO is set, because it builds the page
 * URL from that object's id. Every network request runs on a worker thread, and its callback
 * passes the result to the handler so the views are updated on the main thread. Each action button
 * first checks for a stored GUID and otherwise offers to open the login screen.
 */
package com.quarinia.jingling100.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.cases.CommentActivity;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.login.LoginActivity;
import com.quarinia.jingling100.model.CaseDAO;
import com.quarinia.jingling100.model.CaseDetailDAO;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.ActivityManagerUtil;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.JsonData;
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.OneKeyShareUtil;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * WebView加载案例详情
 *
 */
public class CaseMessageActivity extends Activity implements
		android.view.View.OnClickListener {

	private ImageView back;
	private ImageButton collect, share, comment;
	private Button praise;
	/**
	 * The case being shown. initView, the share link, praise, collect and comment all read its id,
	 * so it must be set before initView runs.
	 */
	private CaseDetailDAO caseDetailDAO;
	private WebView webView;
	private TextView title;
	private SharePreferenceUtil sharePreferenceUtil;
	private static final String TAG = "CaseMessageActivity";
	private String id;
	/**
	 * Set only when the case came from a list through the "case" extra. GetCaseByCaseId then sends
	 * a view-count request before loading the case.
	 */
	private boolean countLook;

	/**
	 * Runs on the main thread, so network callbacks reach the views only through sendMessage. what
	 * 1 means the case was loaded, 2, 3 and 6 carry a server or error text to toast, 4 means the
	 * praise succeeded, 5 and 7 mean already praised or already collected.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			String msg1 = (String) msg.obj;
			switch (msg.what) {
			case 1:
				initView();
				title.setText(caseDetailDAO.getResTitle());
				setView(caseDetailDAO);
				break;
			case 2:
			case 3:
			case 6:
				Util.showToast(CaseMessageActivity.this, msg1);
				break;
			case 4:
				// The count shown is the loaded goods count plus one, so "12" becomes 13.
				// caseDetailDAO itself keeps the old value.
				int c = Integer.parseInt(caseDetailDAO.getGoodsCount()) + 1;
				praise.setText(c + "");
				break;
			case 5:
				Util.showToast(CaseMessageActivity.this, "已赞!");
				break;
			case 7:
				Util.showToast(CaseMessageActivity.this, "已收藏!");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with removeActivity in onDestroy, just as ShareSDK.initSDK below is paired with
		// stopSDK there.
		ActivityManagerUtil.addActivity(this);
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_case_detail);
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		// Without this extra the case is first loaded by its id (GetCaseByCaseId); the views are
		// set up once it has arrived.
		caseDetailDAO = (CaseDetailDAO) getIntent().getSerializableExtra("data");
		// Only the load by id uses this extra, while the page load, share link, praise,
		// collect and comment all use caseDetailDAO.getId().
		id = getIntent().getStringExtra("id");
		// The case lists pass the case as "case", favourites and messages pass its id as "from".
		if (id == null) {
			CaseDAO caseDAO = (CaseDAO) getIntent().getSerializableExtra("case");
			id = caseDAO != null ? caseDAO.getId() : getIntent().getStringExtra("from");
			// A case opened from a list counts as viewed here; favourites count it before opening.
			countLook = caseDAO != null;
		}
		Log.i("caseDetailDAO", "---------caseDetailDAOv---------->>"
				+ caseDetailDAO);
		// Both branches end in the same three steps. They run here at once, or in handler message
		// 1 after the fetch.
		if (caseDetailDAO != null) {
			initView();
			title.setText(caseDetailDAO.getResTitle());
			setView(caseDetailDAO);
		} else {
			GetCaseByCaseId();
		}

	}

	/**
	 * 统计页面启动
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CaseMessageActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CaseMessageActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Looks up the views, routes the four action buttons to onClick and loads the case page into
	 * the WebView. Because it dereferences caseDetailDAO, it is only called once that object is
	 * set.
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title_title_text);
		collect = (ImageButton) findViewById(R.id.collect);
		share = (ImageButton) findViewById(R.id.share);
		comment = (ImageButton) findViewById(R.id.comment);
		praise = (Button) findViewById(R.id.praise);
		collect.setOnClickListener(this);
		share.setOnClickListener(this);
		comment.setOnClickListener(this);
		praise.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.case_webview);
		WebSettings webSettings = webView.getSettings();
		// The page is shown with scripts off, no zoom and an 18 default font size. The cache is
		// bypassed, so each opening loads the page from the network.
		webSettings.setJavaScriptEnabled(false);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setDefaultFontSize(18);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl("http://interface.casehost.example/ByCaseDetails.aspx?id="
				+ caseDetailDAO.getId());
		// Loading the URL here and returning true keeps followed links inside this WebView instead
		// of handing them to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

	}

	/**
	 * 设置案例详情值
	 */
	public void setView(CaseDetailDAO caseDetail) {
		// Only the praise count comes from the case object. The caller sets the title, and the
		// body comes from the web page.
		praise.setText(caseDetail.getGoodsCount());

	}

	/**
	 * 根据案例id获取案例详情
	 */
	public void GetCaseByCaseId() {
		// Runs the optional view-count request and then the case load on one worker thread. Only
		// the load reports back: what 1 on success, 2 with the server message otherwise, or 3 with
		// the error text.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Message message = Message.obtain();
				// The view-count result is never used, because all three of its callbacks are
				// empty.
				if (countLook) {
					HttpUtils.getInstace(CaseMessageActivity.this).postJson(URLPath.CaseAbout,
							HttpPostParams.getAddLookCountByCaseParams("AddLookCountByCase",
									sharePreferenceUtil.getGUID(), sharePreferenceUtil.getUID(), id),
							false, new PostCommentResponseListener() {
								public void requestStarted() {
								}

								public void requestEndedWithError(String errMsg) {
								}

								public void requestCompleted(String response) {
								}
							});
				}
				// Unlike the view-count request, this one passes "0" for the two values the other
				// requests fill with GUID and UID, so the load does not depend on a stored login.
				Map<String, String> map = HttpPostParams.getGetCaseByCaseIdParams(
						"GetCaseByCaseId", "0", "0", id);
				HttpUtils.getInstace(CaseMessageActivity.this).postJson(URLPath.CaseAbout,
						map, false, new PostCommentResponseListener() {

							@Override
							public void requestStarted() {
							}

							@Override
							public void requestEndedWithError(String errMsg) {
								message.what = 3;
								message.obj = errMsg;
								handler.sendMessage(message);
							}

							@Override
							public void requestCompleted(String response) {
								StandardDAO s = GsonUtils.json2Bean(response,
										StandardDAO.class);
								// Status "0" means success, and the first item of the returned
								// data list becomes the case shown. The server message is attached
								// in both branches but is only toasted for what 2.
								if ("0".equals(s.getStatus())) {
									caseDetailDAO = JsonData.getData(response,
											new ArrayList<CaseDetailDAO>(), CaseDetailDAO.class).get(0);
									message.what = 1;
								} else {
									message.what = 2;
								}
								message.obj = s.getMes();
								handler.sendMessage(message);
							}
						});
			}
		}).start();
	}

	/**
	 * 增加点赞请求
	 * 
	 */
	public void AddGoodsCountByCase() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// One Message is obtained per request. Whichever callback runs fills it and sends
				// it to the handler.
				final Message message = Message.obtain();
				String GUID = sharePreferenceUtil.getGUID();
				String UID = sharePreferenceUtil.getUID();
				Map<String, String> map = HttpPostParams.getAddGoodsCountByCaseParams(
						"AddGoodsCountByCase", GUID, UID, caseDetailDAO.getId());
				HttpUtils
						.getInstace(CaseMessageActivity.this)
						.postJson(
								URLPath.CaseAbout,
								map,
								false,
								new PostCommentResponseListener() {

									@Override
									public void requestStarted() {
									}

									@Override
									public void requestEndedWithError(
											String errMsg) {
										message.what = 3;
										message.obj = errMsg;
										handler.sendMessage(message);
									}

									@Override
									public void requestCompleted(
											String response) {
										StandardDAO s = new StandardDAO();
										s = GsonUtils.json2Bean(response,
												StandardDAO.class);
										String status = s.getStatus();
										String mes = s.getMes();
										// Status "0" raises the displayed count (what 4), and "-1"
										// shows the login dialog. Any other status is reported as
										// already praised (what 5).
										if (status.equals("0")) {
											message.what = 4;
										} else if ("-1".equals(status)) {
											LoginDialogShow
													.showDialog(CaseMessageActivity.this);
										} else {
											message.what = 5;
										}

										message.obj = mes;
										handler.sendMessage(message);

									}
								});
			}
		}).start();
	}

	@Override
	public void onClick(View view) {
		// Every button needs a stored GUID first. Without one, only the login prompt appears and
		// no action runs.
		String GUID = sharePreferenceUtil.getGUID();
		if (TextUtils.isEmpty(GUID)) {
			showNoticeDialog();// 登录
		} else {
			switch (view.getId()) {
			case R.id.collect:

				new Thread(
						new CollectRunnable(caseDetailDAO.getId())).start();
				break;
			case R.id.share:

				// The shared link is the same page URL that initView loads.
				OneKeyShareUtil.showShare(CaseMessageActivity.this, "精灵壹佰案例分享",
						"http://interface.casehost.example/ByCaseDetails.aspx?id="+caseDetailDAO.getId(),
						null, null, true, null);
				break;

			case R.id.praise:
				// Only praise checks connectivity before sending. Collect, share and comment do
				// not.
				boolean b = NetStateUtils
						.isNetworkConnected(getApplicationContext());
				if (b) {
					AddGoodsCountByCase();
				} else {
					Util.showToast(CaseMessageActivity.this, "请检查网络！");
				}
				break;
			case R.id.comment:
				// CommentActivity receives the case id under the key "id".
				Intent intent = new Intent(this, CommentActivity.class);
				intent.putExtra("id", caseDetailDAO.getId());
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * The positive button opens LoginActivity, and the negative button only closes the dialog.
	 */
	private void showNoticeDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage("您还没还有登录，请先登录！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(
								CaseMessageActivity.this,
								LoginActivity.class));
					}
				}).setNegativeButton("取消", null).create();
		alertDialog.show();
	}

	/**
	 * 收藏
	 * 
	 * @Name: CollectRunnable
	 */
	private class CollectRunnable implements Runnable {
		private String collectid;

		/**
		 * Receives the case id when the collect button is pressed, so the worker thread sends that
		 * value.
		 */
		public CollectRunnable(String id) {
			this.collectid = id;
		}

		@Override
		public void run() {
			final Message message = Message.obtain();
			String GUID = sharePreferenceUtil.getGUID();
			String UID = sharePreferenceUtil.getUID();
			// The trailing "2" is sent with the case id in the AddCollect request, which goes to
			// the user endpoint rather than the case endpoint used for praise.
			Map<String, String> map = HttpPostParams.getAddCollectParams("AddCollect", GUID, UID,
					collectid, "2");
			HttpUtils.getInstace(CaseMessageActivity.this).postJson(
					URLPath.UserAbout, map, false,
					new PostCommentResponseListener() {

						@Override
						public void requestStarted() {
						}

						@Override
						public void requestEndedWithError(String errMsg) {
							message.what = 3;
							message.obj = errMsg;
							handler.sendMessage(message);
						}

						@Override
						public void requestCompleted(String response) {
							StandardDAO s = new StandardDAO();
							s = GsonUtils.json2Bean(response,
									StandardDAO.class);
							String mes = s.getMes();
							// The outcome is decided by the message text, not the status. Exactly
							// "已收藏" gives what 7 and its fixed toast. Any other text, success
							// included, is toasted as sent through what 6.
							if (!"已收藏".equals(mes)) {
								message.what = 6;
							} else {
								message.what = 7;
							}
							message.obj = mes;
							handler.sendMessage(message);

						}
					});
		}

	}

	@Override
	protected void onDestroy() {
		// Undoes the two registrations made in onCreate before the activity is torn down.
		ShareSDK.stopSDK(this);
		ActivityManagerUtil.removeActivity(this);
		super.onDestroy();
	}

}
