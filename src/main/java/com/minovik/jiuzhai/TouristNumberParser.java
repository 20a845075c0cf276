/*
 * Turns JSON array text into a list of TouristItems, copying each object's utime into the date and
 * count into the number. A missing key becomes an empty string. Malformed text, or an element that
 * is not an object, is printed and rethrown as a WebServiceError carrying
 * ConstantData.JSON_ERROR_TOAST.
 */
package com.minovik.jiuzhai;

import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouristNumberParser {
	public List<TouristItems> parse(String jsonStr) throws WebServiceError {
		// 解析游客人数的JSON数组；jsonStr为null时返回null
		List<TouristItems> touristitem = null;
		if(jsonStr == null)
		{
			touristitem = null;
		}
		else
		{
			touristitem = new ArrayList<TouristItems>();
			try {
				// The text "[]" yields an empty list, not null.
				JSONArray jsonArray = new JSONArray(jsonStr);
				if (jsonArray != null) {
					for (int i=0; i<jsonArray.length(); i++){  
			            JSONObject jsonObject = jsonArray.getJSONObject(i);  
			            TouristItems touristitems = new TouristItems();
			            if(jsonObject.has("utime"))
			            	touristitems.setDate(jsonObject.getString("utime"));
			            else
			            	touristitems.setDate("");
			            
			            if(jsonObject.has("count"))
			            	touristitems.setTouristNumber(jsonObject.getString("count"));
			            else
			            	touristitems.setTouristNumber("");
			            
			            touristitem.add(touristitems);
			        }
				}
			} catch (JSONException e) {
				e.printStackTrace();
				throw new WebServiceError(ConstantData.JSON_ERROR_TOAST);
			}
		}
		return touristitem;
	}
}
