/*
 * Turns a JSON search response into a NearbyEntity that holds page counters and a list of
 * NearbyPoiEntity records, one for each element of the "array" field. A false "result" flag or
 * null input returns null instead of an entity. Malformed JSON or a missing required key raises
 * WebServiceError carrying ConstantData.JSON_ERROR_TOAST. Optional per-item fields fall back to
 * empty strings, 0 or -1, so most string getters need no null check; picture URLs are the
 * exception and stay null when absent.
 */
package com.minovik.jiuzhai.ar;

import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.map.entity.NearbyEntity;
import com.minovik.jiuzhai.map.entity.NearbyPoiEntity;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPoiParser {
	/**
	 * 搜索兴趣点的解析
	 * @throws WebServiceError JSON解析失败时抛出
	 */
	public NearbyEntity parse(String jsonStr) throws WebServiceError {
		// Null input returns null without throwing, so callers must check for null as well as
		// catch WebServiceError.
		if (jsonStr == null) {
			return null;
		}
		NearbyEntity nearby = new NearbyEntity();
		List<NearbyPoiEntity> nearbyPoiList = new ArrayList<NearbyPoiEntity>();
		try {
			JSONObject obj = new JSONObject(jsonStr);
			// getBoolean throws JSONException when "result" is absent, which becomes
			// WebServiceError; a present false value returns null, the same as null input.
			boolean result = obj.getBoolean("result");
			if (!result) {
				return null;
			}
			// poiType and count are required here; only pageNum and dataNum fall back to 0 when
			// absent.
			nearby.setPoiType(obj.getInt("poiType"));
			nearby.setCount(obj.getInt("count"));
			if (obj.has("pageNum")) {
				nearby.setPageNum(obj.getInt("pageNum"));
			} else {
				nearby.setPageNum(0);
			}
			if (obj.has("dataNum")) {
				nearby.setDataNum(obj.getInt("dataNum"));
			} else {
				nearby.setDataNum(0);
			}
			// "array" is required: a missing key makes getJSONArray throw, and the whole parse
			// fails with WebServiceError.
			JSONArray jsonArray = obj.getJSONArray("array");
			if (jsonArray == null) {
				return nearby;
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject nearbyJSONObj = jsonArray.getJSONObject(i);
				NearbyPoiEntity nearbyPoi = new NearbyPoiEntity();
				if(nearbyJSONObj.has("_id")) {
					// "_id" must be an object whose "$oid" string is the id; a plain string "_id"
					// throws and discards every item, not just this one.
					nearbyPoi.setPoiId(nearbyJSONObj.getJSONObject("_id").getString("$oid"));
				} else {
					nearbyPoi.setPoiId("");
				}
				if(nearbyJSONObj.has("address")) {
					nearbyPoi.setAddress(nearbyJSONObj.getString("address"));
				} else {
					nearbyPoi.setAddress("");
				}
				if(nearbyJSONObj.has("audio")) {
					nearbyPoi.setVoiceURL(nearbyJSONObj.getString("audio"));
				} else {
					nearbyPoi.setVoiceURL("");
				}
				if(nearbyJSONObj.has("introduce")) {
					nearbyPoi.setIntro(nearbyJSONObj.getString("introduce"));
				} else {
					nearbyPoi.setIntro("");
				}
				if(nearbyJSONObj.has("littletype")) {
					nearbyPoi.setLittleType(nearbyJSONObj.getString("littletype"));
				} else {
					nearbyPoi.setLittleType("");
				}
				if(nearbyJSONObj.has("logo")) {
					nearbyPoi.setImgUrl(nearbyJSONObj.getString("logo"));
				} else {
					nearbyPoi.setImgUrl("");
				}
				if(nearbyJSONObj.has("lonlat")) {
					nearbyPoi.setLonlat(nearbyJSONObj.getString("lonlat"));
				} else {
					nearbyPoi.setLonlat("");
				}
				if(nearbyJSONObj.has("name")) {
					nearbyPoi.setTitle(nearbyJSONObj.getString("name"));
				} else {
					nearbyPoi.setTitle("");
				}
				if(nearbyJSONObj.has("phone")) {
					nearbyPoi.setTelephone(nearbyJSONObj.getString("phone"));
				} else {
					nearbyPoi.setTelephone("");
				}
				// A missing rank is stored as -1, unlike districtId and distance below, which
				// default to 0.
				if(nearbyJSONObj.has("rank")) {
					nearbyPoi.setRank(nearbyJSONObj.getInt("rank"));
				} else {
					nearbyPoi.setRank(-1);
				}
				// Each picture element is read as a string in array order; an absent "picture" key
				// leaves the URL list null rather than empty.
				if(nearbyJSONObj.has("picture")) {
					JSONArray picArray = nearbyJSONObj.getJSONArray("picture");
					if (picArray != null) {
						ArrayList<String> list = new ArrayList<String>();
						for (int h = 0; h < picArray.length(); h++) {
							list.add(h, picArray.getString(h));
						}
						nearbyPoi.setPoiPicUrls(list);
					}
				} else {
					nearbyPoi.setPoiPicUrls(null);
				}
				if(nearbyJSONObj.has("pinyin")) {
					nearbyPoi.setPinyin(nearbyJSONObj.getString("pinyin"));
				} else {
					nearbyPoi.setPinyin("");
				}		
				if(nearbyJSONObj.has("remarks")) {
					nearbyPoi.setRemarks(nearbyJSONObj.getString("remarks"));
				} else {
					nearbyPoi.setRemarks("");
				}		
				if(nearbyJSONObj.has("scenicarea")) {
					nearbyPoi.setScenicarea(nearbyJSONObj.getString("scenicarea"));
				} else {
					nearbyPoi.setScenicarea("");
				}		
				if(nearbyJSONObj.has("sid")) {
					nearbyPoi.setSid(nearbyJSONObj.getString("sid"));
				} else {
					nearbyPoi.setSid("");
				}				
				if(nearbyJSONObj.has("subtype")) {
					nearbyPoi.setSubType(nearbyJSONObj.getString("subtype"));
				} else {
					nearbyPoi.setSubType("");
				}		
				if(nearbyJSONObj.has("type")) {
					nearbyPoi.setType(nearbyJSONObj.getString("type"));
				} else {
					nearbyPoi.setType("");
				}		
				if(nearbyJSONObj.has("districtId")) {
					nearbyPoi.setDistrictId(nearbyJSONObj.getInt("districtId"));
				} else {
					nearbyPoi.setDistrictId(0);
				}
				if(nearbyJSONObj.has("distance")) {
					nearbyPoi.setDistance(nearbyJSONObj.getInt("distance"));
				} else {
					nearbyPoi.setDistance(0);
				}
				if(nearbyJSONObj.has("comment")) {
					nearbyPoi.setComment(nearbyJSONObj.getString("comment"));
				} else {
					nearbyPoi.setComment("");
				}		
				// poiType is read from the top-level response, not from the item, so every item in
				// one response gets the same value.
				if(obj.has("poiType")) {
					nearbyPoi.setPoiType(obj.getInt("poiType"));
				} else {
					nearbyPoi.setPoiType(-1);
				}
				
				nearbyPoiList.add(nearbyPoi);
			}
			nearby.setNearbyPoiList(nearbyPoiList);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new WebServiceError(ConstantData.JSON_ERROR_TOAST);
		}

		return nearby;
	}
}
