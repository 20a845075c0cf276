/*
 * Reads files packaged in the app's assets through one shared instance. The first context passed
 * to getInstance is kept, and later calls ignore their argument.
 */
package com.dorteren.mapapi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 读取随程序打包的文件（assets）
 */
public class FileUtil {

	private static FileUtil instance;
	private final Context context;

	private FileUtil(Context context) {
		this.context = context;
	}

	public static synchronized FileUtil getInstance(Context context) {
		if (instance == null) {
			instance = new FileUtil(context);
		}
		return instance;
	}

	/**
	 * 读取打包的图片，没有该文件时返回null
	 */
	public Bitmap getBitMapRes(String fileName) {
		try {
			// A missing asset throws IOException and gives null; a file that cannot be decoded
			// also gives null from decodeStream.
			InputStream in = context.getAssets().open(fileName);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 把打包的文件复制到dst
	 */
	public void moveFile(String fileName, File dst) throws IOException {
		InputStream in = context.getAssets().open(fileName);
		OutputStream out = null;
		try {
			// FileOutputStream truncates an existing dst. An IOException propagates and can leave
			// dst partly written, but both streams are closed in the finally block.
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}
}
