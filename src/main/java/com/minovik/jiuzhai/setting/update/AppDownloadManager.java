/*
 * Provides a single app-wide entry point that starts the download service and binds to it. Once
 * bound, it sets the service's public flags to stop the download or show the notification. Until
 * onServiceConnected has run, stopDownload, showNotification and clearNotification cannot reach
 * the service and leave its flags as they are.
 */
package com.minovik.jiuzhai.setting.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;

public class AppDownloadManager {
	private static AppDownloadManager mInstance;
	private Context mContext;
	private AppDownloadIntentService myService;
	/**
	 * The cast to MyBinder works because the service runs in this process and returns that binder
	 * from onBind.
	 */
	private ServiceConnection conn = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			System.out.println("---onServiceConnected---");
			AppDownloadIntentService.MyBinder binder = (AppDownloadIntentService.MyBinder) service;
			AppDownloadManager.this.myService = binder.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			System.out.println("---onServiceDisconnected---");
		}
	};

	private AppDownloadManager(Context context) {
		mContext = context;
	}

	/**
	 * Stores the application context so that no activity is retained. Later calls ignore their
	 * argument and return the first instance.
	 */
	public static AppDownloadManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AppDownloadManager(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Treats storage as usable only in the MEDIA_MOUNTED state.
	 */
	public static boolean isSDcardCanRead$Write() {
		String sdCardState = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(sdCardState);
	}
	
	public void startDownload(String url, String apkName) {
		Intent intent = new Intent(mContext, AppDownloadIntentService.class);
		intent.putExtra("url", url);
		intent.putExtra("apkName", apkName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Binding supplies the service reference used for the flags, and starting delivers the
		// intent to onHandleIntent.
		mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		mContext.startService(intent);
	}
	
	public void stopDownload() {
		if (null != myService)
		{
			// The flag is set before unbinding so the worker thread leaves its read loop and skips
			// the install.
			myService.isStopDownload = true;
		}
		Intent intent = new Intent(mContext, AppDownloadIntentService.class);
		mContext.unbindService(conn);
		mContext.stopService(intent);
	}

	/**
	 * 解绑download 服务
	 * 
	 */
	public void unboundService() {
		mContext.unbindService(conn);
	}

	/**
	 * 在download过程中打开download主界面，显示notification
	 */
	public void showNotification()
	{
		if (null != myService)
		{
			// Takes effect at the next reported progress step, which also builds the notification.
			myService.isShowNotification = true;
			System.out.println("---showNotification--");
		}
	}

	/**
	 * 清楚notification通知
	 * 
	 */
	public void clearNotification()
	{
		if (null != myService)
		{
			myService.clearNotification();
		}
	}
}
