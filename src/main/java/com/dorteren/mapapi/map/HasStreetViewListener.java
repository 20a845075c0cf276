/*
 * Reports the nearest street-view point, or one with latitude 0.
 */
package com.dorteren.mapapi.map;

import com.dorteren.mapapi.core.FPoint64;

/**
 * 附近是否有实景点；point 纬度为0表示没有
 */
public interface HasStreetViewListener {
	void hasStreetView(FPoint64 point);
}
