package com.minovik.jiuzhai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.mapapi.core.CjtFactory;
import com.minovik.jiuzhai.ticket.CreateOrderActivity;
import com.minovik.jiuzhai.scenicservice.JiuzhaiServiceActivity;
import com.minovik.jiuzhai.setting.SettingsActivity;
import com.minovik.jiuzhai.setting.update.Update;

/**
 * 主页：天气、景区情况、街景/美食/问答列表，标题按钮和底部菜单
 */
public class MainActivity_New extends BaseFragmentActivity implements View.OnClickListener {

	/** 由欢迎页传来的游客人数和剩余门票，首页的卡片读取 */
	public static String m_strPeoples = "";
	public static String m_strTickets = "";

	/** 放置列表Fragment的区域，列表加载后由Fragment设置其高度 */
	private static View m_ll_content;

	/** 服务器上有新版本 */
	private boolean mbNewVersion = false;

	public static void setContentHeight(int height) {
		if (m_ll_content != null) {
			ViewGroup.LayoutParams params = m_ll_content.getLayoutParams();
			params.height = height;
			m_ll_content.setLayoutParams(params);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		m_ll_content = findViewById(R.id.ll_content);

		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		m_strPeoples = bundle.getString("peoples", "");
		m_strTickets = bundle.getString("tickets", "");
		// 欢迎页没有取到天气时使用上次保存的天气
		SharedPreferences preLV = getSharedPreferences("weatherData", 0);
		String weatherName = bundle.getString("weathername", "");
		String imgNumber = bundle.getString("imgnumber", "");
		String maxTemperature = bundle.getString("maxTemperature", "");
		String minTemperature = bundle.getString("minTemperature", "");
		if (weatherName.equals("")) {
			weatherName = preLV.getString("m_strWeatherName", "");
			imgNumber = preLV.getString("m_strImgnumber", "");
			maxTemperature = preLV.getString("maxTemperature", "");
			minTemperature = preLV.getString("minTemperature", "");
		}
		((TextView) findViewById(R.id.weather)).setText(weatherName);
		if (!maxTemperature.equals("")) {
			((TextView) findViewById(R.id.Temperature)).setText(maxTemperature + "℃/" + minTemperature + "℃");
		}
		int icon = getResources().getIdentifier("w" + imgNumber, "drawable", getPackageName());
		if (icon != 0) {
			((ImageView) findViewById(R.id.weather_icon)).setImageResource(icon);
		}

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_top, new HomeFragment_Weather())
				.replace(R.id.ll_situation, new HomeFragment_Situation())
				.commit();

		int[] buttons = {R.id.setting_imbtn, R.id.seach_imbtn, R.id.ar_imbtn, R.id.phone_imbtn,
				R.id.investGames_imbtn, R.id.tickets_btn, R.id.tv_tab_streetview, R.id.tv_tab_food,
				R.id.tv_tab_question, R.id.more, R.id.rl_trip, R.id.rl_discovery, R.id.rl_map, R.id.rl_mine};
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}

		// 检查新版本：有新版本时设置按钮上显示红点
		final Update update = new Update();
		update.setHasNewVersionListener(hasNewVersion -> {
			mbNewVersion = hasNewVersion;
			findViewById(R.id.im_redpoint_2).setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
			update.destroy();
		});
		update.checkUpdate(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tickets_btn:
			startActivity(new Intent(this, CreateOrderActivity.class));
			break;
		case R.id.setting_imbtn:
			startActivity(new Intent(this, SettingsActivity.class).putExtra("version", mbNewVersion));
			break;
		case R.id.phone_imbtn:
			startActivity(new Intent(this, JiuzhaiServiceActivity.class));
			break;
		case R.id.ar_imbtn:
			// AR 页用地图引擎判断地点是否在景区内，引擎与地图页一样在此启动
			DisplayMetrics dm = getResources().getDisplayMetrics();
			CjtFactory.init(getApplicationContext(), dm.widthPixels, dm.heightPixels);
			startActivity(new Intent().setClassName(this, "com.minovik.jiuzhai.ar.ARActivity"));
			break;
		default:
			break;
		}
	}
}
