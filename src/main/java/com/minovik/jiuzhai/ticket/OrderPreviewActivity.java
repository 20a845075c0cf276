/*
 * Runs the confirm-and-pay step for a ticket order taken from the shared cache. The pay button
 * either submits the order first, when there is no trade number yet, or goes straight to payment.
 * A successful submit stores the server's trade number, order id and b2borid on the order, marks
 * it unpaid with the current time, and inserts it into the database. It then opens
 * JiuzhaiTicketsActivity to pay. A pay result carrying a hasPaid extra is written to the database
 * row and to the in-memory order. On RESULT_OK the order is cached again and the detail screen
 * replaces this one.
 */
package com.minovik.jiuzhai.ticket;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.database.OrderInfoDAO;
import com.minovik.jiuzhai.scenicservice.JiuzhaiTicketsActivity;
import com.minovik.jiuzhai.ticket.adapter.OrderDetailTicketAdapter;
import com.minovik.jiuzhai.ticket.entity.SubmitOrderInfo;
import com.minovik.jiuzhai.ticket.entity.SubmitOrderReturnInfo;
import com.minovik.jiuzhai.util.TimeUtil;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;
import com.minovik.jiuzhai.util.widget.linearlistview.LinearListView;

/**
 * 订单确认：显示缓存中的订单（"SubmitOrderInfo"）。新订单先提交到服务器并保存为未支付，
 * 已保存的未支付订单直接去支付；支付页面返回后记录支付状态。
 */
public class OrderPreviewActivity extends BaseActivity {
	/**
	 * Request code that ties the result in onActivityResult to the payment screen started in pay.
	 */
	private static final int CODE_PAY = 1;

	private SubmitOrderInfo mOrder;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_preview);
		// The order must already be cached before this screen starts; it is used without a null
		// check.
		mOrder = (SubmitOrderInfo) ConstantData.getCache("SubmitOrderInfo");

		((TextView) findViewById(R.id.title)).setText("订单确认");
		((ImageButton) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showOrder(this, mOrder);

		findViewById(R.id.rl_go_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 已保存的订单（交易号已有）不再提交，直接支付
				if (mOrder.getTradeNo() == null) {
					new SubmitOrderTask().execute();
				} else {
					pay();
				}
			}
		});
	}

	private void pay() {
		Intent intent = new Intent(this, JiuzhaiTicketsActivity.class);
		// Because tradeno is present, JiuzhaiTicketsActivity shows payment instead of redirecting
		// to order creation.
		intent.putExtra("tradeno", mOrder.getTradeNo());
		// fee carries the same total price value that showOrder puts on screen.
		intent.putExtra("fee", mOrder.getTotalPrice());
		startActivityForResult(intent, CODE_PAY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing result intent or a missing hasPaid extra leaves the order and the database
		// untouched.
		if (requestCode == CODE_PAY && data != null && data.getStringExtra("hasPaid") != null) {
			String hasPaid = data.getStringExtra("hasPaid");
			// The state is saved even when resultCode is not RESULT_OK, so the reported state is
			// recorded while the user stays on this screen.
			new OrderInfoDAO(this).updateData(hasPaid, mOrder.getB2borid());
			mOrder.setHasPaid(hasPaid);
			if (resultCode == RESULT_OK) {
				// Caching the updated order again lets OrderDetailActivity read it, and finish
				// removes this screen so back does not return here.
				ConstantData.addCache("SubmitOrderInfo", mOrder);
				startActivity(new Intent(this, OrderDetailActivity.class));
				finish();
			}
		}
	}

	/**
	 * 提交订单，成功后保存为未支付并打开支付页面
	 */
	private class SubmitOrderTask extends AsyncTask<Void, WebServiceError, SubmitOrderReturnInfo> {

		@Override
		protected void onPreExecute() {
			// The dialog is created before the request, and onPostExecute dismisses it first on
			// every path, whether the submit succeeded or failed.
			mProgressDialog = new ProgressDialog(OrderPreviewActivity.this);
			mProgressDialog.setMessage("  正在提交...");
			mProgressDialog.show();
		}

		@Override
		protected SubmitOrderReturnInfo doInBackground(Void... params) {
			try {
				return new TourHttpApi().submitOrderList(mOrder.getUserName(), mOrder.getPhone(), mOrder.getIdnum(),
						mOrder.getTicketKey(), true);
			} catch (WebServiceError e) {
				e.printStackTrace();
				// The error goes through publishProgress so the toast is shown on the UI thread;
				// doInBackground then returns null.
				publishProgress(e);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			Toast.makeText(OrderPreviewActivity.this, values[0].getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPostExecute(SubmitOrderReturnInfo result) {
			mProgressDialog.dismiss();
			// Without a trade number or an order id, the order is neither saved nor sent to
			// payment.
			if (result == null || result.getTradeNo() == null || result.getOrderId() == null) {
				return;
			}
			mOrder.setTradeNo(result.getTradeNo());
			mOrder.setOrid(result.getOrderId());
			mOrder.setB2borid(result.getB2borid());
			// The order is stored as unpaid before payment opens, so a database row exists for
			// onActivityResult to update by b2borid.
			mOrder.setHasPaid("未支付");
			mOrder.setOrderDate(TimeUtil.getTime());
			new OrderInfoDAO(OrderPreviewActivity.this).insertOrder(mOrder);
			// Now that tradeNo is set, a later tap on the pay button skips submitting and calls
			// pay directly.
			pay();
		}
	}

	/** 订单的联系人、总价和各票种，确认页和详情页共用 */
	static void showOrder(Activity activity, SubmitOrderInfo order) {
		((TextView) activity.findViewById(R.id.tv_person_name_value)).setText(order.getUserName());
		((TextView) activity.findViewById(R.id.tv_person_id_value)).setText(order.getIdnum());
		((TextView) activity.findViewById(R.id.tv_phone_num_value)).setText(order.getPhone());
		((TextView) activity.findViewById(R.id.tv_total_price)).setText(order.getTotalPrice());
		// Each call builds a new adapter from the order's ticket nodes, so the list always
		// reflects the order passed in.
		OrderDetailTicketAdapter adapter = new OrderDetailTicketAdapter(activity);
		adapter.setList(order.getNodes());
		((LinearListView) activity.findViewById(R.id.lv_ticket_kind)).setAdapter(adapter);
	}
}
