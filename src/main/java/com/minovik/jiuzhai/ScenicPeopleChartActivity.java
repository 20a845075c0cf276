/*
 * Displays the Geomark chart view. Its static right edge and horizontal gap are set from the
 * screen width, and the view is shown while resumed and hidden while paused.
 */
package com.minovik.jiuzhai;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

public class ScenicPeopleChartActivity extends BaseActivity {

	private Geomark mGeomark;

	/** 屏幕的宽 */
	private int m_iwidth;
	/** 屏幕的高 */
	private int m_iheight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenicpeoplechart);
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		m_iwidth = dm.widthPixels; 
		  
		m_iheight = dm.heightPixels; 
		
		Geomark.right = m_iwidth - 50;
		// Example: width 1080 gives right 1030 and gapX 980/8 = 122 with integer division.
		Geomark.gapX = (m_iwidth - 100) / 8;
		mGeomark = (Geomark) findViewById(R.id.geomark_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGeomark.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGeomark.setVisibility(View.GONE);
	}
}
