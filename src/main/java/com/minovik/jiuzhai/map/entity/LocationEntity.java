/*
 * Adds the location source as text to the coordinates and place text inherited from
 * MyLocationEntity; the source is stored without checks.
 */
package com.minovik.jiuzhai.map.entity;

/**
 * 定位得到的位置：经纬度、详细地址和位置来源（gps、network）
 */
public class LocationEntity extends MyLocationEntity {

	private String locationSource;

	public String getLocationSource() {
		return locationSource;
	}

	public void setLocationSource(String locationSource) {
		this.locationSource = locationSource;
	}
}
