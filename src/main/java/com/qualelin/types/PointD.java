/*
 * Holds a longitude/latitude pair in degrees, set by the constructor and never changed.
 */
package com.qualelin.types;

/**
 * A geographic point in degrees.
 */
public class PointD {
	private final double lon;
	private final double lat;

	public PointD(double lon, double lat) {
		this.lon = lon;
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public double getLat() {
		return lat;
	}
}
