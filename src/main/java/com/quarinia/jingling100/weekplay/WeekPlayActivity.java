/*
 * Shows the current child's course tasks for the week as a list of day, date, course name and done
 * state. onCreate wires the back button and title, attaches the adapter and starts
 * getUserWeekDayTask. That method posts the request from a background thread, using the GUID, UID
 * and child id stored in shared preferences. The reply callback fills a Message whose code selects
 * the outcome, and the Handler acts on it: code 1 replaces list_data and refreshes the adapter, 2
 * shows a toast and 3 opens the login dialog. The adapter reads list_data directly, so the list
 * stays empty until a code-1 reply arrives.
 */
package com.quarinia.jingling100.weekplay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.model.UserTask;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.JsonData;
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本周计划：当前宝宝这几天的课程（UserWeekDayTask）
 */
public class WeekPlayActivity extends BaseActivity {
	private static final String TAG = "WeekPlayActivity";
	/**
	 * Shared by the handler and the adapter, and changed only in the handler's code-1 branch,
	 * which runs on the thread that built the activity.
	 */
	private List<UserTask> list_data = new ArrayList<UserTask>();
	private WeekPlayAdapter mAdapter;

	/**
	 * The codes come from requestCompleted and requestEndedWithError. 1 carries a List<UserTask>,
	 * 2 carries a message string and 3 carries nothing that is read.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs before the switch, so the progress dialog opened in getUserWeekDayTask closes
			// for every reply, including unknown codes.
			MyProgressDialog.cancleProgress();
			switch (msg.what) {
			case 1:
				@SuppressWarnings("unchecked")
				List<UserTask> tasks = (List<UserTask>) msg.obj;
				// The contents are replaced in place rather than the field being reassigned,
				// because the adapter reads this same list object.
				list_data.clear();
				list_data.addAll(tasks);
				mAdapter.notifyDataSetChanged();
				break;
			case 2:
				Util.showToast(WeekPlayActivity.this, (String) msg.obj);
				break;
			case 3:
				LoginDialogShow.showDialog(WeekPlayActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week_play);
		ImageView back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_title_text)).setText("本周计划");
		mAdapter = new WeekPlayAdapter();
		((ListView) findViewById(R.id.lv_week)).setAdapter(mAdapter);
		getUserWeekDayTask();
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

	private void getUserWeekDayTask() {
		// Opened before the thread starts and closed only by the handler, so a request that never
		// calls back leaves it showing.
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// One Message serves the whole request. Each callback path sets what and obj on it
				// and sends it once.
				final Message message = Message.obtain();
				SharePreferenceUtil preferenceUtil = BaseApplication.getInstance().getSpUtil(
						Contents.SHAREPREFEREN_RECORD);
				Map<String, String> params = HttpPostParams.getUserWeekDayTaskParams(
						"UserWeekDayTask", preferenceUtil.getGUID(), preferenceUtil.getUID(),
						preferenceUtil.getBabyId());
				HttpUtils.getInstace(WeekPlayActivity.this).postJson(URLPath.CourseAbout, params,
						false, new PostCommentResponseListener() {

							@Override
							public void requestStarted() {
							}

							@Override
							public void requestEndedWithError(String error) {
								message.what = 2;
								message.obj = error;
								handler.sendMessage(message);
							}

							@Override
							public void requestCompleted(String response) {
								StandardDAO standard = GsonUtils.json2Bean(response,
										StandardDAO.class);
								String status = standard.getStatus();
								// The server's message is stored first so the login and error
								// branches carry it. Only the success branch overwrites it with
								// the parsed task list.
								message.obj = standard.getMes();
								// For example, status "0" gives code 1 with the parsed tasks, "-1"
								// gives code 3 (login dialog), and any other value such as "2"
								// gives code 2, a toast of the server message.
								if ("0".equals(status)) {
									message.obj = JsonData.getData(response,
											new ArrayList<UserTask>(), UserTask.class);
									message.what = 1;
								} else if ("-1".equals(status)) {
									message.what = 3;
								} else {
									message.what = 2;
								}
								handler.sendMessage(message);
							}
						});
			}
		}).start();
	}

	/** weekday 为大写英文星期，如 "MONDAY" */
	private String getWeekDay(String weekday) {
		// en and cn are parallel arrays, so a match at index i maps to the Chinese name at the
		// same index.
		String[] en = { "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY" };
		String[] cn = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
		for (int i = 0; i < en.length; i++) {
			if (en[i].equals(weekday)) {
				return cn[i];
			}
		}
		// Input that matches no entry exactly, such as "monday" in lower case or null, comes back
		// unchanged.
		return weekday;
	}

	private class WeekPlayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero until the first code-1 reply fills list_data, so the list starts out empty.
			return list_data.size();
		}

		@Override
		public Object getItem(int position) {
			return list_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and every text view is set again below so a reused row
			// never keeps another task's text.
			if (convertView == null) {
				convertView = LayoutInflater.from(WeekPlayActivity.this).inflate(
						R.layout.item_week_play, parent, false);
			}
			// For a task with weekday "MONDAY", the first line reads 星期一, two spaces, then the
			// task's sdate.
			UserTask task = list_data.get(position);
			((TextView) convertView.findViewById(R.id.tv_week)).setText(getWeekDay(task
					.getWeekday()) + "  " + task.getSdate());
			((TextView) convertView.findViewById(R.id.tv_course)).setText(task.getCourseName());
			((TextView) convertView.findViewById(R.id.tv_status)).setText("1".equals(task
					.getStatus()) ? "已完成" : "未完成");
			// Only status "1" shows as done. Any other value, including null, shows 未完成.
			return convertView;
		}
	}
}
