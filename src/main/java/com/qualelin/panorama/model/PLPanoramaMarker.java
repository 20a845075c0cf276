/*
 * Turns a list of panorama markers into textured quads and draws them with the OpenGL ES 1.x fixed
 * pipeline. setPanoramaMarkers builds four vertices per marker from its altitude, radius, width,
 * height and yaw, then registers each marker's bitmap in the shared TextureCache. Textures are
 * only made when initGL and initialize ran first; without a GL handle the quads exist but draw
 * skips them. draw rebuilds direct buffers for every marker on each call.
 */
package com.qualelin.panorama.model;

import android.graphics.Bitmap;

import com.qualelin.entity.PanoramaMarker;
import com.qualelin.panorama.opengl.PanoramaImageKey;
import com.qualelin.panorama.opengl.TextureCache;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class PLPanoramaMarker {
	/**
	 * Vertices per marker quad; each model array holds VERTS * 3 floats.
	 */
	private final int VERTS = 4;
	private GL10 mGL;
	/**
	 * The order matches the model vertices: t = 1 goes to the lower edge at y and t = 0 to the
	 * upper edge at y + height.
	 */
	private float[] texCoord = {
			0, 1, // V1
			0, 0, // V2
			1, 1, // V3
			1, 0, // V4
	};
	private final float arrowWidth = 1.08f;
	private final float arrowHeight = 0.2f;
	private static final float arrowBottom = 0.7f;
	private List<PanoramaMarker> mPanoramaMarkerList;
	/**
	 * Entry i holds the texture of marker i and is drawn with mModelList entry i.
	 */
	private List<Integer> mImgTextureList = new ArrayList<Integer>();
	private List<float[]> mModelList = new ArrayList<float[]>();
	private TextureCache mTextureCache;

	public PLPanoramaMarker() {

	}

	public void setPanoramaMarkers(List<PanoramaMarker> list) {
		mPanoramaMarkerList = list;
		if (mPanoramaMarkerList == null || mPanoramaMarkerList.size() == 0) {
			clearMarkers();
			return;
		} else {
			clearMarkers();
			int markerCount = mPanoramaMarkerList.size();
			for (int i = 0; i < markerCount; i++) {
				double angle = 50 + (i * 150);
				float y = mPanoramaMarkerList.get(i).getAltitude();
				float z = mPanoramaMarkerList.get(i).getRadius();
				float width = mPanoramaMarkerList.get(i).getWidth();
				float height = mPanoramaMarkerList.get(i).getHeight();
				// A quad centred on x = 0 at depth -z, from y up to y + height. For example, width
				// 2, y 0, height 1 and z 5 give (-1,0,-5), (-1,1,-5), (1,0,-5), (1,1,-5).
				float model[] = new float[] { // Vertex coordinates
						-width / 2f, y,          -z, -width / 2f, y + height, -z,
						width / 2f,  y,          -z, width / 2f,  y + height, -z,
				};
				// Rotates each vertex about the Y axis by the marker's yaw, given in degrees, with
				// w = 1 as the homogeneous coordinate.
				for (int kk = 0; kk < model.length / 3; kk++) {
					double[] before = new double[] { model[3 * kk],
							model[3 * kk + 1], model[3 * kk + 2], 1 };
					double[] after = RotateUtil.yRotate(Math
							.toRadians(mPanoramaMarkerList.get(i).getYaw()),
							before);
					model[3 * kk] = (float) after[0];
					model[3 * kk + 1] = (float) after[1];
					model[3 * kk + 2] = (float) after[2];
				}
				mModelList.add(model);
			}
			createTexture();
		}
	}

	public void initialize(TextureCache textureCache) {
		this.mTextureCache = textureCache;
	}

	public void createTexture() {
		final int count = mPanoramaMarkerList.size();
		if (mGL != null) {
			for (int i = 0; i < count; i++) {
				// The key depends only on the index, and an existing entry is kept. A new bitmap
				// at index i replaces the old one only because clearMarkers removed these keys
				// first.
				String pathName = "streetview_ad" + i;
				Bitmap currentImage = mPanoramaMarkerList.get(i).getBitmap();
				PanoramaImageKey currentImageKey = new PanoramaImageKey(
						pathName);
				if (mTextureCache.get(currentImageKey) == null) {
					mTextureCache.insertImage(currentImageKey, currentImage);
				}
				int textrueId = mTextureCache.getTextureId(currentImageKey);
				mImgTextureList.add(textrueId);
			}
		}
	}

	public void initGL(GL10 gl) {
		this.mGL = gl;
	}

	/**
	 * Texture keys are removed only when a GL handle exists, one for each recorded texture id.
	 */
	public void clearMarkers() {
		mModelList.clear();
		if (mGL != null) {
			for (int i = 0; i < mImgTextureList.size(); i++) {
				String pathName = "streetview_ad" + i;
				PanoramaImageKey iKey = new PanoramaImageKey(pathName);
				mTextureCache.remove(iKey);
			}
			mImgTextureList.clear();
		}
	}

	public void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glShadeModel(GL10.GL_SMOOTH);// 启用阴影平滑
		gl.glEnable(GL10.GL_BLEND);// 开启混合
		// Depth testing is off so markers draw over the panorama. It is turned back on at the end.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D); // enable texture mapping
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glFrontFace(GL10.GL_CCW);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
			for (int i = 0; i < mModelList.size(); i++) {
				// The vertex buffer.
				ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 3 * 4);
				vbb.order(ByteOrder.nativeOrder());
				FloatBuffer _FVertexBuffer = vbb.asFloatBuffer();

				ByteBuffer tbb = ByteBuffer.allocateDirect(texCoord.length * 4);
				tbb.order(ByteOrder.nativeOrder());
				FloatBuffer _FTexBuffer = tbb.asFloatBuffer();
				_FTexBuffer.put(texCoord);

				ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
				ibb.order(ByteOrder.nativeOrder());
				ShortBuffer _IndexBuffer = ibb.asShortBuffer();

				for (int j = 0; j < VERTS; j++) {
					for (int k = 0; k < 3; k++) {
						// Model coordinates are doubled when copied into the vertex buffer.
						float vertexcoord = mModelList.get(i)[j * 3 + k]
								* 2.0f;
						_FVertexBuffer.put(vertexcoord);
					}
				}
				// Indices 0..3 as a triangle strip form triangles (0,1,2) and (1,2,3), which cover
				// the quad.
				for (int j = 0; j < VERTS; j++) {
					_IndexBuffer.put((short) (j));
				}
				// The put calls advanced the positions, so they are reset for GL to read from the
				// start.
				_FVertexBuffer.position(0);
				_FTexBuffer.position(0);
				_IndexBuffer.position(0);
				// begin draw marker
				if (i < mImgTextureList.size()) {
					gl.glBindTexture(GL10.GL_TEXTURE_2D,
							mImgTextureList.get(i));

					// set pointer
					gl.glVertexPointer(3, GL10.GL_FLOAT, 0, _FVertexBuffer);

					gl.glEnable(GL10.GL_TEXTURE_2D);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _FTexBuffer);
					// draw marker use glDrawElements
					gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, VERTS,
							GL10.GL_UNSIGNED_SHORT, _IndexBuffer);
				}
			}
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glPopMatrix();
	}

}
