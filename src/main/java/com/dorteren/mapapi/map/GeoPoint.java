/*
 * Holds a longitude/latitude pair in degrees. It converts them to integers scaled by 1e6 or 1e5,
 * and the int cast truncates toward zero: 103.123456 × 1E5 = 10312345.6 becomes 10312345.
 */
package com.dorteren.mapapi.map;

/**
 * A point in degrees, longitude first.
 */
public class GeoPoint {
	private double lng;
	private double lat;

	public GeoPoint(double lng, double lat) {
		this.lng = lng;
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public int getLongitudeE6() {
		return (int) (lng * 1E6);
	}

	public int getLatitudeE6() {
		return (int) (lat * 1E6);
	}

	public int getLongitudeE5() {
		return (int) (lng * 1E5);
	}

	public int getLatitudeE5() {
		return (int) (lat * 1E5);
	}
}
