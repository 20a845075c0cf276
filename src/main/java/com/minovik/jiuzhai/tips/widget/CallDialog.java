/*
 * Shows a confirmation dialog for dialling a phone number: onCreate inflates the layout, widens
 * the window to 86% of the screen width, binds the views and fills in the number. Cancel closes
 * the dialog. Confirm starts a direct call with a tel: URI and then closes it, but only when the
 * shown number is non-empty.
 */
package com.minovik.jiuzhai.tips.widget;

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

/**
 * 自定义拨打电话Dialog
 */
public class CallDialog extends Dialog{

	private Context context;//上下文
	private Activity activity;//Activity类
	private String phone;//电话号码
	/**
	 * Reference to this dialog, used by the anonymous click listeners to cancel it.
	 */
	private CallDialog cd;
	private TextView tv_phone;
	private Button cancel,sure;

	public CallDialog(Activity context, String phone) {
		super(context, R.style.CheckVersionDialog);
		this.context = context;
		this.activity = context;
		this.phone = phone;
		this.cd = this;
	}
	/**
	 * The theme argument is ignored in favour of R.style.CheckVersionDialog, and phone stays null,
	 * so the number shows as empty and confirm does nothing.
	 */
	public CallDialog(Activity context,int theme) {
		super(context, R.style.CheckVersionDialog);
		this.context = context;
		this.activity = context;
		this.cd = this;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.tips_dialog_call, null);
        setContentView(view);
        // Sets the window's content again from the same layout id, so findId must run after this
        // line to bind the views actually shown.
        showDialogWidth(this, activity, R.layout.tips_dialog_call);


        findId();
        click();
        tv_phone.setText(phone == null ? "" : phone);
	}

    public void showDialogWidth(Dialog dialog, Activity activity, int contentId){
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // For example, a 1080-pixel-wide display gives 1080 * 0.86 = 928.8, truncated to 928.
        lp.width        = (int)(dm.widthPixels * 0.86);
        Window window = dialog.getWindow();
        window.setContentView(contentId);
        window.setAttributes(lp);
    }


    private void findId(){
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		cancel = (Button)findViewById(R.id.btn_cancel);
		sure = (Button)findViewById(R.id.btn_sure);
	}
	private void click(){
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cd.cancel();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty number is ignored and the dialog stays open.
				if(tv_phone.getText().length() <= 0){
				}else{
					// ACTION_CALL dials straight away without showing the dialer first, and it
					// needs the CALL_PHONE permission.
					Intent pintent = new Intent(android.content.Intent.ACTION_CALL,
							Uri.parse("tel:" + tv_phone.getText()));
					context.startActivity(pintent);
					cd.cancel();
				}
			}
		});
	}
}
