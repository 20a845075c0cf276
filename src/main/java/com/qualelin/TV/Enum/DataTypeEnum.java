package com.qualelin.TV.Enum;

/**
 * Where station and image data come from. Only the online source (the street-view server) is
 * served by this library.
 */
public class DataTypeEnum {
	public static final String onLine_Type = "onLine";
}
