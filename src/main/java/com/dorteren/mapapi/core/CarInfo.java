package com.dorteren.mapapi.core;

/**
 * Car (own position) information returned by the native engine (getCarInfo, getGpsInfo).
 */
public class CarInfo {
}
