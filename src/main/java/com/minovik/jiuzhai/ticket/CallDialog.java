/*
 * Shows a dialog with a phone number and, on confirm, starts a call to it through the
 * android.intent.action.CALL intent. onCreate sets the content, sizes the window, finds the views
 * and then wires the buttons, in that order, because the listeners need the views found first. A
 * null number is shown as an empty string.
 */
package com.minovik.jiuzhai.ticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.minovik.jiuzhai.R;

public class CallDialog extends Dialog{


	private Button cancel;
	private Button sure;
	private TextView tv_phone;
	/**
	 * Holds this dialog so the anonymous click listeners can cancel it.
	 */
	private CallDialog cd;
	private String phone;
	private Context context;
	private Activity activity;
	public CallDialog(Activity mContext,String phone) {
		super(mContext,R.style.CheckVersionDialog);// 设置dialog的样式，有无边框，无抬头等样式。
		this.context=mContext;
		this.activity=mContext;
		this.phone=phone;
		this.cd = CallDialog.this;
	}

	public CallDialog(Activity context,int theme) {
		super(context, R.style.CheckVersionDialog);
		this.context= context;
		this.activity = context;
		this.cd = CallDialog.this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater tempinflater = activity.getLayoutInflater();
		View popupView = tempinflater.inflate(R.layout.tips_dialog_call, null);
		this.setContentView(popupView);

		// Must run before findId, since it sets the window content that findViewById then
		// searches.
		showDialogWidth(this,activity,R.layout.tips_dialog_call);
		findId();
		click();
		if(phone == null){
			phone = "";
		}
		tv_phone.setText(phone);
	}
	
	public void showDialogWidth(Dialog dialog, Activity activity,int layout) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Width is 86% of the display, e.g. a 1080-pixel-wide screen gives 1080 × 0.86 = 928.8,
		// truncated to 928.
		lp.width = (int) (dm.widthPixels * 0.86);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setContentView(layout);
		dialogWindow.setAttributes(lp);
	}

	private void findId() {
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		cancel = (Button) findViewById(R.id.btn_cancel);
		sure = (Button) findViewById(R.id.btn_sure);
	}

	private void click() {
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cd.cancel();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The number is read back from the TextView, so an empty one, as from a null
				// phone, starts no call and leaves the dialog open.
				if(tv_phone.getText().length()>0){
					Intent pintent = new Intent("android.intent.action.CALL", Uri.parse("tel:"+tv_phone.getText()));
					context.startActivity(pintent);
					cd.cancel();
				}
			}
		});
	}


}
