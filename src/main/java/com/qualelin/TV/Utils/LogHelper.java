package com.qualelin.TV.Utils;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Timing log: printLog stamps each line with the time, saveLog appends the lines gathered so far
 * to a file and starts over.
 */
public class LogHelper {
	private static final StringBuilder sLog = new StringBuilder();

	public static synchronized void printLog(String text) {
		String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + text;
		Log.d("TrueVision", line);
		sLog.append(line).append('\n');
	}

	public static synchronized void saveLog(String path) {
		try {
			FileWriter writer = new FileWriter(path, true);
			try {
				writer.write(sLog.toString());
			} finally {
				writer.close();
			}
			sLog.setLength(0);
		} catch (IOException e) {
			Log.w("TrueVision", "log not saved: " + e);
		}
	}
}
