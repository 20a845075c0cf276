/*
 * Offers two fixed phone numbers and a cancel entry in a bottom sheet, and places a call after
 * checking the SIM state. As in MapShareDialog, building the object shows the dialog, each tap
 * starts ShareSDK and dismissal stops it. A number tap runs phoneCall, which shows a toast for SIM
 * states 1 and 2 and otherwise opens a CallDialog for that number.
 */
package com.minovik.jiuzhai.map.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.ticket.CallDialog;
import com.minovik.jiuzhai.util.ContextUtils;

public class PhoneCallDialog implements View.OnClickListener {

	private TextView m_txt_cancel;
	private TextView m_txt_PhoneNumber1;
	private TextView m_txt_PhoneNumber2;
	private AlertDialog mPhoneCallDialog;
	private Activity mContext;
	private boolean done ;
	
	public PhoneCallDialog(Activity context){
		mContext=context;
		if(mPhoneCallDialog==null){
			// makeShareDialog shows the dialog, so constructing this object puts it on screen at
			// once.
			mPhoneCallDialog=makeShareDialog(context);
		}
		mPhoneCallDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				try {
					ShareSDK.stopSDK();
				} finally {
				}
			}
		});
	}
	
	public AlertDialog makeShareDialog(Context context) {
		mPhoneCallDialog = new AlertDialog.Builder(context).create();
		// show() runs before setContentView so the window's content ends up as the phone-call
		// layout rather than the dialog's own.
		mPhoneCallDialog.show();
		Window window = mPhoneCallDialog.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.dialog_phone_call);
		window.setWindowAnimations(R.style.AnimationFade);
		window.setGravity(Gravity.BOTTOM);
		
		
		m_txt_PhoneNumber1 = (TextView) window.findViewById(R.id.txt_phonenumber1);
		m_txt_PhoneNumber2 = (TextView) window.findViewById(R.id.txt_phonenumber2);
		m_txt_cancel = (TextView) window.findViewById(R.id.txt_cancel);
		
		m_txt_PhoneNumber1.setOnClickListener(this);
		m_txt_PhoneNumber2.setOnClickListener(this);
		m_txt_cancel.setOnClickListener(this);
	    return mPhoneCallDialog;
    }

	public void onClick(View v) {
		
		// Pairs with stopSDK in the dismiss listener, which runs again after Cancel or any other
		// dismissal.
		ShareSDK.initSDK(mContext);
		switch (v.getId()) {
		case R.id.txt_phonenumber1:
			phoneCall("0000-0000001");
			break;
		case R.id.txt_phonenumber2:
			phoneCall("0000-0000002");
			break;
		// Cancel closes the sheet, and a number tap leaves it open behind the call dialog.
		case R.id.txt_cancel:
			dismiss();
		default:
			break;
		}
	}
	//弹窗显示
	public void show() {
		if (mPhoneCallDialog != null) {
			mPhoneCallDialog.show();
		}
	}
	//弹窗关闭
	public void dismiss() {
		if (mPhoneCallDialog != null) {
			mPhoneCallDialog.dismiss();
		}
	}
	private void phoneCall(String phoneNumber)
	{
		// 判断SIM卡是否可用
		ContextUtils cu = new ContextUtils();
		int s = cu.getSimState(mContext);
		// SIM state 1 gives a no-card toast and 2 a card-unusable toast; any other value goes on
		// to the call dialog.
		if(s == 1)
		{
			Toast.makeText(mContext, "无SIM卡，请检查", Toast.LENGTH_SHORT).show();
		}else if(s == 2)
		{
			Toast.makeText(mContext, "SIM卡无法使用，请检查", Toast.LENGTH_SHORT).show();
		}else
		{
			// The number is passed on unchanged, and CallDialog handles confirming and placing the
			// call.
			CallDialog cd = new CallDialog(mContext,phoneNumber);
			cd.show();
		}		
	}
}
