/*
 * Shows a share screen with a text box, share and cancel buttons, a character count and an image.
 * Shortly after creation it pops up the soft keyboard for the text box.
 */
package com.minovik.jiuzhai.tips.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;

import java.util.Timer;
import java.util.TimerTask;

public class SinaShareActivity extends BaseActivity {

	ImageView iv;
	EditText editText;
	TextView sharebtn,cannel,textnum;
	ListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sinashare);
		editText=(EditText)findViewById(R.id.share_text);
		sharebtn=(TextView)findViewById(R.id.share_btn);
		cannel=(TextView)findViewById(R.id.share_cannel);
		textnum=(TextView)findViewById(R.id.text_num);
		iv=(ImageView)findViewById(R.id.share_image);
	
		// The task fires once, 100 ms later, on the Timer's own thread, then cancels the timer so
		// that thread ends. The delay lets onCreate finish before showSoftInput is called.
		final Timer timer=new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				InputMethodManager inputManager =  
	                    (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
	          inputManager.showSoftInput(editText,0); 
	          timer.cancel();
			}
		},100);
	

	}

}
