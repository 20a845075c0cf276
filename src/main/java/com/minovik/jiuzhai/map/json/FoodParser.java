/*
 * Builds a paged ListModel of FoodEntity items from a food listing response, each item carrying
 * its own list of recommended places. The response must have a boolean "result". When it is true,
 * the paging counts are copied first. Then each element of "rows" becomes a FoodEntity, and each
 * element of that row's "recommendations" array becomes a Recommendations object. Missing optional
 * fields fall back to "", 0 or -1, and any structural problem surfaces as WebServiceError.
 */
package com.minovik.jiuzhai.map.json;

import android.util.Log;

import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.entity.ListModel;
import com.minovik.jiuzhai.map.entity.FoodEntity;
import com.minovik.jiuzhai.map.entity.Recommendations;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodParser {
	/**
	 * Returns null for null input and also when "result" is false. Otherwise the ListModel has its
	 * count, page and per-page size set, and its list data is set once all rows are parsed.
	 */
	public ListModel<FoodEntity> parse(String jsonStr) throws WebServiceError {
		ListModel<FoodEntity> source;
		if (jsonStr == null) {
			source = null;
		} else {
			source = new ListModel<FoodEntity>();

			ArrayList<FoodEntity> foodList=new ArrayList<FoodEntity>();
			try {
				JSONObject obj = new JSONObject(jsonStr);

				// getBoolean throws when "result" is absent, so a response without it fails as a
				// JSON error rather than returning null.
				boolean result = obj.getBoolean("result");
				if (result) {
					// "total" is required once result is true, whereas "page" and "limit" default
					// to 0 when absent.
					int total = obj.getInt("total");
					source.setCount(total);

					if (obj.has("page")) {// 页码
						int curPage = obj.getInt("page");
						source.setPageNum(curPage);
					} else {
						source.setPageNum(0);
					}

					if (obj.has("limit")) {// 每页条数
						int limit = obj.getInt("limit");
						source.setDataNum(limit);
					} else {
						source.setDataNum(0);
					}
				} else {
					// Returning here skips the rows entirely, and the ListModel created above is
					// dropped.
					source = null;
					return source;
				}
				// A missing "rows" makes getJSONArray throw, so a successful response must still
				// carry this array. An empty array yields an empty list.
				JSONArray jsonArray = obj.getJSONArray("rows");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						FoodEntity foodEntity=new FoodEntity();
						if (jsonObj.has("title")) {// 标题
							String title = jsonObj.getString("title");
							foodEntity.setTitle(title);
						}else{
							foodEntity.setTitle("");
						}
						if (jsonObj.has("summary")) {// 摘要
							String summary = jsonObj.getString("summary");
							foodEntity.setSummary(summary);
						}else{
							foodEntity.setSummary("");
						}
						if (jsonObj.has("icon")) {// icon
							String icon = jsonObj.getString("icon");
							foodEntity.setIcon(icon);
						}else{
							foodEntity.setIcon("");
						}
						if (jsonObj.has("detail")) {// 介绍
							String detail = jsonObj.getString("detail");
							foodEntity.setDetail(detail);
						}else{
							foodEntity.setDetail("");
						}
						if (jsonObj.has("iorder")) {// 排序
							int order = jsonObj.getInt("iorder");
							foodEntity.setIorder(order);
						}else{
							foodEntity.setIorder(0);
						}
						if (jsonObj.has("image")) {// 图片
							String image = jsonObj.getString("image");
							foodEntity.setImage(image);
						}else{
							foodEntity.setImage("");
						}
						
						//处理推荐
						JSONArray recommendations = jsonObj.getJSONArray("recommendations");
						// The "recommendations" array read just above is required for each row. A
						// food item without it throws and fails the whole parse, not only that
						// item.
						if(recommendations!=null){
							ArrayList<Recommendations> reclist=new ArrayList<Recommendations>();
							for(int j=0;j<recommendations.length();j++){
								JSONObject recJSONObject = recommendations.getJSONObject(j);
								Recommendations rec=new Recommendations();
								
								if(recJSONObject.has("address")){
									String address = recJSONObject.getString("address");
									rec.setAddress(address);
								}else{
									rec.setAddress("");
								}
								if(recJSONObject.has("audio")){
									String audio= recJSONObject.getString("audio");
									rec.setAudio(audio);
								}else{
									rec.setAudio("");
								}

								// eorder and iorder are read as two independent integers, each
								// defaulting to 0.
								if(recJSONObject.has("eorder")){
									int eorder= recJSONObject.getInt("eorder");
									rec.setEorder(eorder);
								}else{
									rec.setEorder(0);
								}
								if(recJSONObject.has("introduce")){
									String introduce= recJSONObject.getString("introduce");
									rec.setIntroduce(introduce);
								}else{
									rec.setIntroduce("");
								}
								
								if(recJSONObject.has("iorder")){
									int iorder= recJSONObject.getInt("iorder");
									rec.setIorder(iorder);
								}else{
									rec.setIorder(0);
								}
								
								if(recJSONObject.has("littletype")){
									String littletype= recJSONObject.getString("littletype");
									rec.setLittleType(littletype);
								}else{
									rec.setLittleType("");
								}
								if(recJSONObject.has("logo")){
									String logo= recJSONObject.getString("logo");
									rec.setLogo(logo);
								}else{
									rec.setLogo("");
								}
								// Same "x,y" joining as the other parsers: x 103.9 and y 33.2
								// become "103.9,33.2".
								if(recJSONObject.has("position")){
									JSONObject position= recJSONObject.getJSONObject("position");
									double x=position.getDouble("x");
									double y=position.getDouble("y");
									rec.setLonlat(x + "," + y);
								}else{
									rec.setLonlat("");
								}
								if(recJSONObject.has("name")){
									String name= recJSONObject.getString("name");
									rec.setName(name);
								}else{
									rec.setName("");
								}
								
								if(recJSONObject.has("phone")){
									String phone= recJSONObject.getString("phone");
									rec.setPhone(phone);
								}else{
									rec.setPhone("");
								}
								
								// An absent "picture" leaves the recommendation's picture list
								// null; a present one is copied in array order.
								if(recJSONObject.has("picture")){
									JSONArray pictureArray = recJSONObject.getJSONArray("picture");
									if(pictureArray!=null){
										ArrayList<String> picUrls=new ArrayList<String>();
										for(int k=0;k<pictureArray.length();k++){
											picUrls.add(k,pictureArray.getString(k));
										}
										rec.setPicture(picUrls);
									}
								}else{
									rec.setPicture(null);
								}
								
								if(recJSONObject.has("pinyin")){
									String pinyin= recJSONObject.getString("pinyin");
									rec.setPinyin(pinyin);
								}else{
									rec.setPinyin("");
								}
								
								if(recJSONObject.has("remarks")){
									String remarks= recJSONObject.getString("remarks");
									rec.setRemarks(remarks);
								}else{
									rec.setRemarks("");
								}
								
								if(recJSONObject.has("scenicarea")){
									String scenicarea= recJSONObject.getString("scenicarea");
									rec.setScenicarea(scenicarea);
								}else{
									rec.setScenicarea("");
								}
		
								if(recJSONObject.has("sid")){
									String sid= recJSONObject.getString("sid");
									rec.setSid(sid);
								}else{
									rec.setSid("");
								}
							
								if(recJSONObject.has("subtype")){
									String subtype= recJSONObject.getString("subtype");
									rec.setSubType(subtype);
								}else{
									rec.setSubType("");
								}
								
								// Both "phone" and "telno" are read, into separate setters, so the
								// two keys never overwrite each other.
								if(recJSONObject.has("telno")){
									String telno= recJSONObject.getString("telno");
									rec.setTelno(telno);
								}else{
									rec.setTelno("");
								}
								
								if(recJSONObject.has("tinytype")){
									String tinytype= recJSONObject.getString("tinytype");
									rec.setTinytype(tinytype);
								}else{
									rec.setTinytype("");
								}
								
								if(recJSONObject.has("type")){
									String type= recJSONObject.getString("type");
									rec.setType(type);
								}else{
									rec.setType("");
								}
								
								// -1 stands for an absent wifi value, so it differs from a 0 the
								// server sent.
								if(recJSONObject.has("wifi")){
									int wifi= recJSONObject.getInt("wifi");
									rec.setWifi(wifi);
								}else{
									rec.setWifi(-1);
								}
								reclist.add(rec);
							}
							// Attached after the inner loop. An empty recommendations array gives
							// an empty list, not null.
							foodEntity.setRecommendations(reclist);
							Log.e("code", "food"+foodEntity);
						}
						foodList.add(foodEntity);
						Log.e("code", "list"+foodList);
						
					}
					// List data is set only after every row parses. If any row throws, the caller
					// gets WebServiceError and no ListModel at all.
					source.setListData(foodList);
					Log.e("code", "foodList"+source);
				}

			} catch (JSONException e) {
				// Converts any JSONException, whether from a missing required key or a wrong value
				// type, into WebServiceError carrying the shared JSON error toast text.
				e.printStackTrace();
				throw new WebServiceError(ConstantData.JSON_ERROR_TOAST);
			}
		}
		return source;
	}
}
