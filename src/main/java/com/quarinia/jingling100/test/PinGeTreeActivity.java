/*
 * Shows the result of the character quiz. The grade passed in the "result" extra becomes a tree
 * image stored in the app-wide tree map, a star rating and a tip that names the child.
 * Contents.fromTree picks the layout: "0" hides back, "1" hides the tree and bottom navigation and
 * sends next home, and "2" also hides next. The grade must parse as an integer, since both the
 * rating and the tip parse it.
 */
package com.quarinia.jingling100.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

public class PinGeTreeActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "PinGeTreeActivity";
	private int screenWidth;
	private LayoutInflater inflater;
	private LinearLayout	linearLayout;
	private RelativeLayout parent;
	private TextView title;
	private Button next;
	private ImageView back;
	private SharePreferenceUtil sharePreferenceUtil;
	private String result, babyName;
	private SpiritTreeUtil spiritTreeUtil;
	private TextView tv_star, tv_tips;
	private RatingBar star;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		inflater = getLayoutInflater();
		// The layout is inflated detached, so the tree can be drawn into its spirit_tree_parent
		// before it becomes the content view.
		linearLayout = (LinearLayout) inflater.inflate(R.layout.activity_pg_tree, null, false);
		parent = (RelativeLayout)linearLayout.findViewById(R.id.spirit_tree_parent);
		result = getIntent().getStringExtra("result");
		// Grade 1 maps to pg_3_n, 2 to pg_2_n, 3 to pg_1_n and anything else to pg_4_n. The image
		// id goes under key 6 of the shared tree map, replacing any earlier value there.
		int treestate = getPinGe(result);
		SparseIntArray mSparseArray = BaseApplication.getInstance().getTreeResult();
		mSparseArray.put(6, treestate);
		
		if(spiritTreeUtil == null){
			spiritTreeUtil = new SpiritTreeUtil(this, parent, screenWidth);
		}
		spiritTreeUtil.setImageView(mSparseArray, false);
		
		setContentView(linearLayout);
		
		// Must follow setContentView, because initView and the fromTree branches find views
		// through the content view.
		initView();
		if(Contents.fromTree.equals("1")){
			parent.setVisibility(View.GONE);
			next.setText("完成");
			LinearLayout linearLayout2 = (LinearLayout)findViewById(R.id.bottom_navi_pinge);
			linearLayout2.setVisibility(View.GONE);
		}else if(Contents.fromTree.equals("2")){
			parent.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
			LinearLayout linearLayout2 = (LinearLayout)findViewById(R.id.bottom_navi_pinge);
			linearLayout2.setVisibility(View.GONE);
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
	public int getPinGe(String type) {
		int id = 0;
		if (type.equals("1")) {
			id = R.drawable.pg_3_n;
		} else if (type.equals("2")) {
			id = R.drawable.pg_2_n;
		} else if (type.equals("3")) {
			id = R.drawable.pg_1_n;
		} else{
			id = R.drawable.pg_4_n;
		}
		return id;
	}
	private void initView(){
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		int days = AgeUtil.getMonth(sharePreferenceUtil.getBabyBirthday());
		babyName = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyNickName();
		
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("精灵树测试");
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);
		
		tv_tips = (TextView)findViewById(R.id.tips);
		tv_star = (TextView)findViewById(R.id.tv_star);
		star = (RatingBar)findViewById(R.id.ratingBar1);
		// The number of stars equals the grade, 1 to 3 when the grade comes from PinGeActivity.
		star.setNumStars(Integer.parseInt(result));
		tv_star.setText("品格能力评分");
		// The tip text for the grade carries "XX" where the baby's nickname goes.
		tv_tips.setText(getTips(result).replace("XX",babyName));
		
		if(Contents.fromTree.equals("0")){
			back.setVisibility(View.INVISIBLE);
		}
		// gj_img and gj_text stay hidden while AgeUtil.getMonth returns less than 48 for the
		// stored birthday.
		if(days<48){
			findViewById(R.id.gj_img).setVisibility(View.GONE);
			findViewById(R.id.gj_text).setVisibility(View.GONE);
		}
	}
	/**
	 * Maps grades 1 to 3 to the string resources pg_1 to pg_3; any other grade gives null.
	 */
	public String getTips(String result){
		int grade = Integer.parseInt(result);
		String tips = null;
		switch (grade) {
		case 1:
			tips = getResources().getString(R.string.pg_1);
			break;
		case 2:
			tips = getResources().getString(R.string.pg_2);
			break;
		case 3:
			tips = getResources().getString(R.string.pg_3);
			break;
		}
		return tips;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.next:
			// From the tree view ("1") next returns home with the test flag; otherwise the quiz
			// flow continues to SheJiaoActivity.
			if(Contents.fromTree.equals("1")){
				Intent intent = new Intent(this,HomeActivity.class);
				intent.putExtra("test", true);
				startActivity(intent);
				finish();
			}else{
				startActivity(new Intent(this, SheJiaoActivity.class));
				finish();
			}
			
			
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With a bought course back just finishes and falls through to the default handling.
			// Otherwise fromTree "0" shows the logout dialog, and any other value finishes.
			if(Contents.IS_BUY_COURSE){
				finish();
			}else if(Contents.fromTree.equals("0")){
				new TestLoginOutDialogShow(this).showDialog("8");
				return true;
			}else{
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		// Drops the reference to the tree helper that was built with this activity and its layout.
		spiritTreeUtil = null;
		super.onDestroy();
	}
}
