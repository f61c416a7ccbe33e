/*
 * Builds the main screen as a bottom tab bar of four child fragments in a FragmentTabHost, each
 * tab indicator inflated from one shared item layout. Tapping the first or third tab while it is
 * already shown posts a "fresh" MessageEvent on the default EventBus instead of switching tabs. A
 * guide overlay starts hidden and is shown when an "isCheckBoxNo" event arrives on the main
 * thread. Dismissing the overlay writes the "show_community" preference. layoutInflater must be
 * set in onActivityCreated before any tab view is built.
 */
package com.garravex.components.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.components.ui.fragment.forum.CommunityFragment;
import com.garravex.components.ui.fragment.homepage.HomePageFragment;
import com.garravex.components.ui.fragment.im.IMFragment;
import com.garravex.components.ui.fragment.user.MeFragment;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.utils.PreferencesUtil;
import com.garravex.widget.FragmentTabHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends XSBaseFragment {

    @ViewInject(id = android.R.id.tabhost)
    private FragmentTabHost mTabHost;

    @ViewInject(id = R.id.img_next)
    private ImageView img_next;

    @ViewInject(id = R.id.relativePalte)
    private RelativeLayout relativePalte;

    @ViewInject(id = R.id.linearKnow)
    private LinearLayout linearKnow;

    @ViewInject(id = R.id.checkbox)
    private CheckBox checkbox;

    @ViewInject(id = R.id.img_me_know)
    private ImageView img_me_know;

    @ViewInject(id = R.id.guide_top_iv)
    private ImageView guide_top_iv;

    @ViewInject(id = R.id.guide_bottom_iv)
    private ImageView guide_bottom_iv;

    /**
     * Set in onActivityCreated; getTabItemView dereferences it, so building a tab view before then
     * would throw.
     */
    private LayoutInflater layoutInflater;

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.main_fragment;
    }

    /**
     * Left empty; the EventBus subscriber that reacts to events is onEventMainThread below.
     */
    @Override
    public void onEvent(MessageEvent event) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View view, XSBaseActivity activity) {
        // Assigned before initView because every tab indicator is inflated through this inflater.
        layoutInflater = LayoutInflater.from(activity);
        initView(activity);
    }

    private void initView(Context context) {
        // Re-reads the tab host from the fragment's root view, so getView must already be non-null
        // here.
        mTabHost = (FragmentTabHost) getView().findViewById(android.R.id.tabhost);
        // Uses the child fragment manager, so tab fragments are nested inside this fragment and
        // are placed in realtabcontent.
        mTabHost.setup(context, getChildFragmentManager(), R.id.realtabcontent);

        // Tags are class simple names, which the click listeners later compare with literal
        // strings such as "HomePageFragment".
        TabHost.TabSpec homePageTabSpec = mTabHost.newTabSpec(HomePageFragment.class.getSimpleName()).setIndicator(
                getTabItemView(getString(R.string.learn_knowledge), R.drawable.selector_subject));
        mTabHost.addTab(homePageTabSpec, HomePageFragment.class, null);

        TabHost.TabSpec imSpec = mTabHost.newTabSpec(IMFragment.class.getSimpleName()).setIndicator(
                getTabItemView(getString(R.string.im), R.drawable.selector_im));
        mTabHost.addTab(imSpec, IMFragment.class, null);

        TabHost.TabSpec bbsSpec = mTabHost.newTabSpec(CommunityFragment.class.getSimpleName()).setIndicator(
                getTabItemView(getString(R.string.go_to_community), R.drawable.selector_bbs));
        mTabHost.addTab(bbsSpec, CommunityFragment.class, null);
        mTabHost.setCurrentTab(3);
        // Selection settles on index 0, the home page, before the fourth tab is added.
        mTabHost.setCurrentTab(0);
        // The fourth tab is added after selection, at index 3.
        View minItemView = getTabItemView(getString(R.string.im_in_xs), R.drawable.selector_mine);
        TabHost.TabSpec minTabSpec = mTabHost.newTabSpec(MeFragment.class.getSimpleName()).setIndicator(minItemView);
        mTabHost.addTab(minTabSpec, MeFragment.class, null);
        // The divider call is made only on API level 14 and above.
        if (Build.VERSION.SDK_INT >= 14) {// android 4.0之上
            mTabHost.getTabWidget().setDividerDrawable(R.color.transparency);
        }
        mTabHost.getTabWidget().setBackgroundResource(R.drawable.bg_main_tabbar);


        // Replaces the default tab click. For example, if the current tag is "HomePageFragment", a
        // tap posts "fresh" and stays on the tab; from any other tab, it switches to index 0.
        mTabHost.getTabWidget().getChildTabViewAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(mTabHost.getCurrentTabTag(), "HomePageFragment")) {
                    EventBus.getDefault().post(new MessageEvent("fresh"));
                } else {
                    mTabHost.setCurrentTab(0);
                }
            }
        });


        // Index 2 is the third tab added, CommunityFragment, and it follows the same re-tap rule
        // as index 0.
        mTabHost.getTabWidget().getChildTabViewAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (TextUtils.equals(mTabHost.getCurrentTabTag(), "CommunityFragment")) {
                    EventBus.getDefault().post(new MessageEvent("fresh"));
                } else {
                    mTabHost.setCurrentTab(2);
                }
            }
        });




        // The guide overlay, its next arrow and the hint area start hidden; only an "isCheckBoxNo"
        // event shows the overlay again.
        relativePalte.setVisibility(View.GONE);

        img_next.setVisibility(View.GONE);

        img_next.setVisibility(View.GONE);

        linearKnow.setVisibility(View.GONE);

        img_me_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativePalte.setVisibility(View.GONE);
                // The preference mirrors the checkbox: checked stores true and unchecked stores
                // false.
                if (checkbox.isChecked()) {
                    PreferencesUtil.getInstance(getActivity()).setValue("show_community", true);
                } else {
                    PreferencesUtil.getInstance(getActivity()).setValue("show_community", false);
                }
            }
        });

        relativePalte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay background always stores true, whatever the checkbox state.
                PreferencesUtil.getInstance(getActivity()).setValue("show_community", true);
                relativePalte.setVisibility(View.GONE);
            }
        });
    }

    private View getTabItemView(String text, int drawableId) {
        // Inflated without a parent; the tab widget attaches the view when the spec is added.
        View view = layoutInflater.inflate(R.layout.main_garravex_tab_item_view, null);
        ImageView img = (ImageView) view.findViewById(R.id.imageview);
        img.setBackgroundResource(drawableId);

        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(text);

        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Any other message text is ignored; only this one makes the overlay and both guide images
        // visible.
        if (TextUtils.equals(event.getMsg(), "isCheckBoxNo")) {
            relativePalte.setVisibility(View.VISIBLE);
            relativePalte.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.trans_90));
            guide_top_iv.setVisibility(View.VISIBLE);
            guide_bottom_iv.setVisibility(View.VISIBLE);
        }
    }

}
