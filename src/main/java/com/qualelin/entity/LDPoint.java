package com.qualelin.entity;

/**
 * A street-view station as found near a map position: where it is and its address.
 */
public class LDPoint {
	private final double longitude;
	private final double latitude;
	private final String address;

	public LDPoint(double longitude, double latitude, String address) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.address = address;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getAddress() {
		return address;
	}
}
