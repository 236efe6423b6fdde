/*
 * Collects free-text feedback, sends it on a background thread and reports the result through a
 * main-thread handler. When the submit button is clicked with empty text, a prompt dialog is
 * shown. Otherwise the click builds the request parameters from the stored GUID and UID and starts
 * mRunnable. The runnable posts them and maps the reply to a message code. The handler then closes
 * the progress dialog, shows a toast and, on success, finishes the activity. The static mContext
 * set in onCreate is what both the runnable and the handler use, so onCreate must run before any
 * request.
 */
package com.quarinia.jingling100.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;

/**
 * @describe 反馈
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "FeedBackActivity";
    private EditText mEditText;
    private Button mButton;
    /**
     * Set to the running activity in onCreate; the static handler reads it to show toasts and to
     * finish the screen on success.
     */
    private static Context mContext;
    private ImageView back;
    private TextView title;
    private Map<String, String> params;
    /**
     * Receives code 1 when the server status is "0", code 2 for any other status with the server
     * message in obj, and code 3 for a request error with the error text in obj. The progress
     * dialog is cancelled first for every code, including codes with no case.
     */
    private static Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            MyProgressDialog.cancleProgress();
            switch (msg.what) {
                case 1:
                    // Success ignores msg.obj and shows a fixed thank-you text before closing the
                    // screen.
                    Util.showToast(mContext, "反馈发送成功，感谢您的建议");
                    ((Activity)mContext).finish();
                    break;
                case 2:
                case 3:
                    Util.showToast(mContext, (String)msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mContext = this;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FeedBackActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FeedBackActivity");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        back = (ImageView)findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        title = (TextView)findViewById(R.id.title_title_text);
        title.setText("反馈");
        mEditText = (EditText)findViewById(R.id.feedback_edit);
        mButton = (Button)findViewById(R.id.feedback_submit);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.feedback_submit:
                // Only an empty string triggers the prompt; text made only of spaces is still
                // sent.
                if (TextUtils.isEmpty(mEditText.getText().toString())) {
                    showAlertDialog();
                } else {
                    MyProgressDialog.progressDialog(this);
                    SharePreferenceUtil preferenceUtil = BaseApplication.getInstance().getSpUtil(
                            Contents.SHAREPREFEREN_RECORD);
                    String GUID = preferenceUtil.getGUID();
                    String UID = preferenceUtil.getUID();
                    // Without a stored GUID both ids are sent as "-1", even if a UID is stored;
                    // otherwise the stored GUID and UID go as they are.
                    if (!TextUtils.isEmpty(GUID)) {
                        params = HttpPostParams.getAddFeedbackParams("AddFeedback", GUID, UID, mEditText
                                .getText().toString());
                    } else {
                        params = HttpPostParams.getAddFeedbackParams("AddFeedback", "-1", "-1", mEditText
                                .getText().toString());
                    }
                    // params is written before the thread starts, so the runnable posts the values
                    // from this click.
                    new Thread(mRunnable).start();
                }
                break;
        }
    }

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // One Message is obtained per run, filled by whichever callback fires, and sent once
            // from it.
            final Message message = Message.obtain();
            // The third argument is true when no network is connected; how it is used is decided
            // inside HttpUtils.
            HttpUtils.getInstace(mContext).postJson(URLPath.UserAbout, params,
                    !NetStateUtils.isNetworkConnected(mContext), new PostCommentResponseListener() {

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
                        public void requestCompleted(String response) throws JSONException {
                            StandardDAO standardDAO = new StandardDAO();
                            standardDAO = GsonUtils.json2Bean(response, StandardDAO.class);
                            String status = standardDAO.getStatus();
                            String mes = standardDAO.getMes();
                            // Only status "0" counts as success; any other status becomes code 2
                            // with the server message as the toast text.
                            if ("0".equals(status)) {
                                message.what = 1;
                            } else {
                                message.what = 2;
                            }
                            message.obj = mes;
                            mHandler.sendMessage(message);
                        }

                    });
        }

    };

    private void showAlertDialog() {// 显示提示输入反馈内容的对话框
        // Both buttons have null listeners, so either one just dismisses the dialog and the text
        // box keeps its contents.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("请输入要反馈的内容")
                .setPositiveButton("确定", null)
                // 为对话框设置一个“确定”按钮
                .setNegativeButton("取消", null)
                // 为对话框设置一个“取消”按钮
                .create();
        alertDialog.show();
    }

}
