/*
 * Lets the user pay for a course order by Alipay or WeChat Pay, or open a free course, and moves
 * to OrderDetailActivity when that succeeds. Launch data travels in a Bundle keyed by the
 * constants below and is read back in initParam. A pay click first checks that the order is less
 * than 30 minutes old, then branches on pay_amount. A positive amount uses Alipay on a worker
 * thread, with the result returned through mHandler, or WeChat Pay, whose result arrives later as
 * an EventBus MessageEvent handled in onEvent. Any other amount makes a service call that opens
 * the course. The back button and the expired-order case both show a confirm popup whose OK button
 * leaves the pay flow.
 */
package com.garravex.components.ui.activity.pay;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.core.pay.alipay.PayResult;
import com.garravex.appedu.R;
import com.garravex.bean.CourseOrderModel;
import com.garravex.bean.DateString;
import com.garravex.bean.PayModel;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.PaySubjectServiceImpl;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.NetworkHelper;
import com.garravex.utils.PayUtils;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.PopupFailureRule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付订单界面
 */
public class PayOrderActivity extends XSBaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.tvTitle)
    TextView tvTitle;

    @ViewInject(id = R.id.title_back)
    View leftView;
    @ViewInject(id = R.id.ivCover)
    ImageView ivCover;
    @ViewInject(id = R.id.tvCourseName)
    TextView tvCourseName;
    @ViewInject(id = R.id.tvPrice)
    TextView tvPrice;
    @ViewInject(id = R.id.iv_pay_type)
    ImageView ivPayType;
    @ViewInject(id = R.id.tv_pay_type)
    TextView tvPayType;
    @ViewInject(id = R.id.view_pay)
    View payView;
    @ViewInject(id = R.id.tv_order_num)
    TextView tvOrderNum;
    private String mCourseName = "";
    //支付类型
    private String payType = "";
    private CourseOrderModel mCourseOrderModel;
    /**
     * Created in onCreate and registered with the app id from the order's first WeChat pay entry
     * before each WeChat request.
     */
    private IWXAPI iwxapi;
    private final static String COURSE_ORDER_MODEL = "course_order_model";
    private final static String ORDER_PAY_TYPE = "order_pay_type";
    private final static String COURSE_ORDER_COVER = "course_order_cover";
    private static final String COURSE_ORDER_NAME = "course_order_name";
    private static String COURSE_ID="course_id";
    private static final String COURSE_PRICE = "course_price";
    /**
     * Message code that ties the Alipay worker thread's result to its case in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private final static String TAG = "PayOrderActivity";
    /**
     * Besides making the free-course request, this object keeps the last response, which the
     * callback reads through getCourseOrderModel.
     */
    private PaySubjectServiceImpl service;
    /**
     * Built at the end of initView; showFailureRule uses it, so no click may be handled before
     * initView has run.
     */
    private PopupFailureRule popupFailureRule;
    @ViewInject(id = R.id.tvOrderPrice)
    TextView tvOrderPrice;
    @ViewInject(id = R.id.tvWarningText)
    TextView tvWarningText;
    private String mCover = "";
    private String coursePrice = "";
    private String mCourserId = "";
    private static String IMG_URL = "course_img_url";
    private String imgUrl = "";

    public static void launchActivity(Context context, String payType, String cover, String course, CourseOrderModel courseOrderModel, String price, String id, String imgUrl) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(COURSE_ORDER_MODEL, courseOrderModel);
        bundle.putString(ORDER_PAY_TYPE, payType);
        bundle.putString(COURSE_ORDER_COVER, cover);
        bundle.putString(COURSE_ORDER_NAME, course);
        bundle.putString(COURSE_PRICE, price);
        bundle.putString(COURSE_ID, id);
        bundle.putString(IMG_URL, imgUrl);
        ((XSBaseActivity) context).gotoActivity(PayOrderActivity.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        // Registered first so that onEvent can receive the WeChat Pay result, which is posted as
        // an event while this screen is open.
        EventBus.getDefault().register(this);
        initParam();
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        service = new PaySubjectServiceImpl();
        initView();
        initClick();

    }

    private void initView() {
        tvTitle.setText("支付订单");
        ImageLoaderUtil.displayImage(this, mCover, ivCover);
        tvCourseName.setText(mCourseName);
        tvPrice.setText("￥" + coursePrice);
        // tvPrice shows the caller's price and tvOrderPrice the order's pay_amount; the latter is
        // set only when the order data and amount are present.
        if (mCourseOrderModel.getData() != null && !TextUtils.isEmpty(mCourseOrderModel.getData().getOrder().getPay_amount())) {
            tvOrderPrice.setText("￥" + mCourseOrderModel.getData().getOrder().getPay_amount());
        }
        if (payType.equals("ALIPAY")) {
            tvPayType.setText(getResources().getString(R.string.ali_pay));
            ivPayType.setImageResource(R.drawable.ic_ali_pay);
        } else {
            tvPayType.setText(getResources().getString(R.string.wx_pay));
            ivPayType.setImageResource(R.drawable.ic_wei_pay);
        }

        // The first element of other_data is cast to DateString, so any first entry the server
        // sends must be of that type.
        if (mCourseOrderModel.getData() != null && mCourseOrderModel.getData().getOther_data().size() > 0
                && !TextUtils.isEmpty(mCourseOrderModel.getData().getOther_data().get(0).getTime_text())) {
            // The countdown text from the server sits between a fixed prompt and a fixed warning.
            String mTimeText = "请尽快付款， " + mCourseOrderModel.getData().getOther_data().get(0).getTime_text() + " 订单将自动取消，已验证的优惠码将一并失效";
            SpannableString spannableString = new SpannableString(mTimeText);
            ForegroundColorSpan foregroundColorSpan;
            foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.price_red_text));
            String mSpanNumText = "请尽快付款， " + mCourseOrderModel.getData().getOther_data().get(0).getTime_text();
            // The prefix "请尽快付款， " is 7 characters long, so only the time text turns red. A
            // 5-character time text gives a span from 7 to 12, and the warning after it keeps the
            // default colour.
            spannableString.setSpan(foregroundColorSpan, 7, mSpanNumText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvWarningText.setText(spannableString);
        }
        if (mCourseOrderModel.getData() != null) {
            tvOrderNum.setText("订单编号：" + mCourseOrderModel.getData().getOrder().getOrder_no());
        }

        popupFailureRule = new PopupFailureRule(this);
    }

    private void initClick() {
        leftView.setOnClickListener(this);
        payView.setOnClickListener(this);
    }

    private void initParam() {
        Bundle bundle = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        mCourseOrderModel = (CourseOrderModel) bundle.getSerializable(COURSE_ORDER_MODEL);
        payType = bundle.getString(ORDER_PAY_TYPE);
        mCover = bundle.getString(COURSE_ORDER_COVER);
        mCourseName = bundle.getString(COURSE_ORDER_NAME);
        coursePrice = bundle.getString(COURSE_PRICE);
        mCourserId = bundle.getString(COURSE_ID);
        imgUrl = bundle.getString(IMG_URL);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_pay_order;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                showFailureRule(view, "确定要退出支付订单页面吗？");
                break;
            case R.id.view_pay:
                // the order expires 30 minutes after creation
                long timeStamp = Long.valueOf(mCourseOrderModel.getData().getOrder().getCreated_dt()) * 1000 + 1000 * 30 * 60;

                // A stale order shows the popup and stops before any payment is attempted.
                if (System.currentTimeMillis() > timeStamp) {
                    showFailureRule(view, "订单失效，请重新下单");
                    return;
                }

                // pay_amount must parse as a float here; "0" or "0.00" takes the free-course
                // branch below.
                if (Float.valueOf(mCourseOrderModel.getData().getOrder().getPay_amount()) > 0) {
                    if (payType.equals("ALIPAY")) {
                        // Without a pay URL the click does nothing.
                        if (TextUtils.isEmpty(mCourseOrderModel.getData().getPay_url())) {
                            return;
                        }

                        // The Alipay request runs on a new thread. Its result string is sent to
                        // mHandler, which handles it on the main thread where views and toasts may
                        // be used.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                String result = PayUtils.zfbSendReq(PayOrderActivity.this, mCourseOrderModel.getData().getPay_url());
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        // Without WeChat pay info the click does nothing; only the first entry is
                        // used.
                        if (mCourseOrderModel.getData().getWx_pay_info() == null || mCourseOrderModel.getData().getWx_pay_info().size() <= 0)
                            return;
                        PayModel payModel = mCourseOrderModel.getData().getWx_pay_info().get(0);
                        iwxapi.registerApp(payModel.getAppid());
                        if (payModel != null && iwxapi != null) {
                            PayUtils.wxSendReq(PayOrderActivity.this, iwxapi, payModel);
                        }
                    }
                } else {
                    // The free path needs a network connection and only shows a toast without one.
                    if (!NetworkHelper.isNetworkAvailable(this)) {
                        ToastUtil.show("无网络连接");
                        return;
                    }
                    // The busy status is cancelled at the end of the callback whatever the
                    // outcome.
                    showBusyStatus();
                    service.dredgeNoMoneyCourse(this, new XSCallBack() {
                        @Override
                        public void onCall(Result result) {
                            // A null result is treated as a finished request. The status from the
                            // service's model then decides the outcome: 0 opens the detail page,
                            // posts "no_money_pay_succeed" and closes this screen; 2 shows a
                            // failure toast; any other value shows the server's info text. A
                            // non-null result only clears the busy status.
                            if (result == null) {
                                int status = service.getCourseOrderModel().getStatus();
                                if (status == 0) {
                                    OrderDetailActivity.launchActivtiy(PayOrderActivity.this, mCover, mCourseName, mCourseOrderModel, coursePrice, mCourserId, imgUrl);
                                    EventBus.getDefault().post(new MessageEvent("no_money_pay_succeed", 0));
                                    finish(true);
                                } else if (status == 2) {
                                    ToastUtil.show("课程开通失败！");
                                }else {
                                    ToastUtil.show(service.getCourseOrderModel().getInfo());
                                }
                            }
                            cancelBusyStatus();
                        }
                    }, mCourseOrderModel.getData().getOrder().getId());
                }
                break;
        }
    }

    /**
     * Both messages share the same OK action, so even the expired-order prompt takes the user back
     * to the course detail page. The OK listener is set again on each call and replaces the
     * previous one.
     */
    private void showFailureRule(View v, String msg) {
        popupFailureRule.setBackgroundDrawable(new BitmapDrawable());
        popupFailureRule.setShowAtLocation(v);
        popupFailureRule.showAsDropDown(v);
        popupFailureRule.getTvMsg().setText(msg);
        popupFailureRule.getTvSure().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "close_pay_flow" is posted so that other subscribers can close their part of the
                // pay flow before this screen finishes.
                EventBus.getDefault().post(new MessageEvent("close_pay_flow"));
                AppUtils.gotoNewSubjectDetailActivity(PayOrderActivity.this, Integer.parseInt(mCourserId), 1, mCourseName, imgUrl, false);
                finish(true);
            }
        });
    }

    /**
     * Runs on the main thread and reacts only to "wx_pay_succeed". A code of 0 opens the detail
     * page and finishes, -1 and -2 both ask the user to pay again, and any other code or message,
     * including this screen's own "close_pay_flow", is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        String mWxResult = event.getMsg();
        if (mWxResult.equals("wx_pay_succeed")) {
            if (event.getT() == 0) {
                ToastUtil.show("微信支付成功");
                OrderDetailActivity.launchActivtiy(this, mCover, mCourseName, mCourseOrderModel, coursePrice, mCourserId, imgUrl);
                finish(true);
            } else if (event.getT() == -1) {
                ToastUtil.show("支付失败，请重新支付");
            } else if (event.getT() == -2) {
                ToastUtil.show("支付失败，请重新支付");
            }
        }
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there.
     * Returning false lets Handler's own handleMessage run afterwards, which is empty in the base
     * class.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string from the Alipay call so that its
                    // resultStatus can be read.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // On success the detail page opens, "ali_pay_succeed" is posted for other
                        // subscribers, and this screen closes.
                        ToastUtil.show("支付宝支付成功");
                        OrderDetailActivity.launchActivtiy(PayOrderActivity.this, mCover, mCourseName, mCourseOrderModel, coursePrice, mCourserId, imgUrl);
                        EventBus.getDefault().post(new MessageEvent("ali_pay_succeed", 0));
                        finish(true);
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        // The pending status only shows a toast and leaves this screen open, so
                        // the user stays on the pay page.
                        ToastUtil.show("支付宝支付结果确认中");
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        ToastUtil.show("支付失败，请重新支付");
                    }
                    break;
                }
            }
            return false;
        }
    });
}
