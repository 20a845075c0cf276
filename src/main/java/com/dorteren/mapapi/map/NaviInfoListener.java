/*
 * Receives navigation info once a second during a route or a simulated run.
 */
package com.dorteren.mapapi.map;

import com.dorteren.mapapi.core.NaviInfo;

/**
 * 导航信息监听
 */
public interface NaviInfoListener {
	void getNaviInfo(NaviInfo naviInfo);
}
