/*
 * Builds a bottom drawer as a vertical LinearLayout: a handle button sits above a container that
 * holds the inner view, and a negative bottom margin pushes most of it off-screen. Dragging the
 * handle shifts that margin through GestureDetector callbacks, and on release the drawer snaps
 * fully open (margin 0) or closed (margin -moveDistance). Taps and the open/hide methods toggle it
 * the same way. AsynMove applies each snap on the UI thread, then records isOpen and tells the
 * scroll-over listener. The handle height is only known after layout, so init computes
 * moveDistance and the margin once and a one-shot global layout listener computes them again.
 */
package com.minovik.jiuzhai.tips.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.minovik.jiuzhai.R;

public class CustomSlidingDrawer extends LinearLayout implements GestureDetector.OnGestureListener,View.OnTouchListener{

	private static final String TAG = "CustomSlidingDrawer";

	private Context mContext;
	
	// 滚动条的距离下界的大小
	private int mBottonMargin = 0;

	// 是否在滚动中
	private boolean mIsScrolling = false;

	// 记录GestureDetector.OnGestureListener回调方法onScroll中的distanceY
	private float mScrollY;

	private GestureDetector mGestureDetector;

	// slidingHandler的高度
	private int handlerHeight =0;
	// 内容的高度
	private int contentHeight = 0;
	// handlerHeight+contentHeigth的高度
	private int contentHeightAndHandlerHeight = 0;
	// 最多移动的距离
	private int moveDistance;
	private int defaultHeightValue = -1;
	/**
	 * slidingHandler按钮
	 */
	private ImageButton btnHandler;

	private View minnerView;
	/**
	 * 外层视图
	 */
	private View mouterView;

	// 默认的布局为隐藏
	private boolean isOpen = false;

	private LinearLayout container;
	private CustomerSlidingDrawerScrollOverListener scrollOverListener;


	public ImageButton getSlidingHandler() {
		return btnHandler;
	}

	/**
	 * contentHeight is the combined height of handle and content. outerView must already carry
	 * LinearLayout.LayoutParams, because init casts them and sets weight 2.
	 */
	public CustomSlidingDrawer(Context context,View outerView,View innerView,int contentHeight) {
		super(context);
		this.mContext = context;
		
		this.mouterView = outerView;
		this.minnerView = innerView;
		this.contentHeightAndHandlerHeight = contentHeight;

		btnHandler = new ImageButton(context);
		btnHandler.setBackgroundResource(R.drawable.tips_handle_btn_selector);
		LayoutParams lpparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpparams.gravity = Gravity.CENTER;
		btnHandler.setLayoutParams(lpparams);
		btnHandler.setOnTouchListener(this);

		// init runs before the handle is measured, so handlerHeight is still 0 and the whole
		// height starts hidden until calculateViewHeight corrects it.
		init();
		calculateViewHeight(btnHandler);
	}

	private void init(){
		moveDistance = contentHeightAndHandlerHeight - handlerHeight;

		mGestureDetector = new GestureDetector(mContext, this);
		mGestureDetector.setIsLongpressEnabled(false);


		// 设置外部View的权重为2
		LinearLayout.LayoutParams contentViewLP = (LinearLayout.LayoutParams) mouterView
				.getLayoutParams();
		contentViewLP.weight  = 2;
		mouterView.setLayoutParams(contentViewLP);

		// 设置整个布局的参数
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, contentHeightAndHandlerHeight);
		// Example: contentHeight 300 with handler height 0 gives a margin of -300 here. After
		// layout with a 60-pixel handle it becomes -240, which leaves the handle visible.
		lp.bottomMargin = -moveDistance;
		mBottonMargin = Math.abs(lp.bottomMargin);
		this.setLayoutParams(lp);
		this.setOrientation(LinearLayout.VERTICAL);

		addView(btnHandler);
		container = new LinearLayout(mContext);
		container.setBackgroundColor(Color.parseColor("#F3F3F3"));
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
		LayoutParams.MATCH_PARENT,
		LayoutParams.MATCH_PARENT));
		container.setLayoutParams(lp1);
		addView(container);
		container.addView(minnerView);

	}


	/**
	 * 设置页面滑动结束后的监听器
	 * @param scrollOverListener
	 */
	public void setScrollOverListener(CustomerSlidingDrawerScrollOverListener scrollOverListener) {
		this.scrollOverListener = scrollOverListener;
	}
	
	public boolean onDown(MotionEvent e) {
		// Reset per gesture.
		mScrollY = 0;
		mIsScrolling = false;
		return false;
	}

	/**
	 * 点击后的回调
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		// Any negative margin (closed or part-open) opens the drawer; a margin of 0 closes it.
		LayoutParams lp = (LayoutParams) getLayoutParams();
		if (lp.bottomMargin < 0){
			new AsynMove().execute(moveDistance);
		}else if (lp.bottomMargin >= 0){
			new AsynMove().execute(-moveDistance);
		}
		return false;
	}

	/**
	 * 滑动中的回调
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		
		mIsScrolling = true;
		// distanceY is the previous Y minus the current Y, so a positive value means the finger
		// moved up.
		mScrollY = distanceY;
		LinearLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
		// Moving up raises the margin, capped at 0; moving down lowers it, floored at
		// -mBottonMargin.
		if (lp.bottomMargin < -1 && mScrollY > 0){

			lp.bottomMargin = Math
					.min(lp.bottomMargin + (int) mScrollY, 0);
			setLayoutParams(lp);
		}else if (lp.bottomMargin > -mBottonMargin && mScrollY < 0){

			lp.bottomMargin = Math.max(lp.bottomMargin
					+ (int) mScrollY, -mBottonMargin);
			setLayoutParams(lp);
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On release after a drag, the drawer snaps to the nearer end. With mBottonMargin 240 the
		// threshold is -120, so a margin of -100 opens and -130 closes.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mIsScrolling) {
				LayoutParams lp = (LayoutParams) getLayoutParams();
				if (lp.bottomMargin >= -mBottonMargin / 2) {
					new AsynMove().execute(moveDistance);
				} else if (lp.bottomMargin < -mBottonMargin / 2) {
					new AsynMove().execute(-moveDistance);
				}
			}
		}

		// Every event also reaches the gesture detector, and its result decides whether the handle
		// consumes the event.
		return mGestureDetector.onTouchEvent(event);
	}

	public void hideSlidingDrawer() {
		new AsynMove().execute(-moveDistance);
	}

	public void openSlidingDrawer() {
		new AsynMove().execute(moveDistance);
	}
	
	private void calculateViewHeight(final View[] views){
	}


	private void calculateViewHeight(final View view){
		ViewTreeObserver vto2 = view.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removed first so the recalculation runs only for the first layout pass.
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				handlerHeight = view.getHeight();
				moveDistance = contentHeightAndHandlerHeight - handlerHeight;

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) self
						.getLayoutParams();
				lp.bottomMargin = -moveDistance;
				mBottonMargin = Math.abs(lp.bottomMargin);
				self.setLayoutParams(lp);
			}
		});
	}
	/**
	 * Field initializers run before the constructor body, so self is set before the layout
	 * listener can fire.
	 */
	private CustomSlidingDrawer self = this;


	private void setViewHeight(int id,int viewHeight){

		mviewHeight[id] = viewHeight;

		boolean isAllHaveValue = false;

		for(int i=0;i<mviewHeight.length;i++){
			if(mviewHeight[i] == defaultHeightValue){
				break;
			}

			if(i == mviewHeight.length -1){
				isAllHaveValue = true;
			}
		}
		System.out.println("--------------"+isAllHaveValue);
		if(isAllHaveValue){
			init();
		}
	}

	private int[] mviewHeight;

	class AsynMove extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			Log.e(TAG, "AsynMove doInBackground");

			int times;
			// times is mBottonMargin divided by the step size, rounded up. Callers pass
			// ±moveDistance, which init and the layout listener always set equal to mBottonMargin,
			// so times is 1 and a single update covers the whole distance.
			if (mBottonMargin % Math.abs(params[0]) == 0)
				times = mBottonMargin / Math.abs(params[0]);
			else
				times = mBottonMargin / Math.abs(params[0]) + 1;
			for (int i = 0; i < times; i++) {
				// publishProgress hands each step to onProgressUpdate on the UI thread, where the
				// layout params may be changed.
				publishProgress(params);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... params) {
			Log.e(TAG, "AsynMove onProgressUpdate");
			LayoutParams lp = (LayoutParams) getLayoutParams();

			// Clamping keeps the margin inside [-mBottonMargin, 0] whatever the step size.
			if (params[0] < 0) {
				lp.bottomMargin = Math.max(lp.bottomMargin + params[0],
						-mBottonMargin);
			} else {
				lp.bottomMargin = Math.min(lp.bottomMargin + params[0], 0);
			}
			setLayoutParams(lp);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			LayoutParams lp = (LayoutParams) getLayoutParams();
			// isOpen is updated whether or not a listener is set.
			isOpen = lp.bottomMargin == 0;
			if (scrollOverListener != null) {
				if (lp.bottomMargin == 0){
					scrollOverListener.scrollOver(true);
				}else{
					scrollOverListener.scrollOver(false);
				}
			}
		}
	}

	public static interface CustomerSlidingDrawerScrollOverListener{
		public void scrollOver(boolean isOpen);
	}
	
    /**
     * Touches on the drawer body are consumed only while it is open; when it is closed they are
     * not handled here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
       return isOpen;

    }
}
