/*
 * Food tab of the home page: fills the shared list with the first page of food articles from the
 * server and shows each with icon, title, summary and a recommendation badge. A click starts
 * FoodDetailsActivity with the whole loaded list and the clicked position, plus that article's
 * detail, image and recommendations.
 */
package com.minovik.jiuzhai;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovik.jiuzhai.entity.ListModel;
import com.minovik.jiuzhai.map.entity.FoodEntity;
import com.minovik.jiuzhai.map.entity.Recommendations;
import com.minovik.jiuzhai.tips.adapter.ModelAdapter;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;

/**
 * 首页“美食”标签：美食文章列表，点击一篇打开文章详情（可上下拉切换到相邻的文章）
 */
public class HomeFragment_FoodList extends HomeFragment_List<FoodEntity> {

	@Override
	protected ListModel<FoodEntity> query() throws WebServiceError {
		// First page only, LOAD_NUM rows; the base class calls this from its background query
		// task.
		return new TourHttpApi().queryFoodList(1, LOAD_NUM);
	}

	@Override
	protected ModelAdapter<FoodEntity> newAdapter() {
		return new FoodAdapter(getActivity());
	}

	/** 详情页读取整个列表和当前文章的序号，上下拉时据此切换文章；先显示文章详情 */
	@Override
	protected void openDetails(int position) {
		// position is the clicked row index, and it matches mList because the adapter is built on
		// that same list.
		FoodEntity food = mList.get(position);
		Intent intent = new Intent(getActivity(), FoodDetailsActivity.class);
		intent.putExtra("foodListData", mList);
		intent.putExtra("pageid", position);
		intent.putExtra("intro", food.getDetail());
		intent.putExtra("image", food.getImage());
		// The recommendations are copied into a fresh ArrayList before going into the intent.
		intent.putExtra("recommendations", new ArrayList<Recommendations>(food.getRecommendations()));
		intent.putExtra("isRecommend", false);
		startActivity(intent);
	}

	/**
	 * Row adapter that the base class binds to mList. The ViewHolder kept in the row's tag means
	 * findViewById runs only when a row is first inflated.
	 */
	private class FoodAdapter extends ModelAdapter<FoodEntity> {
		private Context context;

		FoodAdapter(Context context) {
			this.context = context;
		}

		private class ViewHolder {
			ImageView icon;
			TextView title;
			ImageView rec;
			TextView content;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.menu_food_listitem, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.food_list_icon);
				holder.title = (TextView) convertView.findViewById(R.id.food_tv_title);
				holder.rec = (ImageView) convertView.findViewById(R.id.food_rec_iv);
				holder.content = (TextView) convertView.findViewById(R.id.food_tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FoodEntity food = getModel(position);
			holder.title.setText(food.getTitle());
			holder.content.setText(food.getSummary());
			// 有推荐店家的文章带推荐标记
			holder.rec.setVisibility(food.getRecommendations().isEmpty() ? View.GONE : View.VISIBLE);
			// The icon loads asynchronously through the shared loader, using the placeholder
			// options from the base class.
			imageLoader.displayImage(food.getIcon(), holder.icon, options);
			return convertView;
		}
	}
}
