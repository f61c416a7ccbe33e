/*
 * Implements a playback control bar that attaches to an anchor view, wires its play, full-screen
 * and seek widgets to a MediaPlayerControl, and shows elapsed and total time. setAnchorView builds
 * the widget tree, through a MediaControllerGenerator if one was set, and show adds this view to
 * the anchor. A handler drives two loops: SHOW_PROGRESS refreshes the seek bar and times about
 * once a second while playback runs and the bar is visible and not being dragged, and FADE_OUT
 * removes the bar after the timeout given to show. Seek-bar dragging pauses the refresh loop and
 * seeks the player on each user move.
 */
package com.garravex.widget.video.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.LogUtil;
import com.garravex.widget.video.frame.MediaPlayerControl;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class LatnokMediaController extends FrameLayout implements IMediaController {

   private static final String TAG = "LatnokMediaController";

   private boolean mIsFullScreen = false;

   /**
    * Supplies a BaseHolder whose views makeControllerView wires up in place of the default
    * inflated layout.
    */
   public interface MediaControllerGenerator {

      BaseHolder generateMediaController();
   }

   private MediaPlayerControl mPlayer;
   private ViewGroup mAnchor;
   private View mRoot;
   private ImageView ivFullScreen;
   private ImageView ivPlay;
   private SeekBar mSeekBar;
   private TextView mCurrentTime;
   private TextView mTotalTime;
   /**
    * True while the user holds the seek-bar thumb; setProgress and the refresh loop stand down so
    * they don't overwrite the drag position.
    */
   private boolean mDragging;
   /**
    * True from when show adds this view to the anchor until hide runs; it keeps repeated show
    * calls from adding the view twice.
    */
   private boolean mShowing;
   /**
    * Reused buffer for mFormatter; stringForTime clears it before each format because Formatter
    * appends.
    */
   private StringBuilder mFormatBuilder;
   private Formatter mFormatter;
   /**
    * Fade-out delay in milliseconds passed to show by default and after user interaction.
    */
   private static final int sDefaultTimeout = 3000;
   private static final int FADE_OUT = 1;
   private static final int SHOW_PROGRESS = 2;
   private Context mContext;

   private MediaControllerGenerator mUIGenerator;

   /**
    * Takes effect only if called before setAnchorView, since the generator is read when the
    * controller view is built.
    */
   public void setUIGenerator(MediaControllerGenerator mUIGenerator) {
      this.mUIGenerator = mUIGenerator;
   }

   public LatnokMediaController(Context context) {
      this(context, null);
   }

   public LatnokMediaController(Context context, AttributeSet attrs) {

      super(context, attrs);
      this.mContext = context;
      LogUtil.i(TAG, TAG);
   }

   private Handler mHandler = new MessageHandler(this);

   /**
    * Holds the controller weakly so delayed messages still queued don't keep a detached controller
    * in memory.
    */
   private static class MessageHandler extends Handler {

      private final WeakReference<LatnokMediaController> mView;

      MessageHandler(LatnokMediaController view) {
         mView = new WeakReference<LatnokMediaController>(view);
      }

      @Override
      public void handleMessage(Message msg) {
         LatnokMediaController view = mView.get();
         // Messages that arrive after the controller is gone or before a player is set are
         // dropped.
         if (view == null || view.mPlayer == null) {
            return;
         }

         int pos;
         switch (msg.what) {
            case FADE_OUT:
               view.hide();
               break;
            case SHOW_PROGRESS:
               pos = view.setProgress();
               if (!view.mDragging && view.mShowing && view.mPlayer.isPlaying()) {
                  msg = obtainMessage(SHOW_PROGRESS);
                  // Schedules the next tick at the next whole second of playback: at position
                  // 12345 ms the delay is 1000 - 345 = 655 ms, landing on 13000.
                  sendMessageDelayed(msg, 1000 - (pos % 1000));
               }
               break;
         }
      }
   }

   @Override
   public void setMediaPlayer(MediaPlayerControl player) {

      // The icon updates return early until the holder's views have been wired by setAnchorView.
      mPlayer = player;
      updatePausePlay();
      updateFullScreen();
   }

   /**
    * Set the view that acts as the anchor for the control view. This can for example be a VideoView, or your
    * Activity's main view.
    *
    * @param view The view to which to anchor the controller when it is visible.
    */
   @Override
   public void setAnchorView(ViewGroup view) {

      mAnchor = view;

      FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
         LayoutParams.MATCH_PARENT);
      // Clears any earlier controller view so repeated calls rebuild instead of stacking copies.
      removeAllViews();
      View v = makeControllerView();
      addView(v, frameParams);
   }

   /**
    * With a generator, initControllerView sets mRoot from the holder's parent view; otherwise
    * mRoot is the inflated default layout.
    */
   protected View makeControllerView() {

      LayoutInflater inflate;
      if (mUIGenerator != null) {
         initControllerView(mUIGenerator.generateMediaController());
      } else {
         inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         mRoot = inflate.inflate(R.layout.view_videocontrol, null);
         initControllerView(mRoot);
      }

      return mRoot;
   }

   private void initControllerView(View v) {}

   /**
    * Each holder view must really be the widget type it is cast to here, or a ClassCastException
    * is thrown while the bar is built.
    */
   private void initControllerView(BaseHolder holder) {

      mRoot = holder.getParent();
      ivPlay = (ImageView) holder.getPlayer();
      mSeekBar = (SeekBar) holder.getSeekBar();
      mCurrentTime = (TextView) holder.getCurrentTimeView();
      mTotalTime = (TextView) holder.getTotalTimeView();
      ivFullScreen = (ImageView) holder.getZoom();
      ivFullScreen.setOnClickListener(mFullscreenListener);
      ivPlay.setOnClickListener(mPauseListener);
      mSeekBar.setOnSeekBarChangeListener(mSeekListener);
      // The formatter is created here, so stringForTime relies on this wiring having run.
      mFormatBuilder = new StringBuilder();
      mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
   }

   public View getRoot() {

      return mRoot;
   }

   private int setProgress() {

      // Returns 0 while dragging so the thumb the user is moving isn't snapped back to the
      // player's position.
      if (mPlayer == null || mDragging) {
         return 0;
      }
      int position = mPlayer.getCurrentPosition();
      int duration = mPlayer.getDuration();
      if (mSeekBar != null) {
         // Leaves max and progress untouched when the duration is not yet known (zero or less).
         if (duration > 0) {
            mSeekBar.setMax(duration);
            mSeekBar.setProgress(position);
         }
         int percent = mPlayer.getBufferPercentage();
         // Widens to long before multiplying so large durations can't overflow int: duration
         // 200000 ms at 40 percent buffered gives 80000.
         mSeekBar.setSecondaryProgress((int) ((long) duration * percent / 100));
      }

      if (mTotalTime != null) {
         mTotalTime.setText(stringForTime(duration));
      }
      if (mCurrentTime != null) {
         mCurrentTime.setText(stringForTime(position));
      }

      return position;
   }

   /**
    * Splits milliseconds into h:mm:ss, or mm:ss under an hour: 3725000 ms gives 1:02:05, and 65000
    * ms gives 01:05.
    */
   private String stringForTime(int timeMs) {

      int totalSeconds = timeMs / 1000;
      int seconds = totalSeconds % 60;
      int minutes = (totalSeconds / 60) % 60;
      int hours = totalSeconds / 3600;

      mFormatBuilder.setLength(0);
      if (hours > 0) {
         return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
      } else {
         return mFormatter.format("%02d:%02d", minutes, seconds).toString();
      }
   }

   /**
    * Consumes every touch so it doesn't fall through to views under the bar.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {

      return true;
   }

   @Override
   public boolean onTrackballEvent(MotionEvent ev) {

      show(sDefaultTimeout);
      return false;
   }

   private View.OnClickListener mPauseListener = new View.OnClickListener() {

      public void onClick(View v) {

         doPauseResume();
         show(sDefaultTimeout);
      }
   };

   private OnClickListener mFullscreenListener = new android.view.View.OnClickListener() {

      @Override
      public void onClick(View v) {
         doToggleFullscreen();
         show(sDefaultTimeout);
      }
   };

   public void updateFullScreen() {

      if (mRoot == null || ivFullScreen == null || mPlayer == null) {
         return;
      }

      if (mPlayer.isFullScreen()) {
         ivFullScreen.setImageResource(R.drawable.video_zoom_in);
      } else {
         ivFullScreen.setImageResource(R.drawable.video_zoom_in);
      }
   }

   @Override
   public void show() {

      show(sDefaultTimeout);
   }

   @Override
   public boolean isShowing() {

      return false;
   }

   @Override
   public void show(int timeout) {

      if (!mShowing && mAnchor != null) {
         setProgress();

         FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

         mAnchor.addView(this, tlp);
         mShowing = true;
      }
      updatePausePlay();
      updateFullScreen();

      mHandler.sendEmptyMessage(SHOW_PROGRESS);

      if (timeout != 0) {
         // Drops any earlier pending fade so each call restarts the countdown from now.
         mHandler.removeMessages(FADE_OUT);
         mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
      }
   }

   @Override
   public void hide() {

      if (mAnchor == null) {
         return;
      }

      // removeView is wrapped because the bar may already be detached; mShowing is cleared either
      // way.
      try {
         mAnchor.removeView(this);
         mHandler.removeMessages(SHOW_PROGRESS);
      } catch (IllegalArgumentException ex) {
         LogUtil.w("MediaController", "already removed");
      }
      mShowing = false;
   }

   private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

      public void onStartTrackingTouch(SeekBar bar) {

         // A long fade-out delay keeps the bar visible while dragging; onStopTrackingTouch
         // restores the default timeout.
         show(3600000);
         mDragging = true;
         mHandler.removeMessages(SHOW_PROGRESS);
      }

      public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {

         if (mPlayer == null) {
            return;
         }

         // Progress set by setProgress also lands here with fromuser false; only user moves seek
         // the player.
         if (!fromuser) {
            return;
         }

         mPlayer.getDuration();
         mPlayer.seekTo(progress);
         // Updates the elapsed time directly, since setProgress is idle during a drag.
         if (mCurrentTime != null) {
            mCurrentTime.setText(stringForTime(progress));
         }
      }

      public void onStopTrackingTouch(SeekBar bar) {

         // Clears the drag flag first so setProgress and the refresh loop run again with the new
         // position.
         mDragging = false;
         setProgress();
         updatePausePlay();
         show(sDefaultTimeout);

         mHandler.sendEmptyMessage(SHOW_PROGRESS);
      }
   };

   private void doToggleFullscreen() {

      if (mPlayer == null) {
         return;
      }
      mPlayer.toggleFullScreen();
   }

   private void doPauseResume() {

      if (mPlayer == null) {
         return;
      }

      // Toggles playback from the player's current state, then syncs the play or pause icon.
      if (mPlayer.isPlaying()) {
         mPlayer.pause();
      } else {
         mPlayer.start();
      }
      updatePausePlay();
   }

   public void updatePausePlay() {

      if (mRoot == null || ivPlay == null || mPlayer == null) {
         return;
      }

      if (mPlayer.isPlaying()) {
         ivPlay.setImageResource(R.drawable.video_ic_pause);
      } else {
         ivPlay.setImageResource(R.drawable.video_ic_play);
      }
   }
}
