/*
 * Fetches the recommended tour lines in the background and shows them as a list; tapping a row or
 * its map button opens a detail or map screen for that line. onCreate wires the views, binds a
 * MyAdapter to listData and starts QueryTask. QueryTask shows the progress dialog before the
 * request, then hides it and hands the result to loadDataToPage, which appends the lines to
 * listData. The chosen Line reaches the next screen through ConstantData's cache under a fixed
 * key, not through the Intent. onDestroy cancels a running task and dismisses the dialog.
 */
package com.minovik.jiuzhai.tips;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.entity.ListModel;
import com.minovik.jiuzhai.tips.adapter.ModelAdapter;
import com.minovik.jiuzhai.tips.entity.DayLine;
import com.minovik.jiuzhai.tips.entity.Line;
import com.minovik.jiuzhai.util.ContextUtils;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;
import java.util.List;

public class RecommendJourneyActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Set to this in onCreate and used as the Context for dialogs, inflation and the anonymous
	 * listeners.
	 */
	private RecommendJourneyActivity activity;
	/**
	 * Holds the list from the last successful load. Click handlers index it by adapter position,
	 * which matches listData because loadDataToPage copies the same elements in the same order.
	 */
	private List<Line> mlineList;
	private MyAdapter adapter;
	/**
	 * The adapter keeps this list by reference after setList, so adding to it and calling
	 * notifyDataSetChanged refreshes the rows without calling setList again.
	 */
	private ArrayList<Line> listData = new ArrayList<Line>();
	private ProgressDialog mProgressDialog;
	private QueryTask queryTask;
	
	private ImageButton back;
	private TextView title;
	private String LINESPLITSIGN = "-->";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.journey_select);
		activity = this;
		// findId must run before click and setAdapter, because both use listView and back, which
		// are null until it runs.
		findId();
		click();
		adapter = new MyAdapter(activity);
		listView.setAdapter(adapter);
		adapter.setList(listData);
		getDataFromNet();
	}

	private void click() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The tapped Line is put in ConstantData's cache under "RecommendJourneyActivity&Line"
			// before the activity starts, because the Intent carries no extras.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 跳转到路线详情
				ConstantData.addCache("RecommendJourneyActivity&Line", mlineList.get(position));
				activity.startActivity(new Intent(activity,
						JourneyNavigationActivity.class));
			}
		});
	}

	private void findId() {
		listView = (ListView) this.findViewById(R.id.listView);
		// Converts 14dp to pixels, so the gap between rows scales with screen density.
		int divider = ContextUtils.dip2px(activity, 14.0F);
		listView.setDividerHeight(divider);
		
		back = (ImageButton) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText("推荐行程");
	}

	private void getDataFromNet() {
		queryTask = new QueryTask(activity);
		queryTask.execute();
	}

	@Override
	protected void onDestroy() {
		// cancel(true) may interrupt the request and makes onCancelled run instead of
		// onPostExecute, so no results are loaded into a destroyed activity.
		if (queryTask != null) {
			queryTask.cancel(true);
			queryTask = null;
		}
		// Dismisses the dialog so its window does not stay attached to the finishing activity.
		stopProgress();
		super.onDestroy();
	}

	/**
	 * A null model, from a failed request or a false "result", leaves the list as it is.
	 */
	private void loadDataToPage(ListModel<Line> listModel) {
		if (listModel != null) {
			mlineList = listModel.getListData();
			// Elements are appended, not replaced, so a second load would add rows after the
			// existing ones.
			for (Line line : mlineList) {
				listData.add(line);
			}
			adapter.notifyDataSetChanged();

		} else {
			return;
		}
	}

	public class QueryTask extends AsyncTask<Void, WebServiceError, ListModel<Line>> {

		private RecommendJourneyActivity mActivity;

		public QueryTask(RecommendJourneyActivity mActivity) {
			this.mActivity = mActivity;
		}

		@Override
		protected void onPreExecute() {
			mActivity.startProgress();
		}

		@Override
		protected ListModel<Line> doInBackground(Void... params) {
			TourHttpApi service = new TourHttpApi();
			ListModel<Line> listModel = null;
			try {
				// On WebServiceError, publishProgress passes the error to onProgressUpdate on the
				// UI thread to show a toast, and the null return then leaves the list empty.
				listModel = service.queryJourneyList();
			} catch (WebServiceError e) {
				e.printStackTrace();
				this.publishProgress(e);
			}
			return listModel;
		}

		@Override
		protected void onPostExecute(ListModel<Line> listModel) {
			mActivity.stopProgress();
			loadDataToPage(listModel);
		}

		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			// One toast is shown for each published error. The error values themselves are not
			// read.
			Toast.makeText(mActivity, "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			// Without this, a cancelled task would leave the dialog showing, because onPostExecute
			// does not run.
			mActivity.stopProgress();
			super.onCancelled();
		}
	}

	public class MyAdapter extends ModelAdapter<Line> {

		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row inflates the item layout and stores its views in a ViewHolder tag. A
			// recycled row reads them back from the tag.
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.journey_select_listitem, null);
				vh.lineNum = (TextView) convertView
						.findViewById(R.id.line_num);
				vh.lineTitle = (TextView) convertView
						.findViewById(R.id.line_title);
				vh.lineStations = (TextView) convertView
						.findViewById(R.id.line_stations);
				vh.days = (TextView) convertView.findViewById(R.id.days);
				vh.spotNum = (TextView) convertView.findViewById(R.id.spot_num);
				vh.map = (Button) convertView.findViewById(R.id.map);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// A recycled row may still hold another line's text. Clearing it first means a line
			// with a null name shows a blank row.
			vh.lineNum.setText("");
			vh.lineTitle.setText("");
			vh.lineStations.setText("");
			vh.days.setText("");
			vh.spotNum.setText("");

			Line data = getModel(position);
			if (data.getLineName() != null) {
				// Spaces pad the 1-based number, so position 0 shows as " 1 ".
				vh.lineNum.setText(" " + (position + 1) + " ");
				vh.lineTitle.setText(data.getLineName());
				
				List<DayLine>listDayLine=data.getDayLineList();
				StringBuilder viewpot=new StringBuilder();
				// With two days the result is
				// "<span…><strong>DAY1</strong><br/>A</span><br/><br/><span…><strong>DAY2</strong><br/>B</span><br/>".
				// With one day, no heading is added, giving "A</span><br/>".
				for (int i = 0; i < listDayLine.size(); i++) {
					if(listDayLine.size()>1){
						if(i>0){
							viewpot.append("<br/>");
						}
						viewpot.append("<span style=\"line-height:130%\"><strong>DAY"+(i+1)+"</strong><br/>");
					}
					viewpot.append(listDayLine.get(i).getViewpots()+"</span><br/>");
				}
				// The cut assumes at least one day. An empty list leaves html empty, and
				// substring(0, -5) would throw.
				String html = viewpot.toString();
				// 去掉末尾的 "<br/>"
				html = html.substring(0,html.length()- 5);
				
				vh.lineStations.setText(Html.fromHtml(html));

				StringBuilder sb = new StringBuilder();
				// totalLine 1 gives "一日游" and 2 gives "二日游". Any other value gives only "日游".
				switch (data.getTotalLine()) {
				case 1:
					sb.append("一");
					break;
				case 2:
					sb.append("二");
					break;
				default:
					break;
				}
				sb.append("日游");
				vh.days.setText(sb.toString());
				// The spot count is the server's value, not one counted from the day lists.
				vh.spotNum.setText(data.getViewPotCount() + "个景点");
				// The listener is set again on each bind and captures this row's position, so the
				// map button caches the same Line as a row tap before opening the map screen.
				vh.map.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//跳转到地图
						ConstantData.addCache("RecommendJourneyActivity&Line", mlineList.get(position));
						activity.startActivity(new Intent(activity,MapJourneyNavigationActivity.class));
					}
				});
			} else {
				return convertView;
			}
			return convertView;
		}

		private class ViewHolder {
			TextView lineNum;
			TextView lineTitle;
			TextView lineStations;
			TextView days;
			TextView spotNum;
			Button map;
		}
	}

	/**
	 * The dialog is created lazily and reused. stopProgress nulls it, so the next call builds a
	 * new one.
	 */
	protected void startProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(activity);
			mProgressDialog.setMessage("  正在加载...");
		}
		mProgressDialog.show();
	}

	protected void stopProgress() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}
}
