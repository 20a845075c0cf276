/*
 * Inflates a voice control layout and exposes its container, speaker icon and progress bar through
 * getters. An enclosing view such as PoiInfoView can then hand the icon and bar to playback code.
 */
package com.minovik.jiuzhai.map.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.util.ContextUtils;

/**
 * 语音控件
 ************************************/
public class VoiceView extends RelativeLayout{
	private ImageView mIvVoice;
	private ProgressBar mProgressBar;
	private Activity mActivity;
	private ContextUtils cu;
	private Context mContext;
	private RelativeLayout mRLVoice;

	public VoiceView(Context context){
		this(context,null);
	}

	public VoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		 LayoutInflater.from(context).from(context)
				.inflate(R.layout.voice_layout, this);
		// The views are looked up right after inflation, so the getters return them from
		// construction on.
		findId();
	}
	
	private void findId(){
		mRLVoice = (RelativeLayout) findViewById(R.id.voice_rl);
		mIvVoice = (ImageView) findViewById(R.id.iv_voice);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
	}
	
	public RelativeLayout getRlVoiceView(){
		return mRLVoice;
	}
	
	
	public ImageView getIvVoiceView(){
		return mIvVoice;
	}
	
	public ProgressBar getPbVoiceView(){
		return mProgressBar;
	}
	
	

}
