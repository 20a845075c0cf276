package com.qualelin.TV.Station;

/**
 * A station position as stored in the offline pack.
 */
public class Coord {
	public final double x;
	public final double y;

	public Coord(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
