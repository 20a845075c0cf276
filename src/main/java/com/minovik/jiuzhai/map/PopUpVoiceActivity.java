/*
 * Shows a popup with a named scenic spot's introduction and audio guide. onCreate, and onNewIntent
 * when the instance is reused, read the voiceName extra, display it and start a QueryTask. The
 * task fetches the spot through TourHttpApi off the main thread while a progress dialog is shown.
 * On success, loadDataToPage renders the HTML intro, stores the voice URL and clicks the voice row
 * programmatically so playback starts by itself. Query errors appear as a toast, and onDestroy
 * cancels the task, dismisses the dialog and releases VoiceUtil.
 */
package com.minovik.jiuzhai.map;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.entity.NearbyPoiEntity;
import com.minovik.jiuzhai.map.util.CommonUtil;
import com.minovik.jiuzhai.tips.util.VoiceUtil;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

public class PopUpVoiceActivity extends BaseActivity {

	private TextView title, voiceName, introl;
	private RelativeLayout rlVoice;
	private ImageView ivVoice, ivClose;
	private ProgressBar pbVoice;
	private ProgressDialog mProgressDialog;

	private PopUpVoiceActivity mActivity;

	/**
	 * Drawable ids that VoiceUtil swaps on the voice icon.
	 */
	private int idPlay, idStop;

	private VoiceUtil mVoiceUitl;

	/**
	 * Null until a query succeeds; the row's click handler treats null or empty as nothing to
	 * play.
	 */
	private String mVoiceUrl;

	private MyVoiceListener mVoiceListener;

	private QueryTask mQueryTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.map_popup_voice);
		mActivity = this;
		findId();
		click();
		// One VoiceUtil serves the whole activity; its URL and views are attached afresh on each
		// row click.
		mVoiceUitl = new VoiceUtil(mActivity, null, null);
		mVoiceListener = new MyVoiceListener();
		Intent intent = mActivity.getIntent();
		init(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent would still return the first intent here, so the new intent is passed straight
		// to init to load the new spot.
		init(intent);
	}

	/** 初始化页面 */
	private void init(Intent intent) {
		String sVoiceName = intent.getStringExtra("voiceName");
		voiceName.setText(sVoiceName);
		// Each call starts a new task, and only the latest one is kept for cancellation in
		// onDestroy.
		getDataFromNet(sVoiceName);
	}

	/**
	 * 获取控件Id等
	 */
	private void findId() {
		title = (TextView) findViewById(R.id.title);
		voiceName = (TextView) findViewById(R.id.voice_name);
		introl = (TextView) findViewById(R.id.introl);
		rlVoice = (RelativeLayout) findViewById(R.id.voice_rl);
		ivVoice = (ImageView) findViewById(R.id.iv_voice);
		pbVoice = (ProgressBar) findViewById(R.id.progressBar1);
		ivClose = (ImageView) findViewById(R.id.iv_close);
		idPlay = R.drawable.v_play;
		idStop = R.drawable.v_stop;
	}

	/**
	 * 点击事件
	 */
	private void click() {
		rlVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reapplied on every click so the most recently loaded URL is the one played.
				mVoiceUitl.setVoiceUrl(mVoiceUrl, mActivity, mVoiceListener);
				mVoiceUitl.setVoiceView(ivVoice, idPlay, idStop);
				mVoiceUitl.setVoiceProgressBar(pbVoice);
				if (mVoiceUitl != null && (mVoiceUrl == null || mVoiceUrl.length() == 0)) {
					mVoiceUitl.stopVoicePlay();
				} else {
					mVoiceUitl.viewOnClick();
				}
			}

		});

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
	}

	/**
	 * 从网络获取数据
	 */
	private void getDataFromNet(String name) {
		QueryTask task = new QueryTask(mActivity, name);
		mQueryTask = task;
		task.execute();
	}

	/**
	 * 将得到的内容显示到界面上
	 */
	public void loadDataToPage(NearbyPoiEntity result) {
			introl.setText(CommonUtil.fromHtml(result.getIntro()));
			mVoiceUrl = result.getVoiceURL();
			// performClick runs the row's listener at once, so playback begins without a tap.
			rlVoice.performClick();
	}

	protected void startProgress() {
		// 显示环形进度条
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setMessage("  正在加载...");
		}
		mProgressDialog.show();
	}

	protected void stopProgress() {
		// 隐藏环形进度条
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Clearing the field makes repeated stopProgress calls harmless.
			mProgressDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mActivity.finish();// 退出activity
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 在网络请求景点介绍详情的异步
	 */
	public class QueryTask extends
			AsyncTask<Void, WebServiceError, NearbyPoiEntity> {
		/**
		 * The task keeps the activity so it can drive that activity's progress dialog.
		 */
		private PopUpVoiceActivity mActivity;

		private String mName;

		public QueryTask(PopUpVoiceActivity activity, String name) {
			this.mActivity = activity;
			this.mName = name;
		}

		@Override
		protected void onPreExecute() {
			// 显示正在加载页面
			mActivity.startProgress();
		}

		@Override
		protected NearbyPoiEntity doInBackground(Void... params) {

			TourHttpApi service = new TourHttpApi();
			NearbyPoiEntity nearbyPoiEntity = null;
			try {
				nearbyPoiEntity = service.queryViewSpot(mName);
			} catch (WebServiceError e) {
				e.printStackTrace();
				// Delivers the error to onProgressUpdate on the main thread; the result stays
				// null, so onPostExecute skips loading.
				this.publishProgress(e);
			}

			return nearbyPoiEntity;
		}

		@Override
		protected void onPostExecute(NearbyPoiEntity result) {
			// 隐藏正在加载页面
			mActivity.stopProgress();
			if (result != null) {
				loadDataToPage(result);
			}
		}

		/**
		 * 收到错误提示，进行错误捕获并提醒用户. 用户可以继续使用功能和服务.
		 */
		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			Toast.makeText(mActivity, values[0].getMessage(), Toast.LENGTH_SHORT)
					.show();
			super.onProgressUpdate(values);
		}

		/**
		 * 当异步被取消时，隐藏进度条
		 */
		@Override
		protected void onCancelled() {
			// A cancelled AsyncTask skips onPostExecute, so the dialog must be hidden here
			// instead.
			mActivity.stopProgress();
			super.onCancelled();
		}

	}

	@Override
	protected void onDestroy() {
		if (mQueryTask != null) {
			// Passing true also interrupts the background request if it is running.
			mQueryTask.cancel(true);
		}
		// Dismisses the dialog directly rather than waiting for onCancelled.
		stopProgress();
		super.onDestroy();
		if (mVoiceUitl != null) {
			mVoiceUitl.destroy();
		}
	}

	public class MyVoiceListener implements VoiceUtil.MyPlayerStateChangeListener {

		@Override
		public void setMyPlayerStateChangeListener(int playerState, Object tag) {
			switch (playerState) {
			default:
				break;
			}

		}

	}
}
