/*
 * Dialog that advertises a live course from the static liveJumpModel, showing its course name, a
 * shortened subject and a preview image, and lets the user either close it or go to the live
 * studio. setLiveJump must be called before this activity starts, because both initData and the
 * button handler read that shared field. Tapping the button opens the studio directly for a
 * signed-in user, replacing any open studio on another channel, and otherwise sends the user
 * through login first.
 */
package com.garravex.components.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.AppManager;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;
import com.garravex.bean.LiveJumpModel;
import com.garravex.components.ui.activity.subject.LiveStudioActivity;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtil;

public class LiveWatchhActivityDialog extends XSBaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.button)
    Button button;
    @ViewInject(id = R.id.iv_preview)
    ImageView iv_preview;
    @ViewInject(id = R.id.tv_title)
    TextView tv_title;
    @ViewInject(id = R.id.close_iv)
    ImageView close_iv;
    @ViewInject(id = R.id.tv_title_content)
    TextView tv_title_content;
    /**
     * Static, so the value set last by setLiveJump is what every new dialog shows and joins.
     */
    private static LiveJumpModel liveJumpModel;
   public static void setLiveJump(LiveJumpModel liveJumpModel) {
        LiveWatchhActivityDialog.liveJumpModel = liveJumpModel;
    }
    @Override
    public void onCreate(Bundle savedInstanceState, View sourceView) {
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        close_iv.setOnClickListener(this);
        button.setOnClickListener(this);
        initData();

    }

    private void initData() {
        if (liveJumpModel != null ) {
            tv_title_content.setText(liveJumpModel.getCourseName() );
            if (!TextUtils.isEmpty(liveJumpModel.getSubject())) {
                // Subjects longer than 15 characters keep their first 14 plus an ellipsis, so a
                // 20-character subject shows 14 characters and "…" in brackets; 15 or fewer are
                // shown whole.
                if (liveJumpModel.getSubject().length() > 15) {
                    String content = liveJumpModel.getSubject().substring(0, 14);
                    tv_title.setText("【" + content + "…" + "】");
                } else {
                    tv_title.setText("【" + liveJumpModel.getSubject() + "】");
                }
            }
            // A URL that already holds an http or https scheme is loaded as is; any other value is
            // treated as a path and prefixed with ApiConstants.HOST_GARRAVEX_IMG. The two branches
            // pass different last arguments, 36 and 56, to the loader.
            if (liveJumpModel.getImageUrl().contains("http://") || liveJumpModel.getImageUrl().contains("https://")) {
                ImageLoaderUtil.displayImages(this, liveJumpModel.getImageUrl(), iv_preview, 36);
            } else {
                ImageLoaderUtil.displayImages(this, ApiConstants.HOST_GARRAVEX_IMG + liveJumpModel.getImageUrl(), iv_preview, 56);
            }
        }
    }


    @Override
    public int getContentViewLayoutResID() {
        return R.layout.live_watchh_dialog;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    // When the open studio shows a different channel, that studio is finished
                    // first and the new one is started 100 ms later from a Handler post, not in
                    // the same call. For the same channel the studio is started at once.
                    if (liveJumpModel.getChannelId() != LiveStudioActivity.getmLiveId()) {
                        AppManager.getInstance().finishActivity(LiveStudioActivity.class);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                AppUtils.gotoLiveStudioActivity(LiveWatchhActivityDialog.this, liveJumpModel.getChannelId(), liveJumpModel.getSubject(), 0, false, 1, 1, null, false);
                                LiveWatchhActivityDialog.this.finish();
                            }
                        }, 100);
                    } else {
                        AppUtils.gotoLiveStudioActivity(LiveWatchhActivityDialog.this, liveJumpModel.getChannelId(), liveJumpModel.getSubject(), 0, false, 1, 1, null, false);
                        this.finish();
                    }
                } else {
                    // Without a signed-in user the login screen is opened with request code 911,
                    // and only a result code of 200 goes on to the studio; other results leave
                    // this dialog open.
                    gotoLogin(new ActivityResultCallback() {
                        @Override
                        public void onActivityResultCall(int resultCode, Intent data) {
                            if (resultCode == 200) {
                                AppUtils.gotoLiveStudioActivity(LiveWatchhActivityDialog.this, liveJumpModel.getChannelId(), liveJumpModel.getSubject(), 0, false, 1, 1, null, false);
                                LiveWatchhActivityDialog.this.finish();
                            }
                        }

                        @Override
                        public int getRequestCode() {
                            return 911;
                        }
                    }, null);
                }
                break;
            case R.id.close_iv:
                this.finish();
                break;
        }

    }

}
