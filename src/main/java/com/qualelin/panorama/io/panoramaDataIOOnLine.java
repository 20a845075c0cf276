/*
 * Fetches panorama images from network sources, choosing the route by PanoramaRenderer.mMode. Only
 * modes 100 and 101 are handled, and any other mode gives null. A TrueMapException is printed and
 * turned into a null or partly filled result, not passed on.
 */
package com.qualelin.panorama.io;

import android.graphics.Bitmap;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Http.GetInfoByHttp;
import com.qualelin.TV.TrueVision.LDViewManager;
import com.qualelin.panorama.frame.PanoramaRenderer;

public class panoramaDataIOOnLine {

    	//提供底图和高清小图
		//底图：获得该ID对应的零层图像
		public static Bitmap[] getZeroLevelImgByIDOffLine(String strImg)
	    {
	    	Bitmap [] bretArray = null;
	    	try {
				if(PanoramaRenderer.mMode == 100)
				{
					 bretArray	=LDViewManager.searchImagebyid(strImg);		
				}else  if(PanoramaRenderer.mMode == 101)
				{
					bretArray = new Bitmap[1];
					bretArray[0] =  GetInfoByHttp.GetImageTileByImageID(strImg,0,0,0);
					bretArray[0] = panoramaDataIOOffLine.cutBitmap(bretArray[0], 1f, 0.5f);//进行切割
				}
			} catch (TrueMapException e) {
				e.printStackTrace();
			}
			return bretArray;
	    }
	    /**
	     * The zoom is 4 in both known modes and 0 otherwise. The level argument is not passed on,
	     * and tiles are always requested as the online data type.
	     */
	    public static Bitmap getTileImg(String id,int row,int col,int level)
	    {
	    	Bitmap	bret = null;
			int zoom = 0;
	    	if(PanoramaRenderer.mMode == 100)
			{
				zoom = 4;			
			}else  if(PanoramaRenderer.mMode == 101)
			{
				zoom = 4;
			}
	    	try {
	    			bret =LDViewManager.searchImagebyid(id,zoom,row,col,DataTypeEnum.onLine_Type);		
			} catch (TrueMapException e) {
				e.printStackTrace();
			}
			return bret;    	
	    }
}
