/*
 * Drives a password prompt for a locked post. The button handler reads the typed password, rejects
 * empty input, and sends it in a PUT request to the permit address built from the post id. While
 * the request runs the owning fragment is put into a busy state, which both the failure and
 * success callbacks clear. A successful reply carrying a next link hands that link to the
 * registered EncryListener. Callers show the layout with showEncryptLayout and slide it away with
 * hideEncryptLayout. Views are looked up once in the constructor, so rootView must already contain
 * etPwd, btnYes and encryptLayout.
 */
package com.garravex.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;
import com.garravex.bean.EncryModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class PostDetailEncryView {

    private final String TAG = PostDetailEncryView.class.getSimpleName();

    private Context context;
    private View rootView;

    private EditText etPwd;
    private Button btnYes;
    private RelativeLayout encryptLayout;
    /**
     * Post id; turned into a string to build the permit request address.
     */
    private int tid;
    private XSBaseFragment fragment;

    /**
     * Receives the next link after a successful unlock; while null, a successful reply is still
     * checked but its link goes nowhere.
     */
    private EncryListener encryListener;

    public PostDetailEncryView(XSBaseFragment fragment ,Context context, View rootView, int tid) {
        this.context = context;
        this.rootView = rootView;
        this.tid = tid;
        this.fragment = fragment;
        // init runs last so the fragment and rootView it reads are already assigned.
        init();
    }

    private void init() {
        etPwd = (EditText) rootView.findViewById(R.id.etPwd);
        btnYes = (Button) rootView.findViewById(R.id.btnYes);
        encryptLayout = (RelativeLayout) rootView.findViewById(R.id.encryptLayout);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.hideSoftInputAt(etPwd);
                // Only a zero-length field is rejected here; text made of spaces is still sent.
                if (TextUtils.isEmpty(getEtPwd())) {
                    ToastUtil.show(R.string.common_input_pwd);
                    return;
                }
                getPostPermit();
            }
        });

    }

    @NonNull
    private String getEtPwd() {
        return etPwd.getText().toString();
    }


    private void getPostPermit() {
        // The busy state is cancelled in both the failure and success callbacks, so whichever one
        // runs clears it.
        fragment.showBusyStatus();
        Map<String, String> params = new HashMap<>();
        params.put("password", getEtPwd());
        OkHttpClient.getInstance(context)
                .put(
                        ApiConstants.getGetPostPermit(String.valueOf(tid)),
                        params,
                        new GsonResponseHandler<EncryModel>() {
                            @Override
                            public void onFailure(int statusCode, int errorCode, Headers headers, String msg, Throwable throwable) {
                                ToastUtil.show(statusCode + " " + msg);
                                fragment.cancelBusyStatus();
                            }

                            @Override
                            public void onSuccess(int statusCode, Headers headers, EncryModel encryModel) {
                                fragment.cancelBusyStatus();
                                // A reply without a next href counts as a failed unlock and shows
                                // the failure message instead of notifying the listener.
                                if (encryModel == null || encryModel.get_links().getNext().getHref() == null) {
                                    LogUtil.e(TAG, "encryModel or next is null");
                                    ToastUtil.show(R.string.post_detail_encrypt_fail);
                                    return;
                                }

                                if (encryListener != null) {
                                    String href = encryModel.get_links().getNext().getHref();
                                    encryListener.deCodeFinish(href);
                                }

                            }
                        });
    }


    public void showEncryptLayout() {
        encryptLayout.setVisibility(View.VISIBLE);
    }

    public void hideEncryptLayout() {
        String transProp = "translationY";
        // Slides the layout from its resting place down by the full screen height, moving it off
        // screen before it is removed.
        ObjectAnimator animScrollY = ObjectAnimator.ofFloat(encryptLayout, transProp, 0, ScreenSizeUtil.getMobileHeight(context));
        animScrollY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                encryptLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancelling also ends with GONE, so an interrupted slide still leaves the layout
                // removed rather than part way down.
                encryptLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animScrollY.setDuration(800);
        animScrollY.start();
    }

    public void setOnEncryListener(EncryListener listener){
        encryListener = listener;
    }

    public interface EncryListener {
        void deCodeFinish(String next);
    }
}
