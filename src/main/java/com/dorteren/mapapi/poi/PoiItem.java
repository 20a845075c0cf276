package com.dorteren.mapapi.poi;

/**
 * A search hit: its title.
 */
public class PoiItem {
	public String title;
}
