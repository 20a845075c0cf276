/*
 * View that draws one bitmap with its top-left corner at a given point. setBitmapShow stores the
 * bitmap and position and calls invalidate, which must run on the UI thread. onDraw draws nothing
 * until a bitmap is set.
 */
package com.minovik.jiuzhai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 在指定位置画一张图片的View，用于欢迎页的动画
 */
public class MyImageView extends View {

	private Bitmap mBitmap;
	private int mX;
	private int mY;

	public MyImageView(Context context) {
		super(context);
	}

	public void setBitmapShow(Bitmap bitmap, int x, int y) {
		mBitmap = bitmap;
		mX = x;
		mY = y;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, mX, mY, null);
		}
	}
}
