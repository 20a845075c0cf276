/*
 * View slide animations built on the nineoldandroids ObjectAnimator, all driven by the
 * "translationY" property. The static up and down methods are stateless one-shot slides. The
 * instance methods keep toggle state in fields, so one instance must be reused for a given view.
 * That way each call knows whether the view is currently raised or lowered.
 */
package com.minovik.jiuzhai.util;

import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.minovik.jiuzhai.R;

/**
 * 动画
 */
public class Animator_utils {
	boolean tag= false;
	
	public boolean tagb=true;
	/**
	 * Slides the view from an offset of y back to its resting position over time milliseconds;
	 * down is the exact reverse.
	 */
	public static void up(View target,float y,long time){
		ObjectAnimator oa= ObjectAnimator.ofFloat(target, "translationY", y,0);
		oa.setDuration(time);
		oa.start();
	}
	
	public static void down(View target,float y,long time){
		ObjectAnimator oa= ObjectAnimator.ofFloat(target, "translationY",0, y);
		oa.setDuration(time);
		oa.start();
	}
	/**
	 * Each call flips between raising the view 800 pixels and returning it to rest over 600 ms,
	 * swapping the icon to match; tagb true means the view is at rest.
	 */
	public void animator(View target,ImageView im){
		ObjectAnimator oa = null;
		if(tagb){
			oa= ObjectAnimator.ofFloat(target, "translationY",0, -800);
			im.setImageResource(R.drawable.rightshow1);
			tagb=false;
		}else{
			oa= ObjectAnimator.ofFloat(target, "translationY",-800, 0);
			im.setImageResource(R.drawable.rightshow2);
			tagb=true;
		}
		oa.setDuration(600);
		oa.start();
	}
	/**
	 * One-way version of animator: it raises the view only when tagb says it is at rest, so
	 * repeated calls while raised do nothing.
	 */
	public void animatorUp(View target,ImageView im,long time){
		ObjectAnimator oa;
		if(tagb){
			oa= ObjectAnimator.ofFloat(target, "translationY", 0,-800);
			im.setImageResource(R.drawable.rightshow1);
			oa.setDuration(time);
			oa.start();
			tagb=false;
		}
	}
	
	/**
	 * True while the bar is shown; it changes only when a slide finishes.
	 */
	boolean tagA=true;
	/**
	 * boo true asks to hide the bar (slide down 400) and false asks to show it, and a request
	 * matching the current state is ignored. Because tagA flips only in onAnimationEnd, a second
	 * hide call within the 200 ms slide still sees true and starts another slide.
	 */
	public void BarAnima(View last,boolean boo){
		ObjectAnimator oa = null;
		if(tagA && boo){
			oa= ObjectAnimator.ofFloat(last, "translationY",0, 400f);
			oa.setDuration(200);
			oa.start();
			oa.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					tagA=false;
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
		}else if(!tagA &&!boo){
			oa= ObjectAnimator.ofFloat(last, "translationY",400f, 0);
			oa.setDuration(200);
			oa.start();
			oa.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					tagA=true;
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
		}
	}
}
