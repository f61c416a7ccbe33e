/*
 * Wraps one IjkVideoView and forwards each MediaPlayerControl call to it, so a controller attached
 * through setController drives the view through this frame. Playback needs setVideoURI before
 * playVideo, and each playVideo opens the stored address again. The host must pass configuration
 * changes to ConfigurationChanged, which swaps the frame's height between its saved portrait value
 * and MATCH_PARENT. When the stream ends, the optional callback runs first and the controller's
 * play button is refreshed after it.
 */
package com.garravex.widget.video;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garravex.widget.video.Player.AbstractMediaController;
import com.garravex.widget.video.frame.IjkVideoView;
import com.garravex.widget.video.frame.MediaPlayerControl;

/**
 * The live player of a lesson: a video view under its controller. It plays the address set by
 * setVideoURI when playVideo is called, takes the whole screen in landscape and its laid-out
 * height in portrait, hides the picture for audio lessons, and tells the callback when the
 * stream ends.
 */
public class MurphyMediaPlayer extends FrameLayout implements MediaPlayerControl {

    public interface OnCompleteCallBack {
        void onComplete();
    }

    private final IjkVideoView mVideoView;
    private AbstractMediaController mController;
    private OnCompleteCallBack mCallBack;
    private Uri mUri;
    /**
     * Height saved from the layout params on entering landscape and put back on leaving it; it
     * only holds a meaningful value while mFullScreen is true.
     */
    private int mPortraitHeight;
    /**
     * True while the height is MATCH_PARENT because of a landscape turn; it stops a second
     * landscape call from saving MATCH_PARENT as the portrait height.
     */
    private boolean mFullScreen;

    public MurphyMediaPlayer(Context context) {
        this(context, null);
    }

    public MurphyMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        mVideoView = new IjkVideoView(context);
        addView(mVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Both the callback and the controller are optional, so each is checked for null before it
        // is told.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mCallBack != null)
                    mCallBack.onComplete();
                if (mController != null)
                    mController.updatePausePlay();
            }
        });
    }

    /**
     * The controller must not be null: it is stored, then wired both ways, taking this frame as
     * its player and as its anchor.
     */
    public void setController(AbstractMediaController controller) {
        mController = controller;
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
    }

    public void setIsAudio(boolean isAudio) {
        // Alpha zero hides the picture but keeps the view in the layout, unlike making it GONE.
        mVideoView.setAlpha(isAudio ? 0f : 1f);
    }

    public void setCallBack(OnCompleteCallBack callBack) {
        mCallBack = callBack;
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
    }

    /**
     * Opens the address last set and starts it.
     */
    public void playVideo() {
        if (mUri == null)
            return;
        mVideoView.setVideoURI(mUri);
        mVideoView.start();
        if (mController != null)
            mController.updatePausePlay();
    }

    /**
     * Example: a portrait height of 600 px is saved and replaced by MATCH_PARENT on the turn to
     * landscape. A repeated landscape call is ignored because mFullScreen is set, so the saved 600
     * is not overwritten, and the next portrait call restores 600.
     */
    public void ConfigurationChanged(Configuration newConfig) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params there is no height to save or change.
        if (params == null)
            return;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !mFullScreen) {
            mFullScreen = true;
            mPortraitHeight = params.height;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE && mFullScreen) {
            mFullScreen = false;
            params.height = mPortraitHeight;
        }
        setLayoutParams(params);
    }

    public void destroy() {
        mVideoView.stopPlayback();
    }

    @Override
    public void start() {
        mVideoView.start();
    }

    @Override
    public void pause() {
        mVideoView.pause();
    }

    @Override
    public int getDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        mVideoView.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mVideoView.getBufferPercentage();
    }

    /**
     * Answers from the current configuration's orientation through the video view, not from
     * mFullScreen.
     */
    @Override
    public boolean isFullScreen() {
        return mVideoView.isFullScreen();
    }

    /**
     * Only requests the other orientation from the activity; the resize happens when the host
     * passes the resulting configuration change to ConfigurationChanged.
     */
    @Override
    public void toggleFullScreen() {
        mVideoView.toggleFullScreen();
    }
}
