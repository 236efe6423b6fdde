/*
 * Changes only the measuring step of a stock GridView.
 */
package com.quarinia.jingling100.activity.concern;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView中的GridView：高度按全部行计算，所有行都显示出来，不自己滚动
 */
public class MyGridVew extends GridView {

	public MyGridVew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge limit makes GridView measure every row; the value is shifted
		// right by two because the top two bits of a spec hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
