/*
 * Holds app-wide static state: device and push identifiers, the last known location, and a
 * key-value cache that pages use to hand objects to each other. Every field and the cache are
 * static, so their values last as long as the process.
 */
package com.minovik.jiuzhai;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局的常量、设备信息和页面之间传递的对象缓存
 */
public class ConstantData {

	public static final String JSON_ERROR_TOAST = "数据解析错误";

	public static String mstrIMEI;
	public static String mstrDevice;
	public static String mstrJpush;
	public static String mstrVersion;
	public static String mstrNotifyUrl;
	public static boolean IS_SHOW_POPUPVOICE = false;
	public static float screenDensity;

	public static double currentLongitude;
	public static double currentLatitude;
	public static String curLocDesc;

	/** AR的分类：酒店、美食、景点、娱乐、购物、服务、厕所 */
	public static int[] ARTypeId = {4, 2, 1, 3, 5, 8, 6};

	/**
	 * addCache with an existing key replaces the old value. getCache returns null both for a
	 * missing key and for a stored null.
	 */
	private static Map<String, Object> mCache = new HashMap<String, Object>();

	public static void addCache(String key, Object value) {
		mCache.put(key, value);
	}

	public static Object getCache(String key) {
		return mCache.get(key);
	}

	public static void removeCache(String key) {
		mCache.remove(key);
	}
}
