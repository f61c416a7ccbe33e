/*
 * Shows a list of study coupons and a slide-down usage hint over a shade. onCreate hides the title
 * frame and pager of the shared layout, wires the back, menu, hint-link and shade clicks, attaches
 * an adapter to the couponModels list and then starts loadCoupon. The service callback appends the
 * fetched coupons to that same list, notifies the adapter and clears the busy indicator that
 * onCreate showed first. The static show and hide helpers take their views as parameters, so they
 * keep no state of their own.
 */
package com.garravex.components.ui.activity.user;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.CouponModel;
import com.garravex.components.ui.adapter.OrdinaryStudyTicketAdapter;
import com.garravex.components.ui.fragment.forum.PostsDetailFragment;
import com.garravex.service.impl.PaySubjectServiceImpl;
import com.garravex.utils.ClickableTextView;

import java.util.ArrayList;
import java.util.List;

public class OrdinaryStudyTicketActivity extends XSBaseActivity {

    @ViewInject(id = R.id.title_back)
    LinearLayout title_back;

    @ViewInject(id = R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(id = R.id.tv_right_menu)
    TextView tvRightMenu;//菜单
    @ViewInject(id = R.id.vShade)
    View vShade;
    @ViewInject(id = R.id.titleFrame)
    RelativeLayout titleFrame;
    @ViewInject(id = R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(id = R.id.llytUserHint)
    LinearLayout llytUserHint;
    @ViewInject(id = R.id.tvDetailMethod)
    TextView tvDetailMethod;
    PaySubjectServiceImpl paySubjectServiceImpl;
    @ViewInject(id = R.id.tvTitle)
    TextView tvTitle;

    OrdinaryStudyTicketAdapter ordinaryStudyTicketAdapter;
    /**
     * Shared with the adapter: loadCoupon appends to this same list object, so it must be created
     * before the adapter is built in onCreate.
     */
    private List<CouponModel> couponModels;

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_my_study_ticket;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        // The busy indicator stays up until the coupon callback in loadCoupon runs, whatever
        // result that callback gets.
        showBusyStatus();
        paySubjectServiceImpl = new PaySubjectServiceImpl();
        couponModels = new ArrayList<>();
        tvTitle.setText("我的学习券");
        tvRightMenu.setText("使用说明");
        // The layout also holds a title frame and a pager; this screen shows only the list and the
        // menu text and hides the other two.
        recyclerView.setVisibility(View.VISIBLE);
        tvRightMenu.setVisibility(View.VISIBLE);
        titleFrame.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);

        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(true);
            }
        });

        tvRightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isShown stays true while the hint slides out, because hideUserMethod sets
                // INVISIBLE only when its animation ends or is cancelled, so each tap on the menu
                // toggles the hint.
                if (llytUserHint.isShown()) {
                    hideUserMethod(llytUserHint, vShade);
                } else {
                    showUserMethod(llytUserHint, vShade);
                }
            }
        });

        tvDetailMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDetailUseMethod(OrdinaryStudyTicketActivity.this);
            }
        });

        vShade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the shade closes the hint the same way the menu does.
                hideUserMethod(llytUserHint, vShade);
            }
        });

        //初始化RecycleView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A fixed size lets notifyDataSetChanged update the rows without re-measuring the
        // RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        ordinaryStudyTicketAdapter = new OrdinaryStudyTicketAdapter(this, couponModels);
        recyclerView.setAdapter(ordinaryStudyTicketAdapter);
        // Called only here, so coupons are fetched and appended once per onCreate.
        loadCoupon();
    }

    private void loadCoupon() {
        paySubjectServiceImpl.getCoupon(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // A null Result counts as success; only then are the coupons read from the model
                // the service holds after getCoupon and added to the shared list. On any other
                // result the list stays empty, but the busy indicator is still cleared.
                if (result == null) {
                    couponModels.addAll(paySubjectServiceImpl.getCouponInformationModel().getLearing_coupon());
                    ordinaryStudyTicketAdapter.notifyDataSetChanged();
                }
                cancelBusyStatus();
            }
        });
    }

    public static void hideUserMethod(final View llytUserHint, final View vShade) {
        // Slides the hint from -2 to minus its own height, e.g. a 300 px panel moves from -2 to
        // -300, while the shade fades from 1 to 0 over the same 250 ms.
        ObjectAnimator hide = ObjectAnimator.ofFloat(llytUserHint, "translationY", -2, -llytUserHint.getHeight());
        hide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both views become INVISIBLE only here or on cancel, which keeps isShown true
                // during the slide-out.
                llytUserHint.setVisibility(View.INVISIBLE);
                vShade.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                llytUserHint.setVisibility(View.INVISIBLE);
                vShade.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        hide.setDuration(250).start();
        ObjectAnimator.ofFloat(vShade, "alpha", 1, 0).setDuration(250).start();
    }

    public static void showUserMethod(View llytUserHint, View vShade) {
        // The hint is made VISIBLE before its slide from minus its height down to -2 starts, so
        // the movement is drawn; the shade then becomes visible and fades from 0 to 1 over 250 ms.
        llytUserHint.setVisibility(View.VISIBLE);
        int[] xy = new int[2];
        llytUserHint.getLocationOnScreen(xy);
        ObjectAnimator.ofFloat(llytUserHint, "translationY", -llytUserHint.getHeight(), -2).setDuration(250).start();
        vShade.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(vShade, "alpha", 0, 1).setDuration(250).start();
    }

    public static SpannableString getClickableSpan(ClickableTextView tvClickableText) {
        SpannableString spanStr = new SpannableString("详细了解>>");
        // 设置文字的单击事件
        spanStr.setSpan(tvClickableText, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    public void goToDetailUseMethod(Context context) {
        String title = "【SVIP】简单四步，赠送学习券！！！";
        int threadId = 20653;

        Fragment tempFragmnet = new PostsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("threadId", threadId);
        bundle.putString("title", title);
        tempFragmnet.setArguments(bundle);
        // Opens PostsDetailFragment through gotoCommonActivity, passing the bundle with the fixed
        // threadId and title keys.
        gotoCommonActivity(PostsDetailFragment.class, bundle);
    }
}
