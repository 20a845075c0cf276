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
import com.minovik.jiuzhai.map.entity.QuestionEntity;
import com.minovik.jiuzhai.tips.adapter.ModelAdapter;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;

/**
 * 首页“问答”标签：常见问题列表，点击一个问题打开解答（可上下拉切换到相邻的问题）
 */
public class HomeFragment_Question extends Fragment {

	private static final int LOAD_NUM = 20;

	private View mFragmentView;
	private ListView mListView;
	private QuestionAdapter mAdapter;
	private ArrayList<QuestionEntity> mQuestionList = new ArrayList<QuestionEntity>();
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
		mAdapter = new QuestionAdapter(getActivity());
		mAdapter.setList(mQuestionList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				QuestionEntity question = mQuestionList.get(position);
				Intent intent = new Intent(getActivity(), QuestionDetailsActivity.class);
				intent.putExtra("questionData", mQuestionList);
				intent.putExtra("pageid", position);
				intent.putExtra("intro", question.getUrl());
				intent.putExtra("image", question.getImage());
				startActivity(intent);
			}
		});
		new QueryTask().execute();
	}

	private class QueryTask extends AsyncTask<Void, Void, ListModel<QuestionEntity>> {

		@Override
		protected ListModel<QuestionEntity> doInBackground(Void... params) {
			try {
				return new TourHttpApi().queryQuestionList(1, LOAD_NUM);
			} catch (WebServiceError e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ListModel<QuestionEntity> result) {
			if (!isAdded()) {
				return;
			}
			if (result == null) {
				Toast.makeText(getActivity(), "获取数据失败，请检查后重试！", Toast.LENGTH_SHORT).show();
				return;
			}
			mQuestionList.clear();
			mQuestionList.addAll(result.getListData());
			mAdapter.notifyDataSetChanged();
			MenuActivity_new.fitContentToList(mListView);
		}
	}

	/** 问题行：行布局里的问题部分（question_ll），不用其中的街景部分 */
	private class QuestionAdapter extends ModelAdapter<QuestionEntity> {
		private Context context;

		QuestionAdapter(Context context) {
			this.context = context;
		}

		private class ViewHolder {
			ImageView icon;
			TextView content;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.more_streetview_item, null);
				convertView.findViewById(R.id.img_picture).setVisibility(View.GONE);
				convertView.findViewById(R.id.txt_name).setVisibility(View.GONE);
				convertView.findViewById(R.id.question_ll).setVisibility(View.VISIBLE);
				holder.icon = (ImageView) convertView.findViewById(R.id.question_list_icon);
				holder.content = (TextView) convertView.findViewById(R.id.question_tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			QuestionEntity question = getModel(position);
			holder.content.setText(question.getQuestion());
			imageLoader.displayImage(question.getLogo(), holder.icon, options);
			return convertView;
		}
	}
}
