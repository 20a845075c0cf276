package com.qualelin.panorama.model;

/**
 * Rotations of homogeneous points {x, y, z, w}. The viewer looks along -z with y up.
 */
public class RotateUtil {

	/**
	 * Turns a point about the y axis clockwise as seen from above: a point ahead (0, 0, -1) turned
	 * by PI/2 lies to the right (1, 0, 0).
	 */
	public static double[] yRotate(double radians, double[] p) {
		double c = Math.cos(radians);
		double s = Math.sin(radians);
		return new double[] { p[0] * c - p[2] * s, p[1], p[0] * s + p[2] * c, p[3] };
	}
}
