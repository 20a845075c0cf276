/*
 * Sets up a map screen around a fixed centre point. onCreate inflates the layout and resizes the
 * MapViewGroup once its first layout pass reports a size. It then adds one marker and a red line
 * through three sample points. Last, it wires buttons to route, simulated navigation, zoom,
 * recentre and resize calls on that same group. The sample points are kept both as degrees and as
 * integers scaled by ten million, and myGroup1 is the shared state every handler acts on. Helpers
 * for log export, number formatting, search and listener setup sit alongside an overlay class that
 * draws a bitmap beside each of three items.
 */
package com.dorteren.mapapi.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.mapapi.map.GeoPoint;
import com.dorteren.mapapi.map.HasStreetViewListener;
import com.dorteren.mapapi.map.ItemizedOverlay;
import com.dorteren.mapapi.map.MapView;
import com.dorteren.mapapi.map.MapViewGroup;
import com.dorteren.mapapi.map.Markers;
import com.dorteren.mapapi.map.NaviInfoListener;
import com.dorteren.mapapi.map.OnZoomLevelChangeListener;
import com.dorteren.mapapi.map.OverlayItem;
import com.dorteren.mapapi.map.PoiButton;
import com.dorteren.mapapi.poi.PoiItem;
import com.dorteren.mapapi.poi.PoiPoint;
import com.dorteren.mapapi.route.Route;
import com.minovik.jiuzhai.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TestMapApiActivity extends Activity
implements MapViewGroup.LabelClickListener{
	
	ArrayList<PoiItem> array = null;
	private MapViewGroup myGroup1;
	private double mdlongitude=103.91762;
	private double mdlatitude=33.26809;
	/**
	 * Three sample points. Index i of the longitude list pairs with index i of the latitude list,
	 * and addMark and addline read them by index.
	 */
	private double[] mdLongitudeList={103.9046987,103.9278730,103.9782150};
	private double[] mdLatitudeList={33.1647261,33.2657790,33.2688880};
	/**
	 * The same points as integers scaled by ten million, so 103.9046987 × 10,000,000 = 1039046987.
	 * Nothing in the code keeps these in step with the double lists.
	 */
	private int[] miLongitudeLists={1039046987,1039278730,1039782150};
	private int[] miLatitudeLists={331647261,332657790,332688880};
	private Button mbt1;
	private Button mbt2;
	private Button mbt3;
	private Button mbt4;
	private Button mbt5;
	private Button mbt6;
	private Button mbt7;
	private Button mbt8;
	private Button mbt9;
	/**
	 * Static, so the webview button's size toggle keeps its state across instances of this
	 * activity in one process. While it is false, the next click picks 540×960.
	 */
	private static boolean bresult=false;
	private int miHeight;
	private int miWidth;
	private TextView m_txt_ruler;
	Markers markers;
	Route route;
	Timer timer;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		m_txt_ruler = (TextView)findViewById(R.id.one_level);

		myGroup1 = (MapViewGroup) findViewById(R.id.pullFromStart);
		
		Display disp = getWindow().getWindowManager().getDefaultDisplay();
		int width = disp.getWidth();
		// Declared final so the layout callback can use the full display height to work out the
		// map's top offset.
		final int height = disp.getHeight();
		    ViewTreeObserver vto = myGroup1.getViewTreeObserver();   
			// The group has no size until it is laid out, so its width and height are read in the
			// first global layout callback.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		        public void onGlobalLayout() {
		        	// Removed first so the resize below runs once rather than on every later
		        	// layout pass.
		        	myGroup1.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
		      	miWidth = myGroup1.getWidth();
                miHeight = myGroup1.getHeight();
                // Pins the map to the bottom of the screen. With a 1280-pixel display and a
                // 1000-pixel group, the top becomes y = 280.
                myGroup1.reSetMapSize(0, height - miHeight, miWidth, miHeight, 0);
                Log.e("activity1", "y="+(height-miHeight)+"width="+miWidth+"height="+miHeight);
		        }
		});
		
		myGroup1.setBuiltInBackToCar(true);
		MapViewGroup.setMapRegion("九寨沟"); // 此处为打包的地图包的显示名称
		myGroup1.setMapCenter(new GeoPoint(mdlongitude,mdlatitude));
		MapViewGroup.resetGLContent();
		myGroup1.setIsShowPop(false);
		this.addMark();
		this.addline();
		this.btnClickListener();
	    
	    MapViewGroup.OnSingleClickListener mOnSingleClickListener = new MapViewGroup.OnSingleClickListener() {
            @Override
            public void OnSingleClick(PoiPoint poiPoint) {
                // A click may deliver no point, so null is checked before the longitude is read.
                if (poiPoint != null) {
                    int longitude = poiPoint.miLongitude;
                    Log.i("OnSingleClickListener", "longitude="+longitude);
                }
            }
        };
        myGroup1.setOnSingleClickListener(mOnSingleClickListener);
	}
	
	private void routeNav(){
		myGroup1.setNaviInfoListener(new NaviInfoListener(){
			@Override
			public void getNaviInfo(NaviInfo naviInfo) {
				int itime=naviInfo.m_leftTime;
				Log.e("naviinfo", "itime="+itime);
			}});
	}
	
	/**
	 * Every callback returns false or nothing, so this detector consumes nothing and only logs
	 * down, single-tap-up and long-press events.
	 */
	GestureDetector mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.e("activity", "onSingleTapUp");
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
			
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			Log.e("activity", "onLongPress");
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			Log.e("activity", "onDown");
			return false;
		}
	});
	
//============================mapviews触屏监听=====================================================
	private void mapviewlistener(){
		myGroup1.setOnZoomLevelChangeListener(new OnZoomLevelChangeListener(){

			@Override
			public void onZoomLevelChange(String str) {
				Log.e("sss", "---"+str);
			}});
		myGroup1.setHasStreetViewListener(new HasStreetViewListener(){

			@Override
			public void hasStreetView(FPoint64 fPoint64) {
					Log.e("sss", fPoint64.mLat+"");
			}
			
		});
		myGroup1.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				// Events go to the gesture detector for logging. Returning false leaves them
				// unconsumed, so the group still receives its own touch handling.
				mGestureDetector.onTouchEvent(event);
				return false;
			}});
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		return;

	}

	@Override
	protected void onResume() {
		super.onResume();
		return;
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void LabelClick(PoiButton bt) {
		// The values 2, 3 and 4 match those given to the three PoiButtons in addMark. Cases 2 and
		// 3 resize the map at origin (0, 50) to 200×201 or 720×1184, case 4 only shows a toast,
		// and any other id is ignored.
		switch (bt.getId()) {
		case 2:
			myGroup1.reSetMapSize(0, 50, 200, 201, 3);
			Toast.makeText(this, "1111", Toast.LENGTH_SHORT).show();
			break;

		case 3:
			myGroup1.reSetMapSize(0, 50, 720, 1184, 3);
			Toast.makeText(this, "2222", Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(this, "3333", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
    /*****
    * 获取日志信息,将信息输出到外部存储根目录下的mapsdklog.txt文件中
    * 
    ****/
	private void outputLog(){
       String logInfo = "";
       try {
           // logcat -d dumps the current log buffer and exits, so the read loop below ends at end
           // of stream.
           Process process = Runtime.getRuntime().exec("logcat -d");
           BufferedReader bufferedReader = new BufferedReader(
                   new InputStreamReader(process.getInputStream()));
           StringBuilder log=new StringBuilder();
           try {
               // readLine strips line endings, so a newline is appended back after each line.
               while (  (logInfo = bufferedReader.readLine()) != null ) {
                     log.append(logInfo+"\n");
               }
           } finally {
               bufferedReader.close();
           }
           File f = new File(Environment.getExternalStorageDirectory().getPath(),
                   "mapsdklog.txt");
           // This constructor truncates any earlier mapsdklog.txt rather than appending to it.
           FileOutputStream fos = new FileOutputStream(f);
           try {
               // getBytes encodes with the platform default charset.
               byte[] bt = log.toString().getBytes();
               fos.write(bt);
           } finally {
               fos.close();
           }
       } catch (IOException e) {
           // Failures from exec, reading or writing are logged here and not rethrown.
           Log.e("activity", "outputLog failed", e);
       } 
	}
	
  /*****
  * double值格式化，最多保留七位小数
  * 
  ****/
	public String formatdouble(double number){
		// Uses the default locale, so output varies by locale. In an English locale 103.9046987
		// stays "103.9046987", while 1234.5 becomes "1,234.5" with grouping.
		NumberFormat nf=NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(7);
		return nf.format(number);
	}
	
	private void addMark(){
		// The bitmap is decoded only so its width and height can be copied into the MarkType
		// below.
		Bitmap image =  BitmapFactory.decodeResource(getResources(), R.drawable.animation_text);
        int iwidth=image.getWidth();
        int iheight=image.getHeight();
	    // Only the first sample point goes through encrypt. btMark2 and btMark3 take raw
	    // coordinates from the lists.
	    double[] dlonlat=myGroup1.encrypt(mdLongitudeList[0], mdLatitudeList[0]);
		PoiButton btMark1 = new PoiButton(this, new FPoint64(dlonlat[0], dlonlat[1]), 2, getResources().getDrawable(R.drawable.animation_text), "", 12, -1, 5);
		PoiButton btMark2 = new PoiButton(this, new FPoint64(mdLongitudeList[1], mdLatitudeList[1]), 3, getResources().getDrawable(R.drawable.ar_icon_shopping_grey), "20", 12, -1, 4);
		PoiButton btMark3 = new PoiButton(this, new FPoint64(mdLongitudeList[2], mdLatitudeList[2]), 4, getResources().getDrawable(R.drawable.ar_icon_shopping_grey), "3", 12, -1, 3);
		// Only btMark1 is passed on. listarray, arrayItemID and markTypes each hold one entry, and
		// the three lists line up by position.
		ArrayList<PoiButton> listarray = new ArrayList<PoiButton>();
		listarray.add(btMark1);
		List<Integer> arrayItemID = new ArrayList<Integer>();
		int iitemid=1;
		arrayItemID.add(iitemid);
		// The encrypted degrees are scaled by ten million and truncated toward zero, so 103.5
		// would become 1035000000.
		int mx = 10000000;
		int ilongitude=(int)(dlonlat[0]*mx);
		int ilatitude=(int)(dlonlat[1]*mx);
		MarkType markType = new MarkType();
		markType.setLongitude(ilongitude);
		markType.setLatitude(ilatitude);
	    markType.setWidth(iwidth);
	    markType.setHeight(iheight);
	    markType.setStyle(76);
	    markType.setStylesSelected(77);
	    
	    MarkType markTypes[] = {
	              markType
	        };
		myGroup1.addMark(listarray,arrayItemID,markTypes);
	}
	
	private void addline(){
		ArrayList<FPoint64[]> list = new ArrayList<FPoint64[]>();
		FPoint64[] pts = new FPoint64[]{
				new FPoint64(mdLongitudeList[0], mdLatitudeList[0]),
				new FPoint64(mdLongitudeList[1], mdLatitudeList[1]),
				new FPoint64(mdLongitudeList[2], mdLatitudeList[2])
		};
		list.add(pts);
		// The three sample points are passed in list order, with pts.length as the point count, in
		// Color.RED.
		CjtFactory.jni.addUserLine(pts, pts.length, 8, Color.RED);
	}
	
	private void btnClickListener(){
		findViewById(R.id.pullFromEnd).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
			    MapViewGroup.routeOverView();
			}});
			
		findViewById(R.id.manualOnly).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// Coordinates here use the same ten-million scale as miLongitudeLists, so
				// 1039175800 is 103.91758 degrees.
				myGroup1.findRoud(1039175800, 332667500, 1039283600, 332772100);
			}});
			
		findViewById(R.id.pullDownFromTop).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				myGroup1.simulateNavi();
			}});
			
		findViewById(R.id.pullUpFromBottom).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				myGroup1.stopSimulateNavi();
			}});
		
		findViewById(R.id.gridview).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// The ruler label is refreshed from the static zoom string right after each zoom
				// step. The zoom-out handler below does the same.
				myGroup1.zoomIn();
				m_txt_ruler.setText(MapViewGroup.getZoomLevelString());
			}});
			
		findViewById(R.id.flip).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				myGroup1.zoomOut();
				m_txt_ruler.setText(MapViewGroup.getZoomLevelString());
			}});
			
		findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
					// Recentres on the same point onCreate used.
					myGroup1.setMapCenter(new GeoPoint(mdlongitude,mdlatitude));
			}});
			
		findViewById(R.id.webview).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// Alternates on every click. The first click (bresult false) gives 540×960, the
				// next gives 513×619, and so on.
				if(bresult){
					myGroup1.reSetMapSize(0, 50, 513, 619, 1);
					bresult=false;
				}
				else{
					myGroup1.reSetMapSize(0, 50, 540, 960, 1);
					bresult=true;
				}
				
			}});
	}
	
	/**
	 * Overlay over a fixed list of three items. Only the three-argument constructor fills GeoList
	 * and sets the bitmap that draw uses.
	 */
	class MyOverlay extends ItemizedOverlay<OverlayItem> {
		Drawable mDefaultMarker;
		private Context mContext;
		private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
		private Bitmap mSource;
		private double mLat1 = 39.93092;
		private double mLon1 = 116.33137;
		private double mLat2 = 39.92960;
		private double mLon2 = 116.33269;
		private double mLat3 = 39.92828;
		private double mLon3 = 116.33401;
		
		/**
		 * Stores only the marker, leaving mContext and mSource null.
		 */
		public MyOverlay(Drawable defaultMarker){
			super(boundCenterBottom(defaultMarker));
			this.mDefaultMarker = defaultMarker;
		}
		
		/**
		 * Stores only the context, leaving mDefaultMarker and mSource null and GeoList empty.
		 */
		public MyOverlay(Drawable defaultMarker, Context context){
			super(boundCenterBottom(defaultMarker));
			this.mContext = context;
		}
		
		public MyOverlay(Drawable defaultMarker, Context context, Bitmap bmp){
			super(boundCenterBottom(defaultMarker));
			this.mContext = context;
			mSource = bmp;
			// GeoList is filled here, after mSource is set, so draw has a bitmap for every item.
			addOverlay();
		}
		
		public void addOverlay(){
			// GeoPoint takes longitude first here, matching the other GeoPoint calls in this file.
			GeoPoint p1 = new GeoPoint(mLon1, mLat1);
			GeoPoint p2 = new GeoPoint(mLon2, mLat2);
			GeoPoint p3 = new GeoPoint(mLon3, mLat3);
			GeoList.add(new OverlayItem(p1, "P1", "point1", 1));
			GeoList.add(new OverlayItem(p2, "P2", "point2", 1));
			GeoList.add(new OverlayItem(p3, "P3", "point3", 1));
			// populate runs once, after all three items are in GeoList.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			// createItem and getItem both index GeoList directly, so any index must be below
			// size().
			return GeoList.get(i);
		}
		
		@Override
		public int size() {
			return GeoList.size();
		}
		
		@Override
		public OverlayItem getItem(int position){
			return GeoList.get(position);
		}
		
		@Override
		protected boolean onTap(int index) {
			OverlayItem item = GeoList.get(index);
			
			// Focus is set before the dialog built on mContext shows the item's title and snippet.
			// Returning true reports the tap as handled.
			setFocus(item);
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setTitle(item.getTitle());
			dialog.setMessage(item.getSnippet());
			dialog.show();
			
			return true;
		}
		
		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			
			return super.onTap(p, mapView);
		}
		
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			for(OverlayItem item:GeoList){
				// Each item's position is converted to view pixels, and mSource is drawn with its
				// bottom-right corner on that pixel. A 32×32 bitmap at (100, 200) is drawn from
				// (68, 168).
				Point p = CjtFactory.jni.world2View(item.getGeoPoint().getLng(), item.getGeoPoint().getLat());
				canvas.drawBitmap(mSource, p.x - mSource.getWidth(), p.y - mSource.getHeight(), null);
				super.draw(canvas, mapView, shadow);
			}
		}
	}
	
	/**
	 * 搜索
	 */
	private void search()
	{
		SearchRequest req = new SearchRequest();
		req.type = 8;
		req.districtId = 510000;
		// The centre uses a hundred-thousand scale, unlike the ten-million scale elsewhere, and
		// adding 0.5 before truncating rounds it. 103.9353 × 100000 + 0.5 gives 10393530.
		req.cx = (int) (103.935300 * 1e5 + 0.5);
		req.cy = (int) (33.282111 * 1e5 + 0.5);
		req.range = 2000000;
		req.poiClass = 12;
		CjtFactory.jni.search(req);

	}
	
	MapViewGroup.LabelClickListener labelclickLis=new MapViewGroup.LabelClickListener(){
		public void LabelClick(PoiButton pbtn) {
			int iid = pbtn.getId();
			
			
		}};
}
