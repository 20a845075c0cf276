/*
 * Shows the bitmap the engine has drawn. Every touch goes to the engine's finger calls, and a
 * GestureDetector turns taps and long presses into calls on the owning MapViewGroup. The popup is
 * static, so every MapView shares one popup, built the first time any MapView is constructed.
 */
package com.dorteren.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorteren.mapapi.core.CjtFactory;

/**
 * 地图画面：显示地图核心画好的位图，把手势交给地图核心和MapViewGroup
 */
public class MapView extends View {

	/**
	 * False while map blocks are being replaced (MapActivity.checkMapData); no frame is drawn then.
	 */
	public static boolean testFlag = true;
	/**
	 * 点击地图点显示的气泡
	 */
	public static PopupWindow pop;

	private final MapViewGroup group;
	private final GestureDetector detector;

	MapView(Context context, MapViewGroup group) {
		super(context);
		this.group = group;
		// The popup is built only once, using the application context, so it does not hold the
		// first screen's context.
		if (pop == null) {
			TextView text = new TextView(context.getApplicationContext());
			pop = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			if (CjtFactory.bitmap_paopao != null) {
				pop.setBackgroundDrawable(new BitmapDrawable(context.getResources(),
						CjtFactory.bitmap_paopao));
			}
		}
		// Returning true from onDown keeps the detector receiving the gesture, so single taps and
		// long presses can be recognised.
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				MapView.this.group.onMapSingleTap((int) e.getX(), (int) e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				MapView.this.group.onMapLongPress((int) e.getX(), (int) e.getY());
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws nothing until the engine exists and has a bitmap, and skips a recycled bitmap.
		Bitmap bitmap = CjtFactory.jni == null ? null : CjtFactory.jni.g_MapBitmap;
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event reaches the detector before the engine, so a tap both moves the engine's
		// finger state and reaches onMapSingleTap.
		detector.onTouchEvent(event);
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A down only records the finger. Moves and ups redraw, because only they change the
			// view.
			CjtFactory.jni.fingerDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			CjtFactory.jni.fingerMove(x, y);
			group.refreshMap();
			break;
		case MotionEvent.ACTION_UP:
			CjtFactory.jni.fingerUp(x, y);
			group.refreshMap();
			break;
		}
		// All touches are consumed, so views under the map never receive them.
		return true;
	}
}
