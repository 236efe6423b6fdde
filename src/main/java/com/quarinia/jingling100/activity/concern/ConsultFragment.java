/*
 * Lets a user type a question for an expert and submit it. Tapping the consult button reads the
 * trimmed text and the stored GUID and UID, then builds the request params. If text is present and
 * the network is up, it shows a progress dialog and posts the request on a new thread. The reply's
 * status is turned into a Message for the handler, which closes the dialog and then either
 * confirms receipt and finishes the activity or shows the server or error text. The back image
 * also finishes the activity.
 */
package com.quarinia.jingling100.activity.concern;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;

/**
 * 家长关注模块的，点击咨询按钮时。
 */
public class ConsultFragment extends Fragment{
	
	private static final String TAG="ConsultFragment";
	
	private EditText mContent;
	private TextView mTitle;
	private ImageView mBack;
	private Button mConsult;
	
	/**
	 * Fetched on each consult tap rather than in onCreate, so the GUID and UID stored at that
	 * moment are used.
	 */
	private SharePreferenceUtil preferenceUtil;
	/**
	 * Rebuilt on every consult tap and read by runnable, so it must be set before the thread
	 * starts.
	 */
	private Map<String, String> params;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_consult, container, false);
		
		findView(view);
		setListener();
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 統計頁面
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	
	private void setListener() {
		// Both views get a MyOnClickListener, which tells them apart by view id.
		mBack.setOnClickListener(new MyOnClickListener());
		mConsult.setOnClickListener(new MyOnClickListener());
	}

	private void findView(View view) {
		mBack=(ImageView) view.findViewById(R.id.title_left_image);
		mTitle=(TextView) view.findViewById(R.id.title_title_text);
		mTitle.setText("咨询专家");
		mTitle.setTextColor(Color.WHITE);
		
		mConsult=(Button) view.findViewById(R.id.consult);
		mContent=(EditText) view.findViewById(R.id.editText);
	}
	
	public class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_image:
				getActivity().finish();
				break;
			case R.id.consult:	
				String Description= mContent.getText().toString().trim();
				preferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
				String GUID=preferenceUtil.getGUID();
				String UID=preferenceUtil.getUID();
				
				// Params are built before the empty check, so an empty description still replaces
				// the previous params even though no request is sent.
				params = HttpPostParams.getAddAskAboutParams("AddAskAbout",GUID, UID, Description);
				if ("".equals(Description) || Description==null || Description=="") {
					showDialog();
				}else {
					
					// When offline, a tap shows a toast and never starts the thread or the
					// progress dialog.
					if (NetStateUtils.isNetworkConnected(getActivity())) {
						MyProgressDialog.progressDialog(getActivity());
						
						new Thread(runnable).start();
					}else {
						Util.showToast(getActivity(), "网络断开连接");
					}
				}
				break;

			default:
				break;
			}
		}
	}
	
	
	
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed on every message, including what 0 from a "-1" status; nothing
			// else happens once the fragment has no activity.
			MyProgressDialog.cancleProgress();
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// Success confirms receipt with a toast and closes the screen; 2 and 3 show the server
			// message or the request error text.
			case 1:
				Util.showToast(getActivity(), "您的咨询已收到，我们会在3个工作日内通过消息功能为您回馈，请注意查看");
				getActivity().finish();
				break;
			case 2: 
				Util.showToast(getActivity(), (String) msg.obj);
				break;
			case 3: 
				Util.showToast(getActivity(), (String) msg.obj);
				break;
			default:
				break;
			}
		}
		
	};
	
	private Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
					
			// Posts to the same endpoint as the concern list; only the AddAskAbout params differ.
			HttpUtils.getInstace(getActivity()).postJson(URLPath.UserAbout,
					params, !NetStateUtils.isNetworkConnected(getActivity()),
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
						public void requestCompleted(String response)
								throws JSONException {

							Message message = Message.obtain();
							StandardDAO jsonBean = new StandardDAO();
							jsonBean = GsonUtils.json2Bean(response,StandardDAO.class);
							String status = jsonBean.getStatus();
							String mes = jsonBean.getMes();
							// Only status "0" counts as success; "-1" shows the login dialog and
							// leaves what at 0, which the handler passes to its default branch.
							if ("0".equals(status)) {
								message.what = 1;
							}else if ("-1".equals(status)) {
								LoginDialogShow.showDialog(getActivity());
							} else {
								message.what = 2;
							}
							message.obj = mes;
							handler.sendMessage(message);
						}
					});
		}
	};
	
	
	public void showDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.setTitle("提示").setMessage("请输入咨询的内容")
				.setPositiveButton("确定", null)
				.setNegativeButton("取消", null).create();
		alertDialog.show();
	}
	
	
}
