/*
 * Tracks the device position from two sources: a GPS listener registered through LocationManager
 * in fetchLocation, and a CellLocationProvider listener started by the constructor. GPS fixes pass
 * through isBetterLocation before they replace mcurrentBestLocation. An accepted GPS fix then
 * updates the static coordinate and altitude fields and pushes the altitude text to
 * MainActivity.refreshAltitude. The cell listener writes the static longitude and latitude only
 * while no GPS fix has been accepted, and the mbGpsAvailable flag keeps that order. The static
 * fields are shared by every instance.
 */
package com.minovik.jiuzhai;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.mapbar.android.location.CellLocationProvider;

public class MyLocation {
	/**
	 * Two minutes in milliseconds: a fix whose timestamp differs from the current best by more
	 * than this is judged on time alone.
	 */
	private static final int CHECK_INTERVAL = 1000 * 120;
	public static double mdLongitude = 0;
	public static double mdLatitude = 0;
	public static double mdAltitude = 0;
	/**
	 * "--" is the placeholder until a GPS fix arrives; the altitude text then becomes whole metres
	 * plus a unit suffix.
	 */
	public static String mstrAltitude = "--";
	public static String mstrAddress = "--";
	public Location mcurrentBestLocation = null;
	private LocationManager mlocationManager;
	private ServiceLocationListener mgpsLocationListener;
	private ServiceLocationListener mnetworkLocationListener;
	private Handler mhandler = new Handler();
	/**
	 * Becomes true on the first accepted GPS fix and is not cleared here; from then on, cell fixes
	 * stop overwriting the coordinates.
	 */
	private boolean mbGpsAvailable = false;
	private Context mContext;
	
	public MyLocation(Context context){
		mContext = context;
		mapbarLocation();
	}
	
	public void fetchLocation() {
		Log.e("weims","fetchLocation");
		mlocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// Without location permission, a SecurityException ends the method with no effect beyond
		// what already ran, and the fields keep their earlier values.
		try {
			boolean bGPSProviderEnabled = mlocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			LocationProvider gpsProvider = mlocationManager.getProvider(LocationManager.GPS_PROVIDER);

			if (gpsProvider != null && bGPSProviderEnabled) {
				Location lastKnownGPSLocation = mlocationManager.getLastKnownLocation(gpsProvider.getName());
				// Seeds the best location from the cached GPS fix, so a position can exist before
				// any live update arrives.
				if (isBetterLocation(lastKnownGPSLocation, mcurrentBestLocation)) {
					mcurrentBestLocation = lastKnownGPSLocation;
				}
			}			
			
			// Unregisters the earlier listener so that repeated calls do not stack several
			// registrations.
			if (mgpsLocationListener != null) {
				mlocationManager.removeUpdates(mgpsLocationListener);
			}
			mgpsLocationListener = new ServiceLocationListener();
			if (gpsProvider != null && bGPSProviderEnabled) {
				// Asks for updates no more often than every 500 ms and only after 2 m of movement.
				mlocationManager.requestLocationUpdates(gpsProvider.getName(), 500, 2, mgpsLocationListener);
			}		
			if(gpsProvider != null && bGPSProviderEnabled){
				Location lastKnownLocation = mlocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (isBetterLocation(lastKnownLocation, mcurrentBestLocation)) {
					mcurrentBestLocation = lastKnownLocation;
				}
			}
			if(mcurrentBestLocation != null){
				double dLatitude = mcurrentBestLocation.getLatitude();
				double dLongitude = mcurrentBestLocation.getLongitude();
				int iLongitude = (int) (dLongitude * 100000.0);
				int iLatitude = (int) (dLatitude * 100000.0);
			
			}
		} catch (SecurityException se) {
		}
	}	
	
	private class ServiceLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			synchronized (this) {
				if (isBetterLocation(location, mcurrentBestLocation)) {
					mbGpsAvailable = true;
					mcurrentBestLocation = location;
					mdLongitude = mcurrentBestLocation.getLongitude();
					mdLatitude = mcurrentBestLocation.getLatitude();
					// The altitude is stored as an absolute value and the text is truncated, so
					// -12.7 becomes 12.7 and "12" plus the unit.
					mdAltitude = Math.abs(mcurrentBestLocation.getAltitude());
					mstrAltitude = String.valueOf((int)Math.abs(mcurrentBestLocation.getAltitude())) + "米";
					if (mstrAltitude != null) {
						MainActivity.refreshAltitude(mstrAltitude, mstrAddress);
					}
					Log.e("weims",
							"provider:" + mcurrentBestLocation.getProvider()
									+ "lonlat:" + mdLongitude + ","
									+ mdLatitude + "altitude：" + mstrAltitude);
				}
			}
		}	

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
	
	/**
	 * Null-safe comparison: two null providers count as the same.
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	/**
	 * A non-null new fix always beats a null current one, and a null new fix never wins. Otherwise
	 * time decides first and accuracy second.
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation == null && location != null) { // 如果无法获知当前位置则直接返回获得的位置
			return true;
		}else if(currentBestLocation != null && location == null){
			return false;
		}else if(currentBestLocation == null && location == null){
			return false;
		}

		// Example: the new fix is 130000 ms later, which exceeds 120000, so it wins whatever its
		// accuracy; at 130000 ms earlier it loses.
		long timeDelta = location.getTime() - currentBestLocation.getTime(); // 计算新的位置实时性
		boolean isSignificantlyNewer = timeDelta > CHECK_INTERVAL;
		boolean isSignificantlyOlder = timeDelta < -CHECK_INTERVAL;
		boolean isNewer = timeDelta > 0;
		if (isSignificantlyNewer) { 			// If it's been more than two minutes since the current location, use the new location 
			return true; 						// because the user has likely moved
		} else if (isSignificantlyOlder) { 		// If the new location is more than two minutes older, it must be worse
			return false;
		}

        // The float difference is truncated to int, so 20.4 against 20.0 gives 0 and counts as
        // equal accuracy, which is neither more nor less accurate.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy()); // 计算新的位置精确度
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		boolean isFromSameProvider = isSameProvider(location.getProvider(),
				currentBestLocation.getProvider());
		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return true;
		}
		return false;
	}
	
	private void mapbarLocation() {
		// 初始化定位组件
		CellLocationProvider mCellLocationProvider = new CellLocationProvider(mContext);

		mCellLocationProvider.addLocationListener(new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					// GPS fixes take precedence, so cell coordinates are used only before the
					// first GPS fix is accepted.
					if (!mbGpsAvailable) {
						Log.e("mapbar", "provider:" + location.getProvider() + "lonlat:"
										+ location.getLongitude() + ","	+ location.getLatitude() + "altitude："
										+ location.getAltitude());
						mdLongitude = location.getLongitude();
						mdLatitude = location.getLatitude();
					}
				}
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		});
		mCellLocationProvider.enableLocation();
	}
	
}
