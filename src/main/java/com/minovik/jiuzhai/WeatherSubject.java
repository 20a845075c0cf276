/*
 * Serializable container for one parsed forecast: the list of per-day WeatherItems plus strings
 * for current conditions. The parser shown here sets only the list and the clothing advice. The
 * current temperature, humidity, wind and wind level stay null unless a caller sets them. Since
 * the list field is declared as a List, serialization only succeeds when the stored list object is
 * itself serializable.
 */
package com.minovik.jiuzhai;

import java.io.Serializable;
import java.util.List;

// 天气信息实体类
public class WeatherSubject implements Serializable {

	// 天气汇总层
	private List<WeatherItems> mWeatherSubjectList;

	private String mCurrentTemperature;			//当前温度区间,段数字间用/金隔开
	private String mCurrentHumidity;				//当前湿度，比如90%
	private String mCurrentWind;						//当前风向，比如北风
	private String mCurrentWindClass;				//当前风力级别，比如4级
	private String mCurrentWear;						//当前穿着建议，秋装或春装等

	
	/**
	 * Returns the stored list itself, so changes made through it by a caller are seen by this
	 * object too. It is null until setWeatherSubjectList is called.
	 */
	public List<WeatherItems> getWeatherSubjectList() {
		return mWeatherSubjectList;
	}
	public void setWeatherSubjectList(List<WeatherItems> weatherlist) {
		mWeatherSubjectList = weatherlist;
	}
	public String getCurrentTemperature() {
		return mCurrentTemperature;
	}
	public void setCurrentTemperature(String temperature) {
		mCurrentTemperature = temperature;
	}
	public String getCurrentHumidity() {
		return mCurrentHumidity;
	}
	public void setCurrentHumidity(String humidity) {
		mCurrentHumidity = humidity;
	}
	public String getCurrentWear() {
		return mCurrentWear;
	}
	public void setCurrentWear(String wear) {
		mCurrentWear = wear;
	}
	public String getCurrentWind() {
		return mCurrentWind;
	}
	public void setCurrentWind(String wind) {
		mCurrentWind = wind;
	}
	public String getCurrentWindClass() {
		return mCurrentWindClass;
	}
	public void setCurrentWindClass(String windclass) {
		mCurrentWindClass = windclass;
	}
}
