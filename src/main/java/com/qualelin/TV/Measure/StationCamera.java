package com.qualelin.TV.Measure;

import com.qualelin.TV.Image.ImagePixSize;

import java.util.Date;

/**
 * One camera of a survey vehicle (vid) as calibrated on a check date: its number, mounting yaw in
 * radians and image size.
 */
public class StationCamera {
	private String vid;
	private Date checkDate;
	private String cameraNo;
	private int mobileFlag;
	private double aYaw;
	private ImagePixSize pixel;

	public StationCamera(String vid, Date checkDate, String cameraNo, int mobileFlag, double aYaw,
			ImagePixSize pixel) {
		this.vid = vid;
		this.checkDate = checkDate;
		this.cameraNo = cameraNo;
		this.mobileFlag = mobileFlag;
		this.aYaw = aYaw;
		this.pixel = pixel;
	}

	public String getVID() {
		return vid;
	}

	public Date getCheckDate() {
		return checkDate;
	}

	public String getCameraNo() {
		return cameraNo;
	}

	public int getMobileFlag() {
		return mobileFlag;
	}

	public double getAYaw() {
		return aYaw;
	}

	public ImagePixSize getPixel() {
		return pixel;
	}
}
