/*
 * Shows a full-width dialog with an ad cover image, a close icon and an enter text, and passes
 * their clicks to a WindowADCallBack set by the caller. The dialog does not dismiss itself, so the
 * callback decides what happens next.
 */
package com.garravex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.ImageLoaderUtil;

public class WindowADDialog extends BaseDialog implements View.OnClickListener {

    ImageView mIvClose;
    ImageView mIvCover;
    TextView mTvComeIn;

    private Context mContext;
    private String mCoverUrl;


    /**
     * Receives the dialog's clicks: onItemClose for the close icon, and onItemClick for the cover
     * or the enter text.
     */
    public interface WindowADCallBack {
        void onItemClose();

        void onItemClick();

    }

    private WindowADCallBack mADCallBack;

    /**
     * Must be called before the user can click, because onClick calls the callback with no null
     * check.
     */
    public void setADCallBack(WindowADCallBack callBack){
        mADCallBack = callBack;
    }

    public WindowADDialog(Context context, String coverUrl) {
        super(context);
        this.mContext = context;
        this.mCoverUrl = coverUrl;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        View view = getLayoutInflater().inflate(R.layout.dialog_window_ad, null, false);

        mIvClose = view.findViewById(R.id.iv_close);
        mIvCover = view.findViewById(R.id.iv_cover);
        mTvComeIn = view.findViewById(R.id.tv_come_in);

        // An empty or null cover URL shows the error placeholder drawable instead of loading an
        // image.
        if (!TextUtils.isEmpty(mCoverUrl)) {
            ImageLoaderUtil.displayImageWindowAD(mContext, mCoverUrl, mIvCover);
        } else {
            mIvCover.setImageResource(R.drawable.common_default_image_error);
        }
        mIvClose.setOnClickListener(this);
        mIvCover.setOnClickListener(this);
        mTvComeIn.setOnClickListener(this);

        setContentView(view);

        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_animation);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // The cover and the enter text share one branch, so either one triggers onItemClick. Other
        // view ids do nothing.
        switch (v.getId()) {
            case R.id.iv_close:
                mADCallBack.onItemClose();
                break;
            case R.id.tv_come_in:
            case R.id.iv_cover:
                mADCallBack.onItemClick();
                break;
        }

    }
}
