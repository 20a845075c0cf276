package com.qualelin.truevision;

/**
 * Told after each load: flag true when there is no street view there, false when a station was
 * loaded.
 */
public interface OnNoTrueVisionListener {
	void noTrueVision(boolean flag);
}
