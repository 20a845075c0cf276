/*
 * Parses a paged JSON response into a ListModel of ViewPotEntity items, following the same steps
 * as QuestionParser. It checks "result", copies the paging header, then maps each element of
 * "rows" to an entity. A false result or a null input returns null. A missing "result", "total" or
 * "rows", or any value of the wrong type, surfaces as WebServiceError.
 */
package com.minovik.jiuzhai.map.json;

import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.entity.ListModel;
import com.minovik.jiuzhai.map.entity.ViewPotEntity;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：看点数据解析类
 * 
 * <p/>
 */
public class ViewPotParser {

	public ViewPotParser(){
		
	}

	public ListModel<ViewPotEntity> parse(String json)
			throws WebServiceError {
		if(json == null){
			return null;
		}else{
			ListModel<ViewPotEntity> ViewPotList = new ListModel<ViewPotEntity>();
			ArrayList<ViewPotEntity> list = new ArrayList<ViewPotEntity>();
			try {
				JSONObject jo = new JSONObject(json);
					boolean result = jo.getBoolean("result");
					if(!result){
						return null;
					}
					int total = jo.getInt("total");
					ViewPotList.setCount(total);
					// Paging keys here are "pageNum" and "dataNum"; both default to 0 when absent.
					if(jo.has("pageNum")){
						int pageNum = jo.getInt("pageNum");
						ViewPotList.setPageNum(pageNum);
					}else{
						ViewPotList.setPageNum(0);
					}
					
				if(jo.has("dataNum")){
					int dataNum = jo.getInt("dataNum");
					ViewPotList.setDataNum(dataNum);
				}else{
					ViewPotList.setDataNum(0);
				}
				JSONArray ViewPotArray = jo.getJSONArray("rows");
				if(ViewPotArray != null){
					for(int i = 0; i<ViewPotArray.length();i++){
						JSONObject joViewPot = ViewPotArray.getJSONObject(i);
						ViewPotEntity ViewPot = new ViewPotEntity();
						if(joViewPot.has("logo")){
							ViewPot.setLogoUrl(joViewPot.getString("logo"));
						}else{
							ViewPot.setLogoUrl("");
						}
						if(joViewPot.has("audio")){
							ViewPot.setVoiceUrl(joViewPot.getString("audio"));
						}else{
							ViewPot.setVoiceUrl("");
						}
						if(joViewPot.has("image")){
							ViewPot.setPicUrl(joViewPot.getString("image"));
						}else{
							ViewPot.setPicUrl("");
						}
						if(joViewPot.has("introduce")){
							ViewPot.setIntro(joViewPot.getString("introduce"));
						}else{
							ViewPot.setIntro("");
						}
						// Position is flattened to an "x,y" string, e.g. {"x":103.9,"y":33.2}
						// gives "103.9,33.2"; a position object lacking x or y fails the whole
						// parse.
						if(joViewPot.has("position")){
							JSONObject position = joViewPot.getJSONObject("position");
							ViewPot.setLonlat(position.getDouble("x") + "," + position.getDouble("y"));
						}else{
							ViewPot.setLonlat("");
						}
						if(joViewPot.has("prompt")){
							ViewPot.setPrompt(joViewPot.getString("prompt"));
						}else{
							ViewPot.setPrompt("");
						}
						if(joViewPot.has("sid")){
							ViewPot.setStationId(joViewPot.getString("sid"));
						}else{
							ViewPot.setStationId("");
						}
						if(joViewPot.has("name")){
							ViewPot.setTitle(joViewPot.getString("name"));
						}else{
							ViewPot.setTitle("");
						}
						if(joViewPot.has("himage")){
							ViewPot.sethImage(joViewPot.getString("himage"));
						}else{
							ViewPot.sethImage("");
						}
						// A missing picture array leaves the list null, while a present but empty
						// array gives an empty list.
						if(joViewPot.has("picture")){
							JSONArray array = joViewPot.getJSONArray("picture");
							if(array != null){
								ArrayList<String> pics = new ArrayList<String>();
								for(int j = 0;j<array.length();j++){
									pics.add(j, array.getString(j));
								}
								ViewPot.setPoiPicUrls(pics);
							}
						}else{
							ViewPot.setPoiPicUrls(null);
						}
					list.add(ViewPot);
					}
				}
				// This runs even when "rows" is empty, so a successful parse always carries a
				// list, possibly with no items.
				ViewPotList.setListData(list);
			} catch (JSONException e) {
				e.printStackTrace();
				throw new WebServiceError(ConstantData.JSON_ERROR_TOAST);
			}
			return ViewPotList;
		}
	}
}
