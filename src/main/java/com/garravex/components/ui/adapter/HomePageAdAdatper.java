/*
 * Pager adapter for home-page ads, built on RecyclingPagerAdapter. Each HomePageAdModel.DataBean
 * becomes a page that shows a thumbnail of its image in viewpager_item_all_posts_recommend.
 * Pressing a page stops auto-advance through PagerAutoChangeListener, and lifting or cancelling
 * the touch starts it again. On each getView, ItemOnClickListener receives the page's image view
 * and the entry's image url, link, link type and name. It must therefore be set before pages are
 * created, and it runs again whenever a page is rebuilt.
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
import com.garravex.components.ui.fragment.homepage.PagerAutoChangeListener;
import com.garravex.utils.ThumbUtil;

import java.util.ArrayList;

public class HomePageAdAdatper extends RecyclingPagerAdapter {

    private Context mContext;

    private ArrayList<HomePageAdModel.DataBean> mList;

    private ItemOnClickListener mCilckListener;

    public void setItemOnClickListener(ItemOnClickListener listener) {
        this.mCilckListener = listener;
    }

    private PagerAutoChangeListener mPagerAutoChangeListener;

    public HomePageAdAdatper(Context context, ArrayList<HomePageAdModel.DataBean> arrlist) {

        this.mContext = context;
        this.mList = arrlist;
    }

    /**
     * Clears the list held so far, which is the caller's own object because the constructor keeps
     * the reference, then adopts the new one. Giving back the same object empties it, and the
     * pager shows nothing.
     */
    public void setAdData(ArrayList<HomePageAdModel.DataBean> arrlist) {
        mList.clear();
        mList = arrlist;
        notifyDataSetChanged();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // Hands convertView and the layout to CommonViewHolder, whose convert view is returned as
        // the page.
        CommonViewHolder commonViewHolder = CommonViewHolder.get(mContext,
                convertView, container, R.layout.viewpager_item_all_posts_recommend, position);

        HomePageAdModel.DataBean entity = mList.get(position);
        if (entity != null) {
            commonViewHolder.setImageURL(R.id.ivRecommend, ThumbUtil.thumbUrl(entity.getImage_url(),
                    720, 480, 70));
            final ImageView dogImg = (ImageView) commonViewHolder.getView(R.id.ivRecommend);
            dogImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {//如果手指按下
                        //暂停自动轮播
                        if (mPagerAutoChangeListener != null) {
                            mPagerAutoChangeListener.stop();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {//如果手指抬起或取消，还原
                        //恢复自动轮播
                        if (mPagerAutoChangeListener != null) {
                            mPagerAutoChangeListener.start();
                        }
                    }
                    // Returning false leaves the touch unconsumed, so the view's normal handling
                    // continues after auto-advance is paused or resumed.
                    return false;
                }
            });
            // Called during binding rather than on a tap, with the position of the page being
            // built.
            if (mCilckListener != null) {
                mCilckListener.onClick(dogImg, position, entity.getImage_url(), entity.getLink(),entity.getLink_type(),entity.getName());
            }
        }
        return commonViewHolder.getConvertView();
    }

    public interface ItemOnClickListener {
        void onClick(View v, int pager , String imgUrl , String intentUrl, int style, String pagerName);
    }

    @Override
    public int getCount() {
        // Returns zero pages when no list is held.
        return mList != null ? mList.size() : 0;
    }

    public void setPagerAutoChangeListener(PagerAutoChangeListener listener) {
        this.mPagerAutoChangeListener = listener;
    }


}
