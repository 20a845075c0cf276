/*
 * Shows a six-column grid of sample entries. onCreate inflates the layout, then initcontrols sizes
 * the GridView from the screen density before testData builds six identical maps and hands them to
 * a GridAdapter.
 */
package com.minovik.jiuzhai;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScenicPeopleNumbersActivity extends BaseActivity {
	
	private GridView mGridView;//android 的gridview控件
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenicpeoplenumbers);
		initcontrols();
	}
	
	private void initcontrols(){
		mGridView = (GridView)findViewById(R.id.gridView);
        DisplayMetrics dm = new DisplayMetrics();    
        getWindowManager().getDefaultDisplay().getMetrics(dm);    
        // Kept as a float so fractional densities such as 1.5 or 2.75 give cells of a full 110dp.
        float density = dm.density;    //屏幕密度
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();	//取控件当前的布局参数
        // Sizes are in pixels; at density 1.5 a column is round(165) = 165 and the spacing
        // round(7.5) = 8, so the grid is 6*165 + 5*8 = 1030 pixels wide.
        int columnWidth = Math.round(110 * density); // 每列的宽度
        int spacingWidth = Math.round(5 * density); // 间隔宽度
        int gridViewWidth = (columnWidth * 6) + (5 * spacingWidth); // 计算GridView的宽度
        params.width = gridViewWidth;//设置GridView的宽度为6列加5个间隔的宽度
        // Without NO_STRETCH the columns could widen to fill extra space, and the computed width
        // would no longer match them.
        mGridView.setStretchMode(GridView.NO_STRETCH);  //不拉伸列宽
        mGridView.setNumColumns(6);  // 列数，即，每行有多少个GridItem(设置GridView列数)
        mGridView.setHorizontalSpacing(spacingWidth);  //水平方向相邻两个Item之间的间隙
        mGridView.setColumnWidth(columnWidth);  //列宽=每个GridItem的宽度
        mGridView.setLayoutParams(params);	//再将修改后的参数设回gridview
        // Runs after the layout parameters are applied, so the adapter fills an already sized
        // grid.
        testData();
	}
	/**
	 * 测试数据
	 */
	private void testData()
	{
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Six entries against six columns fill exactly one row.
		for(int i=0;i<6;i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("peoplenumber", "45685");
			map.put("ticketsnumber", "1245");
			map.put("date", "9月2日");
			map.put("week", "星期天");
			map.put("situation", "星期天");
			listItems.add(map);
		}
		
        GridAdapter adapter = new GridAdapter(this, listItems );			//创建Adapter对象
        
        mGridView.setAdapter(adapter);		//为GridView指定Adapter
	}
}
