/*
 * Shows the details of one point of interest whose fields arrive as extras in the launching
 * intent: title, description, address, pictures, and either an audio guide or phone numbers.
 * onCreate reads the extras, turns missing strings into empty ones, builds the views, then opens a
 * local SQLite database to learn whether this item already has a row in the collect table. One
 * shared click listener dispatches by view id to helpers that start the map, route, street view,
 * hotel booking or nearby-search screens, toggle the stored row, place calls or play audio. Audio
 * paused in onPause is resumed by later onResume calls, and the database and player are released
 * in onDestroy.
 */
package com.minovik.jiuzhai.ticket;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.LineSchemeActivity;
import com.minovik.jiuzhai.map.MapActivity;
import com.minovik.jiuzhai.map.ScenicSpotStreetViewActivity;
import com.minovik.jiuzhai.map.entity.NearbyPoiEntity;
import com.minovik.jiuzhai.map.widget.MapShareDialog;
import com.minovik.jiuzhai.map.widget.VoiceView;
import com.minovik.jiuzhai.tips.util.VoiceUtil;
import com.minovik.jiuzhai.util.ContextUtils;
import com.minovik.jiuzhai.util.net.TourHttpApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchResultDetailsActivity extends BaseActivity {

    /**
     * Holds "lon,lat" text; navigation splits it on the comma, and the other screens receive it
     * unchanged.
     */
    private String m_strLonLat = "";
    private String m_strTitle = "";
    
    private String m_strContent = "";
    private String m_strTelephone = "";
    private String m_strAddress = "";
    private String m_strAudioUrl = "";
    private String m_strSid = "";
    private String m_strBookHotel = "";
    private String m_strPoiID = "";
    private String m_strSubtype= "";
    /**
     * Type and distance are only passed on to other screens and the stored row; nothing here reads
     * their values.
     */
    private int     m_iPoiType = 0;
    private int     m_iDistance = 0;

    private ImageView       m_iv_back;
    private ImageView       m_iv_map;
    private ImageView       m_iv_share;
    private ImageView       m_iv_collect;
    private TextView        m_txt_tabname;
    private TextView        m_txt_navigation;
    private TextView        m_txt_streetview;

    private TextView        m_txt_title;
    private TextView        m_txt_content;
    private TextView        m_txt_address;
    private TextView        m_txt_bookhotel;
    private ImageView       m_iv_arrow;

    /**
     * Voice or call button: ivVoice and progressBar are taken from voiceView in initcontrols, so
     * both are null until it runs.
     */
    LinearLayout     llVoice;
    ImageView        ivVoice;
    ProgressBar      progressBar;
    VoiceView        voiceView;
    TextView         tv_voice;
    /**
     * Full line count of the description, measured after layout; it stays 0 until the runnable
     * posted in initcontrols runs.
     */
    private int      m_iLineNumber = 0;
    
    private RelativeLayout  m_rl_hotel;
    private TextView        m_txt_hotel;
    private TextView        m_txt_restaurant;
    private TextView        m_txt_entertainment;
    private TextView        m_txt_shopping;

    private RelativeLayout m_rl_fourlevel;

    private ViewGroup           m_Viewgroup;            //显示图片的viewgroup
    private ImageView           m_img_pictures;
    /**
     * One page indicator dot per picture, kept so onPageSelected can highlight the dot of the
     * shown page.
     */
    private ImageView[]         m_imageViews;
    private ViewPager mViewPager;
    private ArrayList<String> m_arrayPictureUrl = new ArrayList<String>();
    protected ImageLoader               imageLoader = ImageLoader.getInstance();
    private  DisplayImageOptions options;
    /**
     * Full-size picture views, one per URL in the same order, handed to the pager adapter.
     */
    private ArrayList<View>     mViewList = new ArrayList<View>();
    private PicturesViewPager mAdapter;

    /**
     * Directory on external storage holding data.db; initDatabase creates it when missing.
     */
    private String              m_strDatapath = Environment.getExternalStorageDirectory().getPath() + "/jiuzhai/";
    private SQLiteDatabase      mSqLiteDatabase;
    private SearchResultDetailListener  mSearchResultDetailListener = new SearchResultDetailListener();
    /**
     * Mirrors whether a collect row with this poiid exists; set in initDatabase and flipped by
     * collect, which picks insert or delete from it.
     */
    private boolean         m_bCollect = false;

    /**
     * Read from the extras and forwarded unchanged to MapActivity.
     */
    private int poitag;
    
    private MapShareDialog mMapShareDialog = null;
    
    private boolean  mbShowLines = false;
    
    private VoiceUtil	mVoiceUitl;
	private MyVoiceListener mVoiceListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.acitivity_searchresult_details);
 

        //取上个页面传递过来的参数
        Bundle bundle = getIntent().getExtras();
        m_strLonLat = bundle.getString("lonlat");
        m_strTitle = bundle.getString("title");
        m_strContent = bundle.getString("content");
        m_strTelephone = bundle.getString("telephone");
        m_strAddress = bundle.getString("address");
        m_strAudioUrl = bundle.getString("audio");
        m_strSid = bundle.getString("sid");
        m_strBookHotel = bundle.getString("tcbook");
        m_strSubtype = bundle.getString("subtype");
        poitag = bundle.getInt("poitag");
        
        // The list keeps its empty default when no pictures were sent, so later size checks never
        // meet null.
        ArrayList<String> pictureUrl = bundle.getStringArrayList("picture");
        if(pictureUrl!= null){
            m_arrayPictureUrl = pictureUrl;
        }
        
        m_strPoiID = bundle.getString("poiId");
        m_iPoiType = bundle.getInt("poiType");
        m_iDistance = bundle.getInt("distance");
        
        // Must run before initcontrols, which calls equals and length on these strings and would
        // throw on a null extra.
        isObjectNull();

        initcontrols();

        // Runs before the collect icon is chosen below, because it sets m_bCollect from the
        // database.
        initDatabase();

        viewPotsPlayState = new ArrayList<Boolean>();
		mVoiceUitl = new VoiceUtil(this, null, null);
		mVoiceListener = new MyVoiceListener();
      	
        // A stored item shows the highlighted icon, so a later click on it deletes the row.
        if (m_bCollect){
            m_iv_collect.setImageResource(R.drawable.collect_hover);
        }else{
            m_iv_collect.setImageResource(R.drawable.collect);
        }
    }

    private void initcontrols(){
        m_iv_back = (ImageView)findViewById(R.id.img_back);
        m_iv_map = (ImageView)findViewById(R.id.img_map);
        m_iv_share = (ImageView)findViewById(R.id.img_share);
        m_iv_collect = (ImageView)findViewById(R.id.img_collect);
        m_iv_sj = (ImageView)findViewById(R.id.img_sj);

        m_txt_tabname = (TextView)findViewById(R.id.txt_tabname);
        m_txt_navigation = (TextView)findViewById(R.id.txt_navigation);
        m_txt_streetview = (TextView)findViewById(R.id.txt_streetview);

        m_txt_title = (TextView)findViewById(R.id.txt_title);
        m_txt_address = (TextView)findViewById(R.id.txt_address);
        m_txt_content = (TextView)findViewById(R.id.txt_content);
        m_txt_bookhotel = (TextView)findViewById(R.id.txt_bookhotel);
        m_rl_fourlevel = (RelativeLayout)findViewById(R.id.four_level);

        m_rl_hotel = (RelativeLayout)findViewById(R.id.rl_hotel);
        m_txt_hotel = (TextView)findViewById(R.id.txt_hotal);
        m_txt_restaurant = (TextView)findViewById(R.id.txt_restaurant);
        m_txt_entertainment = (TextView)findViewById(R.id.txt_entertainment);
        m_txt_shopping = (TextView)findViewById(R.id.txt_shopping);

        m_iv_arrow = (ImageView)findViewById(R.id.img_arrow);

        llVoice = (LinearLayout)findViewById(R.id.ll_voice);
        tv_voice =(TextView)findViewById(R.id.tv_voice);
        voiceView = (VoiceView)findViewById(R.id.voice);
        ivVoice = voiceView.getIvVoiceView();
        progressBar = voiceView.getPbVoiceView();
        
        m_iv_back.setOnClickListener(mSearchResultDetailListener);
        m_iv_map.setOnClickListener(mSearchResultDetailListener);
        m_rl_hotel.setOnClickListener(mSearchResultDetailListener);
        m_txt_hotel.setOnClickListener(mSearchResultDetailListener);
        m_txt_restaurant.setOnClickListener(mSearchResultDetailListener);
        m_txt_entertainment.setOnClickListener(mSearchResultDetailListener);
        m_txt_shopping.setOnClickListener(mSearchResultDetailListener);
        m_txt_streetview.setOnClickListener(mSearchResultDetailListener);
        m_txt_navigation.setOnClickListener(mSearchResultDetailListener);
        m_iv_share.setOnClickListener(mSearchResultDetailListener);
        m_iv_collect.setOnClickListener(mSearchResultDetailListener);
        llVoice.setOnClickListener(mSearchResultDetailListener);
        m_iv_arrow.setOnClickListener(mSearchResultDetailListener);

        // Shortens the header title: a 14-character title keeps its first 10 characters plus
        // "...", 13 in all; 10 or fewer are shown whole.
        String strword = m_strTitle;

        if (strword.length() > 10){
            strword = strword.substring(0, 10) + "...";
        }

        m_txt_tabname.setText(strword);
        m_txt_address.setText(m_strAddress);
        m_txt_title.setText(m_strTitle);

        //页面图片
        mViewPager = (ViewPager)findViewById(R.id.img_picture);
        mAdapter  = new PicturesViewPager();
   		mViewPager.setAdapter(mAdapter); 
   		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
   		
        m_Viewgroup = (ViewGroup)findViewById(R.id.viewGroup);

        if (m_strContent.equals("") || m_strContent == null) {
            m_rl_fourlevel.setVisibility(View.GONE);
        } else {
            // fromHtml parses the markup and toString drops its styling, so only plain trimmed
            // text is shown.
            m_txt_content.setText(Html.fromHtml(m_strContent).toString().trim());
        }
        
        // Posted so it runs after layout; getLineCount is only meaningful once the text has been
        // laid out.
        m_txt_content.post(new Runnable() {
			@Override
			public void run() {
				m_iLineNumber = m_txt_content.getLineCount(); 
				// Over 3 lines the text is cut to 3 and the arrow can expand it; otherwise the
				// arrow is hidden.
				if(m_iLineNumber>3){
		            m_iv_arrow.setSelected(false);
					m_txt_content.setLines(3);
				}else{
					m_iv_arrow.setVisibility(View.GONE);
				}
			}
		});

        if (m_strAddress.equals("")){
            m_txt_address.setVisibility(View.GONE);
        }

        if (m_strBookHotel.equals("") || m_strBookHotel == null) {
            m_rl_hotel.setVisibility(View.GONE);
        }


        // Only the subtype "风景点" turns the button into an audio guide; every other subtype makes
        // it a call button.
        if(m_strSubtype.equals("风景点")){
        	// Without audio the guide button is greyed and made unclickable.
        	if (!m_strAudioUrl.equals("") && m_strAudioUrl != null) {
                ivVoice.setImageResource(R.drawable.ico_yydl);
                tv_voice.setTextColor(Color.parseColor("#5a5a5a"));
                tv_voice.setText("语音导览");  
            }
        	else{
                ivVoice.setImageResource(R.drawable.ico_yydl_no);
                llVoice.setClickable(false);
                tv_voice.setTextColor(Color.parseColor("#999999"));
                tv_voice.setText("语音导览");
            }
        }else{
            // Here an empty number only greys the button; the click handler checks for an empty
            // number before calling.
            if (!m_strTelephone.equals("") && m_strTelephone != null) {
                ivVoice.setImageResource(R.drawable.ico_callphone);
                tv_voice.setTextColor(Color.parseColor("#5a5a5a"));
                tv_voice.setText("打电话");   
            } else {
            	ivVoice.setImageResource(R.drawable.ico_callphone_no);

                tv_voice.setTextColor(Color.parseColor("#999999"));
                tv_voice.setText("打电话");
            }
        }

        // A station id enables street view; without one the entry is greyed and made unclickable.
        if (!m_strSid.equals("") && m_strSid != null) {
            m_txt_streetview.setTextColor(Color.parseColor("#5a5a5a"));
            m_iv_sj.setImageResource(R.drawable.ico_sj);
        } else {
            m_txt_streetview.setClickable(false);

            m_txt_streetview.setTextColor(Color.parseColor("#999999"));
            m_iv_sj.setImageResource(R.drawable.ico_sj_no);

        }

        // Needs mAdapter and m_Viewgroup, which are set above.
        initPictures();
        
    }

    /**
     * Street view icon, switched between its normal and greyed image by whether a station id
     * exists.
     */
    private ImageView m_iv_sj;

    //循环添加图片
    private void initPictures() {
    	AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();

        // An empty list leaves the pager without pages and adds no dots.
        if(m_arrayPictureUrl.size() != 0) {
            m_imageViews = new ImageView[m_arrayPictureUrl.size()];
            for(int i=0;i < m_arrayPictureUrl.size();i++){
                m_img_pictures = new ImageView(SearchResultDetailsActivity.this);
                m_img_pictures.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.page_indicator), getResources().getDimensionPixelSize(R.dimen.page_indicator)));

                m_img_pictures.setPadding(30, 0, 30, 0);
                m_imageViews[i] = m_img_pictures;
  
                // Dot 0 starts highlighted because the pager opens on page 0.
                if(i==0) {
                	m_imageViews[i].setBackgroundResource(R.drawable.main_page_now);
                }else {
                	m_imageViews[i].setBackgroundResource(R.drawable.main_page);
                }
                // Dots are only added with two or more pictures; a single picture shows none,
                // though its view is still kept in the array.
                if(m_arrayPictureUrl.size() != 1) {
                	m_Viewgroup.addView(m_imageViews[i]);  
                }

                // Each URL gets its own page view, loaded asynchronously; a failed or empty URL
                // shows the default background.
                ImageView iv = new ImageView(this);  
                iv.setScaleType(ImageView.ScaleType.FIT_XY);  
                imgLoad(m_arrayPictureUrl.get(i), iv, animateFirstDisplayListener);
                mViewList.add(iv);  
             
            }

            // The adapter is given the finished list once, then told to refresh its pages.
            mAdapter.change(mViewList);
		   	mAdapter.notifyDataSetChanged();
            
        }
    }


    private void imgLoad(String url, ImageView imgView, ImageLoadingListener imgLoadingListener){
    	
    	// Options are rebuilt on every call and kept in the field; pictures are cached on disk,
    	// decoded as RGB_565 to halve memory and faded in over 300 ms.
    	options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.default_background)
        .showImageOnFail(R.drawable.default_background)
        .resetViewBeforeLoading(true) 
        .cacheOnDisc(true)  //设置下载的图片是否缓存在SD卡中    
        .imageScaleType(ImageScaleType.EXACTLY)  //设置图片以如何的编码方式显示
        .bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
        .considerExifParams(true)             //是否考虑JPEG图像EXIF参数（旋转，翻转）
        .displayer(new FadeInBitmapDisplayer(300))  //是否图片加载好后渐入的动画时间  
        .build();  

        imageLoader.displayImage(TourHttpApi.serverUrl(url), imgView,options,imgLoadingListener);
    }

    /**
     * <p>Description: </p>   图片动画
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static and synchronized, so it spans every instance and screen: each URI fades in only
         * on its first successful load in the process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Example: the first load of a URI animates and records it; a later load of the
                // same URI is shown without the 500 ms fade.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
		
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			
			// Only logs the failure type; the fallback image comes from showImageOnFail in the
			// options.
			Log.i("jia", ""+failReason.getType());
		}
    }


    /**
     * Keeps the dot row in step with the pager, assuming one dot per page in m_imageViews.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		    //nothing.
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		    //nothing.
		}
		
		/**
		 * 页面跳转后
		 */
		@Override
		public void onPageSelected(int arg0) {
			//判断当前图片引导位置是否为当前，如果为当前即为白色，如果不是为灰色
		    for (int i = 0; i < m_imageViews.length; i++) {
		    	m_imageViews[arg0].setBackgroundResource(R.drawable.main_page_now);
		    	if (arg0 != i) {
		    		m_imageViews[i].setBackgroundResource(R.drawable.main_page);
		    	}
		    }
		}
		 
    }


    /**
     * Selected arrow means expanded: a click clamps back to 3 lines, or expands to the full count
     * measured after layout.
     */
    private void showcontent(){
        if(m_iv_arrow.isSelected()){
            m_iv_arrow.setSelected(false);
            // Texts of 3 lines or fewer are never clamped; their arrow is hidden anyway.
            if(m_iLineNumber>3){
            	m_txt_content.setLines(3);
            }
      
        }else{

            m_iv_arrow.setSelected(true);
            m_txt_content.setLines(m_iLineNumber);
           
        }
    }

    /**
     * Opens route planning with an empty start name and null start position, so the route ends at
     * this item.
     */
    private void navigation(){
        Intent intent = new Intent();
        intent.setClass(this, LineSchemeActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("startPosName", "");
        bundle.putString("endPosName", m_strTitle);
        bundle.putDoubleArray("startPos", null);
        // "103.9,33.2" gives endPos {103.9, 33.2}; a value without a comma, or with non-numeric
        // parts, makes this parse throw.
        String[] slonlatArray = m_strLonLat.split(",");
        double[] value = {Double.valueOf(slonlatArray[0]), Double.valueOf(slonlatArray[1])};
        bundle.putDoubleArray("endPos", value);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Forwards every field, including the picture list, under the key names the street view screen
     * reads.
     */
    private void streetView(){
        Intent intent = new Intent();
        intent.setClass(this, ScenicSpotStreetViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("lonlat", m_strLonLat);
        bundle.putString("name", m_strTitle);
        bundle.putString("intro", m_strContent);
        bundle.putString("telephone", m_strTelephone);
        bundle.putString("address", m_strAddress);
        bundle.putString("voiceUrl", m_strAudioUrl);
        bundle.putString("ssid", m_strSid);
        bundle.putString("poiId", m_strPoiID);
        bundle.putInt("poiType",m_iPoiType);
        bundle.putStringArrayList("pics", m_arrayPictureUrl);

        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * The tcbook value is sent as the page URL; the entry is hidden when it is empty.
     */
    private void bookHotel(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(SearchResultDetailsActivity.this, BookHotelActivity.class);
        bundle.putString("url", m_strBookHotel);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void phoneCall(){
    	// Numbers are separated by semicolons: "111;222" gives two entries and a chooser list, a
    	// single number goes straight to CallDialog.
    	String []phones = m_strTelephone.split(";");
    	
    	ContextUtils cu = new ContextUtils();
    	int simState = cu.getSimState(this);
		// States 1 and 2 each only show a warning toast; any other value goes on to the call.
		if(simState == 1){
			Toast.makeText(this, "无SIM卡，请检查", Toast.LENGTH_SHORT).show();
		}else if(simState == 2){
			Toast.makeText(this, "SIM卡无法使用，请检查", Toast.LENGTH_SHORT).show();
		}else{

	    	if(phones.length>1){
	    		showPhonesDialog(phones);
	    		
	    	}else{
	    		CallDialog cd = new CallDialog(this, phones[0]);
	    		cd.show();         
	    	}
		}
    }

    private void showPhonesDialog(final String[] phones){
        Dialog dialog = new Dialog(this,R.style.CheckVersionDialog);        
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewDialog = inflater.inflate(R.layout.listview_dialog, null);
        ListView listview = (ListView)viewDialog.findViewById(R.id.listView1);
        
        List<Map<String, String>> nameList = new ArrayList<Map<String,String>>();
    	// Each number becomes a row map under "tel", the key bound to the row's text view.
    	for(int m=0;m<phones.length;m++){
    		Map<String, String> nameMap = new HashMap<String, String>();
            nameMap.put("tel", phones[m]);
            nameList.add(nameMap);
    	}
    	
    	SimpleAdapter adapter = new SimpleAdapter(this,nameList,R.layout.dialog_phone_item,new String[]{"tel"},new int[]{R.id.textView1});
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ACTION_CALL dials the chosen number at once, without opening the dialer first.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phones[position]));  
				startActivity(intent);				
			}
		});
        
        dialog.setContentView(viewDialog);
        dialog.show();
                
        // Width is set after show, once the window exists: on a 1080-pixel-wide screen it becomes
        // (int)(1080 * 0.86) = 928 pixels.
        DisplayMetrics dm = new DisplayMetrics(); 
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
        lp.width = (int) (dm.widthPixels * 0.86); 
        Window window = dialog.getWindow();
        window.setContentView(viewDialog);
        window.setAttributes(lp);
    }

    /**
     * Opens the nearby-search list around this item's position; the click listener passes fixed
     * type and poitag pairs.
     */
    private void jumptoactivity(int type,int poiType){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(SearchResultDetailsActivity.this, SearchResultActivity.class);
        bundle.putInt("type",type);
        bundle.putString("lonlat", m_strLonLat);
        bundle.putInt("poitag",poiType);
        // CLEAR_TOP reuses an existing SearchResultActivity in the task and finishes the screens
        // above it, this one included.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Makes sure the collect table exists, then sets m_bCollect if a row for this poiid is already
     * stored.
     */
    private void initDatabase(){
        File file = new File(m_strDatapath);
        if (!file.exists()){
            file.mkdirs();
        }

        mSqLiteDatabase = openOrCreateDatabase(m_strDatapath + "data.db",
                Context.MODE_PRIVATE, null);
        // sqlite_master lists the schema, so a count above 0 means the collect table exists.
        Cursor cursor = mSqLiteDatabase.rawQuery(
                "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='collect'", null);
        boolean result = false;
        if (cursor.moveToNext()){
            int count = cursor.getInt(0);
            if (count > 0){
                result = true;
            }
        }
        if (!result){
            // A new table has no rows, so m_bCollect stays false.
            String sql = "CREATE TABLE collect (id INTEGER PRIMARY KEY AUTOINCREMENT, poiid TEXT,poitype TEXT,name TEXT,address TEXT,phone TEXT,pictures TEXT,sid TEXT,tcbook TEXT,lonlat TEXT,introduce TEXT)";
            mSqLiteDatabase.execSQL(sql);

        } else{
            String sql = "SELECT poiid FROM collect WHERE poiid=?";
            // The count cursor is closed before the variable is reused; the close after the branch
            // then ends whichever cursor is current.
            cursor.close();
            cursor = mSqLiteDatabase.rawQuery(sql, new String[]{m_strPoiID});
            // Any matching row, even a duplicate, marks the item as collected.
            while (cursor.moveToNext()){
                m_bCollect = true;
            }
        }

        cursor.close();
    }

    /**
     * Toggles the item's stored state: delete every row with this poiid, or insert one row from
     * the current fields, then swap the icon and toast.
     */
    private void collect(){
        String sql = "";
        if (m_bCollect){
        	sql = "delete from collect where poiid=?";
            mSqLiteDatabase.execSQL(sql, new Object[]{m_strPoiID});
            m_iv_collect.setImageResource(R.drawable.collect);
            Toast.makeText(SearchResultDetailsActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
            m_bCollect = false;
        } else{
            sql = "insert into collect(poiid,poitype,name,address,phone,pictures,sid,tcbook,lonlat,introduce) values(?,?,?,?,?,?,?,?,?,?)";
            mSqLiteDatabase.execSQL(sql, new Object[]{
                    m_strPoiID,
                    String.valueOf(m_iPoiType),
                    m_strTitle,
                    m_strAddress,
                    m_strTelephone,
                    String.valueOf(m_arrayPictureUrl),
                    m_strSid,
                    m_strBookHotel,
                    m_strLonLat,
                    m_strContent});
            m_iv_collect.setImageResource(R.drawable.collect_hover);
            Toast.makeText(SearchResultDetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
            m_bCollect = true;
        }
    }

    /**
     * The dialog is shown first so its window exists; the layout, full width, fade animation and
     * bottom gravity are then set on that window.
     */
    private AlertDialog makeShareDialog(Context ctx) {
        AlertDialog dialog = new AlertDialog.Builder(ctx).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_photo_share);
        window.setWindowAnimations(R.style.AnimationFade);
        window.setGravity(Gravity.BOTTOM);

        // The share targets use the shared click listener, whose switch has no case for their ids.
        mWechatImageView = (ImageView)window.findViewById(R.id.iv_weixin);
        mFriendsImageView = (ImageView)window.findViewById(R.id.iv_friends);
        mSinaImageView = (ImageView)window.findViewById(R.id.iv_sina);
        mTenWeiboImageView = (ImageView)window.findViewById(R.id.iv_tencent_weibo);
        mQzoneImageView = (ImageView)window.findViewById(R.id.iv_qzone);

        
        mWechatImageView.setOnClickListener(mSearchResultDetailListener);
        mFriendsImageView.setOnClickListener(mSearchResultDetailListener);
        mSinaImageView.setOnClickListener(mSearchResultDetailListener);
        mTenWeiboImageView.setOnClickListener(mSearchResultDetailListener);
        mQzoneImageView.setOnClickListener(mSearchResultDetailListener);

        return dialog;
    }
    
	private void showShare() {
		ShareSDK.initSDK(this);
		final OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle("乐行九寨分享");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("www.travelmaps.example");
		// text是分享文本
		oks.setText("九寨很漂亮哦！~");
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/test.jpg");
		// url是分享链接
		oks.setUrl("http://sharesdk.cn");
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");
        // 启动分享GUI
		oks.setSilent(false); 
		oks.show(this);
		
	}
    
    /**
     * Passes this item to MapActivity as a one-element list in the ConstantData cache and through
     * preferences, all written before the activity starts.
     */
    private void gotoMap(){
    	Intent intent = new Intent();
    	intent.setClass(this, MapActivity.class); 
    	intent.putExtra("title", m_strTitle);
    	intent.putExtra("poitag",poitag);
    	
    	ArrayList<NearbyPoiEntity> nearbyData = new ArrayList<NearbyPoiEntity>();
    	
    	NearbyPoiEntity poidata = new NearbyPoiEntity();
    	poidata.setTitle(m_strTitle);
		poidata.setLonlat(m_strLonLat);
		poidata.setIntro(m_strContent);
		poidata.setTelephone(m_strTelephone);
		poidata.setAddress(m_strAddress);
		poidata.setStationId(m_strSid);
		poidata.setPoiPicUrls(m_arrayPictureUrl);
		poidata.setPoiId(m_strPoiID);
		poidata.setPoiType(m_iPoiType);
		poidata.setDistance(m_iDistance);
		poidata.setSubType(m_strSubtype);
		poidata.setVoiceURL(m_strAudioUrl);
		nearbyData.add(poidata);

    	ConstantData.addCache("ArrayList<NearbyPoi>", nearbyData);
    	
    	// Stores zoom level 12 and this item's position under the "jiuzhai" preferences; each
    	// write is committed on its own.
    	getSharedPreferences("jiuzhai", MODE_PRIVATE).edit().putInt("mapzoomlevel", 12).commit();
    	getSharedPreferences("jiuzhai", MODE_PRIVATE).edit().putString("poiLonlat", m_strLonLat).commit();

        startActivity(intent);
    }

    /**
     * <p>Description: </p> 判断为NULL的数据处理
     */
    private void isObjectNull(){
        // getString returns null for a missing key; each field is turned into "" so later equals
        // and length calls are safe.
        if(m_strLonLat == null || m_strLonLat.equals("")){
        	m_strLonLat = "";
        }

        if(m_strTitle == null || m_strTitle.equals("")){
        	m_strTitle = "";
        }

        if(m_strContent == null || m_strContent.equals("")){
        	m_strContent = "";
        }

        if( m_strTelephone == null || m_strTelephone.equals("")){
            m_strTelephone = "";
        }

        if(m_strAddress == null || m_strAddress.equals("")){
            m_strAddress = "";
        }

        if(m_strAudioUrl == null || m_strAudioUrl.equals("")){
            m_strAudioUrl = "";
        }

        if(m_strSid == null || m_strSid.equals("")){
            m_strSid = "";
        }

        if(m_strBookHotel == null || m_strBookHotel.equals("")){
            m_strBookHotel = "";
        }

        if(m_strSubtype == null || m_strSubtype.equals("")){
            m_strSubtype = "";
        }

        if(m_strPoiID == null || m_strPoiID.equals("")){
            m_strPoiID = "";
        }
    }

    

    private ImageView mWechatImageView, mFriendsImageView, mSinaImageView,  
    	mTenWeiboImageView, mQzoneImageView;

    /**
     * <p>Description: </p>触发事件监听
     */
    private class SearchResultDetailListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

           int id = v.getId();

            // Dispatches by view id; ids with no case, such as the share dialog icons, do nothing.
            switch(id){
            case R.id.img_back:
                finish();
                break;

            case R.id.img_map:
                gotoMap();
                break;

            case R.id.txt_navigation:
                navigation();
                break;

            case R.id.ll_voice:
            	// Matches the subtype test in initcontrols: audio for "风景点", a phone call for the
            	// rest.
            	if (m_strSubtype.equals("风景点")) {
                    if(!m_strAudioUrl.equals("")){
            			
            				// The player gets the URL, listener, icon and progress bar before
            				// viewOnClick acts on the click.
            				mVoiceUitl.setVoiceUrl(m_strAudioUrl ,SearchResultDetailsActivity.this,mVoiceListener);
            				mVoiceUitl.setVoiceView(ivVoice);
            				mVoiceUitl.setVoiceProgressBar(progressBar);
            			if (m_strAudioUrl.length() == 0) {
        					if (mVoiceUitl != null) {
        						mVoiceUitl.stopVoicePlay();
        					}
        					break;
        				}
            			mVoiceUitl.viewOnClick();
                    }
				} else {
					// Calls only when a number exists, since the call button stays clickable when
					// greyed.
					if(!m_strTelephone.equals("")){
						phoneCall();
					}
				}
                break;

            case R.id.txt_streetview:
                streetView();
                break;

            case R.id.rl_hotel:
                bookHotel();
                break;

            case R.id.img_arrow:
                showcontent();
                break;

            case R.id.txt_hotal:
                jumptoactivity(4, 4);
                break;

            case R.id.txt_restaurant:
                jumptoactivity(2, 3);
                break;

            case R.id.txt_entertainment:
                jumptoactivity(3, 8);
                break;

            case R.id.txt_shopping:
                jumptoactivity(5, 7);
                break;

            case R.id.img_collect:
                collect();
                break;

            case R.id.img_share:

                // The first click only constructs the dialog; each later click calls show on the
                // same instance. Either way its data is then set.
                if (mMapShareDialog == null){
                    mMapShareDialog = new MapShareDialog(
                            SearchResultDetailsActivity.this);
                } else {
                    mMapShareDialog.show();
                }
                // The first picture URL, when there is one, goes to the share data; otherwise only
                // the address and an empty string are sent.
                if(m_arrayPictureUrl.size()>0){
                	mMapShareDialog.setShareData(m_strAddress, "", m_arrayPictureUrl.get(0));
                }else{
                	mMapShareDialog.setShareData(m_strAddress, "");
                }
                break;
            }
       }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mIsFirstIn is 0 during the onResume after onCreate, so playback is only resumed on later
        // resumes.
        if (mIsFirstIn == 1){
		     if (mVoiceUitl != null) {
                // isPlaying was set in onPause, so only audio that onPause stopped is started
                // again.
                if(isPlaying) {
                	mVoiceUitl.goOnPlay();
				}
                if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
            mIsFirstIn = 1;
        }

        mIsFirstIn = 1;
    }

    /**
     * 0 until the first onResume completes, then 1 for the rest of the activity's life.
     */
    private int mIsFirstIn = 0;

    private boolean isPlaying = false;
    
    @Override
    protected void onPause() {
        super.onPause();

        // Remembers whether audio was playing and pauses it, so onResume can continue it.
        if (mVoiceUitl != null) {
            if(mVoiceUitl.isPlaying()) {
            	isPlaying = true;
            	mVoiceUitl.pausePlay();
			}else {
				isPlaying = false;
			}
		}
    }

    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the database opened in initDatabase and releases the player created in onCreate.
        if (mSqLiteDatabase != null) {
			mSqLiteDatabase.close();
		}
        if (mVoiceUitl != null) {
			mVoiceUitl.destroy();
		}
    }

    /**
     * Static, so it spans instances; it is replaced with a new list in each onCreate.
     */
    private static ArrayList<Boolean> viewPotsPlayState;//记录播放的状态，true开始播放，false停止播放
   
    public class MyVoiceListener implements VoiceUtil.MyPlayerStateChangeListener{

		@Override
		public void setMyPlayerStateChangeListener(int playerState, Object tag) {
			// The tag is cast to Integer and used as the index into viewPotsPlayState: PLAYING
			// stores true, OVER stores false, other states change nothing.
			switch (playerState) {
			case VoiceUtil.PLAYING:
				viewPotsPlayState.set((Integer)tag, true);
				break;
			case VoiceUtil.OVER:
				viewPotsPlayState.set((Integer)tag, false);
				break;
			default:
				break;
			}	
		}    	
    }

}
