/*
 * Builds the rows of a ticket list on an order screen, one row per QueryTicketInfoNodeEntity,
 * showing the ticket name, its sale price and a short intro chosen by exact name match. Each row
 * has plus and minus buttons that step a count kept only in the row's count TextView, within 0 to
 * 999. Every change is passed to ConstantData.addCache under the ticket name, and then the
 * OnTicketCountChangeListener is called. That listener must therefore be set before any button is
 * tapped.
 */
package com.minovik.jiuzhai.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.ticket.OnTicketCountChangeListener;
import com.minovik.jiuzhai.ticket.entity.QueryTicketInfoNodeEntity;

import java.util.List;

public class CreateOrderAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<QueryTicketInfoNodeEntity> mList;
    private OnTicketCountChangeListener mOnTicketCountChangeListener;

    /**
     * Intro texts that getView picks by matching the row's ticket type name; TYPE4 is shown for
     * the second-entry fee row.
     */
    private final String TYPE1 = "门票+观光车票";
    private final String TYPE2 = "九寨沟风景区门票";
    private final String TYPE3 = "九寨沟内观光车票";
    private final String TYPE4 = "游玩两天时购买";

    public CreateOrderAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the reference and does not call notifyDataSetChanged, so the caller must refresh
     * the list view after swapping data.
     */
    public void setList(List<QueryTicketInfoNodeEntity> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before setList is
        // called.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across a new list.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder ;
        // Views are inflated only when there is no recycled row; otherwise the holder stored with
        // setTag is reused, saving findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_create_order, parent, false);
            holder = new ViewHolder();
            holder.mNameTextView = (TextView) convertView.findViewById(R.id.tv_ticket_name);
            holder.mIntroTextView = (TextView) convertView.findViewById(R.id.tv_ticket_intro);
            holder.mYuanTextView = (TextView) convertView.findViewById(R.id.tv_ticket_yuan_value);
            holder.mAddImageView = (ImageView) convertView.findViewById(R.id.iv_ticket_add);
            holder.mMinusImageView = (ImageView) convertView.findViewById(R.id.iv_ticket_minus);
            holder.mCountTextView = (TextView) convertView.findViewById(R.id.tv_ticket_count_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name is final so the click listeners below can use it as the ConstantData key for
        // this row.
        final String name = mList.get(position).getSztickettypename();
        String price = mList.get(position).getMactualsaleprice();
        // Exact string match; any name outside the four known ones gets an empty intro, so a
        // recycled row never shows the previous row's text.
        if (name.equals("全价套票")) {
            holder.mIntroTextView.setText(TYPE1);
        } else if (name.equals("单门票")) {
            holder.mIntroTextView.setText(TYPE2);
        } else if (name.equals("观光车票")) {
            holder.mIntroTextView.setText(TYPE3);
        } else if (name.equals("九寨沟二次进沟手续费")) {
            holder.mIntroTextView.setText(TYPE4);
        } else {
            holder.mIntroTextView.setText("");
        }
        holder.mNameTextView.setText(name);
        holder.mYuanTextView.setText(price);
        // A new listener replaces the old one on each bind, so a recycled row's buttons always act
        // on the current row's name.
        holder.mAddImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is parsed back from the displayed text, so the TextView is the row's
                // only count state; for example, "3" becomes 4 and is written back as "4".
                int count = Integer.valueOf(holder.mCountTextView.getText().toString());
                if (count < 999) {
                    count++;
                    holder.mCountTextView.setText(count + "");
                    // The cache is written before onChange so the listener reads the new count.
                    ConstantData.addCache(name, count);
                    mOnTicketCountChangeListener.onChange();
                }
            }
        });

        holder.mMinusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = Integer.valueOf(holder.mCountTextView.getText().toString());
                // At "0" a tap does nothing: no cache write and no callback.
                if (count > 0) {
                    count--;
                    holder.mCountTextView.setText(count + "");
                    ConstantData.addCache(name, count);
                    mOnTicketCountChangeListener.onChange();
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        private TextView mNameTextView;
        private TextView mIntroTextView;
        private TextView mYuanTextView;
        private ImageView mAddImageView;
        private ImageView mIntroImageView;
        private ImageView mMinusImageView;
        private TextView mCountTextView;
    }

    public void setOnTicketCountChangeListener(OnTicketCountChangeListener listener) {
        mOnTicketCountChangeListener = listener;
    }
}
