/*
 * A ViewPager that returns false instead of dispatching touch events whenever the gesture has
 * moved farther vertically than horizontally since ACTION_DOWN, which leaves vertical drags to
 * other views.
 */
package com.minovik.jiuzhai.tips.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    float startx = 0;  
    float starty = 0;  
    float endx = 0;  
    float endy = 0;  
    int y;
    @Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {  
        switch (ev.getAction()) {  
        case MotionEvent.ACTION_DOWN:  
        	startx = ev.getX();
        	starty = ev.getY();
        	y = this.getTop();
            break;  
        case MotionEvent.ACTION_UP:  
        	endx = ev.getX();
        	endy = ev.getY();
        	break;  
        case MotionEvent.ACTION_MOVE:  
        	endx = ev.getX();
        	endy = ev.getY();
            break;  
        }  
        float comparex = Math.abs(startx - endx);
        float comparey = Math.abs(starty - endy);
        // Example: start (100,100) and current (110,150) give 10 < 50, so the event is not
        // dispatched.
        if(comparex < comparey)
        	return false;
        return super.dispatchTouchEvent(ev);  
    }  
}
