/*
 * Older home page: a ViewPager of four gallery pages and a text view showing altitude. Altitude
 * and address live in static fields, so refreshAltitude can be called at any time. The text
 * changes only while this page has a live view.
 */
package com.minovik.jiuzhai;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 旧的主页：四个景点的图片画廊（点击打开景点街景）和定位得到的海拔
 */
public class MainActivity extends BaseActivity {

	public static String m_strAltitude = "--";
	public static String m_strAddress = "--";

	/** 显示海拔的控件，只在本页打开时存在 */
	private static TextView m_txtAltitude;

	/**
	 * Stores the values first, so a page opened later still shows the latest ones through the call
	 * in onCreate.
	 */
	public static void refreshAltitude(String altitude, String address) {
		m_strAltitude = altitude;
		m_strAddress = address;
		if (m_txtAltitude != null) {
			m_txtAltitude.setText("海拔：" + m_strAltitude);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		int[] pages = {R.layout.main_gallery_one, R.layout.main_gallery_two, R.layout.main_gallery_three,
				R.layout.main_gallery_four};
		ArrayList<View> views = new ArrayList<View>();
		for (int page : pages) {
			views.add(getLayoutInflater().inflate(page, null));
		}
		((ViewPager) findViewById(R.id.truemap_viewpager)).setAdapter(new MyPagerAdapter(this, views,
				new ArrayList<String>(Arrays.asList(StreetViewData.m_strName))));
		m_txtAltitude = (TextView) findViewById(R.id.txt_altitude);
		refreshAltitude(m_strAltitude, m_strAddress);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference stops refreshAltitude from writing to a destroyed view.
		m_txtAltitude = null;
	}
}
