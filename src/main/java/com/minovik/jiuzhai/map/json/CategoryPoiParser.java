/*
 * Turns a category search response into a flat list of NearbyPoiEntity, one for each element of
 * the top-level "rows" array. When an optional field is absent it gets a fixed default, mostly "",
 * so callers can read the strings without null checks. The "picture" list is the exception and
 * stays null. Unlike FoodParser and NearbyParser, it checks no "result" flag, reads no paging
 * counts and returns a plain List rather than a ListModel.
 */
package com.minovik.jiuzhai.map.json;

import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.map.entity.NearbyPoiEntity;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryPoiParser {
	/**
	 * Returns null for null input. Otherwise it returns a new list in row order, and an empty
	 * "rows" array gives an empty list. Any JSONException is rethrown as WebServiceError with the
	 * shared JSON error toast, and no partial list is returned. This includes a missing "rows"
	 * key, a row that is not an object, or a malformed nested value.
	 */
	public List<NearbyPoiEntity> parse(String jsonStr) throws WebServiceError{
		List<NearbyPoiEntity> listModel;
		if(jsonStr==null){
			listModel=null;
		}else{
			listModel=new ArrayList<NearbyPoiEntity>();
			try {
				JSONObject obj = new JSONObject(jsonStr);

				JSONArray jsonArray = obj
						.getJSONArray("rows");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						NearbyPoiEntity nearbyPoiEntity = new NearbyPoiEntity();
						// "name" is read twice: here into the result text and again below into the
						// title, so both fields hold the same value.
						if (jsonObj.has("name")) {
							String result = jsonObj.getString("name");
							nearbyPoiEntity.setResult(result);
						}else{
							nearbyPoiEntity.setResult("");
						}

						// The id is nested as {"$oid": "..."}. If "_id" exists but lacks "$oid",
						// getString throws and the whole parse fails.
						if (jsonObj.has("_id")) {
							JSONObject obj2 = jsonObj.getJSONObject("_id");
							String poiId = obj2.getString("$oid");
							nearbyPoiEntity.setPoiId(poiId);
						}else{
							nearbyPoiEntity.setPoiId("");
						}
						if (jsonObj.has("address")) {
							String address = jsonObj.getString("address");
							nearbyPoiEntity.setAddress(address);
						}else{
							nearbyPoiEntity.setAddress("");
						}
						if (jsonObj.has("audio")) {
							String audio = jsonObj.getString("audio");
							nearbyPoiEntity.setVoiceURL(audio);
						}else{
							nearbyPoiEntity.setVoiceURL("");
						}
						if (jsonObj.has("image")) {
							String image = jsonObj.getString("image");
							nearbyPoiEntity.setImgUrl(image);
						}else{
							nearbyPoiEntity.setImgUrl("");
						}
						
						if (jsonObj.has("introduce")) {
							String introduce = jsonObj.getString("introduce");
							nearbyPoiEntity.setIntro(introduce);
						}else{
							nearbyPoiEntity.setIntro("");
						}
						if (jsonObj.has("littletype")) {
							String littletype = jsonObj.getString("littletype");
							nearbyPoiEntity.setLittleType(littletype);
						}else{
							nearbyPoiEntity.setLittleType("");
						}
						if (jsonObj.has("logo")) {
							String logo = jsonObj.getString("logo");
							nearbyPoiEntity.setLogo(logo);
						}else{
							nearbyPoiEntity.setLogo("");
						}
						// Joins the two coordinates as "x,y" using Java's double-to-string
						// conversion, so x 103.92 and y 33.26 give "103.92,33.26". Both x and y
						// must be present or the parse fails.
						if (jsonObj.has("position")) {
							JSONObject position = jsonObj
									.getJSONObject("position");
							double x = position.getDouble("x");
							double y = position.getDouble("y");
							nearbyPoiEntity.setLonlat(x + "," + y);
						}else{
							nearbyPoiEntity.setLonlat("");
						}
						if (jsonObj.has("name")){
							String title= jsonObj.getString("name");
							nearbyPoiEntity.setTitle(title);
						}else{
							nearbyPoiEntity.setTitle("");
						}
						
						if (jsonObj.has("phone")) {
							String telephone = jsonObj.getString("phone");
							nearbyPoiEntity.setTelephone(telephone);
						}else{
							nearbyPoiEntity.setTelephone("");
						}
						// Copies the picture URLs in array order. An absent key leaves the list
						// null rather than empty, so callers must check for null.
						if (jsonObj.has("picture")) {
							JSONArray pictureArray = jsonObj.getJSONArray("picture");
							if(pictureArray!=null){
								ArrayList<String> picUrls=new ArrayList<String>();
								for(int j=0;j<pictureArray.length();j++){
									picUrls.add(j,pictureArray.getString(j));
								}
								nearbyPoiEntity.setPoiPicUrls(picUrls);
							}
						}else{
							nearbyPoiEntity.setPoiPicUrls(null);
						}
						
						
						if(jsonObj.has("pinyin")){
							String pinyin = jsonObj.getString("pinyin");
							nearbyPoiEntity.setPinyin(pinyin);
						}else{
							nearbyPoiEntity.setPinyin("");
						}
						
						if(jsonObj.has("remarks")){
							String remarks = jsonObj.getString("remarks");
							nearbyPoiEntity.setRemarks(remarks);
						}else{
							nearbyPoiEntity.setRemarks("");
						}
						
						if(jsonObj.has("scenicarea")){
							String scenicarea = jsonObj.getString("scenicarea");
							nearbyPoiEntity.setScenicarea(scenicarea);
						}else{
							nearbyPoiEntity.setScenicarea("");
						}
						
						if(jsonObj.has("sid")){
							String sid = jsonObj.getString("sid");
							nearbyPoiEntity.setStationId(sid);
						}else{
							nearbyPoiEntity.setStationId("");
						}
						
						if(jsonObj.has("subtype")){
							String subtype = jsonObj.getString("subtype");
							nearbyPoiEntity.setSubType(subtype);
						}else{
							nearbyPoiEntity.setSubType("");
						}
						
						if(jsonObj.has("type")){
							String type = jsonObj.getString("type");
							nearbyPoiEntity.setType(type);
						}else{
							nearbyPoiEntity.setType("");
						}
						// -1 marks an absent wifi value, while an absent distance below falls back
						// to 0.
						if(jsonObj.has("wifi")){
							int wifi = jsonObj.getInt("wifi");
							nearbyPoiEntity.setWifi(wifi);
						}else{
							nearbyPoiEntity.setWifi(-1);
						}
						if(jsonObj.has("prompt")){
							String prompt = jsonObj.getString("prompt");
							nearbyPoiEntity.setPrompt(prompt);
						}else{
							nearbyPoiEntity.setPrompt("");
						}
						if(jsonObj.has("distance")){
							int distance= jsonObj.getInt("distance");
							nearbyPoiEntity.setDistance(distance);
						}else{
							nearbyPoiEntity.setDistance(0);
						}
						listModel.add(nearbyPoiEntity);
					}
				}

			} catch (JSONException e) {
				// Prints the stack trace, then converts the error so callers only need to catch
				// WebServiceError.
				e.printStackTrace();
				throw new WebServiceError(ConstantData.JSON_ERROR_TOAST);
			}
		}
		return listModel;
	}
}
