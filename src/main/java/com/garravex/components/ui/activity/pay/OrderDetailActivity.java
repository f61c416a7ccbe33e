/*
 * Shows the order after it has been paid or opened for free, with the cover image, the course
 * name, the list price, the paid amount in red and the order number. PayOrderActivity opens it
 * through launchActivtiy, which packs the order model and course details into a Bundle under the
 * key constants below. initParam reads them back under the same keys, so onCreate must run it
 * before initView fills the views. The back button returns to the course detail page and closes
 * this screen, while the "my course" label opens the course list and leaves this screen open.
 */
package com.garravex.components.ui.activity.pay;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.CourseOrderModel;
import com.garravex.components.ui.activity.user.MySubjectActivity;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.widget.imageloader.LoaderOptions;

/**
 * <p/>
 * 订单详情
 * <p/>
 */
public class OrderDetailActivity extends XSBaseActivity implements View.OnClickListener {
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
    @ViewInject(id = R.id.tv_order_num)
    TextView tvOrderNum;
    @ViewInject(id = R.id.tv_my_course)
    TextView tvMyCourse;
    @ViewInject(id = R.id.tv_order_price)
    TextView tvOrderPrice;
    private String mCourseName = "";
    private CourseOrderModel mCourseOrderModel;
    /**
     * Bundle keys shared by launchActivtiy and initParam; if the two sides disagree on a key, the
     * matching field comes back null.
     */
    private final static String COURSE_ORDER_MODEL = "course_order_model";
    private final static String COURSE_ORDER_COVER = "course_order_cover";
    private static final String COURSE_ORDER_NAME = "course_order_name";
    private static final String COURSE_PRICE = "course_price";
    private String mCover= "";
    private String coursePrice= "";
    private static String COURSE_ID="course_id";
    private String mCourserId="";
    private static String IMG_URL="course_img_url";
    private String imgUrl = "";
    /**
     * The context is cast to XSBaseActivity to reach gotoActivity, so callers must pass such an
     * activity or a ClassCastException is thrown.
     */
    public static void launchActivtiy(Context context, String cover, String course, CourseOrderModel courseOrderModel, String price, String id, String imgUrl) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(COURSE_ORDER_MODEL, courseOrderModel);
        bundle.putString(COURSE_ORDER_COVER, cover);
        bundle.putString(COURSE_ORDER_NAME, course);
        bundle.putString(COURSE_PRICE, price);
        bundle.putString(COURSE_ID,id);
        bundle.putString(IMG_URL,imgUrl);
        ((XSBaseActivity) context).gotoActivity(OrderDetailActivity.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        // Fields must be filled from the Bundle before initView reads mCourseOrderModel, mCover
        // and mCourseName.
        initParam();
        tvTitle.setText("订单详情");
        initView();
        initClick();
    }

    private void initView() {
        ImageLoaderUtils.getInstance().loadOptions(new LoaderOptions<>(this, mCover, ivCover)
                .setPlaceholderResId(R.drawable.default_order_cover)
                .setErrorResId(R.drawable.default_order_cover));
        tvCourseName.setText(mCourseName);
        // Reading getOrder() right after getData() relies on a non-null data block always carrying
        // an order. The label shows the caller's coursePrice, not the order amount; the amount
        // only decides whether the price is shown at all.
        if (mCourseOrderModel.getData() != null&&!TextUtils.isEmpty(mCourseOrderModel.getData().getOrder().getAmount())) {
            tvPrice.setText("￥" + coursePrice);
        }

        if (mCourseOrderModel.getData() != null&&!TextUtils.isEmpty(mCourseOrderModel.getData().getOrder().getPay_amount())) {
            setPrice(mCourseOrderModel.getData().getOrder().getPay_amount());
        }
        if (mCourseOrderModel.getData() != null) {
            tvOrderNum.setText("订单编号：" + mCourseOrderModel.getData().getOrder().getOrder_no());
        }
    }

    /**
     * The red span starts at index 5, just past the five characters of "订单金额:", so the ￥ sign, the
     * space and the amount are coloured. For amount "99.00" the text is 12 characters long and the
     * span covers 5 to 12.
     */
    private void setPrice(String amount) {
        String text = "订单金额:￥ " + amount;
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.price_red_text));
        spannableString.setSpan(foregroundColorSpan, 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvOrderPrice.setText(spannableString);
    }

    private void initClick() {
        leftView.setOnClickListener(this);
        tvMyCourse.setOnClickListener(this);
    }

    private void initParam() {
        // The values come back under the keys that launchActivtiy wrote.
        Bundle bundle = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        mCourseOrderModel = (CourseOrderModel) bundle.getSerializable(COURSE_ORDER_MODEL);
        mCover = bundle.getString(COURSE_ORDER_COVER);
        mCourseName = bundle.getString(COURSE_ORDER_NAME);
        coursePrice=bundle.getString(COURSE_PRICE);
        mCourserId=bundle.getString(COURSE_ID);
        imgUrl=bundle.getString(IMG_URL);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                // mCourserId is parsed as an int here, so the id passed at launch must be a
                // decimal integer string.
                AppUtils.gotoNewSubjectDetailActivity(this, Integer.parseInt(mCourserId), 1, mCourseName,imgUrl,false);
                finish(true);
                break;
            case R.id.tv_my_course:
                // Passes no Bundle and does not finish, so back navigation returns to this screen.
                gotoActivity(MySubjectActivity.class, null);
                break;
        }
    }
}
