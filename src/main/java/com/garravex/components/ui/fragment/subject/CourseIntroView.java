/*
 * Shows a course introduction panel. setContent fills the title, teacher, student count and
 * description from a course detail model, casting it to the open or VIP detail type according to
 * isVip. For VIP courses it also shows the price and sets up the enrol button. That button depends
 * on login state, super-VIP status and whether the course was bought. A logged-out user goes
 * through the host activity's login flow before reaching the order screen. show and hide animate
 * the panel.
 */
package com.garravex.components.ui.fragment.subject;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.bean.BaseCourseDetailModel;
import com.garravex.bean.OpenCourseDetailModel;
import com.garravex.bean.VipCourseDetailModel;
import com.garravex.components.ui.activity.pay.SelectOrderActivity;
import com.garravex.components.ui.activity.subject.NewSubjectDetailActivity;
import com.garravex.utils.AnimationUtil;

public class CourseIntroView extends RelativeLayout {
    TextView titleView;
    TextView teacherView;
    TextView totalView;
    TextView contentFrame;
    ImageView ivClose;
    TextView tvPrice;
    TextView tvIntoPayOrder;

    public CourseIntroView(Context context) {
        this(context, null);
    }

    public CourseIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Used for resources, for launching the order screen, and for casting to the host activity in
     * the login path.
     */
    private Context mContext;

    private void init(Context mContext) {
        this.mContext = mContext;
        LayoutInflater.from(mContext).inflate(R.layout.fragment_course_intro, this);

        titleView = (TextView) findViewById(R.id.titleView);
        teacherView = (TextView) findViewById(R.id.teacherView);
        totalView = (TextView) findViewById(R.id.totalView);
        contentFrame = (TextView) findViewById(R.id.contentFrame);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvIntoPayOrder = (TextView) findViewById(R.id.tvIntoPayOrder);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

    }

    /**
     * The model must be non-null, its concrete class must match isVip, and its teacher must be
     * non-null, or a cast or null dereference fails here.
     */
    public void setContent(BaseCourseDetailModel model, String des) {
        String postfix;
        if (!model.isVip()) {
            OpenCourseDetailModel openCourseDetailModel = (OpenCourseDetailModel) model;
            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            titleView.setText("" + openCourseDetailModel.getName());
            teacherView.setText("主讲老师: " + openCourseDetailModel.getTeacher().getName());
            // The student count text is filled in both branches, but the view stays hidden.
            totalView.setVisibility(GONE);
            totalView.setText("学习人数: " + openCourseDetailModel.getStudentCount());
            postfix = openCourseDetailModel.getInfo();
            // An empty or null description becomes the placeholder; otherwise it is prefixed with
            // the label.
            if (TextUtils.isEmpty(postfix)) {
                postfix = "课程简介：该课程暂无简介";
            } else {
                postfix = "课程简介：" + postfix;
            }
            // The open-course branch hides the price and never touches the enrol button, which
            // keeps its layout state.
            tvPrice.setVisibility(GONE);
        } else {
            final VipCourseDetailModel vipCourseDetailModel = (VipCourseDetailModel) model;
            // If getPrice returns 199, this builds "￥199", which is then shown in orange through
            // Html.fromHtml.
            String price = "￥" + vipCourseDetailModel.getPrice();
            titleView.setText("" + vipCourseDetailModel.getName());
            teacherView.setText("主讲老师: " + vipCourseDetailModel.getTeacher().getName());
            totalView.setText("学习人数: " + vipCourseDetailModel.getStudentCount());
            totalView.setVisibility(GONE);
            //价格
            tvPrice.setText(Html.fromHtml("<p>课程价格 : <font color=\"#ff6000\"> " + price + "</font></p>"));
            postfix = vipCourseDetailModel.getCover_txt();
            if (TextUtils.isEmpty(postfix)) {
                postfix = "课程简介：该课程暂无简介";
            } else {
                postfix = "课程简介：" + postfix;
            }
            //未登录时,跳转到登录界面
            if (XSApplication.getInstance().getAccount().isLogin()) {
                if (XSApplication.getInstance().getAccount().getUserModel().isSVip() || model.isBought()) {
                    tvIntoPayOrder.setText("已经报名");
                    tvIntoPayOrder.setBackgroundColor(mContext.getResources().getColor(R.color.had_apply_bg));
                } else {
                    tvIntoPayOrder.setText("我要报名");
                    tvIntoPayOrder.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectOrderActivity.launchActivity(mContext, vipCourseDetailModel.getId());
                        }
                    });
                }
            } else {
                tvIntoPayOrder.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((NewSubjectDetailActivity) mContext).gotoLogin(new ActivityResultCallback() {
                            @Override
                            public void onActivityResultCall(int resultCode, Intent data) {
                                // Only result code 200 continues to the order screen; any other
                                // result leaves the user on the intro.
                                if (resultCode == 200) {
                                    SelectOrderActivity.launchActivity(mContext, vipCourseDetailModel.getId());
                                }
                            }

                            @Override
                            public int getRequestCode() {
                                // This value is handed to gotoLogin as the request code that
                                // identifies this callback.
                                return 911;
                            }
                        }, null);
                    }
                });
            }
        }
        //所有内容
        contentFrame.setText(postfix);
    }


    public void show() {
        AnimationUtil.showParentDownAnimate(this);
    }

    public void hide() {
        AnimationUtil.hideDownAnimate(this);
    }
}
