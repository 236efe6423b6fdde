/*
 * Shows the daily task page for the current baby: a yesterday-task answer, a course like/dislike,
 * a mood barometer pick and a list of course rows. All of these are built from UserTask objects
 * passed in the fragment arguments under the keys task0, task1 and so on. When task0 has pId "-1",
 * the list holds three fixed tasks before the courses; otherwise it holds one mood task before
 * them. Button taps and page visibility start HTTP POSTs through HttpUtils, and each reply
 * callback only posts a coded Message to the handler, which updates views and cached task states.
 * Course rows are rebuilt from the server's refreshed list each time the page becomes visible;
 * tapping a row stores its task in the static sTask and switches the activity's pager.
 */
package com.quarinia.jingling100.todaytask;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.quarinia.jingling100.model.UserTask;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.ImageUtils;
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.ToastUtil;
import com.quarinia.jingling100.utils.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayTaskFragment extends Fragment implements OnClickListener {
	private LinearLayout yesterday, task_condition, baby_mood, course1;
	private Button accomplish, no_accomplish, task_good, task_no;
	private ImageButton qintian, yintian, yutian, dayu;
	private static final String TAG = "TodayTaskFragment";
	private TextView textState_yesterdaytask, textState_condition, jirirenwu,
			textView, textView2, textView3;
	private ImageView textState_mood;
	private Bitmap bitmap;
	/**
	 * sdf1 stamps task-update requests; sdf2 turns date into the day string that handler case 7
	 * compares with the last mood entry's current date.
	 */
	private SimpleDateFormat sdf1, sdf2;
	/**
	 * Captured once in onCreate, so both the request timestamp and the today check use this
	 * instant, not the time of the tap or the reply.
	 */
	private Date date;
	/**
	 * Weather word of the last mood button tapped; handler case 3 turns it back into a code and an
	 * icon.
	 */
	private String mood;
	/**
	 * Static, so it outlives this instance and can be read from other classes; CourseClick sets it
	 * just before switching the pager.
	 */
	public static UserTask sTask;
	/**
	 * Only a loop temporary in onCreate.
	 */
	private UserTask mTask;
	/**
	 * Mood entries from every secDate array of the mood reply, in reply order. It is never
	 * cleared, so each new view creation appends more, and case 7 reads only the last one.
	 */
	private List<BabyMood> list_data_month;
	/**
	 * task_data is the list from the arguments, indexed by the fixed slots used throughout;
	 * task_data1 holds the refreshed list from the UserDayTask reply and only feeds the course
	 * rows.
	 */
	private List<UserTask> task_data, task_data1;
	private List<TextView> mTextViews = new ArrayList<TextView>();// 课程条目的奖励标签集合

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
		sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		date = new Date();
		list_data_month = new ArrayList<BabyMood>();
		task_data = new ArrayList<UserTask>();
		task_data1 = new ArrayList<UserTask>();
		// Every argument key is read as task0, task1 and so on, and a missing key adds null. With
		// four arguments this fills positions 0 to 3 in order.
		for (int i = 0; i < getArguments().size(); i++) {
			mTask = (UserTask) getArguments().getSerializable("task" + i);
			task_data.add(mTask);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Started before the view exists; its reply is queued to the handler and processed after
		// this method returns, by which time findview has set the mood views.
		getMoodResult();// 获取晴雨表今日数据接口数据
		View v = inflater.inflate(R.layout.today_task_fragment, container,
				false);
		findview(v);
		Log.i(TAG, task_data.toString());
		// A first task with pId "-1" selects the three-slot layout: slot 0 is yesterday's task,
		// slot 1 the course rating and slot 2 the mood, with courses from slot 3. A slot with
		// status "1" gets no button listeners.
		if (task_data.get(0) != null && task_data.get(0).getpId().equals("-1")) {
			if ("1".equals(task_data.get(0).getStatus())) {
				// moodResult "0" shows not completed and "1" completed; any other value leaves the
				// default text and keeps the button row visible.
				if ("0".equals(task_data.get(0).getMoodResult())) {
					textState_yesterdaytask.setText("未完成");
					yesterday.setVisibility(View.GONE);
				} else if ("1".equals(task_data.get(0).getMoodResult())) {
					textState_yesterdaytask.setText("已完成");
					yesterday.setVisibility(View.GONE);
				}
				textView.setVisibility(View.GONE);
			} else {
				accomplish.setOnClickListener(this);
				no_accomplish.setOnClickListener(this);
			}
			if ("1".equals(task_data.get(1).getStatus())) {
				Log.i(TAG,
						"task_data.get(1).getStatus()  :  "
								+ task_data.get(1).getStatus());
				String getMoodResult = task_data.get(1).getMoodResult();
				Log.i(TAG, "getMoodResult  :  " + getMoodResult);
				// For the rating, "0" is a dislike and "1" a like, matching the codes onClick
				// sends.
				if ("0".equals(getMoodResult)) {
					Log.i(TAG, "getMoodResult  :  " + getMoodResult);
					textState_condition.setText("已踩　");
					task_condition.setVisibility(View.GONE);
				} else if ("1".equals(getMoodResult)) {
					Log.i(TAG, "getMoodResult  :  " + getMoodResult);
					textState_condition.setText("已赞　");
					task_condition.setVisibility(View.GONE);
				}
				textView2.setVisibility(View.GONE);
			} else {
				task_good.setOnClickListener(this);
				task_no.setOnClickListener(this);
			}
			// A done mood task hides its picker; the icon is then set only by handler case 7 from
			// the mood reply.
			if ("1".equals(task_data.get(2).getStatus())) {
				baby_mood.setVisibility(View.GONE);
				textView3.setVisibility(View.GONE);
			} else {
				qintian.setOnClickListener(this);
				yintian.setOnClickListener(this);
				yutian.setOnClickListener(this);
				dayu.setOnClickListener(this);
			}
			TextView today_task_reward_num = (TextView) v
					.findViewById(R.id.today_task_reward_num);
			today_task_reward_num.setText("+3");
		} else {
			// One-task layout: slot 0 is the mood task, so the yesterday and rating rows are
			// hidden, and the mood buttons call Accomplish with index 0.
			LinearLayout state_yesterdaytask_linear = (LinearLayout) v
					.findViewById(R.id.state_yesterdaytask_linear);
			state_yesterdaytask_linear.setVisibility(View.GONE);
			LinearLayout state_contition_linear = (LinearLayout) v
					.findViewById(R.id.state_contition_linear);
			state_contition_linear.setVisibility(View.GONE);
			if ("1".equals(task_data.get(0).getStatus())) {
				baby_mood.setVisibility(View.GONE);
			} else {
				qintian.setOnClickListener(this);
				yintian.setOnClickListener(this);
				yutian.setOnClickListener(this);
				dayu.setOnClickListener(this);
			}
			TextView today_task_reward_num = (TextView) v
					.findViewById(R.id.today_task_reward_num);
			today_task_reward_num.setText("+1");
		}

		return v;
	}

	/**
	 * 获取晴雨表结果
	 * 
	 * @param getMoodResult
	 * @return result
	 */

	private CharSequence getMoodStringResult(String getMoodResult) {
		// Codes outside 0 to 3, including null, give a single space rather than null.
		CharSequence result = " ";
		if ("0".equals(getMoodResult)) {
			result = "晴天";
		} else if ("1".equals(getMoodResult)) {
			result = "阴天";
		} else if ("2".equals(getMoodResult)) {
			result = "阵雨";
		} else if ("3".equals(getMoodResult)) {
			result = "雷阵雨";
		}
		return result;
	}

	private CharSequence getMoodResult(String getMoodResult) {

		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TodayTaskFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the pager shows this page, the task list is fetched again; case 21 then
		// rebuilds the course rows from it.
		if (isVisibleToUser) {
			getTodayTask();
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TodayTaskFragment");
	}

	/**
	 * Builds the course rows from the given list, using the same layout split as onCreateView. Row
	 * counts come from getArguments().size(), capped at the size of the list passed in.
	 */
	private void setViewContent(View v, List<UserTask> task_data) {
		jirirenwu.setVisibility(View.VISIBLE);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One shared params object with a 5-pixel top margin is set on every row.
		ActionBar.LayoutParams pr1 = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pr1.setMargins(0, 5, 0, 0);
		// The layout is chosen from the passed list's first task, while row counts come from the
		// arguments, so both lists must agree on which layout applies.
		if (task_data.get(0) != null && task_data.get(0).getpId().equals("-1")) {
			// Only the three fixed tasks and no courses: the count label is hidden and one
			// centered placeholder row without an image or reward is shown.
			if (getArguments().size() == 3) {
				TextView today_task_course_num = (TextView) v
						.findViewById(R.id.today_task_course_num);
				today_task_course_num.setVisibility(View.GONE);
				View view = inflater.inflate(R.layout.todaytask_course, null,
						false);
				view.setLayoutParams(pr1);
				ImageView course_image = (ImageView) view
						.findViewById(R.id.course_image);
				course_image.setVisibility(View.GONE);
				TextView textview_course1 = (TextView) view
						.findViewById(R.id.textview_course1);
				textview_course1.setText("今日无课，课程安排请查看本周计划!");
				textview_course1.setGravity(Gravity.CENTER_HORIZONTAL);
				View todaytask_right_reward = (TextView) view
						.findViewById(R.id.todaytask_right_reward);
				View todaytask_right_image = (ImageView) view
						.findViewById(R.id.todaytask_right_image);
				todaytask_right_reward.setVisibility(View.GONE);
				todaytask_right_image.setVisibility(View.GONE);
				course1.addView(view);
			} else {
				TextView today_task_course_num = (TextView) v
						.findViewById(R.id.today_task_course_num);
				// Example: five arguments give the label +2 and rows for positions 3 and 4, whose
				// reward labels land at mTextViews indexes 0 and 1.
				today_task_course_num.setText("+"
						+ (getArguments().size() - 3));
				for (int i = 3; i < Math.min(getArguments().size(), task_data.size()); i++) {
					View view = inflater.inflate(R.layout.todaytask_course,
							null, false);
					view.setLayoutParams(pr1);
					// CourseClick gets the position and the first course slot so it can reach this
					// row's label at pos minus first. It reads the task from task_data, so both
					// lists must hold the same course at each position.
					view.setOnClickListener(new CourseClick(i, 3));
					ImageView course_image = (ImageView) view
							.findViewById(R.id.course_image);
					ImageUtils.getInstance(getActivity()).getImage(
							course_image,
							URLPath.CaseImage
									+ task_data.get(i).getResSmallUrl(),
							R.drawable.login_logo);
					TextView textview_course1 = (TextView) view
							.findViewById(R.id.textview_course1);
					textview_course1.setText(task_data.get(i).getCourseName());
					textview_course1.setGravity(Gravity.LEFT);
					TextView todaytask_right_reward = (TextView) view
							.findViewById(R.id.todaytask_right_reward);
					ImageView todaytask_right_image = (ImageView) view
							.findViewById(R.id.todaytask_right_image);
					// isview "1" marks a course already opened, so the label reads viewed;
					// otherwise the reward icon is drawn at its left.
					if ("1".equals(task_data.get(i).getIsview())) {
						todaytask_right_reward.setText("已查看");
					} else {
						todaytask_right_reward.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.task_reward_1, 0, 0, 0);
					}
					// Labels are added in row order, which keeps the index pos - first valid for
					// CourseClick.
					mTextViews.add(todaytask_right_reward);
					todaytask_right_image.setVisibility(View.VISIBLE);
					course1.addView(view);
				}
			}
		} else {
			// One-task layout: courses start at position 1, and a single argument means no course,
			// which gives the same placeholder row.
			if (getArguments().size() == 1) {
				TextView today_task_course_num = (TextView) v
						.findViewById(R.id.today_task_course_num);
				today_task_course_num.setVisibility(View.GONE);
				View view = inflater.inflate(R.layout.todaytask_course, null,
						false);
				view.setLayoutParams(pr1);
				ImageView course_image = (ImageView) view
						.findViewById(R.id.course_image);
				View todaytask_right_image = (ImageView) view
						.findViewById(R.id.todaytask_right_image);
				todaytask_right_image.setVisibility(View.INVISIBLE);
				course_image.setVisibility(View.GONE);
				TextView textview_course1 = (TextView) view
						.findViewById(R.id.textview_course1);
				textview_course1.setText("今日无课，课程安排请查看本周计划!");
				textview_course1.setGravity(Gravity.CENTER_HORIZONTAL);
				View todaytask_right_reward = (TextView) view
						.findViewById(R.id.todaytask_right_reward);
				todaytask_right_reward.setVisibility(View.GONE);
				todaytask_right_image.setVisibility(View.GONE);
				course1.addView(view);
			} else {
				TextView today_task_course_num = (TextView) v
						.findViewById(R.id.today_task_course_num);
				// Example: three arguments give +2 and rows for positions 1 and 2.
				today_task_course_num.setText("+"
						+ (getArguments().size() - 1));
				for (int i = 1; i < Math.min(getArguments().size(), task_data.size()); i++) {
					View view = inflater.inflate(R.layout.todaytask_course,
							null, false);
					view.setLayoutParams(pr1);
					view.setOnClickListener(new CourseClick(i, 1));
					ImageView course_image = (ImageView) view
							.findViewById(R.id.course_image);
					ImageUtils.getInstance(getActivity()).getImage(
							course_image,
							URLPath.CaseImage
									+ task_data.get(i).getResSmallUrl(),
							R.drawable.login_logo);
					TextView textview_course1 = (TextView) view
							.findViewById(R.id.textview_course1);
					textview_course1.setText(task_data.get(i).getCourseName());
					textview_course1.setGravity(Gravity.LEFT);
					TextView todaytask_right_reward = (TextView) view
							.findViewById(R.id.todaytask_right_reward);
					ImageView todaytask_right_image = (ImageView) view
							.findViewById(R.id.todaytask_right_image);
					if ("1".equals(task_data.get(i).getIsview())) {
						todaytask_right_reward.setText("已查看");
					} else {
						todaytask_right_reward.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.task_reward_1, 0, 0, 0);
					}
					mTextViews.add(todaytask_right_reward);
					todaytask_right_image.setVisibility(View.VISIBLE);
					course1.addView(view);
				}
			}
		}
	}

	/**
	 * Clears the old rows and their reward labels in mTextViews before rebuilding.
	 */
	private void updateTheCourseStatus() {
		// Without clearing, each refresh would append another set of rows and labels, and the pos
		// - first indexes would point at the old labels.
		course1.removeAllViews();
		mTextViews.clear();
		// getView() is the view returned by onCreateView; the rows are built from the refreshed
		// task_data1.
		setViewContent(getView(), task_data1);
	}

	public void onDestroy() {
		super.onDestroy();
		// The isRecycled check avoids recycling twice; nulling the field drops the reference.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
	}

	// 点击查看课程触发的事件
	private class CourseClick implements OnClickListener {
		private int pos;
		private int first;

		public CourseClick(int i, int first) {
			this.pos = i;
			this.first = first;
		}

		@Override
		public void onClick(View v) {
			Log.i(TAG, "pid : " + task_data.get(pos).getpId());
			Log.i(TAG, "isView : " + task_data.get(pos).getIsview());
			// Set before the pager switch so sTask already holds this task when page 1 is
			// selected.
			sTask = task_data.get(pos);
			TodayTaskActivity.container.setCurrentItem(1);
			// Marks the row as viewed on screen only; no request is sent from here.
			mTextViews.get(pos - first).setText("已查看");
			mTextViews
					.get(pos - first)
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			Log.i("今日任务亲子游戏", "--------------mTask+sTask----->>"
					+ ParentChildGameFragment.mTask + "----" + sTask);
		}
	}

	private void findview(View v) {
		yesterday = (LinearLayout) v.findViewById(R.id.yesterday);
		task_condition = (LinearLayout) v.findViewById(R.id.task_condition);
		baby_mood = (LinearLayout) v.findViewById(R.id.baby_mood);
		course1 = (LinearLayout) v.findViewById(R.id.task_course1);

		accomplish = (Button) v.findViewById(R.id.accomplish);
		no_accomplish = (Button) v.findViewById(R.id.no_accomplish);
		task_good = (Button) v.findViewById(R.id.task_good);
		task_no = (Button) v.findViewById(R.id.task_nogood);

		qintian = (ImageButton) v.findViewById(R.id.qing);
		yintian = (ImageButton) v.findViewById(R.id.yin);
		yutian = (ImageButton) v.findViewById(R.id.yu);
		dayu = (ImageButton) v.findViewById(R.id.dayu);

		textState_yesterdaytask = (TextView) v
				.findViewById(R.id.state_yesterdaytask);
		textState_condition = (TextView) v.findViewById(R.id.state_contition);
		textState_mood = (ImageView) v.findViewById(R.id.state_mood);
		jirirenwu = (TextView) v.findViewById(R.id.jinrikecheng);

		textView = (TextView) v.findViewById(R.id.todaytask_fragment_yesterday);
		textView2 = (TextView) v
				.findViewById(R.id.todaytask_fragment_yesterdaycourse);
		textView3 = (TextView) v
				.findViewById(R.id.todaytask_fragment_moodreward);
	}

	@Override
	public void onClick(View v) {
		// Accomplish takes the task slot, the answer code and the task type (-1 yesterday task, -2
		// rating, -3 mood). Each case opens the progress dialog, which the handler cancels when
		// any reply message arrives.
		switch (v.getId()) {
		// Yesterday task: not done sends 0 and done sends 1, both on slot 0.
		case R.id.no_accomplish:
			MyProgressDialog.progressDialog(getActivity());
			Accomplish(0, "0", "-1");
			break;
		case R.id.accomplish:
			MyProgressDialog.progressDialog(getActivity());
			Accomplish(0, "1", "-1");
			break;
		// Rating: like sends 1 and dislike sends 0, both on slot 1.
		case R.id.task_good:
			MyProgressDialog.progressDialog(getActivity());
			Accomplish(1, "1", "-2");
			break;
		case R.id.task_nogood:
			MyProgressDialog.progressDialog(getActivity());
			Accomplish(1, "0", "-2");
			break;
		// Mood goes to slot 0 in the one-task layout and to slot 2 in the three-task layout, with
		// codes 0 to 3 in button order; mood keeps the word for handler case 3.
		case R.id.qing:
			MyProgressDialog.progressDialog(getActivity());
			mood = "晴天";
			if (!task_data.get(0).getpId().equals("-1")) {
				Accomplish(0, "0", "-3");
			} else {
				Accomplish(2, "0", "-3");
			}
			break;
		case R.id.yin:
			MyProgressDialog.progressDialog(getActivity());
			mood = "阴天";
			if (!task_data.get(0).getpId().equals("-1")) {
				Accomplish(0, "1", "-3");
			} else {
				Accomplish(2, "1", "-3");
			}
			break;
		case R.id.yu:
			MyProgressDialog.progressDialog(getActivity());
			mood = "阵雨";
			if (!task_data.get(0).getpId().equals("-1")) {
				Accomplish(0, "2", "-3");
			} else {
				Accomplish(2, "2", "-3");
			}
			break;
		case R.id.dayu:
			MyProgressDialog.progressDialog(getActivity());
			mood = "雷阵雨";
			if (!task_data.get(0).getpId().equals("-1")) {
				Accomplish(0, "3", "-3");
			} else {
				Accomplish(2, "3", "-3");
			}
			break;

		default:
			break;
		}
	}

	private int getMoodType(String mood) {
		// Inverse of the button codes: any word other than the first three maps to 3. mood must
		// not be null.
		return mood.equals("晴天") ? 0 : (mood.equals("阴天") ? 1
				: (mood.equals("阵雨") ? 2 : 3));
	}

	private int getMoodDrawable(String emotion) {
		Log.i("首页", "---------情绪-------->>" + emotion);
		// Same fallback: an unknown word gets the fourth icon.
		int mood = emotion.equals("晴天") ? R.drawable.barometer_mood1
				: (emotion.equals("阴天") ? R.drawable.barometer_mood2
						: (emotion.equals("阵雨") ? R.drawable.barometer_mood3
								: R.drawable.barometer_mood4));
		return mood;
	}

	/**
	 * 任务接口
	 * 
	 * @param i
	 *            任务位置
	 * @param moodresult
	 *            晴雨表状态
	 * @param pos
	 *            任务类型
	 */
	public void Accomplish(final int i, final String moodresult,
			final String pos) {
		// Session values are read from the record preferences on every call.
		SharePreferenceUtil spUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		String guid = spUtil.getGUID();
		String uid = spUtil.getUID();
		String babyId = spUtil.getBabyId();
		// The task at slot i is identified by its pId; the timestamp is the instant stored in
		// date, and moodresult carries the answer code.
		Map<String, String> map = HttpPostParams
				.getUserTaskIsViewAndStatusParams("UserTaskIsViewAndStatus",
						guid, uid, task_data.get(i).getpId(),
						sdf1.format(date), babyId, "2", moodresult);
		HttpUtils.getInstace(getActivity()).postJson(URLPath.CourseAbout, map,
				false, new PostCommentResponseListener() {
					@Override
					public void requestStarted() {
					}

					@Override
					public void requestEndedWithError(String error) {
						// Code 5 makes the handler toast the error text.
						Message msg = Message.obtain();
						msg.what = 5;
						msg.obj = error;
						handler.sendMessage(msg);
					}

					@Override
					public void requestCompleted(String response)
							throws JSONException {
						StandardDAO standardDAO;
						Message msg = Message.obtain();
						standardDAO = new StandardDAO();
						// The new StandardDAO is replaced at once by the parsed reply.
						standardDAO = GsonUtils.json2Bean(response,
								StandardDAO.class);
						String status = standardDAO.getStatus();
						// On success the handler code comes from type and answer: -1 gives 10 for
						// 0 and 1 otherwise, -2 gives 11 for 0 and 2 otherwise, and any other type
						// gives 3. Example: dislike sends slot 1, 0, -2 and lands in case 11.
						if (status.equals("0")) {
							if ("-1".equals(pos)) {
								if ("0".equals(moodresult)) {
									msg.what = 10;
								} else {
									msg.what = 1;
								}
							} else if ("-2".equals(pos)) {
								if ("0".equals(moodresult)) {
									msg.what = 11;
								} else {
									msg.what = 2;
								}
							} else {
								msg.what = 3;
							}
						} else if ("-1".equals(status)) {
							LoginDialogShow.showDialog(getActivity());
						}
						handler.sendMessage(msg);
					}
				});
	}

	// 晴雨表结果接口POST
	public void getMoodResult() {
		SharePreferenceUtil spUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		String guid = spUtil.getGUID();
		String uid = spUtil.getUID();
		String babyId = spUtil.getBabyId();
		// Fetches the baby's mood history; no progress dialog is opened here, though the handler
		// still cancels one on reply.
		Map<String, String> map = HttpPostParams.getGetBabyMoodInfoParams(
				"GetBabyMoodInfo", guid, uid, babyId);
		HttpUtils.getInstace(getActivity()).postJson(URLPath.UserAbout, map,
				false, new PostCommentResponseListener() {
					@Override
					public void requestStarted() {
					}

					@Override
					public void requestEndedWithError(String error) {
						Message msg1 = Message.obtain();
						msg1.what = 5;
						msg1.obj = error;
						handler.sendMessage(msg1);
					}

					@Override
					public void requestCompleted(String response)
							throws JSONException {
						StandardDAO standardDAO;
						Message msg = Message.obtain();
						standardDAO = new StandardDAO();
						standardDAO = GsonUtils.json2Bean(response,
								StandardDAO.class);
						String status = standardDAO.getStatus();
						String mes = standardDAO.getMes();
						List<BabyMoodBean> mTaskBean = new ArrayList<BabyMoodBean>();
						// On success, the secDate entries of each data element are parsed into
						// BabyMood objects and appended to list_data_month; case 7 then looks only
						// at the last one appended.
						if ("0".equals(status)) {
							msg.what = 7;
							JSONObject object = new JSONObject(response);
							// A missing data or secDate array throws JSONException out of this
							// callback before any message is sent.
							JSONArray array = object.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								mTaskBean.add(GsonUtils.json2Bean(array
										.getJSONObject(i).toString(),
										BabyMoodBean.class));
								JSONArray array2 = array
										.getJSONObject(i)
										.getJSONArray(
												"secDate");
								for (int j = 0; j < array2.length(); j++) {
									list_data_month
											.add(GsonUtils.json2Bean(array2
													.getJSONObject(j)
													.toString(), BabyMood.class));
								}
							}
						} else {
							// Code 4 toasts the server message, which is set just below for both
							// outcomes.
							msg.what = 4;
						}
						msg.obj = mes;
						handler.sendMessage(msg);
					}
				});
	}

	private void getTodayTask() {
		// Unlike the other two requests, this one opens the progress dialog itself.
		MyProgressDialog.progressDialog(getActivity());
		SharePreferenceUtil spUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		String guid = spUtil.getGUID();
		String uid = spUtil.getUID();
		String babyId = spUtil.getBabyId();
		Map<String, String> map = HttpPostParams.getUserDayTaskParams(
				"UserDayTask", guid, uid, babyId);
		HttpUtils.getInstace(getActivity()).postJson(URLPath.CourseAbout, map,
				false, new PostCommentResponseListener() {
					@Override
					public void requestStarted() {
					}

					@Override
					public void requestEndedWithError(String error) {
						Message msg = Message.obtain();
						// Error code 23 has no case, so the handler only cancels the dialog.
						msg.what = 23;
						msg.obj = error;
						handler.sendMessage(msg);
					}

					@Override
					public void requestCompleted(String response)
							throws JSONException {
						Log.i(TAG, response);
						Message msg = Message.obtain();
						Gson gson = new Gson();
						UserTaskBean userTaskBean = gson.fromJson(response,
								UserTaskBean.class);
						// Status 0 replaces task_data1 wholesale before code 21 triggers the
						// rebuild. -1 opens the login dialog and sends code 0, and anything else
						// sends 22, which has no case.
						if ("0".equals(userTaskBean.getStatus())) {
							msg.what = 21;
							task_data1.clear();
							task_data1.addAll(userTaskBean.getData());
							Log.i(TAG, task_data1.toString());
						} else if ("-1".equals(userTaskBean.getStatus())) {
							LoginDialogShow.showDialog(getActivity());
						} else {
							msg.what = 22;
						}
						msg.obj = userTaskBean.getMes();
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Runs on the main thread. Every message first cancels the progress dialog, including codes
	 * with no case; a reply that arrives after the screen was left does nothing more.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			MyProgressDialog.cancleProgress();
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// Cases 1 and 10, like 2 and 11, mirror onCreateView's handling of an answered task
			// and also write the answer into task_data, so a later view rebuild shows it.
			case 1:
				ToastUtil.show(getActivity(), R.drawable.task_reward_2);
				textView.setVisibility(View.GONE);
				task_data.get(0).setStatus("1");
				task_data.get(0).setMoodResult("1");
				textState_yesterdaytask.setText("已完成");
				yesterday.setVisibility(View.GONE);
				break;
			case 11:
				ToastUtil.show(getActivity(), R.drawable.task_reward_2);
				textView2.setVisibility(View.GONE);
				task_data.get(1).setStatus("1");
				task_data.get(1).setMoodResult("0");
				textState_condition.setText("已踩　");
				task_condition.setVisibility(View.GONE);
				break;
			case 10:
				ToastUtil.show(getActivity(), R.drawable.task_reward_2);
				textView.setVisibility(View.GONE);
				task_data.get(0).setStatus("1");
				task_data.get(0).setMoodResult("0");
				textState_yesterdaytask.setText("未完成");
				yesterday.setVisibility(View.GONE);
				break;
			case 2:
				ToastUtil.show(getActivity(), R.drawable.task_reward_2);
				textView2.setVisibility(View.GONE);
				task_data.get(1).setStatus("1");
				task_data.get(1).setMoodResult("1");
				textState_condition.setText("已赞　");
				task_condition.setVisibility(View.GONE);
				break;
			// The mood is stored in slot 2 or slot 0 depending on the layout, as in onClick, using
			// the code derived from the tapped word.
			case 3:
				ToastUtil.show(getActivity(), R.drawable.task_reward_2);
				if (task_data.get(0) != null
						&& task_data.get(0).getpId().equals("-1")) {
					task_data.get(2).setStatus("1");
					task_data.get(2).setMoodResult(getMoodType(mood) + "");
				} else {
					task_data.get(0).setStatus("1");
					task_data.get(0).setMoodResult(getMoodType(mood) + "");
				}
				textState_mood.setBackgroundResource(getMoodDrawable(mood));
				textView3.setVisibility(View.GONE);
				baby_mood.setVisibility(View.GONE);
				break;
			case 100:
				ToastUtil.show(getActivity(), R.drawable.task_reward_1);
				break;
			case 21:
				updateTheCourseStatus();
				break;
			case 7:
				Log.i("今日任务", "--------------->>晴雨表数据");
				// Only the newest entry counts, and only if its date string equals today's sdf2
				// string; then the matching icon is set and the picker hidden. Example: typee 2
				// shows the shower icon, and any code outside 0 to 2 falls to the thunder icon.
				if (list_data_month.size() > 0) {
					String datee = list_data_month.get(
							list_data_month.size() - 1).getCurrentDate();
					String typee = list_data_month.get(
							list_data_month.size() - 1).getMoodContent();
					String current = sdf2.format(date);
					if (current.equals(datee)) {// 当前时间
						if ("0".equals(typee)) {
							textState_mood
									.setBackgroundResource(getMoodDrawable("晴天"));
							textView3.setVisibility(View.GONE);
						} else if ("1".equals(typee)) {
							textState_mood
									.setBackgroundResource(getMoodDrawable("阴天"));
							textView3.setVisibility(View.GONE);
						} else if ("2".equals(typee)) {
							textState_mood
									.setBackgroundResource(getMoodDrawable("阵雨"));
							textView3.setVisibility(View.GONE);
						} else {
							textState_mood
									.setBackgroundResource(getMoodDrawable("雷阵雨"));
							textView3.setVisibility(View.GONE);
						}
						baby_mood.setVisibility(View.GONE);
					}
				}
				break;

			case 4:
			case 5:
				// Both carry a String in obj: the server message for 4 and the error text for 5.
				Util.showToast(getActivity(), (String) msg.obj);
				break;
			}
		};
	};
}
