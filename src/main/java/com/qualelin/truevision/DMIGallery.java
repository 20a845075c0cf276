package com.qualelin.truevision;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The strip of camera images of a station.
 */
public class DMIGallery extends Gallery {

	public DMIGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
