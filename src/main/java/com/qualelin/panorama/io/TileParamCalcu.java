package com.qualelin.panorama.io;

/**
 * Tile grid of an offline panorama. The panorama is PANO_WIDTH x PANO_WIDTH/2 pixels at the top
 * level and halves at each level below; it is cut into TILE_SIZE square tiles from the top left,
 * so the last column and row may be only partly filled.
 */
public class TileParamCalcu {
	private static final int TILE_SIZE = 512;
	private static final int PANO_WIDTH = 5400;
	private static final int TOP_LEVEL = 4;

	private static int width(int level) {
		return PANO_WIDTH >> (TOP_LEVEL - level);
	}

	/** {tiles per row, tiles per column}, partly filled ones included */
	public static int[] getTileNum(int level) {
		int[] v = getValidTileNum(level);
		return new int[] { v[0], v[1] };
	}

	/**
	 * {tiles per row, tiles per column, pixel rows of the last tile row, pixel columns of the last
	 * tile column}; a remainder of 0 means the last tiles are full.
	 */
	public static int[] getValidTileNum(int level) {
		int w = width(level);
		int h = w / 2;
		return new int[] { (w + TILE_SIZE - 1) / TILE_SIZE, (h + TILE_SIZE - 1) / TILE_SIZE, h % TILE_SIZE,
				w % TILE_SIZE };
	}

	/** filled part of a last-row tile's height */
	public static float getRowRatio(int remainder) {
		return (float) remainder / TILE_SIZE;
	}

	/** filled part of a last-column tile's width */
	public static float getColRatio(int remainder) {
		return (float) remainder / TILE_SIZE;
	}
}
