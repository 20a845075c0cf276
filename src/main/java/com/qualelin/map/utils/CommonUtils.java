package com.qualelin.map.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Images shipped on the class path (e.g. "/drawImage/noMap.PNG").
 */
public class CommonUtils {

	/**
	 * The image at the class-path resource; its bitmap is null when the resource is missing or
	 * not an image.
	 */
	public static BitmapDrawable createImage(String resource) {
		Bitmap bitmap = null;
		InputStream in = CommonUtils.class.getResourceAsStream(resource);
		if (in != null) {
			bitmap = BitmapFactory.decodeStream(in);
			try {
				in.close();
			} catch (IOException e) {
				// nothing left to read
			}
		}
		return new BitmapDrawable(null, bitmap);
	}
}
