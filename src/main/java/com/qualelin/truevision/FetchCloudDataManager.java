package com.qualelin.truevision;

import android.os.Bundle;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Http.GetInfoByHttp;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Utils.StringAnlaysis;
import com.qualelin.storage.FetchImageFromSqlite;
import com.qualelin.storage.FetchStationfromSqlite;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cloud data with a local cache: stations and image tiles fetched from the server are kept in the
 * cache databases of the station's city code, and stations and tiles found there are not fetched
 * again. Position lookups ask the server first, since the cache only knows stations already seen,
 * and fall back to the cache when the network fails.
 */
public class FetchCloudDataManager {
	private final FetchStationfromSqlite mStations = new FetchStationfromSqlite();
	private final FetchImageFromSqlite mImages = new FetchImageFromSqlite();
	/** city code of the cache in use: that of the last station fetched */
	private String mCityCode = new StationInfoEx().getCityCode();

	public synchronized StationInfoEx getStationById(String stationId) throws TrueMapException {
		Bundle extra = new Bundle();
		extra.putString("stationID", stationId);
		StationInfoEx info = mStations.getOffLineData(extra, mCityCode);
		if (info != null)
			return info;
		return store(GetInfoByHttp.getStationById(stationId));
	}

	/**
	 * The station nearest to the point within radius degrees, or null when there is none.
	 */
	public synchronized StationInfoEx getStationByPosition(double lon, double lat, double radius)
			throws TrueMapException {
		try {
			return store(GetInfoByHttp.getStationByPosition(lon, lat, radius));
		} catch (TrueMapException e) {
			if (e.getCode() != TrueMapException.NETWORK_ERROR)
				throw e;
			Bundle extra = new Bundle();
			extra.putDouble("longitude", lon);
			extra.putDouble("latitude", lat);
			extra.putDouble("radius", radius);
			StationInfoEx info = mStations.getOffLineData(extra, mCityCode);
			if (info == null)
				throw e;
			return info;
		}
	}

	/**
	 * The bytes of a tile file, or null when the server has none.
	 */
	public synchronized byte[] getImage(String tileName) throws TrueMapException {
		byte[] data = mImages.getOffLineImage(tileName, mCityCode);
		if (data != null)
			return data;
		data = GetInfoByHttp.getTileData(tileName);
		if (data != null)
			mImages.writeOfflineImage(tileName, data, mCityCode);
		return data;
	}

	/**
	 * Keeps a station of the server in the cache and returns it with its junctions parsed and its
	 * cameras ordered front first, as the cache gives them back.
	 */
	private StationInfoEx store(JSONObject json) {
		if (json == null)
			return null;
		StationInfoEx info = new StationInfoEx();
		info.setStationId(text(json, "StationID"));
		info.setLon(json.optDouble("L"));
		info.setLat(json.optDouble("B"));
		info.setYaw(json.optDouble("Yaw", 0));
		info.setStationIdPre(text(json, "Previous"));
		info.setStationIdNext(text(json, "Next"));
		info.setAddress(text(json, "Address"));
		String cc = text(json, "CityCode");
		if (cc == null)
			cc = mCityCode;
		info.setCityCode(cc);
		String code = json.optString("DataType");
		info.setDataTypeCode(code);
		// data type codes B..G are types 2..7
		info.setDataType(code.length() == 1 && code.charAt(0) >= 'B' && code.charAt(0) <= 'G' ? code.charAt(0) - 'A' + 1 : 0);
		JSONArray junctions = json.optJSONArray("JunctionItems");
		info.setJunctionItemsString(junctions == null ? null : junctions.toString());
		JSONArray cameras = json.optJSONArray("Camera");
		info.setCamerasString(cameras == null ? null : cameras.toString());
		mStations.writeOfflineData(info, cc);
		mCityCode = cc;

		info.setJunctions(mStations.anlaysisJuction(info.getJunctionItemsString(), info));
		info.setCameras(new StringAnlaysis().calculateCameraIndex(
				mStations.anlaysisCamera(cameras == null ? "BsonNull" : info.getCamerasString(), info.getDataType(), info), info.getYaw()));
		return info;
	}

	private static String text(JSONObject json, String name) {
		return json.isNull(name) ? null : json.optString(name);
	}
}
