package com.dorteren.mapapi.poi;

/**
 * Plain holder for a point of interest. The fields are public, and the coordinate getters and
 * setters only read and write the same fields.
 */
public class PoiPoint {
	// Name
	public String name;
	// Address
	public String address;
	// Type
	public int type;
	// Longitude
	public int miLongitude;
	// Latitude
	public int miLatitude;

	public PoiPoint() {

	}

	/**
	 * Takes type first and longitude before latitude. All values are stored unchanged.
	 */
	public PoiPoint(int type, String name, String address, int longitude,
			int latitude) {
		this.type = type;
		this.name = name;
		this.address = address;
		miLongitude = longitude;
		miLatitude = latitude;
	}

	/**
	 * 获取经度坐标
	 * 
	 * @return 经度坐标
	 */
	public int getLongitude() {
		return miLongitude;
	}

	/**
	 * 设置经度坐标
	 * 
	 * @param longitude
	 *            经度坐标
	 */
	public void setLongitude(int longitude) {
		miLongitude = longitude;
	}

	/**
	 * 获取纬度坐标
	 * 
	 * @return 纬度坐标
	 */
	public int getLatitude() {
		return miLatitude;
	}

	/**
	 * 设置纬度坐标
	 * 
	 * @param latitude
	 *            纬度坐标
	 */
	public void setLatitude(int latitude) {
		miLatitude = latitude;
	}

}
