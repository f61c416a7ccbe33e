/*
 * Hosts the instant-messaging screen: radio buttons in a title bar switch a pager that can't be
 * swiped between a message page and a contacts page, and the title bar's right button opens a
 * drop-down menu. The menu offers adding a friend or scanning a QR code, and each goes through a
 * login or camera-permission check before starting another activity. The isPopWindowShowing flag
 * tracks whether the menu is open; showMorePop, hideMorePop, the dismiss listener and
 * onHiddenChanged all read or reset it, and the gray overlay is shown and hidden with the menu.
 * handleQRResult sends each scan result to a web page, a user homepage or an error toast.
 */
package com.garravex.components.ui.fragment.im;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.im.IMDaoServiceImpl;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.im.FriendsAddActivity;
import com.garravex.components.ui.activity.user.HomepageActivity;
import com.garravex.components.ui.adapter.FragmentAdapter;
import com.garravex.components.ui.fragment.forum.WebViewActivity;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.AccountService;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.store.entity.ContactPersonModel;
import com.garravex.utils.AndroidUtils;
import com.garravex.utils.AnimationUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.NoScrollViewPager;
import com.garravex.widget.TitleBarView;
import com.garravex.widget.XSPopupWindow;
import com.garravex.widget.permissionmanager.PermissionsActivity;
import com.garravex.widget.permissionmanager.PermissionsChecker;
import com.garravex.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class IMFragment extends XSBaseFragment {

    @ViewInject(id = R.id.im_title_bar)
    private TitleBarView titleBarView;
    @ViewInject(id = R.id.viewPager)
    private NoScrollViewPager viewPager;
    private FragmentAdapter fragmentAdapter;
    /**
     * Order fixes the pager indices: index 0 is the message page and index 1 the contacts page,
     * matching the radio-button switch below.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private XSPopupWindow mMorePop;
    private IMDaoServiceImpl imDaoService;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    private LinearLayout mAddFriendLL;
    private LinearLayout mScanLL;
    /**
     * True from showMorePop until hideMorePop or the dismiss listener clears it, so the right
     * button acts as a toggle.
     */
    private boolean isPopWindowShowing = false;
    /**
     * Set in showMorePop and reused by hideMorePop, so the out animation travels the same distance
     * as the in animation.
     */
    private int fromYDelta;
    @ViewInject(id = R.id.gray_layout)
    private View mGrayLayout;
    private AccountService accountService;

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View contentView, XSBaseActivity activity) {
        // The popup is built before any click listener is registered, so every listener that opens
        // or closes it finds it already created.
        initMorePop();
        imDaoService = new IMDaoServiceImpl();
        mPermissionsChecker = new PermissionsChecker(getActivity());
        accountService = new AccountServiceImpl();

        fragments.add(new MessageFragment());
        fragments.add(new ContactsFragment());
        fragmentAdapter = new FragmentAdapter(getFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);
        // With swiping disabled, pages change only through the radio group.
        viewPager.setNoScroll(true);
        //监听radioGroup的选择动作
        titleBarView.setImOnCheckedChangeListener(new TitleBarView.IMOnCheckedChangeListener() {
            @Override
            public void RGOnCheckedChangeListener(int checkedId) {
                switch (checkedId) {
                    case R.id.rbMessage: {
                        //第一个参数是当前页面，第二个参数表示是否有页面切换的动画效果：true有
                        viewPager.setCurrentItem(0, false);
                        break;
                    }
                    case R.id.rbContacts: {
                        viewPager.setCurrentItem(1, false);
                        break;
                    }
                }
            }
        });
        titleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user gets the menu toggled; otherwise the login screen opens with a
                // no-op callback and the menu stays closed.
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    showMorePop();
                } else {
                    gotoLogin(new ActivityResultCallback() {
                        @Override
                        public int getRequestCode() {
                            return 911;
                        }

                        @Override
                        public void onActivityResultCall(int resultCode, Intent data) {
                        }
                    }, null);
                }
            }
        });
        // The popup ignores outside touches (see showMorePop), so tapping this overlay is the way
        // to close it.
        mGrayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMorePop();
            }
        });
    }

    @Override
    public void onEvent(MessageEvent messageEvent) {

    }

    /**
     * Built once: each menu item does its action and then dismisses the popup, and the dismiss
     * listener set in showMorePop resets the flag and the overlay.
     */
    private void initMorePop() {
        mMorePop = new XSPopupWindow(getActivity());
        mMorePop.setAnimationStyle(R.style.AnimBottom);
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_more_pop, null);
        mAddFriendLL = (LinearLayout) contentView.findViewById(R.id.add_friend_ll);
        mAddFriendLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFriendsAddActivity();
                mMorePop.dismiss();
            }
        });
        mScanLL = (LinearLayout) contentView.findViewById(R.id.scan_ll);
        mScanLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without CAMERA permission the permission page is started instead, and scanning
                // begins later in onActivityResult if the permission is granted.
                if (mPermissionsChecker.lacksPermissions(Manifest.permission.CAMERA)) {
                    startPermissionsActivity();
                } else {
                    /**打开二维码扫描界面*/
                    openCaptureActivity();
                }
                // Dismisses immediately without the out animation; the dismiss listener still
                // clears the flag and hides the overlay.
                mMorePop.dismiss();
            }
        });
        mMorePop.setContentView(contentView);
    }

    private void showMorePop() {
        if (!isPopWindowShowing) {
            LogUtil.e("==showMorePop==");
            // Outside touch and focus are turned off, so taps outside the popup don't close it and
            // the gray overlay handles them instead.
            mMorePop.setBackgroundDrawable(new BitmapDrawable());
            mMorePop.setOutsideTouchable(false);
            mMorePop.setFocusable(false);
            mGrayLayout.setVisibility(View.VISIBLE);
            int topViewHeight = AndroidUtils.getViewMeasuredHeight(titleBarView);
            mMorePop.showAsDropDown(titleBarView, 0, 0);
            // Example: a measured title-bar height of 120 px gives fromYDelta = -170, so the
            // content slides in from 170 px above its final place.
            fromYDelta = -topViewHeight - 50;
            mMorePop.getContentView().startAnimation(AnimationUtil.createInAnimation(getActivity(), fromYDelta));
            mMorePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isPopWindowShowing = false;
                    mGrayLayout.setVisibility(View.GONE);
                }
            });
            isPopWindowShowing = true;
        } else {
            LogUtil.e("==hideMorePop==");
            hideMorePop();
        }
    }


    /**
     * Does nothing unless the menu is open. The flag is cleared at once so repeated calls don't
     * replay the animation, while the actual dismiss waits 500 ms for the out animation to run and
     * then fires the listener that hides the overlay.
     */
    private void hideMorePop() {
        if (isPopWindowShowing) {
            mMorePop.getContentView().startAnimation(AnimationUtil.createOutAnimation(getActivity(), fromYDelta));
            mMorePop.getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMorePop.dismiss();
                }
            }, 500);
            isPopWindowShowing = false;
        }
    }

    /**
     * 启动权限请求页面
     */
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(getActivity(), REQUEST_CODE, Manifest.permission.CAMERA);
    }

    /**
     * 打开添加朋友的页面
     */
    private void openFriendsAddActivity() {
        // Checks login again; without a user model the login screen opens instead of the
        // add-friend page.
        if (XSApplication.getInstance().getAccount().getUserModel() == null) {
            gotoLogin(new ActivityResultCallback() {
                @Override
                public int getRequestCode() {
                    return 911;
                }

                @Override
                public void onActivityResultCall(int resultCode, Intent data) {
                }
            }, null);
        } else {
            gotoActivityForResult(FriendsAddActivity.class,new ActivityResultCallback() {
                @Override
                public int getRequestCode() {
                    return 911;
                }

                @Override
                public void onActivityResultCall(int resultCode, Intent data) {
                }
            },null);
        }
    }

    /**
     * 打开二维码扫描界面
     */
    private void openCaptureActivity() {
        // Request code 11; a scan result is handled only when the capture screen returns
        // RESULT_OK.
        gotoActivityForResult(CaptureActivity.class, new ActivityResultCallback() {
            @Override
            public void onActivityResultCall(int resultCode, Intent data) {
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

    private void handleQRResult(Intent data) {
        // getQRResult is called again for each check below; a missing "result" extra ends handling
        // here.
        if (getQRResult(data) == null) return;
        // Invitation-registration links open in WebViewActivity, which receives the scanned URL
        // and a fixed title.
        if (getQRResult(data).contains("site/register?inviteid=")) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", getQRResult(data));
            intent.putExtra("title", "微网站");
            startActivity(intent);
        } else if (AndroidUtils.isInteger(getQRResult(data)) && getQRResult(data).length() < 13) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", getQRResult(data));
            gotoActivity(HomepageActivity.class, bundle);
        } else {
            ToastUtil.show("该二维码无效");
        }
    }

    /**
     * 获取扫描结果
     */
    private String getQRResult(Intent data) {
        // Keeps the default unless the Intent carries extras, then takes the "result" extra from
        // them.
        String result = "";
        if (data != null && data.getExtras() != null) {
            result = data.getExtras().getString("result");
        }
        return result;
    }

    /**
     * 判断是否是自己
     */
    private boolean isMyself(Intent data) {
        //扫描到的userId等于自己的userId 说明扫到的是自己的二维码
        if (Integer.parseInt(getQRResult(data)) == XSApplication.getInstance().getAccount().getUserModel().getId())
            return true;
        return false;
    }

    /**
     * 获取扫描到的用户对应的ContactPersonModel
     */
    private ContactPersonModel getContactPersonModel(Intent data) {
        int receiveId = Integer.parseInt(getQRResult(data));
        int personId = XSApplication.getInstance().getAccount().getUserModel().getId();
        return imDaoService.quereContactPersonModel(receiveId, personId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拒绝时提示缺少拍照权限
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            ToastUtil.show("您拒绝了拍照权限");
        }
        // 授权后打开二维码扫描界面
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
            openCaptureActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 当IMFragment被隐藏时，移除对应的PopupWindow。
     *
     * @param hidden Boolean
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on both hiding and showing, which is harmless because hideMorePop does nothing
        // unless the menu is open.
        super.onHiddenChanged(hidden);
        hideMorePop();
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_im;
    }

    private static final int REQUEST_CODE = 0;
}
