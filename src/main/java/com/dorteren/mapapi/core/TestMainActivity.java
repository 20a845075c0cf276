/*
 * Test launcher screen: it reads the full physical display size, initialises CjtFactory with it,
 * and opens TestMapApiActivity from a button. onDestroy releases CjtFactory, pairing with the init
 * call in onCreate.
 */
package com.dorteren.mapapi.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.minovik.jiuzhai.R;

public class TestMainActivity extends Activity {
	
	
	private Button m_bt;
	private int width, height;

	/**
	 * Suppresses lint's new-API warning for Display.getRealMetrics.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ar);  
			WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE );
			Display mDisplay = mWindowManager.getDefaultDisplay();
		   	DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		   	// getRealMetrics reports the whole display, including the areas used by system bars.
		   	mDisplay.getRealMetrics(mDisplayMetrics);
		   	width = mDisplayMetrics.widthPixels;
		   	height = mDisplayMetrics.heightPixels;
		
		    // CjtFactory must be initialised before the map activity opens, since that screen is
		    // only reachable from the button set up below.
		    CjtFactory.init(this,width, height);
		
		
		   	m_bt = (Button) findViewById(R.id.both);
		   	m_bt.setOnClickListener(new View.OnClickListener() {
			   	
				public void onClick(View v) {
				    Intent i = new Intent(TestMainActivity.this, TestMapApiActivity.class);
				    startActivity(i);
			   	}
		   	});
	     }	
	
	
	
	

	
	@Override                                                               
	protected void onDestroy() {  
	     super.onDestroy();
	    // Releases what CjtFactory.init set up when this screen is destroyed.
	    CjtFactory.release();
	
	}
	
	
	/**
	 * Logs bar heights: the status bar height is the top of the visible frame, and the title bar
	 * height is the content view top minus that; for example, 50 and 146 give 96.
	 */
	private void init() {
		Rect rect = new Rect();
		Window window = getWindow();
		m_bt.getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();
		int titleBarHeight = contentViewTop - statusBarHeight;
		System.out.println(statusBarHeight + "..." + contentViewTop + "..."
				+ titleBarHeight);
	}

}
