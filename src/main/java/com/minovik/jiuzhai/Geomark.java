/*
 * Draws a line chart of daily visitor counts: a vertical and a horizontal axis, then one point per
 * day joined by line segments, with the count above each point and the date below the axis.
 * Horizontal placement comes from the static right and gapX fields, which the hosting page sets
 * before the view draws. Vertical placement scales each count against the largest one.
 */
package com.minovik.jiuzhai;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 游客人数折线图：横轴从左边50px画到right，每天相隔gapX，纵轴按最多人数等分
 */
public class Geomark extends View {

	/** 横轴右端的x坐标，由页面按屏幕宽度设置 */
	public static int right;
	/** 相邻两天的间隔 */
	public static int gapX;

	/** 横轴左端的x坐标 */
	private static final int LEFT = 50;
	/** 上下留白 */
	private static final int MARGIN = 60;

	/** 测试数据：最近7天的日期和游客人数 */
	private String[] m_strDates = {"8/27", "8/28", "8/29", "8/30", "8/31", "9/1", "9/2"};
	private int[] m_iPeoples = {32150, 41200, 38600, 29800, 35400, 40100, 45685};

	private Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Geomark(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAxisPaint.setColor(Color.GRAY);
		mAxisPaint.setStrokeWidth(2);
		mLinePaint.setColor(0xFF1565C0);
		mLinePaint.setStrokeWidth(4);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Bottom of the plot area; the top is MARGIN, so counts map into the band between them.
		int bottom = getHeight() - MARGIN;
		// 文字大小随间隔变化，相邻两天的文字不重叠
		mTextPaint.setTextSize(gapX / 3.5f);
		int max = 0;
		for (int people : m_iPeoples) {
			max = Math.max(max, people);
		}
		// 坐标轴
		canvas.drawLine(LEFT, MARGIN, LEFT, bottom, mAxisPaint);
		canvas.drawLine(LEFT, bottom, right, bottom, mAxisPaint);
		// Previous point, used to draw the segment from day i-1 to day i; the first day draws no
		// segment.
		float lastX = 0, lastY = 0;
		for (int i = 0; i < m_iPeoples.length; i++) {
			// Day i sits gapX*(i+1) right of LEFT, so the first point is one gap in from the
			// vertical axis.
			float x = LEFT + gapX * (i + 1);
			// The largest count lands at y = MARGIN and smaller ones proportionally lower. For
			// example, with height 660, bottom is 600; 45685 of max 45685 gives y = 60, while
			// 29800 gives 600 - 540*29800/45685 ≈ 248.
			float y = bottom - (float) (bottom - MARGIN) * m_iPeoples[i] / max;
			if (i > 0) {
				canvas.drawLine(lastX, lastY, x, y, mLinePaint);
			}
			canvas.drawCircle(x, y, 6, mLinePaint);
			// The count is drawn 12px above its point; the date is drawn 30px below the axis.
			canvas.drawText(String.valueOf(m_iPeoples[i]), x, y - 12, mTextPaint);
			canvas.drawText(m_strDates[i], x, bottom + 30, mTextPaint);
			lastX = x;
			lastY = y;
		}
	}
}
