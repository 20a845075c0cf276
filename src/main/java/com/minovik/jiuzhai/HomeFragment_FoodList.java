package com.minovik.jiuzhai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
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
public class HomeFragment_FoodList extends Fragment {

	private static final int LOAD_NUM = 20;

	private View mFragmentView;
	private ListView mListView;
	private FoodAdapter mAdapter;
	private ArrayList<FoodEntity> mFoodList = new ArrayList<FoodEntity>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.photobg_default)
			.showImageForEmptyUri(R.drawable.photobg_default)
			.showImageOnFail(R.drawable.photobg_default)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(R.layout.fragment_home_food, null);
		return mFragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView) mFragmentView.findViewById(R.id.list_food);
		mAdapter = new FoodAdapter(getActivity());
		mAdapter.setList(mFoodList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDetails(position);
			}
		});
		new QueryTask().execute();
	}

	/** 详情页读取整个列表和当前文章的序号，上下拉时据此切换文章；先显示文章详情 */
	private void openDetails(int position) {
		FoodEntity food = mFoodList.get(position);
		Intent intent = new Intent(getActivity(), FoodDetailsActivity.class);
		intent.putExtra("foodListData", mFoodList);
		intent.putExtra("pageid", position);
		intent.putExtra("intro", food.getDetail());
		intent.putExtra("image", food.getImage());
		intent.putExtra("recommendations", new ArrayList<Recommendations>(food.getRecommendations()));
		intent.putExtra("isRecommend", false);
		startActivity(intent);
	}

	private class QueryTask extends AsyncTask<Void, Void, ListModel<FoodEntity>> {

		@Override
		protected ListModel<FoodEntity> doInBackground(Void... params) {
			try {
				return new TourHttpApi().queryFoodList(1, LOAD_NUM);
			} catch (WebServiceError e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ListModel<FoodEntity> result) {
			if (!isAdded()) {
				return;
			}
			if (result == null) {
				Toast.makeText(getActivity(), "获取数据失败，请检查后重试！", Toast.LENGTH_SHORT).show();
				return;
			}
			mFoodList.clear();
			mFoodList.addAll(result.getListData());
			mAdapter.notifyDataSetChanged();
			MenuActivity_new.fitContentToList(mListView);
		}
	}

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
			imageLoader.displayImage(food.getIcon(), holder.icon, options);
			return convertView;
		}
	}
}
