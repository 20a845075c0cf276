/*
 * Shows a route plan screen with start and end names, travel time, distance and a step list, plus
 * buttons that open NavigationAcitivity for real or simulated navigation. onCreate sets the
 * layout, binds views in findId, fills data in init, then wires clicks. init reads a
 * PathDetailsResult from the ConstantData cache and all other values from Intent extras.
 * handleData turns the result's parallel arrays into NavRouteInfoEntity rows framed by a start and
 * an end row, and MyAdapter draws each row by its travel mode. The in-area flag from the extras
 * gates only the real navigation button.
 */
package com.minovik.jiuzhai.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.mapapi.core.PathDetailsResult;
import com.umeng.analytics.MobclickAgent;
import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.entity.NavRouteInfoEntity;
import com.minovik.jiuzhai.map.util.CommonUtil;
import com.minovik.jiuzhai.tips.adapter.ModelAdapter;
import com.minovik.jiuzhai.util.ContextUtils;

import java.util.ArrayList;

/**
 * 路线详情
 */
public class LineDetailActivity extends BaseActivity{

	/**
	 * Holds this Activity so the anonymous click listeners and the adapter can use it as a
	 * Context.
	 */
	private LineDetailActivity mActivity;
	private ImageButton mIbBack;
	private TextView mTvTitle;
	private TextView mTvStartPos, mTvEndPos;
	private TextView mTvTravelTime, mTvTravelDistance;
	private Button mBtnStartNav,mBtnSimulateNav;
	private ListView mListView;
	private MyAdapter mAdapter;

	/**
	 * Filled from Intent extras in init; they stay null when the cached result fails the empty
	 * check, and the click handlers still forward mStartPos and mEndPos as they are.
	 */
	private String mStartPosName,mEndPosName;
	private double[] mStartPos,mEndPos;
	private String mTravelTime,mTravelDistance;

	private boolean mIsInJiuzhai = false;	// 用户是否处于九寨内

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findId, because findViewById looks up views in it; findId
		// must in turn run before init and click, which use the bound fields.
		setContentView(R.layout.line_detail);
		mActivity = this;
		findId();
		init();
		click();
	}

	/**
	 * 获取所有控件
	 */
	private void findId() {
		mIbBack = (ImageButton) findViewById(R.id.back);
		mTvTitle = (TextView) findViewById(R.id.title);
		mTvStartPos = (TextView) findViewById(R.id.tv_start_position_value);
		mTvEndPos = (TextView) findViewById(R.id.tv_end_position_value);
		mTvTravelTime = (TextView) findViewById(R.id.tv_time);
		mTvTravelDistance = (TextView) findViewById(R.id.tv_distance);
		mBtnStartNav = (Button) findViewById(R.id.btn_start_animation);
		mBtnSimulateNav = (Button) findViewById(R.id.btn_simulate_animation);
		mListView = (ListView) findViewById(R.id.listView);
	}

	/**
	 * 设置所有点击事件
	 */
	private void click(){
		mIbBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		
		mBtnStartNav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 判断是否在景区内
				if (!mIsInJiuzhai) {
					Toast.makeText(mActivity, "您当前不在景区，无法为您提供导航", Toast.LENGTH_SHORT).show();
				}else{
					// 跳转至导航页面
					Intent intent =new Intent(mActivity,NavigationAcitivity.class);
					// Both buttons send the same coordinate arrays and differ only in the
					// isNavSimulate extra.
					intent.putExtra("startPos", mStartPos);
					intent.putExtra("endPos", mEndPos);
					intent.putExtra("isNavSimulate", false);
					mActivity.startActivity(intent);
				}
			}
		});
		
		// Unlike the start button, simulated navigation opens whatever the value of mIsInJiuzhai.
		mBtnSimulateNav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 跳转至导航模拟页面
				Intent intent =new Intent(mActivity,NavigationAcitivity.class);
				intent.putExtra("startPos", mStartPos);
				intent.putExtra("endPos", mEndPos);
				intent.putExtra("isNavSimulate", true);
				mActivity.startActivity(intent);
			}
		});
	}

	/**
	 * 初始化页面数据
	 */
	private void init() {
		// 重置、初始化页面所有控件内容
		mTvStartPos.setText("");
		mTvEndPos.setText("");
		mTvTravelTime.setText("");
		mTvTravelDistance.setText("");
		
		mTvTitle.setText("线路方案");
		
		// 获取结果
		Object obj = ConstantData.getCache("PathDetailsResult");
		PathDetailsResult pathDetailsResult = (PathDetailsResult) obj;
		
		// Everything below, including the list adapter, is set up only when
		// CommonUtil.checkIsEmpty returns false for the result.
		if (!CommonUtil.checkIsEmpty(pathDetailsResult, "线路详情", mActivity)) {
			// 获取传过来的参数
			Intent intent =  mActivity.getIntent();
			mStartPosName = intent.getStringExtra("startPosName");	// 起点名称
			mEndPosName = intent.getStringExtra("endPosName");	// 终点名称
			mStartPos = intent.getDoubleArrayExtra("startPos");
			mEndPos = intent.getDoubleArrayExtra("endPos");
			mTravelTime = intent.getStringExtra("time");
			mTravelDistance = intent.getStringExtra("distance");
			mIsInJiuzhai = intent.getBooleanExtra("isInJiuzhai",false);
			
			// 填充页面数据
			mTvStartPos.setText(mStartPosName);
			mTvEndPos.setText(mEndPosName);
			mTvTravelTime.setText(mTravelTime);
			mTvTravelDistance.setText(mTravelDistance);
			
			mAdapter = new MyAdapter(mActivity);
			mAdapter.setList(handleData(pathDetailsResult));
			mListView.setAdapter(mAdapter);
		}
		
	}
	
	/**
	 * 处理返回的结果数据
	 */
	private ArrayList<NavRouteInfoEntity> handleData(PathDetailsResult pathDetailsResult){
		// m is the step count taken from mDistance; naviMode and mTurnType are indexed by the same
		// positions, so each needs at least m entries.
		int m = pathDetailsResult.mDistance.length;
		int dist[] = pathDetailsResult.mDistance;
		String roadName[] = pathDetailsResult.mRoadName;
		int roadTime[] = pathDetailsResult.mRoadTime;
		int naviMode[] = pathDetailsResult.mNaviMode;
		int turyType[] = pathDetailsResult.mTurnType;
		
		
		// 累计距离转为每段距离
		String dists[] = new String[dist.length];
		for (int i = 0; i < dist.length; i++) {
			System.out.println("dist[" + i + "] :" + dist[i]);
			if (i == 0) {
				dists[i] = ContextUtils.handleUniteMeter(dist[i]);
			} else if (i >= 1) {
				dists[i] = ContextUtils.handleUniteMeter(dist[i] - dist[i - 1]);
			}
		}
		
		// 可显示的路线数据
		ArrayList<NavRouteInfoEntity> list = new ArrayList<NavRouteInfoEntity>();
		// The list has m + 2 rows: index 0 is the start row, indices 1 to m map to step i - 1, and
		// m + 1 is the end row; for m = 3 that gives start, step 0, step 1, step 2, end.
		for (int i = 0; i < m + 2; i++) {
			// 第一个元素
			if (i == 0) {
				NavRouteInfoEntity navRouteInfoEntity = new NavRouteInfoEntity();
				navRouteInfoEntity
						.setTravelMode(NavRouteInfoEntity.NavMode.START);
				navRouteInfoEntity.setTravelInfo(mStartPosName);
				// Start and end rows get an empty distance, so the adapter hides their distance
				// text.
				navRouteInfoEntity.setDistance("");
				list.add(navRouteInfoEntity);
			} else if (i == m + 1) {
				// 最后一个元素
				NavRouteInfoEntity navRouteInfoEntity = new NavRouteInfoEntity();
				navRouteInfoEntity.setTravelMode(NavRouteInfoEntity.NavMode.END);
				navRouteInfoEntity.setTravelInfo(mEndPosName);
				navRouteInfoEntity.setDistance("");
				list.add(navRouteInfoEntity);
			}else if(i != m + 1){
				NavRouteInfoEntity navRouteInfoEntity = new NavRouteInfoEntity();
				// Mode codes 0, 1 and 2 map to TAXI, WALK and BUS; any other code makes no
				// setTravelMode call for that row.
				switch(naviMode[i - 1]){
				case 0:
					navRouteInfoEntity.setTravelMode(NavRouteInfoEntity.NavMode.TAXI);
					break;
				case 1:
					navRouteInfoEntity.setTravelMode(NavRouteInfoEntity.NavMode.WALK);
					break;
				case 2:
					navRouteInfoEntity.setTravelMode(NavRouteInfoEntity.NavMode.BUS);
					break;
				}
				// Each step row shows the turn instruction and its own segment length from dists.
				navRouteInfoEntity.setTravelInfo("" + turnTypeToString(turyType[i - 1]));
				navRouteInfoEntity.setDistance("" + dists[i - 1]);
				list.add(navRouteInfoEntity);
				System.out.println("turnType :" + turyType[i - 1]);
			}
		}
		
		return list;
	}
	
	/**
	 * turnType 转化为 String
	 */
	private String turnTypeToString(int turnType){
		// Codes 0 through 9 map to fixed instructions; any other value yields the error text.
		String s = "";
		switch(turnType){
		case 0:
			s = "前方直行到下一条路";
			break;
		case 1:
			s = "前方左转到下一条路";
			break;
		case 2:
			s = "前方右转到下一条路";
			break;
		case 3:
			s = "前方掉头到下一条路";
			break;
		case 4:
			s = "沿右前方行驶到下一条路";
			break;
		case 5:
			s = "沿左前方行驶到下一条路";
			break;
		case 6:
			s = "前方左后转到下一条路";
			break;
		case 7:
			s = "前方右后转到下一条路";
			break;
		case 8:
			s = "前方左转弯出口到下一条路";
			break;
		case 9:
			s = "前方右转弯出口到下一条路";
			break;
		default:
			s = "出错";
			break;
		}
		return s;
	}

	/**
	 * 创建模拟导航列表数据
	 */
	private ArrayList<NavRouteInfoEntity> analogNavRouteInfoEntityList() {
		// Builds a fixed sample list without any route result: index 0 is START, index 5 is TAXI,
		// indices passing the else-if test are WALK and the rest BUS, and an END row is appended
		// after the loop, giving 11 rows.
		ArrayList<NavRouteInfoEntity> list = new ArrayList<NavRouteInfoEntity>();
		for (int i = 0; i < 10; i++) {
			// 第一个元素
			if (i == 0) {
				NavRouteInfoEntity navRouteInfoEntity = new NavRouteInfoEntity();
				navRouteInfoEntity
						.setTravelMode(NavRouteInfoEntity.NavMode.START);
				navRouteInfoEntity.setTravelInfo("从沟口出发");
				navRouteInfoEntity.setDistance("");
				navRouteInfoEntity.setSsid("100837-0-201010190100050005");
				list.add(navRouteInfoEntity);
			} else if (i == 5) {
				NavRouteInfoEntity navRouteInfoEntity = new NavRouteInfoEntity();
				navRouteInfoEntity.setTravelMode(NavRouteInfoEntity.NavMode.TAXI);
				navRouteInfoEntity.setTravelInfo("步行至观光车站");
				navRouteInfoEntity.setDistance("200米");
				navRouteInfoEntity.setSsid("100837-0-201010190100050005");
				list.add(navRouteInfoEntity);
			} else if (i > 0 && (i / 2) == 0) {
				NavRouteInfoEntity navRouteInfoEntity = new NavRouteInfoEntity();
				navRouteInfoEntity.setTravelMode(NavRouteInfoEntity.NavMode.WALK);
				navRouteInfoEntity.setTravelInfo("步行至观光车站");
				navRouteInfoEntity.setDistance("200米");
				navRouteInfoEntity.setSsid("100837-0-201010190100050005");
				list.add(navRouteInfoEntity);
			} else {
				NavRouteInfoEntity navRouteInfoEntity = new NavRouteInfoEntity();
				navRouteInfoEntity.setTravelMode(NavRouteInfoEntity.NavMode.BUS);
				navRouteInfoEntity.setTravelInfo("乘坐观光车1号在售票口下车");
				navRouteInfoEntity.setDistance("");
				navRouteInfoEntity.setSsid("");
				list.add(navRouteInfoEntity);
			}
		}
		NavRouteInfoEntity navRouteInfoEntity = new NavRouteInfoEntity();
		navRouteInfoEntity.setTravelMode(NavRouteInfoEntity.NavMode.END);
		navRouteInfoEntity.setTravelInfo("到达终点站堰南餐馆");
		navRouteInfoEntity.setDistance("50米");
		navRouteInfoEntity.setSsid("");
		list.add(navRouteInfoEntity);
		
		return list;
	}
	
	/**
	 * Draws NavRouteInfoEntity rows from the list that init hands over through setList.
	 */
	public class MyAdapter extends ModelAdapter<NavRouteInfoEntity>{

		private Context context;
		/**
		 * The context is kept only to get a LayoutInflater when a row is first inflated.
		 */
		public MyAdapter(Context context){
			this.context = context;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their child views cached in a ViewHolder stored as the
			// view's tag; a recycled convertView reuses that holder instead of looking the views
			// up again.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.line_detail_listitem, null);
				holder.ivTravelScheme = (ImageView) convertView.findViewById(R.id.iv_travel_scheme);
				holder.tvTravelScheme = (TextView) convertView.findViewById(R.id.tv_travel_scheme);
				holder.tvTravelInfo = (TextView) convertView.findViewById(R.id.tv_travel_info);
				holder.tvDist = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.ivStreetView = (ImageView) convertView.findViewById(R.id.iv_streetview);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			NavRouteInfoEntity navEntity = getModel(position);
			// When getModel returns null the view is returned without rebinding, so a recycled row
			// keeps its earlier content.
			if(navEntity != null){
				// Every case sets the visibility of both the text label and the icon, because a
				// recycled row keeps whatever state its previous position left; START and END show
				// a colored character, the transport modes show an icon.
				switch(navEntity.getTravelMode()){
				case START:
					holder.ivTravelScheme.setVisibility(View.GONE);
					holder.tvTravelScheme.setTextColor(Color.parseColor("#60d342"));
					holder.tvTravelScheme.setText("起");
					holder.tvTravelScheme.setVisibility(View.VISIBLE);
					break;
				case END:
					holder.ivTravelScheme.setVisibility(View.GONE);
					holder.tvTravelScheme.setTextColor(Color.parseColor("#FF0000"));
					holder.tvTravelScheme.setText("终");
					holder.tvTravelScheme.setVisibility(View.VISIBLE);
					break;
				case WALK:
					holder.tvTravelScheme.setVisibility(View.GONE);
					holder.ivTravelScheme.setImageResource(R.drawable.list_walk);
					holder.ivTravelScheme.setVisibility(View.VISIBLE);
					break;
				case BUS:
					holder.tvTravelScheme.setVisibility(View.GONE);
					holder.ivTravelScheme.setImageResource(R.drawable.list_bus);
					holder.ivTravelScheme.setVisibility(View.VISIBLE);
					break;
				case TAXI:
					holder.tvTravelScheme.setVisibility(View.GONE);
					holder.ivTravelScheme.setImageResource(R.drawable.list_car);
					holder.ivTravelScheme.setVisibility(View.VISIBLE);
					break;
				default:
					holder.tvTravelScheme.setVisibility(View.GONE);
					holder.ivTravelScheme.setVisibility(View.GONE);
					break;
				}
				
				holder.tvTravelInfo.setText(navEntity.getTravelInfo());
				
				// 为出行距离赋值
				if(navEntity.getDistance() == null || navEntity.getDistance().length() == 0){
					holder.tvDist.setVisibility(View.GONE);
				} else{
					holder.tvDist.setText(navEntity.getDistance());
					holder.tvDist.setVisibility(View.VISIBLE);
				}
				
				// 判断是否有街景
				if(navEntity.getSsid() == null || navEntity.getSsid().length() == 0){
					holder.ivStreetView.setVisibility(View.GONE);
				}else{
					holder.ivStreetView.setVisibility(View.VISIBLE);
				}
				
				holder.ivStreetView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				
			}
			return convertView;
		}
		
		private class ViewHolder{
			ImageView ivTravelScheme;
			TextView tvTravelScheme;
			TextView tvTravelInfo;
			TextView tvDist;
			ImageView ivStreetView;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts analytics page tracking under this name; onPause ends it under the same name, so
		// the two strings must stay equal for the visits to pair up.
		MobclickAgent.onPageStart("LineDetail_Activity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LineDetail_Activity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
