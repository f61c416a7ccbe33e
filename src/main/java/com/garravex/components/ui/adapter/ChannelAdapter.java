package com.garravex.components.ui.adapter;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.bean.Channel;
import com.garravex.components.ui.adapter.baseadapter.BaseQuickAdapter;
import com.garravex.components.ui.adapter.baseadapter.BaseViewHolder;
import com.garravex.listener.OnChannelDragListener;

import java.util.List;

/**
 * The channel editor: the header of my channels (TYPE_MY), my channels (TYPE_MY_CHANNEL), the
 * header of the others (TYPE_OTHER) and the other channels (TYPE_OTHER_CHANNEL), in that order.
 * A tap on one of my channels opens it, or in edit mode moves it to the head of the others; a tap
 * on another channel moves it to the end of mine; a long press on one of mine starts the edit mode
 * and a drag. A move is asked of the listener, which makes it; the moved channel takes its new
 * type when the move is made, and no second move starts until then or until the listener calls
 * it off.
 */
public class ChannelAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {

    private static final int TEXT_ID = 1;

    private OnChannelDragListener mOnChannelDragListener;
    private boolean mIsEdit;
    private boolean mIsMoveToMyChannel;
    private boolean mIsMoveToOtherChannel;

    public ChannelAdapter(Object host, List<Channel> data) {
        super(data);
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                Channel moved = mData.get(toPosition);
                if (mIsMoveToMyChannel)
                    moved.setItemType(Channel.TYPE_MY_CHANNEL);
                else if (mIsMoveToOtherChannel)
                    moved.setItemType(Channel.TYPE_OTHER_CHANNEL);
                if (mIsMoveToMyChannel || mIsMoveToOtherChannel) {
                    mIsMoveToMyChannel = false;
                    mIsMoveToOtherChannel = false;
                    notifyItemChanged(toPosition);
                }
            }
        });
    }

    public void setOnChannelDragListener(OnChannelDragListener listener) {
        mOnChannelDragListener = listener;
    }

    public boolean isEdit() {
        return mIsEdit;
    }

    public void startEditMode(boolean isEdit) {
        mIsEdit = isEdit;
        // a change with a payload rebinds the same holders, so a drag under way goes on
        notifyItemRangeChanged(0, getItemCount(), "edit");
    }

    /**
     * The number of my channels.
     */
    public int getMyChannelSize() {
        int size = 0;
        for (Channel channel : mData) {
            if (channel.getItemType() == Channel.TYPE_MY_CHANNEL)
                size++;
        }
        return size;
    }

    public void setMoveToMyChannel(boolean isMoving) {
        mIsMoveToMyChannel = isMoving;
    }

    public void setMoveToOtherChannel(boolean isMoving) {
        mIsMoveToOtherChannel = isMoving;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setId(TEXT_ID);
        float density = parent.getResources().getDisplayMetrics().density;
        int pad = (int) (10 * density);
        text.setPadding(pad, pad, pad, pad);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (viewType == Channel.TYPE_MY_CHANNEL || viewType == Channel.TYPE_OTHER_CHANNEL) {
            text.setGravity(Gravity.CENTER);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(4 * density);
            background.setColor(0xFFF2F3F5);
            text.setBackground(background);
            params.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
        }
        text.setLayoutParams(params);
        return createBaseViewHolder(text);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Channel item) {
        TextView text = helper.getView(TEXT_ID);
        switch (item.getItemType()) {
            case Channel.TYPE_MY_CHANNEL:
                text.setText(mIsEdit ? item.Title + " ×" : item.Title);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = helper.getAdapterPosition();
                        if (position < 0 || mOnChannelDragListener == null)
                            return;
                        if (!mIsEdit) {
                            mOnChannelDragListener.onClickItem(item.TitleCode);
                        } else if (!mIsMoveToMyChannel && !mIsMoveToOtherChannel) {
                            mIsMoveToOtherChannel = true;
                            mOnChannelDragListener.onMoveToOtherChannel(position, getMyChannelSize() + 1);
                        }
                    }
                });
                text.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!mIsEdit)
                            startEditMode(true);
                        if (mOnChannelDragListener != null)
                            mOnChannelDragListener.onStarDrag(helper);
                        return true;
                    }
                });
                break;
            case Channel.TYPE_OTHER_CHANNEL:
                text.setText("+ " + item.Title);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = helper.getAdapterPosition();
                        if (position < 0 || mOnChannelDragListener == null || mIsMoveToMyChannel || mIsMoveToOtherChannel)
                            return;
                        mIsMoveToMyChannel = true;
                        mOnChannelDragListener.onMoveToMyChannel(position, getMyChannelSize() + 1);
                    }
                });
                text.setOnLongClickListener(null);
                break;
            default:
                text.setText(item.Title);
                break;
        }
    }
}
