/*
 * Stand-in for the androidcharts library's line chart (not served by any registry): draws each data
 * list as a polyline over evenly spaced columns, with the bottom texts under the columns and, when a
 * popup mode is set, each point's value above it.
 */
package com.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class LineView extends View {

	private static final int[] COLORS = {0xff1565c0, 0xffe53935, 0xff43a047};

	private ArrayList<String> bottomTextList = new ArrayList<String>();
	private ArrayList<ArrayList<Integer>> dataLists = new ArrayList<ArrayList<Integer>>();
	private int showPopup = 0;

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStrokeWidth(MyUtils.dip2px(context, 2));
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(MyUtils.dip2px(context, 11));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setBottomTextList(ArrayList<String> list) {
		bottomTextList = list;
		invalidate();
	}

	/** 0: no popups; any other mode: every point shows its value */
	public void setShowPopup(int popupType) {
		showPopup = popupType;
		invalidate();
	}

	public void setDataList(ArrayList<ArrayList<Integer>> lists) {
		dataLists = lists;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int columns = bottomTextList.size();
		int max = 1;
		for (ArrayList<Integer> list : dataLists) {
			columns = Math.max(columns, list.size());
			for (Integer v : list) {
				max = Math.max(max, v);
			}
		}
		if (columns == 0) {
			return;
		}
		float textHeight = textPaint.getTextSize();
		float step = (float) getWidth() / columns;
		float top = textHeight * 2;
		float bottom = getHeight() - textHeight * 2;
		for (int i = 0; i < bottomTextList.size(); i++) {
			canvas.drawText(bottomTextList.get(i), step * (i + 0.5f), getHeight() - textHeight / 2, textPaint);
		}
		for (int n = 0; n < dataLists.size(); n++) {
			ArrayList<Integer> list = dataLists.get(n);
			linePaint.setColor(COLORS[n % COLORS.length]);
			float lastX = 0, lastY = 0;
			for (int i = 0; i < list.size(); i++) {
				float x = step * (i + 0.5f);
				float y = bottom - (bottom - top) * list.get(i) / max;
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, linePaint);
				}
				canvas.drawCircle(x, y, linePaint.getStrokeWidth() * 2, linePaint);
				if (showPopup != 0) {
					canvas.drawText(String.valueOf(list.get(i)), x, y - textHeight / 2, textPaint);
				}
				lastX = x;
				lastY = y;
			}
		}
	}
}
