package com.minovik.jiuzhai;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

/**
 * 程序启动时初始化推送服务
 */
public class JiuzhaiApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.init(this);
	}
}
