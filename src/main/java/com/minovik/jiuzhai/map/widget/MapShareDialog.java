/*
 * Shows a bottom-anchored share sheet and publishes the caller's text, image and link to one of
 * five social platforms through ShareSDK. Building the object displays the sheet at once, because
 * makeShareDialog calls show() on the new dialog. A caller fills the content with one of the
 * setShareData overloads before the user taps a row. onClick starts the SDK and picks a
 * per-platform method, and dismissing the sheet stops the SDK again. A successful share reported
 * to MyPlatformActionListener posts a message to the handler, which sets the done flag that
 * getDone exposes.
 */
package com.minovik.jiuzhai.map.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.util.CommonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Each of the five row layouts uses this object as its click listener, so onClick must tell them
 * apart by view id.
 */
public class MapShareDialog implements View.OnClickListener {

	private LinearLayout mWechatImageView;
	private LinearLayout mFriendsImageView;
	private LinearLayout mSinaImageView;
	private LinearLayout mTenWeiboImageView;
	private LinearLayout mQzoneImageView;
	
	/**
	 * This single dialog is created once in the constructor, and show() and dismiss() reuse it.
	 */
	private AlertDialog mMapShareDialog;
	
	private String mText; // 分享的文本
	private String mImagePath; // 分享的图片本地路径
	private String mImageUrl; // 分享的图片网络路径
	
	private Context mContext;
	
	/**
	 * The default title and link stay in use unless the five-argument setShareData replaces them.
	 */
	private String mTitle="乐行九寨";
	private String shareUrl="http://tour.example/";
	/**
	 * Created lazily by the first share method that needs it, then shared by every later share so
	 * all callbacks reach the same handler.
	 */
	private MyPlatformActionListener myPlatformActionListener;
	
	private QZone.ShareParams qZoneShareParams;
	private QQ.ShareParams tencentqqShareParams;
	private Wechat.ShareParams friendsWechatShareParams;
	private WechatMoments.ShareParams wechatMomentsShareParams;
	private SinaWeibo.ShareParams sinaWeiboShareParams;
	
	/**
	 * Starts false and is set only from handleMessage after a completed share, and nothing in this
	 * class resets it.
	 */
	private boolean done ;
	
	/**
	 * The constructor has a visible side effect: the dialog appears on screen as soon as the
	 * object is built.
	 */
	public MapShareDialog(Context context){
		mContext=context;
		if(mMapShareDialog==null){
			mMapShareDialog=makeShareDialog(context);
		}
		// ShareSDK is started again on every row tap and stopped on every dismissal, so each share
		// runs inside one init/stop pair.
		mMapShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
		mMapShareDialog = new AlertDialog.Builder(context).create();
		// show() comes first so the AlertDialog has built its own content; setting the window
		// content afterwards replaces it with the share layout.
		mMapShareDialog.show();
		Window window = mMapShareDialog.getWindow();
		// This width and the bottom gravity below make the sheet span the screen and sit at the
		// bottom edge.
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.dialog_photo_share);
		window.setGravity(Gravity.BOTTOM);
		
		mWechatImageView = (LinearLayout) window.findViewById(R.id.ll_weixin);
		mFriendsImageView = (LinearLayout) window.findViewById(R.id.ll_friends);
		mSinaImageView = (LinearLayout) window.findViewById(R.id.ll_sina);
		mTenWeiboImageView = (LinearLayout) window.findViewById(R.id.ll_tencent_weibo);
		mQzoneImageView = (LinearLayout) window.findViewById(R.id.ll_qzone);
		
		mWechatImageView.setOnClickListener(this);
		mFriendsImageView.setOnClickListener(this);
		mSinaImageView.setOnClickListener(this);
		mTenWeiboImageView.setOnClickListener(this);
		mQzoneImageView.setOnClickListener(this);
	    
	    return mMapShareDialog;
    }
	// 空间、微信、朋友、微博、腾讯

	@Override
	public void onClick(View v) {

		// Initialising on each tap makes the SDK ready again after an earlier dismissal stopped
		// it.
		ShareSDK.initSDK(mContext);
		switch (v.getId()) {
		case R.id.ll_weixin:
			shareToFriendsWechat();
			break;
		case R.id.ll_friends:
			shareToWechatMoments();
			break;
		case R.id.ll_sina:
			shareToSinaMicroblog();
			break;
		case R.id.ll_tencent_weibo:
			shareToTencentQQ();
			break;
		case R.id.ll_qzone:
			shareToQQZone();
			break;
		default:
			break;
		}
	}
	//弹窗显示
	public void show() {
		if (mMapShareDialog != null) {
			mMapShareDialog.show();
		}
	}
	//弹窗关闭
	public void dismiss() {
		if (mMapShareDialog != null) {
			mMapShareDialog.dismiss();
		}
	}
	/*
	 * 新浪微博
	 */
	private void shareToSinaMicroblog() {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(SinaWeibo.NAME);
		
		// The link is appended directly with no separator, so the text "A" with the link "L" is
		// posted as "AL".
		oks.setText(mText+shareUrl);
		
		// A local image path wins over a network URL: with both set only the path is used, and
		// with both empty the post carries no image.
		if(!CommonUtil.checkIsEmpty(mImagePath)){
			// 图片的本地路径
	        oks.setImagePath(mImagePath);
		}else if(!CommonUtil.checkIsEmpty(mImageUrl)){
			// 图片的网络路径
			oks.setImageUrl(mImageUrl);
		}
		//启动分享GUI
		oks.setSilent(false);
		// This path opens the one-key share screen and attaches no myPlatformActionListener, so a
		// post made here never sets done.
		oks.show(mContext);
	}
	
	/**
	 * QQ空间
	 */
	private void shareToQQZone() {
		// Only the QZone, WeChat and Moments paths attach this listener, so only those three can
		// report completion.
		if(myPlatformActionListener == null){
			myPlatformActionListener = new MyPlatformActionListener();
		}
		qZoneShareParams = new QZone.ShareParams();
		
		qZoneShareParams.setTitle(mTitle);
		qZoneShareParams.setTitleUrl(shareUrl); // 标题的超链接
		qZoneShareParams.setText(mText);
		if(!CommonUtil.checkIsEmpty(mImagePath)){
			qZoneShareParams.setImagePath(mImagePath);
		}else if(!CommonUtil.checkIsEmpty(mImageUrl)){
			qZoneShareParams.setImageUrl(mImageUrl);
		}
		// The site name comes from the app's string resource, while the site link below is fixed
		// and ignores shareUrl.
		qZoneShareParams.setSite(mContext.getString(R.string.app_name));
        qZoneShareParams.setSiteUrl("http://tour.example/");
		Platform qzone = ShareSDK.getPlatform (QZone.NAME);
		qzone.setPlatformActionListener(myPlatformActionListener); // 设置分享事件回调
		// 执行图文分享
		qzone.share(qZoneShareParams);
	}
	/*
	 * QQ好友
	 */
	private void shareToTencentQQ() {
		if(myPlatformActionListener == null){
			myPlatformActionListener = new MyPlatformActionListener();
		}
		tencentqqShareParams = new QQ.ShareParams();
		tencentqqShareParams.setTitle(mTitle);
		tencentqqShareParams.setText(mText);
		tencentqqShareParams.setTitleUrl(shareUrl);
		if(!CommonUtil.checkIsEmpty(mImagePath)){
			tencentqqShareParams.setImagePath(mImagePath);
		}else if(!CommonUtil.checkIsEmpty(mImageUrl)){
			tencentqqShareParams.setImageUrl(mImageUrl);
		}
		// authorize() runs before share() on the same platform object, and no action listener is
		// set on it here.
		Platform tencentqq = ShareSDK.getPlatform (QQ.NAME);
		tencentqq.authorize(); 
		// 执行图文分享
		tencentqq.share(tencentqqShareParams);
		
	}
	/*
	 * 微信好友
	 */
	private void shareToFriendsWechat() {
		if(myPlatformActionListener == null){
			myPlatformActionListener = new MyPlatformActionListener();
		}
		friendsWechatShareParams = new Wechat.ShareParams();
		// WeChat and Moments both use share type 4 and carry shareUrl as the link.
		friendsWechatShareParams.setShareType(4);
		friendsWechatShareParams.setTitle(mTitle);
		friendsWechatShareParams.setText(mText);
		friendsWechatShareParams.setUrl(shareUrl);
		if(!CommonUtil.checkIsEmpty(mImagePath)){
			friendsWechatShareParams.setImagePath(mImagePath);
		}else if(!CommonUtil.checkIsEmpty(mImageUrl)){
			friendsWechatShareParams.setImageUrl(mImageUrl);
		}
		Platform friendsWechat = ShareSDK.getPlatform(Wechat.NAME);
		friendsWechat.setPlatformActionListener(myPlatformActionListener); // 设置分享事件回调
		friendsWechat.share(friendsWechatShareParams);
		
		
	}
	/*
	 * 朋友圈
	 */
	private void shareToWechatMoments() {
		if(myPlatformActionListener == null){
			myPlatformActionListener = new MyPlatformActionListener();
		}
		wechatMomentsShareParams = new WechatMoments.ShareParams();
		wechatMomentsShareParams.setShareType(4);
		// Moments takes the share text as its title and never reads mTitle.
		wechatMomentsShareParams.setTitle(mText);
			wechatMomentsShareParams.setUrl(shareUrl);
			if(!CommonUtil.checkIsEmpty(mImagePath)){
				wechatMomentsShareParams.setImagePath(mImagePath);
			}else if(!CommonUtil.checkIsEmpty(mImageUrl)){
				wechatMomentsShareParams.setImageUrl(mImageUrl);
			}
			Platform wechaMoments = ShareSDK.getPlatform(WechatMoments.NAME);
			wechaMoments.setPlatformActionListener(myPlatformActionListener); // 设置分享事件回调
			wechaMoments.share(wechatMomentsShareParams);

	}
	
	// 设置分享内容
	public void setShareData(String text, String imagePath) {
		// Keeps the earlier image URL, title and link; only the text and local image path change.
		mText = text;
		mImagePath = imagePath;
	}
	// 设置分享内容
	public void setShareData(String title, String text, String imagePath, String imageUrl, String shareUrl) {
		// The only overload that can change the title and link used by all five platforms.
		mText = text;
		mImagePath = imagePath;
		mImageUrl = imageUrl;
		this.mTitle=title;
		this.shareUrl=shareUrl;
	}
	
	// 设置分享内容
	public void setShareData(String text, String imagePath, String imageUrl) {
		// Replaces the image URL too, so passing null clears any URL left by an earlier call.
		mText = text;
		mImagePath = imagePath;
		mImageUrl = imageUrl;
	}
	
	//自定义的分享回调接口
	public class MyPlatformActionListener implements PlatformActionListener {
		//分享完成时调用
		@Override
		public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
			// Only acts when CommonUtil.checkIsEmpty does not flag the result map; otherwise the
			// sheet stays open and done stays false.
			if (!CommonUtil.checkIsEmpty(res)) {
				Iterator<Map.Entry<String, Object>> it = res.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, Object> entry = it.next();
					String key = entry.getKey();
					Object value = entry.getValue();
				}
				System.out.println(platform.getName() + "完成！！");
				// The callback posts to the handler instead of writing done directly, so the flag
				// is set on the handler's thread.
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("platformName", platform.getName());
				message.setData(bundle);
				handler.sendMessage(message);
				// Dismissing here also triggers the dismiss listener, which stops ShareSDK.
				dismiss();
			}
		}
		//分享出错时调用
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			// Errors and cancels are only logged: the sheet stays open and done is left unchanged.
			throwable.printStackTrace();
			System.out.println("error  :" + platform.getName() + "  " + throwable.getMessage());
		}
		//分享取消时调用
		@Override
		public void onCancel(Platform platform, int action) {
			System.out.println(platform.getName() + "取消");
		}
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so its
	 * messages are handled on that thread.
	 */
	Handler handler = new Handler() {

		@Override  
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if (!CommonUtil.checkIsEmpty(bundle)) {
				String platformName = bundle.getString("platformName");
				// Any message carrying a non-empty bundle marks the share as done, and the
				// platform name is read but not kept.
				done = true;
			}
		}

	};
	/**
	 * Callers can poll this after a share to learn whether some platform reported completion.
	 */
	public boolean getDone()
	{
		return this.done;
	}
}
