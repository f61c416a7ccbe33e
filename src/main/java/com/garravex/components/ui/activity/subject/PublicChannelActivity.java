/*
 * Lists public channels and opens the chosen channel's live room, asking for a password when the
 * channel needs one. PublicChannelServiceImpl fills the list the adapter shares; after each
 * successful load the list scrolls to the channel id passed in the Intent, if one was given.
 * Clicking a channel whose password_status is "0" looks up a saved password in preferences under
 * an MD5 key built from the username and channel id: a saved password is validated silently,
 * otherwise a popup asks for one. A password the server accepts is saved and the room opens;
 * mClickModel carries the clicked channel from the click through the popup to the validation
 * callback.
 */
package com.garravex.components.ui.activity.subject;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.BaseSuperRefreshActivity;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.PublicChannelModel;
import com.garravex.bean.ValidatePwdModel;
import com.garravex.components.ui.activity.live.LiveActivity;
import com.garravex.components.ui.adapter.PublicChannelAdapter;
import com.garravex.service.impl.PublicChannelServiceImpl;
import com.garravex.utils.EncryptionMD5Util;
import com.garravex.utils.IocViewUtils;
import com.garravex.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.XSPopupWindow;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

import java.util.List;

/**
 * 公共频道Activity
 */

public class PublicChannelActivity extends BaseSuperRefreshActivity {

    @ViewInject(id = R.id.listview)
    SuperRecyclerView superRecyclerView;

    @ViewInject(id = R.id.title_back)
    LinearLayout title_back;

    @ViewInject(id = R.id.tvTitle)
    TextView tvTitle;

    @ViewInject(id = R.id.tvTitleName)
    TextView tvTitleName;

    @ViewInject(id = R.id.linear_close)
    LinearLayout linear_close;//验证view的关闭按钮

    @ViewInject(id = R.id.etPwd)
    EditText etPwd;//验证密码框

    @ViewInject(id = R.id.tvIntoLive)
    TextView tvIntoLive;//进入直播按钮

    @ViewInject(id = R.id.rl_header)
    View rl_header;//headerview

    PublicChannelServiceImpl mService;
    PublicChannelAdapter mAdapter;

    XSPopupWindow popupWindow;//密码验证弹窗
    /**
     * -1 when the Intent has no "public_channel_id" extra, which turns off the scroll-to-channel
     * step after loading.
     */
    private int mChannelId;
    View mRootView;
    private View mVerifyView;
    private int currentCount = 0;

    @Override
    public void onCreate(View rootView) {
        mRootView = rootView;
        init();
    }

    private void init() {
        mChannelId = getIntent().getIntExtra("public_channel_id", -1);
        tvTitle.setText("公共频道");

        // Tapping the header scrolls the list back to the first channel.
        rl_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superRecyclerView.getRecyclerView().scrollToPosition(0);
            }
        });

        mService = new PublicChannelServiceImpl();
        // The adapter shares the service's list, so a load only needs notifyDataSetChanged to show
        // new data.
        mAdapter = new PublicChannelAdapter(this, mService.getPublicChannelModelList());
        // The request is started first and the busy state shown right after; the shared callback
        // cancels it on any result.
        loadDataFromNet(true);
        showBusyStatus();

        initVerify();
        initEvent();
        initEmpty();

        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(true);
            }
        });
    }

    /**
     * 初始化Verify的view
     */
    private void initVerify() {
        popupWindow = new XSPopupWindow(this);
        // Inflated once and reused for every password prompt.
        mVerifyView = LayoutInflater.from(this).inflate(R.layout.view_verify_passwd, null);
        // Injects this activity's annotated fields from the inflated password layout, so the
        // popup's controls are reachable through those fields.
        IocViewUtils.initIocView(this, mVerifyView);
        popupWindow.setContentView(mVerifyView);
    }

    private void initEvent() {
        //1先从sp中获取密码,2.有密码，直接进入,3，没密码弹出密码框,输入密码并验证成功保存成功走进入
        mAdapter.setOnItemListener(new PublicChannelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final PublicChannelModel.DataBean dataBean) {
                // Remembered so the popup's enter button and the validation callback know which
                // channel to open.
                mClickModel = dataBean;
                // Only password_status "0" requires a password; any other value opens the room
                // directly.
                if (dataBean.getPassword_status().equals("0")) {
                    //需要密码
                    String pwd = getPassWord(generateKey(dataBean.getId()));
                    if (!TextUtils.isEmpty(pwd)) {
                        //去验证
                        validatePwd(dataBean.getId(), pwd, false);
                    } else {
                        //直接显示view输入密码
                        tvTitleName.setText("请输入频道密码");
                        etPwd.setText("");
                        // With no saved password the popup opens with a cleared input.
                        popupWindow.showOnMiddle(mRootView);
                    }
                } else {
                    //直接进入
                    redit(mClickModel);
                }
            }
        });
        linear_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        tvIntoLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //校验密码
                String etPwdStr = etPwd.getText().toString();
                // Empty input is rejected with a toast and nothing is sent to the server.
                if (!TextUtils.isEmpty(etPwdStr)) {
                    if (mClickModel != null) {
                        tvTitleName.setText("请输入频道密码");
                        // isNewVerify is true here, so a rejected password only shows "wrong
                        // password" and the popup stays as it is.
                        validatePwd(mClickModel.getId(), etPwdStr, true);
                    }
                } else {
                    ToastUtil.show("输入密码不能为空");
                }
            }
        });
    }

    PublicChannelModel.DataBean mClickModel;

    private void redit(PublicChannelModel.DataBean dataBean) {
        //进入对应的直播间
        String play_device = dataBean.getPlay_device();
        // play_device must parse as an integer, or parseInt throws NumberFormatException; 2 opens
        // LiveActivity, while any other value opens LiveStudioActivity with the RTMP address and
        // play type.
        int type = Integer.parseInt(play_device);
        if (type == 2) {
            LiveActivity.launchActivity(this, 0, Integer.parseInt(dataBean.getId()), Integer.parseInt(dataBean.getRoom_id()), dataBean.getCover(),
                    dataBean.getName(), true, 0, 0);
        } else {
            LiveStudioActivity.startThisActivityByPublicChannel(PublicChannelActivity.this, Integer.parseInt(dataBean.getId()),
                    dataBean.getName(), dataBean.getRoom_id(), dataBean.getRtmp(), true, Integer.parseInt(dataBean.getPlay_type()), 0, 0);

        }
    }


    @Override
    public Object getAdapter() {
        return mAdapter;
    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return superRecyclerView;
    }

    /**
     * 获取网络数据
     */
    private void loadDataFromNet(boolean isForceRefresh) {
        mService.getPublicChannelList(this, callBack, isForceRefresh);
    }


    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

    }

    @Override
    public void onRefresh() {
        loadDataFromNet(true);
    }

    XSCallBack callBack = new XSCallBack() {
        @Override
        public void onCall(Result result) {
            if (null == result) {
                // Each successful load marks loading as complete, so the list does not request
                // further pages.
                superRecyclerView.setLoadComplete(true);
                mAdapter.notifyDataSetChanged();
                if (mChannelId != -1) {
                    List<PublicChannelModel.DataBean> dataBeenList = mService.getPublicChannelModelList();
                    if (dataBeenList.size() > 0) {
                        // Scans the whole list for the id passed in; if several entries match, the
                        // last one wins. For example, id 12 at index 3 scrolls to position 3.
                        for (int i = 0; i < dataBeenList.size(); i++) {
                            PublicChannelModel.DataBean dataBeen = dataBeenList.get(i);
                            if (TextUtils.equals(dataBeen.getId(), mChannelId + "")) {
                                superRecyclerView.getRecyclerView().scrollToPosition(i);
                            }
                        }
                    }
                }
            }
            // Runs whether or not the load succeeded, so the busy state always ends.
            cancelBusyStatus();
        }
    };

    private String generateKey(String channelId) {
        // The key is the MD5 of "username_channelId"; for example user "u1" and channel "12" hash
        // "u1_12". A logged-in user model is required, since its username is read directly.
        return EncryptionMD5Util.encodeByMD5(XSApplication.getInstance().getAccount().getUserModel().getUsername() + "_" + channelId);
    }

    private void initEmpty() {
        View recyclerEmptyView = superRecyclerView.getEmptyView();
        ImageView ivEmpty = (ImageView) recyclerEmptyView.findViewById(R.id.ivHintImage);
        TextView tvEmpty = (TextView) recyclerEmptyView.findViewById(R.id.tvHint);
        TextView tvEmpty2 = (TextView) recyclerEmptyView.findViewById(R.id.tvHint2);
        ivEmpty.setBackgroundResource(R.drawable.hint_nodata);
        tvEmpty.setText("暂无公共频道");
        tvEmpty2.setText("期待它的出现哦~");
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_public_channel;
    }

    private void savePwd(String key, String value) {
        PreferencesUtil.getInstance(this).setValue(key, value);
    }

    private String getPassWord(String key) {
        // Returns "" when nothing is saved, which the click handler treats as having no stored
        // password.
        return PreferencesUtil.getInstance(this).getValue(key, "");
    }

    /**
     * 校验密码
     *
     * @param id          频道id
     * @param pwd         密码
     * @param isNewVerify 是否为手动输入的密码，是则提示密码错误
     */
    private void validatePwd(final String id, final String pwd, final boolean isNewVerify) {
        // A null Result means the request succeeded; status 1 means the password was rejected and
        // 0 that it was accepted, while other statuses and failed requests change nothing.
        mService.ValidatePassword(this, id, pwd, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    ValidatePwdModel model = mService.getValidatePwdModel();
                    if (model.getStatus() == 1) {
                        if (isNewVerify) {
                            ToastUtil.show("密码错误");
                        } else {
                            // A saved password that is now rejected reopens the popup and asks for
                            // the new password.
                            tvTitleName.setText("密码修改过了,请输入新密码");
                            etPwd.setText("");
                            popupWindow.showOnMiddle(mRootView);
                        }
                    } else if (model.getStatus() == 0) {
                        //保存密码至sp
                        savePwd(generateKey(id), pwd);
                        popupWindow.dismiss();
                        //进入直播间
                        redit(mClickModel);
                    }
                }
            }
        });
    }


}
