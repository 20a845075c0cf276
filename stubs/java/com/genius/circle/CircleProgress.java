/*
 * Stand-in for the com.genius.circle progress ring (not served by any registry): a ring whose arc
 * covers the set share of 100, with the percentage in its middle.
 */
package com.genius.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress extends View {

	private static final int MAX = 100;

	private int mProgress;
	private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mArc = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRing.setStyle(Paint.Style.STROKE);
		mRing.setStrokeWidth(4);
		mRing.setColor(Color.LTGRAY);
		mArc.setStyle(Paint.Style.STROKE);
		mArc.setStrokeWidth(4);
		mArc.setColor(Color.WHITE);
		mText.setColor(Color.WHITE);
		mText.setTextAlign(Paint.Align.CENTER);
	}

	/** The share done, out of 100; values outside 0..100 are held at the ends. */
	public void setMainProgress(int progress) {
		mProgress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		mBounds.set(4, 4, size - 4, size - 4);
		canvas.drawOval(mBounds, mRing);
		canvas.drawArc(mBounds, -90, 360f * mProgress / MAX, false, mArc);
		mText.setTextSize(size / 3);
		canvas.drawText(mProgress + "%", size / 2, size / 2 + size / 9, mText);
	}
}
