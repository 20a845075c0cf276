/*
 * Lists saved places with numbered names and addresses, and in edit mode shows a checkbox and a
 * rename link on each row. Selection is kept in mIsSelected, keyed by row position: setList fills
 * it with false and each checkbox click toggles an entry. After each click, the
 * OnItemCheckListener learns whether any row is selected. The rename link starts
 * MyCollectChangeNameActivity for a result, passing the row's poi id and name, which requires the
 * context to be an Activity. setShowControlView switches between the two modes, and rows pick up
 * the change when getView next binds them.
 */
package com.minovik.jiuzhai.myhome.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.myhome.CollectPoi;
import com.minovik.jiuzhai.myhome.MyCollectChangeNameActivity;
import com.minovik.jiuzhai.util.ContextUtils;

import java.util.HashMap;
import java.util.List;

public class CollectAdapter extends BaseAdapter {
    /**
     * Request code passed to startActivityForResult; the host activity receives it back in
     * onActivityResult.
     */
    private static int mRequestCode = 0x0;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CollectPoi> mList;
    private boolean mShowControlView = false;
    /**
     * Maps row position to checked state. getView and the click handler unbox its values, so every
     * shown position needs an entry.
     */
    private HashMap<Integer, Boolean> mIsSelected;
    private OnItemCheckListener mOnItemCheckListener;

    public CollectAdapter(Context context) {
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mIsSelected = new HashMap<Integer, Boolean>();
    }

    public void setList(List<CollectPoi> list) {
        this.mList = list;
        // Sets positions 0 to size-1 to false, so a new list starts with nothing selected.
        for (int i = 0; i < mList.size(); i++) {
            mIsSelected.put(i, false);
        }
    }

    /**
     * Replaces the map that getView reads; the caller's map must hold an entry for each position.
     */
    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.mIsSelected = isSelected;
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return mIsSelected;
    }

    public void setShowControlView(boolean showControlView) {
        this.mShowControlView = showControlView;
    }

    public boolean getShowControlView() {
        return mShowControlView;
    }

    @Override
    public int getCount() {
        // setList must run before the adapter is attached, since this reads mList's size.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_collect, null);
            viewHolder = new ViewHolder();
            viewHolder.mNameTextView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mAddressTextView = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.mChangeTextView = (TextView) convertView.findViewById(R.id.tv_change_name);
            viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set again on every bind, so a recycled row acts on its current position
        // and not on the position it was first built for.
        viewHolder.mChangeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.putExtra("poiid", mList.get(position).getPoiId());
                intent.putExtra("name", mList.get(position).getName());
                intent.setClass(mContext, MyCollectChangeNameActivity.class);
                ((Activity) mContext).startActivityForResult(intent, mRequestCode);
            }
        });

        // Restores the checkbox from the map rather than keeping the recycled view's old state.
        viewHolder.mCheckBox.setChecked(mIsSelected.get(position));
        viewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored state to match the CheckBox, which toggles its own display on
                // the click.
                if (mIsSelected.get(position)) {
                    mIsSelected.put(position, false);
                } else {
                    mIsSelected.put(position, true);
                }

                // The listener is told whether any item is selected. It is called without a null
                // check, so it must be set before any checkbox is tapped.
                boolean anySelected = false;
                for (int i = 0; i < mList.size(); i++) {
                    if (mIsSelected.get(i)) {
                        anySelected = true;
                        break;
                    }
                }
                mOnItemCheckListener.itemCheck(anySelected);
            }
        });

        // Rows are numbered from 1: position 0 shows as 1、 followed by the name.
        viewHolder.mNameTextView.setText(new StringBuilder().append(position + 1).append("、")
                .append(mList.get(position).getName()).toString());
        viewHolder.mAddressTextView.setText(mList.get(position).getAddress());

        // Edit mode indents both texts by 25 dp and shows the checkbox and rename link; normal
        // mode uses 5 dp and hides them. Both branches set the margins because a recycled row may
        // still carry the other mode's layout.
        if (mShowControlView) {
            RelativeLayout.LayoutParams layoutParamsName = (RelativeLayout.LayoutParams) viewHolder.mNameTextView
                    .getLayoutParams();
            layoutParamsName.leftMargin = ContextUtils.dip2px(mContext, 25);
            viewHolder.mNameTextView.setLayoutParams(layoutParamsName);
            RelativeLayout.LayoutParams layoutParamsAddress = (RelativeLayout.LayoutParams) viewHolder.mAddressTextView
                    .getLayoutParams();
            layoutParamsAddress.leftMargin = ContextUtils.dip2px(mContext, 25);
            viewHolder.mAddressTextView.setLayoutParams(layoutParamsAddress);
            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
            viewHolder.mChangeTextView.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams layoutParamsName = (RelativeLayout.LayoutParams) viewHolder.mNameTextView
                    .getLayoutParams();
            layoutParamsName.leftMargin = ContextUtils.dip2px(mContext, 5);
            viewHolder.mNameTextView.setLayoutParams(layoutParamsName);
            RelativeLayout.LayoutParams layoutParamsAddress = (RelativeLayout.LayoutParams) viewHolder.mAddressTextView
                    .getLayoutParams();
            layoutParamsAddress.leftMargin = ContextUtils.dip2px(mContext, 5);
            viewHolder.mAddressTextView.setLayoutParams(layoutParamsAddress);
            viewHolder.mCheckBox.setVisibility(View.GONE);
            viewHolder.mChangeTextView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.mOnItemCheckListener = onItemCheckListener;
    }

    private static class ViewHolder {
        private TextView mNameTextView;
        private TextView mAddressTextView;
        private TextView mChangeTextView;
        private CheckBox mCheckBox;
    }

    /**
     * Receives true when at least one row is checked after a click, and false when none is.
     */
    public interface OnItemCheckListener {
        void itemCheck(boolean checked);
    }
}
