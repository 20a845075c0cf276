package com.qualelin.panorama.frame;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.qualelin.entity.PanoramaMarker;
import com.qualelin.panorama.model.PLCube;
import com.qualelin.panorama.model.PLMarkerOpen;
import com.qualelin.panorama.model.PLPanoramaMarker;
import com.qualelin.panorama.opengl.TextureCache;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the panorama: the cube with its base faces and tiles, the arrows to the neighbouring
 * stations (PLPanoramaMarker) and the labels of the markers (PLMarkerOpen), turned to the view
 * yaw and pitch. Other threads hand over images and markers; they are uploaded on the GL thread at
 * the next frame, and again whenever the GL context is created anew.
 */
public class PanoramaRenderer implements GLSurfaceView.Renderer {
	/** 100: the six level-0 faces come from LDViewManager; 101: tile 0,0,0 by HTTP, top half kept */
	public static int mMode = 100;
	/** vertical field of view, degrees */
	public static final float FOV_Y = 60f;

	private final PLCube mCube = new PLCube();
	private final PLPanoramaMarker mPanoramaMarker = new PLPanoramaMarker();
	private final PLMarkerOpen mMarkerOpen = new PLMarkerOpen();
	private final Bitmap mLogo;
	private final Bitmap mLabelBitmap;

	private volatile float mYaw;
	private volatile float mPitch;

	private Bitmap[] mZeroImages;
	private boolean mZeroDirty;
	private final List<Object[]> mTiles = new ArrayList<Object[]>();
	private int mTilesUploaded;
	private List<PanoramaMarker> mArrows;
	private boolean mArrowsDirty;
	private List<Double> mLabelAngles;
	private List<Double> mLabelRadii;
	private List<String> mLabelNames;
	private boolean mLabelsDirty;

	public PanoramaRenderer(Bitmap logo, Bitmap labelBitmap) {
		mLogo = logo;
		mLabelBitmap = labelBitmap;
	}

	/** view direction, degrees clockwise from the panorama's front */
	public void setYaw(float yaw) {
		mYaw = yaw;
	}

	/** degrees up (positive) or down */
	public void setPitch(float pitch) {
		mPitch = pitch;
	}

	/** the six base faces of a new panorama; its tiles follow through addTile */
	public synchronized void setZeroImages(Bitmap[] faces) {
		mZeroImages = faces;
		mZeroDirty = true;
		for (Object[] tile : mTiles)
			((Bitmap) tile[0]).recycle();
		mTiles.clear();
	}

	/** one tile: row is the face (as the zero images), col the quarter */
	public synchronized void addTile(Bitmap bitmap, int row, int col) {
		mTiles.add(new Object[] { bitmap, row, col });
	}

	public synchronized void setArrows(List<PanoramaMarker> arrows) {
		mArrows = arrows;
		mArrowsDirty = true;
	}

	public synchronized void setLabels(List<Double> angles, List<Double> radii, List<String> names) {
		mLabelAngles = angles;
		mLabelRadii = radii;
		mLabelNames = names;
		mLabelsDirty = true;
	}

	@Override
	public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
		TextureCache cache = new TextureCache(gl);
		mCube.initGL(gl);
		mCube.initialize(cache);
		mCube.initializeValues();
		mCube.setTrueMapLogo(mLogo);
		mPanoramaMarker.initGL(gl);
		mPanoramaMarker.initialize(cache);
		mMarkerOpen.initGL(gl);
		mMarkerOpen.setBitmap(mLabelBitmap);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glClearColor(0, 0, 0, 1);
		// The new context holds no textures: upload everything again.
		mZeroDirty = mZeroImages != null;
		mArrowsDirty = mArrows != null;
		mLabelsDirty = mLabelNames != null;
		mTilesUploaded = 0;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, FOV_Y, height == 0 ? 1 : (float) width / height, 0.1f, 100f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		upload();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		gl.glRotatef(-mPitch, 1, 0, 0);
		gl.glRotatef(mYaw, 0, 1, 0);
		mCube.internalRender();
		mPanoramaMarker.draw(gl);
		mMarkerOpen.draw(gl);
	}

	private synchronized void upload() {
		if (mZeroDirty) {
			mCube.removeTileTextures();
			mCube.removeZeroTextures();
			mCube.setZeroTextrue(mZeroImages);
			mZeroDirty = false;
			mTilesUploaded = 0;
		}
		for (int i = mTilesUploaded; i < mTiles.size(); i++) {
			Object[] tile = mTiles.get(i);
			// PLCube recycles what it is given, so it gets a copy and the tile stays for a new context.
			Bitmap bitmap = (Bitmap) tile[0];
			mCube.addTileTexture(bitmap.copy(bitmap.getConfig(), false), (Integer) tile[1], (Integer) tile[2]);
		}
		mTilesUploaded = mTiles.size();
		if (mArrowsDirty) {
			mPanoramaMarker.clearMarkers();
			mPanoramaMarker.setPanoramaMarkers(new ArrayList<PanoramaMarker>(mArrows));
			mArrowsDirty = false;
		}
		if (mLabelsDirty) {
			mMarkerOpen.setLabel(mLabelAngles, mLabelRadii, mLabelNames);
			mLabelsDirty = false;
		}
	}
}
