package com.dorteren.mapapi.core;

/**
 * A point in degrees, longitude first, passed to and returned by the native engine.
 */
public class FPoint64 {
	public double mLng;
	public double mLat;

	public FPoint64(double lng, double lat) {
		mLng = lng;
		mLat = lat;
	}

	public double getLng() {
		return mLng;
	}

	public double getLat() {
		return mLat;
	}
}
