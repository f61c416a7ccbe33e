/*
 * Runs a four-tab screen (course, live, cache, collect) whose tab rows switch child fragments
 * inside fl_content. Tab fragments are created on first click, or reused after a restore, and are
 * kept in `fragments`. hideOthersFragment shows the chosen tab's fragment and hides the others in
 * one transaction. Login state decides whether the tab bar and line appear or a login tip is
 * shown, and clicking the tip starts login. While logged in, onResume requests the live status,
 * and the result picks mImageView's icon: the GIF while a live is on and the live tab is not
 * selected, otherwise the static drawable.
 */
package com.garravex.components.ui.fragment.subject;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.LivingStatusModel;
import com.garravex.components.presenter.LivingStatusPresenter;
import com.garravex.components.ui.fragment.user.MyCacheFragment;
import com.garravex.components.ui.fragment.user.MyCollectFragment;
import com.garravex.components.ui.fragment.user.MyLivingSubjectFragment;
import com.garravex.components.ui.fragment.user.MyNewCourseFragment;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.utils.Converters;
import com.garravex.utils.Dimen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class MeCourseFragment extends XSBaseFragment implements View.OnClickListener {

    @ViewInject(id = R.id.content_rg)
    RadioGroup contentRadioGroup;

    @ViewInject(id = R.id.content_rb_cache)
    RadioButton mRadioButtonCache;

    @ViewInject(id = R.id.content_rb_collect)
    RadioButton mRadioButtonCollect;

    @ViewInject(id = R.id.content_rb_course)
    RadioButton mRadioButtonCourse;

    @ViewInject(id = R.id.content_rb_live)
    RadioButton mRadioButtonLiving;

    @ViewInject(id = R.id.line)
    View mViewLine;

    @ViewInject(id = R.id.view_rb_cache)
    View mViewCache;

    @ViewInject(id = R.id.view_rb_collect)
    View mViewCollect;

    @ViewInject(id = R.id.view_rb_course)
    View mViewCourse;

    @ViewInject(id = R.id.view_rb_live)
    View mViewLive;
    @ViewInject(id = R.id.fl_content)
    FrameLayout mFrameLayout;
    @ViewInject(id = R.id.iv_living_animation)
    ImageView mImageView;

    @ViewInject(id = R.id.rl_live)
    View mRlLive;
    @ViewInject(id = R.id.rl_course)
    View mRlCourse;
    @ViewInject(id = R.id.rl_cache)
    View mRlCache;
    @ViewInject(id = R.id.rl_collect)
    View mRlCollect;

    /**
     * Each tab fragment stays null until its tab is first opened or a restored instance is found
     * in initView.
     */
    private MyNewCourseFragment mMyCourseFragment;
    private MyCacheFragment mMyCacheFragment;
    private MyLivingSubjectFragment mMyLivingSubjectFragment;
    private MyCollectFragment mMyCollectFragment;

    private FragmentManager fragmentManager;
    /**
     * Holds the latest transaction only; hideOthersFragment replaces it on every switch.
     */
    private FragmentTransaction transition;
    /**
     * Every tab fragment attached to fl_content is listed here; hideOthersFragment uses it to
     * decide which to hide.
     */
    private List<Fragment> fragments;

    private LivingStatusPresenter mLivingStatusPresenter;

    /**
     * Static icon shown when no live is on, when the status request fails, or while the live tab
     * is selected.
     */
    private Drawable mHideDrawable;
    /**
     * Stays null if the asset cannot be read; setting it on mImageView then clears the icon.
     */
    private GifDrawable mGifDrawableDefault;

    /**
     * Last live status from a successful request. It is false until the first success, and a
     * failed request does not reset it.
     */
    private boolean mIsLiving = false;

    @Override
    public void onEvent(MessageEvent event) {
        // Only "login" messages are handled, and getMsg must not return null. Unlike showLogin,
        // this uses INVISIBLE, which keeps the group's space, and does not change mViewLine.
        if (event.getMsg().equals("login")) {
            if (XSApplication.getInstance().getAccount().getUserModel() == null) {
                showNotLogin("登录", "登录后，您就可以在里学习\n  跟自己相关的课程  ");
                contentRadioGroup.setVisibility(View.INVISIBLE);
            } else {
                contentRadioGroup.setVisibility(View.VISIBLE);
                hideAllTipsHlper();
            }
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
    }

    /**
     * The base class attaches its tip views, such as the login prompt, to the content frame.
     */
    @Override
    public View getTipHelperAttachedView() {
        return mFrameLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, XSBaseActivity activity) {
        initView();

    }

    /**
     * Login is checked again on every resume. A logged-out user gets the bar and line hidden here,
     * and a logged-in user gets a fresh live-status request each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (XSApplication.getInstance().getAccount().getUserModel() == null) {
            mViewLine.setVisibility(View.GONE);
            contentRadioGroup.setVisibility(View.GONE);
        } else {
            hideAllTipsHlper();
            // This string is also the key matched in onDataSuccess and onDataFailed, so the three
            // must stay the same.
            mLivingStatusPresenter.getLivingStatus("v3/live/default/is-live");
            mViewLine.setVisibility(View.VISIBLE);
            contentRadioGroup.setVisibility(View.VISIBLE);

        }
    }

    private void initView() {
        // onResume calls this presenter, so it relies on initView having run first.
        mLivingStatusPresenter = new LivingStatusPresenter(this);

        mHideDrawable = getResources().getDrawable(R.drawable.shape_living_bg);
        // Both icons are sized to the same px20 square so swapping them does not change the
        // layout.
        mHideDrawable.setBounds(0, 0, Dimen.getDimen(mContext, R.dimen.px20), Dimen.getDimen(mContext, R.dimen.px20));
        try {
            mGifDrawableDefault = new GifDrawable(Converters.assetToByteArray(mContext.getAssets(), "living_animation.gif"));
            if (mGifDrawableDefault != null) {
                mGifDrawableDefault.setBounds(0, 0, Dimen.getDimen(mContext, R.dimen.px20), Dimen.getDimen(mContext, R.dimen.px20));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The course tab is the starting tab, so its row gets the underline first.
        mViewCourse.setBackground(getResources().getDrawable(R.drawable.shape_line_bottom));

        mRlLive.setOnClickListener(this);
        mRlCourse.setOnClickListener(this);
        mRlCache.setOnClickListener(this);
        mRlCollect.setOnClickListener(this);

        // Uses the child manager, so the tab fragments belong to this fragment and are restored
        // with it.
        fragmentManager = getChildFragmentManager();
        fragments = new ArrayList<>();
        // Tab fragments restored by the child manager are reused instead of added again.
        List<Fragment> restored = fragmentManager.getFragments();
        if (restored != null) {
            for (Fragment fragment : restored) {
                if (fragment instanceof MyNewCourseFragment) {
                    mMyCourseFragment = (MyNewCourseFragment) fragment;
                } else if (fragment instanceof MyLivingSubjectFragment) {
                    mMyLivingSubjectFragment = (MyLivingSubjectFragment) fragment;
                } else if (fragment instanceof MyCacheFragment) {
                    mMyCacheFragment = (MyCacheFragment) fragment;
                } else if (fragment instanceof MyCollectFragment) {
                    mMyCollectFragment = (MyCollectFragment) fragment;
                } else {
                    continue;
                }
                fragments.add(fragment);
            }
        }
        // add is true only for a new instance; a restored course fragment is already attached and
        // only needs showing.
        contentRadioGroup.check(R.id.content_rb_course);
        if (mMyCourseFragment == null) {
            mMyCourseFragment = new MyNewCourseFragment();
            fragments.add(mMyCourseFragment);
            hideOthersFragment(mMyCourseFragment, true);
        } else {
            hideOthersFragment(mMyCourseFragment, false);
        }

        showLogin();
    }

    /**
     * Both views are checked for null before use. A logged-out user gets the login tip with the
     * bar and line set to GONE; otherwise the tip is removed and both are shown.
     */
    public void showLogin() {
        if (mViewLine != null && contentRadioGroup != null) {
            if (XSApplication.getInstance().getAccount().getUserModel() == null) {
                showNotLogin("登录", "登录后，您就可以在里学习\n  跟自己相关的课程  ");
                mViewLine.setVisibility(View.GONE);
                contentRadioGroup.setVisibility(View.GONE);
            } else {
                hideAllTipsHlper();
                mViewLine.setVisibility(View.VISIBLE);
                contentRadioGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the live-status url is handled, and a null model keeps the current icon. For example,
     * isLive true with the course tab checked shows the GIF; with the live tab checked it shows
     * the static drawable.
     */
    @Override
    public void onDataSuccess(String url, Object result) {
        super.onDataSuccess(url, result);
        switch (url) {
            case "v3/live/default/is-live":
                LivingStatusModel livingStatusModel = (LivingStatusModel) result;
                if (livingStatusModel != null) {
                    mIsLiving = livingStatusModel.isLive();
                    if (mIsLiving) {
                        if (contentRadioGroup.getCheckedRadioButtonId() == mRadioButtonLiving.getId()) {
                            mImageView.setImageDrawable(mHideDrawable);
                        } else {
                            mImageView.setImageDrawable(mGifDrawableDefault);
                        }
                    } else {
                        mImageView.setImageDrawable(mHideDrawable);
                    }
                }
                break;
        }
    }

    @Override
    public void onDataFailed(String url, String msg) {
        // Only the icon is reset, so mIsLiving keeps its earlier value and a later tab click can
        // still show the GIF.
        super.onDataFailed(url, msg);
        switch (url) {
            case "v3/live/default/is-live":
                mImageView.setImageDrawable(mHideDrawable);
                break;
        }
    }

    /**
     * Callers add show to fragments before calling. add must be true only on its first display,
     * because adding a fragment that is already attached throws IllegalStateException. The loop
     * shows the matching entry and hides all others in the same transaction.
     */
    private void hideOthersFragment(Fragment show, boolean add) {
        transition = fragmentManager.beginTransaction();
        if (add) {
            transition.add(R.id.fl_content, show);
        }
        for (Fragment fragment : fragments) {
            if (show.equals(fragment)) {
                transition.show(fragment);
            } else {
                transition.hide(fragment);
            }
        }
        transition.commit();
    }

    @Override
    public void onClick(View v) {
        // Each branch checks its radio button and sets all four buttons explicitly, moves the
        // underline, chooses the icon and switches the fragment.
        switch (v.getId()) {
            case R.id.rl_live:
                // The live tab always uses the static icon, whatever mIsLiving holds.
                mImageView.setImageDrawable(mHideDrawable);
                contentRadioGroup.check(R.id.content_rb_live);
                mRadioButtonLiving.setChecked(true);
                mRadioButtonCourse.setChecked(false);
                mRadioButtonCache.setChecked(false);
                mRadioButtonCollect.setChecked(false);

                mViewLive.setBackground(getResources().getDrawable(R.drawable.shape_line_bottom));
                mViewCourse.setBackground(null);
                mViewCache.setBackground(null);
                mViewCollect.setBackground(null);
                // The fragment is created and added on the first visit and only shown on later
                // ones; the cache and collect branches work the same way.
                if (mMyLivingSubjectFragment == null) {
                    mMyLivingSubjectFragment = new MyLivingSubjectFragment();
                    fragments.add(mMyLivingSubjectFragment);
                    hideOthersFragment(mMyLivingSubjectFragment, true);
                } else {
                    hideOthersFragment(mMyLivingSubjectFragment, false);
                }
                break;
            case R.id.rl_course:
                contentRadioGroup.check(R.id.content_rb_course);
                if (mIsLiving) {
                    mImageView.setImageDrawable(mGifDrawableDefault);
                } else {
                    mImageView.setImageDrawable(mHideDrawable);
                }
                mRadioButtonCourse.setChecked(true);
                mRadioButtonLiving.setChecked(false);
                mRadioButtonCache.setChecked(false);
                mRadioButtonCollect.setChecked(false);

                mViewCourse.setBackground(getResources().getDrawable(R.drawable.shape_line_bottom));
                mViewLive.setBackground(null);
                mViewCache.setBackground(null);
                mViewCollect.setBackground(null);

                // The course fragment is created or restored in initView, so this branch never
                // adds one.
                if (mMyCourseFragment != null) {
                    hideOthersFragment(mMyCourseFragment, false);
                }
                break;
            case R.id.rl_cache:
                contentRadioGroup.check(R.id.content_rb_cache);
                if (mIsLiving) {
                    mImageView.setImageDrawable(mGifDrawableDefault);
                } else {
                    mImageView.setImageDrawable(mHideDrawable);
                }
                mRadioButtonCache.setChecked(true);
                mRadioButtonCourse.setChecked(false);
                mRadioButtonLiving.setChecked(false);
                mRadioButtonCollect.setChecked(false);

                mViewCache.setBackground(getResources().getDrawable(R.drawable.shape_line_bottom));
                mViewLive.setBackground(null);
                mViewCollect.setBackground(null);
                mViewCourse.setBackground(null);
                if (mMyCacheFragment == null) {
                    mMyCacheFragment = new MyCacheFragment();
                    fragments.add(mMyCacheFragment);
                    hideOthersFragment(mMyCacheFragment, true);
                } else {
                    hideOthersFragment(mMyCacheFragment, false);
                }
                break;
            case R.id.rl_collect:
                contentRadioGroup.check(R.id.content_rb_collect);
                if (mIsLiving) {
                    mImageView.setImageDrawable(mGifDrawableDefault);
                } else {
                    mImageView.setImageDrawable(mHideDrawable);
                }
                mRadioButtonCollect.setChecked(true);
                mRadioButtonCourse.setChecked(false);
                mRadioButtonLiving.setChecked(false);
                mRadioButtonCache.setChecked(false);


                mViewCollect.setBackground(getResources().getDrawable(R.drawable.shape_line_bottom));
                mViewLive.setBackground(null);
                mViewCache.setBackground(null);
                mViewCourse.setBackground(null);
                if (mMyCollectFragment == null) {
                    mMyCollectFragment = new MyCollectFragment();
                    fragments.add(mMyCollectFragment);
                    hideOthersFragment(mMyCollectFragment, true);
                } else {
                    hideOthersFragment(mMyCollectFragment, false);
                }
                break;
        }
    }

    @Override
    public void onTipClick(View tipView, int viewId) {
        // Any tip click starts login. The result callback is empty, so the screen updates through
        // onResume or the "login" event.
        gotoLogin(new ActivityResultCallback() {
            @Override
            public void onActivityResultCall(int resultCode, Intent data) {

            }

            @Override
            public int getRequestCode() {
                return 911;
            }
        }, null);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_mine_course;
    }
}
