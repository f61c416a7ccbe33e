/*
 * Shows new-friend requests in two swipeable tabs, backed by FriendsRequestFragment and
 * MeRequestFragment, with the tab strip bound to the pager. The back button just closes the
 * screen, with no result set.
 */
package com.garravex.components.ui.activity.im;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.PageFragmentAdapter;
import com.garravex.components.ui.fragment.im.FriendsRequestFragment;
import com.garravex.components.ui.fragment.im.MeRequestFragment;

public class NewFriendsActivity extends XSBaseActivity {
    @ViewInject(id = R.id.title_back)
    View vBack;
    @ViewInject(id = R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(id = R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(id = R.id.tabLayout)
    TabLayout tabLayout;
    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_new_friends;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        tvTitle.setText("新朋友");
        // The pager is built once here, so both fragments exist for the activity's whole life.
        setViewPager();

        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
    }
//设置viewPager
    private void setViewPager() {
        // Uses the support fragment manager so the tab fragments are managed by this activity.
        PageFragmentAdapter adapter = new PageFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(new FriendsRequestFragment(), "好友请求");
        adapter.addFragment(new MeRequestFragment(), "我的请求");
        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // pager's adapter and keeps tab selection and page swipes in step.
        viewPager.setAdapter(adapter);
        //"关联"  TabLayout和ViewPager
        tabLayout.setupWithViewPager(viewPager);
    }
}
