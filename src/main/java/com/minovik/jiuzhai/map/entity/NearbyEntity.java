/*
 * Carries one page of nearby points of interest together with the query that produced it: the
 * center coordinate text, the search range, the POI type and a keyword. The paging counts come
 * from ListModel, and NearbyParser fills them alongside these fields.
 */
package com.minovik.jiuzhai.map.entity;

import com.minovik.jiuzhai.entity.ListModel;

import java.util.List;

public class NearbyEntity extends ListModel {
	/**
	 * 周边兴趣点列表
	 */
	private List<NearbyPoiEntity> nearbyPoiList;
	
	/**
	 * Center point as text, copied unchanged from the response's "lonlat" field by NearbyParser.
	 */
	private String lonlat;
	
	private int range;
	/**
	 * poi兴趣点类型
	 */
	private int poiType;
	/**
	 * 关键字参数
	 */
	private String param;
	
	/**
	 * 获取周边兴趣点列表
	 * @return
	 */
	public List<NearbyPoiEntity> getNearbyPoiList() {
		return nearbyPoiList;
	}

	/**
	 * 设置周边兴趣点列表
	 * @param nearbyPoiList
	 */
	public void setNearbyPoiList(List<NearbyPoiEntity> nearbyPoiList) {
		this.nearbyPoiList = nearbyPoiList;
	}
	
	public String getLonlat() {
		return lonlat;
	}

	public void setLonlat(String lonlat) {
		this.lonlat = lonlat;
	}

	public int getRange() {
		return range;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public int getPoiType() {
		return poiType;
	}

	public void setPoiType(int poiType) {
		this.poiType = poiType;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
	
	
	
}
