/*
 * Turns a weather JSON text into a WeatherSubject. Each element of the top-level "days" array
 * becomes one WeatherItems, copied from fixed keys, with an empty string for any absent key. The
 * top-level "hint_desc" becomes the clothing advice. When "notifyurl" is present, it is written
 * into the shared static ConstantData.mstrNotifyUrl as a side effect. Invalid JSON or a missing
 * "days" array raises a JSONException, which is rethrown as WebServiceError carrying
 * ConstantData.JSON_ERROR_TOAST.
 */
package com.minovik.jiuzhai;

import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 天氣解析
public class WeatherParser {
	// 方法的作用：解析天气预报
	public WeatherSubject parse(String result) throws WebServiceError {
		WeatherSubject weathersj = null;
		// A null input returns null instead of throwing, so callers must check the result before
		// using it.
		if (result == null) {
			weathersj = null;
		}
		else {
			weathersj = new WeatherSubject();
			List<WeatherItems> weathersjList = new ArrayList<WeatherItems>();
			try {
				// 建立JSONObject物件
				JSONObject obj = new JSONObject(result);
				// 取得JSONArray物件
				JSONArray jsonArray = obj.getJSONArray("days");
				if (jsonArray != null) {
					// Array order is kept, so list index 0 is the first element of "days".
					// WelcomeActivity reads that element as the forecast to show.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject weathersjJSONObj = jsonArray.getJSONObject(i);
						WeatherItems weatheritems = new WeatherItems();
						// 天气预报的code
						if(weathersjJSONObj.has("w_code1")){
							weatheritems.setWeatherCode(weathersjJSONObj.getString("w_code1"));
						} else {
							weatheritems.setWeatherCode("");
						}
						// 天气预报的name
						if(weathersjJSONObj.has("w_name1")){
							weatheritems.setWeatherName(weathersjJSONObj.getString("w_name1"));
						} else {
							weatheritems.setWeatherName("");
						}
						// 天气预报的高温
						if(weathersjJSONObj.has("temp1")){
							weatheritems.setHightTemperature(weathersjJSONObj.getString("temp1"));
						} else {
							weatheritems.setHightTemperature("");
						}
						// 天气预报的低温
						if(weathersjJSONObj.has("temp2")){
							weatheritems.setLowTemperature(weathersjJSONObj.getString("temp2"));
						} else {
							weatheritems.setLowTemperature("");
						}
						// 风向
						if(weathersjJSONObj.has("fx_name1")){
							weatheritems.setWindName(weathersjJSONObj.getString("fx_name1"));
						} else {
							weatheritems.setWindName("");
						}
						// 风力级别
						if(weathersjJSONObj.has("fl_name1")){
							weatheritems.setWindClass(weathersjJSONObj.getString("fl_name1"));
						} else {
							weatheritems.setWindClass("");
						}
						// 把当前的项目对象加入到序列List
						weathersjList.add(weatheritems);
					}
					// 把序列List对象作为属性放入到weathersj对象
					weathersj.setWeatherSubjectList(weathersjList);
				}
				// 穿衣指南
				if(obj.has("hint_desc")){
					// Set to an empty string when absent, so after a successful parse
					// getCurrentWear never returns null.
					weathersj.setCurrentWear(obj.getString("hint_desc"));
				} else {
					weathersj.setCurrentWear("");
				}
				if(obj.has("notifyurl")){
					// Global side effect: this overwrites a static field shared across the app,
					// and only when the key exists. Otherwise the previous value stays.
					ConstantData.mstrNotifyUrl = obj.getString("notifyurl");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// The stack trace is printed, then the message shown to the user travels in the
				// WebServiceError. The partly built WeatherSubject is discarded.
				throw new WebServiceError(ConstantData.JSON_ERROR_TOAST);
			}
		}
		return weathersj;
	}
}
