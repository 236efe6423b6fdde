/*
 * Runs the today-task screen, a three-page pager made of the task list, the lesson page and the
 * unchecked-course list, with a page-dot indicator. onCreate builds the pages, then fetches the
 * user's day tasks, and only when they arrive is the adapter attached, handing every task to each
 * page as arguments. The pager, title and collect button are static so the fragments can change
 * them, and onDestroy clears them. The collect button files the task currently set in
 * TodayTaskFragment.sTask or ParentChildGameFragment.mTask as a favourite.
 */
package com.quarinia.jingling100.todaytask;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseFragmentActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.model.UserTask;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class TodayTaskActivity extends BaseFragmentActivity implements View.OnClickListener{
	public static ViewPager container;
	public static TextView title;
	private ImageView back;
	public static ImageView course_collect;
	private MyAdapter myAdapter;
	private FragmentManager manager;
	private List<Fragment> fragments;
	private List<UserTask> task_data;
	private ImageView dot1, dot2, dot3;
	private String GUID, UID, babyid;
	private SharePreferenceUtil preferenceUtil;
	private static final String TAG = "TodayTaskActivity";
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every message closes the dialog first. what 0, which is left when the task reply has
			// status "-1", does nothing else.
			MyProgressDialog.cancleProgress();
			String notice = (String) msg.obj;
			switch (msg.what) {
			case 1:
				// The adapter is attached only once tasks exist, since the pages read them from
				// their arguments. The null check skips a reply that arrives after onDestroy.
				if (task_data.size() > 0 && container != null) {
					myAdapter = new MyAdapter(manager);
					container.setAdapter(myAdapter);
					container.setOnPageChangeListener(myAdapter);
				}
                break;
            case 2:
            case 3:{
				// what 2 and 3 are handled alike: the server or error message is shown as a toast.
				Util.showToast(TodayTaskActivity.this, notice);
			}
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_task);
		// The list is created before the request starts because the reply appends to it.
		task_data=new ArrayList<UserTask>();
		initView();
		addFragment();
		getTodayTask();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
	}
	
	private void initView() {
		preferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		GUID = preferenceUtil.getGUID();
		UID = preferenceUtil.getUID();
		babyid = preferenceUtil.getBabyId();
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.title);
		course_collect = (ImageView) findViewById(R.id.course_collect);
		
		dot1 = (ImageView) findViewById(R.id.dot1);
		dot2 = (ImageView) findViewById(R.id.dot2);
		dot3 = (ImageView) findViewById(R.id.dot3);
		
		course_collect.setVisibility(View.INVISIBLE);
		
	}

	/**
	 * The order here sets the page indexes that setCurrentView and ParentChildGameFragment's
	 * argument keys rely on: 0 is the task list, 1 the lesson, 2 the unchecked courses.
	 */
	public void addFragment() {
		container = (ViewPager) findViewById(R.id.container);
		fragments = new ArrayList<Fragment>();
		manager = getSupportFragmentManager();
		TodayTaskFragment taskFragment = new TodayTaskFragment();
		ParentChildGameFragment gameFragment = new ParentChildGameFragment();
		CourseUnCheckFragment courseUnCheckFragment = new CourseUnCheckFragment();
		
		fragments.add(taskFragment);
		fragments.add(gameFragment);
		fragments.add(courseUnCheckFragment);
	}
	
	/**
	 * 设置当前要显示的页面
	 */
	public void setCurrentView(int position) {
		
		// All dots are reset before one is highlighted, so exactly one stays selected.
		dot1.setImageResource(R.drawable.course_dot);
		dot2.setImageResource(R.drawable.course_dot);
		dot3.setImageResource(R.drawable.course_dot);
		
		switch (position) {
			case 0 :
				title.setText("今日任务");
				dot1.setImageResource(R.drawable.course_selected_dot);
				TodayTaskActivity.course_collect.setVisibility(View.INVISIBLE);
				break;
			// The title and collect button are not set here, because the lesson page sets them
			// itself when it becomes visible.
			case 1 :
				TodayTaskActivity.course_collect.setOnClickListener(this);
				dot2.setImageResource(R.drawable.course_selected_dot);
				break;
			case 2:
				title.setText("未查看课程");
				TodayTaskActivity.course_collect.setVisibility(View.INVISIBLE);
				dot3.setImageResource(R.drawable.course_selected_dot);
				break;
			}
	}
	
	public void getTodayTask() {
		MyProgressDialog.progressDialog(this);
		Map<String, String> params = HttpPostParams.getUserDayTaskParams(
				"UserDayTask", GUID, UID, babyid);
		
		Log.i("babyid", "--------------------"+babyid);

		HttpUtils.getInstace(getApplicationContext()).postJson(URLPath.CourseAbout,
				params, false, new PostCommentResponseListener() {
					@Override
					public void requestStarted() {
						
					}

					@Override
					public void requestEndedWithError(String error) {
						Message message = Message.obtain();
						message.what = 2;
						message.obj = error;
						handler.sendMessage(message);
					}

					@Override
					public void requestCompleted(String response)
							throws JSONException {
						
						Log.i(TAG, response);
						
						Message message = Message.obtain();
						Gson gson = new Gson();
						UserTaskBean bean = gson.fromJson(response, UserTaskBean.class);
						// Status "0" appends the tasks, "-1" shows the login dialog and leaves
						// what 0, so only the progress dialog closes, and any other status shows
						// the server message.
						if ("0".equals(bean.getStatus())) {
							message.what = 1;
							task_data.addAll(bean.getData());
							
							Log.i(TAG, task_data.toString());
							
						}else if ("-1".equals(bean.getStatus())) {
							LoginDialogShow.showDialog(TodayTaskActivity.this);
						}else {
							message.what = 2;
						}
						message.obj = bean.getMes();
						handler.sendMessage(message);
					}
				});
	}

	/**
	 * "4" is passed through unchanged as the collect parameter. A pid of "" is sent when no task
	 * is set.
	 */
	public void CollectRunnable(final String collectid) {
		String GUID = preferenceUtil.getGUID();
		String UID = preferenceUtil.getUID();
		Map<String, String> params = HttpPostParams.getAddCollectParams(
				"AddCollect", GUID, UID, collectid, "4");

		HttpUtils.getInstace(this).postJson(URLPath.UserAbout, params, false,
				new PostCommentResponseListener() {
					@Override
					public void requestStarted() {

					}

					@Override
					public void requestEndedWithError(String error) {
						Message message = Message.obtain();
						message.what = 2;
						message.obj = error;
						handler.sendMessage(message);
					}

					@Override
					public void requestCompleted(String response) {
						Message message = Message.obtain();
						StandardDAO standard = new StandardDAO();
						standard = GsonUtils.json2Bean(response,StandardDAO.class);
						String notice = standard.getMes();
						// The message "已收藏" maps to what 2 and any other to what 3. Both end up as
						// the same toast.
						if (!"已收藏".equals(notice)) {
							message.what = 3;
						}else {
							message.what = 2;
						}
						message.obj = notice;
						handler.sendMessage(message);
					}
				});
	}
	
	/**
	 * The same adapter also listens for page changes, so it can update the title and dots.
	 */
	private class MyAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			// Each page gets a fresh bundle holding every task under "task" plus its index, for
			// example three tasks as "task0" to "task2". getItem returns the fragment instances
			// built in addFragment.
			Bundle bundle=new Bundle();

			for (int i = 0; i < task_data.size(); i++) {
				bundle.putSerializable("task"+i, (Serializable) task_data.get(i));
			}
			Fragment fm=fragments.get(arg0);
			fm.setArguments(bundle);
			return fm;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageSelected(int arg0) {
			setCurrentView(arg0);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Replaces the default exit animation with the close animation.
		overridePendingTransition(0, R.anim.activity_close);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static views drops references to this destroyed activity, and the handler
		// and fragments test them for null.
		title = null;
		container = null;
		course_collect = null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.course_collect:
			MyProgressDialog.progressDialog(TodayTaskActivity.this);
			String pid="";
			// The same precedence as the lesson page: a task chosen in the list wins over the
			// lesson's own task.
			if (TodayTaskFragment.sTask != null) {
				pid = TodayTaskFragment.sTask.getpId();
			}else if (ParentChildGameFragment.mTask != null) {
				pid = ParentChildGameFragment.mTask.getpId();
			}
			CollectRunnable(pid);
			break;
		}
	}
}
