/*
 * Builds the order-entry form: an adult ticket list and a preferential ticket list, both filled
 * with fixed sample names and prices, a list of booking-person field labels, and a calendar date
 * picker. Each ListView sits inside a ScrollView and is resized to the full height of its rows by
 * getTotalHeightofListView. The ticket lists are measured again whenever their adapter reports a
 * change. onCreate must run findId before click and init, because both use the views it looks up.
 * SubmitOrderTask sends the order through TourHttpApi on a background thread, shows a progress
 * dialog while it runs, and turns a WebServiceError into a toast.
 */
package com.minovik.jiuzhai.ticket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.database.OrderInfoDAO;
import com.minovik.jiuzhai.scenicservice.JiuzhaiTicketsActivity;
import com.minovik.jiuzhai.ticket.adapter.MyBookingPersonAdapter;
import com.minovik.jiuzhai.ticket.adapter.MyTicketAdapter;
import com.minovik.jiuzhai.ticket.entity.OrderMember;
import com.minovik.jiuzhai.ticket.entity.SubmitOrderReturnInfo;
import com.minovik.jiuzhai.ticket.entity.TicketInfoEntity;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;
import com.minovik.jiuzhai.util.widget.calendar.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OrderMainActivity extends BaseActivity {
	/**
	 * Shared across instances through the class; each init call replaces it with a new empty map.
	 */
	public static HashMap<String, String> ticketIdNameMap = null;

	/**
	 * Alias for this, used by listeners, adapters and the inner task that need the activity as a
	 * Context.
	 */
	private OrderMainActivity mActivity;

	private ListView mListViewAdultTicket;
	private ListView mListViewPreferentialTicket;
	private List<TicketInfoEntity> mAdultTicketInfolist;
	private List<TicketInfoEntity> mPreferentialTicketInfolist;
	private List<String> mBookingPersonInfoList;
	private MyBookingPersonAdapter mBookingPersonAdapter;

	private ImageButton back;

	private TextView title;
	private ScrollView scrollView;

	/**
	 * 预订须知
	 */
	private RelativeLayout mRlBookNotice;


	/**
	 * 门票
	 */
	private MyTicketAdapter mTicketAdultAdapter;
	private MyTicketAdapter mTicketPreferentialAdapter;

	/**
	 * 日期
	 */
	private RelativeLayout mRlTime;

	private CalendarPickerView calendar;

	/**
	 * 预订人
	 */
	private ListView mListViewPersonInfo;
	/**
	 * 订单总额
	 */
	private LinearLayout mLlOrderMomeny;
	/**
	 * 提交
	 */
	private TextView mSubmit;
	/**
	 * 进度条
	 */
	private ProgressDialog mProgressDialog;






	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_main_activity);
		// Set before findId, click and init, because the adapters and the dialogs created later
		// take it as their context.
		mActivity = this;
		findId();
		click();
		init();
	}

	private void init() {
		title.setText("订单填写");
		// Starts the form scrolled to the top.
		scrollView.smoothScrollTo(0 , 0);

		initData();
		// 成人票
		mTicketAdultAdapter = new MyTicketAdapter(mActivity);
		mTicketAdultAdapter.setList(mAdultTicketInfolist);
		mListViewAdultTicket.setAdapter(mTicketAdultAdapter);
		// Measured only after setAdapter, because getTotalHeightofListView returns without changes
		// when the list has no adapter.
		getTotalHeightofListView(mListViewAdultTicket);
		// 优惠票
		mTicketPreferentialAdapter = new MyTicketAdapter(mActivity);
		mTicketPreferentialAdapter.setList(mPreferentialTicketInfolist);
		mListViewPreferentialTicket.setAdapter(mTicketPreferentialAdapter);
		getTotalHeightofListView(mListViewPreferentialTicket);
		// 订票人信息
		mBookingPersonAdapter = new MyBookingPersonAdapter(mActivity);
		mBookingPersonAdapter.setList(mBookingPersonInfoList);
		mListViewPersonInfo.setAdapter(mBookingPersonAdapter);
		getTotalHeightofListView(mListViewPersonInfo);
		//日历

		initCalendar();

		ticketIdNameMap = new HashMap<>();

		// Rows of a ticket list can change height, so the adapter's callback re-runs the
		// measurement to keep the list showing every row inside the ScrollView.
		mTicketAdultAdapter.setViewChangeListener(new MyTicketAdapter.ViewChangeListener() {

			@Override
			public void hasChanged() {
				getTotalHeightofListView(mListViewAdultTicket);
			}
		});
		mTicketPreferentialAdapter.setViewChangeListener(new MyTicketAdapter.ViewChangeListener() {

			@Override
			public void hasChanged() {
				getTotalHeightofListView(mListViewPreferentialTicket);

			}
		});
	}

	/**
	 * 模拟数据
	 */
	private void initData() {
		// 成人票数据
		mAdultTicketInfolist = new ArrayList<TicketInfoEntity>();
		String[] names = { "全票套价", "门票半价优惠", "观光车票", "单门票" };
		String[] prices = { "310.0", "200.0", "90.0", "220.0" };
		// The loop is bounded by prices.length, so names must have at least as many entries as
		// prices.
		for (int i = 0; i < prices.length; i++) {
			TicketInfoEntity tie = new TicketInfoEntity();
			tie.setName(names[i]);
			tie.setPrice(prices[i]);
			mAdultTicketInfolist.add(tie);
		}
		// 优惠票数据
		mPreferentialTicketInfolist = new ArrayList<TicketInfoEntity>();
		String[] names2 = { "优惠套价", "(免门票)套票", "单优惠门票", "儿童免单"};
		String[] prices2 = {"120.0", "200.0", "90.0", "220.0"};
		for (int i = 0; i < prices2.length; i++) {
			TicketInfoEntity tie = new TicketInfoEntity();
			tie.setName(names2[i]);
			tie.setPrice(prices2[i]);
			mPreferentialTicketInfolist.add(tie);
		}
		// 订票人信息
		mBookingPersonInfoList = new ArrayList<String>();
		// These strings are labels for the booking-person rows, not actual person data.
		String[] personInfos = { "领票人:", "身份证:", "手机号:" };
		for (int i = 0; i < personInfos.length; i++) {
			mBookingPersonInfoList.add(personInfos[i]);
		}

	}


	private void click() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		//点击日期显示日历
		mRlTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The calendar field is assigned in initCalendar during init, which runs after
				// click; the listener reads it only when the row is tapped, and by then it has
				// been set.
				calendar.setVisibility(View.VISIBLE);
			}
		});



	}

	private void findId(){
		back = (ImageButton) findViewById(R.id.back);
		title = (TextView)findViewById(R.id.title);
		scrollView = (ScrollView) findViewById(R.id.sv);
		mRlBookNotice = (RelativeLayout) findViewById(R.id.rl_book_notice);
		mListViewAdultTicket = (ListView) findViewById(R.id.listView_adult_ticket);
		mListViewPreferentialTicket = (ListView) findViewById(R.id.listView_preferential_ticket);
		mRlTime = (RelativeLayout) findViewById(R.id.rl_time);
		mListViewPersonInfo = (ListView) findViewById(R.id.lv_booking_people);
		mLlOrderMomeny = (LinearLayout) findViewById(R.id.ll_order_momeny);
		mSubmit = (TextView) findViewById(R.id.tv_submit);
	}

	/**
	 * Gives a ListView inside a ScrollView its full content height. Each row is inflated and
	 * measured, the heights are summed, and one divider is added between each pair of rows. For
	 * example, 4 rows of 100 px with 2 px dividers give 400 + 2 × 3 = 406 px.
	 */
	public void getTotalHeightofListView(ListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Passing null as convertView makes the adapter build a new row each time, so every
			// row is measured on its own.
			View mView = mAdapter.getView(i, null, listView);
			// An UNSPECIFIED spec in both directions lets each row report its natural size with no
			// parent limit.
			mView.measure(
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));

			totalHeight += mView.getMeasuredHeight();
			System.out.println("mView.getMeasuredHeight():"
					+ mView.getMeasuredHeight());
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (mAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
		System.out.println("params.height :" + params.height);
	}

	/**
	 * The picker covers one year before to one year after the current time, allows a single
	 * selection, and starts with today selected.
	 */
	private void initCalendar() {
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		//日历时间
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		calendar = (CalendarPickerView) findViewById(R.id.calendar);
		calendar.init(lastYear.getTime(), nextYear.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE)
				.withSelectedDate(new Date());

		calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			@Override
			public void onDateSelected(Date date) {
				// Choosing a date hides the picker again; tapping the time row shows it.
				calendar.setVisibility(View.GONE);
			}
			@Override
			public void onDateUnselected(Date date) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode alone, ignoring requestCode; only RESULT_OK with a non-null
		// extras bundle reaches the "hasPaid" lookup.
		switch (resultCode) {
			case RESULT_OK:
				if (data == null || data.getExtras() == null) {
					break;
				}
				Bundle b = data.getExtras();
				String hasPaid = b.getString("hasPaid");
				break;

			default:
				break;
		}
	}

	/**
	 * The dialog is created lazily and reused until stopProgress clears it; the next call to
	 * startProgress then builds a new one.
	 */
	protected void startProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setMessage("  正在加载...");
		}
		mProgressDialog.show();
	}

	/**
	 * Safe to call when no dialog exists; clearing the field lets the next startProgress create a
	 * fresh dialog.
	 */
	protected void stopProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null; // 变成可回收状态
		}
	}

	/**
	 * Carries the form values fixed at construction; the activity is reached through mActivity to
	 * drive the progress dialog.
	 */
	public class SubmitOrderTask extends AsyncTask<Void, WebServiceError, SubmitOrderReturnInfo> {
		private String name;
		private String phone;
		private String IDnum;
		private String tickets;
		private String sign;

		public SubmitOrderTask(String name, String phone, String IDnum, String tickets, String sign) {
			this.name = name;
			this.phone = phone;
			this.IDnum = IDnum;
			this.tickets = tickets;
			this.sign = sign;
		}

		@Override
		protected void onPreExecute() {

			mActivity.startProgress();
		}

		@Override
		protected SubmitOrderReturnInfo doInBackground(Void... params) {
			TourHttpApi service = new TourHttpApi();
			SubmitOrderReturnInfo submitOrderReturnInfo = null;
			try {
				// On WebServiceError the result stays null, and the error goes through
				// publishProgress so the toast is shown on the UI thread.
				submitOrderReturnInfo = service.submitOrderList(name, phone, IDnum, tickets, true);
			} catch (WebServiceError e) {
				e.printStackTrace();
				publishProgress(e);
			}
			return submitOrderReturnInfo;
		}

		@Override
		protected void onPostExecute(SubmitOrderReturnInfo result) {
			 mActivity.stopProgress();
			// A null result means the request failed; that error has already been toasted in
			// onProgressUpdate.
			if(null!=result){
				// 生成订单信息
				OrderMember om = new OrderMember();
				om.setUserName(name);
				om.setPhone(phone);
				om.setIdNum(IDnum);
				OrderInfoDAO orderInfoDAO = new OrderInfoDAO(mActivity);
				Intent intent = new Intent(mActivity, JiuzhaiTicketsActivity.class);
				intent.putExtra("tradeno",result.getTradeNo());

			}

		}

		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			// Only values[0] is read; doInBackground publishes at most one error per run.
			Toast.makeText(mActivity, values[0].getMessage(), Toast.LENGTH_SHORT).show();
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			// AsyncTask skips onPostExecute when a task is cancelled, so the dialog is dismissed
			// here as well.
			mActivity.stopProgress();
			super.onCancelled();
		}

	}

}
