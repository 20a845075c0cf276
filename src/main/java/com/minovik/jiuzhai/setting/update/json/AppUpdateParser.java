/*
 * Turns the version-check response JSON into an AppUpdate. It returns null when the input is null
 * or the server reports result false, and turns malformed JSON or a missing required key into a
 * WebServiceError.
 */
package com.minovik.jiuzhai.setting.update.json;

import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.setting.entity.AppUpdate;
import com.minovik.jiuzhai.util.net.WebServiceError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件检测得到的版本信息按照一定格式解析成app升级的数据
 *
 */
public class AppUpdateParser{

	public AppUpdate parse(String jsonStr) throws WebServiceError{
		
		if(jsonStr == null) return null;
		
		AppUpdate appUpdate = new AppUpdate();
		
		try {
			JSONObject obj = new JSONObject(jsonStr);
			
			// A missing or non-boolean "result" throws here, so the caller gets a WebServiceError
			// rather than a null return.
			boolean result = obj.getBoolean("result");
			if(!result) {
				return null;
			}
			
			// Each key below is optional, and an absent one leaves the matching AppUpdate field at
			// its default.
			if(obj.has("type")){
				appUpdate.setType(obj.getString("type"));
			}
			if(obj.has("version")){
				appUpdate.setVersion(obj.getString("version"));
			}
			if(obj.has("force_version")){
				appUpdate.setForceVersion(obj.getString("force_version"));
			}
			if(obj.has("download_url")){
				appUpdate.setDownloadUrl(obj.getString("download_url"));
			}
			if(obj.has("log")){
				appUpdate.setLog(obj.getString("log"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			
			throw new WebServiceError(ConstantData.JSON_ERROR_TOAST);
		}
		
		return appUpdate;
		
	}
}
