/*
 * Shows the result of one step of the tree test: it reads an overall score string and a
 * per-category score array from the launching intent, stores a derived tree state in the
 * application's shared tree-result array under key 2, and draws the tree through SpiritTreeUtil.
 * initView then builds a tip text from the scores. The global Contents.fromTree flag ("0", "1" or
 * "2") decides which views are hidden, where "next" leads and how the back key behaves. getTips
 * must run before the placeholder checks in initView, because only it fills smallType1, smallType2
 * and smallTips.
 */
package com.quarinia.jingling100.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.quarinia.jingling100.utils.SpiritTreeUtil;
import com.quarinia.jingling100.utils.TestDialogShow;
import com.umeng.analytics.MobclickAgent;

public class GanTongTreeActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "GanTongTreeActivity";
	private RelativeLayout parent;
	private LayoutInflater inflater;
	private LinearLayout linearLayout;
	private RatingBar star;
	private TextView tv_tips;
	private ImageView back;
	private Button next;
	
	/**
	 * Labels for the categories, one per index of small, so small may hold at most five entries.
	 */
	private String[] smallList;
	private TextView title;
	private String result;
	
	/**
	 * Labels of the categories scoring 3 or more, joined by "、"; empty until getSmallType runs.
	 */
	private String smallType1 = "";
	/**
	 * Labels of the categories scoring 1 or 2, joined the same way.
	 */
	private String smallType2 = "";
	/**
	 * Per-category tip texts, each preceded by a newline, in index order.
	 */
	private String smallTips = "";
	private int screenWidth;
	private int[] small;
	
	private String babyName;
	private SpiritTreeUtil spiritTreeUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		small = new int[5];
		result = getIntent().getStringExtra("result");
		small = getIntent().getIntArrayExtra("small");
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		inflater = getLayoutInflater();
		linearLayout = (LinearLayout) inflater.inflate(R.layout.activity_gantong_tree, null, false);
		parent = (RelativeLayout) linearLayout.findViewById(R.id.spirit_tree_parent);
		if(spiritTreeUtil == null){
			spiritTreeUtil = new SpiritTreeUtil(this,parent, screenWidth);
		}
		// This array is shared through the application object, so the entry written at key 2 stays
		// visible to other screens that read it.
		SparseIntArray array = BaseApplication.getInstance().getTreeResult();
		Contents.gatong = result;
		int treestate = SpiritTreeUtil.getgantong(result);
		array.put(2, treestate);
		
		spiritTreeUtil.setImageView(array, true);
		
		// In mode "1" the tree drawing is hidden before the layout is shown; mode "2" hides the
		// bottom navigation below.
		if(Contents.fromTree.equals("1")){
			parent.setVisibility(View.GONE);
		}
		setContentView(linearLayout);
		
		initView();
		if(Contents.fromTree.equals("2")){
			LinearLayout layout = (LinearLayout) findViewById(R.id.bottom_navi_gantong);
			layout.setVisibility(View.GONE);
		}
	}

  /**
   * Starts page and duration tracking in the analytics agent; it is paired with onPause.
   */
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("GanTongTreeActivity"); //统计页面
    MobclickAgent.onResume(this);          //统计时长
  }
  public void onPause() {
	  super.onPause();
	    MobclickAgent.onPageEnd("GanTongTreeActivity");
	    MobclickAgent.onPause(this);
  }
	private void initView() {
		
		smallList = new String[]{"前庭觉","本体觉","触觉","视知觉","听知觉"};
		babyName = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyNickName();
		
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("精灵树测试");
		next = (Button)findViewById(R.id.next);
		next.setOnClickListener(this);
		star = (RatingBar) findViewById(R.id.ratingBar1);
		tv_tips = (TextView) findViewById(R.id.tips);
		// The star count equals the overall score, so result must be a decimal integer string or
		// parseInt throws.
		star.setNumStars(Integer.parseInt(result));
		Log.d("result", "The GT Test Result ; "+result);
		for(int i=0;i<small.length;i++){
			Log.d("result", "The GT Test small Result ; "+small[i]);
		}
		
		// Placeholders: XX becomes the nickname, ## the severe list and ** the mild list. When a
		// list is empty, the whole clause holding its placeholder is removed. Example: small =
		// {3,0,1,0,0} gives smallType1 = smallList[0] and smallType2 = smallList[2], and neither
		// clause is removed.
		String tip = getTips(result).replace("XX", babyName);
		if(!TextUtils.isEmpty(smallType1)){
			tip = tip.replace("##", smallType1);
		}else{
			tip = tip.replace("，在“##”方面严重失调", "");
		}
		if(!TextUtils.isEmpty(smallType2)){
			tip = tip.replace("**", smallType2);
		}else{
			tip = tip.replace("在“**”方面轻度失调，", "");
		}
		
		tv_tips.setText(tip);
		// Mode "2" hides the tree and the next button; mode "0" hides back but keeps its space.
		if(Contents.fromTree.equals("2")){
			parent.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
		}else if(Contents.fromTree.equals("0")){
			back.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Scores 1 and 2 share text gt_1 followed by the per-category tips, and 3 uses gt_2 with no
	 * category detail. Any other score returns "", which leaves the tip empty.
	 */
	public String getTips(String result){
		String s = "";
		int point = Integer.parseInt(result);
		switch (point) {
		case 1:
		case 2:
			getSmallType(small);
			s = getResources().getString(R.string.gt_1)+"\n"+smallTips;
			break;
		case 3:
			s = getResources().getString(R.string.gt_2);
			break;

		default:
			break;
		}
		return s;
	}
	
	/**
	 * Scores of 3 or more count as severe, 1 to 2 as mild, and 0 or below are skipped. Each
	 * counted index i adds getSmallTip(i+1). Because the fields are appended to, one call per
	 * screen is assumed.
	 */
	private void getSmallType(int[] result){
		for(int i=0;i<result.length;i++){
			if(result[i]>=3){
				if(smallType1.equals("")){
					smallType1 = smallList[i];
				}else{
					smallType1 = smallType1+"、"+smallList[i];
				}
				smallTips = smallTips +"\n"+ getSmallTip(i+1);
			}else if(result[i]>=1){
				if(smallType2.equals("")){
					smallType2 = smallList[i];
				}else{
					smallType2 = smallType2+"、"+smallList[i];
				}
				smallTips = smallTips + "\n" + getSmallTip(i+1);
			}
		}
	}
	/**
	 * Takes a 1-based category number; anything outside 1..5 yields "".
	 */
	private String getSmallTip(int i){
		String s = "";
		switch (i) {
		case 1:
			s = getResources().getString(R.string.gt_qt);
			break;
		case 2:
			s = getResources().getString(R.string.gt_bt);
			break;
		case 3:
			s = getResources().getString(R.string.gt_cj);
			break;
		case 4:
			s = getResources().getString(R.string.gt_sz);
			break;
		case 5:
			s = getResources().getString(R.string.gt_tz);
			break;
		default:
			break;
		}
		return s;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.next:
			// Mode "1" returns to the home screen with the "test" extra set to true, and every
			// other mode continues to QinZiActivity; both paths close this screen.
			if(Contents.fromTree.equals("1")){
				Intent intent = new Intent(GanTongTreeActivity.this,HomeActivity.class);
				intent.putExtra("test", true);
				startActivity(intent);
				finish();
			}else{
				startActivity(new Intent(this, QinZiActivity.class));
				finish();
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed; in mode "0" it asks for confirmation through a dialog
		// instead of closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(Contents.fromTree.equals("0")){
				TestDialogShow.showCancelDialog(this);
			}else{
				finish();
			}
			return true; // 返回true拦截
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onDestroy() {
		spiritTreeUtil = null;
		super.onDestroy();
	}

}
