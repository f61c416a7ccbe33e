/*
 * Exception type, a NullPointerException subtype, whose Javadoc marks a video with no value in the
 * local database; the message constructor also logs the message at info level.
 */
package com.garravex.subject.exception;

import android.util.Log;

/**视频在本地数据库中无值异常
 *
 */
public class DBVideoMsgException extends NullPointerException {
	private final static long serialVersionUID = 6865968862635250629L;
	
	private static final String TAG = DBVideoMsgException.class.getSimpleName();

	public DBVideoMsgException() {
		super();
	}

	public DBVideoMsgException(String detailMessage) {
		super(detailMessage);
		Log.i(TAG, detailMessage);
	}

}
