/*
 * Parses a nearby search response into a NearbyEntity. The entity holds the paging counts, the
 * search center and range, the requested POI type and a list of NearbyPoiEntity rows. The boolean
 * "result" is checked first: on false the method yields null, and on true it copies the top-level
 * fields and then converts each element of "rows". Row fields are handled much as in
 * CategoryPoiParser, but "distance" is read as a double and each row also gets its own "poitype".
 */
package com.minovik.jiuzhai.map.json;

import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.map.entity.NearbyEntity;
import com.minovik.jiuzhai.map.entity.NearbyPoiEntity;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyParser {
	/**
	 * Returns null for null input or a false "result". A missing "result", "poitype" or "rows"
	 * key, or any malformed value, throws WebServiceError instead.
	 */
	public NearbyEntity parse(String jsonStr) throws WebServiceError{
		NearbyEntity nearby;
		if(jsonStr==null){
			nearby=null;
		}else{
			nearby=new NearbyEntity();
			List<NearbyPoiEntity> nearbyPoiList=new ArrayList<NearbyPoiEntity>();
			try {
				JSONObject obj = new JSONObject(jsonStr);

				boolean result = obj.getBoolean("result");
				if (result) {
					// count, pageNum, dataNum and lonlat are set only when present, so absent keys
					// leave the values NearbyEntity and ListModel start with. Only range is forced
					// to 0 when absent.
					if (obj.has("count")) {// 总数
						int count = obj.getInt("count");
						nearby.setCount(count);
					}
					if (obj.has("pageNum")) {// 页码
						int curPage = obj.getInt("pageNum");
						nearby.setPageNum(curPage);
					}
					if (obj.has("dataNum")) {// 每页条数
						int limit = obj.getInt("dataNum");
						nearby.setDataNum(limit);
					}
					if (obj.has("lonlat")) {
						String lonlat = obj.getString("lonlat");
						nearby.setLonlat(lonlat);
					}
					if (obj.has("range")) {
						int range = obj.getInt("range");
						nearby.setRange(range);
					}else{
						nearby.setRange(0);
					}
					
					// poitype is mandatory at the top level: getInt throws if it is absent or not
					// numeric, failing the whole parse.
					int poiType = obj.getInt("poitype");
					nearby.setPoiType(poiType);
					
					JSONArray jsonArray = obj.getJSONArray("rows");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject nearbyJSONObj = jsonArray.getJSONObject(i);
							NearbyPoiEntity nearbyPoi=new NearbyPoiEntity();
							if (nearbyJSONObj.has("_id")) {
								JSONObject obj2 = nearbyJSONObj.getJSONObject("_id");
								String poiId = obj2.getString("$oid");
								nearbyPoi.setPoiId(poiId);
							}else{
								nearbyPoi.setPoiId("");
							}
							if (nearbyJSONObj.has("address")) {
								String address = nearbyJSONObj.getString("address");
								nearbyPoi.setAddress(address);
							}else{
								nearbyPoi.setAddress("");
							}
							if (nearbyJSONObj.has("audio")) {
								String audio = nearbyJSONObj.getString("audio");
								nearbyPoi.setVoiceURL(audio);
							}else{
								nearbyPoi.setVoiceURL("");
							}
							if (nearbyJSONObj.has("image")) {
								String image = nearbyJSONObj.getString("image");
								nearbyPoi.setImgUrl(image);
							}else{
								nearbyPoi.setImgUrl("");
							}
							
							if (nearbyJSONObj.has("introduce")) {
								String introduce = nearbyJSONObj.getString("introduce");
								nearbyPoi.setIntro(introduce);
							}else{
								nearbyPoi.setIntro("");
							}
							
							if (nearbyJSONObj.has("logo")) {
								String logo = nearbyJSONObj.getString("logo");
								nearbyPoi.setLogo(logo);
							}else{
								nearbyPoi.setLogo("");
							}
							if (nearbyJSONObj.has("position")) {
								JSONObject position = nearbyJSONObj
										.getJSONObject("position");
								double x = position.getDouble("x");
								double y = position.getDouble("y");
								nearbyPoi.setLonlat(x + "," + y);
							}else{
								nearbyPoi.setLonlat("");
							}
							if (nearbyJSONObj.has("name")){
								String title= nearbyJSONObj.getString("name");
								nearbyPoi.setTitle(title);
							}else{
								nearbyPoi.setTitle("");
							}
							
							if (nearbyJSONObj.has("phone")) {
								String telephone = nearbyJSONObj.getString("phone");
								nearbyPoi.setTelephone(telephone);
							}else{
								nearbyPoi.setTelephone("");
							}
							if (nearbyJSONObj.has("picture")) {
								JSONArray pictureArray = nearbyJSONObj.getJSONArray("picture");
								if(pictureArray!=null){
									ArrayList<String> picUrls=new ArrayList<String>();
									for(int j=0;j<pictureArray.length();j++){
										picUrls.add(j,pictureArray.getString(j));
									}
									nearbyPoi.setPoiPicUrls(picUrls);
								}
							}else{
								nearbyPoi.setPoiPicUrls(null);
							}
							
							
							if(nearbyJSONObj.has("pinyin")){
								String pinyin = nearbyJSONObj.getString("pinyin");
								nearbyPoi.setPinyin(pinyin);
							}else{
								nearbyPoi.setPinyin("");
							}
							
							if(nearbyJSONObj.has("remarks")){
								String remarks = nearbyJSONObj.getString("remarks");
								nearbyPoi.setRemarks(remarks);
							}else{
								nearbyPoi.setRemarks("");
							}
							
							if(nearbyJSONObj.has("scenicarea")){
								String scenicarea = nearbyJSONObj.getString("scenicarea");
								nearbyPoi.setScenicarea(scenicarea);
							}else{
								nearbyPoi.setScenicarea("");
							}
							
							if(nearbyJSONObj.has("sid")){
								String sid = nearbyJSONObj.getString("sid");
								nearbyPoi.setStationId(sid);
							}else{
								nearbyPoi.setStationId("");
							}
							
							// distance may arrive with a fraction, and the cast truncates it
							// toward zero, so 152.8 becomes 152.
							if(nearbyJSONObj.has("distance")){
								double distance=nearbyJSONObj.getDouble("distance");
								nearbyPoi.setDistance((int)distance);
							}else{
								nearbyPoi.setDistance(0);
							}
							// Absent wifi gives 0 here, while CategoryPoiParser uses -1 for the
							// same case. So a 0 from this parser does not tell a missing value
							// from a sent one.
							if(nearbyJSONObj.has("wifi")){
								int wifi=nearbyJSONObj.getInt("wifi");
								nearbyPoi.setWifi(wifi);
							}else{
								nearbyPoi.setWifi(0);
							}
							
							// -1 marks a row without its own poitype. This is separate from the
							// query-level poiType on NearbyEntity.
							if(nearbyJSONObj.has("poitype")){
								int poitype = nearbyJSONObj.getInt("poitype");
								nearbyPoi.setPoiType(poitype);
							}else{
								nearbyPoi.setPoiType(-1);
							}
							
							if(nearbyJSONObj.has("subtype")){
								String subtype = nearbyJSONObj.getString("subtype");
								nearbyPoi.setSubType(subtype);
							}else{
								nearbyPoi.setSubType("");
							}
							
							nearbyPoiList.add(nearbyPoi);
						}
						// The list is attached only when rows are present. An empty rows array
						// still gives an empty, non-null list.
						nearby.setNearbyPoiList(nearbyPoiList);
					}

				} else {
					// There is no early return here: nearby becomes null and flows through to the
					// final return.
					nearby = null;
				}

			} catch (JSONException e) {
				// Any JSONException becomes WebServiceError with the shared toast text, and the
				// partly built entity is dropped.
				e.printStackTrace();
				throw new WebServiceError(ConstantData.JSON_ERROR_TOAST);
			}
		}
		return nearby;
	}
}
