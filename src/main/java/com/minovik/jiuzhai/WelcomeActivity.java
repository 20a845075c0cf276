/*
 * Splash screen. It records device identifiers in the static ConstantData, then starts three
 * background tasks for location, weather and remaining tickets. After one visible second it opens
 * MainActivity_New and finishes. The tasks write their results into this activity's string fields,
 * and skipHomeActivity copies those fields into Intent extras at the moment it runs, so anything
 * not yet delivered goes on as an empty string. WeatherTask also saves the first forecast day in
 * the "weatherData" preferences. onResume and onPause arm and cancel the delayed skip together, so
 * it fires only while the screen is showing.
 */
package com.minovik.jiuzhai;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
	
	// 是否在主页Activity中
	private boolean isHomePageAcitivityRunning = false;

	private String m_strPeoples = "";
	/**
	 * Written on the ticket task's worker thread and read on the main thread in skipHomeActivity.
	 * volatile makes that write visible across the two threads.
	 */
	private volatile String m_strTickets = "";
	private String m_strAddress = "";
	private String m_strAltitude = "";
	private String m_strTemperature = "";
	private String m_strImgnumber = "";
	private String m_strWeatherName = "";
	private String maxTemperature = "";    //最高温度
	private String minTemperature = "";    //最低温度

	public MyLocation myLocation = null;	// 获取当前位置经纬度和地址的对象
	
	/**
	 * Fetched once by ScenicSituationTask; the response's "remain" value becomes m_strTickets.
	 */
	private String m_ticketsUrl = "http://scenic-api.example/rest/statistic/solded";		 // 售票情况
	private MyTimerTask myTimerTask = new MyTimerTask();		// 定时器
	private Timer mTimer;
	
	private MyImageView myImageView;		// 成员变量
	private Bitmap mpicRes;					// 用于缓存图片
	private int miScreenWidth;			// 屏幕宽度
	private int miScreenHeight;			// 屏幕高度
	private int miPictureWidth;			// 动画图片的宽度
	private int miPictureHeight;			// 动画图片的高度
	/**
	 * Step count for showbitmap. Each step moves the crop window 10 pixels to the right.
	 */
	private int mitime = 0;		//计数器
	private Handler mHandler = new Handler();
	private MyRunnable myRunnable = new MyRunnable();
	private MyImageView m_iv_cloud;		//云彩
	/**
	 * Kept as a single instance so that removeCallbacks in onResume and onPause can cancel exactly
	 * this pending skip.
	 */
	private Runnable mSkipRunnable = new Runnable() {
		@Override
		public void run() {
			skipHomeActivity();
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// The IMEI, JPush ID and device model must be set before WeatherTask runs, because its
		// background step skips the query when any of the three is null.
		ConstantData.mstrIMEI = ((TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		
		new Build();
		ConstantData.mstrDevice = Build.MODEL;
		ConstantData.mstrJpush = JPushInterface.getRegistrationID(this);
		ConstantData.mstrVersion = getVersion(this);
		// 获取当前位置的经纬度
		myLocation = new MyLocation(this);
		new LocationTask().execute();
		// 从首选项将上次保存的信息提取出来
		SharedPreferences preLV = getSharedPreferences("voice_auto", MODE_PRIVATE);
		// Defaults to true when nothing has been saved yet, so the voice popup is on for a first
		// launch.
		boolean isAutoPopup = preLV.getBoolean("isAuto", true);
		// 是否要显示语音弹窗
		ConstantData.IS_SHOW_POPUPVOICE = isAutoPopup;
		//读取天气信息
		WeatherTask weather = new WeatherTask();
		weather.execute();
		new ScenicSituationTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// 延时1秒跳转到主页面
		// Leaves after one second whether or not WeatherTask has finished. Any field not yet
		// filled is passed on as an empty string.
		mHandler.removeCallbacks(mSkipRunnable);
		// Because the skip is removed before it is posted, repeated resumes leave at most one
		// pending skip, and the one-second wait restarts at each resume.
		mHandler.postDelayed(mSkipRunnable, 1000);
		
		JPushInterface.onResume(this);
	}
	
	/**
	 * 取得版本号
	 */
	public static String getVersion(Context context) {
		// Stays null when the package lookup fails, so ConstantData.mstrVersion can be null.
		String version = null;
		try {
			 PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			 version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling here stops the main screen from being launched while this activity is in the
		// background. The next onResume re-arms a full second.
		mHandler.removeCallbacks(mSkipRunnable);
		JPushInterface.onPause(this);
	}

	/**
	 * 跳转到主页面
	 */
	private void skipHomeActivity() {
		Intent intent = new Intent(this, MainActivity_New.class);
		Bundle bundle = new Bundle();
		bundle.putString("peoples", this.m_strPeoples);
		bundle.putString("tickets", this.m_strTickets);
		bundle.putString("temperature", this.m_strTemperature);
		bundle.putString("imgnumber", this.m_strImgnumber);
		bundle.putString("weathername", this.m_strWeatherName);
		bundle.putString("maxTemperature", maxTemperature);
		bundle.putString("minTemperature", minTemperature);
		intent.putExtras(bundle);
		startActivity(intent);
		// finish() takes the splash off the back stack, so pressing back from the main screen does
		// not return here.
		finish();
	}

	
	//加载图片
	private void loadbitmap(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		double density = getResources().getDisplayMetrics().density;

		miScreenWidth = dm.widthPixels;
		miScreenHeight = dm.heightPixels;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this decode only fills opts.outWidth and outHeight and
		// keeps no pixels in memory.
		BitmapFactory.decodeResource(getResources(),
				R.drawable.animation_sky, opts);

		// 读完之后，将取样数量置为1，然后将实际的bitmap读入内存
		opts.inSampleSize = 1;
		opts.inJustDecodeBounds = false;
	    mpicRes = BitmapFactory
				.decodeResource(getResources(),
						R.drawable.animation_sky, opts);

		// 图片实际宽度和高度
		miPictureWidth = opts.outWidth;
		miPictureHeight = opts.outHeight;
		
		// 显示图片部分
		Bitmap showPic = Bitmap.createBitmap(mpicRes, 0, 0, miScreenWidth, miScreenHeight);
		myImageView = new MyImageView(this);
		myImageView.setBitmapShow(showPic, 0, 0);
		myImageView.postInvalidate();
	}
	

	//显示图片
	private void showbitmap() {
		// 改变裁剪位置
		mitime++;
		// 屏幕宽度+偏移量
		int iwidth = miScreenWidth + mitime * 10; 

		if (iwidth > 1400) {
			mHandler.removeCallbacks(myRunnable);
			skipHomeActivity();
		} else {
			// The crop starts at x = mitime*10 and is iwidth wide. On a 720-pixel-wide screen,
			// step 3 takes x 30 to 780. The last step, 68 (iwidth 1400), needs a picture at least
			// 2080 pixels wide. Step 69 gives 1410, which is over 1400, and skips instead.
			Bitmap showPic = Bitmap.createBitmap(mpicRes, mitime * 10, 0, iwidth,miScreenHeight);
			myImageView.setBitmapShow(showPic, 0, 0);
			myImageView.postInvalidate();
		}
		
	Log.e("wel", "item=" + mitime + "iwidth=" + iwidth + "miPictureWidth="+ miPictureWidth);
	}


	//添加view
	private void addview(){
		// 给android准备的背景Bitmap
		ImageView imgbg = new ImageView(this);
		imgbg.setBackgroundResource(R.drawable.welcome);

		// 标题
		ImageView imgname = new ImageView(this);
		imgname.setBackgroundResource(R.drawable.animation_text);
	
		//加到显示图层
	    RelativeLayout rlLayout=new RelativeLayout(this);
	    RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

	    rlLayout.addView(imgbg,rlLayoutParams);
	    rlLayout.addView(myImageView);
	    rlLayout.addView(imgname,rlLayoutParams);
	    setContentView(rlLayout);
	    
	    //开始动画
	    mHandler.post(myRunnable);
	}
	
	// 定时器任务
	private class MyTimerTask extends TimerTask {
	 
		@Override
		public void run() {
			showbitmap();
		}
	}
	
	class MyRunnable implements Runnable {         
		@Override           
		public void run() {            
			// The runnable re-posts itself before drawing, so it runs again on each pass of the
			// main loop. That pending copy is what removeCallbacks in showbitmap removes to stop
			// the loop.
			mHandler.post(myRunnable);             
			showbitmap();         
			} 
	}
	
	// 开启转圈动画的方法
	private void startViewAnimation(View v, int id) {
		// Loads the animation resource by id and starts it on the given view immediately.
		Animation animation = AnimationUtils.loadAnimation(this, id);
		// 将动画应用到View
		v.startAnimation(animation);
	}

	/**
	 * 异步获取当前位置
	 */
	class LocationTask extends AsyncTask<Integer, Integer, String> {
		// 方法1：onPreExecute()
		// 此方法会在后台任务开始执行之间调用，用于进行一些界面上的初始化操作，比如显示一个进度条对话框等。
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 获取当前地理位置信息
			myLocation.fetchLocation();
		}

		// 方法2：doInBackground(Params…)
		// 此方法中的所有代码都会在子线程中运行，我们应该在这里去处理所有的耗时任务。任务一旦完成就可以通过return语句来将任务的执行结果进行返回，
		// 如果AsyncTask的第三个泛型参数指定的是Void，就可以不返回任务执行结果。注意，在这个方法中是不可以进行UI操作的，
		// 如果需要更新UI元素，比如说反馈当前任务的执行进度，可以调用publishProgress(Progress…)方法来完成。
		@Override
		protected String doInBackground(Integer... params) {

			return "执行完毕";
		}

		// 方法3：onProgressUpdate(Progress…)
		// 当在后台任务中调用了publishProgress(Progress…)方法后，这个方法就很快会被调用，
		// 方法中携带的参数就是在后台任务中传递过来的。在这个方法中可以对UI进行操作，利用参数中的数值就可以对界面元素进行相应的更新。
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
		}

		// 方法4：onPostExecute(Result)
		// 当后台任务执行完毕并通过return语句进行返回时，这个方法就很快会被调用。返回的数据会作为参数传递到此方法中，
		// 可以利用返回的数据来进行一些UI操作，比如说提醒任务执行的结果，以及关闭掉进度条对话框等。
		@Override
		protected void onPostExecute(String result) {
			// Reads the static MyLocation fields as they stand when the empty background step
			// returns. They hold only what fetchLocation has stored by then.
			m_strAddress = "当前位置：" + MyLocation.mstrAddress;
			m_strAltitude = "海拔：" + MyLocation.mstrAltitude;
			super.onPostExecute(result);
		}
	}
	
	public class WeatherTask extends AsyncTask<Void, WebServiceError, WeatherSubject> {

		@Override
		protected void onPreExecute() {

		}
		
		@Override
		protected WeatherSubject doInBackground(Void... params) {
			WeatherSubject ls_output = null;
			TourHttpApi service = new TourHttpApi();
			// 查询天气预报信息, 获得信息输出
			try {
				// When any identifier is null, no request is made, and the task ends with a null
				// result.
				if(ConstantData.mstrIMEI != null && ConstantData.mstrJpush != null 
						&& ConstantData.mstrDevice != null){
					ls_output = service.queryWeather(ConstantData.mstrIMEI, ConstantData.mstrJpush,
							ConstantData.mstrDevice);
				}
			} catch (WebServiceError e) {
				e.printStackTrace();
				// The error reaches onProgressUpdate, which only calls super. A failed query
				// therefore ends with a null result and leaves every field empty.
				publishProgress(e);
				return ls_output;
			}
			return ls_output;
		}
		
		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(WeatherSubject result) {
			if(result != null){
				List<WeatherItems> weatherlist = result.getWeatherSubjectList();
				WeatherItems weather = null;
				// An empty forecast list returns early, leaving the display fields and the saved
				// preferences untouched.
				if(weatherlist.size() > 0){
					weather = weatherlist.get(0);
				} else {
					return;
				}
				// With high "25" and low "12" this gives "25℃/12℃". The raw numbers are also kept
				// separately for the max and min extras.
				m_strTemperature = weather.getHightTemperature()  + "℃" + "/" +weather.getLowTemperature()  + "℃";		
				maxTemperature = weather.getHightTemperature();
				minTemperature = weather.getLowTemperature();
				m_strImgnumber = weather.getWeatherCode();
				m_strWeatherName = weather.getWeatherName();
				//保存信息
				SharedPreferences preLV = getSharedPreferences("weatherData", MODE_PRIVATE);
				// commit() writes synchronously on the main thread and returns whether it
				// succeeded. That result is not checked here.
				preLV.edit().putString("maxTemperature", maxTemperature)
				            .putString("minTemperature", minTemperature)
				            .putString("m_strImgnumber", m_strImgnumber)
				            .putString("m_strWeatherName", m_strWeatherName)
				            .commit();
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * 异步获取售票信息
	 */
	private class ScenicSituationTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			JSONObject jsonObject = null;
			try {
				// A null response returns early and leaves m_strTickets as an empty string.
				jsonObject = HttpRequestParser.getJSON(m_ticketsUrl);
				if (jsonObject == null) {
					return 1;
				}
				// A missing "remain" key throws JSONException. That is caught below, so
				// m_strTickets keeps its previous value.
				m_strTickets = jsonObject.getString("remain");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is always 1, and onPostExecute ignores it. The only output of this task
			// is the m_strTickets field.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}

	}
}
