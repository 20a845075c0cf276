/*
 * Feeds a ViewPager with prebuilt page views, one page per list entry. Each instantiated page gets
 * a click listener that opens ScenicSpotStreetViewActivity with the StreetViewData entries at that
 * page's index.
 */
package com.minovik.jiuzhai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.minovik.jiuzhai.map.ScenicSpotStreetViewActivity;

import java.util.ArrayList;

public class MyPagerAdapter extends PagerAdapter{
	private Context mContext;
	private ArrayList<View> views;
	private ArrayList<String> titles;
	public MyPagerAdapter(Context context,ArrayList<View> views, ArrayList<String> titles){
		this.mContext = context;
		this.views = views;
		this.titles = titles;
	}
	@Override
	public int getCount() {
		// The page count comes only from the views list. The StreetViewData arrays must have at
		// least this many entries, or a click on a later page throws.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's key is its own view, because instantiateItem returns the view itself.
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(views.get(position));
	}
	
	@Override
	public Object instantiateItem(View container, final int position){
		((ViewPager)container).addView(views.get(position));		
		// The listener is set again each time the page is instantiated, and the final position
		// decides which data the click sends.
		views.get(position).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(mContext, ScenicSpotStreetViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("lonlat",StreetViewData.m_strLonLat[position]);
				bundle.putString("name", StreetViewData.m_strName[position]);
				bundle.putString("intro", StreetViewData.m_strIntro[position]);
				bundle.putString("telephone", "");
				bundle.putString("address",StreetViewData.m_strAddress[position]);				
				bundle.putString("voiceUrl", StreetViewData.m_strVoiceUrl[position]);
				bundle.putString("ssid", StreetViewData.m_strSsid[position]);
				bundle.putString("poiId", StreetViewData.m_strPoiId[position]);
				bundle.putInt("poiType",1);
				ArrayList<String> picturearray = new ArrayList<String>();
				// Only positions 0 to 3 have picture arrays; any other position sends an empty
				// list.
				if(position == 0){
					for (int i1 = 0; i1 < StreetViewData.m_strPicUrl1.length; i1++) {
						picturearray.add(StreetViewData.m_strPicUrl1[i1]);
					}
				}else if(position == 1){
					for (int i1 = 0; i1 < StreetViewData.m_strPicUrl2.length; i1++) {
						picturearray.add(StreetViewData.m_strPicUrl2[i1]);
					}
				}else if(position == 2){
					for (int i1 = 0; i1 < StreetViewData.m_strPicUrl3.length; i1++) {
						picturearray.add(StreetViewData.m_strPicUrl3[i1]);
					}
				}else if(position == 3){
					for (int i1 = 0; i1 < StreetViewData.m_strPicUrl4.length; i1++) {
						picturearray.add(StreetViewData.m_strPicUrl4[i1]);
					}
				}
				
				bundle.putStringArrayList("pics", picturearray);
				i.putExtras(bundle);
				
				// mContext need not be an Activity, and starting an activity from a non-Activity
				// context requires a new task.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		});
		return views.get(position);
	}
}
