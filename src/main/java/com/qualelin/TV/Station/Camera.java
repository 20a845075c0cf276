package com.qualelin.TV.Station;

/**
 * One camera image of a station: camera number, image size and the direction (degrees) it faces.
 */
public class Camera {
	private String cameraNo;
	private int height;
	private int width;
	private double yaw;

	public String getCameraNo() {
		return cameraNo;
	}

	public void setCameraNo(String cameraNo) {
		this.cameraNo = cameraNo;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public double getYaw() {
		return yaw;
	}

	public void setYaw(double yaw) {
		this.yaw = yaw;
	}
}
