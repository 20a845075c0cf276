/*
 * A location bar that shows the name of the user's current position and offers a button to share
 * it. loadDataToMyPosView shows the entity's detailed address directly or, when that is empty,
 * starts QueryNearbyPoiTask to look up a nearby place name from its coordinates. The task shows a
 * progress dialog while the web request runs and writes the returned title into the text view. The
 * share button opens a MapShareDialog loaded with the displayed text. setPoiViewIsOpen controls
 * whether the view swallows touch events.
 */
package com.minovik.jiuzhai.map.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.entity.MyLocationEntity;
import com.minovik.jiuzhai.map.entity.NearbyPoiEntity;
import com.minovik.jiuzhai.map.util.CommonUtil;
import com.minovik.jiuzhai.util.net.CheckConnection;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

/**
 * @description 我的位置：显示当前位置名称并可分享
 * 
 */
public class MyPositionView extends RelativeLayout{
	
	private TextView mTvPositionValue;
	private Button mBtnSharePosition;
	private ProgressDialog mProgressDialog;
	private MapShareDialog mMapShareDialog;
	private Context mContext;
	
	public MyPositionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext  = context;
		// Inflating with this as root attaches the layout's children directly to this
		// RelativeLayout, so findId can look them up right away.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_position,this);
		
		findId();// 绑定ID
		
		click(); // 点击事件
	}
	
	
	private void findId(){
		mTvPositionValue = (TextView) findViewById(R.id.tv_position_value);
		mBtnSharePosition = (Button) findViewById(R.id.btn_share_position);
	}
	
	
	private void click(){
		mBtnSharePosition.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(CheckConnection.isNetworkConnected(mContext)){
					
					// The first tap builds the dialog, and building it already shows it; later
					// taps only show the stored instance again.
					if(mMapShareDialog==null){
						mMapShareDialog = new MapShareDialog(mContext);
					}else{
						mMapShareDialog.show();
					}
					
					// Sharing works only on text here: both image arguments are null, so no image
					// is sent, and the title and link keep their defaults.
					mMapShareDialog.setShareData("我在："+ mTvPositionValue.getText() + " 【来自乐行九寨】",null,null);
				}else{
					Toast.makeText(mContext,"当前网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public void loadDataToMyPosView(MyLocationEntity mLocationEntity){
		if(!CommonUtil.checkIsEmpty(mLocationEntity)){
			// 没有详细地址时按经纬度查询附近的POI名称
			if(CommonUtil.checkIsEmpty(mLocationEntity.getDetailLoc())){
				// Coordinates go out as "longitude,latitude", so longitude 104.1 and latitude 33.2
				// become "104.1,33.2".
				getNearbyPoiNameFromNet(mLocationEntity.getLongitude() + "," + mLocationEntity.getLatitude());
			} else{
				mTvPositionValue.setText(mLocationEntity.getDetailLoc());
			}
		}
		
	}
	
	private void loadNearbyPoiDataToPage(NearbyPoiEntity nearbyPoi) {
		// The three-argument check gets a label and the context, and when it flags the entity the
		// text view keeps its old value.
		if (CommonUtil.checkIsEmpty(nearbyPoi, "我的位置信息", mContext)) {
			return;
		}
		mTvPositionValue.setText(nearbyPoi.getTitle());
	 }
	
	// 获取nearby Poi from Net
	private void getNearbyPoiNameFromNet(String lonlat){
		QueryNearbyPoiTask queryNearbyPoiTask = new QueryNearbyPoiTask(lonlat);
		queryNearbyPoiTask.execute();
	}
	
	/**
	 * @description 查询附近的POI名称 <br>
	 * 
	 */
	public class QueryNearbyPoiTask extends AsyncTask<Void, WebServiceError, NearbyPoiEntity> {
		
		/**
		 * The coordinate string built by loadDataToMyPosView, fixed when the task is created.
		 */
		String lonlat;
		
		public QueryNearbyPoiTask(String lonlat) {
			super();
			this.lonlat = lonlat;
		}

		@Override
		protected void onPreExecute() { 
			
			startProgress(); // 开启加载进度条
			
		}

		@Override
		protected NearbyPoiEntity doInBackground(Void... params) {

			TourHttpApi service = new TourHttpApi();
			NearbyPoiEntity nearbyPoi = null;
			
			try {
				nearbyPoi = service.queryNearbyPoi(lonlat);
			} catch (WebServiceError e) {
				e.printStackTrace();
				// The error goes out through publishProgress so its toast runs on the UI thread;
				// the null result then also shows the generic failure toast in onPostExecute.
				publishProgress(e);
			}

			return nearbyPoi;
		}

		@Override
		protected void onPostExecute(NearbyPoiEntity result) {
			
			stopProgress(); // 关闭加载进度条
			
			// A null result means the request failed or returned nothing, and the text view keeps
			// its old value.
			if(result == null){
				Toast.makeText(mContext, "请求我的位置名称失败", Toast.LENGTH_SHORT).show();
				
			}else{
				loadNearbyPoiDataToPage(result);
			}

		}
		
		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			Toast.makeText(mContext, values[0].getMessage(), Toast.LENGTH_SHORT).show();
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			stopProgress();
			super.onCancelled();
		}
	}
	
	// 开启加载进度条
	protected void startProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("  正在加载...");
		}
		mProgressDialog.show();
	}
	
	// 关闭加度进度条
	protected void stopProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Clearing the field makes the next startProgress build a fresh dialog instead of
			// reusing the dismissed one.
			mProgressDialog = null;
		}
	}
	
	public View getShareButton(){
		if (mBtnSharePosition != null) {
			return  mBtnSharePosition;
		}else{
			return null;
		}
	}
	
	
	// 打开状态时消费触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true while open consumes the touch so views below get nothing; when closed it
		// returns false, so the event passes back to the parent.
		return isOpen;
	}
	
	private boolean isOpen = false;
	public void setPoiViewIsOpen(boolean isOpen){
		this.isOpen = isOpen;
	}
	
}
