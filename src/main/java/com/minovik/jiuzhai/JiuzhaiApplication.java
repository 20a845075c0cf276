/*
 * Runs once when the process starts, before any activity, and sets up the push service and the
 * shared image loader.
 */
package com.minovik.jiuzhai;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jpush.android.api.JPushInterface;

/**
 * 程序启动时初始化推送服务和图片加载
 */
public class JiuzhaiApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.init(this);
		// The loader must be initialized before any displayImage call, such as those in the list
		// fragments; the default configuration is used.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
