/*
 * Shows the user's saved items in two tabs, courses and articles, each a fragment placed in
 * R.id.content and switched by the two tab labels. The title-bar edit button is shared: clicks go
 * to whichever fragment the active tab shows, and the fragments enable or disable it through the
 * static iv_edit field. Only the course fragment is added at first; the article fragment is added
 * on its first tab click. Umeng session tracking follows onResume and onPause.
 */
package com.quarinia.jingling100.collect;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.utils.ActivityManagerUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏  ---课程收藏和文章收藏
 */
public class CollectActivity extends FragmentActivity implements View.OnClickListener{
	private static final String TAG = "CollectActivity";
	private ImageView back;
	/**
	 * Static so fragments can reach it; initView assigns it before any fragment transaction is
	 * committed, so it points at the button of the most recently created instance.
	 */
	public static Button iv_edit; //编辑
	private TextView title;
	private TextView course;
	private TextView article;
	
	/**
	 * Edit mode of the course tab; each newly opened page starts outside edit mode.
	 */
	private boolean flag = false;
	private boolean articleFlag = false; // edit mode of the article tab
	private boolean which = false; // true为文章收藏页面， false 为课程收藏页面
	//fragment
	private CourseFragment courseFragment;
	private ArticleFragment articleFragment;
	private List<Fragment> mFragments;
	/**
	 * Index into mFragments of the visible tab; 0 until showTab changes it, and read by the tab
	 * clicks to pause the outgoing fragment.
	 */
	private int currentTab; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		mFragments = new ArrayList<Fragment>();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void setIsEdit(){
		
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("收藏");
		iv_edit = (Button) findViewById(R.id.title_right_image);
		iv_edit.setOnClickListener(this);
		
		course = (TextView) findViewById(R.id.course);
		article = (TextView) findViewById(R.id.article);
		course.setOnClickListener(this);
		article.setOnClickListener(this);
		
		// Looks up fragments by tag first so that, when the activity is recreated, the instances
		// the fragment manager restored are reused instead of a second copy being added.
		courseFragment = (CourseFragment) getSupportFragmentManager().findFragmentByTag("course");
		if (courseFragment == null) {
			courseFragment = new CourseFragment();
		}
		articleFragment = (ArticleFragment) getSupportFragmentManager().findFragmentByTag("article");
		if (articleFragment == null) {
			articleFragment = new ArticleFragment();
		}
		mFragments.add(courseFragment);
		mFragments.add(articleFragment);
		
		// On a first start only the course fragment is added, under tag "course"; if both
		// fragments were restored, showTab(0) brings the course tab to the front.
		if (!courseFragment.isAdded()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.content, mFragments.get(0), "course");
			ft.commit();
		} else if (articleFragment.isAdded()) {
			showTab(0);
		}
	}
	
	/**
	 * Commits one transaction per fragment, showing the one at index and hiding the rest, then
	 * records index in currentTab.
	 */
	private void showTab(int index) {
		for (int i = 0; i < mFragments.size(); i++) {
			Fragment fragment = mFragments.get(i);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (index == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		currentTab = index;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("flag", flag);
		
		switch (v.getId()) {
		case R.id.title_left_image:
			this.finish();
			break;
		// Edit mode is toggled only on the fragment behind the current tab, each with its own flag.
		case R.id.title_right_image:
            if(which == false){
            	flag =  !flag;
            	courseFragment.setIsEdit(flag);
            }else{
            	articleFlag = !articleFlag;
            	articleFragment.setIsEdit(articleFlag);
            }
			Log.i(TAG, flag+"");
			Bundle myBundle = new Bundle();
			myBundle.putBoolean("flag", flag);
			break;
		// Pauses the outgoing fragment and resumes the target by direct calls, so
		// CourseFragment.onResume recomputes the shared edit button from its own data; a target
		// not yet added is added instead. The active label becomes red, size 20, on grey; the
		// other turns grey text, size 18, on white.
		case R.id.course:
			which = false;
			Fragment fragment = mFragments.get(0);
			FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
			Fragment fragment2 = mFragments.get(currentTab);
			fragment2.onPause();
			if(fragment.isAdded()){
				fragment.onResume();
			}else {
				ft1.add(R.id.content, fragment, "course");
			}
			showTab(0);
			ft1.commit();
			
			course.setTextColor(Color.RED);
			course.setTextSize(20);
			course.setBackgroundColor(Color.rgb(238, 238, 238));
			article.setBackgroundColor(Color.rgb(255, 255, 255));
			article.setTextColor(Color.rgb(102, 102, 102));
			article.setTextSize(18);
			
			break;
		// Mirror of the course case for index 1, adding the article fragment under tag "article"
		// the first time.
		case R.id.article:
			which = true;
			Fragment fragment3 = mFragments.get(1);
			FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
			Fragment fragment4 = mFragments.get(currentTab);
			fragment4.onPause();
			if(fragment3.isAdded()){
				fragment3.onResume();
			}else {
				ft2.add(R.id.content, fragment3, "article");
			}
			showTab(1);
			ft2.commit();
			
			course.setTextColor(Color.rgb(102, 102, 102));
			article.setTextColor(Color.RED);
			course.setTextSize(18);
			article.setTextSize(20);
			article.setBackgroundColor(Color.rgb(238, 238, 238));
			course.setBackgroundColor(Color.rgb(255, 255, 255));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Hands this activity to ActivityManagerUtil.removeActivity before the superclass
		// teardown.
		ActivityManagerUtil.removeActivity(this);
		super.onDestroy();
	}
	
}
