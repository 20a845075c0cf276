/*
 * Receives the new scale-ruler text after each zoom change.
 */
package com.dorteren.mapapi.map;

/**
 * 缩放级别变化监听，参数为比例尺文字
 */
public interface OnZoomLevelChangeListener {
	void onZoomLevelChange(String zoomLevel);
}
