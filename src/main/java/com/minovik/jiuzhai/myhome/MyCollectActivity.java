/*
 * Shows the user's saved points of interest, read from a "collect" table in a SQLite file under
 * external storage, and lets the user select and delete them. onCreate wires the views, loads the
 * rows into mList and hands that list to CollectAdapter. The adapter's per-position selection map
 * drives select-all, invert and delete. Deleting runs one DELETE per selected row, then clears
 * mList and reloads it from the database so the list matches the table. onRestart and rename
 * results reload the same way, and the database handle opened by each load stays open until the
 * next load or onDestroy.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.myhome.adapter.CollectAdapter;
import com.minovik.jiuzhai.ticket.SearchResultDetailsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的收藏类
 */
public class MyCollectActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitleTextView;
	private ImageButton mBackButton, mManageButton;
	private View mTopline, mBottomline;
	private LinearLayout mBottomLayout;
	private ListView mListView;
	private CollectAdapter mAdapter;
	private Button mAllPickButton, mReverseButton, mAllDeleteButton;
	private Button mReverseGreyButton, mAllDeleteGreyButton;
	private File mStorageDirectory;
	private SQLiteDatabase mSqliteDatabase;
	/**
	 * Rows currently shown, in display order; index i here is the same key i used in the adapter's
	 * selection map. getDataFromSqlite only appends, so every reload path clears this list first.
	 */
	private List<CollectPoi> mList = new ArrayList<CollectPoi>();
	/**
	 * True while browsing and false while in manage mode; the nav_right button flips it, showing
	 * or hiding the bottom bar and the per-row controls.
	 */
	private boolean mStateChecked = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		findView();
		init();
		getDataFromSqlite();

		mAdapter = new CollectAdapter(this);

		// With no saved rows there is nothing to manage, so the manage button is hidden and the
		// plain white background is used.
		if (mList.size() == 0) {
			mListView.setBackgroundResource(R.color.bg_white);
			mManageButton.setVisibility(View.GONE);
		}

		if (mList != null && mList.size() > 0) {
			mTopline.setVisibility(View.VISIBLE);
			mBottomline.setVisibility(View.VISIBLE);
		} else {
			mTopline.setVisibility(View.GONE);
			mBottomline.setVisibility(View.GONE);
		}

		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
		// Any check event switches to the active invert and delete buttons. isCheck is ignored, so
		// unchecking a row does not grey them again.
		mAdapter.setOnItemCheckListener(new CollectAdapter.OnItemCheckListener() {
			@Override
			public void itemCheck(boolean isCheck) {
				setButtonEnable(true);
			}
		});
	}

	private void findView() {
		mTitleTextView = (TextView) findViewById(R.id.title);
		mBackButton = (ImageButton) findViewById(R.id.back);
		mManageButton = (ImageButton) findViewById(R.id.nav_right);
		mBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		mAllPickButton = (Button) findViewById(R.id.btn_pick_all);
		mReverseButton = (Button) findViewById(R.id.btn_reverse);
		mAllDeleteButton = (Button) findViewById(R.id.btn_delete_all);
		mReverseGreyButton = (Button) findViewById(R.id.btn_reverse_grey);
		mAllDeleteGreyButton = (Button) findViewById(R.id.btn_delete_all_grey);
		mBottomline = findViewById(R.id.bottom_line);
		mTopline = findViewById(R.id.top_line);
		mListView = (ListView) findViewById(R.id.lv_collect);
	}

	private void init() {
		mBackButton.setOnClickListener(this);
		mManageButton.setOnClickListener(this);
		mAllPickButton.setOnClickListener(this);
		mReverseButton.setOnClickListener(this);
		mAllDeleteButton.setOnClickListener(this);
		mTitleTextView.setText("我的收藏");
		mManageButton.setImageResource(R.drawable.mycollect_manage_selector);
		mManageButton.setVisibility(View.VISIBLE);

		// The clicked position indexes straight into mList, which is the same list the adapter
		// shows.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toPoiDetail(position);
			}
		});
	}

	/**
	 * 从数据库中获取数据
	 */
	private void getDataFromSqlite() {
		boolean isExisted = false;
		Cursor cursor;
		// The directory is resolved and created only on the first load and reused afterwards.
		if (mStorageDirectory == null) {
			mStorageDirectory = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "jiuzhai");
			if (!mStorageDirectory.exists()) {
				mStorageDirectory.mkdirs();
			}
		}

		// The previous handle is closed before reopening, so each reload keeps exactly one open
		// handle. The delete dialog later uses this same handle.
		if (mSqliteDatabase != null) {
			mSqliteDatabase.close();
		}
		mSqliteDatabase = SQLiteDatabase.openOrCreateDatabase(mStorageDirectory + File.separator + "data.db", null);
		// Returns 1 if a table named collect exists and 0 otherwise. If it is missing, no rows are
		// added, so after the caller's clear the list stays empty.
		String judgeTable = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='collect'";
		cursor = mSqliteDatabase.rawQuery(judgeTable, null);
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				isExisted = true;
			}
		}

		if (isExisted) {
			String sql = "SELECT * FROM collect";
			// The existence-check cursor is closed before the variable is reused for the row
			// query.
			cursor.close();
			cursor = mSqliteDatabase.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					CollectPoi collectPoi = new CollectPoi();
					collectPoi.setPoiId(cursor.getString(cursor.getColumnIndex("poiid")));
					// The type is stored as text and parsed here, so a non-numeric value throws
					// NumberFormatException.
					collectPoi.setPoiType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("poitype"))));
					collectPoi.setName(cursor.getString(cursor.getColumnIndex("name")));
					collectPoi.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					collectPoi.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
					// The pictures column holds a bracketed, comma-separated list. The first and
					// last characters are dropped, the rest is split on commas and each part is
					// trimmed. For example, "[a.jpg, b.jpg]" becomes "a.jpg, b.jpg" and then
					// ["a.jpg", "b.jpg"].
					String str = cursor.getString(cursor.getColumnIndex("pictures"));
					String[] strs = str.substring(1, str.length() - 1).split(",");
					ArrayList<String> picUrl = new ArrayList<String>();
					for (String string : strs) {
						picUrl.add(string.trim());
					}
					collectPoi.setPicUrls(picUrl);
					collectPoi.setSid(cursor.getString(cursor.getColumnIndex("sid")));
					collectPoi.setBookHotel(cursor.getString(cursor.getColumnIndex("tcbook")));
					collectPoi.setLonlat(cursor.getString(cursor.getColumnIndex("lonlat")));
					collectPoi.setIntroduce(cursor.getString(cursor.getColumnIndex("introduce")));
					mList.add(collectPoi);
				}
			}
		}

		// 反转列表内容
		Collections.reverse(mList);
		// Closes whichever cursor is current: the row query if the table exists, otherwise the
		// existence check.
		cursor.close();
	}

	/**
	 * 跳转至poi详情
	 * 
	 * @param position
	 */
	private void toPoiDetail(int position) {
		CollectPoi collectPoi = mList.get(position);
		Bundle bundle = new Bundle();
		bundle.putString("lonlat", collectPoi.getLonlat());
		bundle.putString("title", collectPoi.getName());
		bundle.putString("content", collectPoi.getIntroduce());
		bundle.putString("telephone", collectPoi.getPhone());
		bundle.putString("address", collectPoi.getAddress());
		// No audio is passed for saved entries, so the detail screen receives an empty string.
		bundle.putString("audio", "");
		bundle.putString("sid", collectPoi.getSid());
		bundle.putString("tcbook", collectPoi.getBookHotel());
		bundle.putString("poiId", collectPoi.getPoiId());
		bundle.putInt("poiType", collectPoi.getPoiType());
		bundle.putStringArrayList("picture", collectPoi.getPicUrls());
		Intent intent = new Intent(this, SearchResultDetailsActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 全选
		case R.id.btn_pick_all:
			// Select-all writes true for every index 0..size-1 into the adapter's map and enables
			// the active buttons.
			setButtonEnable(true);
			for (int i = 0; i < mList.size(); i++) {
				mAdapter.getIsSelected().put(i, true);
			}
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_reverse:
			// Flips each index. The map entry is unboxed, so this expects an entry for every
			// position 0..size-1.
			for (int i = 0; i < mList.size(); i++) {
				if (mAdapter.getIsSelected().get(i)) {
					mAdapter.getIsSelected().put(i, false);
				} else {
					mAdapter.getIsSelected().put(i, true);
				}
			}
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_delete_all:
			// The dialog opens only if at least one row is selected. The inner break stops at the
			// first selected row, so it opens once.
			for (int i = 0; i < mList.size(); i++) {
				if (mAdapter.getIsSelected().get(i)) {
					showDeleteDialog();
					break;
				}
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.nav_right:
			// The manage button toggles between browse and manage modes; each branch sets the
			// opposite icon, bar visibility and adapter control flag.
			if (mStateChecked) {
				mManageButton.setImageResource(R.drawable.u_suggest_selector);
				mBottomLayout.setVisibility(View.VISIBLE);
				mAdapter.setShowControlView(true);
				mAdapter.notifyDataSetChanged();
				mStateChecked = false;
			} else if (!mStateChecked) {
				mManageButton.setImageResource(R.drawable.mycollect_manage_selector);
				mBottomLayout.setVisibility(View.GONE);
				mAdapter.setShowControlView(false);
				mAdapter.notifyDataSetChanged();
				mStateChecked = true;
			}
			break;

		}
	}

	/**
	 * 删除对话框
	 */
	@SuppressLint("NewApi")
	private void showDeleteDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		dialog.setTitle("确认删除吗？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Rows are removed by poiid using positions from mList as it was before the
				// reload, so every table row sharing a selected poiid is deleted.
				String delSql = "DELETE FROM collect WHERE poiid=?";
				for (int i = 0; i < mList.size(); i++) {
					if (mAdapter.getIsSelected().get(i)) {
						mSqliteDatabase.execSQL(delSql, new String[] { mList.get(i).getPoiId() });
					}
				}
				// Clearing before reloading avoids duplicates, because getDataFromSqlite appends
				// to mList.
				mList.clear();
				getDataFromSqlite();
				if (mList.size() == 0) {
					mListView.setBackgroundResource(R.color.bg_white);
					mManageButton.setVisibility(View.GONE);
				} else if (mList.size() > 0) {
					mListView.setBackgroundResource(R.drawable.myhome_bg);
					mManageButton.setVisibility(View.VISIBLE);
				}
				mAdapter.setList(mList);
				// Setting the adapter again resets the list view onto the reloaded data.
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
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
	 * 设置按钮是否可用
	 * 
	 * @param isEnable
	 */
	private void setButtonEnable(boolean isEnable) {
		// Shows either the active invert/delete pair or the grey pair in the same place, never
		// both.
		if (isEnable) {
			mReverseButton.setVisibility(View.VISIBLE);
			mAllDeleteButton.setVisibility(View.VISIBLE);
			mReverseGreyButton.setVisibility(View.GONE);
			mAllDeleteGreyButton.setVisibility(View.GONE);
		} else {
			mReverseButton.setVisibility(View.GONE);
			mAllDeleteButton.setVisibility(View.GONE);
			mReverseGreyButton.setVisibility(View.VISIBLE);
			mAllDeleteGreyButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reloads when the activity comes back into view, for example after the detail screen, so
	 * changes made elsewhere are picked up.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		mList.clear();
		getDataFromSqlite();
		if (mList != null && mList.size() > 0) {
			mTopline.setVisibility(View.VISIBLE);
			mBottomline.setVisibility(View.VISIBLE);
		} else {
			mTopline.setVisibility(View.GONE);
			mBottomline.setVisibility(View.GONE);
		}
		mAdapter.setList(mList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the rename screen's result code triggers a reload; other results leave the list as
		// it is.
		if (resultCode == MyCollectChangeNameActivity.mResultCode) {
			mList.clear();
			getDataFromSqlite();
			mAdapter.setList(mList);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the handle left open by the last load.
		if (mSqliteDatabase != null) {
			mSqliteDatabase.close();
		}
		super.onDestroy();
	}
}
