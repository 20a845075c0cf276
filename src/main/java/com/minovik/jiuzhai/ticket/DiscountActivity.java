/*
 * Search entry screen with a text box, voice input, four category shortcuts and a list of past
 * searches; each search is handed to SearchResultActivity through Intent extras. onCreate wires
 * the views, creates the speech recognizer and its dialog, applies recognizer settings from
 * preferences, then asks for the soft keyboard after a short delay. Each onResume opens or creates
 * a SQLite file on external storage, makes the history table if it is absent and reloads it newest
 * first. insertintoDB and cleanHistory rely on that database already being open. Recognized speech
 * is appended to the text box.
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DiscountActivity extends BaseActivity {
	private ImageView m_iv_voicesearch;
	private ImageView m_iv_back;
	private TextView m_txt_hotel;
	private TextView m_txt_restaurant;
	private TextView m_txt_happy;
	private TextView m_txt_shopping;
	private TextView m_txt_clean;
	private EditText m_edit_condition;
	private ListView m_lv_history;
	private ImageButton m_img_clear;

	/**
	 * Directory that holds the history database; initDatabase creates it if needed and opens
	 * data.db inside it.
	 */
	private String m_strDatapath = Environment.getExternalStorageDirectory()
			.getPath() + "/jiuzhai/";
	/**
	 * One click handler instance is shared by the voice button, the back button, the four category
	 * labels and the clear-history label; it dispatches on view id.
	 */
	private DiscountActivityListerner mDiscountActivityListerner = new DiscountActivityListerner();

	private SpeechRecognizer mIat;
	private RecognizerDialog iatDialog;
	private SharedPreferences mSharedPreferences;

	/**
	 * Opened lazily in initDatabase on every resume if closed, and closed in onDestroy.
	 */
	private SQLiteDatabase mSqLiteDatabase;
	/**
	 * Assigned only when initDatabase finds at least one stored search, so it stays unset while
	 * the history is empty.
	 */
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_discount);

		initcontrols();

		// The speech utility is created before the recognizer and dialog on the next lines, which
		// are built from it.
		SpeechUtility.createUtility(this, "appid="
				+ getString(R.string.app_id));

		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		iatDialog = new RecognizerDialog(this, mInitListener);
		mSharedPreferences = getSharedPreferences(
				"iat_language_preference",
				Context.MODE_PRIVATE);

		// Runs after mSharedPreferences and mIat are assigned, because setParam reads the one and
		// configures the other.
		setParam();

		showsoftinput();
	}

	private void showsoftinput() {
		// One-shot timer: the task fires 200 ms later on the timer's own thread, and cancel() ends
		// that timer so it does not stay alive.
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

	private void initcontrols() {
		m_iv_voicesearch = (ImageView) findViewById(R.id.img_voicesearch);
		m_iv_back = (ImageView) findViewById(R.id.img_back);
		m_txt_hotel = (TextView) findViewById(R.id.txt_hotal);
		m_txt_restaurant = (TextView) findViewById(R.id.txt_restaurant);
		m_txt_happy = (TextView) findViewById(R.id.txt_entertainment);
		m_txt_shopping = (TextView) findViewById(R.id.txt_shopping);
		m_txt_clean = (TextView) findViewById(R.id.txt_clean);
		m_edit_condition = (EditText) findViewById(R.id.edit_condition);
		m_lv_history = (ListView) findViewById(R.id.list_history);
		m_img_clear = (ImageButton) findViewById(R.id.img_clearButton);

		m_iv_voicesearch.setOnClickListener(mDiscountActivityListerner);
		m_txt_hotel.setOnClickListener(mDiscountActivityListerner);
		m_txt_restaurant.setOnClickListener(mDiscountActivityListerner);
		m_txt_happy.setOnClickListener(mDiscountActivityListerner);
		m_txt_shopping.setOnClickListener(mDiscountActivityListerner);
		m_iv_back.setOnClickListener(mDiscountActivityListerner);
		m_txt_clean.setOnClickListener(mDiscountActivityListerner);

		m_edit_condition.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Only the keyboard's search action triggers a query; a blank or whitespace-only
				// entry gets a toast instead. A query is stored in history before
				// SearchResultActivity starts, with type 0 and the raw text under "key".
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					String strContent = String.valueOf(m_edit_condition
							.getText());
					if (strContent.trim().length() > 0) {
						insertintoDB(strContent);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(DiscountActivity.this,
								SearchResultActivity.class);
						bundle.putInt("type", 0);
						bundle.putString("lonlat", "");
						bundle.putString("key", strContent);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Toast.makeText(DiscountActivity.this, "\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false leaves the editor action unconsumed, so the default handling
				// still runs.
				return false;
			}
		});

		initSearchEditText();
	}

	private void initSearchEditText() {
		// Both start hidden; the clear button appears while the box has text, and the list is
		// shown by setListViewHeightBasedOnChildren once history loads.
		m_img_clear.setVisibility(View.GONE);
		m_lv_history.setVisibility(View.GONE);
		m_img_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_edit_condition.setText("");
			}
		});
		m_edit_condition.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.length() > 0) {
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

		m_lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Tapping a past search opens the results with the same extras a typed search
				// uses, but the text is not re-inserted into history.
				String str = mAdapter.getItem(position);
				if (str.equals("") && str == null)
					return;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(DiscountActivity.this,
						SearchResultActivity.class);
				bundle.putInt("type", 0);
				bundle.putString("lonlat", "");
				bundle.putString("key", str);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
	}

	private void jumptoactivity(int type, int poiType) {
		// Category searches need a connection; when none is active, a toast is shown and nothing
		// starts. Unlike text searches, they pass "poitag" and no "key".
		if (isNetworkConnected(this)) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(this, SearchResultActivity.class);
			bundle.putInt("type", type);
			bundle.putString("lonlat", "");
			bundle.putInt("poitag", poiType);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Toast.makeText(this, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25", Toast.LENGTH_SHORT).show();
		}
	}

	private void initDatabase() {

		File file = new File(m_strDatapath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Reopening only when missing or closed lets this run on every resume without leaking
		// handles.
		if (mSqLiteDatabase == null || !mSqLiteDatabase.isOpen()) {
			mSqLiteDatabase = openOrCreateDatabase(m_strDatapath + "data.db",
					Context.MODE_PRIVATE, null);
		}
		boolean bisexist = false;
		Cursor cursor;
		cursor = mSqLiteDatabase
				.rawQuery(
						"SELECT count(*) FROM sqlite_master WHERE type='table' AND name='history'",
						null);
		// count(*) yields one row; any value above zero means the history table already exists.
		while (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				bisexist = true;
			}

		}

		if (bisexist) {
			cursor.close();
			// id DESC puts the newest search first, since ids come from AUTOINCREMENT.
			cursor = mSqLiteDatabase.rawQuery(
					"SELECT content FROM history ORDER BY id DESC", null);
			List<String> data = new ArrayList<String>();
			while (cursor.moveToNext()) {
				String str = cursor.getString(cursor.getColumnIndex("content"));
				data.add(str);
			}
			// An empty table leaves the previous adapter and list state as they were and only
			// hides the clear label.
			if (data.size() != 0) {

				mAdapter = new ArrayAdapter<String>(this, R.layout.simple_item,
						R.id.text1, data);
				m_lv_history.setAdapter(mAdapter);
				setListViewHeightBasedOnChildren();
				m_txt_clean.setVisibility(View.VISIBLE);
			} else {
				m_txt_clean.setVisibility(View.GONE);
			}
		} else {
			// First run: the table is created empty, so there is nothing to load.
			mSqLiteDatabase
					.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
			m_txt_clean.setVisibility(View.GONE);
		}
		cursor.close();
	}

	private void insertintoDB(String strContent) {
		// Trims the oldest row before adding. Example: with 11 rows the smallest id is deleted,
		// leaving 10, then a new text brings it back to 11; with 10 rows nothing is deleted. The
		// trim also happens when the new text turns out to be a duplicate.
		Cursor cursor = mSqLiteDatabase.rawQuery(
				"SELECT id FROM history ORDER BY id ASC", null);
		if (cursor.getCount() > 10)// 超过10条时删除最早的一条
		{
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				mSqLiteDatabase.execSQL("delete from history where id ='" + id
						+ "'");
				break;
			}
		}
		cursor.close();
		boolean bresult = false;
		cursor = mSqLiteDatabase.rawQuery("SELECT content FROM history", null);
		while (cursor.moveToNext()) {
			String string = cursor.getString(cursor.getColumnIndex("content"));
			if (string.equals(strContent)) {
				bresult = true;
				break;
			}
		}
		// Inserts when no stored entry equals the text exactly (case-sensitive); a repeated search
		// keeps its old id and so does not move to the top of the list.
		if (cursor.getCount() == 0 || bresult == false) {
			mSqLiteDatabase.execSQL("insert into history(content) values(?)",
					new Object[] { strContent });
		}
		cursor.close();
	}

	private void cleanHistory() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("\u63d0\u793a");
		dialog.setMessage("\u786e\u8ba4\u6e05\u7a7a\u5386\u53f2\u8bb0\u5f55\u5417\uff1f");
		dialog.setPositiveButton("\u786e\u8ba4",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						// Confirming deletes every row, empties the adapter and hides both the
						// list and the clear label; cancelling only closes the dialog.
						mSqLiteDatabase
								.execSQL("delete from history");
						mAdapter.clear();
						mAdapter.notifyDataSetChanged();
						m_txt_clean.setVisibility(View.GONE);
						m_lv_history.setVisibility(View.GONE);
					}
				})
				.setNegativeButton("\u53d6\u6d88",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
		dialog.show();
	}

	@SuppressLint("SdCardPath")
	public void setParam() {
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		// Any stored value other than "en_us", including the default "mandarin", selects Chinese
		// and is passed through as the accent.
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos",
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos",
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt",
				mSharedPreferences.getString("iat_punc_preference", "0"));

		// 设置音频保存路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("asr_audio_path",
				"/sdcard/iflytek/wavaudio.pcm");
	}

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		// Shared by the recognizer and the dialog; a success code produces no feedback, any other
		// code a toast.
		@Override
		public void onInit(int code) {
			if (code != ErrorCode.SUCCESS) {
				Toast.makeText(DiscountActivity.this, "\u521d\u59cb\u5316\u5931\u8d25", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * 听写监听器。
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			showTip("\u5f00\u59cb\u8bf4\u8bdd");
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			showTip("\u7ed3\u675f\u8bf4\u8bdd");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each partial result is appended as it arrives, so the pieces of one utterance build
			// up in order; the voice button empties the box before listening starts.
			String text = JsonParser.parseIatResult(results.getResultString());
			m_edit_condition.append(text);
			m_edit_condition.setSelection(m_edit_condition.length());
			if (m_edit_condition.length() > 0) {
				showKeyboard();
			}

		}

		@Override
		public void onVolumeChanged(int volume) {
			showTip("\u5f53\u524d\u6b63\u5728\u8bf4\u8bdd\uff0c\u97f3\u91cf\u5927\u5c0f\uff1a" + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		public void onResult(RecognizerResult results, boolean isLast) {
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
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};

	/**
	 * Recognizer callbacks may arrive off the main thread, so the toast is posted to the UI
	 * thread.
	 */
	private void showTip(final String str) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(DiscountActivity.this, str, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	// 点击监听事件
	private class DiscountActivityListerner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_voicesearch: {
					m_edit_condition.setText("");

					// The preference, defaulting to true, decides between the dialog with its own
					// UI and headless listening that reports progress through toasts.
					boolean isShowDialog = mSharedPreferences.getBoolean(
							getString(R.string.pref_key_iat_show), true);
					if (isShowDialog) {
						// 显示听写对话框
						iatDialog.setListener(recognizerDialogListener);
						iatDialog.show();
					} else {
						// 不显示听写对话框
						int ret = mIat.startListening(recognizerListener);
						if (ret != ErrorCode.SUCCESS) {
							showTip("\u542c\u5199\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + ret);
						} else {
							showTip(getString(R.string.text_begin));
						}
					}
					break;
				}
				case R.id.img_back:
					finish();
					break;
				case R.id.txt_hotal:
					// The first argument goes out as "type" and the second as "poitag".
					jumptoactivity(4, 4);// 酒店,tag=4
					break;
				case R.id.txt_restaurant:
					jumptoactivity(2, 3);// 餐饮,tag=3
					break;
				case R.id.txt_entertainment:
					jumptoactivity(3, 8);// 娱乐,tag=8
					break;
				case R.id.txt_shopping:
					jumptoactivity(5, 7); // 购物,tag=7
					break;
				case R.id.txt_clean:
					cleanHistory();
					break;
				default:
					break;
			}
		}
	}

	private void showKeyboard() {
		// Focus must be taken before the input method can attach; showSoftInput is followed by
		// toggleSoftInput with SHOW_FORCED.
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

		// Reloaded on every resume so searches stored before opening a result screen show up on
		// return.
		initDatabase();
	}

	private void setListViewHeightBasedOnChildren() {
		// Shows the list and the clear button whenever the adapter has entries.
		if (mAdapter.getCount() > 0) {
			m_lv_history.setVisibility(View.VISIBLE);
			m_img_clear.setVisibility(View.VISIBLE);
		} else {
			m_lv_history.setVisibility(View.GONE);
			m_img_clear.setVisibility(View.GONE);
		}
		if (mAdapter != null) {
			int totalHeight = 0;
			int h = 0;
			// Each row counts as 80 dp, and h records the total after the seventh row. Example: 10
			// entries give totalHeight 800 and h 560; since 10 exceeds 7, the list is sized to 560
			// so it shows about seven rows and scrolls the rest.
			for (int i = 0; i < mAdapter.getCount(); i++) {
				totalHeight += 80;
				if (i == 6) {
					h = totalHeight;
				}
			}

			ViewGroup.LayoutParams params = m_lv_history.getLayoutParams();

			params.height = dip2px(this, totalHeight);
			// 超过7条时只显示前7条的高度
			if (mAdapter.getCount() > 7) {
				params.height = dip2px(this, h);
			}
			m_lv_history.setLayoutParams(params);
		}

	}

	public static int dip2px(Context context, float dpValue) {
		double scale = context.getResources().getDisplayMetrics().density;
		// Multiplies dp by screen density and by 0.63, then rounds. Example: 560 dp at density 2.0
		// gives 560 × 2.0 × 0.63 + 0.5 = 706.1, truncated to 706 px.
		return (int) (dpValue * scale * 0.63 + 0.5);
	}

	/*
		* 判断是否联网
	   */
	public boolean isNetworkConnected(Context context) {
		// A null context or no active network both give false; otherwise the active network's
		// availability decides.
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
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest integer; 301 px at density 2.0 gives
		// 150.5 + 0.5 = 151.
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in initDatabase, then stops any listening in progress before
		// releasing the recognizer.
		mSqLiteDatabase.close();
		if (mIat != null) {
			mIat.cancel();
			mIat.destroy();
		}
	}
}
