/*
 * Shows the user's not-yet-viewed courses in a pull-to-refresh list, fetched page by page from the
 * server, and turns a tapped course into the current task. Each load starts a worker thread
 * running a MyRunnable for one page. Its response callback parses the JSON, records in flag
 * whether the server reports a next page, and posts a runnable that replaces or extends
 * unCheckCourses before sending a message that stops the spinners and sets the footer. isRefresh
 * chooses between replacing and appending, page and isLoading guard paging, and the handler undoes
 * a failed page step. Tapping a row removes it locally, reports it to the server in the background
 * and selects item 1 of TodayTaskActivity.container.
 */
package com.quarinia.jingling100.todaytask;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.model.UnCheckCourse;
import com.quarinia.jingling100.model.UnCheckCourseBean;
import com.quarinia.jingling100.model.UserTask;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.ImageUtils;
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.quarinia.jingling100.view.xlist.XListView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 今日任务界面 - 课程 数据服务：从网络拉去课程
 */
public class CourseUnCheckFragment extends Fragment implements XListView.IXListViewListener{
	private XListView downListView;
	private ListviewAdapter adapter;
	private static final String TAG = "CourseUnCheckFragment";
	
	
	/**
	 * True when the last response carried NP equal to "1", meaning another page can be requested;
	 * it is written in the network callback and read by the scroll listener, onLoadMore and the
	 * handler.
	 */
	private boolean flag= false;
	//下拉刷新需要页码从第一页开始
	private int page = 1;
	
	/**
	 * Changed on the UI thread, in the same step that notifies the adapter.
	 */
	private List<UnCheckCourse> unCheckCourses;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is created once per fragment here, not once per view, which is why onCreateView
		// clears it before loading.
		unCheckCourses = new ArrayList<UnCheckCourse>();
		
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle smangedInstanceState) {
		
		View view = inflater.inflate(R.layout.course_uncheck_fragment, parent, false);
		
		downListView = (XListView) view.findViewById(R.id.uncheckcourse_list_listview);
		downListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position runs one ahead of the list index, so position 1 is element 0
				// and each lookup subtracts one.
				Log.i(TAG, "pid : "+unCheckCourses.get((arg2 - 1)).getpId());
				chageTheCourseState(unCheckCourses.get((arg2 - 1)).getpId());
				UserTask task = new UserTask();
				task.setpId(unCheckCourses.get((arg2 - 1)).getpId());
				task.setCourseName(unCheckCourses.get((arg2 - 1)).getCourseName());
				// The row is removed locally right after the server update is started, without
				// waiting for its reply.
				unCheckCourses.remove(arg2 - 1);
				adapter.setdata(unCheckCourses);
				adapter.notifyDataSetChanged();
				// The chosen course is handed over through a static field before item 1 of the
				// activity's container is selected.
				TodayTaskFragment.sTask = task;
				TodayTaskActivity.container.setCurrentItem(1);
			}
		});
		
		downListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// More rows are requested only when the list has come to rest at the bottom and
				// the server reported another page.
				if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && flag) {
					onLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Bottom means the last row is visible: with rows 5 to 10 on screen, 5 plus 6
				// equals a total of 11.
				isBottom = firstVisibleItem+visibleItemCount==totalItemCount;
			}
		});
		
		
		
		downListView.setXListViewListener(this);
		downListView.setPullLoadEnable(false);
		downListView.setPullRefreshEnable(true);
		
		// Shows the refresh spinner before the first request starts; setListViewAdapter and the
		// handler stop it.
		downListView.pullRefreshing();
		
		adapter = new ListviewAdapter(unCheckCourses);
		downListView.setAdapter(adapter);
		
		// Clearing keeps a recreated view from showing rows twice, since the first page is
		// appended unless isRefresh was left set by an earlier pull.
		unCheckCourses.clear();
		new Thread(new MyRunnable(1)).start();
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		 MobclickAgent.onPageStart("CourseUnCheckFragment"); //统计页面
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CourseUnCheckFragment");
	}

	private class ListviewAdapter extends BaseAdapter {

		private List<UnCheckCourse> checkCourses;
		public ListviewAdapter(List<UnCheckCourse> checkCourses){
			this.checkCourses = checkCourses;
		}
		
		public void setdata(List<UnCheckCourse> checkCourses){
			this.checkCourses = checkCourses;
		}
		
		@Override
		public int getCount() {
			
			return checkCourses.size();
		}

		@Override
		public Object getItem(int position) {
			
			return checkCourses.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are plain positions, so they shift after a row is removed.
			return position;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup parent) {
			ViewHoler holer = null;
			if (arg1 == null) {
				holer = new ViewHoler();
				arg1 = LayoutInflater.from(getActivity()).inflate(R.layout.todaytask_course,parent,false);
				
				holer.imageView = (ImageView) arg1.findViewById(R.id.course_image);
				holer.textView = (TextView) arg1.findViewById(R.id.textview_course1);
				holer.textView2 = (TextView) arg1.findViewById(R.id.todaytask_right_reward);
				arg1.setTag(holer);
			} else {
				holer = (ViewHoler) arg1.getTag();
			}
			
			// The image URL is URLPath.CaseImage followed by the course's small resource path, and
			// the login_logo drawable is passed along to the loader.
			ImageUtils.getInstance(getActivity()).getImage(holer.imageView, URLPath.CaseImage + checkCourses.get(position).getResSmallUrl(), R.drawable.login_logo);
			
			holer.textView.setText(checkCourses.get(position).getCourseName());
			
			// The reward text view in the shared row layout is always hidden for courses.
			holer.textView2.setVisibility(View.GONE);
			
			
			return arg1;
		}
		
	}
	
	private class ViewHoler {
			ImageView imageView;
			TextView textView;
			TextView textView2;
	}
	
	/**
	 * Points the adapter at the current list reference again, which matters because a refresh
	 * replaces unCheckCourses with a new list rather than filling the old one.
	 */
	private void setListViewAdapter(){
		adapter.setdata(unCheckCourses);
		adapter.notifyDataSetChanged();
		downListView.stopLoadMore();
		downListView.stopRefresh();
	}
	
	private boolean isRefresh = false;
	@Override
	public void onRefresh() {
		isRefresh = true;
		// A refresh always asks for page 1 and resets the counter, so later load-more calls
		// continue from page 2.
		page = 1;
		new Thread(new MyRunnable(1)).start();
	}


	@Override
	public void onLoadMore() {
		// A page still on its way is waited for, so scrolling again does not ask for another.
		if (isLoading) {
			return;
		}
		isRefresh = false;
		if (flag) {
			// The page count advances before the request and is taken back if the request fails.
			isLoading = true;
			page++;
			new Thread(new MyRunnable(page)).start();
		}else {
			Util.showToast(getActivity(), "没有更多数据了...");
			downListView.stopLoadMore();
		}
	}
	
	private boolean isBottom = false;
	private boolean isLoading = false;
	
	private class MyRunnable implements Runnable{

		private int page;
		public MyRunnable(int  pageNum) {
			page = pageNum;
		}
		@Override
		public void run() {
			SharePreferenceUtil preferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
			// The request parameters are the stored GUID, UID and baby id, plus this runnable's
			// page number as a string.
			Map<String, String> params = HttpPostParams.getUserNoViewTaskParams("UserNoViewTask", 
					preferenceUtil.getGUID(), preferenceUtil.getUID(),preferenceUtil.getBabyId(), page+"");
			
			HttpUtils.getInstace(getActivity()).postJson(URLPath.CourseAbout, params, false, 
					new PostCommentResponseListener() {
						
						@Override
						public void requestStarted() {
							
						}
						
						@Override
						public void requestEndedWithError(String error) {
							Message message = Message.obtain();
							message.what = 3;
							message.obj = error;
							handler.sendMessage(message);
						}
						
						@Override
						public void requestCompleted(String response) { 	 			
								Message message = Message.obtain();
								Log.i(TAG, "------------>>"+ response);
								StandardDAO standardDAO = new StandardDAO();
								standardDAO = GsonUtils.json2Bean(response, StandardDAO.class);	
								String status = standardDAO.getStatus();
								String mes = standardDAO.getMes();
								String NP = standardDAO.getNP();
								
								// flag is set before the status is checked, so even an error reply
								// updates whether more pages are offered.
								if ("1".equals(NP)) {
									flag = true;
								}else {
									flag = false;
								}

								Gson gson = new Gson();
								final UnCheckCourseBean checkCourseBean = gson.fromJson(response, UnCheckCourseBean.class);
								
								Log.i(TAG, "------------>>"+ checkCourseBean);
							
								// Status "0" means success. The list change is posted first and
								// the message is sent after it on the same handler, so the queue
								// runs the list update before the spinners are stopped.
								if (status.equals("0")) {
									message.what = 1; 
									handler.post(new Runnable() {
										@Override
										public void run() {
											if (isRefresh) {
												unCheckCourses.clear();
												if (checkCourseBean.getData() != null) {
													// On refresh, the server's list object itself
													// becomes unCheckCourses; when the data is null, the
													// cleared old list stays in place.
													unCheckCourses = checkCourseBean.getData();
												}
												
											}else {
												if (checkCourseBean.getData() != null) {
													unCheckCourses.addAll(checkCourseBean.getData());
												}
												
											}
											setListViewAdapter();
										}
									});
								}else if ("-1".equals(status)) {
									// status "-1" shows a login dialog and still posts a message
									// with what left at 0, which the handler ignores apart from
									// stopping the refresh and load spinners and updating the footer.
									LoginDialogShow.showDialog(getActivity());
								}
								else {
									// Any other status is treated as a server error, and its mes
									// text is shown by the handler.
									message.what = 2;
								}
								message.obj = mes;
								handler.sendMessage(message);
							
						}
					});
			
		}
		
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
				// Messages that arrive after the fragment has left its activity are dropped before
				// any view is touched.
				if (getActivity() == null) {
					return;
				}
				String string = (String) msg.obj;
				switch (msg.what) {
				case 1:
					// The posted runnable has already changed the list and told the adapter.
					break;
				case 2:
				case 3:
					// Only a failed load-more step is undone: if page 3 fails, page returns to 2,
					// so the next scroll asks for 3 again; a refresh stays at 1.
					if (!isRefresh && page > 1) {
						page--;
					}
					Util.showToast(getActivity(), string);
					break;

				default:
					break;
				}
				downListView.stopRefresh();
				downListView.stopLoadMore();
				// isLoading is cleared here after every outcome, and this is what lets onLoadMore
				// send another request.
				isLoading = false;
				
				if (flag) {
					downListView.setPullLoadEnable(true);
				}else {
					downListView.setPullLoadEnable(false);
				}
			
		}
	};
	
	/**
	 * Sends the viewed-state update for one course id on its own thread; the reply is only logged
	 * and errors are ignored, so the list does not depend on it.
	 */
	private void chageTheCourseState(final String pid) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SharePreferenceUtil preferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
				String GUID = preferenceUtil.getGUID();
				String UID = preferenceUtil.getUID();
				String babyid = preferenceUtil.getBabyId();
				
				
				Map<String, String> params = HttpPostParams.getUpdateStatusByBeforParams("UpdateStatusByBefor", 
						GUID, UID, pid, babyid);
				HttpUtils.getInstace(getActivity()).postJson(URLPath.CourseAbout, params, false,
						new PostCommentResponseListener() {
							
							@Override
							public void requestStarted() {
								
							}
							
							@Override
							public void requestEndedWithError(String error) {
								
							}
							
							@Override
							public void requestCompleted(String response) throws JSONException {
									Log.d(TAG, "response : "+response);
							}
						});
			}
		}).start();
	}
		
}
