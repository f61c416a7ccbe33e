/*
 * Builds the "my study tickets" screen: two pager tabs for given and not-given tickets, plus a
 * usage-hint panel that slides down over a dimming shade. onCreate sets up the hint views, then
 * the header, then the tab pager. The header's right button and the shade toggle the panel through
 * the static hideUserMethod and showUserMethod. GiveStudyTicketActivity reuses those helpers and
 * goToDetailUseMethod. The pager adapter reports counts through UpdateViewPagerTitleListener,
 * which rewrites a tab title and refreshes the indicator.
 */
package com.garravex.components.ui.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.viewpagerindicator.TabPageIndicator;
import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.MyStudyTicketAdapter;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.listener.UpdateViewPagerTitleListener;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.xsteachbbs.ui.fragment.PostDetailFragment;
import com.garravex.utils.ClickableTextView;
import com.garravex.xsteachbbs.utils.FragmentFactoryUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;

public class MyStudyTicketActivity extends XSBaseActivity {

    private static final String TAG = MyStudyTicketActivity.class.getSimpleName(); //日志TAG
    /**
     * Duration in milliseconds shared by the slide and fade animations in both directions, so the
     * panel and the shade move together.
     */
    private static final int ANIMAT_DURATION = 250; // 用法显示/隐藏动画时长
    private RelativeLayout titleFrame;
    private TabPageIndicator menuIndicator;
    private ViewPager viewPager;
    private String[] titleArray;
    private MyStudyTicketAdapter adapter;

    private TextView tvDetailMethod;
    private View vShade;
    private LinearLayout llytUserHint; // 顶部学习券用法


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_study_ticket);

        // Assigns llytUserHint and vShade, which the header's right-button listener set up next
        // reads when tapped.
        initUseMethod();

        initHeaderRTV();
        initProgressBar();
        inintNavMenu();
    }

    /**
     * Clamps pos into the adapter's range before selecting a page; for example, with two tabs, 5
     * becomes 1 and -3 becomes 0. Does nothing until inintNavMenu has assigned viewPager.
     */
    public void setCurrentItem(int pos) {
        if (viewPager != null) {

            if (pos > viewPager.getAdapter().getCount()) {
                // 越界异常
                pos = viewPager.getAdapter().getCount() - 1;
            }
            if (pos < 0) {
                pos = 0;
            }
            // 设置当前页
            viewPager.setCurrentItem(pos);

        }
    }

    /**
     * 初始化用法
     */
    private void initUseMethod() {
        llytUserHint = (LinearLayout) findViewById(R.id.llytUserHint);
        vShade = findViewById(R.id.vShade);
        tvDetailMethod = (TextView) findViewById(R.id.tvDetailMethod);
        tvDetailMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到详细用法
                MyStudyTicketActivity.goToDetailUseMethod(MyStudyTicketActivity.this);
            }
        });
        vShade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏顶部用法说明
                MyStudyTicketActivity.hideUserMethod(llytUserHint, vShade);
            }
        });
    }

    @Override
    public void initHeaderRTV() {
        super.initHeaderRTV();

        tvTitle.setText("我的学习券");

        ivLeftMenu.setImageResource(R.drawable.common_ic_back);

        tvRightMenu.setText("使用说明");
        tvRightMenu.setVisibility(View.VISIBLE);

        ivLeftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });

        // isShown is true only when the panel and all its ancestors are visible. hideUserMethod
        // sets INVISIBLE only when its animation ends or is cancelled.
        tvRightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llytUserHint.isShown()) {
                    //如果用法显示，隐藏用法说明
                    MyStudyTicketActivity.hideUserMethod(llytUserHint, vShade);
                } else {
                    //如果用法隐藏了，弹出用法说明
                    MyStudyTicketActivity.showUserMethod(llytUserHint, vShade);
                }
            }
        });

    }

    /**
     * 初始化导航菜单
     */
    private void inintNavMenu() {

        // 标题(2个)----已送/未送
        titleArray = new String[2];
        titleArray[0] = "已赠送";
        titleArray[1] = "未赠送";

        titleFrame = (RelativeLayout) findViewById(R.id.titleFrame);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new MyStudyTicketAdapter(getSupportFragmentManager(), this, titleArray);
        // If setAdapter throws, the user sees a load-failure toast and the method returns early.
        // The title listener and the tab indicator are then never created.
        try {
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            LogUtil.w(TAG, "initMenuFragment is exception !");
            ToastUtil.show(getApplicationContext(), R.string.common_load_data_fail);
            e.printStackTrace();
            return;
        }
        // 更新indicator标题
        adapter.setUpdateTitleListener(new UpdateViewPagerTitleListener() {
            @Override
            public void updateTitle(int position, int totalCount) {

                adapter.updateTitle(position, totalCount);
                menuIndicator.notifyDataSetChanged();
            }
        });

        // tab样式
        menuIndicator = new TabPageIndicator(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menuIndicator.setLayoutParams(lp);
        titleFrame.addView(menuIndicator);
        menuIndicator.setViewPager(viewPager);

    }

    /**
     * 隐藏顶部学习券用法
     *
     * @param llytUserHint
     * @param vShade
     */
    public static void hideUserMethod(final View llytUserHint, final View vShade) {

        // Slides the panel up by its own height and fades the shade from opaque to clear. For a
        // 300px panel, translationY goes from -2 to -300. The height is read at call time, so a
        // panel not yet laid out reports 0.
        int hideRightLayoutY = llytUserHint.getHeight();
        float titleTranslation[] = new float[]{-2, -hideRightLayoutY};
        final ObjectAnimator animator = ObjectAnimator.ofFloat(llytUserHint, "translationY", titleTranslation);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // Hiding both views once the motion finishes keeps the invisible shade from catching
            // further taps.
            @Override
            public void onAnimationEnd(Animator animation) {
                llytUserHint.setVisibility(View.INVISIBLE);
                vShade.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                llytUserHint.setVisibility(View.INVISIBLE);
                vShade.setVisibility(View.INVISIBLE);
            }
        });
        animator.setDuration(ANIMAT_DURATION).start();

        ObjectAnimator.ofFloat(vShade, "alpha", 1f, 0f).setDuration(ANIMAT_DURATION).start();
    }

    /**
     * 显示顶部学习券用法
     *
     * @param llytUserHint
     * @param vShade
     */
    public static void showUserMethod(View llytUserHint, View vShade) {
        // The panel is made VISIBLE before animating so the slide is drawn. It starts a full
        // height above its place and settles at -2, the same resting offset that hideUserMethod
        // starts from.
        llytUserHint.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        llytUserHint.getLocationOnScreen(location);

        int rightShowY = llytUserHint.getHeight();
        float rightTranslation[] = new float[]{-rightShowY, -2};
        ObjectAnimator.ofFloat(llytUserHint, "translationY", rightTranslation).setDuration(ANIMAT_DURATION).start();

        vShade.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(vShade, "alpha", 0f, 1f).setDuration(ANIMAT_DURATION).start();
    }

    /**
     * Attaches the given object as a span over the whole fixed link text. SPAN_EXCLUSIVE_EXCLUSIVE
     * keeps text inserted at either end outside the span.
     */
    public static SpannableString getClickableSpan(ClickableTextView clickableTextView) {
        SpannableString spanableInfo = new SpannableString("详细了解>>");
        final int start = 0;
        final int end = spanableInfo.length();
        spanableInfo.setSpan(clickableTextView, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Static so other screens can call it with any Context. It opens the common host activity on
     * the post-detail fragment, with a bundle holding a fixed thread id and post title.
     */
    public static void goToDetailUseMethod(Context context) {
        PostDetailFragment postDetailFragment = new PostDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("threadId", 20653);
        bundle.putString("title", "【SVIP】简单四步，赠送学习券！！！");
        postDetailFragment.setArguments(bundle);
        BaseFragment.gotoCommonActivity(context, bundle, FragmentFactoryUtil.FRAGMENT_POST_DETAIL);
    }
}
