/*
 * Inflates the video control layout, looks up its header, bottom bar, loading, hint and brightness
 * views, and hands the playback widgets to a controller through the BaseHolder getters. Other
 * methods show and hide these areas, the header and bottom bars with AnimationUtil animations and
 * the rest by setting visibility. A handler on the creating thread runs delayed requests to show
 * the header or hide both bars, and a new delayed hide cancels any pending one. The bottom bar
 * starts hidden.
 */
package com.garravex.widget.video.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.AnimationUtil;
import com.garravex.widget.video.frame.IjkVideoView;

public class MediaControllerHolder implements BaseHolder {

   public View parentLayout;
   private RelativeLayout rlHeader;
   private RelativeLayout rlBottom;
   private FrameLayout flCoverHint;
   private LinearLayout llHintView;
   private RelativeLayout rlCacheView;
   private SeekBar seekBar;
   private ImageView ivHeaderCover;
   private ImageView ivBack;
   private ImageView ivPlay;
   private ImageView ivCover;
   private ImageView ivMiddle;
   private TextView tvTitle;
   private TextView tvCurrentTime;
   private TextView tvDefinition;
   private TextView tvSelect;
   private ImageView ivZoom;
   private ImageView ivNext;

   private IjkVideoView mVideoView;

   private TextView tvtotalTime;

   private View vBrightness;
   private ImageView ivImageBar;
   private ImageView ivHint;
   private TextView tvHintMsg;

   public MediaControllerHolder(Context context) {

      // Inflated with no parent, so the layout's root params apply only once a controller adds it
      // to its own view.
      parentLayout = LayoutInflater.from(context).inflate(R.layout.view_videocontrol, null);
      initView();
      hideBottom();
   }

   private void initView() {

      ivBack = (ImageView) parentLayout.findViewById(R.id.ivBack);
      tvTitle = (TextView) parentLayout.findViewById(R.id.tvTitle);
      flCoverHint = (FrameLayout) parentLayout.findViewById(R.id.flCoverHint);
      ivMiddle = (ImageView) parentLayout.findViewById(R.id.tvHint);
      rlCacheView = (RelativeLayout) parentLayout.findViewById(R.id.rlCacheView);
      ivImageBar = (ImageView) parentLayout.findViewById(R.id.ivImageBar);
      ((AnimationDrawable) ivImageBar.getBackground()).start();

      rlHeader = (RelativeLayout) parentLayout.findViewById(R.id.rlHeader);
      ivHeaderCover = (ImageView) parentLayout.findViewById(R.id.ivHeaderCover);
      // The header cover starts gone and appears only through showHeaderNoAnima.
      ivHeaderCover.setVisibility(View.GONE);
      rlBottom = (RelativeLayout) parentLayout.findViewById(R.id.rlBottom);
      tvCurrentTime = (TextView) parentLayout.findViewById(R.id.tvCurrentTime);
      tvtotalTime = (TextView) parentLayout.findViewById(R.id.tvtotalTime);
      ivPlay = (ImageView) parentLayout.findViewById(R.id.ivPlay);
      llHintView = (LinearLayout) parentLayout.findViewById(R.id.llHintView);
      ivHint = (ImageView) parentLayout.findViewById(R.id.ivHintLogo);
      tvHintMsg = (TextView) parentLayout.findViewById(R.id.tvHintMsg);
      mVideoView = (IjkVideoView) parentLayout.findViewById(R.id.videoView);

      ivCover = (ImageView) parentLayout.findViewById(R.id.ivCover);
      tvDefinition = (TextView) parentLayout.findViewById(R.id.tvDefinition);
      tvSelect = (TextView) parentLayout.findViewById(R.id.tvSelect);
      ivNext = (ImageView) parentLayout.findViewById(R.id.ivNext);
      ivZoom = (ImageView) parentLayout.findViewById(R.id.ivZoom);
      seekBar = (SeekBar) parentLayout.findViewById(R.id.seekBar);
      vBrightness = parentLayout.findViewById(R.id.vBrightness);
   }

   public void hideIvFull() {

      ivZoom.setVisibility(View.INVISIBLE);
   }

   public void showIvFull() {

      ivZoom.setVisibility(View.VISIBLE);
   }

   public View getIvZoom() {

      return ivZoom;
   }

   public ImageView getIvBack() {

      return ivBack;
   }

   public IjkVideoView getVideoView() {

      return mVideoView;
   }

   public int fullscreenResId;
   public int unfullscreenResId;
   public int pauseResId;
   public int startResId;

   public void setTitle(String title) {

      tvTitle.setText(title);
   }

   public void hideHeader() {

      AnimationUtil.hideUpAnimate(rlHeader);
   }

   public void showHeaderNoAnima() {

      // Makes the header cover visible the first time the header is shown without animation; it is
      // never hidden again here.
      if (ivHeaderCover.getVisibility() == View.GONE) {
         ivHeaderCover.setVisibility(View.VISIBLE);
      }
      rlHeader.setVisibility(View.VISIBLE);
   }

   // 初始化全屏和不全屏
   public void initScreen(boolean isFullScreen) {

      // In full screen the zoom button gives way to next, select and definition; otherwise select
      // turns INVISIBLE and keeps its space, while next and definition turn GONE and free theirs.
      if (isFullScreen) {
         ivZoom.setVisibility(View.GONE);
         ivNext.setVisibility(View.VISIBLE);
         tvSelect.setVisibility(View.VISIBLE);
         tvDefinition.setVisibility(View.VISIBLE);
      } else {
         ivZoom.setVisibility(View.VISIBLE);
         ivNext.setVisibility(View.GONE);
         tvSelect.setVisibility(View.INVISIBLE);
         tvDefinition.setVisibility(View.GONE);
      }
   }

   public void showBottomNoAnima() {

      rlBottom.setVisibility(View.VISIBLE);
   }

   public void showHeader() {

      AnimationUtil.showUpAnimate(rlHeader);
   }

   private final int UI_EVENT_HIDE_MENU = 2;
   private final int UI_EVENT_SHOW_MENU = 1;
   /**
    * The no-argument Handler binds to the creating thread's Looper, so the holder must be built on
    * a thread with one, normally the main thread.
    */
   @SuppressLint("HandlerLeak")
   private Handler mUIHandler = new Handler() {

      @Override
      public void handleMessage(Message msg) {

         switch (msg.what) {

            case UI_EVENT_HIDE_MENU:
               hideMenu();
               break;

            case UI_EVENT_SHOW_MENU:
               showHeader();
               break;

         }
      }
   };

   /**
    * Posts a delayed show of the header; hideMenu(int) cancels only pending hides, so this request
    * still runs.
    */
   public void triggerHeader(int delayTime) {

      mUIHandler.sendEmptyMessageDelayed(UI_EVENT_SHOW_MENU, delayTime);
   }

   public void triggerHeader() {

      // isShown is false when any ancestor is hidden or the view is detached, so in that state
      // this call always animates the header in.
      if (rlHeader.isShown()) {
         hideHeader();
      } else {
         showHeader();
      }
   }

   public void triggerBottom() {

      if (rlBottom.isShown()) {
         hideBottom();
      } else {
         showBottom();
      }
   }

   public void hideBottom() {

      AnimationUtil.hideDownAnimate(rlBottom);
   }

   public void showBottom() {

      AnimationUtil.showDownAnimate(rlBottom);
   }

   public void hideCacheView() {

      rlCacheView.setVisibility(View.GONE);
   }

   public void showCacheView() {

      rlCacheView.setVisibility(View.VISIBLE);
   }

   public void hideHintView() {

      flCoverHint.setVisibility(View.GONE);
   }

   public void showHintView() {

      flCoverHint.setVisibility(View.VISIBLE);
   }

   public void hideLight() {

      vBrightness.setVisibility(View.GONE);
   }

   public ImageView getIvNext() {

      return ivNext;
   }

   /**
    * The value is read against the seek bar's current max, which LatnokMediaController sets to the
    * duration in milliseconds.
    */
   public void setProgress(int time) {

      seekBar.setProgress(time);
   }

   public ImageView getMiddleHint() {

      return ivMiddle;
   }

   public void setCoverUrl(String url) {}

   /**
    * Shows the icon-and-message hint area, which is separate from the flCoverHint overlay toggled
    * by showHintView.
    */
   public void showHintMsgView(int resId, String msg) {

      llHintView.setVisibility(View.VISIBLE);
      ivHint.setImageResource(resId);
      tvHintMsg.setText(msg);
   }

   public void hideHintMsgView() {

      llHintView.setVisibility(View.GONE);
   }

   /**
    * Only bars that are currently shown are animated out, so a hidden bar doesn't replay its hide
    * animation.
    */
   public void hideMenu() {

      if (rlBottom.isShown()) {
         hideBottom();
      }
      if (rlHeader.isShown()) {
         hideHeader();
      }
   }

   /**
    * Cancels any pending hide before posting, so repeated calls push the deadline back:
    * hideMenu(3000) followed by hideMenu(3000) one second later hides the bars at 4000 ms, not
    * 3000.
    */
   public void hideMenu(int delayTime) {

      if (mUIHandler != null) {
         removeHanderHideMenu();
         mUIHandler.sendEmptyMessageDelayed(UI_EVENT_HIDE_MENU, delayTime);
      }
   }

   @Override
   public View getParent() {

      return parentLayout;
   }

   @Override
   public View getZoom() {

      return ivZoom;
   }

   @Override
   public View getPlayer() {

      return ivPlay;
   }

   @Override
   public View getCurrentTimeView() {

      return tvCurrentTime;
   }

   @Override
   public View getTotalTimeView() {

      return tvtotalTime;
   }

   /**
    * Returns the same view as getMiddleHint.
    */
   @Override
   public View getTvHint() {

      return ivMiddle;
   }

   @Override
   public View getSeekBar() {

      return seekBar;
   }

   private void removeHanderHideMenu() {

      if (mUIHandler != null) {
         mUIHandler.removeMessages(UI_EVENT_HIDE_MENU);
      }
   }

   public View getSelectMenu() {

      return tvSelect;
   }

   public View getSelectDefinition() {

      return tvDefinition;
   }

   /**
    * Animates the brightness overlay's alpha between the two values; hideLight removes the overlay
    * entirely.
    */
   public void setAlpha(int fromAlpha, int toAlpha) {

      AnimationUtil.alphaAnimate(this.vBrightness, fromAlpha, toAlpha);
   }
}
