/*
 * Shows whether the signed-in account has a mobile bound and sends its single button to the
 * matching flow. setData reads the cached user model at creation and again on each bind_phone
 * event, switching between the unbound label and a line with the bound number. When unbound, the
 * button opens ChangePhoneActivity with captcha_type mobile-bind. When bound, it opens
 * SecurityPhoneActivity with the current phone and mobile-rebind.
 */
package com.garravex.components.ui.activity.register;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.common.BaseLazyActivity;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.UserModel;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.utils.Dimen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机绑定
 */
public class MobileBindingActivity extends BaseLazyActivity implements View.OnClickListener {
    @ViewInject(id = R.id.title_back)//返回
    private LinearLayout mLeft;
    @ViewInject(id = R.id.line_v_title)
    private View mViewLine;
    @ViewInject(id = R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(id = R.id.btn_binding)//更换手机
    Button mButton;
    @ViewInject(id = R.id.tv_binding)//未绑定
    TextView tv_binding;
    @ViewInject(id = R.id.tv_binding_mobile)//已绑定
    private TextView tv_binding_mobile;
    /**
     * Last mobile written by setData and passed to the rebind flow; it keeps its previous value
     * when the user has no mobile.
     */
    private String phone = "";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // bind_phone is the message ChangePhoneActivity sends after a successful bind or rebind,
        // so the shown number follows the cached account.
        if (event != null && "bind_phone".equals(event.getMsg())) {
            setData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, View contentView) {
        super.onCreate(savedInstanceState, contentView);
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        tvTitle.setText("手机绑定");
        tvTitle.setTextSize(Dimen.pxToSp(this, R.dimen.px34));
        mViewLine.setVisibility(View.VISIBLE);
        mViewLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ececf3));
        mLeft.setOnClickListener(this);//返回
        mButton.setOnClickListener(this);//更换手机号码
        setData();
    }

    private void setData() {
        UserModel userModel = XSApplication.getInstance().getAccount().getUserModel();
        // An empty mobile counts as unbound, the same as a missing user.
        if (userModel != null && !TextUtils.isEmpty(userModel.getMobile())) {
            mButton.setText("更换手机号码");
            tv_binding.setVisibility(View.GONE);
            tv_binding_mobile.setVisibility(View.VISIBLE);
            phone = userModel.getMobile();
            tv_binding_mobile.setText("您已绑定 " + phone);
        } else {
            tv_binding_mobile.setVisibility(View.GONE);
            tv_binding.setVisibility(View.VISIBLE);
            mButton.setText("绑定手机号码");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_mobile_binding;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.btn_binding:
                Bundle bundle = new Bundle();
                // The label visibility set by setData decides the flow, so the choice follows the
                // last refresh rather than a fresh read of the account.
                if (tv_binding.getVisibility() == View.VISIBLE) {
                    bundle.putString("captcha_type", "mobile-bind");
                    gotoActivity(ChangePhoneActivity.class, bundle);
                } else {//已绑定手机,进入更换流程
                    bundle.putString("phone", phone);
                    bundle.putString("captcha_type", "mobile-rebind");
                    gotoActivity(SecurityPhoneActivity.class, bundle);
                }
                break;
        }
    }
}
