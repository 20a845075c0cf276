/*
 * Binds each TicketInfoEntity from the base adapter's list to an order_main_item row with name,
 * price, a quantity field and a collapsible intro text. Rows are recycled through a ViewHolder
 * kept in the view's tag. One TextWatcher, attached when a row is inflated, writes the quantity
 * text into mNums under whatever position the EditText is currently tagged with, so entered counts
 * survive scrolling. Tapping the intro button flips its selected state and the intro's visibility,
 * then calls the registered ViewChangeListener.
 */
package com.minovik.jiuzhai.ticket.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.widget.MyTextView;
import com.minovik.jiuzhai.ticket.entity.TicketInfoEntity;
import com.minovik.jiuzhai.tips.adapter.ModelAdapter;

import java.util.List;

/**
 * @ClassName: MyTicketAdapter
 */
public class MyTicketAdapter extends ModelAdapter<TicketInfoEntity>{

	private Context context ;
	private List<TicketInfoEntity> mTicketInfolist ;
	/**
	 * Quantity text keyed by list position; a position with no entry shows "1" when bound.
	 */
	private SparseArray<String> mNums = new SparseArray<String>();
	private MyTicketAdapter mySelf ;
	public MyTicketAdapter(Context pContext) {
		super();
		context = pContext ;
		mySelf = this; 
	}
	/**
	 * Optional; while null, intro toggles notify no one.
	 */
	private ViewChangeListener mviewChangeListener;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView =  LayoutInflater.from(context).inflate(R.layout.order_main_item, null);
			holder.tvTicketType = (TextView) convertView.findViewById(R.id.tv1);
			holder.tvTicketPrice = (TextView) convertView.findViewById(R.id.tv3);
			holder.ibIntro = (ImageView) convertView.findViewById(R.id.ib_intro);
			holder.tvIntro = (MyTextView) convertView.findViewById(R.id.tv_intro);
			holder.ibAdd = (ImageButton) convertView.findViewById(R.id.ib_jia);
			holder.etNum = (EditText) convertView.findViewById(R.id.et_num);
			holder.ibMinus = (ImageButton) convertView.findViewById(R.id.ib_jian);
			holder.tvLine = (TextView) convertView.findViewById(R.id.tv_line);
			// The row is recycled, so this watcher outlives the current bind; it reads the
			// position from the EditText tag instead of capturing it.
			final EditText etNum = holder.etNum;
			etNum.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Nothing is stored until a bind has tagged the field with a position.
					if (etNum.getTag() != null) {
						mNums.put((Integer) etNum.getTag(), s.toString());
					}
				}
			});
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		//获取list
		mTicketInfolist = mySelf.getModeList();

		final TicketInfoEntity ticketInfo = mTicketInfolist.get(position);
		//在现的集合里面最后一个子项不需要new 绘制分割线
        if(position != mTicketInfolist.size()-1){
			// Every row but the last shows the divider; with three items, positions 0 and 1 show
			// it and position 2 hides it.
			holder.tvLine.setVisibility(View.VISIBLE);
        } else {
			holder.tvLine.setVisibility(View.GONE);
		}
		holder.tvTicketType.setText(ticketInfo.getName());
		holder.tvTicketPrice.setText(ticketInfo.getPrice());
		// Every bind restores the count last entered for this position, defaulting to 1.
		holder.etNum.setTag(position);
		holder.etNum.setText(mNums.get(position, "1"));

		holder.ibAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {


			}
		});

		holder.ibMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		final ViewHolder itemHolder = holder;
		// The selected state lives on the button view, which starts unselected, so the first tap
		// shows the intro and the next tap hides it.
		holder.ibIntro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				System.out.println("b" + itemHolder.tvIntro.getHeight());
				if (view.isSelected()) { //如果现在为选定状态,为了隐藏tvIntro
					view.setSelected(false);
					itemHolder.tvIntro.setVisibility(View.GONE);
				} else {
					view.setSelected(true);
					itemHolder.tvIntro.setVisibility(View.VISIBLE);
				}

				// Called after the visibility change, so the host sees the new state.
				if (mviewChangeListener != null) {
					mviewChangeListener.hasChanged();
				}
				System.out.println("e" + itemHolder.tvIntro.getHeight());
			}
		});

		return convertView;
	}
	
	/**
	 * Replaces any earlier listener; passing null stops notifications.
	 */
	public void setViewChangeListener(ViewChangeListener viewChangeListener){
		mviewChangeListener = viewChangeListener;
	}
	public interface  ViewChangeListener{
		 void hasChanged();		//用于回调监听刷新listview，以显示tvIntro
	}
	
	private class ViewHolder {
		TextView tvTicketType,tvTicketPrice, tvLine;		//门票类型，门票价格，分割线
		ImageView ibIntro;		//详细信息按钮
		MyTextView tvIntro;
		ImageButton ibAdd, ibMinus;
		EditText etNum;
	}
}
