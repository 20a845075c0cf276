/*
 * Shows one grid per month, from today's month through the last selectable day, and returns the
 * picked day to the caller as text. onCreate works out three midnight bounds and the month list.
 * MonthAdapter builds a DayAdapter for each month, and DayAdapter decides which cells are enabled
 * and how they are labelled. A tap on an enabled cell ends the activity with the chosen day.
 */
package com.minovik.jiuzhai.util.widget.calendar2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 选择游玩日期：从今天起 days_of_select 天可选，逐月显示；order_day 为已选日期（""为未选）。
 * 选中后返回 RESULT_OK 和 order_day（yyyy-MM-dd）。
 */
public class CalendarSelectorActivity extends BaseActivity {

	/**
	 * One formatter serves both the result and the order_day comparison, so the two match exactly.
	 */
	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/** 第一个可选日（今天，12点后为明天）的0点 */
	private Calendar mFirstDay;
	/** 今天的0点 */
	private Calendar mToday;
	/** 最后一个可选日的0点 */
	private Calendar mLastDay;
	private String mOrderDay;
	private List<Calendar> mMonths = new ArrayList<Calendar>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_selector);
		((TextView) findViewById(R.id.title)).setText(R.string.order_day);
		((ImageButton) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		int days = intent.getIntExtra("days_of_select", 90);
		// May be null when the extra is absent; no cell then gets the order-day mark.
		mOrderDay = intent.getStringExtra("order_day");

		Calendar now = Calendar.getInstance();
		mToday = (Calendar) now.clone();
		mToday.set(Calendar.HOUR_OF_DAY, 0);
		mToday.set(Calendar.MINUTE, 0);
		mToday.set(Calendar.SECOND, 0);
		mToday.set(Calendar.MILLISECOND, 0);
		// 当日门票12点之前可以预定
		mFirstDay = (Calendar) mToday.clone();
		// Only the first day moves; mToday stays as it is for the relative labels and the month
		// list.
		if (now.get(Calendar.HOUR_OF_DAY) >= 12) {
			mFirstDay.add(Calendar.DAY_OF_MONTH, 1);
		}
		mLastDay = (Calendar) mToday.clone();
		// days counts today, so 90 makes the last day today + 89; a value of 0 or less still
		// leaves today.
		mLastDay.add(Calendar.DAY_OF_MONTH, Math.max(days, 1) - 1);

		Calendar month = (Calendar) mToday.clone();
		month.set(Calendar.DAY_OF_MONTH, 1);
		// Includes the last day's month: starting on the 20th of a 31-day month with 30 days, the
		// last day falls on the 18th of the next month, which gives two months.
		while (!month.after(mLastDay)) {
			mMonths.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		((ListView) findViewById(R.id.lv_calendar)).setAdapter(new MonthAdapter());
	}

	/** 选中一天，返回给调用者 */
	private void select(Calendar day) {
		Intent data = new Intent();
		data.putExtra("order_day", mFormat.format(day.getTime()));
		setResult(RESULT_OK, data);
		finish();
	}

	/** 每行一个月 */
	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMonths.size();
		}

		@Override
		public Object getItem(int position) {
			return mMonths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Only the frame is recycled; the grid gets a new DayAdapter and a new listener on
				// every bind.
				convertView = LayoutInflater.from(CalendarSelectorActivity.this).inflate(R.layout.calendar, parent, false);
			}
			Calendar month = mMonths.get(position);
			((TextView) convertView.findViewById(R.id.tv_year_month)).setText(month.get(Calendar.YEAR) + getString(R.string.year)
					+ (month.get(Calendar.MONTH) + 1) + getString(R.string.month));
			final DayAdapter days = new DayAdapter(month);
			GridView grid = (GridView) convertView.findViewById(R.id.gv_calendar_layout);
			grid.setAdapter(days);
			// 表格放在列表里，高度按行数给出
			ViewGroup.LayoutParams params = grid.getLayoutParams();
			// The count is always a multiple of 7, so 42 cells give 6 rows times the item size in
			// pixels.
			params.height = (days.getCount() / 7) * getResources().getDimensionPixelSize(R.dimen.calendar_item_order_day_size);
			grid.setLayoutParams(params);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Calendar day = days.getItem(position);
					// Blank and out-of-range cells are ignored; only an enabled cell ends the
					// activity.
					if (days.isEnabled(position)) {
						select(day);
					}
				}
			});
			return convertView;
		}
	}

	/** 一个月的日期，周一在前，月初前补空格 */
	private class DayAdapter extends BaseAdapter {
		/**
		 * null entries pad the grid before the 1st and after the last day.
		 */
		private List<Calendar> mDays = new ArrayList<Calendar>();

		DayAdapter(Calendar month) {
			// Leading blanks keep Monday in column 0: a month that starts on a Sunday (DAY_OF_WEEK
			// 1) gets 6 blanks.
			int blanks = (month.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			for (int i = 0; i < blanks; i++) {
				mDays.add(null);
			}
			int count = month.getActualMaximum(Calendar.DAY_OF_MONTH);
			for (int i = 0; i < count; i++) {
				Calendar day = (Calendar) month.clone();
				day.add(Calendar.DAY_OF_MONTH, i);
				mDays.add(day);
			}
			// Pads out the last week: for example, 6 blanks plus 31 days is 37, which grows to 42.
			while (mDays.size() % 7 != 0) {
				mDays.add(null);
			}
		}

		@Override
		public int getCount() {
			return mDays.size();
		}

		@Override
		public Calendar getItem(int position) {
			return mDays.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			Calendar day = mDays.get(position);
			// Both ends are inclusive; mFirstDay may be tomorrow, so today can show but be
			// disabled.
			return day != null && !day.before(mFirstDay) && !day.after(mLastDay);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CalendarSelectorActivity.this).inflate(R.layout.calendar_item, parent, false);
			}
			TextView dayText = (TextView) convertView.findViewById(R.id.tv_calendar_item);
			TextView label = (TextView) convertView.findViewById(R.id.tv_day_num);
			Calendar day = mDays.get(position);
			// Background and label are cleared first, because a recycled cell may keep the
			// previous day's mark.
			convertView.setBackgroundResource(0);
			label.setText("");
			if (day == null) {
				dayText.setText("");
				return convertView;
			}
			dayText.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			dayText.setTextColor(getResources().getColor(isEnabled(position) ? R.color.calendar_enable_color : R.color.calendar_disable_color));
			// 今天、明天、后天标出
			long offset = (day.getTimeInMillis() - mToday.getTimeInMillis() + 3600000L) / 86400000L;
			int[] names = {R.string.today, R.string.tomorrow, R.string.t_d_a_t};
			// Past days are excluded first, since division truncates toward zero and yesterday
			// would also give 0.
			if (!day.before(mToday) && offset < names.length) {
				label.setText(names[(int) offset]);
				label.setTextColor(getResources().getColor(R.color.calendar_threeday_color));
			}
			// Set last, so the order-day label replaces any relative label.
			if (mFormat.format(day.getTime()).equals(mOrderDay)) {
				convertView.setBackgroundResource(R.drawable.calendar_order_item_bg);
				label.setText(R.string.order_day);
			}
			return convertView;
		}
	}
}
