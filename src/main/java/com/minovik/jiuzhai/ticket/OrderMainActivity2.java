/*
 * Order form for scenic-area tickets. On start it picks a play date (today, or tomorrow from noon
 * on), queries ticket kinds and prices for that date in the background, and fills up to four adult
 * and four preferential rows with names, prices and ids. The plus and minus buttons keep each
 * row's count between 0 and 999 and add or subtract that row's price from a running total held
 * only as text in mTotalPrice. On submit, getSubmitTicket turns the nonzero rows into a JSON array
 * and a parallel OrderNode list; the ID number, phone and total are then checked, and the order is
 * cached before the preview screen opens. Choosing another date in the calendar screen resets all
 * counts and the total, then queries again. handleTicketInfoData writes the per-row id fields, and
 * getSubmitTicket reads them, so a row can only be ordered after a query has filled it.
 */
package com.minovik.jiuzhai.ticket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.ticket.adapter.MyBookingPersonAdapter;
import com.minovik.jiuzhai.ticket.entity.OrderNode;
import com.minovik.jiuzhai.ticket.entity.QueryTicketInfoEntity;
import com.minovik.jiuzhai.ticket.entity.QueryTicketInfoNodeEntity;
import com.minovik.jiuzhai.ticket.entity.SubmitOrderInfo;
import com.minovik.jiuzhai.ticket.entity.TicketInfoEntity;
import com.minovik.jiuzhai.ticket.util.IDCard;
import com.minovik.jiuzhai.ticket.util.PhoneVerify;
import com.minovik.jiuzhai.util.TimeUtil;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;
import com.minovik.jiuzhai.util.widget.calendar.CalendarPickerView;
import com.minovik.jiuzhai.util.widget.calendar2.CalendarSelectorActivity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Each of the eight ticket rows is kept as a set of parallel fields (name, price, intro, buttons,
 * count, ids) numbered 1 to 4 per kind, and every method names the fields of each row explicitly.
 */
public class OrderMainActivity2 extends BaseActivity implements OnClickListener{

	/**
	 * Set to this in onCreate; listeners and the inner query task use it as the Context and to
	 * reach the activity's methods.
	 */
	private OrderMainActivity2 mActivity;
	/**
	 * 景区名称ID
	 */
	public static final String SCENICID = "1";
	
	/**
	 * Created with the activity on the main thread, so Runnables posted by scrollToDown run on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler();
	
	private List<TicketInfoEntity> mAdultTicketInfolist;
	private List<TicketInfoEntity> mPreferentialTicketInfolist;
	
	/**
	 * Null whenever no dialog is showing: startProgress creates it on demand and stopProgress
	 * drops it after dismissing.
	 */
	private ProgressDialog mProgressDialog;
	
	private ListView mListViewPersonInfo;
	//预定人数组
	private List<String> mBookingPersonInfoList;
	
	private MyBookingPersonAdapter mBookingPersonAdapter;

	private RelativeLayout mRlBookNotice;
	private RelativeLayout mRlTime;
	private RelativeLayout mLlOrderMomeny;
	private TextView mSubmit;
	private TextView mTravelTime;
	
	private RelativeLayout mAdultName2Layout;
	
	private ScrollView scrollView;
	private ImageButton back;
	private TextView title;
	
	private TextView mtv_adult_name1;
	private TextView mtv_adult_name2;
	private TextView mtv_adult_name3;
	private TextView mtv_adult_name4;
	
	private TextView mtv_preferential_name1;
	private TextView mtv_preferential_name2;
	private TextView mtv_preferential_name3;
	private TextView mtv_preferential_name4;
	
	private TextView mtv_adult_yuan_value_1;
	private TextView mtv_adult_yuan_value_2;
	private TextView mtv_adult_yuan_value_3;
	private TextView mtv_adult_yuan_value_4;
	
	private TextView mtv_preferential_yuan_value_1;
	private TextView mtv_preferential_yuan_value_2;
	private TextView mtv_preferential_yuan_value_3;
	private TextView mtv_preferential_yuan_value_4;
	
	private TextView mtv_adult_intro_1;
	private TextView mtv_adult_intro_2;
	private TextView mtv_adult_intro_3;
	private TextView mtv_adult_intro_4;
	
	private TextView mtv_preferential_intro_1;
	private TextView mtv_preferential_intro_2;
	private TextView mtv_preferential_intro_3;
	private TextView mtv_preferential_intro_4;
	
	private ImageView mib_adult_jia_1;
	private ImageView mib_adult_jia_2;
	private ImageView mib_adult_jia_3;
	private ImageView mib_adult_jia_4;
	
	private ImageView mib_adult_jian_1;
	private ImageView mib_adult_jian_2;
	private ImageView mib_adult_jian_3;
	private ImageView mib_adult_jian_4;
	
	private ImageView mib_preferential_jia_1;
	private ImageView mib_preferential_jia_2;
	private ImageView mib_preferential_jia_3;
	private ImageView mib_preferential_jia_4;
	
	private ImageView mib_preferential_jian_1;
	private ImageView mib_preferential_jian_2;
	private ImageView mib_preferential_jian_3;
	private ImageView mib_preferential_jian_4;
	
	private ImageView miv_adult_intro_1;
	private ImageView miv_adult_intro_2;
	private ImageView miv_adult_intro_3;
	private ImageView miv_adult_intro_4;
	
	private ImageView miv_preferential_intro_1;
	private ImageView miv_preferential_intro_2;
	private ImageView miv_preferential_intro_3;
	private ImageView miv_preferential_intro_4;
	
	private EditText met_adult_num_1;
	private EditText met_adult_num_2;
	private EditText met_adult_num_3;
	private EditText met_adult_num_4;
	
	private EditText met_preferential_num_1;
	private EditText met_preferential_num_2;
	private EditText met_preferential_num_3;
	private EditText met_preferential_num_4;
	
	/**
	 * 游玩人姓名
	 */
	private EditText met_name;
	/**
	 * 游玩人身份证号码
	 */
	private EditText met_idnum;
	/**
	 * 游玩人电话
	 */
	private EditText met_phone;
	
	/**
	 * 总价钱
	 */
	private TextView mTotalPrice;
	
	/**
	 * Created once in init and filled only when every submit check passes; it is cached under
	 * "SubmitOrderInfo" before OrderPreviewActivity is started.
	 */
	private SubmitOrderInfo mSubmitOrderInfo;
	private CalendarPickerView calendar; 
	
	//成人票相关参数
	private String madult_Icrowdkindid_1;
	/**
	 * The crowd-kind and ticket-type ids of each row are copied from the i-th adult or
	 * preferential node by handleTicketInfoData. They stay null until a query fills that row, and
	 * getSubmitTicket refuses a row that has a count but null ids.
	 */
	private String madult_Itickettypeid_1;
	private String madult_Icrowdkindid_2;
	private String madult_Itickettypeid_2;
	private String madult_Icrowdkindid_3;
	private String madult_Itickettypeid_3;
	private String madult_Icrowdkindid_4;
	private String madult_Itickettypeid_4;
	
	//优惠票相关参数
	private String mpreferential_Icrowdkindid_1;
	private String mpreferential_Itickettypeid_1;
	private String mpreferential_Icrowdkindid_2;
	private String mpreferential_Itickettypeid_2;
	private String mpreferential_Icrowdkindid_3;
	private String mpreferential_Itickettypeid_3;
	private String mpreferential_Icrowdkindid_4;
	private String mpreferential_Itickettypeid_4;
	
	/**
	 * Request code for the calendar screen; onActivityResult acts only on results carrying this
	 * code together with RESULT_OK.
	 */
	private static final int CODE_DAY_CHANGE = 2;
	
	/**
	 * Rebuilt on each getSubmitTicket call, with one node per row whose count is not "0", in the
	 * same order as the JSON objects.
	 */
	private ArrayList<OrderNode> mOrderNodeList = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_main_activity2);
		mActivity = this;
		// findId must run first because click and init dereference the view fields it assigns;
		// init comes last so the listeners are in place before the query starts.
		findId();
		click();
		init();
	}
	
	private void init() {
		title.setText("订单填写");
		mSubmitOrderInfo = new SubmitOrderInfo();
		Calendar cal = Calendar.getInstance();
		//中午12点以后默认游玩日期为次日
		if(cal.get(Calendar.HOUR_OF_DAY) >= 12){  
			cal.add(Calendar.DAY_OF_MONTH, 1); 
		}
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String date = df.format(cal.getTime());
		
		// The query runs off the UI thread, so the date text below is shown before the prices
		// arrive; the rows are filled later in onPostExecute.
		QueryTicketInfoTask submitOrderTask = new QueryTicketInfoTask(date);
		
		submitOrderTask.execute();
		
		mTravelTime.setText(date);
	}
	
	private void click() {
		// The back button only finishes this screen; nothing entered here is kept.
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mRlBookNotice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, OrderNoticeActivity.class);
				startActivity(intent);	
			}
		});	
		mSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The JSON ticket string is built before any field is validated. Null means some
				// row has a count but no ids, and getSubmitTicket has already shown a message for
				// that.
				String ticket = getSubmitTicket();
				if (ticket == null) {
					return;
				}
				// The checks below run in order ID number, phone, total, and only the first
				// failure shows a message. The total test compares text with "0.0", the exact
				// string changeTotalPrice writes when the sum reaches zero or below.
				String name = met_name.getText().toString();
				String phone = met_phone.getText().toString();
				String idnum = met_idnum.getText().toString();
				
				//身份认证
				if (!new IDCard().verify(idnum)) {
					Toast.makeText(mActivity, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
				}else if (!PhoneVerify.isMobileNO(phone)) {
					Toast.makeText(mActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}else if (mTotalPrice.getText().toString().equals("0.0")) {
					Toast.makeText(mActivity, "请选择您需要购买的门票", Toast.LENGTH_SHORT).show();
				}else {
					
					// Reached only when all three checks pass; the raw, untrimmed texts go into
					// the order together with the JSON ticket string.
					mSubmitOrderInfo.setUserName(name);
					mSubmitOrderInfo.setPhone(phone);
					mSubmitOrderInfo.setIdnum(idnum);
					mSubmitOrderInfo.setTicketKey(ticket);
					
					ConstantData.addCache("SubmitOrderInfo", mSubmitOrderInfo);
					Intent intent = new Intent();
					intent.setClass(OrderMainActivity2.this, OrderPreviewActivity.class);
					startActivity(intent);
				}
			}
		});
		
		mRlTime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The calendar screen gets an empty "order_day" and a 90-day range; the chosen day
				// comes back in onActivityResult under CODE_DAY_CHANGE.
				Intent i = new Intent(mActivity, CalendarSelectorActivity.class);  
		       	i.putExtra("order_day","");
		       	i.putExtra("days_of_select",90);
		       	startActivityForResult(i, CODE_DAY_CHANGE);			
				
			}
		});
		
		
		// The icon's selected state records whether the intro text is visible: the first tap
		// selects it and shows the text, the next tap hides it again. The seven listeners below
		// follow the same pattern for the other adult and preferential rows.
		miv_adult_intro_1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if( v.isSelected() ){
					v.setSelected(false);
					mtv_adult_intro_1.setVisibility(View.GONE);
				}else{
					v.setSelected(true);
					mtv_adult_intro_1.setVisibility(View.VISIBLE);
				}
			}

		}) ;
		
		miv_adult_intro_2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if( v.isSelected() ){
					v.setSelected(false);
					mtv_adult_intro_2.setVisibility(View.GONE);
				}else{
					v.setSelected(true);
					mtv_adult_intro_2.setVisibility(View.VISIBLE);
				}
			}

		}) ;
		
		miv_adult_intro_3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if( v.isSelected() ){
					v.setSelected(false);
					mtv_adult_intro_3.setVisibility(View.GONE);
				}else{
					v.setSelected(true);
					mtv_adult_intro_3.setVisibility(View.VISIBLE);
				}
			}

		}) ;
		
		miv_adult_intro_4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if( v.isSelected() ){
					v.setSelected(false);
					mtv_adult_intro_4.setVisibility(View.GONE);
				}else{
					v.setSelected(true);
					mtv_adult_intro_4.setVisibility(View.VISIBLE);
				}
			}

		}) ;
		
		miv_preferential_intro_1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if( v.isSelected() ){
					v.setSelected(false);
					mtv_preferential_intro_1.setVisibility(View.GONE);
				}else{
					v.setSelected(true);
					mtv_preferential_intro_1.setVisibility(View.VISIBLE);
				}
			}

		}) ;
		
		miv_preferential_intro_2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if( v.isSelected() ){
					v.setSelected(false);
					mtv_preferential_intro_2.setVisibility(View.GONE);
				}else{
					v.setSelected(true);
					mtv_preferential_intro_2.setVisibility(View.VISIBLE);
				}
			}

		}) ;
		
		miv_preferential_intro_3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if( v.isSelected() ){
					v.setSelected(false);
					mtv_preferential_intro_3.setVisibility(View.GONE);
				}else{
					v.setSelected(true);
					mtv_preferential_intro_3.setVisibility(View.VISIBLE);
				}
			}

		}) ;
		
		miv_preferential_intro_4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if( v.isSelected() ){
					v.setSelected(false);
					mtv_preferential_intro_4.setVisibility(View.GONE);
				}else{
					v.setSelected(true);
					mtv_preferential_intro_4.setVisibility(View.VISIBLE);
				}
			}
		});
		
		
		// The price is parsed from the row's price text at click time, so it is whatever
		// handleTicketInfoData last wrote there; each plus button pairs one row's price text with
		// the same row's count field.
		mib_adult_jia_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String p = mtv_adult_yuan_value_1.getText().toString();
				addTicketNum(Float.valueOf(p),met_adult_num_1);
			}
		});
		
		mib_adult_jia_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String p = mtv_adult_yuan_value_2.getText().toString();
				addTicketNum(Float.valueOf(p),met_adult_num_2);
			}
		});
		
		mib_adult_jia_3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String p = mtv_adult_yuan_value_3.getText().toString();
				addTicketNum(Float.valueOf(p),met_adult_num_3);
			}
		});
		
		mib_adult_jia_4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String p = mtv_adult_yuan_value_4.getText().toString();
				addTicketNum(Float.valueOf(p),met_adult_num_4);
			}
		});
		
		mib_preferential_jia_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String p = mtv_preferential_yuan_value_1.getText().toString();
				addTicketNum(Float.valueOf(p),met_preferential_num_1);
			}
		});
		
		mib_preferential_jia_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String p = mtv_preferential_yuan_value_2.getText().toString();
				addTicketNum(Float.valueOf(p),met_preferential_num_2);
			}
		});
		
		mib_preferential_jia_3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String p = mtv_preferential_yuan_value_3.getText().toString();
				addTicketNum(Float.valueOf(p),met_preferential_num_3);
			}
		});
		
		mib_preferential_jia_4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String p = mtv_preferential_yuan_value_4.getText().toString();
				addTicketNum(Float.valueOf(p),met_preferential_num_4);
			}
		});
		
		
		
		// These buttons lower the count through plusTicketNum, which subtracts the row's price
		// from the total; a row already at 0 changes nothing.
		mib_adult_jian_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String p = mtv_adult_yuan_value_1.getText().toString();
				plusTicketNum(Float.valueOf(p),met_adult_num_1);
			}
		});
		
		mib_adult_jian_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String p = mtv_adult_yuan_value_2.getText().toString();
				plusTicketNum(Float.valueOf(p),met_adult_num_2);
			}
		});
		
		mib_adult_jian_3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String p = mtv_adult_yuan_value_3.getText().toString();
				plusTicketNum(Float.valueOf(p),met_adult_num_3);
			}
		});
		
		mib_adult_jian_4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String p = mtv_adult_yuan_value_4.getText().toString();
				plusTicketNum(Float.valueOf(p),met_adult_num_4);
			}
		});
		mib_preferential_jian_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String p = mtv_preferential_yuan_value_1.getText().toString();
				plusTicketNum(Float.valueOf(p),met_preferential_num_1);
			}
		});
		
		mib_preferential_jian_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String p = mtv_preferential_yuan_value_2.getText().toString();
				plusTicketNum(Float.valueOf(p),met_preferential_num_2);
			}
		});
		
		mib_preferential_jian_3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String p = mtv_preferential_yuan_value_3.getText().toString();
				plusTicketNum(Float.valueOf(p),met_preferential_num_3);
			}
		});
		
		mib_preferential_jian_4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String p = mtv_preferential_yuan_value_4.getText().toString();
				plusTicketNum(Float.valueOf(p),met_preferential_num_4);
			}
		});
		
	}
	
	/**
	 * Binds every view used by the other methods; each cast must match the widget type in
	 * order_main_activity2, or findId throws ClassCastException during onCreate.
	 */
	private void findId() {
		back = (ImageButton) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		scrollView = (ScrollView) findViewById(R.id.sv);
		
		mRlBookNotice = (RelativeLayout) findViewById(R.id.rl_book_notice);
		mRlTime = (RelativeLayout) findViewById(R.id.rl_time);
		mLlOrderMomeny =  (RelativeLayout) findViewById(R.id.rl_order_momeny);
		mSubmit = (TextView) findViewById(R.id.tv_submit);
		
		mAdultName2Layout = (RelativeLayout) findViewById(R.id.rl_adult_name2);
	    
		mtv_adult_name1 = (TextView) findViewById(R.id.tv_adult_name1);
		mtv_adult_name2 = (TextView) findViewById(R.id.tv_adult_name2);
	    mtv_adult_name3 = (TextView) findViewById(R.id.tv_adult_name3);
        mtv_adult_name4 = (TextView) findViewById(R.id.tv_adult_name4);
        
        mtv_preferential_name1 = (TextView) findViewById(R.id.tv_preferential_name1);
		mtv_preferential_name2 = (TextView) findViewById(R.id.tv_preferential_name2);
	    mtv_preferential_name3 = (TextView) findViewById(R.id.tv_preferential_name3);
        mtv_preferential_name4 = (TextView) findViewById(R.id.tv_preferential_name4);
		
	    mtv_adult_yuan_value_1 = (TextView) findViewById(R.id.tv_adult_yuan_value_1);
	    mtv_adult_yuan_value_2 = (TextView) findViewById(R.id.tv_adult_yuan_value_2);
	    mtv_adult_yuan_value_3 = (TextView) findViewById(R.id.tv_adult_yuan_value_3);
	    mtv_adult_yuan_value_4 = (TextView) findViewById(R.id.tv_adult_yuan_value_4);
	    
	    mtv_preferential_yuan_value_1 = (TextView) findViewById(R.id.tv_preferential_yuan_value_1);
	    mtv_preferential_yuan_value_2 = (TextView) findViewById(R.id.tv_preferential_yuan_value_2);
	    mtv_preferential_yuan_value_3 = (TextView) findViewById(R.id.tv_preferential_yuan_value_3);
	    mtv_preferential_yuan_value_4 = (TextView) findViewById(R.id.tv_preferential_yuan_value_4);
	    
	    miv_adult_intro_1 = (ImageView) findViewById(R.id.iv_intro_1);
		mtv_adult_intro_1 = (TextView)findViewById(R.id.tv_adult_intro_1);
		
		miv_adult_intro_2 = (ImageView) findViewById(R.id.iv_intro_2);
		mtv_adult_intro_2 = (TextView)findViewById(R.id.tv_adult_intro_2);
		
		miv_adult_intro_3 = (ImageView) findViewById(R.id.iv_intro_3);
		mtv_adult_intro_3 = (TextView)findViewById(R.id.tv_adult_intro_3);
		
		miv_adult_intro_4 = (ImageView) findViewById(R.id.iv_intro_4);
		mtv_adult_intro_4 = (TextView)findViewById(R.id.tv_adult_intro_4);
		
		miv_preferential_intro_1 = (ImageView) findViewById(R.id.iv_preferential_intro_1);
		mtv_preferential_intro_1 = (TextView)findViewById(R.id.tv_preferential_intro_1);
		
		miv_preferential_intro_2 = (ImageView) findViewById(R.id.iv_preferential_intro_2);
		mtv_preferential_intro_2 = (TextView)findViewById(R.id.tv_preferential_intro_2);
		
		miv_preferential_intro_3 = (ImageView) findViewById(R.id.iv_preferential_intro_3);
		mtv_preferential_intro_3 = (TextView)findViewById(R.id.tv_preferential_intro_3);
		
		miv_preferential_intro_4 = (ImageView) findViewById(R.id.iv_preferential_intro_4);
		mtv_preferential_intro_4 = (TextView)findViewById(R.id.tv_preferential_intro_4);
		
		mib_adult_jia_1 = (ImageView) findViewById(R.id.ib_adult_jia_1);
		mib_adult_jia_2 = (ImageView) findViewById(R.id.ib_adult_jia_2);
		mib_adult_jia_3 = (ImageView) findViewById(R.id.ib_adult_jia_3);
		mib_adult_jia_4 = (ImageView) findViewById(R.id.ib_adult_jia_4);
		
		mib_adult_jian_1 = (ImageView) findViewById(R.id.ib_adult_jian_1);
		mib_adult_jian_2 = (ImageView) findViewById(R.id.ib_adult_jian_2);
		mib_adult_jian_3 = (ImageView) findViewById(R.id.ib_adult_jian_3);
		mib_adult_jian_4 = (ImageView) findViewById(R.id.ib_adult_jian_4);
		
		mib_preferential_jia_1 = (ImageView) findViewById(R.id.ib_preferential_jia_1);
		mib_preferential_jia_2 = (ImageView) findViewById(R.id.ib_preferential_jia_2);
		mib_preferential_jia_3 = (ImageView) findViewById(R.id.ib_preferential_jia_3);
		mib_preferential_jia_4 = (ImageView) findViewById(R.id.ib_preferential_jia_4);
		
		mib_preferential_jian_1 = (ImageView) findViewById(R.id.ib_preferential_jian_1);
		mib_preferential_jian_2 = (ImageView) findViewById(R.id.ib_preferential_jian_2);
		mib_preferential_jian_3 = (ImageView) findViewById(R.id.ib_preferential_jian_3);
		mib_preferential_jian_4 = (ImageView) findViewById(R.id.ib_preferential_jian_4);
		
		met_adult_num_1 = (EditText) findViewById(R.id.et_adult_num_1);
		met_adult_num_2 = (EditText) findViewById(R.id.et_adult_num_2);
		met_adult_num_3 = (EditText) findViewById(R.id.et_adult_num_3);
		met_adult_num_4 = (EditText) findViewById(R.id.et_adult_num_4);
		
		met_preferential_num_1 = (EditText) findViewById(R.id.et_preferential_num_1);
		met_preferential_num_2 = (EditText) findViewById(R.id.et_preferential_num_2);
		met_preferential_num_3 = (EditText) findViewById(R.id.et_preferential_num_3);
		met_preferential_num_4 = (EditText) findViewById(R.id.et_preferential_num_4);
		
		mTravelTime = (TextView) findViewById(R.id.tv_travel_time);
		met_name = (EditText) findViewById(R.id.et_name);
		met_idnum = (EditText) findViewById(R.id.et_idnum);
		met_phone = (EditText) findViewById(R.id.et_phone);
		
		mTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		
		
	}
	
	/**
	 * 改变总价钱
	 * @param changePrice
	 */
	private synchronized void changeTotalPrice(float changePrice){
		// The total is parsed back from its own text, changed, then formatted to one decimal with
		// '.' as the separator, whatever the device locale. Example: "90.0" plus 45.5 gives
		// "135.5"; "45.0" minus 45.0 gives "0.0". A result below zero is written as "0.0" rather
		// than as a negative number.
		String before = mTotalPrice.getText().toString().trim();
		float b = Float.valueOf(before);
		float a = b + changePrice;
		DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		if (a < 0) {
			mTotalPrice.setText("0.0");
		}else {
			mTotalPrice.setText(df.format(a)+"");
		}
	}
	
	/**
	 * Only nodes whose crowd-kind name is exactly the adult or preferential label are used. The
	 * first four of each kind fill rows 1 to 4 in server order, and any further nodes are dropped.
	 * Example: three adult nodes fill adult rows 1 to 3, while adult row 4 keeps whatever text and
	 * ids it held before, which are null before any query has filled it.
	 */
	private void handleTicketInfoData(QueryTicketInfoEntity result) {
		String adult = "成人票";
		String preferential = "优惠票";
		
		mtv_adult_yuan_value_1 = (TextView) findViewById(R.id.tv_adult_yuan_value_1);
	    mtv_adult_yuan_value_2 = (TextView) findViewById(R.id.tv_adult_yuan_value_2);
	    mtv_adult_yuan_value_3 = (TextView) findViewById(R.id.tv_adult_yuan_value_3);
	    mtv_adult_yuan_value_4 = (TextView) findViewById(R.id.tv_adult_yuan_value_4);
	    
	    mtv_preferential_yuan_value_1 = (TextView) findViewById(R.id.tv_preferential_yuan_value_1);
	    mtv_preferential_yuan_value_2 = (TextView) findViewById(R.id.tv_preferential_yuan_value_2);
	    mtv_preferential_yuan_value_3 = (TextView) findViewById(R.id.tv_preferential_yuan_value_3);
	    mtv_preferential_yuan_value_4 = (TextView) findViewById(R.id.tv_preferential_yuan_value_4);
	    
		ArrayList<QueryTicketInfoNodeEntity> adultList = new ArrayList<QueryTicketInfoNodeEntity>();
		ArrayList<QueryTicketInfoNodeEntity> preferentialList = new ArrayList<QueryTicketInfoNodeEntity>();
		QueryTicketInfoNodeEntity queryTicketInfoNodeEntity = null;
		ArrayList<QueryTicketInfoNodeEntity> list = result.getNodes();
		String ticketType = null;
		// First pass: split the nodes by kind, keeping server order within each kind, so that the
		// index i below is the row position.
		for (int i = 0; i < list.size(); i++) {
			queryTicketInfoNodeEntity = list.get(i);
			ticketType = queryTicketInfoNodeEntity.getSzcrowdkindname();
			//成人票
			if (ticketType.equals(adult)) {
				adultList.add(queryTicketInfoNodeEntity);
			}
			//优惠票
			if (ticketType.equals(preferential)) {
				preferentialList.add(queryTicketInfoNodeEntity);
			}
		}
		
		// Second pass: the node at index i writes row i + 1's name, price text and the two ids
		// that getSubmitTicket later sends.
		for (int i = 0; i < adultList.size(); i++) {
			queryTicketInfoNodeEntity = adultList.get(i);
			ticketType = queryTicketInfoNodeEntity.getSzcrowdkindname();
			
			//成人票1
			if (ticketType.equals(adult)&& i == 0) {
				mtv_adult_name1.setText(queryTicketInfoNodeEntity.getSztickettypename());
				mtv_adult_yuan_value_1.setText(queryTicketInfoNodeEntity.getMactualsaleprice());
				madult_Icrowdkindid_1 = queryTicketInfoNodeEntity.getIcrowdkindid();
				madult_Itickettypeid_1 = queryTicketInfoNodeEntity.getItickettypeid();
			}
			//成人票2
			if (ticketType.equals(adult)&& i == 1) {
				mtv_adult_name2.setText(queryTicketInfoNodeEntity.getSztickettypename());
				mtv_adult_yuan_value_2.setText(queryTicketInfoNodeEntity.getMactualsaleprice());
				madult_Icrowdkindid_2 = queryTicketInfoNodeEntity.getIcrowdkindid();
				madult_Itickettypeid_2 = queryTicketInfoNodeEntity.getItickettypeid();
			}
			//成人票3
			if (ticketType.equals(adult)&& i == 2) {
				mtv_adult_name3.setText(queryTicketInfoNodeEntity.getSztickettypename());
				mtv_adult_yuan_value_3.setText(queryTicketInfoNodeEntity.getMactualsaleprice());
				madult_Icrowdkindid_3 = queryTicketInfoNodeEntity.getIcrowdkindid();
				madult_Itickettypeid_3 = queryTicketInfoNodeEntity.getItickettypeid();
			}
			//成人票4
			if (ticketType.equals(adult)&& i == 3) {
				mtv_adult_name4.setText(queryTicketInfoNodeEntity.getSztickettypename());
				mtv_adult_yuan_value_4.setText(queryTicketInfoNodeEntity.getMactualsaleprice());
				madult_Icrowdkindid_4 = queryTicketInfoNodeEntity.getIcrowdkindid();
				madult_Itickettypeid_4 = queryTicketInfoNodeEntity.getItickettypeid();
			}
		}
		
		
		for (int i = 0; i < preferentialList.size(); i++) {
			queryTicketInfoNodeEntity = preferentialList.get(i);
			ticketType = queryTicketInfoNodeEntity.getSzcrowdkindname();
			
			//优惠票1
			if (ticketType.equals(preferential)&& i == 0) {
				mtv_preferential_name1.setText(queryTicketInfoNodeEntity.getSztickettypename());
				mtv_preferential_yuan_value_1.setText(queryTicketInfoNodeEntity.getMactualsaleprice());
				mpreferential_Icrowdkindid_1 = queryTicketInfoNodeEntity.getIcrowdkindid();
				mpreferential_Itickettypeid_1 = queryTicketInfoNodeEntity.getItickettypeid();
			}
			//优惠票2
			if (ticketType.equals(preferential)&& i == 1) {
				mtv_preferential_name2.setText(queryTicketInfoNodeEntity.getSztickettypename());
				mtv_preferential_yuan_value_2.setText(queryTicketInfoNodeEntity.getMactualsaleprice());
				mpreferential_Icrowdkindid_2 = queryTicketInfoNodeEntity.getIcrowdkindid();
				mpreferential_Itickettypeid_2 = queryTicketInfoNodeEntity.getItickettypeid();
			}
			//优惠票3
			if (ticketType.equals(preferential)&& i == 2) {
				mtv_preferential_name3.setText(queryTicketInfoNodeEntity.getSztickettypename());
				mtv_preferential_yuan_value_3.setText(queryTicketInfoNodeEntity.getMactualsaleprice());
				mpreferential_Icrowdkindid_3 = queryTicketInfoNodeEntity.getIcrowdkindid();
				mpreferential_Itickettypeid_3 = queryTicketInfoNodeEntity.getItickettypeid();
			}
			//优惠票4
			if (ticketType.equals(preferential)&& i == 3) {
				mtv_preferential_name4.setText(queryTicketInfoNodeEntity.getSztickettypename());
				mtv_preferential_yuan_value_4.setText(queryTicketInfoNodeEntity.getMactualsaleprice());
				mpreferential_Icrowdkindid_4 = queryTicketInfoNodeEntity.getIcrowdkindid();
				mpreferential_Itickettypeid_4 = queryTicketInfoNodeEntity.getItickettypeid();
			}
		}
	}
	
	/**
	 * The count is parsed from the row's field and capped at 999. Example: count 2 at price 45.0
	 * becomes 3, and the total rises by 45.0. At 999 it returns before touching the count or the
	 * total, so the total stays in step with the counts.
	 */
	private void addTicketNum(float price,EditText et) {
		int ticket = Integer.valueOf(et.getText().toString());
		if (ticket < 999) {
			ticket++;
		}else {
			return;
		}
		et.setText(ticket+"");
		changeTotalPrice(price);
	}
	
	/**
	 * Lowers the count by one and subtracts the price. At 0 it returns early, so the total is
	 * never reduced for tickets that were not added.
	 */
	private void plusTicketNum(float price,EditText et) {
		int ticket = Integer.valueOf(et.getText().toString());
		if (ticket > 0) {
			ticket--;
		}else {
			return;
		}
		et.setText(ticket+"");;
		changeTotalPrice(-price);
	}
	
	/**
	 * 向下滚动
	 */
	private void scrollToDown(){
		// The 100 ms delay lets pending layout changes settle before the scroll, so FOCUS_DOWN
		// reaches the real bottom of the form.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 100);
	}

	@Override
	public void onClick(View v) {
		scrollToDown();
	}
	
	@Override
	protected void onActivityResult(int requestCodeIn, int resultCodeIn, Intent dataIn) {
		super.onActivityResult(requestCodeIn, resultCodeIn, dataIn);

		// The displayed date changes, the counts and total restart from zero, and the ticket rows
		// and prices are queried again for it. The new date then goes into every order row through
		// mTravelTime.
		if (CODE_DAY_CHANGE == requestCodeIn && RESULT_OK == resultCodeIn) {
			String orderInfo = dataIn.getStringExtra("order_day");
			mTravelTime.setText(orderInfo);
			for (EditText et : new EditText[] {met_adult_num_1, met_adult_num_2, met_adult_num_3, met_adult_num_4,
					met_preferential_num_1, met_preferential_num_2, met_preferential_num_3, met_preferential_num_4}) {
				et.setText("0");
			}
			mTotalPrice.setText("0.0");
			new QueryTicketInfoTask(orderInfo).execute();
		}
	}
	
	private String getSubmitTicket() {
		String ticket = null;
		// A null first adult id means the query never filled the rows. The message is shown, and
		// building stops only when a row with a count has no ids.
		boolean unfilled = isUnfilled(met_adult_num_1, madult_Icrowdkindid_1, madult_Itickettypeid_1)
				|| isUnfilled(met_adult_num_2, madult_Icrowdkindid_2, madult_Itickettypeid_2)
				|| isUnfilled(met_adult_num_3, madult_Icrowdkindid_3, madult_Itickettypeid_3)
				|| isUnfilled(met_adult_num_4, madult_Icrowdkindid_4, madult_Itickettypeid_4)
				|| isUnfilled(met_preferential_num_1, mpreferential_Icrowdkindid_1, mpreferential_Itickettypeid_1)
				|| isUnfilled(met_preferential_num_2, mpreferential_Icrowdkindid_2, mpreferential_Itickettypeid_2)
				|| isUnfilled(met_preferential_num_3, mpreferential_Icrowdkindid_3, mpreferential_Itickettypeid_3)
				|| isUnfilled(met_preferential_num_4, mpreferential_Icrowdkindid_4, mpreferential_Itickettypeid_4);
		if (madult_Icrowdkindid_1 == null || unfilled) {
			Toast.makeText(mActivity, "网络异常，页面数据无更新，请返回重试", Toast.LENGTH_SHORT).show();
		}
		if (unfilled) {
			return null;
		}
		// A fresh list is made on each call, so earlier submits leave no stale nodes;
		// addOrderNodeToList depends on this assignment.
		mOrderNodeList = new ArrayList<OrderNode>();
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		String date = mTravelTime.getText().toString();
		String tNum = null;
		tNum = met_adult_num_1.getText().toString();
		// A row is included when its trimmed count text is anything other than "0"; its ids are
		// known to be non-null here because the unfilled check has already passed.
		if (!tNum.trim().equals("0")) {
			// The placeholders are filled in from the count, SCENICID, the row's ids and the
			// travel date text, and every object ends with a comma that is removed after the last
			// row.
			sb.append("{\"num\":\"NUM\",\"scenicid\":\"SCENICID\",\"icrowdkindid\":\"ICROWDKINDID\",\"tickettypeid\":\"TICKETTYPEID\",\"date\":\"DATE\"},"
				.replace("NUM", tNum)
				.replace("SCENICID", SCENICID)
				.replace("ICROWDKINDID", madult_Icrowdkindid_1)
				.replace("TICKETTYPEID", madult_Itickettypeid_1)
				.replace("DATE", date));
			// The OrderNode carries the same count, ids and date as the JSON object, plus the
			// row's display name and price text.
			addOrderNodeToList(mtv_adult_name1.getText().toString(),mtv_adult_yuan_value_1.getText().toString(), tNum, date, madult_Icrowdkindid_1, madult_Itickettypeid_1);
		}

		tNum = met_adult_num_2.getText().toString();
		if (!tNum.trim().equals("0")) {
			sb.append("{\"num\":\"NUM\",\"scenicid\":\"SCENICID\",\"icrowdkindid\":\"ICROWDKINDID\",\"tickettypeid\":\"TICKETTYPEID\",\"date\":\"DATE\"},"
					.replace("NUM", tNum)
					.replace("SCENICID", SCENICID)
					.replace("ICROWDKINDID", madult_Icrowdkindid_2)
					.replace("TICKETTYPEID", madult_Itickettypeid_2)
					.replace("DATE", date));
			addOrderNodeToList(mtv_adult_name2.getText().toString(),mtv_adult_yuan_value_2.getText().toString(), tNum, date, madult_Icrowdkindid_2, madult_Itickettypeid_2);
		}
		
		tNum = met_adult_num_3.getText().toString();
		if (!tNum.trim().equals("0")) {
			sb.append("{\"num\":\"NUM\",\"scenicid\":\"SCENICID\",\"icrowdkindid\":\"ICROWDKINDID\",\"tickettypeid\":\"TICKETTYPEID\",\"date\":\"DATE\"},"
					.replace("NUM", tNum)
					.replace("SCENICID", SCENICID)
					.replace("ICROWDKINDID", madult_Icrowdkindid_3)
					.replace("TICKETTYPEID", madult_Itickettypeid_3)
					.replace("DATE", date));
			addOrderNodeToList(mtv_adult_name3.getText().toString(),mtv_adult_yuan_value_3.getText().toString(), tNum, date, madult_Icrowdkindid_3, madult_Itickettypeid_3);
		}
		
		tNum = met_adult_num_4.getText().toString();
		if (!tNum.trim().equals("0")) {
			sb.append("{\"num\":\"NUM\",\"scenicid\":\"SCENICID\",\"icrowdkindid\":\"ICROWDKINDID\",\"tickettypeid\":\"TICKETTYPEID\",\"date\":\"DATE\"},"
					.replace("NUM", tNum)
					.replace("SCENICID", SCENICID)
					.replace("ICROWDKINDID", madult_Icrowdkindid_4)
					.replace("TICKETTYPEID", madult_Itickettypeid_4)
					.replace("DATE", date));
			addOrderNodeToList(mtv_adult_name4.getText().toString(),mtv_adult_yuan_value_4.getText().toString(), tNum, date, madult_Icrowdkindid_4, madult_Itickettypeid_4);
		}
		
		tNum = met_preferential_num_1.getText().toString();
		if (!tNum.trim().equals("0")) {
			sb.append("{\"num\":\"NUM\",\"scenicid\":\"SCENICID\",\"icrowdkindid\":\"ICROWDKINDID\",\"tickettypeid\":\"TICKETTYPEID\",\"date\":\"DATE\"},"
					.replace("NUM", tNum)
					.replace("SCENICID", SCENICID)
					.replace("ICROWDKINDID", mpreferential_Icrowdkindid_1)
					.replace("TICKETTYPEID", mpreferential_Itickettypeid_1)
					.replace("DATE", date));
			addOrderNodeToList(mtv_preferential_name1.getText().toString(),mtv_preferential_yuan_value_1.getText().toString(), tNum, date, mpreferential_Icrowdkindid_1, mpreferential_Itickettypeid_1);
		}
		
		tNum = met_preferential_num_2.getText().toString();
		if (!tNum.trim().equals("0")) {
			sb.append("{\"num\":\"NUM\",\"scenicid\":\"SCENICID\",\"icrowdkindid\":\"ICROWDKINDID\",\"tickettypeid\":\"TICKETTYPEID\",\"date\":\"DATE\"},"
					.replace("NUM", tNum)
					.replace("SCENICID", SCENICID)
					.replace("ICROWDKINDID", mpreferential_Icrowdkindid_2)
					.replace("TICKETTYPEID", mpreferential_Itickettypeid_2)
					.replace("DATE", date));
			addOrderNodeToList(mtv_preferential_name2.getText().toString(),mtv_preferential_yuan_value_2.getText().toString(), tNum, date, mpreferential_Icrowdkindid_2, mpreferential_Itickettypeid_2);
		}
		
		tNum = met_preferential_num_3.getText().toString();
		if (!tNum.trim().equals("0")) {
			sb.append("{\"num\":\"NUM\",\"scenicid\":\"SCENICID\",\"icrowdkindid\":\"ICROWDKINDID\",\"tickettypeid\":\"TICKETTYPEID\",\"date\":\"DATE\"},"
					.replace("NUM", tNum)
					.replace("SCENICID", SCENICID)
					.replace("ICROWDKINDID", mpreferential_Icrowdkindid_3)
					.replace("TICKETTYPEID", mpreferential_Itickettypeid_3)
					.replace("DATE", date));
			addOrderNodeToList(mtv_preferential_name3.getText().toString(),mtv_preferential_yuan_value_3.getText().toString(), tNum, date, mpreferential_Icrowdkindid_3, mpreferential_Itickettypeid_3);
		}
		
		tNum = met_preferential_num_4.getText().toString();
		if (!tNum.trim().equals("0")) {
			sb.append("{\"num\":\"NUM\",\"scenicid\":\"SCENICID\",\"icrowdkindid\":\"ICROWDKINDID\",\"tickettypeid\":\"TICKETTYPEID\",\"date\":\"DATE\"},"
					.replace("NUM", tNum)
					.replace("SCENICID", SCENICID)
					.replace("ICROWDKINDID", mpreferential_Icrowdkindid_4)
					.replace("TICKETTYPEID", mpreferential_Itickettypeid_4)
					.replace("DATE", date));
			addOrderNodeToList(mtv_preferential_name4.getText().toString(),mtv_preferential_yuan_value_4.getText().toString(), tNum, date, mpreferential_Icrowdkindid_4, mpreferential_Itickettypeid_4);
		}
		// Closing the array: a trailing comma is cut off before "]". Example: rows adult 1 = 2 and
		// preferential 2 = 1 give "[{...},{...}]". With no rows the builder holds only "[" and the
		// result is "[]".
		ticket = String.valueOf(sb.charAt(sb.length()-1));
		if (ticket.equals(",")) {
			sb = new StringBuilder(sb.substring(0, sb.length()-1))
			.append("]");
		}else {
			sb.append("]");
		}
		
		return sb.toString();
	}
	
	/**
	 * True when the row has a count other than "0" but the ticket query left its ids unset.
	 */
	private boolean isUnfilled(EditText et, String icrowdkindid, String tickettypeid) {
		return !et.getText().toString().trim().equals("0") && (icrowdkindid == null || tickettypeid == null);
	}
	
	/**
	 * Requires mOrderNodeList to have been created by getSubmitTicket; the node is appended at the
	 * end, so list order follows row order.
	 */
	private void addOrderNodeToList(String sztickettypename,String price,String num, String playTime, String icrowdkindid,String tickettypeid) {
		OrderNode orderNode = new OrderNode();
		orderNode.setNum(num);
		orderNode.setScenicid(SCENICID);
		orderNode.setIcrowdkindid(icrowdkindid);
		orderNode.setTickettypeid(tickettypeid);
		// Play time comes from the playTime parameter, which is the travel date text, not from
		// this call.
		TimeUtil.getTime();
		orderNode.setPlaytime(playTime);
		orderNode.setPrice(price);
		orderNode.setSztickettypename(sztickettypename);
		
		mOrderNodeList.add(orderNode);
	}
	
	/**
	 * Reuses the existing dialog when one is already held, so two overlapping queries share one
	 * dialog.
	 */
	protected void startProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setMessage("  正在加载...");
		}
		mProgressDialog.show();
	}

	/**
	 * Setting the field to null makes the next startProgress build a new dialog.
	 */
	protected void stopProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * Runs one ticket query for the date given at construction. doInBackground runs off the UI
	 * thread; the other callbacks run on it and may touch the activity's views.
	 */
	public class QueryTicketInfoTask extends AsyncTask<Void, WebServiceError, QueryTicketInfoEntity> {
		private String date;

		public QueryTicketInfoTask(String date) {
			this.date = date;
		}

		@Override
		protected void onPreExecute() {
			mActivity.startProgress();
		}

		@Override
		protected QueryTicketInfoEntity doInBackground(Void... params) {
			QueryTicketInfoEntity queryTicketInfoEntity = null;
			

			TourHttpApi service = new TourHttpApi();
			try {
				// On a WebServiceError the entity stays null, so onPostExecute leaves every row as
				// it was and the user sees only the error toast.
				queryTicketInfoEntity = service.queryTicketInfo(date);
			} catch (WebServiceError e) {
				e.printStackTrace();
				publishProgress(e);
			}
			
			return queryTicketInfoEntity;
		}

		@Override
		protected void onPostExecute(QueryTicketInfoEntity result) {
			mActivity.stopProgress();
			// Only a non-null result reaches handleTicketInfoData; the dialog is dismissed in
			// either case.
			if (result != null) {
				handleTicketInfoData(result);
			}
		}

		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			// values[0] is the single error published in doInBackground; its message is shown as
			// is.
			Toast.makeText(mActivity, values[0].getMessage(), Toast.LENGTH_SHORT).show();
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			// onPostExecute does not run for a cancelled AsyncTask, so the dialog has to be
			// dismissed here.
			mActivity.stopProgress();
			super.onCancelled();
		}
	}

}
