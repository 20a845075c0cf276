/*
 * Ordered set of map overlays held in a copy-on-write list. Drawing walks it front to back, so
 * later overlays paint on top, while touch and tap events walk it back to front so the topmost
 * overlay sees them first. Dispatch stops at the first overlay that returns true.
 */
package com.dorteren.mapapi.map;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

final class OverlayBundle {
	/**
	 * Iteration works on a snapshot, so overlays added or removed during a draw or touch pass do
	 * not disturb that pass.
	 */
	private final CopyOnWriteArrayList<Overlay>mOverlays=new CopyOnWriteArrayList<Overlay>();

	public List<Overlay> getOverlays(){
		return mOverlays;
	}

	/**
	 * Builds a fresh reverse iterator on each call, starting past the last element and stepping
	 * back with previous.
	 */
	public Iterable<Overlay> overlaysReversed() {
		return new Iterable<Overlay>() {
			@Override
			public Iterator<Overlay> iterator() {
				return new Iterator<Overlay>() {
					final ListIterator<Overlay> i=mOverlays.listIterator(mOverlays.size());
					@Override
					public boolean hasNext() {
						return i.hasPrevious();
					}

					@Override
					public Overlay next() {
						return i.previous();
					}

					@Override
					public void remove() {
						i.remove();
					}
				};
			}
		};
	}

	void draw(Canvas canvas, MapView mapView) {
		for(Overlay o : mOverlays){
			// Passes false for the third argument on every overlay.
			o.draw(canvas, mapView, false);
		}
	}

	/**
	 * Returns true as soon as one overlay consumes the event; the ones beneath it never see it.
	 */
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		for(Overlay o : overlaysReversed()){
			if(o.onTouchEvent(e, mapView)) return true;
			
		}
		return false;
	}


	public boolean onSingleTapUp(MotionEvent e, MapView mapView) {
		for(Overlay o : overlaysReversed()){
			if(o.onSingleTapUp(e, mapView)) return true;
		}
		return false;
	}
}
