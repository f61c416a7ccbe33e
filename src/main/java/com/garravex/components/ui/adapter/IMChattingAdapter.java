/*
 * Builds the rows of a one-to-one chat list from a shared LinkedList of message records. For each
 * row, getView inflates a fresh view and picks the left or right layout by comparing the record's
 * sender id with the logged-in account's id. It then fills in the avatar, the text or picture, a
 * time label and a send-status icon. Text passes through spannableEmoticonFilter before display. A
 * picture tap opens ImageViewerActivity through gotoCheckImage, while avatar taps and status-icon
 * taps go to the OnItemClickListener set by the host.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.components.ui.fragment.forum.ImageViewerActivity;
import com.garravex.initerfaces.XSFilter;
import com.garravex.store.entity.MessageRecordModel;
import com.garravex.utils.EmoticonsKeyboardUtils;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.widget.CircleImageView;

import java.util.LinkedList;

/**
 * 即时聊天界面的内容的展示适配器
 */
public class IMChattingAdapter extends BaseAdapter {

    /**
     * Gap threshold for the time label, in the same units as getSendData values. A gap must exceed
     * it, so a gap of exactly 60 shows no label.
     */
    private static final int TIME_OFFSET = 60;

    private Context context;
    /**
     * Held by reference, so changes the owner makes to this list appear after
     * notifyDataSetChanged.
     */
    private LinkedList<MessageRecordModel> imMessageModels;
    private LayoutInflater layoutInflater;
    // 记录上一次显示的时间
    private long tempDate;
    /**
     * Avatar of the other party, used for every row whose sender is not the current user.
     */
    private String avatar;

    public IMChattingAdapter(Context context,
                             LinkedList<MessageRecordModel> imMessageModels, String avatar) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.imMessageModels = imMessageModels;
        this.avatar = avatar;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (imMessageModels != null) {
            return imMessageModels.size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        return imMessageModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Receives avatar taps and send-failure icon taps. It is read only when a tap happens, not
     * when rows are bound.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mListener = l;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MessageRecordModel imMessageModel = imMessageModels.get(position);
        // convertView is ignored and each call inflates a new row, so no visibility or listener
        // from an earlier row carries over. A null record leaves view null, and that null is
        // returned.
        View view = null;
        if (imMessageModel != null) {
            // Any sender id other than the account's user id gets the left layout and the other
            // party's avatar. The user's own messages get the right layout and the account avatar.
            if (imMessageModel.getSid() != XSApplication.getInstance()
                    .getAccount().getUserModel().getId()) {
                view = layoutInflater.inflate(R.layout.im_chat_left_listitem,
                        null, false);
            } else {
                view = layoutInflater.inflate(R.layout.im_chat_right_listitem,
                        null, false);
            }
            ImageView ivAvatar = (CircleImageView) view
                    .findViewById(R.id.ivAvtar);
            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            final TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
            ImageView image = (ImageView) view.findViewById(R.id.imageSendStatt);
            if (imMessageModel.getSid() != XSApplication.getInstance()
                    .getAccount().getUserModel().getId()) {
                ImageLoaderUtil.displayImageAvatar(context, avatar, ivAvatar);
            } else {
                ImageLoaderUtil
                        .displayImageAvatar(context, XSApplication.getInstance()
                                .getAccount().getUserModel().getAvatar(), ivAvatar);

            }
            ImageView im_msg_img = (ImageView) view.findViewById(R.id.im_msg_img);
            // Only msgType "T" is shown as text. Any other type, including null, hides the text
            // and shows the picture view.
            if (TextUtils.equals(imMessageModel.getMsgType(), "T")) {
                tvContent.setVisibility(View.VISIBLE);
                spannableEmoticonFilter(tvContent, imMessageModel.getText());
                im_msg_img.setVisibility(View.GONE);
            } else {
                im_msg_img.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.GONE);
            }
            // This row's label depends on the gap to the next record and shows the next record's
            // time, not its own. Example: this record at 1000 and the next at 1070 gives 70 > 60,
            // so this row shows the interval text built from 1070. With the next record at 1050
            // the gap is 50 and the label is hidden. The last row never shows a label.
            if (position != imMessageModels.size() - 1) {
                MessageRecordModel nextChattingModel = imMessageModels.get(position + 1);
                if ((nextChattingModel.getSendData() - imMessageModel.getSendData()) > TIME_OFFSET) {
                    // getTimeInterval returns an array, and element [1] is the text that is
                    // displayed.
                    tvDate.setText(TimeUtil.getTimeInterval(TimeUtil.timeStampToDate(nextChattingModel.getSendData()), TimeUtil.getDateTimeFromSystem())[1]);
                    tvDate.setVisibility(View.VISIBLE);
                } else {
                    tvDate.setVisibility(View.GONE);
                }
            } else {
                tvDate.setVisibility(View.GONE);
            }

            // 显示的图片（网络或本地）
            int msgStatus = imMessageModel.getSendState();
            switch (msgStatus) {
                // 网络图片
                case 0:
                    ImageLoaderUtil.displayImagesAll(context, imMessageModel.getUrl(),
                            im_msg_img, 20);
                    image.setVisibility(View.GONE);
                    break;
                case 1:
                    ImageLoaderUtil.displayImagesAll(context, "file:///" + imMessageModel.getUrl(),
                            im_msg_img, 20);
                    image.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(imMessageModel, position);
                }
            });
            im_msg_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read again at tap time, so the viewer gets the URL form that
                    // matches the record's current state.
                    int msgStatus = imMessageModel.getSendState();
                    switch (msgStatus) {
                        // 网络图片
                        case 0:
                            gotoCheckImage(imMessageModel.getUrl());
                            break;
                        case 1:
                            gotoCheckImage("file:///" + imMessageModel.getUrl());
                            break;
                        default:
                            break;
                    }
                }
            });
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemSendFailureMessage(imMessageModel, position);
                }
            });
        }
        return view;
    }

    /**
     * A null string returns at once and leaves the TextView's current text. ssb is handed to
     * XSFilter.spannableShowFilter with the view's font height and is set on the view only
     * afterwards, so spans the filter adds to ssb are displayed.
     */
    public static void spannableEmoticonFilter(TextView view,
                                               String spannableString) {
        if (spannableString == null) {
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(spannableString);
        XSFilter.spannableShowFilter(view.getContext(), ssb, spannableString,
                EmoticonsKeyboardUtils.getFontHeight(view), null);
        view.setText(ssb);
    }

    /**
     * 设置时间间隙
     */
    private void setDateGap(int position, TextView tvDate) {
        // Keeps a running anchor in tempDate. Position 0 stores its own time as the anchor. A
        // middle position more than TIME_OFFSET past the anchor shows its own time and becomes the
        // new anchor; otherwise it hides the label. The last position changes nothing. Because the
        // anchor carries over between calls, results depend on positions being bound in ascending
        // order.
        if (position == 0) {
            // 取第一条的time
            tempDate = imMessageModels.get(position).getSendData();
        } else if (position != imMessageModels.size() - 1) {
            if (imMessageModels.get(position).getSendData() - tempDate > TIME_OFFSET) {
                String time = TimeUtil.timeStampToDate(imMessageModels.get(position)
                        .getSendData());
                tempDate = imMessageModels.get(position).getSendData();
                tvDate.setText(TimeUtil.getTimeInterval(time, TimeUtil.getDateTimeFromSystem())[1]);
                tvDate.setVisibility(View.VISIBLE);
            } else {
                tvDate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both callbacks receive the record and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(MessageRecordModel model, int posotion);

        void onItemSendFailureMessage(MessageRecordModel model, int posotion);
    }

    /**
     * Passes a one-element url array with position 0, so the viewer opens on this single picture.
     */
    private void gotoCheckImage(String path) {
        String[] url = {path};
        Intent iViewer = new Intent(context, ImageViewerActivity.class);
        iViewer.putExtra("url", url);
        iViewer.putExtra("position", 0);
        context.startActivity(iViewer);
    }

}
