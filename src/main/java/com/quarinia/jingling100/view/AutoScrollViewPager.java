/*
 * A single Runnable on the view's own Handler turns the pages. Each run moves one page forward
 * with animation and posts itself again, so paging continues until stopAutoScroll removes it.
 * startAutoScroll removes any pending run before posting, so repeated calls never stack several
 * loops.
 */
package com.quarinia.jingling100.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动翻页的ViewPager：startAutoScroll后每隔interval毫秒翻到下一页，最后一页之后回到第一页。
 * setStopScrollWhenTouch(true)时，手指按住期间不翻页，松开后继续。
 */
public class AutoScrollViewPager extends ViewPager {
	private int interval = 1500;
	private boolean autoScroll = false;
	private boolean stopScrollWhenTouch = false;
	private final Handler handler = new Handler();
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			// With no adapter or only one page the current page stays put, but the task still
			// posts itself, so paging begins once more pages arrive.
			if (count > 1) {
				// e.g. with 3 pages, page 2 goes to (2+1)%3 = 0.
				setCurrentItem((getCurrentItem() + 1) % count, true);
			}
			// interval is read on every run, so setInterval takes effect from the next turn.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		autoScroll = true;
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checking autoScroll means that lifting a finger never starts paging that was not started
		// before.
		if (stopScrollWhenTouch && autoScroll) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				handler.removeCallbacks(scrollTask);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
