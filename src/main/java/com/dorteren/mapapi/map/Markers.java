package com.dorteren.mapapi.map;

/**
 * 标注集合
 */
public class Markers {
}
