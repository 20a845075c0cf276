/*
 * Turns a nearby-search response JSON into a ClassifySearch: the top level gives the POI type and
 * paging counts, and each element of "rows" becomes one ClassifyPoi appended to a list in order.
 * Null input or a false "result" gives null. Malformed JSON, a missing "result", "total" or "rows"
 * key, or a value of the wrong type is caught and rethrown as a WebServiceError with the JSON
 * error message. Optional fields missing from a row fall back to an empty string, 0, -1 or null,
 * as each branch sets.
 */
package com.minovik.jiuzhai.ticket;

import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifySearchParser{

	public ClassifySearch parse(String jsonStr) throws WebServiceError{
		
		if(jsonStr == null) return null;
		
		ClassifySearch ClassifySearch = new ClassifySearch();
		List<ClassifyPoi> classifyPoiList = new ArrayList<ClassifyPoi>();
		try {
			JSONObject obj = new JSONObject(jsonStr);

			// A false result is treated the same as null input: the caller gets null, not an
			// error.
			boolean result = obj.getBoolean("result");
			if(!result) {
				return null;
			}
			if(obj.has("poiType")){
				ClassifySearch.setPoiType(obj.getInt("poiType"));
			} else{
				ClassifySearch.setPoiType(0);
			}
			// "total" has no fallback, so a response without it fails as a whole with a
			// WebServiceError.
			ClassifySearch.setCount(obj.getInt("total"));
			if(obj.has("pageNum")){
				ClassifySearch.setPageNum(obj.getInt("pageNum"));
			} else{
				ClassifySearch.setPageNum(0);
			}if(obj.has("dataNum")){
				ClassifySearch.setDataNum(obj.getInt("dataNum"));
			} else{
				ClassifySearch.setDataNum(0);
			}
			
			// getJSONArray throws when "rows" is absent, so that case reaches the catch block; an
			// empty array yields an empty list.
			JSONArray jsonArray = obj.getJSONArray("rows");
			if(jsonArray != null){
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject classifyJSONObj = jsonArray.getJSONObject(i);
					ClassifyPoi classifyPoi = new ClassifyPoi();
					// The id is nested as an object whose "$oid" string is kept; an "_id" without
					// "$oid" throws and stops the whole parse.
					if(classifyJSONObj.has("_id")){
						JSONObject id = classifyJSONObj.getJSONObject("_id");
						classifyPoi.setPoiId(id.getString("$oid"));
					} else{
						classifyPoi.setPoiId("");
					}
					if(classifyJSONObj.has("address")){
						classifyPoi.setAddress(classifyJSONObj.getString("address"));
					} else{
						classifyPoi.setAddress("");
					}
					if(classifyJSONObj.has("audio")){
						classifyPoi.setVoiceURL(classifyJSONObj.getString("audio"));
					} else{
						classifyPoi.setVoiceURL("");
					}
					if(classifyJSONObj.has("introduce")){
						classifyPoi.setIntro(classifyJSONObj.getString("introduce"));
					} else{
						classifyPoi.setIntro("");
					}
					if(classifyJSONObj.has("littletype")){
						classifyPoi.setLittleType(classifyJSONObj.getString("littletype"));
					} else{
						classifyPoi.setLittleType("");
					}
					if(classifyJSONObj.has("logo")){
						classifyPoi.setImgUrl(classifyJSONObj.getString("logo"));
					} else{
						classifyPoi.setImgUrl("");
					}
					// Position becomes one "x,y" string, e.g. x 103.92 and y 33.26 give
					// "103.92,33.26". Doubles print in Java's default form, so 104 becomes
					// "104.0".
					if(classifyJSONObj.has("position")){
						JSONObject id = classifyJSONObj.getJSONObject("position");
						classifyPoi.setLonlat(id.getDouble("x") + "," + id.getDouble("y"));
					} else{
						classifyPoi.setLonlat("");
					}
					if(classifyJSONObj.has("name")){
						classifyPoi.setTitle(classifyJSONObj.getString("name"));
					} else{
						classifyPoi.setTitle("");
					}
					if(classifyJSONObj.has("phone")){
						classifyPoi.setTelephone(classifyJSONObj.getString("phone"));
					} else{
						classifyPoi.setTelephone("");
					}
					// -1 marks a missing rank, while missing districtId and distance default to 0.
					if(classifyJSONObj.has("rank")){
						classifyPoi.setRank(classifyJSONObj.getInt("rank"));
					} else{
						classifyPoi.setRank(-1);
					}
					// Picture URLs are copied in array order; an absent key sets null, not an
					// empty list.
					if(classifyJSONObj.has("picture")){
						JSONArray picArray = classifyJSONObj.getJSONArray("picture");
						if(picArray != null){
							ArrayList<String> pics = new ArrayList<String>();
							for(int h = 0; h < picArray.length(); h++)
								 pics.add(h, picArray.getString(h));
							classifyPoi.setPoiUrls(pics);
						}
					} else{
						classifyPoi.setPoiUrls(null);
					}
					if(classifyJSONObj.has("pinyin")){
						classifyPoi.setPinyin(classifyJSONObj.getString("pinyin"));
					} else{
						classifyPoi.setPinyin("");
					}
					if(classifyJSONObj.has("remarks")){
						classifyPoi.setRemarks(classifyJSONObj.getString("remarks"));
					} else{
						classifyPoi.setRemarks("");
					}
					if(classifyJSONObj.has("scenicarea")){
						classifyPoi.setScenicarea(classifyJSONObj.getString("scenicarea"));
					} else{
						classifyPoi.setScenicarea("");
					}
					if(classifyJSONObj.has("sid")){
						classifyPoi.setSid(classifyJSONObj.getString("sid"));
					} else{
						classifyPoi.setSid("");
					}
					if(classifyJSONObj.has("subtype")){
						classifyPoi.setSubType(classifyJSONObj.getString("subtype"));
					} else{
						classifyPoi.setSubType("");
					}
					if(classifyJSONObj.has("type")){
						classifyPoi.setType(classifyJSONObj.getString("type"));
					} else{
						classifyPoi.setType("");
					}
					if(classifyJSONObj.has("districtId")){
						classifyPoi.setDistrictId(classifyJSONObj.getInt("districtId"));
					} else{
						classifyPoi.setDistrictId(0);
					}
					if(classifyJSONObj.has("distance")){
						classifyPoi.setDistance(classifyJSONObj.getDouble("distance"));
					} else{
						classifyPoi.setDistance(0);
					}
					if(classifyJSONObj.has("comment")){
						classifyPoi.setComment(classifyJSONObj.getString("comment"));
					} else{
						classifyPoi.setComment("");
					}
					// The "tcbook" value is stored through setBookhotel.
					if(classifyJSONObj.has("tcbook")){
						classifyPoi.setBookhotel(classifyJSONObj.getString("tcbook"));
					} else{
						classifyPoi.setBookhotel("");
					}
					
					// A single bad row throws out of the loop, so no partial list is returned.
					classifyPoiList.add(classifyPoi);
				}
				ClassifySearch.setClassifySearchList(classifyPoiList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
			throw new WebServiceError(ConstantData.JSON_ERROR_TOAST);
		}
		
		return ClassifySearch;
	}
}
