/*
 * Builds a white single-line field and a send button in code, placed at the bottom of the screen
 * at full display width, with the soft keyboard asked for. Send trims the text and ignores it when
 * nothing remains; otherwise it passes the text to the listener, clears the field and dismisses.
 * Every dismissal, by send or otherwise, then calls the listener's dismiss.
 */
package com.garravex.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The chat input over a full-screen live room: a text field and a send button at the bottom of the
 * screen. Send hands the text to the listener and closes the dialog; a closing tells the listener.
 */
public class InputTextMsgDialog extends Dialog {

    public interface SendMessageListener {
        void send(String content);

        void dismiss();
    }

    private final EditText mEditText;
    private SendMessageListener mListener;

    public InputTextMsgDialog(Context context, int theme, WindowManager windowManager) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        layout.addView(mEditText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEditText.getText().toString().trim();
                // Text of only spaces counts as empty: nothing is sent and the dialog stays open.
                if (TextUtils.isEmpty(content))
                    return;
                if (mListener != null)
                    mListener.send(content);
                // Clearing the field before dismiss lets the same dialog instance open empty next
                // time.
                mEditText.setText("");
                dismiss();
            }
        });
        layout.addView(send);
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(windowManager.getDefaultDisplay().getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // After a send the listener gets send and then dismiss, in that order; a cancel gives only
        // dismiss. A later setOnDismissListener call on this dialog would replace this handler.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null)
                    mListener.dismiss();
            }
        });
    }

    public void setSendMessageListerner(SendMessageListener listener) {
        mListener = listener;
    }
}
