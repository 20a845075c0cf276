/*
 * Hosts two child fragments, today's tourists and the recent week, in a MyViewPager under two tab
 * labels, with an underline image that slides to the selected tab. onCreateView first computes the
 * underline's slot positions from the screen width. It then wires the labels and the pager, and
 * finally animates the underline into the first slot. Tapping a label only changes the pager page;
 * the page listener then moves the underline from the slot recorded in currIndex and recolours the
 * labels.
 */
package com.minovik.jiuzhai;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovik.jiuzhai.tips.widget.MyViewPager;

import java.util.ArrayList;

public class HomeFragment_Situation extends Fragment {
	public static final int num=2;
	
	private static Fragment m_fragment_todaytourist;
	private Fragment m_fragment_recentlyweek;
	private Fragment m_fragment_weather;
	
	public MyViewPager mPager;
	private ArrayList<Fragment> fragmentsList;
	
	private TextView m_tv_todaytourist;
	private TextView m_tv_recentlyweek;
	
	
	private int currIndex=0;
	private ImageView m_iv_bottomline;
	private int bottomLineWidth;
	private int offset=0;
	private int position_one;
	private int position_two;
	private View view;

	private Activity mActivity;
	Resources resources;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_situation, null);
		resources = getResources();
		// Reset because the view can be rebuilt while the fragment object stays, and the underline
		// is redrawn at the first slot just below.
		currIndex=0;

				
		InitWidth(view);
		InitTextView(view);	
		InitViewPager(view);
		
		// Starts the underline at position_two and slides it to offset over 300 ms. Fill-after
		// keeps it there, since the animation, not the view's layout, places it.
		Animation animation = new TranslateAnimation(position_two, offset, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		m_iv_bottomline.startAnimation(animation);
		// Only the first label is recoloured here; the second keeps the colour set in the layout.
		m_tv_todaytourist.setTextColor(getResources().getColor(R.color.details_text_color));
		return view;
	}
	
	public View getview(){
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	private void InitTextView(View parentView){
		m_tv_todaytourist=(TextView)parentView.findViewById(R.id.tv_tab_todaytourist);
		m_tv_recentlyweek=(TextView)parentView.findViewById(R.id.tv_tab_recentlyweek);

		m_tv_todaytourist.setOnClickListener(new MyOnClickListener(0));
		m_tv_recentlyweek.setOnClickListener(new MyOnClickListener(1));
	}
	
	private void InitViewPager(View parentView){
		mPager=(MyViewPager)parentView.findViewById(R.id.vPager);
		fragmentsList=new ArrayList<Fragment>();
		
		m_fragment_todaytourist=new HomeFragment_TodayTourist();
		m_fragment_recentlyweek=new HomeFragment_RecentlyWeek();
		
		fragmentsList.add(m_fragment_todaytourist);
		fragmentsList.add(m_fragment_recentlyweek);
		
		// The child fragment manager makes the two pages belong to this fragment rather than to
		// the activity.
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(0);
	}

	/**
	 * Returns false for a null context or when there is no active network.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	
	private void InitWidth(View parentView){
		m_iv_bottomline=(ImageView)parentView.findViewById(R.id.iv_bottom_line);
		// Read from the layout params, so the layout must give the underline a fixed pixel width;
		// wrap_content or match_parent would arrive here as a negative constant.
		bottomLineWidth= m_iv_bottomline.getLayoutParams().width;		

		DisplayMetrics dm=new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW=dm.widthPixels;
		// offset centres the underline inside a half-screen slot, and position_one and
		// position_two are the same point in the second and third slots. With a 1080 px screen and
		// a 200 px line: offset 170, position_one 710, position_two 1250.
		offset=(screenW/2-bottomLineWidth)/2;
		position_one=offset+screenW/2;
		position_two=offset+screenW/2*2;
	}


	public class MyOnClickListener implements View.OnClickListener{
		private int index=0;
		public MyOnClickListener(int i){
			index=i;
		}
		@Override
		public void onClick(View v) {
			// The click only moves the pager, so the animation and colours are handled in one
			// place, onPageSelected.
			mPager.setCurrentItem(index);
		}
	};



	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageSelected(int position) {
			Animation animation=null;
			switch (position){
			// Each move starts from the slot of the previous page and ends at the new one. The
			// selected page's label gets details_text_color and the other label gets
			// normal_details_text_color.
			case 0:
				if(currIndex==1){
					animation=new TranslateAnimation(position_one, offset, 0, 0);
					m_tv_todaytourist.setTextColor(getResources().getColor(R.color.details_text_color));
					m_tv_recentlyweek.setTextColor(getResources().getColor(R.color.normal_details_text_color));
				}
				else if(currIndex==2){
					animation=new TranslateAnimation(position_two, offset, 0, 0);
					m_tv_todaytourist.setTextColor(getResources().getColor(R.color.details_text_color));
					m_tv_recentlyweek.setTextColor(getResources().getColor(R.color.normal_details_text_color));
				}
				break;
				
			case 1:				
				if(currIndex==0){
					animation=new TranslateAnimation(offset, position_one, 0, 0);
					m_tv_recentlyweek.setTextColor(getResources().getColor(R.color.details_text_color));
					m_tv_todaytourist.setTextColor(getResources().getColor(R.color.normal_details_text_color));
				}
				else if(currIndex==2){
					animation=new TranslateAnimation(position_two, position_one, 0, 0);
					m_tv_recentlyweek.setTextColor(getResources().getColor(R.color.details_text_color));
					m_tv_todaytourist.setTextColor(getResources().getColor(R.color.normal_details_text_color));
				}
				break;
			case 2:
				if(currIndex==1){
					animation=new TranslateAnimation(position_one, position_two, 0, 0);
					
				}
				else if(currIndex==0){
					animation=new TranslateAnimation(offset, position_two, 0, 0);
				}
				break;
			}
			// Recorded before the animation starts, so that the next selection knows where the
			// underline now sits.
			currIndex=position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			m_iv_bottomline.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float position_offset, int position_offsetPixels) {}

		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};
}
