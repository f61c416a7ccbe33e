/*
 * Rebuilds emoji spans in an EditText after an edit. It removes the EmojiSpan objects from the
 * edit point to the end of the text, then re-scans that tail with the EmojiDisplay matcher and
 * hands each match to EmojiDisplay.emojiDisplay, sized to the field's font height.
 */
package com.garravex.initerfaces;

import android.text.Spannable;
import android.widget.EditText;

import com.garravex.bean.EmojiSpan;
import com.garravex.utils.EmojiDisplay;
import com.garravex.utils.EmoticonsKeyboardUtils;

import java.util.regex.Matcher;

public class EmojiFilter extends EmoticonFilter {


    private int emojiSize = -1;

    @Override
    public void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter) {

        // The font height is measured on the first call and cached, so later calls reuse it even
        // if the field's font changes.
        emojiSize = emojiSize == -1 ? EmoticonsKeyboardUtils.getFontHeight(editText) : emojiSize;
        Spannable spannable = editText.getText();
        clearSpan(spannable,start,text.toString().length());
        Matcher matcher = EmojiDisplay.getMatcher(text.toString().substring(start,text.toString().length()));
        if (matcher != null)
            while (matcher.find()) {
                // The key is the match's first code point in lowercase hex. For example, a match
                // starting at U+1F600 gives "1f600".
                String key = Integer.toHexString(Character.codePointAt(matcher.group(),0));
                // Match offsets are relative to the scanned substring, so start is added back. For
                // example, start 4 and a match at 0..2 gives 4..6.
                EmojiDisplay.emojiDisplay(editText.getContext(), editText.getText(), key, emojiSize, start + matcher.start(), start + matcher.end());

            }
    }

    private void clearSpan(Spannable spannable,int start,int end){
        // An empty range has nothing to remove.
        if (start == end)
            return;
        EmojiSpan[] spans = spannable.getSpans(start,end,EmojiSpan.class);
        for(int i=0; i<spans.length; i++){
            spannable.removeSpan(spans[i]);
        }
    }


}
