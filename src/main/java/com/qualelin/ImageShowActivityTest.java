/*
 * Lets the user step through three fixed image IDs with back and forward buttons, and shows the
 * images fetched for the current ID in a PictureShow view. A click keeps index within 0..2 and
 * starts a Downthread. That thread picks the old or new ID list by
 * ConfigureUtils.onlineDateVersion, then loads a thumbnail and a 4-by-6 grid of level-3 tiles into
 * bmList. The worker thread and the drawing view share bmList, and changes to it are made while
 * holding the pictureShow lock. Progress reaches the screen through mHandler messages: what 1
 * re-enables the buttons and what 2 shows an end-of-test dialog.
 */
package com.qualelin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.PictureShow;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.TrueVision.LDViewManager;
import com.qualelin.TV.TrueVision.TrueVision;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.Functionaltest;
import com.qualelin.TV.Utils.LogHelper;

import java.util.ArrayList;

/**
 * 
 * 此类用于测试影像的切片显示，控制前进后退从而改变imageid定位
 * 
 */
public class ImageShowActivityTest extends Activity implements
		View.OnClickListener {
	TrueVision ldtV;
	PictureShow pictureShow;
	/**
	 * Holds the thumbnail plus the tiles for the current image; each load replaces the list, and
	 * it is changed only while holding the pictureShow lock.
	 */
	ArrayList<Bitmap> bmList;
	
	TextView tv;
	ArrayList<Button> btnList;
	Button btnpre;
	Button btnnext;
	FrameLayout mainLayout;
	
	StationInfoEx statinInfoEx;
	ArrayList<StationRelation> stationRelatioList;

	/**
	 * Position in the ID lists, kept within 0..2 by onClick and SleepThread; it starts at 1, so
	 * the first forward click loads entry 2 and the first back click loads entry 0.
	 */
	int index = 1;

	ArrayList<String> newimageIDList = new ArrayList<String>();
	ArrayList<String> oldimageIDList = new ArrayList<String>();
	
	boolean isAutoTest = false;
	/**
	 * Created on the UI thread in a field initializer, so it is bound to the main looper and
	 * queued messages run there. Every message refreshes the count label and hands bmList to
	 * pictureShow.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			tv.setText(bmList.size() + "");
			pictureShow.setBm(bmList);
			// what 1 arrives after the last tile and undoes the disabling done in locByImageId().
			if(msg.what == 1)
			{
				btnnext.setEnabled(true);
				btnpre.setEnabled(true);
			}
			else if(msg.what == 2)
			{
				
				// what 2 marks the end of a SleepThread run; the OK button only dismisses the
				// dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(ImageShowActivityTest.this);  
		    	  builder.setTitle("测试结束");  
		    	  builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		    	   @Override  
		    	   public void onClick(DialogInterface dialog, int id) {
		    	    
		    	   }  
		    	  }).create(); 
		    	  builder.show();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainLayout = new FrameLayout(this);
		pictureShow = new PictureShow(this);
		mainLayout.addView(pictureShow);
		setContentView(mainLayout);

		tv = new TextView(this);
		tv.setText("0");
		FrameLayout.LayoutParams paramstv = new FrameLayout.LayoutParams(100,
				100);
		// Android Gravity bits: 0x31 is TOP|CENTER_HORIZONTAL, 0x53 is BOTTOM|LEFT and 0x51 is
		// BOTTOM|CENTER_HORIZONTAL, so the count sits top centre, back sits bottom left and
		// forward sits bottom centre.
		paramstv.gravity = 0x31;
		mainLayout.addView(tv, paramstv);

		btnpre = new Button(this);
		btnpre.setClickable(true);
		btnpre.setText("后退");
		FrameLayout.LayoutParams paramsPre = new FrameLayout.LayoutParams(100,
				100);
		paramsPre.gravity = 0x53;
		btnnext = new Button(this);
		btnnext.setClickable(true);
		btnnext.setText("前进");
		FrameLayout.LayoutParams paramsNext = new FrameLayout.LayoutParams(100,
				100);
		paramsNext.gravity = 0x51;
		mainLayout.addView(btnpre, paramsPre);
		mainLayout.addView(btnnext, paramsNext);
		btnpre.setOnClickListener(this);
		btnnext.setOnClickListener(this);
		
		
		// Each list needs exactly three entries, because index wraps between 0 and 2; the entry
		// order sets what back and forward step through.
		newimageIDList.add("000073-V-201201260312420232");
		newimageIDList.add("000073-V-201201260312440342");
		newimageIDList.add("000073-V-201201260312430338");
	  
		oldimageIDList.add("000274-0-200705280717270050");
		oldimageIDList.add("000274-0-200705280717280050");
		oldimageIDList.add("000263-0-200807310754510033");
		
		// Initialises TrueVision once, before any click can start a lookup.
		InitTv();
	}

	/**
	 * 初始化truevision
	 */
	private void InitTv() {
		ldtV = new TrueVision(this);
		/**
		 *  SDCard中的缓存目录，用于存储影像和log日志
		 */
		String dataPathTV = Environment.getExternalStorageDirectory()
				.getPath() + "/TrueMapCache";
		try {
			// A failed init is only printed; onCreate still finishes and later lookups run
			// regardless.
			ldtV.ldTVInit(DataTypeEnum.onLine_Type, dataPathTV);
		} catch (TrueMapException e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * SleepThread counts up to testNumber: with 5, it advances index on passes 1 to 4, each after
	 * a 500 ms sleep, and shows the end dialog on pass 5.
	 */
	int testIndex = 0;
	int testNumber = 5;
	/**
	 * 记录当前网络状态和版本信息，再启动下载线程按当前index定位
	 */
	void locByImageId() {
		// The buttons stay disabled until downCutImage sends the what 1 message after its last
		// tile, so no click can start a second load while one is running.
		btnpre.setEnabled(false);
		btnnext.setEnabled(false);
		String interNattag = Functionaltest.getInternatGsm(this);
		LogHelper.printLog(interNattag);
		LogHelper.printLog("版本"+ConfigureUtils.onlineDateVersion);
		// Downloading runs off the UI thread; the thread reads index when it runs, not when it is
		// created.
		Downthread downthread = new Downthread();
		
		 downthread.start();
		
	}


	void locByImageId(String stationID) {

		// If the lookup fails, imageID stays null and is still passed to every search below.
		String imageID = null;
		try {
			imageID = LDViewManager.getImageIDByStationID(stationID, "1");
		} catch (TrueMapException e1) {
			e1.printStackTrace();
		}

		if (btnList != null) {
			int size = btnList.size();
			for (int i = 0; i < size; i++) {
				Button btn = btnList.get(i);
				if (btn.getParent() == this.mainLayout)
					this.mainLayout.removeView(btn);
			}

		}

		// Recycle the previous images before replacing the list so they release memory before the
		// new set loads. This thread changes the images and the list only while it holds
		// pictureShow, which draws them under the same lock.
		synchronized (pictureShow) {
			if (bmList != null) {
				int bmsize = bmList.size();
				for (int i = 0; i < bmsize; i++) {
					Bitmap bm = bmList.get(i);
					bm.recycle();
				}
			}
			bmList = new ArrayList<Bitmap>();
		}
		LogHelper.printLog("获取缩略图图片前");
		// Version 1 returns one bitmap for level 0, row 0, column 0; version 2 returns an array
		// whose null entries are skipped. Any other version adds no thumbnail.
		if (ConfigureUtils.onlineDateVersion == 1) {

			Bitmap returnBm = null;
			try {
				returnBm = LDViewManager.searchImagebyid(imageID, 0, 0, 0,
						DataTypeEnum.onLine_Type);
			} catch (TrueMapException e) {
				e.printStackTrace();
			}
			LogHelper.printLog("获取缩略图图片后");

			if (returnBm != null) {
				synchronized (pictureShow) {
					bmList.add(returnBm);
				}
			}

		} else if (ConfigureUtils.onlineDateVersion == 2) {

			Bitmap[] returnBm = null;
			try {
				returnBm = LDViewManager.searchImagebyid(imageID);
			} catch (TrueMapException e) {
				e.printStackTrace();
			}
			LogHelper.printLog("获取缩略图图片后");

			if (returnBm != null) {
				int size = returnBm.length;
				for (int k = 0; k < size; k++) {
					if (returnBm[k] != null) {
						synchronized (pictureShow) {
							bmList.add(returnBm[k]);
						}
					}
				}
			}
		}
		downCutImage(imageID);
	}

	void downCutImage(String imageID) {
		// An empty message (what 0) shows the thumbnail before any tiles arrive, without
		// re-enabling the buttons.
		Message msg = new Message();
		mHandler.sendMessage(msg);
		LogHelper.printLog("获取切片图片前");
		// 4 rows by 6 columns gives 24 level-3 tiles. Each tile is added under the pictureShow
		// lock and followed by one message, so the label rises by one for each tile that came back
		// non-null.
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 6; j++) {
				if (ConfigureUtils.onlineDateVersion == 1) {
					Bitmap bm = null;
					try {
						bm = LDViewManager.searchImagebyid(imageID, 3, i, j,
								DataTypeEnum.onLine_Type);
					} catch (TrueMapException e) {
						e.printStackTrace();
					}
					if (bm != null) {
						synchronized (pictureShow) {
							bmList.add(bm);
						}
					}
				} else if (ConfigureUtils.onlineDateVersion == 2) {
					Bitmap bm = null;
					try {
						// 版本2的瓦片行列index与版本1相反，故交换i和j
						bm = LDViewManager.searchImagebyid(imageID, 3, j, i,
								DataTypeEnum.onLine_Type);
					} catch (TrueMapException e) {
						e.printStackTrace();
					}
					if (bm != null) {
						synchronized (pictureShow) {
							bmList.add(bm);
						}
					}
				}
				Message msg1 = new Message();
				// Only the last cell, i 3 and j 5, sets what 1; the other 23 messages just refresh
				// the view.
				if(i==3&&j==5)
				{
					msg1.what = 1;
				}
				mHandler.sendMessage(msg1);

			}
		}
		LogHelper.printLog("获取切片图片后" + "\n\n");
		// The log is saved after each load, to log.txt in the same cache folder.
		String dataPathTV = Environment.getExternalStorageDirectory()
				.getPath() + "/TrueMapCache/log.txt";
		LogHelper.saveLog(dataPathTV);
		
	}

	class Downthread extends Thread {
		
		String imageID;
		
		public void setImageID(String imageID) {
			this.imageID = imageID;
		}

		@Override
		public void run() {
			// Chooses the ID list by version: 1 uses oldimageIDList and 2 uses newimageIDList; for
			// any other value run does nothing.
			if (ConfigureUtils.onlineDateVersion == 1) {
				locByImageId(oldimageIDList.get(index));
			} else if (ConfigureUtils.onlineDateVersion == 2) {
				locByImageId(newimageIDList.get(index));
			}
		}

	}
	@Override
	public void onClick(View v) {
		// Back and forward wrap round the three entries: back from 0 goes to 2 and forward from 2
		// goes to 0. Either click then reloads.
		if(v==btnpre)
		{
			index--;
			if(index<0)
			{
				index = 2;
			}
		}
		else if(v==btnnext)
		{
			index++;
			if(index>2)
			{
				index = 0;
			}
		}
		locByImageId();
	}
	
	
	class SleepThread extends Thread{

		@Override
		public void run() {
			
			try {
				 // testIndex is reset here, so each run makes testNumber passes.
				 testIndex = 0;
				while(true)
				{
					testIndex++;
					if(testIndex==testNumber)
					{
						Message msg = new Message();
						msg.what = 2;
						mHandler.handleMessage(msg);
						break;
					}
					else
					{
						sleep(500);
						index++;
						if(index>2)
						{
							index = 0;
						}
						Message msg = new Message();
						msg.what = 1;
						mHandler.handleMessage(msg);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The arguments are group, id and order; each item uses its own number for all three.
		menu.add(0, 0, 0, "老版本方式");
		menu.add(1, 1, 1, "新版本方式");
		menu.add(2, 2, 2, "自动测试");
		return true;
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item without acting on it.
		return true;
	}

}
