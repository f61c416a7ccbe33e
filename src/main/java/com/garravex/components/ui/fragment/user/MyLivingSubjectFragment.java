/*
 * Shows two child lists under a radio group: the VIP live list is shown at once, and the
 * open-course list is created only the first time its button is picked. initView runs once from
 * onActivityCreated. It fills the shared fragments list and routes every switch through
 * hideOthersFragment. That method commits one child transaction that adds the fragment when it is
 * new, shows it and hides every other fragment in the list.
 */
package com.garravex.components.ui.fragment.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.eventmodel.MessageEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播课程
 */

public class MyLivingSubjectFragment extends XSBaseFragment {

    @ViewInject(id = R.id.fl_content)
    FrameLayout mFrameLayout;
    @ViewInject(id = R.id.content_rg)
    RadioGroup contentRadioGroup;

    /**
     * Child manager, so the tab fragments live inside this fragment and not in the host activity.
     */
    private FragmentManager fragmentManager;//碎片管理器
    /**
     * Every tab fragment added so far. hideOthersFragment hides each entry except the chosen one.
     */
    private List<Fragment> fragments;
    private FragmentTransaction transition;//碎片事务
    private VipLivingFragment mVipLivingFragment;//VIP直播Fragment
    private OpenLivingFragment mOpenLivingFragment;//公开课Fragment

    @Override
    public View getTipHelperAttachedView() {
        return mFrameLayout;
    }


    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_mysubject_living;
    }

    @Override
    public void onEvent(MessageEvent event) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View mContentView, XSBaseActivity activity) {
        initView();
    }

    private void initView() {
        fragmentManager = getChildFragmentManager();
        fragments = new ArrayList<Fragment>();

        // The button is checked before the listener is set, so no change event fires here. The
        // first tab is therefore shown by the explicit call below.
        contentRadioGroup.check(R.id.content_rb_live);
        mVipLivingFragment = new VipLivingFragment();
        fragments.add(mVipLivingFragment);
        hideOthersFragment(mVipLivingFragment, true);
        contentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.content_rb_live:
                        hideOthersFragment(mVipLivingFragment, false);
                        break;
                    case R.id.content_rb_course:
                        // Lazy creation. On the first tap of the course button the fragment is
                        // built, added to the list and attached. On later taps it already exists,
                        // so it is only shown and the other tab is hidden.
                        if (mOpenLivingFragment == null) {
                            mOpenLivingFragment = new OpenLivingFragment();
                            fragments.add(mOpenLivingFragment);
                            hideOthersFragment(mOpenLivingFragment, true);
                        } else {
                            hideOthersFragment(mOpenLivingFragment, false);

                        }

                        break;
                }
            }
        });

    }

    /**
     * 显隐
     */
    private void hideOthersFragment(Fragment fragment, boolean isAddFragment) {
        transition = fragmentManager.beginTransaction();
        // Only a newly created fragment is added to the container. Adding one twice to the same
        // manager would not work.
        if (isAddFragment) {
            transition.add(R.id.fl_content, fragment);
        }
        // The chosen fragment must already be in the list. Otherwise the loop hides everything and
        // never shows it, which is why both callers add to the list before calling.
        for (Fragment fragment2 : fragments) {
            if (fragment.equals(fragment2)) {
                transition.show(fragment2);
            } else {
                transition.hide(fragment2);
            }
        }
        transition.commit();
    }
}
