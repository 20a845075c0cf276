/*
 * Formats the current device date, creating a new formatter on each call so that no
 * SimpleDateFormat is shared between threads.
 */
package com.minovik.jiuzhai.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class TimeUtil {

	/** 今天的日期，格式 yyyy-MM-dd */
	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}
}
