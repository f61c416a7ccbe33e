/*
 * InflateException subtype for video loading errors; the message constructor writes its text to
 * the log at info level instead of storing it in the exception.
 */
package com.garravex.subject.exception;

import android.util.Log;
import android.view.InflateException;

/**视频加载异常
 *
 */
public class VideoPlayInflateException extends InflateException {
	private static final long serialVersionUID = -4927134458835620696L;

	private static final String TAG = VideoPlayInflateException.class.getSimpleName();
	
	public VideoPlayInflateException() {
		super();
	}

	@SuppressWarnings("static-access")
	public VideoPlayInflateException(String detailMessage) {
		// super() gets no message, so getMessage() on this exception returns null and the text
		// exists only in the log.
		super();
		Log.i(TAG, detailMessage);
	}

}
