/*
 * Shows the DISC result of the behaviour test. It reads the child's and the parent's DISC letters
 * from the intent, draws layer 1 of the spirit tree with the matching picture and also stores that
 * picture in the application's shared tree map. The explanation text joins both letters with their
 * string resources. Contents.fromTree decides the flow: "0" hides back and makes both the next
 * button and the back key go to HomeActivity, while any other value hides the tree and the next
 * button so back just finishes.
 */
package com.quarinia.jingling100.addchild;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.utils.SpiritTreeUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 精灵树 DISC：以 result（宝宝的行为模式）画出精灵树的 DISC 部分，并说明宝宝和家长（fatherResult）的行为模式。
 * 添加宝宝流程中（Contents.fromTree 为 "0"）由此回到首页；从精灵树点开时只显示说明。
 */
public class DISCTreeActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "DISCTreeActivity";
	private SpiritTreeUtil spiritTreeUtil;
	private ImageView back;
	private Button next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disc_tree);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		String result = getIntent().getStringExtra("result");
		String fatherResult = getIntent().getStringExtra("fatherResult");

		RelativeLayout parent = (RelativeLayout) findViewById(R.id.spirit_tree_parent);
		// The tree is laid out against the screen width measured above.
		spiritTreeUtil = new SpiritTreeUtil(this, parent, dm.widthPixels);
		spiritTreeUtil.initImageView();
		// DISC 是精灵树的第 1 层（树缓存的 1 号）
		int pic = SpiritTreeUtil.getDISCPic(result);
		spiritTreeUtil.setPic(1, pic);
		// Written to the application-wide map as well as the view, so the picture is still there
		// after this screen closes.
		BaseApplication.getInstance().getTreeResult().put(1, pic);

		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.title_title_text)).setText("精灵树");
		((TextView) findViewById(R.id.tips)).setText("宝宝的行为模式：" + result + "型\n"
				+ getExplain(result) + "\n\n家长的行为模式：" + fatherResult + "型\n"
				+ getExplain(fatherResult));
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);
		// fromTree is a static in Contents, so its value is whatever was last set before this
		// screen opened.
		if ("0".equals(Contents.fromTree)) {
			back.setVisibility(View.INVISIBLE);
		} else {
			// 从精灵树点开时和其他测试结果页一样只看说明
			parent.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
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
	 * Maps one DISC letter to its explanation string; null or any other value yields an empty
	 * line.
	 */
	private String getExplain(String disc) {
		if ("D".equals(disc)) {
			return getResources().getString(R.string.explain_d);
		} else if ("I".equals(disc)) {
			return getResources().getString(R.string.explain_i);
		} else if ("S".equals(disc)) {
			return getResources().getString(R.string.explain_s);
		} else if ("C".equals(disc)) {
			return getResources().getString(R.string.explain_c);
		}
		return "";
	}

	/** 添加宝宝完成，回到首页（"rest" 让首页切换到新宝宝并重新读取它的信息） */
	private void goHome() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("rest", true);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.next:
			goHome();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumed only in the add-child flow, where back acts like the next button; otherwise
		// default handling finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && "0".equals(Contents.fromTree)) {
			goHome();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		spiritTreeUtil = null;
		super.onDestroy();
	}
}
