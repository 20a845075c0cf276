/*
 * Callbacks that tell a listener a hosted Activity has finished loading or is finishing.
 */
package com.minovik.jiuzhai.map;

import android.app.Activity;

/**
 * 托管在地图中的activity<br/>
 * 对应生命周期的事件监听
 */
public interface HostActivityLoadOverListener {
	public void hostActivityLoadOver(Activity activity);
	public void hostActivityfinishing(Activity activity);
}
