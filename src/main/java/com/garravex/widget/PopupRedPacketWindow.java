/*
 * Builds and at once shows a bottom-anchored popup where the user picks a tip amount for a named
 * teacher. A random amount from PayUtils fills tvMoney; one button rolls a new amount and another
 * doubles the current one. The style argument picks a light (1) or a dark translucent (2) look and
 * tints the prefix of the name line. Back, menu, or a tap released above the panel dismisses the
 * popup, and the dismiss listener restores the window alpha that showAsDropDown lowers. Getters
 * expose the views, including linearWechat and linearZhifubao, which get no listener here.
 */
package com.garravex.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.PayUtils;
import com.garravex.utils.ToastUtil;

/**
 * 从底部滚入
 */
public class PopupRedPacketWindow extends PopupWindow {

    protected PopupWindow popup_window;
    private View v;

    private CircleImageView ivAvatar;
    private TextView tvRedouble;
    private TextView tvMoney;
    private TextView tvRandom;
    private TextView tv_name;
    private LinearLayout linearWechat;
    private LinearLayout linearZhifubao;
    private RelativeLayout relative_red_package;
    private TextView tvfuhao;

    private View content_view;
    private Activity context;
    private String teachName;
    private int showStyle;
    private PClickListener pClickListener;

    public PopupRedPacketWindow(Activity context, View v, int style, String teachName, String photo) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        content_view = inflater.inflate(R.layout.popup_red_packet_layout, null);
        this.setContentView(content_view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // Registered before showing, so any dismissal, whether by key, touch or caller, resets the
        // window alpha.
        this.setOnDismissListener(new popupDismissListener());
        // Style 1 gives the popup a fully transparent background drawable; other styles keep the
        // PopupWindow's default background.
        if (style == 1) {
            this.setBackgroundDrawable(new ColorDrawable(0));
        }
        // The popup is shown inside the constructor, so views are looked up afterwards from the
        // content view; v must already be attached to a window.
        this.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        relative_red_package = (RelativeLayout) getContentView().findViewById(R.id.relative_red_package);
        tv_name = (TextView) getContentView().findViewById(R.id.tv_name);
        ivAvatar = (CircleImageView) getContentView().findViewById(R.id.ivAvatar);
        tvRedouble = (TextView) getContentView().findViewById(R.id.tvRedouble);
        tvfuhao = (TextView) getContentView().findViewById(R.id.tvfuhao);

        tvMoney = (TextView) getContentView().findViewById(R.id.tvMoney);
        tvRandom = (TextView) getContentView().findViewById(R.id.tvRandom);
        linearWechat = (LinearLayout) getContentView().findViewById(R.id.linearWechat);
        linearZhifubao = (LinearLayout) getContentView().findViewById(R.id.linearZhifubao);
        // teachName must be non-null, because its length is read below.
        String red_package_text = "赏个红包给 " + teachName + "老师";
        SpannableString spannableString = new SpannableString(red_package_text);
        int length = teachName.length();
        // Any style other than 1 or 2 keeps the layout's default colours and never sets tv_name's
        // text.
        switch (style) {
            case 1:

                relative_red_package.setBackgroundColor(context.getResources().getColor(R.color.white));
                // The span from 0 to 6 covers the six-character prefix before the teacher's name,
                // so only that part gets the accent colour; the name keeps the TextView's colour.
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.me_item)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_name.setText(spannableString);
                break;
            case 2:
                relative_red_package.setBackgroundColor(context.getResources().getColor(R.color.f222224));
                relative_red_package.setAlpha(0.8f);

                tvMoney.setTextColor(context.getResources().getColor(R.color.white));
                tvfuhao.setTextColor(context.getResources().getColor(R.color.white));
                tv_name.setTextColor(context.getResources().getColor(R.color.white));

                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.me_signing)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_name.setText(spannableString);
                break;
        }

        // The starting amount comes from PayUtils; tvMoney's text is the only place the chosen
        // amount is kept.
        tvMoney.setText(PayUtils.getRandomMoney());

        tvRedouble.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Doubles whatever amount is shown. When PayUtils returns exactly the string
                // "200", a toast says that is the top amount, and the result is shown in both
                // branches.
                String double_money = PayUtils.doubleMoney(tvMoney.getText().toString());
                if (double_money.equals("200")) {
                    ToastUtil.show("200是最高的打赏金额，谢谢捧场！");
                    tvMoney.setText(double_money);
                } else {
                    tvMoney.setText(double_money);
                }
            }
        });

        getContentView().setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes back and menu while the popup is showing; other keys fall through to
                // default handling.
                if (isShowing() && (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        getContentView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the release point with the panel's top in the content view's
                // coordinates. With the panel top at 300 px, lifting at y 120 dismisses and
                // lifting at y 400 does not. Returning true consumes every touch event on the
                // content view.
                int height = getContentView().findViewById(R.id.relative_red_package).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // photo must be non-null. A value starting with // has those two slashes removed and goes
        // through the avatar loader; any other value is passed as is.
        if (photo.startsWith("//")) {
            ImageLoaderUtil.displayImageAvatar(context, photo.substring(2), ivAvatar);
        } else {
            ImageLoaderUtil.displayImage(context, photo, ivAvatar);
        }

        tvRandom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tvMoney.setText(PayUtils.getRandomMoney());
            }
        });
    }

    public void showPopupWindow(View parent) {
        // Toggles visibility. Since the constructor already shows the popup, a first call on a new
        // instance dismisses it.
        if (!this.isShowing()) {
            showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }


    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // Dims the activity window to 70 percent while the popup is dropped down;
        // popupDismissListener sets it back to 1.
        backgroundAlpha(0.7f); //0.0-1.0
    }

    class popupDismissListener implements OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the host activity's whole window, not the popup's.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    public interface PClickListener {
        public void ClickListener(int position);
    }

    public CircleImageView getIvAvatar() {
        return ivAvatar;
    }

    public TextView getTvRedouble() {
        return tvRedouble;
    }

    public TextView getTvMoney() {
        return tvMoney;
    }

    public TextView getTvRandom() {
        return tvRandom;
    }

    public LinearLayout getLinearWechat() {
        return linearWechat;
    }

    public LinearLayout getLinearZhifubao() {
        return linearZhifubao;
    }

    public TextView getTv_name() {
        return tv_name;
    }
}
