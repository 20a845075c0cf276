package com.qualelin.mapLayer;

import android.graphics.Canvas;
import android.graphics.Point;

import com.qualelin.types.PointD;
import com.qualelin.types.RectD;

/**
 * A 2D map layer drawn on a canvas of disPlayWidth x disPlayHeight pixels: projection between
 * screen and degrees, centre, zoom and an optional image layer over the map.
 */
public abstract class MapLayer {
	private static int sNextHdfKey = 0;

	protected LayerType _layerType;
	protected int _zoomMax;
	protected int _zoomMin;
	protected int _ImageSize;
	protected boolean bShowImgLayer = false;
	protected int disPlayWidth;
	protected int disPlayHeight;
	protected float dpiScaleX = 1f;
	protected float dpiScaleY = 1f;

	public MapLayer(LayerType layerType) {
		_layerType = layerType;
	}

	/** a key of its own for this layer's image pack, unique in the process */
	public int getOntHdfkey() {
		synchronized (MapLayer.class) {
			return sNextHdfKey++;
		}
	}

	public abstract void setImageLayer(String layerPath);

	public abstract void Draw(Canvas painter);

	public abstract void ClearMyTypeCache();

	public abstract PointD fromPixels(Point pt);

	public abstract PointD fromPixels(int x, int y);

	public abstract Point toPixels(double lon, double lat);

	public abstract Point toPixels(PointD ptD);

	public abstract void setCenter(double lon, double lat);

	public abstract void setCenter(PointD ptd);

	public abstract PointD getCenter();

	public abstract void zoomIn();

	public abstract void zoomOut();

	public abstract void setZoom(int lev);

	public abstract int getZoom();

	public abstract RectD getExtent();

	public abstract double getCurStep();

	public abstract void showImglayer(boolean bshow);

	public abstract boolean isShowImglayer();
}
