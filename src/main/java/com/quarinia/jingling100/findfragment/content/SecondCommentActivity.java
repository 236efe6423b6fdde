/*
 * Shows one top-level post, taken from the intent extra "bbsapplist", above its replies from
 * "secContent", and lets a logged-in user post a new reply to it. A post click sends the request
 * from a worker thread. The response listener fills a Message (1 success, 2 server refusal, 3
 * request error) and hands it to handler, which runs on the main thread, appends the reply and
 * rebinds the list. A successful post sets flag, so finish() reports RESULT_OK to the caller.
 * onCreate must read the extras before initView runs, because initView reads mAppList.
 */
package com.quarinia.jingling100.findfragment.content;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.login.LoginActivity;
import com.quarinia.jingling100.model.BBSAppList;
import com.quarinia.jingling100.model.BBSAppListSec_shequ;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.ImageUtils;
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

/**
 * 二级评论页面
 *
 */
public class SecondCommentActivity extends Activity implements
		XListView.IXListViewListener {

	/**
	 * Used as the page name for the MobclickAgent page start and end calls in onResume and
	 * onPause.
	 */
	private static final String TAG = "SecondCommentActivity";
	private ImageView mBack;
	private TextView mTitle;
	private Button mButton;
	private EditText mEditText;

	private LayoutInflater mInflater;
	private XListView mListView;
	private PrivateListViewAdapter adapter;
	private SharePreferenceUtil sharePreferenceUtil;

	/**
	 * Id taken from the intent extra "bbsid" and sent with every reply post.
	 */
	private String bbsid;
	private BBSAppList mAppList;
	/**
	 * Reply list from the intent, or null when no extra was given; it is shared with the adapter,
	 * and handler appends posted replies to it.
	 */
	private List<BBSAppListSec_shequ> data;
	private RoundedImageView mUserImg;
	private TextView mNickName;
	private TextView mTime;
	private TextView mAppContent;
	//是否提交评论了
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_comment);
		// The GUID and UID stored here identify the user; an empty GUID is treated as not logged
		// in.
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		bbsid = getIntent().getStringExtra("bbsid");
		// The extras are unchecked casts, so the caller must put a List of BBSAppListSec_shequ
		// under "secContent" and a BBSAppList under "bbsapplist".
		data = (List<BBSAppListSec_shequ>) getIntent().getSerializableExtra(
				"secContent");
		mAppList = (BBSAppList) getIntent().getSerializableExtra("bbsapplist");

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The adapter is created here but attached only in onResume when data is non-empty, or by
		// handler after the first successful post.
		adapter = new PrivateListViewAdapter();
		initView();
		setMyOnClickListener();
	}

	@Override
	public void finish() {
		// RESULT_OK is set only after at least one reply was posted here, so the caller can tell
		// whether to reload. It is set before super.finish(), which hands the result on.
		if (flag) {
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
		}
		super.finish();
	}

	private void setMyOnClickListener() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no GUID, nothing is sent; the login dialog is shown instead, and the user
				// must tap post again after logging in.
				if (TextUtils.isEmpty(sharePreferenceUtil.getGUID())) {
					showNoticeDialog();
				} else {
					// Kept final so the response listener can copy the typed text into the locally
					// built reply.
					final String content = mEditText.getText().toString()
							.trim();
					Log.i("SecondComment",
							"----------------一级评论ID------------>>"
									+ mAppList.getId());
					if (!TextUtils.isEmpty(content)) {
						String GUID = sharePreferenceUtil.getGUID();
						String UID = sharePreferenceUtil.getUID();
						// The request carries the action "AddBBSApp", the user's GUID and UID,
						// bbsid, the text, and the user id of the top-level post's author.
						final Map<String, String> post_params = HttpPostParams
								.getAddBBSAppParams("AddBBSApp", GUID, UID,
										bbsid, content,
										mAppList.getUserId());
						// The network call runs off the main thread, and its results reach the
						// views only through handler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// One Message is taken per post, and whichever listener callback
								// runs fills it and sends it.
								final Message message = Message.obtain();
								HttpUtils
										.getInstace(
												SecondCommentActivity.this)
										.postJson(URLPath.BBSAbout,
												post_params, false,
												new PostCommentResponseListener() {
													@Override
													public void requestStarted() {
													}

													@Override
													public void requestEndedWithError(
															String error) {
														// Code 3 carries the error string to handler, which
														// shows it as a toast.
														message.what = 3;
														message.obj = error;
														handler.sendMessage(message);
													}

													@Override
													public void requestCompleted(
															String response)
															throws JSONException {
														// The response is parsed into StandardDAO; a status
														// of "0" means the reply was accepted, and any other
														// status makes mes the text shown to the user.
														StandardDAO dao = GsonUtils
																.json2Bean(
																		response,
																		StandardDAO.class);
														String status = dao
																.getStatus();
														String mes = dao
																.getMes();
														if ("0"
																.equals(status)) {
															message.what = 1;
															// Instead of reloading the list, the new reply is
															// built locally from the typed text, today's date
															// and the profile fields in shared preferences.
															BBSAppListSec_shequ appListSec = new BBSAppListSec_shequ();
															appListSec
																	.setAppContent(content);
															// The pattern keeps only the date, so a reply posted
															// today shows a yyyy-MM-dd value and no time.
															SimpleDateFormat formatter = new SimpleDateFormat(
																	"yyyy-MM-dd");
															Date curDate = new Date(
																	System.currentTimeMillis());
															appListSec
																	.setCTime(formatter
																			.format(curDate));
															appListSec
																	.setNickName(BaseApplication
																			.getInstance()
																			.getSpUtil(
																					Contents.SHAREPREFEREN_RECORD)
																			.getNickName());
															appListSec
																	.setRealName(BaseApplication
																			.getInstance()
																			.getSpUtil(
																					Contents.SHAREPREFEREN_RECORD)
																			.getRealName());
															appListSec
																	.setUserId(BaseApplication
																			.getInstance()
																			.getSpUtil(
																					Contents.SHAREPREFEREN_RECORD)
																			.getUID());
															appListSec
																	.setUserimg(BaseApplication
																			.getInstance()
																			.getSpUtil(
																					Contents.SHAREPREFEREN_RECORD)
																			.getUserimg());
															message.obj = appListSec;
														} else {
															// Code 2 passes the server's mes string to handler
															// to be shown as a toast.
															message.what = 2;
															message.obj = mes;
														}
														handler.sendMessage(message);
													}
												});
							}
						}).start();
					} else {
						Toast.makeText(SecondCommentActivity.this,
								"请输入评论内容", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void showNoticeDialog() {
		// Confirming opens LoginActivity and leaves this screen on the back stack; cancelling only
		// closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage("您还没还有登录，请先登录！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(SecondCommentActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).create();
		alertDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// The list is rebound on each resume when there are replies, so any change to data is
		// shown again after the screen returns.
		if (data != null && data.size() > 0) {
			adapter.setListData(data);
			mListView.setAdapter(adapter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * Must run after mAppList is set, because the header views for the top-level post are filled
	 * from it here.
	 */
	private void initView() {
		mBack = (ImageView) findViewById(R.id.title_left_image);
		mTitle = (TextView) findViewById(R.id.title_title_text);
		mTitle.setText("写评论");
		mListView = (XListView) findViewById(R.id.app_seclist);
		mListView.setXListViewListener(this);
		// Both pull gestures are turned off, which is why onRefresh and onLoadMore do nothing.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.pullRefreshing();
		mEditText = (EditText) findViewById(R.id.edit_content);
		mButton = (Button) findViewById(R.id.button_post);
		mUserImg = (RoundedImageView) findViewById(R.id.user_image);
		mNickName = (TextView) findViewById(R.id.user_nickname);
		mTime = (TextView) findViewById(R.id.app_ctime);
		mAppContent = (TextView) findViewById(R.id.app_content);
		// The avatar URL is URLPath.CaseImage followed by the post's userimg value, with
		// login_logo as the fallback drawable.
		ImageUtils.getInstance(this).getImage(mUserImg,
				URLPath.CaseImage + mAppList.getUserimg(),
				R.drawable.login_logo);
		mNickName.setText(mAppList.getNickName());
		mTime.setText(mAppList.getCTime());
		mAppContent.setText(mAppList.getAppContent());
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Created when the activity is constructed, so it handles messages on the main thread where
	 * the views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// success
				// Marks that a reply was posted, so finish() will return RESULT_OK.
				flag = true;
				mEditText.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard after a successful post, using the window token of the
				// focused view.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}

				BBSAppListSec_shequ appListSec = (BBSAppListSec_shequ) msg.obj;
				// The new reply is appended to the list that came from the intent, or to a new one
				// if none came. Setting the adapter again redraws the list, including the case where
				// no adapter was attached before.
				if (data == null) {
					data = new ArrayList<BBSAppListSec_shequ>();
				}
				data.add(appListSec);
				adapter.setListData(data);
				mListView.setAdapter(adapter);
				mListView.stopLoadMore();
				mListView.stopRefresh();
				break;
			case 2:
			case 3:
				// Codes 2 and 3 both carry a String in obj, which is shown as a toast.
				Util.showToast(SecondCommentActivity.this, (String) msg.obj);
				break;
			case 4:
				if (data.size() > 0) {
					adapter.setListData(data);
					mListView.setAdapter(adapter);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Holds a reference to the activity's reply list rather than a copy, so setListData must be
	 * called before the list view asks for getCount.
	 */
	private class PrivateListViewAdapter extends BaseAdapter {

		private List<BBSAppListSec_shequ> list;

		public PrivateListViewAdapter() {
		}

		public void setListData(List<BBSAppListSec_shequ> data) {
			this.list = data;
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
			ViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				// The row is inflated against parent without attaching it, so the list can manage
				// the row's layout parameters.
				convertView = mInflater.inflate(R.layout.bbsapplist_sec, parent, false);
				mViewHolder.mNickname = (TextView) convertView.findViewById(R.id.text_nickname);
				mViewHolder.mContent = (TextView) convertView.findViewById(R.id.text_content);
				convertView.setTag(mViewHolder);
			}else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			if (list.size() > 0) {
				// The row shows the replier's real name followed by a colon, then the text
				// followed by a run of spaces and the date.
				mViewHolder.mNickname.setText(list.get(position).getRealName()+":");
				mViewHolder.mContent.setText(list.get(position).getAppContent()+"             "+list.get(position).getCTime());
			} else {
				Util.showToast(SecondCommentActivity.this, "There is no data!!!");
			}
			return convertView;
		}
	}

	private static class ViewHolder {
		TextView mNickname;
		TextView mContent;
	}

}
