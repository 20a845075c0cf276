/*
 * Shows a paged list of points of interest fetched from a web service, either by keyword (type 0)
 * or by category with optional subtype filters, and lets each row open details, a route plan,
 * street view, voice-guide playback or a phone call. Both AsyncTask subclasses deliver their
 * result on the main thread to loadDataToPage, which appends rows to the static mlistData and a
 * parallel list of play flags, then notifies the adapter that renders them. Scrolling to the last
 * row and stopping asks for the next page, while m_currentPage, m_isEndData and mbLoading decide
 * whether and which page is fetched. Because this state is static, the public static
 * getDataFromNet can restart the query with new filters without an instance. onCreate must run
 * first, since it sets mContext, mAdapter and the views these static methods touch.
 */
package com.minovik.jiuzhai.ticket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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
import com.minovik.jiuzhai.map.widget.VoiceView;
import com.minovik.jiuzhai.tips.adapter.ModelAdapter;
import com.minovik.jiuzhai.tips.util.VoiceUtil;
import com.minovik.jiuzhai.util.ContextUtils;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Much of the screen state is static, so it is shared by every instance and kept between them;
 * onCreate resets the parts that paging depends on.
 */
public class SearchResultActivity extends BaseActivity {

    /**
     * One-based number of the next page to request. loadDataToPage advances it after each appended
     * page, and onCreate or a filter restart sets it back to 1.
     */
    private static int m_currentPage = 1;
    /**
     * Page size sent with every request, and the divisor loadDataToPage uses to find the last
     * page.
     */
    private static int m_pageDataNumber = 10;
    /**
     * Set once the page just loaded is past count / page size; after that, scrolling shows a toast
     * instead of fetching.
     */
    private static boolean m_isEndData = false;
    /**
     * Rows from every page loaded so far, in order. Restarts clear this list and keep the same
     * object, which the adapter was given in initView.
     */
    private static ArrayList<ClassifyPoi> mlistData = new ArrayList<ClassifyPoi>();
    /**
     * Display density read in onCreate.
     */
    public static int m_idensityDpi = 0;
    private DisplayImageOptions options;
    public static boolean mbResume = false;
    /**
     * True while a page request is pending. The scroll listener sets it, and loadDataToPage or
     * ClassifySearchTask.onPostExecute clears it.
     */
    private static boolean mbLoading = false;
    /**
     * Last subtype filters sent, so scroll paging repeats the same query for the next page.
     */
    private static String m_strSubtype = "";
    private static String m_strLittletype = "";
    /**
     * Category tag from the "poitag" extra, read only for non-keyword screens and passed on to the
     * map screen.
     */
    private int poiType;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One flag per row of mlistData at the same index, true while that row's voice guide plays.
     * Rows are added and cleared together with mlistData.
     */
    private static ArrayList<Boolean> viewPotsPlayState;
    private VoiceUtil mVoiceUitl;
    private MyVoiceListener mVoiceListener;

    private ImageView m_iv_back;
    private ImageView m_iv_map;
    private TextView m_tv_title;
    private ListView m_lv_result;
    /**
     * Static so the static getDataFromNet can show the chosen filter name on it.
     */
    private static TextView m_choseSubject;
    private TextView m_rankSubject;
    private RelativeLayout m_twolevelLayout;
    private String m_strLonLat = "";// 经纬度数据
    private SearchResultActivityListener mSearchResultActivityListener = new SearchResultActivityListener();
    /**
     * Static so the static loadDataToPage can notify it after appending rows.
     */
    private static MyAdapter mAdapter;
    private String m_strKeyword = "";
    /**
     * 0 means a keyword search; 1 to 5 are the categories whose titles onCreate sets.
     */
    private static int m_iClassifyType;
    /**
     * Application context set in onCreate, used by startProgress and handed to ClassifySearchTask.
     */
    private static Context mContext;
    private static ProgressDialog mProgressDialog;
    /**
     * Latest scroll position from onScroll; gotoMap uses totalItem and firstItem to choose which
     * rows go to the map.
     */
    private int visibleItem, totalItem, firstItem;
    private String m_strTitleName = "";
    private int mIsFirstIn = 0;// 第一次在activity调用onResume()生命周期中
    private boolean isPlaying = false;// 暂停时是否正在播放，恢复时据此继续播放

    /**
     * Reads the extras, builds the views, and starts the first request before setting the title.
     * The request is asynchronous, so its result reaches loadDataToPage only after onCreate has
     * returned, by which time viewPotsPlayState and the voice helper exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchresult);
        // The application context outlives this activity, and the static fields keep it.
        mContext = getApplicationContext();
        // These fields are static and outlive any one activity instance, so each new screen resets
        // the list, page counter and the end and loading flags before its first request.
        mlistData.clear();
        m_currentPage = 1;
        m_isEndData = false;
        mbLoading = false;
        // 接收上级界面的数据
        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry extras. The "type" extra chooses between keyword and
        // category search for the whole screen.
        m_iClassifyType = bundle.getInt("type");
        m_strLonLat = bundle.getString("lonlat");

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        m_idensityDpi = metric.densityDpi; // 屏幕密度（120/160/240/320/480）
        // 初始化界面
        initView();
        // Keyword screens have no filter bar, so it is hidden and the list is moved up to a 10 px
        // top margin.
        if (m_iClassifyType == 0) { // 关键字搜索
            m_strKeyword = bundle.getString("key");
            m_twolevelLayout.setVisibility(View.GONE);
            searchKeyWordFromNet(m_strKeyword);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_lv_result.getLayoutParams();
            lp.topMargin = 10;
            m_lv_result.setLayoutParams(lp);
        } else {// 查询
            poiType = bundle.getInt("poitag");
            // iType 0 does not reset anything; onCreate has already reset paging, so this fetches
            // page 1 with no filters.
            getDataFromNet("", "", 0);
        }
        // Maps the category type to its title, which is also kept in m_strTitleName for the map
        // screen.
        if (m_iClassifyType == 3) {
            m_strTitleName = "娱  乐";
            m_tv_title.setText("娱  乐");
        } else if (m_iClassifyType == 2) {
            m_strTitleName = "餐  馆";
            m_tv_title.setText("餐  馆");
        } else if (m_iClassifyType == 4) {
            m_strTitleName = "酒  店";
            m_tv_title.setText("酒  店");
        } else if (m_iClassifyType == 5) {
            m_strTitleName = "购  物";
            m_tv_title.setText("购  物");
        } else if (m_iClassifyType == 1) {
            m_strTitleName = "景  点";
            m_tv_title.setText("景  点");
            // Scenic-spot lists hide the filter bar, just as keyword screens do.
            m_twolevelLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_lv_result.getLayoutParams();
            lp.topMargin = 10;
            m_lv_result.setLayoutParams(lp);
        } else { // 关键字搜索
            // Reached for type 0 and for any type not listed above; m_strKeyword is only read for
            // type 0. Titles over 10 characters are cut, so a 12-character keyword shows its first
            // 10 followed by "...".
            String strword = m_strKeyword;
            if (strword.length() > 10) {
                strword = strword.substring(0, 10) + "...";
            }
            m_tv_title.setText(strword);
            m_strTitleName = strword;
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard on keyword screens.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        // Created per instance, so play flags from an earlier screen do not carry over.
        viewPotsPlayState = new ArrayList<Boolean>();
        // One VoiceUtil is shared by all rows; each voice click points it at that row's icon and
        // progress bar.
        mVoiceUitl = new VoiceUtil(SearchResultActivity.this, null, null);
        mVoiceListener = new MyVoiceListener();// 注册监听，实现给全局数组viewPotsPlayState赋值
    }

    /**
     * Finds the views, wires the back and map buttons, wires the filter and sort buttons that open
     * fragments, and attaches the adapter and the paging scroll listener.
     */
    @SuppressLint("NewApi")
    private void initView() {
        m_iv_back = (ImageView) findViewById(R.id.img_back);
        m_iv_map = (ImageView) findViewById(R.id.img_map);
        m_tv_title = (TextView) findViewById(R.id.txt_title);
        m_lv_result = (ListView) findViewById(R.id.lv_result);
        m_choseSubject = (TextView) findViewById(R.id.txt_classify);
        m_rankSubject = (TextView) findViewById(R.id.txt_sort);
        m_twolevelLayout = (RelativeLayout) findViewById(R.id.two_level);

        // 设置点击监听器
        m_iv_back.setOnClickListener(mSearchResultActivityListener);
        m_iv_map.setOnClickListener(mSearchResultActivityListener);
        // 选择筛选条件
        m_choseSubject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The button's left and top, relative to its parent, are passed to the fragment
                // factory.
                int[] location = new int[]{m_choseSubject.getLeft(), m_choseSubject.getTop()};//按钮返回视图坐标值 
                FragmentManager fm = getFragmentManager();
                SelectFragment sf = SelectFragment.newInstance(location);// 传入坐标值
                sf.setSelectType(m_iClassifyType);// 传入景点类型
                FragmentTransaction ft = fm.beginTransaction();
                // onBackPressed looks the fragment up by this tag, so the tag and the
                // SelectFragment type must stay in step.
                ft.add(R.id.fl_subject_fragment, sf, "choiceSubject");
                // 添加到后退栈
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        // 选择排序
        m_rankSubject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int[] location = new int[]{m_rankSubject.getLeft(), m_rankSubject.getTop()};// 按钮返回视图坐标值 
                FragmentManager fm = getFragmentManager();
                RankFragment sf = RankFragment.newInstance(location);
                FragmentTransaction ft = fm.beginTransaction();
                // Only the "choiceSubject" tag gets custom back handling. This fragment is removed
                // by the default back behaviour through the back stack.
                ft.add(R.id.fl_subject_fragment, sf, "rankSubject");
                // 添加到后退栈
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        // The adapter is given the shared mlistData, so appends followed by notifyDataSetChanged
        // show up in the list.
        mAdapter = new MyAdapter(this);
        mAdapter.setList(mlistData);
        m_lv_result.setAdapter(mAdapter);
        m_lv_result.setOnScrollListener(new MyListViewScrollListener());
    }

    // 查询调用方法
    public static void getDataFromNet(String Subtype, String Littletype, int iType) {
        // Stored before the request so the scroll listener can ask for later pages with the same
        // filters.
        m_strSubtype = Subtype;
        m_strLittletype = Littletype;
        if (iType == 1) {
            mlistData.clear();
            // Cleared together with mlistData so indices in both lists stay aligned.
            viewPotsPlayState.clear();
            m_currentPage = 1;
            m_isEndData = false;
            mbLoading = false;
            if (Littletype.equals("")
                    || Littletype == null) {
                if (Subtype.equals("")
                        || Subtype == null) {
                    m_choseSubject.setText("全部分类");
                } else {
                    m_choseSubject.setText(Subtype);
                }
            } else {
                m_choseSubject.setText(Littletype);
            }
        }
        // Fixed coordinates are passed as the longitude and latitude arguments, along with the
        // current page, page size and filters.
        ClassifySearchTask task = new ClassifySearchTask(mContext, 103.917873,
                33.267779, m_iClassifyType, m_currentPage, m_pageDataNumber,
                Subtype, Littletype);
        // Returns at once; the result arrives later on the main thread through onPostExecute.
        task.execute();
    }

    // 关键字查询
    public void searchKeyWordFromNet(String content) {
        KeywordSearchTask task = new KeywordSearchTask(103.917873, 33.267779,
                m_currentPage, m_pageDataNumber, content);
        task.execute();
    }

    // 关闭进度条方法
    public static void stopProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Creates and shows a dialog only when none is held, so repeated calls show a single dialog.
     */
    public static void startProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.show();
        }
    }

    // 设置返回数据到列表
    private static void loadDataToPage(ClassifySearch classify) {
        // Returning early leaves m_currentPage unchanged, so the same page is asked for next time.
        if (classify == null) {
            return;
        }
        List<ClassifyPoi> list = classify.getClassifySearchList();
        if (list == null) {
            return;
        }
        int count = classify.getCount();
        int pagecount = count / m_pageDataNumber;
        if (m_currentPage > pagecount) {
            m_isEndData = true;
        }
        Iterator<ClassifyPoi> iterator = list.iterator();
        while (iterator.hasNext()) {
            ClassifyPoi nearbyPoi = iterator.next();
            mlistData.add(nearbyPoi);
            Log.e("item", nearbyPoi.getTitle());
            // One false flag per appended row keeps viewPotsPlayState the same length as
            // mlistData.
            viewPotsPlayState.add(false);
        }
        mAdapter.notifyDataSetChanged();
        // Advanced only after the rows are in, so the next request asks for the following page.
        ++m_currentPage;
        mbLoading = false;
    }

    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        Fragment fg = this.getFragmentManager().findFragmentByTag("choiceSubject");
        // 分类选择fragment不存在或未处理返回键时，交给activity处理
        if (fg == null || (!((SelectFragment) fg).onBackPressed())) {
            super.onBackPressed();
        }
    }

    // 设置列表的Adapter
    public class MyAdapter extends ModelAdapter<ClassifyPoi> {
        private Context context;
        private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated once and its child views are cached in a ViewHolder stored as
            // the view's tag; recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.searchresult_items, null);
                holder.photo = (ImageView) convertView.findViewById(R.id.img_picture);
                holder.name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.distance = (TextView) convertView.findViewById(R.id.txt_distance);
                holder.content = (TextView) convertView.findViewById(R.id.txt_content);
                holder.navigation = (TextView) convertView.findViewById(R.id.txt_navigation);
                holder.streetview = (TextView) convertView.findViewById(R.id.txt_streetview);
                holder.onelevel = (LinearLayout) convertView.findViewById(R.id.one_level);
                holder.img_streetview = (ImageView) convertView.findViewById(R.id.img_sj);
                holder.llVoice = (LinearLayout) convertView.findViewById(R.id.ll_voice);
                holder.tv_voice = (TextView) convertView.findViewById(R.id.tv_voice);
                holder.voiceView = (VoiceView) convertView.findViewById(R.id.voice);
                // The voice icon and progress bar come from the VoiceView and are handed to
                // VoiceUtil when the row is clicked.
                holder.ivVoice = holder.voiceView.getIvVoiceView();
                holder.progressBar = holder.voiceView.getPbVoiceView();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 加载数据
            final ClassifyPoi data = getModel(position);
            // Titles over 6 characters are cut, so an 8-character title shows its first 6 followed
            // by "...".
            String strname = data.getTitle();
            if (strname.length() > 6) {
                strname = strname.substring(0, 6) + "...";
            }
            holder.name.setText(strname);

            String de = ContextUtils.handleUniteMeter(data.getDistance());
            holder.distance.setText(de);
            holder.content.setText(data.getAddress());

            // 景点显示语音导览图标 餐馆 购物 娱乐显示电话图标
            if (data.getSubType().equals("风景点")) {
                if (data.getVoiceURL().equals("")) {
                    holder.ivVoice.setImageResource(R.drawable.ico_yydl_no);
                    Drawable drawable = getResources().getDrawable(R.drawable.ico_yydl_no);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    holder.tv_voice.setTextColor(Color.parseColor("#999999"));
                    holder.tv_voice.setText("语音导览");
                } else {
                    holder.ivVoice.setImageResource(R.drawable.ico_yydl);
                    Drawable drawable = getResources().getDrawable(R.drawable.ico_yydl);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    holder.tv_voice.setTextColor(Color.parseColor("#5a5a5a"));
                    holder.tv_voice.setText("语音导览");
                }

                // 处理播放状态
                if (viewPotsPlayState.size() - 1 >= position
                        && viewPotsPlayState.get(position)) {
                    holder.ivVoice.setImageResource(R.drawable.ico_yydl_stop);
                }
            } else {
                if (data.getTelephone().equals("")) {
                    holder.ivVoice.setImageResource(R.drawable.ico_callphone_no);
                    Drawable drawable = getResources().getDrawable(R.drawable.ico_callphone_no);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_voice.setTextColor(Color.parseColor("#999999"));
                    holder.tv_voice.setText("打电话");
                } else {
                    holder.ivVoice.setImageResource(R.drawable.ico_callphone);
                    Drawable drawable = getResources().getDrawable(R.drawable.ico_callphone);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_voice.setTextColor(Color.parseColor("#5a5a5a"));
                    holder.tv_voice.setText("打电话");
                }
            }
            // Rows without a sid show a grey street-view label and icon; their click does nothing.
            if (data.getSid().equals("")) {
                holder.streetview.setTextColor(Color.parseColor("#999999"));
                holder.img_streetview.setImageResource(R.drawable.ico_sj_no);
            } else {
                holder.streetview.setTextColor(Color.parseColor("#5a5a5a"));
                holder.img_streetview.setImageResource(R.drawable.ico_sj);
            }

            // Builds the display options and starts the async image load into this row's photo.
            imgLoad(data.getImgUrl(), holder.photo, animateFirstListener);

            // 点击整个item,进入搜索结果详情
            holder.onelevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context,
                            SearchResultDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("lonlat", data.getLonlat());
                    bundle.putString("title", data.getTitle());
                    bundle.putString("content", data.getIntro());
                    bundle.putString("telephone", data.getTelephone());
                    bundle.putString("address", data.getAddress());
                    bundle.putString("audio", data.getVoiceURL());
                    bundle.putString("sid", data.getSid());
                    bundle.putString("tcbook", data.getBookhotel());
                    bundle.putString("poiId", data.getPoiId());
                    bundle.putString("subtype", data.getSubType());
                    // The distance is cast to int, which drops the fraction: 1234.9 becomes 1234.
                    bundle.putInt("distance", (int) data.getDistance());
                    bundle.putInt("poiType", data.getPoiType());
                    ArrayList<String> picturearray = new ArrayList<String>();
                    List<String> picturelist = data.getPoiUrls();
                    // The picture URLs are copied into an ArrayList because putStringArrayList
                    // takes only that type.
                    for (int i = 0; i < picturelist.size(); i++) {
                        picturearray.add(picturelist.get(i));
                    }
                    bundle.putStringArrayList("picture", picturearray);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            // 导航button
            holder.navigation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context,
                            LineSchemeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("startPosName", "");
                    bundle.putString("endPosName", data.getTitle());
                    // A null start position is passed; the end position is parsed from the row's
                    // lonlat.
                    bundle.putDoubleArray("startPos", null);
                    data.getLonlat();
                    // lonlat must hold two comma-separated numbers: "1.5,2.5" gives {1.5, 2.5}.
                    // Fewer parts or non-numeric text throws here.
                    String[] slonlatArray = data.getLonlat().split(",");
                    double[] value = new double[]{Double.valueOf(slonlatArray[0]), Double.valueOf(slonlatArray[1])};
                    bundle.putDoubleArray("endPos", value);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            // 街景button
            holder.streetview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Only rows with a non-empty sid open street view.
                    if (data.getSid().equals("")
                            || data.getSid() == null) {

                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context,
                                ScenicSpotStreetViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("lonlat", data.getLonlat());
                        bundle.putString("name", data.getTitle());
                        bundle.putString("intro", data.getIntro());
                        bundle.putString("telephone", data.getTelephone());
                        bundle.putString("address", data.getAddress());
                        bundle.putString("voiceUrl", data.getVoiceURL());
                        bundle.putString("ssid", data.getSid());
                        bundle.putString("poiId", data.getPoiId());
                        bundle.putInt("poiType", data.getPoiType());
                        ArrayList<String> picturearray = new ArrayList<String>();
                        List<String> picturelist = data.getPoiUrls();
                        for (int i = 0; i < picturelist.size(); i++) {
                            picturearray.add(picturelist.get(i));
                        }
                        bundle.putStringArrayList("pics", picturearray);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }
            });

            // Final copies so the click listener drives this row's own icon and progress bar.
            final ImageView iv = holder.ivVoice;
            final ProgressBar pb = holder.progressBar;
            // 语音导览播放或拨打电话
            holder.llVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.getSubType().equals("风景点")) {
                        if (!data.getVoiceURL().equals("")) {
                            String voice = data.getVoiceURL();
                            // The shared VoiceUtil is pointed at this row's URL, icon and progress
                            // bar on every click, which moves playback control to the clicked row.
                            mVoiceUitl.setVoiceUrl(voice, context, mVoiceListener);
                            mVoiceUitl.setVoiceView(iv);
                            mVoiceUitl.setVoiceProgressBar(pb);
                            // The position stored here is what MyVoiceListener reads back as its
                            // Integer tag to flip the matching play flag.
                            iv.setTag(position);
                            if (voice.length() == 0) {
                                if (mVoiceUitl != null)
                                    mVoiceUitl.stopVoicePlay();
                            } else {
                                mVoiceUitl.viewOnClick();
                            }
                        }
                    } else {
                        if (!data.getTelephone().equals("")) {

                            // Calls go through phoneCall, which checks the SIM and handles numbers
                            // separated by ";".
                            phoneCall(data.getTelephone());
                        }

                    }
                }
            });
            return convertView;
        }

        /**
         * Child views of one row, cached in the row's tag so they are looked up only once per
         * inflated view.
         */
        class ViewHolder {
            ImageView photo;
            TextView name;
            TextView distance;
            TextView content;
            TextView navigation;
            TextView streetview;
            LinearLayout onelevel;
            TextView tv_voice;
            LinearLayout llVoice;
            ImageView img_streetview;
            VoiceView voiceView;
            ImageView ivVoice;
            ProgressBar progressBar;
        }
    }

    /**
     * Fades an image in only the first time its URI is shown in any row. Later loads of the same
     * URI appear without this extra animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static, so it is shared by every listener instance. Each distinct URI adds one entry,
         * and nothing in this class removes entries.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // A 500 ms fade, run only on the first display of a URI.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            // Logs the failure type; the view falls back to the failure image set in the display
            // options.
            Log.i("jia", "" + failReason.getType());
        }
    }


    // 异步获取附近分类poi数据
    public static class ClassifySearchTask extends AsyncTask<Void, WebServiceError, ClassifySearch> {
        private Context cltcontext;
        private double mLongitude;
        private double mLatitude;
        private int mPoiType;
        private int mPageNum;
        private int mDataNum;
        private String mSubtype;
        private String mLittletype;
        private ProgressDialog mprogress;

        public ClassifySearchTask(Context context, double longitude, double latitude, int poiType, int pageNum, int dataNum, String Subtype, String Littletype) {
            cltcontext = context;
            mLongitude = longitude;
            mLatitude = latitude;
            mPoiType = poiType;
            mPageNum = pageNum;
            mDataNum = dataNum;
            mSubtype = Subtype;
            mLittletype = Littletype;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ClassifySearch doInBackground(Void... params) {
            TourHttpApi service = new TourHttpApi();
            ClassifySearch classify = null;
            try {
                // Each double is turned into text by concatenation, so longitude 1.5 and latitude
                // 2.5 are sent as "1.5,2.5".
                classify = service.queryClassifyList(mLongitude + "," + mLatitude, mPoiType, mPageNum, mDataNum, mSubtype, mLittletype);
            } catch (WebServiceError e) {
                e.printStackTrace();
                // The error is published, but onProgressUpdate only calls super, so a failure ends
                // with a null result and no rows added.
                publishProgress(e);
            }
            return classify;
        }

        @Override
        protected void onProgressUpdate(WebServiceError... values) {
            super.onProgressUpdate(values);
        }

        /**
         * A null or zero-count result adds nothing and keeps the page number. mbLoading is cleared
         * in every case so a later scroll can try again.
         */
        @Override
        protected void onPostExecute(ClassifySearch result) {
            // 回调主线程,通知主线程更新ui
            if (result != null) {
                int count = result.getCount();
                if (count > 0) {
                    loadDataToPage(result);
                }
            }
            mbLoading = false;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    // 异步获取关键字查询数据
    public class KeywordSearchTask extends AsyncTask<Void, WebServiceError, ClassifySearch> {
        private Context mContext;
        private double mLongitude;
        private double mLatitude;
        private String mContent;
        private int mPageNum;
        private int mDataNum;

        public KeywordSearchTask(double longitude, double latitude, int pageNum, int dataNum, String content) {
            mLongitude = longitude;
            mLatitude = latitude;
            mContent = content;
            mPageNum = pageNum;
            mDataNum = dataNum;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ClassifySearch doInBackground(Void... params) {
            TourHttpApi service = new TourHttpApi();
            ClassifySearch classify = null;
            try {
                // Keyword requests carry no category or filters, only the position, page, page
                // size and text.
                classify = service.queryKeywordList(mLongitude + "," + mLatitude, mPageNum, mDataNum, mContent);
            } catch (WebServiceError e) {
                e.printStackTrace();
                publishProgress(e);
            }
            return classify;
        }

        @Override
        protected void onProgressUpdate(WebServiceError... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(ClassifySearch result) {
            // 回调主线程,通知主线程更新ui
            if (result != null && result.getCount() > 0) {
                // A failed, null or empty keyword search with no rows listed yet shows a toast and
                // closes the screen one second later.
                loadDataToPage(result);
            } else if (!mlistData.isEmpty()) {
                mbLoading = false;
            } else {
                Toast.makeText(SearchResultActivity.this, "无查询结果", Toast.LENGTH_SHORT).show();
                m_iv_map.setImageResource(R.drawable.menu_ibutton_map);
                // A one-shot timer that cancels itself inside run, then closes the screen with a
                // fade.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    }
                }, 1000);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Handles the back and map buttons; the map opens only when at least one row is loaded.
     */
    private class SearchResultActivityListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.img_back:
                    finish();
                    break;
                case R.id.img_map:
                    if (mlistData.size() > 0) {
                        gotoMap(poiType); // 进入地图
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the display options again on every call and keeps them in the options field. Empty or
     * failed URLs show default_background, and RGB_565 stores each pixel in 2 bytes.
     */
    private void imgLoad(String url, ImageView imageView, ImageLoadingListener listener) {
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_background) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_background) // 设置图片加载/解码过程中错误时候显示的图片
                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new FadeInBitmapDisplayer(300))// 设置显示的图片是否带渐入的动画
                .build();
        // 图片加载
        imageLoader.displayImage(url, imageView, options, listener);
    }

    /**
     * Pages by watching for the last row in onScroll and acting once scrolling comes to rest.
     */
    private class MyListViewScrollListener implements AbsListView.OnScrollListener {
        /**
         * Set in onScroll when the last row is visible, and cleared only in onScrollStateChanged.
         */
        private boolean isLastRow = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The next page is requested only when the last row has been reached and scrolling has
            // stopped; that stop uses up the flag. mbLoading blocks a second request while one is
            // pending. Once m_isEndData is set, a toast is shown instead.
            if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                isLastRow = false;
                if (!m_isEndData && !mbLoading) {
                    mbLoading = true;

                    // Type 0 pages the keyword search. Every other type pages the category query
                    // with the current subtype filter.
                    if (m_iClassifyType == 0) {
                        searchKeyWordFromNet(m_strKeyword);
                    } else {
                        getDataFromNet(m_strSubtype, m_strLittletype, 0);
                    }
                } else {
                    // This branch also runs while a request is still pending, so the toast can
                    // appear before the end of data is reached.
                    Toast.makeText(SearchResultActivity.this, "所有数据已加载完", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            SearchResultActivity.this.firstItem = firstVisibleItem;
            SearchResultActivity.this.visibleItem = visibleItemCount;
            SearchResultActivity.this.totalItem = totalItemCount;
            // The last row is visible when the first index plus the visible count equals the
            // total; for example, 5 + 5 == 10. Scrolling back up does not clear the flag.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                isLastRow = true;
            }
            Log.e("scroll", "total:" + totalItemCount + "visible" + visibleItemCount + "first:" + firstVisibleItem);
        }

    }

    // 进入地图
    private void gotoMap(int poitype) {
        Intent intent = new Intent();
        intent.setClass(SearchResultActivity.this, MapActivity.class);
        intent.putExtra("title", m_strTitleName);
        intent.putExtra("poitag", poitype);
        int istart = 0;
        int iend = 0;
        if (totalItem >= 10) {
            if ((totalItem - firstItem) >= 10) {
                istart = firstItem;
                iend = firstItem + 10;
            } else {
                istart = totalItem - 10;
                iend = totalItem;
            }
        } else {
            iend = mlistData.size();
        }
        ArrayList<NearbyPoiEntity> nearbyData = new ArrayList<NearbyPoiEntity>();
        for (int i = istart; i < iend; i++) {
            NearbyPoiEntity poidata = new NearbyPoiEntity();
            poidata.setTitle(mlistData.get(i).getTitle());
            poidata.setLonlat(mlistData.get(i).getLonlat());
            poidata.setIntro(mlistData.get(i).getIntro());
            poidata.setTelephone(mlistData.get(i).getTelephone());
            poidata.setAddress(mlistData.get(i).getAddress());
            poidata.setStationId(mlistData.get(i).getSid());
            poidata.setPoiPicUrls(mlistData.get(i).getPoiUrls());
            poidata.setPoiId(mlistData.get(i).getPoiId());
            poidata.setPoiType(mlistData.get(i).getPoiType());
            poidata.setSubType(mlistData.get(i).getSubType());
            poidata.setDistance((int) mlistData.get(i).getDistance());
            poidata.setVoiceURL(mlistData.get(i).getVoiceURL());
            nearbyData.add(poidata);
        }
        // The row list goes through the ConstantData cache under this key, not in the intent.
        ConstantData.addCache("ArrayList<NearbyPoi>", nearbyData);
        //SharedPreferences标记从搜索地图界面进入地图界面
        SharedPreferences share = getSharedPreferences("jiuzhai", Activity.MODE_PRIVATE);
        Editor edit = share.edit();
        edit.putBoolean("isfromSeach", true);
        // commit writes synchronously, so the flag is stored before the map activity starts.
        edit.commit();
        startActivity(intent);
    }

    // 拨打电话
    private void phoneCall(String Telstring) {
        String telString = Telstring;
        final String[] phones = telString.split(";");
        ContextUtils cu = new ContextUtils();
        int simState = cu.getSimState(this);
        if (simState == 1) {
            Toast.makeText(this, "无SIM卡，请检查", Toast.LENGTH_SHORT).show();
        } else if (simState == 2) {
            Toast.makeText(this, "SIM卡无法使用，请检查", Toast.LENGTH_SHORT).show();
        } else {
            if (phones.length > 1) {
                //弹出电话列表选择 
                showPhonesDialog(phones);
            } else {
                //弹出直接拨号对话框
                CallDialog cd = new CallDialog(this, phones[0]);
                cd.show();

            }
        }
    }

    // 显示电话列表
    private void showPhonesDialog(final String[] phones) {
        Dialog builder = new Dialog(this, R.style.CheckVersionDialog);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewDialog = inflater.inflate(R.layout.listview_dialog, null);
        ListView listview = (ListView) viewDialog
                .findViewById(R.id.listView1);
        List<Map<String, String>> nameList = new ArrayList<Map<String, String>>();

        // Each number becomes a one-entry map under key "tel", which the SimpleAdapter binds to
        // textView1.
        for (int m = 0; m < phones.length; m++) {
            Map<String, String> nameMap = new HashMap<String, String>();
            nameMap.put("tel", phones[m]);
            nameList.add(nameMap);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, nameList,
                R.layout.dialog_phone_item, new String[]{"tel"}, new int[]{
                R.id.textView1});
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + phones[position]));
                startActivity(intent);

            }
        });

        builder.setContentView(viewDialog);
        // The width is applied after show, at 86% of the screen width with the fraction dropped:
        // 1080 px gives 928.
        builder.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp = builder.getWindow()
                .getAttributes();
        lp.width = (int) (dm.widthPixels * 0.86); // 宽度
        Window window = builder.getWindow();
        window.setContentView(viewDialog);
        window.setAttributes(lp);
    }

    /**
     * Receives VoiceUtil state changes and records them in viewPotsPlayState so that getView shows
     * the stop icon on the playing row.
     */
    public class MyVoiceListener implements VoiceUtil.MyPlayerStateChangeListener {
        @Override
        public void setMyPlayerStateChangeListener(int playerState, Object tag) {
            // 1：开始播放，4：停止播放
            // The tag is the row's position; a row played before a new query cleared the list has
            // no entry any more.
            if ((Integer) tag >= viewPotsPlayState.size()) {
                return;
            }
            // PLAYING marks the row's flag true and OVER marks it false; other states leave it
            // unchanged.
            switch (playerState) {
                case VoiceUtil.PLAYING:
                    viewPotsPlayState.set((Integer) tag, true);
                    break;
                case VoiceUtil.OVER:
                    viewPotsPlayState.set((Integer) tag, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The first resume only sets mIsFirstIn. Later resumes continue playback if it was running at
     * onPause and rebind rows so their icons match the play flags.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mIsFirstIn == 1) {
            if (mVoiceUitl != null) {
                if (isPlaying) {
                    mVoiceUitl.goOnPlay();
                }
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }
            mIsFirstIn = 1;
        }
        mIsFirstIn = 1;
    }

    /**
     * Records whether voice was playing and pauses it, so onResume knows whether to continue.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mVoiceUitl != null) {
            if (mVoiceUitl.isPlaying()) {
                isPlaying = true;
                mVoiceUitl.pausePlay();
            } else
                isPlaying = false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVoiceUitl != null) {
            mVoiceUitl.destroy();
        }
    }

}
