/*
 * Shows one day of a recommended tour route on a map, with one swipeable card for each scenic
 * spot. onCreate reads the cached Line and builds the distance and time lists for the chosen day.
 * It then inflates one page per spot and waits for the map view's first layout before sizing the
 * map and drawing the route markers. Selecting a page rebinds the shared widget fields to that
 * page, centres and selects the matching marker, and wires the buttons for day switching, route
 * planning, street view, voice and details. The day buttons call refreshLineData, which rebuilds
 * data, pages and route in that order.
 */
package com.minovik.jiuzhai.tips;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.mapapi.core.FPoint64;
import com.dorteren.mapapi.map.GeoPoint;
import com.dorteren.mapapi.map.MapViewGroup;
import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.LineSchemeActivity;
import com.minovik.jiuzhai.map.ScenicSpotStreetViewActivity;
import com.minovik.jiuzhai.map.entity.ViewPotEntity;
import com.minovik.jiuzhai.map.util.CommonUtil;
import com.minovik.jiuzhai.map.widget.LDMapView;
import com.minovik.jiuzhai.map.widget.VoiceView;
import com.minovik.jiuzhai.ticket.SearchResultDetailsActivity;
import com.minovik.jiuzhai.tips.entity.DayLine;
import com.minovik.jiuzhai.tips.entity.Line;
import com.minovik.jiuzhai.tips.util.VoiceUtil;
import com.minovik.jiuzhai.util.ContextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：地图导航
 */
public class MapJourneyNavigationActivity extends BaseActivity
{
	private MapJourneyNavigationActivity mActivity;
	private ArrayList<ViewPotEntity> viewPotlist;
	private ImageButton mIbBack;
	private TextView mTvTitle;
	private LDMapView mLdMapView;
	private ViewPager mViewPager;
	
	/**
	 * Index into the line's day list; the day buttons only ever set it to 0 or 1.
	 */
	private int days = 0;

	/**
	 * Stays 0 until the first onResume finishes, so only later resumes take the map-restore
	 * branch.
	 */
	private int mIsFirstIn = 0;
	private int mMapWidth;
	private int mMapHeight;
	/**
	 * Starting zoom for initMap; onPause overwrites it so onResume can restore the user's zoom.
	 */
	private int mZoomLevel = 11;
	private int mMapMode = 0;
	/**
	 * Starts as the first spot's coordinates or a fixed fallback; onPause replaces it with the
	 * on-screen centre.
	 */
	private GeoPoint mGPMapCenter;//地图中心点

	/**
	 * The widget fields from here to mProgressBar belong to whichever page is selected;
	 * onPageSelected reassigns them each time, so setters and click handlers act on the visible
	 * card.
	 */
	private Button mBtnFirstDay;
	private Button mBtnSecondDay;
	private TextView mTvViewSpotTitle;
	private TextView mTvDistTime;
	private TextView mTvViewSpotIntro;
	//导航
	private LinearLayout mLlNav;
	private TextView mTvNav;

	private LinearLayout mLlStreetView;
	private TextView mTvStreetView;
	private LinearLayout mLlVoice;
	private VoiceView mVoiceView;
	private ImageView mIvVoice;
	private ProgressBar mProgressBar;
	
	private Line line;
	private GuidePageAdapter pagerAdapter;
	private ArrayList<View> pageViews;

	private MapViewGroup mMapview;
	
	/**
	 * drawables, drawablePos, titles and gps are parallel arrays, one slot per spot, filled by
	 * drawLine and reused by onResume to redraw the route.
	 */
	private Drawable[] drawables;
    private int[] drawablePos;
    private String[]  titles;  //图标下方显示什么文字

    private FPoint64[] fpoint64Array;
    private GeoPoint[] gps;
    private int lineWidth;
	
	private MyVoiceListener mVoiceListener; //播放状态监听
	private VoiceUtil mVoiceUitl;
	/**
	 * One entry per page, indexed by page position; MyVoiceListener flips entries as playback
	 * starts and ends.
	 */
	private ArrayList<Boolean> viewPotsPlayState;  //保存当前景点是否播放语音
	/**
	 * Written into the voice image's tag so the player callback can tell which page's entry to
	 * update.
	 */
	private int mCurViewPagerPos = 0; //当前viewpager 中的页
	private ViewPotEntity curViewPot;
	
	/**
	 * distList and timeList are indexed by spot, but entry p holds the leg to spot p+1, and the
	 * last entry is empty.
	 */
	private ArrayList<String> distList = new ArrayList<String>();  //距离
	private ArrayList<String> timeList = new ArrayList<String>();  //预计时间
	/**
	 * Set from the selected page and used to index distList and timeList, and to reselect the
	 * marker after resume.
	 */
	private int mCurItem = 0; //当前选中的点
	/**
	 * Remembers in onPause whether voice was playing, so onResume can continue it.
	 */
	private boolean isPlaying=false;
	private int mOldItem=0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: getAndDisposeData must fill line and viewPotlist before init builds pages
		// from them, and the map is only initialised once layout has given the map view a real
		// size.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_journey_navigation);
		mActivity = this;
		findId();
		click();
		initWigetsValue();
		getAndDisposeData(days);
		//加载地图
        init();
        calculateMapHeight(mLdMapView);
		
	}
	private void findId()
	{
		mIbBack = (ImageButton) findViewById(R.id.back);
		mTvTitle = (TextView) findViewById(R.id.title);
		mLdMapView = (LDMapView) findViewById(R.id.ldmapvew);
		mViewPager = (ViewPager) findViewById(R.id.guidePages);
	}

	private void initWigetsValue() 
	{
		mTvTitle.setText("");
	}
	private void init()
	{
		// The voice helper and the play-state list are created before initViewPager, because
		// setViewPagerViews clears viewPotsPlayState.
		mVoiceUitl=new VoiceUtil(mActivity, null, null);
		viewPotsPlayState=new ArrayList<Boolean>();
		mVoiceListener=new MyVoiceListener();
		// Without route data the activity closes; returning here keeps initViewPager from running
		// on a null line.
		if(line==null)
		{
			Toast.makeText(mActivity,"旅游线路景点数据为空", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mTvTitle.setText(line.getLineName()+"");
		initViewPager();
		if(viewPotlist==null||viewPotlist.get(0)==null)
		{
			//数据为空 
			Toast.makeText(mActivity,"旅游线路景点数据为空", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Defers map setup until the map view has been measured, since its width and height are still
	 * zero during onCreate.
	 */
	private void calculateMapHeight(final View mapView) {
        ViewTreeObserver viewTreeObserver = mapView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself, so initMap runs only on the first layout pass.
                mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 获取mapview的宽高
                mMapWidth = mapView.getWidth();
                mMapHeight = mapView.getHeight();
                initMap(mMapWidth,mMapHeight);
            }
        });
    }
	private void initMap(int width, int height) {
		// 中心点设置为第一个景点
		mGPMapCenter = new GeoPoint(103.917873, 33.267779);
		if(viewPotlist!=null)
		{
			ViewPotEntity viewPot=viewPotlist.get(0);
			if(viewPot!=null)
			{
				String lonlat=viewPot.getLonlat();
				if(lonlat!=null&&lonlat.length()>0)
				{
					String[] lonlats=lonlat.split(",");
					mGPMapCenter.setLng(Double.valueOf(lonlats[0]));
					mGPMapCenter.setLat(Double.valueOf(lonlats[1]));
				}
			}
		}
		//获取引擎
		mMapview=mLdMapView.getMapViewGroup();
		// 加载地图
        MapViewGroup.setMapRegion("九寨沟");
        // Starts the map engine with the measured size, then hides widgets and draws the route on
        // the initialised map.
        mLdMapView.initialMapView(mActivity,mGPMapCenter,mZoomLevel,
				null, mMapMode, width, height);
        setMapWidgetsIsVisible();
		drawLine(mLdMapView,mMapview,viewPotlist);
        mMapview.aerialView();// 遥感 
        mMapview.setMapSingleClickable(false);
	}

	// 设置地图上的控件，是否可见
	private void setMapWidgetsIsVisible()
	{
		mLdMapView.setMapSmallmonkeyVisible(false);
		// 自定义地图的弹出view的显示
		mLdMapView.setMapBubbleVisible(false);
	}
	private ArrayList<ViewPotEntity> getAndDisposeData(int days)
	{
		// The route is handed over through the shared cache under this key, and the day index
		// picks its spot list.
		line=(Line) ConstantData.getCache("RecommendJourneyActivity&Line");
		if(line!=null)
		{
			List<DayLine> listDayLine=line.getDayLineList();
			viewPotlist=(ArrayList<ViewPotEntity>) listDayLine.get(days).getViewPotList();
			distList.clear();
			timeList.clear();
			// With a single spot there is no leg to show, so each list gets one empty entry to
			// stay the same length as the spot list.
			if(viewPotlist.size()==1)
			{
				distList.add("");
				timeList.add("");
			}
			// Builds each list shifted by one so that page p shows the leg onward to spot p+1. For
			// spots A, B and C, distList becomes [dist of B, dist of C, ""]. An empty spot list
			// leaves both lists empty.
			for(int p=1;p<viewPotlist.size();p++)
			{
				distList.add(viewPotlist.get(p).getDist());
				timeList.add(viewPotlist.get(p).getTimeCost());
				if(p==viewPotlist.size()-1)
				{
					distList.add("");
					timeList.add("");
				}
			}
			return viewPotlist;
		}
		return null;
	}
	private void click()
	{
		mIbBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				mActivity.finish();
			}
		});
	}

	/**
	 * Rebuilds the pages, then calls onPageSelected(0) by hand, because setting the adapter does
	 * not fire the listener for the first page and the widget fields would otherwise stay unbound.
	 */
	private void initViewPager()
	{

		setViewPagerViews();
		/* 创建PagerAdapter对象 */
		pagerAdapter = new GuidePageAdapter();
		/* 设置当前视图 */
		mViewPager.setAdapter(pagerAdapter);

		MyOnPageChangeListener myPageChangeLis = new MyOnPageChangeListener();
		mViewPager.setOnPageChangeListener(myPageChangeLis);
		myPageChangeLis.onPageSelected(0);
		// 默认选中
		mCurItem = 0;
		mOldItem = 0;

	}
	/**
	 * Inflates a fresh page and a false play state for every spot; the day buttons are hidden when
	 * the line has only one day.
	 */
	private void setViewPagerViews()
	{
		if(viewPotlist!=null)
		{
			if(pageViews!=null)
			{
				pageViews.clear();
			}
			viewPotsPlayState.clear();
			LayoutInflater inflater = getLayoutInflater();
			pageViews = new ArrayList<View>();
			for (int i = 0; i < viewPotlist.size(); i++)
			{
				View pageView=inflater.inflate(R.layout.view_spot_intro_layout, null);
				if(line.getDayLineList().size()<=1)
				{
					
					pageView.findViewById(R.id.btn_firstday).setVisibility(View.GONE);
					pageView.findViewById(R.id.btn_secondday).setVisibility(View.GONE);
				}
				pageViews.add(pageView);
				viewPotsPlayState.add(false);
			}
		}
	}
	/**
	 * 画线点图标
	 */
	private void drawLine(LDMapView mLdMapView,MapViewGroup mMapview, ArrayList<ViewPotEntity> viewPotlist)
	{
		// Clears earlier markers and route before redrawing, so a day switch leaves no marks from
		// the previous day.
		mLdMapView.clearMap();
		mCurItem = 0;
		mMapview.clearMarks(0);
		if(viewPotlist!=null)
		{
			int size=viewPotlist.size();
			Resources res = mActivity.getResources();
			gps=new GeoPoint[size];
			drawables=new Drawable[size];
			drawablePos=new int[size];
			titles=new String[size];
			for(int i=0;i<size;i++)
			{
				ViewPotEntity viewPot=viewPotlist.get(i);
				// If a spot has no coordinates or name, drawing stops: the arrays stay partly
				// filled and nothing is drawn.
				if(CommonUtil.checkIsEmpty(viewPot.getLonlat(),viewPot.getName(),mActivity)==true)
				{
					//如果数据监测为空，就停止执行
					return ;
				}
				else
				{
					String[] slonlat=viewPot.getLonlat().split(",");
					GeoPoint gp=new GeoPoint(Double.valueOf(slonlat[0]), Double.valueOf(slonlat[1]));
					gps[i]=gp;
					// The first spot gets the start icon and the last gets the end icon, both with
					// position flag 1; middle spots get flag 0. With one spot, only the start
					// branch runs.
					if(i==0)//第一个起点图标
					{
						drawables[i]=res.getDrawable(R.drawable.ico_qi);
						drawablePos[i] = 1;
					}
					else if(i==viewPotlist.size()-1)  //最后一个终点图标 
					{
						drawables[i]=res.getDrawable(R.drawable.ico_zhong);
						drawablePos[i] = 1;
					}
					else  //中间景点
					{
						drawables[i]=res.getDrawable(R.drawable.ico_ndian);
						drawablePos[i] = 0;
					}
					titles[i]="";
				}
			}
			// Converts a 2 dp line width to pixels for the current screen density.
			lineWidth = ContextUtils.dip2px(mActivity, 2);
	        //添加图标和点
			fpoint64Array = mLdMapView.drawLinesAndPoints(gps, drawables, drawablePos,
					titles, 0, "#00ffffff", Color.rgb(0,185, 0), lineWidth);
			//中心点
			mLdMapView.setMapCenter(gps[0]);
			mMapview.requestLayout();
		}
		else
		{
			Toast.makeText(mActivity, "线路更新失败", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Serves the pre-inflated views from pageViews by position; each view is its own key object,
	 * so isViewFromObject compares identity.
	 */
	private class GuidePageAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			return pageViews.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2)
		{
			// Exceptions from removing a page are swallowed, so a mismatch between pageViews and
			// the pager does not crash paging.
			try
			{
				((ViewPager) arg0).removeView(pageViews.get(arg1));
			}
			catch (Exception e)
			{

			}
		}

		@Override
		public Object instantiateItem(View arg0, int arg1)
		{
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{

		}

		@Override
		public Parcelable saveState()
		{
			// Returning null means the pager saves no adapter state.
			return null;
		}

		@Override
		public void startUpdate(View arg0)
		{
		}

		@Override
		public void finishUpdate(View arg0)
		{
		}
		@Override
		public void setPrimaryItem(View container, int position, Object object)
		{
			System.out.println("setPrimaryItem  :"+position);
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{
		}	


		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}
		@Override
		public void onPageSelected(int position)
		{
			// Rebinds every shared widget field to the selected page's views, then clears and
			// refills them, so the handlers set below act on this page only.
			mCurItem = position;
			View view=pageViews.get(position);
			mBtnFirstDay=(Button) view.findViewById(R.id.btn_firstday);
			mBtnSecondDay=(Button) view.findViewById(R.id.btn_secondday);
			mTvViewSpotTitle=(TextView) view.findViewById(R.id.tv_title);
			mTvDistTime=(TextView) view.findViewById(R.id.tv_dist_time);
			mTvViewSpotIntro=(TextView) view.findViewById(R.id.tv_intro);
			mLlNav=(LinearLayout) view.findViewById(R.id.ll_nav);
			mTvNav=(TextView) view.findViewById(R.id.tv_nav);
			mLlStreetView=(LinearLayout) view.findViewById(R.id.ll_streetview);
			mTvStreetView=(TextView) view.findViewById(R.id.tv_streetview);
			mLlVoice=(LinearLayout) view.findViewById(R.id.ll_voice);
			mVoiceView=(VoiceView) view.findViewById(R.id.voice);
			mIvVoice=mVoiceView.getIvVoiceView();
			mProgressBar=mVoiceView.getPbVoiceView();
			mBtnFirstDay.setVisibility(View.GONE);
			mBtnSecondDay.setVisibility(View.GONE);
			mTvViewSpotTitle.setText("");
			mTvDistTime.setText("");
			mTvViewSpotIntro.setText("");
			refreshViewSpotData(position);
			setPagerViewClickListener();
			// Only recentres once drawLine has filled gps and the map exists; the manual call from
			// initViewPager runs before initMap and skips this.
			if(!CommonUtil.checkIsEmpty(gps)&&!CommonUtil.checkIsEmpty(mMapview))
			{
				mLdMapView.setMapCenter(gps[position]);
			}
			
			
			 //如果正在播放语音
			if(viewPotsPlayState.size()-1>=position&&viewPotsPlayState.get(position))
			{
				mIvVoice.setImageResource(R.drawable.ico_yydl_stop);
			}
			//选中对应图标
			if(mMapview!=null)
			{
				// Markers were drawn in spot order, so the page position is also the marker index.
				mMapview.selectMark(position);
			}
			if (position != 0 && position != pagerAdapter.getCount() - 1)
			{
				
			}

			if (mOldItem != 0 && mOldItem != pagerAdapter.getCount() - 1)
			{
				
			}

			mCurViewPagerPos = position;
			// 重置参数
			mOldItem = mCurItem;
		}
	}
	private void refreshViewSpotData(int position)
	{
		// Keeps the selected spot in curViewPot, which every click handler reads when clicked.
		curViewPot=viewPotlist.get(position);
		setPagerViewData(curViewPot);
	}
	private void setPagerViewData(ViewPotEntity viewPot)
	{
		if(viewPot!=null)
		{
			mTvViewSpotTitle.setText(viewPot.getName());
			// Day buttons only show for lines with two or more days; the unselected day gets the
			// arrow label.
			if(line.getDayLineList().size()<2)
			{
				mBtnFirstDay.setVisibility(View.GONE);
				mBtnSecondDay.setVisibility(View.GONE);
			}
			else
			{
				mBtnFirstDay.setVisibility(View.VISIBLE);
				mBtnSecondDay.setVisibility(View.VISIBLE);
				if(days==0)
				{
					mBtnFirstDay.setText(R.string.fisrt_day);
					mBtnSecondDay.setText(R.string.second_day_arrow);
				}
				else if(days==1)
				{
					mBtnFirstDay.setText(R.string.fisrt_day_arrow);
					mBtnSecondDay.setText(R.string.second_day);
				}
				
			}
			// mCurItem was set to this page's position just before, so this reads the leg onward
			// from this spot, with distance and time joined into one string.
			String time=timeList.get(mCurItem);
			if(time==null)
			{
				mTvDistTime.setText("");
			}
			else
			{
				mTvDistTime.setText(distList.get(mCurItem)+time);
			}
			mTvViewSpotIntro.setText(viewPot.getDesc());
			// The station id is stored as the tag and chooses the street-view icon; an empty tag
			// marks a spot with no street view.
			String sSid=viewPot.getStationId();
			if(sSid!=null&&sSid.length()>0)
			{
				mTvStreetView.setTag(viewPot.getStationId());
				mTvStreetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_sj, 0, 0, 0);
			}
			else
			{
				mTvStreetView.setTag("");
				mTvStreetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_sj_no, 0, 0, 0);
			}
			String sVoice=viewPot.getVoiceUrl();
			if(sVoice!=null&&sVoice.length()>0)
			{
				mIvVoice.setImageResource(R.drawable.ico_yydl);
			}
			else 
			{
				mIvVoice.setImageResource(R.drawable.ico_yydl_no);

			}
		}
	}
	private void setPagerViewClickListener()
	{
			// Listeners go onto the views bound for the selected page; since this runs on every
			// selection, each page gets its handlers when first shown.
			mBtnFirstDay.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Switching to day one only reloads when another day is showing; pressing the
					// current day does nothing.
					if(days<=0)
					{
						days=0;
					}
					else
					{
						mBtnFirstDay.setText(R.string.fisrt_day);
						mBtnSecondDay.setText(R.string.second_day_arrow);
						days=0;
						refreshLineData(days);
						
					}
				}
			});
			mBtnSecondDay.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(days>=1)
					{
						days=1;
					}
					else
					{
						mBtnFirstDay.setText(R.string.fisrt_day_arrow);
						mBtnSecondDay.setText(R.string.second_day);
						days=1;
						refreshLineData(days);
					}
				}
			});
			mLlNav.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Splits the spot's "lng,lat" text into the end point passed to route
					// planning.
					String[]  slonlat = curViewPot.getLonlat().split(",");
					Intent intent = new Intent(mActivity, LineSchemeActivity.class);
					intent.putExtra("endPosName", curViewPot.getName());
					intent.putExtra("endPos", new double[] { Double.valueOf(slonlat[0]), Double.valueOf(slonlat[1]) });
					mActivity.startActivity(intent);
				}
			});
			mLlStreetView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String sSid=curViewPot.getStationId();
					// Street view opens only for spots that have a station id; otherwise a toast
					// says there is none.
					if(sSid!=null&&sSid.length()>0)
					{
						Intent intent = new Intent(mActivity, ScenicSpotStreetViewActivity.class);
						intent.putExtra("name", curViewPot.getName());
						intent.putExtra("lonlat", curViewPot.getLonlat());
						intent.putExtra("voiceUrl", curViewPot.getVoiceUrl());
						intent.putExtra("intro", curViewPot.getDesc());
						intent.putExtra("telephone", "");
						intent.putExtra("address", "");
						intent.putExtra("ssid", curViewPot.getStationId());
						ArrayList<CharSequence> array = new ArrayList<CharSequence>();
						array.add(curViewPot.getPicUrl());
						intent.putCharSequenceArrayListExtra("pics", array);
						intent.putExtra("poiId", curViewPot.getName());
						intent.putExtra("poiType",1);
						mActivity.startActivity(intent);
					}
					else
					{
						Toast.makeText(mActivity, "暂无高清实景", Toast.LENGTH_SHORT).show();
					}
				}
			});
			mLlVoice.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(curViewPot!=null)
					{
						String voice=curViewPot.getVoiceUrl();
						if(voice==null||voice.length()==0)
						{
							Toast.makeText(mActivity, "无语音", Toast.LENGTH_SHORT).show();
						}
						else
						{
							// Gives the helper the listener and this page's image and progress
							// bar, and tags the image with the page position so callbacks update
							// the right play-state entry.
							mVoiceUitl.setVoiceUrl(voice, mActivity, mVoiceListener);
							mVoiceUitl.setVoiceView(mIvVoice);
							mVoiceUitl.setVoiceProgressBar(mProgressBar);
							mIvVoice.setTag(mCurViewPagerPos);
							if(voice.length()==0)
							{
								if(mVoiceUitl != null)
								{
									mVoiceUitl.stopVoicePlay();
								}
							}
							else
							{
								mVoiceUitl.viewOnClick();
							}
						}
					}
				}
			});
			mTvViewSpotIntro.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(mActivity, SearchResultDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("lonlat", curViewPot.getLonlat());
					bundle.putString("title", curViewPot.getName());
					bundle.putString("content", curViewPot.getDesc());
					bundle.putString("telephone", "");
					bundle.putString("address", "");
					bundle.putString("audio", curViewPot.getVoiceUrl());
					bundle.putString("sid", curViewPot.getStationId());
					bundle.putString("tcbook", "");
					ArrayList<String> al = new ArrayList<String>();
					al.add(curViewPot.getPicUrl());
					bundle.putStringArrayList("picture", al);
					bundle.putString("poiId", curViewPot.getName());
					bundle.putInt("poiType", 1);
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				}
			});
			mTvViewSpotTitle.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Clicking the title opens the same detail screen as clicking the intro.
					mTvViewSpotIntro.performClick();
					
				}
			});
	}
	private void refreshLineData(int days)
	{
		// Voice is stopped before the spot list is swapped, so audio from the old day's spot does
		// not keep playing.
		if(mVoiceUitl!=null)
		{
			mVoiceUitl.stopVoicePlay();
		}
		// Reloads the day's spots, rebuilds the pages and adapter, then redraws the route to match
		// the new list.
		getAndDisposeData(days);
		setViewPagerViews();
		initViewPager();
		pagerAdapter.notifyDataSetChanged();
		if(mLdMapView != null)
		{
			drawLine(mLdMapView,mMapview,viewPotlist);
		}
	}
	@Override
    protected void onPause() 
    {
        super.onPause();
        // Saves the map centre and zoom so onResume can restore the same view.
        mGPMapCenter = mLdMapView.getMapCenterByScreen();
		mZoomLevel = mLdMapView.getZoomLevel();
		if(mVoiceUitl!=null)
		{
			// Pauses voice and records whether it was playing, so onResume resumes only audio that
			// was running.
			if(mVoiceUitl.isPlaying())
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
	
    @Override
    protected void onResume() 
    {
        super.onResume();
        // 加载地图view资源
        int[] location = new int[2];
        mLdMapView.getLocationInWindow(location);
        mLdMapView.getLocationOnScreen(location);
        // The first resume only sets the flag; later resumes resize the map, recentre it, clear
        // drawings and cancel any route.
        if (mIsFirstIn==1)
        {
        	if(mGPMapCenter!=null)
        	{
				if (mLdMapView != null && mMapWidth != 0 && mMapHeight != 0)
				{

					mMapview.reSetMapSize(location[0], location[1], mMapWidth, mMapHeight, mMapMode);
					mMapview.requestLayout();
				}
				// The saved centre is passed through the map group's decryptD before it is used as
				// the new centre.
				double[] dgp = mMapview.decryptD(mGPMapCenter.getLng(), mGPMapCenter.getLat());	
				GeoPoint center=new GeoPoint(dgp[0],dgp[1]);
	            mLdMapView.setMapCenter(center);
	            mLdMapView.clearMap();
	            mMapview.cancelRoute();
        	}
			if(mLdMapView != null)
			{
				mMapview.setZoomLevel(mZoomLevel);
				mLdMapView.setZoomLevelString(MapViewGroup.getZoomLevelString());
				
				// The route is redrawn from the cached arrays only when the shared preference
				// "frommap" is set, and the last selected marker is selected again.
				boolean backmap  = getSharedPreferences("jiuzhai", Context.MODE_PRIVATE).getBoolean("frommap", false);
				if(backmap)
				{
					//添加图标和点
					mLdMapView.drawLinesAndPoints(gps, drawables, drawablePos,
							titles, 0, "#00ffffff", Color.rgb(0, 185,0), lineWidth);
					mMapview.selectMark(mCurItem);
				}
			}
			if(mVoiceUitl!=null)
			{
				if(isPlaying)
				{
					// Resumes voice that onPause paused, then refreshes the pager.
					mVoiceUitl.goOnPlay();
				}
				
				pagerAdapter.notifyDataSetChanged();
			}
			mIsFirstIn = 1;
        }
        mIsFirstIn = 1;
        if(mLdMapView != null)
		{
        	mLdMapView.setZoomLevelChangeListener();
		} 
    }
	@Override
	protected void onDestroy()
	{
		// Releases the map markers and engine, then the voice helper.
		super.onDestroy();
		mLdMapView.removeAllMark();
		mLdMapView.destroy();
		if(mVoiceUitl!=null)
		{
			mVoiceUitl.destroy();
		}
	}
	/**
	 * Tracks play state per page, using the page position stored as the tag when voice was
	 * started.
	 */
	public class MyVoiceListener implements VoiceUtil.MyPlayerStateChangeListener
	{
		@Override
		public void setMyPlayerStateChangeListener(int playerState, Object tag)
		{
			// Ignores positions beyond the current list, for example a callback after switching to
			// a day with fewer spots.
			if((Integer)tag>=viewPotsPlayState.size())
			{
				return;
			}
			switch (playerState) 
			{
			// PLAYING marks the page as playing and OVER clears it, which decides whether
			// onPageSelected shows the stop icon.
			case VoiceUtil.PLAYING: // 正在播放
				System.out.println("-----playing----" + viewPotlist.get((Integer)tag).getTitle());
				viewPotsPlayState.set((Integer)tag, true);
				System.out.println(" 正在播放的 id :"+(Integer)tag);
				break;
			case VoiceUtil.OVER: // 播放结束
				System.out.println("-----OVER----" + viewPotlist.get((Integer)tag).getTitle());
				viewPotsPlayState.set((Integer)tag, false);
				System.out.println(" 停止播放的 id :"+(Integer)tag);
				break;
			default:
				break;
			}

		}
	}
}
