/*
 * Collects course feedback. The user picks one of five problem categories and types a description,
 * and both are posted to the server together with the course id and type from the launching
 * Intent. The buttons and the submit action are wired only after LoginHintView reports that login
 * has finished. The chosen category lives in adviceType, where -1 blocks submission. A response
 * containing "true" counts as success and closes the screen.
 */
package com.garravex.components.ui.activity.subject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;
import com.garravex.utils.AppUtils;
import com.garravex.utils.L;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.SoftInputUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.LoginHintView;
import com.garravex.widget.TopBarView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class AdviceSubjectActivity extends XSBaseActivity {

    /**
     * Values are sent as category_id. The buttons use the five SUBJECT_ values, and several other
     * constants reuse the same numbers (for example 2 and 3), so a value alone does not identify
     * which name was meant.
     */
    public static final int ADVICE_TYPE_SUBJECT_OTHER = 0;
    public static final int ADVICE_TYPE_SUBJECT_VIDEO_SLOW = 1;
    public static final int ADVICE_TYPE_SUBJECT_VIDEO_NOT_PLAY = 2;
    public static final int ADVICE_TYPE_SUBJECT_VIDEO_ADUIO_ASYNC = 3;
    public static final int ADVICE_TYPE_SUBJECT_SUBTITLE_ASYNC = 4;
    public static final int ADVICE_TYPE_SUBJECT_CONTENT = 2;
    public static final int ADVICE_TYPE_CONTENT_MODEL = 3;
    public static final int ADVICE_TYPE_POST = 5;
    public static final int ADVICE_TYPE_GROUP = 6;
    public static final int ADVICE_TYPE_OPEN_SUBJECT = 7;
    public static final int ADVICE_TYPE_PRODUCT = 8;
    public static final int ADVICE_TYPE_BBS = 9;
    public static final int ADVICE_TYPE_USER = 10;
    public static final int ADVICE_TYPE_APP_ANDROID = 11;
    public static final int ADVICE_TYPE_CMS_ARTICLE = 1;
    public static final int ADVICE_TYPE_NAVIGATION = 4;
    public static final int ADVICE_TYPE_SUBJECT_COMBO = 12;
    public static final int ADVICE_TYPE_TEXTUA_RESEARCH = 13;
    public static final int ADVICE_TYPE_SUBJECT_HOUR = 14;
    /**
     * The only request kind that requestData handles.
     */
    private final int REQUEST_TYPE_SUBMIT_ADVICE = 0;
    /**
     * Stays -1 until a category button is pressed; the submit handler checks for this.
     */
    private int adviceType = -1;
    @ViewInject(id = R.id.topBar)
    TopBarView topBarView;
    @ViewInject(id = R.id.etAdvice)
    EditText etAdvice;
    @ViewInject(id = R.id.btnVideoSlow)
    Button btnVideoSlow;
    @ViewInject(id = R.id.btnVideoNotPlay)
    Button btnVideoNotPlay;
    @ViewInject(id = R.id.btnVideoAduioAsync)
    Button btnVideoAduioAsync;
    @ViewInject(id = R.id.btnSubtitleAsync)
    Button btnSubtitleAsync;
    @ViewInject(id = R.id.btnOther)
    Button btnOther;
    /**
     * Created in onCreate, which the lifecycle runs before onResume uses it.
     */
    private LoginHintView loginHintView;

    /**
     * resType is later sent as res_type and courseID as res_id.
     */
    public static void startThisActivity(Context context, int resType, int courseID) {
        Intent intent = new Intent(context, AdviceSubjectActivity.class);
        intent.putExtra(AppUtils.COURSE_ID, courseID);
        intent.putExtra(AppUtils.COURSE_TYPE, resType);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_advice_course;
    }

    /**
     * Asks the login hint to show itself each time the screen returns to the front, before the
     * base onResume runs.
     */
    @Override
    public void onResume() {
        loginHintView.autoShowLogin();
        super.onResume();
    }

    /**
     * Each button records its category, clears all five selections and then selects itself, so
     * exactly one appears chosen. btnOther's literal 0 equals ADVICE_TYPE_SUBJECT_OTHER.
     */
    private void initAdviceType() {
        btnVideoSlow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adviceType = ADVICE_TYPE_SUBJECT_VIDEO_SLOW;
                clearAllSelected();
                v.setSelected(true);

            }
        });
        btnVideoNotPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adviceType = ADVICE_TYPE_SUBJECT_VIDEO_NOT_PLAY;
                clearAllSelected();
                v.setSelected(true);
            }
        });
        btnSubtitleAsync.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adviceType = ADVICE_TYPE_SUBJECT_SUBTITLE_ASYNC;
                clearAllSelected();
                v.setSelected(true);
            }
        });
        btnVideoAduioAsync.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adviceType = ADVICE_TYPE_SUBJECT_VIDEO_ADUIO_ASYNC;
                clearAllSelected();
                v.setSelected(true);
            }
        });
        btnOther.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adviceType = 0;
                clearAllSelected();
                v.setSelected(true);
            }
        });
        // Submit hides the keyboard, then requires a category and non-blank text. The blank check
        // trims the text, but the untrimmed text is what gets sent.
        topBarView.setRightListener(new TopBarView.onShowClickListener() {

            @Override
            public View.OnClickListener getListener() {
                return new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SoftInputUtil.hideSoftInputAt(etAdvice);
                        if (adviceType == -1) {
                            ToastUtil.show(R.string.advice_subject_choose_advice_type);
                            return;
                        }
                        if (TextUtils.isEmpty(etAdvice.getText().toString().trim())) {
                            ToastUtil.show(R.string.advice_subject_input_hint);
                            return;
                        }
                        requestData(REQUEST_TYPE_SUBMIT_ADVICE);
                    }
                };
            }

            @Override
            public String getText() {
                return "提交";
            }

            @Override
            public int getResourceId() {
                return 0;
            }
        });
        topBarView.setCenterText("课程反馈");

        // The top bar's back area closes the screen through the base class's finish(true).
        topBarView.getmTitleBackLl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
    }

    /**
     * With no network, only a toast is shown and nothing is sent.
     */
    private void requestData(int requestType) {
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.show(R.string.common_net_off);
        } else {
            switch (requestType) {
                case REQUEST_TYPE_SUBMIT_ADVICE:
                    // If the extras are missing, the type defaults to 2 and the id to -1.
                    int courseType = getIntent().getIntExtra(AppUtils.COURSE_TYPE, 2);
                    submitAdvice(getIntent().getIntExtra(AppUtils.COURSE_ID, -1), courseType, adviceType, etAdvice.getText().toString());
                    break;
            }
        }
    }

    /**
     * Every parameter is sent as a string; for example, id 15, type 2 and category 3 become "15",
     * "2" and "3", and source is always "1".
     */
    private void submitAdvice(int subjectId, int subjectType, int adviceId, String content) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("res_id", subjectId + "");
        params.put("res_type", subjectType + "");
        params.put("content", content);
        params.put("category_id", adviceId + "");
        params.put("source", 1 + "");
        OkHttpClient.getInstance(this).post(ApiConstants.getSubmitAdvice(), params, new GsonResponseHandler<String>() {

            @Override
            public void onFailure(int statusCode, int responseCode, Headers headers, String response, Throwable throwable) {
                L.e(throwable.getMessage());
                ToastUtil.show(R.string.advice_subject_submit_fail);
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                // This is a substring test: any response containing "true" anywhere, even inside a
                // longer value, counts as success.
                if (response.indexOf("true") != -1) {
                    ToastUtil.show(R.string.advice_subject_submit_success);
                    AdviceSubjectActivity.this.finish(true);
                } else {
                    ToastUtil.show(R.string.advice_subject_submit_fail);
                }
            }
        });

    }

    /**
     * Resets all five category buttons; the click handlers call it before selecting the pressed
     * one.
     */
    private void clearAllSelected() {
        btnVideoSlow.setSelected(false);
        btnVideoNotPlay.setSelected(false);
        btnSubtitleAsync.setSelected(false);
        btnVideoAduioAsync.setSelected(false);
        btnOther.setSelected(false);
    }

    /**
     * The content view is cast to RelativeLayout, so the layout's root must be one. initAdviceType
     * runs only from LoginFinish, so until then the buttons and the submit action have no
     * listeners.
     */
    @Override
    public void onCreate(Bundle mBundle, View contentView) {
        loginHintView = new LoginHintView(this, (RelativeLayout) contentView,
                R.id.header_shade, new LoginHintView.LoginStatusListener() {

            @Override
            public void LoginFinish() {
                initAdviceType();
            }
        });
    }


}
