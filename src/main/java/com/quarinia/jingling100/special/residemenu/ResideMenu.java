/*
 * Wraps an activity's whole window content so that side menus can be revealed behind it. Opening a
 * menu fades that menu in while the content shrinks to CONTENT_SCALE and slides away; closing
 * reverses both. opened and openedDirection are the shared state that openMenu, closeMenu and the
 * swipe handler read and change. attachToActivity must run before any open, close or swipe,
 * because content stays null until then.
 */
package com.quarinia.jingling100.special.residemenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarinia.jingling100.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的左右侧滑菜单。attachToActivity把Activity的内容放进本控件，打开菜单时内容缩小并移向另一侧，
 * 露出背景图上的菜单。菜单由openMenu/closeMenu打开关闭，也可横向滑动打开关闭（Activity在
 * dispatchTouchEvent中把触摸事件先交给onInterceptTouchEvent）。
 */
public class ResideMenu extends FrameLayout {
	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;
	/** 菜单打开时内容的缩放比例 */
	private static final float CONTENT_SCALE = 0.6f;
	/** 菜单占屏幕宽度的比例，内容移开的距离与之相当 */
	private static final float MENU_WIDTH = 0.7f;
	/**
	 * Length in milliseconds of every fade, scale and slide animation.
	 */
	private static final int DURATION = 250;

	private ImageView ivBackground;
	private View svLeftMenu;
	private View svRightMenu;
	private LinearLayout layoutLeftMenu;
	private LinearLayout layoutRightMenu;
	private View content;
	private boolean opened = false;
	private int openedDirection;
	/**
	 * -1 means no direction is blocked for swiping.
	 */
	private int disabledDirection = -1;
	private List<View> ignoredViews = new ArrayList<View>();
	private float downX;
	private float downY;
	/**
	 * Set on ACTION_DOWN and read on ACTION_UP, so the start of a gesture decides whether its end
	 * may open a menu.
	 */
	private boolean swipeIgnored;
	/**
	 * True only while this view's own dispatchTouchEvent runs. onInterceptTouchEvent uses it to
	 * tell the view tree's calls from the activity's direct call.
	 */
	private boolean inDispatch = false;

	public ResideMenu(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.residemenu, this);
		ivBackground = (ImageView) findViewById(R.id.iv_background);
		svLeftMenu = findViewById(R.id.sv_left_menu);
		svRightMenu = findViewById(R.id.sv_right_menu);
		layoutLeftMenu = (LinearLayout) findViewById(R.id.layout_left_menu);
		layoutRightMenu = (LinearLayout) findViewById(R.id.layout_right_menu);
	}

	public void setBackground(int imageResource) {
		ivBackground.setImageResource(imageResource);
	}

	/**
	 * Moves the activity's content view into this menu and puts the menu in its place.
	 */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The decor's first child holds everything the activity has laid out. It has to leave the
		// decor before addView, because a view can have only one parent.
		content = decor.getChildAt(0);
		decor.removeViewAt(0);
		addView(content);
		// Index 0 puts the menu where the content used to be.
		decor.addView(this, 0);
	}

	/**
	 * Any direction other than DIRECTION_LEFT goes to the right menu.
	 */
	public void addMenuView(View view, int direction) {
		(direction == DIRECTION_LEFT ? layoutLeftMenu : layoutRightMenu).addView(view);
	}

	/** Swipes that start inside an ignored view do not open a menu. */
	public void addIgnoredView(View view) {
		ignoredViews.add(view);
	}

	/** A disabled direction cannot be opened by swiping; openMenu still opens it. */
	public void setDirectionDisable(int direction) {
		disabledDirection = direction;
	}

	public void clearDisabledDirection() {
		disabledDirection = -1;
	}

	public boolean isOpened() {
		return opened;
	}

	public void openMenu(int direction) {
		// The state changes first, so a closeMenu fade that ends later sees the menu is open again
		// and leaves it visible.
		opened = true;
		openedDirection = direction;
		// Only one menu shows at a time, so the opposite menu is hidden at once.
		View menu = direction == DIRECTION_LEFT ? svLeftMenu : svRightMenu;
		(direction == DIRECTION_LEFT ? svRightMenu : svLeftMenu).setVisibility(View.GONE);
		// Sized from this view's width, so the view must already be laid out; before layout
		// getWidth is 0.
		menu.getLayoutParams().width = (int) (getWidth() * MENU_WIDTH);
		menu.setAlpha(0);
		menu.setVisibility(View.VISIBLE);
		menu.animate().alpha(1).setDuration(DURATION);
		// Scaling happens about the content's centre, so each side pulls in by (1 - 0.6) / 2 = 0.2
		// of the width. Sliding a further 0.7 - 0.2 = 0.5 puts the near edge at 0.7, which is the
		// menu's edge. At a width of 1080 the content moves 540 px: right for the left menu, left
		// for the right menu.
		float move = getWidth() * (MENU_WIDTH - (1 - CONTENT_SCALE) / 2);
		content.animate().scaleX(CONTENT_SCALE).scaleY(CONTENT_SCALE)
				.translationX(direction == DIRECTION_LEFT ? move : -move).setDuration(DURATION);
	}

	public void closeMenu() {
		opened = false;
		// openedDirection is kept after closing, so this picks the menu that was opened last.
		final View menu = openedDirection == DIRECTION_LEFT ? svLeftMenu : svRightMenu;
		menu.animate().alpha(0).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				// A menu reopened during the fade is left visible.
				if (!opened) {
					menu.setVisibility(View.GONE);
				}
			}
		});
		// Restores full size and position, so the content covers the menus again.
		content.animate().scaleX(1).scaleY(1).translationX(0).setDuration(DURATION);
	}

	/**
	 * The view tree's own calls come through dispatchTouchEvent and are not treated as swipes;
	 * only the activity's call is.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Cleared in finally, so an exception cannot leave later activity calls being skipped.
		inDispatch = true;
		try {
			return super.dispatchTouchEvent(ev);
		} finally {
			inDispatch = false;
		}
	}

	/**
	 * Watches a gesture for a horizontal swipe of at least a quarter of the width: to the right it
	 * opens the left menu, to the left the right menu; the opposite swipe closes an open menu. The
	 * event is never consumed, so the views below still get it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Calls from the view tree's own dispatch are skipped, so each event is judged once, from
		// the activity's call.
		if (inDispatch) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates keep the start point and the ignored views' global rectangles
			// in one frame.
			downX = ev.getRawX();
			downY = ev.getRawY();
			// Ignored views only block opening. With a menu open, a swipe that starts anywhere can
			// still close it.
			swipeIgnored = !opened && isInIgnoredView(ev);
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getRawX() - downX;
			// A swipe must travel at least a quarter of the width sideways, and further sideways
			// than vertically. At width 1080 the limit is 270 px: dx 300 with dy 100 passes, but
			// dx 300 with dy 320 does not.
			if (swipeIgnored || Math.abs(dx) < getWidth() / 4 || Math.abs(dx) < Math.abs(ev.getRawY() - downY)) {
				break;
			}
			// A rightward swipe (dx > 0) selects the left menu.
			int direction = dx > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
			if (opened) {
				// Swiping the way the menu was opened does nothing; only the opposite swipe closes
				// it.
				if (direction != openedDirection) {
					closeMenu();
				}
			} else if (direction != disabledDirection) {
				// A disabled direction only stops opening by swipe.
				openMenu(direction);
			}
			break;
		}
		// Always false, so this view never takes the gesture from its children.
		return false;
	}

	private boolean isInIgnoredView(MotionEvent ev) {
		Rect rect = new Rect();
		for (View view : ignoredViews) {
			// getGlobalVisibleRect returns false for a view that is not shown, so hidden ignored
			// views never match.
			if (view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return true;
			}
		}
		return false;
	}
}
