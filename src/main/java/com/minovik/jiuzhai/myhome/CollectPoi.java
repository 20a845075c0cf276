/*
 * Mutable holder for one saved place, with a plain getter and setter for every field. Nothing is
 * validated, so null or empty values pass through unchanged.
 */
package com.minovik.jiuzhai.myhome;

import java.util.ArrayList;

/**
 * 收藏的地点，对应数据库表collect中的一行
 */
public class CollectPoi {
	private String poiId;
	/**
	 * poiType reads as 0 when it was never set.
	 */
	private int poiType;
	private String name;
	private String address;
	private String phone;
	/**
	 * The picture URL list is kept as the reference that was set, so it is shared with whoever
	 * supplied it.
	 */
	private ArrayList<String> picUrls;
	private String sid;
	/** 列tcbook：酒店预订链接 */
	private String bookHotel;
	/**
	 * Both coordinates share one string that this class never splits; consumers must parse it.
	 */
	private String lonlat;
	private String introduce;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public ArrayList<String> getPicUrls() {
		return picUrls;
	}

	public void setPicUrls(ArrayList<String> picUrls) {
		this.picUrls = picUrls;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getBookHotel() {
		return bookHotel;
	}

	public void setBookHotel(String bookHotel) {
		this.bookHotel = bookHotel;
	}

	public String getLonlat() {
		return lonlat;
	}

	public void setLonlat(String lonlat) {
		this.lonlat = lonlat;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
}
