/*
 * Saves and loads station records in the same versioned SQLite files and directory used for
 * images. writeOfflineData creates table TrueMapStation if needed and appends one row, storing
 * junctions and cameras as strings with "BsonNull" for absent ones. getOffLineData finds a row by
 * station ID, or the nearest row within a box, and rebuilds a StationInfoEx from it. It parses
 * junction and camera JSON through anlaysisJuction and anlaysisCamera, then orders the cameras
 * with StringAnlaysis. Each call opens and closes the database itself.
 */
package com.qualelin.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;

import com.qualelin.TV.Junction.Junction;
import com.qualelin.TV.Station.Camera;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Utils.StringAnlaysis;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchStationfromSqlite {

	private Context mContext;
	private SQLiteDatabase sqlDB;
	private static File mStorageDirectory = null;
	
	public FetchStationfromSqlite() {
		if (mStorageDirectory == null) {
			mStorageDirectory = new File(Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "qualelinStreetViewSDK" + File.separator + "cloudData");
			createDirectory(mStorageDirectory);
		}
	}

	/**
	 * This constructor leaves the shared directory unset. If no other instance or call has set it
	 * yet, calling findNewestData directly throws.
	 */
	public FetchStationfromSqlite(Context context) {
		mContext = context;
	}

	/**
	 * Uses the same selection rule as the image class: the highest integer third part for cc,
	 * skipping journal files, or null when none matches.
	 */
	public String findNewestData(String cc) {
		String[] list;
		String[] lstr;
		String resname = null;
		String cuname;
		int version = -1, curver = -1;

		list = mStorageDirectory.list();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				cuname = list[i];
				lstr = cuname.split("_");
				if (cc.equals(lstr[1])) {
					if(lstr[2].endsWith("journal")) {
						// Journal files are left in place so SQLite can roll back on open.
					} else {
						curver = Integer.parseInt(lstr[2]);
						if(curver > version) {
							version = curver;
							resname = cuname;
						}
					}
				} 
			}
			
			return resname;
		}
		return resname;
	}
	
	public StationInfoEx getOffLineData(Bundle extra, String cc) {
		StationInfoEx sinfo = null;
		Cursor cursor = null;
		
		if (cc == null)
			return sinfo;
		
		try {
			if (mStorageDirectory == null) {
				mStorageDirectory = new File(Environment.getExternalStorageDirectory().getPath()
						+ File.separator + "qualelinStreetViewSDK" + File.separator + "cloudData");
				createDirectory(mStorageDirectory);
			}
   
			String dbName = findNewestData(cc);
			if (dbName != null) {
				sqlDB = SQLiteDatabase.openOrCreateDatabase(
						mStorageDirectory.getAbsolutePath() + File.separator + dbName , null);
			} else {
				return sinfo;
			}
			
			// This check comes after the database is opened, so a null bundle still opens the
			// file, which finally then closes.
			if (extra == null) {
				return sinfo;
			}
			
			String sql = null;
			String stationId = extra.getString("stationID");

			if (stationId != null) {	
				sql = (" SELECT * FROM TrueMapStation" + " WHERE StationID=?");
				
				cursor = sqlDB.rawQuery(sql, new String[] { stationId });
			} else {

				// Bundle.getDouble returns 0.0 for a missing key, so an absent radius gives an
				// empty box because the bounds are strict. Example: lon 116.3, lat 39.9 and radius
				// 0.001 keep rows with L in (116.299, 116.301) and B in (39.899, 39.901), nearest
				// first by the squared offset DIST.
				double lon = extra.getDouble("longitude");
				double lat = extra.getDouble("latitude");
				double radius = extra.getDouble("radius");
				
				double l1 = lon - radius;
				double b1 = lat - radius;
				double l2 = lon + radius;
				double b2 = lat + radius;
				
				String sqlStr = "";
				sqlStr += " SELECT *, ";
				sqlStr += " (L - " + lon +") *  (L - " + lon + ")";
				sqlStr += " + (B - " + lat + ") *  (B - " + lat + ") AS DIST";
				sqlStr += " FROM TrueMapStation WHERE ";
				sqlStr += " L >" + l1;
				sqlStr += " AND L<" + l2;
				sqlStr += " AND B>" + b1;
				sqlStr += " AND B<" + b2;
				sqlStr += " ORDER BY DIST ASC";
				
				
				cursor = sqlDB.rawQuery(sqlStr, null);
			}

			List<Junction> jli = null;
			List<Camera> calst = null;
			// Column indexes follow the CREATE TABLE order in writeOfflineData. DIST is appended
			// after them at index 11, so both queries read the same positions.
			if (cursor.moveToFirst()) {
				sinfo = new StationInfoEx();
				sinfo.setStationId(cursor.getString(0));
				sinfo.setLon(cursor.getDouble(1));
				sinfo.setLat(cursor.getDouble(2));
				sinfo.setYaw(cursor.getDouble(3));
				sinfo.setStationIdPre(cursor.getString(4));
				sinfo.setStationIdNext(cursor.getString(5));
				sinfo.setAddress(cursor.getString(6));
				sinfo.setCityCode(cursor.getString(7));
				sinfo.setDataTypeCode(cursor.getString(8));

				// map the data type code to its numeric type
				int dataTypeTmp = 0;
				String dataCode = sinfo.getDataTypeCode();
				// Codes outside B to G leave the type at 0. A null code throws, and the catch then
				// returns the partly filled sinfo.
				if (dataCode.equals("B")) {
					dataTypeTmp = 2;
				} else if (dataCode.equals("C")) {
					dataTypeTmp = 3;
				} else if (dataCode.equals("D")) {
					dataTypeTmp = 4;
				} else if (dataCode.equals("E")) {
					dataTypeTmp = 5;
				} else if (dataCode.equals("F")) {
					dataTypeTmp = 6;
				} else if (dataCode.equals("G")) {
					dataTypeTmp = 7;
				}

				sinfo.setDataType(dataTypeTmp);

				// junction items
				String junctionItems = cursor.getString(9);

				jli = anlaysisJuction(junctionItems, sinfo);

				sinfo.setJunctions(jli);

				// camera items
				String cameraItems = cursor.getString(10);
				// Cameras are parsed only for type 2; for other types a null list is passed to
				// calculateCameraIndex.
				calst = anlaysisCamera(cameraItems, dataTypeTmp, sinfo);
				StringAnlaysis stringAnlaysis = new StringAnlaysis();
				List<Camera> sortedList = stringAnlaysis.calculateCameraIndex(calst, sinfo.getYaw());
				sinfo.setCameras(sortedList);
				
			}

		} catch (Exception sqlEx) {

			if (cursor != null) {
				cursor.close();
			}
			if (sqlDB != null) {
				sqlDB.close();
			}
			
			return sinfo;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sqlDB != null) {
				sqlDB.close();
			}
		}

		return sinfo;
	}

	/**
	 * Returns null when the type is not 2 or the text is not a JSON array, as with the stored
	 * "BsonNull". If one element lacks a field, the loop stops and the cameras read so far are
	 * returned.
	 */
	public List<Camera> anlaysisCamera(String camera, int dataTypeTmp, StationInfoEx sinfo) {

		List<Camera> callst = null;
		if (dataTypeTmp == 2) {
			try {

				JSONArray jsonItems = new JSONArray(camera);
				callst = new ArrayList<Camera>();
				int length = 0;

				if (jsonItems != null) {
					length = jsonItems.length();

					for (int j = 0; j < length; j++) {
						JSONObject jsonItem = jsonItems.getJSONObject(j);

						Camera cam = new Camera();
						cam.setCameraNo(jsonItem.getString("CameraNo"));
						cam.setHeight(jsonItem.getInt("Height"));
						cam.setWidth(jsonItem.getInt("Width"));
						cam.setYaw(jsonItem.getDouble("Yaw"));

						callst.add(cam);
					}
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
		
		return callst;
	}
	
	/**
	 * Null, "BsonNull" and "null" give an empty list, which is also set on sinfo. A JSONException
	 * in one element skips only that element. A non-numeric L, B or Yaw throws
	 * NumberFormatException, which the outer catch takes, ending the loop with the junctions read
	 * so far.
	 */
	public List<Junction> anlaysisJuction(String junction, StationInfoEx sinfo) {

		List<Junction> jli = null;
		try {
			jli = new ArrayList<Junction>();
			
			if (junction == null) {
				sinfo.setJunctions(jli);
				return jli;
				}
			
			if (junction.equals("BsonNull")||junction.equals("null")) {
				sinfo.setJunctions(jli);
				return jli;
			}

			JSONArray jsonItems = new JSONArray(junction);

			int length = jsonItems.length();
			for (int i = 0; i < length; i++) {
				

				try {
					JSONObject jsonItem = jsonItems.getJSONObject(i);
					Junction aj = new Junction();

					aj.setLongitude(Double.parseDouble(jsonItem.getString("L")));
					aj.setLatitude(Double.parseDouble(jsonItem.getString("B")));
					aj.setRoadName(jsonItem.getString("RoadName"));
					aj.setStationId(jsonItem.getString("StationID"));
					aj.setYaw(Double.parseDouble(jsonItem.getString("Yaw")));

					jli.add(aj);
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jli;
	}

	public boolean writeOfflineData(StationInfoEx station, String cc) {
		String dbName;
		try {
			if (mStorageDirectory == null) {
				mStorageDirectory = new File(Environment.getExternalStorageDirectory().getPath()
						+ File.separator + "qualelinStreetViewSDK" + File.separator + "cloudData");
				createDirectory(mStorageDirectory);
			}
			
			// 当查询结果为空，这新建数据库（现在版本为0）
			dbName = findNewestData(cc);
			if (dbName == null) {
				// This default name keeps the three underscore-separated parts, with an integer
				// last part, that findNewestData needs, provided cc has no underscore.
				dbName = "leadorstreetview" + "_" + cc + "_" + "0";
			}
			sqlDB = SQLiteDatabase.openOrCreateDatabase(
					mStorageDirectory.getAbsolutePath() + File.separator + dbName, null);
			
			String Create_Table = "CREATE TABLE IF Not Exists TrueMapStation ("
					+ "StationID varchar(100)," + "L float," + "B float," + "Yaw float," 
					+ "Previous varchar(100)," + "Next varchar(100)," + "Address varchar(200)," 
					+ "CityCode varchar(20)," + "DataType varchar(10)," 
					+ "JunctionItems Text," + "Camera TEXT)";
			
			sqlDB.execSQL(Create_Table);

			String jiitem = station.getJunctionItemsString();
			// The "BsonNull" placeholder is what anlaysisJuction treats as having no junctions.
			if(jiitem == null) jiitem = "BsonNull";
			String camera = station.getCamerasString();
			if(camera == null) camera = "BsonNull";
			
			// Values bind in table-column order, which getOffLineData reads by index. Rows are
			// only appended, so a repeated station ID adds a duplicate and a lookup returns the
			// first row SQLite yields.
			sqlDB.execSQL(
					"INSERT INTO TrueMapStation VALUES (?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { station.getStationId(), station.getLon() , station.getLat(), station.getYaw(),
					station.getStationIdPre(), station.getStationIdNext(), station.getAddress(),
					station.getCityCode(), station.getDataTypeCode(), jiitem, camera});
		} catch (Exception getEx) {
			getEx.printStackTrace();
			return false;
		} finally {
			if (sqlDB != null) {
				sqlDB.close();
			}
		}
		return true;
	}

	private static final void createDirectory(File folder) {
        if (!folder.exists())
            folder.mkdirs();
    }

}
