/*
 * Seven-day weather page. WeatherTask asks the server for the forecast off the main thread, using
 * the device fields in ConstantData. An error shows as a toast through publishProgress and leaves
 * the page unchanged. show fills the top area from the first day and hands the remaining days to
 * the list adapter, which labels row i with the date i+1 days from now.
 */
package com.minovik.jiuzhai;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 7天天气预报
 */
public class WeatherActivity extends BaseActivity {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar counts Sunday as 1 through
	 * Saturday as 7.
	 */
	private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	/**
	 * Empty until a forecast arrives, so the list starts with no rows.
	 */
	private List<WeatherItems> mDays = new ArrayList<WeatherItems>();
	private WeatherAdapter mAdapter = new WeatherAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		((TextView) findViewById(R.id.title)).setText("天气预报");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ListView) findViewById(R.id.list_weather)).setAdapter(mAdapter);
		new WeatherTask().execute();
	}

	/** 第day天（今天为0）的日期，如"12月17日 周四" */
	private static String dateOf(int day) {
		// Adding to DAY_OF_MONTH rolls over into the next month or year, so 3 days after the 30th
		// of a 31-day month lands on the 2nd of the next month.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, day);
		// Calendar.MONTH is zero-based, hence the +1.
		return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日 "
				+ WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	private int iconOf(String prefix, String code) {
		// Returns the id of the drawable named prefix plus code, or 0 when none exists; w icons
		// are used for today and p icons for the other days.
		return getResources().getIdentifier(prefix + code, "drawable", getPackageName());
	}

	private void show(WeatherSubject weather) {
		List<WeatherItems> days = weather.getWeatherSubjectList();
		// An empty forecast leaves the page as it is.
		if (days.isEmpty()) {
			return;
		}
		WeatherItems today = days.get(0);
		((TextView) findViewById(R.id.txt_date)).setText(dateOf(0));
		((TextView) findViewById(R.id.txt_temperature)).setText(today.getHightTemperature() + "℃~"
				+ today.getLowTemperature() + "℃ " + today.getWeatherName());
		((TextView) findViewById(R.id.txt_humidity_wind)).setText(today.getWindName() + " " + today.getWindClass());
		((TextView) findViewById(R.id.txt_wear)).setText(weather.getCurrentWear());
		int icon = iconOf("w", today.getWeatherCode());
		if (icon != 0) {
			((ImageView) findViewById(R.id.img_today_icon)).setImageResource(icon);
		}
		// subList is a view of the server's list, not a copy; row 0 of the adapter is therefore
		// the day after today.
		mDays = days.subList(1, days.size());
		mAdapter.notifyDataSetChanged();
	}

	private class WeatherTask extends AsyncTask<Void, WebServiceError, WeatherSubject> {

		@Override
		protected WeatherSubject doInBackground(Void... params) {
			try {
				// Runs off the main thread and passes whatever the three ConstantData fields held
				// when the task started.
				return new TourHttpApi().queryWeather(ConstantData.mstrIMEI, ConstantData.mstrJpush,
						ConstantData.mstrDevice);
			} catch (WebServiceError e) {
				// publishProgress hands the error to onProgressUpdate on the main thread, where a
				// toast can be shown; the task then returns null.
				publishProgress(e);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			Toast.makeText(WeatherActivity.this, values[0].getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPostExecute(WeatherSubject result) {
			// The result is null after an error, so only a successful result reaches show.
			if (result != null) {
				show(result);
			}
		}
	}

	/**
	 * Reads mDays on every call, so assigning a new list to mDays and notifying is enough to
	 * refresh the rows.
	 */
	private class WeatherAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDays.size();
		}

		@Override
		public Object getItem(int position) {
			return mDays.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row skips inflation and has every field overwritten below.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.weather_items, parent, false);
			}
			WeatherItems item = mDays.get(position);
			((TextView) convertView.findViewById(R.id.otherday_date)).setText(dateOf(position + 1));
			((TextView) convertView.findViewById(R.id.otherday_content)).setText(item.getWeatherName());
			((TextView) convertView.findViewById(R.id.otherday_temperature)).setText(item.getHightTemperature()
					+ "℃~" + item.getLowTemperature() + "℃");
			((TextView) convertView.findViewById(R.id.otherday_situation)).setText(item.getWindName() + " "
					+ item.getWindClass());
			((ImageView) convertView.findViewById(R.id.otherday_weather_icon)).setImageResource(iconOf("p",
					item.getWeatherCode()));
			return convertView;
		}
	}
}
