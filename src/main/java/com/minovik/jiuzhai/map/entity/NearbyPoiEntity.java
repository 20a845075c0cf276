/*
 * Serializable record for one place, holding text, coordinates, picture URLs and several int
 * attributes. Every field has a setter, and none of the setters validates or converts its value.
 * imgUrl, littleType, logo, pinyin, remarks, scenicarea, type, prompt, comment, wifi, rank and
 * districtId have no getter here, so they can be filled but not read back through this class.
 */
package com.minovik.jiuzhai.map.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个地点（景点、餐馆、酒店等）的信息
 */
public class NearbyPoiEntity implements Serializable {

	/**
	 * Fixed version id; serialized copies stay readable only while it is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * result is a free text field kept with the place values; nothing here interprets it.
	 */
	private String result;
	private String poiId;
	private String address;
	private String voiceURL;
	private String imgUrl;
	private String intro;
	private String littleType;
	private String logo;
	/**
	 * Both coordinates share one string here, unlike MyLocationEntity, which keeps two doubles, so
	 * the text must be split before the numbers can be used.
	 */
	private String lonlat;
	private String title;
	private String telephone;
	private String pinyin;
	private String remarks;
	private String scenicarea;
	private String stationId;
	private String sid;
	private String subType;
	private String type;
	private String prompt;
	private String comment;
	/**
	 * Distance is an int here, whereas ClassifyPoi stores a double for its distance, so moving a
	 * value from that class into this one needs a cast and drops the fraction.
	 */
	private int distance;
	private int wifi;
	private int poiType;
	private int rank;
	private int districtId;
	/**
	 * The picture URL list is null until set, and the same reference is returned and serialized
	 * with the entity.
	 */
	private ArrayList<String> poiPicUrls;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getVoiceURL() {
		return voiceURL;
	}

	public void setVoiceURL(String voiceURL) {
		this.voiceURL = voiceURL;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setLittleType(String littleType) {
		this.littleType = littleType;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLonlat() {
		return lonlat;
	}

	public void setLonlat(String lonlat) {
		this.lonlat = lonlat;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setScenicarea(String scenicarea) {
		this.scenicarea = scenicarea;
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setWifi(int wifi) {
		this.wifi = wifi;
	}

	public int getPoiType() {
		return poiType;
	}

	public void setPoiType(int poiType) {
		this.poiType = poiType;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public ArrayList<String> getPoiPicUrls() {
		return poiPicUrls;
	}

	public void setPoiPicUrls(ArrayList<String> poiPicUrls) {
		this.poiPicUrls = poiPicUrls;
	}
}
