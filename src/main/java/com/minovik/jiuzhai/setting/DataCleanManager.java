/*
 * Empties the app's internal or external cache directory by deleting its contents recursively,
 * leaving the cache directory itself in place.
 */
package com.minovik.jiuzhai.setting;

import android.content.Context;

import java.io.File;

/**
 * 清除应用的缓存
 */
public class DataCleanManager {

	/** 清除外部存储上的缓存(/sdcard/Android/data/包名/cache) */
	public static void cleanExternalCache(Context context) {
		deleteFilesByDirectory(context.getExternalCacheDir());
	}

	/** 清除本应用内部缓存(/data/data/包名/cache) */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/** 删除目录下的文件和子目录，目录本身保留 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		// listFiles returns null on an I/O error, and that case is treated like an empty
		// directory.
		if (files == null) {
			return;
		}
		for (File item : files) {
			if (item.isDirectory()) {
				// Contents go first because File.delete fails on a non-empty directory. Delete
				// results are ignored, so a file that cannot be removed simply stays.
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}
}
