/*
 * Builds the input bar and a FuncLayout below it in code. The emoticon pager and its delete key
 * form one function view under FUNC_TYPE_EMOTION, and views added through addFuncView join the
 * same FuncLayout. Both bar buttons go through the private toggleFuncView, which hides the soft
 * keyboard and then lets the FuncLayout show or close the chosen view. Callers reach the field,
 * the send button, the delete key and the panel through the getters and hook their own actions
 * there.
 */
package com.garravex.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.components.ui.adapter.PageSetAdapter;

/**
 * The input bar of a chat: an emoticon button, the text field, a button for the added function
 * views and the send button, over the function panel. The emoticon button toggles the emoticon
 * pages (with a delete key) in the panel, the "+" button the first added function view; the soft
 * keyboard and the panel never show together.
 */
public class IMEmoticonsKeyBoard extends LinearLayout {

    /**
     * Key of the emoticon view in the FuncLayout. FuncLayout.addFuncView ignores a later view
     * added with this same key, yet that key still becomes the "+" key, so "+" then toggles the
     * emoticons.
     */
    public static final int FUNC_TYPE_EMOTION = -1;

    private final EmoticonsEditText mEtChat;
    private final Button mBtnSend;
    private final FuncLayout mLyKvml;
    private final ViewPager mEmoticonsPager;
    private final View mLayoutDelEmoticon;
    /**
     * Key of the first view passed to addFuncView; while it stays DEF_KEY, the "+" button does
     * nothing.
     */
    private int mAddFuncKey = FuncLayout.DEF_KEY;

    public IMEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public IMEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button btnFace = new Button(context);
        btnFace.setText("表情");
        bar.addView(btnFace);
        mEtChat = new EmoticonsEditText(context);
        // The field grows with its text up to four lines, then scrolls.
        mEtChat.setMaxLines(4);
        // Width 0 with weight 1 lets the field take all the width the three buttons leave.
        bar.addView(mEtChat, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button btnMultimedia = new Button(context);
        btnMultimedia.setText("+");
        bar.addView(btnMultimedia);
        mBtnSend = new Button(context);
        mBtnSend.setText("发送");
        bar.addView(mBtnSend);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mLyKvml = new FuncLayout(context);
        // The height is 0 here. FuncLayout.toggleFuncView sets it to its own fixed value when it
        // shows a view, and the height keeps that value after the panel closes, since the panel is
        // then GONE.
        addView(mLyKvml, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        FrameLayout emoticons = new FrameLayout(context);
        mEmoticonsPager = new ViewPager(context);
        emoticons.addView(mEmoticonsPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView del = new TextView(context);
        del.setText("⌫");
        int pad = (int) (12 * density);
        del.setPadding(pad, pad, pad, pad);
        mLayoutDelEmoticon = del;
        // The delete key sits over the pager's bottom-right corner. It has no handler here;
        // callers attach one through getLayout_del_emoticon.
        emoticons.addView(del, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        mLyKvml.addFuncView(FUNC_TYPE_EMOTION, emoticons);

        btnFace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFuncView(FUNC_TYPE_EMOTION);
            }
        });
        btnMultimedia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddFuncKey != FuncLayout.DEF_KEY)
                    toggleFuncView(mAddFuncKey);
            }
        });
        mEtChat.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus moving into the field closes the panel; losing focus leaves the panel as
                // it is.
                if (hasFocus)
                    mLyKvml.hideAllFuncView();
            }
        });
        // A tap on a field that already has focus brings no focus change, so this click handler
        // closes the panel in that case.
        mEtChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLyKvml.hideAllFuncView();
            }
        });
    }

    private void toggleFuncView(int key) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the input service is unavailable, only the keyboard step is skipped and the panel
        // still toggles.
        if (imm != null)
            imm.hideSoftInputFromWindow(mEtChat.getWindowToken(), 0);
        mLyKvml.toggleFuncView(key);
    }

    public void setAdapter(PageSetAdapter pageSetAdapter) {
        mEmoticonsPager.setAdapter(pageSetAdapter);
    }

    public void addFuncView(int key, View view) {
        // Only the first key counts. A key equal to DEF_KEY leaves the field unset, so "+" stays
        // inert.
        if (mAddFuncKey == FuncLayout.DEF_KEY)
            mAddFuncKey = key;
        mLyKvml.addFuncView(key, view);
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        mLyKvml.addOnKeyBoardListener(listener);
    }

    /**
     * Closes the soft keyboard and the panel.
     */
    public void reset() {
        // Same two steps as toggleFuncView, but hideAllFuncView closes the panel whatever view it
        // shows, and notifies listeners only if the panel was visible.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(mEtChat.getWindowToken(), 0);
        mLyKvml.hideAllFuncView();
    }

    public FuncLayout getLyKvml() {
        return mLyKvml;
    }

    public EmoticonsEditText getEtChat() {
        return mEtChat;
    }

    public Button getBtnSend() {
        return mBtnSend;
    }

    public View getLayout_del_emoticon() {
        return mLayoutDelEmoticon;
    }
}
