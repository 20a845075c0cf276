/*
 * Renames one saved entry. It reads the entry's poiid and current name from the launching intent
 * and prefills the edit field. On confirm it writes the new name into the collect table in the
 * same external-storage database. It then returns mResultCode so MyCollectActivity reloads its
 * list. Empty input is refused with a toast, and the keyboard is opened shortly after the screen
 * starts.
 */
package com.minovik.jiuzhai.myhome;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的收藏修改名字类
 * 
 */
public class MyCollectChangeNameActivity extends BaseActivity {
	private ImageButton mBackButton, mSendButton;
	private EditText mEditText;
	private TextView mTitleTextView;
	/**
	 * Public and static because MyCollectActivity compares incoming result codes against this
	 * value.
	 */
	public static int mResultCode = 1;
	private String mPoiId;
	private String mName;

	private ImageButton m_img_clear;

	private SQLiteDatabase mSqliteDatabase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect_change_name);
		findView();
		init();

		Intent intent = getIntent();
		// Both extras are expected under these exact keys; the name only prefills the field.
		mPoiId = intent.getStringExtra("poiid");
		mName = intent.getStringExtra("name");
		mEditText.setText(mName);
	}

	private void findView() {
		mBackButton = (ImageButton) findViewById(R.id.back);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mSendButton = (ImageButton) findViewById(R.id.nav_right);
		mEditText = (EditText) findViewById(R.id.et_change_name);
		m_img_clear = (ImageButton) findViewById(R.id.img_clearButton);
	}

	private void init() {
		mTitleTextView.setText("我的收藏");
		mSendButton.setImageResource(R.drawable.u_suggest_selector);
		mSendButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only zero length is rejected, so whitespace-only names are still saved.
				if (mEditText.getText().length() > 0) {
					updateName();
					// The result is set after the update and before finish, so the caller reloads
					// data that already holds the new name.
					MyCollectChangeNameActivity.this.setResult(mResultCode);
					finish();
				} else {
					Toast.makeText(MyCollectChangeNameActivity.this, "名称不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});

		showInputMethod();

		// input输入框清除按钮
		m_img_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditText.setText("");
			}
		});
	}

	/**
	 * 更新数据库
	 */
	private void updateName() {
		// Opens the database at the same path MyCollectActivity uses. The handle is kept in the
		// field and closed in onDestroy.
		mSqliteDatabase = SQLiteDatabase
				.openOrCreateDatabase(Environment.getExternalStorageDirectory().getPath() + File.separator + "jiuzhai" + File.separator
						+ "data.db", null);
		String sql = "UPDATE collect SET name=? WHERE poiid=?";
		// Bound arguments update every row with this poiid; if none match, nothing changes.
		mSqliteDatabase.execSQL(sql, new Object[] { mEditText.getText().toString(), mPoiId });
	}

	/**
	 * 打开软键盘,键盘事件延时执行
	 */
	private void showInputMethod() {
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		mEditText.requestFocus();
		// Waits 200 ms after requesting focus before asking for the keyboard. The task cancels its
		// own timer, so the timer thread runs it once and then stops.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEditText, 0);
			}
		}, 200);
	}

	@Override
	protected void onDestroy() {
		// Closes the handle only if updateName opened it.
		if (mSqliteDatabase != null) {
			mSqliteDatabase.close();
		}
		super.onDestroy();
	}
}
