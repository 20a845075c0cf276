package com.qualelin.panorama.structs;

import android.widget.BaseAdapter;

import com.qualelin.TV.Station.Marker;

import java.util.List;

/**
 * Markers shown in a street view: the rows of the marker list, and the markers themselves, which
 * the view places in the panorama.
 */
public abstract class LDMarkerAdapter extends BaseAdapter {
	public abstract List<Marker> getMarkerList();
}
