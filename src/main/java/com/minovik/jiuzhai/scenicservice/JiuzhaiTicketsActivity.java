/*
 * Branches on the tradeno extra: with one, it behaves exactly like JiuzhaiTicketsActivity2;
 * without one, it forwards to CreateOrderActivity and closes.
 */
package com.minovik.jiuzhai.scenicservice;

import android.content.Intent;
import android.os.Bundle;

import com.minovik.jiuzhai.ticket.CreateOrderActivity;

/**
 * 九寨门票，调用者使用的名称：带交易号时是订单的支付页面；
 * 不带交易号时（行程页的门票按钮）还没有订单，打开订单填写
 */
public class JiuzhaiTicketsActivity extends JiuzhaiTicketsActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate runs first in both cases, so the parent's setup also happens for a screen
		// that is about to finish.
		if (getIntent().getStringExtra("tradeno") == null) {
			startActivity(new Intent(this, CreateOrderActivity.class));
			finish();
		}
	}
}
