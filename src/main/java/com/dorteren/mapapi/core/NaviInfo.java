package com.dorteren.mapapi.core;

/**
 * Navigation state built by the native engine (getNaviInfo, moveOneJump).
 */
public class NaviInfo {
	// 剩余时间（秒）
	public int m_leftTime;
	// 剩余距离（米）
	public int m_leftLength;
	// 到下一个转向点的距离（米）
	public int m_distToManeuver;
	// 转向类型：-1未定义，0直行，1左转，2右转，3掉头，4右前方，5左前方，6左后方，7右后方，8左转弯出口，9右转弯出口
	public int m_turnType;
	// 当前道路名称
	public String m_curRoadName;

	public NaviInfo(int leftTime, int leftLength, int distToManeuver, int turnType, String curRoadName) {
		m_leftTime = leftTime;
		m_leftLength = leftLength;
		m_distToManeuver = distToManeuver;
		m_turnType = turnType;
		m_curRoadName = curRoadName;
	}
}
