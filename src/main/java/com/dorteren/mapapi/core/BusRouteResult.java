package com.dorteren.mapapi.core;

/**
 * 类 BusRouteResult 作用：保存公交车路线的结果
 * 
 */
public class BusRouteResult {

	/**
	 * Fields are public, so the setters are not the only way to change them. Nothing is checked,
	 * so a null line number and negative time or distance are kept as given.
	 */
	public String mstrLineNumber;// 路线号码
	public int miTime;// 乘车时间
	public int miDistance;// 乘车距离

	public BusRouteResult(String linenum, int time, int distance) {
		this.mstrLineNumber = linenum;
		this.miTime = time;
		this.miDistance = distance;
	}

	/**
	 * 功能:获得路线号码
	 */
	public String getLineNumber() {
		return mstrLineNumber;
	}

	/**
	 * 功能:设置路线号码
	 * 
	 * @param linenum
	 *            路线号码
	 */
	public void setLineNumber(String linenum) {
		this.mstrLineNumber = linenum;
	}

	/**
	 * 功能:获得时间
	 * 
	 * @return int 乘车时间
	 */
	public int getTime() {
		return miTime;
	}

	/**
	 * 功能:设置时间
	 * 
	 * @param time
	 *            乘车时间
	 */
	public void setTime(int time) {
		this.miTime = time;
	}

	/**
	 * 功能:获得距离
	 * 
	 * @return int 乘车距离
	 */
	public int getDistance() {
		return miDistance;
	}

	/**
	 * 功能:设置距离
	 * 
	 * @param distance
	 *            乘车距离
	 */
	public void setDistance(int distance) {
		this.miDistance = distance;
	}

}
