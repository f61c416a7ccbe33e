/*
 * Shows one image, whose URL is passed through newInstance, in an ImageView with a progress bar
 * while it loads. newInstance stores the URL in the arguments, onCreate copies it into mUrl, and
 * onActivityCreated starts the load. This order means the URL is in place before the image is
 * requested, and a fragment built without arguments loads with an empty mUrl.
 */
package com.garravex.components.ui.fragment.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.utils.ImageLoaderUtil;

public class PackageItemFragment extends XSBaseFragment {

    private static final String ARG_PARAM1 = "url";

    @ViewInject(id = R.id.ivTouchImageView)
    private ImageView ivTouchImageView;

    @ViewInject(id = R.id.progressBar)
    private ProgressBar progressBar;

    /**
     * Stays "" when the fragment has no arguments; otherwise it holds whatever newInstance stored,
     * which may be null.
     */
    private String mUrl = "";

    public static PackageItemFragment newInstance(String param1) {
        PackageItemFragment fragment = new PackageItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View aboutMenu, XSBaseActivity activity) {
        initImageview();
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();

    }

    private void initImageview() {
        // Loads with mContext from the base fragment, after onCreate has already filled mUrl.
        ImageLoaderUtil.displayImageForImageViewer(mContext, mUrl, ivTouchImageView, progressBar);
        ivTouchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.packeage_viewpager_item;
    }

    /**
     * 点击图片
     */
    public interface OnClickImage {
        void onclick();
    }

    /**
     * 长按图片
     */
    public interface OnLongClickImage {
        void onLongClick();
    }


}
