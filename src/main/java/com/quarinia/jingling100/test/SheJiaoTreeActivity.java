/*
 * Shows the result of the social-skills test. It draws a star rating, a tip text with the baby's
 * nickname, and a spirit tree whose key 5 gets a drawable chosen from the "result" extra. The
 * layout is inflated by hand so SpiritTreeUtil can fill the tree container before setContentView.
 * initView then binds the views that depend on that call. Contents.fromTree "1" or "2" hides the
 * tree and the bottom navigation. The next button leads to HomeActivity or OverTestActivity.
 */
package com.quarinia.jingling100.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.AgeUtil;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.SpiritTreeUtil;
import com.quarinia.jingling100.utils.TestLoginOutDialogShow;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;

public class SheJiaoTreeActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "SheJiaoTreeActivity";
	private TextView tv_star;
	private RatingBar star;
	private TextView tv_tips;
	private ImageView back;
	private TextView title;
	private Button next;
	private int screenWidth;
	private LayoutInflater inflater;
	private LinearLayout linearLayout;
	private RelativeLayout parent;
	private String result;
	private SharePreferenceUtil sharePreferenceUtil;
	private SpiritTreeUtil spiritTreeUtil;
	private String babyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		inflater = getLayoutInflater();
		// Inflating here instead of setting a layout id lets the tree parent be found and filled
		// before setContentView at the end of onCreate. initView's findViewById calls need that
		// call to have run first.
		linearLayout = (LinearLayout) inflater.inflate(R.layout.activity_sj_tree, null, false);
		parent = (RelativeLayout) linearLayout.findViewById(R.id.spirit_tree_parent);
		result = getIntent().getStringExtra("result");
		int treestate = getSheJiao(result);
		SparseIntArray array = BaseApplication.getInstance().getTreeResult();
		// The chosen drawable is stored under key 5 of the array from getTreeResult, and that
		// array is then drawn by SpiritTreeUtil.
		array.put(5, treestate);

		if (spiritTreeUtil == null) {
			spiritTreeUtil = new SpiritTreeUtil(this, parent, screenWidth);
		}
		spiritTreeUtil.setImageView(array, false);
		setContentView(linearLayout);
		initView();
		// In mode "1" the tree is hidden and the button reads "完成" (done). In mode "2" the button
		// is hidden as well. Both modes hide the bottom navigation.
		if (Contents.fromTree.equals("1")) {
			parent.setVisibility(View.GONE);
			next.setText("完成");
			LinearLayout ll = (LinearLayout) findViewById(R.id.bottom_navi_shejiao);
			ll.setVisibility(View.GONE);
		} else if (Contents.fromTree.equals("2")) {
			parent.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
			LinearLayout ll = (LinearLayout) findViewById(R.id.bottom_navi_shejiao);
			ll.setVisibility(View.GONE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * The mapping runs in reverse: "1" gives sh_3_n, "2" gives sh_2_n and "3" gives sh_1_n.
	 * Anything else, including the "0" used when the test is skipped, gives sh_4_n.
	 */
	public int getSheJiao(String result) {

		int gantong = 0;
		if (result.equals("1")) {
			gantong = R.drawable.sh_3_n;
		} else if (result.equals("2")) {
			gantong = R.drawable.sh_2_n;
		} else if (result.equals("3")) {
			gantong = R.drawable.sh_1_n;
		} else {
			gantong = R.drawable.sh_4_n;
		}
		return gantong;
	}

	private void initView() {
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		int month = AgeUtil.getMonth(sharePreferenceUtil.getBabyBirthday());
		babyName = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyNickName();
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("精灵树测试");
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);
		next.setText("完成测试");

		tv_tips = (TextView) findViewById(R.id.tips);
		tv_star = (TextView) findViewById(R.id.tv_star);
		star = (RatingBar) findViewById(R.id.ratingBar1);
		// The star count equals the point. For example, "3" gives three stars. Every "XX" in the
		// tip is replaced with the nickname.
		if (!TextUtils.isEmpty(result)) {
			star.setNumStars(Integer.parseInt(result));
			tv_star.setText("社交能力评分");
			tv_tips.setText(getTips(result).replace("XX", babyName));
			if (Contents.fromTree.equals("0")) {
				back.setVisibility(View.INVISIBLE);
			}
		}
		
		// Children younger than 48 months do not see the gj image and text.
		if (month < 48) {
			findViewById(R.id.gj_img).setVisibility(View.GONE);
			findViewById(R.id.gj_text).setVisibility(View.GONE);
		}

	}

	/**
	 * Points 1–3 select sj_1 to sj_3. Any other number falls back to sj_1.
	 */
	public String getTips(String result) {
		int num = Integer.parseInt(result);
		String tip = "";
		switch (num) {
		case 1:
			tip = getResources().getString(R.string.sj_1);
			break;
		case 2:
			tip = getResources().getString(R.string.sj_2);
			break;
		case 3:
			tip = getResources().getString(R.string.sj_3);
			break;
		default:
			tip = getResources().getString(R.string.sj_1);
			break;
		}
		return tip;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.next:
			// Mode "1" returns to HomeActivity with the "test" flag set. Every other mode
			// continues to OverTestActivity.
			if (Contents.fromTree.equals("1")) {
				Intent intent = new Intent(this, HomeActivity.class);
				intent.putExtra("test", true);
				startActivity(intent);
				finish();
			} else {
				Intent i = new Intent(this, OverTestActivity.class);
				startActivity(i);
				finish();
			}

			break;

		default:
			break;
		}

	}


	/**
	 * Mirrors the questionnaire's back handling, except that the dialog shown in mode "0" is the
	 * logout one, called with "-1".
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (!Contents.IS_BUY_COURSE) {
				if (Contents.fromTree.equals("0")) {
					TestLoginOutDialogShow tlod = new TestLoginOutDialogShow(this);
					tlod.showDialog("-1");
				} else {
					finish();
				}
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		spiritTreeUtil = null;
		super.onDestroy();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			}
		}
	};

	/**
	 * Posts AddCloseTest to UserAbout with the stored ids and the given position. An error sends
	 * what 3. A status of "0" sends 1, or 5 when the position is "-1". Any other status sends 2,
	 * with the server's mes as obj.
	 */
	private class TestQuitRunnable implements Runnable {

		private Context context;
		private String pos;

		public TestQuitRunnable(Context context, String position) {
			super();
			this.context = context;
			this.pos = position;
		}

		@Override
		public void run() {
			SharePreferenceUtil spUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
			Map<String, String> params = HttpPostParams.getAddCloseTestParams("AddCloseTest", spUtil.getGUID(),
					spUtil.getUID(), spUtil.getBabyId(), this.pos);
			HttpUtils.getInstace(this.context).postJson(URLPath.UserAbout, params, false,

			new PostCommentResponseListener() {

				@Override
				public void requestStarted() {

				}

				@Override
				public void requestEndedWithError(String error) {

					Message message = Message.obtain();
					message.what = 3;
					handler.sendMessage(message);
				}

				@Override
				public void requestCompleted(String response) throws JSONException {
					Message message = Message.obtain();
					StandardDAO dao = GsonUtils.json2Bean(response, StandardDAO.class);
					String status = dao.getStatus();
					if ("0".equals(status)) {
						if (!"-1".equals(pos)) {
							message.what = 1;// 退出成功
						} else {
							message.what = 5;// 退出成功
						}

					} else {
						message.what = 2;
					}
					message.obj = dao.getMes();
					handler.sendMessage(message);
				}
			});

		}

	}
}
