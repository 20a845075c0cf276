package com.qualelin.TV.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows a list of images (thumbnails, then tiles) as a grid of equal cells filling the view.
 */
public class PictureShow extends View {
	private ArrayList<Bitmap> bmList;

	public PictureShow(Context context) {
		super(context);
	}

	public void setBm(ArrayList<Bitmap> list) {
		bmList = list;
		invalidate();
	}

	// Synchronized, so an image is not recycled or the list grown by a loading thread mid-draw.
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if (bmList == null || bmList.isEmpty())
			return;
		int count = bmList.size();
		int cols = (int) Math.ceil(Math.sqrt(count));
		int rows = (count + cols - 1) / cols;
		int cellW = getWidth() / cols;
		int cellH = getHeight() / rows;
		for (int i = 0; i < count; i++) {
			Bitmap bm = bmList.get(i);
			// The caller recycles the old list before handing over a new one.
			if (bm == null || bm.isRecycled())
				continue;
			int left = (i % cols) * cellW;
			int top = (i / cols) * cellH;
			canvas.drawBitmap(bm, null, new Rect(left, top, left + cellW, top + cellH), null);
		}
	}
}
