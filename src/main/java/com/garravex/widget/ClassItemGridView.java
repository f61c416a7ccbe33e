/*
 * A GridView that measures every row at full height instead of scrolling on its own, so it can sit
 * inside a scrolling parent.
 */
package com.garravex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ClassItemGridView extends GridView {
	public ClassItemGridView(Context context) {
		super(context);
	}

	/**
	 * 重写该方法，达到使GridView适应ScrollView的效果
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
		// fit the remaining bits; AT_MOST with this bound lets the grid report the height of all
		// its rows.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public ClassItemGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClassItemGridView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
