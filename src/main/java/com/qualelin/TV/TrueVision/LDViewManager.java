package com.qualelin.TV.TrueVision;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Http.GetInfoByHttp;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Junction.Junction;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.Station.VidImageNos;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.StringAnlaysis;
import com.qualelin.truevision.FetchCloudDataManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Entry point to the street-view data: stations, their neighbours, camera sets and images.
 * Stations and tiles go through the cloud cache.
 */
public class LDViewManager {
	private static FetchCloudDataManager sCloud;

	private static synchronized FetchCloudDataManager cloud() {
		if (sCloud == null)
			sCloud = new FetchCloudDataManager();
		return sCloud;
	}

	/** The image of one camera of a station: the camera field of the id replaced. */
	public static String getImageIDByStationID(String stationId, String cameraNo) throws TrueMapException {
		String[] f = idFields(stationId);
		return f[0] + "-" + cameraNo + "-" + f[2];
	}

	/** The station an image was taken at: camera field "0". */
	public static String getStationIDByImageID(String imageId) throws TrueMapException {
		String[] f = idFields(imageId);
		return f[0] + "-0-" + f[2];
	}

	private static String[] idFields(String id) throws TrueMapException {
		String[] f = id == null ? new String[0] : id.split("-");
		if (f.length != 3)
			throw new TrueMapException(TrueMapException.NO_DATA, "not a station or image id: " + id);
		return f;
	}

	public static StationInfoEx getStationInfoExByStationId(String stationId, String dataType)
			throws TrueMapException {
		StationInfoEx info = cloud().getStationById(stationId);
		if (info == null)
			throw new TrueMapException(TrueMapException.NO_DATA, "no station " + stationId);
		return info;
	}

	/** The station nearest to a position within radius degrees, or null. */
	public static StationInfoEx getStationInfoExByPosition(double lon, double lat, double radius)
			throws TrueMapException {
		return cloud().getStationByPosition(lon, lat, radius);
	}

	/**
	 * The stations one can walk to: the next one ahead (station yaw), the previous one behind
	 * (yaw + 180) and the stations of the junction. Yaws are degrees 0..360.
	 */
	public static ArrayList<StationRelation> getStationRelationByStationEx(StationInfoEx info, String dataType) {
		ArrayList<StationRelation> list = new ArrayList<StationRelation>();
		addRelation(list, info.getStationIdNext(), info.getYaw(), info.getAddress());
		addRelation(list, info.getStationIdPre(), info.getYaw() + 180, info.getAddress());
		List<Junction> junctions = info.getJunctions();
		if (junctions != null) {
			for (Junction j : junctions)
				addRelation(list, j.getStationId(), j.getYaw(), j.getRoadName());
		}
		return list;
	}

	private static void addRelation(ArrayList<StationRelation> list, String stationId, double yaw, String road) {
		if (stationId == null || stationId.length() == 0 || stationId.equals("BsonNull") || stationId.equals("null"))
			return;
		StationRelation r = new StationRelation();
		r.setStationID(stationId);
		r.setYaw(((yaw % 360) + 360) % 360);
		r.setRoadName(road);
		list.add(r);
	}

	/**
	 * The six level-0 cube faces of a panorama (tile row = face: front, right, back, left, up,
	 * down).
	 */
	public static Bitmap[] searchImagebyid(String imageId) throws TrueMapException {
		Bitmap[] faces = new Bitmap[6];
		for (int i = 0; i < 6; i++)
			faces[i] = searchImagebyid(imageId, 0, i, 0, null);
		return faces;
	}

	public static Bitmap searchImagebyid(String imageId, int level, int row, int col, String dataType)
			throws TrueMapException {
		byte[] data = cloud().getImage(GetInfoByHttp.getTileName(imageId, level, row, col));
		Bitmap bm = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bm == null)
			throw new TrueMapException(TrueMapException.NO_DATA,
					"no image " + imageId + " " + level + "/" + row + "/" + col);
		return bm;
	}

	/**
	 * The camera set used for a station (or image) id: that of its vehicle whose period holds the
	 * capture time, or the default set "314" at 1392*1040.
	 */
	public static VidImageNos getCameraInfoByStationID(String stationId) throws TrueMapException {
		if (ConfigureUtils.cameraNos == null || ConfigureUtils.cameraNos.isEmpty())
			ConfigureUtils.cameraNos = getVidImageNos(getAllCameraInfos(null));
		String vid = StringAnlaysis.getVidByStaionID(stationId);
		Date date = StringAnlaysis.getDateByStaionID(stationId);
		if (date != null) {
			for (VidImageNos nos : ConfigureUtils.cameraNos) {
				if (nos.getVid().equals(vid) && nos.getBeginTime().before(date) && nos.getEndTime().after(date))
					return nos;
			}
		}
		VidImageNos nos = new VidImageNos();
		nos.setImageNos("314");
		nos.setImagePixSize(new ImagePixSize("1392*1040"));
		return nos;
	}

	/**
	 * All vehicle cameras known to the server; empty when they cannot be had.
	 */
	public static ArrayList<StationCamera> getAllCameraInfos(String dataType) {
		ArrayList<StationCamera> list = new ArrayList<StationCamera>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		try {
			JSONArray items = GetInfoByHttp.getCameras();
			for (int i = 0; i < items.length(); i++) {
				JSONObject o = items.getJSONObject(i);
				list.add(new StationCamera(o.getString("VID"), format.parse(o.getString("CheckDate")),
						o.optString("CameraNo", null), o.optInt("MobileFlag"), o.getDouble("AYaw"),
						new ImagePixSize(o.getString("Pixel"))));
			}
		} catch (TrueMapException | ParseException | org.json.JSONException e) {
			Log.w("LDViewManager", "camera list: " + e);
		}
		return list;
	}

	/**
	 * Groups the cameras by vehicle and check day (camera numbers 1..9 only), one VidImageNos
	 * each holding the digits and their yaws. Each group's period runs from its check date to the
	 * next check date of any group, or to now; digits are ordered by yaw.
	 */
	public static ArrayList<VidImageNos> getVidImageNos(ArrayList<StationCamera> stationCameras)
			throws TrueMapException {
		ArrayList<VidImageNos> groups = new ArrayList<VidImageNos>();
		for (StationCamera camera : stationCameras) {
			String no = camera.getCameraNo();
			if (no == null || !no.matches("[1-9]"))
				continue;
			double yaw = 180 * (camera.getAYaw() / Math.PI) - 90;
			yaw = ((yaw % 360) + 360) % 360;
			boolean found = false;
			for (VidImageNos g : groups) {
				// every group of the same vehicle checked within a day takes the camera
				if (g.getVid().equals(camera.getVID()) && Math.abs(
						(camera.getCheckDate().getTime() - g.getBeginTime().getTime()) / 86400000L) < 1) {
					g.setImageNos(g.getImageNos() + no);
					g.addImageNosYaws(yaw);
					found = true;
				}
			}
			if (!found) {
				VidImageNos group = new VidImageNos();
				group.setVid(camera.getVID());
				group.setBeginTime(camera.getCheckDate());
				group.setEndTime(new Date());
				group.setImagePixSize(camera.getPixel());
				group.setImageNos(no);
				group.addImageNosYaws(yaw);
				groups.add(group);
			}
		}
		for (VidImageNos g : groups) {
			g.sortByYaw();
			for (VidImageNos other : groups) {
				Date begin = other.getBeginTime();
				if (begin.after(g.getBeginTime()) && begin.before(g.getEndTime()))
					g.setEndTime(begin);
			}
		}
		return groups;
	}
}
