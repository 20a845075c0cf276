/*
 * Stand-in for the speech service SDK (com.iflytek.cloud), which can't be had here: the service
 * set-up. It keeps the "key=value,key=value" parameters it is created with; a recognizer can only
 * be set up after it was created with an appid.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {

	private static SpeechUtility sUtility;

	private final Map<String, String> mParams = new HashMap<String, String>();

	private SpeechUtility(String params) {
		for (String pair : params.split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				mParams.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		SpeechUtility utility = new SpeechUtility(params == null ? "" : params);
		if (utility.appId().length() > 0) {
			sUtility = utility;
		}
		return sUtility;
	}

	static synchronized SpeechUtility getUtility() {
		return sUtility;
	}

	String appId() {
		String id = mParams.get("appid");
		return id == null ? "" : id;
	}
}
