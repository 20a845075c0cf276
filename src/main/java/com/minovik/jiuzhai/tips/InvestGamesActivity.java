/*
 * Shows a QR business-card screen and keeps a shareable copy of the card image on external
 * storage. On creation the raw erweima drawable is copied once to jiuzhai/jiuzhai.jpg under the
 * external storage root. A share tap passes that file's path to FoodShareDialog, while a tap on
 * the logo opens InvestGamesShareDialog to save the displayed image to the photo album. Both
 * dialogs are created on the first tap and reused afterwards.
 */
package com.minovik.jiuzhai.tips;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.widget.FoodShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class InvestGamesActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton mBackButton;
	private ImageButton mFeedbackButton;
	private ImageButton imageview_btn;
	private TextView mTitleTextView;
	private InvestGamesActivity mActivity;
	private ImageView img_logo;
	private InvestGamesShareDialog mInvestGamesShareDialog;
	private FoodShareDialog mFoodShareDialog = null;
	private String path;
	private static final String SAVE_PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath(); 
	private final String FILENAME = "jiuzhai/jiuzhai.jpg"; //分享图片文件名。
	private String shareUrl = "http://tour.app.example/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips_investgames);
		mActivity = this;
		init();
		initdata();
	}

	private void init() {
		mBackButton = (ImageButton) findViewById(R.id.back);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mFeedbackButton = (ImageButton) findViewById(R.id.share_game);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		mTitleTextView.setText("二维码名片");
		mFeedbackButton.setImageResource(R.drawable.btn_share_game);
		mFeedbackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		mFeedbackButton.setOnClickListener(this);
		img_logo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_logo:
			// The first tap only constructs the dialog, because its constructor already shows it
			// through makeShareDialog; show() is called only on later taps.
			if (null == mInvestGamesShareDialog) {
				mInvestGamesShareDialog = new InvestGamesShareDialog(this,
						img_logo);
			} else {
				mInvestGamesShareDialog.show();
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.share_game:
			
			if (mFoodShareDialog == null) {
				mFoodShareDialog = new FoodShareDialog(InvestGamesActivity.this);
			} else {
				mFoodShareDialog.show();
			}
			// The share image is the file initdata copied, at the external storage root plus
			// /jiuzhai/jiuzhai.jpg. It is set after the dialog exists, so the first tap also
			// passes data.
			path = SAVE_PIC_PATH + "/" + FILENAME;
			if (!path.equals("")) {
				mFoodShareDialog
						.setShareData("乐行九寨","游九寨，就下载乐行九寨APP吧~",
								path, "", shareUrl);
			} else {
				mFoodShareDialog.setShareData("乐行九寨","游九寨，就下载乐行九寨APP吧~",
						"", "", shareUrl);
			}
			
			break;
			
		default:
			break;
		}

	}
	/**
	 * 初始化名片到内存卡
	 */
	
	private void initdata() {
		// Any exception during the copy, such as unavailable storage, is caught and ignored, and
		// the screen still opens.
		try{
			String Filename = SAVE_PIC_PATH + "/" + FILENAME;
			// Parent directories are created first so that the FileOutputStream below can open the
			// file.
			File dir = new File(Filename).getParentFile();
			if (!dir.exists()) {
			  dir.mkdirs();
			}
			File file = new File(Filename);
				// The copy runs only when the file is absent, so an existing file is kept as it
				// is.
				if (!file.exists()) {
					InputStream is = getResources().openRawResource(R.drawable.erweima);
					try {
						FileOutputStream fos = new FileOutputStream(Filename);
						try {
							byte[] buffer = new byte[8192];
							int count=0;
							// Copies in 8 KB chunks until read reports end of stream. The nested
							// finally blocks close the output before the input, even when a write
							// fails.
							while ((count = is.read(buffer)) > 0) {
								fos.write(buffer, 0, count);
							}
						} finally {
							fos.close();
						}
					} finally {
						is.close();
					}
				}
		}catch (Exception e) {
		}
	}

}
