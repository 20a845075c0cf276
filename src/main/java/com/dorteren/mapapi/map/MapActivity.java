/*
 * Base activity whose init refreshes native map data off the UI thread. The background thread asks
 * CjtFactory.jni which blocks need updating, fetches them over the network and feeds the bytes
 * back, clearing MapView.testFlag during the update. A static handler turns failure codes into
 * toasts on the thread that loaded the class, and onPause dismisses the shared MapView popup.
 */
package com.dorteren.mapapi.map;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.dorteren.mapapi.core.CjtFactory;
import com.dorteren.mapapi.core.CmcData;
import com.dorteren.mapapi.utils.NetWorkUtil;
import com.dorteren.mapapi.utils.ToastUtil;

public abstract class MapActivity extends Activity {

	protected int m_iWidth ;
	protected int m_iHeight ;
	/**
	 * Set from the default display on each configuration change; zero until the first change.
	 */
	int height;
	int width;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
	}

	protected  boolean init(){
		// Network and native work run here so the caller's thread is not blocked; init returns
		// true before any of it finishes.
		new Thread(new Runnable() {


			@Override
			public void run() {
				checkMapData();
				// drawFrame runs only when the flag is set, which checkMapData clears while blocks
				// are being written.
				if(MapView.testFlag){
					CjtFactory.jni.drawFrame(0);
				}
			}
		}).start();
		
		return true;
	}

	static int count = 0;

	/**
	 * Created during class initialisation, so it binds to the looper of the thread that first
	 * touches MapActivity; code 2 shows a plain toast and code 3 goes through ToastUtil.
	 */
	static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				Toast.makeText(CjtFactory.context, "正在下载数据...", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				ToastUtil.showToast(CjtFactory.context, "网络连接错误！");
				break;
			}

		}   
	};


	/**
	 * Synchronized on the class, so overlapping init calls check and update blocks one at a time;
	 * null data from the native check means nothing to update.
	 */
	private static synchronized boolean checkMapData(){
		CmcData data = CjtFactory.jni.multiCheckMrBlocks();
		if(data!=null){
			String s = getNewArray(data.mBlockIds);
			byte vectorStreamData[] = NetWorkUtil.getVectorData("abc", CjtFactory.uid, s, data.mPackNum)	;
			// A null or empty response posts code 3 instead of touching the native blocks.
			if(vectorStreamData == null || vectorStreamData.length==0){
				Message m = handler.obtainMessage();
				m.what = 3;
				handler.sendMessage(m);
			}else{
				MapView.testFlag = false;
				CjtFactory.jni.multiUpdateMrBlocks(vectorStreamData);
				MapView.testFlag = true;
			}
		}
		return true;
	}

	/**
	 * Joins ids with a comma after each one, e.g. [3, 7] gives "3,7," and an empty array gives an
	 * empty string.
	 */
	private static String getNewArray(int array [] ){
		StringBuilder sb = new StringBuilder();
		int temint = array.length;
		for(int i =0 ;i < temint ;i++){
			sb.append(array[i]).append(",");
		}
		return  sb.toString();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Display display = this.getWindow().getWindowManager().getDefaultDisplay();
		height = display.getHeight();
		width = display.getWidth();
		Log.e("sss", width+"|||||"+height);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MapView.pop is shared static state, so a showing popup is closed before the activity
		// pauses.
		if(MapView.pop.isShowing()){
			MapView.pop.dismiss();
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

}
