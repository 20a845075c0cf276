/*
 * Shows a list of scenic-spot entries fetched page by page through TourHttpApi, and opens
 * ScenicSpotStreetViewActivity for a tapped entry. onActivityCreated runs initControl and then
 * refreshData, which starts a QueryTask. On the UI thread, the task's onPostExecute advances the
 * page counter and passes the reply to loadDataToPage. loadDataToPage refills listData, switches
 * rows to network images and resets the host's content height. The list, adapter, activity and
 * paging flags are static so the static task code can reach them, and every instance of this
 * fragment shares them; initControl and onAttach must have run before a reply is applied.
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
import android.widget.AbsListView;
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
import com.minovik.jiuzhai.tips.widget.MyListView;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HomeFragment_Food extends Fragment{
	
	private View mFragmentView;
	/**
	 * Set in onAttach and read by loadDataToPage when it sizes the host content, so it has to be
	 * set before the first reply is applied.
	 */
	private static Activity mActivity;
	private static MyListView mlistView;
	/**
	 * Static so that loadDataToPage can call notifyDataSetChanged. It is created in initControl,
	 * which therefore has to run before refreshData.
	 */
	private static MyAdapter adapter;
	private static List<ViewPotEntity> ViewPotList;
	/**
	 * Page number for the next query. It starts at 1 and onPostExecute increments it after every
	 * non-null reply, so each refresh asks for the following page and a failed one is asked again.
	 */
	private static int miCurrentPage = 1;
	/**
	 * Page size sent with each query, and also the end-of-data threshold: a reply with fewer items
	 * than this ends paging.
	 */
	private static final int miLoadNum = 10;
	/**
	 * Once true, refreshData sends no more queries, and nothing in this class sets it back to
	 * false.
	 */
	private static boolean isEndData = false;
	/**
	 * Rows shown by the list. It is handed to the adapter in initControl, emptied and refilled by
	 * loadDataToPage, and indexed by tap position in the click handler.
	 */
	private static ArrayList<ViewPotEntity> listData = new ArrayList<ViewPotEntity>();
	/**
	 * False until the first non-null reply is applied. It gates both the click handler (no detail
	 * screen before then) and getView (URL images instead of local drawables).
	 */
	private static boolean mNetLoading = false;
    private Food_ListViewScrolltoTopListener lvListtener;
    //采用universalImageLoader加载图片
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Rebuilt on every imgLoad call, so it holds whatever the latest row's call built.
	 */
	private DisplayImageOptions options;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(R.layout.fragment_home_food, null);
		return mFragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initControl comes first so that the adapter and list exist when the query's reply is
		// applied.
		initControl();
		
		refreshData();
	}
	
	/**
	 * Requests page miCurrentPage with 10 items. loadDataToPage replaces listData rather than
	 * appending, so successive calls show successive pages one at a time, until the last page.
	 */
	public static void refreshData() {
		if (!isEndData)
			getDataFromNet(miCurrentPage, miLoadNum);	
	}
	
	private void initControl() {
		mlistView = (MyListView) mFragmentView.findViewById(R.id.list_food);
		adapter = new MyAdapter(getActivity());
		// The adapter is given listData itself, which loadDataToPage later clears and fills before
		// calling notifyDataSetChanged.
		adapter.setList(listData);
		mlistView.setAdapter(adapter);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Until a network page is loaded, taps do nothing; after that, position picks the
				// entry straight from listData.
				if(mNetLoading){
					ViewPotEntity viewPot = listData.get(position);
                	Intent intent = new Intent(getActivity(),ScenicSpotStreetViewActivity.class);
                	Bundle bundle=new Bundle();
                	bundle.putString("lonlat", viewPot.getLonlat());
                	bundle.putString("name", viewPot.getTitle());
                	bundle.putString("intro", viewPot.getIntro());
                	// For these entries, telephone and address are sent empty, poiId reuses the
                	// title and poiType is fixed at 1.
                	bundle.putString("telephone", "");
                	bundle.putString("address", "");
                	bundle.putString("voiceUrl", viewPot.getVoiceUrl());
                	bundle.putString("ssid", viewPot.getStationId());
                	bundle.putString("poiId", viewPot.getTitle());
                	bundle.putInt("poiType", 1);
                	bundle.putStringArrayList("pics", viewPot.getPoiPicUrls());
                	intent.putExtras(bundle);
        			startActivity(intent);
				}
			}
		});
		
		//滚动到顶部时通知监听器
		mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
                //滚动停止时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                	mlistView.getLastVisiblePosition();
                	mlistView.getCount();
                	
                	int firstVisiblePostion = mlistView.getFirstVisiblePosition();
                	// Reaching the top means the first row is visible once the list comes to rest;
                	// with a null listener nobody is told.
                	if(firstVisiblePostion == 0 && lvListtener != null){
                		lvListtener.SrcollToTop(true);
                	}
                	break;
                //用户拖动滚动条且手指没离开屏幕
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:					
                	break;
                
                default:
					break;
                }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
	}
	
	//设置滑动到顶部的监听
	public void setListViewScrollToTopListener(Food_ListViewScrolltoTopListener listViewScrolltoTopListener){
	    this.lvListtener = listViewScrolltoTopListener;
	}
	
	public interface Food_ListViewScrolltoTopListener{
		void SrcollToTop(boolean isSrocll);
	} 
	
	/**
	 * Each call starts a separate task. Replies are applied in the order they finish, and each one
	 * that is not null advances the page counter.
	 */
	private static void getDataFromNet(int PageNum, int LoadNum) {    
        QueryTask myTask = new QueryTask(PageNum, LoadNum);    
        myTask.execute();
    } 
	
	 public static class QueryTask extends AsyncTask<Void, WebServiceError, ListModel<ViewPotEntity>> {
	        private int mPageNum;
	        private int mDataNum;
	        private String mPoiType;

	        public QueryTask(int PageNum, int DataNum) {
	        	mPageNum = PageNum;
	        	mDataNum = DataNum;
	        }

	        @Override
	        protected void onPreExecute() {
	        }

	        // 后台操作, 查询   
	        @Override
	        protected ListModel<ViewPotEntity> doInBackground(Void... params) {
	        	TourHttpApi service = new TourHttpApi();
	        	ListModel<ViewPotEntity> scenicStreetViewList = null;
	            try {
	            	// A WebServiceError leaves the result null. The error is logged and published,
	            	// but onProgressUpdate only calls super, so the caller sees just the null.
	            	scenicStreetViewList = service.queryStreetViewList(mPageNum, mDataNum);
	            } catch (WebServiceError e) {
	                e.printStackTrace();
	                publishProgress(e);
	            }
	            return scenicStreetViewList;
	           
	        }

	        @Override
	        protected void onPostExecute(ListModel<ViewPotEntity> result) {
	        	//页码加1，为下一次获取数据准备
            	// A null result is ignored by loadDataToPage and leaves the page number, so the
            	// failed page is asked for again.
            	if (result != null)
            		++miCurrentPage;
            	loadDataToPage(result);  
	        }

	        @Override
	        protected void onProgressUpdate(WebServiceError... values) {
	            super.onProgressUpdate(values);
	        }

	        @Override
	        protected void onCancelled() {
	            super.onCancelled();
	        }
	    }
	 
	 private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
	    	final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	    	
	    	@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	    		if( loadedImage != null)
	    		{
		    		ImageView imageView = (ImageView) view;
					// A URI fades in with a 500 ms animation only the first time this listener
					// sees it. Later loads of the same URI, such as a recycled row scrolling back,
					// appear without the fade.
					boolean firstDisplay = displayedImages.contains(imageUri) ? false : true;
					if(firstDisplay)
					{
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
	    		}
				
			}
	 }
	 
	 
	 public class MyAdapter  extends ModelAdapter<ViewPotEntity> {       
		     private Context context;
		     /**
		      * Each adapter has one listener, so the record of already-faded URIs lasts as long as
		      * the adapter.
		      */
		     private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		       
		    public MyAdapter(Context context) {  
		         this.context = context;       
		     }
	
			private class ViewHolder{
		        ImageView imageView;
		        TextView title;
		    }
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// A row is inflated once and its child views are cached in a ViewHolder tag, so
				// recycled rows skip findViewById.
				if (convertView == null) {
					holder = new ViewHolder();					
					convertView = LayoutInflater.from(context).inflate(R.layout.menu_streetview_listitem, null);
					holder.imageView = (ImageView) convertView.findViewById(R.id.img_picture);
					holder.title = (TextView) convertView.findViewById(R.id.txt_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				ViewPotEntity data = getModel(position);
				// With a null title, a recycled row keeps whatever text it showed before.
				if(data.getTitle() != null)
				{
					holder.title.setText(data.getTitle());
				}
				// Network entries load their image URL asynchronously; entries built locally show
				// a drawable resource id instead.
				if(mNetLoading){
					imgLoad(data.gethImage(),holder.imageView,animateFirstListener);
				}
				else
				{
					holder.imageView.setImageResource(data.getLocalImage());
				}
				
				return convertView;
			}
		} 
	
	 private static void loadDataToPage(ListModel<ViewPotEntity> list) {
	        // A null reply leaves the shown rows as they are.
	        if (list != null) {
	        	mNetLoading = true;
	        	// Each reply replaces the rows instead of adding to them. If the total is an exact
	        	// multiple of 10, say 20 items, pages one and two are full and page three returns
	        	// 0 items; the list is then emptied, and only at that point is the end flagged.
	        	listData.clear();
	        	// A short page, for example 7 items, is taken as the last one.
	        	if(list.getListData().size() < miLoadNum)
	        	{
	        		isEndData = true;
	        	}
	            ViewPotList = list.getListData();
	            Iterator<ViewPotEntity> it  = ViewPotList.iterator();	            
	             
	            while(it.hasNext()) {
	            	ViewPotEntity viewPot = it.next();
	            	listData.add(viewPot);	            	
	            }
	            
	            // The content height is set to 494 through MyUtils.dip2px both before and after
	            // notifyDataSetChanged, whatever the number of rows.
	            MenuActivity_new.setContentHeight(MyUtils.dip2px(mActivity, 494));
	            adapter.notifyDataSetChanged();
	            //更新adapter后，重新设置内容高度
	            MenuActivity_new.setContentHeight(MyUtils.dip2px(mActivity, 494));
	        }	        	
	 }
	 
	 private void imgLoad(String url,ImageView imageView,ImageLoadingListener animateFirstListener) {
			// Loading, empty-URI and failure states all show the same placeholder. The view is
			// reset before loading, and images are cached on disc, scaled exactly and decoded as
			// RGB_565 with EXIF orientation honoured. Each image is shown with a 300 ms fade, on
			// top of the listener's first-display fade.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.photobg_default)  
		    .showImageForEmptyUri(R.drawable.photobg_default)    
		    .showImageOnFail(R.drawable.photobg_default)    
		    .resetViewBeforeLoading(true)  
		    .cacheOnDisc(true)  
		    .imageScaleType(ImageScaleType.EXACTLY)
		    .bitmapConfig(Bitmap.Config.RGB_565)  
		    .considerExifParams(true)  
		    .displayer(new FadeInBitmapDisplayer(300)).build();
			imageLoader.displayImage(url, imageView, options, animateFirstListener);
	}
	
	 /**
	  * Appends five fixed entries that have only a title and a drawable, which getView shows while
	  * mNetLoading is false. It adds rather than clears, so calling it twice lists the entries
	  * twice.
	  */
	 private void localImageLoading() {
		 String[] strTitle = new String[] {"沟口","五花海\t","镜海","诺日朗瀑布","长海"};
		 int[] iImage = new int[] {R.drawable.goukou,R.drawable.wuhuahai,R.drawable.jinghai,R.drawable.nuorilangpubu,R.drawable.changhai};
		 for (int i = 0; i < 5; i++) {
			 ViewPotEntity viewpoint = new ViewPotEntity();
			 viewpoint.setTitle(strTitle[i]);
			 viewpoint.setLocalImage(iImage[i]);
			 listData.add(viewpoint);			 
		}
		adapter.notifyDataSetChanged();
	 }
	 
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept in the static field so that the static loader can reach it.
		mActivity = activity;
	}
	
    /**
     * Sums each row's height, measured with unspecified size constraints, plus one divider between
     * each pair of rows. It then sets the host content height to that total plus 50 passed through
     * MyUtils.dip2px. For example, three rows of 120 px with a 2 px divider give 360 + 4 = 364.
     */
    private static void setListViewHeightBasedOnChildren(ListView listView) {    
        ListAdapter listAdapter = listView.getAdapter();     
        if (listAdapter == null) {    
            return;    
        }    
        int totalHeight = 0;    
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目    
            View listItem = listAdapter.getView(i, null, listView);    
            listItem.measure(0, 0); // 计算子项View 的宽高    
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度    
        }    
    
        ViewGroup.LayoutParams params = listView.getLayoutParams();    
        int iHeight = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        
        listView.setLayoutParams(params); 
        
        MenuActivity_new.setContentHeight(iHeight + MyUtils.dip2px(mActivity, 50));
    } 
}
