/*
 * Shows a saved order read from the shared cache under "SubmitOrderInfo". It reuses
 * OrderPreviewActivity.showOrder for the contact, price and ticket views, then adds the trade
 * number, date and a pay state badge. After showing the locally stored state, it asks the server
 * in the background for the paid amount. If that amount is above zero and the order is not yet
 * marked paid, it updates the database row found by b2borid, the in-memory order and the badge. A
 * server error or a non-numeric reply leaves the shown state unchanged.
 */
package com.minovik.jiuzhai.ticket;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.database.OrderInfoDAO;
import com.minovik.jiuzhai.ticket.entity.SubmitOrderInfo;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

/**
 * 订单详情：缓存中的订单（"SubmitOrderInfo"），支付状态向服务器查询
 */
public class OrderDetailActivity extends BaseActivity {

	private SubmitOrderInfo mOrder;
	private TextView mPayStateTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_activity);
		// OrderPreviewActivity puts the order into this cache key before starting this screen; the
		// screen reads it without checking for null.
		mOrder = (SubmitOrderInfo) ConstantData.getCache("SubmitOrderInfo");

		((TextView) findViewById(R.id.title)).setText("订单详情");
		((ImageButton) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_order_num_value)).setText(mOrder.getTradeNo());
		((TextView) findViewById(R.id.tv_order_date_value)).setText(mOrder.getOrderDate());
		OrderPreviewActivity.showOrder(this, mOrder);

		mPayStateTextView = (TextView) findViewById(R.id.tv_pay_state);
		// The stored state is shown at once, so the badge is filled before the server reply
		// arrives.
		showPayState();
		new QueryOrderStateTask().execute();
	}

	private void showPayState() {
		String state = mOrder.getHasPaid();
		mPayStateTextView.setText(state);
		// "已支付" gets the paid drawable and "未支付" the paying one. Any other text, including null,
		// falls through to the past-due drawable, because equals is called on the literal.
		if ("已支付".equals(state)) {
			mPayStateTextView.setBackgroundResource(R.drawable.ticket_pay_status_paid);
		} else if ("未支付".equals(state)) {
			mPayStateTextView.setBackgroundResource(R.drawable.ticket_pay_status_paying);
		} else {
			mPayStateTextView.setBackgroundResource(R.drawable.ticket_pay_status_pastdue);
		}
	}

	/**
	 * 查询服务器上的已付金额；已付款而本地未记为已支付时，记录下来
	 */
	private class QueryOrderStateTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				return new TourHttpApi().queryOrderState(mOrder.getOrid());
			} catch (WebServiceError e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String paid) {
			// null means the request threw a WebServiceError; nothing changes.
			if (paid == null) {
				return;
			}
			float amount = 0;
			try {
				// Example: "0" parses to 0 and changes nothing, while "120.00" parses to 120 and
				// marks the order paid unless it already is.
				amount = Float.parseFloat(paid);
			} catch (NumberFormatException e) {
				return;
			}
			// The check skips the database write when the order is already marked paid.
			if (amount > 0 && !"已支付".equals(mOrder.getHasPaid())) {
				new OrderInfoDAO(OrderDetailActivity.this).updateData("已支付", mOrder.getB2borid());
				mOrder.setHasPaid("已支付");
				showPayState();
			}
		}
	}
}
