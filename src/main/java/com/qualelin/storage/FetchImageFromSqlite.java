/*
 * Stores and reads image blobs in versioned SQLite files kept in one static directory on external
 * storage. findNewestData picks, among file names split on underscores, the highest-numbered
 * version for a city code. getOffLineImage and writeOfflineImage both open that file, read from or
 * append to table TrueMapImage, and close it. Images pass through Base64.encode on write and
 * Base64.decode on read, and the sqlDB field is reopened and closed on each call.
 */
package com.qualelin.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

public class FetchImageFromSqlite {

	private SQLiteDatabase sqlDB;
	/**
	 * Static, so it is shared by all instances; it is assigned only while null, by the constructor
	 * or the lazy checks in the methods.
	 */
	private static File mStorageDirectory = null;
	
	public FetchImageFromSqlite() {
		if (mStorageDirectory == null) {
			mStorageDirectory = new File(Environment.getExternalStorageDirectory().getPath()
			        + File.separator + "qualelinStreetViewSDK" + File.separator + "cloudData");
			createDirectory(mStorageDirectory);
		}
	}

	/**
	 * Each entry must have at least three underscore-separated parts and, unless it ends in
	 * journal, an integer third part; otherwise the split indexing or parseInt throws. Example:
	 * x_c1_3 and x_c1_5 with cc c1 return x_c1_5, and on equal versions the first listed wins.
	 * Returns null if the directory cannot be listed or nothing matches.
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
					// SQLite journal files for cc are skipped and left in place, so SQLite can roll
					// back on open.
					if(lstr[2].endsWith("journal")) {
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

	public byte[] getOffLineImage(String picname, String cc) {
		Cursor cursor = null;
		byte[] bpic = null;
		String sql;
		byte[] byteImgTemp = null;

		if (cc == null)
			return bpic;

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
				return bpic;
			}

			sql = (" SELECT * FROM TrueMapImage" + " WHERE filename=?");
			cursor = sqlDB.rawQuery(sql, new String[] { picname });
			// Only the first matching row is used, and column 1 is the image column of the table
			// created by writeOfflineImage.
			if (cursor.moveToFirst()) {
				byteImgTemp = cursor.getBlob(1);
			}

		} catch (Exception sqlEx) {

			if (cursor != null) {
				cursor.close();
			}
			if (sqlDB != null) {
				sqlDB.close();
			}
			return bpic;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sqlDB != null) {
				sqlDB.close();
			}
		}
		// Decoding happens after the finally block, so the database is already closed here.
		if (byteImgTemp != null) {
			bpic = Base64.decode(byteImgTemp);
		}
		return bpic;
	}

    private static final void createDirectory(File folder) {
        if (!folder.exists())
            folder.mkdirs();
    }

	public boolean writeOfflineImage(String cu, byte[] image, String cc) {

		if (cu == null || image == null) {
			if (sqlDB != null) {
				sqlDB.close();
			}
			return false;
		}

		try {
			if (mStorageDirectory == null) {
				mStorageDirectory = new File(Environment.getExternalStorageDirectory().getPath()
				        + File.separator + "qualelinStreetViewSDK" + File.separator + "cloudData");
				createDirectory(mStorageDirectory);
			}
			
			String dbName = findNewestData(cc);
			// No new file is created here, so an image is stored only once some file for cc
			// exists, such as one made by FetchStationfromSqlite.writeOfflineData.
			if (dbName == null) {
				return false;
			} else {
				sqlDB = SQLiteDatabase.openOrCreateDatabase(
						mStorageDirectory.getAbsolutePath() + File.separator + dbName, null);
				String Create_Table = "CREATE TABLE IF Not Exists TrueMapImage ("
								+ "filename varchar(100),"
								+ "image TEXT)";
				sqlDB.execSQL(Create_Table);

				byte[] imagestore = Base64.encode(image);
				// Filename has no unique key, so writing the same name twice adds a second row,
				// and reads return whichever row SQLite yields first.
				sqlDB.execSQL(
						"INSERT INTO TrueMapImage VALUES (?,?)",
						new Object[] { cu, imagestore });
			}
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
}
