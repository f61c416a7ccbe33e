/*
 * Builds a white row of one text field and an OK button in code. The window is pinned to the
 * bottom of the screen at full display width and asks for the soft keyboard when it shows. OK
 * trims the text, passes it on through the single SendMessageListener and then dismisses.
 */
package com.garravex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The field for a pupil's words to the teacher with a grade: OK hands the text, empty too, to the
 * listener and closes the dialog.
 */
public class InputGradeMsgDialog extends Dialog {

    public interface SendMessageListener {
        void send(String message);
    }

    private final EditText mEditText;
    private SendMessageListener mListener;

    public InputGradeMsgDialog(Context context, int theme, WindowManager windowManager) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        mEditText = new EditText(context);
        layout.addView(mEditText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, OK just closes the dialog and the text is dropped.
                if (mListener != null)
                    mListener.send(mEditText.getText().toString().trim());
                // The field is not cleared, so showing the same dialog again brings back the last
                // text.
                dismiss();
            }
        });
        layout.addView(ok);
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Width is that of the whole display in pixels; height is only what the row needs.
            window.setLayout(windowManager.getDefaultDisplay().getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public void setSendMessageListerner(SendMessageListener listener) {
        mListener = listener;
    }
}
