package com.garravex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel under a chat's input bar that shows one of its function views (the emoticons, the
 * picture buttons) at a time, by key. Showing a view tells the listeners its height; hiding the
 * panel tells them it closed.
 */
public class FuncLayout extends LinearLayout {

    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    public static final int DEF_KEY = Integer.MIN_VALUE;

    private final SparseArray<View> mFuncViewArrayMap = new SparseArray<>();
    private final List<OnFuncKeyBoardListener> mListenerList = new ArrayList<>();
    private int mCurrentFuncKey = DEF_KEY;
    private int mHeight;

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeight = (int) (220 * context.getResources().getDisplayMetrics().density);
        setVisibility(GONE);
    }

    public void addFuncView(int key, View view) {
        if (mFuncViewArrayMap.get(key) != null)
            return;
        mFuncViewArrayMap.put(key, view);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setVisibility(GONE);
    }

    /**
     * Shows the view of the key, or closes the panel when that view shows already.
     */
    public void toggleFuncView(int key) {
        if (getVisibility() == VISIBLE && mCurrentFuncKey == key) {
            hideAllFuncView();
            return;
        }
        for (int i = 0; i < mFuncViewArrayMap.size(); i++)
            mFuncViewArrayMap.valueAt(i).setVisibility(mFuncViewArrayMap.keyAt(i) == key ? VISIBLE : GONE);
        mCurrentFuncKey = key;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = mHeight;
            setLayoutParams(params);
        }
        setVisibility(VISIBLE);
        for (OnFuncKeyBoardListener listener : mListenerList)
            listener.OnFuncPop(mHeight);
    }

    public void hideAllFuncView() {
        for (int i = 0; i < mFuncViewArrayMap.size(); i++)
            mFuncViewArrayMap.valueAt(i).setVisibility(GONE);
        mCurrentFuncKey = DEF_KEY;
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            for (OnFuncKeyBoardListener listener : mListenerList)
                listener.OnFuncClose();
        }
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener listener) {
        mListenerList.add(listener);
    }
}
