/*
 * Shows the orders saved in the local database in a swipe-enabled list, in the reverse of the
 * order the DAO returns them. Tapping a row stores that order in ConstantData under
 * "SubmitOrderInfo" and then opens a detail screen or a preview screen, depending on its payment
 * status. Swiping a row reveals a delete button. After the user confirms, the order is removed
 * from the database by its orid and from the in-memory list, and the adapter is refreshed. Row
 * positions from the list view index directly into mTicketOrderList, so that list must stay in
 * step with what the adapter shows.
 */
package com.minovik.jiuzhai.ticket;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.database.OrderInfoDAO;
import com.minovik.jiuzhai.ticket.adapter.OrderListAdapter;
import com.minovik.jiuzhai.ticket.entity.SubmitOrderInfo;

import java.util.ArrayList;
import java.util.Collections;

public class OrderListActivity extends BaseActivity {
	/**
	 * Backing list handed to the adapter by reference, so removing an item here and calling
	 * notifyDataSetChanged is enough to update the screen.
	 */
	public ArrayList<SubmitOrderInfo> mTicketOrderList = new ArrayList<SubmitOrderInfo>();
	private OrderListAdapter mOrderListAdapter;
	private SwipeMenuListView mListView;
	private TextView mTitleTextView;
	private ImageButton mBackButton;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_activity);
		findId();
		init();
	}

	private void findId() {
		mTitleTextView = (TextView) findViewById(R.id.title);
		mBackButton = (ImageButton) findViewById(R.id.back);
		mTitleTextView.setText("订单列表");
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderListActivity.this.finish();

			}
		});
		mListView = (SwipeMenuListView) findViewById(R.id.listView_ticket_info);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The order is cached before the next activity starts so that activity can read it
				// back from ConstantData under the same key.
				SubmitOrderInfo order = mTicketOrderList.get(position);
				ConstantData.addCache("SubmitOrderInfo", order);
				// Paid and expired orders both open OrderDetailActivity, and unpaid orders open
				// OrderPreviewActivity; a status matching none of the three strings opens nothing.
				if (order.getHasPaid().equals("已支付")) {//已支付
					Intent i = new Intent(OrderListActivity.this, OrderDetailActivity.class);
					OrderListActivity.this.startActivity(i);
				} else if (order.getHasPaid().equals("未支付")) {//未支付
					Intent i = new Intent(OrderListActivity.this, OrderPreviewActivity.class);
					OrderListActivity.this.startActivity(i);
				}
				else if (order.getHasPaid().equals("已过期")) {//已过期

					Intent i = new Intent(OrderListActivity.this, OrderDetailActivity.class);
					OrderListActivity.this.startActivity(i);
				}
			}
		});
	}

	private void init() {

	OrderInfoDAO orderInfoDAO = new OrderInfoDAO(this);
	ArrayList<SubmitOrderInfo> List=orderInfoDAO.queryAllOrderInfo();
		// Reversing before copying flips the stored order on screen; for example, rows returned as
		// A, B, C are listed as C, B, A.
		Collections.reverse(List);
	mTicketOrderList.addAll(List);
	mOrderListAdapter=new OrderListAdapter(this);
	mOrderListAdapter.setList(mTicketOrderList);
	mListView.setAdapter(mOrderListAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The menu creator and its click listener are installed again on every resume, and each
		// time they replace the previous ones on the same list view.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());

				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF3, 0x5F,	 0x5F)));
				// Width is given in dp and converted to pixels; at a display density of 2.0, 80 dp
				// becomes 160 px.
				deleteItem.setWidth(dp2px(80));
				deleteItem.setIcon(R.drawable.ticket_order_del);
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);

		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(OrderListActivity.this,AlertDialog.THEME_HOLO_LIGHT);
				dialog.setMessage("确定要删除当前订单？");
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Position is captured when the menu is tapped and read only when "确定" is
						// pressed; the database row is deleted first by orid, then the list entry,
						// then the adapter is notified.
						SubmitOrderInfo order = mTicketOrderList.get(position);
						String orid = order.getOrid();
						// 从数据库删除
						OrderInfoDAO orderInfoDAO = new OrderInfoDAO(OrderListActivity.this);
						orderInfoDAO.deleteData(orid);
						// 从链表删除
						mTicketOrderList.remove(position);
						// 刷新UI
						mOrderListAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				dialog.show();
				return false;
			}
		});
	}

	/**
	 * applyDimension multiplies dp by the display density, and the cast truncates any fraction, so
	 * 1.5 × 15 = 22.5 becomes 22.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, getResources().getDisplayMetrics());
	}



}
