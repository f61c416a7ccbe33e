/*
 * Shows a full-screen, two-page guide popup over an activity, built from two inflated layouts
 * placed in a ViewPager. The first page's button moves to the second page. The second page's
 * button, or dragging past the end of the last page, stores false under "show_live_guide" through
 * PreferencesUtil and then dismisses the popup. The constructor sets up the window and then calls
 * initViews, and callers show the popup with setShowAtLocation.
 */
package com.garravex.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.garravex.appedu.R;
import com.garravex.utils.PreferencesUtil;

import java.lang.reflect.Field;

public class PopupGuideLive extends PopupWindow {

    private static final String TAG = "PopupGuideLive";
    private View content_view;
    private Activity context;
    private ViewPager mViewPager;
    private GuideLiveAdapter mGuideLiveAdapter;

    /**
     * Overscroll edge effects owned by mViewPager, read by reflection in initViews; they stay null
     * if that lookup fails.
     */
    EdgeEffectCompat leftEdge;
    EdgeEffectCompat rightEdge;
    /**
     * The two guide page views, created once and handed to the adapter, which adds and removes
     * these same instances.
     */
    private View[] pages = null;
    /**
     * Index of the last page reported by onPageSelected; starts at 0, the first page.
     */
    private int pos = 0;


    @SuppressLint("InflateParams")
    public PopupGuideLive(final Activity context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        content_view = LayoutInflater.from(context).inflate(R.layout.view_show_live_guide, null);
        mViewPager = (ViewPager) content_view.findViewById(R.id.viewPager);

        this.setContentView(content_view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setAnimationStyle(R.style.AnimBottom);

        // Runs after mViewPager is found, since initViews reads its private fields and sets its
        // adapter.
        initViews(context);
    }

    private void initViews(Activity context) {
        View live_item_one = LayoutInflater.from(context).inflate(R.layout.guide_live_item_one, null, false);
        View live_item_two = LayoutInflater.from(context).inflate(R.layout.guide_live_item_two, null, false);

        pages = new View[]{live_item_one, live_item_two};

        // Reads the pager's private mLeftEdge and mRightEdge fields. Any exception, such as no
        // field existing under that name, is printed and leaves both edges null, which turns off
        // the overscroll dismiss below.
        try {
            Field fEdge = mViewPager.getClass().getDeclaredField("mLeftEdge");
            Field rEdge = mViewPager.getClass().getDeclaredField("mRightEdge");
            if (fEdge != null && rEdge != null) {
                fEdge.setAccessible(true);
                rEdge.setAccessible(true);
                leftEdge = (EdgeEffectCompat) fEdge.get(mViewPager);
                rightEdge = (EdgeEffectCompat) rEdge.get(mViewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        live_item_one.findViewById(R.id.btn_i_know).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });

        live_item_two.findViewById(R.id.btn_exp).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same preference write as the overscroll path, so either way of finishing the
                // guide records it as seen.
                PreferencesUtil.getInstance(context).setValue("show_live_guide", false);
                dismiss();
            }
        });

        mGuideLiveAdapter = new GuideLiveAdapter(pages);
        mViewPager.setAdapter(mGuideLiveAdapter);
        mViewPager.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                pos = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

                // The right edge effect runs while the user drags beyond the last page, so an
                // unfinished right edge on a scroll state change means the guide was swiped past
                // its end. With a null edge this check never fires.
                EdgeEffectCompat r = rightEdge;
                if (r != null && !r.isFinished()) {
                    PreferencesUtil.getInstance(context).setValue("show_live_guide", false);
                    dismiss();
                }
            }
        });

    }

    public void setShowAtLocation(View view) {
        // Anchors the popup at the top, centred horizontally, and moves it down by the top of the
        // activity's content view; if that view has not been laid out yet, its top is 0.
        showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, context.getWindow().findViewById(android.R.id.content).getTop());
    }

    /**
     * 选卡适配器
     */
    class GuideLiveAdapter extends PagerAdapter {
        /**
         * Holds the same array that was passed in, and positions index straight into it, so
         * getCount is 2 for the two guide pages.
         */
        private View[] pages = null;

        public GuideLiveAdapter(View[] pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so a match is plain
            // identity.
            return (view == object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages[position]);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Adds the prebuilt view rather than inflating a new one; destroyItem removes that
            // same view, so it can be added again when the page returns.
            View view = pages[position];
            ((ViewPager) container).addView(view);
            return view;
        }
    }
}
