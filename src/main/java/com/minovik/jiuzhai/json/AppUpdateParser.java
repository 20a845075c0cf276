/*
 * Turns an app update JSON response into an AppUpdate. A null input string or a false "result"
 * flag yields null instead of an object. Otherwise each of type, version, force_version,
 * download_url and log is copied only when its key is present, so absent keys leave the AppUpdate
 * with whatever it held before. Any JSONException, including a missing or non-boolean "result", is
 * rethrown as a WebServiceError carrying ConstantData.JSON_ERROR_TOAST.
 */
package com.minovik.jiuzhai.json;

import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.setting.entity.AppUpdate;
import com.minovik.jiuzhai.util.net.WebServiceError;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateParser {
	private static final String KEY_VERSION = "version";
	private static final String KEY_FORCE_VERSION = "force_version";
	private static final String KEY_DOWNLOAD_URL = "download_url";
	private static final String KEY_LOG = "log";
	private static final String KEY_TYPE = "type";
	public AppUpdate parse(String str) throws WebServiceError {
		if (str == null)
			return null;
		AppUpdate appUpdate = new AppUpdate();
		try {
			JSONObject json = new JSONObject(str);
			boolean result = json.getBoolean("result");
			if (!result)
				return null;
			if (json.has(KEY_TYPE)) {
				appUpdate.setType(json.getString(KEY_TYPE));
			}
			if (json.has(KEY_VERSION)) {
				appUpdate.setVersion(json.getString(KEY_VERSION));
			}
			if (json.has(KEY_FORCE_VERSION)) {
				appUpdate.setForceVersion(json.getString(KEY_FORCE_VERSION));
			}
			if (json.has(KEY_DOWNLOAD_URL)) {
				appUpdate.setDownloadUrl(json.getString(KEY_DOWNLOAD_URL));
			}
			if (json.has(KEY_LOG)) {
				appUpdate.setLog(json.getString(KEY_LOG));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new WebServiceError(ConstantData.JSON_ERROR_TOAST);
		}
		return appUpdate;
	}
}
