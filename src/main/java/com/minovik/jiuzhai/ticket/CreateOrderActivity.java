/*
 * Runs a ticket order form. At start it picks a default visit date and fetches that date's ticket
 * types in a background task, then splits them into adult and discount lists, each shown by its
 * own adapter. The count for each ticket type lives in the shared ConstantData cache, keyed by the
 * type name. The adapters report count changes, and changeTotalPrice multiplies each cached count
 * by that type's sale price. Picking a new date on the calendar screen resets the counts and
 * fetches again. On submit the form checks the order and contact fields, builds the ticket string
 * and order nodes, caches a SubmitOrderInfo and opens the preview screen.
 */
package com.minovik.jiuzhai.ticket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.database.OrderInfoDAO;
import com.minovik.jiuzhai.ticket.adapter.CreateOrderAdapter;
import com.minovik.jiuzhai.ticket.adapter.CreateOrderDiscountAdapter;
import com.minovik.jiuzhai.ticket.entity.OrderNode;
import com.minovik.jiuzhai.ticket.entity.QueryTicketInfoEntity;
import com.minovik.jiuzhai.ticket.entity.QueryTicketInfoNodeEntity;
import com.minovik.jiuzhai.ticket.entity.SubmitOrderInfo;
import com.minovik.jiuzhai.ticket.util.IDCard;
import com.minovik.jiuzhai.ticket.util.PhoneVerify;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;
import com.minovik.jiuzhai.util.widget.calendar2.CalendarSelectorActivity;
import com.minovik.jiuzhai.util.widget.linearlistview.LinearListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CreateOrderActivity extends BaseActivity {
	/**
	 * Request code for the calendar screen; onActivityResult acts only on results carrying this
	 * code.
	 */
	private final int CODE_DAY_CHANGE = 2;
	
	private ImageButton mBackButton;
	private ImageButton mOrderListButton;
	private TextView mTitleTextView;
	private RelativeLayout mNavRightLayout;
	private ScrollView mScrollView;
	
	private RelativeLayout mBookNoticeLayout;//预订须知
	
	private RelativeLayout mDateLayout;
	
	private TextView mDateTextView;
	
	/**
	 * Ticket types from the latest successful query; null until one arrives. Every count lookup
	 * walks this list and reads the cache by each entry's type name.
	 */
	private ArrayList<QueryTicketInfoNodeEntity> mList;
	
	/**
	 * Orders stored on the device; only the size is used, to show or hide the order list button.
	 */
	private ArrayList<SubmitOrderInfo> mTicketOrderList;
	
	private RelativeLayout mOrderMoneyLayout;
	private LinearListView mAdultListView;//成人票
	private LinearListView mDiscountListView;//优惠票
	
	private TextView mNameTextView;
	private TextView mIdTextView;
	private TextView mPhoneTextView;
	
	private TextView mTotalPriceTextView;
	
	private TextView mSubmitTextView;
	
	private CreateOrderAdapter mAdultAdapter;
	private CreateOrderDiscountAdapter mDiscountAdapter;
	
	/**
	 * 加载进度框
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * Fixed scenic id written into every ticket entry and order node.
	 */
	public final String SCENICID = "1";
	
	/**
	 * Cleared and refilled by getSubmitTicket on each submit click, then copied into the
	 * SubmitOrderInfo.
	 */
	private ArrayList<OrderNode> mOrderNodeList = new ArrayList<OrderNode>();
	
	/**
	 * Screen height in pixels; failed contact checks scroll by this amount to bring the contact
	 * fields into view.
	 */
	private int mScreenHeight;
	
	/**
	 * Latest query task, kept so that onDestroy can cancel it.
	 */
	private QueryTicketInfoTask mQueryTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_create_order);
		
		findView();
		init();
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenHeight = metric.heightPixels;
	}
	@Override
	protected void onResume() {
		super.onResume();

		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("BuyTicket_Activity"); 
		OrderInfoDAO orderInfoDAO = new OrderInfoDAO(this);
		// Read again on every resume, so the button reflects orders saved while another screen was
		// open.
		mTicketOrderList = orderInfoDAO.queryAllOrderInfo();
		if (mTicketOrderList.size() > 0) {
			mOrderListButton.setVisibility(View.VISIBLE);
		} else {
			mOrderListButton.setVisibility(View.GONE);
		}
		
		// When a ticket list is already loaded, every cached count for a listed type is set back
		// to 0. The total is also reset and the pending SubmitOrderInfo dropped, so the form comes
		// back empty. Types with no cache entry stay absent. The adapters then redraw to show the
		// zeros.
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				QueryTicketInfoNodeEntity entity = mList.get(i);
				String name = entity.getSztickettypename();
				Object nameObj = ConstantData.getCache(name);
				if (nameObj != null) {
					ConstantData.addCache(name, 0);
				}
			}
			mTotalPriceTextView.setText("0.0");
			ConstantData.removeCache("SubmitOrderInfo");
			
			mAdultAdapter.notifyDataSetChanged();
			mDiscountAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Binds views and click handlers; must run before init, which writes the date text and
	 * attaches the adapters to these list views.
	 */
	@SuppressLint("NewApi")
	private void findView() {
		
		mBackButton = (ImageButton) findViewById(R.id.back);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CreateOrderActivity.this.finish();
			}
		});
		
		mTitleTextView = (TextView) findViewById(R.id.title);
		mTitleTextView.setText("\u8ba2\u5355\u586b\u5199");
		
		mOrderListButton = (ImageButton) findViewById(R.id.pulldown);
		mOrderListButton.setImageResource(R.drawable.order_list_selector);
		mOrderListButton.setVisibility(View.VISIBLE);
		mOrderListButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CreateOrderActivity.this, OrderListActivity.class);
				startActivity(intent);
			}
		});
		
		mScrollView = (ScrollView) findViewById(R.id.sv);
		
		mBookNoticeLayout = (RelativeLayout) findViewById(R.id.rl_book_notice);
		mBookNoticeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CreateOrderActivity.this, OrderNoticeActivity.class);
				startActivity(intent);
			}
		});
		
		mDateLayout = (RelativeLayout) findViewById(R.id.rl_ticket_date);
		mDateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CreateOrderActivity.this, CalendarSelectorActivity.class);
				i.putExtra("days_of_select", 90);
				i.putExtra("order_day", "");
                startActivityForResult(i, CODE_DAY_CHANGE);
			}
		});
		mDateTextView = (TextView) findViewById(R.id.tv_ticket_date);
		
		mOrderMoneyLayout = (RelativeLayout) findViewById(R.id.rl_order_momeny);
		
		mSubmitTextView = (TextView) findViewById(R.id.tv_submit);
		mSubmitTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Rebuilds the ticket string and mOrderNodeList before any check, so both change
				// even when a check fails.
				String ticket = getSubmitTicket();
				String name = mNameTextView.getText().toString();
				String phone = mPhoneTextView.getText().toString();
				String idnum = mIdTextView.getText().toString();
				
				// Compares against the text "0.0", the exact form written by changeTotalPrice and
				// by each reset. An empty order scrolls back to the ticket lists at the top. The
				// checks that follow run in order, and the first failure shows its toast and
				// stops.
				if (mTotalPriceTextView.getText().toString().equals("0.0")) {
					mScrollView.scrollTo(0, 0);
					Toast.makeText(CreateOrderActivity.this, "\u8bf7\u9009\u62e9\u60a8\u9700\u8981\u8d2d\u4e70\u7684\u95e8\u7968", Toast.LENGTH_SHORT).show();
				} else if (name == null || name.equals("")) {
					mScrollView.scrollTo(0, mScreenHeight);
					Toast.makeText(CreateOrderActivity.this, "\u8bf7\u8f93\u5165\u53d6\u7968\u4eba\u59d3\u540d", Toast.LENGTH_SHORT).show();
				} else if (!new IDCard().verify(idnum)) {
					mScrollView.scrollTo(0, mScreenHeight);
					Toast.makeText(CreateOrderActivity.this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8eab\u4efd\u8bc1\u53f7\u7801", Toast.LENGTH_SHORT).show();
				} else if (!PhoneVerify.isMobileNO(phone)) {
					mScrollView.scrollTo(0, mScreenHeight);
					Toast.makeText(CreateOrderActivity.this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
				} else {
					SubmitOrderInfo submitOrderInfo = new SubmitOrderInfo();
					submitOrderInfo.setUserName(name);
					submitOrderInfo.setPhone(phone);
					submitOrderInfo.setIdnum(idnum);
					submitOrderInfo.getNodes().addAll(mOrderNodeList);
					submitOrderInfo.setTicketKey(ticket);
					submitOrderInfo.setTotalPrice(mTotalPriceTextView.getText().toString());
					
					// Passes the order to the preview screen through the shared cache rather than
					// intent extras; onResume removes it when this screen comes back.
					ConstantData.addCache("SubmitOrderInfo", submitOrderInfo);

					Intent intent = new Intent();
					intent.setClass(CreateOrderActivity.this, OrderPreviewActivity.class);
					startActivity(intent);
				}
			}
		});
		
		mNameTextView = (EditText) findViewById(R.id.et_name);
		mIdTextView = (EditText) findViewById(R.id.et_idnum);
		mPhoneTextView = (EditText) findViewById(R.id.et_phone);
		
		mTotalPriceTextView = (TextView) findViewById(R.id.tv_total_price);
		
		mAdultListView = (LinearListView) findViewById(R.id.lv_adult_ticket);
		mAdultListView.setShowDividers(LinearListView.SHOW_DIVIDER_MIDDLE);
		mDiscountListView = (LinearListView) findViewById(R.id.lv_discount_ticket);
		mDiscountListView.setShowDividers(LinearListView.SHOW_DIVIDER_MIDDLE);
	}
	
	private void init() {
		
		//默认为当天买票，12点之后默认为次日
		Calendar calendar = Calendar.getInstance();
		// From 12:00 local time on, the default date moves to the next day; for example 11:59
		// keeps today and 12:00 gives tomorrow.
		if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);//把日期往后增加一天.整数往后推,负数往前移动  
		}
		
		// The same yyyy-MM-dd pattern that onActivityResult uses to parse the chosen date.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String time = fmt.format(calendar.getTime());
		mDateTextView.setText(time);
		
		mAdultAdapter = new CreateOrderAdapter(this);
		mAdultListView.setAdapter(mAdultAdapter);
		// Both adapters call changeTotalPrice on any count change, so the total always covers both
		// lists.
		mAdultAdapter.setOnTicketCountChangeListener(new OnTicketCountChangeListener() {
			
			@Override
			public void onChange() {
				changeTotalPrice();
			}
		});
		
		mDiscountAdapter = new CreateOrderDiscountAdapter(this);
		mDiscountListView.setAdapter(mDiscountAdapter);
		mDiscountAdapter.setOnTicketCountChangeListener(new OnTicketCountChangeListener() {
			
			@Override
			public void onChange() {
				changeTotalPrice();
			}
		});
		
		//查询门票信息
		QueryTicketInfoTask submitOrderTask = new QueryTicketInfoTask(time, this);
		mQueryTask = submitOrderTask;
		submitOrderTask.execute();
	}
	
	/**
	 * Sums price times cached count over every type in mList that has a cache entry. For example,
	 * price "150" with count 2 plus price "75" with count 1 gives 375.0, shown as "375.0". US
	 * symbols keep the dot as the decimal mark, so the "0.0" test on submit matches. If mList is
	 * null or empty, the text is left as it was.
	 */
	private synchronized void changeTotalPrice() {
		float total = 0.0f;
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				QueryTicketInfoNodeEntity entity = mList.get(i);
				String name = entity.getSztickettypename();
				Object nameObj = ConstantData.getCache(name);
				if (nameObj != null) {
					// The price arrives as a string and is parsed on every recompute; the cached
					// count must be an Integer for the cast below.
					float	price	= Float.parseFloat(entity.getMactualsaleprice());
					total += (price) * (
							(Integer)nameObj).intValue();
				}
			}
			
			DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
			if (total < 0.0f) {
				mTotalPriceTextView.setText("0.0");
			} else {
				mTotalPriceTextView.setText(df.format(total) + "");
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results are ignored, so the shown date and counts stay unchanged.
        if ((requestCode == CODE_DAY_CHANGE) && (resultCode == RESULT_OK)) {
            String orderDate = data.getStringExtra("order_day");
            SimpleDateFormat   df=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);//设置日期格式  
            Calendar calendar = Calendar.getInstance();
            // Formats today and parses it back so that both Dates fall at midnight; the comparison
            // then weighs whole days only.
            String curDate = df.format(calendar.getTime());//格式化当前系统日期  
            Date dt1=null;
            Date dt2=null;
            try {
                dt1 = df.parse(orderDate);
                dt2 = df.parse(curDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            
            // A date before today is rejected with a toast. Today itself is accepted, even after
            // 12:00.
            if ( dt1.getTime() < dt2.getTime() ) { // 产生一个Toast
            	Toast.makeText(this, "12:00\u4e4b\u524d\u53ef\u4ee5\u9884\u5b9a\u5f53\u65e5\u95e8\u7968", Toast.LENGTH_LONG).show();
            }else {
            	mDateTextView.setText(orderDate);//选择的日期为过期日期时不更新  
            	//清空购票信息
				if (mList != null) {
					for (int i = 0; i < mList.size(); i++) {
						QueryTicketInfoNodeEntity entity = mList.get(i);
						String name = entity.getSztickettypename();
						Object nameObj = ConstantData.getCache(name);
						if (nameObj != null) {
							ConstantData.addCache(name, 0);
						}
					}
				}
				mTotalPriceTextView.setText("0.0");
				
				//查询门票信息
				QueryTicketInfoTask submitOrderTask = new QueryTicketInfoTask(orderDate, this);
				mQueryTask = submitOrderTask;
				submitOrderTask.execute();
            } 

        }
            
	}
	/**
	 * Replaces mList and removes each type's cached count, so counts start absent rather than at
	 * zero. Entries are then split by crowd kind name into the adult and discount lists. An entry
	 * matching neither label is shown in no list but stays in mList.
	 */
	private void handleTicketInfoData(QueryTicketInfoEntity result) {
		String adult = "成人票";
		String discount = "优惠票";
		ArrayList<QueryTicketInfoNodeEntity> adultList = new ArrayList<QueryTicketInfoNodeEntity>();
		ArrayList<QueryTicketInfoNodeEntity> discountList = new ArrayList<QueryTicketInfoNodeEntity>();
		mList = result.getNodes();
		for (int i = 0; i < mList.size(); i++) {
			QueryTicketInfoNodeEntity queryTicketInfoNodeEntity = mList.get(i);
			ConstantData.removeCache(queryTicketInfoNodeEntity.getSztickettypename());
			String ticketType = queryTicketInfoNodeEntity.getSzcrowdkindname();
			if (ticketType.equals(adult)) {
				adultList.add(queryTicketInfoNodeEntity);
			}
			if (ticketType.equals(discount)) {
				discountList.add(queryTicketInfoNodeEntity);
			}
		
		}
		mAdultAdapter.setList(adultList);
		mDiscountAdapter.setList(discountList);
		
		mAdultAdapter.notifyDataSetChanged();
		mDiscountAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds a JSON-style array with one object per type whose cached count is above 0. It fills
	 * the NUM, SCENICID, ICROWDKINDID, TICKETTYPEID and DATE placeholders by string replacement,
	 * using the shown date. It adds an order node for each object in the same order.
	 */
	private String getSubmitTicket() {
		mOrderNodeList.clear();
		
		StringBuilder ticket = new StringBuilder();
		ticket.append("[");
		String playtime = mDateTextView.getText().toString();
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				QueryTicketInfoNodeEntity entity = mList.get(i);
				String name = entity.getSztickettypename();
				Object nameObj = ConstantData.getCache(name);
				if (nameObj != null && (Integer)nameObj > 0) {
					String t = "{\"num\":\"NUM\",\"scenicid\":\"SCENICID\",\"icrowdkindid\":\"ICROWDKINDID\",\"tickettypeid\":\"TICKETTYPEID\",\"date\":\"DATE\"},";
					ticket.append(t.replace("NUM", "" + (Integer)nameObj).replace("SCENICID", SCENICID).replace("ICROWDKINDID", entity.getIcrowdkindid()).replace("TICKETTYPEID", entity.getItickettypeid()).replace("DATE", playtime));
					addOrderNodeToList(name, entity.getMactualsaleprice(), "" + (Integer)nameObj, playtime, entity.getIcrowdkindid(), entity.getItickettypeid() );
				
				}
			}
		
			// Each object ends in a comma, and the last one is trimmed before the closing bracket.
			// With nothing selected, the builder holds only "[" and the result is "[]".
			String tmp = String.valueOf(ticket.charAt(ticket.length() - 1));
			if (tmp.equals(",")) {
				return ticket.substring(0, ticket.length() - 1) +"]";
			} else {
				return ticket +"]";
			}
		}
		// Reached only when no ticket types have been loaded.
		return null;																
	}
	
	/**
	 * Holds the same fields as the matching ticket entry, plus the price and type name.
	 */
	private void addOrderNodeToList(String sztickettypename, String price, String num, String playTime, String icrowdkindid, String tickettypeid) {
		OrderNode orderNode = new OrderNode();
		orderNode.setNum(num);
		orderNode.setScenicid(SCENICID);
		orderNode.setIcrowdkindid(icrowdkindid);
		orderNode.setTickettypeid(tickettypeid);
		orderNode.setPlaytime(playTime);
		orderNode.setPrice(price);
		orderNode.setSztickettypename(sztickettypename);
		
		 mOrderNodeList.add(orderNode); 
	}

	/**
	 * 查询门票信息
	 */
	public class QueryTicketInfoTask extends AsyncTask<Void, WebServiceError, QueryTicketInfoEntity> {

		private String date;
		private Activity activity;
		
		public QueryTicketInfoTask (String date, Activity activity) {
			this.date = date;
			this.activity = activity;
		}
		
		@Override
		protected void onPreExecute() {
			startProgress();
		}
		@Override
		protected QueryTicketInfoEntity doInBackground(Void... params) {
			TourHttpApi service;
			QueryTicketInfoEntity queryTicketInfoEntity = null;
			try {
				
				service = new TourHttpApi();
				
				// On WebServiceError the entity stays null, so onPostExecute skips
				// handleTicketInfoData.
				queryTicketInfoEntity =	service.queryTicketInfo(date);
			} catch (WebServiceError e) {
				
				e.printStackTrace();
				// Sends the error to onProgressUpdate, which runs on the UI thread, where a toast
				// can be shown.
				publishProgress(e);
			}
			return queryTicketInfoEntity;
		}

		@Override
		protected void onPostExecute(QueryTicketInfoEntity result) {
			stopProgress();
			if (result != null) {
				handleTicketInfoData(result);
			}
			
		}

		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			// After the toast, the screen closes itself 3000 ms later through a Handler on the
			// main thread.
			Toast.makeText(activity, "\u7f51\u7edc\u5f02\u5e38\uff0c\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
			
			Handler handle = new Handler();
			Runnable runnable = new Runnable() {  
				public void run() {  
					CreateOrderActivity.this.finish();
				}  
			};  
			handle.postDelayed(runnable, 3000);  
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			stopProgress();
			super.onCancelled();
		}
		
	}
	
	protected void startProgress() {
		// Reuses a dialog that is still open. stopProgress sets the field to null, so the next
		// call creates a fresh dialog.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("  \u6b63\u5728\u52a0\u8f7d...");
		}
		mProgressDialog.show();
	}
	protected void stopProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BuyTicket_Activity");
	}
	
	@Override
	public void onDestroy() {
		if (mQueryTask != null) {
			// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so a late result
			// is not applied to a destroyed screen.
			mQueryTask.cancel(true);
			mQueryTask = null;
		}
		// Dismisses any dialog still open before the window goes away.
		stopProgress();
		super.onDestroy();
	}
}
