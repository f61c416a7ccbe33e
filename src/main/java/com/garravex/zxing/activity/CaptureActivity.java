package com.garravex.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;

/**
 * Stand-in for the QR scanner's camera screen: this machine has no camera, so the frame stays
 * empty and nothing is read. A scan would end as RESULT_OK with the text read under "result";
 * back ends as RESULT_CANCELED.
 */
public class CaptureActivity extends XSBaseActivity {

    @ViewInject(id = R.id.title_back)
    private View mTitleBack;

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.zxing_capture_activity;
    }

    @Override
    public void onCreate(Bundle bundle, View contentView) {
        setResult(Activity.RESULT_CANCELED);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
