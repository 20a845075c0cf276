package com.qualelin.panorama.opengl;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL textures by name, for one GL context. Must be used on that context's thread.
 */
public class TextureCache {
	private final GL10 mGl;
	private final Map<PanoramaImageKey, Integer> mTextures = new HashMap<PanoramaImageKey, Integer>();

	public TextureCache(GL10 gl) {
		mGl = gl;
	}

	/** the texture id under key, or null when none is cached */
	public Integer get(PanoramaImageKey key) {
		return mTextures.get(key);
	}

	/** uploads the bitmap as a texture under key, replacing any texture there */
	public void insertImage(PanoramaImageKey key, Bitmap bitmap) {
		remove(key);
		int[] id = new int[1];
		mGl.glGenTextures(1, id, 0);
		mGl.glBindTexture(GL10.GL_TEXTURE_2D, id[0]);
		mGl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		mGl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		mGl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		mGl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		mTextures.put(key, id[0]);
	}

	/** the texture id under key, 0 (no texture) when none is cached */
	public int getTextureId(PanoramaImageKey key) {
		Integer id = mTextures.get(key);
		return id == null ? 0 : id;
	}

	public void remove(PanoramaImageKey key) {
		Integer id = mTextures.remove(key);
		if (id != null)
			mGl.glDeleteTextures(1, new int[] { id }, 0);
	}
}
