/*
 * Shows a live-session rating popup at the bottom of the screen as soon as it is constructed, with
 * the teacher's name and avatar, a five-level score picker, a prompt that opens a review input
 * dialog, and refuse and accept buttons. Clicks write into the shared score and review fields, and
 * accept sends them with the room number, teacher id, user id and source through
 * LiveGradeServiceImpl. A null result closes the popup and shows a finish dialog, which a Handler
 * closes after 2000 ms unless it is dismissed first. showStyle 1 dims the activity and closes the
 * popup when the review dialog opens. showStyle 0 shows the popup again when the review dialog
 * closes.
 */
package com.garravex.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSCallBack;
import com.garravex.appedu.R;
import com.garravex.service.impl.LiveGradeServiceImpl;
import com.garravex.utils.ImageLoaderUtil;

//直播评分弹窗
public class PopupGradeWindow extends PopupWindow {
    private static final String TAG = "PopupGradeWindow";
    protected PopupWindow popup_window;
    private View content_view;
    private CircleImageView ivAvatar;
    private TextView tvTeacherName;
    private TextView tvAgree;
    private TextView tvRefuse;
    /**
     * Used for resources, the activity window's alpha, and as the owner of both dialogs.
     */
    private Activity context;
    private ImageView ivSatBest;
    private ImageView ivSatMore;
    private ImageView ivSat;
    private ImageView ivOrdi;
    private ImageView ivBad;
    private TextView tvSatBest;
    private TextView tvSatMore;
    private TextView tvSat;
    private TextView tvOrdi;
    private TextView tvBad;

    private LinearLayout llStaBest;
    private LinearLayout llStaMore;
    private LinearLayout llSta;
    private LinearLayout llOrdi;
    private LinearLayout llBad;

    private LinearLayout llPrompt;
    private TextView tvPrompt;

    private InputGradeMsgDialog inputReviewDialog;
    private ImageView ivGradeShade;
    private Dialog gradeFinishDialog;

    private int showStyle;

    private String teachName = "";
    private String teacherAvatar = "";
    private String teacherId = "";
    private String roomNum = "";
    /**
     * Sent unchanged with each submission; nothing shown here changes it.
     */
    private String source = "1";  //评分方式
    private String review = "";//评论
    /**
     * Score submitted on accept, one of "1" to "5"; it starts at "5" to match the initial state in
     * initView, where the best level is highlighted.
     */
    private String score = "5";//评分分数

    /**
     * Created in the constructor and used to close the finish dialog 2000 ms after a successful
     * submit.
     */
    private Handler handler = null;
    private Runnable runnable = null;

    private LiveGradeServiceImpl mLiveGradeServiceImpl;


    /**
     * Construction also displays the window, so the parent view must already be attached to a
     * window when this runs.
     */
    public PopupGradeWindow(final Activity context, final View parent, int showStyle, String roomNum, String teacherId, String teacherName, String teacherAvatar) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        content_view = inflater.inflate(R.layout.popup_grade_layout,
                null);

        this.setContentView(content_view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and not outside-touchable, so the activity keeps input focus and touches
        // outside do not close the popup.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        update();

        this.teachName = teacherName;
        this.teacherAvatar = teacherAvatar;
        this.teacherId = teacherId;
        this.roomNum = roomNum;
        mLiveGradeServiceImpl = new LiveGradeServiceImpl();

        // A fully transparent background (alpha 0), so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        // Style 1 dims the whole activity window to 30% opacity behind the popup.
        if (showStyle == 1) {
            backgroundAlpha(0.3f);
        }
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Must run before the dismiss listener is attached to inputReviewDialog below.
        // initGradeFinishDialog must follow the assignments of teachName and teacherAvatar above,
        // because it passes them to the dialog.
        inputGradeMsgDialog();
        initGradeFinishDialog();

        initView(content_view, showStyle);


        // ivGradeShade is only assigned inside initView, so this line has to come after that call.
        ivGradeShade.setVisibility(View.VISIBLE);

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                if (gradeFinishDialog.isShowing()) {
                    gradeFinishDialog.dismiss();
                }
            }
        };
        // In style 0 the popup is shown again as a drop-down under the parent each time the review
        // dialog closes, so the user returns to the rating after typing.
        if (showStyle == 0) {
            inputReviewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PopupGradeWindow.this.showAsDropDown(parent);
                    ivGradeShade.setVisibility(View.VISIBLE);
                }
            });

        }


        ivGradeShade.setOnTouchListener(new View.OnTouchListener() {
            /**
             * 结果返回false为未拦截，即和没加一样的
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Binds all views, applies the initial selection and registers every click handler. showStyle
     * is final so the prompt handler can read it.
     */
    private void initView(View view, final int showStyle) {
        ivGradeShade = (ImageView) view.findViewById(R.id.ivGradeShade);
        ivAvatar = (CircleImageView) view
                .findViewById(R.id.iv_avatar);
        tvTeacherName = (TextView) view.findViewById(R.id.tv_name);
        if (!TextUtils.isEmpty(teachName)) {
            tvTeacherName.setText(teachName);
        }
        if (!TextUtils.isEmpty(teacherAvatar)) {
            // An avatar address beginning with "//" has its first two characters removed and goes
            // to the avatar loader, so "//img/a.png" becomes "img/a.png". Any other non-empty
            // value is passed through unchanged to displayImage.
            if(teacherAvatar.startsWith("//")){
                String avatar = teacherAvatar.substring(2);
                ImageLoaderUtil.displayImageAvatar(context, avatar, ivAvatar);
            }else{
            ImageLoaderUtil.displayImage(context, teacherAvatar,
                    ivAvatar);}
        }
        tvRefuse = (TextView) view.findViewById(R.id.tv_refuse);
        tvAgree = (TextView) view.findViewById(R.id.tv_accept);
        llBad = (LinearLayout) view.findViewById(R.id.ll_bad);
        llOrdi = (LinearLayout) view.findViewById(R.id.ll_ordinary);
        llSta = (LinearLayout) view.findViewById(R.id.ll_satisfy);
        llStaMore = (LinearLayout) view.findViewById(R.id.ll_satisfy_more);
        llStaBest = (LinearLayout) view.findViewById(R.id.ll_satisfy_best);

        llPrompt = (LinearLayout) view.findViewById(R.id.ll_prompt);
        tvPrompt = (TextView) view.findViewById(R.id.tv_prompt);

        ivBad = (ImageView) view.findViewById(R.id.iv_bad);
        ivOrdi = (ImageView) view.findViewById(R.id.iv_ordi);
        ivSat = (ImageView) view.findViewById(R.id.iv_sat);
        ivSatMore = (ImageView) view.findViewById(R.id.iv_sat_more);
        ivSatBest = (ImageView) view.findViewById(R.id.iv_sat_best);
        tvBad = (TextView) view.findViewById(R.id.tv_bad);
        tvOrdi = (TextView) view.findViewById(R.id.tv_ordi);
        tvSat = (TextView) view.findViewById(R.id.tv_sat);
        tvSatMore = (TextView) view.findViewById(R.id.tv_sat_more);
        tvSatBest = (TextView) view.findViewById(R.id.tv_sat_best);


        // Initial selection: all five icons are filled and only the best label is visible in
        // yellow, which matches the default score "5".
        ivSatBest.setImageResource(R.drawable.grade_sat);
        tvSatBest.setTextColor(context.getResources().getColor(R.color.grade_yellow_text));
        ivBad.setImageResource(R.drawable.grade_sat);
        tvBad.setTextColor(context.getResources().getColor(R.color.grade_gray_text));
        ivOrdi.setImageResource(R.drawable.grade_sat);
        tvOrdi.setTextColor(context.getResources().getColor(R.color.grade_gray_text));
        ivSat.setImageResource(R.drawable.grade_sat);
        tvSat.setTextColor(context.getResources().getColor(R.color.grade_gray_text));
        ivSatMore.setImageResource(R.drawable.grade_sat);
        tvSatMore.setTextColor(context.getResources().getColor(R.color.grade_gray_text));
        tvBad.setVisibility(View.GONE);
        tvOrdi.setVisibility(View.GONE);
        tvSat.setVisibility(View.GONE);
        tvSatMore.setVisibility(View.GONE);
        tvSatBest.setVisibility(View.VISIBLE);


        // Each level handler sets score, shows only its own label in yellow and fills the icons up
        // to its level. Here score becomes "1": the bad icon is filled and the other four icons
        // get no_grade.
        llBad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivBad.setImageResource(R.drawable.grade_sat);
                tvBad.setTextColor(context.getResources().getColor(R.color.grade_yellow_text));
                score = "1";
                tvBad.setVisibility(View.VISIBLE);
                tvOrdi.setVisibility(View.GONE);
                tvSat.setVisibility(View.GONE);
                tvSatMore.setVisibility(View.GONE);
                tvSatBest.setVisibility(View.GONE);
                ivOrdi.setImageResource(R.drawable.no_grade);
                tvOrdi.setTextColor(context.getResources().getColor(R.color.grade_gray_text));
                ivSat.setImageResource(R.drawable.no_grade);
                tvSat.setTextColor(context.getResources().getColor(R.color.grade_gray_text));
                ivSatMore.setImageResource(R.drawable.no_grade);
                tvSatMore.setTextColor(context.getResources().getColor(R.color.grade_gray_text));
                ivSatBest.setImageResource(R.drawable.no_grade);
                tvSatBest.setTextColor(context.getResources().getColor(R.color.grade_gray_text));

            }
        });

        // Score "2": the bad and ordinary icons are filled, and satisfy, satisfy-more and best get
        // no_grade.
        llOrdi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivOrdi.setImageResource(R.drawable.grade_sat);
                tvOrdi.setTextColor(context.getResources().getColor(R.color.grade_yellow_text));
                score = "2";
                tvBad.setVisibility(View.GONE);
                tvOrdi.setVisibility(View.VISIBLE);
                tvSat.setVisibility(View.GONE);
                tvSatMore.setVisibility(View.GONE);
                tvSatBest.setVisibility(View.GONE);
                ivBad.setImageResource(R.drawable.grade_sat);
                tvBad.setTextColor(context.getResources().getColor(R.color.grade_gray_text));
                ivSat.setImageResource(R.drawable.no_grade);
                tvSat.setTextColor(context.getResources().getColor(R.color.grade_gray_text));
                ivSatMore.setImageResource(R.drawable.no_grade);
                tvSatMore.setTextColor(context.getResources().getColor(R.color.grade_gray_text));
                ivSatBest.setImageResource(R.drawable.no_grade);
                tvSatBest.setTextColor(context.getResources().getColor(R.color.grade_gray_text));

            }
        });

        // Score "3": for example, the bad, ordinary and satisfy icons are filled, the top two are
        // emptied, and only tvSat stays visible.
        llSta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivSat.setImageResource(R.drawable.grade_sat);
                tvSat.setTextColor(context.getResources().getColor(R.color.grade_yellow_text));
                score = "3";
                tvBad.setVisibility(View.GONE);
                tvOrdi.setVisibility(View.GONE);
                tvSat.setVisibility(View.VISIBLE);
                tvSatMore.setVisibility(View.GONE);
                tvSatBest.setVisibility(View.GONE);
                ivBad.setImageResource(R.drawable.grade_sat);
                tvBad.setTextColor(context.getResources().getColor(R.color.grade_gray_text));
                ivOrdi.setImageResource(R.drawable.grade_sat);
                tvOrdi.setTextColor(context.getResources().getColor(R.color.grade_gray_text));
                ivSatMore.setImageResource(R.drawable.no_grade);
                tvSatMore.setTextColor(context.getResources().getColor(R.color.grade_gray_text));
                ivSatBest.setImageResource(R.drawable.no_grade);
                tvSatBest.setTextColor(context.getResources().getColor(R.color.grade_gray_text));

            }
        });
        // Score "4": every icon except best is filled, and only the satisfy-more label is shown.
        llStaMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivSatMore.setImageResource(R.drawable.grade_sat);
                tvSatMore.setTextColor(context.getResources().getColor(R.color.grade_yellow_text));
                score = "4";
                tvBad.setVisibility(View.GONE);
                tvOrdi.setVisibility(View.GONE);
                tvSat.setVisibility(View.GONE);
                tvSatMore.setVisibility(View.VISIBLE);
                tvSatBest.setVisibility(View.GONE);
                ivBad.setImageResource(R.drawable.grade_sat);
                tvBad.setTextColor(context.getResources().getColor(R.color.grade_gray_text));
                ivOrdi.setImageResource(R.drawable.grade_sat);
                tvOrdi.setTextColor(context.getResources().getColor(R.color.grade_gray_text));
                ivSat.setImageResource(R.drawable.grade_sat);
                tvSat.setTextColor(context.getResources().getColor(R.color.grade_gray_text));
                ivSatBest.setImageResource(R.drawable.no_grade);
                tvSatBest.setTextColor(context.getResources().getColor(R.color.grade_gray_text));

            }
        });
        // Score "5" restores the initial state, with all icons filled and only the best label
        // shown.
        llStaBest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivSatBest.setImageResource(R.drawable.grade_sat);
                tvSatBest.setTextColor(context.getResources().getColor(R.color.grade_yellow_text));
                score = "5";
                tvBad.setVisibility(View.GONE);
                tvOrdi.setVisibility(View.GONE);
                tvSat.setVisibility(View.GONE);
                tvSatMore.setVisibility(View.GONE);
                tvSatBest.setVisibility(View.VISIBLE);
                ivBad.setImageResource(R.drawable.grade_sat);
                tvBad.setTextColor(context.getResources().getColor(R.color.grade_gray_text));
                ivOrdi.setImageResource(R.drawable.grade_sat);
                tvOrdi.setTextColor(context.getResources().getColor(R.color.grade_gray_text));
                ivSat.setImageResource(R.drawable.grade_sat);
                tvSat.setTextColor(context.getResources().getColor(R.color.grade_gray_text));
                ivSatMore.setImageResource(R.drawable.grade_sat);
                tvSatMore.setTextColor(context.getResources().getColor(R.color.grade_gray_text));

            }
        });


        // Opens the review input dialog. In style 1 the popup closes at the same time, and because
        // the reshow listener is only registered for style 0, it stays closed after the review is
        // entered.
        llPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputReviewDialog.show();
                if (showStyle == 1) {
                    dismiss();
                }
            }
        });

        // Refusing closes the popup without sending anything.
        tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvRefuse.setBackgroundResource(R.color.grade_btn_ref_bg);
                dismiss();
            }
        });
        // Submits the current score, review and source. The user id comes from the application's
        // account and is turned into a string by concatenating it with "".
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAgree.setBackgroundResource(R.color.grade_btn_agr_bg);
                mLiveGradeServiceImpl.postLiveGrade(context,
                        roomNum, "" + XSApplication.getInstance().getAccount().getUserModel().getId(), teacherId,
                        score, review, source, new XSCallBack() {
                            @Override
                            public void onCall(Result r) {
                                // The popup closes and the finish dialog appears only when the
                                // callback receives a null Result. For any non-null Result the
                                // popup stays open.
                                if (r == null) {
                                    PopupGradeWindow.this.dismiss();
                                    gradeFinishDialog.show();
                                    // Schedules the runnable that closes the finish dialog after
                                    // 2000 ms.
                                    handler.postDelayed(runnable, 2000);
                                }
                            }
                        }
                );


            }
        });


    }

    /**
     * Creates the review dialog, which can be cancelled by back or by a touch outside. Its send
     * callback is the only place review and the prompt text change.
     */
    private void inputGradeMsgDialog() {
        inputReviewDialog = new InputGradeMsgDialog(this.context,
                R.style.inputdialog, this.context.getWindowManager());
        inputReviewDialog.setCancelable(true);
        inputReviewDialog.setCanceledOnTouchOutside(true);
        inputReviewDialog.setSendMessageListerner(new InputGradeMsgDialog.SendMessageListener() {

            public void dismiss() {
                return;
            }

            @Override
            public void send(String message) {

                // A null or empty message puts back the default hint text and clears review, so
                // text entered earlier is not submitted.
                if (!TextUtils.isEmpty(message)) {
                    tvPrompt.setText(message);
                    review = message;
                } else {
                    tvPrompt.setText("我还有悄悄话要对老师说~");
                    review = "";
                }


            }
        });
    }

    /**
     * The finish dialog receives the teacher's name and avatar and the current account's username
     * when it is built.
     */
    private void initGradeFinishDialog() {
        gradeFinishDialog = new GradeFinishDialog(context, R.style.CustomDialog, teachName, teacherAvatar, XSApplication.getInstance().getAccount().getUserModel().getUsername());
        gradeFinishDialog.setCancelable(false);
        gradeFinishDialog.setCanceledOnTouchOutside(true);
        gradeFinishDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removes the pending auto-close on every dismissal, so a dialog closed by hand
                // does not leave the delayed runnable waiting.
                handler.removeCallbacks(runnable);

            }
        });
    }

    /**
     * Sets the opacity of the whole activity window, where 1.0 is opaque and style 1 uses 0.3.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
