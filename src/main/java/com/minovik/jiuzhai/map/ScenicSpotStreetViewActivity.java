/*
 * Shows a street view with nearby points of interest for a spot whose name, details and "lon,lat"
 * coordinates arrive as intent extras. Once the map view has been laid out, its measured size and
 * the extras are passed to initMap, which sets up LDMapView and its listeners. When the street
 * view reports it has loaded, QueryNearbyTask fetches nearby POIs in the background,
 * getMarkersData turns them into markers and addMarkerToStreetView shows them and aims at the
 * first. A new position reported by the street view replaces the spot fields and recentres the
 * map. onPause saves the map centre, zoom and mode, and onResume recentres the map on the saved
 * centre.
 */
package com.minovik.jiuzhai.map;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.mapapi.map.GeoPoint;
import com.dorteren.mapapi.map.MapViewGroup;
import com.dacer.androidcharts.MyUtils;
import com.qualelin.TV.Station.Marker;
import com.qualelin.entity.LDPoint;
import com.qualelin.truevision.StreetView;
import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.MyLocation;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.adapter.CustomMarkerAdapter;
import com.minovik.jiuzhai.map.entity.CustomMarker;
import com.minovik.jiuzhai.map.entity.NearbyEntity;
import com.minovik.jiuzhai.map.entity.NearbyPoiEntity;
import com.minovik.jiuzhai.map.util.CommonUtil;
import com.minovik.jiuzhai.map.widget.LDMapView;
import com.minovik.jiuzhai.util.ContextUtils;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;
import java.util.List;

public class ScenicSpotStreetViewActivity extends BaseActivity {
	
	private ScenicSpotStreetViewActivity mActivity;
	private ProgressDialog mProgressDialog;
	
	private RelativeLayout rlTitleBar;
	private ImageButton back, right;
	private TextView title, introContent, intro_title;
	private LDMapView mLdMapView;
	
	private MapViewGroup mMapview;
	private StreetView mStreetView;
	private GeoPoint gp = null;
	/**
	 * 0 until the first onResume, then 1 for good, so the marker adapter is resumed only on later
	 * resumes.
	 */
	private int mIsFirstIn = 0;
	/**
	 * Default zoom and map mode for the first initMap; onPause overwrites both with the map's
	 * current values.
	 */
	private int mZoomLevel = 12;               
	private int mMapMode = 2;
	/**
	 * Both stay 0 until the first global layout measures the map view.
	 */
	private int mMapWidth;
	private int mMapHeight;
	
	private String mName;
	private String mLonlat;
	private String mVoiceUrl;
	private String mIntro;
	private String mTelephone;
	private String mAddress;
	private String mStationId;
	private ArrayList<String> mPoiPicUrls;
	private String mPoiId;
	private int mPoiType;
	
	private GeoPoint mGPMapCenter;
	/**
	 * Selects the marker layout in getMarkersData: false puts the current spot first with up to
	 * two other POIs, true lists up to three POIs.
	 */
	private boolean isFirstDataFromNet = false;

	private CustomMarkerAdapter customMarkerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_spot_streetview);
		mActivity = this;
		findId();
		click();
		rlTitleBar.setBackgroundColor(Color.parseColor("#CCffffff"));
		right.setImageResource(R.drawable.tips_all_btn_selector);
		ViewGroup.LayoutParams lp = right.getLayoutParams();
		int width = ContextUtils.dip2px(mActivity, 53);
		lp.width = width;		
		right.setLayoutParams(lp);
		int pl = right.getPaddingLeft();
		int pr = right.getPaddingRight();
		int pt = ContextUtils.dip2px(mActivity, 13);
		right.setPadding(pl, pt, pr, pt);
		right.setVisibility(View.GONE);
		title.setText("高清实景");
		
		calculateMapHeight(mLdMapView);
		
		if (!MyUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	private void findId(){
		rlTitleBar = (RelativeLayout) findViewById(R.id.title_bar_rl);
		back = (ImageButton) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		right = (ImageButton) findViewById(R.id.pulldown);
		mLdMapView = (LDMapView)findViewById(R.id.ldmapvew);
	}
	private void click() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		 
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, StreetViewSelectActivity.class);
				mActivity.startActivity(intent);
			}
		});
	}

	private void calculateMapHeight(final View mapView) {
		ViewTreeObserver vto = mapView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Global layout fires again on every layout pass, so the listener is removed first
				// to run initMap only once.
				mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mMapWidth = mapView.getWidth();
				mMapHeight = mapView.getHeight();
				initMap(mMapWidth, mMapHeight, null);
			}
		});
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Reuses this activity for a new spot, reading its extras and reinitialising the map with
    	// the last measured size.
    	if (!CommonUtil.checkIsEmpty(intent)) {
    		initMap(mMapWidth, mMapHeight, intent);
    	}
    }
	
	private void initMap(int mapWidth, int mapHeight, Intent intent) {
		// Only the first call gets here, from the layout listener with a null intent, so the
		// launching intent is read instead. An onNewIntent arriving before that first layout also
		// ends up reading the launching intent.
		if (mMapview == null) {
			mMapview = mLdMapView.getMapViewGroup();
			mStreetView = mLdMapView.getStreetView();
			intent = mActivity.getIntent();
		}
		
		mName = intent.getStringExtra("name");
		mLonlat = intent.getStringExtra("lonlat");
		mVoiceUrl = intent.getStringExtra("voiceUrl");
		mIntro = intent.getStringExtra("intro");
		mTelephone = intent.getStringExtra("telephone");
		mAddress = intent.getStringExtra("address");
		mStationId = intent.getStringExtra("ssid");
		mPoiPicUrls = intent.getStringArrayListExtra("pics");
		mPoiId = intent.getStringExtra("poiId");
		// A missing poiType extra gives 1, the same type given to every nearby POI marker.
		mPoiType = intent.getIntExtra("poiType", 1);
		
		// The map is set up only when coordinates exist; "lon,lat" such as "103.9,33.2" splits
		// into longitude 103.9 and latitude 33.2 for the map centre.
		if (!CommonUtil.checkIsEmpty(mLonlat, "mLonlat", mActivity)) {
			String[] slonlats = mLonlat.split(",");
			double dlon = Double.valueOf(slonlats[0]);
			double dlat = Double.valueOf(slonlats[1]);
			mGPMapCenter = new GeoPoint(dlon, dlat);
			
			mLdMapView.setIsWatedStreetViewLoadOverListener(new MyIsWatedStreetViewLoadOverListener());
			
			MapViewGroup.setMapRegion("九寨沟");
			mLdMapView.initialMapView(mActivity, mGPMapCenter, mZoomLevel, mStationId, mMapMode, mapWidth, mapHeight);
			
			mLdMapView.setStreetViewLonLatListener(new MyStreetViewLonLatListenerListener());
		}
	}

	public class MyIsWatedStreetViewLoadOverListener implements LDMapView.IsWatedStreetViewLoadOverListener{
		@Override
		public void streetViewLoadOver() {
			// Queries around the current mLonlat, which the position listener may have replaced
			// since the activity started.
			if (!CommonUtil.checkIsEmpty(mLonlat, mName + "坐标为空", mActivity)) {
				System.out.println("街景：" + mLonlat);
				getDataFromNet(mLonlat, isFirstDataFromNet);
			}
		}
	}
	
	public class MyStreetViewLonLatListenerListener implements LDMapView.StreetViewLonLatListener{
		@Override
		public void streetViewLonLat(double longi, double lati,
				LDPoint ldpoint) {
			// A position can be reported before initMap has fetched the street view.
			if (mStreetView == null) {
				return;
			}
			mStreetView.clearMarker();
			// Existing markers are already cleared; a zero longitude is treated as no position and
			// leaves the fields unchanged.
			if(longi != 0){
				// For example 103.9 and 33.2 become "103.9,33.2", the centre of the next nearby
				// query. The new place has no voice, intro, phone, station or pictures, so these
				// are blanked and its address serves as name and id.
				mLonlat = longi + "," + lati ;
				
				isFirstDataFromNet = false;
				mName = ldpoint.getAddress();
				mVoiceUrl = "";
				mIntro = "";
				mTelephone = "";
				mAddress = ldpoint.getAddress();
				mStationId = "";
				mPoiPicUrls = null;
				mPoiId = ldpoint.getAddress();
				mPoiType = 1;
				// The map is centred on the point's own coordinates, not on the reported longi and
				// lati.
				mMapview.setMapCenter(
						new GeoPoint(ldpoint.getLongitude(), ldpoint.getLatitude()));
			}
		}
	}
	
	private void getDataFromNet(String lonlat, boolean isFirstDataFromNet) {
		QueryNearbyTask task = new QueryNearbyTask(mActivity, lonlat, isFirstDataFromNet);
		task.execute();
	}
	
	/**
	 * Errors travel as progress values so they can be shown on the UI thread while the result
	 * stays null.
	 */
	public class QueryNearbyTask extends AsyncTask<Void, WebServiceError, NearbyEntity> {
		
		private ScenicSpotStreetViewActivity mActivity;
		private String lonlat;
		private boolean isFirstDataFromNet;
		
		public QueryNearbyTask(ScenicSpotStreetViewActivity activity, String lonlat, boolean isFirstDataFromNet) {
			mActivity = activity;
			this.lonlat = lonlat;
			this.isFirstDataFromNet = isFirstDataFromNet;
		}
		
		@Override
		protected void onPreExecute() {
			if (!mActivity.isFinishing()) {
				mActivity.startProgress();
			}
		}
		
		@Override
		protected NearbyEntity doInBackground(Void... params) {
			TourHttpApi service = new TourHttpApi();
			NearbyEntity nearbyEntity = null;
			try {
				// Arguments are passed to the service as they stand; on failure nearbyEntity stays
				// null.
				nearbyEntity = service.queryNearbyList(lonlat, "0", "1", 1, 3);
			} catch (WebServiceError e) {
				e.printStackTrace();
				// The toast has to be shown on the UI thread, so the error is sent through
				// onProgressUpdate.
				publishProgress(e);
			}
			return nearbyEntity;
		}

		@Override
		protected void onPostExecute(NearbyEntity result) {
			// A finishing activity leaves the dialog to onDestroy, which calls stopProgress.
			if (mActivity.isFinishing()) {
				return;
			}
			mActivity.stopProgress();
			if (result != null) {
				addMarkerToStreetView(getMarkersData(result, lonlat, isFirstDataFromNet));
			}
		}
		
		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			Toast.makeText(mActivity, values[0].getMessage(), Toast.LENGTH_SHORT).show();
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onCancelled() {
			mActivity.stopProgress();
			super.onCancelled();
		}
		
	}

	private void addMarkerToStreetView(List<Marker> markerList) {
		double mlon;
		double mlat;
		// The user's position comes from the map, or else from MyLocation; a zero stored longitude
		// counts as unknown and no markers are set.
		Location location = mMapview.getLocation();
		if (!CommonUtil.checkIsEmpty(location)) {
			mlon = location.getLongitude();
			mlat = location.getLatitude();
		} else {
			if (MyLocation.mdLongitude == 0) {
				Toast.makeText(mActivity, "获取我的位置失败", Toast.LENGTH_SHORT).show();
				return;
			}
			mlon = MyLocation.mdLongitude;
			mlat = MyLocation.mdLatitude;
		}
		
		// The adapter is built once with the user's position; later calls only swap its marker
		// list.
		if (customMarkerAdapter == null) {
			customMarkerAdapter = new CustomMarkerAdapter(mActivity, markerList, mlon, mlat);
			mStreetView.setMarkerAdapter(customMarkerAdapter);
		} else {
			customMarkerAdapter.setMarkerList(markerList);
			customMarkerAdapter.notifyDataSetChanged();
			mStreetView.setMarkerAdapter(customMarkerAdapter);
		}
		
		// In the spot-first layout the first marker is the spot itself, so the street view turns
		// towards it.
		double lon = markerList.get(0).getLongitude();
		double lat = markerList.get(0).getLatitude();
		mStreetView.aimToLocation(lon, lat);
	}


	private ArrayList<Marker> getMarkersData(NearbyEntity result, String lonlat, boolean isFirstDataFromNet) {
		ArrayList<Marker> list = null;
		CustomMarker cm;
		if (result == null) {
			return list;
		}
		
		ArrayList<NearbyPoiEntity> nearbyPoiEntityList = (ArrayList<NearbyPoiEntity>) result.getNearbyPoiList();
		list = new ArrayList<Marker>();
		
		if (!isFirstDataFromNet) {
			cm = new CustomMarker();
			// The spot's plain coordinates are converted by the map's encrypt; only the longitude
			// also passes through changeLonOrLat.
			String[] clonlat = mLonlat.split(",");
			double[] encryptClonlat = mMapview.encrypt(Double.valueOf(clonlat[0]),
					Double.valueOf(clonlat[1]));
			double lon = Double.valueOf(CommonUtil.changeLonOrLat(encryptClonlat[0] + ""));
			cm.setLongitude(lon);
			cm.setLatitude(encryptClonlat[1]);
			cm.setTitle(mName);
			cm.setName(mName);
			cm.setDistance("");
			cm.setLonlat(mLonlat);
			cm.setVoiceUrl(mVoiceUrl);
			cm.setIntrol(mIntro);
			cm.setTelephone(mTelephone);
			cm.setAddress(mAddress);
			cm.setSsid(mStationId);
			cm.setPics(mPoiPicUrls);
			// An empty POI id falls back to the spot's name.
			cm.setPoiId(CommonUtil.checkIsEmpty(mPoiId) ? mName : mPoiId);
			cm.setPoiType(mPoiType);
			cm.setSubType("风景点");
			
			// Take the address from the nearest POI when it is the current spot itself
			if (!nearbyPoiEntityList.isEmpty()) {
				NearbyPoiEntity nearbyPoiEntity = nearbyPoiEntityList.get(0);
				String title = nearbyPoiEntity.getTitle();
				if (title != null && title.equals(mName)) {
					cm.setAddress(nearbyPoiEntity.getAddress());
				}
			}
			list.add(cm);
		}
		
		// k counts nearby markers added. Spot-first: POIs [spot, A, B, C] skip the spot and keep A
		// and B, so k reaches 2 at C and the list is spot, A, B. Otherwise the first three POIs
		// are kept.
		int k = 0;
		for (int i = 0; i < nearbyPoiEntityList.size(); i++) {
			NearbyPoiEntity nearbyPoiEntity = nearbyPoiEntityList.get(i);
			String title = nearbyPoiEntity.getTitle();
			if (!isFirstDataFromNet) {
				if (title == null || title.equals(mName)) {
					continue;
				} else {
					if (k == 2) {
						return list;
					}
				}
			} else {
				if (k == 3) {
					return list;
				}
			}
			cm = new CustomMarker();
			String[] slonlat = nearbyPoiEntity.getLonlat().split(",");
			double[] encryptLonlat = mMapview.encrypt(Double.valueOf(slonlat[0]),
					Double.valueOf(slonlat[1]));
			// Spot-first markers keep the encrypted longitude and show a distance in metres;
			// otherwise the longitude is adjusted and the first POI shows no distance.
			if (!isFirstDataFromNet) {
				cm.setLongitude(encryptLonlat[0]);
				cm.setDistance(nearbyPoiEntity.getDistance() + "米");
			} else {
				double lon = Double.valueOf(CommonUtil.changeLonOrLat(encryptLonlat[0] + ""));
				cm.setLongitude(lon);
				if (i == 0) {
					cm.setDistance("");
				} else {
					cm.setDistance(nearbyPoiEntity.getDistance() + "米");
				}
			}
			cm.setLatitude(encryptLonlat[1]);
			cm.setTitle(nearbyPoiEntity.getTitle());
			cm.setName(nearbyPoiEntity.getTitle());
			cm.setLonlat(nearbyPoiEntity.getLonlat());
			cm.setVoiceUrl(nearbyPoiEntity.getVoiceURL());
			cm.setIntrol(nearbyPoiEntity.getIntro());
			cm.setTelephone(nearbyPoiEntity.getTelephone());
			cm.setAddress(nearbyPoiEntity.getAddress());
			cm.setSsid(nearbyPoiEntity.getStationId());
			cm.setPics(nearbyPoiEntity.getPoiPicUrls());
			cm.setPoiId(nearbyPoiEntity.getTitle());
			cm.setPoiType(1);
			cm.setSubType(nearbyPoiEntity.getSubType());
			list.add(cm);
			k++;
		}
		return list;
	}
	
	/**
	 * The dialog is built lazily; stopProgress drops it, so the next call builds a fresh one.
	 */
	protected void startProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setMessage("  正在加载...");
		}
		mProgressDialog.show();
	}

	protected void stopProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes on the saved centre, or on this fixed point when none is known yet.
		if (mGPMapCenter != null) {
			mLdMapView.setMapCenter(mGPMapCenter);
		} else {
			mLdMapView.setMapCenter(new GeoPoint(103.8969,33.16043));
		}
		if(mIsFirstIn==1){
			if (customMarkerAdapter != null) {
				customMarkerAdapter.onResume();
			}
			mIsFirstIn=1;
		}
		mIsFirstIn=1;
		if(mLdMapView!=null)
		{
			mLdMapView.setZoomLevelChangeListener();
		}	
		
	}


	@Override
	protected void onPause() {
		super.onPause();
		if(customMarkerAdapter != null)
		{
			customMarkerAdapter.onPause();
		}	
		// The screen centre is decrypted back to plain coordinates, the form initMap uses, so
		// onResume recentres on it; the GeoPoint already held is updated in place.
		gp = mLdMapView.getMapCenterByScreen();
		double[] lonlat = mMapview.decryptD(gp.getLng(),gp.getLat());		
		if(mGPMapCenter == null){
			mGPMapCenter = new GeoPoint(lonlat[0],lonlat[1]);
		}else {
			mGPMapCenter.setLng(lonlat[0]);
			mGPMapCenter.setLat(lonlat[1]);
		}	
		mZoomLevel = mLdMapView.getZoomLevel();
		mMapMode = mLdMapView.getMapMode();
	}


	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is torn down; the adapter and street view
		// are released after super.onDestroy.
		stopProgress();
		super.onDestroy();
		if(customMarkerAdapter != null)
		{
			customMarkerAdapter.onDestroy();
		}
		if (mStreetView != null) {
			mStreetView.finish();
		}
	}
	
}
