/*
 * A ForegroundColorSpan whose alpha is swapped for a settable fraction when the text is drawn.
 */
package com.obtedor.parallaxlistview;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * 可设置透明度的文字颜色，标题随滚动渐隐渐现
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {

	private float mAlpha;

	public AlphaForegroundColorSpan(int color) {
		super(color);
	}

	/** alpha 取 0（透明）到 1（不透明） */
	public void setAlpha(float alpha) {
		mAlpha = alpha;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		int color = getForegroundColor();
		// The colour's own alpha is dropped. mAlpha 0.5 gives (int) 127.5 = 127, and mAlpha starts
		// at 0, so text is invisible until setAlpha is called.
		ds.setColor(Color.argb((int) (mAlpha * 255), Color.red(color), Color.green(color), Color.blue(color)));
	}
}
