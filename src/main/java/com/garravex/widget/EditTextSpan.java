package com.garravex.widget;

import android.content.Context;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * The body field of a post, with pictures and emoticons shown as image spans over their codes: a
 * delete key just after a picture deletes the whole picture with its code, not one letter of it.
 */
public class EditTextSpan extends EditText {

    public EditTextSpan(Context context) {
        super(context);
    }

    public EditTextSpan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Deletes the image span that ends at the cursor; false when none does.
     */
    boolean deleteImageSpanBeforeCursor() {
        int start = getSelectionStart();
        if (start != getSelectionEnd() || start <= 0)
            return false;
        Editable text = getEditableText();
        for (ImageSpan span : text.getSpans(start, start, ImageSpan.class)) {
            if (text.getSpanEnd(span) == start) {
                int spanStart = text.getSpanStart(span);
                text.removeSpan(span);
                text.delete(spanStart, start);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && deleteImageSpanBeforeCursor())
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        if (target == null)
            return null;
        return new InputConnectionWrapper(target, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                if (beforeLength == 1 && afterLength == 0 && deleteImageSpanBeforeCursor())
                    return true;
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
