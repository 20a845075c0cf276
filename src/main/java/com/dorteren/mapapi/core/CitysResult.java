package com.dorteren.mapapi.core;

/**
 * City list of a province returned by the native engine (unfoldCities).
 */
public class CitysResult {
}
