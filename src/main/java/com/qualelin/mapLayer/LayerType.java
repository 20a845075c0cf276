package com.qualelin.mapLayer;

/**
 * Kinds of tile map layer: road map, satellite with labels, satellite.
 */
public enum LayerType {
	GoogleMapChina, GoogleHybridChina, GoogleSatelliteChina
}
