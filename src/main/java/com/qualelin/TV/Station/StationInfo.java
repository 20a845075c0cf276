/*
 * Holds one station's data as plain private fields, each with a getter and a setter that store and
 * return values unchanged, with no checks.
 */
package com.qualelin.TV.Station;

import java.util.ArrayList;

public class StationInfo {
	private int dataType;
	private String stationId;
	private String address;
	private Coord coord;
	private String cityCode;
	private String cameraNo;
	private boolean isNode;
	/**
	 * Entries are StationInfo objects themselves, so stations can nest; the setter keeps the
	 * caller's list reference, and later changes to that list show through getNodeList.
	 */
	private ArrayList<StationInfo> nodeList;
	/**
	 * An int that defaults to 0 until set.
	 */
	private int nodeIsBegin;
	private double yaw;//全景朝向

	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}


	public void setStationId(String stationId){
		this.stationId = stationId;
	}
	public String getStationId(){
		return this.stationId;
	}
	public void setAddress(String address){
		this.address = address;
	}
	public String getAddress(){
		return this.address;
	}
	public void setCoord(Coord coord){
		this.coord = coord;
	}
	public Coord getCoord(){
		return this.coord;
	}
	public void setCityCode(String cityCode){
		this.cityCode = cityCode;
	}
	public String getCityCode(){
		return this.cityCode;
	}
	public void setCameraNo(String cameraNo){
		this.cameraNo = cameraNo;
	}
	public String getCameraNo(){
		return this.cameraNo;
	}
	public void setNode(boolean isNode){
		this.isNode = isNode;
	}
	public boolean isNode(){
		return this.isNode;
	}
	public void setNodeList(ArrayList<StationInfo> nodeList){
		this.nodeList = nodeList;
	}
	public ArrayList<StationInfo> getNodeList(){
		return this.nodeList;
	}
	public void setNodeIsBegin(int nodeIsBegin){
		this.nodeIsBegin = nodeIsBegin;
	}
	public int getNodeIsBegin(){
		return this.nodeIsBegin;
	}
	public void setYaw(double yaw){
		this.yaw = yaw;
	}
	public double getYaw(){
		return this.yaw;
	}
}
