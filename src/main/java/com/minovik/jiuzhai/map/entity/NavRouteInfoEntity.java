package com.minovik.jiuzhai.map.entity;

/**
 * Plain holder for one step of a navigation route. All fields stay null until set, and nothing
 * checks their values.
 */
public class NavRouteInfoEntity {
	/**
	 * START and END sit beside the travel modes, so a step can mark a route endpoint as well as a
	 * way of travelling.
	 */
	public enum NavMode{
		START,END,WALK,BUS,TAXI,SUBWAY,DRIVE
	}
	
	private NavMode travelMode;
	
	private String travelInfo;
	
	private String distance;
	
	private String ssid;

	/**
	 * 获取交通类型
	 * @return
	 */
	public NavMode getTravelMode() {
		return travelMode;
	}

	/**
	 * 设置交通类型
	 * @param travelMode
	 */
	public void setTravelMode(NavMode travelMode) {
		this.travelMode = travelMode;
	}

	/**
	 * 获取路线信息
	 * @return
	 */
	public String getTravelInfo() {
		return travelInfo;
	}

	/**
	 * 设置线路信息
	 * @param travelInfo
	 */
	public void setTravelInfo(String travelInfo) {
		this.travelInfo = travelInfo;
	}

	/**
	 * 获取距离信息
	 * @return
	 */
	public String getDistance() {
		return distance;
	}

	/**
	 * 设置距离信息
	 * @param distance
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * 获取站点id
	 * @return
	 */
	public String getSsid() {
		return ssid;
	}

	/**
	 * 设置站点id
	 * @param ssid
	 */
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	
	
	
}
