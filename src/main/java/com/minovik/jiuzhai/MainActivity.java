package com.minovik.jiuzhai;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 旧的主页：景点图片画廊和定位得到的海拔
 */
public class MainActivity extends BaseActivity {

	public static String m_strAltitude = "--";
	public static String m_strAddress = "--";

	/** 显示海拔的控件，只在本页打开时存在 */
	private static TextView m_txtAltitude;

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
		m_txtAltitude = (TextView) findViewById(R.id.txt_altitude);
		refreshAltitude(m_strAltitude, m_strAddress);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_txtAltitude = null;
	}
}
