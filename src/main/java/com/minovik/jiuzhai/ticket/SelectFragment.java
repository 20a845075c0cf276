/*
 * Shows a two-level category menu for the current search type: the left list offers "all" plus
 * each subcategory, and a right list opens for subcategories that have small types. A pick calls
 * SearchResultActivity.getDataFromNet with the chosen subtype, the small type and page 1, then
 * pops the fragment. setSelectType must be called before the view is built, because onCreateView
 * reads mSelectType.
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

import com.minovik.jiuzhai.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索结果的分类筛选弹出菜单：左边子类，右边子类下的小类，选中后按分类重新查询
 */
public class SelectFragment extends Fragment {

	private static final String ALL = "全部分类";

	/**
	 * 各类型（2餐馆 3娱乐 4酒店 5购物）的子类，每个子类后跟它的小类
	 */
	private static final String[][][] SUBJECTS = {
			{},
			{{"风景点"}},
			{{"中餐", "川菜", "藏餐", "火锅"}, {"西餐"}, {"小吃"}},
			{{"演出", "藏羌歌舞", "篝火晚会"}, {"休闲", "茶楼", "酒吧"}},
			{{"星级酒店", "五星级", "四星级", "三星级"}, {"经济酒店"}, {"客栈"}},
			{{"特产", "牦牛肉", "藏药材"}, {"工艺品"}, {"超市"}}};

	/**
	 * Index into SUBJECTS, set by setSelectType and not saved in the arguments.
	 */
	private int mSelectType;
	/**
	 * Kept as a field so onBackPressed can hide the right list.
	 */
	private ListView mLvMenu;

	public static SelectFragment newInstance(int[] location) {
		SelectFragment fragment = new SelectFragment();
		Bundle args = new Bundle();
		args.putIntArray("location", location);
		fragment.setArguments(args);
		return fragment;
	}

	public void setSelectType(int classifyType) {
		mSelectType = classifyType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.searchresult_select, container, false);
		int[] location = getArguments().getIntArray("location");
		View menus = view.findViewById(R.id.ll_lv_sp);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) menus.getLayoutParams();
		lp.leftMargin = location[0];
		lp.topMargin = location[1];
		menus.setLayoutParams(lp);

		// A type past the end of SUBJECTS falls back to the empty entry 0, which leaves only the
		// "all" item.
		final String[][] subjects = mSelectType < SUBJECTS.length ? SUBJECTS[mSelectType] : SUBJECTS[0];
		List<String> names = new ArrayList<String>();
		names.add(ALL);
		for (String[] subject : subjects) {
			// Left-list position p therefore maps to subjects[p - 1].
			names.add(subject[0]);
		}
		ListView lvSubject = (ListView) view.findViewById(R.id.lv_subject);
		lvSubject.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.searchresult_item_menu, R.id.text1, names));
		mLvMenu = (ListView) view.findViewById(R.id.lv_menu);
		mLvMenu.setVisibility(View.GONE);

		lvSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (position == 0) {
					// "All categories" clears both filters with empty strings.
					select("", "");
					return;
				}
				final String[] subject = subjects[position - 1];
				// A subcategory with no small types is applied at once, without opening the right
				// list.
				if (subject.length == 1) {
					select(subject[0], "");
					return;
				}
				// 有小类时在右边列出，第一项为整个子类
				List<String> littles = new ArrayList<String>();
				littles.add("全部" + subject[0]);
				// subList(1, length) skips the subcategory name, so littles[p] equals subject[p]
				// for p of 1 or more; for 中餐, tapping position 2 gives 藏餐.
				littles.addAll(Arrays.asList(subject).subList(1, subject.length));
				// A new adapter and a new listener are set on each tap, so the right list always
				// follows the latest subcategory.
				mLvMenu.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.searchresult_item_menu, R.id.text1, littles));
				mLvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// Position 0 is the whole-subcategory entry and sends an empty small type.
						select(subject[0], position == 0 ? "" : subject[position]);
					}
				});
				mLvMenu.setVisibility(View.VISIBLE);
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

	private void select(String subtype, String littletype) {
		// Always requests page 1 of the new filter.
		SearchResultActivity.getDataFromNet(subtype, littletype, 1);
		close();
	}

	private void close() {
		getFragmentManager().popBackStack();
	}

	/**
	 * 返回键先收起小类列表
	 *
	 * @return true 已处理
	 */
	public boolean onBackPressed() {
		// Returns true only when it hid an open right list; mLvMenu is null before onCreateView
		// runs, which gives false.
		if (mLvMenu != null && mLvMenu.getVisibility() == View.VISIBLE) {
			mLvMenu.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
}
