/*
 * Sets up the swipe guide: a ViewPager backed by GuideAdapter, a CirclePageIndicator bound to it,
 * and three point images that mark the current page. The indicator's sizes are scaled by screen
 * density. The page change listener is registered on the indicator, because setViewPager makes the
 * indicator take over the pager's listener; a listener set directly on the pager would be
 * replaced.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.viewpagerindicator.CirclePageIndicator;
import com.garravex.appedu.R;
import com.garravex.xsteachbbs.adapter.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 导航页
 * 
 */
public class GuideFragment extends BaseFragment {

	private GuideAdapter adapter;
	private List<Fragment> list;

	@ViewInject(id = R.id.viewPager)
	ViewPager viewPager;

	@ViewInject(id = R.id.circlePageIndicator)
	CirclePageIndicator circlePageIndicator;
	
	@ViewInject(id = R.id.ivPointOne)
	ImageView ivPointOne;
	
	@ViewInject(id = R.id.ivPointTwo)
	ImageView ivPointTwo;
	
	@ViewInject(id = R.id.ivPointThree)
	ImageView ivPointThree;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.guide_fragment, container, false);
		FinalActivity.initInjectedView(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initGuide();
	}

	private void initGuide() {
		list = new ArrayList<Fragment>();
		adapter = new GuideAdapter(getFragmentManager(), list);
		viewPager.setAdapter(adapter);
		
		circlePageIndicator.setViewPager(viewPager);
		// Sizes are given in dp and scaled by density: at a density of 2.0 the radius is 8 px and
		// the stroke is 2 px.
		final float density = getResources().getDisplayMetrics().density;
		circlePageIndicator.setRadius(4 * density);
		circlePageIndicator.setPageColor(context.getResources().getColor(R.color.transparency));
		circlePageIndicator.setFillColor(Color.WHITE);
		circlePageIndicator.setStrokeColor(Color.WHITE);
		circlePageIndicator.setStrokeWidth(1 * density);
		
		circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// For pages 0 to 2, exactly one point shows the pressed image and the other two
				// show the normal one; any other position leaves the images as they were.
				switch (position) {
				case 0:
					ivPointOne.setImageResource(R.drawable.guide_point_press);
					ivPointTwo.setImageResource(R.drawable.guide_point_nor);
					ivPointThree.setImageResource(R.drawable.guide_point_nor);
					break;
				case 1:
					ivPointOne.setImageResource(R.drawable.guide_point_nor);
					ivPointTwo.setImageResource(R.drawable.guide_point_press);
					ivPointThree.setImageResource(R.drawable.guide_point_nor);
					break;
				case 2:
					ivPointOne.setImageResource(R.drawable.guide_point_nor);
					ivPointTwo.setImageResource(R.drawable.guide_point_nor);
					ivPointThree.setImageResource(R.drawable.guide_point_press);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

}
