package com.garravex.subject.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.subject.event.MainBottomMenuEvent;
import com.garravex.subject.ui.chat.MainChatFragment;
import com.garravex.subject.ui.me.MeFragment;
import com.garravex.widget.FragmentTabHost;
import com.garravex.xshuanxinlib.chat.utils.HuanXinUtils;
import com.garravex.xsteachbbs.MainActivity;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.components.ui.fragment.forum.CommunityFragment;
import com.garravex.components.ui.fragment.subject.SubjectFragment;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalActivity;

/**
 * The type Content fragment.
 */
public class ContentFragment extends BaseFragment {
    private static final String TAG = ContentFragment.class.getSimpleName();


    /**
     * The M tab host.
     */
    private FragmentTabHost mTabHost;


    private ImageView ivNewMsg;
    private ImageView ivNewMsgChat;
    /**
     * The Layout inflater.
     */
    private LayoutInflater layoutInflater;

    /**
     * The Main activity.
     */
    private MainActivity mainActivity;

    private int msgType = -1;

    View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_garravex_activity, container, false);

        FinalActivity.initInjectedView(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) context;
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume:" + TAG);
        updateMessageCount();
        EventBus.getDefault().register(this);
    }

    /**
     * On event main thread.
     *
     * @param mainBottomMenuEvent the main bottom event
     */
    private void onEventMainThread(MainBottomMenuEvent mainBottomMenuEvent) {
        switch (mainBottomMenuEvent.getEventType()) {
            case 1:
                mTabHost.setVisibility(View.VISIBLE);
                break;
            case 2:
                mTabHost.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * Sets current tab.
     *
     * @param index the index
     */
    public void setCurrentTab(int index, int messageType) {
        if (index < 0) {
            index = 0;
        }

        try {

            mTabHost.setCurrentTab(index);
            if (index == 2) {
                msgType = messageType;
                MainChatFragment chatFragment = (MainChatFragment) getChildFragmentManager()
                        .findFragmentByTag(MainChatFragment.class.getSimpleName());
                if (chatFragment != null) {
                    chatFragment.showMessageView(messageType);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showMessageView() {
        if (msgType != -1) {
            MainChatFragment chatFragment = (MainChatFragment) getChildFragmentManager()
                    .findFragmentByTag(MainChatFragment.class.getSimpleName());
            if (chatFragment != null) {
                chatFragment.showMessageView(msgType);
                msgType = -1;
            }
        }
    }

    public void updateMessageCount() {
        MainChatFragment chatFragment = (MainChatFragment) getChildFragmentManager()
                .findFragmentByTag(MainChatFragment.class.getSimpleName());
        if (chatFragment != null) {
            LogUtil.i(TAG, "group-->接受到邀请信息3");
            chatFragment.updateUnReadMessageCount();
        }

        showNewUnreadMessageHint();

    }

    public void showNewUnreadMessageHint() {
        int unReadCount = HuanXinUtils.getUnreadMsgCountTotal();
        if (unReadCount <= 0) {
            ivNewMsgChat.setVisibility(View.GONE);
        } else {
            ivNewMsgChat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Init view.
     */
    private void initView() {

        LogUtil.i(TAG, "tabhost--> init tabhost");
        layoutInflater = LayoutInflater.from(context);
        mTabHost = (FragmentTabHost) getView().findViewById(android.R.id.tabhost);
        mTabHost.setup(context, this.getChildFragmentManager(),
                R.id.realtabcontent);


        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(SubjectFragment.class.getSimpleName())
                .setIndicator(getTabItemView("课程", R.drawable.selector_subject));
        mTabHost.addTab(tabSpec, SubjectFragment.class, null);

        tabSpec = mTabHost.newTabSpec(CommunityFragment.class.getSimpleName())
                .setIndicator(getTabItemView("社区", R.drawable.selector_bbs));
        mTabHost.addTab(tabSpec, CommunityFragment.class, null);

        View chatView = getTabItemView("聊天", R.drawable.sl_chat);
        ivNewMsgChat = (ImageView) chatView.findViewById(R.id.ivRedPoint);

        tabSpec = mTabHost.newTabSpec(MainChatFragment.class.getSimpleName())
                .setIndicator(chatView);
        mTabHost.addTab(tabSpec, MainChatFragment.class, null);


        mTabHost.setCurrentTab(2);
        mTabHost.setCurrentTab(0);

        View meView = getTabItemView("我", R.drawable.selector_mine);
        ivNewMsg = (ImageView) meView.findViewById(R.id.ivRedPoint);

        tabSpec = mTabHost.newTabSpec(MeFragment.class.getSimpleName())
                .setIndicator(meView);
        mTabHost.addTab(tabSpec, MeFragment.class, null);

        if (Build.VERSION.SDK_INT >= 14)
            mTabHost.getTabWidget().setDividerDrawable(R.color.transparency);

        mTabHost.getTabWidget().setBackgroundResource(R.drawable.bg_main_tabbar);

    }

    /**
     * Gets tab item view.
     *
     * @param title  the title
     * @param id     the id
     * @return the tab item view
     */
    @SuppressLint("InflateParams")
    private View getTabItemView(String title, int id) {
        View view = layoutInflater.inflate(R.layout.main_garravex_tab_item_view, null);
        ImageView redPoint = (ImageView) view.findViewById(R.id.ivRedPoint);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);

        imageView.setBackgroundResource(id);

        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(title);
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MeFragment meFragment = (MeFragment) getChildFragmentManager()
                .findFragmentByTag(MeFragment.class.getSimpleName());
        if (meFragment != null) {
            meFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 是否显示帮助提示
     */
    private void isShowHideHelpPwTip() {
        boolean isSVIP = PreferencesUtil.getInstance(context).getValue(
                "login_is_svip", false);

        if (isSVIP) {
            boolean isShowHelpMyVideoCahce = PreferencesUtil.getInstance(
                    context).getValue("help_tip_my_study_ticket", true);
            if (isShowHelpMyVideoCahce) {
                ivNewMsg.setVisibility(View.VISIBLE);
            } else {
                ivNewMsg.setVisibility(View.GONE);
            }
        }
    }

}
