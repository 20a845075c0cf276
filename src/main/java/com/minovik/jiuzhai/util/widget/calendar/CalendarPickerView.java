/*
 * A ListView with one row per month in mMonths, building each month's title, weekday header and
 * day grid in code on every bind. init sets the selectable range and rebuilds the month list, and
 * must run before any data shows. The FluentInitializer it returns sets the mode and a preselected
 * day. Tapping a day inside the range updates mSelected, redraws all rows and notifies the
 * listener.
 */
package com.minovik.jiuzhai.util.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.minovik.jiuzhai.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日历控件：逐月列出 init 给定范围内的日期，点击选中一天
 */
public class CalendarPickerView extends ListView {

	public enum SelectionMode {
		SINGLE
	}

	/**
	 * onDateUnselected fires only when a different day was selected before.
	 */
	public interface OnDateSelectedListener {
		void onDateSelected(Date date);

		void onDateUnselected(Date date);
	}

	/** init 之后的设置 */
	public class FluentInitializer {

		public FluentInitializer inMode(SelectionMode mode) {
			mMode = mode;
			return this;
		}

		public FluentInitializer withSelectedDate(Date date) {
			// An inner class, so this writes the view's own field; the date is set to midnight so
			// it equals the day cells built in getView.
			mSelected = dayOf(date);
			mAdapter.notifyDataSetChanged();
			return this;
		}
	}

	private final MonthAdapter mAdapter = new MonthAdapter();
	private final List<Calendar> mMonths = new ArrayList<Calendar>();
	/**
	 * The bounds are at midnight: mMinDate is inclusive and mMaxDate exclusive.
	 */
	private Calendar mMinDate;
	private Calendar mMaxDate;
	private Calendar mSelected;
	private SelectionMode mMode = SelectionMode.SINGLE;
	private OnDateSelectedListener mListener;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(mAdapter);
	}

	/** 可选范围：minDate 当天起，到 maxDate 之前 */
	public FluentInitializer init(Date minDate, Date maxDate) {
		mMinDate = dayOf(minDate);
		mMaxDate = dayOf(maxDate);
		mSelected = null;
		mMonths.clear();
		Calendar month = (Calendar) mMinDate.clone();
		month.set(Calendar.DAY_OF_MONTH, 1);
		// Months run from minDate's month while the first of the month is before maxDate. With
		// minDate on the 15th of one month and maxDate on the 1st two months later, this gives two
		// rows, not three.
		while (month.before(mMaxDate)) {
			mMonths.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		mAdapter.notifyDataSetChanged();
		return new FluentInitializer();
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		mListener = listener;
	}

	private static Calendar dayOf(Date date) {
		// Clears the time fields so whole days compare correctly with before and equals.
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	private boolean selectable(Calendar day) {
		return !day.before(mMinDate) && day.before(mMaxDate);
	}

	private void select(Calendar day) {
		Calendar old = mSelected;
		mSelected = day;
		// Redraws every month row, because the old and new cells may be in different months.
		mAdapter.notifyDataSetChanged();
		if (mListener != null) {
			// Calendar.equals also compares settings; they match here because every day calendar
			// comes from dayOf or from a clone of one.
			if (old != null && !old.equals(day)) {
				mListener.onDateUnselected(old.getTime());
			}
			mListener.onDateSelected(day.getTime());
		}
	}

	/** 每行一个月：标题、星期、日期格子 */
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
			// convertView is ignored, and every bind builds a fresh layout.
			Context context = getContext();
			Calendar month = mMonths.get(position);
			LinearLayout view = new LinearLayout(context);
			view.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setText(new SimpleDateFormat(context.getString(R.string.month_name_format), Locale.CHINA).format(month.getTime()));
			view.addView(title);

			// 周一在前
			Calendar day = (Calendar) month.clone();
			// Steps back to the Monday of the first week. DAY_OF_WEEK runs from Sunday=1 to
			// Saturday=7, so Monday steps back 0 days and Sunday 6.
			day.add(Calendar.DAY_OF_MONTH, -((month.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			SimpleDateFormat dayName = new SimpleDateFormat(context.getString(R.string.day_name_format), Locale.CHINA);
			LinearLayout week = newRow(context);
			for (int i = 0; i < 7; i++) {
				Calendar d = (Calendar) day.clone();
				d.add(Calendar.DAY_OF_MONTH, i);
				// The header names come from the first week's real dates, so they also start on
				// Monday.
				week.addView(newCell(context, dayName.format(d.getTime())));
			}
			view.addView(week);

			// The test runs at the start of each row: the leading row begins before the month,
			// which before() admits, and rows stop once a row would begin after the month.
			while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH) || day.before(month)) {
				LinearLayout row = newRow(context);
				for (int i = 0; i < 7; i++) {
					final Calendar d = (Calendar) day.clone();
					TextView cell = newCell(context, "");
					// Days from neighbouring months stay blank and have no click listener.
					if (d.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
						cell.setText(String.valueOf(d.get(Calendar.DAY_OF_MONTH)));
						boolean enabled = selectable(d);
						cell.setTextColor(getResources().getColor(enabled ? R.color.calendar_text_active : R.color.calendar_text_unselectable));
						if (d.equals(mSelected)) {
							cell.setBackgroundColor(getResources().getColor(R.color.calendar_selected_day_bg));
							cell.setTextColor(getResources().getColor(R.color.calendar_text_selected));
						}
						if (enabled) {
							cell.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// d is a clone for each cell, so each listener keeps its own
									// day while day moves on.
									select(d);
								}
							});
						}
					}
					row.addView(cell);
					day.add(Calendar.DAY_OF_MONTH, 1);
				}
				view.addView(row);
			}
			return view;
		}

		private LinearLayout newRow(Context context) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			return row;
		}

		private TextView newCell(Context context, String text) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, 12, 0, 12);
			cell.setText(text);
			// Zero width with weight 1 gives seven equal columns.
			cell.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			return cell;
		}
	}
}
