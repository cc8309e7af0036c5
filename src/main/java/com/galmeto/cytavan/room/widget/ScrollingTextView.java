package com.galmeto.cytavan.room.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * This is a simple extension to the TextView class to allow a TextView that mimics the behaviour that the Android 
 * message bar uses to show information longer than what can fit on the screen. <br/>
 * Use this TextView instead of the normal TextView and set the attribute
 * android:ellipsize= "marquee". It always reports itself as focused, so the marquee keeps scrolling.
 */
public class ScrollingTextView extends TextView {

	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollingTextView(Context context) {
		super(context);
	}
	
	
@Override
	public boolean isFocused() {
		// Because it always reports focus, a marquee keeps scrolling without real input focus.
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) 
	{
		// Focus losses never reach TextView, so losing focus cannot stop the marquee. Focus gains
		// still pass through.
		if (focused)
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean focused) 
	{
		// Same rule for window focus: only gains are passed on.
		if (focused)
			super.onWindowFocusChanged(focused);
	}

}
