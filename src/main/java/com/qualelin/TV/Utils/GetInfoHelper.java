package com.qualelin.TV.Utils;

import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.TrueVision.DMIOnline;

/**
 * Layout questions about the DMI image shown in a view.
 */
public class GetInfoHelper {

	/**
	 * True when the image is wider than the view in proportion ("左右长"), so it is fitted to the
	 * view height and runs past the sides; false when it is fitted to the width.
	 */
	public static boolean verticalOrhorizontal(DMIOnline view, String dataType, String imageType) {
		ImagePixSize size = imageType == ImageTypeEnum.splitJointDMI_Type ? ConfigureUtils.imageComparaPixOri
				: ConfigureUtils.imagePixOri;
		return (long) size.getWidth() * view.getHeight() > (long) view.getWidth() * size.getHeight();
	}
}
