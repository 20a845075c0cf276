/*
 * Ring progress view: a filled circle, a rim ring, and an arc of progress degrees that starts at
 * the top and runs clockwise. Colors and widths come from the ProgressWheel styleable attributes,
 * with defaults. resetCount and incrementProgress change progress and call postInvalidate, so they
 * can run off the UI thread; onDraw reads the value.
 */
package com.minovik.jiuzhai;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：底圈和按进度（0~360度）画出的弧
 */
public class ProgressWheel extends View {

	private int barColor;
	private int barWidth;
	private int rimColor;
	private int rimWidth;
	private int circleColor;

	/** 已画的度数，由动画线程增加 */
	private volatile int progress = 0;

	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF bounds = new RectF();

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
		barColor = a.getColor(R.styleable.ProgressWheel_barColor, 0xff1565c0);
		barWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_barWidth, 20);
		rimColor = a.getColor(R.styleable.ProgressWheel_rimColor, 0xffdddddd);
		rimWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_rimWidth, 20);
		// The default circle color is fully transparent, so only the rim and bar show unless
		// circleColor is set.
		circleColor = a.getColor(R.styleable.ProgressWheel_circleColor, 0x00000000);
		// recycle hands the TypedArray back to the framework, so it must not be read after this
		// line.
		a.recycle();

		barPaint.setColor(barColor);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		rimPaint.setColor(rimColor);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(rimWidth);
		circlePaint.setColor(circleColor);
	}

	/** 进度归零 */
	public void resetCount() {
		progress = 0;
		postInvalidate();
	}

	/** 进度加一度（可在其他线程调用） */
	public void incrementProgress() {
		// There is no upper limit; drawArc draws a full ring for any sweep of 360 or more.
		progress++;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Every side is inset by half the thicker stroke, because strokes are centered on the
		// oval's edge and would otherwise be clipped.
		int inset = Math.max(barWidth, rimWidth) / 2;
		// Largest square inside the padding. For example, a 300x200 view with no padding and 20px
		// strokes gives size 200 and inset 10, so left = 50+10 = 60, top = 10, and the bounds run
		// from 60,10 to 240,190.
		int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + inset;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + inset;
		bounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
		canvas.drawOval(bounds, circlePaint);
		canvas.drawOval(bounds, rimPaint);
		// -90 puts the start at the top, and a positive sweep runs clockwise.
		canvas.drawArc(bounds, -90, progress, false, barPaint);
	}
}
