/*
 * Runs an in-app update flow. checkUpdate fetches update info on a background task, compares the
 * remote version with the installed version name and reports the result to a listener.
 * showUpdateDialog then shows the release notes and, on confirmation, starts a download through
 * AppDownloadManager and swaps the dialog's buttons for a progress view. Progress arrives as
 * broadcasts whose action is the package name; the inner receiver updates the views, tears the
 * dialog down at 100 percent and notifies listeners. The shared isDownloading flag lets a reopened
 * dialog show progress again instead of starting a second download.
 */
package com.minovik.jiuzhai.setting.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.setting.entity.AppUpdate;
import com.minovik.jiuzhai.util.ContextUtils;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

public class Update {

	/**
	 * Handles each download broadcast. A non-empty "error" extra clears isDownloading, dismisses
	 * the dialog and toasts the message; any other broadcast marks a download as running.
	 */
	public class MyBorderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The raw intent goes to the listener before any checks, so the listener also sees
			// error broadcasts.
			if (downloadingReceiverListener != null) {
				downloadingReceiverListener.downloadingReceiver(intent);
			}
			
			String error = intent.getStringExtra("error");
			if (error == null || error.equals("")) {
				isDownloading = true;
			} else {
				isDownloading = false;
				dialog.dismiss();
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			}
			
			int curPercent = intent.getIntExtra("curPercent", 0);
			String curSize = intent.getStringExtra("curSize");
			String totalSize = intent.getStringExtra("totalSize");
			boolean isDelay = intent.getBooleanExtra("delay", false);
			
			// The progress views exist only after the sure button has inflated the download
			// layout, so broadcasts that arrive earlier change only the flag.
			if(loaded_percent != null){
				loaded_percent.setText(curPercent+"%");
				loaded_size.setText(curSize);
				total_size.setText(totalSize);
				progressHorizontalDownload.setProgress(curPercent);
				
				// Teardown happens only at exactly 100. With the "delay" extra it runs 500 ms
				// later on a Handler created here on the receiver's thread; otherwise it runs at
				// once.
				if(curPercent == 100){
					
					if(isDelay){
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								if (activity != null && dialog != null) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
								}
								
								if (downloadOverListener != null) {
									downloadOverListener.downloadOver();
								}
								
								System.out.println("---更新完成-------");
								// Clearing the flag stops a later showUpdateDialog from
								// auto-clicking the sure button.
								isDownloading = false;
							}
						}, 500);
					} else {
						if (activity != null && dialog != null) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						
						if (downloadOverListener != null) {
							downloadOverListener.downloadOver();
						}
						
						System.out.println("---更新完成-------");
						isDownloading = false;
					}
				}
			}
		}
	}

	private Activity activity;
	private Context context;	
	/**
	 * Set true by every broadcast without an error, and read by showUpdateDialog and the sure
	 * button.
	 */
	private boolean isDownloading = false;		// 下载中，中途点返回键
	private TextView loaded_percent;			// 下载百分比
	private TextView loaded_size;				// 已下载大小
	private TextView total_size;				// 总大小
	private Button btnBackgroundUpdate;			// 后台下载
	private ProgressBar progressHorizontalDownload;
	private Button btnCancel;					// 取消下载
	private ProgressDialog mProgressDialog;
	private AlertDialog dialog;		
	private String url;
	private String mLocalVersion;
	/**
	 * Only ever set to true, by isNeedShowDialog when the remote major part is higher; it hides
	 * the cancel button.
	 */
	private boolean mbigVersion = false;  // 是否大版本升级
	/**
	 * Assigned only after a response passes validation, so it holds the last valid result.
	 */
	private AppUpdate appUpdate;
	private AppDownloadManager mAppDownloadManager;
	private MyBorderReceiver receiver;
	private HasNewVersionListener hasNewVersionListener;	
	private DownloadOverListener downloadOverListener;
	private DownloadingReceiverListener downloadingReceiverListener;
	private CancelDownloadListener cancelDownloadListener;
	
	
	/**
	 * 检查更新
	 * 
	 * @param activity
	 */
	public void checkUpdate(Activity activity) {
		
		// The same activity serves as context and activity. The task runs asynchronously, so
		// appUpdate is filled in later by onPostExecute. The flag is reset here and set again by
		// the next progress broadcast.
		this.context = activity;
		this.activity = activity;
		AppUpdateTask appUpdateTask = new AppUpdateTask(activity);
		appUpdateTask.execute();
		isDownloading = false;
		
		registerReceiver();
	}
	
	/**
	 * starting query Progress dialog
	 */
	protected  void startProgress() {
		// The dialog is reused while it exists; stopProgress nulls it, so the next call builds a
		// new one.
		if(mProgressDialog==null){
			mProgressDialog=new ProgressDialog(activity);
			mProgressDialog.setMessage("正在检测版本号，请稍等...");
		}
		mProgressDialog.show();
	}
	
	/**
	 * stop progress dialog
	 */
	protected  void stopProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog=null;
		}
	}
	
	/**
	 * Task to query app update info
	 */
	public class AppUpdateTask extends AsyncTask<Void, WebServiceError, AppUpdate> {
		
		private Activity mActivity;

		public AppUpdateTask(Activity activity) {
			mActivity=activity;
		}
		@Override
		protected  void onPreExecute() {
			super.onPreExecute();
		}
 
		@Override 
		protected  AppUpdate doInBackground(Void... arg0) {
			// Runs off the main thread. A WebServiceError leaves the result null, which
			// onPostExecute reports as a network error.
			TourHttpApi service=new TourHttpApi();
			AppUpdate appUpdate = null;
			try {
				appUpdate =service.queryAppUpdate();
			} catch (WebServiceError e) {
				e.printStackTrace();
				this.publishProgress(e);
			}
			return appUpdate;
		}
		@Override
		protected  void onPostExecute(AppUpdate result) {
			super.onPostExecute(result);
			
			stopProgress();
			
			if (result != null) {
				// A response missing the version, force version or download URL is rejected, and
				// appUpdate keeps its previous value.
				if (ContextUtils.isEmpty(result.getVersion())
						|| ContextUtils.isEmpty(result.getForceVersion())
						|| ContextUtils.isEmpty(result.getDownloadUrl())) {
					Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
					return ;
				}

				appUpdate = result;
				
				// The version comparison, and with it mbigVersion, runs only when a listener is
				// set.
				if (hasNewVersionListener != null) {					
					boolean hasNewVersion = isNeedShowDialog(result.getVersion()); 
					hasNewVersionListener.hasNewVersion(hasNewVersion);
				} 				
			} else {
				Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
			} 
		}

		@Override
		protected  void onProgressUpdate(WebServiceError... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected  void onCancelled() {
			super.onCancelled();
		}
	}
	
	/**
	 * Compares the first two dot-separated parts, then the third if those match. For example,
	 * local 1.2.3 and remote 1.3.0 give true; 1.9.9 and 2.0.0 give true and set mbigVersion; 1.2.5
	 * and 1.2.3 give false. Non-numeric parts throw NumberFormatException.
	 */
	public boolean isNeedShowDialog(String remoteVersion) {
		mLocalVersion = getVersionName(context);

		// 本地版本号，取小数点倒数第二位
		String[] values = mLocalVersion.split("\\.");
		float flocal = Float.parseFloat(values[0]);
		int minorLocal = Integer.parseInt(values[1]);
		values = null;

		// 远程版本号，取小数点倒数第二位
		values = remoteVersion.split("\\.");
		float fremote = Float.parseFloat(values[0]);
		int minorRemote = Integer.parseInt(values[1]);

		if(flocal < fremote || (flocal == fremote && minorLocal < minorRemote)) {
			flocal = Float.parseFloat(mLocalVersion.split("\\.")[0]);
			fremote = Float.parseFloat(remoteVersion.split("\\.")[0]);
			// The major parts are parsed again here, so mbigVersion is set only when the remote
			// major part is higher.
			if (flocal < fremote) {
				mbigVersion = true;
			}
			return true;
		} else if(flocal == fremote && minorLocal == minorRemote) {
			String[] local_version_number = mLocalVersion.split("\\.");
			String[] remote_version_number = remoteVersion.split("\\.");
			int numberlocal = Integer.parseInt(local_version_number[2]);
			int numberRemote = Integer.parseInt(remote_version_number[2]);
			return numberRemote <= numberlocal ? false : true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns "1.0.0" when the package lookup fails.
	 */
	public String getVersionName(Context context) {
		PackageInfo info = null;
		try {
			PackageManager pm = context.getPackageManager(); // 获得包管理器
			info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return info == null ? "1.0.0" : info.versionName;
	}
	
	/**
	 * Builds a dialog that back and outside touches cannot cancel. It needs checkUpdate to have
	 * stored a valid appUpdate; otherwise it only shows a toast.
	 */
	public void showUpdateDialog() {
		if (appUpdate == null) {
			Toast.makeText(activity, "你还没检查更新呢", Toast.LENGTH_SHORT).show();
			return;
		}	
		
		mAppDownloadManager = AppDownloadManager.getInstance(activity);		
		
		dialog = new AlertDialog.Builder(activity).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_check_version, null);
		dialog.setView(view);
		// The window's setContentView runs after show and replaces the content AlertDialog
		// installed, so the views below are found on the window.
		dialog.show();
	 
		// 根据屏幕宽度设置dialog的宽度
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		
		// 设置dialog宽度为屏幕宽度的0.86倍
		lp.width = (int) (dm.widthPixels * 0.86);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_check_version);
		window.setAttributes(lp);		
		
		final LinearLayout llControlContent = (LinearLayout)window.findViewById(R.id.ll_control_content);
		final Button cancelButton = (Button) window.findViewById(R.id.btn_cancel);		
		ImageView lineImageView = (ImageView) window.findViewById(R.id.img_line);		
		
		// For a major upgrade the cancel button and its divider are hidden, so the dialog can only
		// go forward.
		if(mbigVersion){			
			cancelButton.setVisibility(View.GONE);
			lineImageView.setVisibility(View.GONE);
		}
		
		// set  version number
		TextView remoteVersion = (TextView) window.findViewById(R.id.tv_remote_version);
		remoteVersion.setText(appUpdate.getVersion());

		// set update content
		TextView updateContent = (TextView) window.findViewById(R.id.update_content);
		String content = appUpdate.getLog();
		if (content != null && content.length() > 0) {
			// Entries separated by ";" each go on their own line, and the last newline is trimmed:
			// "a;b" becomes "a\nb".
			String[] log = content.split(";");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < log.length; i++) {
				sb.append(log[i] + "\n");
			}
 
			updateContent.setText(sb.substring(0, sb.length() - 1));
		}

		cancelButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		Button sureButton = (Button) window.findViewById(R.id.btn_sure);
		sureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {					
				
				// The receiver is registered again because the cancel button unregisters it.
				registerReceiver();
				
				View view = activity.getLayoutInflater().inflate(R.layout.setting_download_view, null);
				loaded_percent = (TextView) view.findViewById(R.id.loaded_percent);
				loaded_size = (TextView) view.findViewById(R.id.loaded_size);
				total_size = (TextView) view.findViewById(R.id.total_size);
				
				btnBackgroundUpdate = (Button) view.findViewById(R.id.btn_background_update);
				btnCancel = (Button) view.findViewById(R.id.btn_cancel);
				
				progressHorizontalDownload = (ProgressBar)view.findViewById(R.id.progress_horizontal_download);
				
				// The buttons are replaced in place by the progress layout inside the same dialog.
				llControlContent.removeAllViews();
				llControlContent.addView(view);
				
				// While a download is already running, for example when the click below is
				// simulated, no second download starts. The file name is the app name plus the
				// version, e.g. "name" and "1.3.0" give "name1.3.0.apk".
				if (!isDownloading) {
					url = appUpdate.getDownloadUrl();
					String apkName = activity.getString(R.string.app_name) + appUpdate.getVersion() + ".apk";					
					mAppDownloadManager.startDownload(url, apkName);	
				}
				
				System.out.println("url-->" + url);
				//设置后台更新
				btnBackgroundUpdate.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The download keeps running behind a notification, and the receiver stays
						// registered, so the flag stays current.
						dialog.dismiss();
						mAppDownloadManager.showNotification();						
					}
				});
				
				//取消下载
				btnCancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Stops the download and unregisters the receiver; a failed unregister
						// shows its message as a toast.
						mAppDownloadManager.stopDownload();
						isDownloading = false;
						
						System.out.println("------------1------------");
						try {
							activity.unregisterReceiver(receiver);
						} catch (Exception e) {
							Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
						}						
						dialog.dismiss();
						
						if (cancelDownloadListener != null) {
							cancelDownloadListener.cancelDownload();
						}
					}
				});
				 
			}
		});  
		
		System.out.println("--判断更新状态-isDownloading-------" + isDownloading);
		// When the dialog reopens during a download, the click brings the progress view straight
		// back without starting a new download.
		if (isDownloading) {
			sureButton.performClick();					
		}
	}
	
	/**
	 * Any earlier receiver is unregistered first, and errors are ignored because the cancel button
	 * may already have done it. The filter matches only the package-name action; on API 33 and
	 * above RECEIVER_NOT_EXPORTED accepts only the app's own broadcasts.
	 */
	private void registerReceiver() {
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
				
			}
		}
		receiver = new MyBorderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(activity.getPackageName());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Called on the main thread with the result of isNeedShowDialog, only for responses that pass
	 * validation.
	 */
	public interface HasNewVersionListener {
		void hasNewVersion(boolean hasNewVersion);
	}
	
	public void setHasNewVersionListener(HasNewVersionListener hasNewVersionListener) {
		this.hasNewVersionListener = hasNewVersionListener;
	}
	
	/**
	 * Called once a download reaches 100 percent, after the dialog is dismissed.
	 */
	public interface DownloadOverListener {
		void downloadOver();
	}
	
	public void setDownloadOverListener(DownloadOverListener downloadOverListener) {
		this.downloadOverListener = downloadOverListener;
	}
	
	/**
	 * Receives every download broadcast unchanged, errors included.
	 */
	public interface DownloadingReceiverListener {
		void downloadingReceiver(Intent intent);
	}
	
	public void setDownloadingReceiverListener(DownloadingReceiverListener downloadingReceiverListener) {
		this.downloadingReceiverListener = downloadingReceiverListener;
	}
	
	/**
	 * Called after the cancel button stops the download and dismisses the dialog.
	 */
	public interface CancelDownloadListener {
		void cancelDownload();
	}
	
	public void setCancelDownloadListener(CancelDownloadListener cancelDownloadListener) {
		this.cancelDownloadListener = cancelDownloadListener;
	}
	
	/**
	 * Both calls share one try block whose exceptions are ignored, so a failure in the first skips
	 * the second.
	 */
	public void destroy() {
		try {
			context.unregisterReceiver(receiver);
			mAppDownloadManager.unboundService();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * The manager exists only after showUpdateDialog has run.
	 */
	public void clearNotification() {
		if (mAppDownloadManager != null) {
			mAppDownloadManager.clearNotification();
		}
	}
}
