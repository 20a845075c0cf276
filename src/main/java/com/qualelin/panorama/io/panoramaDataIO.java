/*
 * Chooses between offline files and online sources for panorama images, using one static mode flag
 * shared by all callers. The flag starts as OffLineMode. Callers set the mode, the image folder
 * and the single-panorama flag first, then ask for zero-level images and tiles, which are passed
 * to the offline or online class.
 */
package com.qualelin.panorama.io;

import android.graphics.Bitmap;

public class panoramaDataIO {  
	
	public static final int OnLineMode = 0;
	public static final int OffLineMode = 1;	
	/**
	 * Only OnLineMode and OffLineMode are dispatched; with any other value both getters return
	 * null.
	 */
	public static int IO_MODE = OffLineMode;	
	public static boolean IsSinglePano = false;
	public static void setIOMode(int ioMode)
	{
		IO_MODE = ioMode;
	}
	public static int getIOMode()
	{
		return IO_MODE;		
	}
	//离线模式下设置Img的路径
	public static void setOffLineImgPath(String path)
	{
		// Points the tile reader and the database at the same folder, so truemap.db and the tile
		// files must sit together.
		panoramaDataIOOffLine.mStrDataBasePath = path;
		dbManager.setDataPath(path);
	}
	public static void setIsSinglePanorama(boolean value)
	{
		IsSinglePano = value;
	}
	//提供给外部使用
	public static Bitmap[] getZeroLevelImgById(String strImg)
	{
		Bitmap[] bret=null;
		if (IO_MODE == OffLineMode)
		{
			bret= new Bitmap[1];
			if(IsSinglePano)
			{
				bret[0]= panoramaDataIOOffLine.getSPZeroLevelImgByIDOffLine(strImg);
			}else{
				bret[0]= panoramaDataIOOffLine.getZeroLevelImgByIDOffLine(strImg);
			}
		}else	if(IO_MODE==OnLineMode)
		{
			bret= panoramaDataIOOnLine.getZeroLevelImgByIDOffLine(strImg);
		}
		return 	bret;
	}

	public static Bitmap getTileImg(panoramaDataIOOffLine.TileFileInfo fileInfo,int row,int col,int level)
	{
		if (IO_MODE == OffLineMode)
		{
			return panoramaDataIOOffLine.getTileImg(fileInfo, row, col,  level);
		}else	if(IO_MODE==OnLineMode)
		{
			// Online mode reads only the image id, so a TileFileInfo built with the one-string
			// constructor is enough there, while offline mode needs the file name and offset.
			return panoramaDataIOOnLine.getTileImg(fileInfo.mImgID, row, col,  level);
		}
		return null;
	}
}
