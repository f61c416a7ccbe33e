/*
 * Binds reply notifications, each a ThreadItemModel, into rows of the shared message-item layout.
 * onBindViewHolder fills one row through four helpers: title from the reply text, author name,
 * avatar and role icon, a coloured relative time, and a prefixed content line. It then wires two
 * click targets. The reply button goes to the OnReplyListener, and the whole row goes to the
 * OnMessageItemClickListener; both listeners are optional and are checked for null at tap time.
 * The model list is held by reference, so its size at each call sets the row count.
 */
package com.garravex.components.ui.fragment.message.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.bean.ThreadItemModel;
import com.garravex.components.ui.activity.user.HomepageActivity;
import com.garravex.components.ui.fragment.message.OnMessageItemClickListener;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.RoleUtil;
import com.garravex.utils.TimeUtil;

import java.util.List;

/**
 * Holds the caller's list and context for its whole life; the context is also used to load
 * strings, colours and images.
 */
public class ReplyMessageItemAdapter extends RecyclerView.Adapter<ReplyMessageItemAdapter.ViewHolder> {
    /**
     * Target type that selects the post branch in setContent; any other value takes the thread
     * branch.
     */
    public static final String POST_TYPE_POST = "post";
    private LayoutInflater layoutInflater;
    private List<ThreadItemModel> modelList;
    private Context context;
    private OnReplyListener listener;
    private OnMessageItemClickListener onMessageItemClickListener;

    public void setOnMessageItemClickListener(OnMessageItemClickListener onMessageItemClickListener) {
        this.onMessageItemClickListener = onMessageItemClickListener;
    }

    public interface OnReplyListener {
        void onReply(ThreadItemModel model);
    }

    public void setOnReplyListener(OnReplyListener listener) {
        this.listener = listener;
    }

    /**
     * The list is kept by reference, so changes the caller makes to it appear once the adapter is
     * notified.
     */
    public ReplyMessageItemAdapter(List<ThreadItemModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ReplyMessageItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.listview_item_msg_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReplyMessageItemAdapter.ViewHolder holder, final int position) {
        final ThreadItemModel threadItemModel = modelList.get(position);
        setTitle(holder, threadItemModel);
        setUserMsg(holder, threadItemModel);
        setTime(holder, threadItemModel);
        setContent(holder, threadItemModel);
        holder.tvForum.setText(threadItemModel.getForum().getName());

        holder.replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onReply(threadItemModel);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMessageItemClickListener != null) {
                    onMessageItemClickListener.onItemClick(threadItemModel, position, holder.itemView);
                }
            }
        });

    }

    /**
     * When the reply or its content is null this returns early and leaves tvTitle empty.
     */
    private void setTitle(ReplyMessageItemAdapter.ViewHolder holder, ThreadItemModel model) {
        // Clearing first matters because holders are recycled and would otherwise keep the
        // previous row's title.
        holder.tvTitle.setText("");
        if(model.getReply()==null){
            return;
        }
        if(model.getReply().getContent()==null){
            return;
        }
        holder.tvTitle.setText(model.getReply().getContent().trim());
    }

    /**
     * With no user, the name is cleared and an empty avatar string is still passed to the image
     * loader, so the old picture is replaced.
     */
    private void setUserMsg(ViewHolder holder, final ThreadItemModel threadItemModel) {
        if (threadItemModel.getUser() != null) {
            holder.tvUser.setText(threadItemModel.getUser().getUsername());
        } else {
            holder.tvUser.setText("");
        }
        String avatar = threadItemModel.getUser() != null ? threadItemModel.getUser().getAvatar() : "";
        ImageLoaderUtil.displayImageAvatar(context, avatar, holder.ivAvtar);
        RoleUtil.setRolesImage(threadItemModel.getRole(), holder.ivRoles);
        // The user is checked again at tap time. The id goes out as a decimal string under "uid",
        // for example id 42 becomes "42". The context must be an XSBaseActivity, or the cast fails
        // when tapped.
        holder.ivAvtar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (threadItemModel.getUser() == null) {
                    return;
                }
                int id = threadItemModel.getUser().getId();
                Bundle data = new Bundle();
                data.putString("uid", "" + id);
                ((XSBaseActivity) context).gotoActivity(HomepageActivity.class, data);

            }
        });
    }

    /**
     * Expects a non-null target type and master, plus a post or a thread for the chosen branch.
     * For target "post" the text is msg_reply_post_two followed by the trimmed post content;
     * otherwise it is msg_reply_post followed by the thread subject.
     */
    private void setContent(ViewHolder holder, final ThreadItemModel model) {
        String content = "";
        String prefix = "";
        if (model.getTargetType().equals(POST_TYPE_POST)) {
            prefix=context.getString(R.string.msg_reply_post_two);
            content = model.getPost().getContent().trim();
        } else {
            prefix=context.getString(R.string.msg_reply_post);
            content = model.getThread().getSubject();
        }

        // Status 99 replaces the content with the common_post_del string, but the prefix is kept.
        if(model.getMaster().getStatus()==99){
            content=context.getString(R.string.common_post_del);
        }

        content=prefix+content.trim();
        holder.tvContent.setText(content);
    }

    /**
     * getTimeInterval returns two strings: element 0 picks the colour ("0" uses the today colour),
     * and element 1 is the displayed text.
     */
    private void setTime(ViewHolder holder, ThreadItemModel model) {
        String[] time = TimeUtil.getTimeInterval(TimeUtil.timeStampToDate(model.getCreated_dt()), TimeUtil.getDateTimeFromSystem());
        if (time[0].equals("0")) {
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.common_today_time));

        } else {
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.common_otherday_time));

        }
        holder.tvTime.setText(time[1]);
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Finds each child view once when the holder is created, so binds avoid repeated lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvtar;
        ImageView ivRoles;
        TextView tvUser;
        TextView tvTime;
        TextView tvTitle;
        TextView tvContent;
        TextView tvForum;
        TextView replyView;

        public ViewHolder(View view) {
            super(view);
            this.ivAvtar = (ImageView) view.findViewById(R.id.ivAvtar);
            this.ivRoles = (ImageView) view.findViewById(R.id.ivRoles);
            this.tvUser = (TextView) view.findViewById(R.id.tvUser);
            this.tvTime = (TextView) view.findViewById(R.id.tvTime);
            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.tvContent = (TextView) view.findViewById(R.id.tvContent);
            this.tvForum = (TextView) view.findViewById(R.id.tvForum);
            this.replyView = (TextView) view.findViewById(R.id.replyView);
        }
    }
}
