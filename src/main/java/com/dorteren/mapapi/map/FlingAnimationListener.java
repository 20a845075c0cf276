/*
 * Receives each frame's fling distances through onMove, and onComplete when the motion stops.
 */
package com.dorteren.mapapi.map;

public interface FlingAnimationListener {

    public void onMove(float distanceX, float distanceY);

    public void onComplete();

}
