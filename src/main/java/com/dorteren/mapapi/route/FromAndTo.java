/*
 * Pairs the start and end points of a route request. Both are set once at construction and only
 * read after that.
 */
package com.dorteren.mapapi.route;

import com.dorteren.mapapi.map.GeoPoint;

/**
 * 算路的起点和终点
 */
public class FromAndTo {
	private GeoPoint startPoint;
	private GeoPoint endPoint;

	public FromAndTo(GeoPoint startPoint, GeoPoint endPoint) {
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}

	public GeoPoint getStartPoint() {
		return startPoint;
	}

	public GeoPoint getEndPoint() {
		return endPoint;
	}
}
