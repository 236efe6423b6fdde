/*
 * Top-level list of past courses. On create a worker thread posts a DayBeforUTList request with
 * the stored GUID, UID and baby id. The callback parses the response into lists before messaging
 * the main-thread handler, which passes the list to the shared IssueAdapter or shows a toast.
 * Tapping a row opens IssueCourseActivity with that row's plantype, and that screen loads the next
 * level.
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
 * @ClassName: IssueCourseFirtsActivity
 * @Description: 往期课程，一级目录
 */
public class IssueCourseFirtsActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "IssueCourseFirtsActivity";

	private TextView title;

	private ImageView back;

	private SharePreferenceUtil preferenceUtil;
	
	/**
	 * Holds DayBeforUTList rows, which IssueAdapter accepts as UnCheckCourseDAONew subtypes;
	 * replaced by each successful response and shared with the adapter, so click positions index
	 * into it.
	 */
	private List<DayBeforUTList> lists;

	private ListView listView;
	private IssueAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_course);
		lists=new ArrayList<DayBeforUTList>();
		initView();
		// Called after initView because the request reads preferenceUtil, which initView sets.
		getIssueCourse();
		
	}
	@Override
	public void onResume() {
	    // The page name given to onPageStart must match the one passed to onPageEnd in onPause.
	    super.onResume();
	    MobclickAgent.onPageStart("IssueCourseFirtsActivity");
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("IssueCourseFirtsActivity");
	    MobclickAgent.onPause(this);
	}
	
	private void initView() {
		lists=new ArrayList<DayBeforUTList>();
		preferenceUtil=BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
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
				
				DayBeforUTList checkCourseDAO=lists.get(position);

				Intent intent=new  Intent(IssueCourseFirtsActivity.this,IssueCourseActivity.class);
				// The plan type is the only value carried to the next level; IssueCourseActivity
				// reads it as the plantype extra.
				intent.putExtra("plantype", checkCourseDAO.getPlantype());
				startActivity(intent);
			}
		});
	}

	public void getIssueCourse(){

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Each of the two result callbacks sends this single Message, obtained once per
				// request.
				final Message message = Message.obtain();
				
				boolean hasNet=NetStateUtils.isNetworkConnected(getApplicationContext());
				// The third postJson argument is true exactly when no network is detected.
				hasNet=!hasNet;
				
				Map<String, String> params=HttpPostParams.getDayBeforUTListParams("DayBeforUTList", preferenceUtil.getGUID(), preferenceUtil.getUID(), preferenceUtil.getBabyId());
				HttpUtils.getInstace(IssueCourseFirtsActivity.this).postJson(URLPath.CourseAbout, params,hasNet , new PostCommentResponseListener() {
					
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
						Log.i(TAG, "response:"+response);
						StandardDAO standard=new StandardDAO();
						standard=GsonUtils.json2Bean(response, StandardDAO.class);
						String status=standard.getStatus();
						String mes=standard.getMes();
						message.obj=mes;
						// Status "0" means success; lists is assigned before sendMessage so the
						// handler sees the new rows.
						if(status.equals("0")){
							message.what=1;	
							lists=JsonData.getData(response, new ArrayList<DayBeforUTList>(), DayBeforUTList.class);
						}else if("-1".equals(status)){
							// Status "-1" opens the login dialog and sends the message with what
							// 0, which the handler ignores; other statuses toast the server's mes.
							LoginDialogShow.showDialog(IssueCourseFirtsActivity.this);
						}else{
							message.what=3;
						}
						handler.sendMessage(message);
					}
				});
			}
		}).start();
	}
	
	
	
	/**
	 * Built on the main thread with the default constructor, so handleMessage runs there and may
	 * update the adapter and show toasts.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// mes holds the server message for what 1 and 3 and the error text for what 2.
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
