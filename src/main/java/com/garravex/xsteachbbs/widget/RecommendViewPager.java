/*
 * Builds a carousel header: it inflates a layout, sizes the pager to the screen width and 34.5% of
 * the screen height, and shows recommendation fragments with a line indicator and a title. With
 * more than one item, the data arrays are padded with the last item at the front and the first
 * item at the end, so swiping wraps around. When the pager goes idle, moveItemToFirstOrEnd jumps
 * from a padding page to the matching real page. A tap, where down and up happen at the same x,
 * reports the current position, its id and its title to the listener. play and stop start and
 * cancel a self-rescheduling runnable that advances one page every startSelayMillis unless a touch
 * is in progress.
 */
package com.garravex.xsteachbbs.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.widget.LinePageIndicator;
import com.garravex.xsteachbbs.adapter.AllPostsRecommendAdapter;
import com.garravex.xsteachbbs.ui.fragment.AllPostsRecommendsItemFragment;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ScreenSizeUtil;

import java.util.ArrayList;

/**
 * 圈子推荐组件
 */
public class RecommendViewPager {
    private static final String TAG = RecommendViewPager.class.getName();
    // 推荐条布局
    private View recommendView;
    // 推荐条ViewPager
    private ViewPager viewPagerReCommend;
    // 推荐条滑动下标
    private LinePageIndicator indicator;
    // 推荐条Fragment列表
    private ArrayList<AllPostsRecommendsItemFragment> recommonItemList;
    // 推荐条适配器
    private AllPostsRecommendAdapter recommendAdapter;
    private TextView tvRecommendTitle;
    private RecommendOnClickListener recommendOnClickListener;
    private String[] title;
    /**
     * Sampled on each auto-play tick.
     */
    private int currentPage;
    /**
     * Adapter count including any padding pages.
     */
    private int countPage;

    /**
     * Delay in milliseconds before the first auto-play step and between later steps.
     */
    private int startSelayMillis = 5000;

    private boolean isAutoPlay = false;

    /**
     * Set for the length of a touch, so auto-play does not move the pager while the user holds it.
     */
    private boolean touching;
    private Context context;
    private FragmentManager fm;

    public RecommendViewPager(Context c, FragmentManager fm) {
        this.context = c;
        this.fm = fm;
        initRecommendView();
    }

    private void initRecommendView() {
        recommendView = LayoutInflater.from(context).inflate(
                R.layout.listview_header_all_posts, null);
        int width = ScreenSizeUtil.getMobileWidth(context);
        int height = ScreenSizeUtil.getMobileHeight(context);
        LogUtil.i(TAG, "width:" + width);
        viewPagerReCommend = (ViewPager) recommendView.findViewById(R.id.commViewPager);
        // Example: a screen height of 1920 gives a pager height of 662 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) ((double) height * 0.345));
        viewPagerReCommend.setLayoutParams(params);
        tvRecommendTitle = (TextView) recommendView.findViewById(R.id.tvRecommenditle);
        indicator = (LinePageIndicator) recommendView.findViewById(R.id.indicator);
        recommonItemList = new ArrayList<>();
        recommendAdapter = new AllPostsRecommendAdapter(context, fm, recommonItemList);
        viewPagerReCommend.setAdapter(recommendAdapter);
        viewPagerReCommend.setOnTouchListener(new View.OnTouchListener() {
            // Kept in the listener, so the x from ACTION_DOWN is still available at ACTION_UP of
            // the same gesture.
            int oldX = 0, newX = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    touching = true;
                    oldX = (int) event.getX();
                } else if (action == MotionEvent.ACTION_UP) {
                    newX = (int) event.getX();
                    touching = false;
                    // Compares whole-pixel x values, so any horizontal movement counts as a swipe.
                    // idNew and title are indexed by pager position, which is why both use padded
                    // arrays.
                    if (newX == oldX && recommendOnClickListener != null) {
                        int currentItem = viewPagerReCommend.getCurrentItem();
                        recommendOnClickListener.onClick(v, viewPagerReCommend.getCurrentItem(), idNew[currentItem], title[currentItem]);
                    }
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    touching = false;
                }
                // Returning false lets the ViewPager still handle swipes.
                return false;
            }
        });
    }

    /**
     * Ids by pager position: a padded copy with more than one item, otherwise the caller's array
     * itself.
     */
    private int[] idNew;

    public synchronized void updateRecommendData(ArrayList<AllPostsRecommendsItemFragment> list, int[] id,
                                                 String[] imageUrl) {
        // The caller's list is changed in place, with two items inserted.
        if (list == null) return;
        String[] imageUrlNew = imageUrl;
        // Example: ids [7,8,9] become [9,7,8,9,7], and list [A,B,C] becomes [C,A,B,C,A].
        if (list.size() > 1) {
            // 首尾各补一页,用于循环滚动
            AllPostsRecommendsItemFragment first = list.get(0);
            AllPostsRecommendsItemFragment end = list.get(list.size() - 1);
            list.add(0, end);
            list.add(first);
            idNew = new int[id.length + 2];
            imageUrlNew = new String[id.length + 2];
            for (int i = 0; i < id.length; i++) {
                idNew[i + 1] = id[i];
                imageUrlNew[i + 1] = imageUrl[i];
            }
            idNew[0] = id[id.length - 1];
            idNew[idNew.length - 1] = id[0];
            imageUrlNew[0] = imageUrl[id.length - 1];
            imageUrlNew[idNew.length - 1] = imageUrl[0];
        } else {
            // With a single item there is no padding, and imageUrlNew stays the given array.
            idNew = id;
        }
        // Uses the real item count as the offscreen limit, so that many pages are kept alive on
        // each side.
        viewPagerReCommend.setOffscreenPageLimit(id.length);
        recommendAdapter.setFragments(list, idNew, imageUrlNew);
        setIndicator();
    }

    /**
     * Titles are padded the same way as the data, so ["a","b","c"] becomes [c,a,b,c,a] to match
     * the pager positions.
     */
    public void setRecommendTitle(String[] title) {
        if (title != null)
            tvRecommendTitle.setText(title[0]);
        this.title = title;
        if (title != null && title.length > 1) {
            this.title = new String[title.length + 2];
            for (int i = 0; i < title.length; i++) {
                this.title[i + 1] = title[i];
            }
            this.title[0] = title[title.length - 1];
            this.title[this.title.length - 1] = title[0];
        } else this.title = title;
    }

    public void setOnClickListener(RecommendOnClickListener rcl) {
        this.recommendOnClickListener = rcl;
    }

    private void setIndicator() {
        indicator.setViewPager(viewPagerReCommend);
        // ARGB colors; 0x0 is fully transparent.
        indicator.setSelectedColor(0x0);
        indicator.setUnselectedColor(0xFF4285F4);
        indicator.setStyle(true);
        indicator.setGapWidth(0);
        // Each line spans the screen width divided by the page count, padding included; for
        // example, 1080 px over 5 pages gives 216 px.
        int pageCount = viewPagerReCommend.getAdapter().getCount();
        if (pageCount > 0)
            indicator.setLineWidth(context.getResources().getDisplayMetrics().widthPixels / pageCount);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                if (title != null) {
                    tvRecommendTitle.setText(title[i]);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // State 0 is idle. At that point, padding pages jump to their real pages
                // without animation.
                moveItemToFirstOrEnd(i);
            }
        });
    }

    /**
     * Example with 3 real items (5 pages): maxPage is 3, so landing on page 0 jumps to 3 and
     * landing on page 4 jumps to 1.
     */
    private void moveItemToFirstOrEnd(int i) {
        if (i == 0) {
            int cur = viewPagerReCommend.getCurrentItem();
            int maxPage = viewPagerReCommend.getAdapter().getCount() - 2;
            if (cur == 0) {
                viewPagerReCommend.setCurrentItem(maxPage, false);
            } else if (cur > maxPage) {
                viewPagerReCommend.setCurrentItem(1, false);
            }
        }
    }

    public View getRecommendView() {
        return recommendView;
    }

    public interface RecommendOnClickListener {
        /**
         * The third argument receives the idNew entry at the current position, not a list index.
         */
        void onClick(View v, int viewPagerPos, int recommentListPos, String title);
    }

    public void play() {
        isAutoPlay = true;
        autoPlay();
    }

    public void stop() {
        isAutoPlay = false;
        // Removing the pending callback stops the next tick even if it is already queued.
        if (autoPlayRunnable != null)
            viewPagerReCommend.removeCallbacks(autoPlayRunnable);
    }

    private Runnable autoPlayRunnable;

    public void setstartSelayMillis(int s) {
        startSelayMillis = s;
    }

    private int getRecommendCount() {
        // Excludes the two padding pages and never returns less than 0.
        int c = viewPagerReCommend.getAdapter().getCount() - 2;
        return c < 0 ? 0 : c;
    }

    private void autoPlay() {
        if (getRecommendCount() == 1)
            return;
        // Cancels any earlier runnable, so repeated play calls do not stack extra ticks.
        if (autoPlayRunnable != null)
            viewPagerReCommend.removeCallbacks(autoPlayRunnable);
        autoPlayRunnable = new Runnable() {

            @Override
            public void run() {
                currentPage = viewPagerReCommend.getCurrentItem();
                countPage = viewPagerReCommend.getAdapter().getCount();
                if (viewPagerReCommend.getAdapter() != null && countPage > 1 && !touching) {
                    // The last page wraps to page 0 with animation. With padding, going idle on a
                    // padding page then jumps to its real page.
                    if (currentPage == countPage - 1) {
                        viewPagerReCommend.setCurrentItem(0, true);
                    } else {
                        viewPagerReCommend.setCurrentItem(currentPage + 1, true);
                    }
                }
                // Reschedules itself on the pager while auto-play is on, using the current startSelayMillis.
                if (isAutoPlay)
                    viewPagerReCommend.postDelayed(this, startSelayMillis);
                if (isAutoPlay) {
                    LogUtil.w(TAG, "remmend is start...");
                } else {
                    LogUtil.w(TAG, "remmend is stop");
                }
            }
        };
        viewPagerReCommend.postDelayed(autoPlayRunnable, startSelayMillis);
    }

}
