/*
 * Shows three message lists as swipeable tabs: replies and mentions, likes, and system messages.
 * onViewCreated looks up the tab strip and the pager. onActivityCreated then calls init, which
 * fills the fragment and title lists before it wires the adapter and tabs, so the views must exist
 * before init runs. Each tab fragment loads its own data.
 */
package com.garravex.components.ui.fragment.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.SlideFragmentPagerAdapter;
import com.garravex.eventmodel.MessageEvent;

import java.util.ArrayList;
import java.util.List;

public class DynamicMessageFragment extends XSBaseFragment {
	private SlideFragmentPagerAdapter messageFragmentAdapter;
	/**
	 * Holds the child pages in tab order; index i here must match index i of pageTitles and pages.
	 */
	private List<Fragment> mFragments;
	SlidingTabLayout mSlidingTabLayout;
	private ViewPager viewPager;
	private String[] pageTitles;
	private List<String> pages;

	@Override
	protected boolean onViewCreated(View convertView) {
		mSlidingTabLayout = (SlidingTabLayout) convertView.findViewById(R.id.slidingtablayout);
		viewPager = (ViewPager) convertView.findViewById(R.id.viewPager);
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState, View converntView, XSBaseActivity activity) {
		init();
	}

	private void init() {
		mFragments = new ArrayList<Fragment>();
		pages = new ArrayList<>();
		initContentFragments();// 处理子fragment

		// Uses the child fragment manager, so the tab fragments belong to this fragment rather
		// than to the activity.
		messageFragmentAdapter = new SlideFragmentPagerAdapter(mFragments, pages, getChildFragmentManager());
		// With three pages, a limit of 3 keeps every tab's fragment alive, so switching tabs does
		// not rebuild a tab and rerun its first load.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(messageFragmentAdapter);
		mSlidingTabLayout.setViewPager(viewPager, pageTitles);
	}

	private void initContentFragments() {
		ReplyMessageItemFragment replyFragment = new ReplyMessageItemFragment();
		SupportDetailItemFragment supportFragment = new SupportDetailItemFragment();
		SystemMessageItemFragment systemFragment = new SystemMessageItemFragment();
		pageTitles = new String[3];
		pageTitles[0] = "回复/@我";
		pageTitles[1] = "赞";
		pageTitles[2] = "系统消息";
		pages.add(pageTitles[0]);
		pages.add(pageTitles[1]);
		pages.add(pageTitles[2]);
		mFragments.add(replyFragment);
		mFragments.add(supportFragment);
		mFragments.add(systemFragment);

	}

	@Override
	public int getContentViewLayoutResID() {
		return R.layout.fragment_message;
	}

	@Override
	public void onEvent(MessageEvent messageEvent) {

	}
}
