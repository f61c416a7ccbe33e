/*
 * A spinner and a text line sit in one centred row, and setState decides which of them shows and
 * whether the whole footer is GONE. The overridden setVisibility also changes the layout height,
 * so the visible state and the space taken stay in step.
 */
package com.garravex.widget.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer of an {@link XRecyclerView}: a spinner while more loads, the no-more text once the
 * list holds all there is, nothing otherwise.
 */
public class LoadingMoreFooter extends LinearLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;

    private final ProgressBar mProgressBar;
    protected final TextView mText;
    private String noMoreHint = "没有更多了";
    /**
     * Starts as COMPLETE, so a new footer is hidden until a load begins or the list runs out.
     */
    private int mState = STATE_COMPLETE;

    public LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        mProgressBar = new ProgressBar(context);
        // The spinner is three times the padding, a 30 dp square.
        addView(mProgressBar, new LayoutParams(pad * 3, pad * 3));
        mText = new TextView(context);
        addView(mText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(STATE_COMPLETE);
    }

    public void setNoMoreHint(String noMoreHint) {
        this.noMoreHint = noMoreHint;
        // The text is replaced only while it is showing; otherwise the new hint appears with the
        // next NOMORE state.
        if (mState == STATE_NOMORE)
            mText.setText(noMoreHint);
    }

    public void setState(int state) {
        mState = state;
        mProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        // Any state other than NOMORE clears the text, so LOADING shows the spinner alone.
        mText.setText(state == STATE_NOMORE ? noMoreHint : "");
        setVisibility(state == STATE_COMPLETE ? GONE : VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // a list lays out a gone row at its measured size, so a gone footer takes no height
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = visibility == GONE ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
        }
    }
}
