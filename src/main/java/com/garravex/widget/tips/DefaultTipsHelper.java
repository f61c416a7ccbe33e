/*
 * Builds one tip view, a vertical layout holding the text and the label, at creation and reuses it
 * for every status. Each show call sets the status, text, optional top picture and label, hooks a
 * click handler, and toggles the attached view. hideAllTipsHlper clears the status and shows the
 * attached view again. The tip sits directly after the attached view in its parent, using its
 * layout params; when the attached view has no parent but is a group, the tip goes inside it and
 * fills it.
 */
package com.garravex.widget.tips;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a tip (a line of text, and a button's label for the not-logged-in state) in the place of
 * the attached view: the tip goes into the attached view's parent at the same position and size,
 * and the attached view hides while an empty or error tip shows, as the builder sets. A tap on a
 * tip calls the given listener, else the OnClickTipListener with the tip's status.
 */
public class DefaultTipsHelper implements TipsHelper {

    /**
     * Status codes recorded by show and passed to OnClickTipListener; 0 means no tip is showing.
     */
    public static final int STATUS_EMPTY = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_NOT_LOGIN = 3;

    public interface OnClickTipListener {
        void onTipClick(View view, int status);
    }

    private final View mAttachedView;
    private final OnClickTipListener mOnClickTipListener;
    private final boolean hideTargetEmpty;
    private final boolean hideTargetFailed;
    private final LinearLayout mTipView;
    private final TextView mTipText;
    private final TextView mTipLabel;
    private int mStatus;

    private DefaultTipsHelper(Builder builder, Context context) {
        mAttachedView = builder.attachedView;
        mOnClickTipListener = builder.onClickTipListener;
        hideTargetEmpty = builder.hideTargetEmpty;
        hideTargetFailed = builder.hideTargetFailed;
        mTipView = new LinearLayout(context);
        mTipView.setOrientation(LinearLayout.VERTICAL);
        mTipView.setGravity(Gravity.CENTER);
        mTipText = new TextView(context);
        mTipText.setGravity(Gravity.CENTER);
        mTipView.addView(mTipText);
        mTipLabel = new TextView(context);
        mTipLabel.setGravity(Gravity.CENTER);
        mTipView.addView(mTipLabel);
        mTipView.setVisibility(View.GONE);
        // The attached view must already be in its hierarchy for the tip to become its sibling; a
        // parentless view that is not a group gets the tip placed nowhere.
        ViewGroup parent = (ViewGroup) mAttachedView.getParent();
        if (parent != null) {
            ViewGroup.LayoutParams params = mAttachedView.getLayoutParams();
            // Passing the same LayoutParams object gives the tip the attached view's size and
            // placement rules.
            parent.addView(mTipView, parent.indexOfChild(mAttachedView) + 1, params);
        } else if (mAttachedView instanceof ViewGroup) {
            ((ViewGroup) mAttachedView).addView(mTipView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    View getTipView() {
        return mTipView;
    }

    private void show(int status, String tip, int picture, String label, boolean hideTarget, final View.OnClickListener listener) {
        mStatus = status;
        mTipText.setText(tip);
        // The picture id goes above the text; 0 sets no drawable there.
        mTipText.setCompoundDrawablesWithIntrinsicBounds(0, picture, 0, 0);
        mTipLabel.setText(label);
        // A null label hides the label line, which only the not-logged-in tip fills.
        mTipLabel.setVisibility(label == null ? View.GONE : View.VISIBLE);
        mTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener passed to this show call wins; otherwise the shared listener gets
                // the current status.
                if (listener != null)
                    listener.onClick(v);
                else if (mOnClickTipListener != null)
                    mOnClickTipListener.onTipClick(v, mStatus);
            }
        });
        mTipView.setVisibility(View.VISIBLE);
        // When the tip lives inside the attached view, hiding that view would hide the tip too, so
        // its visibility is left alone.
        if (mTipView.getParent() != mAttachedView)
            mAttachedView.setVisibility(hideTarget ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showEmpty(String tip) {
        // Picture 0 means text only.
        showEmpty(tip, 0);
    }

    /**
     * With a picture (a drawable's id) above the text.
     */
    @Override
    public void showEmpty(String tip, int emptyType) {
        show(STATUS_EMPTY, tip, emptyType, null, hideTargetEmpty, null);
    }

    @Override
    public void showEmpty(String tip, View.OnClickListener listener) {
        show(STATUS_EMPTY, tip, 0, null, hideTargetEmpty, listener);
    }

    @Override
    public void hideEmpty() {
        // Hides only an empty tip; an error or not-logged-in tip stays.
        if (mStatus == STATUS_EMPTY)
            hideAllTipsHlper();
    }

    @Override
    public void showError(String tip) {
        show(STATUS_ERROR, tip, 0, null, hideTargetFailed, null);
    }

    @Override
    public void showError(String tip, View.OnClickListener listener) {
        show(STATUS_ERROR, tip, 0, null, hideTargetFailed, listener);
    }

    @Override
    public void showNotLogin(String tip, String label) {
        // Hides the attached view whatever the builder set for the other tips.
        show(STATUS_NOT_LOGIN, tip, 0, label, true, null);
    }

    @Override
    public void hideAllTipsHlper() {
        mStatus = 0;
        mTipView.setVisibility(View.GONE);
        // Shows the attached view even if it was hidden before any tip appeared.
        mAttachedView.setVisibility(View.VISIBLE);
    }

    public static class Builder {

        private View attachedView;
        private OnClickTipListener onClickTipListener;
        private boolean hideTargetEmpty;
        private boolean hideTargetFailed;
        private boolean hideTargetLoading;

        public Builder setAttachedView(View attachedView) {
            this.attachedView = attachedView;
            return this;
        }

        public Builder setOnClickTipListener(OnClickTipListener onClickTipListener) {
            this.onClickTipListener = onClickTipListener;
            return this;
        }

        public Builder setHideTargetEmpty(boolean hideTargetEmpty) {
            this.hideTargetEmpty = hideTargetEmpty;
            return this;
        }

        public Builder setHideTargetFailed(boolean hideTargetFailed) {
            this.hideTargetFailed = hideTargetFailed;
            return this;
        }

        /**
         * No loading tip is shown; the pages show their own progress.
         */
        public Builder setHideTargetLoading(boolean hideTargetLoading) {
            this.hideTargetLoading = hideTargetLoading;
            return this;
        }

        public DefaultTipsHelper create(Context context) {
            return new DefaultTipsHelper(this, context);
        }
    }
}
