/*
 * Turns a dictation result JSON into plain text by joining the first candidate word of each
 * segment.
 */
package com.minovik.jiuzhai.ticket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音听写结果解析
 */
public class JsonParser {

	/**
	 * 听写结果{"ws":[{"cw":[{"w":"词"}]},...]}，依次取每个词的第一个候选拼成文字
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// Only index 0 of each cw array is used, so other candidates are dropped; two
				// segments whose first w values are "a" and "b" yield "ab".
				text.append(items.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			// On malformed input, the text collected so far is returned, which may be an empty
			// string.
			e.printStackTrace();
		}
		return text.toString();
	}
}
