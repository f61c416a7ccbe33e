/*
 * Runs the order confirmation screen for one course. The user can pick one discount coupon or one
 * learning voucher (never both), verify a promotion code, pick one of two payment codes, and
 * submit the order. The payable amount is kept in resultPay. It is recomputed as list price minus
 * the verified promotion amount minus the chosen voucher's value, and clamped at zero. The two
 * bottom popups share one selected model and one subtract amount, and confirming either one greys
 * out the other row, so at most one of coupon and learing_coupon holds an id. Voucher data is
 * fetched once on open and filtered against the current price each time a popup opens. A
 * successful submission opens PayOrderActivity, and this screen closes when a payment-finished
 * event arrives on the event bus.
 */
package com.garravex.components.ui.activity.pay;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.CouponItemModel;
import com.garravex.bean.CourseOrderModel;
import com.garravex.bean.CourseRelationItemModel;
import com.garravex.bean.SpecialCouponsModel;
import com.garravex.components.ui.adapter.ChoseCouponAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.PaySubjectServiceImpl;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.NetworkHelper;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.XSPopupWindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe:提交订单页
 */
public class CommitOrderActivity extends XSBaseActivity {
    @ViewInject(id = R.id.title_back)
    View leftView;
    @ViewInject(id = R.id.rlCourse)
    RelativeLayout rlCourse;
    @ViewInject(id = R.id.tvPostCoupon)
    TextView tvPostCoupon;
    @ViewInject(id = R.id.rlAliPay)
    View rlAliPay;
    @ViewInject(id = R.id.rlWCPay)
    View rlWCPay;
    /**
     * Every price recomputation in this class writes "￥" plus resultPay into this view.
     */
    @ViewInject(id = R.id.tvBottomPrice)
    TextView tvBottomPrice;
    @ViewInject(id = R.id.tvPostOrder)
    TextView tvPostOrder;
    @ViewInject(id = R.id.rbAliPay)
    RadioButton rbAliPay;
    @ViewInject(id = R.id.rbWCPay)
    RadioButton rbWCPay;
    @ViewInject(id = R.id.tvTitle)
    TextView tvTitle;
    /**
     * Opens the coupon popup; it is disabled and greyed while a learning voucher is confirmed.
     */
    @ViewInject(id = R.id.rl_post_coupon)
    View postCouponView;
    /**
     * Opens the learning voucher popup; it is disabled and greyed while a discount coupon is
     * confirmed.
     */
    @ViewInject(id = R.id.rl_study_voucher)
    View studyVoucherView;
    /**
     * Tapping it sends the typed promotion code for verification.
     */
    @ViewInject(id = R.id.ll_verify_prom)
    View verifyPromView;
    @ViewInject(id = R.id.rl_verify_prom)
    View verifyProm;
    @ViewInject(id = R.id.et_prom_code)
    EditText editPromCode;
    /**
     * Tapping it clears the typed code and the promotion amount, keeping any chosen voucher.
     */
    @ViewInject(id = R.id.verify_dele_view)
    View VerifyDeleView;
    @ViewInject(id = R.id.tvPriceText)
    TextView tvPriceText;
    @ViewInject(id = R.id.tvStudyVoucher)
    TextView tvStudyVoucher;
    @ViewInject(id = R.id.tv_l_voucher)
    TextView tvLVoucher;
    @ViewInject(id = R.id.tv_verify)
    TextView tvVerify;
    @ViewInject(id = R.id.tv_y_coupon)
    TextView tvYCoupon;
    @ViewInject(id = R.id.tv_prom_code)
    TextView tvPromCode;


    /**
     * Course passed in through launchActivity. Its price string is the base of every price
     * calculation, so it must parse as a decimal.
     */
    private CourseRelationItemModel mCourseRelationItemModel = null;
    /**
     * Set only by the loadCoupon callback on success. Until then it stays null, and the popups
     * open with whatever their filtered lists already hold.
     */
    SpecialCouponsModel mSpecialCouponsModel;
    private PaySubjectServiceImpl service;
    /**
     * Payment code sent with the order. It starts on the first option to match rbAliPay being
     * selected in initView, and each payment row overwrites it.
     */
    private String pay_code = "ALIPAY";
    /**
     * Id of the confirmed discount coupon, where empty means none. Setting it clears
     * learing_coupon, and confirming a learning voucher clears it.
     */
    private String coupon = "";
    /**
     * Id of the confirmed learning voucher, where empty means none. It is exclusive with coupon in
     * the same way.
     */
    private String learing_coupon = "";
    /**
     * Order id used when loading vouchers, verifying a promotion code and submitting the order.
     */
    private String orderId = "";
    private String mCover = "";
    XSPopupWindow popupWindow;
    XSPopupWindow popupLWindow;
    LinearLayoutManager mYLinearLayoutManager;
    LinearLayoutManager mLLinearLayoutManager;
    /**
     * Selection shared by both popups. Whichever adapter last reported a pick, or whichever "none"
     * row was last tapped, overwrites it.
     */
    private CouponItemModel mChoseCouponModel;
    /**
     * Value of the selected voucher as a decimal string; "0" means no voucher is counted.
     */
    private String subtractCoupon = "0";
    /**
     * Amount granted by the verified promotion code. It is "0" until verification succeeds, and
     * again after the delete button is used.
     */
    private String verifyPromPrice = "0";
    /**
     * Current payable amount as a decimal string. It is also the threshold that filterCouponList
     * and filterLCouponList compare minimum amounts against.
     */
    private String resultPay = "0";

    /**
     * Full coupon list copied from the server model each time the popup opens. realCouponModelList
     * holds only the usable subset and backs choseYCouponAdapter.
     */
    List<CouponItemModel> couponModelList;
    List<CouponItemModel> realCouponModelList;
    /**
     * Same pair for learning vouchers; realLCouponModelList backs choseLCouponAdapter.
     */
    List<CouponItemModel> learnCouponModelList;
    List<CouponItemModel> realLCouponModelList;

    RecyclerView popupRecyclerView;
    RecyclerView popupLRecyclerView;

    ChoseCouponAdapter choseYCouponAdapter;
    ChoseCouponAdapter choseLCouponAdapter;
    RelativeLayout rlYDynamic;
    RelativeLayout rlLDynamic;
    TextView tvPopupCancel;
    TextView tvPopupSure;
    TextView tvLPopupCancel;
    TextView tvLPopupSure;

    RelativeLayout rlYContent;
    RelativeLayout rlLContent;
    ImageView ivYNoneChose;
    ImageView ivLNoneChose;
    TextView tvCouponName;
    TextView tvLCouponName;


    /**
     * Bundle keys written by launchActivity and read back by initParam.
     */
    private static String PRODUCTMODEL = "ProductModel";
    private static String ORDER_ID = "order_id";
    private static String ORDER_COVER = "order_cover";
    private static String COURSE_ID = "course_id";
    private static String IMG_URL = "course_img_url";
    private String mCourserId = "";
    private String imgUrl = "";

    /**
     * Packs the course model and strings into a bundle and opens this screen through the caller's
     * gotoActivity. The context must be an XSBaseActivity, or the cast throws ClassCastException.
     */
    public static void launchActivity(Context context, CourseRelationItemModel mCourseRelationItemModel, String orderId, String cover, String course_id, String imgUrl) {
        Bundle b = new Bundle();
        b.putSerializable(PRODUCTMODEL, mCourseRelationItemModel);
        b.putString(ORDER_ID, orderId);
        b.putString(ORDER_COVER, cover);
        b.putString(COURSE_ID, course_id);
        b.putString(IMG_URL, imgUrl);
        ((XSBaseActivity) context).gotoActivity(CommitOrderActivity.class, b);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_commit_order;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View rootView) {
        init();
    }

    /**
     * Order matters here. initParam must fill the course model before the price is read and before
     * initView. initView creates the lists and adapters that the popup builders attach. The busy
     * indicator shown here is dismissed by the loadCoupon callback.
     */
    private void init() {
        // Registration lets onEvent receive the payment result messages.
        EventBus.getDefault().register(this);
        service = new PaySubjectServiceImpl();
        initParam();
        resultPay = mCourseRelationItemModel.getPrice();
        initView();
        assignOrder();
        showBusyStatus();
        loadCoupon();

        initYPopupView();
        initLPopupView();
        initEvent();
    }

    private void initView() {
        couponModelList = new ArrayList<>();
        realCouponModelList = new ArrayList<>();
        learnCouponModelList = new ArrayList<>();
        realLCouponModelList = new ArrayList<>();

        // Each adapter keeps the list instance it is given, so the filter methods refill these
        // same lists in place and then notify.
        choseYCouponAdapter = new ChoseCouponAdapter(this, realCouponModelList, 0);
        choseLCouponAdapter = new ChoseCouponAdapter(this, realLCouponModelList, 1);
        tvTitle.setText("选择优惠");
        rbAliPay.setSelected(true);
        // The promotion code area is disabled only when both flags equal "1"; either flag alone
        // leaves it usable.
        if (mCourseRelationItemModel.getNot_allow_uid_coupon().equals("1") && mCourseRelationItemModel.getNot_allow_cod_coupon().equals("1")) {
            verifyProm.setEnabled(false);
            verifyProm.setClickable(false);
            editPromCode.setEnabled(false);
            editPromCode.setClickable(false);
            VerifyDeleView.setEnabled(false);
            VerifyDeleView.setClickable(false);
            verifyPromView.setEnabled(false);
            verifyPromView.setClickable(false);
            tvPromCode.setTextColor(getResources().getColor(R.color.commit_gray_text));
            editPromCode.setHint("不允许使用优惠码");
            tvVerify.setTextColor(getResources().getColor(R.color.commit_gray_text));
        }
    }

    /**
     * Builds the coupon popup. Picks from the adapter update the shared selection right away, but
     * they are applied to the order and price only when Sure is pressed.
     */
    private void initYPopupView() {
        popupWindow = new XSPopupWindow(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.view_chose_coupon, null);
        rlYDynamic = (RelativeLayout) rootView.findViewById(R.id.rl_dynamic);
        rlYContent = (RelativeLayout) rootView.findViewById(R.id.rlContent);
        ivYNoneChose = (ImageView) rootView.findViewById(R.id.iv_none_chose);
        tvCouponName = (TextView) rootView.findViewById(R.id.tv_coupon_name);
        tvCouponName.setText("请选择使用的优惠券");

        tvPopupCancel = (TextView) rootView.findViewById(R.id.tvCancel);
        tvPopupSure = (TextView) rootView.findViewById(R.id.tvSure);
        popupRecyclerView = (RecyclerView) rootView.findViewById(R.id.listview);
        popupRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        popupRecyclerView.setAdapter(choseYCouponAdapter);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setContentView(rootView);

        // The "none" row clears the shared selection and its value. The displayed price is not
        // recomputed until Sure is pressed.
        rlYContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivYNoneChose.setSelected(true);
                tvPostCoupon.setText("选择优惠券");
                choseYCouponAdapter.setSelectFlag(false);
                mChoseCouponModel = null;
                subtractCoupon = "0";
            }
        });
        popupRecyclerView.addOnScrollListener(new RecyclerViewListener());
        // The adapter calls this when an item becomes selected, recording the model and its value
        // string.
        choseYCouponAdapter.setNotifyContentListener(new ChoseCouponAdapter.NotifyContentListener() {
            @Override
            public void notifyContent(CouponItemModel couponItemModel) {
                ivYNoneChose.setSelected(false);
                tvPostCoupon.setText(couponItemModel.getTitle());
                mChoseCouponModel = couponItemModel;
                subtractCoupon = mChoseCouponModel.getValue();
            }
        });

        choseYCouponAdapter.setItemClickListener(new ChoseCouponAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                choseYCouponAdapter.setSelectPosition(position);
                // Set here because smoothYMoveToPosition, called next, and RecyclerViewListener
                // both read this field.
                mYLinearLayoutManager = (LinearLayoutManager) popupRecyclerView.getLayoutManager();
                choseYCouponAdapter.notifyDataSetChanged();
                smoothYMoveToPosition(position);
            }
        });

        tvPopupCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the popup. A pick made inside it remains in mChoseCouponModel
                // and subtractCoupon, and later recomputations in VerifyDeleView still subtract
                // it.
                popupWindow.dismiss();
            }
        });

        tvPopupSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // BigDecimal keeps the subtraction exact, and Float is used only for the sign
                // test. Example: price "100", promotion "20", coupon "30" gives 80 and then 50. A
                // coupon of "150" gives -70, which is clamped to "0".
                resultPay = new BigDecimal(mCourseRelationItemModel.getPrice()).subtract(new BigDecimal(verifyPromPrice)).toString();
                resultPay = new BigDecimal(resultPay).subtract(new BigDecimal(subtractCoupon)).toString();
                if (Float.parseFloat(resultPay) < 0) {
                    resultPay = "0";
                }
                tvBottomPrice.setText("￥" + resultPay);

                // With a selection, its id becomes coupon and learing_coupon is cleared. The
                // voucher row is disabled either way, so only one kind can be chosen. An empty id
                // leaves both ids unchanged.
                if (null != mChoseCouponModel) {
                    if (!TextUtils.isEmpty(mChoseCouponModel.getId())) {
                        coupon = mChoseCouponModel.getId();
                        learing_coupon = "";
                    }
                    tvLVoucher.setTextColor(getResources().getColor(R.color.commit_gray_text));
                    tvStudyVoucher.setTextColor(getResources().getColor(R.color.commit_gray_text));
                    studyVoucherView.setEnabled(false);
                    studyVoucherView.setClickable(false);

                } else {
                    // With no selection, the voucher row is usable again and no coupon id is sent
                    // with the order.
                    tvLVoucher.setTextColor(getResources().getColor(R.color.coupon_name_text));
                    tvStudyVoucher.setTextColor(getResources().getColor(R.color.select_coupon_text));
                    studyVoucherView.setEnabled(true);
                    studyVoucherView.setClickable(true);
                    coupon = "";
                }
            }
        });
    }

    /**
     * Mirrors the coupon popup for learning vouchers. Unlike the coupon popup, its layout manager
     * field is created up front.
     */
    private void initLPopupView() {
        popupLWindow = new XSPopupWindow(this);
        mLLinearLayoutManager = new LinearLayoutManager(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.view_chose_coupon, null);
        rlLDynamic = (RelativeLayout) rootView.findViewById(R.id.rl_dynamic);
        rlLContent = (RelativeLayout) rootView.findViewById(R.id.rlContent);
        ivLNoneChose = (ImageView) rootView.findViewById(R.id.iv_none_chose);
        tvLCouponName = (TextView) rootView.findViewById(R.id.tv_coupon_name);
        tvLCouponName.setText("请选择使用的学习券");

        tvLPopupCancel = (TextView) rootView.findViewById(R.id.tvCancel);
        tvLPopupSure = (TextView) rootView.findViewById(R.id.tvSure);
        popupLRecyclerView = (RecyclerView) rootView.findViewById(R.id.listview);

        popupLRecyclerView.setLayoutManager(mLLinearLayoutManager);
        popupLRecyclerView.setAdapter(choseLCouponAdapter);
        popupLWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupLWindow.setContentView(rootView);

        rlLContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the shared selection; the price is recomputed only on Sure.
                ivLNoneChose.setSelected(true);
                tvStudyVoucher.setText("选择学习券");
                choseLCouponAdapter.setSelectFlag(false);
                mChoseCouponModel = null;
                subtractCoupon = "0";
            }
        });


        choseLCouponAdapter.setNotifyContentListener(new ChoseCouponAdapter.NotifyContentListener() {
            @Override
            public void notifyContent(CouponItemModel couponItemModel) {
                ivLNoneChose.setSelected(false);
                tvStudyVoucher.setText(couponItemModel.getTitle());
                mChoseCouponModel = couponItemModel;
                subtractCoupon = mChoseCouponModel.getValue();
            }
        });

        popupLRecyclerView.addOnScrollListener(new LRecyclerViewListener());
        choseLCouponAdapter.setItemClickListener(new ChoseCouponAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                choseLCouponAdapter.setSelectPosition(position);
                // Reassigned from the RecyclerView, which holds the same manager instance set
                // above, just before the scroll helper reads it.
                mLLinearLayoutManager = (LinearLayoutManager) popupLRecyclerView.getLayoutManager();
                choseLCouponAdapter.notifyDataSetChanged();
                smoothLMoveToPosition(position);
            }
        });

        tvLPopupCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupLWindow.dismiss();
            }
        });

        tvLPopupSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupLWindow.dismiss();
                // The selection is shared, so a model picked in the coupon popup is not in
                // learnCouponModelList and is dropped here. This way only a learning voucher can
                // take effect through this popup.
                if (null != mChoseCouponModel && !learnCouponModelList.contains(mChoseCouponModel)) {
                    mChoseCouponModel = null;
                    subtractCoupon = "0";
                }
                // Same computation as the coupon popup. Example: price "100", no promotion,
                // voucher "100" gives "0".
                resultPay = new BigDecimal(mCourseRelationItemModel.getPrice()).subtract(new BigDecimal(verifyPromPrice)).toString();
                resultPay = new BigDecimal(resultPay).subtract(new BigDecimal(subtractCoupon)).toString();
                if (Float.parseFloat(resultPay) < 0) {
                    resultPay = "0";
                }
                tvBottomPrice.setText("￥" + resultPay);

                // A confirmed voucher sets learing_coupon, clears coupon and disables the coupon
                // row. No selection re-enables the row and clears learing_coupon.
                if (null != mChoseCouponModel) {
                    if (!TextUtils.isEmpty(mChoseCouponModel.getId())) {
                        learing_coupon = mChoseCouponModel.getId();
                        coupon = "";
                    }
                    tvYCoupon.setTextColor(ContextCompat.getColor(CommitOrderActivity.this, R.color.commit_gray_text));
                    tvPostCoupon.setTextColor(ContextCompat.getColor(CommitOrderActivity.this, R.color.commit_gray_text));
                    postCouponView.setEnabled(false);
                    postCouponView.setClickable(false);
                } else {
                    tvYCoupon.setTextColor(ContextCompat.getColor(CommitOrderActivity.this, R.color.coupon_name_text));
                    tvPostCoupon.setTextColor(ContextCompat.getColor(CommitOrderActivity.this, R.color.select_coupon_text));

                    postCouponView.setEnabled(true);
                    postCouponView.setClickable(true);
                    learing_coupon = "";
                }
            }
        });
    }

    /**
     * Brings the clicked item to the top of the learning list. Example: visible items 3 to 7.
     * Position 2 uses smoothScrollToPosition. Position 5 scrolls by the top of child 2, which puts
     * it at the top. Position 9 scrolls until it appears and leaves a pending adjustment for
     * LRecyclerViewListener.
     */
    private void smoothLMoveToPosition(int position) {
        int firstItem = mLLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLLinearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            popupLRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            //中间部分，全局获取view看离头部距离
            int top = popupLRecyclerView.getChildAt(position - firstItem).getTop();
            popupLRecyclerView.smoothScrollBy(0, top);
        } else {
            popupLRecyclerView.smoothScrollToPosition(position);
            // Scrolling to an off-screen item only makes it visible, usually at the bottom. mIndex
            // and move let the scroll listener finish the move to the top.
            mIndex = position;
            move = true;
        }
    }

    /**
     * Same three cases as smoothLMoveToPosition, applied to the coupon list and
     * mYLinearLayoutManager.
     */
    private void smoothYMoveToPosition(int position) {
        int firstItem = mYLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mYLinearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            popupRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            //中间部分，全局获取view看离头部距离
            int top = popupRecyclerView.getChildAt(position - firstItem).getTop();
            popupRecyclerView.smoothScrollBy(0, top);
        } else {
            popupRecyclerView.smoothScrollToPosition(position);
            mIndex = position;
            move = true;
        }
    }


    /**
     * move marks a pending final adjustment and mIndex is its adapter position. Both scroll
     * listeners share them, and only the off-screen branches of the two move helpers set them.
     */
    private boolean move = false;
    private int mIndex = 0;

    /**
     * Completes a pending scroll on the coupon list once the target item is on screen.
     */
    class RecyclerViewListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                move = false;
//                获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
                int n = mIndex - mYLinearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < popupRecyclerView.getChildCount()) {
                    //获取要置顶的项顶部离RecyclerView顶部的距离
                    int top = popupRecyclerView.getChildAt(n).getTop();
                    //最后的移动
                    popupRecyclerView.smoothScrollBy(0, top);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Whichever of onScrolled or the idle state change first sees move set performs the
            // adjustment and clears the flag. The adjustment therefore runs at most once per
            // pending move.
            super.onScrolled(recyclerView, dx, dy);

            //dx水平 dy 垂直
            if (move) {
                move = false;
//                获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
                int n = mIndex - mYLinearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < popupRecyclerView.getChildCount()) {
                    //获取要置顶的项顶部离RecyclerView顶部的距离
                    int top = popupRecyclerView.getChildAt(n).getTop();
                    //最后的移动
                    popupRecyclerView.scrollBy(0, top);
                }
            }
        }
    }

    /**
     * Same pending-scroll completion for the learning voucher list, using mLLinearLayoutManager.
     */
    class LRecyclerViewListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                move = false;
//                获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
                int n = mIndex - mLLinearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < popupLRecyclerView.getChildCount()) {
                    //获取要置顶的项顶部离RecyclerView顶部的距离
                    int top = popupLRecyclerView.getChildAt(n).getTop();
                    //最后的移动
                    popupLRecyclerView.smoothScrollBy(0, top);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            //dx水平 dy 垂直
            if (move) {
                move = false;
//                获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
                int n = mIndex - mLLinearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < popupLRecyclerView.getChildCount()) {
                    //获取要置顶的项顶部离RecyclerView顶部的距离
                    int top = popupLRecyclerView.getChildAt(n).getTop();
                    //最后的移动
                    popupLRecyclerView.scrollBy(0, top);
                }
            }
        }
    }

    /**
     * With four or more items, the container height is fixed to the px400 dimension so the list
     * scrolls inside it. With fewer, the list itself wraps its content.
     */
    public void dealLPopupLayout() {
        if (choseLCouponAdapter.getItemCount() >= 4) {
            // The container's existing params object is changed in place, then set back so the
            // view lays out again.
            ViewGroup.LayoutParams linearParams = rlLDynamic.getLayoutParams();
            linearParams.height = getResources().getDimensionPixelOffset(R.dimen.px400);
            rlLDynamic.setLayoutParams(linearParams);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupLRecyclerView.setLayoutParams(params);
        }
    }

    /**
     * Same sizing rule for the coupon popup.
     */
    public void dealYPopupLayout() {
        if (choseYCouponAdapter.getItemCount() >= 4) {
            ViewGroup.LayoutParams linearParams = rlYDynamic.getLayoutParams();
            linearParams.height = getResources().getDimensionPixelOffset(R.dimen.px400);
            rlYDynamic.setLayoutParams(linearParams);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupRecyclerView.setLayoutParams(params);
        }
    }


    private void initEvent() {
        postCouponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server list is copied and filtered each time the popup opens, so minimum
                // amounts are checked against the price after any promotion or voucher. If nothing
                // was loaded, the filtered list keeps its previous contents.
                if (null != mSpecialCouponsModel && null != mSpecialCouponsModel.getCoupons() && mSpecialCouponsModel.getCoupons().size() > 0) {
                    couponModelList.clear();
                    couponModelList.addAll(mSpecialCouponsModel.getCoupons());
                    filterCouponList(couponModelList);
                }
                dealYPopupLayout();
                popupWindow.showOnBottom(view);
            }
        });

        studyVoucherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same refresh for learning vouchers, also filtered against the current resultPay.
                if (null != mSpecialCouponsModel && null != mSpecialCouponsModel.getLearnings() && mSpecialCouponsModel.getLearnings().size() > 0) {
                    learnCouponModelList.clear();
                    learnCouponModelList.addAll(mSpecialCouponsModel.getLearnings());
                    filterLCouponList(learnCouponModelList);
                }
                dealLPopupLayout();
                popupLWindow.showOnBottom(view);
            }
        });

        // The two payment rows toggle each other's selected state and set pay_code.
        rlAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbAliPay.setSelected(true);
                rbWCPay.setSelected(false);
                pay_code = "ALIPAY";
            }
        });

        rlWCPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbAliPay.setSelected(false);
                rbWCPay.setSelected(true);
                pay_code = "WXPAY";
            }
        });

        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(true);
            }
        });

        // Submits the order with the current payment code, voucher id and promotion code.
        tvPostOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(pay_code)) {
                    ToastUtil.show("请选择一种支付方式");
                    return;
                }
                // Disabled while the request runs, so repeated taps cannot submit twice. The
                // network check path and the callback both enable it again.
                tvPostOrder.setClickable(false);
                if (!NetworkHelper.isNetworkAvailable(CommitOrderActivity.this)) {
                    ToastUtil.show("无网络连接！");
                    tvPostOrder.setClickable(true);
                    return;
                }
                showBusyStatus();
                // Sends orderId, pay_code, coupon and learing_coupon (at most one of the two is
                // non-empty), and the trimmed promotion code text.
                service.postOrder(CommitOrderActivity.this, new XSCallBack() {
                    @Override
                    public void onCall(Result result) {
                        cancelBusyStatus();
                        // A null result is treated as success, and the order model is read from
                        // the service. A non-null result only clears the busy state and re-enables
                        // the button.
                        if (null == result) {
                            CourseOrderModel model = service.getCourseOrderModel();
                            int status = model.getStatus();
                            // Status 0 opens the payment page with the list price and course data.
                            // Status 97 shows the server's info text. Other codes show fixed
                            // messages.
                            if (status == 0) {
                                PayOrderActivity.launchActivity(CommitOrderActivity.this, pay_code, mCover, mCourseRelationItemModel.getName(), service.getCourseOrderModel(), mCourseRelationItemModel.getPrice(), mCourserId, imgUrl);

                            } else if (status == 2) {
                                ToastUtil.show("无效订单，请重新下单！");
                            } else if (status == 3) {
                                ToastUtil.show("错误支付方式");
                            } else if (status == 4) {
                                ToastUtil.show("订单已支付");
                            } else if (status == 97) {
                                ToastUtil.show(model.getInfo());
                            } else if (status == 99) {
                                ToastUtil.show("系统错误 如保存失败");
                            } else {
                                ToastUtil.show("提交失败，请重新下单！");
                            }
                        }
                        tvPostOrder.setClickable(true);
                    }
                }, orderId, pay_code, coupon, learing_coupon, editPromCode.getText().toString().trim());
            }
        });

        verifyPromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInputAt(editPromCode);
                // An empty or whitespace-only code shows a message and sends nothing.
                if (TextUtils.isEmpty(editPromCode.getText().toString().trim())) {
                    ToastUtil.show("请输入优惠码");
                    return;
                }
                // Applying a promotion code drops a confirmed coupon or learning voucher and
                // re-enables the other row. It also resets the displayed price to the list price
                // before the request.
                if (!TextUtils.isEmpty(coupon)) {
                    mChoseCouponModel = null;
                    coupon = "";
                    tvPostCoupon.setText("选择优惠券");
                    tvLVoucher.setTextColor(ContextCompat.getColor(CommitOrderActivity.this, R.color.coupon_name_text));
                    tvStudyVoucher.setTextColor(ContextCompat.getColor(CommitOrderActivity.this, R.color.select_coupon_text));
                    studyVoucherView.setEnabled(true);
                    studyVoucherView.setClickable(true);

                    subtractCoupon = "0";
                    resultPay = mCourseRelationItemModel.getPrice();
                    if (Float.parseFloat(resultPay) < 0) {
                        resultPay = "0";
                    }
                    tvBottomPrice.setText("￥" + resultPay);
                }

                if (!TextUtils.isEmpty(learing_coupon)) {
                    mChoseCouponModel = null;
                    learing_coupon = "";
                    tvStudyVoucher.setText("选择学习券");
                    tvYCoupon.setTextColor(ContextCompat.getColor(CommitOrderActivity.this, R.color.coupon_name_text));
                    tvPostCoupon.setTextColor(ContextCompat.getColor(CommitOrderActivity.this, R.color.select_coupon_text));
                    postCouponView.setEnabled(true);
                    postCouponView.setClickable(true);

                    subtractCoupon = "0";
                    resultPay = mCourseRelationItemModel.getPrice();
                    if (Float.parseFloat(resultPay) < 0) {
                        resultPay = "0";
                    }
                    tvBottomPrice.setText("￥" + resultPay);

                }


                // Verification result arrives here. Nothing is done when result is non-null.
                service.verifyPromotionCode(CommitOrderActivity.this, new XSCallBack() {
                    @Override
                    public void onCall(Result result) {
                        if (null == result) {
                            if (service.getmCommonResponse().getStatus() == 0) {
                                ToastUtil.show("优惠码正确并已使用");
                                Gson gson = new Gson();
                                // The response data is serialized back to JSON text with Gson so
                                // its "price" key can be read through JSONObject.
                                String json = gson.toJson(service.getmCommonResponse().getData());
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    verifyPromPrice = jsonObject.getString("price");
                                    // Example: price "100" and promotion price "20" give "80". A
                                    // promotion price of "120" gives -20, clamped to "0". On a
                                    // JSON failure, verifyPromPrice and the displayed price keep
                                    // their previous values.
                                    resultPay = new BigDecimal(mCourseRelationItemModel.getPrice()).subtract(new BigDecimal(verifyPromPrice)).toString();
                                    if (Float.parseFloat(resultPay) < 0) {
                                        resultPay = "0";
                                    }
                                    tvBottomPrice.setText("￥" + resultPay);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (service.getmCommonResponse().getStatus() == 1) {
                                ToastUtil.show("订单不存在");
                            } else if (service.getmCommonResponse().getStatus() == 99) {
                                ToastUtil.show("优惠码错误");
                            } else {
                                ToastUtil.show(service.getmCommonResponse().getInfo());
                            }
                        }
                    }
                }, editPromCode.getText().toString().trim(), orderId);
            }
        });

        // Removes the promotion but keeps any voucher value. Example: price 100, subtractCoupon
        // "30" gives "70".
        VerifyDeleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editPromCode.setText("");
                verifyPromPrice = "0";
                resultPay = new BigDecimal(mCourseRelationItemModel.getPrice()).subtract(new BigDecimal(verifyPromPrice)).toString();
                resultPay = new BigDecimal(resultPay).subtract(new BigDecimal(subtractCoupon)).toString();
                if (Float.parseFloat(resultPay) < 0) {
                    resultPay = "0";
                }
                tvBottomPrice.setText("￥" + resultPay);
            }
        });

    }

    /**
     * describe:筛选可用优惠券
     */
    private void filterCouponList(List<CouponItemModel> couponItemModelList) {
        // Keeps coupons whose min_amount is at most resultPay, compared as floats. Example with
        // resultPay "80": a minimum of "100" is dropped and "50" is kept. Both strings must parse,
        // or NumberFormatException is thrown.
        realCouponModelList.clear();
        for (CouponItemModel couponItemModel : couponItemModelList) {
            if (Float.parseFloat(couponItemModel.getMin_amount()) <= Float.parseFloat(resultPay)) {
                realCouponModelList.add(couponItemModel);
            }
        }
        choseYCouponAdapter.notifyDataSetChanged();
    }

    /**
     * describe:筛选可用学习券
     */
    private void filterLCouponList(List<CouponItemModel> couponItemModelList) {
        // Same threshold filter for learning vouchers.
        realLCouponModelList.clear();
        for (CouponItemModel couponItemModel : couponItemModelList) {
            if (Float.parseFloat(couponItemModel.getMin_amount()) <= Float.parseFloat(resultPay)) {
                realLCouponModelList.add(couponItemModel);
            }
        }
        choseLCouponAdapter.notifyDataSetChanged();
    }

    /**
     * Loads both voucher lists for the order. The busy indicator from init is cleared whether or
     * not the call succeeds, and on failure mSpecialCouponsModel stays null.
     */
    private void loadCoupon() {
        service.getSpecialCoupons(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                cancelBusyStatus();
                if (null == result) {
                    mSpecialCouponsModel = service.getSpecialCouponsModel();
                }
            }
        }, orderId);
    }

    private void initParam() {
        // The bundle must be present under FRAGMENT_BUNDLE, and the course model under
        // PRODUCTMODEL, since init reads the price right after this.
        Bundle b = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        mCourseRelationItemModel = (CourseRelationItemModel) b.getSerializable(PRODUCTMODEL);
        orderId = b.getString(ORDER_ID);
        mCover = b.getString(ORDER_COVER);
        mCourserId = b.getString(COURSE_ID);
        imgUrl = b.getString(IMG_URL);
    }

    /**
     * Adds the course summary row only when a course model was passed in.
     */
    private void assignOrder() {
        if (null == mCourseRelationItemModel) return;
        View elementView = assignMainOrder();
        rlCourse.addView(elementView);
    }

    /**
     * Inflates the course summary, loads the cover from mCover rather than imgUrl, and sets the
     * course name and price texts.
     */
    private View assignMainOrder() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_main_order, null);
        ImageView ivCover = (ImageView) view.findViewById(R.id.ivCover);
        TextView tvCourseName = (TextView) view.findViewById(R.id.tvCourseName);
        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);

        ImageLoaderUtil.displayImageTag(this, mCover, ivCover);
        tvCourseName.setText(mCourseRelationItemModel.getName());
        tvPrice.setText("￥" + mCourseRelationItemModel.getPrice());
        setPrice(mCourseRelationItemModel.getPrice());
        return view;
    }

    private void setPrice(String price) {
        SpannableString spannableString = new SpannableString("订单金额:￥ " + price);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.price_red_text));
        // The prefix before the currency sign is five characters long, so index 5 starts the red
        // span at "￥" and runs to the end.
        spannableString.setSpan(foregroundColorSpan, 5, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPriceText.setText(spannableString);
        // Seeds the bottom price with the list price before any discount is applied.
        tvBottomPrice.setText("￥" + price);
    }


    /**
     * Finishes the screen on any of the three payment-succeeded messages when getT() is 0. It also
     * finishes on "close_pay_flow" whatever getT() holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent.getMsg().equals("wx_pay_succeed") && messageEvent.getT() == 0) {
            finish(true);
        }
        if (messageEvent.getMsg().equals("ali_pay_succeed") && messageEvent.getT() == 0) {
            finish(true);
        }

        if (messageEvent.getMsg().equals("no_money_pay_succeed") && messageEvent.getT() == 0) {
            finish(true);
        }

        if (messageEvent.getMsg().equals("close_pay_flow")) {
            finish(true);
        }
    }

}
