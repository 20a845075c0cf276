/*
 * Stand-in for the JPush push SDK (a push service that can't be had here). init registers this
 * device and derives a registration id from its Android id; a notice arrives as an Intent with the
 * EXTRA_* keys below.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

public class JPushInterface {

	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static String sRegistrationId;

	public static void init(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		sRegistrationId = "jp" + (id == null ? "0" : id);
	}

	public static String getRegistrationID(Context context) {
		return sRegistrationId;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
