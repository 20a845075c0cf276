package com.dorteren.mapapi.map;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Something drawn over the map. The defaults draw nothing and handle no event.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}

	public boolean onSingleTapUp(MotionEvent e, MapView mapView) {
		return false;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
