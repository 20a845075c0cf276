package com.qualelin.TV.TrueVision;

import android.content.Context;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Http.GetInfoByHttp;
import com.qualelin.TV.Utils.ConfigureData;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.panorama.io.panoramaDataIO;

import java.io.File;

/**
 * Start-up of the street-view data: the data source, the tile server and the cache directory.
 */
public class TrueVision {

	public TrueVision(Context context) {
	}

	/**
	 * Only online data is served. The cache directory (for logs and cached data) is created if
	 * missing.
	 */
	public void ldTVInit(String dataType, String cacheDir) throws TrueMapException {
		if (!DataTypeEnum.onLine_Type.equals(dataType))
			throw new TrueMapException(TrueMapException.NO_DATA, "unsupported data type " + dataType);
		File dir = new File(cacheDir);
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new TrueMapException(TrueMapException.NOT_FIND_DB, "cannot create " + cacheDir);
		ConfigureUtils.configure_DMI = new ConfigureData(GetInfoByHttp.getServerBase());
		panoramaDataIO.setIOMode(panoramaDataIO.OnLineMode);
	}
}
