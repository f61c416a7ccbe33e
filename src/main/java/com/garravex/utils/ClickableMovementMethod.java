/*
 * Routes taps on a TextView's text to clickable image spans and to ordinary clickable spans. On a
 * press or a lift it turns the touch point into a text offset and looks up both kinds of span
 * there, with image spans taking priority. It selects the span's text on press and fires its
 * onClick on lift. Every other event, and any tap that hits no span, goes on to
 * LinkMovementMethod.
 */
package com.garravex.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableMovementMethod extends LinkMovementMethod {
    private static final String TAG = "ClickableMovementMethod";
    private static ClickableMovementMethod sInstance;


    public ClickableMovementMethod() {
        super();
    }


    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static ClickableMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ClickableMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Padding is subtracted and scroll added so the point is in layout coordinates, e.g. a
            // tap at y=50 with top padding 10 and scrollY 100 lands on layout y=140.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Both arrays hold the spans touching the offset under the finger; either may be
            // empty.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            ClickableImageSpan[] imageLink = buffer.getSpans(off, off, ClickableImageSpan.class);

            // Image spans are checked first, so when both kinds sit at the offset only the image
            // span reacts.
            if (imageLink.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    //这里只能取得imageLink[0],
                    imageLink[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(imageLink[0]),
                            buffer.getSpanEnd(imageLink[0]));
                }
                // Returning true consumes the event, so LinkMovementMethod does not handle it as
                // well.
                return true;
            } else if (link.length != 0) {


                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                    Log.i(TAG,"widget onClick");
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                return true;
            } else {
                // A press or lift on plain text clears any selection left by an earlier press
                // before falling through.
                Selection.removeSelection(buffer);
            }
        }

        // Moves, cancels and taps outside spans are left to LinkMovementMethod, which also handles
        // scrolling.
        return super.onTouchEvent(widget, buffer, event);
    }


    /**
     * Returning false tells the TextView that arbitrary selection is not allowed while this
     * movement method is set.
     */
    @Override
    public boolean canSelectArbitrarily() {
        return false;
    }

}
