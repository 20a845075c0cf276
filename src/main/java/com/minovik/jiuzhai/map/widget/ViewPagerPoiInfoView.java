/*
 * Shows up to ten nearby place entries as swipeable pages and keeps them in step with numbered
 * marks on a map. setListData stores the list, rebuilds the pager adapter, draws one mark per
 * entry through addMarks and asks the host MapActivity to show the pager. Swiping a page selects
 * the mark with the same index and centres the map on it. Tapping a mark selects its page, or,
 * from index 10 on, hands the entry to the host. Each page's buttons open routing, street view,
 * voice playback, calling or details. The host must call setHostActivity and initViewPager before
 * setListData, and forward onPause, onResume and onDestroy.
 */
package com.minovik.jiuzhai.map.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.mapapi.core.FPoint64;
import com.dorteren.mapapi.core.MarkType;
import com.dorteren.mapapi.map.GeoPoint;
import com.dorteren.mapapi.map.MapViewGroup;
import com.dorteren.mapapi.map.PoiButton;
import com.dorteren.mapapi.poi.PoiPoint;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.LineSchemeActivity;
import com.minovik.jiuzhai.map.MapActivity;
import com.minovik.jiuzhai.map.ScenicSpotStreetViewActivity;
import com.minovik.jiuzhai.map.entity.NearbyPoiEntity;
import com.minovik.jiuzhai.map.util.CommonUtil;
import com.minovik.jiuzhai.ticket.SearchResultDetailsActivity;
import com.minovik.jiuzhai.tips.util.VoiceUtil;
import com.minovik.jiuzhai.tips.widget.CallDialog;
import com.minovik.jiuzhai.util.ContextUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerPoiInfoView extends RelativeLayout {

	private ViewPager mViewPager;

	/**
	 * These page widget fields are overwritten by every initPageView call, so they hold the views
	 * of the page built most recently, not of the page on screen.
	 */
	private TextView mTvTitle, mTvDistTime, mTvIntro;
	private RelativeLayout ll_top;

	private LinearLayout mLlNav, mLlStreetView, mLlVoice, mLlCall;
	private TextView mBtnNav, mBtnStreetView, mBtnCall;
	private ImageView mIvVoice;
	private ProgressBar mProgressBar;
	private VoiceView mVoiceView;

	/**
	 * Set by setListData, loadDataToPoiInfoView and setPagerViewClickListener. The page listeners
	 * use their own captured parameter instead of this field.
	 */
	private NearbyPoiEntity mNearbyPoi;
	private NearbyPoiEntity mCurNearbyPoi;
	private PoiInfoView mVPCurPoiInfoView;
	/**
	 * Backs both the pager pages and the mark ids, since a mark's id is its index here.
	 * setListData replaces it with the caller's list by reference.
	 */
	private ArrayList<NearbyPoiEntity> mNearbyPoiArrayList;

	private MapViewGroup mMapview;
	private LDMapView mLDMapView;
	private Activity mHostActivity;
	private Context mContext;

	private SharedPreferences sp;
	private MyVoiceListener mVoiceListener;
	private VoiceUtil mVoiceUitl;
	/**
	 * Updated by MyVoiceListener at the index carried in the player callback.
	 */
	private ArrayList<Boolean> viewPotsPlayState;
	private ArrayList poiDate;
	/**
	 * The key last given to setListData. onResume reuses it to redraw marks, and the details
	 * screen receives it as "poitag".
	 */
	private int poiStyle;
	/**
	 * Recorded by onPause so that onResume resumes only playback that was running.
	 */
	private boolean isPlaying = false;

	/**
	 * Mark size in pixels, converted from 28 by 35 dp in the constructor.
	 */
	private int iwidth;
	private int iheight;

	private MyOnPageChangeListener myPageChangeLis;
	/**
	 * Set by addMarks. onResume redraws the place marks only while it is true.
	 */
	public boolean isPoiPress;
	/**
	 * The list last drawn by addMarks. After setListData it is the same object as
	 * mNearbyPoiArrayList, so removeAllMark(true) empties the pager's data too.
	 */
	public List<NearbyPoiEntity> poisList;
	/**
	 * Last single-tap position as {longitude value, latitude value}, each divided by 10,000,000.
	 * onResume redraws the tap mark from it.
	 */
	public double[] encrypts;
	private PoiButton button;
	private ArrayList<GeoPoint> mGpArrayList;
	private ArrayList<PoiButton> butnumsList;

	public GuidePageAdapter pagerAdapter;
	private boolean isOpen = false;

	private int lastSelectedItem = 0;
	private int[] poiImages;
	private int[] poiImages_light;
	/**
	 * Nine style ids indexed by the key given to addMarks, so key must lie in 0..8.
	 */
	private int[] styles;
	private NearbyPoiEntity poiInfo;
	private int pageNum;
	/**
	 * Index of the selected entry. It is set by page swipes and mark taps, and reset to 0 by
	 * setListData.
	 */
	int tagId = 0;
	/**
	 * Parts of the lonlat string of the entry last centred on, returned by getlonlat.
	 */
	String[] lonlatCenter;
	/**
	 * Created lazily on the first call-button tap.
	 */
	private ContextUtils cu;

	/**
	 * Inflates the pager layout into this view, builds the image and style tables, and converts
	 * the mark size. Only after that do init and findId run.
	 */
	public ViewPagerPoiInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.map_viewpager_poiview, this);
		poiImages = new int[] { R.drawable.poi_dot_normal,
				R.drawable.list1, R.drawable.list2,
				R.drawable.list3, R.drawable.list4,
				R.drawable.list5, R.drawable.list6,
				R.drawable.list7, R.drawable.list8 };
		poiImages_light = new int[] { R.drawable.poi_dot_click,
				R.drawable.list1_light, R.drawable.list2_light,
				R.drawable.list3_light, R.drawable.list4_light,
				R.drawable.list5_light, R.drawable.list6_light,
				R.drawable.list7_light, R.drawable.list8_light };
		styles = new int[] { 92, 76, 78, 80, 82, 84, 86, 88, 90 };
		mNearbyPoiArrayList = new ArrayList<NearbyPoiEntity>();
		iwidth = ContextUtils.dip2px(mContext, 28);
		iheight = ContextUtils.dip2px(mContext, 35);
		init();
		findId();
	}

	/**
	 * The voice helper starts with no URL. The "jiuzhai" preferences are read in onResume for the
	 * "frommap" flag.
	 */
	private void init() {
		mVoiceUitl = new VoiceUtil(mContext, null, null);
		mVoiceListener = new MyVoiceListener();
		viewPotsPlayState = new ArrayList<Boolean>();
		poiDate = new ArrayList();
		sp = mContext.getSharedPreferences("jiuzhai", Context.MODE_PRIVATE);
	}

	private void findId() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	/**
	 * 初始化XML的View 并设置适配器 监听器
	 * 
	 */
	public void initViewPager() {
		// Requires the context to be a MapActivity. The map group must be stored before
		// initListener runs, because the map click listeners are registered only when mMapview is
		// non-null.
		mMapview = ((MapActivity) mContext).mLdMapView.getMapViewGroup();
		mLDMapView = ((MapActivity) mContext).mLdMapView;
		pagerAdapter = new GuidePageAdapter();
		mViewPager.setAdapter(pagerAdapter);
		initListener();
	}

	/**
	 * Registers the page listener, and the map label and single-tap listeners when a map exists.
	 * onResume calls it again when "frommap" is set, replacing the earlier listeners.
	 */
	public void initListener() {
		myPageChangeLis = new MyOnPageChangeListener();
		mViewPager.setOnPageChangeListener(myPageChangeLis);

		if (mMapview != null) {
			mMapview.setLabelClickListener(new MapViewGroup.LabelClickListener() {

				@Override
				public void LabelClick(PoiButton pbtn) {
					// addMark gives each PoiButton its list index as id, so this id indexes
					// mNearbyPoiArrayList and the pager.
					int id = pbtn.getPoiId();
					tagId = id;
					if (!CommonUtil.checkIsEmpty(myPageChangeLis, "ViewPagerChange监听器",
							mContext)) {
						clickPoi(tagId);
						((MapActivity) mHostActivity).isSinglePress = false;
						((MapActivity) mHostActivity).isLongPress = false;
						// Clears the map selection and mark group 1, the same group cleared when
						// an empty spot is tapped.
						mMapview.cancelMapSelected();
						mMapview.clearMarks(1);
					}
				}
			});
			mMapview.setOnSingleClickListener(new MapViewGroup.OnSingleClickListener() {

				@Override
				public void OnSingleClick(PoiPoint poi) {
					if (poi != null) {
						// Tap positions arrive scaled as ints; for example, 1200000000 becomes
						// 120.0. A tap whose two values are both zero is ignored.
						int lat = poi.miLatitude;
						int lon = poi.miLongitude;
						encrypts = new double[] { (double) lon / 10000000,
								(double) lat / 10000000 };
						if (lat != 0 || lon != 0) {
							// The decrypted pair is sent to the host as text "a,b". The tap mark
							// itself is placed from the undecrypted encrypts pair.
							double[] dgp = mMapview.decryptD(encrypts[0],
									encrypts[1]);
							((MapActivity) mHostActivity).getDataFromNet(
									dgp[0] + "," + dgp[1], true, poi.name, 0);
							mLDMapView.addSingleMarkToMap(encrypts, 10003,
									10003);
							((MapActivity) mHostActivity).isSinglePress = true;
						}
					} else {
						// An empty-map tap clears group 1 and collapses the host's place layout,
						// unless a long-press mark is active. The single-press flag is reset
						// either way.
						if (!((MapActivity) mHostActivity).isLongPress) {
							mMapview.clearMarks(1);
							if (((MapActivity) mHostActivity).mIsPoiLayoutShow) {
								((MapActivity) mHostActivity).outAllView();
							}
						}
						((MapActivity) mHostActivity).isSinglePress = false;
					}
				}

			});
		}
	}

	/**
	 * Selects the mark, then routes by index. Below 10 the entry has a pager page: the pager is
	 * shown if hidden, then that page is selected. From 10 on, for example tagId 12, the host
	 * receives mNearbyPoiArrayList.get(12) with poiStyle. Both paths then centre the map.
	 */
	private void clickPoi(int tagId) {
		mMapview.selectMark(tagId);
		if (tagId < 10) {
			// The instanceof test already fails for null, so mHostActivity is never cast while
			// null.
			if (mHostActivity instanceof MapActivity && mHostActivity != null) {
				if (!((MapActivity) mHostActivity).mIsViewPagerPoiInfoViewShow) {
					((MapActivity) mHostActivity).popupViewPager();
					pagerAdapter.notifyDataSetChanged();
				}
			}
			mViewPager.setCurrentItem(tagId);
		} else {
			if (mHostActivity instanceof MapActivity && mHostActivity != null) {
				((MapActivity) mHostActivity).loadDataToPage(
						mNearbyPoiArrayList.get(tagId), poiStyle);
			}
		}
		// The map is centred on the tapped entry. Its lonlat is "first,second" and both parts are
		// passed to encrypt in that order.
		String slonlat = mNearbyPoiArrayList.get(tagId).getLonlat();
		if (!CommonUtil.checkIsEmpty(slonlat) && !CommonUtil.checkIsEmpty(mMapview)) {
			String[] alonlat = slonlat.split(",");
			lonlatCenter = alonlat;
			double[] encrypt = mMapview.encrypt(
					Double.valueOf(alonlat[0]),
					Double.valueOf(alonlat[1]));
			mMapview.setMapCenter(new GeoPoint(encrypt[0], encrypt[1]));
		}
	}

	/**
	 * The position given by the adapter is the entry index. Data loading and listener wiring must
	 * follow the findViewById calls, because both read the widget fields just assigned.
	 */
	private View initPageView(final int tagId) {
		View view = View.inflate(mContext, R.layout.map_site_voice_info_layout,
				null);
		mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		ll_top = (RelativeLayout) view.findViewById(R.id.rl_top);
		mTvDistTime = (TextView) view.findViewById(R.id.tv_dist_time);
		mTvIntro = (TextView) view.findViewById(R.id.tv_intro);

		mLlNav = (LinearLayout) view.findViewById(R.id.ll_nav);
		mBtnNav = (TextView) view.findViewById(R.id.btn_nav);

		mLlStreetView = (LinearLayout) view
				.findViewById(R.id.ll_streetview);
		mBtnStreetView = (TextView) view
				.findViewById(R.id.btn_streetview);

		mLlVoice = (LinearLayout) view.findViewById(R.id.ll_voice);
		mVoiceView = (VoiceView) view.findViewById(R.id.voice);
		// These two views are handed to VoiceUtil on a voice tap, so the animation and progress
		// show on the page that was tapped.
		mIvVoice = mVoiceView.getIvVoiceView();
		mProgressBar = mVoiceView.getPbVoiceView();

		mLlCall = (LinearLayout) view.findViewById(R.id.ll_call);
		mBtnCall = (TextView) view.findViewById(R.id.btn_call);

		loadDataToPoiInfoView(tagId);

		// Passing the entry and the voice widgets as final parameters lets the listeners capture
		// this page's objects, not later field values.
		setPagerViewClickListener(mNearbyPoiArrayList.get(tagId), mIvVoice, mProgressBar);

		return view;
	}

	/**
	 * 设置ViewHolder控件的监听器
	 * 
	 */
	private void setPagerViewClickListener(final NearbyPoiEntity mNearbyPoi, final ImageView mIvVoice,
			final ProgressBar mProgressBar) {
		// Each listener acts on its own page's place and voice views, as the pager builds pages
		// ahead of the one shown. The field mNearbyPoi keeps the entry at the field tagId.
		this.mNearbyPoi = mNearbyPoiArrayList.get(tagId);
		// The route target is the entry's lonlat split into two doubles and sent as "endPos", with
		// the title as "endPosName". The screen opens only when the lonlat string is non-empty.
		mLlNav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mNearbyPoi != null) {
					String lonlat = mNearbyPoi.getLonlat();
					String[] slonlat = lonlat.split(",");
					double[] encryptEnd = new double[] {
							Double.valueOf(slonlat[0]),
							Double.valueOf(slonlat[1]) };
					Intent intent = new Intent(mHostActivity, LineSchemeActivity.class);
					intent.putExtra("endPosName", mNearbyPoi.getTitle());
					if (!CommonUtil.checkIsEmpty(lonlat, "lonlat", mHostActivity)) {
						intent.putExtra("endPos", encryptEnd);
						mHostActivity.startActivity(intent);
					}
				}
			}
		});

		// An entry without a station id only shows a toast. Otherwise all its details go to the
		// street-view screen.
		mLlStreetView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mNearbyPoi != null) {
					if (CommonUtil.checkIsEmpty(mNearbyPoi.getStationId())) {
						Toast.makeText(mContext, "无高清实景", Toast.LENGTH_SHORT)
								.show();
					} else {
						Intent intent = new Intent(mHostActivity,
								ScenicSpotStreetViewActivity.class);
						intent.putExtra("name", mNearbyPoi.getTitle());
						intent.putExtra("lonlat", mNearbyPoi.getLonlat());
						intent.putExtra("voiceUrl", mNearbyPoi.getVoiceURL());
						intent.putExtra("intro", mNearbyPoi.getIntro());
						intent.putExtra("telephone", mNearbyPoi.getTelephone());
						intent.putExtra("address", mNearbyPoi.getAddress());
						intent.putExtra("ssid", mNearbyPoi.getStationId());
						intent.putCharSequenceArrayListExtra("pics",
								(ArrayList) mNearbyPoi.getPoiPicUrls());
						intent.putExtra("poiId", mNearbyPoi.getPoiId());
						intent.putExtra("poiType", mNearbyPoi.getPoiType());
						mHostActivity.startActivity(intent);
					}
				}
			}
		});

		// Each tap rebinds the single shared VoiceUtil to this page's URL, icon and progress bar
		// before viewOnClick. Playback therefore follows whichever page was tapped last.
		mLlVoice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mNearbyPoi != null) {
					String voice = mNearbyPoi.getVoiceURL();
					if(voice!= null && voice.length()!=0){
						mVoiceUitl.setVoiceUrl(voice, mContext, mVoiceListener);
						mVoiceUitl.setVoiceView(mIvVoice);
						mVoiceUitl.setVoiceProgressBar(mProgressBar);
						if (voice.length() == 0) {
							if (mVoiceUitl != null) {
								mVoiceUitl.stopVoicePlay();
							}
						} else {
							mVoiceUitl.viewOnClick();
						}
					} else {
						Toast.makeText(mContext, "无语音", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});

		// SIM state 1 and 2 each produce a warning toast. Because phoneArray always holds one
		// number, a valid SIM always leads to the CallDialog branch.
		mLlCall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mNearbyPoi != null) {
					String phone = mNearbyPoi.getTelephone();
					if (CommonUtil.checkIsEmpty(phone)) {
						Toast.makeText(mContext, "无法拨打", Toast.LENGTH_SHORT)
								.show();
					} else {
						String[] phoneArray = new String[] { phone };
						if (cu == null) {
							cu = new ContextUtils();
						}
						int simState = cu.getSimState(mHostActivity);
						if (simState == 1) {
							Toast.makeText(mHostActivity, "无SIM卡，请检查",
									Toast.LENGTH_SHORT).show();
						} else if (simState == 2) {
							Toast.makeText(mHostActivity, "SIM卡无法使用，请检查",
									Toast.LENGTH_SHORT).show();
						} else {
							if (phoneArray.length > 1) {
								CommonUtil.showPhonesDialog(mHostActivity,
										phoneArray);
							} else {
								CallDialog cd = new CallDialog(mHostActivity, phoneArray[0]);
								cd.show();
							}
						}
					}
				}
			}
		});

		mTvTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTvIntro.performClick();
			}
		});
        // With one entry or none, tapping the top area finishes the host activity. Otherwise the
        // entry's fields, poiStyle as "poitag" and an empty "tcbook" go to the details screen.
        ll_top.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNearbyPoi != null) {

                    if (mNearbyPoiArrayList.size() <= 1) {
                        mHostActivity.finish();
                    } else {
                        Intent intent = new Intent(mHostActivity,
                                SearchResultDetailsActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("lonlat", mNearbyPoi.getLonlat());
                        bundle.putString("title", mNearbyPoi.getTitle());
                        bundle.putString("content", mNearbyPoi.getIntro());
                        bundle.putString("telephone", mNearbyPoi.getTelephone());
                        bundle.putString("address", mNearbyPoi.getAddress());
                        bundle.putString("audio", mNearbyPoi.getVoiceURL());
                        bundle.putString("sid", mNearbyPoi.getStationId());
                        bundle.putString("tcbook", "");
                        bundle.putStringArrayList("picture", mNearbyPoi.getPoiPicUrls());
                        bundle.putString("poiId", mNearbyPoi.getPoiId());
                        bundle.putInt("poiType", mNearbyPoi.getPoiType());
                        bundle.putInt("poitag", poiStyle);
                        bundle.putString("subtype", mNearbyPoi.getSubType());
                        intent.putExtras(bundle);
                        mHostActivity.startActivity(intent);
                    }
                }
            }
        });
	}

	/**
	 * 加载ViewHolder显示的数据
	 * 
	 */
	private void loadDataToPoiInfoView(int tagId) {
		// Fills the widgets of the page being built from the entry at tagId, when CommonUtil
		// accepts the entry as non-empty.
		NearbyPoiEntity nearbyPoi = mNearbyPoiArrayList.get(tagId);
		if (!CommonUtil.checkIsEmpty(nearbyPoi, "Poi信息", mContext)) {
			mNearbyPoi = nearbyPoi;
            // The voice button shows only for a non-null subtype that is "风景点", or for poiType 1;
            // otherwise the call button shows. For example, subtype null with poiType 1 shows the
            // call button. The distance line is hidden in both branches, although its text is
            // still set.
            if(mNearbyPoi.getSubType() != null && (mNearbyPoi.getSubType().equals("风景点") || mNearbyPoi.getPoiType() == 1)){
                mTvDistTime.setVisibility(View.GONE);
                mLlCall.setVisibility(View.GONE);
                mLlVoice.setVisibility(View.VISIBLE);
            }else{
                mLlVoice.setVisibility(View.GONE);
                mTvDistTime.setVisibility(View.GONE);
                mLlCall.setVisibility(View.VISIBLE);
            }
			mTvTitle.setText(nearbyPoi.getTitle());
			mTvDistTime.setText(CommonUtil.handleUniteMeter(nearbyPoi.getDistance())
					+ "");
			mTvIntro.setText(nearbyPoi.getAddress());

			// The street-view and call buttons keep their value as a tag, or "" when empty, and
			// switch to the crossed-out icon when empty.
			String sSid = nearbyPoi.getStationId();
			if (!CommonUtil.checkIsEmpty(sSid)) {
				mBtnStreetView.setTag(sSid);
				mBtnStreetView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ico_sj, 0, 0, 0);
			} else {
				mBtnStreetView.setTag("");
				mBtnStreetView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ico_sj_no, 0, 0, 0);
			}

			String sVoice = nearbyPoi.getVoiceURL();
			if (sVoice != null && sVoice.length() > 0) {
				mIvVoice.setImageResource(R.drawable.ico_yydl);
			} else {
				mIvVoice.setImageResource(R.drawable.ico_yydl_no);
			}

			String sCall = nearbyPoi.getTelephone();
			if (!CommonUtil.checkIsEmpty(sCall)) {
				mBtnCall.setTag(sCall);
				mBtnCall.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ico_callphone, 0, 0, 0);
			} else {
				mBtnCall.setTag("");
				mBtnCall.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ico_callphone_no, 0, 0, 0);
			}
		}
	}

	/**
	 * 关闭语音播放
	 */
	public void stopVoicePlay() {
		if (mVoiceUitl != null) {
			mVoiceUitl.stopVoicePlay();
		}
	}

	/**
	 * goOnPlay and pausePlay forward to the voice helper when it exists.
	 */
	public void goOnPlay() {
		if (mVoiceUitl != null) {
			mVoiceUitl.goOnPlay();
		}
	}

	public void pausePlay() {
		if (mVoiceUitl != null) {
			mVoiceUitl.pausePlay();
		}
	}
 
	/**
	 * Clears every mark but keeps poisList, then draws one mark per entry with its index as id.
	 * The style pair is {normal, selected} from styles[key]; for example, key 2 gives {78, 79}.
	 * For key 0, several entries give {75, 92} and a single entry gives {92, 92}. A null list only
	 * shows a toast, after the marks are already cleared.
	 */
	public void addMarks(int key,List<NearbyPoiEntity> list) {
		removeAllMark(false);
		if (list != null) {
        	poisList=list;
        	int[] poiWH = new int[] { iwidth, iheight };
        	int[] style= new int[]{styles[key],styles[key]+1};
        	if(key==0)
        	{	   
        		if(list.size()>1)
        		{
        			style= new int[]{75,styles[key]};
        		}
        		else
        		{
        			style= new int[]{styles[key],styles[key]};	
        		}
        	}
        	// Only the first ten entries have pager pages. Entries from index 10 on keep the
        	// selected style but use 75 as normal style; with key 2 and 12 entries, marks 10 and
        	// 11 get {75, 79}.
        	if(list.size()>10)
         	{
        		for (int x = 0; x < 10; x++) {
        			poiInfo = list.get(x);
        			addMark(poiInfo, x, poiWH, style);    	
        		}
        		int[] poistyles = new int[]{75,style[1]};
        		for (int x = 10; x < list.size(); x++) {
        			poiInfo = list.get(x);
        			addMark(poiInfo, x, poiWH, poistyles);    	
        		}
         	} 
        	else
        	{
        		for (int x = 0; x < list.size(); x++) {
        			poiInfo = list.get(x);
        			addMark(poiInfo, x, poiWH, style);    	
        		}
        	}
        	// Selects the mark at tagId, then centres the map on the first entry of
        	// mNearbyPoiArrayList.
        	mMapview.selectMark(tagId);
    		String slonlat = mNearbyPoiArrayList.get(0).getLonlat();
    		if (!CommonUtil.checkIsEmpty(slonlat) && !CommonUtil.checkIsEmpty(mMapview)) {
    			String[] alonlat = slonlat.split(",");
    			lonlatCenter = alonlat;
    			double[] encrypt = mMapview.encrypt(
    					Double.valueOf(alonlat[0]),
    					Double.valueOf(alonlat[1]));
    			mMapview.setMapCenter(new GeoPoint(encrypt[0], encrypt[1]));
    		}
    		isPoiPress = true;
            // The clear and refresh buttons appear only for more than one entry.
            if(list.size() > 1){
        		mLDMapView.PoiClear.setVisibility(View.VISIBLE);
        		mLDMapView.PoiRefresh.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(mContext, "未获取到数据", Toast.LENGTH_SHORT).show();
        }
	}

	/**
	 * Each call adds one transparent PoiButton whose id is poiID; LabelClick later reads it back
	 * through getPoiId. The encrypted pair is multiplied by 10,000,000 and truncated to int; for
	 * example, 120.12345678 becomes 1201234567. The anchor is at half the width and 0.85 of the
	 * height.
	 */
	private void addMark(NearbyPoiEntity poiInfo, int poiID, int[] markWH,
			int[] markStyle) {
		String[] str = poiInfo.getLonlat().split(",");
		double[] encrypt = mMapview.encrypt(Double.valueOf(str[0]),
				Double.valueOf(str[1]));
		int[] lonlat = new int[] { (int) (encrypt[0] * 10000000),
				(int) (encrypt[1] * 10000000) };
		ArrayList<PoiButton> poiBtnArrayList = new ArrayList<PoiButton>();
		MarkType markType = new MarkType();
		markType.setLongitude(lonlat[0]);
		markType.setLatitude(lonlat[1]);
		markType.setWidth(markWH[0]);
		markType.setHeight(markWH[1]);
		markType.setStyle(markStyle[0]);
		markType.setStylesSelected(markStyle[1]);
		markType.setXOffsetRatio(0.5);
		markType.setYOffsetRatio(0.85f);
		markType.setMarkType(0);
		MarkType[] marks = { markType };
		FPoint64 fp = new FPoint64(encrypt[0], encrypt[1]);
		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.drawable.transparent);
		button = new PoiButton(mContext, fp, poiID, drawable, 1);
		List<Integer> typeList = new ArrayList<Integer>();
		poiBtnArrayList.add(button);
		typeList.add(1);
		mMapview.addMark(poiBtnArrayList, typeList, marks);
	}

	/**
	 * Clears mark groups 0, 1 and 2. With the flag set, it also empties poisList and refreshes the
	 * pager.
	 */
	public void removeAllMark(boolean falg) {
		mMapview.clearMarks(0);
		mMapview.clearMarks(1);
		mMapview.clearMarks(2);
        if(falg){
        	if(poisList!=null)
        	{
        		poisList.clear();
        		pagerAdapter.notifyDataSetChanged();
        	}
        }
	}

	/**
	 * 供该类外调用 加载ArrayList数据的方法
	 * 
	 * @param list
	 */
	public void setListData(ArrayList<NearbyPoiEntity> list, int key) {
		// Clears marks and route, adopts the caller's list by reference, and resets the selection
		// to 0. It then builds a fresh adapter so every page is rebuilt. The list must hold at
		// least one entry, because get(0) is read before the marks are drawn.
		removeAllMark(false);
		mMapview.cancelRoute();
		mNearbyPoiArrayList.clear();
		mNearbyPoiArrayList = list;
		tagId = 0;
		pagerAdapter = null;
		pagerAdapter = new GuidePageAdapter();
		mNearbyPoi = mNearbyPoiArrayList.get(tagId);
		mViewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		poiStyle = key;
		addMarks(key,mNearbyPoiArrayList);
		((MapActivity) mHostActivity).popupViewPager();
	}

	public void setMapView(MapViewGroup mapview) {
		mMapview = mapview;
	}

	public void setLDMapView(LDMapView mapview) {
		mLDMapView = mapview;
	}

	/**
	 * Activity传递进来的Activity
	 * 
	 * @param currentActivity
	 */
	public void setHostActivity(Activity currentActivity) {
		// Listeners cast this to MapActivity, so the host must be one.
		mHostActivity = currentActivity;
	}

	/**
	 * OnResume重新添加以前的集合中的信息
	 * 
	 */
	public void onResume() {
		// Resumes voice only if onPause recorded it playing. When "frommap" is set, it
		// re-registers the map listeners and redraws the place marks while isPoiPress holds,
		// hiding clear and refresh if the host has a title. It also redraws the single-tap or
		// long-press mark that was active.
		if (mVoiceUitl != null) {
			if (isPlaying) {
				mVoiceUitl.goOnPlay();
			}
            boolean backmap = sp.getBoolean("frommap", false);
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }

			if(backmap)
			{
				initListener();
				if(poisList!=null&&poisList.size()>0&&isPoiPress==true){
					addMarks(poiStyle, poisList);
					if(!CommonUtil.checkIsEmpty(((MapActivity) mHostActivity).title))
		            {
		        		mLDMapView.PoiClear.setVisibility(View.GONE);
		        		mLDMapView.PoiRefresh.setVisibility(View.GONE);
		            }
				}
				if(((MapActivity) mHostActivity).isSinglePress==true)
				{
					mLDMapView.addSingleMarkToMap(encrypts, 10003,
							10003);
				}
				if(((MapActivity) mHostActivity).isLongPress==true)
				{
					mLDMapView.addSingleMarkToMap(((MapActivity) mHostActivity).encrypts, 10003,
							10003);
				}
			}
		}
	}

	/**
	 * Null until the map has been centred on an entry.
	 */
	public String[] getlonlat() {
		return lonlatCenter;
	};
	
	/**
	 * Remembers whether voice was playing, and pauses it, so onResume can continue it.
	 */
	public void onPause() {
		if (mVoiceUitl != null) {
			if (mVoiceUitl.isPlaying()) {
				isPlaying = true;
				mVoiceUitl.pausePlay();
			} else {
				isPlaying = false;
			}
		}
	}

	public void onDestroy() {
		if (mVoiceUitl != null) {
			mVoiceUitl.destroy();
		}
	}
	
	/**
	 * PLAYING sets and OVER clears the flag at the index carried in obj. Other state codes are
	 * ignored.
	 */
	public class MyVoiceListener implements VoiceUtil.MyPlayerStateChangeListener {

		@Override
		public void setMyPlayerStateChangeListener(int i, Object obj) {
			switch (i) {
			case VoiceUtil.PLAYING:
				viewPotsPlayState.set((Integer) obj, true);
				break;
			case 2:
				break;
			case VoiceUtil.PAUSE:
				break;
			case VoiceUtil.OVER:
				viewPotsPlayState.set((Integer) obj, false);
				break;
			case 5:
				break;
			}
		}
	}

	/**
	 * Caps the pages at ten; for example, 14 entries give 10 pages, and marks 10 to 13 are handled
	 * by clickPoi's else branch. Pages are the inflated views themselves, so isViewFromObject
	 * compares identity.
	 */
	private class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			int x = mNearbyPoiArrayList.size();
            if(x > 10){
                x = 10;
            }
			return x;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = initPageView(position);
			container.addView(v);
			return v;
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps tagId, the selected mark and the map centre on the swiped-to entry, matching
			// what clickPoi does for a mark tap.
			tagId = position;
			mMapview.selectMark(position);
			String slonlat = mNearbyPoiArrayList.get(position).getLonlat();
			if (!CommonUtil.checkIsEmpty(slonlat) && !CommonUtil.checkIsEmpty(mMapview)) {
				String[] alonlat = slonlat.split(",");
				lonlatCenter = alonlat;
				double[] encrypt = mMapview.encrypt(
						Double.valueOf(alonlat[0]),
						Double.valueOf(alonlat[1]));
				mMapview.setMapCenter(new GeoPoint(encrypt[0], encrypt[1]));
			}
		}
	}
}
