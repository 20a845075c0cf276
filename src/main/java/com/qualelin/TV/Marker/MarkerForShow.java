package com.qualelin.TV.Marker;

import android.content.Context;
import android.widget.ImageView;

/**
 * The view of one marker on a DMI image.
 */
public class MarkerForShow extends ImageView {
	private MarkerInfo markerInfo;

	public MarkerForShow(Context context) {
		super(context);
	}

	public MarkerInfo getMarkerInfo() {
		return markerInfo;
	}

	public void setMarkerInfo(MarkerInfo markerInfo) {
		this.markerInfo = markerInfo;
	}
}
