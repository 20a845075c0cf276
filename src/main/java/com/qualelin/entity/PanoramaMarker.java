package com.qualelin.entity;

import android.graphics.Bitmap;

/**
 * An image standing in the panorama: its bottom at altitude, radius ahead of the viewer, turned
 * yaw degrees clockwise from the panorama's front.
 */
public class PanoramaMarker {
	private final float altitude;
	private final float radius;
	private final float width;
	private final float height;
	private final double yaw;
	private final Bitmap bitmap;

	public PanoramaMarker(float altitude, float radius, float width, float height, double yaw, Bitmap bitmap) {
		this.altitude = altitude;
		this.radius = radius;
		this.width = width;
		this.height = height;
		this.yaw = yaw;
		this.bitmap = bitmap;
	}

	public float getAltitude() {
		return altitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public double getYaw() {
		return yaw;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
