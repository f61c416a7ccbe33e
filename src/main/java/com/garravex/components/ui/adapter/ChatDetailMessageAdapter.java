/*
 * Renders a conversation's message history, inflating a new row for each message and choosing the
 * left or right layout by whether the sender id equals the signed-in user's id. Each row fills a
 * FlowLayout with text runs and animated GIF emoticons read from assets, shows the sender's name,
 * loads the avatar from the contact record fetched through messageService, and shows a timestamp
 * only when the next message came more than five minutes later.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.chat.model.MessageSendType;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.service.impl.MessageServiceImpl;
import com.garravex.store.entity.ContactsModel;
import com.garravex.store.entity.ReceiveMessageModel;
import com.garravex.utils.Converters;
import com.garravex.utils.FaceUtil;
import com.garravex.utils.FaceUtil.Face;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ThumbUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.widget.layouts.FlowLayout;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ChatDetailMessageAdapter extends BaseAdapter {

    private List<ReceiveMessageModel> datas;
    private Context                   context;
    private MessageServiceImpl        messageService;
    private LayoutInflater            layoutInflater;
    /**
     * Five minutes in milliseconds (300000): the gap between this message and the next above which
     * this row shows its date.
     */
    private static final int          TIME_OFFSET = 5 * 60 * 1000;
    /**
     * Only tokens beginning with "[/" count as emoticons here, so "[/smile]" matches while
     * "[smile]" is kept as text.
     */
    private final static String       REGULAR     = "\\[/.*]";
    MessageSendType type;

    public ChatDetailMessageAdapter(List<ReceiveMessageModel> datas, Context context, MessageServiceImpl messageService,
            MessageSendType type) {
        super();
        this.datas = datas;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.messageService = messageService;
        this.type = type;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReceiveMessageModel model = datas.get(position);
        View v;
        // Every call inflates a new row and ignores convertView, so nothing from an earlier row
        // needs clearing. getSid() and the account's user model must be non-null, since both are
        // dereferenced.
        if (model.getSid().intValue() != XSApplication.getInstance().getAccount().getUserModel().getId()) {
            v = layoutInflater.inflate(R.layout.chat_left_listitem, null, false);
        } else {
            v = layoutInflater.inflate(R.layout.chat_right_listitem, null, false);
        }
        FlowLayout layout = (FlowLayout) v.findViewById(R.id.msgContent);
        setContentData(layout, model.getContent());
        TextView name = (TextView) v.findViewById(R.id.tvName);
        name.setText(model.getName());
        ImageView imgView = (ImageView) v.findViewById(R.id.ivAvtar);
        // The contact is looked up on every bind; when it is missing or has no avatar, the avatar
        // view is left as inflated.
        ContactsModel contactsModel = messageService.getContactsModel(model.getSid(), "P");
        if (contactsModel != null && !TextUtils.isEmpty(contactsModel.getAvatar())) {
            ImageLoaderUtil.dispalImageIm(context, ThumbUtil.getImagUrlForName(contactsModel.getAvatar()),
                    imgView);
        }
        TextView tvDate = (TextView) v.findViewById(R.id.tvDate);
        // Example: this date 1000 and the next 301001 differ by 300001 ms, which is above
        // TIME_OFFSET, so this row shows its own date; the last row never shows one.
        if (position != datas.size() - 1) {
            if (datas.get(position + 1).getDate() - model.getDate() > TIME_OFFSET) {
                tvDate.setText(TimeUtil.timeStringToDate(model.getDate() + ""));
                tvDate.setVisibility(View.VISIBLE);
            } else {
                tvDate.setVisibility(View.GONE);
            }
        } else {
            tvDate.setVisibility(View.GONE);
        }
        return v;
    }

    // Splits the text into plain text views and animated emoticon views.
    private void setContentData(FlowLayout layout, String text) {
        // Works like the ChatAdapter version but with the "[/" pattern: after an emoticon or a
        // rejected token, the text after ']' is parsed recursively, so the depth grows with the
        // number of bracketed tokens.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int left = text.indexOf("[");
        if (left != -1) {
            int right = text.indexOf(']', left);
            if (right != -1 && right > left) {
                left = text.lastIndexOf('[', right);
                String str = text.substring(left, right + 1);
                if (str.matches(REGULAR)) {
                    Face face = findEmotionFileNameByTitle(str);
                    if (face != null) {
                        if (left != 0) {
                            String last = text.substring(0, left);
                            if (!TextUtils.isEmpty(last)) {
                                layout.addView(getTextView(last));
                            }
                        }
                        // The face's asset file is read into a byte array and decoded into a new
                        // GifDrawable for each occurrence on every bind.
                        byte[] datas = Converters.assetToByteArray(context.getAssets(), face.name);
                        layout.addView(getGifImageView(datas));
                        setContentData(layout, text.substring(right + 1, text.length()));
                    } else {
                        layout.addView(getTextView(text.substring(0, right + 1)));
                        setContentData(layout, text.substring(right + 1, text.length()));
                    }
                } else {
                    layout.addView(getTextView(text.substring(0, right + 1)));
                    setContentData(layout, text.substring(right + 1, text.length()));
                }
            } else {
                layout.addView(getTextView(text));
                return;
            }
        } else {
            layout.addView(getTextView(text));
            return;
        }
    }


    /**
     * Returns the first face in FaceUtil.FaceS2 whose title is contained in the argument, so list
     * order decides between overlapping titles; null or empty input gives null.
     */
    public Face findEmotionFileNameByTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return null;
        } else {
            for (Face face : FaceUtil.FaceS2) {
                if (title.contains(face.title)) {
                    return face;
                }
            }
            return null;
        }
    }

    private TextView getTextView(String message) {
        TextView txtView = new TextView(context);
        txtView.setTextColor(0xff5e5e5e);
        txtView.setLayoutParams(new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        txtView.setText(message);
        return txtView;
    }

    /**
     * If decoding throws IOException, the trace is printed and the view is returned without a
     * drawable, so at wrap content the emoticon shows no image.
     */
    private GifImageView getGifImageView(byte[] datas) {
        GifImageView chatGif = new GifImageView(context);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        chatGif.setLayoutParams(params);
        try {
            chatGif.setImageDrawable(new GifDrawable(datas));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return chatGif;
    }

}
