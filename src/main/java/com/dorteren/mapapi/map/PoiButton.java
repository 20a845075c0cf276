/*
 * Marker view anchored at a geographic point: each full constructor projects the stored FPoint64
 * to screen pixels through CjtFactory.jni.world2View and lays the view out with its top-left
 * corner there, sized to the drawable's intrinsic size. The constructors differ in whether they
 * set a label and a type; setPostion reprojects a new world point, while setPoint moves the view
 * to given pixels.
 */
package com.dorteren.mapapi.map;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dorteren.mapapi.core.CjtFactory;
import com.dorteren.mapapi.core.FPoint64;

public class PoiButton extends TextView {
	/**
	 * World position kept so the screen position can be recomputed; stays null for the two
	 * AttributeSet constructors.
	 */
	private FPoint64 fPoint64 ;
	private Drawable drawable;
	private int id;
	private Point point ;
	private int type;
	/**
	 * Taken from the drawable's intrinsic size and reused by every relayout; left at zero by the
	 * AttributeSet constructors, so setPoint there gives a zero-size view.
	 */
	private int width = 0;
	private int height = 0;
	public PoiButton(Context context ,FPoint64 fPoint64,int poiId,Drawable dr){
		super(context);
		this.fPoint64 = fPoint64;
		this.id =poiId;
		this.drawable = dr;
		this.setBackgroundDrawable(dr);
		// -1 marks a button built without an explicit type.
		type =-1;
		point = CjtFactory.jni.world2View(fPoint64.getLng(), fPoint64.getLat());
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		width = dr.getIntrinsicWidth();
		height = dr.getIntrinsicHeight();
		// Example: a projected point (100, 200) with a 32x48 drawable gives bounds (100, 200) to
		// (132, 248).
		this.layout(point.x, point.y, point.x +  width,point.y + height);
	
	}
	public PoiButton(Context context ,FPoint64 fPoint64 ,int poiId,Drawable dr,int type){
		super(context);
		this.fPoint64 = fPoint64;
		this.id =poiId;
		this.drawable = dr;
		this.type =type;
		this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		this.setTypeface(Typeface.DEFAULT_BOLD);	
        this.setBackgroundDrawable(dr);
        
		point = CjtFactory.jni.world2View(fPoint64.getLng(), fPoint64.getLat());
		width = dr.getIntrinsicWidth();
		height = dr.getIntrinsicHeight();
		this.layout(point.x, point.y, point.x +  width,point.y + height);
	
	}
	public PoiButton(Context context ,FPoint64 fPoint64 ,int poiId,Drawable dr,String poiName,int textsize,int textColor){
		super(context);
		this.fPoint64 = fPoint64;
		this.id =poiId;
		this.drawable = dr;
        this.setText(poiName);
        this.setTextSize(textsize);
		this.setTextColor(textColor);
		this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		this.setTypeface(Typeface.DEFAULT_BOLD);	
        this.setBackgroundDrawable(dr);
        
        type =-1;
		point = CjtFactory.jni.world2View(fPoint64.getLng(), fPoint64.getLat());
		width = dr.getIntrinsicWidth();
		height = dr.getIntrinsicHeight();
		this.layout(point.x, point.y, point.x +  width,point.y + height);
	
	}
	public PoiButton(Context context ,FPoint64 fPoint64 ,int poiId,Drawable dr,String poiName,int textsize,int textColor,int type){
		super(context);
		this.fPoint64 = fPoint64;
		this.id =poiId;
		this.drawable = dr;
		this.type = type;
        this.setText(poiName);
        this.setTextSize(textsize);
		this.setTextColor(textColor);
		this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		this.setTypeface(Typeface.DEFAULT_BOLD);	
        this.setBackgroundDrawable(dr);
        // Replaces the drawable background with a transparent color; the drawable is still kept
        // and returned by getDrawable.
        this.setBackgroundColor(0);
		point = CjtFactory.jni.world2View(fPoint64.getLng(), fPoint64.getLat());
		width = dr.getIntrinsicWidth();
		height = dr.getIntrinsicHeight();
		// Pushes the label down by a fifth of the drawable height, truncated, e.g. 48 px gives 9
		// px.
		this.setPadding(0, (int)(height*0.2), 0, 0);
		this.layout(point.x, point.y, point.x +  width,point.y + height);
	
	}
	/**
	 * Inflation path: no world point, drawable, size or type is set, so getPostion needs
	 * setPostion first.
	 */
	public PoiButton(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}
	public PoiButton(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	/**
	 * Stores the new world point and reprojects it at the current map state, keeping the drawable
	 * size.
	 */
	public void setPostion(FPoint64 fPoint64){
		this.fPoint64 = fPoint64;
		point = CjtFactory.jni.world2View(fPoint64.getLng(), fPoint64.getLat());
		this.layout(point.x, point.y, point.x +  width,point.y + height);
	}
	/**
	 * Positions by raw pixels only; fPoint64 is unchanged, so getPostion still reports the old
	 * world point.
	 */
	public void setPoint(Point p){
		this.layout(p.x, p.y, p.x +  width,p.y + height);
	}
	public int getType(){
		return type;
	}
	public void setType(int type){
		this.type = type;
	}
	public int getPoiId(){
		return id;
	}
	/**
	 * The Android view id, separate from the POI id passed to the constructor.
	 */
	public int getViewId(){
		return this.getId();
	}
	
	public FPoint64 getFpoint(){
		return fPoint64;
	}
	/**
	 * Reprojects on every call, so after the map moves it can differ from where the view was last
	 * laid out.
	 */
	public Point getPostion(){
		return CjtFactory.jni.world2View(fPoint64.getLng(), fPoint64.getLat());
	}
	
	public Drawable getDrawable(){
		return drawable;
	}
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3,
			int arg4) {
		super.onLayout(arg0, arg1, arg2, arg3, arg4);
	}
	
	
}
