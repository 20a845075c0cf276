/*
 * Drives a settings screen that toggles automatic voice playback, clears caches, opens the about
 * screen, and downloads two resources, a voice zip and a map file, into a "jiuzhai" folder on
 * external storage. Each download is tracked by a DownloadInfo whose id, REFRESH_VOICE or
 * REFRESH_MAP, serves both as the handler message code and as the data_id key of a row in a local
 * SQLite table. onCreate loads saved progress from that table and builds the two items. Each start
 * click runs downloadFile on a new DownloadThread, which either fetches the whole file or resumes
 * with an HTTP Range request. The worker posts the item id to mHandler after every chunk so the UI
 * thread redraws progress, onDestroy writes sizes back to the table, and a finished voice zip is
 * unpacked into the voice folder and then removed.
 */
package com.minovik.jiuzhai.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.util.net.TourHttpApi;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SettingsActivity extends BaseActivity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private RelativeLayout mAboutLayout;
	private RelativeLayout rl_clearcache;
	private ImageButton mBackButton;
	private TextView mTitleTextView;
	private TextView mVoiceSizeTextView;
	private TextView mVoiceProgressTextView;
	private TextView mMapSizeTextView;
	private TextView mMapProgressTextView;
	private Button mVoiceDownloadButton;
	private Button mMapDownloadButton;
	private ImageButton mStartButton;
	private ImageButton mPlayButton;
	private ImageButton mPauseButton;
	private ImageButton mDeleteButton;
	private ProgressBar mVoiceProgressBar;
	private Button mCompleteButton;
	private ImageView m_iv_redpoint;
	private ToggleButton mToggleButton;

	/**
	 * These two ids do three jobs: the what code of mHandler refresh messages, the id of each
	 * DownloadInfo, and the data_id column value that identifies a row in the download table.
	 */
	private static final int REFRESH_VOICE = 100;
	private static final int REFRESH_MAP = 101;

	private File mStorageDirectory;
	private File mVoiceDir, mVoiceFile;
	private File mMapFile;
	private Handler mHandler;
	/**
	 * Default source path, passed through TourHttpApi.serverUrl, for any item that has no saved
	 * row to take its url from.
	 */
	private String url = "http://download.example/download/mp3.zip";

	private DownloadInfo mVoiceInfo;
	private DownloadInfo mMapInfo;

	private SQLiteDatabase mSqliteDatabase;
	/**
	 * Holds the rows read by getDataFromDatabase until initDownload replaces them with exactly the
	 * two live items, mVoiceInfo then mMapInfo; onDestroy and the delete dialog then walk this
	 * list.
	 */
	private List<DownloadInfo> mList = new ArrayList<DownloadInfo>();

	private boolean falg;
	private static final String TABLE_DOWNLOAD = "download";
	private static final String DATA_ID = "data_id";
	private static final String NAME = "name";
	private static final String URL = "url";
	private static final String SIZE = "size";
	private static final String LOADEDSIZE = "loaded_size";

	private ProgressDialog mProgressDialog;
	/**
	 * The autoincrement id is only the row key; lookups and updates go through data_id, which
	 * holds 100 or 101.
	 */
	private static final String TABLE_DOWNLOAD_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DOWNLOAD
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ DATA_ID
			+ " INTEGER,"
			+ NAME
			+ " VARCHAR,"
			+ URL
			+ " VARCHAR,"
			+ SIZE
			+ " INTEGER,"
			+ LOADEDSIZE
			+ " INTEGER)";
	/**
	 * Passed in by the launching intent and forwarded unchanged to AboutActivity; it only controls
	 * the red dot.
	 */
	private boolean mbNewVersion = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views must be bound before init attaches listeners, and
		// getDataFromDatabase must fill mList before initDownload reads it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		findView();
		init();
		// getExtras returns null when the intent has no extras, so the caller must always supply a
		// bundle here.
		mbNewVersion = this.getIntent().getExtras().getBoolean("version");
		if (mbNewVersion == true) {
			m_iv_redpoint.setVisibility(View.VISIBLE);
		} else {
			m_iv_redpoint.setVisibility(View.GONE);
		}
		
		getDataFromDatabase();
		initDownload();
	}

	private void findView() {

		mBackButton = (ImageButton) findViewById(R.id.back);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mAboutLayout = (RelativeLayout) findViewById(R.id.rl_about);
		rl_clearcache = (RelativeLayout) findViewById(R.id.rl_clearcache);
		mVoiceDownloadButton = (Button) findViewById(R.id.btn_voice_download);
		mVoiceProgressTextView = (TextView) findViewById(R.id.tv_voice_progress);
		mMapDownloadButton = (Button) findViewById(R.id.btn_map_download);
		mMapProgressTextView = (TextView) findViewById(R.id.tv_map_progress);
		mToggleButton = (ToggleButton) findViewById(R.id.tb_auto_play);

		mVoiceSizeTextView = (TextView) findViewById(R.id.tv_voice_size);
		mMapSizeTextView = (TextView) findViewById(R.id.tv_map_size);
		mStartButton = (ImageButton) findViewById(R.id.ib_start);
		mPlayButton = (ImageButton) findViewById(R.id.ib_play);
		mPauseButton = (ImageButton) findViewById(R.id.ib_pause);
		mDeleteButton = (ImageButton) findViewById(R.id.ib_del);
		mVoiceProgressBar = (ProgressBar) findViewById(R.id.pb_download);
		mCompleteButton = (Button) findViewById(R.id.btn_complete);
		m_iv_redpoint = (ImageView) findViewById(R.id.img_redpoint);

	}

	private void init() {
		mTitleTextView.setText("设置");

		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		rl_clearcache.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showClearcacheDialog();
			}
		});

		mAboutLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingsActivity.this,
						AboutActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("version", mbNewVersion);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Auto play defaults to on when the preference has never been written.
		SharedPreferences settings = getSharedPreferences("voice_auto",
				Context.MODE_PRIVATE);
		boolean isChecked = settings.getBoolean("isAuto", true);
		mToggleButton.setChecked(isChecked);

		mToggleButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SharedPreferences settings = getSharedPreferences(
								"voice_auto", Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = settings.edit();
						ed.putBoolean("isAuto", isChecked);
						ed.commit();
						// The global flag is only updated on a change, so it matches the saved
						// preference only after the user toggles once on this screen.
						ConstantData.IS_SHOW_POPUPVOICE = isChecked;
					}
				});

		// The map row has one button whose action follows the item state: pause while DOWNLOAD,
		// resume from NO_DOWNLOAD, start from zero after RELOAD_DOWNLOAD. COMPLETE_DOWNLOAD
		// matches no case, so clicks then do nothing.
		mVoiceDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (mVoiceInfo.state) {
				case DownloadThread.DOWNLOAD:
					pauseDownload(mVoiceInfo);
					break;
				case DownloadThread.NO_DOWNLOAD:
					startDownload(mVoiceFile, mVoiceInfo);
					break;
				case DownloadThread.RELOAD_DOWNLOAD:
					reloadDownload(mVoiceFile, mVoiceInfo);
					break;
				}
			}
		});
		mMapDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (mMapInfo.state) {
				case DownloadThread.DOWNLOAD:
					pauseDownload(mMapInfo);
					break;
				case DownloadThread.NO_DOWNLOAD:
					startDownload(mMapFile, mMapInfo);
					break;
				case DownloadThread.RELOAD_DOWNLOAD:
					reloadDownload(mMapFile, mMapInfo);
					break;
				}
			}
		});
		// The voice row uses separate start, play, pause and delete buttons instead of one
		// state-driven button; start and play both check connectivity before touching the item.
		mStartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNetworkConnected(SettingsActivity.this)) {
					mStartButton.setVisibility(View.GONE);
					mPauseButton.setVisibility(View.VISIBLE);
					mDeleteButton.setVisibility(View.VISIBLE);
					mVoiceProgressTextView.setVisibility(View.VISIBLE);

					mVoiceProgressBar.setVisibility(View.VISIBLE);

					// The folder and zip are created again here because the delete dialog removes
					// the whole voice folder, including voice.zip, after initDownload first made
					// them.
					String jiuzhaiPath = Environment.getExternalStorageDirectory()
							.getPath() + File.separator + "jiuzhai";
					String voicePath = jiuzhaiPath + File.separator + "voice";
					mVoiceDir = new File(voicePath);
					if (!mVoiceDir.exists()) {
						mVoiceDir.mkdirs();
					}
					mVoiceFile = new File(mVoiceDir, "voice.zip");
					if (!mVoiceFile.exists()) {
						try {
							mVoiceFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					startDownload(mVoiceFile, mVoiceInfo);
				} else {
					Toast.makeText(SettingsActivity.this, "网络异常，请查看连接！",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		mPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNetworkConnected(SettingsActivity.this)) {
					mPlayButton.setVisibility(View.GONE);
					mPauseButton.setVisibility(View.VISIBLE);

					// Play only acts from NO_DOWNLOAD (paused) or RELOAD_DOWNLOAD (failed); a
					// thread already running or a finished item is left alone.
					if (mVoiceInfo.state == DownloadThread.NO_DOWNLOAD) {
						startDownload(mVoiceFile, mVoiceInfo);
					} else if (mVoiceInfo.state == DownloadThread.RELOAD_DOWNLOAD) {
						reloadDownload(mVoiceFile, mVoiceInfo);
					}
				} else {
					Toast.makeText(SettingsActivity.this, "网络异常，请查看连接！",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPauseButton.setVisibility(View.GONE);
				mPlayButton.setVisibility(View.VISIBLE);

				pauseDownload(mVoiceInfo);
			}
		});
		mDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The download is paused before the confirm dialog, so cancelling it leaves the
				// item paused, with play shown to resume.
				pauseDownload(mVoiceInfo);
				mPauseButton.setVisibility(View.GONE);
				mPlayButton.setVisibility(View.VISIBLE);
				showDeleteDialog();
			}
		});

		// Created on the UI thread, so messages from DownloadThread run here and may touch views.
		// Any what value other than the two ids, such as the arg1 message sent by downloadFile,
		// falls through with no effect.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				if (what == REFRESH_VOICE) {
					mVoiceSizeTextView.setText(getSizeText(mVoiceInfo));
					mVoiceProgressTextView.setText(getProgressText(mVoiceInfo));
					mVoiceProgressBar
							.setProgress(getProgressPosition(mVoiceInfo));
					// The text reaches "100%" once the ratio rounds to 100.0 at one decimal place;
					// for example 9996 of 10000 bytes formats as 100% too.
					if (getProgressText(mVoiceInfo).equals("100%")) {
						mCompleteButton.setVisibility(View.VISIBLE);
						mVoiceProgressBar.setVisibility(View.GONE);
					}
				} else if (what == REFRESH_MAP) {
					mMapSizeTextView.setText(getSizeText(mMapInfo));
					mMapProgressTextView.setText(getProgressText(mMapInfo));
					mMapDownloadButton.setText(getText(mMapInfo));
				}
			}
		};
	}

	/**
	 * Returns false for a null context or when there is no active network; otherwise it reports
	 * whether that network is available.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Opens, or creates, jiuzhai/data.db on external storage. If the download table is missing it
	 * is created and mList stays empty; otherwise every row is loaded into mList with state and
	 * enable left at their defaults.
	 */
	private void getDataFromDatabase() {
		boolean result = false;
		if (mStorageDirectory == null) {
			mStorageDirectory = new File(Environment
					.getExternalStorageDirectory().getPath()
					+ File.separator
					+ "jiuzhai");
			if (!mStorageDirectory.exists()) {
				mStorageDirectory.mkdirs();
			}
		}
		String path = mStorageDirectory + File.separator + "data.db";
		mSqliteDatabase = SQLiteDatabase.openOrCreateDatabase(path, null);

		// Counting matching sqlite_master entries tells whether the table exists without the error
		// that selecting from a missing table would raise.
		String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='download'";
		Cursor cursor = mSqliteDatabase.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				result = true;
			}
		}

		if (!result) {// 如果表不存在，创建一个新表
			mSqliteDatabase.execSQL(TABLE_DOWNLOAD_CREATE);
		} else {
			sql = "SELECT * FROM download";
			cursor.close();
			cursor = mSqliteDatabase.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					DownloadInfo info = new DownloadInfo();
					info.id = cursor
							.getInt(cursor.getColumnIndex(SettingsActivity.DATA_ID));
					info.name = cursor.getString(cursor
							.getColumnIndex(SettingsActivity.NAME));
					info.url = cursor.getString(cursor
							.getColumnIndex(SettingsActivity.URL));
					info.size = cursor.getLong(cursor
							.getColumnIndex(SettingsActivity.SIZE));
					info.loadedSize = cursor.getLong(cursor
							.getColumnIndex(SettingsActivity.LOADEDSIZE));
					mList.add(info);
				}
			}
		}
		cursor.close();
	}

	/**
	 * Ensures the voice and map target files exist, then builds mVoiceInfo and mMapInfo from saved
	 * rows, matched by id, falling back to a fresh item with url and zero sizes for any item
	 * without a row. Every item starts in NO_DOWNLOAD with enable true, so the first click always
	 * starts or resumes instead of pausing.
	 */
	private void initDownload() {

		// 设置下载的文件目录
		String jiuzhaiPath = Environment.getExternalStorageDirectory()
				.getPath() + File.separator + "jiuzhai";
		String path = jiuzhaiPath + File.separator + "voice";
		mVoiceDir = new File(path);
		if (!mVoiceDir.exists()) {
			mVoiceDir.mkdirs();
		}
		mVoiceFile = new File(mVoiceDir, "voice.zip");
		if (!mVoiceFile.exists()) {
			try {
				mVoiceFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String mapPath = jiuzhaiPath + File.separator + "map";
		File mapDir = new File(mapPath);
		if (!mapDir.exists()) {
			mapDir.mkdirs();
		}
		mMapFile = new File(mapDir, "Resource.irf");
		if (!mMapFile.exists()) {
			try {
				mMapFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 设置下载项
		if (mList.size() == 1) {
			if (mList.get(0).id == REFRESH_VOICE) {
				mVoiceInfo = new DownloadInfo();
				mVoiceInfo.id = mList.get(0).id;
				mVoiceInfo.url = mList.get(0).url;
				mVoiceInfo.state = DownloadThread.NO_DOWNLOAD;
				mVoiceInfo.size = mList.get(0).size;
				mVoiceInfo.loadedSize = mList.get(0).loadedSize;
				mVoiceInfo.enable = true;

				mMapInfo = new DownloadInfo();
				mMapInfo.id = REFRESH_MAP;
				mMapInfo.url = url;
				mMapInfo.state = DownloadThread.NO_DOWNLOAD;
				mMapInfo.size = mMapInfo.loadedSize = 0;
				mMapInfo.enable = true;
			} else if (mList.get(0).id == REFRESH_MAP) {
				mVoiceInfo = new DownloadInfo();
				mVoiceInfo.id = REFRESH_VOICE;
				mVoiceInfo.url = url;
				mVoiceInfo.state = DownloadThread.NO_DOWNLOAD;
				mVoiceInfo.size = mVoiceInfo.loadedSize = 0;
				mVoiceInfo.enable = true;

				mMapInfo = new DownloadInfo();
				mMapInfo.id = mList.get(0).id;
				mMapInfo.url = mList.get(0).url;
				mMapInfo.state = DownloadThread.NO_DOWNLOAD;
				mMapInfo.size = mList.get(0).size;
				mMapInfo.loadedSize = mList.get(0).loadedSize;
				mMapInfo.enable = true;
			}
		} else if (mList.size() == 2) {
			if (mList.get(0).id == REFRESH_VOICE) {
				mVoiceInfo = new DownloadInfo();
				mVoiceInfo.id = mList.get(0).id;
				mVoiceInfo.url = mList.get(0).url;
				mVoiceInfo.state = DownloadThread.NO_DOWNLOAD;
				mVoiceInfo.size = mList.get(0).size;
				mVoiceInfo.loadedSize = mList.get(0).loadedSize;
				mVoiceInfo.enable = true;

				mMapInfo = new DownloadInfo();
				mMapInfo.id = mList.get(1).id;
				mMapInfo.url = mList.get(1).url;
				mMapInfo.state = DownloadThread.NO_DOWNLOAD;
				mMapInfo.size = mList.get(1).size;
				mMapInfo.loadedSize = mList.get(1).loadedSize;
				mMapInfo.enable = true;
			}
			if (mList.get(0).id == REFRESH_MAP) {
				mVoiceInfo = new DownloadInfo();
				mVoiceInfo.id = mList.get(1).id;
				mVoiceInfo.url = mList.get(1).url;
				mVoiceInfo.state = DownloadThread.NO_DOWNLOAD;
				mVoiceInfo.size = mList.get(1).size;
				mVoiceInfo.loadedSize = mList.get(1).loadedSize;
				mVoiceInfo.enable = true;

				mMapInfo = new DownloadInfo();
				mMapInfo.id = mList.get(0).id;
				mMapInfo.url = mList.get(0).url;
				mMapInfo.state = DownloadThread.NO_DOWNLOAD;
				mMapInfo.size = mList.get(0).size;
				mMapInfo.loadedSize = mList.get(0).loadedSize;
				mMapInfo.enable = true;
			}
		} else {
			mVoiceInfo = new DownloadInfo();
			mVoiceInfo.id = REFRESH_VOICE;
			mVoiceInfo.url = url;
			mVoiceInfo.state = DownloadThread.NO_DOWNLOAD;
			mVoiceInfo.size = mVoiceInfo.loadedSize = 0;
			mVoiceInfo.enable = true;
			mMapInfo = new DownloadInfo();
			mMapInfo.id = REFRESH_MAP;
			mMapInfo.url = url;
			mMapInfo.state = DownloadThread.NO_DOWNLOAD;
			mMapInfo.size = mMapInfo.loadedSize = 0;
			mMapInfo.enable = true;
		}
		// From here on mList holds the live objects themselves, so progress made by download
		// threads is what onDestroy saves.
		mList.clear();
		mList.add(mVoiceInfo);
		mList.add(mMapInfo);

		// 初始化下载展示项
		if (mVoiceInfo.loadedSize > 0 && mVoiceInfo.size > 0
				&& mVoiceInfo.loadedSize == mVoiceInfo.size) {
			mVoiceDownloadButton.setEnabled(false);
			mVoiceDownloadButton.setText("完成");
		}
		if (mMapInfo.loadedSize > 0 && mMapInfo.size > 0
				&& mMapInfo.loadedSize == mMapInfo.size) {
			mMapDownloadButton.setEnabled(false);
			mMapDownloadButton.setText("完成");
		}

		// Partial voice progress, e.g. 3 MB of 10 MB, restores the bar at 30 with play and delete
		// visible; a complete voice item shows only delete and the complete marker. With no
		// progress the layout's defaults stay as they are.
		if (mVoiceInfo.loadedSize > 0 && mVoiceInfo.size > 0
				&& mVoiceInfo.loadedSize != mVoiceInfo.size) {
			mStartButton.setVisibility(View.GONE);
			mDeleteButton.setVisibility(View.VISIBLE);
			mVoiceProgressBar.setVisibility(View.VISIBLE);
			mVoiceSizeTextView.setText(getSizeText(mVoiceInfo));
			mVoiceProgressTextView.setText(getProgressText(mVoiceInfo));
			mVoiceProgressBar.setProgress(getProgressPosition(mVoiceInfo));
			mPlayButton.setVisibility(View.VISIBLE);
		} else if (mVoiceInfo.loadedSize > 0 && mVoiceInfo.size > 0
				&& mVoiceInfo.loadedSize == mVoiceInfo.size) {
			mStartButton.setVisibility(View.GONE);
			mDeleteButton.setVisibility(View.VISIBLE);
			mVoiceSizeTextView.setText(getSizeText(mVoiceInfo));
			mCompleteButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posts one refresh first so the labels update before the worker's first chunk. A new thread
	 * is created on each call, so the callers' state checks are what keep two threads off one
	 * item.
	 */
	private void startDownload(File file, DownloadInfo info) {
		mHandler.sendEmptyMessage(info.id);
		DownloadThread thread = new DownloadThread(file, info);
		thread.start();
	}

	/**
	 * Only clears the flag; the running worker notices it before writing its next chunk, then
	 * marks the item NO_DOWNLOAD and posts a final refresh.
	 */
	private void pauseDownload(DownloadInfo info) {
		info.enable = false;
		mHandler.sendEmptyMessage(info.id);
	}

	/**
	 * Zeroing size makes downloadFile take the full-fetch branch, which truncates the file and
	 * starts from byte 0 instead of resuming.
	 */
	private void reloadDownload(File file, DownloadInfo info) {
		info.size = 0;
		info.loadedSize = 0;
		info.enable = true;

		startDownload(file, info);
	}

	/**
	 * Label for the map button by state. An unknown state keeps the default label.
	 */
	private String getText(DownloadInfo info) {
		String txt = "下载";
		switch (info.state) {
		case DownloadThread.DOWNLOAD:
			txt = "暂停";
			break;
		case DownloadThread.NO_DOWNLOAD:
			txt = "继续";
			break;
		case DownloadThread.RELOAD_DOWNLOAD:
			txt = "重载";
			break;
		case DownloadThread.COMPLETE_DOWNLOAD:
			txt = "完成";
			break;
		}
		return txt;
	}

	/**
	 * Whole megabytes, truncated: 5,500,000 bytes is 5.24 MB and shows as "5MB". An unknown size
	 * (0) shows an empty string.
	 */
	private String getSizeText(DownloadInfo info) {
		String resStr = "";
		if (info.size != 0) {
			double result = info.size * 1.0 / (1024 * 1024);
			resStr = new StringBuilder(String.valueOf((int) result)).append("MB")
					.toString();
		}
		return resStr;
	}

	/**
	 * "#.#%" multiplies by 100 and keeps at most one decimal: 1234 of 10000 bytes gives "12.3%",
	 * 512 of 1024 gives "50%". A size of 0 avoids the division and returns "0%".
	 */
	private String getProgressText(DownloadInfo info) {
		String resStr = "0%";
		if (info.size != 0) {
			double result = info.loadedSize * 1.0 / info.size;
			DecimalFormat format = new DecimalFormat("#.#%");
			resStr = format.format(result);
		}
		return resStr;
	}

	/**
	 * Progress bar position from 0 to 100, truncated: 1234 of 10000 gives 12.
	 */
	private int getProgressPosition(DownloadInfo info) {
		int position = 0;
		if (info.size != 0) {
			double result = info.loadedSize * 1.0 / info.size;
			position = (int) (100 * result);
		}
		return position;
	}

	/**
	 * Runs on a worker thread. Without a known size it fetches the whole resource, takes size from
	 * Content-Length and overwrites the file from the start. With a known size it resumes from
	 * loadedSize. Both loops stop early when enable turns false, leaving loadedSize at the bytes
	 * actually written, which is what a later resume and onDestroy rely on.
	 */
	private void downloadFile(File file, DownloadInfo info) {
		byte[] buf = new byte[2 * 1024];
		int len = 0;
		InputStream in = null;
		FileOutputStream out2 = null;
		HttpURLConnection huc = null;
		RandomAccessFile rasf = null;
		try {
			if (info.size <= 0) {
				URL url = new URL(TourHttpApi.serverUrl(info.url));
				huc = (HttpURLConnection) url.openConnection();
				huc.setDoInput(true);
				huc.connect();
				int code = huc.getResponseCode();
				// Opened before the status check, so the target is truncated even when the server
				// does not answer 200.
				out2 = new FileOutputStream(file);
				if (code == 200) {
					falg = true;
					Message msg = new Message();
					msg.arg1 = 1;
					mHandler.sendMessage(msg);
					// getContentLength returns -1 when the length is unknown; size then stays
					// non-positive and the completion test in DownloadThread cannot pass.
					info.size = huc.getContentLength();
					in = huc.getInputStream();
					while ((len = in.read(buf)) != -1) {
						if (info.enable == false) {
							break;
						}

						out2.write(buf, 0, len);
						info.loadedSize += len;
						mHandler.sendEmptyMessage(info.id);
					}
				} else {
					falg = false;
				}
			} else {

				// Pre-sizing to the full length lets each chunk be written at its own offset with
				// seek.
				rasf = new RandomAccessFile(file, "rw");
				rasf.setLength(info.size);
				URL url = new URL(TourHttpApi.serverUrl(info.url));
				huc = (HttpURLConnection) url.openConnection();
				huc.setDoInput(true);
				// Requests the remaining bytes, inclusive: with size 1000 and loadedSize 400 the
				// header is "bytes=400-999". Only a 206 partial response is accepted; any other
				// status writes nothing.
				huc.setRequestProperty("Range", "bytes=" + info.loadedSize
						+ "-" + (info.size - 1));
				huc.connect();
				int code = huc.getResponseCode();
				if (code == 206) {
					falg = true;
					in = huc.getInputStream();
					while ((len = in.read(buf)) != -1) {
						if (info.enable == false) {
							break;
						}
						rasf.seek(info.loadedSize);
						rasf.write(buf, 0, len);
						info.loadedSize += len;
						mHandler.sendEmptyMessage(info.id);
					}
				} else {
					falg = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (huc != null) {
					huc.disconnect();
				}
				if (out2 != null) {
					out2.close();
				}
				if (rasf != null) {
					rasf.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs one download for one item and decides its resulting state, then posts a final refresh
	 * so the UI reflects it.
	 */
	class DownloadThread extends Thread {
		private File file;
		private DownloadInfo info;

		public static final int DOWNLOAD = 0;
		public static final int COMPLETE_DOWNLOAD = 1;
		public static final int NO_DOWNLOAD = 2;
		public static final int RELOAD_DOWNLOAD = 3;

		public DownloadThread(File file, DownloadInfo info) {
			this.file = file;
			this.info = info;
		}

		@Override
		public void run() {
			// enable is set true here and cleared by pauseDownload on the UI thread; that shared
			// flag is the only way a running download is stopped.
			info.state = DOWNLOAD;
			info.enable = true;

			downloadFile(file, info);

			// Complete means a positive size fully received. For voice, the zip is unpacked into
			// the voice folder and then deleted; if unpacking throws, loadedSize is reset and the
			// item becomes RELOAD_DOWNLOAD.
			if (info.size > 0 && info.loadedSize == info.size) {
				info.enable = false;
				info.state = COMPLETE_DOWNLOAD;
				if (info.id == REFRESH_VOICE) {
					try {
						zipToFile(file.toString(), mVoiceDir.toString());

						if (file.isFile() && file.exists()) {
							file.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
						info.loadedSize = 0;
						info.state = RELOAD_DOWNLOAD;
					}
				}
			} else {
				// Not complete: a cleared enable means the user paused, so the item can resume
				// (NO_DOWNLOAD); otherwise the stream ended short or failed, and the item is
				// restarted from zero (RELOAD_DOWNLOAD).
				if (!info.enable) {
					info.state = NO_DOWNLOAD;
				} else {
					info.state = RELOAD_DOWNLOAD;
				}
			}
			mHandler.sendEmptyMessage(info.id);
		}
	}

	@Override
	protected void onDestroy() {
		Cursor cursor = null;
		if (mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				DownloadInfo info = mList.get(i);
				if (info.size > 0 && info.loadedSize > 0) {
					String sql = "SELECT * FROM download WHERE data_id=?";
					// Each loop pass replaces the cursor, so the earlier one is closed first.
					if (cursor != null) {
						cursor.close();
					}
					cursor = mSqliteDatabase.rawQuery(sql, new String[] { String
							.valueOf(info.id) });

					if (cursor.getCount() > 0) {
						sql = "UPDATE download SET size=?, loaded_size=? where data_id=?";
						mSqliteDatabase.execSQL(sql, new Object[] { info.size,
								info.loadedSize, info.id });
					} else {
						sql = "INSERT INTO download(data_id, name, url, size, loaded_size) VALUES (?,?,?,?,?)";
						mSqliteDatabase.execSQL(sql, new Object[] { info.id,
								info.name, info.url, info.size, info.loadedSize });
					}
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		if (mSqliteDatabase != null) {
			mSqliteDatabase.close();
		}
		super.onDestroy();
	}

	// 解压文件
	public static void zipToFile(String sourceFile, String toFolder)
			throws Exception {
		int BUFFER = 1024; // 缓冲区大小为1KB
		String savePath = toFolder; // 保存的路径

		InputStream in = null;
		OutputStream out = null;
		ZipEntry zipE = null;
		int readLen = 0; // 每次读取(文件的)长度

		String basePath = new File(savePath).getCanonicalPath();
		ZipFile zfile = new ZipFile(sourceFile);// zip源文件
		try {
		System.out.println("要解压的文件是:" + zfile.getName());
		Enumeration<?> zList = zfile.entries();// 得到zip文件里的列表

		byte[] buf = new byte[BUFFER]; // 读取时用到的缓冲区
		while (zList.hasMoreElements()) {// 遍历zip文件里的项目
			zipE = (ZipEntry) zList.nextElement();
			if (zipE.isDirectory()) {
				System.out.println("打开zip文件里的文件夹:" + zipE.getName()
						+ " skipped...");
				continue;
			}
			String targetPath = new File(savePath, zipE.getName())
					.getCanonicalPath();
			// Compares canonical paths so an entry whose resolved location lies outside toFolder,
			// for example through ".." segments, is skipped rather than written.
			if (!targetPath.startsWith(basePath + File.separator)) {
				System.out.println("zip包里的文件: " + zipE.getName()
						+ " skipped...");
				continue;
			}
			System.out.println("zip包里的文件: " + zipE.getName() + "\t大小为:"
					+ zipE.getSize() + "KB");
			in = null;
			out = null;
			try {
				out = new BufferedOutputStream(new FileOutputStream(getRealFileName(
						savePath, zipE.getName())));
				in = new BufferedInputStream(zfile.getInputStream(zipE)); // 读入流
				while ((readLen = in.read(buf, 0, BUFFER)) != -1) {
					out.write(buf, 0, readLen);
				}
			} finally {
				// The nested finally closes the output stream even if closing the input stream
				// throws.
				try {
					if (in != null) {
						in.close();
					}
				} finally {
					if (out != null) {
						out.close(); // 关流
					}
				}
			}
			System.out.println("已经解压出:" + zipE.getName());
		}
		} finally {
			zfile.close();
		}
	}

	/** * 给定根目录，返回一个相对路径所对应的实际文件名. * * @param zippath * 指定根目录 * @param absFileName * String相对路径名 * @return File 实际 的文件名 */
	private static File getRealFileName(String zippath, String absFileName) {
		String[] dirs = absFileName.split("/", absFileName.length());
		File ret = new File(zippath);
		if (dirs.length > 1) {
			for (int i = 0; i < dirs.length - 1; i++) {
				ret = new File(ret, dirs[i]);
			}
		}

		if (!ret.exists()) {
			ret.mkdirs();
		}
		return new File(ret, dirs[dirs.length - 1]);
	}

	// 删除文件
	public static void deleteFile(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				deleteFile(childFiles[i]);
			}
			file.delete();
		}
	}

	@SuppressLint("NewApi")
	private void showDeleteDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		dialog.setTitle("确认删除吗？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SettingsActivity.deleteFile(mVoiceDir);

				if (mList.size() > 0) {
					for (int i = 0; i < mList.size(); i++) {
						DownloadInfo info = mList.get(i);
						if (info.id != REFRESH_VOICE) {
							continue;
						}
						String sql = "DELETE FROM download WHERE data_id=?";
						mSqliteDatabase.execSQL(sql, new Object[] { info.id });

						info.size = 0;
						info.loadedSize = 0;
						info.enable = true;
					}
				}
				mDeleteButton.setVisibility(View.GONE);
				mVoiceProgressBar.setVisibility(View.GONE);
				mVoiceSizeTextView.setText("");
				mVoiceProgressTextView.setText("");
				mPlayButton.setVisibility(View.GONE);
				mVoiceProgressTextView.setVisibility(View.GONE);
				mPauseButton.setVisibility(View.GONE);
				mCompleteButton.setVisibility(View.GONE);
				mStartButton.setVisibility(View.VISIBLE);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@SuppressLint("NewApi")
	private void showClearcacheDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		dialog.setTitle("确认清除缓存吗？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startProgress();

				new Thread(new Runnable() {
					@Override
					public void run() {

						DataCleanManager.cleanExternalCache(SettingsActivity.this);
						DataCleanManager.cleanInternalCache(SettingsActivity.this);
						imageLoader.clearDiscCache();
						imageLoader.clearMemoryCache();

						Message message = handler.obtainMessage();
						message.what = 1;
						handler.sendMessageDelayed(message, 2000);
					}
				}).start();

			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Runs on the UI thread, where the progress dialog can be dismissed; only what 1, sent by the
	 * cache-clearing thread, is handled.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				stopProgress();
			}
		}

	};

	/**
	 * 启动进度圈
	 * */
	protected void startProgress() {
		// The dialog is built lazily and reused while it exists; stopProgress discards it, so each
		// clear gets a fresh one.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("正在清除缓存，请稍等...");
		}
		mProgressDialog.show();
	}

	/**
	 * 停止进度圈
	 * */
	protected void stopProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Nulling the field after dismiss makes repeated calls harmless and lets the next
			// startProgress build a new dialog.
			mProgressDialog = null;
		}
	}
}
