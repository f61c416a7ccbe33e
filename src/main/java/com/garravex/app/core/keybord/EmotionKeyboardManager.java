package com.garravex.app.core.keybord;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Switches a chat input between the soft keyboard and an emoticon panel: the emoticon button
 * opens the panel in the keyboard's place (or the keyboard again), touching the text closes the
 * panel, and back closes an open panel first.
 */
public class EmotionKeyboardManager {

    private final Activity mActivity;
    private final InputMethodManager mInputManager;
    private View mEmotionView;
    private View mContentView;
    private EditText mEditText;

    private EmotionKeyboardManager(Activity activity) {
        mActivity = activity;
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboardManager with(Activity activity) {
        return new EmotionKeyboardManager(activity);
    }

    public EmotionKeyboardManager setEmotionView(View emotionView) {
        mEmotionView = emotionView;
        return this;
    }

    /**
     * The view above the input (the message list), kept in place while the panels change.
     */
    public EmotionKeyboardManager bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    public EmotionKeyboardManager bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.requestFocus();
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && isEmotionShown()) {
                    hideEmotionLayout(true);
                }
                return false;
            }
        });
        return this;
    }

    public EmotionKeyboardManager bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmotionShown()) {
                    hideEmotionLayout(true);
                } else {
                    showEmotionLayout();
                }
            }
        });
        return this;
    }

    public EmotionKeyboardManager build() {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    /**
     * Closes an open emoticon panel; true when there was one, so back did its work.
     */
    public boolean interceptBackPress() {
        if (isEmotionShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    /**
     * Closes both the panel and the soft keyboard.
     */
    public void hideAll() {
        if (isEmotionShown()) {
            hideEmotionLayout(false);
        }
        hideSoftInput();
    }

    private boolean isEmotionShown() {
        return mEmotionView != null && mEmotionView.isShown();
    }

    private void showEmotionLayout() {
        hideSoftInput();
        if (mEmotionView != null) mEmotionView.setVisibility(View.VISIBLE);
        if (mContentView != null) mContentView.requestLayout();
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        if (mEmotionView != null) mEmotionView.setVisibility(View.GONE);
        if (showSoftInput) showSoftInput();
    }

    private void showSoftInput() {
        if (mEditText == null) return;
        mEditText.requestFocus();
        mInputManager.showSoftInput(mEditText, 0);
    }

    private void hideSoftInput() {
        if (mEditText != null && mInputManager != null) {
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }
}
