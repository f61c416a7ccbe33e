/*
 * Builds the on-demand video controller UI by inflating one layout, caching each section and
 * widget it needs, and serving them through IHolder's getters. The constructor does all lookups
 * and starts the loading bar's frame animation, so every getter returns the same cached view for
 * the life of the holder. Header and bottom are shown and hidden through AnimationUtil: the header
 * slides up and the bottom slides down. The hint and loading bar switch visibility directly, and
 * showMiddle and hideMiddle leave the middle section untouched. setUI switches between two control
 * sets, one with the menu, definition and next buttons and one with the zoom button.
 */
package com.garravex.widget.video.Player;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.AnimationUtil;
import com.garravex.widget.CustomDrawerLayout;

public class MurphyHolder implements IHolder{
    /**
     * Root of the inflated layout; every other field is looked up beneath it.
     */
    private View mRootView;
    private View mHeader, mMiddle, mBottom, mOnceHeader, ivOnceBack;
    private ImageView ivPlayer, ivPlayerNext, ivImageBar, ivZoom, ivHintLogo;
    private TextView tvTitle, tvCurrentTime, tvTotalTime, tvSelectMenu, tvSelectDefinition, tvHintMsg,
            tvOnceTitle;
    private SeekBar seekBar;
    /**
     * Drawer that wraps the player content; getDrawerLayout returns it to callers.
     */
    private CustomDrawerLayout drawerLayout;

    /** 开始前提示view */
    private View mHint;

    /** 头部封面 */
    private ImageView ivHeaderCover;

    /** 中间图片封面 */
    private ImageView ivMiddleCover;

    /** 开头返回键 */
    private View ivBack;

    /** 亮度调节 */
    private View mBright;

    /** 播放器主体 */
    private View rlContent;

    public MurphyHolder(Context context) {
        LayoutInflater inflate = LayoutInflater.from(context);
        // No parent is passed, so the caller must attach getRootView to a container before the
        // layout params take effect.
        mRootView = inflate.inflate(R.layout.view_player_controller, null);

        ivImageBar = (ImageView) mRootView.findViewById(R.id.ivImageBar);
        ((AnimationDrawable) ivImageBar.getBackground()).start();

        drawerLayout = (CustomDrawerLayout) mRootView.findViewById(R.id.drawerLayout);

        rlContent = mRootView.findViewById(R.id.rlContent);
        // Second header set with its own back button and title, kept apart from mHeader and its
        // views.
        mOnceHeader = mRootView.findViewById(R.id.rlOnceHeader);
        ivOnceBack = mRootView.findViewById(R.id.ivOnceBack);
        tvOnceTitle = (TextView) mRootView.findViewById(R.id.tvOnceTitle);

        mHeader = mRootView.findViewById(R.id.rlHeader);
        ivBack = mRootView.findViewById(R.id.ivBack);
        tvTitle = (TextView) mRootView.findViewById(R.id.tvTitle);

        // Header cover image; it lives in the header area but is cached separately from mHeader.
        ivHeaderCover = (ImageView) mRootView.findViewById(R.id.ivHeaderCover);

        mBottom = mRootView.findViewById(R.id.rlBottom);
        tvCurrentTime = (TextView) mRootView.findViewById(R.id.tvCurrentTime);
        tvTotalTime = (TextView) mRootView.findViewById(R.id.tvTotalTime);
        seekBar = (SeekBar) mRootView.findViewById(R.id.seekBar);

        ivZoom = (ImageView) mRootView.findViewById(R.id.ivZoom);
        tvSelectMenu = (TextView) mRootView.findViewById(R.id.tvSelectMenu);
        tvSelectDefinition = (TextView) mRootView.findViewById(R.id.tvSelectDefinition);

        mMiddle = mRootView.findViewById(R.id.rlMiddle);
        ivMiddleCover = (ImageView) mRootView.findViewById(R.id.ivMiddleCover);
        ivPlayer = (ImageView) mRootView.findViewById(R.id.ivPlay);
        ivPlayerNext = (ImageView) mRootView.findViewById(R.id.ivNext);

        // Hint container; showHint fills the logo and message found inside it.
        mHint = mRootView.findViewById(R.id.rlHintView);
        ivHintLogo = (ImageView) mRootView.findViewById(R.id.ivHintLogo);
        tvHintMsg = (TextView) mRootView.findViewById(R.id.tvHintMsg);

        // Brightness view, exposed only through getBright.
        mBright = mRootView.findViewById(R.id.vBrightness);
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public View getHeader() {
        return mHeader;
    }

    @Override
    public View getBottom() {
        return mBottom;
    }

    @Override
    public View getHint() {
        return mHint;
    }

    @Override
    public View getMiddle() {
        return mMiddle;
    }

    @Override
    public View getBright() {
        return mBright;
    }

    @Override
    public View getOnceHeader() {
        return mOnceHeader;
    }

    @Override
    public View getOnceBack() {
        return ivOnceBack;
    }

    @Override
    public View getContent() {
        return rlContent;
    }

    @Override
    public CustomDrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public TextView getSelectDefinition() {
        return tvSelectDefinition;
    }

    @Override
    public TextView getSelectMenu() {
        return tvSelectMenu;
    }

    @Override
    public TextView getOnceTitle() {
        return tvOnceTitle;
    }

    @Override
    public ImageView getPlayer() {
        return ivPlayer;
    }

    @Override
    public ImageView getPlayerNext() {
        return ivPlayerNext;
    }

    @Override
    public View getBack() {
        return ivBack;
    }

    @Override
    public TextView getTitle() {
        return tvTitle;
    }

    @Override
    public TextView getCurrentTime() {
        return tvCurrentTime;
    }

    @Override
    public TextView getTotalTime() {
        return tvTotalTime;
    }

    @Override
    public SeekBar getSeekBar() {
        return seekBar;
    }

    @Override
    public ImageView getIvZoom() {
        return ivZoom;
    }

    @Override
    public ImageView getIvHintLogo() {
        return ivHintLogo;
    }

    @Override
    public TextView getTvHintMsg() {
        return tvHintMsg;
    }

    @Override
    public ImageView getIvMiddleCover() {
        return ivMiddleCover;
    }

    @Override
    public ImageView getIvHeaderCover() {
        return ivHeaderCover;
    }

    @Override
    public void showBar() {
        // Only visibility changes; the frame animation started in the constructor keeps running.
        ivImageBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBar() {
        ivImageBar.setVisibility(View.GONE);
    }

    @Override
    public void hideBottom() {
        // The bottom bar slides downward when hidden, while the header uses the upward animation.
        AnimationUtil.hideDownAnimate(mBottom);
    }

    @Override
    public void hideHeader() {
        AnimationUtil.hideUpAnimate(mHeader);
    }

    @Override
    public void hideHint() {
        // Hides without animation, unlike the header and bottom.
        mHint.setVisibility(View.GONE);
    }

    @Override
    public void hideMiddle() {
    }

    @Override
    public void showBottom() {
        AnimationUtil.showDownAnimate(mBottom);
    }

    @Override
    public void showHeader() {
        AnimationUtil.showUpAnimate(mHeader);
    }

    @Override
    public void showMiddle() {
    }

    @Override
    public void showHint(int drawableResId, String msg) {
        // Reveals the hint container before filling in its logo and text, all in one synchronous
        // call.
        mHint.setVisibility(View.VISIBLE);
        ivHintLogo.setImageResource(drawableResId);
        tvHintMsg.setText(msg);
    }

    @Override
    public void setUI(boolean enable, boolean nextEnable) {
        // Traced cases: enable=true, nextEnable=false makes menu, definition and next VISIBLE and
        // zoom GONE. enable=true, nextEnable=true only sets zoom to GONE and leaves the other
        // three as they were. enable=false hides all three and makes zoom VISIBLE.
        if (enable) {
            if (!nextEnable) {// 普通视频下展示
                tvSelectMenu.setVisibility(View.VISIBLE);
                tvSelectDefinition.setVisibility(View.VISIBLE);
                ivPlayerNext.setVisibility(View.VISIBLE);
            }
            ivZoom.setVisibility(View.GONE);
        } else {
            tvSelectMenu.setVisibility(View.GONE);
            tvSelectDefinition.setVisibility(View.GONE);
            ivPlayerNext.setVisibility(View.GONE);
            ivZoom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUI(boolean nextEnable) {
        // The single flag becomes the enable argument and nextEnable is always false. So
        // setUI(true) shows menu, definition and next and hides zoom, while setUI(false) hides
        // those three and shows zoom.
        setUI(nextEnable, false);
    }
}
