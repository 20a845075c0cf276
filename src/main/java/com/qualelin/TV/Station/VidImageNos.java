package com.qualelin.TV.Station;

import com.qualelin.TV.Image.ImagePixSize;

import java.util.ArrayList;
import java.util.Date;

/**
 * The cameras of one vehicle (vid) for one period: their numbers as a string of digits, e.g.
 * "314", with one yaw (degrees) per digit.
 */
public class VidImageNos {
	private String imageNos;
	private ImagePixSize imagePixSize;
	private Date beginTime;
	private Date endTime;
	private String vid;
	private ArrayList<Double> imageNosYaws = new ArrayList<Double>();

	public String getImageNos() {
		return imageNos;
	}

	public void setImageNos(String imageNos) {
		this.imageNos = imageNos;
	}

	public ImagePixSize getImagePixSize() {
		return imagePixSize;
	}

	public void setImagePixSize(ImagePixSize imagePixSize) {
		this.imagePixSize = imagePixSize;
	}

	public Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public void addImageNosYaws(double yaw) {
		imageNosYaws.add(yaw);
	}

	/**
	 * Orders the camera digits by ascending yaw, so they read left, middle, right. Digits without
	 * a yaw keep their place at the end.
	 */
	public void sortByYaw() {
		if (imageNos == null)
			return;
		int n = Math.min(imageNos.length(), imageNosYaws.size());
		char[] nos = imageNos.toCharArray();
		for (int i = 1; i < n; i++) {
			for (int j = i; j > 0 && imageNosYaws.get(j - 1) > imageNosYaws.get(j); j--) {
				double y = imageNosYaws.get(j);
				imageNosYaws.set(j, imageNosYaws.get(j - 1));
				imageNosYaws.set(j - 1, y);
				char c = nos[j];
				nos[j] = nos[j - 1];
				nos[j - 1] = c;
			}
		}
		imageNos = new String(nos);
	}
}
