/*
 * Plays a single voice clip inside a bound Android service. On creation it reads the state
 * listener and the URL from the ConstantData cache, so both must be cached before the service is
 * bound. It then prepares the MediaPlayer on a background thread, using a local copy named by the
 * URL's MD5 hex when one exists. Progress reaches the listener as Handler messages on the thread
 * that built the service: 0 before preparing, 1 once prepared (which also starts playback), and 2
 * when preparing fails. Clients get the instance through MusicBinder to pause, resume and query
 * playback.
 */
package com.minovik.jiuzhai.tips.util;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.minovik.jiuzhai.ConstantData;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MusicService extends Service {
	/**
	 * Set up in init, released when the clip ends, and released again and set to null in
	 * onDestroy.
	 */
	private MediaPlayer mp=new MediaPlayer();
	private String url;
	private MyVoiceHandler mVoiceHandler=new MyVoiceHandler();
	private MusicPlayStateListener musicPlayStateListener;
	private MusicBinder musicBinder;


	@Override
	public void onCreate() {
		super.onCreate();
		// The listener may be absent from the cache, so every call on it is null-checked.
		musicPlayStateListener=(MusicPlayStateListener) ConstantData.getCache("MusicPlayStateListener");
		 init();
		url=(String) ConstantData.getCache("voiceUrl");
	// An empty URL only shows a toast and never prepares, so no listener callback follows.
	if(url.length()<=0){
		Toast.makeText(getApplicationContext(), "没有语音", Toast.LENGTH_SHORT).show();
		
	}else{
		// Message 0 is queued before the preparing thread starts, so the listener gets onPrePare
		// before onPrepared.
		mVoiceHandler.sendEmptyMessage(0);
		playInit();
	}
	
		
	
	}
	
	
	/**
	 * 初始化
	 */
	private void init(){
		
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置音乐流， 多媒体音频
		// Playback is not started here; message 1 makes the handler call the listener and then
		// start the player.
		mp.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mVoiceHandler.sendEmptyMessage(1);
			}
		});
		
		//设置播放结束监听器
		mp.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				//音乐播放结束
				if(musicPlayStateListener!=null){
					musicPlayStateListener.onCompletion();
				}
				// Frees the player as soon as the clip finishes playing.
				mp.release();
			}
		});
	}
	
	
	/**
	 * 准备播放
	 */
	private void playInit(){
		
		// The anonymous thread needs a final reference to the player.
		final MediaPlayer player = mp;
		new Thread(){
			public void run() {
				try {
					// The cache name is the 32-character lowercase hex form of the 16-byte digest.
					String md5Url = md5(url);
					String voicePath = hasVoiceFile(md5Url);
					// A file found under external storage is played; otherwise the player streams
					// the URL directly.
					if(voicePath.length()>0){
						player.setDataSource(voicePath);//设置源文件
					}else{
						player.setDataSource(url);//设置源文件
					}
					
					// On any failure here message 1 is never sent; message 2 reports the end to the
					// listener instead.
					player.prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					System.out.println("MusicService  IllegalArgumentException..." + e.getMessage() );
					mVoiceHandler.sendEmptyMessage(2);
				} catch (SecurityException e) {
					e.printStackTrace();
					mVoiceHandler.sendEmptyMessage(2);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					System.out.println("MusicService  IllegalStateException..." + e.getMessage() );
					mVoiceHandler.sendEmptyMessage(2);
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("MusicService  IOException..." + e.getMessage() );
					mVoiceHandler.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	
	
	/**
	 * 暂停播放
	 */
	public boolean pauseSound(){
		// Only a player that is playing gets paused, so true means the pause took effect;
		// VoiceUtil sets its paused flag only then.
		if(mp!=null && mp.isPlaying()){
			try {
				mp.pause();
				return true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				System.out.println("MusicService :" + e.getMessage());
				return false;
			}
		}
		return false;
	}
	
	/**
	 * 继续播放到某个位置
	 * @return
	 */
	public boolean goToPlay(){
		if(mp!=null){
			int currentPostion = mp.getCurrentPosition();
			// Resumes only from a position strictly inside the clip; at 0 or at the full duration
			// it returns false without starting.
			if(currentPostion>0 && currentPostion<mp.getDuration()){
				try {
					mp.start();
					return true;
				} catch (IllegalStateException e) {
					e.printStackTrace();
					System.out.println("MusicService :" + e.getMessage());
					return false;
				}
			}
		}
		return false;
	}
	
	/**
	 * 是否正在播放
	 * @return
	 */
	public boolean isPlaying(){
		if(mp!=null){
			try {
				return mp.isPlaying();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
	
	
	
	/**
	 * The intent is not read; VoiceUtil binds the service rather than starting it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mp!=null){
			mp.release();//释放
			
			// Setting null lets message 2, if it arrives later, skip its callback.
			mp=null;
		}
		
		if(musicBinder!=null){
			musicBinder=null;
		}
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		// One binder per service instance, reused by every bind.
		if(musicBinder==null){
			musicBinder=new MusicBinder();
		}
		return musicBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning false asks for no onRebind call on later binds.
		return false;
	}

	/**
	 * 音乐播放状态监听器
	 */
	public interface MusicPlayStateListener{
		public void onPrepared();
		public void onPrePare();
		public void onCompletion();
	}
	
	/**
	 * Runs listener callbacks in order of the message codes sent by onCreate, init and playInit.
	 */
	class MyVoiceHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(musicPlayStateListener!=null){
					musicPlayStateListener.onPrePare();
				}
				break;
			case 1:
				if(musicPlayStateListener!=null){
					musicPlayStateListener.onPrepared();
				}
				mp.start();
				break;
			case 2:
				// mp is null once onDestroy has run: a stopped service reports nothing.
				if(mp!=null && musicPlayStateListener!=null){
					musicPlayStateListener.onCompletion();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Gives a client in the same process the service object itself.
	 */
	public class MusicBinder extends Binder{
		public MusicService getService(){
			return MusicService.this;
		}
	}
	
	
	/**
	 * MD5摘要
	 */
	public static String md5(String string) {
	    byte[] hash;
	    try {
	        // Hashing UTF-8 bytes makes the same URL always map to the same file name.
	        hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
	    } catch (NoSuchAlgorithmException e) {
	        throw new RuntimeException("Huh, MD5 should be supported?", e);
	    } catch (UnsupportedEncodingException e) {
	        throw new RuntimeException("Huh, UTF-8 should be supported?", e);
	    }
	    // Each byte gives two hex digits; toHexString drops the leading zero, so 0x0A would give
	    // "a" without the padding and "0a" with it.
	    StringBuilder hex = new StringBuilder(hash.length * 2);
	    for (byte b : hash) {
	        if ((b & 0xFF) < 0x10)
	            hex.append("0");
	        hex.append(Integer.toHexString(b & 0xFF));
	    }
	    return hex.toString();
	}
	
	/**
	 * Looks for jiuzhai/voice/<name>.mp3 under the external storage root; the empty result is what
	 * playInit tests by length.
	 */
	private String hasVoiceFile(String url){
		File file = new File(Environment.getExternalStorageDirectory(), "jiuzhai/voice/"+url+".mp3");
		if(file.exists()){
			return file.getAbsolutePath();
		}else{
			return "";
		}
	}
	
	
}
