/*
 * generateDate works out the month layout and fills moods from the list, and onDraw reads only
 * those fields. A list given to setData therefore shows only after generateDate is called again.
 * onMeasure asks for a height equal to the width, giving seven rows of square cells. The mood
 * pictures are decoded once in the constructor, and each record's mood text is parsed as an index
 * into them.
 */
package com.quarinia.jingling100.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.quarinia.jingling100.model.BabyMood;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 情绪晴雨表的本月图：本月日历（周一在前），有心情记录的日子画出那种心情的图片。
 */
public class DateTime extends View {
	private static final String[] WEEK = { "一", "二", "三", "四", "五", "六", "日" };
	/**
	 * Index i holds the picture for mood i, in the order of the image resource ids.
	 */
	private Bitmap[] bitmaps;
	private List<BabyMood> list;
	/** 日期（yyyy-MM-dd）到心情的对应 */
	private Map<String, Integer> moods = new HashMap<String, Integer>();
	/** 本月1日前空出的格数 */
	private int offset;
	private int days;
	/**
	 * The yyyy-MM- part of today, to which a zero-padded day is appended for the mood lookup.
	 */
	private String monthPrefix;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect dst = new Rect();

	public DateTime(Context context, int[] image, List<BabyMood> list) {
		super(context);
		this.list = list;
		bitmaps = new Bitmap[image.length];
		for (int i = 0; i < image.length; i++) {
			bitmaps[i] = BitmapFactory.decodeResource(getResources(), image[i]);
		}
		textPaint.setColor(Color.rgb(102, 102, 102));
		textPaint.setTextAlign(Paint.Align.CENTER);
		generateDate();
	}

	public void setData(List<BabyMood> list) {
		this.list = list;
	}

	/**
	 * Works out this month's calendar and the mood of each recorded day, then redraws.
	 */
	public void generateDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and adding 5 mod 7 makes Monday 0 and
		// Sunday 6; e.g. a month that starts on a Sunday gets (1+5)%7 = 6 blank cells.
		offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		monthPrefix = new SimpleDateFormat("yyyy-MM-").format(calendar.getTime());
		moods.clear();
		for (BabyMood mood : list) {
			// A later record for the same date replaces an earlier one; a mood text that is not a
			// number throws NumberFormatException here.
			moods.put(mood.getCurrentDate(), Integer.parseInt(mood.getMoodContent()));
		}
		invalidate();
	}

	/** One row of weekday names and six rows of days, each cell square. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = getWidth() / 7f;
		float cellHeight = getHeight() / 7f;
		textPaint.setTextSize(Math.min(cellWidth, cellHeight) / 3);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cellWidth * i + cellWidth / 2, cellHeight / 2 + textPaint.getTextSize() / 3, textPaint);
		}
		// The day number sits in the upper part of its cell and the mood picture below it.
		int icon = (int) (Math.min(cellWidth, cellHeight) * 0.45f);
		for (int day = 1; day <= days; day++) {
			// Cells are counted row by row across the grid; e.g. with offset 6, day 1 is cell 6
			// (column 6, row 0) and day 2 is cell 7 (column 0, row 1).
			int cell = offset + day - 1;
			float x = cellWidth * (cell % 7) + cellWidth / 2;
			// Grid row 0 holds the weekday names, so the rows of days start one cell height down.
			float top = cellHeight * (cell / 7 + 1);
			canvas.drawText(String.valueOf(day), x, top + cellHeight / 4 + textPaint.getTextSize() / 3, textPaint);
			// The day is padded to two digits, so the key matches the yyyy-MM-dd dates of the
			// records.
			Integer mood = moods.get(monthPrefix + (day < 10 ? "0" + day : "" + day));
			if (mood != null) {
				int y = (int) (top + cellHeight * 0.65f);
				dst.set((int) x - icon / 2, y - icon / 2, (int) x + icon / 2, y + icon / 2);
				canvas.drawBitmap(bitmaps[mood], null, dst, null);
			}
		}
	}
}
