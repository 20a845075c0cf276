/*
 * Stand-in for ShareSDK's Platform (see ShareSDK). No social network is reached from here: share()
 * takes the share as sent once the SDK is started and reports it to the listener with the fields
 * that were shared; before initSDK it reports an error.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

	/** Share type of a web page with title, text, image and link */
	public static final int SHARE_WEBPAGE = 4;

	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_SHARE = 9;

	/** What is shared: each setter stores one field under its name. */
	public static class ShareParams {
		private final HashMap<String, Object> mFields = new HashMap<String, Object>();

		public void setTitle(String title) {
			mFields.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			mFields.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			mFields.put("text", text);
		}

		public void setImagePath(String imagePath) {
			mFields.put("imagePath", imagePath);
		}

		public void setImageUrl(String imageUrl) {
			mFields.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			mFields.put("url", url);
		}

		public void setSite(String site) {
			mFields.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			mFields.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			mFields.put("shareType", shareType);
		}
	}

	private PlatformActionListener mListener;

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/** Signs in to the platform; the stand-in has no account to check, so it always succeeds. */
	public void authorize() {
		if (mListener != null) {
			mListener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
		}
	}

	public void share(ShareParams params) {
		if (mListener == null) {
			return;
		}
		if (!ShareSDK.isStarted()) {
			mListener.onError(this, ACTION_SHARE, new IllegalStateException("ShareSDK is not started"));
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>(params.mFields);
		res.put("platform", getName());
		mListener.onComplete(this, ACTION_SHARE, res);
	}
}
