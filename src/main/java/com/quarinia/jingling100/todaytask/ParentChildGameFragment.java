/*
 * Shows one lesson from today's tasks as a page of the task pager, either as a web page or as
 * streamed audio. When the page becomes visible, setUserVisibleHint picks the task, sets the
 * activity's title and collect button, posts a detail request and, if the task is still unviewed,
 * a request to mark it viewed. Both replies come back through the handler, which renders the
 * content or flags the task as viewed. The chosen task is kept in the static mTask, shared with
 * TodayTaskActivity's collect button alongside TodayTaskFragment.sTask, and both are cleared when
 * the page is hidden.
 */
package com.quarinia.jingling100.todaytask;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarinia.jinglign100.player.Player;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.CourseContent;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.model.UserTask;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.PlayTimeUtil;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class ParentChildGameFragment extends Fragment {
	private View view;
	private Player player;
	private SeekBar music_progress;
	private TextView time_play, time_total;
	private LinearLayout music;
	private CourseContent courseContent;
	private Map<String, String> params;
	private String pid;
	public static UserTask mTask;
	private SimpleDateFormat sdf1;
	private Date date;
	private String GUID, UID, babyid;
	private static final String TAG = "ParentChildGameFragment";

	// Runs on the main thread. what 1 renders the fetched courseContent; what 2 means the
	// viewed-state change succeeded. Any other what (a failed status or request), or any reply
	// after the screen was left, only closes the progress dialog.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			MyProgressDialog.cancleProgress();
			// A reply can arrive after the fragment has left its activity; without this check the
			// toast and view updates below would have no context.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				System.out.println("-------------courseContent-------"+String.valueOf(courseContent));
				if (courseContent!=null) {
					// Type "1" loads the web page for pid and ignores the rest of courseContent,
					// type "2" reveals the audio area and starts streaming, and any other type
					// shows nothing.
					if ("1".equals(courseContent.getResType())) {
						setTextContent(view);
					}else if ("2".equals(courseContent.getResType())) {
						music.setVisibility(View.VISIBLE);
						setMusic(view);
					}
				}
				break;

			case 2:
				// 状态修改成功，将任务标记为已查看

				if (TodayTaskFragment.sTask != null) {
					TodayTaskFragment.sTask.setIsview("1");
				}else if (mTask != null) {
					mTask.setIsview("1");
				}

				ToastUtil.show(getActivity(), R.drawable.task_reward_1);
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// date is taken once here, so every status change sent by this fragment carries the
		// creation time in this pattern, not the moment of viewing.
		sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		date = new Date();
		SharePreferenceUtil preferenceUtil = BaseApplication.getInstance()
				.getSpUtil(Contents.SHAREPREFEREN_RECORD);
		GUID = preferenceUtil.getGUID();
		UID = preferenceUtil.getUID();
		babyid = preferenceUtil.getBabyId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.parent_child_game, container, false);

		music = (LinearLayout) view.findViewById(R.id.course_music);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ParentChildGameFragment"); //统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ParentChildGameFragment"); 
	}
	// The pager calls this as the page's visibility changes. Arguments must already hold the tasks
	// under "task0", "task1" and so on, as the activity's adapter sets them, and "task0" must be
	// present.
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// When the first task's pid is "-1" the fourth task is used, otherwise the second.
			if (((UserTask) getArguments().getSerializable("task0")).getpId()
					.equals("-1")) {
				mTask = (UserTask) getArguments().getSerializable("task3");
			}else {
				mTask = (UserTask) getArguments().getSerializable("task1");
			}
			
			// A task picked in TodayTaskFragment wins over the one from the arguments. mTask is
			// still assigned above, but the collect button reads sTask first too.
			if (TodayTaskFragment.sTask != null) {
				Log.i(TAG,"------sTask-------pid" +TodayTaskFragment.sTask.getpId());
				pid = TodayTaskFragment.sTask.getpId();
				// These static views belong to TodayTaskActivity and are null once it is
				// destroyed.
				TodayTaskActivity.course_collect.setVisibility(View.VISIBLE);
				TodayTaskActivity.title.setText(TodayTaskFragment.sTask
						.getCourseName());

				MyProgressDialog.progressDialog(getActivity());

				// 获取课时详情
				params = HttpPostParams.getGetUserTaskParams("GetUserTask",
						GUID, UID, TodayTaskFragment.sTask.getpId());
				getCourserDetail();

				Log.i(TAG, "TodayTaskFragment.sTask.getIsview() : ---"
						+ TodayTaskFragment.sTask.getIsview());
				// Only an unviewed task, isview "0", triggers the status change to "2".
				if ("0".equals(TodayTaskFragment.sTask.getIsview())) {
					changeTodayCourseTaskState(
							TodayTaskFragment.sTask.getpId(), "2");
				}
			} else if (mTask != null) {

				Log.i(TAG, "TodayTaskFragment.sTask.getIsview() : ---"
						+ mTask.getIsview());

				if ("0".equals(mTask.getIsview())) {
					changeTodayCourseTaskState(mTask.getpId(), "2");
				}

				Log.i("pid", "--------mTask-----" + mTask.getpId());
				pid = mTask.getpId();
				TodayTaskActivity.course_collect.setVisibility(View.VISIBLE);
				String title = mTask.getCourseName();
				// A 12-character name becomes its first 10 characters plus "…". The sTask branch
				// sets the full name.
				if (title != null && title.length() > 10) {
					title = title.subSequence(0, 10) + "…";
				}
				TodayTaskActivity.title.setText(title);

				// 获取课时详情
				params = HttpPostParams.getGetUserTaskParams("GetUserTask",
						GUID, UID, mTask.getpId());

				MyProgressDialog.progressDialog(getActivity());

				getCourserDetail();

			} else {
				// With no task there is nothing to collect, so the button is hidden.
				TodayTaskActivity.course_collect.setVisibility(View.INVISIBLE);
			}

		} else {
			// Clearing both shared tasks stops the collect button and the handler's case 2 from
			// acting on a page that is no longer shown.
			mTask = null;
			TodayTaskFragment.sTask = null;
		}
	}

	// Stopping the old player first keeps a repeated fetch from playing two streams at once.
	private void setMusic(View view) {
		music_progress = (SeekBar) view.findViewById(R.id.music_progress);
		time_play = (TextView) view.findViewById(R.id.timePlay);
		time_total = (TextView) view.findViewById(R.id.timeTotal);
		if (player != null) {
			player.stop();
		}
		player = new Player(music_progress);
		music_progress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		play(URLPath.CaseImage + courseContent.getResUrl());
	}

	// playUrl runs on a new thread, not the main one. The null check covers onDestroy clearing
	// player before the thread runs.
	public void play(final String musicUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (player != null) {
					player.playUrl(musicUrl);
				}
			}
		}).start();
	}

	/*
	 * 内容类型
	 * 1文字图文
	 * 2音频
	 */
	private void setTextContent(View view) {
		// Scripts, zoom and the cache are turned off, so each visit fetches the page again.
		WebView webView = (WebView) view.findViewById(R.id.todaytask_webview);
		webView.setVisibility(View.VISIBLE);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(false);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setDefaultFontSize(18);

		// 设置不缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 0 is a fully transparent color, so the layout's background shows through the page.
		webView.setBackgroundColor(0);
		webView.loadUrl("http://interface.course-host.example/ByCourseDetails.aspx?pid="
				+ pid);

		// 不调用系统浏览器
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	// Maps the bar's position to a time in milliseconds and seeks only when the finger lifts,
	// using the last value worked out.
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// With a 200000 ms track, max 100 and progress 25, this gives 50000 ms, shown as 50
			// seconds through PlayTimeUtil. fromUser is not checked, so changes made by code also
			// update both labels.
			this.progress = player.mediaPlayer.getDuration() * progress
					/ seekBar.getMax();

			time_total.setText(PlayTimeUtil.getPlayTime(player.mediaPlayer
					.getDuration() / 1000));
			time_play.setText(PlayTimeUtil.getPlayTime(this.progress / 1000));

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			player.mediaPlayer.seekTo(progress);
		}
	}

	// params must be built first. Any failure or non-"0" status sends what 0, which only closes
	// the dialog.
	private void getCourserDetail() {

		HttpUtils.getInstace(getActivity()).postJson(URLPath.CourseAbout,
				params, false, new PostCommentResponseListener() {
					@Override
					public void requestStarted() {

					}

					@Override
					public void requestEndedWithError(String error) {
						handler.sendEmptyMessage(0);
					}

					@Override
					public void requestCompleted(String response)
							throws JSONException {

						Message message = Message.obtain();

						StandardDAO standard = new StandardDAO();
						standard = GsonUtils.json2Bean(response,
								StandardDAO.class);

						if (standard.getStatus().equals("0")) {
							message.what = 1;
							// Only the first element of the "data" array is used as the lesson.
							String data = new JSONObject(response).getJSONArray(
									"data").getJSONObject(0).toString();
							courseContent = GsonUtils.json2Bean(data,
									CourseContent.class);
						}
						handler.sendMessage(message);
					}
				});
	}

	// Rereads the IDs from preferences instead of using the fields. pid is passed twice, once in
	// its own slot and again after status.
	private void changeTodayCourseTaskState(String pid, String status) {
		SharePreferenceUtil preferenceUtil = BaseApplication.getInstance()
				.getSpUtil(Contents.SHAREPREFEREN_RECORD);
		String GUID = preferenceUtil.getGUID();
		String UID = preferenceUtil.getUID();
		String babyid = preferenceUtil.getBabyId();
		// 修改课程查看状态参数
		Map<String, String> params_look = HttpPostParams
				.getUserTaskIsViewAndStatusParams("UserTaskIsViewAndStatus",
						GUID, UID, pid, sdf1.format(date), babyid, status, pid);

		// A network error is ignored here. Any completed reply sends a message, and every message
		// closes the progress dialog, even if the detail request is still pending.
		HttpUtils.getInstace(getActivity()).postJson(URLPath.CourseAbout,
				params_look, false, new PostCommentResponseListener() {
					@Override
					public void requestStarted() {

					}

					@Override
					public void requestEndedWithError(String error) {
					}

					@Override
					public void requestCompleted(String response)
							throws JSONException {
						Log.d(TAG, "change course status response : " + response);
						Message message = Message.obtain();

						StandardDAO standard = new StandardDAO();
						standard = GsonUtils.json2Bean(response,
								StandardDAO.class);

						if (standard.getStatus().equals("0")) {
							message.what = 2;
						}
						handler.sendMessage(message);
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping and clearing player ends playback, and any play thread that has not yet started
		// will find it null and skip.
		if (player != null) {
			player.stop();
			player = null;
		}
	}
}
