/*
 * Mutable value object for one map mark: a name, a style, integer coordinates, a size, a type and
 * two offset ratios. Jni_Core.addMarks and modifyMark take instances of it, and plain getter and
 * setter pairs expose every field.
 */
package com.dorteren.mapapi.core;

public class MarkType{
	/**
	 * Starts as a non-null string, so getName never returns null unless setName is given null.
	 */
	private String mstrName="";
	private int miStyle;
	private int miLongitude;
	private int miLatitude;
	private int miWidth;
	private int miHeight;
	private int miMarkType;
	/**
	 * These ratio defaults, 0.33 and 0.83, apply until the setters change them.
	 */
	private double mdXOffsetRatio = 0.33;
	private double mdYOffsetRatio = 0.83;
    private int miStylesSelected = 0;
	public MarkType(){
		miMarkType = 0;
	}
	public String getName(){
		return mstrName;
	}
	public void setName(String s){
		mstrName = s;
	}
	public int getStyle(){
		return miStyle;
	}
	public void setStyle(int type){
		miStyle = type;
	}
	public int getLongitude(){
		return miLongitude;
	}
	public void setLongitude(int lon){
		miLongitude = lon;
	}
	public int getLatitude(){
		return miLatitude;
	}
	public void setLatitude(int lat){
		miLatitude = lat;
	}
	public int getWidth(){
		return miWidth;
	}
	public void setWidth( int w){
		miWidth = w;
	}
	public int getHeight(){
		return miHeight;
	}
	public void setHeight( int h){
		miHeight = h;
	}
	public int getMarkType(){
		return miMarkType;
	}
	public void setMarkType( int markType){
		miMarkType = markType;
	}
	public double getXOffsetRatio(){
		return mdXOffsetRatio;
	}
	public void setXOffsetRatio( double xOffsetRatio){
		mdXOffsetRatio = xOffsetRatio;
	}
	public double getYOffsetRatio(){
		return mdYOffsetRatio;
	}
	public void setYOffsetRatio( double yOffsetRatio){
		mdYOffsetRatio = yOffsetRatio;
	}
	public int getStylesSelected(){
		return miStylesSelected;
	}
	public void setStylesSelected(int istyle){
		miStylesSelected = istyle;
	}
}
