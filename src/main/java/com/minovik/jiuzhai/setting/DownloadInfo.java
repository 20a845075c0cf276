/*
 * Holds the details of one download: source url, name, total and loaded sizes, id, an enable flag,
 * and a state taken from the STATE_ constants declared in the class.
 */
package com.minovik.jiuzhai.setting;

public class DownloadInfo {
	public static final int STATE_LOADING = 0;
	public static final int STATE_COMPLETED = 1;
	public static final int STATE_INTERRUPTED = 2;
	public static final int STATE_DOWNLOAD_FAIL = 3;
	public String url;
	public long size;
	public long loadedSize;
	public String name;
	public int state;	
	public boolean enable;
	public int id;
}
