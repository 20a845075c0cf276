/*
 * Holds a marker's size and placement as a rectangle centred horizontally on zero, plus two
 * distance values. setDistance is the only method that derives geometry: it replaces width,
 * height, left, right, top, bottom and the stored distance together from preset constants. Every
 * other setter changes its one field alone. The four edges stay at 0 until setDistance or their
 * own setters are called.
 */
package com.qualelin.panorama.structs;

public class PlMarkerIndicateModel {

	private float width = 4.68f;
	public float getWidth() {
		return width;
	}
	public void setWidth(float width) {
		this.width = width;
	}
	public float getHeight() {
		return height;
	}
	public void setHeight(float height) {
		this.height = height;
	}
	/**
	 * Java requires width to be declared above this initialiser, so height starts at width's
	 * initial 4.68.
	 */
	private float height =width;
	
	private double distance = 27;
	private float distance1 = 3.6000001f;
	
	public double getDistance() {
		return distance;
	}

	/**
	 * Because of the override below, only the last branch runs. It sets width 1.78, height
	 * 1.78/1.2 ≈ 1.483, bottom 1.5 + 0.92·2 = 3.34, top ≈ 4.823, left −1.78 and right 1.78. The
	 * stored distance becomes 15.5 whatever was passed in, so getDistance does not return the
	 * argument.
	 */
	public void setDistance(double distance) {
		this.distance = distance;
		int nDistance=(int) (this.distance*100000);
		// the computed value is overridden; the far-distance layout is always used
		nDistance=1999;
		if(nDistance<=6){
			float markerHeight = 1.16f;
			width=0.78f;
			height=width/1.2f;
			bottom=-2.5f + markerHeight;
			top = bottom + height;
			left=-width;
			right=width;
			this.distance = 8.9f;
		}else if (nDistance<=15)
		{			
			nDistance-=9;
			float fRatio = (float)nDistance/6.0f;			
			float fDistance = 6.6f * fRatio;
			 
			float a = 0.58f;
			width = 0.78f;
			double b = 0.4;
			float w = (float)( a + b * fRatio );
			height=width/1.2f;
			bottom=-2.5f + w*2;
			top = bottom + height;
			left=-width;
			right=width;
			this.distance = 8.9f + fDistance;
		}
		else if (nDistance<=100)
		{			
			nDistance-=15;
			float fRatio = (float)nDistance/85.0f;			
			float fDistance = 2.0f * fRatio;
			fRatio = 1.0f;
			 
			float a = 0.58f;
			double b = 0.4;
			float w = (float)( a + b * fRatio );
			width=0.78f+1.0f*fRatio;
			height=width/1.2f;
			bottom=-2.5f + fDistance + w*2;
			top = bottom + height;
			left=-width;
			right=width;
			this.distance = 15.5;
		}
		else if (nDistance<=1000)
		{			
			nDistance-=100;
			float fRatio = (float)nDistance/900.0f;			
			float fDistance = 2.0f * fRatio;
			fRatio = 1.0f;
			 
			float a = 0.58f;
			double b = 0.4;
			float w = (float)( a + b * fRatio );
			width=1.78f;
			height=width/1.2f;
			bottom=-0.5f + fDistance + w*2;
			top = bottom + height;
			left=-width;
			right=width;
			this.distance = 15.5;
		}
		else if (nDistance>1000)
		{			
			float w = 0.92f;
			width=1.78f;
			height=width/1.2f;
			bottom=1.5f + w*2;
			top = bottom + height;
			left=-width;
			right=width;
			
			this.distance = 15.5;
		}	
	}
	public float getDistance1() {
		return distance1;
	}
	public void setDistance1(float distance1) {
		this.distance1 = distance1;
	}
	
	public float getLeft() {
		return left;
	}
	public void setLeft(float left) {
		this.left = left;
	}
	public float getTop() {
		return top;
	}
	public void setTop(float top) {
		this.top = top;
	}
	public float getRight() {
		return right;
	}
	public void setRight(float right) {
		this.right = right;
	}
	public float getBottom() {
		return bottom;
	}
	public void setBottom(float bottom) {
		this.bottom = bottom;
	}
	/**
	 * After setDistance, left and right are negatives of each other, so the rectangle's full span
	 * is twice width.
	 */
	private float left;
	private float top;
	private float right;
	private float bottom;
}
