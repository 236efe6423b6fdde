/*
 * Shows the spirit tree for the relationship results gathered earlier in the test, together with
 * explanatory text. onCreate reads the "QZrelative" and "JTrelative" extras. It converts the first
 * into a tree state and writes that into slot 3 of the application-wide SparseIntArray, then has
 * SpiritTreeUtil draw the tree into the inflated layout. Contents.fromTree picks one of three
 * layouts: "0" is the full test run with the back arrow hidden, "1" hides the tree and turns next
 * into a finish button, and "2" hides the tree and every bottom control.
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
 * 精灵树界面
 */
public class QinZiTreeActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private TextView title;
	private Button next;

	private LinearLayout linearLayout;
	private LayoutInflater inflater;
	private RelativeLayout parent;
	private SpiritTreeUtil spiritTreeUtil;
	
	private String result;
	private String JTrelative;
	
	private int screenWidth;
	private TextView tv_tips;
	
	private TextView endTest;
	
	private static final String TAG = "QinZiTreeActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenWidth = dm.widthPixels;
		
		inflater = getLayoutInflater();
		// Inflated by hand instead of through setContentView, so that `parent` exists and
		// SpiritTreeUtil can fill it before the layout is attached.
		linearLayout = (LinearLayout) inflater.inflate(R.layout.activity_qinzi_tree, null, false);
		parent = (RelativeLayout) linearLayout.findViewById(R.id.spirit_tree_parent);

		result = getIntent().getStringExtra("QZrelative");
		JTrelative = getIntent().getStringExtra("JTrelative");
		Log.i("QinziTreeActivity", "result=" + result  + "JTrelative="+JTrelative);
		
		if (spiritTreeUtil == null) {
			spiritTreeUtil = new SpiritTreeUtil(this, parent, screenWidth);
		}
		// Slot 3 of the shared tree-result array is overwritten with this step's state, and the
		// whole array is drawn, including slots that other steps filled in.
		int treestate = SpiritTreeUtil.getqinzi(result, Contents.gatong);
		SparseIntArray array = BaseApplication.getInstance().getTreeResult();
		array.put(3, treestate);
		spiritTreeUtil.setImageView(array, false);
		// Must come before initView, which looks its views up through the activity's own
		// findViewById.
		setContentView(linearLayout);
		
		initView();

		if(Contents.fromTree.equals("1")){
			parent.setVisibility(View.GONE);
			next.setText("完成");
			endTest.setVisibility(View.GONE);
		}else if(Contents.fromTree.equals("2")){
			parent.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
			endTest.setVisibility(View.GONE);
			LinearLayout layout=(LinearLayout)findViewById(R.id.bottom_navi_qinzi);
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
	
	private void initView() {
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("精灵树测试");
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);
		
		endTest = (TextView) findViewById(R.id.endTest);
		endTest.setOnClickListener(this);
		
		tv_tips = (TextView) findViewById(R.id.tips);
		// Both lookups call equals on their argument, so both extras must be present. The two
		// texts are separated by a blank line, and an unrecognised label adds an empty string.
		tv_tips.setText(getTips(result) + "\n\n" + getJTString(JTrelative));
		
		if(Contents.fromTree.equals("0")){
			back.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * Maps the two known JTrelative labels to string resources; any other non-null value gives "".
	 */
	public String getJTString(String res){
		
		if(res.equals("对抗型")){
			return getResources().getString(R.string.jt_duikang);
		}else if(res.equals("融洽型")){
			return getResources().getString(R.string.jt_rongqia);
		}else{
			return "";
		}
		
	}
	
	/**
	 * Maps each of the four labels that QinZiActivity can store to its description resource; any
	 * other non-null value gives "".
	 */
	public String getTips(String result) {
		if (result.equals("忽视型")) {
			return getResources().getString(R.string.qz_hushi);
		} else if (result.equals("溺爱型")) {
			return getResources().getString(R.string.qz_niai);
		} else if (result.equals("权威型")) {
			return getResources().getString(R.string.qz_quanwei);
		} else if (result.equals("专制型")) {
			return getResources().getString(R.string.qz_zhuanzhi);
		}else{
			return "";
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.next:
			// In mode "1" the button returns to HomeActivity with the "test" flag set to true; in
			// every other mode it continues to JiChuXueXiActivity.
			if(Contents.fromTree.equals("1")){
				Intent intent = new Intent(this,HomeActivity.class);
				intent.putExtra("test", true);
			    startActivity(intent);
			    finish();
			}else{
				startActivity(new Intent(this,JiChuXueXiActivity.class));
				finish();
			}
			break;
		case R.id.endTest:
			startActivity(new Intent(this,OverTestActivity.class));
			finish();
			break;
		default:
			break;
		}

	}

	
	/**
	 * 屏蔽返回键
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// During the full test run ("0"), back opens the quit dialog for step "4" instead of
			// closing; in the other modes it simply finishes. The back key is always reported as
			// handled.
			if (Contents.fromTree.equals("0")) {
				TestLoginOutDialogShow dialog = new TestLoginOutDialogShow(
						this);
				dialog.showDialog("4");
			} else {
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
	
	@Override
	protected void onDestroy() {
		spiritTreeUtil = null;
		super.onDestroy();
	}
}
