package com.minovik.jiuzhai;

/**
 * 旧的主页，定位得到的海拔和地址由它显示
 */
public class MainActivity extends BaseActivity {

	public static String m_strAltitude = "--";
	public static String m_strAddress = "--";

	public static void refreshAltitude(String altitude, String address) {
		m_strAltitude = altitude;
		m_strAddress = address;
	}
}
