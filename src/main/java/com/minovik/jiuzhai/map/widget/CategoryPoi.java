/*
 * Fetches nearby points of interest of one type around a coordinate in the background and keeps
 * them in Poilist. The constructor starts PoiSearchTask at once, so Poilist stays null until the
 * task finishes with a non-empty list, and a caller reading getPoiList right after construction
 * gets null. Web service errors are logged and published as progress, and they leave Poilist
 * unchanged.
 */
package com.minovik.jiuzhai.map.widget;

import android.os.AsyncTask;

import com.minovik.jiuzhai.map.entity.NearbyPoiEntity;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryPoi {
	private int count;
	public List<NearbyPoiEntity> Poilist;
	
	public CategoryPoi(double longitude,double latitude,int tp){
		PoiSearchTask pst=new PoiSearchTask(longitude,latitude,1,10,tp);
		pst.execute();
	}
	public List<NearbyPoiEntity> getPoiList(){
		return this.Poilist;
	}

	/**
	* Function:查询周边POI 异步类
	*/
	public class PoiSearchTask extends AsyncTask<Void, WebServiceError, List<NearbyPoiEntity>> {
	
		private double mLongitude;
		private double mLatitude;
		private int mPageNum;
		private int mDataNum;
		private int mtype;
	
		Map<String, List<NearbyPoiEntity>> map = new HashMap<String, List<NearbyPoiEntity>>();
	
		public PoiSearchTask(double longitude, double latitude, int pageNum,
				int dataNum,int tp) {
			mLongitude = longitude;
			mLatitude = latitude;
			mPageNum = pageNum;
			mDataNum = dataNum;
			mtype=tp;
		}
	
		protected void onPreExecute() {
			
		}
	
		@Override
		protected List<NearbyPoiEntity> doInBackground(Void... params) {
			List<NearbyPoiEntity> classify = null;
			try {
				// The position is sent as one "longitude,latitude" string with longitude first;
				// 103.9 and 33.2 become "103.9,33.2".
				classify = new TourHttpApi().searchNearbyList(mtype,
						new StringBuilder().append(mLongitude).append(",").append(mLatitude).toString(),
						0).getNearbyPoiList();

				} catch (WebServiceError e) {
					e.printStackTrace();
					//将异常信息发送出去 异常信号
					publishProgress(e);
				}
				return classify;
			}
	
		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			super.onProgressUpdate(values);
		}
	
		@Override
		protected void onPostExecute(List<NearbyPoiEntity> result) {
			// A null or empty result keeps whatever list was stored before.
			if (result != null && result.size() > 0) {
			//查询结果不为空时保存
				Poilist = result;
			}
		}
	
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

}
