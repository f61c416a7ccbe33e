/*
 * Shows three tabs (vipTv, packageTv, commonTv) over an inner ViewPager of three
 * CourseItemFragment pages, all built from the same third-level item and numbered 0 to 2. A tab
 * click only moves the pager, and the pager's page-selected callback then repaints the tabs
 * through select, so the tab highlight follows the pager. setThirdLevel has to be called before
 * onActivityCreated, because that is where the pages are created from mThirdLevel.
 */
package com.garravex.components.ui.fragment.subject;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.CourseClassThirdLevel;
import com.garravex.components.ui.adapter.CourseViewPagerItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class CourseSecondLVFragment extends XSBaseFragment implements View.OnClickListener{
    private CourseClassThirdLevel mThirdLevel;
    /**
     * Index of the page last selected. It is updated on every page change and used to paint the
     * tabs when onActivityCreated runs again.
     */
    private int mCurrentPosition = 0;
    @ViewInject(id = R.id.vipTv) TextView mVipTv;
    @ViewInject(id = R.id.packageTv) TextView mPackageTv;
    @ViewInject(id = R.id.commonTv) TextView mCommonTv;
    @ViewInject(id = R.id.innerViewPager) ViewPager mInnerViewPager;
    @ViewInject(id = R.id.line1) View mLine1;
    @ViewInject(id = R.id.line2) View mLine2;

    private List<Fragment> mFragments = new ArrayList<>();

    public CourseSecondLVFragment() {
    }

    @Override public int getContentViewLayoutResID() {
        return R.layout.fragment_second_lv_course;
    }

    /**
     * Must be called before onActivityCreated, or each page is created with a null third level.
     */
    public void setThirdLevel(CourseClassThirdLevel thirdLevel) {
        this.mThirdLevel = thirdLevel;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState, View contentView, XSBaseActivity activity) {
        // Clearing first stops a second onActivityCreated from appending three more pages to the
        // old ones, which would give the adapter six.
        mFragments.clear();
        // The tabs are painted from the stored position before the pager and its listener exist,
        // so they show a highlight from the start.
        select(mCurrentPosition, true);
        //init listener
        mVipTv.setOnClickListener(this);
        mPackageTv.setOnClickListener(this);
        mCommonTv.setOnClickListener(this);

        // Page index i matches the tab order that select and onClick use: 0 is vip, 1 is package
        // and 2 is common.
        for (int i = 0; i < 3; i++) {
            CourseItemFragment fragment = CourseItemFragment.newInstance(mThirdLevel, i);
            mFragments.add(fragment);
        }
        CourseViewPagerItemAdapter adapter = new CourseViewPagerItemAdapter(getChildFragmentManager(), mFragments);
        mInnerViewPager.setAdapter(adapter);
        // There are only three pages, so a limit of 3 keeps every page attached and switching tabs
        // never recreates one.
        mInnerViewPager.setOffscreenPageLimit(3);
        mInnerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                mCurrentPosition = position;
                select(position, true);
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * selected
     */
    private void select(int position, boolean isSelect){
        // Any position other than 0 or 1 falls to default and paints the common tab. The chosen
        // tab gets setSelected(isSelect) and white text, while the other two get the inverse flag
        // and #428DF4 text. The lines follow the position: 0 shows only line2, 1 hides both and 2
        // shows only line1.
        switch (position){
            case 0:
                mVipTv.setSelected(isSelect);
                mVipTv.setTextColor(0xffffffff);
                mPackageTv.setSelected(!isSelect);
                mPackageTv.setTextColor(Color.parseColor("#428DF4"));
                mCommonTv.setSelected(!isSelect);
                mCommonTv.setTextColor(Color.parseColor("#428DF4"));
                mLine1.setVisibility(View.INVISIBLE);
                mLine2.setVisibility(View.VISIBLE);
                break;
            case 1:
                mVipTv.setSelected(!isSelect);
                mVipTv.setTextColor(Color.parseColor("#428DF4"));
                mPackageTv.setSelected(isSelect);
                mPackageTv.setTextColor(0xffffffff);
                mCommonTv.setSelected(!isSelect);
                mCommonTv.setTextColor(Color.parseColor("#428DF4"));
                mLine1.setVisibility(View.INVISIBLE);
                mLine2.setVisibility(View.INVISIBLE);
                break;
            default:
                mVipTv.setSelected(!isSelect);
                mVipTv.setTextColor(Color.parseColor("#428DF4"));
                mPackageTv.setSelected(!isSelect);
                mPackageTv.setTextColor(Color.parseColor("#428DF4"));
                mCommonTv.setSelected(isSelect);
                mCommonTv.setTextColor(0xffffffff);
                mLine1.setVisibility(View.VISIBLE);
                mLine2.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Only the pager is moved here. The tab highlight changes when onPageSelected fires for the
     * new page.
     */
    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.vipTv:
                mInnerViewPager.setCurrentItem(0);
                break;
            case R.id.packageTv:
                mInnerViewPager.setCurrentItem(1);
                break;
            case R.id.commonTv:
                mInnerViewPager.setCurrentItem(2);
                break;
        }
    }
}
