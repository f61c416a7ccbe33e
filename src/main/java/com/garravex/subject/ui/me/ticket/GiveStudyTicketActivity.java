/*
 * Lets the user give one study ticket to another user identified by a numeric UID. The ticket
 * arrives as a serialized SVIPModel in the launching intent and is shown on screen. The Give
 * button validates the input and asks the server for that user's details. Only when the returned
 * id matches the typed UID does a confirmation dialog appear, and its Yes button sends the gift.
 * The outcome goes back to the caller as RESULT_OK or RESULT_CANCELED before the screen closes.
 * The usage-hint panel is driven by MyStudyTicketActivity's static helpers, and the scroll
 * position follows the soft keyboard.
 */
package com.garravex.subject.ui.me.ticket;

import com.garravex.components.ui.activity.user.MyStudyTicketActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.sdk.api.SVIPCouponAPI;
import com.garravex.sdk.api.UserAPI;
import com.garravex.bean.SVIPModel;
import com.garravex.bean.PersonDetailModel;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.subject.widget.XSDialogGiveTicket;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.xsteachbbs.utils.SoftInputUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.utils.UnitConversionUtil;
import com.garravex.widget.KeyboardLayout;

/**
 * Description : 赠送学习券Activity
 */
public class GiveStudyTicketActivity extends XSBaseActivity {

    /**
     * Intent extra key. The caller must store an SVIPModel under it, because init reads the extra
     * and dereferences it right away.
     */
    public static final String KEY_SVIP_MSG = "key_svip_msg"; // 学习券Model

    /**
     * Request codes dispatched by requestData: giving the ticket, or looking up the typed UID
     * first.
     */
    private static final int REQUEST_TYPE_GIVE_USE_TICKET = 0; // 送学习券

    private static final int REQUEST_TYPE_CHECK_UID = 1; // 检查uid


    private EditText etUid;

    private Button btnGive;

    private View vShade;
    private LinearLayout llytUserHint;
    private TextView tvDetailMethod;

    private TextView tvTicketName;
    private TextView tvTicketCode;
    private TextView tvPrice;

    private KeyboardLayout keyboardLayout;
    private ScrollView scrollView;

    private SVIPModel svipModel; // 学习券

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_give_study_ticket);

        init();
        initHeaderRTV();
        initProgressBar();
    }

    /**
     * Both network steps go through here. When offline it shows a toast and no request starts;
     * otherwise the progress bar is shown, and each API's onFinish hides it again.
     */
    private void requestData(int requestType) {
        if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
            ToastUtil.show(getApplicationContext(), R.string.common_net_off);
            hideProgressBar();
        } else {
            showProgressBar();
            // 送学习券
            switch (requestType) {
                case REQUEST_TYPE_GIVE_USE_TICKET:
                    giveUseTicket();
                    break;

                // 检查UID
                case REQUEST_TYPE_CHECK_UID:
                    checkUid();
                    break;
                default:
                    break;
            }
        }
    }

    private void init() {
        vShade = findViewById(R.id.vShade);
        tvDetailMethod = (TextView) findViewById(R.id.tvDetailMethod);
        llytUserHint = (LinearLayout) findViewById(R.id.llytUserHint);
        tvTicketName = (TextView) findViewById(R.id.tvTicketName); // 学习券名
        tvTicketCode = (TextView) findViewById(R.id.tvTicketCode); // 学习券编号
        tvPrice = (TextView) findViewById(R.id.tvPrice); // 价格

        etUid = (EditText) findViewById(R.id.etUid);
        btnGive = (Button) findViewById(R.id.btnGive); // 赠送按钮

        keyboardLayout = (KeyboardLayout) findViewById(R.id.rootView);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);

        // The ticket's title, code and face value come from the model's type and fields.
        svipModel = (SVIPModel) getIntent().getSerializableExtra(KEY_SVIP_MSG);
        tvTicketName.setText(svipModel.getType().getTitle());
        tvTicketCode.setText("编号：" + svipModel.getCode());
        tvPrice.setText("¥ " + svipModel.getType().getValue());

        // When the keyboard opens, the form scrolls so the UID field sits below the header; when
        // it closes, the form scrolls back to the top.
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                if (state == KeyboardLayout.KEYBOARD_STATE_HIDE) { // 隐藏键盘
                    // 移动到顶部
                    movePositionToTop();
                } else if (state == KeyboardLayout.KEYBOARD_STATE_SHOW) { // 弹出键盘
                    // 移动到赠送按钮处
                    movePositionToBtnGive();
                }
            }
        });
        tvDetailMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到详细用法
                MyStudyTicketActivity.goToDetailUseMethod(GiveStudyTicketActivity.this);
            }
        });
        vShade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏顶部用法说明
                MyStudyTicketActivity.hideUserMethod(llytUserHint, vShade);
            }
        });

        // Input is trimmed and must be non-empty and numeric according to CommonUtil.isNumber.
        // Only then is the server lookup started; the gift itself waits for the confirmation
        // dialog.
        btnGive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInputAt(etUid);
                String UID = etUid.getText().toString().trim();
                if (TextUtils.isEmpty(UID)) {
                    ToastUtil.show(getApplicationContext(), "请输入UID");
                } else if (!CommonUtil.isNumber(UID)) {
                    ToastUtil.show(getApplicationContext(), "请输入正确的UID");
                } else {
                    // 如果UID输入正确,校验UID
                    requestData(REQUEST_TYPE_CHECK_UID);
                }

            }
        });
    }

    @Override
    public void initHeaderRTV() {
        super.initHeaderRTV();

        tvTitle.setText("我的学习券");

        ivLeftMenu.setImageResource(R.drawable.common_ic_back);

        tvRightMenu.setText("使用说明");
        tvRightMenu.setVisibility(View.VISIBLE);

        ivLeftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling reports RESULT_CANCELED so the caller knows no ticket was given.
                setResult(RESULT_CANCELED, new Intent());
                finish(true);
            }
        });

        tvRightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llytUserHint.isShown()) {
                    //如果用法显示，隐藏用法说明
                    MyStudyTicketActivity.hideUserMethod(llytUserHint, vShade);
                } else {
                    //如果用法隐藏了，弹出用法说明
                    MyStudyTicketActivity.showUserMethod(llytUserHint, vShade);
                }
            }
        });
    }

    /**
     * Sends the ticket id and the typed UID. The reply counts as success when the returned string
     * contains "true" anywhere. The result code is set before finish so the caller receives it
     * either way.
     */
    private void giveUseTicket() {
        SVIPCouponAPI svipCouponAPI = new SVIPCouponAPI(this) {
            @Override
            protected void onFinish() {
                hideProgressBar();
            }

            @Override
            protected void onFailure(int statusCode, String errorMsg) {
                // The failure toast shows the raw status code next to the server message.
                ToastUtil.show(getApplicationContext(), statusCode + " " + errorMsg);
            }

            @Override
            public void onSuccessSendSVIPCoupon(String isSdnd) {
                super.onSuccessSendSVIPCoupon(isSdnd);
                if (isSdnd.indexOf("true") != -1) {
                    ToastUtil.show(getApplicationContext(), "赠送成功");
                    setResult(RESULT_OK, new Intent());
                } else {
                    ToastUtil.show(getApplicationContext(), "赠送失败");
                    setResult(RESULT_CANCELED, new Intent());
                }
                finish(true);
            }
        };

        String couponId = svipModel.getId() + "";
        String userId = etUid.getText().toString();
        if (TextUtils.isEmpty(couponId)) {
            ToastUtil.show(getApplicationContext(), "赠送失败");
        } else {
            svipCouponAPI.sendSVIPCoupon(couponId, userId);
        }
    }

    /**
     * 弹出赠送学习券确认对话框
     */
    private void showConfirmDialog(String userName) {
        // For userName "amy" and uid "42", the 11-character first label puts the themed name span
        // at [11,14). The 5-character "\nUID:" label then puts the UID span at [19,21).
        String uid = etUid.getText().toString();
        String label1 = "是否将该学习券赠送给：";
        String label2 = "\nUID:";
        String label3 = "\n赠送后不可撤回，请谨慎操作";
        String message = label1 + userName + label2 + uid + label3;

        SpannableStringBuilder style = new SpannableStringBuilder(message);

        //设置样式
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_theme)), label1.length(), (label1 + userName).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_theme)), (label1 + userName + label2).length(), (label1 + userName + label2 + uid).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String msg = userName + "(UID:" + uid + ")";
        // The dialog's second line reads "amy(UID:42)", with only the name coloured, covering [0,
        // name length).
        SpannableStringBuilder style2 = new SpannableStringBuilder(msg);
        style2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_theme)), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final XSDialogGiveTicket xsDialog = new XSDialogGiveTicket(this);
        xsDialog.setTitleStyle(0);
        xsDialog.setTitle("赠送学习券");
        xsDialog.setMsgTwo(style2);
        // The dialog is dismissed right after the request starts, without waiting for the result;
        // the API callbacks handle the outcome.
        xsDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送赠送的请求
                requestData(REQUEST_TYPE_GIVE_USE_TICKET);

                xsDialog.dismiss();
            }
        });

        xsDialog.setOnClickCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                xsDialog.dismiss();
            }
        });

        xsDialog.show();
    }

    /**
     * 移动到赠送按钮处
     */
    private void movePositionToBtnGive() {
        // The 200 ms delay gives the layout time to resize for the keyboard before measuring. The
        // target is the field's screen y minus the header height, the status bar height and 10dp.
        // For example, 900 - 144 - 72 - 30 = 654 px.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final int[] location = new int[2];
                etUid.getLocationOnScreen(location);

                int y = location[1] -
                        getResources().getDimensionPixelOffset(R.dimen.common_header_height) -
                        ScreenSizeUtil.getStatusBarHeight(GiveStudyTicketActivity.this) - UnitConversionUtil.dpToPx(GiveStudyTicketActivity.this, 10.0F);
                scrollView.smoothScrollTo(0, y);
            }
        }, 200);
    }

    /**
     * 移动到顶部
     */
    private void movePositionToTop() {
        // Waits slightly longer than the show path before returning to the top.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int y = 0;
                scrollView.smoothScrollTo(0, y);
            }
        }, 300);
    }

    /**
     * Fetches the person's detail for the typed UID, with a fixed list of expand fields.
     */
    private void checkUid() {
        UserAPI userAPI = new UserAPI(this) {

            @Override
            protected void onFinish() {
                hideProgressBar();
            }

            @Override
            protected void onFailure(int statusCode, String errorMsg) {
                // Any lookup failure is shown as a failed gift together with the status code.
                ToastUtil.show(getApplicationContext(), statusCode + " 赠送失败");
            }

            @Override
            public void onSuccess(PersonDetailModel personDetailModel) {
                super.onSuccess(personDetailModel);

                String uidStr = personDetailModel.getId() + "";

                String uidGive = etUid.getText().toString();

                String username = personDetailModel.getUsername();

                // 判断赠送的uid是否和id一致
                if (uidGive.equals(uidStr)) {
                    // 如果UID正确，弹出确认提示框
                    showConfirmDialog(username);
                } else {
                    ToastUtil.show(getApplicationContext(), "用户id验证失败");
                }
            }
        };
        String uid = etUid.getText().toString();
        String expand = "forums,exp,handsome,rank,role,up,postCount";
        userAPI.getPersonDetail(uid, expand);
    }

}
