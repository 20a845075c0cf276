package com.dorteren.mapapi.core;

/**
 * POI search result returned by the native engine (search, keySearch, aroundSearch).
 */
public class SearchResult {
}
