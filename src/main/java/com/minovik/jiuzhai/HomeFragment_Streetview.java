/*
 * Shows scenic street-view spots in a list, fetched a page at a time from TourHttpApi, and opens
 * ScenicSpotStreetViewActivity for a tapped spot. refreshData starts a QueryTask for the page held
 * in miCurrentPage. On the UI thread, its onPostExecute advances the page on success and hands the
 * result to loadDataToPage, which replaces the contents of listData and notifies the adapter. The
 * list, page counter, end flag and adapter are all static, so every instance of the fragment
 * shares them and they outlive any one instance. Rows load images from URLs through Universal
 * Image Loader once network data has arrived, and from drawable resources before that.
 */
package com.minovik.jiuzhai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dacer.androidcharts.MyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.minovik.jiuzhai.entity.ListModel;
import com.minovik.jiuzhai.map.ScenicSpotStreetViewActivity;
import com.minovik.jiuzhai.map.entity.ViewPotEntity;
import com.minovik.jiuzhai.tips.adapter.ModelAdapter;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HomeFragment_Streetview extends Fragment{
    private View mFragmentView;
    private static Activity mActivity;
    /**
     * Backing list for the adapter. It is public and static, so every fragment instance sees the
     * same list, and it holds only the most recently loaded page because loadDataToPage clears it
     * first.
     */
    public static ArrayList<ViewPotEntity> listData = new ArrayList<ViewPotEntity>();
    private static ListView mlistView;
    private static List<ViewPotEntity> ViewPotList;
    private static MyAdapter adapter;
    /**
     * QueryTask.onPostExecute raises this by one for each non-null result, so after pages 1 and 2
     * have loaded it reads 3.
     */
    private static int miCurrentPage=1;//网络返回的实际页码，默认为1
    /**
     * Page size sent to the service, and also the last-page test: a page with fewer than 10 items
     * ends paging.
     */
    private static final int miLoadNum = 10;
    /**
     * Once true, refreshData sends no more requests, since no code here sets it back to false.
     */
    private static boolean isEndData = false;//网络数据加载完毕，默认为false
    /**
     * The first non-null result sets this, and nothing here clears it. It switches rows from local
     * drawables to URL images and enables item clicks.
     */
    private static boolean mNetLoading = false;//网络数据

    private DisplayImageOptions options;
    /**
     * Shared Universal Image Loader singleton; the library requires ImageLoader.init with a
     * configuration before displayImage is called.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflated without a parent, so the XML root's layout params are not resolved against
        // container.
        mFragmentView=inflater.inflate(R.layout.fragment_home_streetview, null);
        return mFragmentView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initControl();
        refreshData();
    }

    /**
     * Asks for the page in miCurrentPage. That counter moves on after each non-null result, so each
     * later call asks for the next page, until the last page has come.
     */
    public static void refreshData(){
        if (!isEndData)
            getDataFromNet(miCurrentPage,miLoadNum);

    }
    private void initControl() {
        mlistView=(ListView) mFragmentView.findViewById(R.id.list_streetview);
        // Each creation puts a new adapter in the static field, pointing at the same static
        // listData, so rows from earlier loads show again at once.
        adapter = new MyAdapter(getActivity());
        adapter.setList(listData);
        mlistView.setAdapter(adapter);

        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps do nothing until the first network result has set mNetLoading. The position
                // i indexes listData directly, which matches the rows because the adapter shares
                // that list.
                if (mNetLoading){
                    ViewPotEntity viewPot = listData.get(i);
                    Intent intent = new Intent(getActivity(), ScenicSpotStreetViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("lonlat",viewPot.getLonlat());
                    bundle.putString("name",viewPot.getTitle());
                    bundle.putString("intro",viewPot.getIntro());
                    // Telephone and address are sent empty, and poiId reuses the title rather than
                    // an id field.
                    bundle.putString("telephone","");
                    bundle.putString("address","");
                    bundle.putString("voiceUrl",viewPot.getVoiceUrl());
                    bundle.putString("ssid",viewPot.getStationId());
                    bundle.putString("poiId",viewPot.getTitle());
                    bundle.putInt("poiType",1);
                    bundle.putStringArrayList("pics",viewPot.getPoiPicUrls());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

        });

    }

    /**
     * Adapter over ViewPotEntity rows held by ModelAdapter. It chooses each row's image source
     * from the static mNetLoading flag.
     */
    public class MyAdapter extends ModelAdapter<ViewPotEntity> {
        private Context context;
        /**
         * One listener serves every row, so its record of already-faded URLs covers the whole
         * list.
         */
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        public MyAdapter(Context context){
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, which skips inflation and
            // the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.more_streetview_item, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.img_picture);
                holder.title = (TextView) convertView.findViewById(R.id.txt_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ViewPotEntity data=getModel(position);
            if (data.getTitle()!=null)
                holder.title.setText(data.getTitle());
            // After any network result, every row loads the URL from gethImage through imgLoad;
            // before that, it uses the drawable id from getLocalImage.
            if (mNetLoading){
                imgLoad(data.gethImage(), holder.imageView, animateFirstListener);
            }else {
                holder.imageView.setImageResource(data.getLocalImage());
            }


            return convertView;
        }

        /**
         * Holds a row's child views, attached to the row with setTag.
         */
        private class ViewHolder {
            ImageView imageView;
            TextView title;
        }


    }
    /**
     * Fetches one page of street-view spots off the UI thread. It is static, so it keeps no
     * reference to a fragment, and it reaches the list only through the static loadDataToPage.
     */
    public static class QueryTask extends AsyncTask<Void, WebServiceError, ListModel<ViewPotEntity>> {
        private int mPageNum,mDataNum;
        private String mPoiType;
        public QueryTask(int pageNum,int dataNum) {
            mPageNum = pageNum;
            mDataNum = dataNum;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ListModel<ViewPotEntity> doInBackground(Void... voids) {
            TourHttpApi service = new TourHttpApi();
            ListModel<ViewPotEntity> scenicStreetViewList = null;
            try{
                // A WebServiceError is caught here and the task returns null, which onPostExecute
                // treats as a failed page.
                scenicStreetViewList = service.queryStreetViewList(mPageNum, mDataNum);
            }catch (WebServiceError e){
                e.printStackTrace();
                // onProgressUpdate only calls super, so the published error reaches no UI.
                publishProgress(e);
            }
            return scenicStreetViewList;
        }

        @Override
        protected void onProgressUpdate(WebServiceError... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(ListModel<ViewPotEntity> result) {
            // Only a non-null result moves on to the next page; a failed page is asked for again.
            if (result != null)
                miCurrentPage++;

            // Also called with null, in which case loadDataToPage leaves the list as it was.
            loadDataToPage(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
    /**
     * Runs on the UI thread from onPostExecute. A non-null result replaces the list rather than
     * adding to it, so the view shows only the latest page. For example, a first page of 10 items
     * leaves isEndData false; a following page of 4 is shown on its own and sets isEndData, after
     * which refreshData does nothing.
     */
    private static void loadDataToPage (ListModel<ViewPotEntity> result) {
        if (result != null) {
            mNetLoading =true;
            listData.clear();
            // Only a short page ends paging. A last page of exactly 10 items leaves the flag
            // false, so the next call asks for one more page.
            if (result.getListData().size() < miLoadNum)
                isEndData = true;
            ViewPotList = result.getListData();
            Iterator iter = ViewPotList.iterator();
            while (iter.hasNext()) {
                ViewPotEntity manager = (ViewPotEntity) iter.next();
                listData.add(manager);
            }

            // The items are already in listData, so the adapter only needs to redraw.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call creates a new task, because an AsyncTask instance can be executed only once.
     */
    public static void  getDataFromNet(int pageNum,int datanum){
        QueryTask task = new QueryTask(pageNum, datanum);
        task.execute();
    }



    /**
     * Builds the options again on every call and stores them in the field. The default photo
     * background shows while loading, for an empty URI and on failure. resetViewBeforeLoading
     * clears a recycled row's old picture first. Images are cached on disc, scaled to the exact
     * view size, decoded as RGB_565 (two bytes per pixel instead of four) and faded in over 300
     * ms.
     */
    private void imgLoad(String url,ImageView View,ImageLoadingListener listener){
        options = new  DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.photobg_default)
                .showImageForEmptyUri(R.drawable.photobg_default)
                .showImageOnFail(R.drawable.photobg_default)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        imageLoader.displayImage(url,View, options, listener);
    }
    private void localImageLoading(){
        String[] strTitle={"沟口","五花海\t","镜海","诺日朗瀑布","长海"};
        int[] iImage={R.drawable.goukou,R.drawable.wuhuahai,R.drawable.jinghai,R.drawable.nuorilangpubu,R.drawable.changhai};
        for (int i=0;i<5;i++){
            ViewPotEntity viewpoint = new ViewPotEntity();
            viewpoint.setTitle(strTitle[i]);
            viewpoint.setLocalImage(iImage[i]);

            listData.add(viewpoint);
        }
        adapter.notifyDataSetChanged();
    }
    private static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int iHeight = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = iHeight;

        listView.setLayoutParams(params);
        MenuActivity_new.setContentHeight(MyUtils.dip2px(mActivity, 50.0F) + iHeight);
    }
    /**
     * Fades an image in over 500 ms the first time its URI finishes loading. A URI seen before
     * shows without the fade, so scrolling back to a row doesn't replay it. The synchronized list
     * only ever grows.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
}
