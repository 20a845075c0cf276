/*
 * Turns one JSON object describing a nearby point of interest into a NearbyPoiEntity by copying
 * each known key into the matching setter. An absent key gets a fixed default: an empty string for
 * text, -1 for wifi, 0 for distance and null for the picture list. Callers can therefore read
 * every field except the pictures without null checks. A null input returns null. Any
 * JSONException, from unparsable text or from a key holding the wrong type, is rethrown as
 * WebServiceError with the JSON error message from ConstantData.
 */
package com.minovik.jiuzhai.map.json;

import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.map.entity.NearbyPoiEntity;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：附近搜索解析类
 * 
 * <p/>
 */
public class NearbyPoiParser {

	public NearbyPoiParser(){
		
	}

	/**
	 * Every key is optional, but a key that is present with the wrong shape (for example
	 * "position" that is not an object) aborts the whole parse rather than falling back to a
	 * default.
	 */
	public NearbyPoiEntity parse(String json)
			throws WebServiceError {
		if(json == null){
			return null;
		}else{
			NearbyPoiEntity nearbyPoi = new NearbyPoiEntity();
			try {
				JSONObject jo = new JSONObject(json);
				if(jo.has("result")){
					String result = jo.getString("result");
					nearbyPoi.setResult(result);
				}else{
					nearbyPoi.setResult("");
				}
				// The id arrives nested as {"$oid": ...} and only the inner string is kept; an
				// "_id" object without "$oid" throws and fails the parse.
				if(jo.has("_id")){
					JSONObject poiId = jo.getJSONObject("_id");
					nearbyPoi.setPoiId(poiId.getString("$oid"));
				}else{
					nearbyPoi.setPoiId("");
				}
				if(jo.has("address")){
					String address = jo.getString("address");
					nearbyPoi.setAddress(address);
				}else{
					nearbyPoi.setAddress("");
				}
				if(jo.has("audio")){
					String voiceUrl = jo.getString("audio");
					nearbyPoi.setVoiceURL(voiceUrl);;
				}else{
					nearbyPoi.setVoiceURL("");;
				}
				if(jo.has("image")){
					String picUrl = jo.getString("image");
					nearbyPoi.setImgUrl(picUrl);;
				}else{
					nearbyPoi.setImgUrl("");;
				}
				if(jo.has("introduce")){
					String intro = jo.getString("introduce");
					nearbyPoi.setIntro(intro);;
				}else{
					nearbyPoi.setIntro("");;
				}
				if(jo.has("littletype")){
					String littleType = jo.getString("littletype");
					nearbyPoi.setLittleType(littleType);;
				}else{
					nearbyPoi.setLittleType("");;
				}
				if(jo.has("logo")){
					String logo = jo.getString("logo");
					nearbyPoi.setLogo(logo);
				}else{
					nearbyPoi.setLogo("");;
				}
				// Coordinates are flattened into one "x,y" string built from the two doubles, e.g.
				// {"x":103.92,"y":33.26} gives "103.92,33.26"; both x and y must be present.
				if(jo.has("position")){
					JSONObject position = jo.getJSONObject("position");
					nearbyPoi.setLonlat(position.getDouble("x") + "," + position.getDouble("y"));
				}else{
					nearbyPoi.setLonlat("");;
				}
				if(jo.has("name")){
					String title = jo.getString("name");
					nearbyPoi.setTitle(title);  
				}else{
					nearbyPoi.setTitle("");;
				}
				if(jo.has("phone")){
					String telePhone = jo.getString("phone");
					nearbyPoi.setTelephone(telePhone);  
				}else{
					nearbyPoi.setTelephone("");;
				}
				// Unlike the text fields, a missing picture array leaves the list null rather than
				// empty; add(i, ...) appends in order because i always equals the list's current
				// size.
				if(jo.has("picture")){
					JSONArray poiPicUrls = jo.getJSONArray("picture");
					if(poiPicUrls != null){
						ArrayList<String> pics = new ArrayList<String>();
						for(int i = 0;i<poiPicUrls.length();i++){
							pics.add(i, poiPicUrls.getString(i));
						}
						nearbyPoi.setPoiPicUrls(pics);
					}
				}else{
					nearbyPoi.setPoiPicUrls(null);
				}
				if(jo.has("pinyin")){
					String pinyin = jo.getString("pinyin");
					nearbyPoi.setPinyin(pinyin);  
				}else{
					nearbyPoi.setPinyin("");;
				}
				if(jo.has("remarks")){
					String remarks = jo.getString("remarks");
					nearbyPoi.setRemarks(remarks);  
				}else{
					nearbyPoi.setRemarks("");;
				}
				if(jo.has("scenicarea")){
					String scenicarea = jo.getString("scenicarea");
					nearbyPoi.setScenicarea(scenicarea);  
				}else{
					nearbyPoi.setScenicarea("");;
				}
				if(jo.has("sid")){
					String stationId = jo.getString("sid");
					nearbyPoi.setStationId(stationId);  
				}else{
					nearbyPoi.setStationId("");;
				}
				if(jo.has("subtype")){
					String subtype = jo.getString("subtype");
					nearbyPoi.setSubType(subtype);  
				}else{
					nearbyPoi.setSubType("");;
				}
				if(jo.has("type")){
					String type = jo.getString("type");
					nearbyPoi.setType(type);  
				}else{
					nearbyPoi.setType("");;
				}
				// Missing wifi is stored as -1, outside the defaults used for the text fields.
				if(jo.has("wifi")){
					int wifi = jo.getInt("wifi");
					nearbyPoi.setWifi(wifi);  
				}else{
					nearbyPoi.setWifi(-1);;
				}
				if(jo.has("prompt")){
					String prompt = jo.getString("prompt");
					nearbyPoi.setPrompt(prompt);  
				}else{
					nearbyPoi.setPrompt("");;
				}
				// A missing distance becomes 0, the same value a point at zero distance would
				// carry.
				if(jo.has("distance")){
					int distance = jo.getInt("distance");
					nearbyPoi.setDistance(distance);  
				}else{
					nearbyPoi.setDistance(0);;
				}
			} catch (JSONException e) {
				// The partly filled entity is dropped here, so callers see only the
				// WebServiceError.
				e.printStackTrace();
				throw new WebServiceError(ConstantData.JSON_ERROR_TOAST);
			}
			return nearbyPoi;
		}
	}
}
