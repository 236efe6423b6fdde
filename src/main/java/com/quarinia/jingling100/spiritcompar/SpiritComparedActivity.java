/*
 * Shows spirit trees side by side for comparison: an optional previous test result, the current
 * result and a fixed best-state tree for the same age group, each drawn into a RelativeLayout half
 * the screen wide. onCreate starts a background thread that posts the GUID, UID and BabyID from
 * shared preferences and reads back up to two test dates. The response callback stores those dates
 * in fields and signals the main-thread handler, which formats them into the caption TextViews
 * built by initView. Trees and captions are added in matching order, so the n-th caption belongs
 * to the n-th tree.
 */
package com.quarinia.jingling100.spiritcompar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.BabyCeshiDAO;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.SpiritTreeUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SpiritComparedActivity
 * @Description: 精灵树的对比
 */
public class SpiritComparedActivity extends Activity implements View.OnClickListener {

	/**
	 * Also used as the page name for MobclickAgent page tracking in onResume and onPause.
	 */
	private static final String TAG = "SpiritComparedActivity";
	private LinearLayout ll_compare;
	private LinearLayout ll_comp_tree;
	private ImageView mImageView_title_left;
	private TextView mTextView;
	private TextView mTextView2;
	/**
	 * Display width in pixels, set in initView; every tree and caption column is half of it, so a
	 * 1080-pixel screen gives 540-pixel columns.
	 */
	private int screenWidth;
	/** 以图形式展示评估结果 **/
	private RelativeLayout rl_1;
	private RelativeLayout rl_2;
	/** 同年龄段最好状态的精灵树图 **/
	private RelativeLayout rl_3;
	/** 以文字的形式显示评估结果 **/
	private LinearLayout ll_comp_text;
	/**
	 * textView shows the previous test date, textView2 the current test date, and textView3 the
	 * fixed best-state label.
	 */
	private TextView textView, textView2, textView3;
	/** 本次精灵树测试的日期 **/
	private String fruitdate;
	/** 比较的精灵树测试的日期 **/
	private String fruitdate_pre;
	// 获取精灵树测试的日期
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// One Message is obtained per run; whichever callback branch fires sets what (and obj
			// when needed) and sends it to handler.
			Message message = Message.obtain();
			SharePreferenceUtil util = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
			String GUID = util.getGUID();
			String UID = util.getUID();
			String BabyID = util.getBabyId();
			Map<String, String> map = HttpPostParams.getGetUserFruitDateParams("GetUserFruitDate", GUID, UID, BabyID);
			HttpUtils.getInstace(SpiritComparedActivity.this).postJson(URLPath.CourseAbout, map, false,
					new PostCommentResponseListener() {

						@Override
						public void requestStarted() {
						}

						@Override
						public void requestEndedWithError(String e) {
							message.what = 3;
							message.obj = e;
							handler.sendMessage(message);
						}

						@Override
						public void requestCompleted(String response) throws JSONException {

							Log.i("精灵树比较", "response=" + response);
							StandardDAO mStandardDAO = GsonUtils.json2Bean(response, StandardDAO.class);
							// Status "0" counts as success. One data entry sets only the current
							// date; two entries give the current date at index 0 and the previous
							// at index 1; any other length leaves both fields as they were but
							// still sends what = 1.
							if ("0".equals(mStandardDAO.getStatus())) {
								JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
								if (jsonArray.length() == 1) {
									fruitdate = new JSONObject(response).getJSONArray("data").getJSONObject(0)
											.getString("fruitdate");
								} else if (jsonArray.length() == 2) {
									fruitdate = new JSONObject(response).getJSONArray("data").getJSONObject(0)
											.getString("fruitdate");
									fruitdate_pre = new JSONObject(response).getJSONArray("data").getJSONObject(1)
											.getString("fruitdate");
								}
								Log.i("精灵树比较", "current=" + fruitdate + "-------->>pre=" + fruitdate_pre);
								// The fields are written on the callback's thread and read by
								// handleMessage only after this message arrives.
								message.what = 1;
								handler.sendMessage(message);
							} else {
								// Code 2 carries the server's message and code 3 the request error
								// text; handleMessage shows either as a toast.
								message.what = 2;
								message.obj = mStandardDAO.getMes();
								handler.sendMessage(message);
							}
						}
					});
		}
	};
	/**
	 * Server dates are parsed with the slash pattern and shown again as year, month and day with
	 * Chinese unit characters.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	private SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy年MM月dd日");
	private Date fruitdate_string = null, fruitdate_pre_string = null;

	/**
	 * Created with the no-argument constructor while the activity is constructed on the main
	 * thread, so handleMessage runs on the main looper and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:

					// A null date or the string "0" is skipped, which leaves that caption blank.
					if (!"0".equals(fruitdate) && fruitdate != null) {
						fruitdate_string = dateFormat.parse(fruitdate);
						textView2.setText(dateFormat2.format(fruitdate_string) + "测试");
					}
					if (!"0".equals(fruitdate_pre) && fruitdate_pre != null) {
						fruitdate_pre_string = dateFormat.parse(fruitdate_pre);
						textView.setText(dateFormat2.format(fruitdate_pre_string) + "测试");
					}
					Log.i("精灵树对比",
							"-------------------date--->>" + String.valueOf(fruitdate_string) + ",,"
									+ String.valueOf(fruitdate_pre_string));
					break;
				case 2:
				case 3:
					Util.showToast(SpiritComparedActivity.this, (String) msg.obj);
					break;
				default:
					break;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compare_tree);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The thread starts before initView creates the caption views. This is still ordered
		// correctly, because handleMessage runs on the main looper and cannot run until onCreate
		// has returned.
		new Thread(runnable).start();
		mImageView_title_left = (ImageView) findViewById(R.id.title_left_image);
		mTextView = (TextView) findViewById(R.id.title_title_text);
		mTextView.setText("精灵树对比");
		mTextView2 = (TextView) findViewById(R.id.title_right_text);
		mTextView2.setVisibility(View.GONE);
		mImageView_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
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

	private void initView() {
		ll_comp_tree = (LinearLayout) findViewById(R.id.ll_comp_tree);
		ll_compare = (LinearLayout) findViewById(R.id.ll_compare);
		ll_compare.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		// All tree and caption columns take half the screen width at wrap-content height.
		LinearLayout.LayoutParams ll_layoutparams = new LinearLayout.LayoutParams(screenWidth / 2,
				LayoutParams.WRAP_CONTENT);
		// 文字显示的
		ll_comp_text = (LinearLayout) findViewById(R.id.ll_comp_text);
		textView = new TextView(this);
		textView2 = new TextView(this);
		textView3 = new TextView(this);
		textView.setLayoutParams(ll_layoutparams);
		textView2.setLayoutParams(ll_layoutparams);
		textView3.setLayoutParams(ll_layoutparams);
		textView.setGravity(Gravity.CENTER);
		textView2.setGravity(Gravity.CENTER);
		textView3.setGravity(Gravity.CENTER);

		textView.setTextColor(Color.BLACK);
		textView2.setTextColor(Color.BLACK);
		textView3.setTextColor(Color.BLACK);

		rl_1 = new RelativeLayout(this);
		rl_1.setLayoutParams(ll_layoutparams);

		rl_2 = new RelativeLayout(this);
		ll_layoutparams.setMargins(8, 0, 0, 0);
		rl_2.setLayoutParams(ll_layoutparams);

		ll_layoutparams.setMargins(8, 0, 0, 0);
		rl_3 = new RelativeLayout(this);
		rl_3.setLayoutParams(ll_layoutparams);

		BabyCeshiDAO mBabyCeshiDAO1 = new BabyCeshiDAO();
		// The previous and current results come in as Serializable intent extras named "previous"
		// and "current". The freshly constructed instances are replaced by these extras.
		mBabyCeshiDAO1 = (BabyCeshiDAO) getIntent().getSerializableExtra("previous");

		BabyCeshiDAO mBabyCeshiDAO = new BabyCeshiDAO();
		mBabyCeshiDAO = (BabyCeshiDAO) getIntent().getSerializableExtra("current");
		// A hard-coded result drawn as the best state for the age group; its values follow the
		// order of BabyCeshiDAO's constructor parameters.
		BabyCeshiDAO mBabyCeshiDAO2 = new BabyCeshiDAO("3", "权威型", "3", "3", "3", "3", "晴天", "3");

		// 初始化显示本次的情况
		initView(rl_2, mBabyCeshiDAO);
		// 初始化同龄最佳状态
		initView(rl_3, mBabyCeshiDAO2);
		// 有上一次的数据时才显示最前面的布局
		if (!TextUtils.isEmpty(mBabyCeshiDAO1.getQx())) {
			// When a previous result exists, the trees are added as previous, current and best in
			// three columns, with captions textView, textView2 and textView3 in the same order.
			initView(rl_1, mBabyCeshiDAO1);
			ll_comp_tree.addView(rl_1, 0);
			ll_comp_tree.addView(rl_2, 1);
			ll_comp_tree.addView(rl_3, 2);

			textView3.setText("同年龄段最好状态");
			ll_comp_text.addView(textView, 0);
			ll_comp_text.addView(textView2, 1);
			ll_comp_text.addView(textView3, 2);
		} else {
			// When there is no previous result, only current and best are shown, so textView is
			// never added.
			ll_comp_tree.addView(rl_2, 0);
			ll_comp_tree.addView(rl_3, 1);
			textView3.setText("同年龄段最好状态");
			ll_comp_text.addView(textView2, 0);
			ll_comp_text.addView(textView3, 1);
		}

		ll_comp_tree.invalidate();

	}

	/**
	 * 在 parent 中绘制 mBabyCeshiDAO 对应的精灵树
	 */
	private void initView(RelativeLayout parent, BabyCeshiDAO mBabyCeshiDAO) {
		// Keys 1 to 8 carry the result's fields in the order SpiritTreeUtil reads them; key 9 is
		// always "D".
		SparseArray<String> xingge = new SparseArray<String>();
		xingge.put(1, mBabyCeshiDAO.getGtPoint());
		xingge.put(2, mBabyCeshiDAO.getJt());
		xingge.put(3, mBabyCeshiDAO.getZlPoint());
		xingge.put(4, mBabyCeshiDAO.getPgPoint());
		xingge.put(5, mBabyCeshiDAO.getQx());
		xingge.put(6, mBabyCeshiDAO.getSjPoint());
		xingge.put(7, mBabyCeshiDAO.getXxPoint());
		xingge.put(8, mBabyCeshiDAO.getGjPoint());
		xingge.put(9, "D");

		// Each tree is drawn into parent with a width of half the screen, matching the column
		// layout params.
		SpiritTreeUtil spiritTreeUtil = new SpiritTreeUtil(this, parent, screenWidth / 2);
		spiritTreeUtil.setImageView_big(xingge);

	}

	private void setContent() {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Requests a garbage collection after the screen is closed.
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_compare:
			// Tapping the compare area closes the screen the same way the back key does.
			onBackPressed();

			break;

		default:
			break;
		}

	}
}
