package com.qualelin.truevision;

import android.graphics.Bitmap;

/**
 * The images of one camera of a station: a small one for the gallery and a big one for viewing.
 */
public class DMIImageData {
	private Bitmap mSmallBitmap;
	private Bitmap mBigBitmap;

	/** frees both images */
	public void clear() {
		clear1();
		clearBig();
	}

	/** frees the small image */
	public void clear1() {
		if (mSmallBitmap != null && !mSmallBitmap.isRecycled())
			mSmallBitmap.recycle();
		mSmallBitmap = null;
	}

	/** frees the big image */
	public void clearBig() {
		if (mBigBitmap != null && !mBigBitmap.isRecycled())
			mBigBitmap.recycle();
		mBigBitmap = null;
	}
}
