package com.garravex.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.Dimen;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平 Tab, Tab 居左，最后一个 Tab 的 marginRight 为 0
 */

public class VerticalTabLayout extends LinearLayout {

    /**
     * Tabs are TextViews laid out left to right in this LinearLayout; mItems keeps them in the
     * same order as the titles, so a tab's index is also its page index.
     */
    private Context mContext;
    // 保存标题 Item
    private List<TextView> mItems;

    private VerticalViewPager mViewPager;

    /**
     * Index into mItems of the highlighted tab. setTitles keeps it if that index still exists in
     * the new title list, so the same index is highlighted again; otherwise it goes back to 0.
     */
    private int mCurrentPosition = 0;
    private HorizontalScrollView mScrollView;

    private String DEFAULT_COLOR = "#666b81";
    private String SEL_COLOR = "#428df4";


    public VerticalTabLayout(Context context) {
        this(context, null, 0);
    }

    public VerticalTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * 初始化操作
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr defStyleAttr
     */
    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        removeAllViews();
        mItems = new ArrayList<>();
        mContext = context;
        if (getParent() instanceof HorizontalScrollView) {
            mScrollView = (HorizontalScrollView) getParent();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrollView == null && getParent() instanceof HorizontalScrollView) {
            mScrollView = (HorizontalScrollView) getParent();
        }
    }

    /**
     * 设置水平滚动 View，
     * 选中 Tab 时滚动到对应位置
     *
     * @param scrollView HorizontalScrollView
     */
    public void setScrollView(HorizontalScrollView scrollView) {
        // onPageSelected scrolls only when this is non-null; without it the tab strip does not
        // follow page changes.
        mScrollView = scrollView;
    }

    /**
     * 设置 Titles
     *
     * @param titles List<String>
     */
    public void setTitles(List<String> titles) {
        /** reset*/
        removeAllViews();
        mItems.clear();

        /** LayoutParams*/
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        /** Tab 之间的间距*/
        layoutParams.rightMargin = Dimen.getDimen(mContext, R.dimen.px26);

        // Every tab shares the one layoutParams instance, so all tabs get the same right margin.
        for (int i = 0; i < titles.size(); i++) {
            TextView tvTab = new TextView(mContext);
            tvTab.setText(titles.get(i));
            /** textSize*/
            tvTab.setTextSize(Dimen.pxToSp(mContext, R.dimen.px30));
            tvTab.setTextColor(Color.parseColor(DEFAULT_COLOR));
            tvTab.setGravity(Gravity.CENTER);
            /** 初始化点击事件*/
            tvTab.setOnClickListener(new ItemClickListener(i));
            tvTab.setLayoutParams(layoutParams);
            addView(tvTab);
            mItems.add(tvTab);
        }
        /** 选中当前位置，最后一个 Tab 去掉右边距*/
        if (mCurrentPosition >= mItems.size()) {
            mCurrentPosition = 0;
        }
        if (mItems.size() > mCurrentPosition && mItems.size() > 0) {
            // A fresh LayoutParams is needed because the shared one belongs to every tab; zeroing
            // its margin would remove the spacing between all tabs. When the list is empty, no
            // tab is highlighted.
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams.rightMargin = 0;
            mItems.get(mCurrentPosition).setTextColor(Color.parseColor(SEL_COLOR));
            mItems.get(mItems.size() - 1).setLayoutParams(layoutParams);
        }
        requestLayout();
    }

    /**
     * 为TabLayout设置标题数据和ViewPager
     *
     * @param titles    titles
     * @param viewPager {@link VerticalViewPager}
     */
    public void setDataAndViewPager(List<String> titles, VerticalViewPager viewPager) {
        setTitles(titles);
        mViewPager = viewPager;
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the old position is checked, so the pager must have no more pages than
                // there are titles.
                if (mItems.size() > mCurrentPosition && mItems.size() > 0) {
                    mItems.get(mCurrentPosition).setTextColor(Color.parseColor(DEFAULT_COLOR));
                    mItems.get(position).setTextColor(Color.parseColor(SEL_COLOR));
                    mCurrentPosition = position;
                    /** 滑动*/
                    if (mScrollView != null && mItems.get(position) != null) {
                        // Scrolls so the selected tab's left edge sits px30 inside the scroll
                        // view. For example, with the tab at x = 400 and px30 at 30 px, this is
                        // scrollTo(370, y).
                        mScrollView.scrollTo((int) mItems.get(position).getX() - Dimen.getDimen(mContext,R.dimen.px30), (int) mItems.get(position).getY());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * ItemClick
     */
    private class ItemClickListener implements OnClickListener {
        /**
         * Fixed when setTitles builds the tab, so it always equals that tab's index in mItems.
         */
        private int mPosition;

        private ItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            /** 判断改变状态*/
            if (mItems.size() > mCurrentPosition && mItems.size() > 0) {
                // mViewPager is only set by setDataAndViewPager, which must run before any tab is
                // clicked.
                mViewPager.setCurrentItem(mPosition);
                mItems.get(mCurrentPosition).setTextColor(Color.parseColor(DEFAULT_COLOR));
                mItems.get(mPosition).setTextColor(Color.parseColor(SEL_COLOR));
                mCurrentPosition = mPosition;
            }
        }
    }
}
