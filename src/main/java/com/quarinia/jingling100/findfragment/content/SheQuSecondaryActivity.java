/*
 * Shows one forum section as a three-page ViewPager with a tab row above it. Each page is a
 * DummySectionFragment that gets the section id from the Intent and its own type from TYPES.
 * Tapping a tab moves the pager, and every page change, whether by tap or swipe, goes through
 * onPageSelected to setTab, which recolours the tabs.
 */
package com.quarinia.jingling100.findfragment.content;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 社区版块的帖子列表：最新、最热、精华三页，每页一个 DummySectionFragment（参数 id、type）
 */
public class SheQuSecondaryActivity extends BaseFragmentActivity implements View.OnClickListener {

	// 三页依次以 type "1"（最新）、"2"（最热）、"3"（精华）向服务器取帖子
	private static final String[] TYPES = { "1", "2", "3" };
	private ViewPager mViewPager;
	private TextView[] mTabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_she_qu_secondary);
		// CommunityFragment puts the title as the CharSequence of its TextView.
		((TextView) findViewById(R.id.title_title_text)).setText(getIntent()
				.getCharSequenceExtra("title"));
		((ImageView) findViewById(R.id.title_left_image)).setOnClickListener(this);
		// Final so the adapter's getItem can pass the same section id to every page it builds.
		final String id = getIntent().getStringExtra("id");
		mTabs = new TextView[] { (TextView) findViewById(R.id.zuixin),
				(TextView) findViewById(R.id.zuire), (TextView) findViewById(R.id.jinghua) };
		for (TextView tab : mTabs) {
			tab.setOnClickListener(this);
		}
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// FragmentPagerAdapter calls getItem only when a page has no fragment yet, so each page's
		// arguments are fixed when it is first created.
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				// Page position indexes TYPES, so page 0 asks for type "1", page 2 for "3".
				bundle.putString("type", TYPES[position]);
				DummySectionFragment fragment = new DummySectionFragment();
				fragment.setArguments(bundle);
				return fragment;
			}

			@Override
			public int getCount() {
				// The page count comes from TYPES and must match the three tabs in mTabs and the
				// three positions used in onClick.
				return TYPES.length;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTab(position);
			}
		});
		// Page 0 is shown first, but onPageSelected does not fire for it, so its tab is
		// highlighted here.
		setTab(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void setTab(int index) {
		for (int i = 0; i < mTabs.length; i++) {
			// The selected tab is green, rgb(102, 204, 51), and all others are grey.
			mTabs[i].setTextColor(i == index ? Color.rgb(102, 204, 51) : Color.GRAY);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.zuixin:
			// Moving the pager fires onPageSelected, which updates the tab colours, so the click
			// handler does not call setTab itself.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.zuire:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.jinghua:
			mViewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
}
