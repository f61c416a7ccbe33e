/*
 * Inflates view_new_search_tag into this LinearLayout and keeps the RecyclerView that has id
 * xRecyclerView, so callers can set its layout manager and data. All three constructors go through
 * initView, so the lookup happens whether the view is created in code or from XML.
 */
package com.garravex.widget.searchsubjectview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garravex.appedu.R;

// 搜索页面
public class HotSearchTagView extends LinearLayout {
	private View               mRootView;
	private RecyclerView mRecyclerView;

	public HotSearchTagView(Context context) {
		super(context);
		initView(context, null, 0);
	}

	public HotSearchTagView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	public HotSearchTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs, defStyleAttr);
	}

	private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
		mRootView = LayoutInflater.from(context).inflate(R.layout.view_new_search_tag, this);
		mRecyclerView = mRootView.findViewById(R.id.xRecyclerView);
	}

	public RecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	/**
	 * inflate with a non-null parent attaches the layout to that parent and returns the parent, so
	 * mRootView is this view. This override therefore returns this view, not the top of the
	 * window's hierarchy.
	 */
	@Override
	public View getRootView() {
		return mRootView;
	}
}
