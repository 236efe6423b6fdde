/*
 * Third-level screen that shows one past course, chosen by the title and id extras. initView
 * builds GetUserTask parameters, shows a progress dialog and starts mRunnable on a new thread. The
 * runnable's callback parses the first element of the response's data array into courseContent and
 * messages the main-thread handler. The handler renders by resource type: type "1" loads a details
 * page into a WebView, and type "2" reveals the audio panel and starts a Player bound to a
 * SeekBar. onDestroy sets destroyed and calls stop on the player, so a late response renders
 * nothing.
 */
package com.quarinia.jingling100.issuecourse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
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
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.PlayTimeUtil;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: IssueCourseDetailactivity
 * @Description: 往期课程，三级目录
 * 
 */
@SuppressLint("HandlerLeak")
public class IssueCourseDetailactivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = "IssueCourseDetailactivity";

	private TextView title;

	private ImageView back;

	private LinearLayout music;

	private CourseContent courseContent;

	private String GUID;

	private String UID;
    private String course_title;
    private String id;
    /**
     * Built in initView before mRunnable's thread starts; the runnable reads it, so this order
     * must be kept.
     */
    private Map<String, String> params;
    private Player player;
	private SeekBar music_progress;
	private TextView time_play;
	private TextView time_total;
	/**
	 * Set in onDestroy; the handler checks it so a response arriving after the screen is gone does
	 * not build views.
	 */
	private boolean destroyed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_detail);
		initView();
	}
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("IssueCourseDetailactivity");
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("IssueCourseDetailactivity");
	    MobclickAgent.onPause(this);
	}
	
	private void initView() {
		course_title = getIntent().getStringExtra("title");
		id=getIntent().getStringExtra("id");

		back = (ImageView) findViewById(R.id.title_left_image);
		title = (TextView) findViewById(R.id.title_title_text);
		back.setOnClickListener(this);
		title.setText(course_title);
		music=(LinearLayout) findViewById(R.id.course_music);
		
		
		SharePreferenceUtil preferenceUtil=BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		
		GUID=preferenceUtil.getGUID();
		UID=preferenceUtil.getUID();
		
		params=HttpPostParams.getGetUserTaskParams("GetUserTask", preferenceUtil.getGUID(), preferenceUtil.getUID(), id);
		// The progress dialog is cancelled only in handleMessage, which both the completed and
		// the error callbacks reach by sending a message; an error is also shown as a toast.
		MyProgressDialog.progressDialog(this);
		new Thread(mRunnable).start();
		
	}

	private Runnable mRunnable=new Runnable() {
		
		@Override
		public void run() {
			final Message message = Message.obtain();
			// Unlike the list screens, the third postJson argument is fixed at false here.
			HttpUtils.getInstace(IssueCourseDetailactivity.this).postJson(URLPath.CourseAbout, params,false,new PostCommentResponseListener() {
				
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
					if(status.equals("0")){
							message.what=1;
							JSONObject json=new JSONObject(response);
							// Only the first element of the data array is kept; an empty or
							// missing array makes org.json throw JSONException, which leaves this
							// method before sendMessage.
							String result=json.getJSONArray("data").getJSONObject(0).toString();
							courseContent=GsonUtils.json2Bean(result, CourseContent.class);
					}else if("-1".equals(status)){
						// For status "-1", and for any other non-zero status, what stays 0, so the
						// handler only cancels the progress dialog.
						LoginDialogShow.showDialog(IssueCourseDetailactivity.this);
					}
					
					handler.sendMessage(message);
				}
			} );
		}
	};
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			MyProgressDialog.cancleProgress();
			
			switch (msg.what) {
			case 1:
				// courseContent stays null unless the status was "0", and destroyed blocks
				// rendering after onDestroy; resource types other than "1" and "2" render nothing.
				if(courseContent!=null && !destroyed){
                    if("1".equals(courseContent.getResType())){
                    	setTextContent();
                    }else if("2".equals(courseContent.getResType())){
                    	music.setVisibility(View.VISIBLE);
                    	setMusic();
                    }
				}
				break;
			case 2:
				Util.showToast(IssueCourseDetailactivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	private void setMusic() {
		music_progress = (SeekBar) findViewById(R.id.music_progress);
		time_play=(TextView) findViewById(R.id.timePlay);
		time_total=(TextView) findViewById(R.id.timeTotal);
			player = new Player(music_progress);
			music_progress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
			// The audio URL is the relative resource path appended to the same URLPath.CaseImage
			// prefix that the list rows use for images.
			play(URLPath.CaseImage+courseContent.getResUrl());
		
		
	}
	 /**
	  * Runs playUrl off the main thread; the null check covers onDestroy having cleared player
	  * before the thread runs.
	  */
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
	 
	 class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
	        /**
	         * Last target position computed from the bar, read later by onStopTrackingTouch.
	         */
	        int progress;

	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress,
	                                      boolean fromUser) {
	            // Scales bar progress to the media duration: with max 100, duration 200000 and
	            // progress 25, this stores 50000 and the elapsed label is given 50. fromUser is
	            // not checked, so the labels update on changes made by code as well as on drags.
	            this.progress = progress * player.mediaPlayer.getDuration()
	                    / seekBar.getMax();
	            time_total.setText(PlayTimeUtil.getPlayTime(player.mediaPlayer.getDuration() / 1000));
	            time_play.setText(PlayTimeUtil.getPlayTime(this.progress / 1000));
	        }

	        @Override
	        public void onStartTrackingTouch(SeekBar seekBar) {

	        }

	        @Override
	        public void onStopTrackingTouch(SeekBar seekBar) {
	            // Seeks only when the drag ends, to the position stored by the last
	            // onProgressChanged.
	            player.mediaPlayer.seekTo(progress);
	        }
	    }
	 
	private void setTextContent() {
		// The page is addressed by the course id as the pid parameter; courseContent itself is not
		// read here.
		String urlPth = "http://interface.course-host.example/ByCourseBeforeDetails.aspx?pid="+id;
		Log.i(TAG, "----往期课程的id----"+id);
		WebView webView=(WebView) findViewById(R.id.issuedetail_webview);
		webView.setVisibility(View.VISIBLE);
		WebSettings webSettings=webView.getSettings();
		webSettings.setJavaScriptEnabled(false);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setDefaultFontSize(18);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(urlPth);
		// Returning true after loadUrl keeps followed links inside this WebView rather than
		// handing them to another app.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
	}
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
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // player is nulled after stop so the null check in play skips a thread that starts late.
        if (player!=null) {
            player.stop();
            player = null;
        }

    }

}
