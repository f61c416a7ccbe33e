/*
 * Turns a message's text into a Spannable in which each bracketed emoticon code found in the app's
 * emoticon map is drawn as its picture; other text and unknown codes stay as they are.
 */
package com.garravex.xshuanxinlib.chat.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.garravex.utils.DefXSEmoticons;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the emoticon codes of a message, such as "[别走]", as the app's emoticon pictures.
 */
public class SmileUtils {

	/**
	 * Non-greedy and without whitespace: "[a] [b]" gives two matches, "[a b]" none.
	 */
	private static final Pattern EMOTICON = Pattern.compile("\\[(\\S+?)\\]");

	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
		Matcher matcher = EMOTICON.matcher(text);
		while (matcher.find()) {
			Integer resId = DefXSEmoticons.mFaceMap.get(matcher.group());
			if (resId != null) {
				spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
