/*
 * Starts the visitor chart and the visitor numbers grid directly by Intent, without the home
 * screen. The chart's text positions are read from the drawText calls Robolectric's canvas shadow
 * records. The grid is measured and laid out by hand so its cells exist as child views.
 */
package com.minovik.jiuzhai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

/** The visitor chart and the visitor numbers grid, each opened by its Intent. */
@RunWith(RobolectricTestRunner.class)
public class ScenicPeopleTest {

	private static Activity open(Class<?> screen) throws Exception {
		AppRun.device();
		return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	@Test
	public void chartDrawsEachDayAcrossTheScreen() throws Exception {
		Activity chart = open(ScenicPeopleChartActivity.class);
		int width = chart.getResources().getDisplayMetrics().widthPixels;
		// Geomark.right is a static value that follows the screen width, 50 pixels in from the
		// right edge.
		assertEquals(width - 50, Geomark.right);
		View view = chart.findViewById(R.id.geomark_view);
		Canvas canvas = new Canvas(Bitmap.createBitmap(width, 600, Bitmap.Config.ARGB_8888));
		// layout gives the view its size before it draws. The canvas is the screen width by 600
		// pixels.
		view.layout(0, 0, width, 600);
		view.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// a count above each point and its date below the axis, one day per gap from the left
		assertEquals(14, drawn.getTextHistoryCount());
		// Fourteen texts are drawn, a count and a date for each of seven days. Even events 0, 2
		// and so on up to 12 are the counts, and the odd events are the dates.
		for (int i = 0; i < 7; i++) {
			// Day i's count sits at x = 50 + gapX*(i+1), within half a pixel. With gapX = 80, day
			// 0 is at 130 and day 6 at 610.
			assertEquals(50 + Geomark.gapX * (i + 1), drawn.getDrawnTextEvent(2 * i).x, 0.5);
			assertTrue(drawn.getDrawnTextEvent(2 * i).text.matches("\\d+"));
		}
		// The last day's count must still fall left of the right margin.
		assertTrue(drawn.getDrawnTextEvent(12).x < Geomark.right);
	}

	@Test
	public void numbersGridShowsSixDays() throws Exception {
		Activity numbers = open(ScenicPeopleNumbersActivity.class);
		GridView grid = (GridView) numbers.findViewById(R.id.gridView);
		// The GridView is measured at its layout width and 400 pixels and then laid out. Without
		// this it would have no child views to read, and the count of six would fail.
		grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getLayoutParams().width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, grid.getLayoutParams().width, 400);
		assertEquals(6, grid.getChildCount());
		for (int i = 0; i < 6; i++) {
			String cell = AppRun.text(grid.getChildAt(i));
			assertTrue(cell, cell.contains("45685") && cell.contains("1245") && cell.contains("9月2日"));
		}
	}
}
