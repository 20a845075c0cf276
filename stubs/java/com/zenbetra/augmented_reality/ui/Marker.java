/*
 * Stand-in for the augmented-reality library com.zenbetra.augmented_reality (not served by any
 * registry): a place shown in the AR view. Its bearing and distance from ARData's current location
 * give its screen position: across from the bearing relative to the camera's azimuth, up the screen
 * with the distance. Its label shows the name and the distance; a touch on the label is a click.
 */
package com.zenbetra.augmented_reality.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;

import com.zenbetra.augmented_reality.R;
import com.zenbetra.augmented_reality.data.ARData;

public class Marker {

	/** Horizontal angle of view of the camera in portrait, degrees. */
	static final float VIEW_ANGLE = 60;

	private static Bitmap arrow;
	private static Bitmap arrowFocus;

	protected final String name;
	protected final double latitude;
	protected final double longitude;
	protected final double altitude;
	protected final int color;
	private int index;
	private boolean touchingOnLabel;

	/** Where the marker points to on screen, and its label, as last placed. */
	protected float x;
	protected float y;
	protected float distance;
	protected final RectF label = new RectF();
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Marker(String name, double latitude, double longitude, double altitude, int color) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.color = color;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setTouchingOnLabel(boolean touching) {
		touchingOnLabel = touching;
	}

	/** Whether the point is on the marker's label as it stands on screen now. */
	public boolean handleClick(float px, float py) {
		return place() && label.contains(px, py);
	}

	/** Size of the arrow at the place. */
	protected float arrowSize() {
		return 16 * ARData.getScreenDensity();
	}

	/** Height of what is drawn between the label and the place. */
	protected float iconHeight() {
		return arrowSize();
	}

	/**
	 * Places the marker from the current location: false when there is none, when the place is
	 * outside the radius or outside the camera's view.
	 */
	protected boolean place() {
		Location here = ARData.getCurrentLocation();
		int width = ARData.getScreenWidth();
		int height = ARData.getScreenHeight();
		if (here == null || width <= 0 || height <= 0) {
			return false;
		}
		float[] result = new float[2];
		Location.distanceBetween(here.getLatitude(), here.getLongitude(), latitude, longitude, result);
		distance = result[0];
		float range = ARData.getRadius() * 1000;
		if (distance > range) {
			return false;
		}
		float turn = (result[1] - ARData.getAzimuth()) % 360;
		if (turn >= 180) {
			turn -= 360;
		} else if (turn < -180) {
			turn += 360;
		}
		if (Math.abs(turn) > VIEW_ANGLE / 2) {
			return false;
		}
		x = width / 2f + turn / VIEW_ANGLE * width;
		// the nearest at two thirds down the screen, the farthest at one third
		y = height * (2f / 3 - (range > 0 ? distance / range : 0) / 3);
		float density = ARData.getScreenDensity();
		paint.setTextSize(14 * density);
		float textWidth = paint.measureText(text());
		float pad = 6 * density;
		float bottom = y - iconHeight();
		label.set(x - textWidth / 2 - pad, bottom - 14 * density - 2 * pad, x + textWidth / 2 + pad, bottom);
		return true;
	}

	protected String text() {
		return name + " " + (distance < 1000 ? Math.round(distance) + "m"
				: String.format(java.util.Locale.ROOT, "%.1fkm", distance / 1000));
	}

	/** Draws the label and below it the arrow to the place, if the place is in view. */
	public void draw(Canvas canvas, Resources res) {
		if (!place()) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(touchingOnLabel ? Color.argb(230, 255, 140, 0) : Color.argb(200, Color.red(color),
				Color.green(color), Color.blue(color)));
		canvas.drawRoundRect(label, 4 * ARData.getScreenDensity(), 4 * ARData.getScreenDensity(), paint);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text(), x, label.bottom - 6 * ARData.getScreenDensity() - paint.descent(), paint);
		drawIcon(canvas, res);
	}

	protected void drawIcon(Canvas canvas, Resources res) {
		if (arrow == null) {
			arrow = BitmapFactory.decodeResource(res, R.drawable.ar_arrow);
			arrowFocus = BitmapFactory.decodeResource(res, R.drawable.ar_arrow_focus);
		}
		Bitmap icon = touchingOnLabel ? arrowFocus : arrow;
		if (icon != null) {
			float size = arrowSize();
			canvas.drawBitmap(icon, null, new RectF(x - size / 2, y - size, x + size / 2, y), null);
		}
	}
}
