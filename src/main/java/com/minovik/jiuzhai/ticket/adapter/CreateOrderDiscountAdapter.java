/*
 * Builds the discounted and free ticket rows of an order screen, one row per
 * QueryTicketInfoNodeEntity. Each row shows the name, the price and a long eligibility note chosen
 * by exact name match. An info icon toggles that note, and plus and minus buttons step a count
 * held in the row's count TextView, within 0 to 999. Each count change goes to
 * ConstantData.addCache keyed by ticket name and then to the OnTicketCountChangeListener, which
 * must be set before the buttons are used. setList only stores the list, and getCount treats null
 * as empty.
 */
package com.minovik.jiuzhai.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.ticket.OnTicketCountChangeListener;
import com.minovik.jiuzhai.ticket.entity.QueryTicketInfoNodeEntity;

import java.util.List;

public class CreateOrderDiscountAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<QueryTicketInfoNodeEntity> mList;
    private OnTicketCountChangeListener mOnTicketCountChangeListener;

    /**
     * Eligibility and usage notes, one per known discounted ticket name, assigned to the intro
     * text in getView.
     */
    private final String TYPE1 = "使用说明：\n 1、取票方式：凭本人二代身份证件在景区游人中心二楼网订窗口或自助取/售票机自助取票，祝您旅途愉快！\n 2、优惠套票含门票110元，观光车票90元。优惠套票只针对学生、60岁至69岁老人和宗教人士。";
    private final String TYPE2 = "含门票0元，观光车票90元。适合人群：70岁以上老人、现役军人、革命伤残军人、离休干部。";
    private final String TYPE3 = "（一）青少年（儿童、学生、未成年人）：6周岁（不含6周岁）—18周岁（含18周岁）未成年人、全日制大学本科及以下学历学生、持《港澳居民来往内地通行证》、《台湾居民来往大陆通行证》或学生证等有效证件的香港、澳门、台湾入境游青少年享受半票优惠。\n（二）老年人：60周岁（含60周岁）至70周岁（不含70周岁）的老年人享受半票优惠。 \n（三）宗教界人士：持省外省级宗教团体统一印发的皈依证等有效证件的同一宗教信教群众享受半票优惠。 优惠仅针对门票。";
    private final String TYPE4 = "免门票和观光车票。适合人群：1.2米以下儿童（含1.2米）和6周岁以下儿童（含6周岁）。";
    private final String TYPE5 = "70岁以上老人、现役军人、残疾人、离退休干部，持有效证件享受门票免票，车票需另行购买。";
    public CreateOrderDiscountAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the reference without notifying, so the caller refreshes the view after changing
     * data.
     */
    public void setList(List<QueryTicketInfoNodeEntity> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // With no list set the adapter reports zero rows instead of touching mList.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the row position as the id, so ids change when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder ;
        // Inflates and looks up the views only for a new row; recycled rows get their holder back
        // from getTag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_create_order_discount, parent, false);
            holder = new ViewHolder();
            holder.mNameTextView = (TextView) convertView.findViewById(R.id.tv_ticket_name);
            holder.mIntroTextView = (TextView) convertView.findViewById(R.id.tv_ticket_intro);
            holder.mIntroImageView = (ImageView) convertView.findViewById(R.id.iv_ticket_intro);
            holder.mPriceTextView = (TextView) convertView.findViewById(R.id.tv_ticket_yuan_value);
            holder.mAddImageView = (ImageView) convertView.findViewById(R.id.iv_ticket_add);
            holder.mMinusImageView = (ImageView) convertView.findViewById(R.id.iv_ticket_minus);
            holder.mCountTextView = (TextView) convertView.findViewById(R.id.tv_ticket_count_value);
            // This container is shown for the three discounted types and hidden for the two free
            // types.
            holder.mLayout = (LinearLayout) convertView.findViewById(R.id.ll_view_gone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listeners can capture it as the cache key for this row.
        final String name = mList.get(position).getSztickettypename();
        String price = mList.get(position).getMactualsaleprice();
        holder.mNameTextView.setText(name);
        holder.mPriceTextView.setText(price);
        // Exact match against five names; each sets both the note text and the container's
        // visibility.
        if (name.equals("优惠套票")) {
            holder.mIntroTextView.setText(TYPE1);
            holder.mLayout.setVisibility(View.VISIBLE);
        } else if (name.equals("（免门票）套票")) {
            holder.mIntroTextView.setText(TYPE2);
            holder.mLayout.setVisibility(View.VISIBLE);
        } else if (name.equals("单优惠门票")) {
            holder.mIntroTextView.setText(TYPE3);
            holder.mLayout.setVisibility(View.VISIBLE);
        } else if (name.equals("儿童免票")) {
            holder.mIntroTextView.setText(TYPE4);
            holder.mLayout.setVisibility(View.GONE);
        } else if (name.equals("免门票")) {
            holder.mIntroTextView.setText(TYPE5);
            holder.mLayout.setVisibility(View.GONE);
        }
        // Toggles the note by its current visibility, mirroring the state in the icon's selected
        // flag: visible becomes GONE and deselected, hidden becomes VISIBLE and selected.
        holder.mIntroImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.mIntroTextView.getVisibility() == View.VISIBLE) {
                    holder.mIntroTextView.setVisibility(View.GONE);
                    holder.mIntroImageView.setSelected(false);
                } else {
                    holder.mIntroTextView.setVisibility(View.VISIBLE);
                    holder.mIntroImageView.setSelected(true);
                }
            }
        });
        holder.mAddImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the count from the displayed text; for example, "998" becomes 999, and at
                // "999" the tap is ignored.
                int count = Integer.valueOf(holder.mCountTextView.getText().toString());
                if (count < 999) {
                    count++;
                    holder.mCountTextView.setText(count + "");
                    // Writing the cache before onChange lets the listener see the new value.
                    ConstantData.addCache(name, count);
                    mOnTicketCountChangeListener.onChange();
                }
            }
        });

        holder.mMinusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = Integer.valueOf(holder.mCountTextView.getText().toString());
                // Stops at zero, so a minus tap on "0" changes nothing and fires no callback.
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

    /**
     * Holder attached to each row view with setTag so recycled rows skip the view lookups.
     */
    private static class ViewHolder {
        private TextView mNameTextView;
        private TextView mIntroTextView;
        private TextView mPriceTextView;
        private ImageView mAddImageView;
        private ImageView mIntroImageView;
        private ImageView mMinusImageView;
        private TextView mCountTextView;
        private LinearLayout mLayout;
    }

    /**
     * Shared by all rows and called after every count change; it must be set before the user taps
     * a button.
     */
    public void setOnTicketCountChangeListener(OnTicketCountChangeListener listener) {
        mOnTicketCountChangeListener = listener;
    }
}
