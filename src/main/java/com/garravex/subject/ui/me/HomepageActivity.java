/*
 * Shows a user's personal homepage: a header with avatar, role, level and counts, and a pager of
 * post, reply, optional favorites and recent-visitor tabs. The intent extra "uid" picks the user,
 * and the value "me" in any case is resolved to the stored login id. When the resolved id equals
 * the login id, the follow and private-message buttons are hidden and the header shrinks. A
 * UserAPI request fills the header and builds a ChatMsgModel for the private-message button, and
 * its onFinish builds the tab menu once. Scroll callbacks from the tab fragments slide the header
 * out and back in, tracked by isShowHeaderMsgStatus and reported to an optional
 * HeaderMsgStatusListener.
 */
package com.garravex.subject.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.viewpagerindicator.TabPageIndicator;
import com.garravex.appedu.R;
import com.garravex.sdk.api.UserAPI;
import com.garravex.bean.PersonDetailModel;
import com.garravex.subject.adapter.FragmentAdapter;
import com.garravex.subject.ui.chat.LoginHintView;
import com.garravex.subject.utils.AttentionUtil;
import com.garravex.xshuanxinlib.chat.activity.ChatActivity;
import com.garravex.xshuanxinlib.chat.model.ChatMsgModel;
import com.garravex.xshuanxinlib.chat.utils.HuanXinUtils;
import com.garravex.xsteachbbs.impl.OnLoadListener;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.xsteachbbs.ui.fragment.MyFavorPostFragment;
import com.garravex.xsteachbbs.ui.fragment.MyPostFragment;
import com.garravex.xsteachbbs.ui.fragment.MyReplyFragment;
import com.garravex.xsteachbbs.ui.fragment.NearVisitFragment;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.xsteachbbs.utils.HomepageManagerUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.xsteachbbs.utils.RoleUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 主页：帖子，回复，收藏，浏览记录
 */
public class HomepageActivity extends XSBaseActivity {

    private static final String TAG = HomepageActivity.class.getSimpleName();
    /**
     * Intent extra key for the homepage user id; it is also the key of the resolved uid placed in
     * the bundle handed to the fragment adapter.
     */
    public static final String KEY_UID = "uid";

    @ViewInject(id = R.id.tvPostCount)
    TextView tvPostCount;

    @ViewInject(id = R.id.tvExperienceCount)
    TextView tvExperienceCount;

    @ViewInject(id = R.id.tvFashionCount)
    TextView tvFashionCount;

    @ViewInject(id = R.id.tvGradeCount)
    TextView tvGradeCount;

    @ViewInject(id = R.id.vpPostFrame)
    ViewPager vpPostFrame;

    @ViewInject(id = R.id.titleFrame)
    RelativeLayout titleFrame;

    /**
     * Not injected: onCreate looks this view up by hand, as it does the two button frames below.
     */
    TextView tvUser; // 名称

    @ViewInject(id = R.id.ivRole)
    ImageView ivRole; // 角色

    @ViewInject(id = R.id.ivAvtar)
    ImageView ivAvtar; // 头像

    @ViewInject(id = R.id.tvLevel)
    TextView tvLevel; // 等级

    @ViewInject(id = R.id.ivLevel)
    ImageView ivLevel; // 等级图标

    /**
     * Filled from the intent in onCreate; the click listeners and helpers read the extra again
     * into locals of the same name instead of using this field.
     */
    String uidStr; // uid 字符串

    @ViewInject(id = R.id.forumFrame)
    LinearLayout forumFrame;

    @ViewInject(id = R.id.hsvForumFrame)
    HorizontalScrollView hsvForumFrame;

    @ViewInject(id = R.id.rlPostList)
    RelativeLayout rlPostList;

    @ViewInject(id = R.id.rlHeaderMsg)
    RelativeLayout rlHeaderMsg;

    /**
     * Stays null until a profile load succeeds; until then a private-message click only shows the
     * failure toast.
     */
    private ChatMsgModel chatMsgModel;

    /**
     * 登录提示控件
     */
    private LoginHintView loginHintView;

    /**
     * 发私信 按钮
     */
    LinearLayout llytPrivateLetter;

    /**
     * 关注 按钮
     */
    LinearLayout llytAttention;
    /**
     * 关注 图标
     */
    @ViewInject(id = R.id.ivAttention)
    ImageView ivAttention;

    /**
     * 关注 文字
     */
    @ViewInject(id = R.id.tvAttention)
    TextView tvAttention;

    private TabPageIndicator indicator;
    private FragmentAdapter personalHomepageAdapter;

    /**
     * Only request type; requestData's switch handles no other value.
     */
    private final int REQUEST_TYPE_GET_PERSON_DETAIL = 0; // 获取用户详细信息
    // 头部信息显示状态的监听接口
    private HeaderMsgStatusListener headerMsgStatusListener;
    // 是否显示头部信息(true:显示，false:隐藏)
    private boolean isShowHeaderMsgStatus = true;
    /**
     * Set on each successful profile load and passed to RoleUtil and to the chat model as the
     * receiver name.
     */
    private String username;
    // 是否第一次初始化数据
    private boolean isFirstInit = true;
    // 是否初始化menu
    private boolean isInitMenu = true;

    /**
     * Order matters: the button frames must be found before initHeader, which attaches their
     * listeners and may change their layout params through hideLoginUserMsg.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);

        tvUser = (TextView) findViewById(R.id.tvUser);
        llytPrivateLetter = (LinearLayout) findViewById(R.id.llytPrivateLetter);
        llytAttention = (LinearLayout) findViewById(R.id.llytAttention);

        // Injection runs after the manual lookups, so every @ViewInject field is ready before
        // initHeader and the profile request use them.
        FinalActivity.initInjectedView(this);
        initHeader();
        initProgressBar();
        uidStr = getIntent().getStringExtra(KEY_UID);

        // For "me" no request is sent here; onResume loads the profile on every resume, and only
        // when a login cookie exists.
        if (!uidStr.equalsIgnoreCase("me")) {
            showProgressBar();
            requestData(REQUEST_TYPE_GET_PERSON_DETAIL);
        }

        // Built over rootView; onResume calls autoShow on it only for the "me" page.
        loginHintView = new LoginHintView(this, rootView);
        loginHintView.setHintImage(R.drawable.my_cache_no_login);
        loginHintView.setHint("登录后，您就可以在这里");
        loginHintView.setHint2("查看您的帅气值和最近访客");
    }

    @Override
    protected void onResume() {
        super.onResume();

        String uid = getIntent().getStringExtra(KEY_UID);
        // Runs on every resume, so returning to the "me" page re-checks the own-page layout and
        // reloads the profile if a login cookie is now present.
        if (uid.equalsIgnoreCase("me")) {
            hideLoginUserMsg();
            if (CommonUtil.isExistGarravexCookie(this)) {
                getPersonDetail();
            }
            if (loginHintView != null) {
                loginHintView.autoShow();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the pushHomepageCount call made in initHeader for this instance.
        HomepageManagerUtil.popHomepageCount();
    }

    @Override
    public void initHeader() {
        super.initHeader();
        tvTitle.setText(R.string.personal_homepage_title);
        ivLeftMenu.setImageResource(R.drawable.common_ic_back);
        // One push per homepage created; onDestroy pops it again.
        HomepageManagerUtil.pushHomepageCount();

        // 返回按钮点击监听
        ivLeftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });

        // 发私信 按钮监听
        llytPrivateLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login cookie the login fragment is opened with key_login_after_finish
                // set to true instead of starting a chat.
                if (!CommonUtil.isExistGarravexCookie(HomepageActivity.this)) { // 未登录
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key_login_after_finish", true);
                    BaseFragment.gotoCommonActivity(HomepageActivity.this, bundle,
                            "loginFragment");

                } else {
                    String uidStr = getIntent().getStringExtra(KEY_UID);// 这个主页的uid号
                    // The stored login id is an int with default -1, so concatenation gives e.g.
                    // "42", or "-1" when none is stored; the page uid is compared to that string.
                    String loginId = PreferencesUtil.getInstance(HomepageActivity.this).getValue(
                            "loginUserId", -1)
                            + "";
                    if (uidStr.equals(loginId)) {
                        ToastUtil.show(getApplicationContext(), "亲，这是您自己的主页喔!");
                        return;
                    }
                    // chatMsgModel only exists after onSuccess, so a click before the first load
                    // finishes, or after a failed load, reaches the toast.
                    if (!TextUtils.isEmpty(uidStr) && chatMsgModel != null) {
                        // Turns the numeric uid into the chat user name, the same conversion
                        // onSuccess applies to the receiver id.
                        uidStr = HuanXinUtils.getUserName(uidStr);
                        Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                        intent.putExtra("chatMsg", chatMsgModel);
                        intent.putExtra("userId", uidStr);
                        startActivity(intent);
                        startActivityAnimat();
                    } else {
                        ToastUtil.show(getApplicationContext(), "获取用户名失败");
                    }
                }
            }
        });

        // 添加/取消关注 按钮
        llytAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 是否登录
                if (!CommonUtil.isExistGarravexCookie(HomepageActivity.this)) { // 未登录
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key_login_after_finish", true);
                    BaseFragment.gotoCommonActivity(HomepageActivity.this, bundle,
                            "loginFragment");
                } else {
                    // The try also covers parseInt: a uid of "me" with stored login id "42" is not
                    // equal, so parseInt("me") throws and the "关注失败" toast is shown.
                    try {
                        String uidStr = getIntent().getStringExtra(KEY_UID);// 这个主页的uid号
                        String loginId = PreferencesUtil.getInstance(HomepageActivity.this)
                                .getValue("loginUserId", -1) + "";
                        if (uidStr.equals(loginId)) {
                            ToastUtil.show(getApplicationContext(), "亲，这是您自己的主页喔!");
                            return;
                        }
                        int uid = Integer.parseInt(uidStr);
                        // AttentionUtil receives the button frame, icon and text views along with
                        // the numeric uid.
                        AttentionUtil.attentionFollower(uid, HomepageActivity.this, llytAttention,
                                ivAttention, tvAttention);
                    } catch (Exception e) {
                        ToastUtil.show(getApplicationContext(), "关注失败");
                        e.printStackTrace();
                    }
                }
            }
        });
        // Runs last in initHeader so that the listeners are attached before the own-page layout is
        // applied.
        hideLoginUserMsg();
    }

    /**
     * 隐藏关注、私信按钮
     */
    private void hideLoginUserMsg() {
        String uidStr = getIntent().getStringExtra(KEY_UID);// 这个主页的uid号
        // "me" becomes the stored login id, so with no login stored both sides are "-1", they
        // match, and the own-page layout is applied.
        if (!TextUtils.isEmpty(uidStr)
                && uidStr.equalsIgnoreCase("me")) {
            uidStr = PreferencesUtil.getInstance(this).getValue(
                    "loginUserId", -1)
                    + "";
        }
        String loginId = PreferencesUtil.getInstance(this).getValue(
                "loginUserId", -1)
                + "";
        if (!TextUtils.isEmpty(uidStr) && !TextUtils.isEmpty(loginId) && uidStr.equals(loginId)) {
            // 隐藏
            llytAttention.setVisibility(View.GONE);
            llytPrivateLetter.setVisibility(View.INVISIBLE);
            // The header is resized to the smaller own-page dimension, since it no longer holds
            // the follow and message buttons.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlHeaderMsg.getLayoutParams();
            params.height = getResources().getDimensionPixelOffset(
                    R.dimen.personal_homepage_header_msg_height_mine);
            rlHeaderMsg.setLayoutParams(params);

            RelativeLayout.LayoutParams llytPrivateLetterParams = (RelativeLayout.LayoutParams) llytPrivateLetter
                    .getLayoutParams();
            // INVISIBLE keeps the button in the RelativeLayout, so its height is cut to one pixel
            // to take almost no space.
            llytPrivateLetterParams.height = 1; // 压缩私信按钮的高度
            llytPrivateLetter.setLayoutParams(llytPrivateLetterParams);

            // The message frame's top margin is dropped so the remaining header content moves up
            // into the freed space.
            View rlytMsgFrame = findViewById(R.id.rlytMsgFrame);
            RelativeLayout.LayoutParams rlyLayoutParams = (RelativeLayout.LayoutParams) rlytMsgFrame.getLayoutParams();
            rlyLayoutParams.topMargin = 0; // 去掉顶部边距
            rlytMsgFrame.setLayoutParams(rlyLayoutParams);
        }
    }

    /**
     * initMenuNav is reached after every finished profile request and on every offline request, so
     * this flag makes only the first call build the tabs.
     */
    private void initMenuNav() {
        if (isInitMenu) {
            isInitMenu = false;
        } else {
            return;
        }
        List<Fragment> frames = new ArrayList<Fragment>();
        List<String> titleArray = new ArrayList<String>();

        String myPost = getString(R.string.personal_homepage_my_post);
        String myReply = getString(R.string.personal_homepage_my_reply);
        String myFavor = getString(R.string.personal_homepage_my_favor);
        String nearVisit = getString(R.string.personal_homepage_near_visit);

        String uid = getIntent().getStringExtra(KEY_UID);// 这个主页的uid号
        String loginId = PreferencesUtil.getInstance(this).getValue("loginUserId",
                -1) + "";
        // Same "me" resolution as hideLoginUserMsg, so the tab set and the own-page header agree.
        if (uid.equalsIgnoreCase("me")) {
            uid = PreferencesUtil.getInstance(this).getValue("loginUserId",
                    -1)
                    + "";
        }

        // For another user's page the post and reply titles switch to the other-user strings;
        // favorites and visitors keep their titles.
        if (!uid.equals(loginId)) { // 不是本人，修改“我”为“他”
            myPost = getString(R.string.personal_homepage_other_post);
            myReply = getString(R.string.personal_homepage_other_reply);
        }

        // One listener is shared by every tab, so its counter i counts load completions from all
        // fragments together.
        final OnLoadListener loadListener = new OnLoadListener() {
            int i = 0; // 记录面板加载数

            @Override
            public void onLoadComplete() {
                i ++;
                if (isFirstInit) {
                    // The list is revealed on the third completion from any tabs, whether three or
                    // four tabs exist; afterwards isFirstInit is false and later loads only raise
                    // the count.
                    if (i >= 3) { // 当3个面板加载完成后显示列表
                        isFirstInit = false;
                        rlPostList.setVisibility(View.VISIBLE);
                        hideProgressBar();

                        // The list slides from 0 down to the header's height over 500 ms, ending
                        // at the same offset that showHeaderMsg uses for the shown state.
                        int height = rlHeaderMsg.getHeight();
                        ObjectAnimator.ofFloat(rlPostList,
                                "translationY", 0, height).setDuration(500).start();
                    }
                }
            }
        };

        // Shared by all tabs: scrolling up hides the header, reaching the top shows it, and a
        // refresh re-requests the profile.
        OnScrollDirecationListener scrollDirecationListener = new OnScrollDirecationListener() {

            @Override
            public void onUP() {
                hideHeaderMsg();
            }

            @Override
            public void onRight() {
            }

            @Override
            public void onLeft() {
            }

            @Override
            public void onDown() {
            }

            @Override
            public void isToTop() {
                showHeaderMsg();
            }

            @Override
            public void onRefresh() {
                // The refresh reloads header data; the onFinish that follows calls initMenuNav,
                // which returns at once because the tabs already exist.
                requestData(REQUEST_TYPE_GET_PERSON_DETAIL); // 刷新后重新获取用户信息进行信息栏加载
            }
        };

        // Tab order is posts, replies, favorites (own page only), then recent visitors, matching
        // the order of titleArray.
        MyPostFragment myPostFragment = new MyPostFragment();
        myPostFragment.setOnLoadListener(loadListener);
        myPostFragment.setOnScrollDircatIon(scrollDirecationListener);
        frames.add(myPostFragment);
        titleArray.add(myPost);

        MyReplyFragment myReplyFragment = new MyReplyFragment();
        myReplyFragment.setOnLoadListener(loadListener);
        myReplyFragment.setOnScrollDircatIon(scrollDirecationListener);
        frames.add(myReplyFragment);
        titleArray.add(myReply);
        // Favorites is added only when the resolved uid equals the stored
        // login id. This gives four tabs instead of three.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(loginId) && uid.equals(loginId)) {
            MyFavorPostFragment myFavorPostFragment = new MyFavorPostFragment();
            myFavorPostFragment.setOnLoadListener(loadListener);
            myFavorPostFragment.setOnScrollDircatIon(scrollDirecationListener);
            frames.add(myFavorPostFragment);
            titleArray.add(myFavor);
        }

        NearVisitFragment nearVisitFragment = new NearVisitFragment();
        nearVisitFragment.setOnLoadListener(loadListener);
        nearVisitFragment.setOnScrollDircatIon(scrollDirecationListener);
        frames.add(nearVisitFragment);
        titleArray.add(nearVisit);

        personalHomepageAdapter = new FragmentAdapter(
                getSupportFragmentManager(), frames, titleArray);
        // The adapter gets the resolved uid, so a "me" page hands the stored login id rather than
        // "me".
        Bundle bundle = new Bundle();
        bundle.putString(KEY_UID, uid);
        personalHomepageAdapter.setBundle(bundle);

        // If setting the adapter throws, the method returns before an indicator is created or
        // added.
        try {
            vpPostFrame.setAdapter(personalHomepageAdapter);
        } catch (Exception e) {
            LogUtil.w(TAG, "initMenuNav is exception !");
            e.printStackTrace();
            return;
        }

        // The indicator is built in code, fills titleFrame and is bound to the pager after the
        // adapter is set.
        indicator = new TabPageIndicator(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        indicator.setLayoutParams(params);
        titleFrame.addView(indicator);

        indicator.setViewPager(vpPostFrame);
        // With at most four tabs, a limit of three pages on each side keeps every tab fragment
        // alive while paging.
        vpPostFrame.setOffscreenPageLimit(3);
    }

    /**
     * 隐藏 HeaderMsg
     */
    private void hideHeaderMsg() {
        // The flag makes repeated upward scroll events start the hide animation only once until
        // the header is shown again.
        if (isShowHeaderMsgStatus) {
            if(headerMsgStatusListener != null) {
                headerMsgStatusListener.isShow(false);
            }
            isShowHeaderMsgStatus = false;
            // Height is read when the call runs; the header moves from 0 to -height while the list
            // moves from height to 0 over 300 ms, so the list takes the header's place.
            int height = rlHeaderMsg.getHeight();
            rlPostList.setVisibility(View.VISIBLE);
            rlHeaderMsg.setVisibility(View.VISIBLE);

            // 隐藏头部到不可见
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rlHeaderMsg,
                    "translationY",
                    0, -height);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    // After the slide the header is made INVISIBLE; a cancelled animation leaves
                    // it VISIBLE.
                    rlHeaderMsg.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    rlHeaderMsg.setVisibility(View.VISIBLE);
                }
            });

            objectAnimator.setDuration(300).start();

            // 内容上移
            ObjectAnimator.ofFloat(rlPostList, "translationY",
                    height, 0).setDuration(300).start();
        }
    }

    /**
     * 显示 HeaderMsg
     */
    private void showHeaderMsg() {
        // Mirror of hideHeaderMsg: the header comes back from -height to 0 and the list from 0 to
        // height, over 400 ms.
        if (!isShowHeaderMsgStatus) {
            if(headerMsgStatusListener != null) {
                headerMsgStatusListener.isShow(true);
            }
            isShowHeaderMsgStatus = true;
            int height = rlHeaderMsg.getHeight();
            rlPostList.setVisibility(View.VISIBLE);
            rlHeaderMsg.setVisibility(View.VISIBLE);

            // 显示头部
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rlHeaderMsg,
                    "translationY",
                    -height, 0);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Both end and cancel leave the header VISIBLE, so an interrupted show still
                    // ends in the shown state.
                    rlHeaderMsg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    rlHeaderMsg.setVisibility(View.VISIBLE);
                }
            });
            objectAnimator.setDuration(400).start();

            // 内容也下移
            ObjectAnimator.ofFloat(rlPostList, "translationY",
                    0, height).setDuration(400).start();
        }
    }

    /**
     * 获取HeaderMsg的状态——是否显示
     * @return 是否显示
     */
    public boolean getIsShowHeaderMsgStatus() {
        // Returns the flag kept by hideHeaderMsg and showHeaderMsg; it starts as true.
        return isShowHeaderMsgStatus;
    }

    /**
     * 设置HeaderMsg显示隐藏的接口
     * @param headerMsgStatusListener
     */
    public void setOnHeaderMsgStatusLinstener(HeaderMsgStatusListener headerMsgStatusListener) {
        // Only one listener is held; a later call replaces the earlier one, and null turns
        // notifications off.
        this.headerMsgStatusListener = headerMsgStatusListener;
    }

    /**
     * HeaderMsg状态接口
     */
    public interface HeaderMsgStatusListener {
        /**
         * 当前页面的HeaderMsg显示隐藏状态
         * @param isShow 是否显示(true:显示，false:隐藏)
         */
        void isShow(boolean isShow);
    }


    /**
     * 向服务器请求数据. 每次请求可用requestType区分不同的业务
     *
     * @param requestType
     */
    private void requestData(int requestType) {
        // With no connection, the request is dropped after a toast. No onFinish runs, so the tab
        // menu is built here instead.
        if (!NetworkUtil.isNetworkConnected(this)) {
            // Offline, the tab menu is still built so the page shows its tabs even though the
            // profile request is not sent.
            ToastUtil.show(getApplicationContext(), R.string.common_net_off);
            initMenuNav();
            return;
        }

        // requestType selects the work; an unknown value falls through and nothing is requested.
        switch (requestType) {
            case REQUEST_TYPE_GET_PERSON_DETAIL: // 获取用户信息
                getPersonDetail();
                break;
        }

    }

    private void getPersonDetail() {
        // An anonymous UserAPI whose callbacks write to this activity's views and fields.
        UserAPI userAPI = new UserAPI(this) {

            @Override
            protected void onFinish() {
                // Builds the tabs once per activity; later finished requests hit the isInitMenu
                // guard and do nothing.
                initMenuNav();
            }

            @Override
            protected void onFailure(int statusCode, String errorMsg) {
                // ToastUtil.showLoadError gets the status code and message; the header keeps
                // whatever it showed before.
                ToastUtil.showLoadError(getApplicationContext(), statusCode, errorMsg);
            }

            @Override
            public void onSuccess(PersonDetailModel model) {
                // The base onSuccess runs first, before the header and chat model are filled.
                super.onSuccess(model);

                String avtarUri = model.getAvatar();
                String role = model.getRole();
                username = model.getUsername();
                // Counts become strings by concatenation, e.g. a post count of 12 gives "12" for
                // tvPostCount.
                String postCount = model.getPostCount() + "";
                String exp = model.getExp() + "";
                String handsome = model.getHandsome() + "";
                String up = model.getUp() + "";
                int rank = model.getRank();
                String followerType = model.getFollower();// 用户的关注状态
                // The follower status from the model, with the flag false, sets the follow
                // button's frame, icon and text.
                AttentionUtil.getFollowerStatus(HomepageActivity.this, followerType, false,
                        llytAttention, ivAttention, tvAttention);
                // The total-score view's parent is hidden, so the whole block around
                // total_score_tv disappears.
                ImageLoaderUtil.displayImageAvatar(HomepageActivity.this, avtarUri, ivAvtar);
                tvPostCount.setText(postCount);
                tvExperienceCount.setText(exp);
                tvFashionCount.setText(handsome);
                tvGradeCount.setText(up);
                // 总积分 (total_score_tv in the shared layout) is the current homepage's count; this page has none.
                ((View) findViewById(R.id.total_score_tv).getParent()).setVisibility(View.GONE);

                // RoleUtil sets the name, role icon and level icon from username, role and rank.
                RoleUtil.setUserRoleLevel(HomepageActivity.this, tvUser,
                        username, ivRole, role, ivLevel, rank);

                // 获取聊天的用户信息
                String receiveUserId = model.getId() + "";
                String sendUserId = PreferencesUtil.getInstance(mContext).getValue("loginUserId", -1) + "";
                String sendUserName = PreferencesUtil.getInstance(mContext).getValue("loginUser", "获取失败");
                String sendUserAvatar = PreferencesUtil.getInstance(mContext).getValue("loginUserAvtar", "获取失败");
                String sendUserRole = PreferencesUtil.getInstance(mContext).getValue("loginUserRoles", "");

                // A new model replaces the old one on each successful load, so the private-message
                // button always uses the newest profile.
                chatMsgModel = new ChatMsgModel();
                chatMsgModel.setChatType(1);
                chatMsgModel.setReceiveHXUserId(HuanXinUtils.getUserName(receiveUserId));
                chatMsgModel.setReceiveUserId(receiveUserId);
                chatMsgModel.setReceiveUserName(username);
                chatMsgModel.setReceiveUserAvatar(avtarUri);
                chatMsgModel.setReceiveUserRole(role);
                chatMsgModel.setSendUserId(sendUserId);
                chatMsgModel.setSendUserAvatar(sendUserAvatar);
                chatMsgModel.setSendUserName(sendUserName);
                chatMsgModel.setSendUserRole(sendUserRole);
            }
        };

        String uid = getIntent().getStringExtra(KEY_UID);
        // An empty uid returns before the request is sent, so no callback runs and this call does
        // not build the tab menu.
        if (TextUtils.isEmpty(uid)) {
            LogUtil.w(TAG, "getPersonDetail() uid is null");
            ToastUtil.show(getApplicationContext(), R.string.personal_homepage_get_person_detail_fail);
            return;
        }

        // A "me" page is fetched with the stored login id, which is "-1" when none is stored.
        if (getIntent().getStringExtra(KEY_UID).equalsIgnoreCase("me")) {
            uid = PreferencesUtil.getInstance(this).getValue(
                    "loginUserId", -1)
                    + "";
        }
        // Comma-separated expand list sent with the uid to UserAPI.getPersonDetail.
        String expand = "forums,exp,handsome,rank,role,up,postCount,follower";
        userAPI.getPersonDetail(uid, expand);
    }

}
