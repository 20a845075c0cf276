package com.qualelin.TV.TrueVision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Marker.OnLDMarkerManager;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.GetInfoHelper;

/**
 * Shows one camera image (DMI) of a station, fitted to the view height when it is relatively wider
 * than the view and to the width otherwise, centred, with its markers as child views.
 */
public class DMIOnline extends ViewGroup {
	private Bitmap mBitmap;
	private final OnLDMarkerManager mMarkerManager;
	private double mZoomScale = 1;
	private double mOffsetX;
	private double mOffsetY;

	public DMIOnline(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mMarkerManager = new OnLDMarkerManager(this);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		requestLayout();
		invalidate();
	}

	public String getImageType() {
		return ImageTypeEnum.oneDMI_Type;
	}

	public double getZoomScale() {
		return mZoomScale;
	}

	public double getOffsetX() {
		return mOffsetX;
	}

	public double getOffsetY() {
		return mOffsetY;
	}

	/** left of the image at offset 0 */
	public double getXBegin() {
		return (getWidth() - imageWidth()) / 2;
	}

	/** top of the image at offset 0 */
	public double getYBegin() {
		return (getHeight() - imageHeight()) / 2;
	}

	private double imageWidth() {
		if (GetInfoHelper.verticalOrhorizontal(this, DataTypeEnum.onLine_Type, getImageType()))
			return (double) getHeight() * ConfigureUtils.imagePixOri.getWidth() / ConfigureUtils.imagePixOri.getHeight()
					* mZoomScale;
		return getWidth() * mZoomScale;
	}

	private double imageHeight() {
		return imageWidth() * ConfigureUtils.imagePixOri.getHeight() / ConfigureUtils.imagePixOri.getWidth();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mMarkerManager.drawLayoutToCanvas();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null || mBitmap.isRecycled())
			return;
		float left = (float) (getXBegin() - mOffsetX);
		float top = (float) (getYBegin() - mOffsetY);
		canvas.drawBitmap(mBitmap, null,
				new RectF(left, top, left + (float) imageWidth(), top + (float) imageHeight()), null);
	}
}
