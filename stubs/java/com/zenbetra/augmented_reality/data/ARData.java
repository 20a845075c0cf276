/*
 * Stand-in for the augmented-reality library com.zenbetra.augmented_reality (not served by any
 * registry): the shared state of the AR view. It holds the screen size, the current location, the
 * visible radius (km), the direction the camera faces (azimuth, from SensorsActivity) and the
 * markers to show.
 */
package com.zenbetra.augmented_reality.data;

import android.location.Location;

import com.zenbetra.augmented_reality.ui.Marker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class ARData {

	private static final List<Marker> markers = new ArrayList<Marker>();
	private static float screenDensity = 1;
	private static int screenWidth;
	private static int screenHeight;
	private static float radius;
	private static String zoomLevel = "";
	private static Location currentLocation;
	private static float azimuth;

	public static void setScreenDensity(float density) {
		screenDensity = density;
	}

	public static float getScreenDensity() {
		return screenDensity;
	}

	public static void setScreenWidth(int width) {
		screenWidth = width;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static void setScreenHeight(int height) {
		screenHeight = height;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	/** Markers farther than this many km from the current location are not shown. */
	public static void setRadius(float km) {
		radius = km;
	}

	public static float getRadius() {
		return radius;
	}

	/** The zoom level as the zoom bar shows it. */
	public static void setZoomLevel(String level) {
		zoomLevel = level;
	}

	public static String getZoomLevel() {
		return zoomLevel;
	}

	public static void setCurrentLocation(Location location) {
		currentLocation = location;
	}

	public static Location getCurrentLocation() {
		return currentLocation;
	}

	/** The compass direction the camera faces, degrees from north. */
	public static void setAzimuth(float degrees) {
		azimuth = degrees;
	}

	public static float getAzimuth() {
		return azimuth;
	}

	public static synchronized List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	public static synchronized void addMarkers(Collection<Marker> list) {
		markers.addAll(list);
	}

	public static synchronized void clearMarkers() {
		markers.clear();
	}
}
