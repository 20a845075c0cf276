/*
 * A ListView that, once setScrollViewisBottom(true) is called, decides on each touch whether its
 * parent may intercept. It blocks interception on down, then releases it when the finger drags
 * downward while the first row is shown, so the parent can scroll instead.
 */
package com.minovik.jiuzhai.tips.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyListView extends ListView {
	/**
	 * The field is static, so a flag set through any instance applies to every MyListView.
	 */
	private static boolean tag = false;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewisBottom(boolean falg) {
		tag = falg;
	}

	int startx, starty;

	public boolean onTouchEvent(MotionEvent ev) {
		System.out.println("listview---Touch");
		if (tag) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				starty = (int) ev.getY();
				startx = (int) ev.getX();
				this.getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
				int endy = (int) ev.getY();
				int endx = (int) ev.getX();
				int comparex = Math.abs(startx - endx);
				int comparey = Math.abs(starty - endy);
				// A positive value means the finger moved up; a negative one means it moved down.
				int setY = starty - endy;
				int setX = startx - endx;
				if (setX > setY) {
					this.getParent().requestDisallowInterceptTouchEvent(false);
				}

				// The if/else below always issues its own request, so it sets the final state for
				// this event. Example: start y 100 and end y 160 give setY -60, so at row 0 the
				// parent may intercept.
				if (setY < 0 && this.getFirstVisiblePosition() == 0) {
					this.getParent().requestDisallowInterceptTouchEvent(false);
					System.out.println("listview,up,false");
				} else {
					this.getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int endy1 = (int) ev.getY();
				int endx1 = (int) ev.getX();
				int comparex1 = Math.abs(startx - endx1);
				int comparey1 = Math.abs(starty - endy1);
				int setY1 = starty - endy1;
				int setX1 = startx - endx1;
				if (setX1 > setY1) {
					this.getParent().requestDisallowInterceptTouchEvent(false);
				}

				if (setY1 < 0 && this.getFirstVisiblePosition() == 0) {
					this.getParent().requestDisallowInterceptTouchEvent(false);
					System.out.println("listview,move,false");
				} else {
					this.getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

}
