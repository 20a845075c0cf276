/*
 * Search screen for the map: it offers category shortcuts, three fixed scenic spots, a free-text
 * box with voice input, and a list of past queries. Each search path checks connectivity and then
 * starts SearchResultActivity or SearchResultDetailsActivity with a Bundle of extras. The history
 * lives in a SQLite table under the external storage directory. onResume opens the database and
 * reloads the list, a typed search inserts into it, the clear dialog empties it, and onDestroy
 * closes it. Voice results, from either the recognizer dialog or the bare recognizer, are appended
 * to the search box rather than searched directly.
 */
package com.minovik.jiuzhai.ticket;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.StreetViewData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MapSearchActivity extends BaseActivity {

	private ImageView m_iv_back, m_iv_voicesearch;
	/**
	 * Shortcut views, each wired to the shared click listener in initcontrols.
	 */
	private TextView m_txt_hotel, m_txt_restaurant, m_txt_happy, m_txt_shopping,
			m_txt_clean, m_txt_jinghai, m_txt_nuorilang, m_txt_wuhuahai, m_txt_scenic;
	private EditText m_edit_condition;
	private ListView m_lv_history;
	private ArrayAdapter<String> mAdapter;
	private ImageButton m_img_clear;

	// 语音听写对象
	private SpeechRecognizer mIat;
	private RecognizerDialog iatDialog; // 语音听写UI

	// 听写参数设置
	private SharedPreferences mSharedPreferences;

	/**
	 * Folder holding data.db; initDatabase creates it with mkdirs when it is absent.
	 */
	private String m_strDatapath = Environment.getExternalStorageDirectory()
			.getPath() + "/jiuzhai/";
	/**
	 * Opened in initDatabase on each resume when null or closed, and closed in onDestroy;
	 * insertintoDB and cleanHistory assume it is open.
	 */
	private SQLiteDatabase mSqLiteDatabase;

	/**
	 * One shared click handler for every shortcut, the back view and the voice view, dispatching
	 * on view id.
	 */
	private MapSearchActivityListerner mMapSearchActivityListerner = new MapSearchActivityListerner();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapsearch);

		initcontrols();

		// 初始化讯飞语音
		SpeechUtility.createUtility(MapSearchActivity.this, "appid="
				+ getString(R.string.app_id));
		// 语音配置对象初始化
		mIat = SpeechRecognizer.createRecognizer(MapSearchActivity.this,
				mInitListener);

		// 初始化听写Dialog
		iatDialog = new RecognizerDialog(MapSearchActivity.this, mInitListener);

		// Read by setParam and showVoiceDialog, so it must be assigned before either runs;
		// setParam also needs mIat to exist already.
		mSharedPreferences = getSharedPreferences("iat_language_preference", MODE_PRIVATE);

		setParam();

		// The launching intent is expected to carry a "voice" boolean; when it is true the voice
		// dialog opens at once instead of waiting for a tap.
		Bundle extra = getIntent().getExtras();
		boolean bvoice = extra.getBoolean("voice");
		if (bvoice) {
			showVoiceDialog();
		}

		showsoftinput();
	}

	// 显示软键盘
	private void showsoftinput() {
		// One-shot timer: the task asks the input method to show the keyboard 200 ms later, on the
		// timer's own thread, then cancels the timer so it does not run again.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) m_edit_condition
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(m_edit_condition, 0);
				timer.cancel();
			}
		}, 200);
	}

	// 控件初始化
	private void initcontrols() {
		m_iv_voicesearch = (ImageView) findViewById(R.id.img_voicesearch);
		m_iv_back = (ImageView) findViewById(R.id.img_back);
		m_txt_hotel = (TextView) findViewById(R.id.txt_hotal);
		m_txt_restaurant = (TextView) findViewById(R.id.txt_restaurant);
		m_txt_happy = (TextView) findViewById(R.id.txt_entertainment);
		m_txt_shopping = (TextView) findViewById(R.id.txt_shopping);
		m_txt_clean = (TextView) findViewById(R.id.txt_clean);
		m_txt_jinghai = (TextView) findViewById(R.id.txt_jinghai);
		m_txt_nuorilang = (TextView) findViewById(R.id.txt_nuorilang);
		m_txt_wuhuahai = (TextView) findViewById(R.id.txt_wuhuahai);
		m_txt_scenic = (TextView) findViewById(R.id.txt_scenic);
		m_edit_condition = (EditText) findViewById(R.id.edit_condition);
		m_lv_history = (ListView) findViewById(R.id.list_history);
		m_img_clear = (ImageButton) findViewById(R.id.img_clearButton);

		m_txt_scenic.setOnClickListener(mMapSearchActivityListerner);
		m_txt_hotel.setOnClickListener(mMapSearchActivityListerner);
		m_txt_restaurant.setOnClickListener(mMapSearchActivityListerner);
		m_txt_happy.setOnClickListener(mMapSearchActivityListerner);
		m_txt_shopping.setOnClickListener(mMapSearchActivityListerner);
		m_iv_back.setOnClickListener(mMapSearchActivityListerner);
		m_txt_clean.setOnClickListener(mMapSearchActivityListerner);
		m_iv_voicesearch.setOnClickListener(mMapSearchActivityListerner);
		m_txt_jinghai.setOnClickListener(mMapSearchActivityListerner);
		m_txt_nuorilang.setOnClickListener(mMapSearchActivityListerner);
		m_txt_wuhuahai.setOnClickListener(mMapSearchActivityListerner);

		// Reacts only to the keyboard's search action; returning false leaves the editor's default
		// handling in place as well.
		m_edit_condition.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					// Connectivity is checked first, then blank input, where whitespace only
					// counts as empty; only a non-blank query is saved to history before the
					// results screen opens.
					if (isNetworkConnected(MapSearchActivity.this)) {
						String strContent = String.valueOf(m_edit_condition
								.getText());
						if (strContent.trim().length() > 0) {

							insertintoDB(strContent);

							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							intent.setClass(MapSearchActivity.this,
									SearchResultActivity.class);
							// type 0 with a "key" marks a free-text search; category shortcuts
							// instead pass a nonzero type with a "poitag".
							bundle.putInt("type", 0);
							bundle.putString("lonlat", "");
							bundle.putString("key", strContent);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							Toast.makeText(MapSearchActivity.this,
									"请输入搜索内容", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(MapSearchActivity.this, "网络连接失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				return false;
			}

		});

		initSearchEditText();
	}

	// 初始化搜索输入框
	private void initSearchEditText() {
		// The clear button starts hidden and is toggled by the text watcher below.
		m_img_clear.setVisibility(View.GONE);
		m_img_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				m_edit_condition.setText("");
			}

		});

		m_edit_condition.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text shows both the history list and the clear button; emptying the
				// text hides only the clear button, so the list stays visible.
				if (s.length() > 0) {
					m_lv_history.setVisibility(View.VISIBLE);
					m_img_clear.setVisibility(View.VISIBLE);
				} else {
					m_img_clear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		m_lv_history.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Tapping a history entry reopens results for that text without a connectivity
				// check and without touching the stored history.
				String str = mAdapter.getItem(position);
				if (!str.equals("") || str != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(MapSearchActivity.this,
							SearchResultActivity.class);
					bundle.putInt("type", 0);
					bundle.putString("lonlat", "");
					bundle.putString("key", str);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

		});

	}

	// 跳转到搜索结果页
	private void jumptoactivity(int type, int poiType) {
		// type and poiType come from the click table below; for example the hotel shortcut sends
		// type 4 with poitag 4, and restaurants send type 2 with poitag 3.
		if (isNetworkConnected(MapSearchActivity.this)) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(MapSearchActivity.this, SearchResultActivity.class);
			bundle.putInt("type", type);
			bundle.putString("lonlat", "");
			bundle.putInt("poitag", poiType);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Toast.makeText(MapSearchActivity.this, "网络连接失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * 劲海、诺日朗、五花海详情页
	 * 
	 * inttype = 0 表示诺日朗页 = 1 表示五花海页 = 3 表示景海页
	 */
	private void jumptodetailactivity(int inttype) {
		if (isNetworkConnected(MapSearchActivity.this)) {
			Intent intent = new Intent();
			intent.setClass(MapSearchActivity.this, SearchResultDetailsActivity.class);
			Bundle bundle = new Bundle();
			// inttype indexes the parallel StreetViewData arrays, so it must be a valid index for
			// every one of them; the click handler passes 0, 1 or 3.
			bundle.putString("lonlat", StreetViewData.m_strLonLat[inttype]);// 坐标
			bundle.putString("title", StreetViewData.m_strName[inttype]);// 名称
			bundle.putString("content", StreetViewData.m_strIntro[inttype]);// 说明
			bundle.putString("telephone", "");// 电话
			bundle.putString("address", StreetViewData.m_strAddress[inttype]);// 地址
			bundle.putString("audio", StreetViewData.m_strVoiceUrl[inttype]);// 语音地址
			bundle.putString("sid", StreetViewData.m_strSsid[inttype]);// ssid
			bundle.putString("poiId", StreetViewData.m_strPoiId[inttype]);// poiid
			bundle.putString("subtype", "风景点");// 类型

			bundle.putString("tcbook", "");// 预定
			bundle.putInt("poiType", 1);
			bundle.putInt("distance", 0);

			// Each index has its own picture array; an index outside 0 to 3 leaves the list empty.
			ArrayList<String> picturearray = new ArrayList<String>();
			if (inttype == 0)// 诺日朗瀑布
			{
				for (int i = 0; i < StreetViewData.m_strPicUrl1.length; i++) {
					picturearray.add(StreetViewData.m_strPicUrl1[i]);
				}
			} else if (inttype == 1)// 五花海
			{
				for (int i = 0; i < StreetViewData.m_strPicUrl2.length; i++) {
					picturearray.add(StreetViewData.m_strPicUrl2[i]);
				}
			} else if (inttype == 2)
			{
				for (int i = 0; i < StreetViewData.m_strPicUrl3.length; i++) {
					picturearray.add(StreetViewData.m_strPicUrl3[i]);
				}
			} else if (inttype == 3)// 景海
			{
				for (int i = 0; i < StreetViewData.m_strPicUrl4.length; i++) {
					picturearray.add(StreetViewData.m_strPicUrl4[i]);
				}
			}

			bundle.putStringArrayList("picture", picturearray);

			intent.putExtras(bundle);
			// The detail screen is started with FLAG_ACTIVITY_NEW_TASK, unlike the result screens
			// opened elsewhere here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			Toast.makeText(MapSearchActivity.this, "网络连接失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	/** 检查网络是否可用 */
	public boolean isNetworkConnected(Context context) {
		// A null context or no active network both give false; otherwise the result is whether the
		// active network is available.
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

	// 初始化数据库
	private void initDatabase() {
		File file = new File(m_strDatapath);
		if (!file.exists()) {
			file.mkdirs();
		}
		String fileName = m_strDatapath + "data.db";
		// This runs on every resume, so the database is opened only when it has not been opened
		// yet or was closed.
		if (mSqLiteDatabase == null || !mSqLiteDatabase.isOpen()) {
			mSqLiteDatabase = this.openOrCreateDatabase(fileName, MODE_PRIVATE,
					null);
		}

		// Looks up the history table in sqlite_master; the loop reads only the first row and then
		// breaks.
		Cursor cursor = mSqLiteDatabase
				.rawQuery(
						"SELECT count(*) FROM sqlite_master WHERE type='table' AND name='history'",
						null);
		boolean result = false;
		while (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				result = true;
			}
			break;
		}

		if (result) {
			cursor.close();
			// Descending id puts the most recent insert at the top of the list.
			cursor = mSqLiteDatabase.rawQuery(
					"SELECT content FROM history ORDER BY id DESC", null);
			List<String> data = new ArrayList<String>();
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor
						.getColumnIndex("content"));
				data.add(name);
			}
			// With no rows the adapter is left unchanged and the clean link is hidden; with rows
			// the list height is resized to fit them.
			if (data.size() != 0) {
				mAdapter = new ArrayAdapter<String>(this,
						R.layout.simple_item, R.id.text1, data);
				m_lv_history.setAdapter(mAdapter);
				setListViewHeightBasedOnChildren();
				m_txt_clean.setVisibility(View.VISIBLE);
			} else {
				m_txt_clean.setVisibility(View.GONE);
			}
		} else {
			// First run: the table is created empty, so there is nothing to show.
			mSqLiteDatabase
					.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
			m_txt_clean.setVisibility(View.GONE);
		}
		cursor.close();
	}

	// 插入一条记录
	private void insertintoDB(String strContent) {
		Cursor cursor = mSqLiteDatabase.rawQuery(
				"SELECT id FROM history ORDER BY id ASC", null);

		// 如果超过10条则删除最原始的一条
		if (cursor.getCount() > 10) {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				mSqLiteDatabase.execSQL("delete from history where id ='" + id
						+ "'");
				break;
			}
		}
		cursor.close();

		// 是否存在相同的记录
		boolean bresult = false;
		Cursor c = mSqLiteDatabase.rawQuery(
				"SELECT content FROM history", null);
		while (c.moveToNext()) {
			String name = c.getString(c.getColumnIndex("content"));
			if (name.equals(strContent)) {
				bresult = true;
			}
		}

		// 如果不存在，插入此条记录
		if (c.getCount() == 0 || bresult == false) {
			// The text is passed as a bound argument, so it is stored verbatim.
			mSqLiteDatabase.execSQL("insert into history(content) values(?)",
					new Object[] { strContent });

		}

		c.close();
	}

	// 清空记录
	private void cleanHistory() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("确认清空历史记录吗？");

		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface di, int i) {
				// Confirm empties the table and the adapter, then hides the list and the clean
				// link; cancel leaves everything untouched.
				mSqLiteDatabase.execSQL("delete from history");
				mAdapter.clear();
				mAdapter.notifyDataSetChanged();
				m_lv_history.setVisibility(View.GONE);
				m_txt_clean.setVisibility(View.GONE);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	private class MapSearchActivityListerner implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Scenic spots open the detail screen with fixed indices 0, 1 and 3; the category
			// shortcuts go to the results screen.
			switch ((v.getId())) {
			case R.id.img_back:
				finish();
				break;
			case R.id.txt_hotal:
				jumptoactivity(4, 4);
				break;
			case R.id.txt_restaurant:
				jumptoactivity(2, 3);
				break;
			case R.id.txt_entertainment:
				jumptoactivity(3, 8);
				break;
			case R.id.txt_shopping:
				jumptoactivity(5, 7);
				break;
			case R.id.img_voicesearch:
				showVoiceDialog();
				break;
			case R.id.txt_clean:
				cleanHistory();
				break;
			case R.id.txt_wuhuahai:
				jumptodetailactivity(1);
				break;
			case R.id.txt_nuorilang:
				jumptodetailactivity(0);
				break;
			case R.id.txt_jinghai:
				jumptodetailactivity(3);
				break;
			case R.id.txt_scenic:
				jumptoactivity(1, 2);
				break;
			}
		}
	}

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Shared by the recognizer and the dialog; only a failure code is reported.
			if (code != ErrorCode.SUCCESS) {
				Toast.makeText(MapSearchActivity.this, "初始化失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 听写参数设置
	 */
	@SuppressLint("SdCardPath")
	public void setParam() {
		// A stored "en_us" selects English; any other value selects Chinese and is passed on as
		// the accent, with "mandarin" as the default. The endpoint timeouts and the punctuation
		// flag come from preferences as strings, defaulting to 4000, 1000 and 0.
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
		} else {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mIat.setParameter(SpeechConstant.ACCENT, lag);
		}

		// 设置语音前端点
		mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString(
				"iat_vadbos_preference", "4000"));
		// 设置语音后端点
		mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString(
				"iat_vadeos_preference", "1000"));
		// 设置标点符号
		mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString(
				"iat_punc_preference", "0"));
		// 设置音频保存路径
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
				"/sdcard/iflytek/wavaudio.pcm");
	}

	/**
	 * Used when the dialog preference is off; its messages go through showTip, which posts them to
	 * the UI thread.
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			showTip("开始说话");
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			showTip("结束说话");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each partial result is appended, so a multi-part utterance builds up in the box; the
			// cursor moves to the end and the keyboard appears once there is text.
			String text = JsonParser.parseIatResult(results.getResultString());
			m_edit_condition.append(text);
			m_edit_condition.setSelection(m_edit_condition.length());
			if (m_edit_condition.length() > 0) {
				showKeyboard();
			}
		}

		@Override
		public void onVolumeChanged(int volume) {
			showTip("当前正在说话，音量大小：" + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

	};

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Same handling as the bare recognizer's onResult.
			String text = JsonParser.parseIatResult(results.getResultString());
			m_edit_condition.append(text);
			m_edit_condition.setSelection(m_edit_condition.length());
			if (m_edit_condition.length() > 0) {
				showKeyboard();
			}
		}

		/**
		 * 识别回调错误.
		 */
		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}
	};

	/**
	 * Posts the toast to the UI thread, so it can be called from any thread.
	 */
	private void showTip(final String str) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MapSearchActivity.this, str, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	private void showKeyboard() {
		// Makes the box focusable and focused before asking the input method to show the keyboard,
		// then also toggles it forced.
		m_edit_condition.setFocusable(true);
		m_edit_condition.setFocusableInTouchMode(true);
		m_edit_condition.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(m_edit_condition, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	 @Override
	 protected void onResume() {
	 super.onResume();
	 // Reloads the history whenever the screen resumes, so a query saved before leaving for the
	 // results screen is listed on return.
	 initDatabase();
	 }
	
	 private void setListViewHeightBasedOnChildren() {
	 // 获取ListView对应的Adapter
	 if (mAdapter != null) {
	 int totalHeight = 0;
	 int h = 0;
	 // 每项按固定高度累计，最多显示7项
	 for (int i = 0; i < mAdapter.getCount(); i++) {
	 totalHeight += 80;
	 if (i == 6) {
	 h = totalHeight;
	 }
	 }
	 ViewGroup.LayoutParams params = m_lv_history.getLayoutParams();
	 params.height = dip2px(this, totalHeight);
	 if (mAdapter.getCount() > 7) {
	 params.height = dip2px(this, h);
	 }
	
	 m_lv_history.setLayoutParams(params);
	 }
	 }
	
	 // 根据手机的分辨率从 dp 的单位 转成为 px
	 public static int dip2px(Context context, float dpValue) {
	 // Worked example: 100 dp at density 2.0 gives 100 × 2 × 0.63 + 0.5 = 126.5, which is
	 // truncated to 126 px.
	 final double scale = context.getResources().getDisplayMetrics().density;
	
	 return (int) (dpValue * scale * 0.630 + 0.5f);
	 }

	/**
	 * 语音识别
	 */

	private void showVoiceDialog() {
		// 清空输入框
		m_edit_condition.setText("");
		{
			// The preference picks the UI: the default true shows the recognizer dialog, while
			// false starts bare listening and shows a toast with either the start text or the
			// error code.
			boolean isShowDialog = mSharedPreferences.getBoolean(
					getString(R.string.pref_key_iat_show), true);
			if (isShowDialog) {
				// 显示听写对话框
				iatDialog.setListener(recognizerDialogListener);
				iatDialog.show();

			} else {
				// 直接使用SpeechRecognizer对象，可根据回调消息自定义界面；
				int ret = mIat.startListening(recognizerListener);
				if (ret != ErrorCode.SUCCESS) {
					showTip("听写失败,错误码：" + ret);
				} else {
					showTip(getString(R.string.text_begin));
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the database opened by initDatabase, then cancels and destroys the recognizer
		// if it exists.
		super.onDestroy();
		// Closes the connection opened in onResume.
		mSqLiteDatabase.close();
		if (mIat != null) {
			mIat.cancel();
			mIat.destroy();
		}

	}
}
