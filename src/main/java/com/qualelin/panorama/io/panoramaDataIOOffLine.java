/*
 * Reads panorama tiles from large local files that pack many images. The first step finds an
 * image's file and byte offset, either from the TrueMap_HdfImageOffSet table or through dbManager
 * for single panoramas, and checks the tile count stored at that offset. getTileImg then uses that
 * TileFileInfo with a row and column to find the tile's entry in the index. It reads the JPEG
 * bytes at the offset given there, decodes them, and crops edge tiles. All state is static: the
 * base folder, set through panoramaDataIO, and the last requested level.
 */
package com.qualelin.panorama.io;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.qualelin.TV.Utils.ConfigureUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class panoramaDataIOOffLine {
	public static final String dbName = "truemap.db";
	final static public String Table_TrueMap_HdfImageOffSet = "TrueMap_HdfImageOffSet";
	public static final String Table_TrueMap_Marker = "TrueMap_Marker";
	public static final String Table_TrueMap_Marker_Attribute = "TrueMap_Marker_Attribute";
	public static final String Table_TrueMap_Symbol = "TrueMap_Symbol";
	public static final String Table_truemap_segment = "Truemap_segment";
	public static final String Table_Truemap_Junction = "Truemap_Junction";
	public static final String Table_Truemap_station = "Truemap_station";
	/**
	 * Base folder for truemap.db and the packed image files; panoramaDataIO.setOffLineImgPath
	 * replaces it.
	 */
	public static String mStrDataBasePath = "/sdcard/hdf";  	
	/**
	 * Set as a side effect of initTileImgIO to the level last looked up.
	 */
	public static int curLevel = 0;
	public static void setCurLevel(int value)
	{
		curLevel = value;
	}
	public static int getCurLevel()
	{
		return curLevel;
	}
	/**
	 * For single panoramas, the file and offset come from the thirdName and thirdOffset of the
	 * dbManager record. It returns null when the record is missing or the tile count read there is
	 * outside 0 to 80.
	 */
	public static TileFileInfo initSPTileImgIO(String strImg,int level)
	{
		//遍历表格，找出对应的图像的文件名以及对应的图像的Offset
		String filePath = mStrDataBasePath+"/";
		dbManager.DataModel data = dbManager.getDataByGuid(strImg);
		if(data == null)
		{
			return null;
		}
		String targetFileName = data.thirdName;
		int targetOffset = data.thirdOffset;
		int  tileNum = 0;
		
		filePath = filePath + targetFileName;
		try {
			DataInputStream inReadfileInfo = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
			byte [] tileNumByt = new byte[4];
			try {
				inReadfileInfo.skipBytes(targetOffset);
				inReadfileInfo.read(tileNumByt);
			} finally {
				inReadfileInfo.close();
			}
			byte [] tileNumRe = new byte[4];
			for(int i=0;i<tileNumByt.length;i++)
			{
				// Reversing the bytes before byte2Int reads them big-endian means the count is
				// stored little-endian: bytes 10 00 00 00 on disk become 16.
				tileNumRe[i]=tileNumByt[tileNumByt.length-1-i];//大端小端的问题。
			}
			tileNum = byte2Int(tileNumRe);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the file cannot be read, tileNum stays 0 and still passes this range check.
		if(tileNum>=0&&tileNum<=80)
		{
			return 	new TileFileInfo(targetFileName,targetOffset,tileNum);
		}else
		{
			return null;
		}
	}
	//这里获得图像所在文件的文件名、在文件中的Offset以及Tile数量。
	public static TileFileInfo initTileImgIO(String strImg,int level)
	{
		//遍历表格，找出对应的图像的文件名以及对应的图像的Offset
		int  tileNum = 0;
		String filePath = mStrDataBasePath+"/";
		curLevel = level;
		ArrayList<HashMap<String, Object>> lstFileInfo = new ArrayList<HashMap<String, Object>>();
		File file = new File(mStrDataBasePath+"/"+dbName);
		SQLiteDatabase mSQLDB = SQLiteDatabase.openDatabase(file.getPath(), null,SQLiteDatabase.OPEN_READWRITE);
		Cursor cur = null;
		try{
			String sqlQuery = "select * from TrueMap_HdfImageOffSet where ImageName=?";
			cur = mSQLDB.rawQuery(sqlQuery, new String[]{String.valueOf(strImg)});
			if(cur!=null&&(cur.getCount())>0&&cur.moveToFirst())
			{
			
				do{
					int Idx_OrginalOffSet = cur.getColumnIndex("OrginalOffSet");
					int Idx_FileName = cur.getColumnIndex("HDFFileName");
					int OrginalOffSet = cur.getInt(Idx_OrginalOffSet);
					String bigFileName = cur.getString(Idx_FileName);
					if(OrginalOffSet!=-1&&bigFileName!=null)
					{
						HashMap<String, Object> tmpMap = new HashMap<String, Object>();  
						tmpMap.put("BFN", bigFileName);
						tmpMap.put("OO", OrginalOffSet);
						lstFileInfo.add(tmpMap);					
					}
				}while(cur.moveToNext());
			}
			else{
					cur.close();
					mSQLDB.close();
					return null;
			}
			cur.close();
			mSQLDB.close();
		}catch(Exception e)
		{
			if(null!=mSQLDB)
			{
				mSQLDB.close();
			}
			if(null!=cur)
			{
				cur.close();
			}
		}finally
		{
			if(null!=mSQLDB)
			{
				mSQLDB.close();
			}
			if(null!=cur)
			{
				cur.close();
			}
		}
	
		//原始图像的文件名称
		String targetFileName = "";
		//原始图像在改文件中对应的Offset
		int targetOffset = -1;
		boolean bIsDataExsit = false;
		for(int i = 0;i<lstFileInfo.size();i++)
		{
			targetFileName = (String)lstFileInfo.get(i).get("BFN");
			// The level is the third underscore-separated field of the file name, so for level 2 a
			// name like a_b_2_c matches. A name with fewer than two underscores throws here.
			String levInfo = targetFileName.split("_")[2];
			if(levInfo.equals(String.valueOf(level)))
			{
				bIsDataExsit = true;
				targetFileName = (String)lstFileInfo.get(i).get("BFN");
				targetOffset = (Integer)lstFileInfo.get(i).get("OO");
				break;
			}
		}
		if(!bIsDataExsit)
		{
			return null;
		}
		if(targetFileName.equals(""))
		{
			return null;
		}
		String	fileName = targetFileName;
		int targetOff =targetOffset;
		filePath = filePath + targetFileName;
		try {
			DataInputStream inReadfileInfo = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
			byte [] tileNumByt = new byte[4];
			try {
				inReadfileInfo.skipBytes(targetOffset);
				inReadfileInfo.read(tileNumByt);
			} finally {
				inReadfileInfo.close();
			}
			byte [] tileNumRe = new byte[4];
			for(int i=0;i<tileNumByt.length;i++)
			{
				tileNumRe[i]=tileNumByt[tileNumByt.length-1-i];//大端小端的问题。
			}
			tileNum = byte2Int(tileNumRe);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Same 0 to 80 tile-count check as the single-panorama path.
		if(tileNum>=0&&tileNum<=80)
		{
			return 	new TileFileInfo(fileName,targetOff,tileNum);
		}else
		{
			return null;
		}
	}
	/**
	 * Each image block starts with a 4-byte tile count followed by 12-byte index entries, one per
	 * tile: an 8-byte offset and then a 4-byte JPEG size, both little-endian.
	 */
	protected static Bitmap readImg(String filePath,int beginOffset,int row,int col,float cuthei,float cutwid,int curlevel)
	{
		int [] tileNum = TileParamCalcu.getTileNum(curlevel);
		Bitmap bmpRet	= null;
		int  offsetInt = 0;
		int imgSizeInt = 0;
		byte [] bmpBuf = null;
		try {
			DataInputStream inReadfileInfo = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
			int	tileOffset =0;
			// Index entries are laid out row by row: with tileNum[0] = 4, row 1 and col 2 give
			// (4*1+2)*12 = 72 bytes past the count.
			tileOffset = (tileNum[0]*row+col)*12;
			byte [] offset = new byte[8];
			byte []	imgSize  =new byte[4];
			try {
				inReadfileInfo.skipBytes(beginOffset);
				inReadfileInfo.skipBytes(4);//前面有四个字节，需要移开。
				inReadfileInfo.skipBytes(tileOffset);//移除到对应的tile的分块信息
				inReadfileInfo.read(offset);
				inReadfileInfo.read(imgSize);
			} finally {
				inReadfileInfo.close();
			}
			byte [] offsetRe = new byte[8];
			byte [] imgSizeRe = new byte [4];
		
			for(int i=0;i<offset.length;i++)
			{
				offsetRe[i]=offset[offset.length-1-i];//大端小端的问题。
			}
			for(int i=0;i<imgSizeRe.length;i++)
			{
				imgSizeRe[i] = imgSize[imgSizeRe.length-1-i];
			}
			//相对偏移转绝对偏移。
			
			if(1!=ConfigureUtils.dataVersion)
			{
				offsetInt =byte2Int(offsetRe)+beginOffset;
			}else
			{
				offsetInt =byte2Int(offsetRe);
			}
			imgSizeInt = byte2Int(imgSizeRe);			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {			 
			// If the index read failed, imgSizeInt stays 0, the buffer is empty and decoding
			// yields null.
			bmpBuf = new byte[imgSizeInt];
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
			try {
				in.skipBytes(offsetInt);
				in.read(bmpBuf);
			} finally {
				in.close();
			}
			// Crop factors of exactly 1 keep the decoded tile whole; any other values crop it from
			// the top-left.
			if(cutwid==1&&cuthei==1)
			{
				bmpRet	=	BitmapFactory.decodeByteArray(bmpBuf, 0, bmpBuf.length);
			}
			else{	
				bmpRet = BitmapFactory.decodeByteArray(bmpBuf, 0, bmpBuf.length);
				bmpRet = cutBitmap(bmpRet, cutwid, cuthei);
			}		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmpRet;
	}
	//根据row和col获得在OffSet中的Tile位置
	//Info中分别有该张图像的文件名称，以及在文件中的Offset，再将其转化成Tile的Offset
	public static Bitmap getTileImg(TileFileInfo fileInfo,int row,int col,int level)
	{
		Bitmap bmpRet = null;
		String filePath = mStrDataBasePath+"/";
		filePath = filePath + fileInfo.getFileName();
		int targetOffset = fileInfo.getTileOffset();	
		float wid = 0;
		float hei	=	0;
		if(0==level)
		{
			wid = 1;
			hei = 0.5f;
		}else
		{
			int [] tileNum = TileParamCalcu.getValidTileNum(level);
		
			int r = tileNum[1];
			int c = tileNum[0];
			if(row<r-1)
			{
				hei = 1;
			}else if(tileNum[2]>0)
			{
				hei = TileParamCalcu.getRowRatio(tileNum[2]);
			}else
			{
				hei = 1;
			}
			if(col<c-1)
			{
				wid = 1;
			}else if(tileNum[3]>0)
			{
				wid = TileParamCalcu.getColRatio(tileNum[3]);
			}else
			{
				wid = 1;
			}
		}	
		bmpRet = 	readImg(filePath,targetOffset,row, col, hei, wid, level);
		return bmpRet;
	}
	/**
	 * Reads <base>/<id>/<id>.jpg directly, with no database lookup. An inSampleSize of 4 decodes
	 * it at a quarter of the width and height, and it returns null if decoding fails.
	 */
	public static Bitmap getSPZeroLevelImgByIDOffLine(String strImg)
	{
		String imgName = strImg;
		String filePath = mStrDataBasePath+"/"+strImg+"/"+imgName+".jpg";
		BitmapFactory.Options options=new BitmapFactory.Options(); 
		options.inSampleSize = 4; 
		Bitmap bret = BitmapFactory.decodeFile(filePath,options);		
		if(bret == null)
		{
			return null;
		}
		bret.getWidth();
		bret.getHeight();
		return bret;
		}
	//根据ImgID获得对应的底图
	public static Bitmap getZeroLevelImgByIDOffLine(String strImg)
	{	
		int level = 0;
		int row = 0;
		int col = 0;
		TileFileInfo fileInfo = initTileImgIO(strImg, level);
		if(fileInfo == null)
		{
			return null;
		}
		return getTileImg(fileInfo, row, col, level);
	}
    /**
     * Writes the bitmap as a PNG into /sdcard/tileimg, which must already exist. PNG is lossless,
     * so the quality value 100 has no effect. A failure to open the stream is rethrown after being
     * printed.
     */
    public static void saveMyBitmap(String bitName,Bitmap bmp) throws IOException{
        File f = new File("/sdcard/tileimg/" + bitName + ".png");
        f.createNewFile();
        FileOutputStream fOut = null;
         try {
             fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
       e.printStackTrace();
       throw e;
        }
        bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
          fOut.flush();
        } catch (IOException e) {
          e.printStackTrace();
       }
       try {
           fOut.close();
        } catch (IOException e) {
         e.printStackTrace();
       }
  }  
	/**
	 * Copies the top-left wid by hei fraction into a new ARGB_8888 bitmap: 1024x1024 with 1 and
	 * 0.5 gives 1024x512. The source is recycled, so callers must not use it afterwards. A null
	 * input gives null.
	 */
	public static Bitmap cutBitmap(Bitmap bitmap,float wid,float hei){
		Bitmap result = null; 		
		if ( bitmap == null){
			result=null;
		}
		else
		{
		    int w = bitmap.getWidth();  
		    int h = bitmap.getHeight();		    
		    int nw = (int)(w*wid);
		    int nh = (int)(h*hei);

		    result = Bitmap.createBitmap(nw, nh, Bitmap.Config.ARGB_8888);//创建按比例裁剪后大小的新位图 
		    Canvas cv=new Canvas(result);  
		    Rect rect = new Rect(0,0,nw,nh);//将要绘图的区域的矩形 
		    
		    cv.drawBitmap(bitmap, rect, rect, null);//将原始位图指定区域复制到画布的指定矩上,由于大小一样,相当于赋值  
		    cv.save(Canvas.ALL_SAVE_FLAG);//保存  
		    cv.restore();//恢复  
			
		    if(bitmap!=null){
		    	bitmap.recycle();
		    }
		}
		return result;
	}  
	//获得在大文件中的某张高清图片对应的文件名称，以及其在这个文件中的Offset并保存    
		public static class TileFileInfo{
			public TileFileInfo(String f,int o,int n)
			{
				mFileName = f;
				mTileOffset = o;
				mTileNum = n;
			}
			public TileFileInfo(String img)
			{
				mImgID = img;
			}
			public void setFileName(String value)
			{
				mFileName = value;
			}
			public void setTileOffset(int value)
			{
				mTileOffset = value;
			}
			public void setTileNum(int value)
			{
				mTileNum = value;
			}
			public String getFileName()
			{
				return mFileName;
			}
			public int getTileOffset()
			{
				return mTileOffset;
			}
			public int getTileNum()
			{
				return	mTileNum;
			}
			String mFileName;
			int mTileOffset;
			int mTileNum;
			String mImgID;//对应的ID号码
		}
		/**
		 * Builds a big-endian int from the first four bytes, so {0,0,1,2} gives 258.
		 */
		public static int byte2Int(byte[] b) {
	    	int intValue = 0;
	    	for (int i = 0; i < b.length; i++) {
	    	intValue += (b[i] & 0xFF) << (8 * (3 - i));
	    	}
	    	return intValue;
	    }
}
