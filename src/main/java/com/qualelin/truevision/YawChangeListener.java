package com.qualelin.truevision;

/**
 * Told when the view turns: yaw in degrees clockwise from the station's heading (StreetView.getYaw).
 */
public interface YawChangeListener {
	void yawChange(float yaw);
}
