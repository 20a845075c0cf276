/*
 * Shows a paged list of street-view spots fetched from the tour web service, and opens the
 * street-view screen for the spot the user taps. onCreate binds the views and gives the adapter
 * the shared listData list, then starts a QueryTask for page 1. The task shows a progress dialog
 * and queries one page in the background. When it finishes it advances currentPage and appends the
 * rows through loadDataToPage, which refreshes the adapter. A WebServiceError is published as
 * progress and shown as a toast, and each row's picture goes through the universal image loader.
 */
package com.minovik.jiuzhai.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.entity.ListModel;
import com.minovik.jiuzhai.map.entity.ViewPotEntity;
import com.minovik.jiuzhai.tips.adapter.ModelAdapter;
import com.minovik.jiuzhai.util.ContextUtils;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class StreetViewSelectActivity extends BaseActivity{

	private StreetViewSelectActivity mActivity;
	private MyAdapter adapter;
	private ListView listView;
	/**
	 * Page size sent with each query; a page returned with fewer rows than this sets isEndData.
	 */
	private static final int loadNum = 10;    
	/**
	 * One-based page number for the next query; onPostExecute increments it even when the query
	 * failed and returned null.
	 */
	private int currentPage = 1;
	private boolean isEndData = false;
	/**
	 * The adapter and the item-click handler both use this list, so list positions index it
	 * directly; rows are only ever appended.
	 */
	private ArrayList<ViewPotEntity> listData = new ArrayList<ViewPotEntity>();
	private ListModel<ViewPotEntity> mlist;
	/**
	 * Holds the most recently fetched page, not the whole list.
	 */
	private List<ViewPotEntity> ViewPotList;
	private ProgressDialog mProgressDialog;
	private ImageButton mIbBack;
	private TextView mTvTitle;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Rebuilt on every imgLoad call rather than once.
	 */
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.journey_select);
		mActivity = this;
		findId();
		click();
		mTvTitle.setText("全部实景");
		adapter = new MyAdapter(mActivity);
		adapter.setList(listData);
		listView.setOnScrollListener(new MyListViewScrollListener());
		listView.setAdapter(adapter);
		// Converts 33 dp to pixels so the row spacing scales with screen density.
		int  px = ContextUtils.dip2px(mActivity, 33);
		listView.setDividerHeight(px);//设置item之间的间距
		// The first fetch is page 1 with 10 rows; no later page is requested anywhere in this
		// class.
		getDataFromNet(currentPage,loadNum);
	}
	
	private void click()
	{
		mIbBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Indexes listData by list position, which holds because the adapter was given
				// this same list in onCreate.
				ViewPotEntity viewPot=listData.get(position);
				Intent intent = new Intent(mActivity, ScenicSpotStreetViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("lonlat", viewPot.getLonlat());
				bundle.putString("name", viewPot.getTitle());
				bundle.putString("intro", viewPot.getIntro());
				bundle.putString("telephone", "");
				bundle.putString("address", "");
				bundle.putString("voiceUrl", viewPot.getVoiceUrl());
				bundle.putString("ssid", viewPot.getStationId());
				// The title is passed as the poiId, telephone and address are sent empty, and
				// poiType is fixed at 1.
				bundle.putString("poiId", viewPot.getTitle());
				bundle.putInt("poiType", 1);
				bundle.putStringArrayList("pics", viewPot.getPoiPicUrls());
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		});
	}

	private void findId(){
		listView = (ListView) findViewById(R.id.listView);
		mIbBack=(ImageButton)findViewById(R.id.back);
		mTvTitle=(TextView)findViewById(R.id.title);
	}
	
	/**
	 * Binds each ViewPotEntity to a row with a title and a picture, caching the row's child views
	 * in a ViewHolder stored as the view's tag.
	 */
	public class MyAdapter extends ModelAdapter<ViewPotEntity>{
        private Context context;             // 声明上下文对象  
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();// 图片加载监听器  
        
        public MyAdapter(Context context) {
			super();
			this.context = context;
		}

        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder;
			// Inflates a new row only when the list has no recycled view to reuse; a recycled view
			// already carries its holder.
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.streetview_listitem, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.title = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			ViewPotEntity data = getModel(position);
			if(data.getTitle() != null){
				holder.title.setText(data.getTitle());
			}
			// Every binding starts a load; all rows share one listener, so the first-display
			// record spans the whole list.
			imgLoad(data.getPicUrl(), holder.imageView, animateFirstListener);
			return convertView;
		}
        
      	private class ViewHolder{
      		TextView title;
      		ImageView imageView;
      	}
	}
	
	/**
	 * A null page (failed query) changes nothing; otherwise the rows are appended in order, e.g. a
	 * page of 7 rows is shorter than 10, so isEndData becomes true.
	 */
	private void loadDataToPage(ListModel<ViewPotEntity> list){
		if( list != null) {
			if(list.getListData().size()<loadNum){
				isEndData = true;
			}
			ViewPotList= list.getListData();
			Iterator<ViewPotEntity> iterator = ViewPotList.iterator();
			while(iterator.hasNext()){
				ViewPotEntity manager = iterator.next();
				listData.add(manager);
			}
			//更新list
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Remembers which image URIs have already completed, so the extra 500 ms fade runs only the
	 * first time each URI finishes loading. The list is wrapped as synchronized.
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
	
	/**
	 * The placeholder is shown while loading, for an empty URI and on failure. Resetting the view
	 * before loading stops a recycled row from briefly showing the previous row's bitmap.
	 */
	private void imgLoad(String iamgeUrl, ImageView imgView, ImageLoadingListener listener){
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.bg_nopic) // resource or drawable
		.showImageForEmptyUri(R.drawable.bg_nopic) // resource or drawable
		.showImageOnFail(R.drawable.bg_nopic) // resource or drawable
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new FadeInBitmapDisplayer(300)) // 淡入
		.build();
		imageLoader.displayImage(iamgeUrl, imgView, options, listener);
	}
	
	/**
	 * Runs one page query off the UI thread; the progress dialog is shown before the query and
	 * dismissed on completion or cancellation.
	 */
	public class QueryTask extends AsyncTask<Void, WebServiceError, ListModel<ViewPotEntity>> {
		private StreetViewSelectActivity mActivity;
		private int mPageNum;
		private int mDataNum;
		private String mPoiType;
		public QueryTask(StreetViewSelectActivity activity,int pageNum,int dataNum) {
			mActivity = activity;
			mPageNum=pageNum;
			mDataNum=dataNum;
		}
		@Override
		protected void onPreExecute() {
			mActivity.startProgress();
		}
		@Override
		protected ListModel<ViewPotEntity> doInBackground(Void... params) {
			TourHttpApi service = new TourHttpApi();
			ListModel<ViewPotEntity> scenicStreetViewList = null;
			try {
				scenicStreetViewList = service.queryStreetViewList(mPageNum,mDataNum);
			} catch (WebServiceError e) {
				e.printStackTrace();
				publishProgress(e);
			}
			return scenicStreetViewList;
		}
		@Override
		protected void onPostExecute(ListModel<ViewPotEntity> result) {
			mActivity.stopProgress();
			currentPage ++;
			loadDataToPage(result);
		}
		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			Toast.makeText(mActivity, values[0].getMessage(), Toast.LENGTH_SHORT).show();
			super.onProgressUpdate(values);
		}
		@Override
		protected void onCancelled() {
			mActivity.stopProgress();
			super.onCancelled();
		}
	}

	/**
	 * Records the most recent scroll window reported by the ListView.
	 */
	private class MyListViewScrollListener implements AbsListView.OnScrollListener {
		private int totalItemCount=0;
		private int visibleItemCount=0;
		private int firstVisibleItem=0;
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int lastItem = firstVisibleItem + visibleItemCount;
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			this.totalItemCount = totalItemCount;
			this.visibleItemCount = visibleItemCount;
			this.firstVisibleItem = firstVisibleItem;
		}
	}
	
	/**
	 * Creates a new task for each call because an AsyncTask instance can be executed only once.
	 */
	private void getDataFromNet(int pageNum,int loadNum) {
		QueryTask task = new QueryTask(mActivity,pageNum, loadNum);
		task.execute();
	}
	
	/**
	 * Creates the dialog on first use and reuses it until stopProgress clears it.
	 */
	protected void startProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setMessage("正在加载...");
		}
		mProgressDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		stopProgress();
		super.onDestroy();
	}

	/**
	 * Does nothing when no dialog exists; clearing the field makes the next startProgress build a
	 * fresh dialog.
	 */
	protected void stopProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
