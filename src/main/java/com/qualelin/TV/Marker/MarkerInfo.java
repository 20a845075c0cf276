/*
 * Carries one marker's data between loading and display as plain fields with accessors. Nothing is
 * checked, so any value, including null text or ids, is stored as given.
 */
package com.qualelin.TV.Marker;

import android.graphics.Bitmap;

/**
 * A marker on a DMI image: its position as fractions of the image width and height, its text,
 * symbol and image.
 */
public class MarkerInfo {
	private int id;
	/**
	 * Horizontal position relative to the image, e.g. 0.5 is halfway across whatever width the
	 * image is drawn at.
	 */
	private double imageXScale;
	/**
	 * Vertical counterpart of imageXScale, measured against the image height.
	 */
	private double imageYScale;
	private String imageID;
	private String text;
	private String symbolGuid;
	private Bitmap markerBm;

	public Bitmap getMarkerBm() {
		return markerBm;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getImageXScale() {
		return imageXScale;
	}

	public void setImageXScale(double imageXScale) {
		this.imageXScale = imageXScale;
	}

	public double getImageYScale() {
		return imageYScale;
	}

	public void setImageYScale(double imageYScale) {
		this.imageYScale = imageYScale;
	}

	public String getImageID() {
		return imageID;
	}

	public void setImageID(String imageID) {
		this.imageID = imageID;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSymbolGuid() {
		return symbolGuid;
	}

	public void setSymbolGuid(String symbolGuid) {
		this.symbolGuid = symbolGuid;
	}
}
