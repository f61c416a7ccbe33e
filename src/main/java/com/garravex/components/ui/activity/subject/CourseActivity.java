/*
 * Shows the third-level categories under one first- and second-level course pair as swipeable
 * pages, one CourseSecondLVFragment per category, with a tab strip above them. onCreate reads
 * firstId, secondId, position and secondLevelName from the launching intent. It loads the
 * categories from CourseClassPersistence, builds the fragments and links the ViewPager to the
 * TabLayout. reflex then resizes each tab so the indicator line under it is as wide as the tab's
 * text.
 */
package com.garravex.components.ui.activity.subject;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.CourseClassThirdLevel;
import com.garravex.components.services.CourseClassPersistence;
import com.garravex.components.ui.adapter.CourseViewPagerAdapter;
import com.garravex.components.ui.fragment.subject.CourseSecondLVFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends XSBaseActivity implements View.OnClickListener {
    /**
     * Parallel lists: the fragment at index i shows the category at index i, and the adapter uses
     * mTitles for the tab labels.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<CourseClassThirdLevel> mTitles = new ArrayList<>();
    @ViewInject(id = R.id.tabLayout)
    TabLayout mTabLayout;
    @ViewInject(id = R.id.viewPager)
    ViewPager mViewPager;
    @ViewInject(id = R.id.title_back)
    LinearLayout mTitleBack;
    @ViewInject(id = R.id.tvTitle)
    TextView mTitleTv;

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_course;
    }


    @Override
    public void onCreate(Bundle savedInstanceState, View view) {
        mTitleBack.setOnClickListener(this);
        mFragments.clear();
        mTitles.clear();
        // 各科详情标签
        int first_id = getIntent().getIntExtra("firstId", 0);
        int second_id = getIntent().getIntExtra("secondId", 0);
        int pos = getIntent().getIntExtra("position", -1);
        String titleString = getIntent().getStringExtra("secondLevelName");
        // The list from persistence replaces the cleared one, and its size sets how many pages and
        // tabs are built. An empty result gives an empty pager.
        mTitles = CourseClassPersistence.getInstance().getThirdLevels(first_id,second_id);
        int size = mTitles.size();
        for (int i=0;i<size;i++){
            CourseSecondLVFragment rankingListFragment = new CourseSecondLVFragment();
            rankingListFragment.setThirdLevel(mTitles.get(i));
            mFragments.add(rankingListFragment);
        }
        mTitleTv.setText(titleString);
        CourseViewPagerAdapter viewPagerAdapter = new CourseViewPagerAdapter(getSupportFragmentManager(), mFragments,mTitles);
        mViewPager.setAdapter(viewPagerAdapter);
        // ViewPager keeps only one page on each side by default. With three or more categories,
        // this limit keeps every page alive, so swiping doesn't rebuild fragments.
        if(size > 2){
            mViewPager.setOffscreenPageLimit(size);
        }
        // Called before setupWithViewPager, but reflex posts its work to the tab layout's queue,
        // so the resizing runs after the tabs exist.
        reflex(mTabLayout);
        mTabLayout.setupWithViewPager(mViewPager);

        // A missing position extra stays -1 and leaves the first page selected. Position 0 opens
        // page 1, the second tab.
        if (pos >= 0) {
            mViewPager.setCurrentItem(pos+1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * Reads TabLayout's private tab strip and each tab's private text view by reflection. Each tab
     * gets the width of its text plus 10dp margins on both sides, because the indicator line
     * follows the tab view's width, not its padding.
     */
    private void reflex(final TabLayout tabLayout) {
        //了解源码得知 线的宽度是根据 tabView的宽度来设置的
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    Field mTabStripField = tabLayout.getClass().getDeclaredField("mTabStrip");
                    mTabStripField.setAccessible(true);

                    LinearLayout mTabStrip = (LinearLayout) mTabStripField.get(tabLayout);

                    int dp10 = dip2px(10);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                        int width = mTextView.getWidth();
                        // Before layout the width can still be 0. measure(0, 0) uses an
                        // UNSPECIFIED spec, so the text reports its natural single-line width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距为10dp  注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rounds to the nearest pixel. At density 2.625, 10dp gives 26.25 + 0.5 = 26.75, which
     * truncates to 26.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
