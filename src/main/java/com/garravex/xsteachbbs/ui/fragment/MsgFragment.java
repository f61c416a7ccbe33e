/*
 * Builds a two-tab message screen in which a view pager of message pages sits under a tab
 * indicator placed in the title frame. The layout is inflated and its annotated views are bound in
 * onCreateView, and the header and a progress bar are shown once the activity exists. The pager
 * itself is only built when initDelayed is called, which hides the progress bar and runs
 * initMsgFragment. The isInited flag keeps the adapter and indicator from being added twice, and
 * is reset when the adapter cannot be set so that a later call can retry.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.viewpagerindicator.TabPageIndicator;
import com.garravex.appedu.R;
import com.garravex.xsteachbbs.MainActivity;
import com.garravex.xsteachbbs.adapter.MsgAdapter;
import com.garravex.xsteachbbs.impl.OnCanStartLoadingListener;
import com.garravex.utils.LogUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MsgFragment extends BaseFragment {
    private static final String TAG = MsgFragment.class.getSimpleName();
    @ViewInject(id = R.id.titleFrame)
    RelativeLayout titleFrame;
    @ViewInject(id = R.id.vpMsgFrame)
    ViewPager vpMsgFrame;
    private String[] titleArray = new String[2];
    private boolean isInited = false;
    private MsgAdapter msgAdapter;
    private TabPageIndicator msgMenuIndicator;
    private MainActivity mainActivity;
    public static final String MSG_TYPE_KEY = "msgType";
    public static final int MSG_TYPE_SUPPORT = 1;
    public static final int MSG_TYPE_SYSTEM = 2;
    public static final int MSG_TYPE_REPLY = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootvView = inflater.inflate(R.layout.msg_fragment, container,
                false);
        // Binds the @ViewInject fields titleFrame and vpMsgFrame to views in the inflated layout,
        // so it must run before any later step touches them.
        FinalActivity.initInjectedView(this, rootvView);
        return rootvView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHeader();
        initProgressBar();
        showProgressBar();
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) getActivity();
        mainActivity.setOnCanStartLoadingListener(new OnCanStartLoadingListener() {

            @Override
            public void loading(String fragmentTAG) {
                if (fragmentTAG.equals(MsgFragment.class.getSimpleName())) {
                    
                }
            }
        });
    }

    @Override
    public void initDelayed() {
        super.initDelayed();
        LogUtil.i(TAG, "MsgFragment init ...");
        hideProgressBar();
        initMsgFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
       
    }

    @Override
    public void onPause() {
        super.onPause();
       
    }

    @Override
    public void initHeader() {
        super.initHeader();
        tvTitle.setText(R.string.msg_title);
        // The left menu button hides the soft keyboard through the adapter, which exists only
        // after initMsgFragment has run, hence the null check.
        ivLeftMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (msgAdapter != null) {
                    msgAdapter.hideSoftInput();
                }
            }
        });
    }

    private void initMsgFragment() {
        // Titles are reassigned on every call, before the isInited guard; index 0 is the reply tab
        // and index 1 the praise/trample tab.
        titleArray[0] = context.getString(R.string.msg_reply_msg);
        titleArray[1] = context.getString(R.string.msg_praise_trample_msg);
        
        if(!isInited){
            isInited = true;
            msgAdapter = new MsgAdapter(getChildFragmentManager(),context,titleArray);
            try{
                vpMsgFrame.setAdapter(msgAdapter);
            }catch (Exception e) {
                LogUtil.w(TAG,"initMsgFragment is exception !");
                // Clearing the flag and returning before the indicator is created means nothing is
                // added to titleFrame on failure, and the next call starts again from the adapter.
                isInited = false;
                return;
            }
            
            msgMenuIndicator = new TabPageIndicator(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            msgMenuIndicator.setLayoutParams(params);
            titleFrame.addView(msgMenuIndicator);
            msgMenuIndicator.setViewPager(vpMsgFrame);
            
            // Requires arguments to be set on the fragment; a missing msgType falls back to
            // MSG_TYPE_REPLY and the first tab. For example, msgType 1 (MSG_TYPE_SUPPORT) selects
            // page index 1, the praise/trample tab; 2 or 3 leave page 0.
            int showType = getArguments().getInt(MSG_TYPE_KEY, MSG_TYPE_REPLY);
            LogUtil.i(TAG, "showType:"+showType);
            if(showType == MSG_TYPE_SUPPORT){
                vpMsgFrame.setCurrentItem(1);
            }
        }
    }
    
}
