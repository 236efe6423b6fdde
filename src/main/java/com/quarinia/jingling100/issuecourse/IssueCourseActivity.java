/*
 * Second-level list of past courses for one plan type, which arrives as the plantype extra from
 * the previous screen. On create it starts a worker thread that posts a DayBeforeUserTaskList
 * request with the stored GUID, UID, baby id, page and plan type. The response callback stores the
 * parsed list in lists and sends a Message that the main-thread handler turns into an adapter
 * update or a toast. Tapping a row opens the detail screen with that course's name and id.
 */
package com.quarinia.jingling100.issuecourse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.model.UnCheckCourseDAONew;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.JsonData;
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * @ClassName: IssueCourseActivity
 * @Description: 往期课程，二级目录
 */
public class IssueCourseActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "IssueCourseActivity";

	private TextView title;

	private ImageView back;

	private SharePreferenceUtil preferenceUtil;

	

	/**
	 * Replaced wholesale by each successful response; the adapter is handed this same list object,
	 * so click positions index into it directly.
	 */
	private List<UnCheckCourseDAONew> lists;

	private ListView listView;

	/**
	 * The request page; initView fixes it at "1", and nothing else in this class changes it.
	 */
	private String page;

	private String plantype;

	private IssueAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_course);
		plantype=getIntent().getStringExtra("plantype");
		initView();
		
		// Must follow initView, which sets page and preferenceUtil, both read by the request.
		getIssueCourse(page,plantype);
		
		
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // The page name passed to onPageStart here must match the one given to onPageEnd in
	    // onPause.
	    MobclickAgent.onPageStart("IssueCourseActivity");
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("IssueCourseActivity");
	    MobclickAgent.onPause(this);
	}
	
	private void initView() {
		
		lists=new ArrayList<UnCheckCourseDAONew>();
		
		preferenceUtil=BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		
		page="1";
		
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("往期课程");
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		
		
		listView=(ListView) findViewById(R.id.lv_issuecourse);
		adapter=new IssueAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Log.i(TAG, "----选择的item----"+lists.get(position).toString());
				
				
				UnCheckCourseDAONew checkCourseDAO=lists.get(position);

				Intent intent=new  Intent(IssueCourseActivity.this,IssueCourseDetailactivity.class);
				intent.putExtra("title", checkCourseDAO.getCourseName());
				intent.putExtra("id", checkCourseDAO.getpId());
				startActivity(intent);
				
								
			}
		});
		
	}

	public void getIssueCourse(final String page,final String plantype){

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Each of the two result callbacks sends this single Message, obtained once per
				// request.
				final Message message = Message.obtain();
				
				boolean hasNet=NetStateUtils.isNetworkConnected(getApplicationContext());
				// The third postJson argument is the inverse of the connectivity check, so it is
				// true when no network is detected.
				hasNet=!hasNet;
				
				Map<String, String> params=HttpPostParams.getDayBeforeUserTaskListParams("DayBeforeUserTaskList", preferenceUtil.getGUID(), preferenceUtil.getUID(), preferenceUtil.getBabyId(), page, plantype);
				HttpUtils.getInstace(IssueCourseActivity.this).postJson(URLPath.CourseAbout, params,hasNet , new PostCommentResponseListener() {
					
					@Override
					public void requestStarted() {

					}
					
					@Override
					public void requestEndedWithError(String error) {
					
						message.what=2;
						message.obj=error;
						handler.sendMessage(message);
					}
					
					@Override
					public void requestCompleted(String response) throws JSONException {
						
						StandardDAO standard=new StandardDAO();
						standard=GsonUtils.json2Bean(response, StandardDAO.class);
						String status=standard.getStatus();
						String mes=standard.getMes();
						message.obj=mes;
						// Status "0" is success; lists is assigned before sendMessage so the
						// handler reads the new list.
						if(status.equals("0")){
							
								message.what=1;					
								lists=JsonData.getData(response, new ArrayList<UnCheckCourseDAONew>(), UnCheckCourseDAONew.class);
						
						}else if("-1".equals(status)){ 
							// Status "-1" shows the login dialog and still sends the message with
							// what left at 0, which the handler ignores.
							LoginDialogShow.showDialog(IssueCourseActivity.this);
						}else{
							// Any other status becomes what 3, which toasts the server's mes text.
							message.what=3;
						}
						
							handler.sendMessage(message);
						Log.i("issuecourse", "--------issuecourse----->>"+response);
					}
				});
			}
		}).start();
	}
	
	
	
	/**
	 * Created on the main thread with the default constructor, so messages from the worker thread
	 * are handled on the main looper, where touching the adapter is allowed.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String mes=(String)msg.obj;
			switch (msg.what) {
			case 1:
				adapter.setList(lists);
				break;
			case 2:
				Util.showToast(getApplicationContext(),mes);
				break;
			case 3:
				Util.showToast(getApplicationContext(),mes);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;

		default:
			break;
		}
	}

}
