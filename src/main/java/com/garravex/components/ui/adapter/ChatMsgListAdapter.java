/*
 * Binds live-chat messages to a ListView, one row each, and fades each row to transparent over
 * eight seconds after it first appears. getView fills the sender label, role badge and body, which
 * is text with inline GIF emoticons, a reward line, a flower line or an image placeholder. Once
 * fades are enabled, getView also hands the row to the fade logic. The fade state is shared across
 * methods: creation times per position in mAnimatorInfoList, running AnimatorSets in
 * mAnimatorSetList and on each row's tag, and the mScrolling flag set by the scroll listener.
 * notifyDataSetChanged trims the caller's list to the newest 50, restarts fades, fixes the list
 * height and scrolls to the last row; when live animation is on, a touch scroll cancels fades and
 * the idle state restarts them.
 */
package com.garravex.components.ui.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garravex.app.chat.model.LivingChatMsgModel;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.bean.Account;
import com.garravex.enums.MemberType;
import com.garravex.live.model.MySelfInfo;
import com.garravex.utils.Converters;
import com.garravex.utils.FaceUtil;
import com.garravex.widget.layouts.FlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 支持滚动时暂停动画功能以及历史消息
 */
public class ChatMsgListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private static String TAG = ChatMsgListAdapter.class.getSimpleName();
    private Context mContext;
    private ListView mListView;
    private LayoutInflater inflater;
    /**
     * This is the caller's list itself, not a copy, so the trimming in clearFinishItem changes the
     * caller's data too.
     */
    private List<LivingChatMsgModel> listMessage = null;
    /**
     * Holds the fades now running, so stopAnimator can cancel them all; each fade is also stored
     * on its row under tag_second.
     */
    private LinkedList<AnimatorSet> mAnimatorSetList;
    /**
     * Holds one creation time per message, read by adapter position in continueAnimator and
     * playDisappearAnimator and removed from the front together with listMessage.
     */
    private LinkedList<AnimatorInfo> mAnimatorInfoList;
    private LinearLayout layout;
    /**
     * True from a touch scroll until the next idle state; while it is set, bound rows stay opaque
     * and notifyDataSetChanged skips trimming and fade handling.
     */
    private boolean mScrolling = false;
    /**
     * Stays false until the first redrawListViewHeight finishes, so rows bound before that get no
     * fade; it is also false while that method measures rows through getView.
     */
    private boolean mCreateAnimator = false;
    /**
     * Fade length in milliseconds; the time left divided by it gives the starting alpha of a
     * resumed fade.
     */
    private static final int ANIMATORDURING = 8000;
    /**
     * Only rows this close to the end of the list get a fade from continueAnimator.
     */
    private static final int MAXANIMATORCOUNT = 8;
    /**
     * Number of newest messages that clearFinishItem keeps.
     */
    private static final int MAXITEMCOUNT = 50;
    /**
     * Number of last rows that redrawListViewHeight measures.
     */
    private static final int ITEMCOUNT = 7;

    /**
     * Items that already have a creation time, matched with equals through contains; only the
     * newest 100 are kept.
     */
    private ArrayList<LivingChatMsgModel> myArray = new ArrayList<LivingChatMsgModel>();

    public static final int TYPE_TEXT_SEND = 0;// 发送内文本消息
    public static final int TYPE_TEXT_RECV = TYPE_TEXT_SEND + 1;// 接收内文本消息

    /**
     * 匹配正则的字符串
     */
    private final static String REGULAR = "\\[.*]";

    public ChatMsgListAdapter(Context context, ListView listView, List<LivingChatMsgModel> listMessage) {
        mContext = context;
        mListView = listView;
        inflater = LayoutInflater.from(context);
        this.listMessage = listMessage;
        mAnimatorSetList = new LinkedList<>();
        mAnimatorInfoList = new LinkedList<>();
        // The adapter pauses and resumes fades from the scroll state, so it takes the list's
        // scroll listener slot.
        mListView.setOnScrollListener(this);
    }

    @Override
    public int getCount() {
        return listMessage != null ? listMessage.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listMessage.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so every id shifts when clearFinishItem drops messages from the
        // front.
        return position;
    }

    /**
     * 计算昵称颜色
     */
    private int calcNameColor(String name) {
        if (name == null)
            return 0;
        // The bytes come from the platform default charset, so the same name could pick a
        // different color under another charset.
        byte[] b = name.getBytes();
        byte colorNum = 0;
        for (int i = 0; i < b.length; i++)
            colorNum ^= b[i];
        // All bytes are XORed and the low three bits pick one of eight colors; for "ab", 0x61 ^
        // 0x62 = 0x03 selects colorSendName3. The mask keeps the value from 0 to 7, so the default
        // branch is never taken.
        switch (colorNum & 7) {
            case 0:
                return mContext.getResources().getColor(R.color.colorSendName);
            case 1:
                return mContext.getResources().getColor(R.color.colorSendName1);
            case 2:
                return mContext.getResources().getColor(R.color.colorSendName2);
            case 3:
                return mContext.getResources().getColor(R.color.colorSendName3);
            case 4:
                return mContext.getResources().getColor(R.color.colorSendName4);
            case 5:
                return mContext.getResources().getColor(R.color.colorSendName5);
            case 6:
                return mContext.getResources().getColor(R.color.colorSendName6);
            case 7:
                return mContext.getResources().getColor(R.color.colorSendName7);
            default:
                return mContext.getResources().getColor(R.color.colorSendName);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        if (convertView == null) {
            viewholder = new ViewHolder();
            // Inflating with a null parent ignores the layout_ attributes on the item layout's
            // root.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chatmsg, null);
            viewholder.linerlayout = (LinearLayout) convertView.findViewById(R.id.linerlayout);
            viewholder.msgContent = (FlowLayout) convertView.findViewById(R.id.msgContent);
            viewholder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            // The holder goes under tag_first because tag_second on the same row holds its running
            // fade.
            convertView.setTag(R.id.tag_first, viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }

        LivingChatMsgModel item = listMessage.get(position);

        // A null item leaves the row showing whatever a recycled view last held.
        if (item != null) {
            if (mCreateAnimator && MySelfInfo.getInstance().isbLiveAnimator()) {
                playViewAnimator(convertView, position, item);
            }
            // Recycled rows still hold the previous message's children, so the content is rebuilt
            // on every bind.
            viewholder.msgContent.removeAllViews();
            // 消息内容
            if (isMe(item)) {
                viewholder.tvName.setText("我 : ");
                viewholder.tvName.setTextColor(mContext.getResources().getColor(R.color._f44333));
                viewholder.linerlayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.xh2));
            } else if (item.getType().equals("R")) {
                viewholder.tvName.setTextColor(mContext.getResources().getColor(R.color.c99161));
                viewholder.linerlayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_live_red));
            } else {
                viewholder.tvName.setText(item.getContent().getName() + ":");
                viewholder.tvName.setTextColor(mContext.getResources().getColor(R.color._2b92ff));
                viewholder.linerlayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.xh2));
            }
            // The role badge sits left of the name, px30 wide and drawn from px1 to px30 tall.
            int identity = findIdentityDraw(item.getContent().getRole());
            Drawable identityDrawable = mContext.getResources().getDrawable(identity);
            identityDrawable.setBounds(0, mContext.getResources().getDimensionPixelOffset(R.dimen.px1),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.px30), mContext.getResources().getDimensionPixelOffset(R.dimen.px30));
            viewholder.tvName.setCompoundDrawables(identityDrawable, null, null, null);
            viewholder.tvName.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.px10));
            // The flower flag is checked before the type, so a flower message shows only the
            // flower line whatever its type.
            if (item.getContent().isSendFlower()) {
                accessContent(viewholder.msgContent, item.getContent(), position, item.getContent().isSendFlower());
            } else if (item.getType().equals("R")) {
                redContent(viewholder.tvName, item.getContent());
            } else if (item.getType().equals("I")) {
                viewholder.msgContent.addView(getTextView("[图片]"));
            } else {
                setContentData(viewholder.msgContent, item.getContent().getMessage());
            }
        }
        return convertView;
    }

    /**
     * Returns the first face in FaceS2 order whose title appears anywhere in the text, so where
     * titles overlap the earlier entry wins; null or empty text gives null.
     */
    public FaceUtil.Face findEmotionFileNameByTitle(String title) {
        if (TextUtils.isEmpty(title))
            return null;
        for (FaceUtil.Face face : FaceUtil.FaceS2) {
            if (title.contains(face.title))
                return face;
        }
        return null;
    }

    /**
     * Builds a px48 square image; if GifDrawable cannot decode the bytes, the IOException is
     * printed and the view is returned with no drawable.
     */
    private GifImageView getGifImageView(byte[] bArray) {
        GifImageView gifImageView = new GifImageView(mContext);
        ViewGroup.MarginLayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = mContext.getResources().getDimensionPixelOffset(R.dimen.px48);
        lp.height = mContext.getResources().getDimensionPixelOffset(R.dimen.px48);
        gifImageView.setLayoutParams(lp);
        GifDrawable gifDrawable = null;
        try {
            gifDrawable = new GifDrawable(bArray);
            gifImageView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return gifImageView;
    }

    /**
     * 表情切换
     *
     * @param layout
     * @param msg
     */
    private void setContentData(FlowLayout layout, String msg) {
        // Splits at the first ']' after the first '[' and the last '[' before it: any text before
        // the bracket, then a GIF if the bracketed part names a face, then the rest handled
        // recursively. For example, "hi[x]yo" with a face titled "[x]" gives the text "hi", the
        // GIF, then the text "yo".
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        int mLeftIndex = msg.indexOf("[");
        if (mLeftIndex != -1) {// 如果有[开始符
            int mRightIndex = msg.indexOf(']', mLeftIndex);
            if (mRightIndex != -1 && mRightIndex > mLeftIndex) {// 如果有]结束符(并且必须在[后面)
                // Moves to the last '[' before that ']', so in "[a[b]" the part tested is "[b]".
                mLeftIndex = msg.lastIndexOf('[', mRightIndex);
                String text = msg.substring(mLeftIndex, mRightIndex + 1);
                //判断格式是否满足[x..x]
                if (text.matches(REGULAR)) {
                    FaceUtil.Face mEmotionFileNameByTitle = findEmotionFileNameByTitle(text);
                    //判断是否为表情
                    if (mEmotionFileNameByTitle != null) {// 如果为表情
                        if (mLeftIndex != 0) {
                            String head = msg.substring(0, mLeftIndex);//表情前面的文字
                            if (!TextUtils.isEmpty(head)) {
                                layout.addView(getTextView(head));//将[以前的文本显示出来
                            }
                        }
                        layout.addView(getGifImageView(Converters.assetToByteArray(mContext.getAssets(), mEmotionFileNameByTitle.name)), layout.getChildCount());//添加表情
                        // Each bracket pair adds one level of recursion on the rest of the
                        // message.
                        setContentData(layout, msg.substring(mRightIndex + 1, msg.length()));
                    } else {
                        // If the text is not a face, everything up to and including the ']'
                        // becomes one text view, any earlier '[' included.
                        layout.addView(getTextView(msg.substring(0, mRightIndex + 1)), layout.getChildCount());//不是表情,按文本显示
                        setContentData(layout, msg.substring(mRightIndex + 1, msg.length()));
                    }
                } else {
                    layout.addView(getTextView(msg.substring(0, mRightIndex + 1)));
                    setContentData(layout, msg.substring(mRightIndex + 1, msg.length()));
                }
            } else {//没有]结束符
                layout.addView(getTextView(msg));
            }
        } else {//没有[开始符
            layout.addView(getTextView(msg));
        }
    }

    private void redContent(TextView tv, LivingChatMsgModel.MessageContentModel model) {
        // The line reads sender, " : 给 ", receiver, " 打赏", amount and "元", and it replaces
        // whatever name text the row had.
        String tamp = model.getSender() + " : 给 " + model.getReceiver() + " 打赏" + model.getAmount() + "元";
        int professionLength = model.getSender().length();
        int moneyLength = model.getAmount().length();
        int countLength = model.getReceiver().length();
        SpannableString spannableString = new SpannableString(tamp);
        ForegroundColorSpan tamp1 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.ab4100));
        spannableString.setSpan(tamp1, 0, professionLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The separator " : 给 " is five characters long, so for sender "Li" and receiver "Wang"
        // the sender span runs from 0 to 2 and the receiver span from 7 to 11.
        ForegroundColorSpan tamp2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.ab4100));
        // 接收者名字从 " : 给 " 之后开始
        spannableString.setSpan(tamp2, 5 + professionLength, 5 + professionLength + countLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    private void accessContent(final FlowLayout layout, final LivingChatMsgModel.MessageContentModel model, final int position, boolean flowFlock) {
        // Nothing is added when the flag is false, and position plays no part in the result.
        if (flowFlock) {
            String str = "给" + model.getTeacherName() + " 送了";
            SpannableString spannableString = new SpannableString(str);
            int professionLength = model.getTeacherName().length();
            ForegroundColorSpan tamp1 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue));
            // The span from 1 to 1 + name length covers the teacher name right after the leading
            // "给".
            spannableString.setSpan(tamp1, 1, 1 + professionLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView tView = getTextView("");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_flower_inneritem);
            // The flower drawable keeps its intrinsic size and sits to the right of the text.
            tView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            tView.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.px20));
            tView.setText(spannableString);
            layout.addView(tView);
        }
    }

    private TextView getTextView(String msg) {
        return getTextView(msg, mContext.getResources().getColor(R.color.white));
    }


    private TextView getTextView(String msg, int color) {
        TextView textView = new TextView(mContext);
        textView.setTextColor(color);
        ViewGroup.MarginLayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        textView.setText(msg);
        // The size is the px24 dimension taken as raw pixels, so no further scaling is applied.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.px24));
        return textView;
    }

    private boolean isMe(LivingChatMsgModel item) {
        XSApplication app = XSApplication.getInstance();
        Account account;
        boolean isMe = false;
        // A message counts as the user's own only when its content name equals the logged-in
        // account's username; reward messages never count, and with no application or account the
        // result is false.
        if (app != null && (account = app.getAccount()) != null) {
            // item可能是红包消息，红包消息没有用户信息
            if (!item.getType().equals("R") && account != null) {
                isMe = item.getContent().getName().equals(account.getUserModel().getUsername());
                return isMe;
            }
        }
        return isMe;
    }

    private void stopViewAnimator(View view) {
        // Reads the fade that playViewAnimator stored on the row; rows that were never faded have
        // no tag and are left alone.
        AnimatorSet set = (AnimatorSet) view.getTag(R.id.tag_second);
        if (set != null) {
            set.cancel();
            mAnimatorSetList.remove(set);
        }
    }

    private void playViewAnimator(View view, float fromAlpha, long during) {
        // Animates alpha from fromAlpha down to 0 over the given milliseconds; the set is kept in
        // mAnimatorSetList for stopAnimator and on the view for stopViewAnimator, replacing the
        // row's earlier tag.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, 0f);
        AnimatorSet animator = new AnimatorSet();
        animator.setDuration(during);//设置持续时间
        animator.play(alphaAnimator);//播放动画
        animator.start();
        mAnimatorSetList.add(animator);
        view.setTag(R.id.tag_second, animator);
    }

    public void playDisappearAnimator(int position, View view) {
        // Rows above the first visible position get no fade.
        if (mListView.getFirstVisiblePosition() <= position) {//只对可见条目执行动画
            playViewAnimator(view, 1f, ANIMATORDURING);
        }
    }

    private void continueAnimator(View view, int position, LivingChatMsgModel item) {
        // With 20 messages, this holds for positions 12 to 19.
        if (listMessage.size() - 1 - position < MAXANIMATORCOUNT) {//只对最新的动画执行
            long time = ANIMATORDURING;
            // Cancels the row's earlier fade so a recycled row never runs two at once.
            stopViewAnimator(view);
            float factor = 1.0f;
            // With no recorded time, the fade starts at full opacity and runs the whole 8000 ms.
            if (position < mAnimatorInfoList.size()) {//找到该条目对应的动画开始的时间
                AnimatorInfo info = mAnimatorInfoList.get(position);
                long delay = info.getCreateTime();//执行动画时间
                // Resumes where the fade would be now: a row created 2000 ms ago gives time 6000
                // and factor 0.75, fading from 0.75 to 0 over 6000 ms; past 8000 ms the row is
                // simply made transparent.
                time = time - (System.currentTimeMillis() - delay);
                factor = time * 1.0f / ANIMATORDURING;
                if (time < 0) {
                    view.setAlpha(0f);
                    return;
                }
            }
            playViewAnimator(view, factor, time);
        }
    }

    private void playDisappearAnimator() {
        // Runs when scrolling stops: every visible row starts a full fade from opaque and its
        // creation time is reset to now, so later resumes count from this moment; unlike
        // continueAnimator, it ignores MAXANIMATORCOUNT.
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View v = mListView.getChildAt(i);
            if (v == null) {
                break;
            }
            int position = mListView.getFirstVisiblePosition() + i;
            if (position < mAnimatorInfoList.size()) {
                AnimatorInfo info = mAnimatorInfoList.get(position);
                info.setCreateTime(System.currentTimeMillis());
            }
            playViewAnimator(v, 1f, ANIMATORDURING);
        }
    }

    private void playViewAnimator(final View view, final int position, final LivingChatMsgModel item) {
        // The first bind of an item appends its creation time in bind order, while
        // continueAnimator looks the time up by position.
        if (!myArray.contains(item)) {
            myArray.add(item);
            mAnimatorInfoList.add(new AnimatorInfo(System.currentTimeMillis()));
        }
        // During a scroll the row is only shown opaque; its fade restarts through
        // playDisappearAnimator once scrolling stops.
        if (mScrolling) {
            view.setAlpha(1.0f);
        } else {
            continueAnimator(view, position, item);
        }
    }

    static class ViewHolder {
        public TextView tvName;
        public FlowLayout msgContent;
        public LinearLayout linerlayout;
    }

    private void clearFinishItem() {
        // With 53 messages, the three oldest are removed, along with the first three creation
        // times.
        while (listMessage.size() > MAXITEMCOUNT) {//保证数据量
            listMessage.remove(0);
            if (mAnimatorInfoList.size() > 0) {
                mAnimatorInfoList.remove(0);//只保留50条的动画
            }
        }
        while (myArray.size() > 100) {
            myArray.remove(0);
        }
        // This leaves fewer creation times than messages: with 50 of each, one is dropped to leave
        // 49, and with no messages all are dropped.
        while (mAnimatorInfoList.size() >= listMessage.size() && mAnimatorInfoList.size() > 0) {//扔掉那些已经完成的动画
            mAnimatorInfoList.remove(0);
        }
    }

    private void redrawListViewHeight() {
        if (listMessage.size() <= 0) {
            return;
        }
        // Fades are off while rows are built only to be measured, so those rows get no creation
        // time and no entry in myArray.
        mCreateAnimator = false;
        int totalHeight = 0;
        for (int i = listMessage.size() - 1, count = 0; i >= 0 && count < ITEMCOUNT; i--, count++) {//简化测量过程
            View view = getView(i, null, mListView);
            // measure(0, 0) passes UNSPECIFIED specs so each row reports its natural height; the
            // sum is not applied, and the list height is set from the px340 dimension instead.
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        mCreateAnimator = true;
        ViewGroup.LayoutParams lp = mListView.getLayoutParams();
        lp.height = mContext.getResources().getDimensionPixelOffset(R.dimen.px340);
        mListView.setLayoutParams(lp);
    }

    private void stopAnimator() {
        for (AnimatorSet animator : mAnimatorSetList) {
            animator.cancel();
        }
        mAnimatorSetList.clear();
    }

    private void resetAlpha() {
        for (int i = 0; i < mListView.getChildCount(); i++) {
            mListView.getChildAt(i).setAlpha(1.0f);
        }
    }

    private void continueAllAnimator() {
        int firstPosition = mListView.getFirstVisiblePosition();
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View v = mListView.getChildAt(i);
            if (v != null) {
                int position = firstPosition + i;
                if (position < listMessage.size()) {
                    continueAnimator(v, position, listMessage.get(position));
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // While scrolling, only the refresh happens; trimming, fade restarts, height and the jump
        // to the end wait for a later call.
        if (mScrolling) {
            super.notifyDataSetChanged();
            return;
        }
        clearFinishItem();
        if (MySelfInfo.getInstance().isbLiveAnimator()) {
            // Cancels every running fade before the rows are rebound.
            stopAnimator();
            mAnimatorSetList.clear();
        }
        super.notifyDataSetChanged();
        redrawListViewHeight();
        if (MySelfInfo.getInstance().isbLiveAnimator()) {
            // After clearFinishItem the list holds at most 50 messages, so this runs only once
            // trimming has reached the cap.
            if (listMessage.size() >= 50) {
                continueAllAnimator();
            }
        }
        // Posting queues the jump to the last row on the UI thread, so it runs after this call
        // returns rather than in the middle of the refresh.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(mListView.getCount() - 1);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling state is not handled, so mScrolling keeps its value from the touch that started
        // it.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (MySelfInfo.getInstance().isbLiveAnimator()) {
                    stopAnimator();
                    resetAlpha();
                }
                mScrolling = true;
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                mScrolling = false;
                if (MySelfInfo.getInstance().isbLiveAnimator()) {
                    playDisappearAnimator();
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Start time of one message's fade, from System.currentTimeMillis; playDisappearAnimator moves
     * it to now when scrolling stops.
     */
    class AnimatorInfo {
        long createTime;

        public AnimatorInfo(long create) {
            createTime = create;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }

    private int findIdentityDraw(String name) {
        // An empty role shows the VIP member badge, as do several roles below.
        if (TextUtils.isEmpty(name)) {
            return R.drawable.ic_vip_member;
        }
        // Enum.valueOf throws IllegalArgumentException for a role string that names no MemberType
        // constant.
        MemberType type = MemberType.valueOf(name);
        switch (type) {
            case 班长:
                return R.drawable.ic_squad;
            case 版主:
                return R.drawable.ic_vip_member;
            case SVIP:
                return R.drawable.ic_svip;
            case VIP学员:
                return R.drawable.ic_vip_member;
            case 老师:
                return R.drawable.ic_teacher;
            case 管理员:
                return R.drawable.ic_admin;
            case 班主任:
                return R.drawable.ic_squad_zhuren;
            case 院长:
                return R.drawable.ic_president;
            case 试学学员:
                return R.drawable.ic_test_member;
            case 推广员:
                return R.drawable.ic_vip_member;
            default:
                return R.drawable.ic_vip_member;

        }
    }
}
