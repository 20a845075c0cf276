package com.qualelin.panorama.model;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the elements of the panorama scene: holds the GL of the current context and a lock for
 * changes made while rendering.
 */
public class PLSceneElement {
	protected GL10 mGl;
	protected Object lock = new Object();
	protected PLTexture mTexture;

	public PLSceneElement() {
	}

	public PLSceneElement(PLTexture texture) {
		mTexture = texture;
	}

	/** Sets the GL of a new context; call on the GL thread before initializeValues and render. */
	public void initGL(GL10 gl) {
		mGl = gl;
	}

	public void initializeValues() {
	}
}
