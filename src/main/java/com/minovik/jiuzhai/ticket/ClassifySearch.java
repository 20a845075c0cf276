/*
 * Holds one page of nearby-search results: the POI list, the total and paging counts, and the POI
 * type. It also has longitude, latitude, range and a parameter string that ClassifySearchParser
 * does not fill. It only stores values through plain getters and setters.
 */
package com.minovik.jiuzhai.ticket;

import java.util.List;

/**
 * 周边搜索详细信息类
 *
 */
public class ClassifySearch {
	/**
	 * Set by ClassifySearchParser to one entry per element of the "rows" array, in array order.
	 */
	private List<ClassifyPoi> mClassifySearchList;
	
	private String mLongitude;
	
	private String mLatitude;
	
	private int mRange;
	
	private int mPoiType;
	
	private String mParam;
	
	/**
	 * Filled from the response's "total" key, which the parser requires.
	 */
	private int mCount;
	
	/**
	 * The parser sets 0 when "pageNum" is absent; mDataNum and mPoiType follow the same rule.
	 */
	private int mPageNum;
	
	private int mDataNum;
	
	

	public List<ClassifyPoi> getClassifySearchList() {
		return mClassifySearchList;
	}

	public void setClassifySearchList(List<ClassifyPoi> ClassifySearchList) {
		this.mClassifySearchList = ClassifySearchList;
	}

	public String getLongitude() {
		return mLongitude;
	}

	public void setLongitude(String longitude) {
		this.mLongitude = longitude;
	}

	public String getLatitude() {
		return mLatitude;
	}

	public void setLatitude(String latitude) {
		this.mLatitude = latitude;
	}

	public int getRange() {
		return mRange;
	}

	public void setRange(int range) {
		this.mRange = range;
	}

	public int getPoiType() {
		return mPoiType;
	}

	public void setPoiType(int poiType) {
		this.mPoiType = poiType;
	}

	public String getParam() {
		return mParam;
	}

	public void setParam(String param) {
		this.mParam = param;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}

	public int getPageNum() {
		return mPageNum;
	}

	public void setPageNum(int pageNum) {
		this.mPageNum = pageNum;
	}

	public int getDataNum() {
		return mDataNum;
	}

	public void setDataNum(int dataNum) {
		this.mDataNum = dataNum;
	}
	
}
