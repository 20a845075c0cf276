/*
 * Plain holder for one forecast day: weather name and code, wind direction and level, and the high
 * and low temperatures, all kept as strings. Each field starts as an empty string rather than
 * null. WeatherParser fills every field for each day, using an empty string when the JSON lacks
 * the key.
 */
package com.minovik.jiuzhai;

// 天气信息
public class WeatherItems {

	private String weatherName = "";			// 天气名称
	private String weatherCode = "";		// 天气code
	private String windName = "";					// 风向
	private String windClass = "";			// 风力级别
	private String hightTemperature = "";// 氣溫
	private String lowTemperature = "";	// 氣溫
	public String getWeatherCode() {
		return weatherCode;
	}
	public void setWeatherCode(String weathercode) {
		this.weatherCode = weathercode;
	}
	public String getWeatherName() {
		return weatherName;
	}
	public void setWeatherName(String weathername) {
		this.weatherName = weathername;
	}
	public String getWindName() {
		return windName;
	}
	public void setWindName(String windname) {
		this.windName = windname;
	}
	public String getWindClass() {
		return windClass;
	}
	public void setWindClass(String windclass) {
		this.windClass = windclass;
	}
	public String getHightTemperature() {
		return hightTemperature;
	}
	public void setHightTemperature(String highttemp) {
		this.hightTemperature = highttemp;
	}
	public String getLowTemperature() {
		return lowTemperature;
	}
	public void setLowTemperature(String lowtemp) {
		this.lowTemperature = lowtemp;
	}
}
