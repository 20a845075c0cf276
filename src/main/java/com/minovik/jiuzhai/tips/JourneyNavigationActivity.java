/*
 * Shows a cached travel route as a scrolling list of stops, each row with its distance and time,
 * thumbnail, navigation button and voice guide. onCreate finds the views and sets up VoiceUtil,
 * LocationUtil and the adapter. getAndDisposeData then reads the Line cached under
 * "RecommendJourneyActivity&Line" and flattens its day lines into allViewPots, with the parallel
 * lists viewPotsPlayState, distList and timeList. MyAdapter's getView reads all of these shared
 * lists by row position. Voice playback state comes back through MyVoiceListener, which updates
 * the flag for the tagged row, and onPause/onResume pause and resume playback around the
 * activity's visibility.
 */
package com.minovik.jiuzhai.tips;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.LineSchemeActivity;
import com.minovik.jiuzhai.map.ScenicSpotStreetViewActivity;
import com.minovik.jiuzhai.map.entity.ViewPotEntity;
import com.minovik.jiuzhai.map.util.CommonUtil;
import com.minovik.jiuzhai.map.util.LocationUtil;
import com.minovik.jiuzhai.map.widget.VoiceView;
import com.minovik.jiuzhai.scenicservice.JiuzhaiTicketsActivity;
import com.minovik.jiuzhai.tips.adapter.ModelAdapter;
import com.minovik.jiuzhai.tips.entity.DayLine;
import com.minovik.jiuzhai.tips.entity.Line;
import com.minovik.jiuzhai.tips.util.VoiceUtil;
import com.minovik.jiuzhai.util.ContextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class JourneyNavigationActivity extends BaseActivity {

	private ListView listView;
	private MyAdapter adapter;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageButton back;
	private ImageButton ticket;
	private TextView title;
	private JourneyNavigationActivity mActivity;
	private VoiceUtil mVoiceUitl;
	private MyVoiceListener mVoiceListener;
	private LocationUtil mLocationUtil;
	/**
	 * Stays 0 until the first onResume, then 1, so onResume can tell the first display apart from
	 * a return to the activity.
	 */
	private int mIsFirstIn = 0;
	private ContextUtils cu;
	/**
	 * Parallel to allViewPots with one flag per entry, the tip entry included; indexed by row
	 * position and set by MyVoiceListener.
	 */
	private ArrayList<Boolean> viewPotsPlayState;
	private ArrayList<ViewPotEntity> allViewPots;
	private Line line;
	/**
	 * Entry i holds the distance of entry i+1 in allViewPots, and the last entry is an empty
	 * string; timeList follows the same rule for time.
	 */
	private ArrayList<String> distList = new ArrayList<String>();
	private ArrayList<String> timeList = new ArrayList<String>();
	private ProgressDialog mProgressDialog;
	/**
	 * Records whether voice was playing when the activity paused, so onResume resumes playback
	 * only in that case.
	 */
	private boolean isPlaying = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.journey_select);
		mActivity = this;
		findId();
		click();
		// Must be created before getAndDisposeData runs, because that method registers
		// mVoiceListener on it.
		mVoiceUitl = new VoiceUtil(mActivity, null, null);
		mLocationUtil = new LocationUtil(this);
		mVoiceListener = new MyVoiceListener();
		adapter = new MyAdapter(mActivity);
		listView.setAdapter(adapter);
		// The title is set after this call because line is only assigned inside getAndDisposeData;
		// a null result leaves the adapter without data.
		loadDataToPage(getAndDisposeData());
		title.setText("");
		if (line == null){
			Toast.makeText(mActivity, "线路数据为空", Toast.LENGTH_SHORT).show();
		}else{
			title.setText(line.getLineName() + "");
			ticket.setImageResource(R.drawable.ticket_btn_selector);
			ticket.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Flattens all days into one list. For example, days with 3 and 2 stops give 3 stops (idNum
	 * "0" to "2"), a tip (idNum "3"), then 2 stops (idNum "0", "1"): six entries. A single-day
	 * line gets no tip. The play-state list is reset even when no Line is cached, and the method
	 * then returns null.
	 */
	private ArrayList<ViewPotEntity> getAndDisposeData() {
		viewPotsPlayState = new ArrayList<Boolean>();
		if (allViewPots == null){
			allViewPots = new ArrayList<ViewPotEntity>();
		}else{
			allViewPots.clear();
		}
		line = (Line) ConstantData.getCache("RecommendJourneyActivity&Line");
		if (line != null){
			List<DayLine> listDayLine = line.getDayLineList();
			for (int i = 0; i < listDayLine.size(); i++) {
				List<ViewPotEntity> viewPots = listDayLine.get(i).getViewPotList();
				for (int j = 0; j < viewPots.size(); j++) {
					// Only the first stop of each day carries the 1-based "DAY n" label and that
					// day's viewpots summary; the adapter shows them only on multi-day lines.
					if (j == 0){
						viewPots.get(j).setDayNum("DAY " + (i+1));
						viewPots.get(j).setLineViewpots(listDayLine.get(i).getViewpots());
						allViewPots.add(viewPots.get(j));
						viewPotsPlayState.add(false);
					}else{
						allViewPots.add(viewPots.get(j));
						viewPotsPlayState.add(false);
					}
					// idNum restarts at "0" for each day and gives the stop's position within its
					// day.
					viewPots.get(j).setIdNum(j+"");
				}
				// 多天行程时，在第一天的行程之后加一条小贴士
				if (listDayLine.size() > 1){
					if (i == 0){
						ViewPotEntity viewPot = new ViewPotEntity();
						viewPot.setTitle("小贴士");
						viewPot.setDesc(listDayLine.get(0).getDetail());
						// Travel type 5 marks the tip row; the adapter gives it the tip icon and
						// hides its distance and time.
						viewPot.setTravelType(5);
						// The tip's idNum continues the first day's numbering, one past that day's
						// last stop index.
						int id = listDayLine.get(0).getViewPotList().size();
						viewPot.setIdNum(id+"");
						allViewPots.add(viewPot);
						viewPotsPlayState.add(false);
					}
				}
			}
			distList.clear();
			timeList.clear();
			// 每一项显示到下一项的距离和时间，最后一项为空
			for (int i = 1; i < allViewPots.size(); i++) {
				distList.add(allViewPots.get(i).getDist());
				timeList.add(allViewPots.get(i).getTimeCost());
			}
			distList.add("");
			timeList.add("");
			mVoiceUitl.setMyPlayerStateChangeListener(mVoiceListener);
			return allViewPots;
		}
		return null;
	}
	
	private void findId() {
		back = (ImageButton) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.listView);
		title = (TextView) findViewById(R.id.title);
		ticket = (ImageButton) findViewById(R.id.nav_right);
	}

	private void click() {
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		
		ticket.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, JiuzhaiTicketsActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Reassigning allViewPots keeps the activity and getView reading the same list that was given
	 * to the adapter; null input leaves everything unchanged.
	 */
	private void loadDataToPage(ArrayList<ViewPotEntity> viewPots) {
		if (viewPots != null){
			this.allViewPots = viewPots;
			adapter.setList(viewPots);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the options on every call: a placeholder while loading, for an empty URI and on
	 * failure; disc caching; scaling to the exact view size; RGB_565 at two bytes per pixel; and a
	 * 300 ms fade.
	 */
	private void imgLoad(String url,ImageView imageView,ImageLoadingListener listener) {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.bg_nopic)
		.showImageForEmptyUri(R.drawable.bg_nopic)
		.showImageOnFail(R.drawable.bg_nopic)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		imageLoader.displayImage(url, imageView,options,listener);
	}
	/**
	 * Runs a 500 ms fade only the first time a URI finishes loading with a bitmap. The static
	 * synchronized list is shared by every instance and keeps each distinct URI for the life of
	 * the process.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		 
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * 显示进度条
	 */
	protected void startProgress() {
		// The dialog is created lazily, and stopProgress nulls it, so the next start builds a new
		// one.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity);

		}
		mProgressDialog.show();
	}
	/**
	 * 关闭进度条
	 */
	protected void stopProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * Rows are drawn from the activity's allViewPots, distList, timeList, viewPotsPlayState and
	 * line by position, so these must stay aligned with the list passed to setList.
	 */
	public class MyAdapter extends ModelAdapter<ViewPotEntity> {

		private Context context;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
		public MyAdapter(Context context) {
			this.context = context;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when there is no recycled view, and caches its child views in
			// the tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.journey_navigation_listitem, null);
				holder.dayNum = (TextView) convertView.findViewById(R.id.day_num); // 几天行程
				holder.line = (TextView) convertView.findViewById(R.id.line); // 行程描述
				holder.spotIntrolTitle = (TextView) convertView.findViewById(R.id.spot_introl_title); // 点名称
				holder.crowdState = (TextView) convertView.findViewById(R.id.crowd_state); // 拥挤
				holder.kilometer = (TextView) convertView.findViewById(R.id.kilometer); // 距离
				holder.time = (TextView) convertView.findViewById(R.id.time); // 时间
				holder.travelIntro = (TextView) convertView.findViewById(R.id.travel_intro); // 景点介绍
				holder.btnNav = (Button) convertView.findViewById(R.id.btn_nav); // 导航按钮
				holder.llVoice = (LinearLayout) convertView.findViewById(R.id.ll_voice); // 语音点击事件处理
				holder.voiceView = (VoiceView) convertView.findViewById(R.id.voice); // 语音
				holder.ivVoice = holder.voiceView.getIvVoiceView();
				holder.progressBar = holder.voiceView.getPbVoiceView();
				holder.iv = (ImageView) convertView.findViewById(R.id.pic); // 缩略图
				holder.ivTravelType = (ImageView) convertView.findViewById(R.id.iv_travel_type); // icon
				holder.mLlNavVoice = (LinearLayout) convertView.findViewById(R.id.ll_nav_voice); // 包含图片和导航按钮、语音的区域
				holder.bottomLine = (TextView) convertView.findViewById(R.id.bottom_line);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			if (allViewPots != null){
				final ViewPotEntity viewPot = allViewPots.get(position);
				// The day header shows only on each day's first stop when the line has more than
				// one day, and is hidden otherwise so recycled rows don't keep an old header.
				if (viewPot.getIdNum().equals("0") && line.getDayLineList().size() > 1){
					holder.dayNum.setText(viewPot.getDayNum());
					holder.line.setText(viewPot.getLineViewpots());
					holder.dayNum.setVisibility(View.VISIBLE);
					holder.line.setVisibility(View.VISIBLE);
				}else{
					holder.dayNum.setVisibility(View.GONE);
					holder.line.setVisibility(View.GONE);
				}
				holder.spotIntrolTitle.setText(viewPot.getTitle());
				// The empty last entry hides the distance on the final row; the same applies to
				// time below.
				String dist = distList.get(position);
				if (dist != null && dist.length() > 0){
					holder.kilometer.setVisibility(View.VISIBLE);
					holder.kilometer.setText(dist);
				}else{
					holder.kilometer.setVisibility(View.GONE);
				}
				String time = timeList.get(position);
				if (time != null && time.length() > 0){
					holder.time.setVisibility(View.VISIBLE);
					holder.time.setText(time);
				}else{
					holder.time.setVisibility(View.GONE);
				}
				holder.btnNav.setTag(viewPot.getLonlat());
				String voice = viewPot.getVoiceUrl();
				// The icon first shows whether a voice URL exists, then switches to the stop icon
				// if this row is playing; the size check guards the index.
				if (voice != null && voice.length() > 0){
					holder.ivVoice.setImageResource(R.drawable.ico_yydl);
				}else{
					holder.ivVoice.setImageResource(R.drawable.ico_yydl_no);
				}
				if ((viewPotsPlayState.size() - 1) >= position){
					if (viewPotsPlayState.get(position)){
						holder.ivVoice.setImageResource(R.drawable.ico_yydl_stop);
					}
				}
				String imgUrl = viewPot.getPicUrl();
				// A row without a picture also hides the navigation/voice area and the bottom
				// line.
				if (CommonUtil.checkIsEmpty(imgUrl)){
					holder.iv.setVisibility(View.GONE);
					holder.mLlNavVoice.setVisibility(View.GONE);
					holder.bottomLine.setVisibility(View.GONE);
				}else{
					holder.iv.setVisibility(View.VISIBLE);
					holder.mLlNavVoice.setVisibility(View.VISIBLE);
					holder.bottomLine.setVisibility(View.VISIBLE);
					imgLoad(viewPot.getPicUrl(), holder.iv, animateFirstListener);
				}
				int type = viewPot.getTravelType();
				// Icons by type: 1 walk, 2 spot, 3 bus, 4 relax, 5 tip. Any other value keeps the
				// recycled view's previous icon. Type 5 runs after the visibility steps above and
				// overrides them.
				switch (type) {
				case 1:
					holder.ivTravelType.setImageResource(R.drawable.ico_walk);
					break;
				case 2:
					holder.ivTravelType.setImageResource(R.drawable.ico_spot);
					break;
				case 3:
					holder.ivTravelType.setImageResource(R.drawable.ico_bus);
					break;
				case 4:
					holder.ivTravelType.setImageResource(R.drawable.ico_relax);
					break;
				case 5:
					holder.ivTravelType.setImageResource(R.drawable.ico_ts);
					holder.bottomLine.setVisibility(View.VISIBLE);
					holder.time.setVisibility(View.GONE);
					holder.kilometer.setVisibility(View.GONE);
					break;
				}
				if (viewPot.getDesc() != null && viewPot.getDesc().length() > 0) {
					holder.travelIntro.setVisibility(View.VISIBLE);
					holder.travelIntro.setText(viewPot.getDesc());
				} else {
					holder.travelIntro.setVisibility(View.GONE);	
				}
				
				// Listeners are reattached on every bind so a recycled view acts on this row's
				// viewPot; the name is sent both as "name" and as "poiId".
				holder.iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, ScenicSpotStreetViewActivity.class);
						intent.putExtra("name", viewPot.getName());
						intent.putExtra("lonlat", viewPot.getLonlat());
						intent.putExtra("voiceUrl", viewPot.getVoiceUrl());
						intent.putExtra("intro", viewPot.getDesc());
						intent.putExtra("telephone", "");
						intent.putExtra("address", "");
						intent.putExtra("ssid", viewPot.getStationId());
						ArrayList<CharSequence> array = new ArrayList<CharSequence>();
						array.add(viewPot.getPicUrl());
						intent.putCharSequenceArrayListExtra("pics", array);
						intent.putExtra("poiId", viewPot.getName());
						intent.putExtra("poiType", 1);
						mActivity.startActivity(intent);
					}
				});
				holder.btnNav.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The lonlat string is expected as "lon,lat" and is passed in that order
						// as the end position.
						String[] slonlat = viewPot.getLonlat().split(",");
						Intent intent = new Intent(mActivity, LineSchemeActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("endPosName", viewPot.getName());
						bundle.putDoubleArray("endPos", new double[]{Double.valueOf(slonlat[0]),Double.valueOf(slonlat[1])});
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
					}
				});
				final ImageView iv = holder.ivVoice;
				final ProgressBar pb = holder.progressBar;
				// Points VoiceUtil at this row's icon and progress bar and tags the icon with the
				// position, which MyVoiceListener reads back. An empty URL stops current playback;
				// otherwise VoiceUtil handles the click.
				holder.llVoice.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String voice = viewPot.getVoiceUrl();
						mVoiceUitl.setVoiceUrl(voice, mActivity, mVoiceListener);
						mVoiceUitl.setVoiceView(iv);
						mVoiceUitl.setVoiceProgressBar(pb);
						iv.setTag(position);
						if (voice == null || voice.length() == 0) {
							if (mVoiceUitl != null) {
								mVoiceUitl.stopVoicePlay();
							}
						} else {
							mVoiceUitl.viewOnClick();
						}
					}
				});
			}
			return convertView;
		}

		private class ViewHolder {
			TextView dayNum;
			TextView line;
			TextView spotIntrolTitle;
			TextView crowdState;
			TextView kilometer;
			TextView time;
			TextView travelIntro;
			Button btnNav;
			ImageView ivVoice;
			ProgressBar progressBar;
			VoiceView voiceView;
			LinearLayout llVoice;
			LinearLayout mLlNavVoice;
			ImageView iv;
			ImageView ivTravelType;
			TextView bottomLine;

		}
	}
	
	/**
	 * The tag is the Integer row position set on the voice icon. PLAYING sets that row's flag to
	 * true and OVER sets it to false, and the adapter reads the flag on the next bind; other
	 * states are ignored.
	 */
	public class MyVoiceListener implements VoiceUtil.MyPlayerStateChangeListener {
		@Override
		public void setMyPlayerStateChangeListener(int playerState, Object tag) {
			switch (playerState) {
			case VoiceUtil.PLAYING: // playing
				viewPotsPlayState.set((Integer)tag, true);
				break;
			case VoiceUtil.OVER: // stopping
				viewPotsPlayState.set((Integer)tag, false);
				break;
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first call only marks the activity as shown. Later calls resume playback that
		// onPause interrupted and refresh the list so the play icons match the flags.
		if (mIsFirstIn == 1) {
			if (mVoiceUitl != null) {
				if (isPlaying){
					mVoiceUitl.goOnPlay();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			mIsFirstIn = 1;
		}
		mIsFirstIn = 1;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves whether playback was running before pausing it, so onResume knows whether to
		// continue.
		if (mVoiceUitl != null) {
			if (mVoiceUitl.isPlaying()){
				isPlaying = true;
				mVoiceUitl.pausePlay();
			}else{
				isPlaying = false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared list and releases the voice player when the activity ends.
		allViewPots.clear();
		allViewPots = null;
		if (mVoiceUitl != null) {
			mVoiceUitl.destroy();
		}
	}
}
