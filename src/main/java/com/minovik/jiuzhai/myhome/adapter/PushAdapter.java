/*
 * Lists pushed messages with a number, title and time, and in edit mode shows a delete button on
 * each row. A delete tap only reports the row position to OnPushDataListener.refreshList; whoever
 * holds the listener changes the data and passes it back through setList. The constructor also
 * makes sure a jiuzhai folder and a data.db database file exist on external storage, opening the
 * database and closing it straight away.
 */
package com.minovik.jiuzhai.myhome.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.myhome.PushPoi;
import com.minovik.jiuzhai.util.ContextUtils;

import java.io.File;
import java.util.List;

public class PushAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<PushPoi> mList;
    private OnPushDataListener mOnPushItemListener;
    private boolean mShowControlView = false;

    private File mStorageDirectory;
    private SQLiteDatabase mSqliteDatabase;

    public PushAdapter(Context context) {
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // Builds the jiuzhai folder under external storage and creates it with mkdirs, including
        // any missing parents, so the database file below has a place to go.
        if (mStorageDirectory == null) {
            mStorageDirectory = new File(Environment.getExternalStorageDirectory().getPath() + File.separator
                    + "jiuzhai");
            if (!mStorageDirectory.exists()) {
                mStorageDirectory.mkdirs();
            }
        }
        // openOrCreateDatabase creates data.db if it is missing. The handle is closed at once, so
        // mSqliteDatabase holds a closed database after construction.
        mSqliteDatabase = SQLiteDatabase.openOrCreateDatabase(mStorageDirectory + File.separator + "data.db", null);
        mSqliteDatabase.close();
    }

    public void setList(List<PushPoi> list) {
        this.mList = list;
    }

    public void setShowControlView(boolean showControlView) {
        this.mShowControlView = showControlView;
    }

    public boolean getShowControlView() {
        return mShowControlView;
    }

    @Override
    public int getCount() {
        // setList must be called first, since this reads mList's size.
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
            convertView = mInflater.inflate(R.layout.item_push, null);
            viewHolder = new ViewHolder();
            viewHolder.mPositionTextView = (TextView) convertView.findViewById(R.id.tv_position);
            viewHolder.mContentTextView = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.mTimeTextView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.mDelButton = (ImageButton) convertView.findViewById(R.id.cb_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set again on each bind so the callback gets the row's current position. With no listener
        // set, taps do nothing.
        viewHolder.mDelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPushItemListener != null) {
                    mOnPushItemListener.refreshList(position);
                }
            }
        });

        // Rows are numbered from 1: position 2 shows as 3、.
        viewHolder.mPositionTextView.setText(new StringBuilder().append(position + 1).append("、").toString());
        viewHolder.mContentTextView.setText(mList.get(position).getTitle());
        viewHolder.mTimeTextView.setText(mList.get(position).getDateTime());
        // Edit mode shifts the number 35 dp right and shows the delete button; normal mode uses 5
        // dp and hides it. The margin is set in both branches because a recycled row may still
        // carry the other mode's value.
        if (mShowControlView) {
            RelativeLayout.LayoutParams layoutParamsName = (RelativeLayout.LayoutParams) viewHolder.mPositionTextView
                    .getLayoutParams();
            layoutParamsName.leftMargin = ContextUtils.dip2px(mContext, 35);
            viewHolder.mPositionTextView.setLayoutParams(layoutParamsName);
            viewHolder.mDelButton.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams layoutParamsName = (RelativeLayout.LayoutParams) viewHolder.mPositionTextView
                    .getLayoutParams();
            layoutParamsName.leftMargin = ContextUtils.dip2px(mContext, 5);
            viewHolder.mPositionTextView.setLayoutParams(layoutParamsName);
            viewHolder.mDelButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setOnPushItemListener(OnPushDataListener onPushItemCheckListener) {
        this.mOnPushItemListener = onPushItemCheckListener;
    }

    private static class ViewHolder {
        private TextView mPositionTextView;
        private TextView mContentTextView;
        private TextView mTimeTextView;
        private ImageButton mDelButton;
    }

    public interface OnPushDataListener {
        /**
         * Receives the zero-based position of the row whose delete button was tapped.
         */
        void refreshList(int position);
    }
}
