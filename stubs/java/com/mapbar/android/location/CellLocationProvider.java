/*
 * Stand-in for the Mapbar cell-positioning SDK (a location device service that can't be had here).
 * It passes on what Android's own location service gives: the last known fix of each provider at
 * once, then every update, to the listeners added.
 */
package com.mapbar.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class CellLocationProvider {

	private final LocationManager mManager;
	private final List<LocationListener> mListeners = new ArrayList<LocationListener>();

	public CellLocationProvider(Context context) {
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void addLocationListener(LocationListener listener) {
		mListeners.add(listener);
	}

	public void enableLocation() {
		for (String provider : mManager.getAllProviders()) {
			try {
				Location last = mManager.getLastKnownLocation(provider);
				if (last != null) {
					for (LocationListener l : mListeners) {
						l.onLocationChanged(last);
					}
				}
				for (LocationListener l : mListeners) {
					mManager.requestLocationUpdates(provider, 1000, 0, l, Looper.getMainLooper());
				}
			} catch (SecurityException e) {
				// no location permission: nothing to pass on
			} catch (IllegalArgumentException e) {
				// provider not present on this device
			}
		}
	}

	public void disableLocation() {
		for (LocationListener l : mListeners) {
			mManager.removeUpdates(l);
		}
	}
}
