/*
 * Fills order_detail_ticket_item rows from the OrderNode list held by the base adapter, showing
 * each node's ticket type name, quantity, play time and a price line. Views are looked up once per
 * inflated row and reused through the ViewHolder tag.
 */
package com.minovik.jiuzhai.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.ticket.entity.OrderNode;
import com.minovik.jiuzhai.tips.adapter.ModelAdapter;

import java.util.List;

public class OrderDetailTicketAdapter extends ModelAdapter<OrderNode> {

	private Context context ;
	private List<OrderNode> mOrderNodelist ;
	private LayoutInflater mInflater ;
	public OrderDetailTicketAdapter(Context pContext) {
		super();
		context = pContext ;
		// Created once here so every inflation in getView reuses it.
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView =  mInflater.inflate(R.layout.order_detail_ticket_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_ticket_name);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_ticket_num_value);
			holder.tvTicketPrice = (TextView) convertView.findViewById(R.id.tv_price_value);
			holder.tvPlaytime = (TextView) convertView.findViewById(R.id.tv_playtime_value);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		//获取list
		mOrderNodelist = getModeList();
		
		// With no list set, the row is returned without new data, so a recycled row keeps what it
		// showed before.
		if (mOrderNodelist != null) {
			OrderNode ticketInfo = mOrderNodelist.get(position);	
			holder.tvName.setText(ticketInfo.getSztickettypename());
			
			String num = ticketInfo.getNum();
			String unitcost = ticketInfo.getPrice();
			holder.tvNum.setText(num);
			// Both strings are parsed as doubles, so a non-numeric price or count throws
			// NumberFormatException; price "80" and count "2" give the prefix, 80*2 = , the prefix
			// and 160.0, with the product in Java's default double format.
			holder.tvTicketPrice.setText("\uffe5"+unitcost+"*"+num+" = \uffe5"+Double.valueOf(unitcost)*Double.valueOf(num));
			holder.tvPlaytime.setText(ticketInfo.getPlaytime());
		}
		return convertView;
	}

	
	private static class ViewHolder {
		TextView tvName,tvNum,tvPlaytime,tvTicketPrice;		
	}
}
