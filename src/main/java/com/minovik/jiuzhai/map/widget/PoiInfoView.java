/*
 * Shows a tappable info card for one nearby point of interest on the map. The card has a title,
 * the address, and action buttons for details, route, street view, voice guide and phone call. The
 * constructor inflates the layout, builds the VoiceUtil, binds the views and then wires the click
 * listeners, in that order, because the listeners use the bound views. The host passes data in
 * through loadDataToPoiInfoView and must call setHostActivity first, because every handler that
 * starts a screen or shows a dialog uses mActivity. The host pauses and resumes voice playback
 * through pausePlay and goOnPlay.
 */
package com.minovik.jiuzhai.map.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.LineSchemeActivity;
import com.minovik.jiuzhai.map.ScenicSpotStreetViewActivity;
import com.minovik.jiuzhai.map.entity.NearbyPoiEntity;
import com.minovik.jiuzhai.map.util.CommonUtil;
import com.minovik.jiuzhai.ticket.SearchResultDetailsActivity;
import com.minovik.jiuzhai.tips.util.VoiceUtil;
import com.minovik.jiuzhai.tips.widget.CallDialog;
import com.minovik.jiuzhai.util.ContextUtils;

import java.util.ArrayList;

public class PoiInfoView extends RelativeLayout {

	private TextView mTvTitle, mTvDistTime, mTvIntro;

	private LinearLayout mLlNav, mLlStreetView, mLlVoice, mLlCall;

	private TextView mBtnStreetView, mBtnCall;

	private RelativeLayout mRlTop;

	private ContextUtils cu;

	private ImageView mIvVoice;

	private VoiceUtil mVoiceUitl;

	/**
	 * The point currently shown. It stays null until the first non-null load, and each click
	 * handler checks it before use.
	 */
	private NearbyPoiEntity mNearbyPoi;

	private Context mContext;

	private ProgressBar mProgressBar;

	private VoiceView mVoiceView;

	private Activity mActivity;

	/**
	 * Records whether audio was playing when pausePlay last ran; goOnPlay resumes only when this
	 * is true.
	 */
	private boolean isPlaying = false;

	/**
	 * While true, onTouchEvent consumes every touch that reaches this view.
	 */
	private boolean isOpen = false;
	
	private LDMapView mLDMapView;
	
	/**
	 * Forwarded to the detail screen as "poitag"; it is set through setPoiSytle.
	 */
	private int poiSytle;


	public PoiInfoView(Context context) {
		this(context, null);
	}

	public PoiInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).from(context).inflate(
				R.layout.map_site_voice_info_layout, this);
		init();
		findId();
		click();

	}

	private void init() {
		// Created once with no URL; the voice click handler binds the URL and the views on each
		// click.
		mVoiceUitl = new VoiceUtil(mContext, null, null);
	}

	private void findId() {

		// 父容器
		mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
		// 标题
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		// 时间
		mTvDistTime = (TextView) findViewById(R.id.tv_dist_time);
		// 介绍
		mTvIntro = (TextView) findViewById(R.id.tv_intro);
		// 导航
		mLlNav = (LinearLayout) findViewById(R.id.ll_nav);
		// 实景
		mLlStreetView = (LinearLayout) findViewById(R.id.ll_streetview);

		mBtnStreetView = (TextView) findViewById(R.id.btn_streetview);

		mLlVoice = (LinearLayout) findViewById(R.id.ll_voice);

		mVoiceView = (VoiceView) findViewById(R.id.voice);

		// The icon and progress bar come from the nested VoiceView so that VoiceUtil can drive
		// them during playback.
		mIvVoice = mVoiceView.getIvVoiceView();
		
		mProgressBar = mVoiceView.getPbVoiceView();

		mLlCall = (LinearLayout) findViewById(R.id.ll_call);

		mBtnCall = (TextView) findViewById(R.id.btn_call);

	}

	private void click() {
		mRlTop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Details open only when a point is loaded and the intro text is non-empty;
				// loadDataToPoiInfoView fills that text from the address. Otherwise a "no
				// information" toast shows.
				if (mNearbyPoi != null
						&& mTvIntro.getText().length() != 0) {
					Intent intent = new Intent(mActivity,
							SearchResultDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("lonlat", mNearbyPoi.getLonlat());
					bundle.putString("title", mNearbyPoi.getTitle());
					bundle.putString("content", mNearbyPoi.getIntro());
					bundle.putString("telephone", mNearbyPoi.getTelephone());
					bundle.putString("address", mNearbyPoi.getAddress());
					bundle.putString("audio", mNearbyPoi.getVoiceURL());
					bundle.putString("sid", mNearbyPoi.getStationId());
					bundle.putString("tcbook", "");
					bundle.putStringArrayList("picture",
							mNearbyPoi.getPoiPicUrls());
					// The title doubles as poiId, and for every point poiType is fixed at 1 and
					// subtype at the scenic-spot label.
					bundle.putString("poiId", mNearbyPoi.getTitle());
					bundle.putInt("poiType", 1);
					bundle.putString("subtype", "风景点");
					bundle.putInt("poitag", poiSytle);
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				} else {
					Toast.makeText(mContext, "该点无信息", Toast.LENGTH_SHORT).show();
				}
			}
		});

		mLlNav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mNearbyPoi != null) {
					// 验证lonlat
					String lonlat = mNearbyPoi.getLonlat();
					String[] slonlat = lonlat.split(",");
					Intent intent = new Intent(mActivity,
							LineSchemeActivity.class);
					// The destination label prefers the result field and falls back to the title
					// when the result is empty.
					if (TextUtils.isEmpty(mNearbyPoi.getResult())) {
						intent.putExtra("endPosName", mNearbyPoi.getTitle());
					} else {
						intent.putExtra("endPosName", mNearbyPoi.getResult());
					}
					// CommonUtil decides whether the coordinate string is empty; if it is, a "no
					// route" toast shows instead of the route screen starting.
					if (CommonUtil.checkIsEmpty(lonlat, "lonlat", mActivity)) {
						Toast.makeText(mContext, "无路线", Toast.LENGTH_SHORT)
								.show();
					} else {
						// lonlat has the form "lon,lat", so "104.2,33.1" gives endPos {104.2,
						// 33.1}, longitude first.
						intent.putExtra("endPos", new double[] {
								Double.valueOf(slonlat[0]),
								Double.valueOf(slonlat[1]) });
						mActivity.startActivity(intent);
					}
				}
			}
		});

		mLlStreetView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mNearbyPoi == null) {
					Toast.makeText(mContext, "该点无信息", Toast.LENGTH_SHORT).show();
				} else if (CommonUtil.checkIsEmpty(mNearbyPoi.getStationId())) {
					Toast.makeText(mContext, "无高清实景", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(mActivity,
							ScenicSpotStreetViewActivity.class);
					intent.putExtra("name", mNearbyPoi.getTitle());
					intent.putExtra("lonlat", mNearbyPoi.getLonlat());
					intent.putExtra("voiceUrl", mNearbyPoi.getVoiceURL());
					intent.putExtra("intro", mNearbyPoi.getIntro());
					intent.putExtra("telephone", mNearbyPoi.getTelephone());
					intent.putExtra("address", mNearbyPoi.getAddress());
					intent.putExtra("ssid", mNearbyPoi.getStationId());
					// A raw cast lets the String list travel as a CharSequence list extra.
					intent.putCharSequenceArrayListExtra("pics",
							(ArrayList) mNearbyPoi.getPoiPicUrls());
					intent.putExtra("poiId", mNearbyPoi.getTitle());
					intent.putExtra("poiType", 1);
					mActivity.startActivity(intent);
				}
			}
		});

		mLlVoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mNearbyPoi == null) {
					Toast.makeText(mContext, "该点无信息", Toast.LENGTH_SHORT).show();
				} else {
					String voice = mNearbyPoi.getVoiceURL();
					// A null or empty URL shows a "no voice" toast. Otherwise VoiceUtil gets the
					// URL and both views on every click and then handles the click itself.
					if (voice != null && voice.length() != 0) {
						mVoiceUitl.setVoiceUrl(voice,mContext,null);
						mVoiceUitl.setVoiceView(mIvVoice);
						mVoiceUitl.setVoiceProgressBar(mProgressBar);
						if (voice.length() == 0) {
							if (mVoiceUitl != null) {
								mVoiceUitl.stopVoicePlay();
							}
						} else {
							mVoiceUitl.viewOnClick();
						}
					} else {
						Toast.makeText(mContext, "无语音", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		mLlCall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mNearbyPoi == null) {
					Toast.makeText(mContext, "该点无信息", Toast.LENGTH_SHORT).show();
				} else {
					String phone = mNearbyPoi.getTelephone();
					if (CommonUtil.checkIsEmpty(phone)) {
						Toast.makeText(mContext, "无法拨打", Toast.LENGTH_SHORT)
								.show();
					} else {
						String[] phoneArray = new String[] { phone };
						// ContextUtils is created lazily on the first call attempt and reused
						// after that.
						if (cu == null) {
							cu = new ContextUtils();
						}
						int simState = cu.getSimState(mActivity);
						// Sim states 1 and 2 each stop with their own toast; any other value goes
						// on to the call dialog.
						if (simState == 1) {
							Toast.makeText(mActivity, "无SIM卡，请检查",
									Toast.LENGTH_SHORT).show();
						} else if (simState == 2) {
							Toast.makeText(mActivity, "SIM卡无法使用，请检查",
									Toast.LENGTH_SHORT).show();
						} else {
							if (phoneArray.length > 1) {
								CommonUtil.showPhonesDialog(mActivity,
										phoneArray);
							} else {
								// CallDialog receives the single number and is shown on the host
								// activity.
								CallDialog cd = new CallDialog(mActivity,
										phoneArray[0]);
								cd.show();
							}
						}
					}
				}
			}
		});

	}

	/**
	 * 加载数据到此控件
	 * 
	 * @param nearbyPoi
	 */
	public void loadDataToPoiInfoView(NearbyPoiEntity nearbyPoi) {
		// A null argument is ignored, so the previous point and its display stay in place.
		if (nearbyPoi != null) {
			mNearbyPoi = nearbyPoi;
			// Scenic spots show the voice button and hide calling, and other subtypes do the
			// reverse. The distance line is hidden in both cases.
			if (nearbyPoi.getSubType().equals("风景点")) {
				mTvDistTime.setVisibility(View.GONE);
				mLlCall.setVisibility(View.GONE);
				mLlVoice.setVisibility(View.VISIBLE);
			} else {
				mTvDistTime.setVisibility(View.GONE);
				mLlCall.setVisibility(View.VISIBLE);
				mLlVoice.setVisibility(View.GONE);
			}
			mTvTitle.setText(nearbyPoi.getResult());
			mTvTitle.setText(nearbyPoi.getTitle());
			// CommonUtil.handleUniteMeter formats the distance text, even though that line stays
			// hidden.
			mTvDistTime.setText(CommonUtil.handleUniteMeter(nearbyPoi
					.getDistance())
					+ "");
			// The address is parsed as HTML, so any markup in it renders as styled text.
			mTvIntro.setText(CommonUtil.fromHtml(nearbyPoi.getAddress()));

			String sSid = nearbyPoi.getStationId();
			if (!CommonUtil.checkIsEmpty(sSid)) {
				// Each action icon switches to its greyed variant when the matching field is
				// empty, mirroring the checks in the click handlers.
				mBtnStreetView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ico_sj, 0, 0, 0);
			} else {
				mBtnStreetView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ico_sj_no, 0, 0, 0);
			}
			String sVoice = nearbyPoi.getVoiceURL();
			if (sVoice != null && sVoice.length() > 0) {
				mIvVoice.setImageResource(R.drawable.ico_yydl);
			} else {
				mIvVoice.setImageResource(R.drawable.ico_yydl_no);
			}
			String sCall = nearbyPoi.getTelephone();
			if (!CommonUtil.checkIsEmpty(sCall)) {
				mBtnCall.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ico_callphone, 0, 0, 0);
			} else {
				mBtnCall.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ico_callphone_no, 0, 0, 0);
			}
		}
	}

	/**
	 * 设置activity
	 * 
	 * @param activity
	 */
	public void setHostActivity(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 停止语音播放
	 */
	public void stopVoicePlay() {
		if (mVoiceUitl != null) {
			mVoiceUitl.stopVoicePlay();
		}
	}

	/**
	 * 继续播放语音
	 */
	public void goOnPlay() {
		if (mVoiceUitl != null) {
			if (isPlaying) {
				mVoiceUitl.goOnPlay();
			}
		}
	}

	/*
	 * 暂停播放语音
	 */
	public void pausePlay() {
		// Records whether audio was playing before pausing it, so a later goOnPlay resumes only
		// playback that this pause interrupted.
		if (mVoiceUitl != null) {
			if (mVoiceUitl.isPlaying()) {
				isPlaying = true;
				mVoiceUitl.pausePlay();
			} else {
				isPlaying = false;
			}
		}
	}

	/**
	 * 设置是否在展开和关闭过程中
	 * 
	 * @param isOpen
	 */
	public void setPoiViewIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning isOpen consumes touches while the card opens or closes; otherwise touches are
		// left to the parent.
		return isOpen;
	}
	
	
	public void setPoiSytle(int poiSytle){
		this.poiSytle = poiSytle;
	}

}
