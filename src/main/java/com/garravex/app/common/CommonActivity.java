/*
 * Hosts one fragment, chosen by name at runtime, inside R.id.content_frame. The name and arguments
 * come from the launching Intent or, when onCreate receives a non-null bundle, from that bundle.
 * FragmentFactoryUtil builds the fragment by reflection, and it is swapped in under its name as
 * tag. A missing name leaves the frame empty.
 */
package com.garravex.app.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.listener.MyCacheEditListener;
import com.garravex.utils.LogUtil;

/**
 * description：类似与工具的Activity管理类
 */

public class CommonActivity extends XSBaseActivity {
    private Fragment fragment;

    private void initFragment() {
        String name = null;
        // The plain extra is read first; a non-empty name inside the nested FRAGMENT_BUNDLE
        // overrides it. Example: extra "A" with bundle name "B" gives "B"; bundle name "" keeps
        // "A".
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(FragmentFactoryUtil.FRAGMENT_NAME)) {
            name = getIntent().getExtras().getString(FragmentFactoryUtil.FRAGMENT_NAME);
        }
        Bundle bundle = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        if (bundle != null && !TextUtils.isEmpty(bundle.getString(FragmentFactoryUtil.FRAGMENT_NAME))) {
            name = bundle.getString(FragmentFactoryUtil.FRAGMENT_NAME);
        }
        this.initFragment(name, bundle);
    }

    private void initFragment(String fragmentName, Bundle bundle) {
        LogUtil.e("------fragmentName = ---------" + fragmentName);
        // No name means no fragment is added and the layout stays empty.
        if (TextUtils.isEmpty(fragmentName)) {
            return;
        }
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();

        this.fragment = FragmentFactoryUtil.getCommonFragmentFromRefection(fragmentName);
        // A missing bundle becomes an empty one so the fragment always receives non-null
        // arguments.
        if (bundle == null) {
            bundle = new Bundle();
        }

        // The factory may return null for an unknown name; then nothing is committed.
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost of the transaction being lost if state is restored later.
        if (fragment != null && ft != null) {
            this.fragment.setArguments(bundle);
            LogUtil.e("------fragment = ---------" + fragment.getClass().getSimpleName());
            ft.replace(R.id.content_frame, this.fragment, fragmentName);
            ft.commitAllowingStateLoss();
        }

    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.common_content_frame;
    }

    @Override
    public void onCreate(Bundle bundle, View view) {
        // A null bundle means the Intent supplies the fragment; otherwise the name and nested
        // arguments are read from the given bundle under the same keys.
        if (bundle == null) {
            initFragment();
        } else {
            initFragment(bundle.getString(FragmentFactoryUtil.FRAGMENT_NAME), bundle.getBundle(FragmentFactoryUtil.FRAGMENT_BUNDLE));
        }

    }

    private MyCacheEditListener.OnMainListener mOnMainListener;

    public void setOnMainListener(MyCacheEditListener.OnMainListener mOnMainListener) {
        this.mOnMainListener = mOnMainListener;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the parent handling and a log line; results are not forwarded to the hosted
        // fragment here.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("------onActivityResult requestCode= " + requestCode + "------------resultCode " + resultCode);
    }
}
