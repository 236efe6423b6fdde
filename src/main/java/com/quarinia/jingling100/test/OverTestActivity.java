/*
 * Shows the result screen after a spirit-tree test and submits the saved answers to the server. In
 * onCreate, initView reads the stored TestResultList, sets each entry's xqzy from the
 * course-completion preference and serializes it to json. onCreate then passes the application's
 * tree result to one SpiritTreeUtil, shows the best tree in a second one, counts drawable ids to
 * build a share tip, and posts json with a progress dialog showing. On success the callback sets
 * isUp and clears the FileUtils store, and the handler dismisses the dialog on every reply. After
 * that, the scheme button opens the order screen; before it, the button resends the post.
 */
package com.quarinia.jingling100.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.familyeducation.FamilyEducationOrderActivity;
import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.model.TestResultInfo;
import com.quarinia.jingling100.model.TestResultList;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.ActivityManagerUtil;
import com.quarinia.jingling100.utils.FileUtils;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.LoginOutDialogShow;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.OneKeyShareUtil;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.SpiritTreeUtil;
import com.quarinia.jingling100.utils.TestLoginOutDialogShow;
import com.quarinia.jingling100.utils.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;

public class OverTestActivity extends Activity implements View.OnClickListener {
	private RelativeLayout parent;
	private RelativeLayout rl;
	/**
	 * Maps positions to drawable resource ids, taken from BaseApplication.getTreeResult;
	 * getShareTipsCount reads only its values, never its keys.
	 */
	SparseIntArray array;
	private ImageView back;
	private TextView title;
	private TextView name;
	private Button scheme;
	private Button share;
	private SharePreferenceUtil sharePreferenceUtil;
	private FileUtils fileUtils;
	private TextView tv_tip;
	private String nickname;
	private static final String TAG = "OverTestActivity";
	private String json;
	/**
	 * result and mid are filled once by getShareTipsCount and read by getTips; nothing resets
	 * them, so a second count would add to the first.
	 */
	private int result = 0;
	private int mid = 0;
	private SpiritTreeUtil spiritTreeUtil;
	private SpiritTreeUtil spiritTreeUtil_1;

	/**
	 * Set true only when the server answers with status "0"; onClick uses it to choose between
	 * opening the order screen and resubmitting.
	 */
	private boolean isUp;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Every message first cancels the progress dialog, so success (what 1, handled by default)
		// also ends the spinner; what 3 is a network error and what 5 carries the server text in
		// obj.
		public void handleMessage(android.os.Message msg) {
			MyProgressDialog.cancleProgress();
			String message = (String) msg.obj;
			switch (msg.what) {
			case 3:
				Toast.makeText(OverTestActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Util.showToast(OverTestActivity.this, message);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_over_test);
		// Screen width sizes both trees: each gets half the width minus 10 px, so a 1080 px wide
		// screen gives 530.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		parent = (RelativeLayout) findViewById(R.id.spirit_tree);
		array = BaseApplication.getInstance().getTreeResult();
		rl = (RelativeLayout) findViewById(R.id.spirit_trees);
		// Must run before the counting and tip steps below, because it assigns tv_tip, share and
		// json.
		initView();
		if (spiritTreeUtil == null) {
			spiritTreeUtil = new SpiritTreeUtil(this, parent, (dm.widthPixels / 2 - 10));
		}
		spiritTreeUtil.setImageView(array, false);
		if (spiritTreeUtil_1 == null) {
			spiritTreeUtil_1 = new SpiritTreeUtil(this, rl, (dm.widthPixels / 2 - 10));
		}
		spiritTreeUtil_1.setImageBest();
		// Fills result and mid, which getTips needs; calling getTips first would always return
		// null.
		getShareTipsCount();
		String tips = getTips();
		// With no tip there is nothing to share, so the share button is hidden together with the
		// text.
		if (tips == null) {
			tv_tip.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
		} else {
			tv_tip.setText(tips);
		}
		MyProgressDialog.progressDialog(this);
		Log.d("The Over test Result", String.valueOf(json));
		// json is still null here if reading the stored list failed in initView, and it is posted
		// as is.
		TestQuitRunnable(this, json);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OverTestActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OverTestActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		fileUtils = new FileUtils(sharePreferenceUtil.getBabyId());
		try {
			TestResultList testResultList = fileUtils.readObject();
			// Only the preference values "0" and "1" change the entries; any other value leaves
			// every xqzy as stored. Any exception, including a null list, is caught and leaves
			// json null.
			if ("0".equals(sharePreferenceUtil.getIsOverTheCourse())) {
				for (TestResultInfo info : testResultList.getData()) {
					info.setXqzy("0");
				}
			} else if ("1".equals(sharePreferenceUtil.getIsOverTheCourse())) {
				for (TestResultInfo info : testResultList.getData()) {
					info.setXqzy("1");
				}
			}
			Gson gson = new Gson();
			json = gson.toJson(testResultList);
			Log.i("json", "----------------------------->>" + json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		nickname = sharePreferenceUtil.getBabyNickName();
		back = (ImageView) findViewById(R.id.title_left_image);
		//设置不可点击
		back.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("精灵树测试");
		name = (TextView) findViewById(R.id.name);
		name.setText(nickname);
		scheme = (Button) findViewById(R.id.scheme);
		share = (Button) findViewById(R.id.share);
		scheme.setOnClickListener(this);
		share.setOnClickListener(this);
		tv_tip = (TextView) findViewById(R.id.tips);
	}

	private void getShareTipsCount() {
		// Each value matching one of the first eight drawables adds one to result, each matching
		// one of the next eight adds one to mid, and any other id is ignored.
		for (int i = 0; i < array.size(); i++) {
			switch (array.valueAt(i)) {
			case R.drawable.gj_1_n:
				result++;
				break;
			case R.drawable.jb_1_n:
				result++;
				break;
			case R.drawable.n1_n:
				result++;
				break;
			case R.drawable.pg_1_n:
				result++;
				break;
			case R.drawable.sh_1_n:
				result++;
				break;
			case R.drawable.zl_1_n:
				result++;
				break;
			case R.drawable.qz3_3:
				result++;
				break;
			case R.drawable.qz_g_3:
				result++;
				break;

			case R.drawable.gj_2_n:
				mid++;
				break;
			case R.drawable.jb_2_n:
				mid++;
				break;
			case R.drawable.n2_n:
				mid++;
				break;
			case R.drawable.pg_2_n:
				mid++;
				break;
			case R.drawable.sh_2_n:
				mid++;
				break;
			case R.drawable.zl_2_n:
				mid++;
				break;
			case R.drawable.qz_g_2:
				mid++;
				break;
			case R.drawable.qz3_2:
				mid++;
				break;
			}
		}
	}

	private String getTips() {
		// result wins over mid: result 4 with mid 6 gives 90%. Otherwise mid 4, 5 and 6 or more
		// give 60%, 70% and 80%; result 3 with mid 3 gives null. String concatenation calls
		// toString on the Spanned from Html.fromHtml, so the returned text is plain.
		if (result >= 4) {
			return "我孩子的能力超过全世界" + Html.fromHtml("<font color=\"#ff0000\">90%</font>") + "同年龄的孩子，你也来测试下吧！";
		} else if (mid == 4) {
			return "我孩子的能力超过全世界" + Html.fromHtml("<font color=\"#ff0000\">60%</font>") + "同年龄的孩子，你也来测试下吧！";
		} else if (mid == 5) {
			return "我孩子的能力超过全世界" + Html.fromHtml("<font color=\"#ff0000\">70%</font>") + "同年龄的孩子，你也来测试下吧！";
		} else if (mid >= 6) {
			return "我孩子的能力超过全世界" + Html.fromHtml("<font color=\"#ff0000\">80%</font>") + "同年龄的孩子，你也来测试下吧！";
		} else {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scheme:
			// Once the upload has succeeded, the button leads to ordering; until then, each press
			// shows the dialog again and resends the same json.
			if (isUp) {
				Intent intent = new Intent(this, FamilyEducationOrderActivity.class);
				startActivity(intent);
			} else {
				MyProgressDialog.progressDialog(this);
				TestQuitRunnable(this, json);
			}
			break;
		case R.id.share:
			// The share text is recomputed from the same counters, so it matches the tip shown on
			// screen.
			OneKeyShareUtil.showShare(this, "育儿优道-儿童教育APP", "http://www.parenting-app.example", getTips(), null, URLPath.IP + "jl_logo.png", true, null);
			break;
		case R.id.title_left_image:
			TestLoginOutDialogShow dialog=new TestLoginOutDialogShow(this);
			dialog.showDialog("-1");
			// Other activities are finished before HomeActivity is started with the pays extra,
			// and this one finishes last.
			ActivityManagerUtil.finishOthersActivity(this);
			Intent intent = new Intent(this,HomeActivity.class);
			intent.putExtra("pays", true);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 孩子测试结束进行提交测试结果接口
	 * 
	 * @param context
	 * @param jsondata
	 */
	private void TestQuitRunnable(Context context, String jsondata) {
		// This local shadows the field but reads the same preference file, supplying the ids that
		// go with the json.
		SharePreferenceUtil sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		Map<String, String> params = HttpPostParams.CommitAllQue(sharePreferenceUtil.getGUID(), sharePreferenceUtil.getUID(),
				sharePreferenceUtil.getBabyId(), jsondata);
		HttpUtils.getInstace(context).postJson(URLPath.CourseAbout, params, false, new PostCommentResponseListener() {
			@Override
			public void requestStarted() {

			}

			@Override
			public void requestEndedWithError(String error) {
				// Any request error becomes what 3, which shows the network toast after closing
				// the dialog.
				Message message = Message.obtain();
				message.what = 3;
				handler.sendMessage(message);
			}

			@Override
			public void requestCompleted(String response) throws JSONException {
				Log.i("up", "-------------提交测试结果------->>" + response);
				Message message = Message.obtain();
				StandardDAO standardDAO = GsonUtils.json2Bean(response, StandardDAO.class);
				// Only status "0" counts as success: it marks the upload done and clears the
				// stored answers for this baby id. Any other status forwards the server's mes text
				// for a toast.
				if ("0".equals(standardDAO.getStatus())) {
					message.what = 1;
					isUp = true;
					fileUtils.clear();
				} else {
					message.what = 5;
					message.obj = standardDAO.getMes();
				}
				handler.sendMessage(message);
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When Contents.fromTree is "0", the logout dialog is shown and the key is consumed;
			// otherwise it returns false without calling super.
			if (Contents.fromTree.equals("0")) {
				LoginOutDialogShow.showDialog(this);
				return true;
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		// Drops both tree helpers, which hold this activity and its layouts, before the base class
		// is destroyed.
		spiritTreeUtil = null;
		spiritTreeUtil_1 = null;
		super.onDestroy();
	}
}
