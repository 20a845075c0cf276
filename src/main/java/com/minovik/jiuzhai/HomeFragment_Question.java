/*
 * Question tab of the home page: loads the first page of questions, shows each with a logo and the
 * question text, and opens QuestionDetailsActivity on click. The row layout is shared with
 * street-view items. Each newly inflated row hides the picture and name views and shows the
 * question part.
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
import com.minovik.jiuzhai.map.entity.QuestionEntity;
import com.minovik.jiuzhai.tips.adapter.ModelAdapter;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

/**
 * 首页“问答”标签：常见问题列表，点击一个问题打开解答（可上下拉切换到相邻的问题）
 */
public class HomeFragment_Question extends HomeFragment_List<QuestionEntity> {

	@Override
	protected ListModel<QuestionEntity> query() throws WebServiceError {
		// First page of LOAD_NUM questions, called from the base class's background task.
		return new TourHttpApi().queryQuestionList(1, LOAD_NUM);
	}

	@Override
	protected ModelAdapter<QuestionEntity> newAdapter() {
		return new QuestionAdapter(getActivity());
	}

	@Override
	protected void openDetails(int position) {
		QuestionEntity question = mList.get(position);
		Intent intent = new Intent(getActivity(), QuestionDetailsActivity.class);
		// The whole loaded list and the clicked index go along so the details page can switch
		// between neighbours. The question's URL is sent under the intro key.
		intent.putExtra("questionData", mList);
		intent.putExtra("pageid", position);
		intent.putExtra("intro", question.getUrl());
		intent.putExtra("image", question.getImage());
		startActivity(intent);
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
				// Visibility is set only on first inflation; recycled rows come only from this
				// adapter, so they already have the question layout.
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
			// Text and logo are reset on every call because a recycled row still shows the
			// previous question.
			holder.content.setText(question.getQuestion());
			imageLoader.displayImage(question.getLogo(), holder.icon, options);
			return convertView;
		}
	}
}
