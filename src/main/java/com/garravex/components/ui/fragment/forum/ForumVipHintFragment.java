/*
 * Fills two hint lines from the forum_vip_hint strings, worked around the forum name from the
 * fragment's arguments when one is given, then tells an optional listener that setup is done. The
 * listener has to be set through setOnLoadListener before onActivityCreated runs, or it is not
 * called.
 */
package com.garravex.components.ui.fragment.forum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.listener.OnLoadListener;
import com.garravex.utils.PreferencesUtil;

public class ForumVipHintFragment extends XSBaseFragment {

    @ViewInject(id=R.id.tvHint1)
    TextView tvHint1;
    @ViewInject(id=R.id.tvHint2)
    TextView tvHint2;
    private OnLoadListener onLoadListener;

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.forum_vip_hit_fragment;
    }

    @Override
    public void onEvent(MessageEvent msgEvent) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View contentView, XSBaseActivity activity) {
        tvHint1.setVisibility(View.VISIBLE);
        tvHint2.setVisibility(View.VISIBLE);
        PreferencesUtil.getInstance(getActivity()).getValue("loginUserRoles","");
        // With a non-empty forumName each line is its before string, the name and its after string
        // joined; when the name is missing or empty, the fixed strings are used.
        if(!TextUtils.isEmpty(getArguments().getString("forumName"))) {
            String forumName =getArguments().getString("forumName");
            tvHint1.setText(getString(R.string.forum_vip_hint1_befor)+forumName+getString(R.string.forum_vip_hint1_after));
            tvHint2.setText(getString(R.string.forum_vip_hint2_befor)+forumName+getString(R.string.forum_vip_hint2_after));
        }else{
            tvHint1.setText(R.string.forum_vip_hint1);
            tvHint2.setText(R.string.forum_vip_hint2);
        }


        // Called last, after both texts are set, so the listener sees the finished view.
        if (onLoadListener != null) {
            onLoadListener.onLoadComplete();
        }
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }
}
