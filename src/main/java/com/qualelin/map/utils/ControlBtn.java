/*
 * Holds a button's top-left position, one image for each state, and its show and operation modes.
 * Draw picks the image from the operation mode, and contain tests a point against the bounds of
 * the normal image.
 */
package com.qualelin.map.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

/**
 * A button drawn on a map canvas of viewWidth x viewHeight at its top-left point, with an image
 * for each of its states.
 */
public class ControlBtn {
	public enum ShowMode {
		SHOW, HIDE
	}

	public enum OperationMode {
		normal, press, disable
	}

	private final String tag;
	private Point ltPoint;
	private int viewWidth;
	private int viewHeight;
	private Bitmap normalBmp;
	private Bitmap pressBmp;
	private Bitmap disableBmp;
	private ShowMode showMode = ShowMode.SHOW;
	private OperationMode operationMode = OperationMode.normal;

	public ControlBtn(String tag, int x, int y, int viewWidth, int viewHeight) {
		this.tag = tag;
		SetDispalyPos(x, y, viewWidth, viewHeight);
	}

	public void setControlBtnBmp(Bitmap normal, Bitmap press, Bitmap disable) {
		normalBmp = normal;
		pressBmp = press;
		disableBmp = disable;
	}

	/**
	 * Puts in a new Point rather than moving the old one, so a Point taken earlier from getLTPoint
	 * keeps the old position.
	 */
	public void SetDispalyPos(int x, int y, int viewWidth, int viewHeight) {
		ltPoint = new Point(x, y);
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}

	public String getControlBtnTag() {
		return tag;
	}

	public Point getLTPoint() {
		return ltPoint;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	/**
	 * The size comes from the normal image only, even while the press or disable image is drawn,
	 * and is 0 when none is set.
	 */
	public int getBtnWidth() {
		return normalBmp == null ? 0 : normalBmp.getWidth();
	}

	public int getBtnHeight() {
		return normalBmp == null ? 0 : normalBmp.getHeight();
	}

	public ShowMode getShowMode() {
		return showMode;
	}

	public void setShowMode(ShowMode showMode) {
		this.showMode = showMode;
	}

	public OperationMode getOperationMode() {
		return operationMode;
	}

	public void setOperationMode(OperationMode operationMode) {
		this.operationMode = operationMode;
	}

	/** draws the image of the current state; a hidden button, or one without that image, draws nothing */
	public void Draw(Canvas canvas) {
		if (showMode == ShowMode.HIDE)
			return;
		Bitmap bmp = operationMode == OperationMode.press ? pressBmp
				: operationMode == OperationMode.disable ? disableBmp : normalBmp;
		if (bmp != null)
			canvas.drawBitmap(bmp, ltPoint.x, ltPoint.y, null);
	}

	/**
	 * Bounds are half-open: with ltPoint (10,10) and a 40-pixel-wide image, x from 10 to 49 hits
	 * and 50 misses. The show and operation modes are not checked, and with no normal image no
	 * point hits.
	 */
	public boolean contain(Point pt) {
		return pt.x >= ltPoint.x && pt.x < ltPoint.x + getBtnWidth() && pt.y >= ltPoint.y
				&& pt.y < ltPoint.y + getBtnHeight();
	}
}
