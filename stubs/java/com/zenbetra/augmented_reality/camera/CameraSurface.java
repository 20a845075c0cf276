/*
 * Stand-in for the augmented-reality library com.zenbetra.augmented_reality (not served by any
 * registry): the surface that shows the rear camera's preview, upright in portrait, while it
 * exists. With no camera it stays empty.
 */
package com.zenbetra.augmented_reality.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class CameraSurface extends SurfaceView implements SurfaceHolder.Callback {

	private Camera camera;

	public CameraSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (IOException | RuntimeException e) {
			release();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null) {
			return;
		}
		try {
			Camera.Parameters parameters = camera.getParameters();
			// in portrait the camera's width runs along the screen's height
			Camera.Size best = null;
			for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
				if (size.width <= height && size.height <= width
						&& (best == null || size.width * size.height > best.width * best.height)) {
					best = size;
				}
			}
			if (best != null) {
				parameters.setPreviewSize(best.width, best.height);
				camera.setParameters(parameters);
			}
			camera.setDisplayOrientation(90);
			camera.startPreview();
		} catch (RuntimeException e) {
			release();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}

	private void release() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
