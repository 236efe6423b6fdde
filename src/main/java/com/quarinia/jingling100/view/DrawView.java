/*
 * Draws this week's mood records as a line chart above weekday labels along the bottom. onDraw
 * keeps only records dated from this Monday up to next Monday. Each record goes in its weekday's
 * column, and its mood number gives the row. Connecting lines are drawn before the pictures. The
 * line joins records in list order, not date order.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 情绪晴雨表的本周图：横向周一到周日，纵向四种心情（"0"在最上，"3"在最下），
 * 每条记录在它那天画出心情图片，相邻的记录用线连起来。
 */
public class DrawView extends View {
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	private int width;
	private int height;
	private Bitmap[] bitmaps;
	private List<BabyMood> list;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect dst = new Rect();

	/**
	 * width and height are the screen size: the chart takes the full width and a third of the
	 * height unless its parent fixes the size.
	 */
	public DrawView(Context context, int width, int height, int[] image, List<BabyMood> list) {
		super(context);
		this.width = width;
		this.height = height;
		this.list = list;
		bitmaps = new Bitmap[image.length];
		for (int i = 0; i < image.length; i++) {
			bitmaps[i] = BitmapFactory.decodeResource(getResources(), image[i]);
		}
		linePaint.setColor(Color.rgb(0xff, 0x92, 0x7f));
		linePaint.setStrokeWidth(3);
		textPaint.setColor(Color.rgb(102, 102, 102));
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Text size is a 25th of the screen width; e.g. a width of 1080 gives 43.
		textPaint.setTextSize(width / 25);
	}

	public void setData(List<BabyMood> list) {
		this.list = list;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height / 3, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float colWidth = getWidth() / 7f;
		// Two text heights at the bottom are kept for the weekday labels, and the rest is split
		// into four mood rows.
		float textHeight = textPaint.getTextSize() * 2;
		float rowHeight = (getHeight() - textHeight) / 4f;
		// The cast applies before the multiply, so the minimum is cut to an int first; e.g. 100.5
		// gives 100*3/4 = 75.
		int icon = (int) Math.min(colWidth, rowHeight) * 3 / 4;
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], colWidth * i + colWidth / 2, getHeight() - textPaint.getTextSize() / 2, textPaint);
		}
		// Points are found first so that the lines lie under the pictures.
		int[] xs = new int[list.size()];
		int[] levels = new int[list.size()];
		int n = 0;
		// Only this week's records are drawn; the list may hold the whole month.
		Calendar monday = Calendar.getInstance();
		// Steps back to Monday with the same Monday=0 mapping as the columns; e.g. on a Wednesday
		// DAY_OF_WEEK is 4, so (4+5)%7 = 2 days are subtracted.
		monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		String from = sdf.format(monday.getTime());
		monday.add(Calendar.DAY_OF_MONTH, 7);
		// to is next Monday and is left out, so the range covers Monday through Sunday.
		String to = sdf.format(monday.getTime());
		for (BabyMood mood : list) {
			String date = mood.getCurrentDate();
			// Comparing strings works because yyyy-MM-dd text sorts in date order; null dates are
			// skipped.
			if (date == null || date.compareTo(from) < 0 || date.compareTo(to) >= 0)
				continue;
			try {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(sdf.parse(date));
				// Monday is column 0 and Sunday column 6.
				int day = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
				xs[n] = (int) (colWidth * day + colWidth / 2);
				// The same number picks both the row and the picture. A mood text that is not a
				// number throws NumberFormatException, while a date that fails to parse is only
				// skipped.
				levels[n] = Integer.parseInt(mood.getMoodContent());
				n++;
			} catch (ParseException e) {
			}
		}
		for (int i = 1; i < n; i++) {
			// Line ends sit at row centres; e.g. level 2 with rowHeight 60 is at y = 120 + 30 =
			// 150.
			canvas.drawLine(xs[i - 1], rowHeight * levels[i - 1] + rowHeight / 2, xs[i],
					rowHeight * levels[i] + rowHeight / 2, linePaint);
		}
		for (int i = 0; i < n; i++) {
			int y = (int) (rowHeight * levels[i] + rowHeight / 2);
			dst.set(xs[i] - icon / 2, y - icon / 2, xs[i] + icon / 2, y + icon / 2);
			canvas.drawBitmap(bitmaps[levels[i]], null, dst, null);
		}
	}
}
