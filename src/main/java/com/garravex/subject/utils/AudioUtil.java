/*
 * Keeps the music stream volume and a vertical volume bar in step for a video player. Dragging the
 * bar sets the stream volume. A vertical swipe distance passed to setVolume(float) moves the
 * volume one step and shows a percentage hint through the hosting VideoViewPlayingActivity. A
 * hardware volume key only moves the bar to match the volume the system has already changed.
 */
package com.garravex.subject.utils;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.baidu.bvideoview.VideoViewPlayingActivity;
import com.garravex.appedu.R;
import com.garravex.subject.widget.VerticalSeekBar;
import com.garravex.utils.LogUtil;

import java.text.DecimalFormat;

public class AudioUtil {
	private static final String TAG = "AudioUtil";
	private AudioManager mAudioManager;
	private int maxVolume;
	private int video_setting_height;
	private float scale;
	private Context mContext;
	private VerticalSeekBar volumeBar;
	private DecimalFormat percentFormat;

	/**
	 * context must be a VideoViewPlayingActivity, because setVolume(float) casts it to that type.
	 */
	public AudioUtil(Context context, VerticalSeekBar volumeBar) {
		mContext = context;
		this.volumeBar = volumeBar;

		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		video_setting_height = context.getResources().getDimensionPixelOffset(R.dimen.video_setting_bar_height);
		// Pixels of bar height per volume step; setVolume(float) uses it as the unit of swipe
		// distance.
		scale = video_setting_height / maxVolume;
		percentFormat = new DecimalFormat();
		percentFormat.applyPattern("#0%");
		LogUtil.i(TAG, "distanceY maxVolume:" + maxVolume);
		int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The bar range matches the stream range, so progress values can be written straight to
		// the stream.
		volumeBar.setMax(maxVolume);
		volumeBar.setProgress(currentVolume);
		volumeBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
				seekBar.setProgress(progress);
				// Flag 0 changes the volume without showing the system volume panel.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				showTip(progress);
			}
		});
	}

	public boolean setVolume(float y) {
		boolean isChangedSound = false;

		int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		LogUtil.i(TAG, "scale:" + scale);
		float absy = Math.abs(y);
		// Steps only when the swipe is longer than one unit and falls within the first third past
		// a whole multiple. For example, with scale 20, y = 45 gives 45 % 20 = 5, under 6.67, so
		// it steps; y = 30 gives 10, so it does not.
		if (y != 0 && absy > scale && absy / scale > 0 && absy % scale <= (scale / 3)) {
			int tempVolume;
			// Negative y lowers the volume and positive y raises it, one step per accepted call.
			if (y < 0) {
				tempVolume = currentVolume - 1;
			} else {
				tempVolume = currentVolume + 1;
			}
			if (tempVolume > maxVolume) {
				tempVolume = maxVolume;
			}
			// Clamps to 0 and switches to the muted icon.
			if (tempVolume <= 0) {
				tempVolume = 0;
				String percent = ((VideoViewPlayingActivity)mContext).getPercent(tempVolume, maxVolume);
				((VideoViewPlayingActivity)mContext).showHintMsgView(R.drawable.video_ic_volume_no, percent);
			} else {
				String percent = ((VideoViewPlayingActivity)mContext).getPercent(tempVolume, maxVolume);
				((VideoViewPlayingActivity)mContext).showHintMsgView(R.drawable.video_ic_volume, percent);
			}
			
			showTip(tempVolume);
			volumeBar.setProgress(tempVolume);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, tempVolume, 0);
			isChangedSound = true;
		}
		return isChangedSound;
	}
	
	private void showTip(int tempVolume) {
	}
	
	/**
	 * Does not change the volume itself; it reads the level the system set after the key press and
	 * moves the bar to match.
	 */
	public void setVolume(int keyCode){
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:			
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumeBar.setProgress(currentVolume);
			showTip(currentVolume);
			break; 
		}
	}
	
}
