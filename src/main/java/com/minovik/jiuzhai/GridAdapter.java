/*
 * Adapter that fills each grid cell from one map per day, reading the date, week, peoplenumber,
 * ticketsnumber and situation keys. Cells are inflated once and reused through convertView. The
 * adapter keeps the caller's own list, not a copy.
 */
package com.minovik.jiuzhai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 游客人数表格的适配器，每格显示一天的日期、星期、游客人数、售票数和景区情况
 */
public class GridAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mListItems;

	public GridAdapter(Context context, List<Map<String, Object>> listItems) {
		mContext = context;
		mListItems = listItems;
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent but not attached, so the grid's layout params apply; a
			// recycled view skips this and has every text overwritten below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.scenicpeople_items, parent, false);
		}
		// String.valueOf turns a missing key into the text "null" instead of throwing.
		Map<String, Object> item = mListItems.get(position);
		((TextView) convertView.findViewById(R.id.txt_date)).setText(String.valueOf(item.get("date")));
		((TextView) convertView.findViewById(R.id.txt_week)).setText(String.valueOf(item.get("week")));
		((TextView) convertView.findViewById(R.id.txt_peoplenumber)).setText(String.valueOf(item.get("peoplenumber")));
		((TextView) convertView.findViewById(R.id.txt_ticketsnumber)).setText(String.valueOf(item.get("ticketsnumber")));
		((TextView) convertView.findViewById(R.id.txt_situation)).setText(String.valueOf(item.get("situation")));
		return convertView;
	}
}
