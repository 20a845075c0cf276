/*
 * Parses a paged list response into a ListModel of QuestionEntity rows, reading the paging header
 * first and then each object in "rows". "result", "total" and "rows" are required: a missing one
 * throws JSONException, which is rethrown as WebServiceError. "page" and "limit" default to 0. A
 * false result returns null, the same as a null input.
 */
package com.minovik.jiuzhai.map.json;

import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.entity.ListModel;
import com.minovik.jiuzhai.map.entity.QuestionEntity;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：问题设置解析类
 * 
 * <p/>
 */
public class QuestionParser {

	public QuestionParser(){
		
	}

	public ListModel<QuestionEntity> parse(String json)
			throws WebServiceError {
		if(json == null){
			return null;
		}else{
			ListModel<QuestionEntity> questionList = new ListModel<QuestionEntity>();
			ArrayList<QuestionEntity> list = new ArrayList<QuestionEntity>();
			try {
				JSONObject jo = new JSONObject(json);
					boolean result = jo.getBoolean("result");
					if(!result){
						return null;
					}
					// total is the server's overall count and is not compared with the number of
					// rows actually returned.
					int total = jo.getInt("total");
					questionList.setCount(total);
					if(jo.has("page")){
						int pageNum = jo.getInt("page");
						questionList.setPageNum(pageNum);
					}else{
						questionList.setPageNum(0);
					}
					
				// The page size comes from "limit" here, whereas ViewPotParser reads "dataNum".
				if(jo.has("limit")){
					int dataNum = jo.getInt("limit");
					questionList.setDataNum(dataNum);
				}else{
					questionList.setDataNum(0);
				}
				JSONArray questionArray = jo.getJSONArray("rows");
				if(questionArray != null){
					for(int i = 0; i<questionArray.length();i++){
						JSONObject joQuestion = questionArray.getJSONObject(i);
						QuestionEntity question = new QuestionEntity();
						// Each row key is optional: missing text becomes an empty string, a
						// missing order becomes 0, and rows keep their array order.
						if(joQuestion.has("q")){
							question.setQuestion(joQuestion.getString("q"));
						}else{
							question.setQuestion("");
						}
						if(joQuestion.has("logo")){
							question.setLogo(joQuestion.getString("logo"));
						}else{
							question.setLogo("");
						}
						if(joQuestion.has("url")){
							question.setUrl(joQuestion.getString("url"));
						}else{
							question.setUrl("");
						}
						if(joQuestion.has("order")){
							question.setOrder(joQuestion.getInt("order"));
						}else{
							question.setOrder(0);
						}
						if(joQuestion.has("image")){
							question.setImage(joQuestion.getString("image"));
						}else{
							question.setImage("");
						}
						list.add(question);
					}
					// The list is attached only after every row has parsed, so a bad row throws
					// before a partial list reaches the model.
					questionList.setListData(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				throw new WebServiceError(ConstantData.JSON_ERROR_TOAST);
			}
			return questionList;
		}
	}
}
