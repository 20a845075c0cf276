package com.dorteren.mapapi.map;

/**
 * One item of an ItemizedOverlay: a point with a title and a snippet.
 */
public class OverlayItem {
	private GeoPoint point;
	private String title;
	private String snippet;
	private int type;

	public OverlayItem(GeoPoint point, String title, String snippet, int type) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public GeoPoint getGeoPoint() {
		return point;
	}
}
