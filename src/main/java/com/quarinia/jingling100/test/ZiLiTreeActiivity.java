/*
 * Shows the self-care score from the questionnaire as a tree image, a star rating and a tip text,
 * then continues the test flow. onCreate inflates the layout by hand so SpiritTreeUtil can draw
 * into its tree container before setContentView runs. It stores this score's drawable under key 4
 * in the application-wide tree result array. The fromTree flag decides what shows and where the
 * next button leads: "1" hides the tree and bottom bar and returns home, "2" hides the tree,
 * bottom bar and button, and other values go on to PinGeActivity.
 */
package com.quarinia.jingling100.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.utils.AgeUtil;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.SpiritTreeUtil;
import com.quarinia.jingling100.utils.TestLoginOutDialogShow;
import com.umeng.analytics.MobclickAgent;

/**
 * 自理能力结果界面
 */
public class ZiLiTreeActiivity extends Activity implements View.OnClickListener {

    private static final String TAG = "ZiLiTreeActiivity";
    private ImageView back;
    private Button next;
    private SharePreferenceUtil sharePreferenceUtil;
    private String babyName;

    private RatingBar star;
    private TextView tv_star;
    private TextView tv_tips;
    private TextView title;
    private int screenWidth;
    private RelativeLayout parent;
    private SpiritTreeUtil spiritTreeUtil;
    private LayoutInflater inflater;
    private String result;
    private LinearLayout linearLayout;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen width is passed to SpiritTreeUtil for laying out the tree.
        screenWidth = dm.widthPixels;
        inflater = getLayoutInflater();
        linearLayout = (LinearLayout) inflater.inflate(R.layout.activity_zili_tree, null, false);
        parent = (RelativeLayout) linearLayout.findViewById(R.id.spirit_tree_parent);
        // The point string "1" to "3" sent by ZiLiActivity; initView and getTips also parse it as
        // a number.
        result = getIntent().getStringExtra("result");
        Log.i("--------------result---->>", result);
        int treestate = getZiLi(result);
        SparseIntArray array = BaseApplication.getInstance().getTreeResult();
        // This writes into the array that the application returns, so the entry for key 4 is there
        // for any other code that reads the same array.
        array.put(4, treestate);
        if (spiritTreeUtil == null) {
            spiritTreeUtil = new SpiritTreeUtil(this, parent, screenWidth);
        }
        spiritTreeUtil.setImageView(array, false);

        setContentView(linearLayout);

        // initView needs the content view set first, because it looks up views on the activity.
        initView();
        if (Contents.fromTree.equals("1")) {
            parent.setVisibility(View.GONE);
            next.setText("完成");
            LinearLayout layout = (LinearLayout) findViewById(R.id.bottom_navi_zili);
            layout.setVisibility(View.GONE);
        } else if (Contents.fromTree.equals("2")) {
            parent.setVisibility(View.GONE);
            next.setVisibility(View.GONE);
            LinearLayout layout = (LinearLayout) findViewById(R.id.bottom_navi_zili);
            layout.setVisibility(View.GONE);
        }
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
     * Same mapping as TestResultPicUtil.getZiLi: "3" gives zl_1_n, "2" gives zl_2_n, "1" gives
     * zl_3_n, and anything else gives zl_4_n.
     */
    public int getZiLi(String value) {
        return value.equals("3") ? R.drawable.zl_1_n : value.equals("2") ? R.drawable.zl_2_n : value
                .equals("1") ? R.drawable.zl_3_n : R.drawable.zl_4_n;
    }

    private void initView() {

        sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);

        // The baby's age in months; below 48, the gj image and text are hidden further down.
        int month = AgeUtil.getMonth(sharePreferenceUtil.getBabyBirthday());

        babyName = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyNickName();

        back = (ImageView) findViewById(R.id.title_left_image);
        back.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title_title_text);
        title.setText("精灵树测试");

        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(this);

        tv_tips = (TextView) findViewById(R.id.tips);
        tv_star = (TextView) findViewById(R.id.tv_star);
        star = (RatingBar) findViewById(R.id.ratingBar1);
        // The number of stars equals the point, so a point of 2 shows two stars.
        star.setNumStars(Integer.parseInt(result));
        tv_star.setText("自理能力评分");
        // getTips returns null for points other than 1 to 3, which leaves the tip text empty;
        // "XX" in the tip text is replaced by the baby's nickname.
        String tips = getTips(result);
        tv_tips.setText(tips == null ? "" : tips.replace("XX", babyName));
        if (Contents.fromTree.equals("0")) {
            back.setVisibility(View.INVISIBLE);
        }
        if (month < 48) {
            findViewById(R.id.gj_img).setVisibility(View.GONE);
            findViewById(R.id.gj_text).setVisibility(View.GONE);
        }

    }

    /**
     * Returns the string resource zl_1 to zl_3 for points 1 to 3; Integer.parseInt throws on a
     * non-numeric result.
     */
    public String getTips(String result) {
        int point = Integer.parseInt(result);
        switch (point) {
            case 1:
                return getResources().getString(R.string.zl_1);
            case 2:
                return getResources().getString(R.string.zl_2);
            case 3:
                return getResources().getString(R.string.zl_3);
            default:
                return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                ZiLiTreeActiivity.this.finish();
                break;
            case R.id.next:
                // With a fromTree of "1" the flow ends at HomeActivity with the test extra set;
                // otherwise the next test screen follows. Both paths finish this screen so it does
                // not stay on the back stack.
                if (Contents.fromTree.equals("1")) {
                    Intent intent = new Intent(ZiLiTreeActiivity.this, HomeActivity.class);
                    intent.putExtra("test", true);
                    startActivity(intent);
                    finish();
                } else {
                    startActivity(new Intent(ZiLiTreeActiivity.this, PinGeActivity.class));
                    finish();
                }

                break;
        }
    }

    /**
     * Same back-key handling as ZiLiActivity, except that a fromTree of "0" shows
     * TestLoginOutDialogShow with code "7".
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!Contents.IS_BUY_COURSE) {
                if (Contents.fromTree.equals("0")) {
                    TestLoginOutDialogShow testLoginOutDialogShow = new TestLoginOutDialogShow(this);
                    testLoginOutDialogShow.showDialog("7");
                } else {
                    finish();
                }
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Drops the reference to the tree helper, which was built with this activity and its
        // parent view.
        spiritTreeUtil = null;
        super.onDestroy();

    }

}
