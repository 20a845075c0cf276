/*
 * Small helpers for SIM state, dp-to-pixel conversion, empty-string checks and distance text.
 */
package com.minovik.jiuzhai.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.DecimalFormat;

public class ContextUtils {

	public ContextUtils() {
	}

	/** SIM卡状态，1为没有SIM卡，2为需要PIN码 */
	public int getSimState(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimState();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/** 距离显示：不足1公里显示"xm"，否则显示"x.xkm" */
	public static String handleUniteMeter(double meters) {
		if (meters < 1000) {
			// Truncates, so 999.9 shows as 999m.
			return (int) meters + "m";
		}
		// 2340 meters gives 2.3km.
		return new DecimalFormat("0.0").format(meters / 1000) + "km";
	}
}
