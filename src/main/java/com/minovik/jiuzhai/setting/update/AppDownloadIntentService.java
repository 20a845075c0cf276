/*
 * Downloads an APK over HTTP into external storage, resumes a partial ".tmp" file with a Range
 * request, then renames the file and opens the package installer. A first request reads only the
 * total length, and a second streams the remaining bytes in 1 KB chunks. Progress goes out as
 * broadcasts, and also to an ongoing notification once a bound client sets isShowNotification. A
 * bound client can set isStopDownload, which the read loop checks on every chunk; when set, the
 * loop ends and the install is skipped.
 */
package com.minovik.jiuzhai.setting.update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.util.FileOperator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * this is download service
 *
 */
public class AppDownloadIntentService extends IntentService {
	private final IBinder mBinder = new MyBinder();
	/**
	 * Written from the client side through the binder and read by the worker thread inside the
	 * read loop, so it takes effect after the current chunk.
	 */
	public boolean isStopDownload = false;
	/**
	 * When true, the next reported progress step builds the notification, and clearNotification
	 * cancels it only while this is set.
	 */
	public boolean isShowNotification = false;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private static final int notificationId = 19172437;
	private RemoteViews mContentView;
	/**
	 * Keeps createNotification to one call per service instance, so later updates reuse the same
	 * mContentView and notification.
	 */
	private boolean startOnce = true;
	/**
	 * Set when a complete APK is already on disk or when progress reaches 100 percent; the temp
	 * file is renamed and installed only when this is true.
	 */
	private boolean isDownloadOver = false;
	private String noLoadOverFileSuffix = ".tmp";

	public AppDownloadIntentService() {
		super("AppDownloadIntentService");
		System.out.println("---AppDownloadIntentService---");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Counts reported progress steps and doubles as the notification bar value, so it trails
		// curPercent.
		int percentCursor = 0;
		String apkName = intent.getStringExtra("apkName");

		// Rejects null, empty and the literal text "null", since any of these would give an
		// unusable file name.
		if (apkName == null || "".equals(apkName)
				|| apkName.equalsIgnoreCase("null"))
			return;

		String url = intent.getStringExtra("url");
		if (url == null || "".equals(url) || url.equalsIgnoreCase("null"))
			return;

		try {
			URL curl = new URL(url);
			HttpURLConnection openConnection = (HttpURLConnection) curl
					.openConnection();
			openConnection.setDoInput(true);
			// getContentLength returns -1 when the server sends no length, and that value feeds
			// the size check and the Range header below.
			int totalSize = openConnection.getContentLength();
			openConnection.disconnect();
			File apkFileDir = new File(
					Environment.getExternalStorageDirectory(),
					"leadortourapkfile");
			if (!apkFileDir.exists())
				apkFileDir.mkdir();

			File apkFile = new File(apkFileDir, apkName);
			File tmpApkFile = new File(apkFileDir, apkName
					+ noLoadOverFileSuffix);
			// An existing final file is reused only when its length equals totalSize; otherwise it
			// is deleted and the download runs again.
			if (apkFile.exists()) {
				if (totalSize != apkFile.length()) {
					apkFile.delete();
				} else {
					FileOperator.deleteOtherFile(apkFile);
					setMsg(100, uniteConversion(apkFile.length()),
							uniteConversion(apkFile.length()), "", true);
					isDownloadOver = true;
					Thread.sleep(500L);
				}
			}
			if (!isDownloadOver) {
				FileOperator.deleteOtherFile(new File[] { tmpApkFile, apkFile });
				// Opening in "rw" mode creates the temp file if it is absent, so its current
				// length is the byte offset to resume from.
				RandomAccessFile randomApkFile = new RandomAccessFile(
						tmpApkFile, "rw");
				long downloadedSize = 0L;
				if (tmpApkFile.exists()) {
					downloadedSize = tmpApkFile.length();
					if (downloadedSize >= totalSize)
						isDownloadOver = true;
					else {
						isDownloadOver = false;
					}
				} else {
					isDownloadOver = false;
				}

				HttpURLConnection rangeConnection = (HttpURLConnection) curl.openConnection();
				rangeConnection.setDoInput(true);
				// Asks only for the missing tail: with 300 bytes saved and totalSize 1000, the
				// header is "bytes=300-999".
				rangeConnection.setRequestProperty("Range", "bytes=" + downloadedSize
						+ "-" + (totalSize - 1));
				rangeConnection.setDoInput(true);
				rangeConnection.connect();

				// status is taken from the size request connection
				if (openConnection.getResponseCode() == 404) {
					throw new Exception("fail!");
				}

				InputStream is = rangeConnection.getInputStream();
				// Writing starts at the end of the bytes already saved, so resumed data is
				// appended rather than overwriting them.
				randomApkFile.seek(downloadedSize);
				if (is == null) {
					Toast.makeText(this, "网络错误,升级失败!", Toast.LENGTH_LONG).show();
				}

				try {
					setMsg(0, uniteConversion(0L), uniteConversion(totalSize),
							"", false);

					byte[] b = new byte[1024];

					while (true) {
						int count = is.read(b);
						// read returns -1 at end of stream, and the loop also ends as soon as a
						// client sets isStopDownload.
						if (count <= 0 || isStopDownload) {
							break;
						}
						randomApkFile.write(b, 0, count);

						downloadedSize += count;
						// Percent is measured against the full size, not against this request:
						// 512000 of 1024000 bytes gives 50.
						int curPercent = (int) ((float) downloadedSize
								/ (float) totalSize * 100.0F);

						// Throttles updates: the first chunk always reports, then percentCursor
						// steps by one, and later chunks report only when curPercent is more than
						// one above it. For example, after the first report, the next one comes at
						// 3 percent.
						if ((percentCursor == 0)
								|| (curPercent - 1 > percentCursor)) {
							percentCursor++;
							String sdownloadedSize = uniteConversion((int) downloadedSize);
							String stotalSize = uniteConversion(totalSize);
							if (curPercent == 0) {
								sdownloadedSize = "0";
							}

							if (isShowNotification) {
								if (startOnce) {
									createNotification();
									startOnce = false;
								}
								mContentView.setTextViewText(
										R.id.notification_loaded_percent,
										curPercent + "%");
								mContentView.setTextViewText(
										R.id.notification_loaded_size,
										sdownloadedSize);
								mContentView.setTextViewText(
										R.id.notification_total_size,
										stotalSize);
								mContentView.setProgressBar(
										R.id.notification_progress, 100, percentCursor, false);
								mNotificationManager.notify(notificationId,
										mNotification);

							}
							setMsg(curPercent, sdownloadedSize, stotalSize, "",
									false);
							// Reaching 100 percent is the only way a fresh download is marked
							// finished.
							if (curPercent == 100) {
								isDownloadOver = true;
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("download error:" + e.getMessage() + "1");
					setMsg(0, "0", "0", "网络连接出错", false);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("download error:" + e.getMessage() + "2");
					setMsg(0, "0", "0", "", false);
				} finally {
					// The finally block closes both streams whether the loop finished, was stopped
					// or threw.
					if (randomApkFile != null) {
						randomApkFile.close();
					}
					if (is != null)
						is.close();
				}

			}
			System.out.println("........isShowNotification......"
					+ isShowNotification);
			clearNotification();
			if (!isStopDownload) {
				if (isDownloadOver) {
					// The temp file takes the final name only when no final file exists yet; then
					// the installer opens that file.
					if ((!apkFile.exists()) && (tmpApkFile != null))
						tmpApkFile.renameTo(apkFile);
					installApkFile(apkFile);
				}
			}
			this.stopSelf();
		} catch (Exception e) {
			e.printStackTrace();
			setMsg(0, "0", "0", "网络连接出错", false);
		}
	}

	/**
	 * Builds an ongoing notification from a custom RemoteViews layout. FLAG_NO_CLEAR keeps the
	 * user from swiping it away, so it stays until clearNotification cancels the same id.
	 */
	private void createNotification() {
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotification = new Notification();

		mNotification.icon = R.drawable.ic_launcher;
		mNotification.tickerText = "九寨沟旅游正在下载...";

		Intent intent = new Intent(this, AppDownloadIntentService.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		mContentView = new RemoteViews(getPackageName(),
				R.layout.setting_item_notification_update_icon);
		mContentView.setTextViewText(R.id.notification_loaded_percent, "0%");
		mContentView.setTextViewText(R.id.notification_loaded_size, "0");
		mContentView.setTextViewText(R.id.notification_total_size, "0");
		mContentView.setProgressBar(R.id.notification_progress, 100,
				0, false);
		mNotification.contentView = mContentView;

		mNotification.contentIntent = pendingIntent;
		mNotification.flags |= Notification.FLAG_NO_CLEAR;

		mNotificationManager.notify(notificationId, mNotification);
	}

	/**
	 * Returns the text after "filename=" in a disposition header value, so "attachment;
	 * filename=a.apk" gives "a.apk". When the marker is absent, it returns a fixed default name.
	 */
	private String getApkName(String disposition) {
		String filename = "filename=";
		int index = disposition.indexOf(filename);
		if (index < 0) {
			return "tourUpdateVersion.apk";
		} else
			return disposition.substring(index + filename.length(),
					disposition.length());
	}

	/**
	 * Opens the system installer through a file URI with the APK MIME type. NEW_TASK is required
	 * because the activity is started from a service context.
	 */
	public void installApkFile(File newfile) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(newfile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Sends a broadcast whose action is the package name, so receivers register for that action.
	 * The isDalay argument travels as the "delay" extra.
	 */
	public void setMsg(int curPercent, String curSize, String totalSize,
			String error, boolean isDalay) {
		Intent intent = new Intent(getPackageName());

		intent.putExtra("curPercent", curPercent);
		intent.putExtra("curSize", curSize);
		intent.putExtra("totalSize", totalSize);
		intent.putExtra("error", error);
		intent.putExtra("delay", isDalay);
		sendBroadcast(intent);
	}

	/**
	 * Uses kilobytes below 1 MiB and megabytes from there on, with one decimal: 512000 gives
	 * "500.0kb" and 3145728 gives "3.0Mb".
	 */
	public String uniteConversion(long size) {
		double formatSize = 1.0D;
		String unite = "";
		if (size / 1048576L < 1L) {
			formatSize = size / 1024.0D;
			unite = "kb";
		} else {
			formatSize = size / 1048576.0D;
			unite = "Mb";
		}

		DecimalFormat df = new DecimalFormat("#0.0");
		return df.format(formatSize) + unite;
	}

	/**
	 * Lets a client bound in the same process reach this instance directly and set its public
	 * flags.
	 */
	class MyBinder extends Binder {
		public AppDownloadIntentService getService() {
			return AppDownloadIntentService.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		System.out.println("---mBinder---" + mBinder);
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("---onCreate---");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("---onStartCommand---");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("---onDestroy---");
	}

	/**
	 * Cancels only when notifications were enabled. Any exception from the cancel call, including
	 * one raised when no notification was built, is shown as a toast.
	 */
	public void clearNotification() {
		if (this.isShowNotification)
			try {
				mNotificationManager.cancel(notificationId);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
	}
}
