package com.qualelin.types;

/**
 * A geographic rectangle in degrees: left/right longitudes, top/bottom latitudes.
 */
public class RectD {
	public double left;
	public double top;
	public double right;
	public double bottom;

	public RectD(double left, double top, double right, double bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
