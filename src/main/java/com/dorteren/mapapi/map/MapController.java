/*
 * Static facade over CjtFactory.jni for zooming, converting between geographic and screen
 * coordinates and returning to the car position. The constructor stores its MapViewGroup in a
 * static field, so the most recently created controller's group is the one held; the remaining
 * members are static and act on the single native map.
 */
package com.dorteren.mapapi.map;

import android.graphics.Point;

import com.dorteren.mapapi.core.CjtFactory;
import com.dorteren.mapapi.core.FPoint64;

public final class MapController {
	
	public static MapViewGroup mapViewGroup;
	public static int zoomLevel;
	
	public MapController(MapViewGroup m){
		mapViewGroup = m;
	}
	
	
	/**
	 * zoomLevel keeps the level read before zooming; the listener then gets the ruler from
	 * MapViewGroup, after the native zoom.
	 */
	public static void zoomIn(){
		
		zoomLevel = CjtFactory.jni.getZoomLevel();
		CjtFactory.jni.zoomIn();
		if((MapViewGroup.onZoomLevelChangeListener) != null) {
		
			MapViewGroup.onZoomLevelChangeListener.onZoomLevelChange(MapViewGroup.getZoomLevelRuler());
		}
		
	}	
	
	
	public static void zoomOut(){
		zoomLevel = CjtFactory.jni.getZoomLevel();
		CjtFactory.jni.zoomOut();
		
		if((MapViewGroup.onZoomLevelChangeListener) != null) {
		
			MapViewGroup.onZoomLevelChangeListener.onZoomLevelChange(MapViewGroup.getZoomLevelRuler());
		}
		
	}
	
	
	/**
	 * Native projection from longitude and latitude to view pixels; fromPixels is the reverse
	 * path.
	 */
	public static Point toPixels(GeoPoint geo){	
		return CjtFactory.jni.world2View(geo.getLng(), geo.getLat());
	}
	
	
	/**
	 * The native result is copied into a new GeoPoint in longitude, latitude order.
	 */
	public static GeoPoint fromPixels(int x,int y){
		FPoint64 point = CjtFactory.jni.view2World(x, y);
		return new GeoPoint(point.getLng(), point.getLat());
	}

	
	public static int getZoomLevel(){
		return CjtFactory.jni.getZoomLevel();
	}
	
	
	/**
	 * Always reports false, regardless of map state.
	 */
	public static boolean isInCarPos(){
		return false;
	}
	
	
	public static void backToCar(){
		CjtFactory.jni.backToCar();
	}
	

	public static void setMapTime(){
	}
	
	public static void setStartPoint(int lng, int lat){
	}
	
	
	public static boolean setPassingPoint(int lng, int lat){
			return false;
	}
	
	
	public static void setRoutePlanning(int plantype, int prepos){
	}

}
