package com.qualelin.truevision;

/**
 * Told once a StreetView is initialised and ready to load a station.
 */
public interface StreetViewFirstLoadListener {
	void firstLoad();
}
