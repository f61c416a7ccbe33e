/*
 * Hosts the app's main screen: five tab fragments share one container and are switched through a
 * radio group, each created and added on its first selection and afterwards only shown while the
 * others are hidden. Startup registers for EventBus events and clears stored video data. It asks
 * for storage and phone-state permissions and runs the version and splash-image checks once they
 * are granted. It also logs the current user into the live service, refreshes the user profile,
 * reports the login cookie, saves a "type" launch extra and opens the message socket. Tabs can
 * also be switched from outside, through a "home_selector" event or the public select methods, all
 * of which go through the radio group's listener.
 */
package com.garravex.components.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.garravex.app.chat.message.MessageEmittreSocket;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.entity.ApiConstants;
import com.garravex.app.entity.Constants;
import com.garravex.appedu.R;
import com.garravex.bean.UserModel;
import com.garravex.components.services.AdvPhotoDownService;
import com.garravex.components.services.UpdateService;
import com.garravex.components.ui.fragment.forum.CommunityFragment;
import com.garravex.components.ui.fragment.homepage.HomeFragment;
import com.garravex.components.ui.fragment.homepage.HomePageFragment;
import com.garravex.components.ui.fragment.subject.CourseClassFragment;
import com.garravex.components.ui.fragment.subject.MeCourseFragment;
import com.garravex.components.ui.fragment.user.MeFragment;
import com.garravex.dialog.NewVersionDialog;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.live.LoginHelper;
import com.garravex.live.model.MySelfInfo;
import com.garravex.service.WellcomeService;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.service.impl.CheckVersionsUpdateImpl;
import com.garravex.service.impl.UserInfoUpdateServiceImpl;
import com.garravex.service.impl.WellcomServiceImpl;
import com.garravex.utils.AndroidUtils;
import com.garravex.utils.AppUtils;
import com.garravex.utils.EncryptionMD5Util;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.utils.XSVideoUtil;
import com.garravex.widget.permissionmanager.PermissionsActivity;
import com.garravex.widget.permissionmanager.PermissionsChecker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XSMainActivity extends XSBaseActivity {
    /**
     * Tags the permission-activity request so that onActivityResult reacts only to the result of
     * that request.
     */
    private static final int REQUEST_CODE = 0xFF;
    private RadioGroup contentRadioGroup;
    /**
     * Holds the most recent fragment transaction; each call to hideOthersFragment replaces it with
     * a new transaction, so it is never reused after commit.
     */
    private FragmentTransaction transition;
    private FragmentManager fragmentManager;
    /**
     * Every fragment added to the container, in creation order; hideOthersFragment hides each
     * listed fragment except the target, so a fragment missing from this list would never be
     * hidden.
     */
    private List<Fragment> fragments;
    /**
     * Each tab fragment stays null until its tab is first selected; the listener's null check
     * decides between adding a new fragment and showing the existing one.
     */
    private HomeFragment homeFragment = null;
    private CourseClassFragment mCourseClassFragment = null;
    private HomePageFragment mHomePageFragment = null;
    private MeFragment mMeFragment = null;
    private MeCourseFragment mMeCourseFragment = null;
    private CommunityFragment mCommunityFragment = null;
    /**
     * Time in milliseconds of the last back press that showed the exit prompt; 0 means none yet.
     */
    private long lastTime = 0L;
    /**
     * Window in milliseconds within which a second back press exits.
     */
    private int exitTime = 2000;
    private CheckVersionsUpdateImpl checkVersionsUpdateImpl;
    private UserInfoUpdateServiceImpl userInfoUpdateServiceImpl;
    private AccountServiceImpl accountServiceImpl;
    private LoginHelper mLLoginHelper;
    private PermissionsChecker mPermissionsChecker;

    public static Intent getThisActivityIntent(Context context) {
        return new Intent(context, XSMainActivity.class);
    }

    /**
     * Runs on the main thread because it changes the RadioGroup; any message other than
     * "home_selector" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        String msgString = event.getMsg();
        if ("home_selector".equals(msgString)) {
            LogUtil.e("==home_selector==");
            cheakHomeFragment();
        }
    }

    @Override
    protected void onNetworkAvailable() {

    }


    @Override
    public void onCreate(final Bundle bundle, View view) {
        // Registered before anything else so that tab-switch events are delivered; onDestroy
        // unregisters this subscriber.
        EventBus.getDefault().register(this);
        XSVideoUtil.deleteVideoFileAndDao();
        checkVersionsUpdateImpl = new CheckVersionsUpdateImpl();
        userInfoUpdateServiceImpl = new UserInfoUpdateServiceImpl();
        accountServiceImpl = new AccountServiceImpl();
        mPermissionsChecker = new PermissionsChecker(this);
        // Must come before any tab switch, because contentRadioGroup and fragmentManager are
        // assigned there.
        initView();
        // If any of the three permissions is missing, the update and splash-image checks are
        // postponed until onActivityResult reports a grant; otherwise they run now.
        if (mPermissionsChecker.lacksPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE)) {
            startPermissionsActivity();
        } else {
            checkUpdateAndAdvPhoto();
        }
        initTXYSin();
        updateUserInfo();
        // The status post needs both a user model and a cookie, and is skipped when the cookie's
        // string form is empty; its callback ignores the result.
        if (XSApplication.getInstance().getAccount().getUserModel() != null &&
                XSApplication.getInstance().getAccount().getUserCookie() != null) {
            String cookie = XSApplication.getInstance().getAccount().getUserCookie().toString();
            if (!TextUtils.isEmpty(cookie)) {
                userInfoUpdateServiceImpl.postLoginStatus(this, new XSCallBack() {
                    @Override
                    public void onCall(Result result) {
                    }
                }, cookie);
            }
        }
        getData();
        initMessageSocket();
    }

    private void initView() {
        contentRadioGroup = (RadioGroup) findViewById(R.id.content_rg);
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<Fragment>();
        // The home button is checked before the listener is attached, so this does not fire
        // onCheckedChanged, and the home fragment is added directly below.
        contentRadioGroup.check(R.id.content_rb_home);
        homeFragment = new HomeFragment();
        fragments.add(homeFragment);
        // On first launch fragments is [home], so the transaction adds the home fragment and shows
        // it, with nothing to hide.
        hideOthersFragment(homeFragment, true);
        contentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Example: tapping the class tab for the first time makes fragments [home, class],
                // and one transaction adds and shows the class fragment and hides home; tapping it
                // again later only shows it and hides the rest.
                switch (checkedId) {
                    case R.id.content_rb_class:
                        if (mCourseClassFragment == null) {
                            mCourseClassFragment = new CourseClassFragment();
                            fragments.add(mCourseClassFragment);
                            hideOthersFragment(mCourseClassFragment, true);
                        } else {
                            hideOthersFragment(mCourseClassFragment, false);
                        }
                        break;
                    case R.id.content_rb_home:
                        if (homeFragment == null) {
                            homeFragment = new HomeFragment();
                            fragments.add(mCourseClassFragment);
                            hideOthersFragment(homeFragment, true);
                        } else {
                            hideOthersFragment(homeFragment, false);
                        }
                        break;
                    case R.id.content_rb_mine:
                        if (mMeFragment == null) {
                            mMeFragment = new MeFragment();
                            fragments.add(mMeFragment);
                            hideOthersFragment(mMeFragment, true);
                        } else {
                            hideOthersFragment(mMeFragment, false);
                        }
                        break;
                    case R.id.content_rb_mecourse:
                        if (mMeCourseFragment == null) {
                            mMeCourseFragment = new MeCourseFragment();
                            fragments.add(mMeCourseFragment);
                            hideOthersFragment(mMeCourseFragment, true);
                        } else {
                            hideOthersFragment(mMeCourseFragment, false);
                        }
                        // Called on every selection of this tab, after the fragment has been
                        // shown.
                        mMeCourseFragment.showLogin();
                        break;
                    case R.id.content_rb_bbs:
                        if (mCommunityFragment == null) {
                            mCommunityFragment = new CommunityFragment();
                            fragments.add(mCommunityFragment);
                            hideOthersFragment(mCommunityFragment, true);
                        } else {
                            hideOthersFragment(mCommunityFragment, false);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Builds one transaction that optionally adds the fragment, shows it and hides every other
     * fragment in the list. commitAllowingStateLoss does not throw when the activity state has
     * already been saved, but a commit made then may be lost if the activity is restored.
     */
    private void hideOthersFragment(Fragment fragment, boolean isAdd) {
        transition = fragmentManager.beginTransaction();
        if (isAdd) {
            transition.add(R.id.main_container_content, fragment);
        }
        for (Fragment foreachFragment : fragments) {
            // Fragment equality is identity, so only the exact target instance is shown.
            if (fragment.equals(foreachFragment)) {
                transition.show(foreachFragment);
            } else {
                transition.hide(foreachFragment);
            }
        }
        transition.commitAllowingStateLoss();
    }

    //选中课程页面
    public void cheakClassFragment() {
        // Guards against calls made before initView. Checking a button that is already checked
        // fires no change, so selecting the current tab does nothing.
        if (contentRadioGroup != null) {
            contentRadioGroup.check(R.id.content_rb_class);
        }
    }

    //选中首页
    public void cheakHomeFragment() {
        // As above; this is the path used by the "home_selector" event.
        if (contentRadioGroup != null) {
            contentRadioGroup.check(R.id.content_rb_home);
        }
    }

    /**
     * The "type" extra is copied into the AppUtils instance only when non-empty, so an absent or
     * empty extra leaves the stored value unchanged.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent !=null && !TextUtils.isEmpty(intent.getStringExtra("type"))){
            AppUtils.getTnstance().setXsType(intent.getStringExtra("type"));
        }
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_main_r;
    }

    /**
     * Requests fresh profile data for the logged-in user's id. On success the new model is saved
     * through the account service, and only if that save reports true is the application's account
     * reloaded and "login" sent.
     */
    private void updateUserInfo() {
        UserModel userModel = XSApplication.getInstance().getAccount().getUserModel();
        if (userModel != null) {
            userInfoUpdateServiceImpl.loadUserInfoUpdate(this, new XSCallBack() {
                @Override
                public void onCall(Result result) {
                    // A null result is treated as success, as in the other callbacks in this
                    // class.
                    if (result == null) {
                        UserModel tempUserModel = userInfoUpdateServiceImpl.getUserModel();
                        if (tempUserModel != null) {
                            LogUtil.e("-----更新用户信息------"+tempUserModel.toString());
                            if (accountServiceImpl.updateAccountInfomation(XSMainActivity.this, tempUserModel)) {
                                XSApplication.getInstance().initAccountInfo();
                                sendMsg("login");
                            }
                        }
                    }
                }
            }, String.valueOf(userModel.getId()));
        }
    }

    /**
     * 初始化云直播
     */
	private void initTXYSin() {
        // Runs only for a logged-in user. The numeric id is turned into a string, and the same id
        // and signature pair used for the live login is stored in MySelfInfo and written to its
        // cache.
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            UserModel userModel = XSApplication.getInstance().getAccount().getUserModel();
            mLLoginHelper = new LoginHelper(this);
            mLLoginHelper.iLiveLogin(userModel.getId() + "", userModel.getQcloudSign());
            MySelfInfo.getInstance().setId(userModel.getId() + "");
            MySelfInfo.getInstance().setUserSig(userModel.getQcloudSign());
            MySelfInfo.getInstance().writeToCache(this);
        }
    }

    /**
     * 初始化消息推送服务器
     */
    private void initMessageSocket() {
        // A new socket object is created on each call and no reference to it is kept here.
        MessageEmittreSocket socket = new MessageEmittreSocket();
        socket.init(ApiConstants.HOST_MESSAGE_SOCKET);
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Loads the cover list and, when the load succeeds with at least one entry, picks a fitting
     * image URL. A download starts only if the MD5 of that URL differs from the value stored under
     * "key_adv_url_md5" and the device is on Wi-Fi.
     */
    private void checkAdvPhoto() {
        final WellcomeService wellcomeService = new WellcomServiceImpl();
        wellcomeService.loadFontCover(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null && wellcomeService.getFontCoverModels().size() > 0) {
                    String md5Key = "key_adv_url_md5";
                    String advPhotoUrl = wellcomeService.getFitCoverUrl(XSApplication.getInstance());
                    if (!TextUtils.isEmpty(advPhotoUrl)) {
                        String getAdvPhotoUrl = PreferencesUtil.getInstance(XSApplication.getInstance()).getValue(md5Key, "");
                        String advPhotoUrlMd5Key = EncryptionMD5Util.encodeByMD5(advPhotoUrl);
                        // Network type is read again inside the callback because it may have
                        // changed since checkUpdateAndAdvPhoto tested it.
                        int net = NetworkUtil.getNetworkType(XSApplication.getInstance());
                        // 2: Wi-Fi
                        if (!advPhotoUrlMd5Key.equals(getAdvPhotoUrl) && net == NetworkUtil.NETWORK_WIFI) {
                            String advGoUrl = wellcomeService.getTopFitCoverLink();
                            AdvPhotoDownService.startThisService(XSMainActivity.this, advPhotoUrl, advGoUrl);
                        }
                    }
                }
            }
        }, false);
    }

    private void checkUpdate() {
        checkVersionsUpdateImpl.checkUpdate(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    // The download URL becomes "" when missing and is trimmed otherwise; it is
                    // final so the dialog callback below can read it.
                    final String updateUrl = TextUtils.isEmpty(checkVersionsUpdateImpl.getVersionModel().getUrl()) ? "" : checkVersionsUpdateImpl.getVersionModel().getUrl().trim();
                    int versionCode = AndroidUtils.getAppVersionCode(XSMainActivity.this);
                    // Example: server version 12 and installed version 12 gives 12 <= 12, so the
                    // flag is false and no dialog appears; server version 13 sets it true.
                    if (checkVersionsUpdateImpl.getVersionModel().getVersionCode() <= versionCode) {
                        PreferencesUtil.getInstance(XSMainActivity.this).setValue("setIsNewVersion", false);
                    } else {
                        PreferencesUtil.getInstance(XSMainActivity.this).setValue("setIsNewVersion", true);
                        // A newer version without a URL only shows a failure toast, and the flag
                        // stays true.
                        if (TextUtils.isEmpty(checkVersionsUpdateImpl.getVersionModel().getUrl())) {
                            ToastUtil.show(R.string.common_update_fail);
                            return;
                        }

                        String updateInfo = checkVersionsUpdateImpl.getVersionModel().getUpdateCon();
                        final NewVersionDialog newVersionDialog = new NewVersionDialog(XSMainActivity.this, updateInfo);
                        newVersionDialog.show();
                        newVersionDialog.setCheckVersionCallBack(new NewVersionDialog.CheckVersionCallBack() {
                            @Override
                            public void cancelUpdate() {
                                // For a forced update, declining ends the process instead of just
                                // closing the dialog.
                                if (checkVersionsUpdateImpl.getVersionModel().getForce_update()) {
                                    System.exit(0);
                                }
                                newVersionDialog.dismiss();
                            }

                            @Override
                            public void sureUpdate() {
                                newVersionDialog.dismiss();
                                Intent updateIntent = new Intent(XSMainActivity.this, UpdateService.class);
                                updateIntent.putExtra("updateUrl", updateUrl);
                                startService(updateIntent);
                            }
                        });
                        // A forced-update dialog cannot be dismissed with back or an outside
                        // touch; its key listener returns false and so consumes no keys.
                        if (checkVersionsUpdateImpl.getVersionModel().getForce_update()) {
                            newVersionDialog.setCancelable(false);
                            newVersionDialog.setOnKeyListener(mOnKeyListener);
                        }
                    }
                }
            }
        });
    }

    private void checkUpdateAndAdvPhoto() {
        // Beta builds skip the version check; the splash-image check runs only on Wi-Fi.
        if (!Constants.IS_BETA) {
            checkUpdate();
        }
        final int net = NetworkUtil.getNetworkType(this);
        // 2: Wi-Fi
        if (net == NetworkUtil.NETWORK_WIFI) {
            checkAdvPhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1111: permissions denied
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            ToastUtil.show("您拒绝了读写SD卡权限");
            return;
        }

        // 1010: permissions granted
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
            // Runs the checks that onCreate postponed while permissions were missing.
            checkUpdateAndAdvPhoto();
        }
    }

    DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if (event.getAction() == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
            }

            return false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The first press, or a press more than exitTime after the last prompt, records
                // the time, shows the prompt and consumes the key. Example: presses at 10000 and
                // 11500 ms differ by 1500 < 2000, so all activities are finished; a press at 12500
                // would instead restart the window.
                if (System.currentTimeMillis() - lastTime >= exitTime) {
                    lastTime = System.currentTimeMillis();
                    ToastUtil.show("再按一次退出");
                    return true;
                } else {
                    // After finishAll the key still passes to the superclass through the break.
                    XSMainActivity.finishAll();
                    break;
                }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate, so no events reach the destroyed activity.
        EventBus.getDefault().unregister(this);
        // The helper exists only if a user was logged in when initTXYSin ran.
        if (mLLoginHelper !=null){
            mLLoginHelper.iLiveLogout();
            mLLoginHelper.onDestory();
        }
    }

    /**
     * Unlike the other select methods there is no null check, so this must run only after onCreate
     * has called initView.
     */
    public void selectCommunityFragment() {
        contentRadioGroup.check(R.id.content_rb_bbs);
    }
}
