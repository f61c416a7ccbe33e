/*
 * Lists the current user's public channels and opens a channel in LiveActivity when it is tapped,
 * checking a password first when the channel needs one. onActivityCreated runs four steps in
 * order: it builds the services, list and adapter; builds the password popup; loads the list; and
 * wires the listeners. Each load copies the service's channels into the fragment's own list. The
 * mClickModel field carries the tapped channel between the item click, the popup's enter button
 * and the password-check callback. Accepted passwords are kept in preferences under an MD5 key
 * built from the user name and the channel id. Later taps try the stored password before showing
 * the popup.
 */
package com.garravex.components.ui.fragment.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.BaseSuperRefreshFragment;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.MyPublicChannelModel;
import com.garravex.bean.ValidatePwdModel;
import com.garravex.components.ui.activity.live.LiveActivity;
import com.garravex.components.ui.adapter.MyPublicChannelAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.MyLectureServiceImpl;
import com.garravex.service.impl.PublicChannelServiceImpl;
import com.garravex.utils.EncryptionMD5Util;
import com.garravex.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.XSPopupWindow;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyPublicChannelFragment extends BaseSuperRefreshFragment {


    @ViewInject(id = R.id.llRootView)
    View mRootView;
    @ViewInject(id = R.id.src_my_lecture)
    SuperRecyclerView mSuperRecyclerView;
    @ViewInject(id = R.id.ll_empty_view)
    private LinearLayout llEmptyView;

    private MyPublicChannelAdapter myPublicChannelAdapter;
    /**
     * The list the adapter displays. It is emptied and refilled from MyLectureServiceImpl on each
     * load.
     */
    private List<MyPublicChannelModel> myPublicChannelModels;
    private MyLectureServiceImpl myLectureService;
    /**
     * Used only for password checks. The channel list comes from myLectureService.
     */
    private PublicChannelServiceImpl mService;
    private View mVerifyView;
    private TextView tvTitleName;
    private ImageView ivClose;
    private EditText etPwd;
    private TextView tvIntoLive;
    XSPopupWindow popupWindow;


    @Override
    public void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity) {
        beforeInitView();
        initVerify();
        loadMyPublicChannelData(activity);
        initEvent();
    }

    private void beforeInitView() {
        myPublicChannelModels = new ArrayList<>();
        myLectureService = new MyLectureServiceImpl();
        mService = new PublicChannelServiceImpl();
        myPublicChannelAdapter = new MyPublicChannelAdapter(getActivity(), myPublicChannelModels);
        // The busy state started here is cancelled at the end of the load callback, on both
        // success and failure.
        showBusyStatus();
    }

    private void initVerify() {
        popupWindow = new XSPopupWindow(getActivity());
        // The password view is inflated once and the same popup is reused for every channel.
        // Callers reset its text before showing it.
        mVerifyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_verify_passwd, null);
        tvTitleName = (TextView) mVerifyView.findViewById(R.id.tvTitleName);
        ivClose = (ImageView) mVerifyView.findViewById(R.id.ivClose);
        etPwd = (EditText) mVerifyView.findViewById(R.id.etPwd);
        tvIntoLive = (TextView) mVerifyView.findViewById(R.id.tvIntoLive);
        popupWindow.setContentView(mVerifyView);
    }

    @Override
    public Object getAdapter() {
        return myPublicChannelAdapter;
    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return mSuperRecyclerView;
    }

    /**
     * No paging: every load marks the list complete, so this is not expected to be asked.
     */
    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

    }

    @Override
    public void onRefresh() {
        loadMyPublicChannelData(getActivity());
    }

    private void loadMyPublicChannelData(Context c) {
        myLectureService.loadMyPublicChannelList(c, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    // Cleared before addAll so a refresh replaces the rows instead of appending.
                    // Three channels reloaded stay three, not six.
                    myPublicChannelModels.clear();
                    // With no channels the empty layout replaces the list. Otherwise the list is
                    // made visible.
                    if (myLectureService.getMyPublicChannelModels().size() == 0) {
                        showEmptyView();
                    } else {
                        mSuperRecyclerView.setVisibility(View.VISIBLE);
                    }
                    myPublicChannelModels.addAll(myLectureService.getMyPublicChannelModels());
                    mSuperRecyclerView.setLoadComplete(true);
                    myPublicChannelAdapter.notifyDataSetChanged();
                } else {
                    // On failure the old rows stay. The user only gets a toast and the load-more
                    // state is closed.
                    mSuperRecyclerView.setLoadComplete(true);
                    ToastUtil.show("加载失败！");
                }
                cancelBusyStatus();
            }
        });
    }

    private void showEmptyView() {
        llEmptyView.setVisibility(View.VISIBLE);
        mSuperRecyclerView.setVisibility(View.GONE);
    }

    private void initEvent() {
        myPublicChannelAdapter.setOnItemListener(new MyPublicChannelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MyPublicChannelModel mClickModel) {
                // A living status above zero blocks entry, with a toast saying a teacher is
                // already teaching there. The value must be a numeric string, since it is parsed
                // with Integer.parseInt.
                if (Integer.parseInt(mClickModel.getLiving_status()) > 0) {
                    ToastUtil.show("该频道已有老师在上课");
                    return;
                }
                //需要验证密码
                if (mClickModel.getPassword_status().equals("0")) {
                    // Kept in the field because the popup button and the validatePwd callback both
                    // need to know which channel was tapped.
                    MyPublicChannelFragment.this.mClickModel = mClickModel;
                    String key = generateKey(mClickModel.getId());
                    String passwd = getPassWord(key);
                    // A stored password is checked silently with isNew false. Without one, the
                    // popup opens with an empty field.
                    if (!TextUtils.isEmpty(passwd)) {
                        validatePwd(mClickModel.getId(), passwd, false);
                    } else {
                        etPwd.setText("");
                        popupWindow.showOnMiddle(mRootView);
                    }
                } else {
                    redit(mClickModel);
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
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
                String pwd = etPwd.getText().toString();
                // An empty entry is rejected with a toast. Nothing happens if no channel has been
                // tapped yet.
                if (!TextUtils.isEmpty(pwd)) {
                    if (mClickModel != null) {
                        // Resets the title, which may still hold the "password changed" prompt
                        // from an earlier stored-password failure.
                        tvTitleName.setText("请输入频道密码");
                        validatePwd(mClickModel.getId(), pwd, true);
                    }
                } else {
                    ToastUtil.show("输入密码不能为空");
                }

            }
        });
    }

    private String getPassWord(final String key) {
        // Returns "" when nothing is stored, which the caller treats as no saved password.
        return PreferencesUtil.getInstance(getActivity()).getValue(key, "");
    }

    //生成userName_mypc_id的MD5 key
    private String generateKey(String id) {
        // Builds the key so that each user and channel pair gets its own entry. User "alice" and
        // channel "12" hash "alice_mypc_12". A logged-in user model is required.
        return EncryptionMD5Util.encodeByMD5(XSApplication.getInstance().getAccount().getUserModel().getUsername() + "_mypc_" + id);
    }


    /**
     * @param id       频道id
     * @param passwder 用户输入的密码
     * @param isNew    true为手动输入密码
     */
    private void validatePwd(final String id, final String passwder, final boolean isNew) {
        mService.ValidatePassword(getActivity(), id, passwder, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // A null result means the request succeeded. Status 1 means a wrong password:
                // typed input gets a toast, while a stored one is treated as changed and the popup
                // asks for a new one. Status 0 saves the password under the channel's key, closes
                // the popup and opens the channel. Other statuses and failed requests do nothing.
                if (result == null) {
                    ValidatePwdModel validatePwdModel = mService.getValidatePwdModel();
                    if (validatePwdModel.getStatus() == 1) {    //密码不正确
                        if (isNew) {    //新密码有误
                            ToastUtil.show("密码错误");
                        } else {    //旧密码已修改
                            tvTitleName.setText("密码修改过了,请输入新密码");
                            etPwd.setText("");
                            popupWindow.showOnMiddle(mRootView);
                        }
                    } else if (validatePwdModel.getStatus() == 0) {     //密码正确
                        //保存密码
                        savePwd(generateKey(id), passwder);
                        popupWindow.dismiss();
                        redit(mClickModel);
                    }
                }
            }
        });
    }

    private void savePwd(final String key, final String passwd) {
        PreferencesUtil.getInstance(getActivity()).setValue(key, passwd);
    }

    private void redit(MyPublicChannelModel mClickModel) {
        // The channel id and room id are parsed from strings to ints before LiveActivity is
        // started.
        LiveActivity.launchActivity(getActivity(), 1, Integer.parseInt(mClickModel.getId()), Integer.parseInt(mClickModel.getRoom_id()), mClickModel.getCover(), mClickModel.getName(), true, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_my_lecture_child;
    }

    /**
     * The last channel that needed a password. It is read by the popup button and by the
     * validatePwd callback, which then opens it.
     */
    MyPublicChannelModel mClickModel;

    @Override
    public void onEvent(MessageEvent event) {

    }
}
