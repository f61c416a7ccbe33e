/*
 * Shows the new-version prompt with the update text given to the constructor and reports the
 * user's choice through CheckVersionCallBack. onCreate inflates the layout and wires the close
 * icon and the update button to onClick.
 */
package com.garravex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;

/**
 * @Description:检测新版本的弹出框
 */

public class NewVersionDialog extends BaseDialog implements View.OnClickListener{
    TextView mContentTv;
    TextView mUpdateTv;
    ImageView mCloseIv;
    private String mUpdateContent;
    private Context mContext;
    private CheckVersionCallBack mCheckVersionCallBack;

    /**
     * Must be set before the user can tap, since onClick calls it without a null check.
     */
    public void setCheckVersionCallBack(CheckVersionCallBack callBack){
        this.mCheckVersionCallBack = callBack;
    }

    public NewVersionDialog(Context context, String content) {
        super(context);
        this.mContext = context;
        this.mUpdateContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        View view = getLayoutInflater().inflate(R.layout.dialog_new_version, null, false);
        mContentTv = (TextView) view.findViewById(R.id.content_tv);
        mUpdateTv = (TextView) view.findViewById(R.id.update_tv);
        mCloseIv = (ImageView) view.findViewById(R.id.close_iv);

        mContentTv.setText(mUpdateContent);
        mCloseIv.setOnClickListener(this);
        mUpdateTv.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // Neither branch dismisses the dialog; it only reports the choice.
        switch (v.getId()) {
            case R.id.close_iv:
                mCheckVersionCallBack.cancelUpdate();
                break;
            case R.id.update_tv://确认升级
                mCheckVersionCallBack.sureUpdate();
                break;
            default:
                break;
        }
    }

    /**
     * sureUpdate follows a tap on the update button, and cancelUpdate a tap on the close icon.
     */
    public interface CheckVersionCallBack {
        void sureUpdate();
        void cancelUpdate();
    }
}
