/*
 * Shows a full-screen notice after the week's course is generated: two spirit trees are drawn
 * through SpiritTreeUtil, one from the application's shared tree-result array and one in its best
 * state, beside the baby's nickname read from preferences. Any touch on the container closes the
 * screen, and finish is overridden so it closes with no transition. Each pause sets the
 * first-course-generated flag in preferences, and destruction resets the application's score
 * table.
 */
package com.quarinia.jingling100.home;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.SpiritTreeUtil;
import com.umeng.analytics.MobclickAgent;

public class CourseCreatTipActivity extends BaseActivity {

	private static final String TAG = "CourseCreatTipActivity";

	private RelativeLayout parent;
	private RelativeLayout rl;
	private SparseIntArray array;
	private SpiritTreeUtil spiritTreeUtil;
	private SpiritTreeUtil spiritTreeUtil_1;
	private TextView name;
	private SharePreferenceUtil sharePreferenceUtil;
	private String nickname;
	private TextView tv_tree;
	private RelativeLayout rl_coursetip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_create);

		// Stretches the window to fill the screen in both directions.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		DisplayMetrics dm = new DisplayMetrics();
		// 得到当前屏幕宽高
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		parent = (RelativeLayout) findViewById(R.id.spirit_tree);
		// 获取课打分画树的数据
		array = BaseApplication.getInstance().getTreeResult();

		rl = (RelativeLayout) findViewById(R.id.spirit_trees);

		// Must run before any pause, because initView assigns sharePreferenceUtil, which onPause
		// uses.
		initView();

		// Any exception while building either tree closes the screen; each tree gets half the
		// screen width minus 10 pixels, so a 1080 pixel wide screen gives 530.
		try {
			if (spiritTreeUtil == null)
				spiritTreeUtil = new SpiritTreeUtil(this, parent,
						dm.widthPixels / 2 - 10); // 初始化精灵树布局
			spiritTreeUtil.setImageView(array, false);

			if (spiritTreeUtil_1 == null)
				spiritTreeUtil_1 = new SpiritTreeUtil(this, rl,
						dm.widthPixels / 2 - 10); // 初始化精灵树布局
			spiritTreeUtil_1.setImageBest();
		} catch (Exception e) {
			finish();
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
		// Written on every pause, not only the first one.
		sharePreferenceUtil.setIsFirstCourseGenerate(true);
	}

	/**
	 * 初始化了控件布局并且获取了所要传递的值
	 */
	private void initView() {
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		nickname = sharePreferenceUtil.getBabyNickName();
		name = (TextView) findViewById(R.id.name);
		name.setText(nickname);

		tv_tree = (TextView) findViewById(R.id.tv_tree);
		tv_tree.setText("本周课程已生成，请坚持学习，\""
				+ sharePreferenceUtil.getBabyNickName() + "\"" + "的精灵树就会成长为最好状态！");
		// 点击其他地方消失
		rl_coursetip = (RelativeLayout) findViewById(R.id.rl_coursetip);
		// Any touch event closes the screen; returning false leaves the event unconsumed.
		rl_coursetip.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The tree helpers are dropped first, and the application's score table is reset only
		// after super.onDestroy, followed by a request for garbage collection.
		spiritTreeUtil = null;
		spiritTreeUtil_1 = null;
		super.onDestroy();
		BaseApplication.getInstance().reset();// 复位评分表
		System.gc();
	}

	// 关闭时不使用过场动画
	@Override
	public void finish() {
		super.finish();
		// Zero for both animation resources turns off the closing transition.
		overridePendingTransition(0, 0);
	}

}
