/*
 * Shows app information: the version number, an update entry, and two contact entries that open a
 * call dialog. onCreate reads the boolean "version" extra to show or hide a red dot, then creates
 * an Update, registers ImpHasNewVersionListener on it and shows the version name. Tapping the
 * update row calls checkUpdate, and the answer comes back through the listener. The contact rows
 * check the SIM state before offering a call.
 */
package com.minovik.jiuzhai.setting;

import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.setting.update.Update;
import com.minovik.jiuzhai.ticket.CallDialog;
import com.minovik.jiuzhai.util.ContextUtils;

/**
 * 关于
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageButton mBackButton;
	private TextView mTitleTextView;
	private TextView m_tv_coopephone;
	private TextView m_tv_suggphone;
	private TextView m_tv_version;
	private RelativeLayout m_rl_cooperation;
	private RelativeLayout m_rl_update;
	private RelativeLayout m_rl_suggestion;
	private ImageView m_iv_redpoint;
	
	private Update update;
	private boolean mbNewVersion = false;
	private AboutActivity mActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		mActivity = this;
		
		findView();
		init();
		// getExtras() is used without a null check, so the launching intent must carry extras; a
		// missing "version" key reads as false and hides the dot.
		mbNewVersion = getIntent().getExtras().getBoolean("version");
		if(mbNewVersion)
		{
			m_iv_redpoint.setVisibility(View.VISIBLE);
		}
		else
		{
			m_iv_redpoint.setVisibility(View.GONE);
		}
		
		// Clicks can only arrive after onCreate returns, so update is always set before onClick
		// uses it.
		update = new Update();
		update.setHasNewVersionListener(new ImpHasNewVersionListener());
		String versionName = update.getVersionName(mActivity);
		
		m_tv_version.setText("版本号： V" + versionName);
		
		
	}
	
	private void findView() {
		mBackButton = (ImageButton) findViewById(R.id.back);
		mTitleTextView = (TextView) findViewById(R.id.title);
		m_tv_version = (TextView)findViewById(R.id.txt_version);
		m_tv_coopephone = (TextView) findViewById(R.id.txt_cooperation_phonenumber);
		m_tv_suggphone = (TextView) findViewById(R.id.txt_suggestion_phonenumber);
		m_rl_cooperation = (RelativeLayout) findViewById(R.id.rl_cooperation);
		m_rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		m_rl_suggestion = (RelativeLayout) findViewById(R.id.rl_suggestion);
		m_iv_redpoint = (ImageView)findViewById(R.id.img_redpoint);

		// The update row gets its listener here rather than in init; both run inside onCreate,
		// before the screen takes input.
		m_rl_update.setOnClickListener(this);
	}

	private void init() {
		mBackButton.setOnClickListener(this);
		m_rl_cooperation.setOnClickListener(this);
		m_rl_suggestion.setOnClickListener(this);
		mTitleTextView.setText("关于");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_update:
				update.checkUpdate(mActivity);
				
				break;
			case R.id.rl_cooperation:
				phoneCall("00000000000");
				break;
			case R.id.rl_suggestion:
				phoneCall("000-00000000");
				break;
			case R.id.back:
				finish();
				break;
		}
    }
	
	/**
	 * Only two SIM states block the call: no card, and a card waiting for its PIN. Every other
	 * state, including ready or unknown, goes on to the confirmation dialog.
	 */
	private void phoneCall(String number) {
		ContextUtils cu = new ContextUtils();
		int simState = cu.getSimState(mActivity);
		if (simState == TelephonyManager.SIM_STATE_ABSENT) {
			Toast.makeText(mActivity, "无SIM卡，请检查", Toast.LENGTH_SHORT).show();
		} else if (simState == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
			Toast.makeText(mActivity, "SIM卡无法使用，请检查", Toast.LENGTH_SHORT).show();
		} else {
			CallDialog cd = new CallDialog(mActivity, number);
			cd.show();
		}
	}
 
	/**
	 * Receives the result of checkUpdate: true opens Update's own dialog, and false shows a toast
	 * saying the app is up to date.
	 */
	class ImpHasNewVersionListener implements Update.HasNewVersionListener
	{
		@Override
		public void hasNewVersion(boolean hasNewVersion) {
			if(hasNewVersion)
			{
				update.showUpdateDialog();
			}
			else
			{
				Toast.makeText(mActivity, "已是最新版本", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
