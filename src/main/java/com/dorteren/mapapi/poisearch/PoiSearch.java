package com.dorteren.mapapi.poisearch;

import com.dorteren.mapapi.core.CjtFactory;
import com.dorteren.mapapi.poi.PoiItem;

/**
 * POI lookups through the map engine.
 */
public class PoiSearch {

	public PoiSearch() {
	}

	/**
	 * Name of the place at a map point given as longitude and latitude scaled by 1e5, as the engine
	 * knows it; null when the engine has no name there.
	 */
	public PoiItem getNearest(int lon, int lat) {
		String name = CjtFactory.jni.getRegionNameByPoint(lon / 1E5, lat / 1E5);
		if (name == null) {
			return null;
		}
		PoiItem item = new PoiItem();
		item.title = name;
		return item;
	}
}
