/*
 * Holds a marker's rectangle and distance, where setDistance maps an input distance to a marker
 * size and vertical position. The input is scaled by 100000 and truncated to an integer band.
 * Within a band the width grows or the rectangle rises linearly, and the stored distance is
 * replaced by the band's value. In every band, height is twice width and the rectangle is centred
 * on zero horizontally.
 */
package com.qualelin.panorama.structs;

public class PlMarkerModel {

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
	private float height =width;
	
	private double distance = 27;
	private float distance1 = 3.6000001f;
	
	public double getDistance() {
		return distance;
	}

	/**
	 * Example: 0.0001 scales to 10, which falls in the second band. There the ratio is (10−9)/6 ≈
	 * 0.167, width ≈ 0.647, height ≈ 1.293, bottom −2.5, top ≈ −1.207, and the stored distance is
	 * 8.9 + 1.1 ≈ 10.0. Negative input and NaN land in the first band, and values too large for
	 * int saturate and land in the last.
	 */
	public void setDistance(double distance) {
		this.distance = distance;
		int nDistance=(int) (this.distance*100000);
		if(nDistance<9){
			width = 0.58f;
			height=2*width;
			bottom=-2.5f;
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
			double b = 0.4;
			width = (float)( a + b * fRatio );
			height=width*2;
			bottom=-2.5f;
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
			// Resetting the ratio pins width at 0.98 for this band and the next. Only bottom
			// moves: from −2.5 at 15 up to −0.5 at 100, then to 1.5 at 1000.
			fRatio = 1.0f;
			 
			float a = 0.58f;
			double b = 0.4;
			width = (float)( a + b * fRatio );
			height=width*2;
			bottom=-2.5f + fDistance;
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
			width = (float)( a + b * fRatio );
			height=width*2;
			bottom=-0.5f + fDistance;
			top = bottom + height;
			left=-width;
			right=width;
			this.distance = 15.5;
		}
		else if (nDistance>1000)
		{			
			width=0.92f;
			height=2*width;
			bottom=1.5f;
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
	private float left;
	private float top;
	private float right;
	private float bottom;
}
