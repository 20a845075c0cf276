/*
 * Home page. onCreate reads visitor and ticket counts and weather from the launching intent, falls
 * back to saved weather, adds the weather and situation fragments, opens the first list tab, and
 * hooks up buttons, pull-to-refresh and an update check. The list tabs share one content area. The
 * list fragments set its height through the static fitContentToList so the outer scroll view shows
 * each list whole, and showTab saves and restores that height per tab. Static fields let the home
 * fragments read the counts and resize the area without holding the activity.
 */
package com.minovik.jiuzhai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorteren.mapapi.core.CjtFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.minovik.jiuzhai.ar.ARActivity;
import com.minovik.jiuzhai.ticket.CreateOrderActivity;
import com.minovik.jiuzhai.map.MapActivity;
import com.minovik.jiuzhai.myhome.MyhomeActivity;
import com.minovik.jiuzhai.ticket.MapSearchActivity;
import com.minovik.jiuzhai.scenicservice.JiuzhaiServiceActivity;
import com.minovik.jiuzhai.tips.InvestGamesActivity;
import com.minovik.jiuzhai.tips.RecommendJourneyActivity;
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

	/**
	 * Does nothing until onCreate has found the content area; writing the height back through
	 * setLayoutParams triggers a new layout.
	 */
	public static void setContentHeight(int height) {
		if (m_ll_content != null) {
			ViewGroup.LayoutParams params = m_ll_content.getLayoutParams();
			params.height = height;
			m_ll_content.setLayoutParams(params);
		}
	}

	/** 内容区的高度设为列表所有行的高度，使外层滚动时列表整个显示 */
	public static void fitContentToList(ListView listView) {
		// Each row is built fresh with a null convertView and measured with spec 0, which means
		// UNSPECIFIED. For example, 20 rows of 120px with a 1px divider give 20*121 = 2420.
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight() + listView.getDividerHeight();
		}
		setContentHeight(height);
	}

	/** 街景、美食、问答标签的列表：第一次选中时加入内容区，之后只隐藏或显示，不重新加载；各自的内容区高度切换时保存和恢复 */
	private Fragment[] m_contents = new Fragment[3];
	/**
	 * Height saved per tab; it is written when leaving a tab and applied when returning to it.
	 */
	private int[] m_contentHeights = new int[3];
	/**
	 * -1 means no tab has been shown yet, so the first showTab has nothing to hide.
	 */
	private int m_currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		m_ll_content = findViewById(R.id.ll_content);

		// Opened without extras, an empty bundle lets every read below fall back to "".
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		m_strPeoples = bundle.getString("peoples", "");
		m_strTickets = bundle.getString("tickets", "");
		// 欢迎页没有取到天气时使用上次保存的天气
		SharedPreferences preLV = getSharedPreferences("weatherData", MODE_PRIVATE);
		String weatherName = bundle.getString("weathername", "");
		String imgNumber = bundle.getString("imgnumber", "");
		String maxTemperature = bundle.getString("maxTemperature", "");
		String minTemperature = bundle.getString("minTemperature", "");
		// All four weather values come from saved preferences only when the intent had no weather
		// name. An intent with a name but no temperatures keeps the empty temperatures.
		if (weatherName.equals("")) {
			weatherName = preLV.getString("m_strWeatherName", "");
			imgNumber = preLV.getString("m_strImgnumber", "");
			maxTemperature = preLV.getString("maxTemperature", "");
			minTemperature = preLV.getString("minTemperature", "");
		}
		((TextView) findViewById(R.id.weather)).setText(weatherName);
		// The temperature text stays as in the layout when there is no maximum temperature.
		if (!maxTemperature.equals("")) {
			((TextView) findViewById(R.id.Temperature)).setText(maxTemperature + "℃/" + minTemperature + "℃");
		}
		// The icon is the drawable named w plus the code, so code 3 gives w3. getIdentifier
		// returns 0 when no such drawable exists, and the layout's icon then stays.
		int icon = getResources().getIdentifier("w" + imgNumber, "drawable", getPackageName());
		if (icon != 0) {
			((ImageView) findViewById(R.id.weather_icon)).setImageResource(icon);
		}

		// The two fixed cards go in before showTab adds the first list fragment.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_top, new HomeFragment_Weather())
				.replace(R.id.ll_situation, new HomeFragment_Situation())
				.commit();
		// Adds tab 0's fragment and sets m_currentTab to 0.
		showTab(0);

		// 下拉刷新首页各卡片
		((PullToRefreshScrollView) findViewById(R.id.pullsv)).setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Each card reloads through its own static refreshData; onRefreshComplete runs as
				// soon as these calls return.
				HomeFragment_Weather.refreshData();
				HomeFragment_TodayTourist.refreshData();
				HomeFragment_RecentlyWeek.refreshData();
				HomeFragment_Food.refreshData();
				refreshView.onRefreshComplete();
			}
		});

		int[] buttons = {R.id.setting_imbtn, R.id.seach_imbtn, R.id.ar_imbtn, R.id.phone_imbtn,
				R.id.investGames_imbtn, R.id.tickets_btn, R.id.tv_tab_streetview, R.id.tv_tab_food,
				R.id.tv_tab_question, R.id.more, R.id.rl_trip, R.id.rl_map, R.id.rl_mine};
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}

		// 检查新版本：有新版本时设置按钮上显示红点
		final Update update = new Update();
		// Records the result for the settings button, shows or hides the red dot, then releases
		// the Update object.
		update.setHasNewVersionListener(hasNewVersion -> {
			mbNewVersion = hasNewVersion;
			findViewById(R.id.im_redpoint_2).setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
			update.destroy();
		});
		update.checkUpdate(this);
	}

	/** 标签0街景、1美食、2问答的列表 */
	private Fragment newContent(int tab) {
		// Tab 0 uses HomeFragment_Food, tab 1 the food article list, and any other value the
		// question list.
		switch (tab) {
		case 0:
			return new HomeFragment_Food();
		case 1:
			return new HomeFragment_FoodList();
		default:
			return new HomeFragment_Question();
		}
	}

	private void showTab(int tab) {
		// Reselecting the current tab does nothing, so its fragment is not hidden and shown again.
		if (tab == m_currentTab) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (m_currentTab >= 0) {
			// The height the current fragment set is saved before it is hidden, because all tabs
			// share the content area.
			m_contentHeights[m_currentTab] = m_ll_content.getLayoutParams().height;
			transaction.hide(m_contents[m_currentTab]);
		}
		if (m_contents[tab] == null) {
			// On the first visit the fragment is added and resizes the area itself once its list
			// loads; until then the area keeps the previous tab's height.
			m_contents[tab] = newContent(tab);
			transaction.add(R.id.ll_content, m_contents[tab]);
		} else {
			// Later visits restore the saved height without reloading, because the fragment kept
			// its list while hidden.
			setContentHeight(m_contentHeights[tab]);
			transaction.show(m_contents[tab]);
		}
		transaction.commit();
		m_currentTab = tab;
		// The selected tab label gets details_text_color; the other two get
		// normal_details_text_color.
		int[] tabs = {R.id.tv_tab_streetview, R.id.tv_tab_food, R.id.tv_tab_question};
		for (int i = 0; i < tabs.length; i++) {
			((TextView) findViewById(tabs[i])).setTextColor(getResources().getColor(
					i == tab ? R.color.details_text_color : R.color.normal_details_text_color));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_streetview:
			showTab(0);
			break;
		case R.id.tv_tab_food:
			showTab(1);
			break;
		case R.id.tv_tab_question:
			showTab(2);
			break;
		case R.id.more:
			startActivity(new Intent(this, More_StreetView.class));
			break;
		case R.id.tickets_btn:
			startActivity(new Intent(this, CreateOrderActivity.class));
			break;
		case R.id.setting_imbtn:
			// The settings page gets whether the update check found a new version, which is still
			// false if the check has not answered yet.
			startActivity(new Intent(this, SettingsActivity.class).putExtra("version", mbNewVersion));
			break;
		case R.id.phone_imbtn:
			startActivity(new Intent(this, JiuzhaiServiceActivity.class));
			break;
		case R.id.investGames_imbtn:
			startActivity(new Intent(this, InvestGamesActivity.class));
			break;
		case R.id.rl_trip:
			startActivity(new Intent(this, RecommendJourneyActivity.class));
			break;
		case R.id.ar_imbtn:
			// AR 页用地图引擎判断地点是否在景区内，引擎与地图页一样在此启动
			DisplayMetrics dm = getResources().getDisplayMetrics();
			CjtFactory.init(getApplicationContext(), dm.widthPixels, dm.heightPixels);
			startActivity(new Intent(this, ARActivity.class));
			break;
		case R.id.rl_map:
			startActivity(new Intent(this, MapActivity.class));
			break;
		case R.id.seach_imbtn:
			startActivity(new Intent(this, MapSearchActivity.class).putExtra("voice", false));
			break;
		case R.id.rl_mine:
			startActivity(new Intent(this, MyhomeActivity.class));
			break;
		default:
			break;
		}
	}
}
