/*
 * Runs an age-banded multiple-choice questionnaire and turns the adapter's tally into a point from
 * 1 to 3. initView reads the ids and the baby's birthday from shared preferences and picks the
 * 12-month age band with getZiLiBeginAndEndAge. It then loads that band's questions through
 * getZiLi and hands them to MultChoiceAdapter. With the Generate_course extra true, submitting
 * posts the score and waits for the handler to open ZiLiTreeActiivity; otherwise the score is
 * stored with FileUtils and that screen opens at once. Skipping stores a zeroed result and moves
 * on to PinGeActivity.
 */
package com.quarinia.jingling100.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.model.TestResultInfo;
import com.quarinia.jingling100.model.ZiLiDAO;
import com.quarinia.jingling100.testutil.TestUtils;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.AgeUtil;
import com.quarinia.jingling100.utils.FileUtils;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.TestDialogShow;
import com.quarinia.jingling100.utils.TestQuitDialogShow;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ZiLiActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "ZiLiActivity";
    /**
     * The question type string, used both to load the questions and as the stored type when the
     * tally qualifies.
     */
    private final String ZILI_TYPE1 = "自理能力";
    private final String TITLE = "自理能力测试";
    private ListView lv_test;
    private Button next;
    private ImageView back;
    private MultChoiceAdapter adapter;
    private TextView skip;
    private TextView title;
    private TestUtils testUtils;
    private List<String> questions;
    /**
     * Age band bounds in months, held as strings; only getZiLiBeginAndEndAge sets them, and they
     * stay null if the baby's age fits no band.
     */
    private String beginage;
    private String endage;
    /**
     * The tally from the adapter; getPoint derives point from it, and the handler later reads
     * point, so point must be set before any request completes.
     */
    private int result;
    private String point;
    private int month;
    private String babyBirthday;
    private String guid;
    private String uid;
    private String babyid;
    private SharePreferenceUtil sharePreferenceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuexi);
        initView();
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

    /**
     * 组件初始化
     */
    private void initView() {
        sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
        guid = sharePreferenceUtil.getGUID();
        uid = sharePreferenceUtil.getUID();
        babyid = sharePreferenceUtil.getBabyId();
        babyBirthday = sharePreferenceUtil.getBabyBirthday();
        testUtils = TestUtils.getInstance();
        questions = new ArrayList<String>();
        // The band must be computed from this month count before getZiLi runs, because getZiLi
        // queries with beginage and endage.
        month = AgeUtil.getMonth(babyBirthday);
        // Hides the adksdf layout of the activity_xuexi screen.
        LinearLayout ll = (LinearLayout) findViewById(R.id.adksdf);
        ll.setVisibility(View.GONE);

        back = (ImageView) findViewById(R.id.title_left_image);
        back.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title_title_text);
        title.setText(TITLE);

        // The submit button and the skip link live in the footer layout, so they are looked up on
        // the inflated view rather than on the activity.
        View view = LayoutInflater.from(this).inflate(R.layout.foot_gantong, null, false);
        next = (Button) view.findViewById(R.id.next);

        next.setText("提交");
        next.setOnClickListener(this);
        skip = (TextView) view.findViewById(R.id.endTest);
        skip.setOnClickListener(this);

        lv_test = (ListView) findViewById(R.id.lv_gantong);
        lv_test.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The footer is added before setAdapter, which older ListView versions require.
        lv_test.addFooterView(view);

        getZiLiBeginAndEndAge(month);
        getZiLi(ZILI_TYPE1);

        adapter = new MultChoiceAdapter(this);

        adapter.setList(questions);
        lv_test.setAdapter(adapter);

        // A fromTree of "0" hides the back arrow and a fromTree of "1" hides the skip link; other
        // values leave both visible.
        if (Contents.fromTree.equals("0")) {
            back.setVisibility(View.INVISIBLE);
        }
        if (Contents.fromTree.equals("1")) {
            skip.setVisibility(View.GONE);
        }

    }

    /**
     * Walks the bands 24–36, 36–48, 48–60 and 60–72 months and keeps the first one containing
     * month. For example, 30 gives "24" and "36", and 48 gives "48" and "60" because the lower
     * bound is inclusive. A month below 24, or 72 and above, matches no band and leaves both
     * fields as they were.
     */
    public void getZiLiBeginAndEndAge(int month) {
        for (int i = 24; i <= 60; i += 12) {
            if (i <= month && month < (i + 12)) {
                beginage = String.valueOf(i);
                endage = String.valueOf(i + 12);
                break;
            }
        }
    }

    /**
     * Replaces the question list with the sub-content of each ZiLiDAO returned for this type and
     * age band, in their order. The adapter later receives this same list object.
     */
    public void getZiLi(String type) {
        questions.clear();
        List<ZiLiDAO> list = new ArrayList<ZiLiDAO>();
        testUtils.getZiLi(list, type, beginage, endage);
        for (int i = 0; i < list.size(); i++) {
            questions.add(list.get(i).getSubcontent());
        }
    }

    /**
     * The handler is created on the main thread, so its messages are handled there and can touch
     * views after the network callbacks on the worker thread. Every message first closes the
     * progress dialog. what 1 shows TestDialogShow's no-network dialog, 2 opens the result screen
     * with the current point, and 3 toasts the server's message.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            MyProgressDialog.cancleProgress();
            String message = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    TestDialogShow.showNotNetWorkDialog(ZiLiActivity.this);
                    break;
                case 2:
                    Intent intent = new Intent(ZiLiActivity.this, ZiLiTreeActiivity.class);
                    intent.putExtra("result", point);
                    startActivity(intent);
                    ZiLiActivity.this.finish();
                    break;
                case 3:
                    Util.showToast(ZiLiActivity.this, message);
                    break;

                default:
                    break;
            }
        }
    };

    public void postData(final String guid, final String uid, final String babyid,
                         final String sortno, final String type, final String point,
                         final String course) {
        MyProgressDialog.progressDialog(ZiLiActivity.this);
        new Thread(new Runnable() {

            @Override
            public void run() {
                final Message message = Message.obtain();
                Map<String, String> params = HttpPostParams.getCommitQueParams("CommitQue",
                        guid, uid, babyid, sortno, type, "", "0", point, course);

                HttpUtils.getInstace(getApplicationContext()).postJson(URLPath.CourseAbout, params,
                        false, new PostCommentResponseListener() {

                            @Override
                            public void requestStarted() {
                            }

                            @Override
                            public void requestEndedWithError(String error) {
                                message.obj = error;
                                message.what = 1;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void requestCompleted(String response) throws JSONException {
                                StandardDAO standard = new StandardDAO();
                                standard = GsonUtils.json2Bean(response, StandardDAO.class);
                                String status = standard.getStatus();
                                String mes = standard.getMes();
                                if (status.equals("0")) {
                                    message.what = 2;
                                } else {
                                    message.what = 3;
                                }
                                message.obj = mes;
                                handler.sendMessage(message);
                            }
                        });
            }
        }).start();
    }

    /**
     * Any tally below 4 is recorded under ZILI_TYPE1, and 4 or more gives "0". For example, 3
     * gives the type string and 5 gives "0".
     */
    public String getTypes(int result) {
        String types = "0";
        if (result < 4) {
            types = ZILI_TYPE1;
        }
        return types;
    }

    /**
     * Buckets the tally: 0 or 1 gives "1", 2 or 3 gives "2", and 4 or more gives "3". A negative
     * value also gives "1".
     */
    public void getPoint(int result) {
        if (result < 2) {
            point = "1";
        } else if (result <= 3 && result >= 2) {
            point = "2";
        } else {
            point = "3";
        }

    }

    @Override
    public void onClick(View v) {
        FileUtils fileUtils;
        TestResultInfo testResultInfo;
        switch (v.getId()) {
            case R.id.title_left_image:
                ZiLiActivity.this.finish();
                break;
            case R.id.next:
                // The Generate_course extra chooses the server path; without it the score goes
                // only to local storage.
                boolean flag_temp = this.getIntent().getBooleanExtra("Generate_course", false);
                if (flag_temp) {
                    result = adapter.getResult();
                    getPoint(result);
                    // On this path the result screen opens only once the handler receives a
                    // success message.
                    postData_generateCourse(guid, uid, babyid, "8", getTypes(result), point);
                } else {
                    result = adapter.getResult();
                    getPoint(result);
                    fileUtils = new FileUtils(babyid);
                    // The local record uses sort number "8", the derived point and type, and the
                    // current course flag from preferences.
                    testResultInfo = new TestResultInfo("8", point, getTypes(result), "0",
                            "0", sharePreferenceUtil.getIsOverTheCourse());
                    fileUtils.addResult(testResultInfo, ZiLiActivity.this);
                    Intent intent = new Intent(this, ZiLiTreeActiivity.class);
                    intent.putExtra("result", point);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.endTest://跳过测试

                // A skipped test is still recorded, with point and type both "0", before moving on
                // to PinGeActivity without showing a result screen.
                fileUtils = new FileUtils(babyid);
                testResultInfo = new TestResultInfo("8", "0", "0", "0",
                        "0",sharePreferenceUtil.getIsOverTheCourse());
                fileUtils.addResult(testResultInfo, ZiLiActivity.this);

                Intent intent = new Intent(ZiLiActivity.this, PinGeActivity.class);
                ZiLiActivity.this.startActivity(intent);
                ZiLiActivity.this.finish();
                break;
        }
    }

    /**
     * Shows the progress dialog, then runs the AddNoUserFruit request on a new thread. The single
     * obtained Message is filled by whichever callback fires and is sent to handler, which closes
     * the dialog.
     */
    public void postData_generateCourse(final String guid, final String uid, final String babyid,
                                        final String sortno, final String type, final String point) {
        MyProgressDialog.progressDialog(ZiLiActivity.this);
        new Thread(new Runnable() {

            @Override
            public void run() {
                final Message message = Message.obtain();
                Map<String, String> params = HttpPostParams.getAddNoUserFruitParams("AddNoUserFruit", guid, uid, babyid,
                        sortno, type, "", "0", point);

                HttpUtils.getInstace(getApplicationContext()).postJson(URLPath.CourseAbout, params,
                        false, new PostCommentResponseListener() {

                            @Override
                            public void requestStarted() {
                            }

                            @Override
                            public void requestEndedWithError(String error) {
                                message.obj = error;
                                message.what = 1;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void requestCompleted(String response) throws JSONException {
                                StandardDAO standard = new StandardDAO();
                                standard = GsonUtils.json2Bean(response, StandardDAO.class);
                                String status = standard.getStatus();
                                String mes = standard.getMes();
                                // A status of "0" counts as success and leads to the result
                                // screen; any other status shows mes as a toast.
                                if (status.equals("0")) {
                                    message.what = 2;
                                } else {
                                    message.what = 3;
                                }
                                message.obj = mes;
                                handler.sendMessage(message);
                            }
                        });
            }
        }).start();
    }

    /**
     * On the back key, when Contents.IS_BUY_COURSE is false, a fromTree of "0" shows
     * TestQuitDialogShow with code "6" instead of leaving, other fromTree values just finish, and
     * the key is consumed. When the flag is true, the activity finishes and the key still reaches
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!Contents.IS_BUY_COURSE) {
                if (Contents.fromTree.equals("0")) {
                    TestQuitDialogShow testQuitDialogShow = new TestQuitDialogShow(this);
                    testQuitDialogShow.showCancelDialog_quit("6");
                } else {
                    finish();
                }
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
