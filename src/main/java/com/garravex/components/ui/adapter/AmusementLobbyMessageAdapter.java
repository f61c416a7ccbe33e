/*
 * Binds lobby chat messages to RecyclerView rows. Each row holds two layouts: rl_content for text
 * and image posts, and line_send for gift, flower, microphone and tip entries. setDataMessage
 * picks a binder from the message type, and that binder shows one layout and hides the other. Each
 * binder then sets the role icon, name and HH:mm time. checkLevel finishes every row by setting
 * the fan medal views and the emoticon-filtered message text.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.chat.model.LivingChatMsgModel;
import com.garravex.appedu.R;
import com.garravex.components.ui.fragment.forum.ImageViewerActivity;
import com.garravex.initerfaces.XSFilter;
import com.garravex.utils.EmoticonsKeyboardUtils;
import com.garravex.utils.FanMedalUtil;
import com.garravex.utils.ImageLoaderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class AmusementLobbyMessageAdapter extends RecyclerView.Adapter<AmusementLobbyMessageAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference and never copied, so the owner must call the notify methods after changing
     * it.
     */
    private List<LivingChatMsgModel> chatMsgModels;

    public AmusementLobbyMessageAdapter(Context mContext, List<LivingChatMsgModel> chatMsgModels) {
        this.mContext = mContext;
        this.chatMsgModels = chatMsgModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_amusement_lobby_message, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LivingChatMsgModel msgModel = chatMsgModels.get(position);
        setDataMessage(holder, msgModel);

    }

    /**
     * Dispatches on the type code. "GF" branches again on gift_type: "4" is a counted flower, "3"
     * big fireworks and "2" small fireworks. Other codes bind nothing.
     */
    private void setDataMessage(ViewHolder holder, final LivingChatMsgModel msgModel) {
        if (msgModel == null) return;
        switch (msgModel.getType()) {
            case "C":
                setMessageType(holder, msgModel);
                break;
            case "F":
                setFlowerType(holder, msgModel);
                break;
            case "G":
                setGoldMicrophoneType(holder, msgModel);
                break;
            case "R":
                setRedPacketType(holder, msgModel);
                break;
            case "I":
                setImageType(holder, msgModel);
                break;
            case "GF":
                switch (msgModel.getContent().getGift_type()) {
                    case "4":
                        setFlowerNewType(holder, msgModel);
                        break;
                    case "3":
                        setFireworksType(holder, msgModel, true);
                        break;
                    case "2":
                        setFireworksType(holder, msgModel, false);
                        break;
                }
                break;
        }
    }

    /**
     * 文字消息
     *
     * @param holder
     * @param msgModel
     */
    private void setMessageType(ViewHolder holder, LivingChatMsgModel msgModel) {
        holder.line_send.setVisibility(View.GONE);
        holder.rl_content.setVisibility(View.VISIBLE);
        holder.tv_content.setVisibility(View.VISIBLE);
        holder.iv_image.setVisibility(View.GONE);
        setRole(msgModel.getContent().getRole(), holder.iv_identity);
        holder.tv_name.setText(msgModel.getContent().getName());
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        holder.tv_time.setText(sdf2.format(msgModel.getDate()));
        setTextContentColor(holder, msgModel);
        checkLevel(holder, msgModel);
    }

    /**
     * 图片消息
     *
     * @param holder
     * @param msgModel
     */
    private void setImageType(ViewHolder holder, final LivingChatMsgModel msgModel) {
        holder.iv_image.setVisibility(View.VISIBLE);
        holder.line_send.setVisibility(View.GONE);
        holder.rl_content.setVisibility(View.VISIBLE);
        holder.tv_content.setVisibility(View.GONE);
        setRole(msgModel.getContent().getRole(), holder.iv_identity);
        holder.tv_name.setText(msgModel.getContent().getName());
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        holder.tv_time.setText(sdf2.format(msgModel.getDate()));
        checkLevel(holder, msgModel);
        ImageLoaderUtil.displayImage(mContext, msgModel.getContent().getThumb(), holder.iv_image, 6);
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCheckImage(msgModel.getContent().getThumb());
            }
        });
    }

    /**
     * 礼物消息（烟花）
     *
     * @param holder
     * @param msgModel
     */
    private void setFireworksType(ViewHolder holder, LivingChatMsgModel msgModel, boolean isBigFireworks) {
        holder.rl_content.setVisibility(View.GONE);
        holder.line_send.setVisibility(View.VISIBLE);
        holder.tv_other.setVisibility(View.GONE);
        setRole(msgModel.getContent().getRole(), holder.iv_identity_two);
        holder.tv_name_two.setText(msgModel.getContent().getName());
        holder.tv_text.setText("送了");
        holder.iv_other.setImageResource(isBigFireworks ? R.drawable.ic_session_fireworks_big : R.drawable.ic_session_fireworks_small);
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        holder.tv_time_two.setText(sdf2.format(msgModel.getDate()));
        checkLevel(holder, msgModel);
    }

    /**
     * 鲜花消息
     *
     * @param holder
     * @param msgModel
     */
    private void setFlowerType(ViewHolder holder, LivingChatMsgModel msgModel) {
        holder.rl_content.setVisibility(View.GONE);
        holder.line_send.setVisibility(View.VISIBLE);
        holder.tv_other.setVisibility(View.VISIBLE);
        setRole(msgModel.getContent().getRole(), holder.iv_identity_two);
        holder.tv_name_two.setText(msgModel.getContent().getName());
        holder.tv_text.setText("送了");
        holder.iv_other.setImageResource(R.drawable.img_dialog_flower);
        holder.tv_other.setText("x1");
        holder.tv_other.setTextColor(mContext.getResources().getColor(R.color.color_2a2a2a));
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        holder.tv_time_two.setText(sdf2.format(msgModel.getDate()));
        checkLevel(holder, msgModel);
    }


    /**
     * 鲜花消息(新)
     *
     * @param holder
     * @param msgModel
     */
    private void setFlowerNewType(ViewHolder holder, LivingChatMsgModel msgModel) {
        holder.rl_content.setVisibility(View.GONE);
        holder.line_send.setVisibility(View.VISIBLE);
        holder.tv_other.setVisibility(View.VISIBLE);
        setRole(msgModel.getContent().getRole(), holder.iv_identity_two);
        holder.tv_name_two.setText(msgModel.getContent().getName());
        holder.tv_text.setText("送了");
        holder.iv_other.setImageResource(R.drawable.img_dialog_flower);
        holder.tv_other.setText("x" + msgModel.getContent().getNumber());
        holder.tv_other.setTextColor(mContext.getResources().getColor(R.color.color_2a2a2a));
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        holder.tv_time_two.setText(sdf2.format(msgModel.getDate()));
        checkLevel(holder, msgModel);
    }

    /**
     * 金话筒消息
     *
     * @param holder
     * @param msgModel
     */
    private void setGoldMicrophoneType(ViewHolder holder, LivingChatMsgModel msgModel) {
        holder.rl_content.setVisibility(View.GONE);
        holder.line_send.setVisibility(View.VISIBLE);
        holder.tv_other.setVisibility(View.VISIBLE);
        setRole(msgModel.getContent().getRole(), holder.iv_identity_two);
        holder.tv_name_two.setText(msgModel.getContent().getSender());
        holder.tv_text.setText("送了");
        holder.iv_other.setImageResource(R.drawable.ic_dialog_gold_microphone);
        holder.tv_other.setText("x" + msgModel.getContent().getNumber());
        holder.tv_other.setTextColor(ContextCompat.getColor(mContext, R.color.color_2a2a2a));
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        holder.tv_time_two.setText(sdf2.format(msgModel.getDate()));
        checkLevel(holder, msgModel);
    }

    /**
     * 红包消息
     *
     * @param holder
     * @param msgModel
     */
    private void setRedPacketType(ViewHolder holder, LivingChatMsgModel msgModel) {
        holder.rl_content.setVisibility(View.GONE);
        holder.line_send.setVisibility(View.VISIBLE);
        holder.tv_other.setVisibility(View.VISIBLE);
        setRole(msgModel.getContent().getRole(), holder.iv_identity_two);
        holder.tv_name_two.setText(msgModel.getContent().getSender());
        holder.tv_text.setText("打赏");
        holder.iv_other.setImageResource(R.drawable.img_dialog_red_packet);
        holder.tv_other.setText(msgModel.getContent().getAmount() + "元");
        holder.tv_other.setTextColor(ContextCompat.getColor(mContext, R.color.color_fa6555));
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        holder.tv_time_two.setText(sdf2.format(msgModel.getDate()));
        checkLevel(holder, msgModel);
    }

    /**
     * Builds a spannable from the text and lets XSFilter swap emoticon codes, sized to the view's
     * font height. Null content leaves the view's text unchanged.
     */
    public void spannableEmoticonFilter(TextView et_content, String content) {
        if (content != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            int textSize = EmoticonsKeyboardUtils.getFontHeight(et_content);
            XSFilter.spannableLobbyShowFilter(et_content.getContext(), ssb, content, textSize, null);
            et_content.setText(ssb);
        }
    }

    /**
     * An empty or null role shows the trial icon. A role not listed in the switch leaves the image
     * as it was.
     */
    private void setRole(String role, ImageView imageView) {
        if (TextUtils.isEmpty(role)) {
            imageView.setImageResource(R.drawable.ic_identity_trial);
            return;
        }

        switch (role) {
            case "版主":
                imageView.setImageResource(R.drawable.ic_identity_edition);
                break;
            case "管理员":
                imageView.setImageResource(R.drawable.ic_identity_admin);
                break;
            case "试学学员":
                imageView.setImageResource(R.drawable.ic_identity_trial);
                break;
            case "老师":
                imageView.setImageResource(R.drawable.ic_identity_teacher);
                break;
            case "VIP学员":
                imageView.setImageResource(R.drawable.ic_identity_vip);
                break;
            case "SVIP":
                imageView.setImageResource(R.drawable.ic_identity_svip);
                break;
            case "班长":
                imageView.setImageResource(R.drawable.ic_identity_monitor);
                break;
            case "班主任":
                imageView.setImageResource(R.drawable.ic_identity_director);
                break;
            case "院长":
                imageView.setImageResource(R.drawable.ic_identity_dean);
                break;

        }
    }

    /**
     * 显示粉丝勋章并设置聊天内容
     *
     * @param holder
     */
    private void checkLevel(ViewHolder holder, LivingChatMsgModel msgModel) {
        if (TextUtils.isEmpty(msgModel.getContent().getFanMedal())) {
            holder.iv_emblem.setVisibility(View.GONE);
            holder.iv_emblem_two.setVisibility(View.GONE);
            spannableEmoticonFilter(holder.tv_content, msgModel.getContent().getMessage());
        } else {
            holder.iv_emblem.setVisibility(View.VISIBLE);
            FanMedalUtil.getInstance().setTextView(holder.iv_emblem)
                    .setLevel(Integer.parseInt(msgModel.getContent().getFanMedalLevel()))
                    .setFanMedalName(msgModel.getContent().getFanMedal()).build();
            holder.iv_emblem_two.setVisibility(View.VISIBLE);
            FanMedalUtil.getInstance().setTextView(holder.iv_emblem_two).
                    setLevel(Integer.parseInt(msgModel.getContent().getFanMedalLevel()))
                    .setFanMedalName(msgModel.getContent().getFanMedal()).build();
            spannableEmoticonFilter(holder.tv_content, msgModel.getContent().getMessage());
        }
    }

    /**
     * Maps the numeric rank to a colour: 1 purple, 2 color_fa6555, 3 orange, 4–10 blue and 11–20
     * green. Anything else, such as 0 or 25, gets color_5155. A non-numeric rank throws
     * NumberFormatException.
     */
    private void setTextContentColor(ViewHolder holder, LivingChatMsgModel msgModel) {
        int level = Integer.valueOf(msgModel.getContent().getRankText());

        if (level == 1) {
            holder.tv_content.setTextColor(ContextCompat.getColor(mContext, R.color.purple));
        } else if (level == 2) {
            holder.tv_content.setTextColor(ContextCompat.getColor(mContext, R.color.color_fa6555));
        } else if (level == 3) {
            holder.tv_content.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
        } else if (level >= 4 && level <= 10) {
            holder.tv_content.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
        } else if (level >= 11 && level <= 20) {
            holder.tv_content.setTextColor(ContextCompat.getColor(mContext, R.color.green));
        } else {
            holder.tv_content.setTextColor(ContextCompat.getColor(mContext, R.color.color_5155));
        }

    }

    @Override
    public int getItemCount() {
        return chatMsgModels.size();
    }

    /**
     * Caches both layouts' views once per row. The first group belongs to rl_content and the
     * "_two" group to line_send.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_content;
        private ImageView iv_identity;
        private TextView iv_emblem;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_content;
        private ImageView iv_image;


        private LinearLayout line_send;
        private ImageView iv_identity_two;
        private TextView iv_emblem_two;
        private TextView tv_name_two;
        private TextView tv_text;
        private ImageView iv_other;
        private TextView tv_other;
        private TextView tv_time_two;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_content = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            iv_identity = (ImageView) itemView.findViewById(R.id.iv_identity);
            iv_emblem = (TextView) itemView.findViewById(R.id.iv_emblem);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);


            line_send = (LinearLayout) itemView.findViewById(R.id.line_send);
            iv_identity_two = (ImageView) itemView.findViewById(R.id.iv_identity_two);
            iv_emblem_two = (TextView) itemView.findViewById(R.id.iv_emblem_two);
            tv_name_two = (TextView) itemView.findViewById(R.id.tv_name_two);
            tv_text = (TextView) itemView.findViewById(R.id.tv_text);
            iv_other = (ImageView) itemView.findViewById(R.id.iv_other);
            tv_other = (TextView) itemView.findViewById(R.id.tv_other);
            tv_time_two = (TextView) itemView.findViewById(R.id.tv_time_two);
        }
    }

    /**
     * 查阅图片
     *
     * @param imgPath
     */
    private void gotoCheckImage(String imgPath) {
        String[] urls = new String[]{imgPath};
        Intent intent = new Intent(mContext, ImageViewerActivity.class);
        intent.putExtra("url", urls);
        intent.putExtra("position", 0);
        mContext.startActivity(intent);
    }
}
