/*
 * Runs every added EmoticonFilter after each text change, in the order the filters were added,
 * passing the field and the changed range so a filter can restyle the new text. Also forwards each
 * size change to one listener set from outside.
 */
package com.garravex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garravex.initerfaces.EmoticonFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * A text field whose filters turn emoticon codes into pictures after each change of its text, and
 * that tells a listener when its size changes (as when the keyboard opens).
 */
public class EmoticonsEditText extends EditText {

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    private List<EmoticonFilter> mFilterList;
    private OnSizeChangedListener onSizeChangedListener;

    public EmoticonsEditText(Context context) {
        super(context);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list is made on first use; the same filter added twice runs twice.
     */
    public void addEmoticonFilter(EmoticonFilter emoticonFilter) {
        if (mFilterList == null)
            mFilterList = new ArrayList<>();
        mFilterList.add(emoticonFilter);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // onTextChanged already runs from the EditText constructor, before any filter can be
        // added, so the list is still null there and must be checked.
        if (mFilterList != null) {
            for (EmoticonFilter filter : mFilterList)
                filter.filter(this, text, start, lengthBefore, lengthAfter);
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.onSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only one listener is held: a later set replaces it, and null stops the calls.
        if (onSizeChangedListener != null)
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
    }
}
