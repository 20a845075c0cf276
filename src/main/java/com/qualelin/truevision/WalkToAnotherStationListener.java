package com.qualelin.truevision;

/**
 * Told when the user has walked to a neighbouring station, with that station's position.
 */
public interface WalkToAnotherStationListener {
	void walkToAnotherStation(double lon, double lat);
}
