package com.qualelin.panorama.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Geometry of the panorama cube around the viewer (who looks along -z with y up): each face is a
 * quad of 4 vertices in the order bottom-left, top-left, bottom-right, top-right as seen from
 * inside, drawn as a triangle strip. The base quads (box) are in draw-slot order left, right,
 * front, back, up, down; face1..face6 (front, left, right, back, up, down) each hold the 4 tiles
 * of that face in the order top-left, top-right, bottom-left, bottom-right, a little inside the
 * base quads so they draw over them. The logo lies flat below the viewer.
 */
public class PLCubeDataModel {
	private static final float[] QUAD_TEX = { 0, 1, 0, 0, 1, 1, 1, 0 };
	/** bottom-left, top-left and bottom-right corners of front, right, back, left, up, down */
	private static final float[][][] FACES = {
			{ { -1, -1, -1 }, { -1, 1, -1 }, { 1, -1, -1 } },
			{ { 1, -1, -1 }, { 1, 1, -1 }, { 1, -1, 1 } },
			{ { 1, -1, 1 }, { 1, 1, 1 }, { -1, -1, 1 } },
			{ { -1, -1, 1 }, { -1, 1, 1 }, { -1, -1, -1 } },
			{ { -1, 1, -1 }, { -1, 1, 1 }, { 1, 1, -1 } },
			{ { -1, -1, 1 }, { -1, -1, -1 }, { 1, -1, 1 } } };
	private static final int FRONT = 0, RIGHT = 1, BACK = 2, LEFT = 3, UP = 4, DOWN = 5;
	private static final float TILE_SCALE = 0.99f;

	public static float[][] box = { quad(LEFT, 0, 1, 0, 1, 1), quad(RIGHT, 0, 1, 0, 1, 1),
			quad(FRONT, 0, 1, 0, 1, 1), quad(BACK, 0, 1, 0, 1, 1), quad(UP, 0, 1, 0, 1, 1),
			quad(DOWN, 0, 1, 0, 1, 1) };
	public static float[][] texCoords = { QUAD_TEX, QUAD_TEX, QUAD_TEX, QUAD_TEX, QUAD_TEX, QUAD_TEX };

	public static float[][] face1 = tiles(FRONT);
	public static float[][] face2 = tiles(LEFT);
	public static float[][] face3 = tiles(RIGHT);
	public static float[][] face4 = tiles(BACK);
	public static float[][] face5 = tiles(UP);
	public static float[][] face6 = tiles(DOWN);
	public static float[] texCoordsFace1 = QUAD_TEX;
	public static float[] texCoordsFace2 = QUAD_TEX;
	public static float[] texCoordsFace3 = QUAD_TEX;
	public static float[] texCoordsFace4 = QUAD_TEX;
	public static float[] texCoordsFace5 = QUAD_TEX;
	public static float[] texCoordsFace6 = QUAD_TEX;

	public static float[] trueMapLogoModel = { -0.3f, -0.95f, 0.3f, -0.3f, -0.95f, -0.3f, 0.3f, -0.95f, 0.3f,
			0.3f, -0.95f, -0.3f };
	public static float[] trueMapLogoTex = QUAD_TEX;
	public static float[] trueMapLogoModelTop = { -0.3f, -0.94f, 0.3f, -0.3f, -0.94f, -0.3f, 0.3f, -0.94f, 0.3f,
			0.3f, -0.94f, -0.3f };
	public static float[] trueMapLogoTopTex = QUAD_TEX;

	public static FloatBuffer[] cubeBuff = new FloatBuffer[6];
	public static FloatBuffer[] texBuff = new FloatBuffer[6];
	public static FloatBuffer[] cubeBuffFace1 = new FloatBuffer[4];
	public static FloatBuffer[] cubeBuffFace2 = new FloatBuffer[4];
	public static FloatBuffer[] cubeBuffFace3 = new FloatBuffer[4];
	public static FloatBuffer[] cubeBuffFace4 = new FloatBuffer[4];
	public static FloatBuffer[] cubeBuffFace5 = new FloatBuffer[4];
	public static FloatBuffer[] cubeBuffFace6 = new FloatBuffer[4];
	public static FloatBuffer texBuffFace1, texBuffFace2, texBuffFace3, texBuffFace4, texBuffFace5, texBuffFace6;
	public static FloatBuffer[] cubeTrueMapBuff = new FloatBuffer[1];
	public static FloatBuffer[] texTrueMapBuff = new FloatBuffer[1];
	public static FloatBuffer[] cubeTrueMapTopBuff = new FloatBuffer[1];
	public static FloatBuffer[] texTrueMapTopBuff = new FloatBuffer[1];

	public static FloatBuffer makeFloatBuffer(float[] values) {
		ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(values);
		fb.position(0);
		return fb;
	}

	/** the 4 quarter tiles of a face */
	private static float[][] tiles(int face) {
		float[][] t = new float[4][];
		for (int c = 0; c < 4; c++) {
			float u0 = (c % 2) * 0.5f;
			float vTop = 1 - (c / 2) * 0.5f;
			t[c] = quad(face, u0, u0 + 0.5f, vTop - 0.5f, vTop, TILE_SCALE);
		}
		return t;
	}

	/** part u0..u1 (left to right), v0..v1 (bottom to top) of a face, scaled toward the viewer */
	private static float[] quad(int face, float u0, float u1, float v0, float v1, float scale) {
		float[][] f = FACES[face];
		float[] q = new float[12];
		float[][] uv = { { u0, v0 }, { u0, v1 }, { u1, v0 }, { u1, v1 } };
		for (int i = 0; i < 4; i++) {
			for (int k = 0; k < 3; k++) {
				float p = f[0][k] + uv[i][0] * (f[2][k] - f[0][k]) + uv[i][1] * (f[1][k] - f[0][k]);
				q[i * 3 + k] = p * scale;
			}
		}
		return q;
	}
}
