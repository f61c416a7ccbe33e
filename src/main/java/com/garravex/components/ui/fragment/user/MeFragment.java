/*
 * Drives the user's "me" screen from the current account's UserModel, which is read from the
 * application singleton each time a view is refreshed. Creation and a "login" event toggle rows,
 * badges and the sign-in button, and onResume rebuilds the header. Check-in requests go through
 * one CheckinServiceImpl and report back to the shared xsCallBack field, which reads the service's
 * stored CheckinModel to show the signed or unsigned state. An avatar change runs from the picker
 * to CropPicture camera or gallery, then crop, onActivityResult, uploadImages and uploadAVTAR,
 * with selectUri carrying the image between steps. Most row clicks open a page when signed in and
 * otherwise route to login.
 */
package com.garravex.components.ui.fragment.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.SeekFriendsModel;
import com.garravex.bean.UploadModel;
import com.garravex.bean.UserModel;
import com.garravex.components.ui.activity.im.PersonInfoActivity;
import com.garravex.components.ui.activity.user.FriendShareActivity;
import com.garravex.components.ui.activity.user.HomepageActivity;
import com.garravex.components.ui.activity.user.MyCollectActivity;
import com.garravex.components.ui.activity.user.MyCollectPostActivity;
import com.garravex.components.ui.activity.user.MyMassageActivity;
import com.garravex.components.ui.activity.user.MyQRActivity;
import com.garravex.components.ui.activity.user.MyStudyTicketActivity;
import com.garravex.components.ui.activity.user.MySubjectActivity;
import com.garravex.components.ui.activity.user.OrdinaryStudyTicketActivity;
import com.garravex.components.ui.activity.user.SchoolmateActivity;
import com.garravex.components.ui.activity.user.ScoreTaskActivity;
import com.garravex.components.ui.activity.user.SetActivity;
import com.garravex.components.ui.fragment.forum.WebViewActivity;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.CheckinServiceImpl;
import com.garravex.service.impl.UploadPictureServiceImpl;
import com.garravex.utils.CropPicture;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.L;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.PreferencesUtil;
import com.garravex.utils.RoleUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.CircleImageView;
import com.garravex.widget.permissionmanager.PermissionsActivity;
import com.garravex.widget.permissionmanager.PermissionsChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * function:我的fragment
 */
public class MeFragment extends XSBaseFragment implements View.OnClickListener {
    public static final String TAG = "MeFragment";
    /**
     * Request code for the camera permission screen; onActivityResult matches it against
     * PermissionsActivity's granted or denied result codes.
     */
    private final static int REQUEST_CODE = 0; // 请求码
    /**
     * 组件相关的控件
     */
    @ViewInject(id = R.id.me_set_relative)
    RelativeLayout me_set_relative;
    @ViewInject(id = R.id.ivAvtar)
    CircleImageView ivAvtar;

    @ViewInject(id = R.id.imageMedal)
    ImageView imageMedal;
    @ViewInject(id = R.id.llytSign)
    LinearLayout llytSign;
    @ViewInject(id = R.id.ivSignSecc)
    ImageView ivSignSecc;
    @ViewInject(id = R.id.me_message_layout)
    RelativeLayout me_message_layout;
    @ViewInject(id = R.id.me_learn_track)
    RelativeLayout rlMyLearnTrack;
    @ViewInject(id = R.id.llytSignSecc)
    LinearLayout llytSignSecc;
    @ViewInject(id = R.id.ivSign)
    ImageView ivSign;
    @ViewInject(id = R.id.tvUid)
    TextView tvUid;
    @ViewInject(id = R.id.tvUser)
    TextView tvUser;
    @ViewInject(id = R.id.ivRole)
    ImageView ivRole;
    @ViewInject(id = R.id.ivLevel)
    ImageView ivLevel;
    @ViewInject(id = R.id.tvSignHint)
    TextView tvSignHint;
    @ViewInject(id = R.id.tvSignHintSecc)
    TextView tvSignHintSecc;
    /**
     * Current image location in the avatar flow: set by selectCamera and replaced by each
     * cropPicture call, then read by the crop-result handler, so it must hold the crop output
     * before REQUEST_CROP returns.
     */
    Uri selectUri;
    /**
     * Created in onActivityCreated before any check-in call; the callbacks read results
     * (CheckinModel, UserModel) back from this same instance, so requests and reads must share it.
     */
    private CheckinServiceImpl checkinServiceImpl;
    /**
     * Consulted when the camera is chosen, to decide between asking for permission and opening the
     * camera directly.
     */
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    @ViewInject(id = R.id.llytLogin)
    LinearLayout llytLogin;
    @ViewInject(id = R.id.tv_chat_hint)
    TextView tv_chat_hint;
    @ViewInject(id = R.id.tv_msg_hint)
    TextView tv_msg_hint;
    @ViewInject(id = R.id.me_chat_layout)
    RelativeLayout me_chat_layout;
    @ViewInject(id = R.id.me_schoolmate_layout)
    RelativeLayout me_schoolmate_layout;
    @ViewInject(id = R.id.me_collect_post_layout)
    RelativeLayout me_collect_post_layout;
    @ViewInject(id = R.id.img_collect_post_hint)
    ImageView img_collect_post_hint;
    @ViewInject(id = R.id.me_study_ticket_layout)
    RelativeLayout me_study_ticket_layout;
    @ViewInject(id = R.id.me_home_page_rl)
    RelativeLayout me_home_page_rl;
    @ViewInject(id = R.id.img_study_ticket_hint)
    ImageView img_study_ticket_hint;
    @ViewInject(id = R.id.friend_share_iv)
    ImageView friend_share_iv;
    @ViewInject(id = R.id.me_lecture_layout)
    RelativeLayout rlMyLecture;
    //我的二维码
    @ViewInject(id = R.id.my_qr_iv)
    ImageView my_qr_iv;
    //箭头
    @ViewInject(id = R.id.img_head_jiantou)
    ImageView img_head_jiantou;
    //ID的ic
    @ViewInject(id = R.id.me_ic_uid)
    ImageView me_ic_uid;
    //我的二维码布局
    @ViewInject(id = R.id.ll_right)
    LinearLayout ll_right;
    @ViewInject(id = R.id.rl_header_info)
    RelativeLayout rl_header_info;
    //集市的积分
    @ViewInject(id = R.id.me_integral)
    RelativeLayout me_integral;
    //积分商城
    @ViewInject(id = R.id.me_integral_mall)
    RelativeLayout me_integral_mall;
    //未读消息
    @ViewInject(id = R.id.iv_unread)
    ImageView iv_unread;

    /**
     * Sent as the "url" extra to WebViewActivity when the points mall row is tapped.
     */
    private String INTEGRAL_MALL_URL = "http://m.mall.example/product/index";

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_me;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, XSBaseActivity mActivity) {
        // Order matters here: the checker and the service must exist before getSignStauts uses the
        // service, and visibility is settled before clicks are wired.
        mPermissionsChecker = new PermissionsChecker(this.mContext);
        checkinServiceImpl = new CheckinServiceImpl();
        getSignStauts();
        this.isStudyTicke();
        this.isShowMyLecture();
        this.DifferentIdentity();
        initOnClickListener();
        isIvMessageUnread();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The header is rebuilt from the current UserModel every time the fragment resumes, not
        // only at creation, so it follows a sign-in or sign-out that happened while another page
        // was shown.
        setUserMsg();
    }

    /**
     * Every view registered here routes to the single onClick switch by view id; a view missing
     * from this list never reaches its case there.
     */
    private void initOnClickListener() {
        me_set_relative.setOnClickListener(this);
        ivAvtar.setOnClickListener(this);
        llytSign.setOnClickListener(this);
        ivSign.setOnClickListener(this);
        llytSignSecc.setOnClickListener(this);
        ivSignSecc.setOnClickListener(this);
        me_message_layout.setOnClickListener(this);
        rlMyLearnTrack.setOnClickListener(this);
        me_chat_layout.setOnClickListener(this);
        me_schoolmate_layout.setOnClickListener(this);
        me_home_page_rl.setOnClickListener(this);
        me_collect_post_layout.setOnClickListener(this);
        me_study_ticket_layout.setOnClickListener(this);
        rlMyLecture.setOnClickListener(this);
        llytLogin.setOnClickListener(this);
        friend_share_iv.setOnClickListener(this);
        me_integral.setOnClickListener(this);
        me_integral_mall.setOnClickListener(this);
        rl_header_info.setOnClickListener(this);
        //我的二维码
        ll_right.setOnClickListener(this);
    }

    /**
     * Dispatches on the event's message text; other messages are ignored.
     */
    @Override
    public void onEvent(MessageEvent event) {
        if (event.getMsg().equals("login")) {
            // The "login" refresh is posted to the main thread because it touches views; the
            // activity check inside skips the work if the fragment has been detached by the time
            // it runs.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    if (getActivity() != null) {
                        // Repeats the creation-time refresh sequence, plus the header, so a
                        // sign-in reached from any path updates every login-dependent part of this
                        // screen.
                        getSignStauts();
                        setUserMsg();
                        isStudyTicke();
                        isShowMyLecture();
                        DifferentIdentity();
                        isIvMessageUnread();
                    }
                }
            });
        }
        if (event.getMsg().equals("unreadMessage")) {
            // Besides showing the badge, the flag is stored as true so isIvMessageUnread keeps it
            // visible on later refreshes until the message page is opened.
            iv_unread.setVisibility(View.VISIBLE);
            PreferencesUtil.getInstance(getActivity()).setValue("key_message_unread_iv", true);
        }
    }

    /**
     * 是否专享课优惠券
     */
    private void isStudyTicke() {
        // The coupon row shows only when a user is signed in and getHasCoupon is true; both other
        // cases hide it, so a later sign-out hides it again on the next refresh.
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            if (XSApplication.getInstance().getAccount().getUserModel().getHasCoupon()) {
                //专享课优惠券
                me_study_ticket_layout.setVisibility(View.VISIBLE);
            } else {
                me_study_ticket_layout.setVisibility(View.GONE);
            }
        } else {
            me_study_ticket_layout.setVisibility(View.GONE);
        }
    }

    //是否有未读消息
    private void isIvMessageUnread() {
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            // The badge shows only while signed in and the stored flag is true; the default false
            // means a missing key hides it.
            if (PreferencesUtil.getInstance(getActivity()).getValue("key_message_unread_iv", false)) {
                iv_unread.setVisibility(View.VISIBLE);
            } else {
                iv_unread.setVisibility(View.GONE);
            }
        } else {
            iv_unread.setVisibility(View.GONE);
        }
    }

    /**
     * 显示我的讲座界面
     */
    private void isShowMyLecture() {

        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            // A getHasLive count above zero shows the lecture row; zero or below, or no user,
            // hides it.
            if (XSApplication.getInstance().getAccount().getUserModel().getHasLive() > 0) {
                rlMyLecture.setVisibility(View.VISIBLE);
                // The cast assumes the row sits inside a LinearLayout; the bottom margin is the
                // px14 dimension, applied only while the fragment is attached so resources are
                // available.
                LinearLayout.LayoutParams layouparams = (LinearLayout.LayoutParams) rlMyLecture.getLayoutParams();
                if (isAdded() && mContext != null && mContext.getResources() != null) {
                    layouparams.setMargins(0, 0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.px14));
                }
            } else {
                rlMyLecture.setVisibility(View.GONE);
            }
        } else {
            rlMyLecture.setVisibility(View.GONE);
        }
    }

    /**
     * 不同身份不同显示
     */
    private void DifferentIdentity() {
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            // The key is suffixed with the user id, e.g. id 42 reads "key_user_identity42"; a
            // missing value defaults to 1, which shows both points rows, and any other value hides
            // them.
            int identityPackageType = PreferencesUtil.getInstance(getActivity()).getValue("key_user_identity" + XSApplication.getInstance().getAccount().getUserModel().getId(), 1);
            if (identityPackageType == 1) {
                me_integral_mall.setVisibility(View.VISIBLE);
                me_integral.setVisibility(View.VISIBLE);
            } else {
                me_integral_mall.setVisibility(View.GONE);
                me_integral.setVisibility(View.GONE);
            }
        } else {
            me_integral_mall.setVisibility(View.GONE);
            me_integral.setVisibility(View.GONE);
        }
    }

    /**
     * Description 获取个人信息,登陆显示信息
     */
    private void setUserMsg() {
        // Two display states: signed in fills name, avatar, id, role and QR entry; signed out
        // shows the login prompt, a default avatar and hides all per-user details.
        UserModel userModel = XSApplication.getInstance().getAccount().getUserModel();
        if (userModel != null) {//如果已登录
            // The header is enabled only while signed in; a disabled view does not deliver clicks,
            // so rl_header_info's case is reached only with a user present.
            rl_header_info.setEnabled(true);
            llytLogin.setVisibility(View.GONE);
            llytSign.setVisibility(View.VISIBLE);
            friend_share_iv.setVisibility(View.VISIBLE);
            String userName = userModel.getUsername();
            String AvatarUrl = userModel.getAvatar();
            String attr = userModel.getRole();
            int rank = userModel.getRank();
            int id = userModel.getId();
            int medal = userModel.getMedal();
            ivRole.setVisibility(View.VISIBLE);
            // These are the starting states for ivRole and ivLevel; RoleUtil.setUserRoleLevel is
            // then handed both views together with role, rank and medal.
            ivLevel.setVisibility(View.GONE);
            // 加载头像
            ImageLoaderUtil.displayImageAvatar(getActivity(), AvatarUrl, ivAvtar);
            tvUser.setText(userName);
            tvUser.setEnabled(true);
            RoleUtil.setUserRoleLevel(getActivity(), tvUser, userName, ivRole, imageMedal, attr, ivLevel, rank, medal);
            //id
            tvUid.setText(id + "");
            tvUid.setVisibility(View.VISIBLE);
            me_ic_uid.setVisibility(View.VISIBLE);
            img_head_jiantou.setVisibility(View.VISIBLE);
            ll_right.setVisibility(View.VISIBLE);
            my_qr_iv.setVisibility(View.VISIBLE);
            imageMedal.setVisibility(View.VISIBLE);
        } else {
            rl_header_info.setEnabled(false);
            llytLogin.setVisibility(View.VISIBLE);
            llytSign.setVisibility(View.GONE);
            friend_share_iv.setVisibility(View.GONE);
            llytSignSecc.setVisibility(View.GONE);
            imageMedal.setVisibility(View.GONE);
            // Clears any drawables attached around the id text while signed out, besides hiding
            // the id itself below.
            tvUid.setCompoundDrawables(null, null, null, null);
            //加载默认的图像
            ivAvtar.setImageResource(R.drawable.common_default_avatar_loading);
            tvUser.setText("立即开启你的学习之旅");
            tvUser.setEnabled(false);
            ivRole.setVisibility(View.GONE);
            ivLevel.setVisibility(View.GONE);
            tvUid.setVisibility(View.GONE);
            me_ic_uid.setVisibility(View.GONE);
            ll_right.setVisibility(View.GONE);
            my_qr_iv.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the clicked view's id; most cases check for a signed-in user and otherwise
        // start login.
        switch (v.getId()) {
            case R.id.me_message_layout:
                // 消息
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    gotoActivity(MyMassageActivity.class, null);
                    // Opening messages hides the badge and resets the stored flag so refreshes do
                    // not bring it back.
                    iv_unread.setVisibility(View.GONE);
                    PreferencesUtil.getInstance(getActivity()).setValue("key_message_unread_iv", false);
                } else {
                    gotoLoginLogic();
                }
                break;
            case R.id.me_learn_track:// 跳转至学习轨迹界面
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    gotoCommonActivity(LearnTrackFragment.class, null);
                } else {
                    gotoLoginLogic();
                }
                break;
            case R.id.me_set_relative:
                gotoActivity(SetActivity.class, null);
                break;
            case R.id.me_study_ticket_layout:
                //跳转到我的优惠券页面
                if (XSApplication.getInstance().getAccount().getUserModel() == null) {
                    gotoLoginLogic();
                } else if (XSApplication.getInstance().getAccount().getUserModel().isSVip()) {
                    gotoActivity(MyStudyTicketActivity.class, null);
                } else {
                    gotoActivity(OrdinaryStudyTicketActivity.class, null);
                }
                break;
            case R.id.ivAvtar:
                // 查看个人信息
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    Bundle bundle = new Bundle();
                    // Opens the person page for the user's own id with groupId "-2"; a result code
                    // of 200 makes this screen call finish(true).
                    bundle.putInt("lookUid", XSApplication.getInstance().getAccount().getUserModel().getId());
                    bundle.putString("groupId", "-2");
                    gotoActivityForResult(PersonInfoActivity.class, new ActivityResultCallback() {
                        @Override
                        public int getRequestCode() {
                            return 911;
                        }

                        @Override
                        public void onActivityResultCall(int resultCode, Intent data) {
                            if (resultCode == 200) {
                                finish(true);
                            }
                        }
                    }, bundle);
                } else {
                    gotoLoginLogic();
                }
                break;
            case R.id.llytSign:
                // 开始签到
                this.initCheckinAPI();
                break;

            case R.id.me_chat_layout:
                // 聊天
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {

                } else {
                    gotoLoginLogic();
                }

                break;
            case R.id.me_schoolmate_layout:
                //同学列表界面
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    gotoCommonActivity(SchoolmateActivity.class, null);
                } else {
                    // Unlike gotoLoginLogic, this login callback continues straight to the
                    // classmate list when login returns result code 200.
                    gotoLogin(new ActivityResultCallback() {
                        @Override
                        public int getRequestCode() {
                            return 911;
                        }

                        @Override
                        public void onActivityResultCall(int resultCode, Intent data) {
                            if (resultCode == 200) {
                                gotoCommonActivity(SchoolmateActivity.class, null);
                            }
                        }
                    }, null);
                }
                break;
            case R.id.me_collect_post_layout:
                //我的收藏-帖子
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    gotoActivity(MyCollectPostActivity.class, null);
                } else {
                    // Same pattern as the classmate row: a 200 result from login opens the
                    // collected-posts page directly.
                    gotoLogin(new ActivityResultCallback() {
                        @Override
                        public int getRequestCode() {
                            return 911;
                        }

                        @Override
                        public void onActivityResultCall(int resultCode, Intent data) {
                            if (resultCode == 200) {
                                gotoActivity(MyCollectPostActivity.class, null);
                            }
                        }
                    }, null);
                }

                break;
            case R.id.me_home_page_rl:
                //个人主页
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    Bundle bundle = new Bundle();
                    // HomepageActivity receives the user id as a String under "uid", while the
                    // person page takes it as an int under "lookUid".
                    bundle.putString("uid", "" + XSApplication.getInstance()
                            .getAccount().getUserModel().getId());
                    gotoActivity(HomepageActivity.class, bundle);
                } else {
                    gotoLoginLogic();
                }
                break;
            case R.id.friend_share_iv:
                //分享好友
                gotoActivity(FriendShareActivity.class, null);
                break;

            case R.id.me_lecture_layout:
                //我的讲座

                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    gotoCommonActivity(MyLectureFragment.class, null);
                } else {
                    gotoLoginLogic();
                }

                break;
            case R.id.me_subject:
                //我的课程列表界面
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    gotoActivity(MySubjectActivity.class, null);
                } else {
                    gotoLoginLogic();
                }
                break;
            case R.id.me_living:

                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    gotoCommonActivity(MyLivingSubjectFragment.class, null);
                } else {
                    gotoLoginLogic();
                }
                break;

            //登录请求
            case R.id.llytLogin:
                gotoLoginLogic();
                break;

            case R.id.me_collect:
                // 收藏
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    gotoActivity(MyCollectActivity.class, null);
                } else {
                    gotoLoginLogic();
                }
                break;
            case R.id.me_integral:
                //集市积分界面
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    gotoActivity(ScoreTaskActivity.class, null);
                } else {
                    gotoLoginLogic();
                }
                break;
            case R.id.me_integral_mall://进入积分商品的页面
                // The mall page is opened without any login check, with the mall URL and title
                // passed as extras.
                Intent mallIntent = new Intent(getActivity(), WebViewActivity.class);
                mallIntent.putExtra("url", INTEGRAL_MALL_URL);
                mallIntent.putExtra("title", "积分商城");
                startActivity(mallIntent);

                break;


            case R.id.rl_header_info: //个人信息展示
                Bundle bundle = new Bundle();
                UserModel userModel = XSApplication.getInstance().getAccount().getUserModel();
                // Falls back to id 0 when no user is present.
                bundle.putInt("lookUid", userModel != null ? userModel.getId() : 0);
                bundle.putString("groupId", "-2");
                gotoActivityForResult(PersonInfoActivity.class, new ActivityResultCallback() {
                    @Override
                    public int getRequestCode() {
                        return 911;
                    }

                    @Override
                    public void onActivityResultCall(int resultCode, Intent data) {
                        if (resultCode == 200) {
                            finish(true);
                        }
                    }
                }, bundle);
                break;


            case R.id.ll_right:
                Bundle qrbundle = new Bundle();
                SeekFriendsModel seekFriendsModel = new SeekFriendsModel();
                // The QR page opens only while signed in; the model's nick field is filled from
                // the user's role, and its name from getName rather than getUsername.
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    seekFriendsModel.setId(XSApplication.getInstance().getAccount().getUserModel().getId());
                    seekFriendsModel.setAvatar(XSApplication.getInstance().getAccount().getUserModel().getAvatar());
                    seekFriendsModel.setName(XSApplication.getInstance().getAccount().getUserModel().getName());
                    seekFriendsModel.setNick(XSApplication.getInstance().getAccount().getUserModel().getRole());

                    qrbundle.putSerializable("SeekFriendsModel", seekFriendsModel);
                    gotoActivity(MyQRActivity.class, qrbundle);
                }

                break;
            default:
                break;
        }
    }

    private void gotoLoginLogic() {
        // The login callback does nothing with the result, so any refresh after signing in comes
        // from other paths such as the "login" event in onEvent.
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

    /**
     * 获取rootfragment
     */
    private Fragment getRootFragment() {
        // Walks up the parent chain to the topmost fragment; getParentFragment() is dereferenced
        // at once, so this fragment must be nested in another. CropPicture's camera, gallery and
        // crop requests are started against that root rather than this fragment.
        Fragment parentFragment = getParentFragment();
        while (parentFragment.getParentFragment() != null) {
            parentFragment = parentFragment.getParentFragment();
        }
        return parentFragment;
    }

    /**
     * function:选择拍照,或者照片
     */
    private void showPicturePicker() {
        // Reads the avatar without a null check, so this is valid only while a user is signed in;
        // the URL goes to the picker as "keyImageURL".
        String keyImageURL = XSApplication.getInstance().getAccount().getUserModel().getAvatar();
        PicturePickerFragment dialog = new PicturePickerFragment();
        dialog.setStyle(R.style.DialogStyle, R.style.DialogStyle);
        Bundle data = new Bundle();
        data.putString("keyImageURL", keyImageURL);
        dialog.setArguments(data);
        dialog.setOnPictureChooseListener(new PicturePickerFragment.PicturePickerListener() {
            @Override
            public void onResult(String imagePath1, Uri selectUri) {
                L.i(TAG, "imagePath:" + imagePath1);
            }

            @Override
            public void onClickCamera() {
                // Without camera permission, the permissions screen is started instead;
                // onActivityResult then opens the camera if permission is granted.
                if (mPermissionsChecker.lacksPermissions(Manifest.permission.CAMERA)) {
                    // 缺少相机权限
                    startPermissionsActivity(); // 跳转至权限申请界面
                } else {
                    //相机权限已经打开
                    selectUri = CropPicture.getInstance().selectCamera(MeFragment.this.getRootFragment());
                }

            }

            @Override
            public void onClickPhoto() {
                // 选择图片上传
                CropPicture.getInstance().selectPicture(MeFragment.this.getRootFragment());
            }

            @Override
            public void onDismiss() {
                //空操作
            }
        });
        dialog.show(getFragmentManager(), PicturePickerFragment.TAG);
    }

    /**
     * 跳转至权限申请界面
     */
    private void startPermissionsActivity() {
        // Started with REQUEST_CODE and the camera permission; the grant or denial comes back
        // through onActivityResult.
        PermissionsActivity.startActivityForResult(getActivity(), REQUEST_CODE,
                Manifest.permission.CAMERA);
    }

    /**
     * function:签到请求
     */
    private void initCheckinAPI() {
        // The button switches to the animated, disabled state before the request, so repeated taps
        // cannot start a second check-in while one is pending.
        this.hitSignIn();
        this.checkinServiceImpl.doCheckinModel(getActivity(), xsCallBack);
    }

    /**
     * 获取签到的状态
     */
    private void getSignStauts() {
        // 已登录且有网络时执行签到校验
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            // Runs only when a user is signed in and the network is connected; otherwise the
            // button keeps its layout state and no request is made.
            if (NetworkUtil.isNetworkConnected(getActivity())) {
                this.checkSignInStatus();
                this.checkinServiceImpl.doCheckModel(getActivity(), xsCallBack);
            }
        }
    }

    /**
     * Puts the sign button into its busy state: looping animation, disabled, and the "signing"
     * text; xsCallBack restores it.
     */
    private void hitSignIn() {
        //签到动画
        ivSign.setImageResource(R.drawable.checkin_pb_animation);
        ((AnimationDrawable) ivSign.getDrawable()).start();
        llytSign.setEnabled(false);
        tvSignHint.setText(R.string.me_signing);
    }

    /**
     * Same busy state as hitSignIn, used for the status query, and it also sets the hint text to
     * white while the fragment is attached.
     */
    private void checkSignInStatus() {
        ivSign.setImageResource(R.drawable.checkin_pb_animation);
        ((AnimationDrawable) ivSign.getDrawable()).start();
        llytSign.setEnabled(false);
        tvSignHint.setText(getResources().getString(R.string.me_signing));
        if (isAdded() && mContext != null) {//增加的兼容的处理
            tvSignHint.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results drive the crop flow: camera output is cropped from selectUri,
        // gallery output from the returned data Uri, and a finished crop uploads the file at
        // selectUri's path.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CropPicture.REQUEST_CAMERA:
                    //选择相机之后的裁剪
                    selectUri = CropPicture.getInstance().cropPicture(MeFragment.this.getRootFragment(), selectUri);
                    break;
                case CropPicture.REQUEST_CROP:
                    //裁剪以后的回调处理
                    uploadAVTAR(new File(selectUri.getPath()).toString());
                    break;
                case CropPicture.REQUEST_GALLERY:
                    //选择相册之后的裁剪
                    selectUri = CropPicture.getInstance().cropPicture(MeFragment.this.getRootFragment(), data.getData());
                    break;
                default:
                    break;
            }
        }
        // Checked outside the RESULT_OK block because PermissionsActivity reports its own granted
        // and denied codes.
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {//拒绝了相机权限

            ToastUtil.show("您拒绝了拍照权限");
        }
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {//获得了相机权限
            // Once permission is granted, the camera opens without another tap, and the photo
            // location is stored for the crop step.
            this.selectUri = CropPicture.getInstance().selectCamera(MeFragment.this.getRootFragment());
        }
    }

    /**
     * Two-stage avatar update: upload the file to get a file id, then send that id through
     * uploadAvtar. A null result reloads the avatar from the service's UserModel and shows
     * success, and the busy state is cleared either way.
     */
    private void uploadAVTAR(final String validImagePath) {
        //执行上传
        List<String> imagePathList = new ArrayList<String>();
        // The upload API takes a list, so the single cropped path is wrapped in a one-item list.
        imagePathList.add(validImagePath);
        this.uploadImages(imagePathList, new OnUploadCompleteListener() {
            @Override
            public void onComplete(UploadModel uploadModel) {
                checkinServiceImpl.uploadAvtar(getActivity(), new XSCallBack() {
                    @Override
                    public void onCall(Result result) {
                        // A null Result means success here, the same convention xsCallBack uses.
                        if (result == null) {
                            ImageLoaderUtil.displayImageAvatar(getActivity(), checkinServiceImpl.getUserModel().getAvatar(), ivAvtar);
                            ToastUtil.show("上传头像成功!");
                        }
                        cancelBusyStatus();
                    }
                }, uploadModel.getFileId() + "");
            }
        });
    }

    /**
     * Receives the UploadModel after a successful upload; an implementation is responsible for
     * clearing the busy state started by uploadImages.
     */
    public interface OnUploadCompleteListener {
        void onComplete(UploadModel uploadModel);
    }

    /**
     * function:上传图像,有返回结果
     *
     */
    private void uploadImages(final List<String> imagePathList, final OnUploadCompleteListener listener) {
        // Shows the busy state before uploading. Of the three onFinish overrides only the
        // UploadModel one acts: a null model ends with a failure toast and clears the busy state,
        // and a non-null one is handed to the listener.
        this.showBusyStatus();
        new UploadPictureServiceImpl(getActivity()) {

            @Override
            public void onFinish(List<HashMap<String, String>> hashMapList, List<String> fileIds, int code) {
            }

            @Override
            public void onFinish(HashMap<String, String> map) {
            }

            @Override
            public void onFinish(UploadModel uploadModel) {
                if (uploadModel != null) {
                    listener.onComplete(uploadModel);
                } else {
                    ToastUtil.show("上传头像失败");
                    cancelBusyStatus();
                }
            }
        }.upload(imagePathList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //签到状态的回调
    XSCallBack xsCallBack = new XSCallBack() {
        @Override
        public void onCall(Result result) {
            if (result == null) {

                int status = checkinServiceImpl.getCheckinModel().getCode();
                if (status == 2 || status == 1) {
                    ivSignSecc.setImageResource(R.drawable.me_ic_sign_press);
                    // The consecutive-day count, e.g. 5, is inserted as text into the me_sign_day
                    // label and, for code 2, into the continuous-days toast.
                    int signInSeries = checkinServiceImpl.getCheckinModel().getContent().getSeries();
                    llytSign.setVisibility(View.GONE);
                    llytSignSecc.setVisibility(View.VISIBLE);
                    if (status == 2) {
                        if (mContext != null) {
                            ToastUtil.show(String.format(mContext.getResources().getString(R.string.me_sign_day_continuous), signInSeries + ""));
                        }
                    }
                    // The label is updated only while attached, since it needs resources from
                    // mContext.
                    if (isAdded() && mContext != null && mContext.getResources() != null) {
                        String mLable = String.format(mContext.getResources().getString(R.string.me_sign_day), signInSeries + "");
                        tvSignHintSecc.setTextColor(mContext.getResources().getColor(R.color.white));
                        tvSignHintSecc.setText(mLable);
                    }

                } else if (status == 0) {
                    //您当前的状态为：未签到
                    //显示未签到的按钮
                    llytSign.setVisibility(View.VISIBLE);
                    llytSignSecc.setVisibility(View.GONE);
                    // Re-enables the button that hitSignIn or checkSignInStatus disabled and swaps
                    // the animation back to the static background.
                    llytSign.setEnabled(true);
                    ivSign.setImageResource(R.drawable.sign_tv_bg);
                    tvSignHint.setText(R.string.me_sign);
                }

            } else {
                llytSign.setEnabled(true);
                ivSign.setImageResource(R.drawable.sign_tv_bg);
                tvSignHint.setText(R.string.me_sign);
                // The toast text is the status code followed by the failure string, e.g. code 500
                // gives "500" followed by the me_sign_fail text.
                ToastUtil.show(result.getStatusCode() + getResources().getString(R.string.me_sign_fail));
            }
        }
    };

}
