/*
 * Turns the journey-list JSON into a ListModel of Line objects, each with its DayLine entries and
 * each day's ViewPotEntity points. A null input or a "result" of false gives null; otherwise every
 * element of "lines" becomes a Line in array order. Any JSONException, such as a missing key or a
 * wrong type, is printed and rethrown as a WebServiceError carrying ConstantData.JSON_ERROR_TOAST.
 * The caller's single WebServiceError path therefore also handles malformed responses.
 */
package com.minovik.jiuzhai.tips.json;

import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.entity.ListModel;
import com.minovik.jiuzhai.map.entity.ViewPotEntity;
import com.minovik.jiuzhai.tips.entity.DayLine;
import com.minovik.jiuzhai.tips.entity.Line;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineParser {
	public ListModel<Line> parse(String result) throws WebServiceError {
		if (result == null) {
			return null;
		}
		// 映射的数据实体
		ListModel<Line>lineListModel = new ListModel<Line>();
		List<Line> lineList = new ArrayList<Line>();

		try {
			JSONObject json = new JSONObject(result);

			// getBoolean throws if "result" is missing or cannot be read as a boolean, which sends
			// control to the catch.
			boolean res = json.getBoolean("result");
			if (res == true) {
				
				JSONArray jsonArray = json.getJSONArray("lines");
				// getJSONArray throws for a missing or non-array key rather than returning null,
				// so a missing "lines" ends in the catch.
				if (jsonArray != null) {

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject josnObj = jsonArray.getJSONObject(i);

						Line line = new Line();
						// "num" is the only optional key. Every other key is read with a get
						// method and must be present, or the whole parse fails.
						if(josnObj.has("num")){
							line.setNum(josnObj.getInt("num"));
						}
						
						line.setScenicArea(josnObj.getString("scenicarea"));
						line.setLineName(josnObj.getString("title"));
						// The JSON "type" becomes totalLine, "title" becomes lineName and "count"
						// becomes viewPotCount.
						line.setTotalLine(josnObj.getInt("type"));
						line.setIntroduce(josnObj.getString("introduce"));
						line.setLogoUrl(josnObj.getString("logo"));
						line.setPrompt(josnObj.getString("prompt"));
						line.setViewPotCount(josnObj.getInt("count"));
						
						JSONArray daysArray=josnObj.getJSONArray("days");
						if(daysArray!=null){
							List<DayLine>dayLineList=new ArrayList<DayLine>();
							for (int j = 0; j < daysArray.length(); j++) {
								JSONObject dayJsonObj=daysArray.getJSONObject(j);

								DayLine dayLine=new DayLine();
								// "day_viewpots" holds the text that the list row inserts into its
								// HTML as it is.
								dayLine.setViewpots(dayJsonObj.getString("day_viewpots"));
								dayLine.setDetail(dayJsonObj.getString("day_detail"));
								JSONArray pointsArray=dayJsonObj.getJSONArray("day_points");
								if(pointsArray!=null){
									List<ViewPotEntity>viewPotList=new ArrayList<ViewPotEntity>();
									for (int m = 0; m < pointsArray.length(); m++) {
										
										JSONObject pointJsonObj=pointsArray.getJSONObject(m);
										
										ViewPotEntity viewPot=new ViewPotEntity();
										viewPot.setLonlat(pointJsonObj.getString("lonlat"));
										viewPot.setName(pointJsonObj.getString("point_name"));
										viewPot.setStationId(pointJsonObj.getString("station_id"));
										viewPot.setVoiceUrl(pointJsonObj.getString("audio"));
										// "v_type" must be an integer or a numeric string, or the
										// parse fails.
										viewPot.setTravelType(pointJsonObj.getInt("v_type"));
										viewPot.setTitle(pointJsonObj.getString("title"));
										viewPot.setDist(pointJsonObj.getString("dist"));
										viewPot.setTimeCost(pointJsonObj.getString("timecost"));
										viewPot.setPicUrl(pointJsonObj.getString("picture"));
										viewPot.setDesc(pointJsonObj.getString("desc"));
										viewPotList.add(viewPot);
									}
									dayLine.setViewPotList(viewPotList);
								}
								dayLineList.add(dayLine);
							}
							line.setDayLineList(dayLineList);
						}
						lineList.add(line);
					}
					lineListModel.setListData(lineList);
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new WebServiceError(ConstantData.JSON_ERROR_TOAST);
		}
		// When "result" is true and "lines" is empty, this returns a model with an empty list, not
		// null.
		return lineListModel;
	}
}
