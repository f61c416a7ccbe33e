/*
 * Hosts the lecture screen: it sets the title, wires the back button to close the screen, and
 * fills a tab bar and pager with two tabs in this order: live courses (MyLiveCourseFragment) and
 * public channels (MyPublicChannelFragment).
 */
package com.garravex.components.ui.fragment.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.PageFragmentAdapter;
import com.garravex.eventmodel.MessageEvent;

public class MyLectureFragment extends XSBaseFragment implements View.OnClickListener {

    @ViewInject(id = R.id.title_back)
    View leftBack;

    @ViewInject(id = R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(id = R.id.tabLayout)
    TabLayout tabLayout;

    @ViewInject(id = R.id.viewPager)
    ViewPager viewPager;

    @Override
    public void onActivityCreated(Bundle saveInstanceState, View container, XSBaseActivity mActivity) {
        tvTitle.setText(getResources().getString(R.string.me_lecture));
        // Only this view is registered with the click listener, so onClick needs to handle the
        // back id alone.
        leftBack.setOnClickListener(this);
        setViewPager();
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_my_lecture;
    }

    private void setViewPager() {
        PageFragmentAdapter adapter = new PageFragmentAdapter(getChildFragmentManager());
        adapter.addFragment(new MyLiveCourseFragment(), getResources().getString(R.string.me_lecture_live_course));
        adapter.addFragment(new MyPublicChannelFragment(), getResources().getString(R.string.me_lecture_public_channel));
        viewPager.setAdapter(adapter);
        // Runs after setAdapter so that the tab bar is built from the adapter's two pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish(true);
        }
    }

    @Override
    public void onEvent(MessageEvent messageEvent) {

    }
}
