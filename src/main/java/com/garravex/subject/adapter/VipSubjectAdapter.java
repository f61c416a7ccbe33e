/*
 * Pages one VipSubjectItemFragment per tag in the list. getItem only creates a blank fragment, and
 * instantiateItem then gives whichever fragment the base class returns, new or restored, its
 * category id and tag name. Returning POSITION_NONE makes the pager rebuild every page after a
 * data change, so the fragments pick up new tags.
 */
package com.garravex.subject.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.garravex.bean.VipTagsModel;
import com.garravex.subject.ui.VipSubjectItemFragment;
import com.garravex.utils.LogUtil;

import java.util.List;

public class VipSubjectAdapter extends FragmentPagerAdapter {
	private List<VipTagsModel> mList = null;
	private static final String TAG = "VipSubjectAdapter";

	public VipSubjectAdapter(FragmentManager fm, List<VipTagsModel> list) {
		super(fm);
		mList = list;
	}

	@Override
	public Fragment getItem(int postision) {
		return new VipSubjectItemFragment();
	}

	/**
	 * 每一个创建fragment时都会调用此方法,为fragment设置对应的分类id和TagName
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		VipTagsModel vipTagModel = mList.get(position);
		VipSubjectItemFragment fragment = (VipSubjectItemFragment) super
				.instantiateItem(container, position);
		int catId = vipTagModel.getCategory_id();
		// A category id of -1 is passed to the fragment as null rather than as a number.
		if (catId == -1) {
			fragment.setCatId(null);
		} else {
			fragment.setCatId(catId);
		}
		//设置TagName
		fragment.setTagName(vipTagModel.getName());
		LogUtil.i(TAG, "catId:" + vipTagModel.getCategory_id());
		return fragment;
	}

	/**
	 * 返回POSITION_NONE,刷新数据时重新创建页面
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		VipTagsModel vipTagModel = mList.get(position);
		String title = vipTagModel.getName();
		// An empty or null name becomes a single space, so the tab still gets a title.
		if (TextUtils.isEmpty(title)) {
			title = " ";
		}
		LogUtil.i(TAG, "title:" + title);
		return title;
	}
}
