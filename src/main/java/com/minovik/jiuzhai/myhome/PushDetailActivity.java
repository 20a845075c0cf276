/*
 * Shows one push notification's HTML page in a WebView and records that notification in a local
 * SQLite table. It can be opened in two ways. One is with a serialized PushPoi under "pushpoi", as
 * the notification list does. The other is with JPush notification extras, whose JSON extra string
 * is parsed for datetime, type and url. The page address is a base URL plus the message url plus
 * ".html", and the row is stored once per msgid. Closing an instance opened from a notification
 * relaunches MainActivity_New when no other app task is running.
 */
package com.minovik.jiuzhai.myhome;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.MainActivity_New;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.util.net.TourHttpApi;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDetailActivity extends BaseActivity {
	private TextView mTitleTextView;
	private ImageButton mBackButton;
	private WebView mWebView;
	private String mMsgId = "";
	private String mAlert = "";
	private String mNotificationTitle = "";
	private String mDateTime = "";
	private String mType = "";
	private String mUrl = "";
	/**
	 * Table name used to build the queries here; PushInfoActivity reads the same table by the
	 * literal name "push".
	 */
	private final static String TABLE_PUSH = "push";
	private File mStorageDirectory;
	private SQLiteDatabase mSqliteDatabase;
	private final static String MSGID = "msgid";
	private final static String TITLE = "title";
	private final static String CONTENT = "content";
	private final static String DATETIME = "datetime";
	private final static String TYPE = "type";
	private final static String URL = "url";
	/**
	 * 0 when opened with a PushPoi, 1 when opened from notification extras; onDestroy relaunches
	 * the main screen only for 1.
	 */
	private int mTag = 0;
	/**
	 * Column names come from the constants above, and PushInfoActivity reads rows back by the same
	 * names; id is autoincrement, url is TEXT and the rest are VARCHAR.
	 */
	private final static String TABLE_PUSH_CREATE = "CREATE TABLE IF NOT EXISTS push("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ MSGID
			+ " VARCHAR,"
			+ TITLE
			+ " VARCHAR,"
			+ CONTENT
			+ " VARCHAR,"
			+ DATETIME
			+ " VARCHAR,"
			+ TYPE
			+ " VARCHAR,"
			+ URL
			+ " TEXT)";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_detail);
		findView();
		init();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getSerializable yields null when "pushpoi" is absent, which is how a notification launch
		// is told apart from a list launch.
		PushPoi poi = (PushPoi) bundle.getSerializable("pushpoi");
		if (poi != null) {
			mMsgId = poi.getMsgId();
			mAlert = poi.getContent();
			mNotificationTitle = poi.getTitle();
			mDateTime = poi.getDateTime();
			mType = poi.getType();
			mUrl = poi.getUrl();
			mTag = 0;
		} else {
			// In this branch datetime, type and url come only from parseExtras; any it cannot read
			// keep their previous values.
			mMsgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			mAlert = bundle.getString(JPushInterface.EXTRA_ALERT);
			mNotificationTitle = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			parseExtras(extras);
			mTag = 1;
		}
		SharedPreferences sharedPreferencesurl=this.getSharedPreferences("notifyurl", Context.MODE_PRIVATE);
        // A saved "url" preference wins; otherwise ConstantData.mstrNotifyUrl is used when
        // non-null, else the built-in default. With mUrl "123" the page is base + "123.html"; if
        // no url was parsed, mUrl stays "" and the page is base + ".html".
        String baseurl=sharedPreferencesurl.getString("url", ConstantData.mstrNotifyUrl != null ? ConstantData.mstrNotifyUrl : "http://push.example/html/notify/");
		mWebView.loadUrl(TourHttpApi.serverUrl(baseurl+mUrl+".html"));
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		mWebView.setWebViewClient(new WebViewClient());
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Page JavaScript reaches WebAppInterface as the object "Android"; only its
		// @JavascriptInterface method, showToast, is callable.
		mWebView.addJavascriptInterface(new WebAppInterface(PushDetailActivity.this), "Android");
		
		// Runs last because it stores the fields filled in above.
		initDatabase();
	}

	private void findView() {
		mTitleTextView = (TextView) findViewById(R.id.title);
		mBackButton = (ImageButton) findViewById(R.id.back);
		mWebView = (WebView) findViewById(R.id.wv_push);
	}

	private void init() {
		mTitleTextView.setText("详情");
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Opens or creates external-storage jiuzhai/data.db, ensures the push table exists and inserts
	 * the current message unless a row with the same msgid is already there. The database stays
	 * open for onDestroy to close.
	 */
	private void initDatabase() {
		Cursor cursor = null;
		boolean result = false;
		try {
			if (mStorageDirectory == null) {
				mStorageDirectory = new File(Environment.getExternalStorageDirectory().getPath()
						+ File.separator + "jiuzhai");
				if (!mStorageDirectory.exists()) {
					mStorageDirectory.mkdirs();
				}
			}
			mSqliteDatabase = SQLiteDatabase.openOrCreateDatabase(mStorageDirectory + File.separator
					+ "data.db", null);
			String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='"
					+ TABLE_PUSH + "'";
			cursor = mSqliteDatabase.rawQuery(sql, null);
			// count(*) always returns one row; a value above 0 means the table exists.
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			if (!result) {
				mSqliteDatabase.execSQL(TABLE_PUSH_CREATE);
			}
			cursor.close();
			cursor = mSqliteDatabase.rawQuery("SELECT * FROM " + TABLE_PUSH + " WHERE "
					+ MSGID + "=?", new String[] { mMsgId });
			// Reopening a stored message from the list finds its msgid here, so no duplicate row
			// is added.
			if (cursor.getCount() > 0) {

			} else {
				sql = "INSERT INTO " + TABLE_PUSH + " (" + MSGID + "," + TITLE + "," + CONTENT
						+ "," + DATETIME + "," + TYPE + "," + URL + ") values (?,?,?,?,?,?)";
				mSqliteDatabase.execSQL(sql, new Object[] { mMsgId, mNotificationTitle, mAlert,
						mDateTime, mType, mUrl });
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Expects a JSON object with "datetime" and "url", and optionally "type". getString throws
	 * when a key is missing, which stops parsing. For example, {"datetime":"d","type":"t"} sets
	 * mDateTime and mType but leaves mUrl "". Null or blank input is skipped.
	 */
	private void parseExtras(String extras) {
		if (!isEmpty(extras)) {
			try {
				JSONObject json = new JSONObject(extras);
				if (json != null && json.length() > 0) {
					mDateTime = json.getString("datetime");
					if (json.has("type")) {
						mType = json.getString("type");
					}
					mUrl = json.getString("url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public class WebAppInterface {
		Context mContext;

		/**
		 * Instantiate the interface and set the context
		 * 
		 * @param c
		 */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/**
		 * @param toast
		 *            The string to show in the toast.
		 */
		@JavascriptInterface
		public void showToast(String toast) {
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Back first steps through the WebView history; only when there is none does the default
	 * handling close the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mSqliteDatabase != null) {
			mSqliteDatabase.close();
		}
		// isFinishing excludes destruction for configuration changes, so the relaunch happens only
		// when the user actually leaves.
		if (mTag == 1 && isFinishing() && !appIsRunning()) {
			Intent intent = new Intent();
			intent.setClass(PushDetailActivity.this, MainActivity_New.class);
			startActivity(intent);
		}
		super.onDestroy();
	}

	/**
	 * Checks up to 100 running tasks for one whose top and base activities are in this app's
	 * package and whose base is not PushDetailActivity. A task that contains only this screen
	 * therefore counts as not running.
	 */
	private boolean appIsRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runTaskList = manager.getRunningTasks(100);
		boolean running = false;
		for (ActivityManager.RunningTaskInfo runTask : runTaskList) {
			if (runTask.topActivity.getPackageName().equals("com.minovik.jiuzhai")
					&& runTask.baseActivity.getPackageName().equals("com.minovik.jiuzhai")
					&& !runTask.baseActivity.getClassName().equals(PushDetailActivity.class.getName())) {
				running = true;
				break;
			}
		}
		return running;
	}

	public static boolean isEmpty(String value) {
		// True for null, "" or whitespace-only text such as "  ".
		return value == null || value.length() == 0 || value.trim().length() == 0;
	}
}
