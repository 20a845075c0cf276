/*
 * Lists the push notifications stored in the same external-storage push table, with later-inserted
 * rows first, and lets the user delete one entry or all of them. Tapping an entry opens
 * PushDetailActivity with that entry's PushPoi. The manage control and the done text switch the
 * header between normal and edit sets through a two-phase scale animation, and the Tag field
 * records which set is showing. Every deletion writes to the database and then rebuilds the list
 * from it through relist, so mList always mirrors the table.
 */
package com.minovik.jiuzhai.myhome;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.myhome.adapter.PushAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitleTextView;
	private TextView mTextDel;
	private TextView mTextDone;
	private ImageButton mBackButton;
	private TextView mManageButton;
	private TextView mAllPickTextView;
	private TextView mReverseTextView;
	private TextView mAllDeleteTextView;
	private TextView mReverseGreyTextView;
	private TextView mAllDeleteGreyTextView;
	private ListView mListView;
	private PushAdapter mAdapter;
	/**
	 * The adapter is given this same list, and relist clears and refills it, so adapter positions
	 * index straight into mList for delItem and item clicks.
	 */
	private List<PushPoi> mList = new ArrayList<PushPoi>();
	private File mStorageDirectory;
	private SQLiteDatabase mSqliteDatabase;
	private View line1;
	private View line2;
	private RelativeLayout rl_done;
	private RelativeLayout rl_del;
	/**
	 * False while the back and manage controls are showing, true while the done and delete texts
	 * are showing; only buttonAnimation's second phase flips it.
	 */
	private boolean Tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_info);
		findView();
		init();

		// Must fill mList before the emptiness check below, which hides the manage control when no
		// notifications are stored.
		getDataFromSqlite();
		mAdapter = new PushAdapter(this);
		if (mList.size() == 0) {
			mListView.setBackgroundResource(R.color.bg_white);
			mManageButton.setVisibility(View.GONE);
		} else {
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
		}
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
		// The adapter reports a row index, and delItem removes the row with that entry's msgid.
		mAdapter.setOnPushItemListener(new PushAdapter.OnPushDataListener() {

			@Override
			public void refreshList(int index) {
				delItem(index);

			}
		});
	}

	@Override
	protected void onDestroy() {
		if (mSqliteDatabase != null) {
			mSqliteDatabase.close();
		}
		super.onDestroy();
	}

	private void findView() {
		// 布局
		line1 = findViewById(R.id.list_line1);
		line2 = findViewById(R.id.list_line2);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mTextDel = (TextView) findViewById(R.id.text_del);
		mTextDone = (TextView) findViewById(R.id.text_done);
		mBackButton = (ImageButton) findViewById(R.id.back);
		mManageButton = (TextView) findViewById(R.id.done);
		mAllPickTextView = (TextView) findViewById(R.id.tv_pick_all);
		mReverseTextView = (TextView) findViewById(R.id.tv_reverse);
		mAllDeleteTextView = (TextView) findViewById(R.id.tv_delete_all);
		mReverseGreyTextView = (TextView) findViewById(R.id.tv_reverse_grey);
		mAllDeleteGreyTextView = (TextView) findViewById(R.id.tv_delete_all_grey);
		mListView = (ListView) findViewById(R.id.lv_push_info);
		rl_done = (RelativeLayout) findViewById(R.id.rl_done);
		rl_del = (RelativeLayout) findViewById(R.id.rl_del);
	}

	private void init() {
		mBackButton.setOnClickListener(this);
		mManageButton.setOnClickListener(this);
		mTextDel.setOnClickListener(this);
		mTextDone.setOnClickListener(this);
		mAllPickTextView.setOnClickListener(this);
		mReverseTextView.setOnClickListener(this);
		mAllDeleteTextView.setOnClickListener(this);
		mTitleTextView.setText("通知中心");
		mManageButton.setBackgroundResource(R.drawable.btn_done_selector);
		// Before layout, getLeft, getTop, getRight and getBottom are 0, so this sets the margins
		// to (0, 0, 30, 0).
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mManageButton.getLayoutParams();
		lp.setMargins(mManageButton.getLeft(), mManageButton.getTop(),
				mManageButton.getRight() + 30, mManageButton.getBottom());
		mManageButton.setLayoutParams(lp);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// PushDetailActivity reads this back under "pushpoi", sets its flag to 0 and finds
				// the msgid already stored.
				bundle.putSerializable("pushpoi", (Serializable) mList.get(position));
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(PushInfoActivity.this, PushDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Appends to mList without clearing it, so callers other than onCreate must clear first, as
	 * relist does. Each call closes any open handle and reopens the database. A missing table
	 * leaves the list unchanged.
	 */
	private void getDataFromSqlite() {
		Cursor cursor = null;
		boolean result = false;
		if (mStorageDirectory == null) {
			mStorageDirectory = new File(Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "jiuzhai");
			if (!mStorageDirectory.exists()) {
				mStorageDirectory.mkdirs();
			}
		}
		String path = mStorageDirectory + File.separator + "data.db";
		if (mSqliteDatabase != null) {
			mSqliteDatabase.close();
		}
		mSqliteDatabase = SQLiteDatabase.openOrCreateDatabase(path, null);
		try {

			String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='push'";
			cursor = mSqliteDatabase.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			// The count cursor is closed before it is replaced by the row cursor; the finally
			// block closes whichever cursor is current.
			if (result) {
				sql = "SELECT * FROM push";
				cursor.close();
				cursor = mSqliteDatabase.rawQuery(sql, null);
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						PushPoi poi = new PushPoi();
						poi.setMsgId(cursor.getString(cursor.getColumnIndex("msgid")));
						poi.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						poi.setContent(cursor.getString(cursor.getColumnIndex("content")));
						poi.setDateTime(cursor.getString(cursor.getColumnIndex("datetime")));
						poi.setType(cursor.getString(cursor.getColumnIndex("type")));
						poi.setUrl(cursor.getString(cursor.getColumnIndex("url")));
						mList.add(poi);
					}
				}
			}
			// Reverses the order the rows were returned in. With rows returned in insertion order,
			// the most recently stored notification ends up at position 0.
			Collections.reverse(mList);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pick_all:

			mAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_reverse:

			mAdapter.notifyDataSetChanged();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.text_del:
			// Clearing is offered only when there is something to delete; otherwise a short toast
			// is shown.
			if (mList.size() > 0) {
				showDeleteDialog();
			} else {
				Toast.makeText(this, "已无数据", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.done:
			// Entering manage mode reloads the list and tells the adapter to show its per-row
			// controls.
			buttonAnimation(false);
			relist();
			mAdapter.setShowControlView(true);
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.text_done:
			// Leaving manage mode runs the same animation, which flips back to the normal header
			// because Tag is now true.
			buttonAnimation(false);
			relist();
			mAdapter.setShowControlView(false);
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void showDeleteDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		 dialog.setTitle("确认清空吗？");
		 dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String delSql = "DELETE FROM push WHERE msgid=?";
				// Deletes every listed msgid one statement at a time. The relist that follows
				// finds the table empty and calls buttonAnimation(true).
				for (int i = 0; i < mList.size(); i++) {
					mSqliteDatabase.execSQL(delSql, new String[] { mList.get(i).getMsgId() });
				}
				relist();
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
	 * index must be a valid position in mList.
	 */
	private void delItem(int index) {
		String delSql = "DELETE FROM push WHERE msgid=?";
		mSqliteDatabase.execSQL(delSql, new String[] { mList.get(index).getMsgId() });
		relist();
	}

	private void relist() {
		mList.clear();
		getDataFromSqlite();
		// When the list becomes empty, the white background is set, the divider lines are hidden
		// and buttonAnimation(true) runs, which leaves the manage control hidden.
		if (mList.size() == 0) {
			mListView.setBackgroundResource(R.color.bg_white);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			buttonAnimation(true);
		} else {
			mList.size();
		}
		// The adapter is re-set and refreshed after the list was rebuilt in place.
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Swaps the active reverse and delete-all texts with their grey counterparts.
	 */
	private void setButtonEnable(boolean enable) {
		if (enable) {
			mReverseTextView.setVisibility(View.VISIBLE);
			mAllDeleteTextView.setVisibility(View.VISIBLE);
			mReverseGreyTextView.setVisibility(View.GONE);
			mAllDeleteGreyTextView.setVisibility(View.GONE);
		} else {
			mReverseTextView.setVisibility(View.GONE);
			mAllDeleteTextView.setVisibility(View.GONE);
			mReverseGreyTextView.setVisibility(View.VISIBLE);
			mAllDeleteGreyTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Phase one shrinks rl_done and rl_del to zero width about their centers over 500 ms. When it
	 * ends, the currently shown header set is hidden and both views grow back over 500 ms. The
	 * start of that second phase shows the other set and flips Tag. Example: with Tag false,
	 * manage and back hide, done and delete appear, and Tag becomes true. On the next call done
	 * and delete hide, back returns, manage returns only if falg is false, and Tag becomes false.
	 */
	private void buttonAnimation(final boolean falg) {
		ScaleAnimation myAnimation01 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		myAnimation01.setDuration(500); // 设置动画持续时间
		myAnimation01.getFillAfter();
		myAnimation01.start();
		rl_done.startAnimation(myAnimation01);
		ScaleAnimation myAnimation03 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		myAnimation03.setDuration(500); // 设置动画持续时间
		myAnimation03.getFillAfter();
		myAnimation03.start();
		rl_del.setAnimation(myAnimation03);
		// Only myAnimation01's end drives the header switch; myAnimation03 runs alongside it with
		// no listener.
		myAnimation01.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!Tag) {
					mManageButton.setVisibility(View.GONE);
					mBackButton.setVisibility(View.GONE);
				} else {
					mTextDone.setVisibility(View.GONE);
					mTextDel.setVisibility(View.GONE);
				}
				ScaleAnimation myAnimation02 = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				myAnimation02.setDuration(500); // 设置动画持续时间
				myAnimation02.getFillAfter();
				myAnimation02.start();
				rl_done.startAnimation(myAnimation02);
				ScaleAnimation myAnimation04 = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				myAnimation04.setDuration(500); // 设置动画持续时间
				myAnimation04.getFillAfter();
				myAnimation04.start();
				rl_del.startAnimation(myAnimation04);
				myAnimation02.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						if (!Tag) {
							mTextDone.setVisibility(View.VISIBLE);
							mTextDel.setVisibility(View.VISIBLE);
							Tag = true;
						} else {
							if (!falg) {
								mManageButton.setVisibility(View.VISIBLE);
							}
							mBackButton.setVisibility(View.VISIBLE);
							Tag = false;
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}
				});

			}
		});
	}
}
