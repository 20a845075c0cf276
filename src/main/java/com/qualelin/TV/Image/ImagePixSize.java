package com.qualelin.TV.Image;

/**
 * Pixel size of a camera image, given as "width*height", e.g. "1392*1040".
 */
public class ImagePixSize {
	private int width;
	private int height;

	public ImagePixSize(String size) {
		String[] wh = size.split("\\*");
		width = Integer.parseInt(wh[0].trim());
		height = Integer.parseInt(wh[1].trim());
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
