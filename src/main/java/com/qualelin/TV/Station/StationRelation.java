/*
 * Holds a station id with its yaw, north yaw, road name and radius as plain fields with getters
 * and setters; radius starts at -0.001 and the other fields at Java defaults.
 */
package com.qualelin.TV.Station;

public class StationRelation {
	private String stationID;
	private double yaw;
	private String roadName;
	/**
	 * yaw and northYaw are separate values; neither setter updates the other.
	 */
	private double northYaw;
	private double radius = -0.001;
	
	public void setStationID(String stationID){
		this.stationID = stationID;
	}
	public String getStationID(){
		return this.stationID;
	}
	public void setYaw(double yaw){
		this.yaw = yaw;
	}
	public double getYaw(){
		return this.yaw;
	}
	public String getRoadName() {
		return roadName;
	}
	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}
	public double getNorthYaw() {
		return northYaw;
	}
	public void setNorthYaw(double northYaw) {
		this.northYaw = northYaw;
	}
	public double getRadius() {
		return radius;
	}
	public void setRadius(double radius) {
		this.radius = radius;
	}
	
}
