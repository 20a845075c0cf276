/*
 * Binds search results, each a map with "photo", "name", "distance" and "content" keys, to
 * inflated rows. The row at markPosition gets a grey background and every other row gets white.
 * Tapping a row's content text opens SearchResultDetailsActivity. checked moves the highlight and
 * refreshes the list only when the position is in range.
 */
package com.minovik.jiuzhai.ticket;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovik.jiuzhai.R;

import java.util.List;
import java.util.Map;

public class SearchResultAdapter extends BaseAdapter {
	/**
	 * Starts at 0, so the first row is highlighted until checked is called.
	 */
	private int markPosition = 0;
	private LayoutInflater inflater;
	private List<Map<String, Object>> mList;
	private Context mContext;

	public SearchResultAdapter(Context context, List<Map<String, Object>> listItems) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		mList = listItems;
	}

	/**
	 * Null clears the current list in place and non-null swaps in the new reference. Neither path
	 * notifies the adapter, so the caller must call notifyDataSetChanged.
	 */
	public void setData(List<Map<String, Object>> listItems) {
		if (listItems == null) {
			if (mList != null) {
				mList.clear();
			}
		} else {
			mList = listItems;
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchResultAdapter.ViewHolder holder;
		// A newly inflated row gets a holder of its views stored as its tag, and recycled rows
		// reuse that holder instead of repeating the findViewById lookups.
		if (convertView == null) {
			holder = new SearchResultAdapter.ViewHolder();
			convertView = inflater.inflate(R.layout.searchresult_items, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.img_picture);
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.distance = (TextView) convertView.findViewById(R.id.txt_distance);
			holder.content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.navigation = (TextView) convertView.findViewById(R.id.txt_navigation);
			holder.telephone = (TextView) convertView.findViewById(R.id.txt_telephone);
			convertView.setTag(holder);
		} else {
			holder = (SearchResultAdapter.ViewHolder) convertView.getTag();
		}
		// "photo" must hold an Integer drawable resource id, which the cast unboxes.
		holder.photo.setBackgroundResource((int) mList.get(position).get("photo"));
		holder.name.setText((String) mList.get(position).get("name"));
		holder.distance.setText((String) mList.get(position).get("distance"));
		holder.content.setText((String) mList.get(position).get("content"));
		// Both colours are set explicitly, because a recycled row would otherwise keep the
		// background from its previous position.
		convertView.setBackgroundResource(position == markPosition ? R.color.bg_grey : R.color.white);

		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, SearchResultDetailsActivity.class);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}


	class ViewHolder {
		ImageView photo;
		TextView name;
		TextView distance;
		TextView content;
		TextView navigation;
		TextView telephone;
	}

	/**
	 * The position is stored even when it is out of range, but the list is redrawn only for 0 to
	 * size − 1. With 5 items, checked(7) records 7 and nothing is highlighted until the next
	 * refresh.
	 */
	public void checked(int position) {
		markPosition = position;
		if (markPosition >= 0 && markPosition < mList.size()) {
			notifyDataSetChanged();
		}
	}
}
