/*
 * Mutable holder for a position as two doubles plus a place text; nothing links the text to the
 * coordinates.
 */
package com.minovik.jiuzhai.map.entity;

/**
 * 我的位置：经纬度和位置名称，名称为空时按经纬度查询附近的地点名称
 */
public class MyLocationEntity {

	/**
	 * Both coordinates default to 0.0 until set, so an unset entity reads as 0,0 rather than as
	 * missing.
	 */
	private double longitude;
	private double latitude;
	private String detailLoc;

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

	public String getDetailLoc() {
		return detailLoc;
	}

	public void setDetailLoc(String detailLoc) {
		this.detailLoc = detailLoc;
	}
}
