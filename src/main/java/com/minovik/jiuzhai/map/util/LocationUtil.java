/*
 * Finds the device's position and turns it into a readable address. isEnbled picks GPS or network
 * as the source and records it in provider_gps_network, which exec reads later; run starts
 * LocationTask, whose onPreExecute calls exec. exec geocodes a cached fix when one exists, and
 * otherwise registers the shared locationListener through GpsForArea or NetWorkForArea. Every fix,
 * cached or live, passes through setMyLocation, which geocodes off the UI thread and then fills
 * myLocation, the optional TextView and the ConstantData fields; stop unregisters the listener.
 */
package com.minovik.jiuzhai.map.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.map.entity.LocationEntity;

import java.util.List;
import java.util.Locale;

/**
 * 定位类
 *
 */
public class LocationUtil {
	//定位得到的结果来自哪
	private String provider_gps_network;
	//事先注册的provider
	private String provider;
	//设置定位信息的地址名字的文本视图
	private TextView tv;
	//定位成功后的位置坐标信息
	private Location location=null;
	//定位后需要用到的信息
	private LocationEntity myLocation=null;
	/**
	 * Obtained once in the constructor and used for every provider check, registration and
	 * removal.
	 */
	private LocationManager locationManager;
	private Context mContext;
	/**
	 * myLocation is created once here and then changed in place by each geocoding result, so a
	 * caller holding the object from getMyLocation sees later updates.
	 */
	public LocationUtil(Context context) {
		mContext=context;
		locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		//new 一个myLocation 容纳需要的数据
		myLocation=new LocationEntity();
	}
	public void setTextView(TextView textView){
		tv=textView;
	}
	/**
	 * 检测手机是否有GPS功能，没有就检测网络
	 * @return
	 */
	public boolean isEnbled(){
		// Returns false only when the device has no GPS provider and no network is connected; when
		// a GPS provider exists the result is true even if GPS stays switched off.
		boolean isGPS_network;
		if (hasGPSDevice(mContext)) {
			Toast.makeText(mContext, "has GPS", Toast.LENGTH_SHORT)
					.show();
			//如果当前GPS没有打开，就打开
			if(!locationManager .isProviderEnabled(LocationManager.GPS_PROVIDER)){
				// OnOffGps only sends a broadcast and does not wait for it, so GPS is chosen below
				// whatever that broadcast achieves.
				OnOffGps();
			}
			provider_gps_network="gps";
			isGPS_network=true;
		}else{
			Toast.makeText(mContext, "no GPS", Toast.LENGTH_SHORT)
			.show();
			//如果用不了GPS就查看网络连接
			if (!isNetworkAvailable(mContext)) {
				Toast.makeText(mContext, "no network", Toast.LENGTH_SHORT)
						.show();
				isGPS_network=false;
			} else {
				provider_gps_network="network";
				isGPS_network=true;
			}
		}
		return isGPS_network;
	}
	/**
	 * Must be called on the UI thread, because AsyncTask.execute requires it and exec runs inside
	 * onPreExecute.
	 */
	public void run(){
		new LocationTask().execute();
	}
	/**
	 * When the best enabled provider already holds a fix, that fix is geocoded and no listener is
	 * registered, so no further updates arrive from this call.
	 */
	public void exec(){
		if(locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			/*provider 表示Provider 类被子类继承，
			 * 其子类具体实现了不同的定位方式。 GPS_Provider表示手机使用GPS芯片组来获取地理位置。 */
			//设置一些选择数据的 标准
			Criteria criteria = new Criteria();
			// Fine accuracy, low power and no cost narrow the choice of getBestProvider, and
			// passing true limits it to providers that are currently enabled.
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(false);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			/*LocationProvider类 
			LocationProvider  类是在LocationManager 类中调用的底层抽象类，
			通过该类，可以得到经纬度和地址等信息。 
			LocationProvider类有个方法getBestProvider()，
			该方法将返回一个当前最好的Provider，
			条件由Criteria指定。*/
			provider =locationManager.getBestProvider(criteria, true);
			location  = locationManager.getLastKnownLocation(provider);
			//得到位置信息
			if(location!=null){
				setMyLocation();
			}else{
				//如果 GPS连接不成功
				if(provider_gps_network=="gps"){
					//先尝试GPS定位，GPS失败再切换到网络定位
					GpsForArea();
				}else if(provider_gps_network=="network"){
					// Reached only when isEnbled set the source to network; if isEnbled never ran,
					// provider_gps_network is null, neither branch matches and no listener is
					// registered.
					NetWorkForArea();
				}
			}
		}else{
			//如果 GPS没有打开，则采用网络定位
			if(locationManager
			          .isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
				// Taken whenever the network provider is enabled, even if no network is connected;
				// the toast below appears only when both providers are off.
				NetWorkForArea();
			}else{
				Toast.makeText(mContext, "请打开网络或GPS", Toast.LENGTH_SHORT)
					.show();
			}
		}
	}
	/**
	 * ***检测网络***
	 * Check if there is any connectivity
	 * 
	 * @param context
	 * @return
	 */
	public  boolean isNetworkAvailable(Context context) {
		// Counts any network type as long as one reports CONNECTED; a missing service or a null
		// list gives false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						//---a connection was found---
						return true;
					}
				}
			}
		}
		return false;
	} 

	/**
	 * Check if there is a GPS provider
	 * 
	 * @param context
	 * @return
	 */
	public  boolean hasGPSDevice(Context context) {
		// Looks at all providers, enabled or not, so the result says whether a GPS provider
		// exists, not whether GPS is switched on.
		final LocationManager mgr = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (mgr == null)
			return false;
		final List<String> providers = mgr.getAllProviders();
		if (providers == null)
			return false;
		return providers.contains(LocationManager.GPS_PROVIDER);
	}
	/**
	 * Open or Close GPS 
	 */
	public  void OnOffGps(){

		 // Builds an explicit intent for the settings app's widget provider and sends it as a
		 // broadcast through a PendingIntent; a cancelled PendingIntent is only logged.
		 Intent intent=new Intent(); 
         intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider"); 
         intent.addCategory("android.intent.category.ALTERNATIVE"); 
         intent.setData(Uri.parse("custom:3")); 
         try { 
                 PendingIntent.getBroadcast(mContext, 0, intent, 0).send(); 
    } catch (PendingIntent.CanceledException e) { 
            e.printStackTrace(); 
    }
	}
	///获取GPS或网络GPRS定位信息
	//解析经纬度
	public void NetWorkForArea(){
	    //获取网络定位的经纬度
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0, 0,locationListener);
		    // Zero time and zero distance mean every update reaches the listener until stop()
		    // unregisters it. The cached fix fills the UI until the first callback arrives.
		    location=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		    if(location!=null){
		    	//获取了经纬度之后，从网络上将详细地址也拿下来
		    	setMyLocation();
		    }
	}
	public void GpsForArea(){
	   //获取GPS定位的经纬度
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0, 0, locationListener);
		// Falls through to network only when GPS has no cached fix; both listeners then stay
		// registered until stop().
		location=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	    if(location!=null){
	    	//获取了经纬度之后，从网络上将详细地址也拿下来
	    	setMyLocation();
	    }else{
	    	//GPs定位还没有到就直接采用网络gprs进行定位
	    	NetWorkForArea();
	    }
				
	}
	/**
	 * 停止定位：注销exec注册的GPS和网络位置监听
	 */
	public void stop(){
		// One listener object is registered for both providers, so this single call stops GPS and
		// network updates alike.
		locationManager.removeUpdates(locationListener);
	}
	  //location监听器
	  //当位置信息改变了，就会自动调用方法
	private final LocationListener locationListener = new LocationListener() {
	      // With zero time and distance limits, each update replaces the shared location field and
	      // starts a new geocoding task.
	      public void onLocationChanged(Location location) {
	    	  		if(location!=null){
	    	  			LocationUtil.this.location = location;
		    		       setMyLocation();
	    	  		}
	              
		  		}

	      /**
	       * 当Provider可用时调用
	       */
	      public void onProviderEnabled(String provider) {

	              }

	      /**
	       * 当Provider不可用时调用
	       */
	      public void onProviderDisabled(String provider) {
	              }

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
	};
	 /**
	 *更新自己的位置信息，设置存储地址信息的文本
	 *钩子方法，如果在定位监听器被触发，就立即设置myLocation信息
	 *由地址转化为详细地址
	 */
	private void setMyLocation(){
		if(location!=null){
			// The fix is copied so this task keeps it even if a later update replaces the location
			// field before geocoding ends.
			final Location loc = location;
			// Geocoding can block on the network, so it runs in doInBackground; onPostExecute runs
			// back on the UI thread, where the TextView may be changed.
			new AsyncTask<Void, Void, List<Address>>() {
				@Override
				protected List<Address> doInBackground(Void... params) {
					//返回一个地址
					return getAddressbyGeoPoint(loc, mContext);
				}
				@Override
				protected void onPostExecute(List<Address> addList) {
					myLocation.setLatitude(loc.getLatitude());
					myLocation.setLongitude(loc.getLongitude());
					// If geocoding fails or finds nothing, the detail address and
					// ConstantData.curLocDesc become an empty string while the coordinates are
					// still updated.
					String detil_addr="";
					//以第一个地址作为自己的详细的地址信息
					if(addList!=null&&!addList.isEmpty()){
						detil_addr = parseAddr(addList.get(0));
					}
					myLocation.setDetailLoc(detil_addr);
					String locSource = loc.getProvider();
					myLocation.setLocationSource(locSource);
					if(tv!=null){
					      tv.setText("当前坐标是："+"\n经度:"+myLocation.getLongitude()+"\n纬度:"+
					       myLocation.getLatitude()+"\n详细地址："+myLocation.getDetailLoc()+"\n位置来源："+myLocation.getLocationSource());
					}
					// These static fields let other code read the latest position without holding
					// this object.
					ConstantData.currentLongitude = loc.getLongitude();
					ConstantData.currentLatitude = loc.getLatitude();
					ConstantData.curLocDesc = detil_addr;
				}
			}.execute();
		}
	}
	/**
	 * 获取定位后的位置信息
	 * @return
	 */
	public LocationEntity getMyLocation(){
		return myLocation;
	}
	/**
	 * 对提供的位置解码，得到地址列表
	 * @param loc
	 * @param context
	 * @return
	 */
	private List<Address> getAddressbyGeoPoint(Location loc, Context context) {
		// At most one result is requested. Any exception from the Geocoder is logged and null is
		// returned, which setMyLocation treats the same as no match.
		if (context == null) {
			return null;
		}
		List<Address> address = null;
		if (loc != null) {
			try {
				Geocoder gc = new Geocoder(context, Locale.getDefault());
				address = gc.getFromLocation(loc.getLatitude(),
						loc.getLongitude(), 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return address;
	}
	/**
	 * 取出当前位置的详细地址
	 * @param addr
	 * @return
	 */
	private String parseAddr(Address addr){
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < 3; index++) {
			if (addr.getAddressLine(index) == null)
				builder.append("");
			else
				builder.append(addr.getAddressLine(index));
		}
		if (addr.getFeatureName() == null)
			builder.append("");
		else
			builder.append(addr.getFeatureName());
		return builder.toString();
	}
	//异步任务，定位在onPreExecute中执行
	class LocationTask extends AsyncTask<Void, Integer, String>{

		public LocationTask() {
			super();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// exec registers listeners on the UI thread, since onPreExecute runs there; geocoding
			// runs in a separate background task.
			exec();
		}
		@Override
		protected String doInBackground(Void... params) {
			// No background work is done; the task exists only to run exec in onPreExecute, and
			// its result is ignored.
			return "";
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
		}
		
	}
}
