/*
 * Shows a two-item sort menu at the screen position passed in. A pick sorts the host activity's
 * result list, updates the sort label and pops the fragment off the back stack. The result list
 * and the label are found in the activity by id, so the host must contain lv_result and txt_sort.
 */
package com.minovik.jiuzhai.ticket;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.tips.adapter.ModelAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 搜索结果的排序弹出菜单，显示在排序按钮下方，对已加载的结果排序
 */
public class RankFragment extends Fragment {

	private static final String[] RANKS = {"距离最近", "评分最高"};

	/**
	 * location holds the menu's left and top margins in pixels, in that order.
	 */
	public static RankFragment newInstance(int[] location) {
		RankFragment fragment = new RankFragment();
		Bundle args = new Bundle();
		args.putIntArray("location", location);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.searchresult_rank, container, false);
		ListView menu = (ListView) view.findViewById(R.id.lv_menu);
		int[] location = getArguments().getIntArray("location");
		// The cast requires the menu's parent in searchresult_rank to be a FrameLayout, where the
		// margins place it absolutely.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) menu.getLayoutParams();
		lp.leftMargin = location[0];
		lp.topMargin = location[1];
		menu.setLayoutParams(lp);
		menu.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.searchresult_item_menu, R.id.text1, RANKS));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes RANKS: 0 sorts by distance and 1 by rank, and the label shows
				// the same entry.
				rank(position);
				((TextView) getActivity().findViewById(R.id.txt_sort)).setText(RANKS[position]);
				close();
			}
		});
		// 点击菜单以外的地方关闭
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		return view;
	}

	@SuppressWarnings("unchecked")
	private void rank(int which) {
		ListView result = (ListView) getActivity().findViewById(R.id.lv_result);
		// The cast assumes the result list's adapter is a ModelAdapter of ClassifyPoi; the list it
		// returns is sorted in place and then redrawn.
		ModelAdapter<ClassifyPoi> adapter = (ModelAdapter<ClassifyPoi>) result.getAdapter();
		List<ClassifyPoi> list = adapter.getModeList();
		if (which == 0) {
			Collections.sort(list, new Comparator<ClassifyPoi>() {
				@Override
				public int compare(ClassifyPoi a, ClassifyPoi b) {
					return Double.compare(a.getDistance(), b.getDistance());
				}
			});
		} else {
			Collections.sort(list, new Comparator<ClassifyPoi>() {
				@Override
				public int compare(ClassifyPoi a, ClassifyPoi b) {
					// Descending: for ranks 3 and 5 this returns 2, so the 5 comes first.
					return b.getRank() - a.getRank();
				}
			});
		}
		adapter.notifyDataSetChanged();
	}

	private void close() {
		// Closes by popping the back stack, so the fragment must have been added with
		// addToBackStack.
		getFragmentManager().popBackStack();
	}
}
