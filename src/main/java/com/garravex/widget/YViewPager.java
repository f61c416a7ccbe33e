/*
 * Makes a ViewPager page vertically. Touch coordinates are swapped between the axes before the
 * horizontal paging logic sees them. The page transformer then cancels the horizontal slide and
 * moves the pages vertically instead.
 */
package com.garravex.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class YViewPager extends ViewPager {

	public YViewPager(Context context) {
		this(context, null);
	}

	public YViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(true, new DefaultTransformer());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		swapEvent(event);
		// Swapping again restores the original coordinates, because the mapping is its own
		// inverse, so children still get unswapped events.
		boolean result = super.onInterceptTouchEvent(event);
		swapEvent(event);
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		swapEvent(ev);
		return super.onTouchEvent(ev);
	}
	
	private MotionEvent swapEvent(MotionEvent event) {
		float width = getWidth();
		float height = getHeight();
		// Maps y as a fraction of height onto the same fraction of width, and x the other way. On
		// a 1000x2000 pager, (250, 1500) becomes (750, 500).
		event.setLocation((event.getY() / height) * width,
				(event.getX() / width) * height);
		return event;
	}

	public class DefaultTransformer implements ViewPager.PageTransformer {
		public static final String TAG = "simple";

		@Override
		public void transformPage(View view, float position) {
			float alpha = 0;
			// Alpha fades linearly to 0 one page away in either direction. Position 0.25 gives
			// 0.75, and pages at -1 or beyond ±1 are invisible.
			if (0 <= position && position <= 1) {
				alpha = 1 - position;
			} else if (-1 < position && position < 0) {
				alpha = position + 1;
			}
			view.setAlpha(alpha);
			// Cancels the default horizontal slide, and the translationY below moves the page by
			// whole heights instead.
			view.setTranslationX(view.getWidth() * -position);
			float yPosition = position * view.getHeight();
			view.setTranslationY(yPosition);
		}
	}

}
