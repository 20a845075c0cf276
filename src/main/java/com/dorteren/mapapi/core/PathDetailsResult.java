/*
 * Route summary: a segment count, total distance and total time, plus per-segment arrays. The
 * constructor stores the array references as given, without copying them or checking their lengths
 * against mNum.
 */
package com.dorteren.mapapi.core;

public class PathDetailsResult {
	public int mNum;
	public int mTotalDistance;
	public int mTotalTime;
	public String mRoadName[];
	//每段路程消耗的时间
	public int mRoadTime[];
	//每段路程
	public int mDistance[];
	//每步的行进方式编号
	public int mNaviMode[];
	//每步的转向编号
	public int mTurnType[];
	/**
	 * The distance array comes before the time array here, but each is assigned to its matching
	 * field.
	 */
	public PathDetailsResult(int num, int totalDistance, int totalTime, String name[], int dists[], int time[], int naviMode[], int turnType[]){
		mNum = num;
		mTotalDistance = totalDistance;
		mTotalTime = totalTime;
		mRoadName = name;
		mRoadTime = time;
		mDistance = dists;
		mNaviMode = naviMode;
		mTurnType = turnType;
	}
}
