/*
 * Fetches a server path with a GET request and parses the body as a JSON object. It returns null
 * when no data comes back and lets parse errors propagate.
 */
package com.minovik.jiuzhai;

import com.minovik.jiuzhai.util.net.Caller;
import com.minovik.jiuzhai.util.net.TourHttpApi;

import org.json.JSONObject;

/**
 * 请求一个地址并把返回内容解析为JSON对象
 */
public class HttpRequestParser {

	public static JSONObject getJSON(String url) throws Exception {
		String data = Caller.doGet(TourHttpApi.serverUrl(url));
		if (data == null) {
			return null;
		}
		return new JSONObject(data);
	}
}
