/*
 * Base for the home page's list tabs. onActivityCreated wires the ListView to an adapter from
 * newAdapter over the shared mList, then starts a QueryTask that calls query off the main thread.
 * On success the list contents are replaced, the adapter is notified and the host's content area
 * is resized to fit every row; on failure a toast is shown. Subclasses supply query, newAdapter
 * and openDetails, and read mList in openDetails.
 */
package com.minovik.jiuzhai;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.minovik.jiuzhai.entity.ListModel;
import com.minovik.jiuzhai.tips.adapter.ModelAdapter;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;

/**
 * 首页标签下的列表（美食、问答）：从服务器取第一页，点击一行打开详情
 */
public abstract class HomeFragment_List<T> extends Fragment {

	/**
	 * Number of rows requested in the single page each subclass loads.
	 */
	protected static final int LOAD_NUM = 20;

	private View mFragmentView;
	private ListView mListView;
	private ModelAdapter<T> mAdapter;
	/**
	 * Created once per fragment and handed to the adapter by reference, so QueryTask refills it in
	 * place instead of replacing it.
	 */
	protected ArrayList<T> mList = new ArrayList<T>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The same placeholder covers loading, an empty URL and failure; RGB_565 uses two bytes per
	 * pixel instead of four for ARGB_8888.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.photobg_default)
			.showImageForEmptyUri(R.drawable.photobg_default)
			.showImageOnFail(R.drawable.photobg_default)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/** 向服务器请求列表 */
	protected abstract ListModel<T> query() throws WebServiceError;

	protected abstract ModelAdapter<T> newAdapter();

	/** 打开第position行的详情 */
	protected abstract void openDetails(int position);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(R.layout.fragment_home_food, null);
		return mFragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView) mFragmentView.findViewById(R.id.list_food);
		mAdapter = newAdapter();
		// The adapter gets mList before any result can arrive, because onPostExecute only notifies
		// it and never sets a new list.
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDetails(position);
			}
		});
		// Started after the view is wired, so the result always has a list and an adapter to fill.
		new QueryTask().execute();
	}

	private class QueryTask extends AsyncTask<Void, Void, ListModel<T>> {

		@Override
		protected ListModel<T> doInBackground(Void... params) {
			try {
				// A WebServiceError becomes a null result, which onPostExecute reports with a
				// toast.
				return query();
			} catch (WebServiceError e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ListModel<T> result) {
			// The fragment may have been detached while the request ran; getActivity would then
			// have no activity to show the toast on.
			if (!isAdded()) {
				return;
			}
			if (result == null) {
				Toast.makeText(getActivity(), "获取数据失败，请检查后重试！", Toast.LENGTH_SHORT).show();
				return;
			}
			mList.clear();
			mList.addAll(result.getListData());
			mAdapter.notifyDataSetChanged();
			// Sets the host's content area to the summed row heights, so the outer scroll view
			// shows the whole list instead of a scrolling inner one.
			MenuActivity_new.fitContentToList(mListView);
		}
	}
}
