/*
 * Shows the outcome of the key learning ability test, which arrives as the "result" level and the
 * "small" per-ability levels. The level picks a tree image, which is put under key 7 of the tree
 * result array from BaseApplication; SpiritTreeUtil then draws the tree from that array. The star
 * count equals the level, and the tip text joins one string per ability with the child's nickname
 * in place of "XX". Contents.fromTree decides which parts are hidden and whether Next goes home or
 * to ZiLiActivity.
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
import com.quarinia.jingling100.utils.SpiritTreeUtil;
import com.quarinia.jingling100.utils.TestLoginOutDialogShow;
import com.umeng.analytics.MobclickAgent;

public class GuanJianXueXiTreeActiivity extends Activity implements View.OnClickListener {

	private static final String TAG = "GuanJianXueXiTreeActiivity";
	private Button next;
	private ImageView back;
	private TextView title;
	private RelativeLayout parent;
	private LayoutInflater inflater;
	private LinearLayout linearLayout;
	private String result;
	private int screenWidth;
	private SpiritTreeUtil spiritTreeUtil;
	private String babyName;
	private TextView tv_tips, tv_star;
	private int[] small;
	private RatingBar star;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels is passed to SpiritTreeUtil for laying out the tree.
		screenWidth = dm.widthPixels;
		inflater = getLayoutInflater();
		// The layout is inflated by hand so the tree can be built inside it before it becomes the
		// content view.
		linearLayout = (LinearLayout) inflater.inflate(R.layout.activity_gj_xuexi_tree, null, false);
		parent = (RelativeLayout) linearLayout.findViewById(R.id.spirit_tree_parent);

		result = getIntent().getStringExtra("result");
		small = new int[3];
		// The extra replaces the fresh array; GuanJianXueXiActivity sends an array of length 3.
		small = getIntent().getIntArrayExtra("small");
		Log.d(TAG, "关键学习能力测试：" + small.length);
		int treestate = getGuanJian(result);

		SparseIntArray array = BaseApplication.getInstance().getTreeResult();
		array.put(7, treestate);

		if (spiritTreeUtil == null) {
			spiritTreeUtil = new SpiritTreeUtil(this, parent, screenWidth);
		}
		spiritTreeUtil.setImageView(array, false);
		setContentView(linearLayout);
		// initView finds views through the activity, so it must follow setContentView.
		initView();
		// fromTree "1" hides the tree and bottom navigation and labels the button as finish; "0"
		// hides back; "2" hides the bottom navigation.
		if (Contents.fromTree.equals("1")) {
			parent.setVisibility(View.GONE);
			next.setText("完成");
			LinearLayout adk = (LinearLayout) findViewById(R.id.bottom_navi_guanjianxuexi);
			adk.setVisibility(View.GONE);
		}

		if (Contents.fromTree.equals("0")) {
			back.setVisibility(View.INVISIBLE);
		} else if (Contents.fromTree.equals("2")) {
			LinearLayout adk = (LinearLayout) findViewById(R.id.bottom_navi_guanjianxuexi);
			adk.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GuanJianXueXiTreeActiivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuanJianXueXiTreeActiivity");
		MobclickAgent.onPause(this);
	}

	/* 按总评级选出精灵树的图片 */
	public int getGuanJian(String s) {
		// Levels map in reverse: "1" gives gj_3_n and "3" gives gj_1_n; any other value, such as
		// "0" for a total above 18, gives gj_4_n.
		if (s.equals("1")) {
			return R.drawable.gj_3_n;

		} else if (s.equals("2")) {
			return R.drawable.gj_2_n;
		} else if (s.equals("3")) {
			return R.drawable.gj_1_n;
		}
		return R.drawable.gj_4_n;
	}

	private void initView() {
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
		tv_star.setText("关键学习能力评测");
		// result is the level string 0 to 3 from GuanJianXueXiActivity, so parseInt succeeds, and
		// level 0 shows no stars.
		star.setNumStars(Integer.parseInt(result));
		tv_tips.setText(getTips(small).replace("XX", babyName));
		// fromTree "2" leaves only the rating and tips, with no tree or button.
		if (Contents.fromTree.equals("2")) {
			parent.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
		}

	}

	/**
	 * Indexes 0, 1 and 2 follow the ability order of GuanJianXueXiActivity.TYPE and pick from
	 * gj_sl*, gj_tj* and gj_yy* by level 1 to 3. Later entries come after a newline, and a level
	 * outside 1 to 3 adds nothing. For {2,3,1} the text is gj_sl2, newline, gj_tj3, newline,
	 * gj_yy1.
	 */
	public String getTips(int[] result) {

		String tips = "";
		for (int i = 0; i < result.length; i++) {
			switch (i) {
			case 0:
				switch (result[i]) {
				case 1:
					tips = getResources().getString(R.string.gj_sl1);
					break;
				case 2:
					tips = getResources().getString(R.string.gj_sl2);
					break;
				case 3:
					tips = getResources().getString(R.string.gj_sl3);
					break;
				}
				break;
			case 1:
				switch (result[i]) {
				case 1:
					tips = tips + "\n" + getResources().getString(R.string.gj_tj1);
					break;
				case 2:
					tips = tips + "\n" + getResources().getString(R.string.gj_tj2);
					break;
				case 3:
					tips = tips + "\n" + getResources().getString(R.string.gj_tj3);
					break;
				}
				break;
			case 2:
				switch (result[i]) {
				case 1:
					tips = tips + "\n" + getResources().getString(R.string.gj_yy1);
					break;
				case 2:
					tips = tips + "\n" + getResources().getString(R.string.gj_yy2);
					break;
				case 3:
					tips = tips + "\n" + getResources().getString(R.string.gj_yy3);
					break;
				}
				break;
			}

		}
		return tips;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			this.finish();
			break;
		case R.id.next:
			// From the tree the test ends at HomeActivity with test set to true; otherwise the
			// flow continues to ZiLiActivity.
			if (Contents.fromTree.equals("1")) {

				Intent intent = new Intent(GuanJianXueXiTreeActiivity.this, HomeActivity.class);
				intent.putExtra("test", true);
				startActivity(intent);
				finish();
			} else {
				startActivity(new Intent(GuanJianXueXiTreeActiivity.this, ZiLiActivity.class));
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same back handling as the test screen, except that the dialog is TestLoginOutDialogShow
		// with "6".
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!Contents.IS_BUY_COURSE) {
				if (Contents.fromTree.equals("0")) {
					new TestLoginOutDialogShow(this).showDialog("6");
				}
				else{
					this.finish();
				}
				return true;
			}
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		spiritTreeUtil = null;
		super.onDestroy();
	}

}
