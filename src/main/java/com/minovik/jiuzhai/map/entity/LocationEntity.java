package com.minovik.jiuzhai.map.entity;

/**
 * 定位得到的位置：经纬度、详细地址和位置来源（gps、network）
 */
public class LocationEntity {

	private double longitude;
	private double latitude;
	private String detailLoc;
	private String locationSource;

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

	public String getLocationSource() {
		return locationSource;
	}

	public void setLocationSource(String locationSource) {
		this.locationSource = locationSource;
	}
}
