package com.qualelin.TV.Enum;

/**
 * Kind of DMI image shown: one camera image, or the images of several cameras joined side by side.
 */
public class ImageTypeEnum {
	public static final String oneDMI_Type = "oneDMI";
	public static final String splitJointDMI_Type = "splitJointDMI";
}
