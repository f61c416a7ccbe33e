/*
 * Supplies the pages of an auto-changing banner pager, one ad image per HomePageAdModel.DataBean.
 * Each page view comes from CommonViewHolder and loads a thumbnail URL built by ThumbUtil. A touch
 * listener on the image stops the auto-change on press and restarts it on release or cancel. The
 * item listener is called while the page is built, receiving the image view and its bean.
 */
package com.garravex.components.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garravex.appedu.R;
import com.garravex.bean.CommonViewHolder;
import com.garravex.bean.HomePageAdModel;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ThumbUtil;

import java.util.List;

/**
 * 公共主页轮播图,
 */
public class CommMainTopBannerAdatper extends RecyclingPagerAdapter {
    /**
     * Must be non-null: getCount and getView use it without a check.
     */
    private List<HomePageAdModel.DataBean> mList;

    private ItemOnClickListener mCilckListener;

    private Context mContext;
    private PagerAutoChangeListener mPagerAutoChangeListener;

    public CommMainTopBannerAdatper(Context mContext, List<HomePageAdModel.DataBean> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    public void setItemOnClickListener(ItemOnClickListener mCilckListener) {
        this.mCilckListener = mCilckListener;
        // Calls getClass on the argument, so passing null throws a NullPointerException.
        LogUtil.e("---点击跳转---ItemOnClickListener------" + mCilckListener.getClass().getSimpleName());
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View getView(int position, View convertView, ViewGroup vg) {
        CommonViewHolder commonViewHolder = CommonViewHolder.get(mContext, convertView, vg, R.layout.viewpager_item_all_posts_recommend, position);
        HomePageAdModel.DataBean dataBean = mList.get(position);
        if (dataBean != null) {
            commonViewHolder.setImageURL(R.id.ivRecommend, ThumbUtil.thumbUrl(dataBean.getImage_url(), 720, 480, 70));
            final ImageView ivCover = (ImageView) commonViewHolder.getView(R.id.ivRecommend);
            ivCover.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mPagerAutoChangeListener != null) {
                            mPagerAutoChangeListener.stop();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (mPagerAutoChangeListener != null) {
                            mPagerAutoChangeListener.start();
                        }
                    }
                    // Returning false leaves the event unconsumed, so clicks and pager swipes
                    // still receive it.
                    return false;
                }
            });
            // Called once each time a page is built, not when it is tapped. A listener set later
            // reaches only pages built afterwards.
            if (mCilckListener != null)
                mCilckListener.onClick(ivCover, dataBean);
        }
        return commonViewHolder.getConvertView();
    }

    @Override
    public int getCount() {
        // One page per list entry; no extra pages are added for looping.
        return mList.size();
    }

    public void setPagerAutoChangeListener(PagerAutoChangeListener pagerAutoChangeListener) {
        this.mPagerAutoChangeListener = pagerAutoChangeListener;
    }

    public interface PagerAutoChangeListener {
        void stop();

        void start();
    }

    public interface ItemOnClickListener {
        void onClick(View view, HomePageAdModel.DataBean dataBean);
    }
}
