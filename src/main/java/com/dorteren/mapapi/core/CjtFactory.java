/*
 * Prepares a map engine on an Android device and keeps the shared state for it in static fields.
 * init copies data and resource files from the app package into a folder on external storage and
 * loads the common bitmaps. It then builds Jni_Core, starts a PlayThread on it and starts a
 * LocationHandler; other code reads these through the public statics or getJniCore. release tears
 * the same objects down, location first, and ends the process, so it must follow a successful
 * init. All state is static and init is synchronized, so the first successful call fixes context,
 * screen size and paths for the whole process.
 */
package com.dorteren.mapapi.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorteren.mapapi.location.LocationHandler;
import com.dorteren.mapapi.map.GeoPoint;
import com.dorteren.mapapi.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

/**
 * 这是一个工厂类，用于管理和提供各种常用的工具
 * 提供地图的初始化和结束方法
 * 提供播放线程
 * 提供定位和持久化工具
 * 提供一些百搭的bitmap图片
 * 
 */
public class CjtFactory {
	
	// 百搭图
	public static Bitmap background;
	/**
	 * Like background, each bitmap below is loaded once in init from a named resource through
	 * fileUtil, and stays null until init has run.
	 */
	public static Bitmap bitmap_locate;
	public static Bitmap bitmap_smile;
	public static Bitmap bitmap_mark;
	public static Bitmap bitmap_logo;
	public static Bitmap bitmap_paopao;
	public static Bitmap bitmap_btn;
	public static Bitmap directions;
	public static boolean isNavi;
	/**
	 * Created and started in init only after jni.init succeeds, and bound to that Jni_Core
	 * instance.
	 */
	public static PlayThread player;
	public static boolean isRouteMode = false;

	// 上下文
	public static Context context;

	// 屏幕高度（像素）
	public static int height;
	// 屏幕宽度（像素）
	public static int width;

	// 核心接口 定位接口 持久化接口
	public static Jni_Core jni;
	/**
	 * Obtained and initialised in init after the native core is ready; release calls destroy on it
	 * before finishing the core.
	 */
	public static LocationHandler loc;
	public static FileUtil fileUtil;
	// 地图是否被初始化过
	public static boolean initilized;
	public static boolean locationInit;
	/**
	 * path1 is the storage root plus RES, the map data folder that checkDir must create or find;
	 * path2 is the app's root folder with a trailing slash.
	 */
	public static String path1;
	private final static String RES = "/jiuzhaigou/MapData/mrData";
	public static String path2;
	// 用户ID,手机的设备ID
	public static String uid;
	// 随机种子
	public static Random randomSeed;
	public static boolean offroute = false;
	public static boolean offnav = false;
	public static boolean isSim=false;

	private static String fileUrl;
	private static int fileSize;
	private static double fileVersion;
	private static ArrayList<Map<String, String>> list;
	public static GeoPoint startPoint;
	public static GeoPoint endPoint;
	
	// 初始化地图参数，将Jni_Core，LocationHadler类实例化,并检查资源文件放的位置是否正确
	public synchronized static boolean init(Context applicationContext,int m_iWidth, int m_iHeight){
		// Once a call has created Jni_Core and its native init has succeeded, every later call
		// returns true at once. Later calls keep the first context, width and height.
		if (jni != null) {
			return true;
		} else {
			// These statics are set before any file step, because checkDir reads path1 and
			// CopyAssets reads context; after a failed run they keep these values.
			context = applicationContext;
			width = m_iWidth;
			height = m_iHeight;
			path1 = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ RES;
			path2 = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/jiuzhaigou/";
			Log.e("sss", path2);
			uid = getUseId(applicationContext);
			randomSeed = new Random();
			// fileUtil must exist before the bitmap loads and before every check method below,
			// since all of them go through it.
			fileUtil = FileUtil.getInstance(applicationContext);
			bitmap_locate = fileUtil.getBitMapRes("locate.png");
			bitmap_smile = fileUtil.getBitMapRes("icon203.png");
			bitmap_mark = fileUtil.getBitMapRes("icon_marka.png");
			bitmap_logo = fileUtil.getBitMapRes("icon2.png");
			bitmap_paopao = fileUtil.getBitMapRes("container.png");
			bitmap_btn = fileUtil.getBitMapRes("btn.png");
			directions = fileUtil.getBitMapRes("directions.png");
			background = fileUtil.getBitMapRes("background.png");

			// 检查存放资源的文件夹，并复制文件
			if (!checkDir()) {
				// Only a missing map data folder aborts init at this stage; nothing native has
				// been built yet and jni stays null, so the next call starts over.
				return false;
			}
			// Each check step catches and prints its own IOException, so a failed copy does not
			// stop init. Steps differ in when they overwrite: most replace only a missing or
			// too-short file, while prompt.gdc, mr137.dat and the TP files are deleted and
			// rewritten on every fresh init.
			checkColorFile();
			checkPromptFile();
			checkTtsFile();
			checkExviewFile();
			checkEyeFile();
			checkJZGFile();
			checkMrFile();
			checkViewFile();
			checkTPFile();
			// The four display data files are deleted and rewritten each time init gets this far.
			copyMrFile("DispData.dat");
			copyMrFile("DispMgr.dat");
			copyMrFile("DispPoint.dat");
			copyMrFile("DispRoadName.dat");
			// Copies the whole icon asset folder, subfolders included, into resource/icon under
			// the app folder.
			CopyAssets("icon", Environment.getExternalStorageDirectory().getAbsolutePath()+"/jiuzhaigou/resource/icon/");
			// Jni_Core:地图接口类
			jni = new Jni_Core();
			// All files are written before the native core is initialised with the screen size.
			if (!jni.init(m_iWidth, m_iHeight)) {
				// Clearing jni on failure makes a later init call run the full setup again instead
				// of returning true at once.
				jni = null;
				return false;
			} else {
				// The player and locator are created only once the core is ready, and initilized
				// is set only after both exist.
				player = new PlayThread(jni);
				player.start();
				// LocationHandler:地图定位使用接口类
				loc = LocationHandler.getInstance(applicationContext);
				loc.init();
				initilized = true;
				// The GPSTrack folder is made if absent; the result of mkdirs is not checked and
				// does not change the return value.
				File f_gpstrack = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/jiuzhaigou/GPSTrack");
				if (!f_gpstrack.exists()) {
					f_gpstrack.mkdirs();
				}
				// 创建成功
				return true;
			}
		}
		
	}

	// 获得Jni_Core接口类实例对象
	public static Jni_Core getJniCore() {
		// Returns null until init has succeeded, and also after a failed native init has reset
		// jni.
		if (jni != null) {
			return jni;
		} else {
			return null;
		}
	}

	/**
	 * Shared check pattern: make the resource folder, then if exview.gdc is missing, create an
	 * empty file and pass it with the asset name to fileUtil.moveFile. If the file exists but is
	 * shorter than the byte threshold, delete it and do the same; if it is at or above the
	 * threshold, keep it. For example, a 100-byte file is rewritten, but one exactly at the
	 * threshold is left alone.
	 */
	private static void checkExviewFile() {
		// 在SD卡下创建资源文件夹
		File dir2 = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/jiuzhaigou/resource/");
		if (!dir2.exists()) {
			dir2.mkdirs();
		}
		File blockfile = new File(dir2.getPath() + "/exview.gdc");
		if (!blockfile.exists()) {
			try {
				blockfile.createNewFile();
				fileUtil.moveFile("exview.gdc", blockfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if (blockfile.length() < 8063840) {
				blockfile.delete();
				try {
					blockfile.createNewFile();
					fileUtil.moveFile("exview.gdc", blockfile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same size-threshold pattern as checkExviewFile, applied to eye.gdc.
	 */
	private static void checkEyeFile() {
		// 在SD卡下创建资源文件夹
		File dir2 = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/jiuzhaigou/resource/");
		if (!dir2.exists()) {
			dir2.mkdirs();
		}
		File blockfile = new File(dir2.getPath() + "/eye.gdc");
		if (!blockfile.exists()) {
			try {
				blockfile.createNewFile();
				fileUtil.moveFile("eye.gdc", blockfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if (blockfile.length() < 91037) {
				blockfile.delete();
				try {
					blockfile.createNewFile();
					fileUtil.moveFile("eye.gdc", blockfile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Same size-threshold pattern, applied to jzg.dat in the spc_apr map data folder.
	 */
	private static void checkJZGFile() {
		// 在SD卡下创建文件夹
		File dir2 = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/jiuzhaigou/MapData/spc_apr/");
		if (!dir2.exists()) {
			dir2.mkdirs();
		}
		File blockfile = new File(dir2.getPath() + "/jzg.dat");
		if (!blockfile.exists()) {
			try {
				blockfile.createNewFile();
				fileUtil.moveFile("jzg.dat", blockfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if (blockfile.length() < 232) {
				blockfile.delete();
				try {
					blockfile.createNewFile();
					fileUtil.moveFile("jzg.dat", blockfile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Unlike the check methods, an existing file is always deleted and rewritten, so both branches
	 * end in the same create and moveFile steps.
	 */
	private static void copyMrFile(String strMrData) {
		File dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/jiuzhaigou/MapData/mrData/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File blockfile = new File(dir.getPath() + "/" + strMrData);
		if (!blockfile.exists()) {
			try {
				blockfile.createNewFile();
				fileUtil.moveFile(strMrData, blockfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			blockfile.delete();
			try {
				blockfile.createNewFile();
				fileUtil.moveFile(strMrData, blockfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * mr137.dat is always replaced. mrBKG.dat is never deleted: createNewFile does nothing when
	 * the file already exists, and moveFile is still called on it every time.
	 */
	private static void checkMrFile() {
		File dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/jiuzhaigou/MapData/mrData/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File blockfile = new File(dir.getPath() + "/mr137.dat");
		if (!blockfile.exists()) {
			try {
				blockfile.createNewFile();
				fileUtil.moveFile("mr137.dat", blockfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			blockfile.delete();
			try {
				blockfile.createNewFile();
				fileUtil.moveFile("mr137.dat", blockfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		File fileBKG = new File(dir.getPath() + "/mrBKG.dat");
		try {
			fileBKG.createNewFile();
			fileUtil.moveFile("mrBKG.dat", fileBKG);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * All three TP files are deleted first, then each is created and filled in its own try block,
	 * so a failure on one does not skip the others.
	 */
	private static void checkTPFile() {
		// 在SD卡下创建文件夹
		File dir2 = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/jiuzhaigou/MapData/TP/");
		if (!dir2.exists()) {
			dir2.mkdirs();
		}
		File file379 = new File(dir2.getPath() + "/379.dat");
		File file379N = new File(dir2.getPath() + "/379N.dat");
		File filebus = new File(dir2.getPath() + "/bus.dat");
		if (file379.exists()) {
			file379.delete();
		}
		if (file379N.exists()) {
			file379N.delete();
		}
		if (filebus.exists()) {
			filebus.delete();
		}
		try {
			file379.createNewFile();
			fileUtil.moveFile("379.dat", file379);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			file379N.createNewFile();
			fileUtil.moveFile("379N.dat", file379N);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			filebus.createNewFile();
			fileUtil.moveFile("bus.dat", filebus);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same size-threshold pattern, applied to viewPt51.dat in the viewPt folder.
	 */
	private static void checkViewFile() {
		File dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/jiuzhaigou/MapData/viewPt/");
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File blockfile = new File(dir.getPath() + "/viewPt51.dat");

		if (!blockfile.exists()) {
			try {
				blockfile.createNewFile();
				fileUtil.moveFile("viewPt51.dat", blockfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if (blockfile.length() < 148) {
				blockfile.delete();
				try {
					blockfile.createNewFile();
					fileUtil.moveFile("viewPt51.dat", blockfile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same size-threshold pattern, applied to Resource.irf in the resource folder.
	 */
	private static void checkTtsFile() {
		File dir2 = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/jiuzhaigou/resource/");
		if (!dir2.exists()) {
			dir2.mkdirs();
		}
		File blockfile = new File(dir2.getPath() + "/Resource.irf");

		if (!blockfile.exists()) {
			try {
				blockfile.createNewFile();
				fileUtil.moveFile("Resource.irf", blockfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if (blockfile.length() < 6687744) {
				blockfile.delete();
				try {
					blockfile.createNewFile();
					fileUtil.moveFile("Resource.irf", blockfile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same size-threshold pattern, applied to colortable.mrc in the resource folder.
	 */
	private static void checkColorFile() {
		File dir2 = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/jiuzhaigou/resource/");
		if (!dir2.exists()) {
			dir2.mkdirs();
		}
		File blockfile = new File(dir2.getPath() + "/colortable.mrc");
		if (!blockfile.exists()) {
			try {
				blockfile.createNewFile();
				fileUtil.moveFile("colortable.mrc", blockfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if (blockfile.length() < 536576) {
				blockfile.delete();
				try {
					blockfile.createNewFile();
					fileUtil.moveFile("colortable.mrc", blockfile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * prompt.gdc is deleted and rewritten whenever it exists, with no size check.
	 */
	private static void checkPromptFile() {
		File dir2 = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/jiuzhaigou/resource/");
		if (!dir2.exists()) {
			dir2.mkdirs();
		}
		File blockfile = new File(dir2.getPath() + "/prompt.gdc");

		if (!blockfile.exists()) {
			try {
				blockfile.createNewFile();
				fileUtil.moveFile("prompt.gdc", blockfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			blockfile.delete();
			try {
				blockfile.createNewFile();
				fileUtil.moveFile("prompt.gdc", blockfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles two font files in the font folder, each checked against its own size threshold.
	 */
	private static void checkFontFile() {
		File dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/jiuzhaigou/font/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File blockfile = new File(dir.getPath() + "/font22.rfd");
		File blockfile2 = new File(dir.getPath() + "/font32.rfd");
		if (!blockfile.exists()) {
			try {
				blockfile.createNewFile();
				fileUtil.moveFile("font22.rfd", blockfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if (blockfile.length() < 3496240) {
				blockfile.delete();
				try {
					blockfile.createNewFile();
					fileUtil.moveFile("font22.rfd", blockfile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (!blockfile2.exists()) {
			try {
				blockfile2.createNewFile();
				fileUtil.moveFile("font32.rfd", blockfile2);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if (blockfile2.length() < 4143063) {
				blockfile2.delete();
				try {
					blockfile.createNewFile();
					fileUtil.moveFile("font32.rfd", blockfile2);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The result of mkdirs is ignored and the second exists check decides instead, so both an
	 * existing folder and a successful create give true.
	 */
	private static boolean checkDir() {
		// 在SD卡下创建地图数据文件夹
		File dir = new File(path1);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		boolean success = true;
		if (!dir.exists()) {
			Log.e("CjtFactory", "file create fail!!");
			success = false;
		}
		return success;
	}

	// 传入int类型数组，转换成以逗号分隔的字符串
	private static String getNewArray(int[] newArr) {
		// A comma follows every value, including the last, so {1, 2, 3} gives "1,2,3,".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < newArr.length; i++) {
			sb.append(newArr[i]).append(",");
		}
		return sb.toString();
	}

	/**
	 * 功能:结束地图程序，回收bitmap，释放资源
	 */
	public static void release() {
		// 停止定位
		loc.destroy();
		// The native core is finished after location stops and before its bitmaps are recycled.
		// loc and jni are used without null checks, so release needs a successful init first.
		jni.fini();
		// Each cache bitmap is recycled and nulled only if it is present, so absent ones are
		// skipped.
		if (jni.g_MapBitmap != null) {
			jni.g_MapBitmap.recycle();
			jni.g_MapBitmap = null;
		}
		if (jni.g_cache_A_Hor != null) {
			jni.g_cache_A_Hor.recycle();
			jni.g_cache_A_Hor = null;
		}
		if (jni.g_cache_A_Ver != null) {
			jni.g_cache_A_Ver.recycle();
			jni.g_cache_A_Ver = null;
		}
		if (jni.g_cache_H_Hor != null) {
			jni.g_cache_H_Hor.recycle();
			jni.g_cache_H_Hor = null;
		}
		if (jni.g_cache_H_Ver != null) {
			jni.g_cache_H_Ver.recycle();
			jni.g_cache_H_Ver = null;
		}
		if (jni.g_cache_S_Hor != null) {
			jni.g_cache_S_Hor.recycle();
			jni.g_cache_S_Hor = null;
		}
		if (jni.g_cache_S_Ver != null) {
			jni.g_cache_S_Ver.recycle();
			jni.g_cache_S_Ver = null;
		}
		System.gc(); // 回收优先进行，并不保证立即执行
		// Ends the whole process, so no caller code after release runs and all static state goes
		// with it.
		System.exit(0);// 在其他进程存在的情况下，仍然会关闭本应用
	}

	/**
	 * 功能:获得手机唯一的设备ID，本应用用作用户ID，不足15位时末尾补0
	 * 
	 * @param context
	 * @return 设备ID，context为null时返回null
	 */
	private static String getUseId(Context context) {
		// A null context gives a null ID. Otherwise the device ID is padded with zeros up to 15
		// characters: a 14-character ID gets one 0, an ID of 15 or more characters is left
		// unchanged, and a null device ID is returned as null.
		if (context == null) {
			return null;
		}
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String iMEI = tm.getDeviceId();
		if (iMEI != null) {
			int len = iMEI.length();
			for (int i = 0; i < 15 - len; i++) {
				iMEI += "0";
			}
		}
		return iMEI;
	}

	/**
	 * Copies an asset folder into dir, recursing into subfolders. dir must end with a slash,
	 * because child paths are built as dir + name + "/". A failed listing returns without copying
	 * anything.
	 */
	private static void CopyAssets(String assetDir, String dir) {
		String[] files;
		try {
			files = context.getResources().getAssets().list(assetDir);
		} catch (IOException e) {
			return;
		}
		File mWorkingPath = new File(dir);
		// if this directory does not exists, make one.
		if (!mWorkingPath.exists()) {
			mWorkingPath.mkdirs();
		}

		for (int i = 0; i < files.length; i++) {
			try {
				String fileName = files[i];
				// names without '.' are treated as folders and copied recursively
				if (fileName.contains(".")) {
					File outFile = new File(mWorkingPath, fileName);
					// An existing output file is removed before a new stream writes it.
					if (outFile.exists())
						outFile.delete();
					InputStream in = null;
					// An empty assetDir means the asset root, so the name is opened without a
					// prefix.
					if (assetDir.length() != 0)
						in = context.getResources().getAssets()
								.open(assetDir + "/" + fileName);
					else
						in = context.getResources().getAssets().open(fileName);
					OutputStream out = null;
					try {
						out = new FileOutputStream(outFile);

						// Transfer bytes from in to out
						byte[] buf = new byte[1024];
						int len;
						// Copies in 1024-byte chunks until read signals end of stream.
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
					} finally {
						// in is always closed here; out is closed only if it was opened.
						in.close();
						if (out != null) {
							out.close();
						}
					}
				} else {
					// For a folder entry, recursion extends the asset path by the name and the
					// target by the name plus a slash, so icon/sub is copied to .../icon/sub/.
					if (assetDir.length() == 0)
						CopyAssets(fileName, dir + fileName + "/");
					else
						CopyAssets(assetDir + "/" + fileName, dir + fileName
								+ "/");
				}
			} catch (FileNotFoundException e) {
				// An I/O error on one entry is printed, and the loop moves on to the next entry.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
