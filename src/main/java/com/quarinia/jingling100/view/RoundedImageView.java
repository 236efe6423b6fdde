/*
 * Shapes the view by drawing into an offscreen layer and then painting the shape over it with a
 * DST_IN paint, which keeps the pixels already drawn only where the shape is opaque. Without
 * mutate_background, onDraw does this around the image content only, so the background stays
 * rectangular. With it, draw does this around everything and onDraw draws normally, so the mask is
 * never applied twice. The border is stroked after the layer is restored, so the mask never cuts
 * it.
 */
package com.quarinia.jingling100.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quarinia.jingling100.R;

/**
 * 圆角或圆形的ImageView，可带边框。
 * 属性：corner_radius 圆角半径，border_width 边框宽度，border_color 边框颜色，
 * oval 为true时画成椭圆（宽高相等时为圆），mutate_background 为true时背景也裁成同样形状。
 */
public class RoundedImageView extends ImageView {
	private float cornerRadius;
	private float borderWidth;
	private int borderColor;
	private boolean mutateBackground;
	private boolean oval;
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes missing from the XML give no rounding, no border, a black border colour and
		// both flags false.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
		cornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
		borderWidth = a.getDimension(R.styleable.RoundedImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK);
		mutateBackground = a.getBoolean(R.styleable.RoundedImageView_mutate_background, false);
		oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
		a.recycle();
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
	}

	/**
	 * With mutate_background the background is drawn inside the same layer and is cut to the shape
	 * together with the image.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (!mutateBackground) {
			super.draw(canvas);
			return;
		}
		// saveLayer gives a transparent offscreen buffer, so the mask only affects what this view
		// draws and not what lies under it.
		int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.draw(canvas);
		clipToShape(canvas);
		canvas.restoreToCount(count);
		drawBorder(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mutateBackground) {
			super.onDraw(canvas);
			return;
		}
		int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		clipToShape(canvas);
		canvas.restoreToCount(count);
		drawBorder(canvas);
	}

	/** Keeps only what lies inside the rounded rectangle or oval. */
	private void clipToShape(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		if (oval) {
			canvas.drawOval(rect, maskPaint);
		} else {
			// With a radius of 0 this is the full rectangle, so nothing is cut off.
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, maskPaint);
		}
	}

	private void drawBorder(Canvas canvas) {
		if (borderWidth > 0) {
			// Inset by half the stroke width because a stroke is centred on its path; e.g. width 4
			// on a 100x100 view strokes from 2 to 98, so the whole border stays inside the view.
			rect.set(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2);
			if (oval) {
				canvas.drawOval(rect, borderPaint);
			} else {
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
			}
		}
	}
}
