/*
 * Binds live-chat messages to RecyclerView rows, each row being a name label followed by content
 * views placed in a FlowLayout. For each message, onBindViewHolder picks a role icon, styles the
 * name and row background by whether the message is the current user's, a reward ("R"), or
 * anything else, then fills the content by the flower flag and the message type. Text messages go
 * through setContentData, which splits them into text views and emoticon image views. The adapter
 * keeps the caller's list reference, so later edits to that list show up once the caller notifies
 * the adapter.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.chat.model.LivingChatMsgModel;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.bean.Account;
import com.garravex.enums.MemberType;
import com.garravex.utils.FaceManager;
import com.garravex.utils.FaceUtil;
import com.garravex.widget.layouts.FlowLayout;

import java.io.IOException;
import java.util.LinkedList;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ChatLiveMsgListAdapter extends RecyclerView.Adapter<ChatLiveMsgListAdapter.ViewHolder> {
    /**
     * The empty initial list is replaced by the constructor argument, which may be null;
     * onBindViewHolder and getItemCount both treat null as empty.
     */
    private LinkedList<LivingChatMsgModel> listMessage = new LinkedList<>();
    private Context mContext;
    /**
     * Used with String.matches, so the whole candidate must start with '[' and end with ']', and
     * '.' does not match a line terminator.
     */
    private static final String REGULAR = "\\[.*]";
    private Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
    private FaceManager fm;

    public ChatLiveMsgListAdapter(Context mContext, LinkedList<LivingChatMsgModel> listMessage) {
        this.mContext = mContext;
        this.listMessage = listMessage;
        fm = FaceManager.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout_ attributes in the XML are not
        // turned into layout params for the row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_chat_msg_itme, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (listMessage == null || listMessage.size() == 0) {
            return;
        }
        LivingChatMsgModel msgModel = listMessage.get(position);
        if (null == msgModel) {
            return;
        }
        // A null, empty or unknown role falls back to the VIP icon in findIdentityDraw.
        int role = findIdentityDraw(msgModel.getContent().getRole());
        Drawable drawable = mContext.getResources().getDrawable(role);
        // setCompoundDrawables draws nothing without bounds; these give a px30-wide icon whose top
        // is pushed down by px1, so it is px30 minus px1 tall.
        drawable.setBounds(0, mContext.getResources().getDimensionPixelOffset(R.dimen.px1),
                mContext.getResources().getDimensionPixelOffset(R.dimen.px30), mContext.getResources().getDimensionPixelOffset(R.dimen.px30));
        // Rows are recycled, so old content must be cleared or it would pile up; this also
        // detaches tvName, which each content branch below re-inserts at index 0 so the name comes
        // first.
        holder.msgContent.removeAllViews();
        // isMe is checked first but returns false for "R", so the user's own reward messages take
        // the reward branch and show the sender name.
        if (isMe(msgModel)) {
            holder.tvName.setText("我：");
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color._f44333));
            holder.tvName.setCompoundDrawables(drawable, null, null, null);
            holder.tvName.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.px10));
            holder.linerlayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.xh2));
        } else if (TextUtils.equals("R", msgModel.getType())) {
            holder.tvName.setText(msgModel.getContent().getSender() + ": ");
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.ab4100));
            holder.tvName.setCompoundDrawables(drawable, null, null, null);
            holder.tvName.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.px10));
            holder.linerlayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_live_red));
        } else {
            holder.tvName.setText(msgModel.getContent().getName() + "：");
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color._2b92ff));
            holder.tvName.setCompoundDrawables(drawable, null, null, null);
            holder.tvName.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.px10));
            holder.linerlayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.xh2));
        }
        // The flower flag wins over the message type, so a flower message is never shown as a
        // reward, image or text.
        if (msgModel.getContent().isSendFlower()) {
            String str = "给" + msgModel.getContent().getTeacherName() + " 送了";
            SpannableString broadCastBuilder = new SpannableString(str);
            // The span covers just the name after "给": for teacher name "王", str is "给王 送了", end
            // is 2, and the span is [1, 2).
            int end = msgModel.getContent().getTeacherName().length() + 1;
            broadCastBuilder.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue)), 1,
                    end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Drawable flowerDrawable = mContext.getResources().getDrawable(R.drawable.ic_flower_inneritem);
            TextView textView = getTextView("");
            // Unlike the role icon, the flower uses its intrinsic size, so no bounds need setting,
            // and it sits to the right of the text.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, flowerDrawable, null);
            textView.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.px20));
            textView.setText(broadCastBuilder);
            holder.msgContent.addView(textView);
            holder.msgContent.addView(holder.tvName, 0);
        } else if (TextUtils.equals("R", msgModel.getType())) {
            String str = "给 " + msgModel.getContent().getReceiver() + " 打赏" + msgModel.getContent().getAmount() + "元";
            // For receiver "李四" and amount 5, str is "给 李四 打赏5元"; end is 2, and the span [2, 4)
            // skips "给 " and colors exactly "李四".
            int end = msgModel.getContent().getReceiver().length();
            SpannableString broadCastBuilder = new SpannableString(str);
            broadCastBuilder.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.ab4100)), 2,
                    end + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView textView = getTextView("", mContext.getResources().getColor(R.color.c99161));
            textView.setText(broadCastBuilder);
            holder.msgContent.addView(textView);
            holder.msgContent.addView(holder.tvName, 0);
        } else if (TextUtils.equals("I", msgModel.getType())) {
             // Image messages show only a placeholder label; no picture is loaded.
             holder.msgContent.addView(getTextView("[图片]"));
            holder.msgContent.addView(holder.tvName, 0);
        } else if (TextUtils.equals("C", msgModel.getType())) {
            // The content views are appended first, and the name is then put in front of them.
            setContentData(holder.msgContent, msgModel.getContent().getMessage());
            holder.msgContent.addView(holder.tvName, 0);
        } else if (TextUtils.equals("G", msgModel.getType())) {

        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never called for it.
        if (listMessage != null) {
            return listMessage.size();
        }
        return 0;
    }

    /**
     * Looks up the row's three views once per inflated row so binding does not search the
     * hierarchy again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public FlowLayout msgContent;
        public LinearLayout linerlayout;

        public ViewHolder(View itemView) {
            super(itemView);
            linerlayout = (LinearLayout) itemView.findViewById(R.id.linerlayout);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            msgContent = (FlowLayout) itemView.findViewById(R.id.msgContent);
        }
    }


    /**
     * True only when the application and account exist, the type is not "R", and the content name
     * equals the logged-in username exactly.
     */
    private boolean isMe(LivingChatMsgModel model) {
        XSApplication application = XSApplication.getInstance();
        if (null != application) {
            Account account = application.getAccount();
            if (!model.getType().equals("R")) {
                return null != account && model.getContent().getName().equals(account.getUserModel().getUsername());
            }
        }
        return false;
    }


    /**
     * Matches by containment, not equality, so the first entry of FaceUtil.FaceS2 whose title
     * occurs anywhere in sub wins, and the array order settles overlaps.
     */
    public FaceUtil.Face findEmotionFileNameByTitle(String sub) {
        if (TextUtils.isEmpty(sub)) {
            return null;
        }
        for (FaceUtil.Face item : FaceUtil.FaceS2) {
            if (sub.contains(item.title)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Makes a px48 square view; if the bytes fail to decode, the IOException is printed and the
     * view is returned with no image.
     */
    private GifImageView getGifImageView(byte[] gifByte) {
        GifImageView gifImageView = new GifImageView(mContext);
        FlowLayout.LayoutParams pm = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT);
        pm.width = mContext.getResources().getDimensionPixelOffset(R.dimen.px48);
        pm.height = mContext.getResources().getDimensionPixelOffset(R.dimen.px48);
        gifImageView.setLayoutParams(pm);
        try {
            GifDrawable gifDrawable = new GifDrawable(gifByte);
            gifImageView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return gifImageView;
    }

    /**
     * The emoticon is set as the background, not the image, so it stretches to the px38 square;
     * the px10 left margin spaces it from the text before it.
     */
    private ImageView getImageView(int drawable) {
        ImageView imageView = new ImageView(mContext);
        FlowLayout.LayoutParams pm = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT);
        pm.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.px10);
        pm.width = mContext.getResources().getDimensionPixelOffset(R.dimen.px38);
        pm.height = mContext.getResources().getDimensionPixelOffset(R.dimen.px38);
        imageView.setLayoutParams(pm);
        imageView.setBackgroundResource(drawable);
        return imageView;
    }

    /**
     * This splits the text at the first ']' after the first '[' and the last '[' before that ']' and
     * recurses on the remainder, so recursion depth grows with the number of bracket pairs. If a
     * known face is found, "hi[微笑]x" gives the text "hi", an icon, then the text "x".
     */
    private void setContentData(FlowLayout flowLayout, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        int start = content.indexOf("[");
        if (start != -1) {
            int end = content.indexOf(']', start);
            // If no ']' follows the '[', as in "a]b[c", the whole string becomes one TextView.
            if (end != -1 && end > start) {
                // Moves start to the innermost '[' so only the last bracket pair is checked: in
                // "a[b[微笑]" start goes from 1 to 3 and sub is "[微笑]".
                start = content.lastIndexOf('[', end);
                String sub = content.substring(start, end + 1);
                if (sub.matches(REGULAR)) {
                    FaceUtil.Face resId = findEmotionFileNameByTitle(sub);
                    if (resId == null) {
                        // With no known face, everything up to and including ']' stays plain text,
                        // including any text before the '['; adding at getChildCount() simply
                        // appends.
                        flowLayout.addView(getTextView(content.substring(0, end + 1)), flowLayout.getChildCount());
                        // The remainder may be empty, which the isEmpty check at the top ends
                        // without adding a view.
                        setContentData(flowLayout, content.substring(end + 1, content.length()));
                        return;
                    }
                    // Text before the emoticon is only emitted when the '[' is not at index 0, so
                    // "[微笑]x" gives an icon and then "x".
                    if (start != 0) {
                        String text = content.substring(0, start);
                        if (!TextUtils.isEmpty(text)) {
                            flowLayout.addView(getTextView(text));
                        }
                    }
                    flowLayout.addView(getImageView(resId.id), flowLayout.getChildCount());
                    setContentData(flowLayout, content.substring(end + 1, content.length()));
                } else {
                    // Reached when the bracketed part holds a line break, which REGULAR's '.' does
                    // not match; that chunk stays plain text.
                    flowLayout.addView(getTextView(content.substring(0, end + 1)));
                    setContentData(flowLayout, content.substring(end + 1, content.length()));
                }
            } else {
                flowLayout.addView(getTextView(content));
            }
        } else {
            flowLayout.addView(getTextView(content));
        }
    }

    private TextView getTextView(String content) {
        // Content text defaults to white; the reward line passes its own color instead.
        return getTextView(content, mContext.getResources().getColor(R.color.white));
    }

    private TextView getTextView(String content, int color) {
        TextView textView = new TextView(mContext);
        textView.setTextColor(color);
        FlowLayout.LayoutParams pm = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(pm);
        textView.setText(content);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX stops setTextSize from applying
        // its default sp scaling a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.px24));
        return textView;
    }

    /**
     * 获取身份对应的图片
     */
    private int findIdentityDraw(String role) {
        if (TextUtils.isEmpty(role)) {
            return R.drawable.ic_vip_member;
        }
        // A non-empty role that is not a MemberType constant name also falls back to the VIP
        // icon, like a null or empty role.
        MemberType enu;
        try {
            enu = MemberType.valueOf(role);
        } catch (IllegalArgumentException e) {
            return R.drawable.ic_vip_member;
        }
        // Any MemberType constant without a case here drops to the VIP icon after the switch.
        switch (enu) {
            case SVIP:
                return R.drawable.ic_svip;
            case VIP学员:
                return R.drawable.ic_vip_member;
            case 试学学员:
                return R.drawable.ic_test_member;
            case 管理员:
                return R.drawable.ic_admin;
            case 院长:
                return R.drawable.ic_president;
            case 班长:
                return R.drawable.ic_squad;
            case 班主任:
                return R.drawable.ic_squad_zhuren;
            case 老师:
                return R.drawable.ic_teacher;
        }
        return R.drawable.ic_vip_member;
    }
}
