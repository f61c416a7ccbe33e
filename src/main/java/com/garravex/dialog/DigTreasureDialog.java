/*
 * Shows a hint asking the user to send the given text, with that text coloured, and copies the
 * text to the clipboard when the hint is long-pressed; the close area dismisses the dialog.
 */
package com.garravex.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.ToastUtil;

public class DigTreasureDialog extends BaseDialog implements View.OnClickListener, View.OnLongClickListener {

    private Context mContext;
    RelativeLayout mRlClose;
    TextView mTvHintInfo;
    private String mContent;

    public DigTreasureDialog(Context context, String content) {
        super(context);
        this.mContext = context;
        this.mContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {

        View view = getLayoutInflater().inflate(R.layout.dialog_dig_treasure,null,false);

        mRlClose = (RelativeLayout) view.findViewById(R.id.rl_close);
        mTvHintInfo = (TextView) view.findViewById(R.id.tv_hint_info);
        // The text starts after a three-character prefix, which is why the span below begins at
        // index 3.
        String s = "发送“" + mContent + "\"可增加中奖概率~";
        SpannableString spannableString = new SpannableString(s);
        // The span covers exactly mContent: a 4-character text runs from 3 to 7, with the end
        // exclusive.
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_b528ff)),3,3+mContent.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvHintInfo.setText(spannableString);

        mTvHintInfo.setOnLongClickListener(this);
        mRlClose.setOnClickListener(this);

        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_close:
                dismiss();
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies only the given text, not the whole hint sentence.
        clipboard.setText(mContent);
        ToastUtil.show("文字已复制");
        // Returning false leaves the long press unconsumed, so other long-click handling on the
        // view still runs.
        return false;
    }

}
