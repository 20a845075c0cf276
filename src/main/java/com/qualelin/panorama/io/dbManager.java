/*
 * Reads panorama point records from a SQLite file named truemap.db inside a data folder set
 * through setDataPath. One static connection is shared by all methods. openSqlite reuses it while
 * it is still open. Each query method opens it, reads with a cursor, and closes it again in its
 * finally block, so every call reopens the file. Results come back as DataModel objects, and any
 * failure is reported as null rather than as an exception.
 */
package com.qualelin.panorama.io;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class dbManager {
	/**
	 * Folder that holds the database file; it must be set before the first open, or the path
	 * starts with "null/".
	 */
	public static String mDataDir;
	public static final String mDBName = "truemap.db";
	public static void setDataPath(String strPath)
	{
		mDataDir = strPath;
	}
	public static  String getDataAbsPath()
	{
		 return mDataDir+"/"+mDBName;
	}
	/**
	 * Connection shared by every method here; the query methods close it after use, so it is open
	 * only during a call.
	 */
	public static SQLiteDatabase mSQLDB = null;
	/**
	 * Returns true when a connection is already open, otherwise opens the file and returns true.
	 * The NO_LOCALIZED_COLLATORS flag asks for no locale tables and adds no flag that would make
	 * the connection read-only. Any exception while opening, such as a missing file, is turned
	 * into false.
	 */
	public static boolean openSqlite()
	{
		if (null == mSQLDB || !mSQLDB.isOpen())
		{
			File f = new File(getDataAbsPath());		
			try{
				mSQLDB = SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				if(mSQLDB==null)
					return false;
			}catch(Exception e)
			{
				return false;
			}
		}
		return true;
	}
	public static void closeSqlite()
	{
		if (null != mSQLDB &&  mSQLDB.isOpen())
		{
			mSQLDB.close();
		}
	}
	/**
	 * Looks up a single panorama by Guid, including the zero and third file names and offsets. It
	 * returns null if the database cannot be opened or the query throws. It returns a DataModel
	 * with blank strings and zero offsets when no row matches. If several rows match, the fields
	 * of the last row win.
	 */
	public static DataModel getDataByGuid(String guid)
	{
		DataModel dataRet = new DataModel();
		boolean isOK	=	openSqlite();
		if(!isOK)
		{
			dataRet = null;
		}else{
			Cursor cur = null;
			try{
				String sqlQuery = "select Guid,Name,Lon,Lat,publishtime,zeroName,zeroOffset,thirdName,thirdOffset from LBS_Panorama where Guid=?";
				cur = mSQLDB.rawQuery(sqlQuery, new String[]{String.valueOf(guid)});
				if(cur!=null&&(cur.getCount())>0&&cur.moveToFirst())
				{
					do{
						int Idx_Guid = cur.getColumnIndex("Guid");
						int Idx_Name = cur.getColumnIndex("Name");
						int Idx_Lon = cur.getColumnIndex("Lon");
						int Idx_Lat = cur.getColumnIndex("Lat");
						int Idx_publicshtime = cur.getColumnIndex("publishtime");
						int Idx_zeroName  =  cur.getColumnIndex("zeroName");
						int Idx_zeroOffset = cur.getColumnIndex("zeroOffset");
						int Idx_thirdName = cur.getColumnIndex("thirdName");
						int Idx_thirdOffset = cur.getColumnIndex("thirdOffset");
						String Guid =	cur.getString(Idx_Guid);
						String Name = cur.getString(Idx_Name);
						// Coordinates are read as float before being turned into strings, so only
						// about seven significant digits survive.
						float lon = cur.getFloat(Idx_Lon);
						float lat = cur.getFloat(Idx_Lat);		
						String slon = String.valueOf(lon);
						String slat = String.valueOf(lat);
						String time = cur.getString(Idx_publicshtime);
						String zeroName  = cur.getString(Idx_zeroName);
						int zeroOffset	 = cur.getInt(Idx_zeroOffset);
						String thirdName = cur.getString(Idx_thirdName);
						int thirdOffset = cur.getInt(Idx_thirdOffset);		
						dataRet.mGuid 	=	Guid;
						dataRet.mName	=	 Name;
						dataRet.mLat		=	slat;
						dataRet.mLon		=	slon;
						dataRet.mPublishTime	=	time;	
						dataRet.zeroName	=  zeroName;
						dataRet.zeroOffset	=  zeroOffset;
						dataRet.thirdName	=	thirdName;
						dataRet.thirdOffset = thirdOffset;
					}while(cur.moveToNext());
				}
				cur.close();
			}catch(Exception e)
			{
				if(null!=cur)
				{
					cur.close();
				}
				closeSqlite();
				return null;
			}finally
			{
				if(null!=cur)
				{
					cur.close();
				}
				// Runs on every path, so the shared connection is closed after each lookup.
				closeSqlite();
			}		
		}
		return dataRet;
	}
	/**
	 * Lists every row of LBS_Panorama with only the five basic fields. It gives an empty list for
	 * an empty table and null if the database cannot be opened or the query throws.
	 */
	public static List<DataModel> getAllPOIInfo()
	{
		List<DataModel> lstRet = new ArrayList<DataModel>();
		boolean isOK	=	openSqlite();
		if(!isOK)
		{
			lstRet	= null;
		}else{
			Cursor cur = null;
			try{
				String sqlQuery = "select Guid,Name,Lon,Lat,publishtime from LBS_Panorama";
				cur = mSQLDB.rawQuery(sqlQuery, null);
				if(cur!=null&&(cur.getCount())>0&&cur.moveToFirst())
				{
					do{
						int Idx_Guid = cur.getColumnIndex("Guid");
						int Idx_Name = cur.getColumnIndex("Name");
						int Idx_Lon = cur.getColumnIndex("Lon");
						int Idx_Lat = cur.getColumnIndex("Lat");
						int Idx_publicshtime = cur.getColumnIndex("publishtime");
						String Guid =	cur.getString(Idx_Guid);
						String Name = cur.getString(Idx_Name);
						float lon = cur.getFloat(Idx_Lon);
						float lat = cur.getFloat(Idx_Lat);		
						String slon = String.valueOf(lon);
						String slat = String.valueOf(lat);
						String time = cur.getString(Idx_publicshtime);
						// Uses the five-argument constructor, so zeroName and thirdName stay null
						// and both offsets stay 0 in these results.
						DataModel data = new DataModel(Guid, Name, slon, slat, time);
						lstRet.add(data);
					}while(cur.moveToNext());
				}
				cur.close();
			}catch(Exception e)
			{
				if(null!=cur)
				{
					cur.close();
				}
				closeSqlite();
				return null;
			}finally
			{
				if(null!=cur)
				{
					cur.close();
				}
				closeSqlite();
			}		
		}
		return lstRet;
	}		
	/**
	 * Plain record for one panorama point; coordinates and publish time are kept as strings.
	 */
	public static class DataModel{	
		public String mGuid ;
		public String mName ;
		public String mLon;
		public String mLat ;
		public String mPublishTime;
		public String zeroName;
		public int  zeroOffset;
		public String thirdName;
		public int thirdOffset;	
		/**
		 * Blanks the five basic strings only; zeroName and thirdName stay null and both offsets
		 * stay 0.
		 */
		public DataModel()
		{
			mGuid = "";
			mName = "";
			mLon = "";
			mLat = "";
			mPublishTime = "";
		}
		public DataModel(String guid,String name,String lon,String lat,String publishtime)
		{
			mGuid = guid;
			mName = name;
			mLon = lon;
			mLat = lat;
			mPublishTime = publishtime;
		}
	}
}
