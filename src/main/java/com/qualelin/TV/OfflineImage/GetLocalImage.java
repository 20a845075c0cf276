package com.qualelin.TV.OfflineImage;

/**
 * Location of the offline data pack: the directory and the name of its SQLite database.
 */
public class GetLocalImage {
	public static String mStrDataBasePath = "/sdcard/hdf";
	public static String dbName = "truemap.db";
}
