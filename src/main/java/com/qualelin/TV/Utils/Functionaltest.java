/*
 * Builds a one-line description of the network from the active connection reported by the system
 * connectivity service.
 */
package com.qualelin.TV.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Describes the current network for test logs.
 */
public class Functionaltest {

	public static String getInternatGsm(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing connectivity service or an active network that is not connected gives the
		// fixed no-network text.
		if (info == null || !info.isConnected())
			return "网络:无";
		String sub = info.getSubtypeName();
		// A null or empty subtype adds nothing after the type name.
		return "网络:" + info.getTypeName() + (sub == null || sub.length() == 0 ? "" : " " + sub);
	}
}
