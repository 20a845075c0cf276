/*
 * Contract for an animation step advanced by elapsed milliseconds against a GLSurfaceView.
 */
package com.dorteren.mapapi.map;

import android.opengl.GLSurfaceView;

public interface Animation {
	
	public boolean update(GLSurfaceView mapView, long msTimeElapsed);

}
