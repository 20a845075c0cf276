/*
 * Lists the booking-person rows, showing each model string as the row's label in order_main_item2.
 */
package com.minovik.jiuzhai.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.tips.adapter.ModelAdapter;

/**
 * 预订人信息：每行一个标签和一个输入框
 */
public class MyBookingPersonAdapter extends ModelAdapter<String> {

	private Context mContext;

	public MyBookingPersonAdapter(Context context) {
		super();
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no recycled view is given; the label is set again on every
		// call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_main_item2, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_caution)).setText(getModel(position));
		return convertView;
	}
}
