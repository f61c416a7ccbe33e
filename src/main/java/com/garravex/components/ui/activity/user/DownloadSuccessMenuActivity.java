/*
 * Shows the cached-content menu of one course as tabs of DownloadSuccessMenuFragment.
 * startThisActivity puts the course id and type in the intent extras, and init reads them back and
 * builds a fragment list that getContentList fills. Each fragment gets its own argument bundle
 * with the id and type; a second playback fragment is added only when the course type is 1.
 */
package com.garravex.components.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.TabPageIndicator;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.DownloadInfoGroupModel;
import com.garravex.components.ui.adapter.MyCacheFragmentAdapter;
import com.garravex.components.ui.fragment.me.DownloadSuccessMenuFragment;
import com.garravex.widget.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class DownloadSuccessMenuActivity extends XSBaseActivity {

	/**
	 * Same keys for the intent extras and the fragment arguments, so the fragments read the values
	 * under the names the activity writes.
	 */
	public static String COURSEID="courseId";
	public static String COURSETYPE="courseType";
	public static String PLAYBACK="playback";
	
	private int mCourseId;

	private int mCourseType;
	
	@ViewInject(id=R.id.viewPager)
	ViewPager mViewPager;
	
	@ViewInject(id=R.id.topBar)
	TopBarView topBarView;
	
	@ViewInject(id=R.id.tabContent)
	TabPageIndicator tabPageIndicator;
	
	DownloadInfoGroupModel model;
	
	/**
	 * Puts the id and type into the intent's top-level extras, which init reads through getExtras.
	 */
	public static void startThisActivity(Context context,int courseId,int courseType)
	{
		Intent intent = new Intent(context, DownloadSuccessMenuActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(COURSEID, courseId);
		bundle.putInt(COURSETYPE, courseType);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle bundle, View contentView) {
		init();
	}

	private void init() 
	{
		mCourseId = getIntent().getExtras().getInt(COURSEID);
		mCourseType = getIntent().getExtras().getInt(COURSETYPE);

		initEvent();
		// The title array always has two entries; the fragment list has a second item only for
		// course type 1.
		mViewPager.setAdapter(new MyCacheFragmentAdapter(getSupportFragmentManager(), getContentList(), new String[]{"目录","回放"}));
		tabPageIndicator.setViewPager(mViewPager);
	}
	private void initEvent() 
	{
         // The right button is given only a text; the listener getter returns null and the
         // resource id is 0.
         topBarView.setRightListener(new TopBarView.onShowClickListener() {
			
			@Override
			public View.OnClickListener getListener() {
				return null;
			}
			
			@Override
			public int getResourceId() {
				return 0;
			}
			
			@Override
			public String getText() {
				return "编辑";
			}
		});
         
         
         // The back area of the top bar finishes this activity.
         topBarView.getmTitleBackLl().setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish(true);
			}
		});
	}
	
	@Override
	public int getContentViewLayoutResID() {
		return R.layout.activity_download_success_menu;
	}
	
	/**
	 * Builds a new bundle for the first fragment instead of reusing the intent extras, so it
	 * carries only the id and type.
	 */
	private List<Fragment> getContentList() 
	{
		List<Fragment> fragments = new ArrayList<Fragment>();
		Fragment classCacheMenuFragment = new DownloadSuccessMenuFragment();
		Bundle bundle=new Bundle();
		bundle.putInt(COURSEID, mCourseId);
		bundle.putInt(COURSETYPE, mCourseType);
		classCacheMenuFragment.setArguments(bundle);
		fragments.add(classCacheMenuFragment);

		if(mCourseType==1)
		{
			Fragment playbackClassCacheMenuFragment=new DownloadSuccessMenuFragment();
			// The playback tab gets a copy of the bundle marked as playback, so it lists the
			// playback videos and the first tab the lessons.
			Bundle playbackBundle=new Bundle(bundle);
			playbackBundle.putBoolean(PLAYBACK, true);
			playbackClassCacheMenuFragment.setArguments(playbackBundle);
			fragments.add(playbackClassCacheMenuFragment);
		}
		return fragments;
	}
}
