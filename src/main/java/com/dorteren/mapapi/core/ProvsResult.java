package com.dorteren.mapapi.core;

/**
 * Province list returned by the native engine (unfoldProvs).
 */
public class ProvsResult {
}
