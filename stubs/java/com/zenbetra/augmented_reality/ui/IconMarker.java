/*
 * Stand-in for the augmented-reality library com.zenbetra.augmented_reality (not served by any
 * registry): a marker that draws the given bitmap between its label and the arrow to the place.
 */
package com.zenbetra.augmented_reality.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;


public class IconMarker extends Marker {

	private final Bitmap bitmap;

	public IconMarker(String name, double latitude, double longitude, double altitude, int color, Bitmap bitmap) {
		super(name, latitude, longitude, altitude, color);
		this.bitmap = bitmap;
	}

	@Override
	protected float iconHeight() {
		return arrowSize() + (bitmap == null ? 0 : bitmap.getHeight());
	}

	@Override
	protected void drawIcon(Canvas canvas, Resources res) {
		if (bitmap != null) {
			float w = bitmap.getWidth();
			canvas.drawBitmap(bitmap, null, new RectF(x - w / 2, label.bottom, x + w / 2, y - arrowSize()), null);
		}
		super.drawIcon(canvas, res);
	}
}
