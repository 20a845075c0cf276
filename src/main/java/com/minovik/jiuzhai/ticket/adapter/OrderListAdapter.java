/*
 * Renders each SubmitOrderInfo as an order list row: a title joining its nodes' ticket type names,
 * a total of each node's price times quantity, the first node's play date, and a payment status.
 * compareDate decides whether that play date has passed. An expired order gets a grey status, and
 * its hasPaid value is overwritten on the model itself, so the change lasts beyond this row.
 */
package com.minovik.jiuzhai.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.ticket.entity.OrderNode;
import com.minovik.jiuzhai.ticket.entity.SubmitOrderInfo;
import com.minovik.jiuzhai.tips.adapter.ModelAdapter;
import com.minovik.jiuzhai.util.TimeUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName: OrderListAdapter
 */
public class OrderListAdapter extends ModelAdapter<SubmitOrderInfo>{
	private List<SubmitOrderInfo> mTicketInfolist ;
	private LayoutInflater mInflater;
	private Context mContext ;

	public OrderListAdapter(Context pContext) {
		super();
		mInflater = LayoutInflater.from(pContext);
		mContext = pContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView =  mInflater.inflate(R.layout.order_list_item, null);

			holder.rlInfo = (RelativeLayout) convertView.findViewById(R.id.rl_info);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvTicketPrice = (TextView) convertView.findViewById(R.id.tv_price_value);
			holder.tvOrdertime = (TextView) convertView.findViewById(R.id.tv_order_date_value);
			holder.tvPay = (TextView) convertView.findViewById(R.id.tv_pay);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		//获取list
		mTicketInfolist = getModeList();
		SubmitOrderInfo order = mTicketInfolist.get(position);

		// Precondition: the order holds at least one node; with none, subSequence gets an end of
		// -1 and throws, and get(0) below fails too.
		ArrayList<OrderNode> nodes = order.getNodes();
		StringBuilder sb = new StringBuilder();
		float total = 0 ;
		for(OrderNode node: nodes) {
			String name = node.getSztickettypename();
			sb.append(name+"/");

			String price = node.getPrice();
			String num = node.getNum();
			// Price must parse as a float and count as an integer; 80 x2 plus 40.5 x1 gives 200.5.
			total += Float.parseFloat(price)*Integer.parseInt(num);
		}

		holder.tvName.setText(sb.toString().subSequence(0, sb.length()-1));

		// One decimal place, so 200.5 shows as 200.5 and 160 as 160.0.
		DecimalFormat df = new DecimalFormat("0.0");

		if (total < 0) {
			holder.tvTicketPrice.setText("\uffe50.0");
		} else {
			holder.tvTicketPrice.setText("\uffe5"+df.format(total));
		}
		String curDate =  TimeUtil.getTime();
		String playDate =order.getNodes().get(0).getPlaytime();
		// A negative result means today is before the play date, or it is the same day and before
		// noon; the 0 returned on a parse failure falls into the expired branch.
		int bOutdate = compareDate(curDate,playDate);
		if(bOutdate<0) {
			holder.tvPay.setTextColor(mContext.getResources().getColor(R.color.ticket_orange));
			holder.tvPay.setText(order.getHasPaid());
		}
		else {
			order.setHasPaid("\u5df2\u8fc7\u671f");
			holder.tvPay.setTextColor(mContext.getResources().getColor(R.color.ticket_grey));
			holder.tvPay.setText(order.getHasPaid());
		}

		// This date view shows the first node's play date, not the order date.
		holder.tvOrdertime.setText(playDate);
		return convertView;

	}

	/**
	 * 比较两个日期值
	 */
	public static int compareDate(String DATE1, String DATE2) {
		// Returns 1 if DATE1 is a later day than DATE2 and -1 if it is earlier; on the same day it
		// returns -1 before 12:00 local time and 1 from 12:00 on. Text after the yyyy-MM-dd part
		// is ignored, and any parse failure prints the trace and returns 0.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				System.out.println("dt1\u5728dt2\u524d");
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				System.out.println("dt1\u5728dt2\u540e");
				return -1;
			} else {
				if(new Date().getHours()<12) {
					return -1;
				}
				else {
					return 1;
				}

			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}
	private static class ViewHolder {
		RelativeLayout rlInfo;
		TextView tvName,tvOrdertime,tvTicketPrice ,tvPay;
	}
}
