/*
 * Decaying fling motion that turns the current velocity into a distance for the elapsed time, then
 * shrinks the velocity by a fixed factor on each call, whatever the frame length. Distances go to
 * the listener's onMove, onComplete follows when both axes reach the threshold, and the return
 * value asks the caller for another frame.
 */
package com.dorteren.mapapi.map;

import android.opengl.GLSurfaceView;

public class FlingAnimation implements Animation {

	private float velocityX;
	private float velocityY;
	private float factor = 0.95f;
	private float threshold = 10.0f;
	private FlingAnimationListener listener;



	public boolean update(GLSurfaceView mapView, long msTimeElapsed) {

		float secondsTimeElapsed = ((float)msTimeElapsed)/1000f;

		float distanceX = velocityX * secondsTimeElapsed;
		float distanceY = velocityY * secondsTimeElapsed;

		// Example: velocityX 1000 px/s over 16 ms moves 16 px, and the next call starts from 950.
		velocityX *= factor;
		velocityY *= factor;




		// The fling continues while either axis stays above the threshold.
		boolean nextFrameNeeded = Math.abs(velocityX)>threshold || Math.abs(velocityY)>threshold;

		if(listener != null){
			
			listener.onMove(distanceX, distanceY);

			if(!nextFrameNeeded)
				listener.onComplete();
		}

		return nextFrameNeeded;

	}

	public void setVelocityX(float f) {
		this.velocityX = f;
	}
	
	public void setVelocityY(float f) {
		this.velocityY = f;
	}
	
	public void setFactor(float f){
		factor = f;
	}
	
	public void setListener(FlingAnimationListener listener){
		this.listener = listener;
	}

}
