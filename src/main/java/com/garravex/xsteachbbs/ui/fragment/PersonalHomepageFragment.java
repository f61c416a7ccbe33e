/*
 * Shows one user's profile page: a header with avatar, role, level and counts, above three tabs of
 * that user's content. When the activity is created it sets the title, shows a progress bar and
 * requests the person detail for the uid passed in the arguments. The request's finish callback,
 * or the offline branch of requestData, then builds the tabs once in initMenuNav. The adapter's
 * load callbacks reveal the tab list and hide the progress bar. Its scroll callbacks collapse or
 * expand the header with paired animations and report the new state to an optional
 * HeaderMsgStatusListener.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garravex.xsteachbbs.adapter.PersonalHomepageAdapter;
import com.garravex.xsteachbbs.impl.OnLoadListener;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.LevelUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.xsteachbbs.utils.RoleUtil;
import com.garravex.utils.ToastUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 类说明：个人主页界面
 */
public class PersonalHomepageFragment extends BaseFragment {
  /**
   * Tag for the warnings logged by initMenuNav and getPersonDetail.
   */
  private static final String TAG = PersonalHomepageFragment.class.getSimpleName();
  /**
   * 启动个人主页页面的请求类型
   */
  public static final String FROM_OPEN_TYPE = "fromOpenType";

  /** 从侧边栏菜单打开个人主页 */
  public static final int FROM_OPEN_MENU = 0;
  /** 从其他界面打开个人主页 */
  public static final int FROM_OPEN_OTHER = 1;

  /**
   * 界面主页key
   */
  public static final String HOMEPAGE_KEY = "homepageKey";

  /**
   * 个人主页
   */
  public static final int HOMEPAGE_ME = 0;

  /**
   * 其他人的主页
   */
  public static final int HOMEPAGE_OTHER = 1;

  /** 请求类型--获取个人主页详细数据 */
  private final int REQUEST_TYPE_GET_PERSON_DETAIL = 0;

  /** 用户ID */
  public static final String KEY_UID = "uid";

  /**
   * Injected fields are bound by FinalActivity.initInjectedView in onCreateView and stay null
   * before that call.
   */
  @ViewInject(id = R.id.titleFrame)
  RelativeLayout titleFrame;

  @ViewInject(id = R.id.hsvForumFrame)
  HorizontalScrollView hsvForumFrame;
  @ViewInject(id = R.id.forumFrame)
  LinearLayout forumFrame;

  @ViewInject(id = R.id.rlHeaderMsg)
  RelativeLayout rlHeaderMsg;
  @ViewInject(id = R.id.ivAvtar)
  ImageView ivAvtar;
  @ViewInject(id = R.id.ivRole)
  ImageView ivRole;
  @ViewInject(id = R.id.tvUser)
  TextView tvUser;
  @ViewInject(id = R.id.tvPostCount)
  TextView tvPostCount;
  @ViewInject(id = R.id.tvExperienceCount)
  TextView tvExperienceCount;
  @ViewInject(id = R.id.tvFashionCount)
  TextView tvFashionCount;
  @ViewInject(id = R.id.tvGradeCount)
  TextView tvGradeCount;
  @ViewInject(id = R.id.ivLevel)
  ImageView ivLevel;
  @ViewInject(id = R.id.tvLevel)
  TextView tvLevel;

  /**
   * The tab pages live in this pager, while rlPostList wraps the tab area and is what slides to
   * make room for the header.
   */
  @ViewInject(id = R.id.vpPostFrame)
  ViewPager vpPostFrame;
  @ViewInject(id = R.id.rlPostList)
  RelativeLayout rlPostList;

  /**
   * Created in initMenuNav only after the adapter is attached, then placed into titleFrame.
   */
  private TabPageIndicator indicator;
  private PersonalHomepageAdapter personalHomepageAdapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View emptyView = inflater.inflate(R.layout.personal_homepage_fragment, container, false);
    // Must run before any @ViewInject field is used; every later lifecycle step relies on it.
    FinalActivity.initInjectedView(this, emptyView);
    return emptyView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The title is set first, then the request starts; when offline, initMenuNav already runs
    // inside initDefault, before the progress bar is shown.
    initHeader();
    initDefault();
    initProgressBar();
    showProgressBar();
  }

  private void initDefault() {
    requestData(REQUEST_TYPE_GET_PERSON_DETAIL);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void initDelayed() {
    super.initDelayed();
  }

  @Override
  public void initHeader() {
    super.initHeader();
    tvTitle.setText(R.string.personal_homepage_title);
  }

  /**
   * Keeps the tabs from being built twice, because requestData runs again on each refresh and
   * reaches initMenuNav each time.
   */
  private boolean isInitMenu = true;

  /**
   * 初始化导航菜单
   */
  private void initMenuNav() {
    if (!isInitMenu)
      return;
    isInitMenu = false;
    String myPost = context.getString(R.string.personal_homepage_my_post);
    String myReply = context.getString(R.string.personal_homepage_my_reply);
    String nearVisit = context.getString(R.string.personal_homepage_near_visit);

    // 获取这个页面的uid
    String uid = getArguments().getString(PersonalHomepageFragment.KEY_UID);
    // 登录的用户id
    String loginId =
      PreferencesUtil.getInstance(context).getValue("loginUserId", -1) + "";
    // Only the first two tab labels depend on whether the page belongs to the logged-in user; the
    // third label is the same for everyone.
    boolean isMe = uid.equals(loginId);
    if (!isMe) {
      myPost = context.getString(R.string.personal_homepage_other_post);
      myReply = context.getString(R.string.personal_homepage_other_reply);
    }
    String[] menuNameArray = new String[] { myPost, myReply, nearVisit };
    // uid如果为自己登录的id，则判断是本人的
    personalHomepageAdapter = new PersonalHomepageAdapter(this,
      PersonalHomepageFragment.this.getChildFragmentManager(),
      menuNameArray, uid);
    // The counter adds up completions from all pages; after the third one during first init, the
    // list is shown and slid down by the header height, so a 200 px header moves it from 0 to 200.
    personalHomepageAdapter.setOnLoadListener(new OnLoadListener() {
      int i = 0;

      @Override
      public void onLoadComplete() {
        ++i;
        if (isFirstInit && i >= 3) {
          // Flipping the flag makes later completions, such as those after a refresh, leave the
          // layout alone.
          isFirstInit = !isFirstInit;
          rlPostList.setVisibility(View.VISIBLE);
          hideProgressBar();
          int height = rlHeaderMsg.getHeight();
          ObjectAnimator.ofFloat(rlPostList, "translationY", 0f, height).setDuration(500).start();
        }
      }
    });
    // Scrolling up collapses the header and reaching the top expands it; a refresh asks for the
    // person detail again, which refills the header without rebuilding the tabs.
    personalHomepageAdapter.setOnScrollDircatIon(new OnScrollDirecationListener() {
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
        requestData(REQUEST_TYPE_GET_PERSON_DETAIL);
      }
    });

    // If attaching the adapter throws, the method returns before the indicator exists, and since
    // isInitMenu is already false no later call tries again.
    try{
      vpPostFrame.setAdapter(personalHomepageAdapter);
    }catch (Exception e){
      LogUtil.w(TAG,"initMenuNav is exception !");
      e.printStackTrace();
      return;
    }

    indicator = new TabPageIndicator(context);
    RelativeLayout.LayoutParams layoutParams =
      new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    indicator.setLayoutParams(layoutParams);
    titleFrame.addView(indicator);
    indicator.setViewPager(vpPostFrame);
    // With three tabs, a limit of 3 keeps every page retained when the user swipes between them.
    vpPostFrame.setOffscreenPageLimit(3);
  }

  /**
   * Starts true because the header is visible at first; hide and show act only when this flag
   * changes, so repeated scroll events do not restart the animations.
   */
  private boolean isShowHeaderMsgStatus = true;
  private boolean isFirstInit = true;

  /**
   * 隐藏头布局消息
   */
  private void hideHeaderMsg() {
    // The header slides up by its own height in 300 ms while the list slides from that height back
    // to 0, taking the header's place.
    if (isShowHeaderMsgStatus) {
      if (headerMsgStatusListener != null) {
        headerMsgStatusListener.isShow(false);
      }
      isShowHeaderMsgStatus = false;
      // The height is read at call time, so a header that has not been laid out yet gives 0 and
      // nothing moves.
      int height = rlHeaderMsg.getHeight();
      rlPostList.setVisibility(View.VISIBLE);
      rlHeaderMsg.setVisibility(View.VISIBLE);
      ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rlHeaderMsg, "translationY", 0f, -height);
      objectAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator arg0) {
        }

        @Override
        public void onAnimationRepeat(Animator arg0) {
        }

        @Override
        public void onAnimationEnd(Animator arg0) {
          // Hiding the header once it is off screen; a cancelled animation leaves it visible
          // instead.
          rlHeaderMsg.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator arg0) {
          rlHeaderMsg.setVisibility(View.VISIBLE);
        }
      });
      objectAnimator.setDuration(300).start();

      ObjectAnimator.ofFloat(rlPostList, "translationY", height, 0f).setDuration(300).start();
    }
  }

  /**
   * 显示头布局消息
   */
  private void showHeaderMsg() {
    // Reverses the collapse over 400 ms: the header moves from -height to 0 and the list from 0
    // back down to height.
    if (!isShowHeaderMsgStatus) {
      if (headerMsgStatusListener != null) {
        headerMsgStatusListener.isShow(true);
      }
      isShowHeaderMsgStatus = true;
      int height = rlHeaderMsg.getHeight();
      rlPostList.setVisibility(View.VISIBLE);
      rlHeaderMsg.setVisibility(View.VISIBLE);
      ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rlHeaderMsg, "translationY", -height, 0f);
      objectAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator arg0) {
        }

        @Override
        public void onAnimationRepeat(Animator arg0) {
        }

        @Override
        public void onAnimationEnd(Animator arg0) {
          rlHeaderMsg.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator arg0) {
          rlHeaderMsg.setVisibility(View.VISIBLE);
        }
      });
      objectAnimator.setDuration(400).start();

      ObjectAnimator.ofFloat(rlPostList, "translationY", 0f, height).setDuration(400).start();
    }
  }

  /**
   * 获取当前页面maincontent的头部的消息的状态
   */
  public boolean getIsShowHeaderMsgStatus() {
    return isShowHeaderMsgStatus;
  }

  /**
   * Called with false when the header collapses and true when it expands, before the animations
   * start.
   */
  public interface HeaderMsgStatusListener {
    void isShow(boolean isShow);
  }

  /**
   * Only one listener is kept; setting a new one replaces the old one, and null is allowed because
   * every use checks for it.
   */
  private HeaderMsgStatusListener headerMsgStatusListener;

  public void setOnHeaderMsgStatusLinstener(HeaderMsgStatusListener headerMsgStatusListener) {
    this.headerMsgStatusListener = headerMsgStatusListener;
  }

  /**
   * 请求数据
   *
   * @param requestType 请求类型
   *          {@link #REQUEST_TYPE_GET_PERSON_DETAIL}
   */
  private void requestData(int requestType) {
    // When offline a toast is shown and no request is made. onFinish does not run, so the tabs are
    // built here instead.
    if (!NetworkUtil.isNetworkConnected(context)) {
      displayToast(R.string.common_net_off);
      initMenuNav();
    } else {
      // Request types other than the person detail are ignored when online.
      switch (requestType) {
        case REQUEST_TYPE_GET_PERSON_DETAIL:
          getPersonDetail();
          break;

        default:
          break;
      }
    }
  }

  /**
   * 获取个人主页详细数据
   */
  private void getPersonDetail() {
    // Anonymous subclass whose callbacks fill the header views, report failures and build the
    // tabs.
    UserAPI userAPI = new UserAPI(context) {

      @Override
      public void onSuccess(PersonDetailModel personDetailModel) {
        super.onSuccess(personDetailModel);
        // 默认信息
        String avtarUri = personDetailModel.getAvatar();
        String role = personDetailModel.getRole();
        String user = personDetailModel.getUsername();
        // Numbers are concatenated into strings because TextView.setText(int) would treat them as
        // resource ids.
        String postCount = personDetailModel.getPostCount() + "";
        String exp = personDetailModel.getExp() + "";
        String handsome = personDetailModel.getHandsome() + "";
        String up = personDetailModel.getUp() + "";
        int rank = personDetailModel.getRank();
        // 加载头像
        ImageLoaderUtil.displayImageAvatar(PersonalHomepageFragment.this.context, avtarUri, ivAvtar);
        // 角色
        RoleUtil.setRolesImage(role, ivRole);
        tvUser.setText(user);
        tvPostCount.setText(postCount);
        tvExperienceCount.setText(exp);
        tvFashionCount.setText(handsome);
        tvGradeCount.setText(up);
        // 设置等级
        LevelUtil.setLevelIcon(ivLevel, rank);
      }

      @Override
      protected void onFailure(int errorCode, String msg) {
        ToastUtil.showLoadError(PersonalHomepageFragment.this.context, errorCode, msg);
      }

      @Override
      protected void onFinish() {

        // Tabs are built from this callback rather than at creation, so they appear only after a
        // detail request has been sent, or when offline.
        initMenuNav();
      }
    };

    // An empty uid stops the method before any request is sent, so initMenuNav is not reached on
    // this path.
    String uid = getArguments().getString(PersonalHomepageFragment.KEY_UID);
    if (TextUtils.isEmpty(uid)) {
      LogUtil.w(TAG, "getPersonDetail() uid is null");
      ToastUtil.show(context, R.string.personal_homepage_get_person_detail_fail);
      return;
    }
    // Names the fields the request should expand: the ones onSuccess reads, plus forums.
    String expand = "forums,exp,handsome,rank,role,up,postCount";
    userAPI.getPersonDetail(uid, expand);
  }

}
