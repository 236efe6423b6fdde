/*
 * Shows one first-level case comment (avatar, name, time, text) above its list of replies and lets
 * the user post a new reply to it. onCreate reads the case id, the reply list and the parent
 * comment from the launching Intent, initView fills the header, and onResume binds the replies to
 * the adapter. Posting runs the HTTP call on a background thread; the response listener fills a
 * Message and passes it to the handler, which prepends the new reply on success or shows a toast
 * otherwise. Leaving via the back key or back image returns RESULT_OK only after at least one
 * successful post.
 */
package com.quarinia.jingling100.cases;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.CaseCommentFirstList;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.ImageUtils;
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.quarinia.jingling100.view.RoundedImageView;
import com.quarinia.jingling100.view.xlist.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

//二级评论

public class CaseSecondCommentActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private static final String TAG = "CaseSecondCommentActivity";
	private ImageView mBack;
	private TextView mTitle;
	private XListView mListView;
	private EditText mEditText;
	private Button mButton;
	/**
	 * Case id from the "caseid" extra, sent with every reply request.
	 */
	private String id;
	private RoundedImageView mUserImg;
	private TextView mNickName, mTime, mAppContent;
	/**
	 * Parent comment shown in the header; its user id is also passed into the reply request
	 * parameters.
	 */
	private CaseCommentFirstList mAppList;
	/**
	 * Replies from the "secContent" extra; may be null, in which case the handler creates the list
	 * on the first successful post.
	 */
	private List<CaseCommentFirstList> data;
	private PrivateListViewAdapter adapter;
	/**
	 * Set to true by the handler after a successful post; decides whether finishing reports
	 * RESULT_OK.
	 */
	private boolean flag = false;
	private LayoutInflater mInflater;
	private SharePreferenceUtil sharePreferenceUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_comment);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		id = this.getIntent().getStringExtra("caseid");

		data = (List<CaseCommentFirstList>) getIntent().getSerializableExtra(
				"secContent");
		mAppList = (CaseCommentFirstList) getIntent().getSerializableExtra(
				"bbsapplist");
		// The adapter exists before any list is given to it; it receives data only in onResume or
		// in the handler.
		adapter = new PrivateListViewAdapter();
		initView();
		setMyOnClickListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CaseSecondCommentActivity");
		MobclickAgent.onResume(this);
		Log.i("data", "---------------data----->>" + data);
		// An absent or empty reply list leaves the list view without an adapter until the first
		// successful post.
		if (data != null && data.size() > 0) {
			adapter.setListData(data);
			mListView.setAdapter(adapter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CaseSecondCommentActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 监听返回-结束当前页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page; other keys return false, so they are not consumed here.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (flag) {
				Intent intent = this.getIntent();
				// The launching intent is returned unchanged, so RESULT_OK itself is the only
				// signal that a reply was added.
				CaseSecondCommentActivity.this.setResult(RESULT_OK, intent);
			}
			this.finish();
			return true;
		}
		return false;
	}

	private void setMyOnClickListener() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag) {
					Intent intent = CaseSecondCommentActivity.this.getIntent();
					CaseSecondCommentActivity.this.setResult(RESULT_OK, intent);
				}
				CaseSecondCommentActivity.this.finish();
			}
		});
		// 发送二级评论
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input empty, so nothing is sent for it.
				final String content = mEditText.getText().toString().trim();
				Log.i("CaseSecondComment", "----------------案例ID------------>>" + id);
				Log.i("CaseSecondComment",
						"----------------一级评论ID------------>>"
								+ mAppList.getId());
				if (!TextUtils.isEmpty(content)) {
					sharePreferenceUtil = BaseApplication.getInstance()
							.getSpUtil(Contents.SHAREPREFEREN_RECORD);
					final String GUID = sharePreferenceUtil.getGUID();
					final String UID = sharePreferenceUtil.getUID();
					final Map<String, String> post_params = HttpPostParams
							.getAddCaseAppraiseParams("AddCaseAppraise",
									GUID, UID, id, content,
									mAppList.getUserId());
					
					// The request runs off the UI thread, and its results reach the views only
					// through the handler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// One Message is obtained per post and filled by whichever callback
							// runs.
							final Message message = Message.obtain();
							HttpUtils.getInstace(CaseSecondCommentActivity.this).
							postJson(URLPath.CaseAbout,
									post_params, false,
									new PostCommentResponseListener() {
										@Override
										public void requestStarted() {
										}
										@Override
										public void requestEndedWithError(
												String error) {
											// what = 3 carries the error text to a toast.
											message.what = 3;
											message.obj = error;
											handler.sendMessage(message);
										}
										@Override
										public void requestCompleted(
												String response)
												throws JSONException {
											StandardDAO dao = GsonUtils
													.json2Bean(response,
															StandardDAO.class);
											String status = dao
													.getStatus();
											String mes = dao.getMes();
											// Status "0" means success; the reply shown is built
											// locally from the input and the stored profile, not
											// parsed from the response.
											if ("0".equals(status)) {
												message.what = 1;
												// 把发送的内容，自己包装成实体类，在界面显示
												CaseCommentFirstList mAppListOwn = new CaseCommentFirstList();
												mAppListOwn
														.setAppContent(content);
												// The time is date-only, so it has less detail than
												// the header's time may have.
												mAppListOwn.setCTime(new SimpleDateFormat("yyyy-MM-dd")
														.format(new Date()));
												mAppListOwn
														.setuserName(BaseApplication
																.getInstance()
																.getSpUtil(
																		Contents.SHAREPREFEREN_RECORD)
																.getNickName());
												mAppListOwn
														.setRealName(BaseApplication
																.getInstance()
																.getSpUtil(
																		Contents.SHAREPREFEREN_RECORD)
																.getRealName());
												mAppListOwn
														.setUserId(BaseApplication
																.getInstance()
																.getSpUtil(
																		Contents.SHAREPREFEREN_RECORD)
																.getUID());
												mAppListOwn
														.setUserimg(BaseApplication
																.getInstance()
																.getSpUtil(
																		Contents.SHAREPREFEREN_RECORD)
																.getUserimg());
												message.obj = mAppListOwn;
											} else if ("-1".equals(
													status)) {
												// Status "-1" opens the login dialog from this
												// callback; message.what stays 0, so the message
												// sent below falls through to the handler's default
												// case and does nothing.
												LoginDialogShow
														.showDialog(CaseSecondCommentActivity.this);
											} else {
												// Any other status sends the server message to a
												// toast as what = 2.
												message.what = 2;
												message.obj = mes;
											}
											handler.sendMessage(message);
										}
									});
						}
					}).start();

				}
			}
		});
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.title_left_image);
		mTitle = (TextView) findViewById(R.id.title_title_text);
		mTitle.setText("写评论");
		mListView = (XListView) findViewById(R.id.app_seclist);

		// Pull-to-refresh and load-more are both disabled, so the listener callbacks below have
		// nothing to do.
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.pullRefreshing();

		mEditText = (EditText) findViewById(R.id.edit_content);
		mButton = (Button) findViewById(R.id.button_post);
		mUserImg = (RoundedImageView) findViewById(R.id.user_image);
		mNickName = (TextView) findViewById(R.id.user_nickname);
		mTime = (TextView) findViewById(R.id.app_ctime);
		mAppContent = (TextView) findViewById(R.id.app_content);
		// 显示一级评论部分
		Log.i(TAG, "----APPList----nickname->>" + mAppList.getuserName());
		// The avatar URL is URLPath.CaseImage followed by the user's image path, with login_logo
		// as the fallback image.
		ImageUtils.getInstance(this).getImage(mUserImg,
				new StringBuilder(String.valueOf(URLPath.CaseImage)).append(
						mAppList.getUserimg()).toString(), R.drawable.login_logo);
		// The header shows the real name, even though the nickname is what gets logged above.
		mNickName.setText(mAppList.getRealName());
		mTime.setText(mAppList.getCTime());
		mAppContent.setText(mAppList.getAppContent());
	}

	// 接受load和refresh的监听
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Holds the same list object as data rather than a copy, so the handler's insert into data is
	 * what the adapter shows.
	 */
	private class PrivateListViewAdapter extends BaseAdapter {
		private List<CaseCommentFirstList> list;

		public void setListData(List<CaseCommentFirstList> data) {
			list = data;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view is available; recycled rows reuse the
			// TextViews stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.bbsapplist_sec, parent, false);
				holder.mNickname = (TextView) convertView
						.findViewById(R.id.text_nickname);
				holder.mContent = (TextView) convertView
						.findViewById(R.id.text_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list.size() > 0) {
				holder.mNickname
						.setText(list.get(position).getRealName() + ":");
				// Each row puts the time after the content, separated by a run of spaces.
				holder.mContent.setText(list.get(position).getAppContent()
						+ "             "
						+ list.get(position).getCTime());
			} else {
				Util.showToast(CaseSecondCommentActivity.this, "There is no data!!!");
			}
			return convertView;
		}
	}

	/**
	 * Created on the UI thread, so messages sent from the request thread are handled on that
	 * thread, where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Recording the success here makes a later back press return RESULT_OK.
				flag = true;
				mEditText.setText("");
				// 关闭软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				CaseCommentFirstList appListSec = (CaseCommentFirstList) msg.obj;
				if (data == null) {
					data = new ArrayList<CaseCommentFirstList>();
				}
					// Inserting at index 0 puts the newest reply at the top of the list.
					data.add(0, appListSec);
				adapter.setListData(data);
				// Setting the adapter again covers the case where none was set in onResume because
				// the list was empty.
				mListView.setAdapter(adapter);
				mListView.stopLoadMore();
				mListView.stopRefresh();
				break;
			case 2:
				 // Shows the server's message for a status other than "0" or "-1".
				 Util.showToast(CaseSecondCommentActivity.this, (String) msg.obj);
				break;
			case 3:
				 // Shows the error text from the HTTP layer.
				 Util.showToast(CaseSecondCommentActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Caches a row's two TextViews so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView mNickname, mContent;
	}
}
