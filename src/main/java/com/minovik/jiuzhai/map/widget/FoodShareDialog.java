/*
 * Shows a share sheet anchored to the bottom of the screen and sends the current title, text, link
 * and image to the chosen platform through ShareSDK. The dialog is built and shown in the
 * constructor, and callers set content with a setShareData overload before the user taps an entry.
 * Each tap initialises ShareSDK, and dismissing the dialog stops it again. A completed share
 * reported to MyPlatformActionListener is posted to handler, which sets the flag returned by
 * getDone, and the dialog is then closed.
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
import java.util.Set;

/**
* Function: 美食照片分享对话框
*/
public class FoodShareDialog implements View.OnClickListener {
	private Context mContext;
	private AlertDialog mFoodShareDialog;
	
	//分享微信图标
	private LinearLayout mWechatImageView;
	//分享到朋友圈图标
	private LinearLayout mFriendsImageView;
	//分享到新浪微博图标
	private LinearLayout mSinaImageView;
	//分享到腾讯微博
	private LinearLayout mTenWeiboImageView;
	//分享到QQ空间
	private LinearLayout mQzoneImageView;

	private String mText;
	/**
	 * Default link: Sina Weibo appends it to the text and the other platforms use it as the title
	 * or page URL; only the five-argument setShareData replaces it.
	 */
	private String shareUrl = "http://share.example/";
	//资源文件路径
	private String mImagePath;
	//图片地址
	private String mImageUrl;
	/**
	 * Default title; only the five-argument setShareData replaces it.
	 */
	private String mTitle = "乐行九寨";
	
	private Wechat.ShareParams friendsWechatShareParams;
	private WechatMoments.ShareParams wechatMomentsShareParams;
	private SinaWeibo.ShareParams sinaWeiboShareParams;
	private QZone.ShareParams qZoneShareParams;
	private MyPlatformActionListener myPlatformActionListener;
	private QQ.ShareParams tencentqqShareParams;
	
	/**
	 * In a new object mFoodShareDialog is always null here, so every construction creates the
	 * dialog and also displays it.
	 */
	public FoodShareDialog(Context context) {
		mContext = context;
		if (mFoodShareDialog == null) {
			mFoodShareDialog = makeShareDialog(context);
		}
		mFoodShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Stops the SDK that onClick starts, so the next tap after the sheet closes starts
				// it again.
				ShareSDK.stopSDK();
			}
		});
	}

	/**
	* Function: 创建分享dialog
	* @param ctx
	* @return
	*/
	public AlertDialog makeShareDialog(Context ctx) {
		// The dialog is shown before its window gets the custom layout, size and bottom gravity,
		// so building it also puts it on screen.
		mFoodShareDialog = new AlertDialog.Builder(ctx).create();
		mFoodShareDialog.show();
		Window window = mFoodShareDialog.getWindow();
		//设置窗口的尺寸属性
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		//添加窗口内容的布局文件
		window.setContentView(R.layout.dialog_photo_share);
		//设置窗口的位置属性 底部
		window.setGravity(Gravity.BOTTOM);

		//分享微信图标
		mWechatImageView = (LinearLayout) window.findViewById(R.id.ll_weixin);
		//分享到朋友圈图标
		mFriendsImageView = (LinearLayout) window.findViewById(R.id.ll_friends);
		//分享到新浪微博图标
		mSinaImageView = (LinearLayout) window.findViewById(R.id.ll_sina);
		//分享到腾讯微博
		mTenWeiboImageView = (LinearLayout) window.findViewById(R.id.ll_tencent_weibo);
		//分享到QQ空间
		mQzoneImageView = (LinearLayout) window.findViewById(R.id.ll_qzone);

		//添加监听器
		mWechatImageView.setOnClickListener(this);
		mFriendsImageView.setOnClickListener(this);
		mSinaImageView.setOnClickListener(this);
		mTenWeiboImageView.setOnClickListener(this);
		mQzoneImageView.setOnClickListener(this);
		
		return mFoodShareDialog;
	}
	/**
	* Function:执行各种item上的点击方法
	* @param v 被点击的分享项
	*/
	@Override
	public void onClick(View v) {
		// initSDK runs on every tap, before any platform is looked up, because dismissing the
		// dialog stops the SDK.
		ShareSDK.initSDK(mContext);
		switch (v.getId()) {
		//点击了分享到微信图标
		case R.id.ll_weixin :
			shareToFriendsWechat();
			break;
		//点击了分享到朋友圈图标
		case R.id.ll_friends :
			shareToWechatMoments();
			break;
		//点击了分享到新浪微博图标
		case R.id.ll_sina :
			shareToSinaMicroblog();
			break;
		//点击了分享到腾讯微博
		case R.id.ll_tencent_weibo :
			// The ll_tencent_weibo entry leads to the QQ share path.
			shareToTencentQQ();
			break;
		//点击了分享到QQ空间
		case R.id.ll_qzone :
			shareToQQZone();
			break;
		default :
			break;
		}
	}

	/**
	* Function: 显示分享对话框
	*/
	public void show() {
		// Reuses the one dialog built in the constructor, so it can be shown again after dismiss.
		if (mFoodShareDialog != null)
			mFoodShareDialog.show();
	}
	
	/**
	* Function: 消失分享对话框
	*/
	public void dismiss() {
		if (mFoodShareDialog != null)
			mFoodShareDialog.dismiss();
	}
	
	/**
	* Function: 分享到新浪微博
	*/
	private void shareToSinaMicroblog() {
		// Uses the OnekeyShare screen instead of a direct Platform call, with the link appended to
		// the text; no MyPlatformActionListener is attached, so this path does not set done or
		// close the dialog.
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(SinaWeibo.NAME);
		oks.setText(new StringBuilder().append(mText).append(shareUrl).toString());
		// A local image path takes priority, the image URL is used only when the path is empty,
		// and with neither no image is set; the other share methods follow the same order.
		if(!CommonUtil.checkIsEmpty(mImagePath)){
			oks.setImagePath(mImagePath);
		}else if(!CommonUtil.checkIsEmpty(mImageUrl)){
			oks.setImageUrl(mImageUrl);
		}
		oks.setSilent(false);
		oks.show(mContext);
	}
	
	/**
	* Function: 分享到qq空间
	*/
	private void shareToQQZone() {
		// Created on first use and then shared by all platforms that attach a listener.
		if(myPlatformActionListener == null){
			myPlatformActionListener = new MyPlatformActionListener();
		}
		qZoneShareParams = new QZone.ShareParams();
		qZoneShareParams.setTitle(mTitle);
		qZoneShareParams.setTitleUrl(shareUrl);
		qZoneShareParams.setText(mText);
		if(!CommonUtil.checkIsEmpty(mImagePath)){
			qZoneShareParams.setImagePath(mImagePath);
		}else if(!CommonUtil.checkIsEmpty(mImageUrl)){
			qZoneShareParams.setImageUrl(mImageUrl);
		}
		qZoneShareParams.setSite(mContext.getString(R.string.app_name));
		qZoneShareParams.setSiteUrl("http://share.example/");
		Platform qZone = ShareSDK.getPlatform(QZone.NAME);
		qZone.setPlatformActionListener(myPlatformActionListener);
		qZone.share(qZoneShareParams);
	}

	/**
	 * Authorises before sharing and attaches no action listener, so a share made here does not set
	 * done or close the dialog.
	 */
	private void shareToTencentQQ(){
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
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.authorize();
		qq.share(tencentqqShareParams);
	}
	
	/**
	* Function: 分享到微信好友
	*/
	private void shareToFriendsWechat() {
		if(myPlatformActionListener == null){
			myPlatformActionListener = new MyPlatformActionListener();
		}
		friendsWechatShareParams = new Wechat.ShareParams();
		// Shares as a web page that points to shareUrl, with the title, text and image as its
		// preview.
		friendsWechatShareParams.setShareType(Platform.SHARE_WEBPAGE);
		friendsWechatShareParams.setTitle(mTitle);
		friendsWechatShareParams.setText(mText);
		friendsWechatShareParams.setUrl(shareUrl);
		if(!CommonUtil.checkIsEmpty(mImagePath)){
			friendsWechatShareParams.setImagePath(mImagePath);
		}else if(!CommonUtil.checkIsEmpty(mImageUrl)){
			friendsWechatShareParams.setImageUrl(mImageUrl);
		}
		Platform friends = ShareSDK.getPlatform(Wechat.NAME);
		friends.setPlatformActionListener(myPlatformActionListener);
		friends.share(friendsWechatShareParams);
	}
	
	/**
	* Function:分享到朋友圈
	*/
	private void shareToWechatMoments() {
		if(myPlatformActionListener == null){
			myPlatformActionListener = new MyPlatformActionListener();
		}
		wechatMomentsShareParams = new WechatMoments.ShareParams();
		wechatMomentsShareParams.setShareType(Platform.SHARE_WEBPAGE);
		// Moments uses mText as its title and gets no separate text.
		wechatMomentsShareParams.setTitle(mText);
		wechatMomentsShareParams.setUrl(shareUrl);
		if(!CommonUtil.checkIsEmpty(mImagePath)){
			wechatMomentsShareParams.setImagePath(mImagePath);
		}else if(!CommonUtil.checkIsEmpty(mImageUrl)){
			wechatMomentsShareParams.setImageUrl(mImageUrl);
		}
		Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
		moments.setPlatformActionListener(myPlatformActionListener);
		moments.share(wechatMomentsShareParams);
	}

	/**
	* Function:设置微信、微信朋友圈分享时的内容
	* @param text
	* @param iamgePath
	*/
	public void setShareData(String text,String imagePath){
		// mImageUrl, mTitle and shareUrl keep their earlier values, including any set by the
		// five-argument overload.
		this.mText = text;
		this.mImagePath = imagePath;
	}
	/**
	* Function:设置微信、微信朋友圈分享时的内容
	* @param text
	* @param iamgePath
	*/
	public void setShareData(String title,String text, String imagePath ,String imageUrl,String shareUrl){
		// Replaces every share field, including the default title and link.
		this.mText = text;
		this.mImagePath = imagePath;
		this.mImageUrl = imageUrl;
		this.mTitle = title;
		this.shareUrl = shareUrl;
	}
	public void setShareData(String text, String imagePath ,String imageUrl){
		// The title and link keep their current values.
		this.mText = text;
		this.mImagePath = imagePath;
		this.mImageUrl = imageUrl;
	}
	/**
	* 轮询获取分享是否完成
	*/
	public boolean getDone(){
		// Set only to true and never reset in this class, so after the first reported completion
		// it stays true for later shares.
		return done;
	}
	//定义是否分享成功操作完成
	private boolean done;
	/**
	 * A Handler built with no arguments uses the looper of the thread that constructs it, so done
	 * is set on that thread when onComplete posts a message.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if (!CommonUtil.checkIsEmpty(bundle)) {
				String platform = bundle.getString("platformName");
				done = true;
			}
		};
	};
	/**
	* Function:分享成功监听
	*/
	public class MyPlatformActionListener implements PlatformActionListener {

		@Override
		public void onCancel(Platform platform, int arg1) {
			// A cancellation is only logged; done is unchanged and the dialog stays open.
			System.out.println(platform.getName() + "取消");
		}

		@Override
		public void onComplete(Platform platform, int arg1,
				HashMap<String, Object> hashMap) {
			// A missing or empty result map is not treated as completion: nothing is posted and
			// the dialog stays open.
			if (!CommonUtil.checkIsEmpty(hashMap)) {
				Set<Map.Entry<String, Object>> entrys = hashMap.entrySet();
				Iterator<Map.Entry<String, Object>> iter = entrys.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Object> entry = iter.next();
					String key = entry.getKey();
					Object value = entry.getValue();
				}
				System.out.println(platform.getName() + "完成！！");

				// The platform name travels in a Bundle, so handleMessage receives data to check
				// before it sets done.
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("platformName", platform.getName());
				msg.setData(bundle);
				handler.sendMessage(msg);
				dismiss();
			}
		}

		@Override
		public void onError(Platform platform, int arg1, Throwable t) {
			// An error is only logged; done is unchanged and the dialog stays open.
			t.printStackTrace();
			System.out.println("error  :" + platform.getName() + "  " + t.getMessage());
		}
	}
}
