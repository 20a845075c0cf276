/*
 * Stand-in for the augmented-reality library com.zenbetra.augmented_reality (not served by any
 * registry): the transparent view over the camera preview that draws ARData's markers, the
 * farthest first so the nearer labels lie on top.
 */
package com.zenbetra.augmented_reality.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.zenbetra.augmented_reality.data.ARData;
import com.zenbetra.augmented_reality.ui.Marker;

import java.util.List;

public class AugmentedView extends View {

	public AugmentedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		List<Marker> markers = ARData.getMarkers();
		for (int i = markers.size() - 1; i >= 0; i--) {
			markers.get(i).draw(canvas, getResources());
		}
	}
}
