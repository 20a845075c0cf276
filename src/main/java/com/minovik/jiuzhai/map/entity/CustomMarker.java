/*
 * Keeps a marker's display and detail values as plain fields next to whatever position the Marker
 * base holds. Each accessor only reads or writes its own field, so no value is checked, derived or
 * kept in step with another. Setting lonlat changes only that string and does not touch the base
 * position.
 */
package com.minovik.jiuzhai.map.entity;

import com.qualelin.TV.Station.Marker;

import java.util.ArrayList;

/**
 * 实景中的一个景点标注：名称、到当前点的距离（如 "120米"）、经纬度（lonlat 为未加密的 "经度,纬度"），
 * 以及打开详情、路线和语音所需的信息。标注的位置（setLongitude/setLatitude）为地图坐标。
 */
public class CustomMarker extends Marker {

	private String title;
	/**
	 * Distance is stored as finished text, so the unit must already be part of it; nothing here
	 * converts a number.
	 */
	private String distance;
	private String lonlat;
	private String voiceUrl;
	private String introl;
	private String telephone;
	private String address;
	private String ssid;
	/**
	 * The list reference is stored and returned exactly as given, so changes made through it are
	 * seen by every holder of this marker.
	 */
	private ArrayList<String> pics;
	private String poiId;
	/**
	 * poiType is a plain int and reads as 0 until it is set.
	 */
	private int poiType;
	private String subType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLonlat() {
		return lonlat;
	}

	public void setLonlat(String lonlat) {
		this.lonlat = lonlat;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getIntrol() {
		return introl;
	}

	public void setIntrol(String introl) {
		this.introl = introl;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public ArrayList<String> getPics() {
		return pics;
	}

	public void setPics(ArrayList<String> pics) {
		this.pics = pics;
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public int getPoiType() {
		return poiType;
	}

	public void setPoiType(int poiType) {
		this.poiType = poiType;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}
}
