/*
 * A dialog anchored at the bottom of the screen that saves the QR image shown in a given ImageView
 * into the system photo album. Constructing it builds and shows the AlertDialog at once with the
 * share_photo_share layout; the title text saves the image and the cancel text dismisses. Saving
 * inserts the view's bitmap through MediaStore, resolves the returned content URI to a file path
 * for a toast, then asks the media scanner to scan the external storage root. The Context must be
 * an Activity, since getPath casts it to run its query.
 */
package com.minovik.jiuzhai.tips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.util.FileOperator;

public class InvestGamesShareDialog implements View.OnClickListener {

	private AlertDialog mInvestGamesShareDialog;
	private Context mContext;
	private String mImageUrl;
	private String mSavedPhotoPath;
	private TextView m_txt_cancel;
	String path = "";
	private String spath = "";
	ImageView imageLogo;
	private boolean done;
	TextView mWechatImageView;

	public InvestGamesShareDialog(Context ctx, ImageView image) {
		mContext = ctx;
		imageLogo = image;
		// The field is null here on construction, so makeShareDialog runs each time; it assigns
		// the field itself as well as returning it.
		if (null == mInvestGamesShareDialog) {
			mInvestGamesShareDialog = makeShareDialog(ctx, imageLogo);
		}
		// Closing by back key, outside tap or cancel all end in dismiss(), which only acts when
		// the dialog exists.
		mInvestGamesShareDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						dismiss();
					}

				});
	}

	public AlertDialog makeShareDialog(Context ctx, ImageView iamgeview) {
		mInvestGamesShareDialog = new AlertDialog.Builder(ctx).create();
		// The dialog is shown before its window is configured, so the custom layout set on the
		// window replaces the default AlertDialog content instead of being overwritten.
		mInvestGamesShareDialog.show();

		Window window = mInvestGamesShareDialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.share_photo_share);
		window.setWindowAnimations(R.style.AnimationFade);
		window.setGravity(Gravity.BOTTOM);

		mWechatImageView = (TextView) window.findViewById(R.id.tips_txt_title);
		m_txt_cancel = (TextView) window.findViewById(R.id.tips_txt_cancel);
		mWechatImageView.setOnClickListener(this);
		m_txt_cancel.setOnClickListener(this);

		return mInvestGamesShareDialog;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tips_txt_title:
			SaveImageToSysAlbum();
			break;

		case R.id.tips_txt_cancel: {
			dismiss();
		}
			break;
		default:
			break;
		}
	}

	public void show() {
		if (mInvestGamesShareDialog != null) {
			mInvestGamesShareDialog.show();
		}
	}

	public void dismiss() {
		if (mInvestGamesShareDialog != null) {
			mInvestGamesShareDialog.dismiss();
		}
	}

	private void SaveImageToSysAlbum() {
		if (FileOperator.isSdCardExist()) {
			// 先得到ImageView中Drawable对象
			BitmapDrawable bmpDrawable = (BitmapDrawable) imageLogo
					.getDrawable();
			Bitmap bmp = bmpDrawable.getBitmap(); // 获取图片
			if (bmp != null) {
				try {
					ContentResolver cr = mContext.getContentResolver();
					// The image title is the current time in milliseconds. insertImage returns the
					// new content URI as a string, or null when the insert fails, and then no
					// toast is shown.
					String uri = MediaStore.Images.Media.insertImage(cr, bmp,
							String.valueOf(System.currentTimeMillis()), "");
					if (uri != null) {
						mSavedPhotoPath = getPath(Uri.parse(uri));
						Toast.makeText(mContext, "保存二维码到" + mSavedPhotoPath,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The scan covers the storage root and runs whether or not the save succeeded or storage
		// exists; its result is only logged.
		MediaScannerConnection.scanFile(mContext,
				new String[] { Environment.getExternalStorageDirectory()
						.toString() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.i("ExternalStorage", "Scanned " + path + ":");
						Log.i("ExternalStorage", "-> uri=" + uri);
					}
				});
	}

	public String getPath(Uri uri) {
		String res = null;
		if (null != uri) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Activity activity = (Activity) mContext;
			// managedQuery ties the cursor to the activity's lifecycle. The path is read from the
			// first row's DATA column, and when no cursor comes back the URI's own path is used.
			Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
			if (null != cursor) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				res = cursor.getString(column_index);
			} else {
				res = uri.getPath();
			}
		}
		return res;
	}
}
