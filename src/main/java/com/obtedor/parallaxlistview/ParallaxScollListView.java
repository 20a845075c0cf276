/*
 * A ListView that adds a header holding one of four top images and turns a pull at the top of the
 * list into a stretch-to-refresh gesture, while scrolling moves views supplied from outside.
 * onTouchEvent sets the static isRefresh flag; overScrollBy then grows or shrinks the header image
 * between mImageViewHeight and mDrawableMaxHeight. On release, touchListener either calls the
 * RefreshListener with mHandler or sends mHandler a what=1 message, which animates the image back.
 * setViewsBounds must run after layout to fill both height limits, and TopView, middleView and
 * viewicon must be set before any scroll or touch, because they are used without null checks.
 */
package com.obtedor.parallaxlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.genius.circle.CircleProgress;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.util.Animator_utils;
import com.minovik.jiuzhai.util.ContextUtils;

@SuppressLint("NewApi")
public class ParallaxScollListView extends ListView implements
		AbsListView.OnScrollListener {
	private View TopView;
	private View middleView;
	private ImageView viewimage;
	private View viewicon;
	private View viewbar;
	private int mmMiddleViewTranslation;

	private View header;
	private View imagebackgroud;
	private View progressBar;
	private View refresh;
	private CircleProgress refresh_pre;
	private TextView refresh_text;
	private int mMiddleViewHeight = 0;

	private int mActionBarTitleColor;
	private int mActionBarHeight;
	private int mDrawableMaxHeight = -1;
	private int mDefaultImageViewHeight = 0;
	private int mMinHeaderTranslation;
	private SpannableString mSpannableString;
	private TypedValue mTypedValue = new TypedValue();
	private AlphaForegroundColorSpan mAlphaForegroundColorSpan;
	private AccelerateDecelerateInterpolator mSmoothInterpolator;

	private RectF mRect1 = new RectF();
	private RectF mRect2 = new RectF();
	private int imageviewMaxHeight;
	private int mImageViewHeight = -1;
	private Context context;
	/**
	 * Zoom factors meant for setViewsBounds, which treats any value below NO_ZOOM as NO_ZOOM.
	 */
	public static final double ZOOM_X2 = 2.0F;
	public static final double NO_ZOOM = 1.0F;
	/**
	 * Static, so a single flag is shared by every instance; it is true only while a touch gesture
	 * has stayed at the top of the list, and only then does the header stretch.
	 */
	public static boolean isRefresh = false;
	private float ratio;
	private IconAnimation mIconAniam;
	private float starty;
	public int picNum;
	private ImageView mImageView;

	// 触摸过程中累加的滚动距离
	private int sumY;

	/**
	 * The four candidate header images; init picks one of them at random into picNum.
	 */
	private int[] imgid = { R.drawable.main_top1, R.drawable.main_top2,
			R.drawable.main_top3, R.drawable.main_top4 };

	public ParallaxScollListView(Context context) {
		super(context);
		init(context);

	}

	public ParallaxScollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ParallaxScollListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	public void init(Context context) {
		this.context = context;
		mDefaultImageViewHeight = getResources().getDimensionPixelSize(
				R.dimen.size_default_height);
		mMiddleViewHeight = getResources().getDimensionPixelSize(
				R.dimen.headerViewTwo_height);
		// Lowest translation for TopView: it can move up until only an action-bar height of it
		// stays on screen, e.g. 600px default height and a 168px action bar give -432.
		mMinHeaderTranslation = -mDefaultImageViewHeight + getActionBarHeight();
		mmMiddleViewTranslation = -mMiddleViewHeight + getActionBarHeight();
		mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(
				mActionBarTitleColor);
		mSmoothInterpolator = new AccelerateDecelerateInterpolator();

		ContextUtils util = new ContextUtils();
		// Upper cap for mDrawableMaxHeight, 280dp converted to pixels.
		imageviewMaxHeight = util.dip2px(context, 280.0F);

		// Math.random() * 4 lies in [0, 4), so the cast index is always 0 to 3.
		picNum = imgid[(int) (Math.random() * 4)];
		header = LayoutInflater.from(context).inflate(
				R.layout.listview_header, null);

		refresh = header.findViewById(R.id.refresh);
		imagebackgroud = header.findViewById(R.id.imagebackgroud);
		progressBar = header.findViewById(R.id.refresh_progressBar);
		refresh_pre = (CircleProgress) header
				.findViewById(R.id.refresh_progress);
		refresh_text = (TextView) header.findViewById(R.id.refresh_text);
		mImageView = (ImageView) header.findViewById(R.id.layout_header_image);
		mImageView.setImageResource(picNum);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addHeaderView(header);

	}

	public void setTopView(View v) {
		this.TopView = v;
	}

	public void setViewIcon(View v) {
		this.viewicon = v;
	}

	public void setmiddleView(View middleBar) {
		this.middleView = middleBar;
	}

	public void setViewIamge(ImageView mHeaderPicture) {
		this.viewimage = mHeaderPicture;
	}

	public void setParallaxImageView(ImageView iv) {
		mImageView = iv;
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	public void setViewBar(View rg) {
		this.viewbar = rg;
	}

	/**
	 * Runs its body only once, while mImageViewHeight still holds the -1 sentinel. The resting
	 * height is the image's laid-out height, or the default dimension when it is not laid out yet.
	 * The stretch limit is the drawable's height scaled to the view width, times the zoom ratio: a
	 * 1080x720 drawable in a 540px-wide view gives a ratio of 2, so 360px, then 720px at ZOOM_X2,
	 * capped at imageviewMaxHeight.
	 */
	public void setViewsBounds(double zoomRatio) {
		if (mImageViewHeight == -1) {
			mImageViewHeight = mImageView.getHeight();
			if (mImageViewHeight <= 0) {
				mImageViewHeight = mDefaultImageViewHeight;
			}

			double imageWHRatio = (double) mImageView.getDrawable()
					.getIntrinsicWidth() / mImageView.getWidth();
			zoomRatio = zoomRatio > NO_ZOOM ? zoomRatio : NO_ZOOM;
			int newImgHeight = (int) (mImageView.getDrawable()
					.getIntrinsicHeight()
					/ imageWHRatio * zoomRatio);
			if (newImgHeight > imageviewMaxHeight) {
				newImgHeight = imageviewMaxHeight;
			}

			mDrawableMaxHeight = newImgHeight;
		}
	}

	/**
	 * Resolves the theme's actionBarSize once and caches it; later calls return the cached pixel
	 * value while it is non-zero.
	 */
	public int getActionBarHeight() {
		if (mActionBarHeight != 0) {
			return mActionBarHeight;
		}
		context.getTheme().resolveAttribute(android.R.attr.actionBarSize,
				mTypedValue, true);
		mActionBarHeight = TypedValue.complexToDimensionPixelSize(
				mTypedValue.data, getResources().getDisplayMetrics());
		return mActionBarHeight;
	}

	/**
	 * Limits value to [min, max], e.g. clamp(1.3f, 0, 1) returns 1.
	 */
	public static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(value, max));
	}

	private void setTitleAlpha(float alpha) {
		mAlphaForegroundColorSpan.setAlpha(alpha);
		mSpannableString.setSpan(mAlphaForegroundColorSpan, 0,
				mSpannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private void interpolate(View view1, float interpolation) {
		getOnScreenRect(mRect1, view1);
		float iconmin = getActionBarHeight() / 1.2f;
		float scaleX = 0.9f + ((iconmin / mRect1.width()) - 1.0f)
				* interpolation;
		float scaleY = 0.9f + ((iconmin / mRect1.height()) - 1.0f)
				* interpolation;
		float translationX = 0.5f * (interpolation
				* (mRect2.left + 25 + iconmin - mRect1.left - mRect1.right));
		float translationY = 0.5f * (interpolation
				* (mRect2.top + 25 + iconmin - mRect1.top - mRect1.bottom));
		// Only the vertical move is applied, minus TopView's own translation, so the icon's offset
		// stays relative to the moving top view.
		view1.setTranslationY(translationY - TopView.getTranslationY());
	}

	public RectF getOnScreenRect(RectF rect, View view) {
		rect.set(view.getLeft(), view.getTop(), view.getRight(),
				view.getBottom());
		return rect;
	}

	/**
	 * Gives an approximate scroll offset in pixels from the first visible row. Row 0 is the
	 * header, so only its top counts. From row 1 on, TopView's height is added, plus middleView's
	 * height from row 2. The remaining rows are assumed to share the first visible child's height:
	 * at row 3, with TopView 600, middleView 100, top -20 and a row height of 150, the result is
	 * 600 + 100 + 20 + 2 * 150 = 1020.
	 */
	public int getScrollYy() {
		View c = this.getChildAt(0); // this is the first visible row
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = getFirstVisiblePosition();
		int top = c.getTop();
		int y = 0;

		if (firstVisiblePosition >= 1) {
			y = firstVisiblePosition >= 1 ? TopView.getHeight() : 0;
			y += firstVisiblePosition >= 2 ? middleView.getHeight() : 0;
			firstVisiblePosition = getFirstVisiblePosition() - 1;
		}
		y += (-top) + (firstVisiblePosition) * c.getHeight();

		return y;
	}

	@SuppressLint("InlinedApi")
	private ImageView getActionBarIconView() {
		return (ImageView) findViewById(android.R.id.home);
	}

	public int getimiddlemax() {
		return mMinHeaderTranslation - mDefaultImageViewHeight;
	}

	private void titleBarAnima() {
		// TopView follows the scroll upward but stops at mMinHeaderTranslation; middleView does
		// the same but may travel further, by one default header height.
		TopView.setTranslationY(Math.max(-getScrollYy(), mMinHeaderTranslation));
		middleView.setTranslationY(Math.max(-getScrollYy(),
				mmMiddleViewTranslation - mDefaultImageViewHeight));
		// Fraction of the header that has scrolled away, from 0 at rest to 1 when fully covered.
		ratio = clamp(TopView.getTranslationY() / -mDefaultImageViewHeight,
				0.0F, 1.0F);
		View parent = (View) mImageView.getParent();
		// When the header's parent has scrolled above the top padding while the image is still
		// stretched, the image is shrunk by that overlap, but never below its resting height, and
		// the parent is laid out again at top 0.
		if (parent.getTop() < getPaddingTop()
				&& mImageView.getHeight() > mImageViewHeight) {
			mImageView.getLayoutParams().height = Math.max(
					mImageView.getHeight()
							- (getPaddingTop() - parent.getTop()),
					mImageViewHeight);
			parent.layout(parent.getLeft(), 0, parent.getRight(),
					parent.getHeight());
			mImageView.requestLayout();
		}
		if (viewimage != null) {
			// The divisor mMinHeaderTranslation / 255 uses integer division, so the alpha grows
			// with the scroll distance until it reaches the cap of 255.
			viewimage.setAlpha(Math.min((int) ((float) Math.max(-getScrollYy(),
					mMinHeaderTranslation) / (mMinHeaderTranslation / 255)),
					255));
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int scolly = getScrollYy();
		// One percent of the stretch range, so the progress runs from about 1 to 101: with a
		// resting height of 600 and a maximum of 800, juli is 2, and a height of 700 gives 51.
		float juli = ((float) mDrawableMaxHeight - mImageViewHeight) / 100.0F;
		int he = mImageView.getHeight();
		if (he > mImageViewHeight) {
			int progress = (int) ((he - mImageViewHeight) / juli) + 1;
			refresh_pre.setMainProgress(progress);
		}
		titleBarAnima();
		if (mIconAniam != null) {
			mIconAniam.AnimaByScroll(getScrollYy(), TopView,
					mDefaultImageViewHeight, isRefresh);
		}
		if (scolly == 0) {
			// At scroll 0, middleView follows the row after the header while the stretched header
			// pushes it down; with no row yet (an empty adapter) it stays put.
			View next = getChildAt(1);
			int ee = next == null ? 0 : next.getTop() - mDefaultImageViewHeight;
			if (ee > 0) {
				middleView.setTranslationY(ee);
			}
		}
		// Compares with the offset from the previous call to tell which way the list moved;
		// viewbar is animated only when the offset actually changed.
		if (scolly - starty > 0) {
			animatorUtils.BarAnima(viewbar, true);
		} else if (scolly - starty < 0) {
			animatorUtils.BarAnima(viewbar, false);

		}
		starty = scolly;

	}

	@SuppressLint("NewApi")
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		boolean isCollapseAnimation = false;
		isCollapseAnimation = scrollByListener.overScrollBy(deltaX,
				deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent)
				|| isCollapseAnimation;
		// True from the listener means it consumed the move by shrinking the stretched image, so
		// the list's own over-scroll is skipped; a growing stretch still reaches super.
		return isCollapseAnimation ? true : super.overScrollBy(deltaX, deltaY,
				scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Starts a new gesture sum, so isRefresh reflects only the scroll readings taken since
			// this touch began.
			sumY = getScrollYy();
			break;
		case MotionEvent.ACTION_MOVE:
			sumY = sumY + getScrollYy();
			// sumY is 0 when the readings taken since ACTION_DOWN sum to 0, as when the list stays
			// at its top; only then is stretching enabled.
			if (sumY == 0) {
				animatorUtils.BarAnima(viewbar, false);
				isRefresh = true;
			} else {
				isRefresh = false;
			}
			break;
		}
		// touchListener runs on every event, before the ListView's own handling.
		touchListener.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	private OnOverScrollByListener scrollByListener = new OnOverScrollByListener() {
		@SuppressLint("NewApi")
		@Override
		public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
				int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			boolean isCollapseAnimation = false;
			// Resizing happens only for touch-driven moves while isRefresh is set and the image
			// has not passed its stretch limit.
			if (isRefresh) {
				if (mImageView.getHeight() <= mDrawableMaxHeight
						&& isTouchEvent) {
					if (deltaY < 0) {

						// A negative deltaY pulls the list down. The image grows by half the drag
						// as damping, capped at mDrawableMaxHeight: at height 600, a deltaY of -40
						// gives 620.
						if (mImageView.getHeight() - deltaY / 2 >= mImageViewHeight) {
							int new_height = mImageView.getHeight()
									- deltaY / 2 < mDrawableMaxHeight ? mImageView
									.getHeight() - deltaY / 2
									: mDrawableMaxHeight;
							mImageView.getLayoutParams().height = new_height;
							mImageView.requestLayout();
							refresh_text.setText("下拉刷新");
							refresh.setVisibility(View.VISIBLE);
							imagebackgroud.setVisibility(View.GONE);
							viewicon.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
							refresh_pre.setVisibility(View.VISIBLE);
						}
						// Within 20px of the limit the text switches to the release prompt, the
						// same margin that ACTION_UP uses to decide whether to refresh.
						if (mImageView.getHeight() >= mDrawableMaxHeight - 20) {
							refresh_text.setText("松开刷新");
						}
					} else if (mImageView.getHeight() > mImageViewHeight) {
						// A drag back up while the image is stretched shrinks it by the full
						// deltaY, not below its resting height, and is reported as consumed so the
						// list itself does not scroll.
						mImageView.getLayoutParams().height = mImageView
								.getHeight()
								- deltaY > mImageViewHeight ? mImageView
								.getHeight() - deltaY : mImageViewHeight;
						mImageView.requestLayout();
						isCollapseAnimation = true;
					}
				}
			}
			return isCollapseAnimation;
		}

	};
	private OnTouchEventListener touchListener = new OnTouchEventListener() {

		@Override
		public void onTouchEvent(MotionEvent ev) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				int he = mImageView.getHeight();
				// Releasing within 20px of the limit starts a refresh. The listener gets mHandler,
				// and a what=1 message sent to it collapses the header. A shorter pull collapses
				// at once.
				if (he >= mDrawableMaxHeight - 20) {
					progressBar.setVisibility(View.VISIBLE);
					refresh_pre.setVisibility(View.GONE);
					refresh_text.setText("努力加载ing...");
					if (refreashlistener != null) {
						refreashlistener.onRefresh(mHandler);
					}
				} else {
					refresh.setVisibility(View.GONE);
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int i = getScrollYy();// 上拉和下拉的距离
				// A scroll of more than 5px means the list has left its top, so the refresh panel
				// is hidden.
				if (i > 5) {
					if (getScrollYy() < mMinHeaderTranslation * 0.9f) {
						viewicon.setVisibility(View.VISIBLE);
					}
					refresh.setVisibility(View.GONE);
				}
				break;
			}

		}

	};

	private interface OnTouchEventListener {
		public void onTouchEvent(MotionEvent ev);
	}

	private interface OnOverScrollByListener {
		public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
				int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
	}

	public interface IconAnimation {
		public void AnimaByScroll(float scoll, View view,
				float maxScollHeight, boolean isRefresh);
	}

	public void setIconAnima(IconAnimation Icon) {
		this.mIconAniam = Icon;
	}

	/**
	 * Every message hides the refresh panel. For what=1, an image at or above its resting height
	 * animates back to it over 300ms, and the icon and background reappear when the animation
	 * ends.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			refresh.setVisibility(View.GONE);
			if (msg.what == 1) {
				if (mImageViewHeight - 1 < mImageView.getHeight()) {
					ResetAnimimation animimation = new ResetAnimimation(
							mImageView, mImageViewHeight);
					animimation.setDuration(300);
					animimation
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									viewicon.setVisibility(View.VISIBLE);
									imagebackgroud.setVisibility(View.VISIBLE);
								}
							});
					mImageView.startAnimation(animimation);
				}
			}
		}
	};
	private RefreshListener refreashlistener;

	/**
	 * 给下拉刷新设置监听器
	 * */
	public void setRefreshListener(RefreshListener refreashlistener) {
		this.refreashlistener = refreashlistener;

	}

	public interface RefreshListener {
		public void onRefresh(Handler handler);// 执行方法
	}

	/**
	 * Animates a view's layout height from its height at construction to targetHeight. extraHeight
	 * is negative when shrinking: from 800 to 600 it is -200, so the height is 800 at time 0, 700
	 * at 0.5 and 600 at 1.
	 */
	public class ResetAnimimation extends Animation {
		View mView;
		int originalHeight;
		int extraHeight;
		int targetHeight;

		protected ResetAnimimation(View view, int targetHeight) {
			this.mView = view;
			this.targetHeight = targetHeight;
			originalHeight = view.getHeight();
			extraHeight = this.targetHeight - originalHeight;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			int newHeight = (int) (targetHeight - (extraHeight * (1 - interpolatedTime)));
			mView.getLayoutParams().height = newHeight;
			mView.requestLayout();

		}
	}

	/**
	 * Slides viewbar in or out according to the scroll direction and the refresh gesture.
	 */
	Animator_utils animatorUtils = new Animator_utils();

}
