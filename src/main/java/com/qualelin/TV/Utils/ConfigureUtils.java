package com.qualelin.TV.Utils;

import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Station.VidImageNos;

import java.util.ArrayList;

/**
 * Settings shared by the whole street-view library.
 */
public class ConfigureUtils {
	/** size of one original camera image */
	public static ImagePixSize imagePixOri = new ImagePixSize("1392*1040");
	/** size of the camera image as downloaded and shown */
	public static ImagePixSize imagePixPart = new ImagePixSize("1392*1040");
	/** size of the joined image of three cameras */
	public static ImagePixSize imageComparaPixOri = new ImagePixSize("4176*1040");
	/** half the side of a marker on a DMI image, in pixels */
	public static int markerUISize = 20;
	/** camera sets of all vehicles, loaded from the server on first use */
	public static ArrayList<VidImageNos> cameraNos;
	/** tile server, set by TrueVision.ldTVInit */
	public static ConfigureData configure_DMI;
	/** 1: one thumbnail per image; 2: six cube faces per panorama */
	public static int onlineDateVersion = 2;
	/** 1: tile offsets in offline packs are absolute; otherwise relative to the image start */
	public static int dataVersion = 2;
}
