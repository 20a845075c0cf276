/*
 * Lets screens play, pause and resume one voice clip through MusicService, and mirrors the player
 * state in a play/pause icon, a progress bar and an optional ripple animation. Almost all state is
 * static, so every instance shares one URL, one set of views, one service connection and one pair
 * of flags; building a new instance after an earlier one first stops that playback. The first
 * click binds the service, which prepares the clip and calls back through MusicPlayStateListener.
 * Later clicks pause or resume it. Each icon change is also reported to an optional
 * MyPlayerStateChangeListener as PLAYING or OVER, together with the view's tag.
 */
package com.minovik.jiuzhai.tips.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.R;

import java.util.ArrayList;

public class VoiceUtil implements MusicService.MusicPlayStateListener {

	/**
	 * startVoiceAnimation reports PLAYING and stopVoiceAnimation reports OVER; the other codes are
	 * not sent here.
	 */
	public static final int PREPARED = 0;//准备
	public static final int PLAYING = 1;//正在播放
	public static final int PAUSE = 3;//暂停
	public static final int OVER = 4;//结束
	
	/**
	 * Static, so a setter called on any instance changes what every instance plays and draws.
	 */
	private static String mVoiceUrl;
	private static Context mContext;
	private static Context mOldContext;
	private static View mView;
	private static View mCircle;//波纹图片
	/**
	 * Only the setVoiceView overloads that choose the default ripple drawable set this.
	 */
	private int mCircleId;//波纹动画图片id
	private static int mPlayResourceId;
	private static int mPauseResourceId;
	private static MusicService musicService;
	/**
	 * True from a successful bindService until stopVoicePlay; it decides whether a click binds or
	 * toggles pause.
	 */
	private static boolean mIsStartingMusicService = false;
	private static boolean mIsSoundPaused = false;
	private static ArrayList<Context> contextList = new ArrayList<Context>();
	private static MyPlayerStateChangeListener mMyPlayerStateChangeListener;
	private static ProgressBar mPb;
	
	/**
	 * 构造函数
	 * @param context  
	 * @param view
	 * 
	 */
	public VoiceUtil(Context context, View view, ProgressBar pb) {
		// A non-null old context means an earlier instance may still be bound, so its playback is
		// stopped before the fields are replaced.
		if(mOldContext != null) {//给新的context时，需要先销毁旧的
			destroy();
		}
		mContext = context;
		mView = view;
		mPb = pb;
		mOldContext = mContext;		
	}

	/**
	 * 设置view
	 * 
	 * @param view
	 */
	public void setVoiceView(View view) {
		mView = view;
		// Default play, stop and ripple drawables.
		mPlayResourceId = R.drawable.ico_yydl;
		mPauseResourceId = R.drawable.ico_yydl_stop;
		mCircleId = R.drawable.animation;
	}

	/**
	 * 设置view
	 * 
	 * @param view
	 */
	public void setVoiceView(View view, int playResourceId, int pauseResourceId) {
		
		mView = view;
		mPlayResourceId = playResourceId;
		mPauseResourceId = pauseResourceId;
	}


	public void setVoiceView(View view, int playResourceId, int pauseResourceId, View circle) {
		setVoiceView(view, playResourceId, pauseResourceId);
		mCircle = circle;
		mCircleId = R.drawable.animation;
	}
	
	public void setVoiceProgressBar(ProgressBar pb){
		mPb = pb;
	}
	
	/**
	 * 设置音乐url
	 * 
	 * @param url
	 * @param context
	 * @param myPlayerStateChangeListener
	 */
	public void setVoiceUrl(String url, Context context, MyPlayerStateChangeListener myPlayerStateChangeListener) {
		/**判断新的url与之前的不同，就停止之前的动画*/
		if(url != null && !url.equals(mVoiceUrl)) {
			stopVoicePlay();
		}
		mVoiceUrl = url;
		mContext = context;
		// stopVoicePlay unbinds through mOldContext, so it must follow the context used to bind.
		mOldContext = context;
		mMyPlayerStateChangeListener = myPlayerStateChangeListener;
	}

	public void viewOnClick() {
		// A null or empty URL only shows a toast.
		if (mVoiceUrl != null && mVoiceUrl.length() > 0) {

			/**
			 * 点击语音图标 绑定服务
			 */
			if (!mIsStartingMusicService) {
				//将值放到缓存中
				ConstantData.addCache("MusicPlayStateListener", this);
				// MusicService.onCreate reads both keys, so they must be cached before the bind
				// creates the service.
				ConstantData.addCache("voiceUrl", mVoiceUrl);
				// 绑定服务
				Intent intent = new Intent(mContext.getApplicationContext(), MusicService.class);
				//将上下文传过去
				intent.putExtra("mContext", mContext + "");
				// BIND_AUTO_CREATE creates the service, and its onCreate starts preparing right
				// away.
				boolean isBindSuccess = mContext.getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
				if (isBindSuccess) {
					// When binding fails the flag stays false, so the next click tries to bind
					// again.
					mIsStartingMusicService = true;
				}

			/**
			 * 再次点击暂停播放
			 */
			} else if (musicService != null && !mIsSoundPaused) {

				boolean isSuc = musicService.pauseSound();
				if (isSuc) {
					mIsSoundPaused = true;
					System.out.println("暂停播放");
					//停动画			
					stopVoiceAnimation();
				}

			/**
			 * 再次点击继续播放
			 */
			} else if (musicService != null && mIsSoundPaused) {

				boolean isSuc = musicService.goToPlay();
				if (isSuc) {
					mIsSoundPaused = false;
					System.out.println("继续播放");
					//开启动画
					startVoiceAnimation();
				}
			}
		}else {
			Toast.makeText(mContext, "没有语音信息", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 暂停播放点击处理
	 */
	public void pausePlay() {
		// Unlike viewOnClick, this sets the flag whatever pauseSound returns.
		if (musicService != null && !mIsSoundPaused) {
			musicService.pauseSound();
			mIsSoundPaused = true;
			stopVoiceAnimation();
		}
	}

	/**
	 * 继续暂停后播放
	 */
	public void goOnPlay() {
		if (musicService != null && mIsSoundPaused) {
			musicService.goToPlay();
			mIsSoundPaused = false;
			startVoiceAnimation();
		}
	}

	/**
	 * 停止音乐播放
	 */
	public void stopVoicePlay() {
		// Returns at once unless a bind succeeded, so a second call does nothing.
		if (mIsStartingMusicService) {
			stopVoiceAnimation();
			
			// 注销服务
			mOldContext.getApplicationContext().unbindService(conn);
			if (musicService != null) {
				// Clearing the reference makes isPlaying return false, and the next click binds a
				// fresh service.
				musicService.stopSelf();
				musicService = null;
			}
			mIsStartingMusicService = false;
			mIsSoundPaused = false;
			// A listener has to be given again through setVoiceUrl or
			// setMyPlayerStateChangeListener.
			mMyPlayerStateChangeListener = null;//销毁音乐播放状态接口
		}
		
	}
	
	/**
	 * 开启动画
	 */
	public void startVoiceAnimation() {

		// With either the view or the progress bar missing, nothing on screen changes.
		if (mView != null && mPb != null) {
			mView.setVisibility(View.VISIBLE);
			mPb.setVisibility(View.INVISIBLE);
			
			if (mPauseResourceId == 0) {
				Toast.makeText(mContext, "没有设置暂停图片id", Toast.LENGTH_SHORT).show();
			} else {
				// A Button gets a left compound drawable; any other view is cast to ImageView in
				// the catch.
				try {
					((Button) mView).setCompoundDrawablesWithIntrinsicBounds(mPauseResourceId, 0, 0, 0);
				} catch (Exception e) {
					((ImageView) mView).setImageResource(mPauseResourceId);
				}
				if (mCircle != null) {
					((ImageView) mCircle).setImageResource(mCircleId);

					// The ripple resource must be an animation list for this cast to hold.
					AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) mCircle).getDrawable();
					if (animationDrawable != null) {
						animationDrawable.start();
					}
					mCircle.setVisibility(View.VISIBLE);
				}

				System.out.println("---开始音乐  mMyPlayerStateChangeListener  " + mMyPlayerStateChangeListener + "  mView.getTag()" + mView.getTag());
				// The listener hears only from views that carry a tag, which identifies the item.
				if (mMyPlayerStateChangeListener != null && mView.getTag() != null) {
					mMyPlayerStateChangeListener.setMyPlayerStateChangeListener(PLAYING, mView.getTag());
				}
			}
		}
	}
	
	/**
	 * 停止动画
	 */
	public void stopVoiceAnimation() {

		if (mView != null && mPb != null) {
			mView.setVisibility(View.VISIBLE);
			// GONE here, unlike INVISIBLE in startVoiceAnimation, also frees the progress bar's
			// layout space.
			mPb.setVisibility(View.GONE);
			
			if (mPauseResourceId == 0) {
				Toast.makeText(mContext, "没有设置暂停图片id", Toast.LENGTH_SHORT).show();
			} else {
				try {
					((Button) mView).setCompoundDrawablesWithIntrinsicBounds(mPlayResourceId, 0, 0, 0);
				} catch (Exception e) {
					((ImageView) mView).setImageResource(mPlayResourceId);
				}

				if (mCircle != null) {					
					mCircle.setVisibility(View.INVISIBLE);

					AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) mCircle).getDrawable();
					if (animationDrawable != null) {
						animationDrawable.stop();
					}
				}

				if (mMyPlayerStateChangeListener != null && mView.getTag() != null) {
					mMyPlayerStateChangeListener.setMyPlayerStateChangeListener(OVER, mView.getTag());
				}
			}
		}

	}
	
	
	/**
	 * 当前音乐是否在播放
	 * 
	 * @return
	 */
	public boolean isPlaying() {
		// False while no service is connected.
		return musicService != null ? musicService.isPlaying() : false;
	}


	/**
	 * One static connection, so every bind and unbind goes through this object; a disconnect
	 * leaves musicService as it was.
	 */
	private static ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder ibinder) {
			musicService = ((MusicService.MusicBinder) ibinder).getService();
		}
	};

	/**
	 * 正在准备
	 */
	@Override
	public void onPrePare() {
		// Swaps the icon for the progress bar until onPrepared switches them back.
		if(mView != null && mPb!=null){
			mView.setVisibility(View.GONE);
			mPb.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 准备完成
	 */
	@Override
	public void onPrepared() {
		startVoiceAnimation();
	}

	/**
	 * 播放完成
	 */
	@Override
	public void onCompletion() {
		// Completion tears everything down, so the next click binds a new service that prepares
		// the clip again.
		stopVoicePlay();
	}

	/**
	 * 销毁
	 * 调用时机：上下文变化时
	 */
	public void destroy() {
		stopVoicePlay();
	}

	/**
	 * 设置音乐播放监听
	 * 
	 * @param myPlayerStateChangeListener
	 */
	public void setMyPlayerStateChangeListener(MyPlayerStateChangeListener myPlayerStateChangeListener) {
		// Static, so this replaces the listener for every instance.
		VoiceUtil.mMyPlayerStateChangeListener = myPlayerStateChangeListener;
		System.out.println("---设置了音乐播放监听器---");
	}
	
	
	public interface MyPlayerStateChangeListener {
		public void setMyPlayerStateChangeListener(int state, Object obj);
	}
	
}
