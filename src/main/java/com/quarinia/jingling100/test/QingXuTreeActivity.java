/*
 * Shows the tree picture and explanation that match the weather label passed in the result extra.
 * onCreate maps the label to a drawable, stores it at key 0 of the application's shared tree
 * array, and lets SpiritTreeUtil draw into the tree container. Only then does it set the content
 * view and bind the title, tips and buttons. Contents.fromTree decides what is shown: "2" hides
 * the tree, the next button and the bottom navigation, while "0" hides back and makes the back key
 * ask before cancelling.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.utils.SpiritTreeUtil;
import com.quarinia.jingling100.utils.TestDialogShow;
import com.umeng.analytics.MobclickAgent;

public class QingXuTreeActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "QingXuTreeActivity";
	private LayoutInflater inflater;
	private LinearLayout linearLayout;
    private RelativeLayout parent;
    private SpiritTreeUtil spiritTreeUtil;
    private Button next;
    private ImageView back;
	private TextView title;
	private TextView tv_tips;
    private int screenWidth;
    private String result;
    private String babyName;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取屏幕信息
		screenWidth=dm.widthPixels;
		inflater = getLayoutInflater();
		// Inflated by hand so the tree container can be filled before setContentView; initView
		// must run after setContentView, since it looks views up on the activity.
		linearLayout = (LinearLayout) inflater.inflate(R.layout.activity_qingxu_tree, null, false);
		parent = (RelativeLayout) linearLayout.findViewById(R.id.spirit_tree_parent);
		result = getIntent().getStringExtra("result");
		// Precondition: the result extra must be present, since getQinXuPic calls equals on it.
		int treestate = getQinXuPic(result);
		SparseIntArray array = BaseApplication.getInstance().getTreeResult();
		// Writing key 0 changes the application-wide array, so other readers of getTreeResult see
		// this picture.
		array.put(0, treestate);
		if (spiritTreeUtil == null) {
			spiritTreeUtil = new SpiritTreeUtil(
					QingXuTreeActivity.this, parent, screenWidth);
		}
		spiritTreeUtil.setImageView(array,true);
		setContentView(linearLayout);
		
		initView();
		if(Contents.fromTree.equals("2")){
			parent.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
			LinearLayout bottomll = (LinearLayout) findViewById(R.id.bottom_navi_qingxu);
			bottomll.setVisibility(View.GONE);
		}else if(Contents.fromTree.equals("0")){
			back.setVisibility(View.INVISIBLE);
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
	 * 根据结果判断精灵树状态
	 * @param type	阴天、晴天、雷阵雨、暴风雨
	 */
    public int getQinXuPic(String type){
    	if (type.equals("晴天")) {
    		return R.drawable.n1_n;
    	} else if (type.equals("阴天")) {
    		return R.drawable.n2_n;
    	} else if (type.equals("暴风雨")) {
    		return R.drawable.n4_n;
    	}else if (type.equals("雷阵雨")) {
    		return R.drawable.n3_n;
    	}
    	
    	// Any label outside the four, including an empty one, gets n5_n.
    	return R.drawable.n5_n;
    }
    
	private void initView() {
		BaseApplication mApplication = BaseApplication.getInstance();
		babyName = mApplication.getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyNickName();
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("精灵树测试");
		next = (Button)findViewById(R.id.next);
		next.setOnClickListener(this);
		tv_tips = (TextView) findViewById(R.id.tips);
		// Every XX in the tip text becomes the baby's nickname; an unknown label gives an empty
		// tip.
		tv_tips.setText(getTips(result).replace("XX", babyName));
	}
	
	/**
	 * 根据情绪测试结果返回解释文字
	 */
	public String getTips(String result) {
		if (result.equals("晴天")) {
			return getResources().getString(R.string.qx_1);
		} else if (result.equals("阴天")) {
			return getResources().getString(R.string.qx_2);
		} else if (result.equals("暴风雨")) {
			return getResources().getString(R.string.qx_4);
		} else if (result.equals("雷阵雨")) {
			return getResources().getString(R.string.qx_3);
		}else{
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			this.finish();
			break;
		case R.id.next:
			Intent intent = new Intent(QingXuTreeActivity.this,GanTongActivity.class);
			startActivity(intent);
			// Finishing after starting GanTongActivity keeps this screen off the back stack.
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With fromTree "0", the back key shows the cancel dialog and the screen stays;
			// otherwise it closes. This branch always returns true, consuming the key.
			if(Contents.fromTree.equals("0")){
			TestDialogShow.showCancelDialog(this);
			}else{
				this.finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		spiritTreeUtil = null;
		super.onDestroy();
	}
}
