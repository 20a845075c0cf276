package com.qualelin.TV.Utils;

import com.qualelin.TV.Station.Camera;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reads station ids and orders station cameras. A station id has three fields
 * "vid-camera-time": the vehicle id, the camera ("0" for the station itself) and the capture time
 * as yyyyMMddHHmmss followed by a sequence number, e.g. "000073-0-201201260312420232".
 */
public class StringAnlaysis {

	public static String getVidByStaionID(String staionID) {
		return staionID.split("-")[0];
	}

	/**
	 * Returns null when the id has no time field that parses.
	 */
	public static Date getDateByStaionID(String staionID) {
		String[] fields = staionID.split("-");
		if (fields.length < 3 || fields[2].length() < 14)
			return null;
		try {
			return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(fields[2].substring(0, 14));
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Returns the cameras ordered by how far each faces from the heading yaw (degrees), so the
	 * first one looks ahead. A null list gives null.
	 */
	public List<Camera> calculateCameraIndex(List<Camera> cameras, final double yaw) {
		if (cameras == null)
			return null;
		List<Camera> sorted = new ArrayList<Camera>(cameras);
		Collections.sort(sorted, new Comparator<Camera>() {
			@Override
			public int compare(Camera a, Camera b) {
				return Double.compare(angleTo(a.getYaw(), yaw), angleTo(b.getYaw(), yaw));
			}
		});
		return sorted;
	}

	/** Angle between two directions in degrees, 0..180. */
	private static double angleTo(double a, double b) {
		double d = Math.abs(a - b) % 360;
		return d > 180 ? 360 - d : d;
	}
}
