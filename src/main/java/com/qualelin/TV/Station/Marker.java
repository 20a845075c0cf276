package com.qualelin.TV.Station;

/**
 * A point of interest shown in the street view, at a position in the street view's coordinates,
 * labelled with its name.
 */
public class Marker {
	private double longitude;
	private double latitude;
	private String name;

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
