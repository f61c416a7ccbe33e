/*
 * Maps between emotion titles, GIF file names and FaceUtil.Face entries, and connects a paged
 * emotion picker to an EditText. The lookups read the static EMOTIONS table. findTitleByFileName
 * and findJpgIdByFileName index it by the two-digit number in a name such as B_07.gif, while
 * findEmotionFileNameByTitle and replacePostEmotion search it by title. setEmotionView needs the
 * Context given to the one-argument constructor, because its FaceAdapter is built from mContext.
 */
package com.garravex.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.FaceAdapter;
import com.garravex.widget.CirclePageIndicator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionUtil
{
    /**
     * The version number placed in the tags that replacePostEmotion builds.
     */
    public static final int VERSION = 5;
    /**
     * Holds the same array instance as FaceUtil.FaceS, and every lookup below reads it.
     */
    public static FaceUtil.Face[] EMOTIONS = FaceUtil.FaceS;
    private Context mContext;

    public EmotionUtil(Context context)
    {
        mContext=context;
    }

    public EmotionUtil()
    {
    }

    public String findTitleByFileName(String fileName)
    {
        if (TextUtils.isEmpty(fileName))
            return "";
        String key = fileName;
        // The pattern is case-insensitive and the last match wins. For example, "b_07.gif" gives
        // "07", then 7, then EMOTIONS[6], and the method returns "[/" plus that face's title plus
        // "]".
        String regexpr = "B_([\\d]{2}).gif";
        Pattern p = Pattern.compile(regexpr, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(key);
        String emotionTitle = "";
        while (m.find()) {
            String s = m.group(1);
            if(s.startsWith("0"))
                s=s.substring(1);
            int i = Integer.parseInt(s);
            FaceUtil.Face emotion = EMOTIONS[i-1];
            emotionTitle = emotion.title;

        }
        // No match, or a face with an empty title, gives "".
        if(TextUtils.isEmpty(emotionTitle))
            return "";
        else
            return  "[/" + emotionTitle + "]";
    }

    public int findJpgIdByFileName(String fileName)
    {
        if (TextUtils.isEmpty(fileName))
            return -1;
        String key = fileName;
        String regexpr = "B_([\\d]{2}).gif";
        Pattern p = Pattern.compile(regexpr, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(key);
        // Stays 0 when the name does not match, while an empty name returns -1.
        int emotionTitle = 0;
        while (m.find()) {
            String s = m.group(1);
            if(s.startsWith("0"))
                s=s.substring(1);
            int i = Integer.parseInt(s);
            FaceUtil.Face emotion = EMOTIONS[i-1];
            emotionTitle = emotion.id;

        }
        return emotionTitle;
    }

    public FaceUtil.Face findEmotionFileNameByTitle(String title)
    {
        if (TextUtils.isEmpty(title))
            return null;
        FaceUtil.Face emotion = null;
        // A linear, case-insensitive search that returns the first matching face, or null when
        // none matches.
        for (FaceUtil.Face faceS : EMOTIONS)
        {
            if (faceS.title.equalsIgnoreCase(title))
            {
                emotion = faceS;
                break;
            }
        }

        return emotion;
    }

    public String replacePostEmotion(String str)
    {
        String key = str;
        // Matches "[/title]" where the title is 1 to 10 characters without a ']'. Only the last
        // match in the string is kept.
        String regexpr = "\\[\\/([^\\]]{1,10})\\]";
        Pattern p = Pattern.compile(regexpr, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(key);
        String emotionTitle = "";
        while (m.find()) {
            emotionTitle = m.group(1);
        }
        FaceUtil.Face emotion = findEmotionFileNameByTitle(emotionTitle);
        // Example: "hi [/smile]" with a face titled smile becomes "[/表情|smile|5|" plus its name
        // plus "]". With no such face the result is just "smile", and with no tag it is "".
        if (!TextUtils.isEmpty(emotionTitle) && emotion != null) {
            key = "[/表情|" + emotion.title + "|" + VERSION + "|" + emotion.name + "]";
        } else
            key = emotionTitle;
        return key;
    }

    public void setEmotionView(View popEmotionView,final EditText commentEdit)
    {
        ViewPager mViewPager = (ViewPager) popEmotionView.findViewById(R.id.emotionViewpager);
        CirclePageIndicator mIndicator = (CirclePageIndicator) popEmotionView.findViewById(R.id.indicator);
        ImageButton delImg = (ImageButton) popEmotionView.findViewById(R.id.deleteButton);
        FaceAdapter faceAdapter = new FaceAdapter(mContext) {
            @Override
            public void onEmotionSelected(SpannableString str, FaceUtil.Face face) {

                int i = commentEdit.getSelectionStart();
                Editable editable = commentEdit.getEditableText();
                editable.insert(i, str);
            }
        };

        // Keeps up to 10 pages on each side of the current page alive, so swiping back does not
        // rebuild them.
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setAdapter(faceAdapter);
        mIndicator.setViewPager(mViewPager);
        delImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Backspace: if a span returned by getSpans ends at the text end, the whole
                // emoticon is removed. Otherwise only the last character is removed.
                Editable editable = commentEdit.getText();
                ImageSpan[] ss = editable.getSpans(0, editable.length(),
                        ImageSpan.class);
                int len = editable.length();
                int i = len - 1;
                // On empty text the button does nothing.
                if (i >= 0 && len > 0) {
                    if (ss.length > 0) {
                        // Starts from the last span in the array, then takes the last span found
                        // that ends at the text end.
                        ImageSpan imageSpan = ss[ss.length - 1];
                        for (ImageSpan span : ss) {
                            if (editable.getSpanEnd(span) == len) {
                                imageSpan = span;
                            }
                        }
                        int start = editable.getSpanStart(imageSpan);
                        int end = editable.getSpanEnd(imageSpan);
                        if (len == end) {
                            editable.delete(start, end);
                        } else {
                            editable.delete(i, len);
                        }
                    } else {
                        editable.delete(i, len);
                    }
                }
            }
        });
    }
}
