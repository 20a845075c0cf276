/*
 * Static helpers for map display that share no state: a scale label for a zoom index, the
 * great-circle distance in metres between two longitude/latitude pairs, and a pixel-to-dip
 * conversion.
 */
package com.dorteren.mapapi.utils;

import android.content.Context;

public class CommonUtil {
	private final static double EARTH_RADIUS = 6378137.0; // 地球半径
	private final static double RAD = Math.PI / 180.0; // 角度变弧度

	/**
	 * 获取zoom显示的级别
	 * 
	 * @param zoom
	 *            缩放大小
	 * @return 缩放级别
	 */
	public static String getZoomLevel(int zoom) {
		// Any zoom outside 1 to 14, including 0 and negatives, falls through the switch and keeps
		// this default.
		String zoomLevel = "25m";
		switch (zoom) {
		case 1:
			zoomLevel = "128km";
			break;
		case 2:
			zoomLevel = "64km";
			break;
		case 3:
			zoomLevel = "32km";
			break;
		case 4:
			zoomLevel = "16km";
			break;
		case 5:
			zoomLevel = "10km";
			break;
		case 6:
			zoomLevel = "5km";
			break;
		case 7:
			zoomLevel = "2km";
			break;
		case 8:
			zoomLevel = "1km";
			break;
		case 9:
			zoomLevel = "500m";
			break;
		case 10:
			zoomLevel = "200m";
			break;
		case 11:
			zoomLevel = "100m";
			break;
		case 12:
			zoomLevel = "50m";
			break;
		case 13:
			zoomLevel = "20m";
			break;
		case 14:
			zoomLevel = "10m";
			break;
		}
		return zoomLevel;
	}

	/**
	 * 获取两点之间的距离(m)
	 * 
	 * @param lng1
	 *            经度1
	 * @param lat1
	 *            纬度1
	 * @param lng2
	 *            经度2
	 * @param lat2
	 *            纬度2
	 * @return 距离，m
	 */
	public static double getDistance(double lng1, double lat1, double lng2,
			double lat2) {
		double radLat1 = lat1 * RAD;
		double radLat2 = lat2 * RAD;
		double a = radLat1 - radLat2;
		double b = (lng1 - lng2) * RAD;
		// Haversine formula on a sphere of radius EARTH_RADIUS; the result is the central angle in
		// radians, which the next line turns into metres.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimal places, e.g. 12.345678 becomes 123456.78, rounds to 123457, and
		// gives 12.3457.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	 /**
	 * 根据手机的分辨率将px(像素)转换为dip
	 */
	 public static int px2dip(Context context, float pxValue) {
	 float scale=context.getResources().getDisplayMetrics().density;
	 // Adding 0.5 before the int cast rounds positive results to the nearest whole dip, e.g. 301px
	 // at density 2.0 gives 150.5 + 0.5, so 151.
	 return (int) (pxValue / scale + 0.5f);
	 }
}
