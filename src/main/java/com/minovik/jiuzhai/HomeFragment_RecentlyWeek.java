/*
 * Draws a line chart of daily tourist counts from TourHttpApi.querySevenTourists.
 * onActivityCreated calls the static refreshData, which runs MyTask off the main thread, and a
 * non-null result is passed to loadData. loadData finds the chart in the static mFragmentView and
 * sets its labels and points. Because the view is static, onDestroyView clears it, so a reply that
 * arrives after the view is gone is dropped.
 */
package com.minovik.jiuzhai;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dacer.androidcharts.LineView;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeFragment_RecentlyWeek extends Fragment {
	private static View mFragmentView;
	private static LineView mLineView;
	//随机数
	int randomint = 7;
	//设置底部文字数组
	private String[] mstrBottomtexts = { "4-1", "4-2", "4-3", "4-4", "4-5",
			"4-6", "4-7" };
	//固定数据数组
	private int[] miDataArray = { 13262, 13262, 11243, 379, 10379, 11798,13387 };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(R.layout.fragment_home_recentlyweek, container, false);
		return mFragmentView;
	}
	
	@Override
	public void onDestroyView() {
		// Clears the static fields only while they still belong to this instance's view, so a
		// newer instance's view is not wiped.
		if (mFragmentView == getView()) {
			mFragmentView = null;
			mLineView = null;
		}
		super.onDestroyView();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		refreshData();
	}
	
	//刷新数据
	public static void refreshData() {
		MyTask mAsyncTask = new MyTask();
		mAsyncTask.execute();
	}
	
	//用固定数组设置数据
	private void randomSet(LineView lineView) {
		// Builds a single series straight from the fixed miDataArray values.
		ArrayList<Integer> dataList = new ArrayList<>();
		int index = (int) (Math.random() * 9 + 1);
		for (int j = 0; j < miDataArray.length; j++) {
			//根据数据显示
			dataList.add(miDataArray[j]);
		}
		ArrayList<ArrayList<Integer>> dataLists = new ArrayList<>();
		dataLists.add(dataList);
		lineView.setDataList(dataLists);
	}
	
	private static class MyTask extends AsyncTask<Void, WebServiceError, List<TouristItems>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<TouristItems> doInBackground(Void... params) {
			TourHttpApi service = new TourHttpApi();
			List<TouristItems> items = null;
			try {
				items = service.querySevenTourists();
			} catch (WebServiceError e) {
				e.printStackTrace();

				publishProgress(e);
			}

			return items;
		}

		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(List<TouristItems> result) {
			// Errors also arrive here as null, and in that case the chart keeps what it had.
			if (result != null) {
				loadData(result);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	private static void loadData(List<TouristItems> result) {
		// The reply came after onDestroyView, so there is nothing to draw on.
		if (mFragmentView == null) {
			return;
		}
		mLineView =(LineView)mFragmentView.findViewById(R.id.line_view);
		//定义数据
		ArrayList<Integer> dataList = new ArrayList<Integer>();
		//定义底部文字
		ArrayList<String> dateArray = new ArrayList<String>();
		//取整理过后的一周客流量arr列表
		for (int i = result.size()-1; i >= 0; i--) {
			String strDate = result.get(i).getDate();
			String strCount = result.get(i).getTouristNumber();
			//trim the month-day to "MM-dd"
			if(strDate != null && strCount != null)
			{
		        //设置日历的时间
		        Calendar calendar = Calendar.getInstance();
		        calendar.setTimeInMillis(Long.parseLong(strDate));;
				// The date string is read as epoch milliseconds and formatted in the device time
				// zone. A non-numeric value makes Long.parseLong throw, just as a non-numeric
				// count makes Integer.parseInt throw.
				String strdate = DateFormat.format("MM-dd", Long.parseLong(strDate)).toString();
				dateArray.add(strdate);
			}
			//add to line
			if(strDate != null && strCount != null)
			{
				// A null date or a null count skips the record in both lists, so labels and points
				// stay in step.
				dataList.add(Integer.parseInt(strCount));
			}
		}
		// The chart takes a list of series, and only one is supplied.
		ArrayList<ArrayList<Integer>> dataLists = new ArrayList<ArrayList<Integer>>();
		dataLists.add(dataList);
		mLineView.setBottomTextList(dateArray);
		mLineView.setShowPopup(3);
		mLineView.setDataList(dataLists);
	}
}
