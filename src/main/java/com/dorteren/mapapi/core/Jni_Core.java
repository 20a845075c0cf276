/*
 * Bridges Java to the native library loaded in the static block and owns the bitmap that native
 * init receives. init must run first: it checks that the CjtFactory.path2 directory exists, picks
 * the mode-0 bitmap through jniCross_AdjustBitmap, then passes that bitmap and path to native
 * init, calling fini if it fails. Six lazily created RGB_565 bitmaps are cached per mode and
 * orientation, and g_MapBitmap always refers to one of them once chosen. The JniCross_ methods
 * forward speech data to CjtFactory.player and events to listeners that callers register through
 * the setters. Only drawFrame, zoomIn, zoomOut, multiCheckMrBlocks and multiUpdateMrBlocks take
 * the instance lock.
 */
package com.dorteren.mapapi.core;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Environment;
import android.util.Log;

import com.dorteren.mapapi.poi.PoiPoint;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Jni_Core {

	/**
	 * Static, so it is shared by every instance; it holds the result of the last native init
	 * attempted through init(width, height), and a missing data path leaves it unchanged.
	 */
	public static boolean flag = false;
	/**
	 * One cache per mode (0, 1, 2) and orientation (landscape, portrait); g_MapBitmap points at
	 * whichever cache jniCross_AdjustBitmap picked last.
	 */
	public Bitmap g_MapBitmap, g_cache_A_Hor, g_cache_A_Ver, g_cache_H_Hor, g_cache_H_Ver,
			g_cache_S_Hor, g_cache_S_Ver;
	/**
	 * The size from the latest jniCross_AdjustBitmap call; it can differ from a reused cached
	 * bitmap's real size.
	 */
	public int g_iWidth, g_iHeight;

	static {
		// Runs when the class is initialised, before any native method here can be called.
		System.loadLibrary("jzMapApi");
	}

	/**
	 * Returns true only when the data path exists and native init succeeds; every other case
	 * returns false.
	 */
	public boolean init(int width, int height) {
		File file = new File(CjtFactory.path2);
		if (file.exists()) {
			// The bitmap must be chosen first so that native init receives a non-null g_MapBitmap.
			jniCross_AdjustBitmap(width, height, 0);
			flag = init(width, height, g_MapBitmap, CjtFactory.path2);
			if (flag == false) {
				// A failed native init is followed by fini before false is returned.
				fini();
			} else {
				return true;
			}
		}
		return false;
	}

	


	/************************************************************************/
	/* 按宽高和模式选用（必要时创建）缓存的RGB_565位图作为地图位图。
	/************************************************************************/
	public void jniCross_AdjustBitmap(int width, int height, int type) {
		// The size is stored even when type is not 0, 1 or 2, and in that case g_MapBitmap keeps
		// its previous value.
		g_iWidth = width;
		g_iHeight = height;
		if (type == 0) {
			// Width strictly greater than height counts as landscape, so a square size uses the
			// portrait cache; for example, 800x480 with type 1 selects g_cache_H_Hor.
			if (g_iWidth > g_iHeight) {
				// A bitmap is created only on first use; later calls reuse it without checking its
				// size, so it keeps the dimensions from that first call.
				if (g_cache_A_Hor == null) {
					g_cache_A_Hor = Bitmap.createBitmap(g_iWidth, g_iHeight,
							Bitmap.Config.RGB_565);
					g_MapBitmap = g_cache_A_Hor;
				} else {
					g_MapBitmap = g_cache_A_Hor;
				}
			} else {
				if (g_cache_A_Ver == null) {
					g_cache_A_Ver = Bitmap.createBitmap(g_iWidth, g_iHeight,
							Bitmap.Config.RGB_565);
					g_MapBitmap = g_cache_A_Ver;
				} else {
					g_MapBitmap = g_cache_A_Ver;
				}
			}
		} else if (type == 1) {
			if (g_iWidth > g_iHeight) {
				if (g_cache_H_Hor == null) {
					g_cache_H_Hor = Bitmap.createBitmap(g_iWidth, g_iHeight,
							Bitmap.Config.RGB_565);
					g_MapBitmap = g_cache_H_Hor;
				} else {
					g_MapBitmap = g_cache_H_Hor;
				}
			} else {
				if (g_cache_H_Ver == null) {
					g_cache_H_Ver = Bitmap.createBitmap(g_iWidth, g_iHeight,
							Bitmap.Config.RGB_565);
					g_MapBitmap = g_cache_H_Ver;
				} else {
					g_MapBitmap = g_cache_H_Ver;
				}
			}
		} else if (type == 2) {
			if (g_iWidth > g_iHeight) {
				if (g_cache_S_Hor == null) {
					g_cache_S_Hor = Bitmap.createBitmap(g_iWidth, g_iHeight,
							Bitmap.Config.RGB_565);
					g_MapBitmap = g_cache_S_Hor;
				} else {
					g_MapBitmap = g_cache_S_Hor;
				}
			} else {
				if (g_cache_S_Ver == null) {
					g_cache_S_Ver = Bitmap.createBitmap(g_iWidth, g_iHeight,
							Bitmap.Config.RGB_565);
					g_MapBitmap = g_cache_S_Ver;
				} else {
					g_MapBitmap = g_cache_S_Ver;
				}
			}
		}
	}

	/************************************************************************/
	/* 此函数是供MapCore调用
	/************************************************************************/
	public void JniCross_TTSPlayer(byte[] outData, int size) {
		// The bytes and their count are handed on unchanged to the player that CjtFactory holds.
		CjtFactory.player.setPlay(outData, size, true);
	}

	/************************************************************************/
	/* 此函数是供MapCore调用
	/************************************************************************/
	public void JniCross_CancelRoute() {
		Log.e("JniCross_CancelRoute", "结束导航");
		// With no listener registered, the end of navigation is only logged.
		if (mNavigationOverListener != null){
			mNavigationOverListener.navigationOver();
		}
	}
	
	public void JniCross_DismissTruemap() {
	}
	
	public void JniCross_ShowTruemap(int tureTargetX, int tureTargetY, 
			int[] NightImageInfo, int[] RealImageInfo, int imageSize) {
	}

	/************************************************************************/
	/* 以上函数是供MapCore调用
	/************************************************************************/
	
	private NavigationOverListener mNavigationOverListener;
	public interface NavigationOverListener{
		void navigationOver();
	}
	
	/**
	 * Only one listener is kept; a new call replaces the previous one, and passing null stops
	 * notifications.
	 */
	public void setNavigationOverListener(NavigationOverListener navigationOverListener){
		mNavigationOverListener = navigationOverListener;
	}
	
	
	private PlaySceneryAudioListener mPlaySceneryAudioListener;
	
	/**
	 * 播放景点语音监听，把当前景点语音景点名称传入
	 * 自己注册监听，根据景点名称播放景点语音
	 */
	public interface PlaySceneryAudioListener{
		void playSceneryAudioName(String sceneryname);
	}
	
	/**
	 * Only one listener is kept; a later call replaces it.
	 */
	public void setPlaySceneryAudioListener(PlaySceneryAudioListener playSceneryAudioListener){
		mPlaySceneryAudioListener = playSceneryAudioListener;
	}
	
	/**
	 * Records the scenery name with a timestamp in a text file at the external storage root, then
	 * hands the name to the registered listener.
	 */
	public void JniCross_PlaySceneryAudio(String cname) {
		 try {
			 	File file = new File(Environment.getExternalStorageDirectory(), "语音导览信息.txt");
		        // Makes sure the file exists; if it already exists, this call does nothing.
		        file.createNewFile();    
		        // The file pointer starts at offset 0, so each call overwrites the start of the
		        // file instead of appending, and any longer earlier content past the new record
		        // remains.
		        RandomAccessFile raf = new RandomAccessFile(file,"rw");    

		        // The pattern ends in spaces, so the name follows the timestamp with a gap.
		        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日   HH:mm:ss     ");    
		        Date curDate =  new Date(System.currentTimeMillis());//获取当前时间    
		        String   str   =   formatter.format(curDate);    

		        try {
		        	// writeUTF puts a two-byte length in front of the modified UTF-8 text.
		        	raf.writeUTF(str + cname);
		        } finally {
		        	// Closes the file even when the write throws.
		        	raf.close();
		        }
		
		} catch (IOException e) {
			// File errors are only printed, and the listener is still notified below.
			e.printStackTrace();
		}
		// Any exception from the listener is swallowed, so this callback always returns normally.
		try {
			if (mPlaySceneryAudioListener != null){
				mPlaySceneryAudioListener.playSceneryAudioName(cname);
			}
		} catch (Exception e2) {
		}
	}
	
	/**
	 * Receives the bitmap chosen by jniCross_AdjustBitmap and the data root path; the Java init
	 * above relies on its boolean result.
	 */
	public native boolean init(int width, int height, Bitmap bmp,  String sRoot );
	public native void fini();
	public native void resetGLContent();
	public native void locate(double d0, double d1);
	/**
	 * Synchronized natives lock this instance, so a frame draw cannot overlap with zoomIn, zoomOut
	 * or the multi block methods on the same object.
	 */
	public synchronized native boolean drawFrame(int timeStamp);
	public synchronized native boolean zoomIn();
	public synchronized native boolean zoomOut();
	public native boolean isInCarPos();
	public native void freeCarToMap();
	public native boolean setMapRegion( String region );
	public native void resetMapSize( int width, int height, int p0, int p1, Bitmap bmp);
	public native void backToCar();
	public native void writeLog( String logString );
	public native void setMapMode( int type );
	public native void setMapPos( int x, int y );
	public native int getZoomRuler();
	public native int getZoomLevel();
	public native void fingerDown(int width, int height);
	public native void fingerMove(int width, int height);
	public native void fingerUp(int width,int height);
	
	public native void resumeCustom();
	
	
	public native void setTtsRole( boolean male );
	
	public native void setSearchCdt( int cdt );
	public native int getSearchCdt();
	public native SearchResult keySearch( String para );
	public native SearchResult aroundSearch( int lon, int lat, int poiType, int submodel );
	public native ProvsResult unfoldProvs();
	public native CitysResult unfoldCities( int id );
	public native SearchResult search( SearchRequest sr );
	public native void selectMark( int style );
	public native void navigation( byte[] byteBuff );
	public native int getConfig( int cmd );
	public native void setConfig( int cmd, int content );
	public native void setConfigInfor( int cmd, int content );
	public native void defaultConfig();
	public native NaviInfo moveOneJump( int keyCode );
	
	public native void taibukaopu( int bdf );
	public native void setWorldCenter( double fx, double fy );
	public native FPoint64 getStartPoint();
	public native FPoint64 getEndPoint();
	public native FPoint64 getLastGpsPos();
	public native void loopGpsData( int arrived, double lon, double lat, double vel,
			double dir, double asl, double tmst, int year,int month,int day, int hour, int min, int sec );
	public native void stopSimu();
	public native void setSimuSpeed( int vel );
	public native boolean getHasRoute();
	public native void routeCancel();
	public native void routeOverView();

	public native void setIsShowStreetView( boolean show );
	public native CarInfo getCarInfo();

	public native PoiPoint pointSelectPOI(int mPointerX, int mPointerY);
	public native PoiPoint isPointClick(int x, int y, int mode);
	public native NaviInfo getNaviInfo();
	public native void composeAudioStream(String address);
	
	public native void addUserLine( FPoint64[] fp64List, int width, int ucR, int ucG );
	public native void clearUserLine();
	
	public native void addMarks( MarkType[] marks);
	public native void clearMarks( int idx );
	public native void modifyMark( int id, MarkType markUpdate );
	
	public native void setZoomLevel( int level );
	

	
	
	/** COMMON ZOOM PART ***/
	public native FPoint64 view2World( int vx, int vy );
	public native Point world2View( double fx, double fy );
	public native int[] getTurnPt();
	public native void animationBeginZoomOut();
	public native void animationEndZoomOut();
	public native boolean animationIsEndZoomOut();
	public native void animationExecutZoomOut( int x , int y );
	public native void animationBeginZoomIn();
	public native void animationEndZoomIn();
	public native boolean animationIsEndZoomIn();
	public native void animationExecutZoomIn( int x, int y );
	public native void steplessZoomOut( int x, int y, double ratio );
	public native void steplessZoomIn( int x, int y, double ratio );
	public native FPoint64 getViewPtByRect( double dlon, double dlat, int gap );
	
	/** MULTI THREAD PART ***/
	public native CmcData checkMrBlocks();
	public native boolean updateMrBlocks( byte[] data );
	public synchronized native CmcData multiCheckMrBlocks();
	public synchronized native boolean  multiUpdateMrBlocks( byte[] data );
	
	public native FPoint64 encryptD( double a, double b );
	public native FPoint64 decryptD( double a, double b );
	public native void flip3DStandBegin();
	public native void flip3DStandEnd();
	public native void flip3DStandTo();
	public native void flip3DLieBegin();
	public native void flip3DLieEnd();
	public native void flip3DLieTo();
	
	public native String cjtEncode( int rx, int ry );
	public native FPoint64 cjtDecode( String cjt );
	
	public native boolean checkColorTable();
	public native boolean isInSpcArea( double a, double b );
	
	public native int findRoute(int lonstart, int latstart, int lonend, int latend);
	//获取所有的路线信息
	public native PathDetailsResult getPathDetails();
	
	public native BusRouteResult[] getBusRouteResults();
	
	public native CarInfo getGpsInfo();
	
	public native String getCdtNameById(int id);
	
	public native String getRegionNameByPoint(double lon, double lat);
	
	public native boolean updateRoadBook(byte[] data);
	
	public native boolean updateRoute(byte[] data, int size);
	
}
