package com.dorteren.mapapi.core;

/**
 * POI search request read by the native engine (search). cx and cy are longitude and latitude
 * scaled by 1e5.
 */
public class SearchRequest {
	public int type;
	public int districtId;
	public int cx;
	public int cy;
	public int range;
	public int poiClass;
}
