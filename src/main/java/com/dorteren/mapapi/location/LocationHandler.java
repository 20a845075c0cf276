/*
 * Feeds the native map engine a position once per second, drawing on the platform GPS provider and
 * on a cell-based provider from the Mapbar library. init attaches a cell listener and a GPS
 * listener, then starts a timer whose task reads the last known GPS fix and passes it to
 * CjtFactory.jni.loopGpsData. When there is no GPS fix, the task passes the last converted cell
 * position instead, or zeros if no cell fix has arrived yet. The listeners update shared state:
 * the status code, the validity flag sent to the engine, the fix time in calTime and the cell
 * coordinates, with gpsLock guarding the last two between listener and timer threads. getInstance
 * must supply a Context before init, and destroy then stops GPS updates, the timer and the cell
 * provider.
 */
package com.dorteren.mapapi.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.dorteren.mapapi.core.CjtFactory;
import com.dorteren.mapapi.core.FPoint64;
import com.mapbar.android.location.CellLocationProvider;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class LocationHandler
{
	/**
	 * Eagerly created single instance; the private constructor leaves getInstance as the way to
	 * reach it.
	 */
	public static LocationHandler instance = new LocationHandler();
	private LocationManager locationManager;
	private ConnectivityManager cm;
	private Calendar calTime;
	/**
	 * Overwritten by every getInstance call, so the last caller's Context wins; init, isGpsVald
	 * and getGPSState read it and fail if getInstance never ran.
	 */
	private static Context ctx;
	
	private String gpsProvider;
	private Location location;
	/**
	 * Holds GPS_INIT, GPS_VALID or GPS_INVALID as set by the listeners; GPS_CELL is never assigned
	 * in this class.
	 */
	private int gpsStaus;
	public static final int GPS_VALID = 1; 
	public static final int GPS_INVALID = 2; 
	public static final int GPS_INIT = 0; 
	public static final int GPS_CELL = 3; 
	public static double longitude;
	public static double latitude;
	/**
	 * Written from each GPS fix's bearing, truncated toward zero, so a bearing of 297.8 becomes
	 * 297.
	 */
	public static int direction;
	private Handler mHandler = new Handler();
	private JSONArray array;
	public static int count = 0;
	/**
	 * First argument to loopGpsData for a GPS fix: 1 after an available, enabled or first-fix
	 * event or a fix with latitude above 1, and 0 after out-of-service, unavailable, disabled,
	 * started or stopped events.
	 */
	int isValid = 0;
	/**
	 * Guards calTime and the mdLongitude/mdLatitude pair, which listener callbacks write while the
	 * timer thread reads them.
	 */
	private final Object gpsLock = new Object();
	
	private LocationHandler()
	{
	}

	/**
	 * Stores the Context statically before returning the shared instance, so later calls replace
	 * it.
	 */
	public static LocationHandler getInstance(Context context)
	{
		ctx = context;
		return instance;
	}

	/**
	 * Runs mapbarLocation first because it needs only ctx, then creates calTime before scheduling
	 * the timer task, which reads calTime on its first immediate run. Call init once only: it
	 * reuses one Timer and one TimerTask, and java.util.Timer rejects a task that has already been
	 * scheduled.
	 */
	public void init()
	{
		mapbarLocation();
		calTime = Calendar.getInstance();
		locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		gpsProvider = LocationManager.GPS_PROVIDER;
		// Asks for GPS fixes at most every 1000 ms with no minimum distance; this overload needs a
		// Looper on the calling thread.
		locationManager.requestLocationUpdates(gpsProvider, 1000, 0, locationListener);

		CjtFactory.locationInit = true;
		
		// Fixed JSON array of records, each with x, y, speed and direction fields.
		String json = "[{\"x\":11634210,\"y\":3993941,\"speed\":100,\"direction\":8},"
				+ "{\"x\":11634213,\"y\":3993961,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634216,\"y\":3993981,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634220,\"y\":3994001,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634223,\"y\":3994021,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634226,\"y\":3994040,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634229,\"y\":3994060,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634233,\"y\":3994080,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634236,\"y\":3994100,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634239,\"y\":3994120,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634242,\"y\":3994140,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634246,\"y\":3994159,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634249,\"y\":3994179,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634252,\"y\":3994199,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634256,\"y\":3994219,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634259,\"y\":3994239,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634262,\"y\":3994259,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634265,\"y\":3994279,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634269,\"y\":3994298,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634272,\"y\":3994318,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634275,\"y\":3994338,\"speed\":100,\"direction\":10},"
				+ "{\"x\":11634280,\"y\":3994359,\"speed\":100,\"direction\":12},"
				+ "{\"x\":11634281,\"y\":3994379,\"speed\":100,\"direction\":5},"
				+ "{\"x\":11634283,\"y\":3994398,\"speed\":100,\"direction\":5},"
				+ "{\"x\":11634284,\"y\":3994418,\"speed\":100,\"direction\":5},"
				+ "{\"x\":11634286,\"y\":3994438,\"speed\":100,\"direction\":5},"
				+ "{\"x\":11634287,\"y\":3994459,\"speed\":100,\"direction\":359},"
				+ "{\"x\":11634287,\"y\":3994478,\"speed\":100,\"direction\":359},"
				+ "{\"x\":11634287,\"y\":3994498,\"speed\":100,\"direction\":359},"
				+ "{\"x\":11634286,\"y\":3994518,\"speed\":100,\"direction\":359},"
				+ "{\"x\":11634286,\"y\":3994538,\"speed\":100,\"direction\":359},"
				+ "{\"x\":11634286,\"y\":3994558,\"speed\":100,\"direction\":359},"
				+ "{\"x\":11634285,\"y\":3994579,\"speed\":100,\"direction\":358},"
				+ "{\"x\":11634285,\"y\":3994598,\"speed\":100,\"direction\":358},"
				+ "{\"x\":11634281,\"y\":3994618,\"speed\":100,\"direction\":344},"
				+ "{\"x\":11634275,\"y\":3994637,\"speed\":100,\"direction\":330},"
				+ "{\"x\":11634265,\"y\":3994654,\"speed\":100,\"direction\":330},"
				+ "{\"x\":11634252,\"y\":3994671,\"speed\":100,\"direction\":318},"
				+ "{\"x\":11634239,\"y\":3994685,\"speed\":100,\"direction\":318},"
				+ "{\"x\":11634225,\"y\":3994700,\"speed\":100,\"direction\":318},"
				+ "{\"x\":11634211,\"y\":3994714,\"speed\":100,\"direction\":308},"
				+ "{\"x\":11634196,\"y\":3994727,\"speed\":100,\"direction\":308},"
				+ "{\"x\":11634179,\"y\":3994739,\"speed\":100,\"direction\":303},"
				+ "{\"x\":11634163,\"y\":3994750,\"speed\":100,\"direction\":303},"
				+ "{\"x\":11634146,\"y\":3994760,\"speed\":100,\"direction\":297},"
				+ "{\"x\":11634128,\"y\":3994770,\"speed\":100,\"direction\":297},"
				+ "{\"x\":11634110,\"y\":3994779,\"speed\":100,\"direction\":297},"
				+ "{\"x\":11634093,\"y\":3994788,\"speed\":100,\"direction\":297},"
				+ "{\"x\":11634075,\"y\":3994798,\"speed\":100,\"direction\":297},"
				+ "{\"x\":11634057,\"y\":3994807,\"speed\":100,\"direction\":297},"
				+ "{\"x\":11634040,\"y\":3994816,\"speed\":100,\"direction\":297},"
				+ "{\"x\":11634022,\"y\":3994826,\"speed\":100,\"direction\":297},"
				+ "{\"x\":11634004,\"y\":3994836,\"speed\":100,\"direction\":300},"
				+ "{\"x\":11633986,\"y\":3994846,\"speed\":100,\"direction\":300},"
				+ "{\"x\":11633969,\"y\":3994856,\"speed\":100,\"direction\":300},"
				+ "{\"x\":11633952,\"y\":3994866,\"speed\":100,\"direction\":300},"
				+ "{\"x\":11633935,\"y\":3994876,\"speed\":100,\"direction\":300},"
				+ "{\"x\":11633917,\"y\":3994886,\"speed\":100,\"direction\":300},"
				+ "{\"x\":11633900,\"y\":3994896,\"speed\":100,\"direction\":300},"
				+ "{\"x\":11633883,\"y\":3994906,\"speed\":100,\"direction\":300},"
				+ "{\"x\":11633865,\"y\":3994917,\"speed\":100,\"direction\":300},"
				+ "{\"x\":11633848,\"y\":3994927,\"speed\":100,\"direction\":300},"
				+ "{\"x\":11633830,\"y\":3994938,\"speed\":100,\"direction\":300},"
				+ "{\"x\":11633813,\"y\":3994948,\"speed\":100,\"direction\":300},"
				+ "{\"x\":11633795,\"y\":3994958,\"speed\":100,\"direction\":306},"
				+ "{\"x\":11633779,\"y\":3994970,\"speed\":100,\"direction\":306},"
				+ "{\"x\":11633763,\"y\":3994982,\"speed\":100,\"direction\":306},"
				+ "{\"x\":11633747,\"y\":3994995,\"speed\":100,\"direction\":311},"
				+ "{\"x\":11633732,\"y\":3995009,\"speed\":100,\"direction\":311},"
				+ "{\"x\":11633717,\"y\":3995022,\"speed\":100,\"direction\":311},"
				+ "{\"x\":11633703,\"y\":3995037,\"speed\":100,\"direction\":318},"
				+ "{\"x\":11633690,\"y\":3995052,\"speed\":100,\"direction\":318},"
				+ "{\"x\":11633678,\"y\":3995069,\"speed\":100,\"direction\":326},"
				+ "{\"x\":11633668,\"y\":3995087,\"speed\":100,\"direction\":333},"
				+ "{\"x\":11633660,\"y\":3995105,\"speed\":100,\"direction\":333},"
				+ "{\"x\":11633651,\"y\":3995123,\"speed\":100,\"direction\":340}]";

		// If parsing fails, the stack trace is printed and array stays null.
		try
		{
			array = new JSONArray(json);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		//定位遍历
		locationTimer.schedule(locationTask, 0, 1000);
	}
	
	/**
	 * Picks the same three cases as locationTask but runs without gpsLock.
	 */
	private Runnable mRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			Location location = getLocate();
			if (location != null)
			{
				// Month is sent as Calendar.MONTH + 1 because Calendar counts months from zero, so
				// January goes out as 1.
				CjtFactory.jni.loopGpsData(isValid, location.getLongitude(), location.getLatitude(), 
						location.getAltitude(), location.getBearing(), location.getSpeed(), 
						0,  calTime.get(Calendar.YEAR), calTime.get(Calendar.MONTH) + 1, 
						calTime.get(Calendar.DATE), calTime.get(Calendar.HOUR_OF_DAY), 
						calTime.get(Calendar.MINUTE), calTime.get(Calendar.SECOND));
			}
			else if (mdLatitude == 0 && mdLongitude == 0)
			{
				// Reached when there is no GPS fix and no cell fix has converted yet, since the
				// cell coordinates start at 0.
				CjtFactory.jni.loopGpsData(0, 0, 0, 0, 0, 0, 0,  
						calTime.get(Calendar.YEAR), calTime.get(Calendar.MONTH) + 1, 
						calTime.get(Calendar.DATE), calTime.get(Calendar.HOUR_OF_DAY), 
						calTime.get(Calendar.MINUTE), calTime.get(Calendar.SECOND));
			}
			else
			{
				// Cell fallback: sends 31 as the first argument, the converted cell coordinates,
				// and zero altitude, bearing and speed; the time is still the last GPS fix time or
				// the time of init.
				CjtFactory.jni.loopGpsData(31, mdLongitude, mdLatitude, 
						0, 0, 0, 
						0,  calTime.get(Calendar.YEAR), calTime.get(Calendar.MONTH) + 1, 
						calTime.get(Calendar.DATE), calTime.get(Calendar.HOUR_OF_DAY), 
						calTime.get(Calendar.MINUTE), calTime.get(Calendar.SECOND));
			}
		}
	};
	
	public void destroy()
	{
		if (locationManager != null)
		{
			// Stops the GPS updates, the timer and the cell provider.
			locationManager.removeUpdates(locationListener);
			// Once this is null, getLocate returns null and getLocation stops refreshing its
			// cached fix.
			locationManager = null;
		}
		// A cancelled Timer accepts no new tasks, so location reporting cannot resume on this
		// instance.
		locationTimer.cancel();
		// mCellLocationProvider is created only in init, so destroy assumes init has run.
		mCellLocationProvider.disableLocation();
	}
	
	/**
	 * Returns {longitude, latitude}: the last GPS fix passed through encryptD, or else the
	 * engine's last GPS position from getLastGpsPos.
	 */
	public double[] getLocation()
	{
		double[] loc;
		if (locationManager != null)
		{
			// After destroy this lookup is skipped and the field keeps the last fix it read, so
			// that fix is returned again.
			location = locationManager.getLastKnownLocation(gpsProvider);
		}
		
		if (location != null)
		{
			FPoint64 point64 = CjtFactory.jni.encryptD(location.getLongitude(), location.getLatitude());
			loc = new double[] {point64.getLng(), point64.getLat()};
		}
		else
		{
			FPoint64 point64 = CjtFactory.jni.getLastGpsPos();
			loc = new double[] {point64.getLng(), point64.getLat()};
		}
		return loc;
	}
	
	/**
	 * Returns null before the first GPS fix or after destroy.
	 */
	public Location getLocate()
	{
		if (locationManager != null)
		{
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null)
				return location;
		}
		return null;
	}
	
	/**
	 * True only when the GPS provider is enabled, a listener is set and gpsStaus is GPS_VALID; it
	 * looks up its own LocationManager, so it needs getInstance but not init.
	 */
	public boolean isGpsVald()
	{
		LocationManager mgrLocationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		if (mgrLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			if (locationListener != null)
			{
				if (gpsStaus == GPS_VALID)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns 1 when the GPS provider is switched on and 0 otherwise, whether or not a fix exists.
	 */
	public int getGPSState()
	{
		LocationManager mgrLocationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		if (mgrLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			return 1;
		}
		else
			return 0;
	}
	
	/**
	 * cm is assigned in init, so call init first; returns false when there is no active network.
	 */
	public boolean isNetworkConnected()
	{
		NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
		if (mNetworkInfo != null)
		{
			return mNetworkInfo.isAvailable();
		}
		return false;
	}
	
	/**
	 * Runs locationTask on its own background thread every 1000 ms, starting as soon as init
	 * schedules it.
	 */
	Timer locationTimer = new Timer();
	/**
	 * Reads the GPS fix outside the lock, then holds gpsLock while it reads calTime and the cell
	 * pair. The cell listener writes both coordinates under the same lock, so one call never mixes
	 * a new longitude with an old latitude.
	 */
	TimerTask locationTask = new TimerTask()
	{
		
		@Override
		public void run()
		{
			Location location = getLocate();
			synchronized (gpsLock)
			{
				if (location != null)
				{
					CjtFactory.jni.loopGpsData(isValid, location.getLongitude(), location.getLatitude(), 
							location.getAltitude(), location.getBearing(), location.getSpeed(), 
							0,  calTime.get(Calendar.YEAR), calTime.get(Calendar.MONTH) + 1, 
							calTime.get(Calendar.DATE), calTime.get(Calendar.HOUR_OF_DAY), 
							calTime.get(Calendar.MINUTE), calTime.get(Calendar.SECOND));
				}
				else if (mdLatitude == 0 && mdLongitude == 0)
				{
					// All-zero position with a zero validity flag while neither source has a
					// position.
					CjtFactory.jni.loopGpsData(0, 0, 0, 0, 0, 0, 0,  
							calTime.get(Calendar.YEAR), calTime.get(Calendar.MONTH) + 1, 
							calTime.get(Calendar.DATE), calTime.get(Calendar.HOUR_OF_DAY), 
							calTime.get(Calendar.MINUTE), calTime.get(Calendar.SECOND));
				}
				else
				{
					// Same cell fallback as in mRunnable, here read under the lock.
					CjtFactory.jni.loopGpsData(31, mdLongitude, mdLatitude, 
							0, 0, 0, 
							0,  calTime.get(Calendar.YEAR), calTime.get(Calendar.MONTH) + 1, 
							calTime.get(Calendar.DATE), calTime.get(Calendar.HOUR_OF_DAY), 
							calTime.get(Calendar.MINUTE), calTime.get(Calendar.SECOND));
				}
			}
		}
	};
	
	/**
	 * Maps provider callbacks to gpsStaus and isValid: out of service becomes GPS_INIT,
	 * temporarily unavailable becomes GPS_INVALID, and available becomes GPS_VALID with isValid
	 * set to 1.
	 */
	public LocationListener locationListener = new LocationListener()
	{
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
			switch (status)
			{
			case LocationProvider.OUT_OF_SERVICE:
				gpsStaus = GPS_INIT;
				isValid = 0;
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				gpsStaus = GPS_INVALID;
				isValid = 0;
				break;
			case LocationProvider.AVAILABLE:
				gpsStaus = GPS_VALID;
				isValid = 1;
				break;
			}
		}

		@Override
		public void onProviderEnabled(String provider)
		{
			gpsStaus = GPS_VALID;
			isValid = 1;
		}

		@Override
		public void onProviderDisabled(String provider)
		{
			gpsStaus = GPS_INVALID;
			isValid = 0;
		}

		@Override
		public void onLocationChanged(Location location)
		{
			if (location != null)
			{
				gpsStaus = GPS_VALID;
				// This only ever raises isValid; a fix at latitude 0.5 leaves it at whatever the
				// status callbacks last set.
				if(location.getLatitude() > 1 && gpsStaus == GPS_VALID)
				{
					isValid = 1;
				}
				
				synchronized (gpsLock)
				{
					// Locked because the timer thread reads the same Calendar's fields for every
					// call.
					calTime.setTimeInMillis(location.getTime());
				}
				direction = (int)location.getBearing();
			}
		}
	};
	
	/**
	 * Cell position after decryptD; both at 0 means no cell fix yet, which selects the all-zero
	 * call.
	 */
	public static double mdLongitude = 0;
	public static double mdLatitude = 0;
	
	private CellLocationProvider mCellLocationProvider;
	
	/**
	 * Creates the cell provider, attaches a listener that only reacts to new locations, and starts
	 * it.
	 */
	private void mapbarLocation()
	{
		mCellLocationProvider = new CellLocationProvider(ctx);
		mCellLocationProvider.addLocationListener(new LocationListener()
		{
			
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras)
			{
				
			}
			
			@Override
			public void onProviderEnabled(String provider)
			{
				
			}
			
			@Override
			public void onProviderDisabled(String provider)
			{
				
			}
			
			@Override
			public void onLocationChanged(Location location)
			{
				if (location != null)
				{
					Log.e("mapbar", "provider:" + location.getProvider() + "lonlat:" + location.getLongitude() + "," + location.getLatitude() + "altitude：" + location.getAltitude());
					synchronized (gpsLock)
					{
						// Raw values are replaced by their decryptD result inside the same locked
						// block, so the timer never reads unconverted coordinates.
						mdLongitude = location.getLongitude();
						mdLatitude = location.getLatitude();
					
						FPoint64 tmp = CjtFactory.jni.decryptD(mdLongitude, mdLatitude);
						mdLongitude = tmp.mLng;
						mdLatitude = tmp.mLat;
					}
				}
			}
		});
		mCellLocationProvider.enableLocation();
	}
	
	/**
	 * Maps GPS engine events: started gives GPS_INIT, stopped gives GPS_INVALID, first fix gives
	 * GPS_VALID with isValid 1; other events leave the state unchanged.
	 */
	public GpsStatus.Listener gpsListener = new GpsStatus.Listener()
	{
		@Override
		public void onGpsStatusChanged(int event)
		{
			switch (event)
			{
			case GpsStatus.GPS_EVENT_STARTED:
				gpsStaus = GPS_INIT;
				isValid = 0;
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				gpsStaus = GPS_INVALID;
				isValid = 0;
				break;
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				gpsStaus = GPS_VALID;
				isValid = 1;
				break;
			}
		}
	};

}
