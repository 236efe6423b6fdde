/*
 * Shows the basic learning ability result of the tree test: the numeric result extra picks a tree
 * image, a star count and a tip text. The image is stored at key 8 of the application-wide tree
 * result array, and SpiritTreeUtil draws the whole array into the tree layout. Contents.fromTree
 * decides which views stay visible and where the next button leads. The age extra, in months,
 * chooses between the key learning test and the self-care test as the next step.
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
import com.quarinia.jingling100.utils.SpiritTreeUtil;
import com.quarinia.jingling100.utils.TestLoginOutDialogShow;
import com.umeng.analytics.MobclickAgent;

/**
 * @describe:基础能力测评页
 */
public class JiChuXueXiTreeActiivity extends Activity implements View.OnClickListener{
	private static final String TAG = "JiChuXueXiTreeActiivity";
	private LayoutInflater inflater;
	private LinearLayout linearLayout;
	private RelativeLayout parent;			//精灵树的布局layout
	private int screenWidth;				//屏幕宽度
	private SpiritTreeUtil spiritTreeUtil;	//绘制精灵树类
	private Button next;
	private ImageView back;
	private TextView title;
	private RatingBar star;
	private TextView tv_tips;
	private TextView tv_star;
	/**
	 * Age in months from the age extra, 24 when absent; 48 is the threshold used in initView,
	 * onClick and onKeyDown.
	 */
	private int month;
	/**
	 * Score string from the result extra; each use parses it with Integer.parseInt, which throws
	 * unless it is a decimal number.
	 */
	private String result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		inflater = getLayoutInflater();
		linearLayout = (LinearLayout) inflater.inflate(R.layout.activity_jichu_xuexi_tree, null, false);
		parent = (RelativeLayout) linearLayout.findViewById(R.id.spirit_tree_parent);
		result = getIntent().getStringExtra("result");
		int treestate = getJiChu(result);
		// The array comes from BaseApplication, so the value written at key 8 stays there for
		// later readers; it is written before drawing so that this step's image is included.
		SparseIntArray array = BaseApplication.getInstance().getTreeResult();
		array.put(8, treestate);
		if(spiritTreeUtil == null){
			spiritTreeUtil = new SpiritTreeUtil(this,parent,screenWidth);
		}
		spiritTreeUtil.setImageView(array,false);
		
		// The content view is set before initView because initView looks its views up with
		// findViewById on the activity.
		setContentView(linearLayout);
		
		initView();
		
		// This runs after initView because next is only assigned there. Mode 1 turns next into a
		// finish button; mode 2 hides it as well, leaving no forward action.
		if(Contents.fromTree.equals("1")){     //精灵树测试完成
			parent.setVisibility(View.GONE);
			next.setText("完成");
			LinearLayout layout = (LinearLayout) findViewById(R.id.bottom_navi_jichuxuxi);
			layout.setVisibility(View.GONE);
		}else if(Contents.fromTree.equals("2")){
			parent.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
			LinearLayout layout = (LinearLayout) findViewById(R.id.bottom_navi_jichuxuxi);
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
	 * Maps the score to a tree drawable in reverse order: 1 gives jb_3_n, 3 gives jb_1_n, and any
	 * other number, such as 0 or 4, gives jb_4_n.
	 */
	private int getJiChu(String result){
		int jichu ;
		int jiChu = Integer.parseInt(result);
		switch(jiChu){
		case 1:
			jichu = R.drawable.jb_3_n;
			break;
		case 2:
			jichu = R.drawable.jb_2_n;
			break;
		case 3:
			jichu = R.drawable.jb_1_n;
			break;
		default:
			jichu = R.drawable.jb_4_n;
			break;
		}
		return jichu;
	}

	private void initView(){
		month = getIntent().getIntExtra("age",24);
		
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("精灵树测试");
		
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);
		tv_tips = (TextView) findViewById(R.id.tips);
		tv_star = (TextView) findViewById(R.id.tv_star);
		star = (RatingBar) findViewById(R.id.ratingBar1);
		star.setNumStars(Integer.parseInt(result));
		tv_star.setText("基础学习能力评分");
		// Every occurrence of 宝宝 in the tip is replaced by the stored baby nickname in double
		// quotes.
		tv_tips.setText(getTips(result).replace("宝宝", "\""+ BaseApplication.getInstance().
				getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyNickName() +"\""));
		if(Contents.fromTree.equals("0")){
			back.setVisibility(View.INVISIBLE);
		}
		// Under 48 months the key learning item is hidden, which matches onClick skipping that
		// test.
		if(month < 48){
			findViewById(R.id.gj_img).setVisibility(View.GONE);
			findViewById(R.id.gj_text).setVisibility(View.GONE);
		}
		
	}

	/**
	 * Scores 1 to 3 pick jc_1 to jc_3, and any other number also falls back to jc_3.
	 */
	public String getTips(String result){
		int jiChu = Integer.parseInt(result);
		String tip ;
		switch(jiChu){
		case 1:
			tip = getResources().getString(R.string.jc_1);
			break;
		case 2:
			tip = getResources().getString(R.string.jc_2);
			break;
		case 3:
			tip = getResources().getString(R.string.jc_3);
			break;
		default:
			tip = getResources().getString(R.string.jc_3);
			break;
		}
		return tip;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.next:
			if(Contents.fromTree.equals("1")){   //完成精灵树测试
				Intent intent = new Intent(JiChuXueXiTreeActiivity.this,HomeActivity.class);
				intent.putExtra("test", true);
				startActivity(intent);
				finish();
			}else{
				// Outside mode 1, children aged 48 months or more go on to the key learning test
				// and younger ones to the self-care test; this activity finishes either way.
				if(month >= 48){
					startActivity(new Intent(JiChuXueXiTreeActiivity.this,GuanJianXueXiActivity.class));
				}else{
					startActivity(new Intent(JiChuXueXiTreeActiivity.this,ZiLiActivity.class));
				}
				finish();
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// For trial users in mode 0, back opens a dialog naming the next test instead of
			// leaving, and the key is consumed. In other trial modes it just finishes. Paid users
			// finish, and the event still reaches the default handling.
			if(!Contents.IS_BUY_COURSE){    //是试用的就提示
				if(Contents.fromTree.equals("0")){
					if(month >= 48){
						new TestLoginOutDialogShow(JiChuXueXiTreeActiivity.this).showDialog("5");//到关键学习
					}else{
						new TestLoginOutDialogShow(JiChuXueXiTreeActiivity.this).showDialog("6");//到自理能力测试
					}
					return true;
				}
				finish();
				return true;
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event) ;
	}
	@Override
	protected void onDestroy() {
		spiritTreeUtil = null;
		super.onDestroy();
	}
	
}
