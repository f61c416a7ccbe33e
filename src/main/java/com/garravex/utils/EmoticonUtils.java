/*
 * Wires up the emoticon keyboard: one page set of emoticons parsed from DefXSEmoticons.mFaceMap, a
 * display listener that binds each cell, and a click listener that inserts the tapped emoticon's
 * text into an EditText. getCommonAdapter builds the page set through addQqPageSetEntity, and its
 * pages bind cells through getEmoticonDisplayListener. A cell tap goes back to the listener that
 * was passed in. spannableEmoticonFilter works in the other direction, handing a TextView's text
 * to XSFilter.
 */
package com.garravex.utils;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garravex.app.entity.Constants;
import com.garravex.appedu.R;
import com.garravex.bean.EmojiBean;
import com.garravex.bean.EmoticonEntity;
import com.garravex.bean.EmoticonPageEntity;
import com.garravex.bean.EmoticonPageSetEntity;
import com.garravex.components.ui.adapter.EmoticonsAdapter;
import com.garravex.components.ui.adapter.PageSetAdapter;
import com.garravex.initerfaces.EmoticonClickListener;
import com.garravex.initerfaces.EmoticonDisplayListener;
import com.garravex.initerfaces.PageViewInstantiateListener;
import com.garravex.initerfaces.XSFilter;
import com.garravex.widget.EmoticonPageView;
import com.garravex.widget.EmoticonsEditText;

public class EmoticonUtils extends SimpleCommonUtils {

    public static void initEmoticonsEditText(EmoticonsEditText editText){
        editText.addEmoticonFilter(new XSFilter());
    }


    /**
     * getCommonAdapter returns this as it is when it is non-null; nothing in this class assigns
     * it.
     */
    public static PageSetAdapter sCommonPageSetAdapter;


    public static EmoticonClickListener getCommonEmoticonClickListener(final EditText editText){
        return new EmoticonClickListener() {

            @Override
            public void onEmoticonClick(Object o, int actionType) {
                if (o == null) {
                    return;
                }
                // Only text clicks are handled. Other action types, and items that are neither
                // EmojiBean nor EmoticonEntity, insert nothing.
                if (actionType == Constants.EMOTICON_CLICK_TEXT) {
                    String content = null;
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                    } else if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                    }

                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // The text goes in at the selection start and does not replace a selected
                    // range, so the emoticon lands in front of it.
                    int index = editText.getSelectionStart();
                    Editable editable = editText.getText();
                    editable.insert(index, content);


                }
            }
        };



    }


    public static PageSetAdapter getCommonAdapter(Context context, EmoticonClickListener emoticonClickListener){
        // While the cached adapter is null, each call builds a fresh adapter.
        if(sCommonPageSetAdapter != null){
            return sCommonPageSetAdapter;
        }

        PageSetAdapter pageSetAdapter = new PageSetAdapter();
        addQqPageSetEntity(pageSetAdapter,context,emoticonClickListener);
        return pageSetAdapter;
    }


    public static void addQqPageSetEntity(PageSetAdapter pageSetAdapter,
                                                  final Context context,
                                                  final EmoticonClickListener emoticonClickListener) {
        // The page set uses 2 lines and 4 per row, and the row count also becomes the grid's
        // column count below.
        EmoticonPageSetEntity qqEmoticonPageEntity =
                new EmoticonPageSetEntity.Builder()
                        .setLine(2)
                        .setRow(4)
                        .setEmoticonList(ParseDataUtils.ParseQqData(DefXSEmoticons.mFaceMap))
                        .setIPageViewInstantiateItem(new PageViewInstantiateListener<EmoticonPageEntity>() {
                            @Override
                            public View instantiateItem(ViewGroup container, int position, EmoticonPageEntity pageEntity) {
                                // Each page view is built once and stored on its page entity, so
                                // later calls for the same page reuse it.
                                if (pageEntity.getRootView() == null) {
                                    EmoticonPageView pageView = new EmoticonPageView(container.getContext());
                                    pageView.setNumColumns(pageEntity.getRow());
                                    pageEntity.setRootView(pageView);
                                    // If building the adapter throws, the page keeps the empty
                                    // grid as its root view, because setRootView has already run.
                                    try {
                                        final EmoticonsAdapter emoticonsAdapter = new EmoticonsAdapter<>(container.getContext(), pageEntity, emoticonClickListener);
                                        emoticonsAdapter.setItemHeightMaxRatio(1.8);
                                        emoticonsAdapter.setOnDisPlayListener(getEmoticonDisplayListener(emoticonClickListener));
                                        pageView.getEmoticonsGridView().setAdapter(emoticonsAdapter);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                return pageEntity.getRootView();
                            }
                        })
                        .setIconUri(R.drawable.kys)
                        .build();

        pageSetAdapter.add(qqEmoticonPageEntity);
    }

    public static EmoticonDisplayListener<Object> getEmoticonDisplayListener(final EmoticonClickListener emoticonClickListener) {
        return new EmoticonDisplayListener<Object>() {
            @Override
            public void onBindView(int position, ViewGroup parent, EmoticonsAdapter.ViewHolder viewHolder, Object object) {
                // Items must be EmoticonEntity. A null passes the cast and leaves the cell
                // unbound.
                final EmoticonEntity emoticon = (EmoticonEntity) object;
                if(emoticon == null){
                    return;
                }
                viewHolder.iv_emoticon.setImageResource(emoticon.getmIconPath());
                // Square brackets are stripped for the label, so content "[smile]" shows as
                // "smile".
                viewHolder.tvName.setText(emoticon.getContent().replace("[", "")
                        .replace("]", ""));
                // A tap reports the entity as a text click. The listener from
                // getCommonEmoticonClickListener turns that click into an insertion at the cursor.
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (emoticonClickListener != null) {
                            emoticonClickListener.onEmoticonClick(emoticon, Constants.EMOTICON_CLICK_TEXT);
                        }
                    }
                });
            }
        };
    }


    public static void spannableEmoticonFilter(final TextView textView, String content){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // The builder is passed to XSFilter together with the TextView's font height and is then
        // set as the text, so any spans the filter adds are shown.
        XSFilter.spannableFilter(textView.getContext(),
                spannableStringBuilder,
                content,
                EmoticonsKeyboardUtils.getFontHeight(textView),
                null);
        textView.setText(spannableStringBuilder);
    }

}
