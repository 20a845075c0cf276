/*
 * Serializable value object whose fields fall into two groups: place values (title, intro, voice
 * and picture URLs, station id, lonlat) and route step values (name, dist, timeCost, desc,
 * travelType, dayNum, lineViewpots, idNum). Nothing ties the two groups together, so an instance
 * may have only one group filled, with the rest left null or 0. Every field has a getter except
 * logoUrl and prompt, which can only be set.
 */
package com.minovik.jiuzhai.map.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 看点（景点）信息：街景列表、行程中的景点
 */
public class ViewPotEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String logoUrl;
	private String voiceUrl;
	private String picUrl;
	private String intro;
	private String lonlat;
	private String prompt;
	private String stationId;
	private String title;
	/**
	 * The accessors keep the field's lowercase first letter, as gethImage and sethImage.
	 */
	private String hImage;
	private ArrayList<String> poiPicUrls;
	private String name;
	/**
	 * dist and timeCost are strings, so any unit or format is part of the text itself.
	 */
	private String dist;
	private String timeCost;
	private String desc;
	/**
	 * travelType and localImage are ints that read as 0 until set; localImage is an int, unlike
	 * the string image fields around it.
	 */
	private int travelType;
	private int localImage;
	/**
	 * dayNum, lineViewpots and idNum are kept as plain strings; nothing here parses them.
	 */
	private String dayNum;
	private String lineViewpots;
	private String idNum;

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getLonlat() {
		return lonlat;
	}

	public void setLonlat(String lonlat) {
		this.lonlat = lonlat;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String gethImage() {
		return hImage;
	}

	public void sethImage(String hImage) {
		this.hImage = hImage;
	}

	public ArrayList<String> getPoiPicUrls() {
		return poiPicUrls;
	}

	public void setPoiPicUrls(ArrayList<String> poiPicUrls) {
		this.poiPicUrls = poiPicUrls;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getTimeCost() {
		return timeCost;
	}

	public void setTimeCost(String timeCost) {
		this.timeCost = timeCost;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getTravelType() {
		return travelType;
	}

	public void setTravelType(int travelType) {
		this.travelType = travelType;
	}

	public int getLocalImage() {
		return localImage;
	}

	public void setLocalImage(int localImage) {
		this.localImage = localImage;
	}

	public String getDayNum() {
		return dayNum;
	}

	public void setDayNum(String dayNum) {
		this.dayNum = dayNum;
	}

	public String getLineViewpots() {
		return lineViewpots;
	}

	public void setLineViewpots(String lineViewpots) {
		this.lineViewpots = lineViewpots;
	}

	public String getIdNum() {
		return idNum;
	}

	public void setIdNum(String idNum) {
		this.idNum = idNum;
	}
}
