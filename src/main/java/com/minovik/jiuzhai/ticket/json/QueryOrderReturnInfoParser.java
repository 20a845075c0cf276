/*
 * Extracts the string at morder.pmva from a JSON response. Null input gives null, and a response
 * lacking either key gives an empty string. Malformed JSON is logged and rethrown as a
 * WebServiceError carrying the shared JSON error toast text.
 */
package com.minovik.jiuzhai.ticket.json;

import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.util.net.WebServiceError;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryOrderReturnInfoParser {

	public String parse(String data) throws WebServiceError {
		String returnObj = data == null ? null : "";
		JSONObject josnObj;
		try {
			if (data != null) {
				josnObj = new JSONObject(data);
				if(josnObj.has("morder")){
					JSONObject morderJsonObj=josnObj.getJSONObject("morder");
					if(morderJsonObj.has("pmva")){
						returnObj = morderJsonObj.getString("pmva");
					}
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
			throw new WebServiceError(ConstantData.JSON_ERROR_TOAST);
		}
		return returnObj;
	}

}
