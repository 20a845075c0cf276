/*
 * TextView subclass that only passes its two constructors through to TextView and adds no behavior
 * of its own.
 */
package com.minovik.jiuzhai.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 列表项中可展开、收起的介绍文字
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
