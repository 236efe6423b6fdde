/*
 * Shows a child's mood barometer: a weekly chart, a monthly calendar with per-mood day counts and
 * advice, and four buttons for recording today's mood. After the activity exists, a worker thread
 * posts a query and fills list_data_month from the reply. It then passes a Message to mHandler,
 * which updates the views on the handler's thread. Handler case 1 decides whether today's mood may
 * still be chosen, computes counts and advice, builds the week list and creates drawView and
 * dateMonth. A mood click posts an add request through mRunnable2; when the reply text reports
 * success, case 4 appends mBabyMood to both lists and redraws.
 */
package com.quarinia.jingling100.mood;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.BabyMood;
import com.quarinia.jingling100.model.BabyMoodBean;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.quarinia.jingling100.view.DateTime;
import com.quarinia.jingling100.view.DrawView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 情绪晴雨表
 */
public class MoodFragment extends Fragment {

	private static final String TAG = "MoodFragment";
	
	/**
	 * One record filled by mRunnable2 after a successful add; case 4 appends this same object to
	 * both the week and month lists.
	 */
	private BabyMood mBabyMood;
	// 心情建议
	private TextView mRecomment;
	// 素材ID
	private final int[] image = new int[] { R.drawable.barometer_mood1,
			R.drawable.barometer_mood2, R.drawable.barometer_mood3,
			R.drawable.barometer_mood4 };
	/**
	 * Dispatches worker-thread results by msg.what: 1 means query succeeded, 2 and 3 mean query or
	 * network failure, 4 means mood added, 5 means add refused.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// A reply that arrives after the fragment is detached is dropped, because views,
			// toasts and new views all need the activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:

				// Treats the last record as the most recent one, so the reply is expected in
				// ascending date order.
				if (list_data_month.size() > 0) {
					String date_month = list_data_month.get(
							list_data_month.size() - 1).getCurrentDate();
					String nowDate = sdf.format(date);

					if (nowDate.equals(date_month)) {// 判断记录日期与今天日期是否相同，相同则不能选择心情
						String moodContent = list_data_month.get(
								list_data_month.size() - 1).getMoodContent();
						// Mood codes map to buttons: "0" to qingtian (1), "1" to yintian (2), "2"
						// to yewan (3), and any other value to duoyun (4).
						if ("0".equals(moodContent)) {
							setImageSelect(1);
						} else if ("1".equals(moodContent)) {
							setImageSelect(2);
						} else if ("2".equals(moodContent)) {
							setImageSelect(3);
						} else {
							setImageSelect(4);
						}
					} else {
						// The mood buttons get click listeners only here and at the next else
						// branch, so a mood can be added only after case 1 has created drawView
						// and dateMonth, which case 4 relies on.
						setMoodListener();
					}
				} else {
					setMoodListener();// 实例化选择心情按钮的事件监听
				}

				// The counts must be set before setRecorment, which chooses its advice from them.
				caculateNum(0, 0, 0, 0);// 计算和设置本月几种心情出现的次数

				setRecorment();// 对情绪晴雨表进行初始化
				addListDataWeek();// 对星期图进行初始化
				// The chart is sized from the full screen pixels read in onCreate, and the week
				// view is shown first by default.
				drawView = new DrawView(getActivity(), width, height, image,
						list_data_week);
				dateMonth = new DateTime(getActivity(), image, list_data_month);
				mFrameLayout.addView(drawView);
				break;
			case 2:// 获取数据失败
			case 3:
				Util.showToast(getActivity(), (String) msg.obj);
				break;
			case 4:// 添加心情成功
				// Disabling all four buttons stops a second mood from being picked on this screen.
				setMoodEnable();// 点击心情之后使其不可点击

				// mBabyMood gets a mood code only on the success path of mRunnable2, so a null or
				// empty value means nothing is appended.
				String moodContent2 = mBabyMood.getMoodContent();
				if (!"".equals(moodContent2) && moodContent2 != ""
						&& moodContent2 != null) {
					list_data_week.add(mBabyMood);
					list_data_month.add(mBabyMood);
					// Both views get the grown lists and are then redrawn; the month counts are
					// refreshed later, when the month tab is clicked.
					drawView.setData(list_data_week);
					dateMonth.setData(list_data_month);
					drawView.invalidate();
					dateMonth.generateDate();
				}
				Util.showToast(getActivity(), (String) msg.obj);
				break;
			case 5:// 添加心情失败
				// This fixed text is shown whatever message the server returned.
				Util.showToast(getActivity(), "孩子今天的心情已经添加过了...");
				break;
			default:
				break;
			}
		};
	};
	// 本周
	private TextView mWeek;
	// 本月
	private TextView mMonth;
	private ImageView mQingTian;
	private ImageView mYinTian;
	private ImageView mYeWan;
	private ImageView mDuoYun;
	private TextView mQingTian_num;
	private TextView mYinTian_num;
	private TextView mYeWan_num;
	private TextView mDuoYun_num;
	// 本月各心情的天数
	private int num_q = 0;
	private int num_y = 0;
	private int num_ye = 0;
	private int num_d = 0;

	private TextView mTodayTime;
	// 本周底部
	private LinearLayout mWeek_bottom;
	// 本月底部
	private LinearLayout mMonth_bottom;
	private FrameLayout mFrameLayout;
	// 改变状态的背景
	private LinearLayout mChangeSelect;
	private DrawView drawView;
	private DateTime dateMonth;
	// 今天是星期几
	private int dayOfWeek;

	/**
	 * Screen size in pixels, captured in onCreate and passed to DrawView.
	 */
	private int width;
	private int height;
	// 本周数据
	private List<BabyMood> list_data_week;
	// 本月数据
	private List<BabyMood> list_data_month;
	/**
	 * Taken once in onCreate and used as "today" everywhere, including the date stored on a new
	 * record, so it does not advance while the fragment lives.
	 */
	private Date date;

	// 标题
	private TextView mTitle;
	// 返回按钮
	private ImageView mBack;
	
	private SharePreferenceUtil preferenceUtil;
	private String GUID;
	private String UID;
	private String babyid;
	/**
	 * Query parameters built once in onCreate from the stored GUID, UID and baby id.
	 */
	private Map<String, String> params;
	/**
	 * Written by the click handler just before mRunnable2 starts, and read by that thread.
	 */
	private Map<String, String> moodParams;
	private SimpleDateFormat sdf;
	/**
	 * Runs on a plain thread started in onActivityCreated; params must already be built by
	 * onCreate.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			final Message message = Message.obtain();

			// The boolean argument is true exactly when NetStateUtils reports no network
			// connection.
			HttpUtils.getInstace(getActivity()).postJson(URLPath.UserAbout,
					params,
					!NetStateUtils.isNetworkConnected(getActivity()),

					new PostCommentResponseListener() {

						@Override
						public void requestStarted() {

						}

						@Override
						public void requestEndedWithError(String error) {
							message.what = 3;
							message.obj = error;
							mHandler.sendMessage(message);
						}

						@Override
						public void requestCompleted(String response)
								throws JSONException {
							StandardDAO teacherDAO;
							new StandardDAO();
							teacherDAO = GsonUtils.json2Bean(response,
									StandardDAO.class);
							String status = teacherDAO.getStatus();
							String mes = teacherDAO.getMes();
							
							List<BabyMoodBean> list = new ArrayList<BabyMoodBean>();
							// Only status "0" counts as success, and the records are parsed only
							// then; for any other status, mes is shown as a toast.
							if ("0".equals(status)) {
								message.what = 1;
								JSONObject obj = new JSONObject(response);

								// Records are nested: each element of "data" has a "secDate"
								// array, and every entry is appended to list_data_month in reply
								// order. getJSONArray throws JSONException if either key is
								// absent.
								JSONArray array1 = obj.getJSONArray("data");
								for (int i = 0; i < array1.length(); i++) {
									list.add(GsonUtils.json2Bean(
											array1.getJSONObject(i).toString(),
											BabyMoodBean.class));

									JSONArray array2 = array1.getJSONObject(i).getJSONArray("secDate");
									for (int j = 0; j < array2.length(); j++) {
										list_data_month.add(GsonUtils.json2Bean(
												array2.getJSONObject(j).toString(),
												BabyMood.class));
									}
								}
							} else {
								message.what = 2;
							}
							// The server message goes out with every outcome; case 1 ignores it,
							// while cases 2 and 3 show it as a toast.
							message.obj = mes;
							mHandler.sendMessage(message);
						}
					});
		}
	};

	/**
	 * Prepares non-view state (today's date, the date format, screen size, empty lists, preference
	 * ids and query params) before onCreateView and onActivityCreated need it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBabyMood = new BabyMood();
		// 获取当天的日期
		date = new Date();
		//初始化日期格式
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		// 获取分辨率
		DisplayMetrics dm = new DisplayMetrics();
		// Needs the activity, which is attached by the time onCreate runs.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		list_data_week = new ArrayList<BabyMood>();
		list_data_month = new ArrayList<BabyMood>();
		dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		
		// 获取SharedPreference对象
		preferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		GUID = preferenceUtil.getGUID();
		UID = preferenceUtil.getUID();
		babyid = preferenceUtil.getBabyId();
		
		params = HttpPostParams.getGetBabyMoodInfoParams("GetBabyMoodInfo",
				GUID, UID, babyid);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mood, container, false);
		// Binds all views before listeners are attached, and before any handler message can touch
		// them.
		intiFindviewById(view);
		setListener();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The query starts only after the views exist, so the handler's view updates have targets.
		new Thread(mRunnable).start();
	}
	
	/**
	 * Attaches listeners only to navigation and tab controls; the mood buttons are handled
	 * separately, in handler case 1.
	 */
	private void setListener() {
		mWeek.setOnClickListener(new MyOnClickListener());
		mMonth.setOnClickListener(new MyOnClickListener());
		mRecordLiCheng.setOnClickListener(new MyOnClickListener());
		mLiCheng.setOnClickListener(new MyOnClickListener());
		mBack.setOnClickListener(new MyOnClickListener());
	}

	// 实例化选择心情按钮的事件监听
	private void setMoodListener() {
		mQingTian.setOnClickListener(new MyOnClickListener());
		mYinTian.setOnClickListener(new MyOnClickListener());
		mYeWan.setOnClickListener(new MyOnClickListener());
		mDuoYun.setOnClickListener(new MyOnClickListener());
	}

	// 点击心情之后行使其不可点击
	private void setMoodEnable() {
		// The buttons are disabled, not given null listeners, so their images stay as
		// setImageSelect left them.
		mQingTian.setEnabled(false);
		mYinTian.setEnabled(false);
		mYeWan.setEnabled(false);
		mDuoYun.setEnabled(false);

		mQingTian.invalidate();// 使部件在界面失效,刷新界面
		mYinTian.invalidate();
		mYeWan.invalidate();
		mDuoYun.invalidate();
	}

	// 实例化部件
	private void intiFindviewById(View view) {
		mBack = (ImageView) view.findViewById(R.id.title_left_image);
		
		mFrameLayout = (FrameLayout) view.findViewById(R.id.frame);
		// 本周底部
		mWeek_bottom = (LinearLayout) view.findViewById(R.id.week_bottom);
		// 本月底部
		mMonth_bottom = (LinearLayout) view.findViewById(R.id.month_bottom);


		mWeek = (TextView) view.findViewById(R.id.week);
		mMonth = (TextView) view.findViewById(R.id.month);

		mQingTian = (ImageView) view.findViewById(R.id.qingtian);
		mYinTian = (ImageView) view.findViewById(R.id.yintian);
		mYeWan = (ImageView) view.findViewById(R.id.yewan);
		mDuoYun = (ImageView) view.findViewById(R.id.duoyun);

		mQingTian_num = (TextView) view.findViewById(R.id.qingtian_num);
		mYinTian_num = (TextView) view.findViewById(R.id.yintian_num);
		mYeWan_num = (TextView) view.findViewById(R.id.yewan_num);
		mDuoYun_num = (TextView) view.findViewById(R.id.duoyun_num);

		mTodayTime = (TextView) view.findViewById(R.id.todaytime);
		// Relies on sdf and date from onCreate.
		mTodayTime.setText(sdf.format(date));
		mChangeSelect = (LinearLayout) view.findViewById(R.id.changeselect);
		// 心情建议
		mRecomment = (TextView) view.findViewById(R.id.recomment);

		mRecordLiCheng = (Button) view.findViewById(R.id.record_licheng);
		mLiCheng = (Button) view.findViewById(R.id.licheng);
		
		mTitle = (TextView) view.findViewById(R.id.title_title_text);
		mTitle.setText("情绪晴雨表");
	}

	// 对情绪晴雨表进行初始化
	private void setRecorment() {
		// Checks run in fixed priority, and the first match wins. For example, num_d=3, num_ye=12
		// and num_q=25 give the num_ye advice, even though num_q exceeds 20.
		if (num_d >= 10) {
			mRecomment
					.setText(Html
							.fromHtml("<Font color=\"#FF0000\">"
									+ "建议："
									+ "</Font>"
									+ "宝贝的情绪问题已经比较突显了，急需家长你们的关心呢，如果继续忽略不予重视的话，它的童年生活可能留下阴影，并且严重影响身体发育、智力发展和性格形成。家长需要关心它情绪背后的原因并采取恰当的对策。"));

		} else if (num_ye >= 10) {
			mRecomment
					.setText(Html
							.fromHtml("<Font color=\"#FF0000\">"
									+ "建议："
									+ "</Font>"
									+ "宝贝的情绪很需要家长你们的关心呢，如果继续忽略不予重视的话，很可能影响它的身体发育、智力发展和性格形成呢。家长需要关心它情绪背后的原因并采取恰当的对策。"));

		} else if (num_y >= 10) {
			mRecomment
					.setText(Html
							.fromHtml("<Font color=\"#FF0000\">"
									+ "建议："
									+ "</Font>"
									+ "宝贝的情绪需要关心呢，关心它情绪背后的原因并采取对策，将很对它的身体发育、智力发展和性格形成有积极的帮助。"));

		} else if (num_q > 20) {
			mRecomment
					.setText(Html
							.fromHtml("<Font color=\"#FF0000\">"
									+ "建议："
									+ "</Font>"
									+ "宝贝的情绪状态很不错呢。看来你们是个温馨和睦的友爱家庭，它在这样的家庭氛围中感觉很温馨很快乐。继续保持啊！"));

		} else {
			// When no threshold is met, the advice area is hidden, but a later month-tab click
			// makes it visible again.
			mMonth_bottom.setVisibility(View.GONE);
		}
	}

	// 设置心情选择的背景
	private void setImageSelect(int num) {
		// The chosen button shows its normal drawable and the other three show their "_1" variant;
		// a num outside 1 to 4 changes nothing.
		switch (num) {
		case 1:
			mQingTian.setImageResource(R.drawable.barometer_mood1);
			mYinTian.setImageResource(R.drawable.barometer_mood2_1);
			mYeWan.setImageResource(R.drawable.barometer_mood3_1);
			mDuoYun.setImageResource(R.drawable.barometer_mood4_1);
			break;
		case 2:
			mQingTian.setImageResource(R.drawable.barometer_mood1_1);
			mYinTian.setImageResource(R.drawable.barometer_mood2);
			mYeWan.setImageResource(R.drawable.barometer_mood3_1);
			mDuoYun.setImageResource(R.drawable.barometer_mood4_1);
			break;
		case 3:
			mQingTian.setImageResource(R.drawable.barometer_mood1_1);
			mYinTian.setImageResource(R.drawable.barometer_mood2_1);
			mYeWan.setImageResource(R.drawable.barometer_mood3);
			mDuoYun.setImageResource(R.drawable.barometer_mood4_1);
			break;

		case 4:
			mQingTian.setImageResource(R.drawable.barometer_mood1_1);
			mYinTian.setImageResource(R.drawable.barometer_mood2_1);
			mYeWan.setImageResource(R.drawable.barometer_mood3_1);
			mDuoYun.setImageResource(R.drawable.barometer_mood4);
			break;
		default:
			break;
		}

	}

	// 计算本月每个心情的数量
	private void caculateNum(int num1, int num2, int num3, int num4) {

		// Counts each mood code over list_data_month. A field is written only when its code
		// appears, so a code absent from the list keeps its field's previous value. Codes other
		// than 0 to 3 are skipped. For example, codes "0","0","3" from a zero start give num_q=2
		// and num_d=1.
		for (int i = 0; i < list_data_month.size(); i++) {
			// 对数据换成相应的int值
			int moo = Integer.parseInt(list_data_month.get(i)
					.getMoodContent());
			switch (moo) {

			case 0:
				num1 = num1 + 1;
				num_q = num1;
				break;
			case 1:
				num2 = num2 + 1;
				num_y = num2;
				break;

			case 2:

				num3 = num3 + 1;
				num_ye = num3;
				break;
			case 3:

				num4 = num4 + 1;
				num_d = num4;
				break;
			default:
				break;
			}
		}
		// Labels show the count followed by the day unit, so num_q=2 displays as "2天".
		mQingTian_num.setText(num_q + "天");
		mYinTian_num.setText(num_y + "天");
		mYeWan_num.setText(num_ye + "天");
		mDuoYun_num.setText(num_d + "天");

	}

	// 计算两个日期相差的天数
	public long getDayBetween(String nowTime, String recodTime) {
		// Parses both strings with sdf and divides the millisecond difference down to days.
		// Integer division truncates toward zero, so 172,800,000 ms gives 2. Unparseable input
		// returns 0.
		long day = 0;
		try {
			Date date1 = sdf.parse(nowTime);
			Date date2 = sdf.parse(recodTime);
			long time1 = date1.getTime();
			long time2 = date2.getTime();
			long diff = time1 - time2;
			day = diff / 1000 / 60 / 60 / 24;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}

	/**
	 * Compares yyyy-MM-dd strings, whose lexical order matches date order. The result is correct
	 * only if list_data_month is sorted ascending by date.
	 */
	private void addListDataWeek() {
		// 添加星期图数据
		int counts = list_data_month.size();
		String nowDate = convertWeekByDate(date);
		int tmp = counts;
		// Finds the first record dated on or after this week's Monday and copies it and everything
		// after it. If there is none, tmp stays at counts and nothing is copied.
		for (int i = 0; i < counts; i++) {
			if (list_data_month.get(i).getCurrentDate()
					.compareTo(nowDate) >= 0) {
				tmp = i;
				break;
			}
		}
		// Appends to list_data_week without clearing it first, so this should run once per loaded
		// month list.
		for (int i = tmp; i < counts; i++) {
			list_data_week.add(list_data_month.get(i));
		}
	}

	// 获取本周星期一的日期
	private String convertWeekByDate(Date time) {
		// Computes the Monday that starts the week (Monday to Sunday) containing the given date.
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
		String imptimeBegin = "";

		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		int dayWeek = cal.get(Calendar.DAY_OF_WEEK);
		// Sunday is DAY_OF_WEEK 1. Stepping back to Saturday keeps the result in the week just
		// ending rather than jumping forward to the next Monday.
		if (1 == dayWeek) {
			cal.add(Calendar.DAY_OF_MONTH, -1);
		}
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		int day = cal.get(Calendar.DAY_OF_WEEK);
		// MONDAY is 2, so a Wednesday (4) moves by -2 to Monday. A Sunday, first shifted to
		// Saturday (7), moves by -5, ending six days before the original Sunday.
		cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
		imptimeBegin = simpledateformat.format(cal.getTime());

		return imptimeBegin;
	}

	private Button mRecordLiCheng ;

	private Button mLiCheng ;

	/**
	 * One stateless listener type, shared by every clickable view and dispatching on view id.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_image:// 点击返回按钮---结束当前页面
				getActivity().finish();
				break;
			case R.id.qingtian:// 点击晴天按钮
				// The chosen image is highlighted at once, before the server answers. Preferences
				// are read again here instead of using the GUID, UID and babyid cached in
				// onCreate.
				setImageSelect(1);
				moodParams = HttpPostParams.getAddBabyMoodInfoParams(
						"AddBabyMoodInfo", preferenceUtil.getGUID(),
						preferenceUtil.getUID(), preferenceUtil.getBabyId(),
						"0");
				new Thread(new mRunnable2("0")).start();
				break;
			case R.id.yintian:
				setImageSelect(2);
				moodParams = HttpPostParams.getAddBabyMoodInfoParams(
						"AddBabyMoodInfo", preferenceUtil.getGUID(),
						preferenceUtil.getUID(), preferenceUtil.getBabyId(),
						"1");
				new Thread(new mRunnable2("1")).start();

				break;
			case R.id.yewan:
				setImageSelect(3);
				moodParams = HttpPostParams.getAddBabyMoodInfoParams(
						"AddBabyMoodInfo", preferenceUtil.getGUID(),
						preferenceUtil.getUID(), preferenceUtil.getBabyId(),
						"2");
				new Thread(new mRunnable2("2")).start();
				break;
			case R.id.duoyun:
				setImageSelect(4);
				moodParams = HttpPostParams.getAddBabyMoodInfoParams(
						"AddBabyMoodInfo", preferenceUtil.getGUID(),
						preferenceUtil.getUID(), preferenceUtil.getBabyId(),
						"3");
				new Thread(new mRunnable2("3")).start();
				break;
			case R.id.week:
				mChangeSelect.setBackgroundResource(R.drawable.barometer_week);
				// The frame holds one view at a time; drawView is added only once handler case 1
				// has created it.
				mFrameLayout.removeAllViews();
				if (drawView != null) {
					mFrameLayout.addView(drawView);
				}
				mWeek_bottom.setVisibility(View.VISIBLE);
				mMonth_bottom.setVisibility(View.GONE);

				break;
			case R.id.month:
				mChangeSelect.setBackgroundResource(R.drawable.barometer_month);
				mFrameLayout.removeAllViews();
				if (dateMonth != null) {
					// Counts and advice are recomputed here because case 4 may have grown
					// list_data_month since the first load.
					caculateNum(0, 0, 0, 0);// 计算和设置本月几种心情出现的次数
					setRecorment();// 对情绪晴雨表进行初始化
					mFrameLayout.addView(dateMonth);
				}
				mWeek_bottom.setVisibility(View.GONE);
				mMonth_bottom.setVisibility(View.VISIBLE);
				break;
			case R.id.record_licheng:// 点击新增里程记录按钮
				Intent intent = new Intent(getActivity(),RecordActivity.class);
				startActivity(intent);
				break;
			case R.id.licheng:// 点击查看里程按钮
				Intent intent1 = new Intent(getActivity(),LiChengActivity.class);
				startActivity(intent1);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Posts one add-mood request for the code it was built with, using the moodParams set by the
	 * click just before it starts.
	 */
	private class mRunnable2 implements Runnable {
		private String mood;
		
		public mRunnable2(String mood) {
			this.mood = mood;
		}

		@Override
		public void run() {
			final Message message = Message.obtain();
			// Unlike the query, this always passes false as the boolean flag, whatever the network
			// state.
			HttpUtils.getInstace(getActivity()).postJson(URLPath.UserAbout,
					moodParams, false, new PostCommentResponseListener() {

						@Override
						public void requestStarted() {

						}

						@Override
						public void requestEndedWithError(String error) {
							message.what = 3;
							message.obj = error;
							mHandler.sendMessage(message);
						}

						@Override
						public void requestCompleted(String response)
								throws JSONException {
							StandardDAO teacherDAO;
							new StandardDAO();
							teacherDAO = GsonUtils.json2Bean(response,
									StandardDAO.class);
							String mes = teacherDAO.getMes();
							// Success is detected only by an exact match on the message text; the
							// status field is not consulted here.
							if ("添加成功".equals(mes)) {
								message.what = 4;
								// mBabyMood is filled on the worker thread before message 4 is
								// sent, so case 4 sees the code and today's date.
								mBabyMood.setMoodContent(mRunnable2.this.mood);
								mBabyMood.setCurrentDate(sdf.format(date));

							} else {// 添加失败，已经添加了
								message.what = 5;
							}
							message.obj = mes;
							mHandler.sendMessage(message);
						}
					});
		}
	}
}
