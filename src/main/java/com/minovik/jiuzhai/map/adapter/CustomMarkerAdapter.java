/*
 * Supplies the list rows for markers in a panorama view. Each row shows a marker's title and
 * distance and opens a detail screen when tapped. Its navigation button starts route planning from
 * the coordinate given to the constructor. Its voice button plays the marker's audio guide through
 * a single VoiceUtil shared by all rows. The host must forward onPause, onResume and onDestroy so
 * playback is paused, resumed and released with it.
 */
package com.minovik.jiuzhai.map.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.TV.Station.Marker;
import com.qualelin.panorama.structs.LDMarkerAdapter;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.LineSchemeActivity;
import com.minovik.jiuzhai.map.entity.CustomMarker;
import com.minovik.jiuzhai.map.util.CommonUtil;
import com.minovik.jiuzhai.map.widget.VoiceView;
import com.minovik.jiuzhai.ticket.SearchResultDetailsActivity;
import com.minovik.jiuzhai.tips.util.VoiceUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomMarkerAdapter extends LDMarkerAdapter {
	private LayoutInflater mInflater;
	private List<Marker> mMarkerList;
	private Context mContext;
	private VoiceUtil mVoiceUitl; 
	private MyVoiceListener mVoiceListener;
	/**
	 * Set by onPause to record whether audio was playing, so onResume resumes only in that case.
	 */
	private boolean isPlaying=false;
	/**
	 * One flag per marker, sized from the marker list at construction; setMarkerList does not
	 * resize it.
	 */
	private ArrayList<Boolean> viewPotsPlayState;
	 /**
	  * Route start coordinate; a longitude of 0 is treated as "location unknown" by the navigation
	  * click.
	  */
	 private double mlon;
	    private double mlat;
	
	public CustomMarkerAdapter(Context context, List<Marker> markers, double lon1, double lat1){
		mContext = context;
		mMarkerList = markers;
		mInflater = LayoutInflater.from(context);
		mVoiceListener = new MyVoiceListener();
		// A single player is created here and retargeted at whichever row's voice button is
		// clicked.
		mVoiceUitl=new VoiceUtil(context, null, null);
		mVoiceUitl.setMyPlayerStateChangeListener(mVoiceListener);
		mlon = lon1;
		mlat = lat1;
		viewPotsPlayState = new ArrayList<Boolean>();
		for(int i=0;i<markers.size();i++){
			viewPotsPlayState.add(false);
		}
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return mMarkerList != null ? mMarkerList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		if (mMarkerList != null && position > -1 && position < mMarkerList.size()) {
			return mMarkerList.get(position);
		}
		else {
			return null;
		}
	}

	@Override
	public long getItemId(int id) {
		// The position itself serves as the row id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if ( convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.streetview_marker, null);
			holder.llNameDist = (LinearLayout) convertView.findViewById(R.id.ll_name_dist);
			holder.title = (TextView) convertView.findViewById(R.id.tv_scenic_spot_name);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.nav =(ImageView)convertView.findViewById(R.id.iv_gohere);
			holder.voiceView = (VoiceView) convertView.findViewById(R.id.voice);
			holder.ivVoice = holder.voiceView.getIvVoiceView();
			holder.progressBar = holder.voiceView.getPbVoiceView();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(mMarkerList != null){
			// Every Marker in the list must be a CustomMarker, otherwise this cast throws
			// ClassCastException.
			final CustomMarker marker = (CustomMarker) mMarkerList.get(position);
			
			// Text and click listeners are bound only when the marker and its title are non-null.
			if(marker!=null&&marker.getTitle() != null){
				holder.title.setText(marker.getTitle());//节点描述信息
				holder.distance.setText(marker.getDistance());//到当前点(获取我的位置)的距离（计算得到）
				holder.llNameDist.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {//点击item（不包括导航按钮）调到详细信息界面
						// Trimming and lower-casing first lets, e.g., " Z120 " match "z120";
						// titles containing any of the three keys show a toast instead of opening
						// details.
						String st= marker.getTitle().trim().toLowerCase();
						if(st.contains("景区入口") || st.contains("z120")  || st.contains("s301"))
						{
							Toast.makeText(mContext, "没有详细信息", Toast.LENGTH_SHORT).show();
						}
						else
						{
							Intent intent = new Intent(mContext, SearchResultDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("lonlat", marker.getLonlat());
							bundle.putString("title", marker.getTitle());
							bundle.putString("content", marker.getIntrol());
							bundle.putString("telephone", marker.getTelephone());
							bundle.putString("address", marker.getAddress());
							System.out.println("address .....:"+marker.getAddress());
							bundle.putString("audio", marker.getVoiceUrl());
							bundle.putString("sid", marker.getSsid());
							bundle.putString("tcbook", "");
							bundle.putStringArrayList("picture",marker.getPics());
							bundle.putString("poiId", marker.getPoiId());
							bundle.putInt("poiType", marker.getPoiType());
							bundle.putString("subtype", marker.getSubType());
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
						
					}
				});
				holder.nav.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String lonlat =marker.getLonlat();
						// The start point is formatted with Double's string form and compared as
						// text. Only an exact textual match with the marker's lonlat, e.g.
						// "103.9,33.2", greys out and disables the button.
						String bl = mlon+","+mlat;
						if(bl.equals(lonlat)){
							v.setBackgroundResource(R.drawable.lxgh_no);
							v.setClickable(false);
						}else{
							v.setClickable(true);
						}
						// Returns before building the intent, so no route screen opens without a
						// start position.
						if(mlon==0){
							Toast.makeText(mContext, "获取我的位置为空，规则线路失败", Toast.LENGTH_SHORT).show();
							return;
						}
						// lonlat must be "lon,lat"; a string without a comma or with non-numeric
						// parts throws when indexing or parsing.
						String[] myLonlatList = lonlat.split(",");
						Intent intent = new Intent(mContext, LineSchemeActivity.class);
						intent.putExtra("endPosName", marker.getTitle());
						intent.putExtra("startPos", new double[]{mlon,mlat});
						intent.putExtra("endPos", new double[]{Double.valueOf(myLonlatList[0]),Double.valueOf(myLonlatList[1])});
						mContext.startActivity(intent);
					}
				});
				final ImageView iv = holder.ivVoice;
				final ProgressBar pb = holder.progressBar;
				final String voice =marker.getVoiceUrl();
				// The icon and clickability reflect whether the marker has a voice URL; the click
				// handler repeats this check and shows a toast for an empty one.
				if (CommonUtil.checkIsEmpty(voice)) {
					iv.setImageResource(R.drawable.ico_yydl_no);
					holder.voiceView.setClickable(false);
				}else {
					iv.setImageResource(R.drawable.ico_yydl);
					holder.voiceView.setClickable(true);
				}
				holder.voiceView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(final View v) {
						if (CommonUtil.checkIsEmpty(voice)) {
							Toast.makeText(mContext, "当前实景没有语音信息", Toast.LENGTH_SHORT).show();
						} else {
							// Points the shared player at this row's URL, icon and progress bar
							// before toggling playback, so only the last-clicked row shows
							// playback state.
							mVoiceUitl.setVoiceUrl(voice,mContext,mVoiceListener);
							mVoiceUitl.setVoiceView(iv);
							mVoiceUitl.setVoiceProgressBar(pb);
							v.setTag(position);
							if (voice.length() == 0) {
								if(mVoiceUitl!=null){
									mVoiceUitl.stopVoicePlay();
								}
							}else {
								mVoiceUitl.viewOnClick();
							}
						}

					}});

			}
		}
		return convertView;
	}
	
	@Override
	public List<Marker> getMarkerList() {
		return mMarkerList;
	}

	public void setMarkerList(List<Marker> mMarkerList) {
		this.mMarkerList = mMarkerList;
	}
	

	private class ViewHolder {
		LinearLayout llNameDist;
		TextView title;
		TextView distance;
		ImageView nav;
		VoiceView voiceView;
		ImageView ivVoice;
		ProgressBar progressBar;
	}
	
	/**
	 * Resumes only when onPause found audio playing and paused it.
	 */
	public void onResume()
	{
		if(mVoiceUitl!=null&&isPlaying==true)
		{
			mVoiceUitl.goOnPlay();	
		}
	}
	
	
	/**
	 * Pauses live playback and records whether it was playing, for onResume.
	 */
	public void onPause()
	{
		if(mVoiceUitl!=null)
		{
			if(mVoiceUitl.isPlaying()==true)
			{
				isPlaying=true;
				mVoiceUitl.pausePlay();
			}
			else
			{
				isPlaying=false;
			}
		}
	}

	/**
	 * Releases the shared player; the adapter should not play audio after this.
	 */
	public void onDestroy()
	{
		if(mVoiceUitl!=null)
			mVoiceUitl.destroy();
	}
	
	 /**
	  * Receives player state changes and records them per marker. The index is cast to Integer and
	  * used as a position in viewPotsPlayState, so it must lie within the initial marker count;
	  * other states are ignored.
	  */
	 public class MyVoiceListener implements VoiceUtil.MyPlayerStateChangeListener {

		@Override
		public void setMyPlayerStateChangeListener(int playerState,
				Object index) {
			switch (playerState) {
			case VoiceUtil.PLAYING: // playback started
				viewPotsPlayState.set((Integer) index, true);
				break;
			case VoiceUtil.OVER: // playback completed
				viewPotsPlayState.set((Integer) index, false);
				break;
			default:
				break;
				
			}

		}

		
	}
	


}
