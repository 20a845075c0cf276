package com.minovik.jiuzhai.util.net;

import com.minovik.jiuzhai.WeatherParser;
import com.minovik.jiuzhai.WeatherSubject;
import com.minovik.jiuzhai.setting.entity.AppUpdate;
import com.minovik.jiuzhai.setting.update.json.AppUpdateParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 访问景区服务器的接口。服务器地址由系统属性 jiuzhai.server 指定。
 */
public class TourHttpApi {

	public static final String SERVER = System.getProperty("jiuzhai.server", "http://tour.example");

	/** 代码中写定的服务器地址改为指向所设置的服务器，路径不变 */
	public static String serverUrl(String url) {
		if (System.getProperty("jiuzhai.server") == null || url == null) {
			return url;
		}
		return url.replaceFirst("^https?://[^/]+", SERVER);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** 查询天气预报 */
	public WeatherSubject queryWeather(String imei, String jpushRegId, String deviceModel) throws WebServiceError {
		String url = SERVER + "/rest/weather?imei=" + encode(imei) + "&jpush=" + encode(jpushRegId)
				+ "&device=" + encode(deviceModel);
		return new WeatherParser().parse(Caller.doGet(url));
	}

	/** 查询app的最新版本 */
	public AppUpdate queryAppUpdate() throws WebServiceError {
		return new AppUpdateParser().parse(Caller.doGet(SERVER + "/rest/app/update"));
	}
}
