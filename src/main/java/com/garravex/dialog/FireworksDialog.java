/*
 * Bottom sheet for giving one of two fireworks that are paid for in points. It shows the user's
 * points and the cost of the selected kind, and passes the kind code "2" (small) or "3" (big) to
 * FireworksCallBack when the user can afford it. The points and both costs must be set through the
 * setters before the dialog is first shown, because onCreate reads them once to fill the texts and
 * pick the default kind. The selection methods and isCanGive keep the button's text and colour in
 * line with whether the cost exceeds the points, and onClick repeats that check before calling
 * back.
 */
package com.garravex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;

/**
 * 赠送烟花弹出框
 */

public class FireworksDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Set through setGoldMicroCallBack; without it the give button does nothing.
     */
    private FireworksCallBack mFireworksCallBack;
    private Context mContext;
    private TextView mTvAvailableIntegral, mTvConsumeIntegral;
    private TextView mTvGive;
    /**
     * Compared as a double with the int costs, so a cost equal to the points is affordable.
     */
    private double mIntegralNum;
    private LinearLayout mLlFireworksSmall;
    private LinearLayout mLlFireworksBig;
    /**
     * The kind code sent to the callback; it stays null until initUI selects the small kind.
     */
    private String mNowType;
    private int mFireworksSmall;
    private int mFireworksBig;
    private TextView mTvFireworksSmall;
    private TextView mTvFireworksBig;

    public void setGoldMicroCallBack(FireworksCallBack mGMicroCallBack) {
        this.mFireworksCallBack = mGMicroCallBack;
    }

    public FireworksDialog(Context context) {
        super(context);
        this.mContext = context;
    }


    public void setIntegralNum(double integralNum) {
        this.mIntegralNum = integralNum;
    }

    public void setFireworksSmall(int fireworksSmall) {
        this.mFireworksSmall = fireworksSmall;
    }

    public void setFireworksBig(int fireworksBig) {
        this.mFireworksBig = fireworksBig;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        View view = getLayoutInflater().inflate(R.layout.dialog_fireworks, null, false);

        //可用积分
        mTvAvailableIntegral = (TextView) view.findViewById(R.id.tv_available_integral);
        //消耗积分
        mTvConsumeIntegral = (TextView) view.findViewById(R.id.tv_consume_integral);
        //赠送
        mTvGive = (TextView) view.findViewById(R.id.tv_give);
        //小烟花
        mTvFireworksSmall = (TextView) view.findViewById(R.id.tv_fireworks_small);
        //大烟花
        mTvFireworksBig = (TextView) view.findViewById(R.id.tv_fireworks_big);

        mTvGive.setOnClickListener(this);

        mLlFireworksSmall = (LinearLayout) view.findViewById(R.id.ll_fireworks_small);
        mLlFireworksBig = (LinearLayout) view.findViewById(R.id.ll_fireworks_big);
        //选择小烟花点击事件
        mLlFireworksSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSmall();
            }
        });
        //选择大烟花点击事件
        mLlFireworksBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBig();
            }
        });
        //设置用户积分
        mTvAvailableIntegral.setText(mIntegralNum + "");
        //直接赠送
        mTvGive.setOnClickListener(this);
        //默认选择小烟花
        selectSmall();
        setContentView(view);
        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogBottomAnim);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);  //显示在底部
        window.setWindowAnimations(R.style.dialog_animation); //添加动画
        // Zero decor padding and a MATCH_PARENT width let the sheet span the full screen width at
        // the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private void selectBig() {
        // Sets the kind before isCanGive runs, because isCanGive reads mNowType to pick the cost.
        mNowType = "3";
        mLlFireworksBig.setSelected(true);
        mLlFireworksSmall.setSelected(false);
        mTvConsumeIntegral.setText(mFireworksBig+ "");

        mTvFireworksSmall.setTextColor(ContextCompat.getColor(mContext, R.color.color_575e65));
        mTvFireworksBig.setTextColor(ContextCompat.getColor(mContext, R.color.color_fa6555));
        isCanGive();
    }

    /**
     * 选择小烟花
     */
    private void selectSmall() {
        mNowType = "2";
        mLlFireworksSmall.setSelected(true);
        mLlFireworksBig.setSelected(false);
        mTvConsumeIntegral.setText(mFireworksSmall+ "");
        mTvFireworksSmall.setTextColor(ContextCompat.getColor(mContext, R.color.color_fa6555));
        mTvFireworksBig.setTextColor(ContextCompat.getColor(mContext, R.color.color_575e65));
        isCanGive();
    }

    /**
     * 判断是否可以赠送
     */
    private void isCanGive() {
        // Picks the cost of the current kind. With 50 points, a small cost of 30 shows the give
        // label, and a big cost of 80 shows the integral_less text in grey.
        if (("3".equals(mNowType) ? mFireworksBig : mFireworksSmall) > mIntegralNum ) {
            mTvGive.setText(R.string.integral_less);
            mTvGive.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_b5b8c4));
        } else  {
            mTvGive.setText(R.string.give);
            mTvGive.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_fa6555));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_give:
                // Uses the same affordability test as isCanGive and also stops on a missing
                // callback or kind, so a greyed button sends nothing. The dialog stays open after
                // a give.
                if (("3".equals(mNowType) ? mFireworksBig : mFireworksSmall) > mIntegralNum || mFireworksCallBack == null || TextUtils.isEmpty(mNowType)) {
                    return;
                }
                mFireworksCallBack.onGive(mNowType);
                break;
        }
    }

    /**
     * Receives the kind code, "2" or "3", as actionType.
     */
    public interface FireworksCallBack {
        void onGive(String actionType);
    }
}
