/*
 * Shows a user's profile page. The viewed user is identified by a string UID under KEY_UID inside
 * the FRAGMENT_BUNDLE extra. onCreate builds a three-tab pager for posts, replies and recent
 * visits, then loads the person's details through HomePageServiceImpl and fills the header. The
 * service instance keeps the loaded PersonDetailModel, and the later click handlers read it.
 * Friend status comes from the local IM contact store and is shown by the attention icon. A busy
 * indicator is shown while the layout is requested and cleared when the detail callback returns.
 */
package com.garravex.components.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.im.IMDaoServiceImpl;
import com.garravex.appedu.R;
import com.garravex.bean.PersonDetailModel;
import com.garravex.bean.SeekFriendsModel;
import com.garravex.bean.UserModel;
import com.garravex.components.ui.activity.im.FriendsAddVerificationInfoActivity;
import com.garravex.components.ui.activity.im.IMChattingActivity;
import com.garravex.components.ui.activity.login.LoginActivity;
import com.garravex.components.ui.adapter.TitleFragmentAdapter;
import com.garravex.components.ui.fragment.user.MyPostFragment;
import com.garravex.components.ui.fragment.user.MyReplyFragment;
import com.garravex.components.ui.fragment.user.NearVisitFragment;
import com.garravex.service.impl.HomePageServiceImpl;
import com.garravex.store.entity.ContactPersonModel;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.utils.RoleUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HomepageActivity extends XSBaseActivity {

  @ViewInject(id = R.id.imageMedal)
  private ImageView imageMedal;
  @ViewInject(id = R.id.imageivRole)
  private ImageView imageivRole;
  @ViewInject(id = R.id.img_back)
  private ImageView img_back;
  @ViewInject(id = R.id.mViewPager)
  private ViewPager mViewPager;
  @ViewInject(id = R.id.tabs)
  private TabLayout tabs;
  @ViewInject(id = R.id.ivAvtar)
  private CircleImageView ivAvtar;
  @ViewInject(id = R.id.tvUser)
  private TextView tvUser;
  @ViewInject(id = R.id.tvUid)
  private TextView tvUid;
  @ViewInject(id = R.id.tvPostCount)
  private TextView tvPostCount;
  @ViewInject(id = R.id.total_score_tv)
  private TextView total_score_tv;
  @ViewInject(id = R.id.tvExperienceCount)
  private TextView tvExperienceCount;
  @ViewInject(id = R.id.tvFashionCount)
  private TextView tvFashionCount;
  @ViewInject(id = R.id.tvGradeCount)
  private TextView tvGradeCount;
  @ViewInject(id = R.id.imgPrivateLetter)
  private ImageView imgPrivateLetter;
  @ViewInject(id = R.id.imgAttention)
  private ImageView imgAttention;

  @ViewInject(id = R.id.toolbar)
  private Toolbar toolbar;
  public static final String KEY_UID="uid";
  /**
   * With three pages, keeping three pages on each side of the current one means every tab fragment
   * stays alive.
   */
  private final int PAGE_LIMIT = 3;
  /**
   * Title order must match the fragment order in getContentFragments: posts, replies, recent
   * visits.
   */
  private String[] meHomePage = {"我的贴子", "我的回贴", "最近访问"};
  private String[] taHomePage = {"Ta的贴子", "Ta的回贴", "最近访问"};

  private HomePageServiceImpl homePageServiceImpl;
  private IMDaoServiceImpl mIMDaoService;
  private TitleFragmentAdapter titleFragmentAdapter;

  @Override
  public int getContentViewLayoutResID() {
    // Runs before onCreate. The matching cancel is only in the getPersonDetail callback, success
    // or failure.
    showBusyStatus();
    return R.layout.activity_homepage;
  }

  @Override
  public void onCreate(Bundle savedInstanceState, View contentView) {
    initToolbar(toolbar, getString(R.string.personal_homepage_title));
    // The services must exist before getPersonDetail and the click handlers use them.
    initServiceAndUtil();
    initViewPager();
    getPersonDetail();
    initOnClickListener();
  }

  private void initServiceAndUtil() {
    homePageServiceImpl = new HomePageServiceImpl();
    mIMDaoService = new IMDaoServiceImpl();
  }

  private void initViewPager() {
    // A logged-in user viewing their own UID gets the "me" titles and loses the message and add
    // buttons. Everyone else, logged out users included, gets the "Ta" titles with both buttons
    // shown.
    if (getUserModel() != null) {
      if (isMySelf()) {
        titleFragmentAdapter = new TitleFragmentAdapter(this, getSupportFragmentManager(), getContentFragments(), meHomePage);
        imgPrivateLetter.setVisibility(View.GONE);
        imgAttention.setVisibility(View.GONE);
      } else {
        titleFragmentAdapter = new TitleFragmentAdapter(this, getSupportFragmentManager(), getContentFragments(), taHomePage);
      }
    } else {
      titleFragmentAdapter = new TitleFragmentAdapter(this, getSupportFragmentManager(), getContentFragments(), taHomePage);
    }
    mViewPager.setOffscreenPageLimit(PAGE_LIMIT);
    mViewPager.setAdapter(titleFragmentAdapter);
    tabs.setupWithViewPager(mViewPager);
  }

  private List<XSBaseFragment> getContentFragments() {
    // Creates new fragment instances on each call. The list order fixes which title each tab gets.
    List<XSBaseFragment> list = new ArrayList<>();
    list.add(new MyPostFragment());
    list.add(new MyReplyFragment());
    list.add(new NearVisitFragment());
    return list;
  }

  private void getPersonDetail() {
    // A null result means success. The header is then filled from the model the service just
    // stored. For another user's page, checkIsFriend also sets the attention icon. The request
    // sends the viewed UID as a string, which is "0" when the extra is empty.
    homePageServiceImpl.lodPersonDetailModel(this, new XSCallBack() {
      @Override
      public void onCall(Result result) {
        if (result == null) {
          ImageLoaderUtils.getInstance().setImageViewRotateBitmap(HomepageActivity.this, getPersonDetailModel().getAvatar(), img_back, false);
          ImageLoaderUtil.displayImageAvatar(HomepageActivity.this, getPersonDetailModel().getAvatar(), ivAvtar);
          if (!isMySelf()) {
            checkIsFriend(getPersonDetailModel().getId());
          }
          tvUser.setText(getPersonDetailModel().getUsername());
          tvUid.setText(getPersonDetailModel().getId()+"");
          tvPostCount.setText(getPersonDetailModel().getPostCount() + "");
          total_score_tv.setText(getPersonDetailModel().getExpTotal());
          tvExperienceCount.setText(getPersonDetailModel().getExp() + "");
          tvFashionCount.setText(getPersonDetailModel().getHandsome() + "");
          tvGradeCount.setText(getPersonDetailModel().getUp() + "");
          String strRole = getPersonDetailModel().getRole();
          // A null role leaves imageivRole unchanged. "V" in either case uses the overload with
          // the extra true flag.
          if (strRole != null) {
            if (strRole.equalsIgnoreCase("V")) {
              //设置V角色的认证图标
              RoleUtil.setRolesImage(strRole, imageivRole, true);
            } else {
              RoleUtil.setRolesImage(strRole, imageivRole);
            }
          }
          //设置勋章
          RoleUtil.setMedal(HomepageActivity.this, imageMedal, getPersonDetailModel().getMedal());
        } else {
          // On failure only the server message is shown. The tabs are still set up, and busy
          // status is still cleared below.
          ToastUtil.show(result.getContent());
        }
        cancelBusyStatus();
      }
    }, returnUID() + "");
  }

  private ContactPersonModel getContactPersonModel() {
    // Looks up a local contact by the viewed UID and the logged-in user's id. Returns null when
    // logged out or when there is no such record.
    if (getUserModel() != null) {
      return mIMDaoService.quereContactPersonModel(returnUID(), getUserModel().getId());
    } else {
      return null;
    }
  }

  private boolean checkContactIsNull() {
    // Returns true when a contact record exists. Each call runs the lookup again.
    return getContactPersonModel() == null ? false : true;
  }

  private void initOnClickListener() {
    imgPrivateLetter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Messaging requires a logged-in account. Without one, the login screen opens and nothing
        // else happens.
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
          goIMChattingActivity();
        } else {
          gotoActivity(LoginActivity.class, null);
        }
      }
    });
    imgAttention.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goFriendsAddVerificationInfoActivity();
      }
    });
  }

  private void goFriendsAddVerificationInfoActivity() {
    // checkIsFriend both returns the status and updates the icon. It uses the id from the loaded
    // detail model, so it needs a successful getPersonDetail first.
    if (checkIsFriend(homePageServiceImpl.getPersonDetailModel().getId())) {
      ToastUtil.show("已是好友");
    } else {
      if (XSApplication.getInstance().getAccount().getUserModel() == null) {
        // When logged out, a login result with code 200 reloads the profile, which refreshes the
        // header and the friend icon.
        gotoLogin(new ActivityResultCallback() {
          @Override
          public void onActivityResultCall(int resultCode, Intent data) {
            if (resultCode == 200) {
              //更新一下用户头像
              getPersonDetail();
            }
          }

          @Override
          public int getRequestCode() {
            return 200;
          }
        }, null);
      } else {
        // The busy status is cancelled right after the verification screen is launched, not when
        // it returns.
        showBusyStatus();
        Bundle bundle = new Bundle();
        SeekFriendsModel friendsModel = new SeekFriendsModel();
        // A UID of 0 means the extra was empty, so the model's id is left unset.
        if (returnUID() != 0) {
          friendsModel.setId(returnUID());
        }
        bundle.putSerializable("FriendsModel", friendsModel);
        gotoActivityForResult(FriendsAddVerificationInfoActivity.class, new ActivityResultCallback() {
          @Override
          public void onActivityResultCall(int resultCode, Intent data) {
            // Result code 200 reloads the profile, and checkIsFriend runs again with the current
            // contact table.
            if (resultCode == 200) {
              ToastUtil.show("添加好友请求发送成功");
              //刷新用户信息, 判断关系表
              getPersonDetail();
            }
          }

          @Override
          public int getRequestCode() {
            return 911;
          }
        }, bundle);

        cancelBusyStatus();
      }
    }
  }

  private void goIMChattingActivity() {
    Bundle bundle = new Bundle();
    // When a local contact exists, id, name, avatar and group id come from it. Otherwise the code
    // falls back to the viewed UID and the loaded detail model, with an empty group id. Every
    // ternary repeats the database lookup.
    bundle.putString("userId", checkContactIsNull() ? getContactPersonModel().getUserId() + "" :returnUID() + "");
    bundle.putString("name", checkContactIsNull() ? getContactPersonModel().getName() : getPersonDetailModel().getUsername());
    bundle.putString("avatar", checkContactIsNull() ? getContactPersonModel().getAvatar() : getPersonDetailModel().getAvatar());
    bundle.putString("groupId", checkContactIsNull() ? getContactPersonModel().getGroupId() + "" : "");
    gotoActivityForResult(IMChattingActivity.class, new ActivityResultCallback() {
      @Override
      public int getRequestCode() {
        return 911;
      }

      @Override
      public void onActivityResultCall(int resultCode, Intent data) {
      }
    }, bundle);
  }

  /**
   * True only when logged in and the viewed UID equals the account id. For example, UID "42" with
   * account id 42 gives true; a logged-out viewer gives false.
   */
  private boolean isMySelf() {
    if (getUserModel() != null) {
      if (returnUID() == getUserModel().getId()) {
        if (returnUID() == getUserModel().getId()) {
          return true;
        }
      } else {
        return false;
      }
    }
    return false;
  }

  private int returnUID() {
    Bundle bundle=getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
    // A null or empty string gives 0. Otherwise Integer.parseInt converts it, and it throws
    // NumberFormatException for non-numeric text. The bundle extra must be present.
    return TextUtils.isEmpty(bundle.getString(KEY_UID))?0:Integer.parseInt(bundle.getString(KEY_UID));
  }

  private UserModel getUserModel() {
    return XSApplication.getInstance().getAccount().getUserModel();
  }

  private PersonDetailModel getPersonDetailModel() {
    return homePageServiceImpl.getPersonDetailModel();
  }

  private boolean checkIsFriend(int uid) {
    IMDaoServiceImpl mIMDaoService = new IMDaoServiceImpl();
    // When logged out, it returns false without changing the icon. When logged in, it sets the add
    // icon or the already-added icon to match the contact lookup.
    if (getUserModel() != null) {
      if (mIMDaoService.quereContactPersonModel(uid, getUserModel().getId()) == null) {
        imgAttention.setImageResource(R.drawable.selector_add_attention);
        return false;
      } else {
        imgAttention.setImageResource(R.drawable.img_already_attention);
        return true;
      }
    } else {
      return false;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
