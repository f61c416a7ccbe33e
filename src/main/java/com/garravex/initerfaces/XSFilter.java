/*
 * Turns bracketed tags into inline images. Each match of the bracket pattern is looked up in
 * DefXSEmoticons.mFaceMap, and when it maps to a positive resource id an EmoticonSpan is set over
 * the tag. The instance filter works on an EditText after an edit, clearing old spans from the
 * edit point onward before re-scanning. The three static spannable*Filter methods scan a whole
 * Spannable and differ only in image size: emojiSize, the px110 dimension or the px42 dimension.
 * When a listener is passed, those static methods give it each found id as a string instead of
 * drawing.
 */
package com.garravex.initerfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.widget.EditText;

import com.garravex.appedu.R;
import com.garravex.utils.DefXSEmoticons;
import com.garravex.utils.EmoticonSpan;
import com.garravex.utils.EmoticonsKeyboardUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XSFilter extends EmoticonFilter {

    /**
     * Reluctant match of one or more non-whitespace characters between square brackets, so
     * "[a][b]" yields two tags, not one; a bracketed run containing a space never matches.
     */
    public static final Pattern QQ_RANGE = Pattern.compile("\\[(\\S+?)\\]");

    public static Matcher getMatcher(CharSequence text) {

        return QQ_RANGE.matcher(text);
    }

    /**
     * -1时表示使用表情图片的原始尺寸
     */
    public static final int WRAP_DRAWABLE = -1;
    /**
     * Cached image size, replaced on the first filter call by the value from
     * EmoticonsKeyboardUtils.getFontHeight and kept after that.
     */
    private int emoticonSize = WRAP_DRAWABLE;

    /**
     * 把当前edittext中的符合格式的表情标签转换为表情，如[em_1]转换为表情
     *
     * @param editText 输入框
     * @param text     当前edittext中的所有的文字
     * @param start    开始查找的位置
     */
    @Override
    public void filter(EditText editText, CharSequence text, int start, int start1,
                       int lengthAfter) {

        // Measured once, on first use, and reused afterwards even if the field's font changes.
        emoticonSize = emoticonSize == WRAP_DRAWABLE ? EmoticonsKeyboardUtils.getFontHeight(editText) : emoticonSize;
        Spannable spannable = editText.getText();
        // Existing spans from the edit point to the end are dropped first, so re-scanning does not
        // stack a second span on a tag that already has one.
        clearSpan(spannable, start, text.toString().length());


        // Only text from the edit point onward is scanned. Match offsets are relative to this
        // substring, so start is added back when setting spans; for example, start 5 and a match
        // at 0..6 gives a span over 5..11.
        Matcher matcher = getMatcher(text.toString().substring(start,
                text.toString().length()));//得到正则表达式内容

        if (matcher != null) {
            while (matcher.find()) {
                String faceTag = matcher.group();
                // Tags missing from the map are left as plain text.
                Integer resId = DefXSEmoticons.mFaceMap.get(faceTag);
                if (resId == null) {
                    continue;
                }
                // Ids of zero or below are skipped as well.
                if (resId > 0) {
                    emoticonDisplay(editText.getContext(), editText.getText(), resId, emoticonSize, start + matcher.start(), start + matcher.end());//设置图文混排
                }
            }
        }
    }


    /**
     * @param text 首先找到正则表达式部分
     */
    public static Spannable spannableFilter(Context context, Spannable sp
            , CharSequence text, int emojiSize, EmojiDisplayListener emojiDisplayListener) {
        // Scans the whole text, so offsets need no adjustment, but they are applied to sp, so text
        // must line up with sp's contents. No existing spans are cleared first.
        Matcher matcher = getMatcher(text);//得到正则表达式内容
        if (matcher != null) {
            while (matcher.find()) {
                String faceTag = matcher.group();
                Integer resId = DefXSEmoticons.mFaceMap.get(faceTag);
                if (resId == null) {
                    continue;
                }

                // With no listener, the image is drawn at emojiSize, or at its own size for
                // WRAP_DRAWABLE. With a listener, the id goes out as a decimal string (id 42
                // becomes "42"), and ids of zero or below are passed on too.
                if (emojiDisplayListener == null) {
                    if (resId > 0) {
                        XSFilter.emoticonDisplay(context, sp,
                                resId, emojiSize, matcher.start(), matcher.end());//设置图文混排
                    }
                } else {
                    emojiDisplayListener.onEmojiDisplay(context, sp,
                            resId + "", emojiSize, matcher.start(), matcher.end());
                }

            }
        }
        return sp;
    }

    /**
     * @param text 首先找到正则表达式部分，表情按dimen.px110显示
     */
    public static Spannable spannableShowFilter(Context context, Spannable sp
            , CharSequence text, int emojiSize, EmojiDisplayListener emojiDisplayListener) {
        // Same scan as spannableFilter, but drawing goes through emoticonShowDisplay, so the image
        // is sized by the px110 dimension whatever emojiSize is; emojiSize only reaches the
        // listener.
        Matcher matcher = getMatcher(text);//得到正则表达式内容
        if (matcher != null) {
            while (matcher.find()) {
                String faceTag = matcher.group();
                Integer resId = DefXSEmoticons.mFaceMap.get(faceTag);
                if (resId == null) {
                    continue;
                }

                if (emojiDisplayListener == null) {
                    if (resId > 0) {
                        XSFilter.emoticonShowDisplay(context, sp,
                                resId, emojiSize, matcher.start(), matcher.end());//设置图文混排
                    }
                } else {
                    emojiDisplayListener.onEmojiDisplay(context, sp,
                            resId + "", emojiSize, matcher.start(), matcher.end());
                }

            }
        }
        return sp;
    }

    /**
     * @param text 首先找到正则表达式部分，直播间的表情dimen.px42显示
     */
    public static Spannable spannableLobbyShowFilter(Context context, Spannable sp
            , CharSequence text, int emojiSize, EmojiDisplayListener emojiDisplayListener) {
        // Same scan again, but drawing goes through emoticonLobbyShowDisplay at the px42
        // dimension.
        Matcher matcher = getMatcher(text);//得到正则表达式内容
        if (matcher != null) {
            while (matcher.find()) {
                String faceTag = matcher.group();
                // The map is read twice; the second read is unboxed to int only after this null
                // check.
                if (DefXSEmoticons.mFaceMap.get(faceTag) != null) {
                    int resId = DefXSEmoticons.mFaceMap.get(faceTag);

                    if (emojiDisplayListener == null) {
                        if (resId > 0) {
                            XSFilter.emoticonLobbyShowDisplay(context, sp,
                                    resId, emojiSize, matcher.start(), matcher.end());//设置图文混排
                        }
                    } else {
                        emojiDisplayListener.onEmojiDisplay(context, sp,
                                resId + "", emojiSize, matcher.start(), matcher.end());
                    }

                }

            }
        }
        return sp;
    }

    /**
     * Removes only EmoticonSpan instances in the range, so spans of other types stay in place.
     */
    private void clearSpan(Spannable spannable, int start, int end) {
        if(start == end)
            return;
        EmoticonSpan[] spans = spannable.getSpans(start, end, EmoticonSpan.class);
        for (int i = 0; i < spans.length; i++) {
            spannable.removeSpan(spans[i]);
        }
    }

    /**
     * Sets a square span sized by the px42 dimension; emojiSize has no effect on the bounds.
     */
    public static void emoticonLobbyShowDisplay(Context context, Spannable spannable, int resId, int emojiSize, int start, int end) {

        // getDrawable is inherited from EmoticonFilter; a null result sets no span, so the tag
        // stays as text.
        Drawable mEmoticonDrawable = getDrawable(context, resId);
        if (mEmoticonDrawable != null) {
            if (emojiSize == WRAP_DRAWABLE) {
                mEmoticonDrawable.getIntrinsicHeight();
                mEmoticonDrawable.getIntrinsicWidth();
            }
            mEmoticonDrawable.setBounds(0, 0, (int) context.getResources().getDimension(R.dimen.px42),
                    (int) context.getResources().getDimension(R.dimen.px42));
            // With SPAN_INCLUSIVE_EXCLUSIVE, text typed at the start of the tag joins the span,
            // and text typed at its end does not.
            spannable.setSpan(new EmoticonSpan(mEmoticonDrawable), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Same as emoticonLobbyShowDisplay, but the square bounds come from the px110 dimension.
     */
    public static void emoticonShowDisplay(Context context, Spannable spannable, int resId, int emojiSize, int start, int end) {

        Drawable mEmoticonDrawable = getDrawable(context, resId);
        if (mEmoticonDrawable != null) {
            if (emojiSize == WRAP_DRAWABLE) {
                mEmoticonDrawable.getIntrinsicHeight();
                mEmoticonDrawable.getIntrinsicWidth();
            }
            mEmoticonDrawable.setBounds(0, 0, (int) context.getResources().getDimension(R.dimen.px110),
                    (int) context.getResources().getDimension(R.dimen.px110));
            spannable.setSpan(new EmoticonSpan(mEmoticonDrawable), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Bounds follow emojiSize, so 48 gives 48x48. WRAP_DRAWABLE uses the drawable's own width and
     * height instead.
     */
    public static void emoticonDisplay(Context context, Spannable spannable, int resId, int emojiSize, int start, int end) {

        Drawable mEmoticonDrawable = getDrawable(context, resId);
        if (mEmoticonDrawable != null) {
            int width = emojiSize;
            int height = emojiSize;
            if (emojiSize == WRAP_DRAWABLE) {
                width = mEmoticonDrawable.getIntrinsicWidth();
                height = mEmoticonDrawable.getIntrinsicHeight();
            }
            mEmoticonDrawable.setBounds(0, 0, width, height);
            spannable.setSpan(new EmoticonSpan(mEmoticonDrawable), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }
}
