/*
 * Downloads map blocks and routes with HTTP GET. Each method builds a query URL with the
 * URL-encoded key, uid and block list plus the numeric parameters, and the shared get reads the
 * whole response body into memory. Any IOException or non-200 status gives null.
 */
package com.dorteren.mapapi.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 从地图服务器下载矢量数据块和路书。出错时返回null。
 */
public class NetWorkUtil {

	// The map server; the system property jiuzhai.server points it elsewhere.
	private static final String HOST = "http://map.example";

	private static String server() {
		// A system property, when set, replaces the built-in host for every request.
		return System.getProperty("jiuzhai.server", HOST);
	}

	public static byte[] getVectorData(String key, String uid, String blockIds, int packNum) {
		try {
			return get(server() + "/map/vector?key=" + enc(key) + "&uid=" + enc(uid) + "&blocks="
					+ enc(blockIds) + "&pack=" + packNum);
		} catch (IOException e) {
			return null;
		}
	}

	public static byte[] getRouteData(String key, String uid, int startLon, int startLat, int viaX,
			int viaY, int endLon, int endLat, int angle, int mode, int reserved) {
		try {
			return get(server() + "/map/route?key=" + enc(key) + "&uid=" + enc(uid) + "&sx=" + startLon
					+ "&sy=" + startLat + "&vx=" + viaX + "&vy=" + viaY + "&ex=" + endLon + "&ey="
					+ endLat + "&angle=" + angle + "&mode=" + mode + "&reserved=" + reserved);
		} catch (IOException e) {
			return null;
		}
	}

	private static String enc(String s) throws IOException {
		// A null value becomes an empty parameter instead of the text "null".
		return s == null ? "" : URLEncoder.encode(s, "UTF-8");
	}

	private static byte[] get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting may take up to 10 s and each read up to 20 s before an IOException, which the
		// callers turn into null.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			// Any status other than 200 returns null without reading the body; the finally block
			// still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
