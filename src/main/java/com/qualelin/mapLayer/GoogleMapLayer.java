/*
 * Renders a tiled map layer from a SQLite tile store, with an optional raster overlay read through
 * BigMap. The constructor first reads MapConfig.xml for the center, zoom limits, offsets and tile
 * size, and only then computes the center pixel and opens Data.gmdb. Draw derives the visible tile
 * range from getExtent, fetches each tile from the buffer or the database, and then calls
 * DrawImagLayer for the overlay. Both paths share the FIFO bitmap cache. Screen and geographic
 * conversions rely on _dCenterPixel, which setCenter and getExtent recompute.
 */
package com.qualelin.mapLayer;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.qualelin.map.BigMap;
import com.qualelin.map.utils.CommonUtils;
import com.qualelin.types.PointD;
import com.qualelin.types.RectD;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class GoogleMapLayer extends MapLayer {

	/**
	 * Tile type stored in the tiles table. Draw overwrites it before each query, so the
	 * constructor's value is replaced.
	 */
	int _layKey = -1;
	private int _zoomLev;
	private double _dCenterLon;
	private double _dCenterLat;
	private Point _dCenterPixel;
	double _offsetX = 0;
	double _offsetY = 0;
	/**
	 * Eviction starts once the queue holds more than this many keys, so the cache can hold up to
	 * BUFSIZE + 1 bitmaps.
	 */
	public int BUFSIZE = 40;
	Bitmap noImage = null;
	int _hdfImgKey = -1;

	// 各级别的经度跨度
	private double[] _aryLonSteps = new double[18];

	private static double MinLatitude = -85.05112878;
	private static double MaxLatitude = 85.05112878;
	private static double MinLongitude = -180;
	private static double MaxLongitude = 180;

	private SQLiteDatabase database;

	/**
	 * Tile width in degrees at the first overlay level. Each later level halves it.
	 */
	public double SizeDegrees = 180;

	// 图片缓冲池
	public Map<String, Bitmap> _ImagesBuffer = new HashMap<String, Bitmap>();
	/**
	 * Insertion order of the cache keys, used for first-in-first-out eviction in addImageBuffer.
	 */
	protected Queue<String> _ImageQueue = new LinkedList<String>();

	BigMap _hdfImgMap;

	String _datapath;

	public GoogleMapLayer(String typename, boolean visiable, LayerType type,
			String dataPath) {
		super(type);
		// Each overlay read and cache key for the overlay uses this key, taken once here.
		_hdfImgKey = getOntHdfkey();

		_datapath = dataPath;
		// Must run before FromLatLngToPixel, which needs the center, _zoomLev and _ImageSize from
		// the config.
		setDataSource(_datapath);
		if (type == LayerType.GoogleMapChina) {
			_layKey = 1;
		}

		_dCenterPixel = FromLatLngToPixel(_dCenterLon, _dCenterLat);

		File f = new File(dataPath + "Data.gmdb");
		if (!f.exists()) {
			throw new Error("Data.gmdb数据文件不存在！");
		}

		if (database != null && database.isOpen())
			database.close();

		try {
			database = SQLiteDatabase.openDatabase(dataPath + "Data.gmdb",
					null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			database = null;
			return;
		}
		noImage = CommonUtils.createImage("/drawImage/noMap.PNG").getBitmap();

		// Example: with SizeDegrees 180, the table holds 180, 90, 45, 22.5, and so on.
		_aryLonSteps[0] = this.SizeDegrees;
		for (int i = 1; i < 18; i++) {
			_aryLonSteps[i] = _aryLonSteps[i - 1] / 2;
		}
	}

	/**
	 * Loads view settings from dataPath + MapConfig.xml and throws an Error if the file is
	 * missing. OffSetX and OffSetY are optional and keep 0 when absent. The other tags are
	 * required: a missing one throws a NullPointerException, which the catches below do not
	 * handle. Parser and IO failures are only printed, and the fields keep their prior values.
	 */
	private void setDataSource(String dataPath) {
		File f = new File(dataPath + "MapConfig.xml");
		if (!f.exists()) {
			throw new Error("MapConfig.xml配置文件不存在！");
		}

		try {
			// 得到一个DOM文档工厂实例
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			// 得到一个DOM文档实例
			DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
			Document document = builder.parse(f);
			// 获取根元素
			Element root = document.getDocumentElement();
			// 取得中心经度
			Node nd = root.getElementsByTagName("Centor_Lon").item(0);

			_dCenterLon = Double.parseDouble(nd.getChildNodes().item(0)
					.getNodeValue());
			_dCenterLat = Double.parseDouble(root
					.getElementsByTagName("Centor_Lat").item(0)
					.getChildNodes().item(0).getNodeValue());
			_zoomMax = Integer.parseInt(root
					.getElementsByTagName("MaxZoomLevel").item(0)
					.getChildNodes().item(0).getNodeValue());
			_zoomMin = Integer.parseInt(root
					.getElementsByTagName("MinZoomLevel").item(0)
					.getChildNodes().item(0).getNodeValue());

			nd = root.getElementsByTagName("OffSetX").item(0);

			if (nd != null) {
				_offsetX = Double.parseDouble(nd.getChildNodes().item(0)
						.getNodeValue());
			}

			nd = root.getElementsByTagName("OffSetY").item(0);
			if (nd != null) {
				_offsetY = Double.parseDouble(nd.getChildNodes().item(0)
						.getNodeValue());
			}

			_zoomLev = Integer.parseInt(root
					.getElementsByTagName("CurrentLevel").item(0)
					.getChildNodes().item(0).getNodeValue());
			// 图片大小
			_ImageSize = Integer.parseInt(root.getElementsByTagName("ImageSize")
					.item(0).getChildNodes().item(0).getNodeValue());

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setImageLayer(String LayerPath) {
		// BigMap releases any data held under _hdfImgKey before loading index.dat and data.dat. A
		// null path turns the overlay off.
		if (LayerPath != null) {
			_hdfImgMap = new BigMap();
			_hdfImgMap.ReleaseData(_hdfImgKey);
			 _hdfImgMap.Initialize(LayerPath + "index.dat", LayerPath
			 + "data.dat", _hdfImgKey);
		} else {
			_hdfImgMap = null;
		}
	}

	/**
	 * Tiles are drawn in column-major order. On hybrid layers the label tile of key 26 is drawn
	 * over each base tile at the same spot. A tile that is missing or fails to decode is drawn as
	 * noImage and is not cached, so it is queried again on the next draw.
	 */
	@Override
	public void Draw(Canvas Painter) {

		if (database == null)
			return;

		Point scrPos = new Point();
		// 获得当前视角瓦片范围
		RectD validRect = getExtent();
		// getExtent spans twice the screen size around the center, so this range includes tiles
		// beyond the visible area.
		Point ptTileLeftTop = FromLatLngToTile(validRect.left, validRect.top);
		Point ptTileRightBottom = FromLatLngToTile(validRect.right,
				validRect.bottom);
		// Converts the top-left tile's corner back to longitude and latitude and adds the config
		// offsets. That shifted corner becomes the screen anchor for the whole grid.
		PointD coordLT = FromPixelToLatLng(ptTileLeftTop.x * _ImageSize,
				ptTileLeftTop.y * _ImageSize);

		PointD coordLTReal = new PointD(coordLT.getLon() + _offsetX,
				coordLT.getLat() + _offsetY);
		Point scrPosLeftTopReal = toPixels(coordLTReal);

		if (_layerType == LayerType.GoogleHybridChina
				|| _layerType == LayerType.GoogleSatelliteChina) {
			_layKey = 24;
		} else if (_layerType == LayerType.GoogleMapChina) {
			_layKey = 22;
		}

		for (int i = ptTileLeftTop.x, iCol = 0; i <= ptTileRightBottom.x; ++i, iCol++) {
			for (int j = ptTileLeftTop.y, iRow = 0; j <= ptTileRightBottom.y; ++j, iRow++) {

				// Tiles are placed at whole _ImageSize steps from the anchor, so the grid position
				// depends only on the column and row index.
				scrPos.x = scrPosLeftTopReal.x + _ImageSize * iCol;
				scrPos.y = scrPosLeftTopReal.y + _ImageSize * iRow;

				Bitmap img;

				// Cache key format is x-y-zoom-type, for example 3-5-4-22.
				String tileStr = String.valueOf(i) + "-" + String.valueOf(j)
						+ "-" + String.valueOf(_zoomLev) + "-"
						+ String.valueOf(_layKey);

				if (!_ImagesBuffer.containsKey(tileStr)) {
					// The query is assembled from integers only. It selects the Tile blob whose id
					// matches the tiles row for X, Y, Zoom and Type.
					String chSql = "select Tile from TilesData where id in (select id from tiles where X = "
							+ String.valueOf(i)
							+ " and Y = "
							+ String.valueOf(j)
							+ " And Zoom ="
							+ String.valueOf(_zoomLev)
							+ " And Type = "
							+ String.valueOf(_layKey) + ")";

					Cursor cur = database.rawQuery(chSql, null);

					if (cur.getCount() > 0) {
						cur.moveToFirst();
						int dataIdx = cur.getColumnIndex("Tile");
						byte[] databyte = cur.getBlob(dataIdx);

						img = BitmapFactory.decodeByteArray(databyte, 0,
								databyte.length);

						if (img != null) {
							addImageBuffer(tileStr, img);
						} else
							img = noImage;
					} else {
						img = noImage;
					}
					cur.close();
				} else {
					img = _ImagesBuffer.get(tileStr);
				}

				if (img != null) {

					 Painter.drawBitmap(img, scrPos.x, scrPos.y, null);

				}

				if (_layerType == LayerType.GoogleHybridChina) {
					int LableKey = 26;

					tileStr = String.valueOf(i) + "-" + String.valueOf(j) + "-"
							+ String.valueOf(_zoomLev) + "-"
							+ String.valueOf(LableKey);

					Bitmap label;

					if (!_ImagesBuffer.containsKey(tileStr)) {
						String chSql = "select Tile from TilesData where id in (select id from tiles where X = "
								+ String.valueOf(i)
								+ " and Y = "
								+ String.valueOf(j)
								+ " And Zoom ="
								+ String.valueOf(_zoomLev)
								+ " And Type = "
								+ String.valueOf(LableKey) + ")";

						Cursor cur = database.rawQuery(chSql, null);

						if (cur.getCount() > 0) {
							cur.moveToFirst();
							int dataIdx = cur.getColumnIndex("Tile");
							// 根据索引值,取数据块
							byte[] databyte = cur.getBlob(dataIdx);
							label = BitmapFactory.decodeByteArray(databyte, 0,
									databyte.length);
							if (label != null) {
								addImageBuffer(tileStr, label);
							} else
								label = noImage;
						} else {
							label = noImage;
						}
						cur.close();
					} else {
						label = _ImagesBuffer.get(tileStr);
					}

					if (label != null) {
						Painter.drawBitmap(label, scrPos.x, scrPos.y, null);
					}
				}

			}
		}

		DrawImagLayer(Painter);

	}

	/**
	 * Draws the overlay on an equal-angle grid, unlike the Mercator base tiles. The tile width in
	 * degrees comes from _aryLonSteps[_zoomLev - 1]. Example: at zoom 3 the step is 45, and a
	 * longitude of 10 gives column floor(190 / 45) = 4.
	 */
	private void DrawImagLayer(Canvas Painter) {

		if (_hdfImgMap == null || bShowImgLayer == false)
			return;

		PointD lt = fromPixels(0, 0);
		PointD rb = fromPixels(disPlayWidth, disPlayHeight);

		int tileMinX, tileMaxX;
		int tileMaxY, tileMinY;
		int i, j;
		double step = _aryLonSteps[_zoomLev - 1];

		if (step != 0 && lt != null && rb != null) {

			// Rows count up from latitude -90, so the bottom of the screen gives the minimum row
			// and the top gives the maximum row.
			tileMinX = (int) Math.floor((lt.getLon() + 180) / step);
			tileMinY = (int) Math.floor((rb.getLat() + 90) / step);
			tileMaxX = (int) Math.floor((rb.getLon() + 180) / step);
			tileMaxY = (int) Math.floor((lt.getLat() + 90) / step);

			for (i = tileMinY; i <= tileMaxY; i++) {
				for (j = tileMinX; j <= tileMaxX; j++) {
					// This is the tile's lower-left corner. The next lines move it up by one
					// scaled tile height to get the top-left corner for the destination rect.
					PointD pointd = new PointD(j * step - 180, i * step - 90);
					Point point = toPixels(pointd);
					point.y = (int) (point.y - _ImageSize * dpiScaleY);
					Rect disRect = new Rect(point.x, point.y, point.x
							+ (int) (_ImageSize * dpiScaleX), point.y
							+ (int) (_ImageSize * dpiScaleY));
					Rect srcRect = new Rect(0, 0, _ImageSize, _ImageSize);
					// Key format is column-row-level-overlay key, with the level one below
					// _zoomLev to match the BigMap lookup.
					String imgTileStr = String.valueOf(j) + "-"
							+ String.valueOf(i) + "-"
							+ String.valueOf(_zoomLev - 1) + "-"
							+ String.valueOf(_hdfImgKey);
					if (_ImagesBuffer.containsKey(imgTileStr)) {
						Bitmap bmp = _ImagesBuffer.get(imgTileStr);
						if (bmp != null) {
							Painter.drawBitmap(bmp, srcRect, disRect, null);
						}

					} else {
						int offSet = _hdfImgMap.PositionImgsByTileXY(j, i,
								_zoomLev - 1, _hdfImgKey);
						if (offSet != -1) {
							int ImgSize = _hdfImgMap.GetImgSize(offSet,
									_hdfImgKey);
							byte[] bytes = _hdfImgMap.GetImgData(offSet,
									_hdfImgKey);
							// Entries whose reported size is below 55 * 24 bytes are not decoded
							// or cached.
							if (ImgSize >= 55 * 24) {
								Bitmap bmp = BitmapFactory.decodeByteArray(
										bytes, 0, ImgSize);
								if (bmp != null) {
									Painter.drawBitmap(bmp, srcRect, disRect,
											null);
									addImageBuffer(imgTileStr, bmp);
								}
							}

						}
					}
				}
			}
		}
	}

	/**
	 * FIFO cache insert. At most one entry is evicted and recycled per call, so a key already
	 * present is queued again rather than replaced.
	 */
	private void addImageBuffer(String key, Bitmap bmp) {

		if (_ImageQueue.size() > BUFSIZE) {

			String rKey = _ImageQueue.poll();
			if (rKey != null) {
				Bitmap rbmp = _ImagesBuffer.remove(rKey);
				rbmp.recycle();
			}
		}

		_ImageQueue.offer(key);
		_ImagesBuffer.put(key, bmp);
	}

	/**
	 * Closes the database and recycles every cached bitmap. _ImageQueue is left as it is. Any
	 * exception during this is ignored.
	 */
	@Override
	public void ClearMyTypeCache() {
		if (database != null) {
			database.close();
		}

		Set<String> set = _ImagesBuffer.keySet();

		try {
			// Keys are copied into a list first, so removing entries from the map does not disturb
			// iteration over its key set.
			Set<String> key = set;
			ArrayList<String> keyList = new ArrayList<String>();
			Iterator<String> it = key.iterator();
			while (it.hasNext()) {
				String rKey = it.next();
				keyList.add(rKey);
			}

			for (int i = 0; i < keyList.size(); i++) {
				Bitmap bmp = _ImagesBuffer.get(keyList.get(i));
				_ImagesBuffer.remove(keyList.get(i));
				bmp.recycle();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 将屏幕坐标转换为地理坐标（经纬度）
	 */
	@Override
	public PointD fromPixels(Point pt) {
		return fromPixels(pt.x, pt.y);
	}

	/**
	 * 将屏幕坐标转换为地理坐标（经纬度）
	 */
	@Override
	public PointD fromPixels(int x, int y) {

		PointD d;
		// Returns null when the zoom level is outside the configured range.
		if ((_zoomLev <= _zoomMax) && (_zoomLev >= _zoomMin)) {
			d = new PointD(0, 0);

			// Adds the world-pixel position of the screen's top-left corner, which is the center
			// pixel minus half the display. Example: a center at 512 with a width of 480 gives an
			// offset of 272, so x = 0 maps to world x = 272.
			int absX = (x + (_dCenterPixel.x - disPlayWidth / 2));
			int absY = (y + (_dCenterPixel.y - disPlayHeight / 2));

			d = FromPixelToLatLng(absX, absY);
		} else {
			d = null;
		}
		return d;

	}

	/**
	 * 将地理坐标（经纬度）转换为屏幕坐标
	 */
	@Override
	public Point toPixels(double lon, double lat) {

		Point pos;

		if ((_zoomLev <= _zoomMax) && (_zoomLev >= _zoomMin)) {

			pos = new Point(0, 0);
			Point ret = new Point();
			ret = FromLatLngToPixel(lon, lat);

			// Inverse of fromPixels: subtracts the same top-left offset. It returns null outside
			// the zoom range.
			pos.x = ret.x - (_dCenterPixel.x - disPlayWidth / 2);
			pos.y = ret.y - (_dCenterPixel.y - disPlayHeight / 2);

		} else {
			pos = null;
		}
		return pos;
	}

	/**
	 * 将地理坐标（经纬度）转换为屏幕坐标
	 */
	@Override
	public Point toPixels(PointD PtD) {
		return toPixels(PtD.getLon(), PtD.getLat());
	}

	/**
	 * 设置当前视角中心
	 */
	@Override
	public void setCenter(double lon, double lat) {
		_dCenterLon = lon;
		_dCenterLat = lat;
		_dCenterPixel = FromLatLngToPixel(_dCenterLon, _dCenterLat);
	}

	/**
	 * 设置当前视角中心
	 */
	@Override
	public void setCenter(PointD ptd) {
		setCenter(ptd.getLon(), ptd.getLat());
	}

	/**
	 * 获取当前视角中心
	 */
	@Override
	public PointD getCenter() {
		return new PointD(_dCenterLon, _dCenterLat);
	}

	/**
	 * 放大地图
	 */
	@Override
	public void zoomIn() {
		if (_zoomLev < _zoomMax) {
			_zoomLev += 1;
		}
	}

	/**
	 * 缩小地图
	 */
	@Override
	public void zoomOut() {
		if (_zoomLev > _zoomMin) {
			_zoomLev -= 1;
		}
	}

	/**
	 * 设置地图级别
	 */
	@Override
	public void setZoom(int lev) {
		// Only levels strictly between _zoomMin and _zoomMax are accepted. Other values are
		// ignored without any error.
		if (lev < _zoomMax && lev > _zoomMin) {
			_zoomLev = lev;
		}
	}

	/**
	 * 获取地图当前级别
	 */
	@Override
	public int getZoom() {
		return _zoomLev;
	}

	// 将经纬度转换成下级瓦片坐标
	private Point FromLatLngToTile(double lng, double lat) {
		Point pixelRet = FromLatLngToPixel(lng, lat);
		// Integer division gives the tile index. Example: pixel 700 with a tile size of 256 gives
		// tile 2.
		return new Point(pixelRet.x / _ImageSize, pixelRet.y / _ImageSize);
	}

	// 将经纬度转换为像素坐标
	private Point FromLatLngToPixel(double lng, double lat) {
		Point ret = new Point();
		double d = Clip(lat, MinLatitude, MaxLatitude);
		double x = (180 + Clip(lng, MinLongitude, MaxLongitude)) / 360;
		double sinLatitude = Math.sin(Math.PI * d / 180);
		double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude))
				/ (4 * Math.PI);
		double mapSizeX = _ImageSize << _zoomLev;
		double mapSizeY = mapSizeX;

		// The 0.5 added before the int cast rounds to the nearest pixel. The clip keeps the result
		// within 0 to mapSize - 1.
		ret.x = (int) Clip(x * mapSizeX + 0.5, 0, mapSizeX - 1);
		ret.y = (int) Clip(y * mapSizeY + 0.5, 0, mapSizeY - 1);
		return ret;
	}

	// 裁剪值
	private double Clip(double n, double minValue, double maxValue) {
		return Math.min(Math.max(n, minValue), maxValue);
	}

	// 根据像素坐标计算经纬度
	public PointD FromPixelToLatLng(int x, int y) {
		double mapSizeX = _ImageSize << _zoomLev;
		double mapSizeY = mapSizeX;
		double xx = Clip(x, 0, mapSizeX - 1) / mapSizeX - 0.5;
		double yy = 0.5 - Clip(y, 0, mapSizeY - 1) / mapSizeY;

		return new PointD(360 * xx, 90 - 360 * Math.atan(Math.exp(-yy * 2 * Math.PI)) / Math.PI);
	}

	/**
	 * Refreshes _dCenterPixel for the current zoom and returns the geographic rectangle from
	 * center minus one full display size to center plus one. That is twice the visible width and
	 * height.
	 */
	@Override
	public RectD getExtent() {

		_dCenterPixel = FromLatLngToPixel(_dCenterLon, _dCenterLat);

		Point gmapPixelCenter = _dCenterPixel;

		Point gmapPixelLT = new Point();
		gmapPixelLT.x = gmapPixelCenter.x - disPlayWidth;
		gmapPixelLT.y = gmapPixelCenter.y - disPlayHeight;

		Point gmapPixelRB = new Point();
		gmapPixelRB.x = gmapPixelCenter.x + disPlayWidth;
		gmapPixelRB.y = gmapPixelCenter.y + disPlayHeight;

		PointD geoLT = FromPixelToLatLng(gmapPixelLT.x, gmapPixelLT.y);
		PointD geoRB = FromPixelToLatLng(gmapPixelRB.x, gmapPixelRB.y);

		return new RectD(geoLT.getLon(), geoLT.getLat(), geoRB.getLon(),
				geoRB.getLat());
	}

	/**
	 * Returns _aryLonSteps at index _zoomLev within the zoom range, and 1.0 outside it.
	 */
	@Override
	public double getCurStep() {
		double ret;
		if ((this._zoomLev <= this._zoomMax)
				&& (this._zoomLev >= this._zoomMin))
			return this._aryLonSteps[this._zoomLev];
		else {
			ret = 1.0;
		}
		return ret;
	}

	@Override
	public void showImglayer(boolean bshow) {
		bShowImgLayer = bshow;
	}

	@Override
	public boolean isShowImglayer() {
		return bShowImgLayer;
	}

}
