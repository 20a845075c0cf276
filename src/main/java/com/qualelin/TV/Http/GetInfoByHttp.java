package com.qualelin.TV.Http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Utils.ConfigureData;
import com.qualelin.TV.Utils.ConfigureUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Requests to the street-view server. The base URL is the system property "jiuzhai.server".
 * Station and camera requests carry the key given to StreetView.init; tiles are plain files named
 * "imageId-dataType-level-row-col-0.jpg" under the tile directory of ConfigureUtils.configure_DMI.
 */
public class GetInfoByHttp {
	private static final String DEFAULT_SERVER = "http://tour.example";
	/** data type letter of the tile names */
	private static final String TILE_DATA_TYPE = "B";
	private static String sKey = "";

	public static void setKey(String key) {
		sKey = key == null ? "" : key;
	}

	public static String getServerBase() {
		String base = System.getProperty("jiuzhai.server", DEFAULT_SERVER);
		while (base.endsWith("/"))
			base = base.substring(0, base.length() - 1);
		return base;
	}

	public static String getTileName(String imageId, int level, int row, int col) {
		return imageId + "-" + TILE_DATA_TYPE + "-" + level + "-" + row + "-" + col + "-0.jpg";
	}

	/**
	 * Returns the bytes of one tile file, or null when the server has no such tile.
	 */
	public static byte[] getTileData(String tileName) throws TrueMapException {
		ConfigureData data = ConfigureUtils.configure_DMI;
		if (data == null)
			throw new TrueMapException(TrueMapException.NO_DATA, "TrueVision not initialised");
		return get("http://" + data.getPicIpAddress() + ":" + data.getTile_Port() + "/" + data.getTile_Dir()
				+ "/" + tileName);
	}

	public static Bitmap GetImageTileByImageID(String imageId, int level, int row, int col)
			throws TrueMapException {
		byte[] bytes = getTileData(getTileName(imageId, level, row, col));
		Bitmap bm = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bm == null)
			throw new TrueMapException(TrueMapException.NO_DATA, "no tile " + imageId);
		return bm;
	}

	/** The station with this id, or null when the server knows none. */
	public static JSONObject getStationById(String stationId) throws TrueMapException {
		return getObject("/streetview/station?stationId=" + encode(stationId));
	}

	/**
	 * The station nearest to the point within radius degrees on each axis, or null when there is
	 * none.
	 */
	public static JSONObject getStationByPosition(double lon, double lat, double radius) throws TrueMapException {
		return getObject("/streetview/station?lon=" + lon + "&lat=" + lat + "&radius=" + radius);
	}

	/** The cameras of all survey vehicles. */
	public static JSONArray getCameras() throws TrueMapException {
		byte[] bytes = get(getServerBase() + "/streetview/cameras?key=" + encode(sKey));
		try {
			return bytes == null ? new JSONArray() : new JSONArray(new String(bytes, "UTF-8"));
		} catch (JSONException | UnsupportedEncodingException e) {
			throw new TrueMapException(TrueMapException.NO_DATA, "bad camera list: " + e);
		}
	}

	private static JSONObject getObject(String pathAndQuery) throws TrueMapException {
		byte[] bytes = get(getServerBase() + pathAndQuery + "&key=" + encode(sKey));
		try {
			return bytes == null ? null : new JSONObject(new String(bytes, "UTF-8"));
		} catch (JSONException | UnsupportedEncodingException e) {
			throw new TrueMapException(TrueMapException.NO_DATA, "bad station: " + e);
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * GET; null for 404. A refused key (401/403) and any other failure become TrueMapException.
	 */
	private static byte[] get(String url) throws TrueMapException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			int status = conn.getResponseCode();
			if (status == HttpURLConnection.HTTP_NOT_FOUND)
				return null;
			if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN)
				throw new TrueMapException(TrueMapException.AUTHENTICATION_FAILED, "key refused");
			if (status != HttpURLConnection.HTTP_OK)
				throw new TrueMapException(TrueMapException.NETWORK_ERROR, "HTTP " + status + " " + url);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new TrueMapException(TrueMapException.NETWORK_ERROR, e.toString());
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
