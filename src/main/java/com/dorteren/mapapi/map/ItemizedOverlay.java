package com.dorteren.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.dorteren.mapapi.core.CjtFactory;

import java.util.ArrayList;

/**
 * Overlay of items that share one marker drawable. populate() reads the items from createItem; a
 * tap on an item's marker goes to onTap(int).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();
	private Item focus;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/**
	 * Sets the bounds so the marker's bottom centre sits on the item's point.
	 */
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			items.add(createItem(i));
		}
	}

	public Item getItem(int position) {
		return items.get(position);
	}

	protected boolean onTap(int index) {
		return false;
	}

	public void setFocus(Item item) {
		focus = item;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tap = CjtFactory.jni.world2View(p.getLng(), p.getLat());
		Rect bounds = defaultMarker.getBounds();
		// The last item drawn is on top, so it is hit first.
		for (int i = items.size() - 1; i >= 0; i--) {
			GeoPoint gp = items.get(i).getGeoPoint();
			Point pt = CjtFactory.jni.world2View(gp.getLng(), gp.getLat());
			if (bounds.contains(tap.x - pt.x, tap.y - pt.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		for (Item item : items) {
			GeoPoint gp = item.getGeoPoint();
			Point pt = CjtFactory.jni.world2View(gp.getLng(), gp.getLat());
			canvas.save();
			canvas.translate(pt.x, pt.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}
}
