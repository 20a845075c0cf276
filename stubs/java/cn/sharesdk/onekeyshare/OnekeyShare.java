/*
 * Stand-in for ShareSDK's one-key share UI (see cn.sharesdk.framework.ShareSDK). show() lets the
 * user pick a platform when none is set, shows the text for editing unless silent, then shares
 * through that platform and tells the user the result in a toast.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	private String mPlatform;
	private String mTitle;
	private String mTitleUrl;
	private String mText;
	private String mImagePath;
	private String mImageUrl;
	private String mUrl;
	private String mComment;
	private String mSite;
	private String mSiteUrl;
	private boolean mSilent;

	public void setPlatform(String platform) {
		mPlatform = platform;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleUrl(String titleUrl) {
		mTitleUrl = titleUrl;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setImagePath(String imagePath) {
		mImagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setComment(String comment) {
		mComment = comment;
	}

	public void setSite(String site) {
		mSite = site;
	}

	public void setSiteUrl(String siteUrl) {
		mSiteUrl = siteUrl;
	}

	public void setSilent(boolean silent) {
		mSilent = silent;
	}

	/** Sign-in through the platform's own app: there is none here, so nothing changes. */
	public void disableSSOWhenAuthorize() {
	}

	public void show(final Context context) {
		if (mPlatform == null) {
			final String[] names = {Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME, QQ.NAME, QZone.NAME};
			new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					edit(context, names[which]);
				}
			}).show();
		} else {
			edit(context, mPlatform);
		}
	}

	private void edit(final Context context, final String platform) {
		if (mSilent) {
			share(context, platform, mText);
			return;
		}
		final EditText text = new EditText(context);
		text.setText(mText);
		new AlertDialog.Builder(context).setTitle(platform).setView(text)
				.setPositiveButton("分享", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(context, platform, text.getText().toString());
					}
				}).setNegativeButton("取消", null).show();
	}

	private void share(final Context context, String name, String text) {
		Platform platform = ShareSDK.getPlatform(name);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(mTitle);
		params.setTitleUrl(mTitleUrl);
		params.setText(mComment == null ? text : text + " " + mComment);
		params.setImagePath(mImagePath);
		params.setImageUrl(mImageUrl);
		params.setUrl(mUrl);
		params.setSite(mSite);
		params.setSiteUrl(mSiteUrl);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
			}
		});
		platform.share(params);
	}
}
