/*
 * Shows the user's courses as a horizontal strip of categories above a pager with one
 * MySubjectFragment per category. Swiping the pager is disabled, so only taps on the strip change
 * the page. initUI builds the strip and the pager listeners, and loadSubjectCategory fetches the
 * categories 500 ms later. On success an extra "全部课程" entry with id 0 is put first, setData builds
 * one child fragment per entry, and a new pager adapter is installed. With no categories the strip
 * is hidden and a single child fragment for id 0 is shown; a login event reruns initUI.
 */
package com.garravex.components.ui.fragment.user;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.SubjectCategory;
import com.garravex.components.ui.adapter.CommonCategoryAdapter;
import com.garravex.components.ui.adapter.TabFragmentPagerAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.MySubjectServiceImpl;
import com.garravex.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyCourseFragment extends XSBaseFragment {

    @ViewInject(id = R.id.main_vp)
    NoScrollViewPager mMainVp;

    @ViewInject(id = R.id.recyclerView)
    RecyclerView recyclerView;

    private CommonCategoryAdapter mCommonCategoryAdapter;

    private MySubjectServiceImpl mySubjectServiceImpl;

    private List<SubjectCategory> subjectCategories;

    private TabFragmentPagerAdapter mAdapter;

    /**
     * Child fragments in strip order; page i shows category i of subjectCategories.
     */
    private ArrayList<MySubjectFragment> mFragments = new ArrayList<>();

    /**
     * Kept so that a rerun of initUI can remove the old listener before adding a new one.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    @Override
    public View getTipHelperAttachedView() {
        return recyclerView;
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_my_course;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState, View container, XSBaseActivity mActivity) {
        initUI();
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
    }

    private void initUI() {
        //课程类型
        mySubjectServiceImpl = new MySubjectServiceImpl();
        // A new list and adapter are made on every initUI run; the adapter reads this same list,
        // so filling it and notifying redraws the strip.
        subjectCategories = new ArrayList<>();
        mCommonCategoryAdapter = new CommonCategoryAdapter(getActivity(), subjectCategories);

        mMainVp.setNoScroll(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mCommonCategoryAdapter);
        mCommonCategoryAdapter.setOnItemClickListener(new CommonCategoryAdapter.onItemClickListener() {
            @Override
            public void onClick(int position, SubjectCategory category) {
                // For taps past the third entry the strip scrolls so that the entry before the
                // tapped one sits at the leading edge: tapping position 5 puts position 4 first,
                // which keeps the neighbour in view.
                if (position > 2) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position - 1, 0);
                }
                // The page, the selection highlight and the redraw are updated together so that
                // the strip and the pager show the same category.
                mMainVp.setCurrentItem(position);
                mCommonCategoryAdapter.setSelectIndex(position);
                mCommonCategoryAdapter.notifyDataSetChanged();
            }
        });

        // Keeps up to three pages on each side alive, so switching categories does not recreate
        // their fragments.
        mMainVp.setOffscreenPageLimit(3);
        if (mPageChangeListener != null) {
            mMainVp.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any change in the pager's scroll state clears the busy indicator, so it does not
                // stay up across page switches.
                cancelBusyStatus();
            }
        };
        mMainVp.addOnPageChangeListener(mPageChangeListener);

        // The category load runs 500 ms later through a Handler on the current thread's looper.
        new Handler().postDelayed(LOAD_DATA, 500);

    }

    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
            loadSubjectCategory();
        }
    };

    private void loadSubjectCategory() {
        mySubjectServiceImpl.lodSubjectCategory(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // Only a null (successful) result is handled; on failure nothing changes and the
                // strip stays empty.
                if (result == null) {
                    if (mySubjectServiceImpl.getSubjectCategories().size() > 0) {
                        subjectCategories.clear();
                        // The selection goes back to the first entry because the list is rebuilt
                        // from scratch.
                        mCommonCategoryAdapter.setSelectIndex(0);
                        SubjectCategory subjectCategory = new SubjectCategory();
                        subjectCategory.setId(0);
                        subjectCategory.setName("全部课程");
                        subjectCategories.add(0, subjectCategory);
                        subjectCategories.addAll(mySubjectServiceImpl.getSubjectCategories());
                        mCommonCategoryAdapter.notifyDataSetChanged();
                        // setData must run before the pager adapter is built, because the adapter
                        // is given mFragments.
                        setData(subjectCategories);
                        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), mFragments);
                        mMainVp.setAdapter(mAdapter);
                        mMainVp.setCurrentItem(0);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        //没有课程
                        MySubjectFragment mySubjectFragment = MySubjectFragment.newInstance(0, 0);
                        mFragments.add(mySubjectFragment);
                        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), mFragments);
                        mMainVp.setAdapter(mAdapter);
                        mMainVp.setCurrentItem(0);
                    }
                }
            }
        });
    }

    @Override
    public void onEvent(MessageEvent messageEvent) {
        // 登录成功
        if ("login".equals(messageEvent.getMsg())) {
            initUI();
        }
    }

    /**
     * Clears and refills mFragments in list order, passing each category's id and its index; null
     * entries get no page.
     */
    private void setData(List<SubjectCategory> mCategories) {
        mFragments.clear();
        for (int i = 0; i < mCategories.size(); i++) {
            if (mCategories.get(i) != null) {
                MySubjectFragment mySubjectFragment = MySubjectFragment.newInstance(mCategories.get(i).getId(), i);
                mFragments.add(i, mySubjectFragment);
            }
        }
    }
}
