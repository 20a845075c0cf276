/*
 * Serializable value object for one shop inside a FoodEntity's recommendations list, so it
 * serializes together with the article. It carries place data similar to NearbyPoiEntity but under
 * its own names, such as introduce, audio, name, phone, telno and picture. littleType, pinyin,
 * remarks, scenicarea, telno, tinytype, type, eorder, iorder and wifi have setters but no getters.
 * id has a getter but no setter, so no method of this class assigns it.
 */
package com.minovik.jiuzhai.map.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 美食文章推荐的店家
 */
public class Recommendations implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String address;
	private String audio;
	private String introduce;
	private String littleType;
	private String logo;
	private String lonlat;
	private String name;
	/**
	 * phone and telno are two separate strings; only phone can be read back here.
	 */
	private String phone;
	private String pinyin;
	private String remarks;
	private String scenicarea;
	private String sid;
	private String subType;
	private String telno;
	private String tinytype;
	private String type;
	/**
	 * eorder and iorder are ints that read as 0 until set, and neither can be read back through
	 * this class.
	 */
	private int eorder;
	private int iorder;
	private int wifi;
	/**
	 * picture is stored as an ArrayList and returned typed as List: the same instance that was
	 * set, or null.
	 */
	private ArrayList<String> picture;

	public String getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setLittleType(String littleType) {
		this.littleType = littleType;
	}

	public String getLogo() {
		return logo;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public void setTelno(String telno) {
		this.telno = telno;
	}

	public void setTinytype(String tinytype) {
		this.tinytype = tinytype;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setEorder(int eorder) {
		this.eorder = eorder;
	}

	public void setIorder(int iorder) {
		this.iorder = iorder;
	}

	public void setWifi(int wifi) {
		this.wifi = wifi;
	}

	public List<String> getPicture() {
		return picture;
	}

	public void setPicture(ArrayList<String> picture) {
		this.picture = picture;
	}
}
