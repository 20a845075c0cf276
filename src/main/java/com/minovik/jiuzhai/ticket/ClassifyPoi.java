/*
 * Mutable holder for one search result place. Most fields have both a getter and a setter, but
 * littleType, pinyin, remarks, scenicarea, type, comment and districtId can only be set, and
 * poiType has only a getter. No setter validates its input.
 */
package com.minovik.jiuzhai.ticket;

import java.util.ArrayList;

/**
 * 分类搜索、关键字搜索结果中的一个兴趣点
 */
public class ClassifyPoi {

	/**
	 * poiId is a string identifier, stored unchanged.
	 */
	private String poiId;
	private String address;
	/**
	 * 语音导览地址
	 */
	private String voiceURL;
	/**
	 * The intro text is stored as given, with no trimming or length limit.
	 */
	private String intro;
	/**
	 * 小类
	 */
	private String littleType;
	/**
	 * 列表中显示的图片（logo）
	 */
	private String imgUrl;
	/**
	 * 经纬度，"经度,纬度"
	 */
	private String lonlat;
	private String title;
	/**
	 * 电话，多个号码以";"分隔
	 */
	private String telephone;
	/**
	 * pinyin, remarks and scenicarea can be set but not read back through this class.
	 */
	private String pinyin;
	private String remarks;
	private String scenicarea;
	/**
	 * 街景站点id
	 */
	private String sid;
	/**
	 * 子类，"风景点"为景点
	 */
	private String subType;
	/**
	 * type and comment are write-only here.
	 */
	private String type;
	private String comment;
	/**
	 * 酒店预订链接
	 */
	private String bookhotel;
	/**
	 * 评分，没有时为-1
	 */
	private int rank;
	/**
	 * districtId is write-only here and reads as 0 until set.
	 */
	private int districtId;
	/**
	 * 距离（米）
	 */
	private double distance;
	/**
	 * 图片地址列表
	 */
	private ArrayList<String> poiUrls;
	/**
	 * 兴趣点类型
	 */
	private int poiType;

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	/**
	 * Returns the address exactly as set, possibly null.
	 */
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

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setLittleType(String littleType) {
		this.littleType = littleType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * Example: splitting "103.9,33.2" on "," gives the longitude at index 0 and the latitude at
	 * index 1.
	 */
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

	/**
	 * Example: splitting "111;222" on ";" gives two numbers, and a value without ";" gives one.
	 */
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

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getBookhotel() {
		return bookhotel;
	}

	public void setBookhotel(String bookhotel) {
		this.bookhotel = bookhotel;
	}

	/**
	 * Because -1 marks a missing rank, check for rank >= 0 before showing it.
	 */
	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	/**
	 * Distance is a double, so a value such as 1234.5 keeps its fraction; NearbyPoiEntity stores
	 * its distance as an int.
	 */
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public ArrayList<String> getPoiUrls() {
		return poiUrls;
	}

	public void setPoiUrls(ArrayList<String> poiUrls) {
		this.poiUrls = poiUrls;
	}

	/**
	 * No method in this class assigns poiType, so it returns 0 unless the field is filled in some
	 * other way.
	 */
	public int getPoiType() {
		return poiType;
	}
}
