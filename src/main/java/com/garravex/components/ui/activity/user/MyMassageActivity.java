/*
 * Hosts a three-tab message screen (dynamic, private messages, contacts) on a ViewPager that
 * cannot be swiped, with a drop-down menu opened from the title bar's right button. The menu
 * offers adding a friend, which requires a logged-in account, and scanning a QR code, which first
 * checks the camera permission. Scan results are routed to a web page for invite links, to a user
 * homepage for short numeric ids, or rejected with a toast. isPopWindowShowing, fromYDelta and
 * mDismissRunnable carry state between show, animated hide and destroy.
 */
package com.garravex.components.ui.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.im.FriendsAddActivity;
import com.garravex.components.ui.adapter.SlideFragmentPagerAdapter;
import com.garravex.components.ui.fragment.forum.WebViewActivity;
import com.garravex.components.ui.fragment.im.ContactsFragment;
import com.garravex.components.ui.fragment.im.MessageFragment;
import com.garravex.components.ui.fragment.message.DynamicMessageFragment;
import com.garravex.utils.AndroidUtils;
import com.garravex.utils.AnimationUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.NoScrollViewPager;
import com.garravex.widget.XSPopupWindow;
import com.garravex.widget.permissionmanager.PermissionsActivity;
import com.garravex.widget.permissionmanager.PermissionsChecker;
import com.garravex.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class MyMassageActivity extends XSBaseActivity implements View.OnClickListener {
    /**
     * Order matches mFragments in initUI, so each tab title lines up with its fragment.
     */
    private final String[] mTitles = {"动态", "私信", "联系人"};
    @ViewInject(id = R.id.slidingTabLayout)
    SlidingTabLayout slidingTabLayout;
    @ViewInject(id = R.id.gray_layout)
    private View mGrayLayout;
    @ViewInject(id = R.id.main_vp)
    NoScrollViewPager mMainVp;

    @ViewInject(id = R.id.title_back)
    LinearLayout title_back;
    @ViewInject(id = R.id.title_right)
    LinearLayout title_right;
    @ViewInject(id = R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(id = R.id.img_right)
    ImageView img_right;
    private SlideFragmentPagerAdapter mAdapter;

    private LinearLayout mAddFriendLL;
    private LinearLayout mScanLL;

    private List<String> mLists = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private XSPopupWindow mMorePop;
    /**
     * Request code used only for the permission screen, checked in onActivityResult.
     */
    private static final int REQUEST_CODE = 0; // 请求码
    /**
     * Tracks the menu's state as this activity sees it. It becomes false as soon as the hide
     * animation starts, before the delayed dismiss actually runs.
     */
    private boolean isPopWindowShowing = false;
    private Runnable mDismissRunnable;
    /**
     * Saved when the menu opens so the out animation in hideMorePop slides back over the same
     * distance.
     */
    private int fromYDelta;
    private PermissionsChecker mPermissionsChecker;

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_my_massage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        mPermissionsChecker = new PermissionsChecker(this);
        initUI();
    }

    private void initUI() {
        initMorePop();
        tvTitle.setText("我的消息");
        title_right.setVisibility(View.VISIBLE);
        img_right.setVisibility(View.VISIBLE);
        img_right.setImageResource(R.drawable.ic_add_contacts_white_bg);
        mMainVp.setNoScroll(true);

        DynamicMessageFragment dynamicMessageFragment = new DynamicMessageFragment();
        MessageFragment messageFragment = new MessageFragment();
        ContactsFragment contactsFragment = new ContactsFragment();
        mFragments.add(dynamicMessageFragment);//动态
        mFragments.add(messageFragment);//私信
        mFragments.add(contactsFragment);//联系人

        mLists.add(mTitles[0]);
        mLists.add(mTitles[1]);
        mLists.add(mTitles[2]);

        mAdapter = new SlideFragmentPagerAdapter(mFragments, mLists, getSupportFragmentManager());
        mMainVp.setAdapter(mAdapter);
        // A limit of 3 covers all three pages, so the ViewPager keeps every fragment instead of
        // destroying off-screen ones.
        mMainVp.setOffscreenPageLimit(3);
        slidingTabLayout.setViewPager(mMainVp, mTitles, this, mFragments);

        title_back.setOnClickListener(this);
        title_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish(true);
                break;
            case R.id.title_right:
                showMorePop();
                break;
        }
    }


    private void showMorePop() {
        if (!isPopWindowShowing) {
            // Cancels any dismiss still pending from a recent hide, so reopening within the 500 ms
            // delay is not closed by the earlier hide.
            mMorePop.getContentView().removeCallbacks(mDismissRunnable);
            // 显示窗口
            mMorePop.setBackgroundDrawable(new BitmapDrawable()); //设置空的背景，响应返回键消失则这段代码不要
            mMorePop.setOutsideTouchable(true);//设置点击外边使popup消失
            mMorePop.setFocusable(true);//如果不设置的就获取不到焦点，点击返回键popup就不会消失
            mGrayLayout.setVisibility(View.VISIBLE);

            int height = AndroidUtils.getViewMeasuredHeight(title_right);
            mMorePop.showAsDropDown(title_right, 0, 0);
            // Starts the slide above the anchor by its height plus 50. For a measured height of
            // 120 the value is -170, and it is kept for the matching out animation.
            fromYDelta = -height - 50;
            Animation animation = AnimationUtil.createInAnimation(MyMassageActivity.this, fromYDelta);
            mMorePop.getContentView().startAnimation(animation);

            // This listener also runs when the menu closes by an outside touch, the back key, or a
            // direct dismiss from a menu item. It resets the flag and hides the gray overlay in
            // those cases.
            mMorePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    isPopWindowShowing = false;
                    mGrayLayout.setVisibility(View.GONE);
                }
            });
            isPopWindowShowing = true;
        } else {//pop开启状态
            hideMorePop();
        }
    }

    private void hideMorePop() {
        if (isPopWindowShowing) {
            // Plays the out animation first and defers the real dismiss by 500 ms so the animation
            // can be seen.
            Animation animation = AnimationUtil.createOutAnimation(MyMassageActivity.this, fromYDelta);
            mMorePop.getContentView().startAnimation(animation);

            mDismissRunnable = new Runnable() {
                @Override
                public void run() {
                    // onDestroy sets mMorePop to null, so a dismiss that fires after destruction
                    // finds null and does nothing.
                    if (mMorePop != null) {
                        mMorePop.dismiss();
                    }
                }
            };
            mMorePop.getContentView().postDelayed(mDismissRunnable, 500);

            isPopWindowShowing = false;
        }
    }

    //我的消息pop
    private void initMorePop() {
        mMorePop = new XSPopupWindow(this);

        mMorePop.setAnimationStyle(R.style.AnimBottom);
        // Inflated without a parent and then set as the window's content; the two menu rows are
        // looked up from this view.
        View v = getLayoutInflater().inflate(R.layout.layout_more_pop, null);

        mAddFriendLL = (LinearLayout) v.findViewById(R.id.add_friend_ll);
        mAddFriendLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFriendsAddActivity();
                // Dismisses with no out animation; the dismiss listener then resets the flag and
                // the overlay.
                mMorePop.dismiss();
            }
        });

        mScanLL = (LinearLayout) v.findViewById(R.id.scan_ll);
        mScanLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission the permission screen is shown first, and
                // onActivityResult opens the scanner once it is granted.
                if (mPermissionsChecker.lacksPermissions(Manifest.permission.CAMERA)) {
                    startPermissionsActivity();
                } else {
                    openCaptureActivity();
                }
                mMorePop.dismiss();
            }
        });
        mMorePop.setContentView(v);
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, Manifest.permission.CAMERA);
    }

    private void openFriendsAddActivity() {
        // Requires a user model, a logged-in flag and a cookie. If any is missing, the login
        // screen opens instead of the friend search.
        if (XSApplication.getInstance().getAccount().getUserModel() != null && XSApplication.getInstance().getAccount().isLogin()
                && XSApplication.getInstance().getAccount().getUserCookie() != null) {
            gotoActivityForResult(FriendsAddActivity.class, new ActivityResultCallback() {
                @Override
                public void onActivityResultCall(int resultCode, Intent data) {

                }

                @Override
                public int getRequestCode() {
                    // Both branches use request code 911 and ignore the result.
                    return 911;
                }
            }, null);
        } else {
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
    }

    private void openCaptureActivity() {
        gotoActivityForResult(CaptureActivity.class, new ActivityResultCallback() {
            @Override
            public void onActivityResultCall(int resultCode, Intent data) {
                // Only an OK result is handled, so a cancelled scan does nothing.
                if (resultCode == Activity.RESULT_OK) {
                    handleQRResult(data);
                }
            }

            @Override
            public int getRequestCode() {
                return 11;
            }
        }, null);
    }

    // 处理二维码扫描结果
    private void handleQRResult(Intent result) {
        // The scan text is read again from the extras at each use. For "12345" (all digits, 5
        // characters, under 13) the homepage opens with uid "12345". A text like "abc" shows the
        // invalid-code toast.
        if (getQRResult(result) != null) {//扫描结果可能为空
            if (getQRResult(result).contains("site/register?inviteid=")) {
                //邀请注册链接
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", getQRResult(result));
                intent.putExtra("title", "微网站");
                startActivity(intent);
            } else {
                //判断是不是数字
                if (AndroidUtils.isInteger(getQRResult(result)) && getQRResult(result).length() < 13) {
                    Bundle extras = new Bundle();
                    extras.putString("uid", getQRResult(result));
                    gotoActivity(HomepageActivity.class, extras);
                } else {
                    ToastUtil.show("该二维码无效");
                }
            }
        }
    }

    // 获取二维码扫描结果
    private String getQRResult(Intent result) {
        Bundle bundle = result.getExtras();
        // The scanner returns its text under the "result" extra.
        return bundle.getString("result");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the permission screen's code is checked here; scanner and friend results come
        // through the callbacks passed to gotoActivityForResult.
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            ToastUtil.show("您拒绝了拍照权限");
        }
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
            openCaptureActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pop is dismissed here; nulling the field makes a pending delayed dismiss skip it.
        if (null != mMorePop) {
            // Removes the pending delayed dismiss before dismissing directly, then drops the
            // reference so the runnable's null check skips any later call.
            mMorePop.getContentView().removeCallbacks(mDismissRunnable);
            mMorePop.dismiss();
            mMorePop = null;
        }
    }

}
