/*
 * Reports success only when the reply is JSON whose integer "result" equals 200. Null input gives
 * false, and malformed JSON raises a WebServiceError carrying ConstantData.JSON_ERROR_TOAST.
 */
package com.minovik.jiuzhai.myhome;

import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.util.net.WebServiceError;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestParser {

	public boolean parse(String responseData) throws WebServiceError {
		boolean suggest = false;
		if (responseData != null) {
			try {
				JSONObject jsonObjectUpdateServic = new JSONObject(responseData);
				if (jsonObjectUpdateServic.has("result")) {
					int result = jsonObjectUpdateServic.getInt("result");
					// {"result":200} gives true; {"result":500} or a missing key gives false.
					if (result == 200) {
						suggest = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				throw new WebServiceError(ConstantData.JSON_ERROR_TOAST);
			}
		}
		return suggest;
	}

}
