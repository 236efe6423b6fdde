/*
 * Turns vertical drags at the top or bottom of the list into header height and footer bottom
 * margin. A release past the threshold calls onRefresh or onLoadMore on the listener. mRefreshing
 * and mLoading block a second request until stopRefresh or stopLoadMore is called. setHeaderState
 * and setFooterState switch the widgets between their normal, ready and loading looks. A listener
 * must be set before any pull or footer click, since it is called without a null check.
 */
package com.quarinia.jingling100.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarinia.jingling100.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部是列表的第0行（平时高度为0），拉下超过头部内容高度后松开即刷新；
 * 底部在setPullLoadEnable(true)后显示，点击或在底部上拉超过一段距离后松开即加载更多。
 * 刷新和加载结束后由调用者调用stopRefresh和stopLoadMore。
 */
public class XListView extends ListView {
	/** 手指移动距离与头部、底部拉伸距离之比 */
	private static final float PULL_RATIO = 1.8f;
	/** 底部上拉超过这段距离（像素）后松开即加载更多 */
	private static final int LOAD_MORE_DISTANCE = 50;
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private IXListViewListener mListener;
	/**
	 * -1 means no gesture is in progress; it is reset on every release, so the next gesture does
	 * not start from an old position.
	 */
	private float mLastY = -1;
	/**
	 * Set when a move went to the header or the footer, so that the release can be turned into a
	 * cancel.
	 */
	private boolean mPulling = false;

	private View mHeader;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	/**
	 * Read once from the layout: a pull past this height arms a refresh, and while refreshing the
	 * header is held at this height.
	 */
	private int mHeaderContentHeight;
	/**
	 * The header's current pulled height, never below 0.
	 */
	private int mHeaderHeight = 0;
	private boolean mPullRefreshEnable = true;
	private boolean mRefreshing = false;

	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mPullLoadEnable = false;
	private boolean mLoading = false;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.xlistview_header, null);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeader.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) mHeader.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.xlistview_header_progressbar);
		// Taken from the layout params, not from measuring, so the layout must give the content a
		// fixed height; wrap or match values are negative here.
		mHeaderContentHeight = mHeaderContent.getLayoutParams().height;
		// Added as not selectable, so the header row cannot be clicked; it is row 0, which is why
		// a pull needs the first visible position to be 0.
		addHeaderView(mHeader, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		// Only the content is hidden; the footer row itself always stays in the list.
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the header as refreshing, for a load the caller starts itself; onRefresh is not called.
	 */
	public void pullRefreshing() {
		mRefreshing = true;
		setHeaderState(STATE_LOADING);
		// Held at full content height, so the progress shows until stopRefresh.
		setHeaderHeight(mHeaderContentHeight);
	}

	public void stopRefresh() {
		// The time label changes only when a refresh was running, so a second stopRefresh keeps
		// the first time.
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderTime.setText(new SimpleDateFormat("HH:mm").format(new Date()));
		}
		setHeaderState(STATE_NORMAL);
		// Collapses at once, with no animation.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		setFooterState(STATE_NORMAL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose DOWN did not reach this method, so the first MOVE does not
		// measure from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Change since the last event; positive when the finger moves down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header is pulled only while row 0 is in view and either the header is already
			// open or the finger moves down; the open case lets an upward move shrink it.
			if (mPullRefreshEnable && getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || deltaY > 0)) {
				mPulling = true;
				// Finger distance is divided by PULL_RATIO; e.g. a drag of 90 pixels opens the
				// header by 50.
				setHeaderHeight((int) (mHeaderHeight + deltaY / PULL_RATIO));
				if (!mRefreshing) {
					setHeaderState(mHeaderHeight > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
				}
				// Keeps row 0 at the top while the header grows.
				setSelection(0);
				// Returning true keeps this move from the ListView, so the list does not scroll at
				// the same time.
				return true;
			}
			// The same applies at the last row: an upward move (deltaY < 0) grows the footer's
			// bottom margin, and a downward move shrinks an open one.
			if (mPullLoadEnable && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				mPulling = true;
				setFooterMargin((int) (getFooterMargin() - deltaY / PULL_RATIO));
				if (!mLoading) {
					// e.g. an upward drag of 100 pixels gives a margin of 55, which is past 50, so
					// a release loads more.
					setFooterState(getFooterMargin() > LOAD_MORE_DISTANCE ? STATE_READY : STATE_NORMAL);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mHeaderHeight > 0) {
				// Below the content height the header just closes; above it a refresh starts,
				// unless one is already running.
				if (mPullRefreshEnable && !mRefreshing && mHeaderHeight > mHeaderContentHeight) {
					mRefreshing = true;
					setHeaderState(STATE_LOADING);
					mListener.onRefresh();
				}
				// Any running refresh, new or earlier, keeps the header at content height;
				// otherwise the header closes.
				setHeaderHeight(mRefreshing ? mHeaderContentHeight : 0);
			}
			if (getFooterMargin() > 0) {
				// Loads only past LOAD_MORE_DISTANCE, and the margin always goes back to 0.
				if (mPullLoadEnable && getFooterMargin() > LOAD_MORE_DISTANCE) {
					startLoadMore();
				}
				setFooterMargin(0);
			}
			// A pull is not a tap: the list is told the gesture was cancelled so no row is clicked.
			if (mPulling) {
				mPulling = false;
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// The footer click and the pull share this guard, so a tap during loading does nothing.
		if (!mLoading) {
			mLoading = true;
			setFooterState(STATE_LOADING);
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// Negative heights, from dragging up past closed, become 0.
		mHeaderHeight = Math.max(height, 0);
		mHeader.getLayoutParams().height = mHeaderHeight;
		mHeader.requestLayout();
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// The arrow turns 180 degrees once a release would refresh.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_NORMAL ? "下拉刷新" : state == STATE_READY ? "松开刷新数据" : "正在加载...");
	}

	private int getFooterMargin() {
		// The footer content's layout params must be LinearLayout params for this cast.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin = Math.max(margin, 0);
		mFooterContent.requestLayout();
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
	}
}
