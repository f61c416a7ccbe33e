/*
 * Binds praise and trample ("support") notifications, each a ThreadItemModel, into the same row
 * layout the reply list uses. The reply button is hidden. onBindViewHolder runs four helpers: an
 * icon title, user info, a coloured time, and a prefixed content line. Only a row-level click is
 * wired, and it goes to an optional OnMessageItemClickListener. The model's support flag and
 * target type together pick one of four strings and one of two arrow icons. The title and the
 * content draw from the same four strings.
 */
package com.garravex.components.ui.fragment.message.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
 * Keeps the caller's list by reference, so getItemCount follows its current size.
 */
public class SupportDetailItemAdapter extends RecyclerView.Adapter<SupportDetailItemAdapter.ViewHolder> {
    /**
     * Target type that picks the "_two" string variants; any other value takes the thread
     * variants.
     */
    public static final String POST_TYPE_POST = "post";
    private LayoutInflater layoutInflater;
    private List<ThreadItemModel> threadItemModels;
    private Context context;
    private OnMessageItemClickListener onMessageItemClickListener;

    public void setOnMessageItemClickListener(OnMessageItemClickListener onMessageItemClickListener) {
        this.onMessageItemClickListener = onMessageItemClickListener;
    }

    public SupportDetailItemAdapter(Context context, List<ThreadItemModel> threadItemModels) {
        this.threadItemModels = threadItemModels;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public SupportDetailItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.listview_item_msg_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SupportDetailItemAdapter.ViewHolder holder, final int position) {
        final ThreadItemModel threadItemModel = threadItemModels.get(position);
        setTitle(holder, threadItemModel);
        setUserMsg(holder, threadItemModel);
        setTime(holder, threadItemModel);
        setContent(holder, threadItemModel);
        holder.tvForum.setText(threadItemModel.getForum().getName());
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
     * The choice follows two rules. Support 1 means praise with ic_up; any other value means
     * trample with ic_down. Target "post" picks the "_two" strings. For example, support 1 with
     * target "post" gives msg_praise_post_two and ic_up. Both branches always assign a drawable,
     * so it is non-null below.
     */
    private void setTitle(SupportDetailItemAdapter.ViewHolder holder, ThreadItemModel model) {
        String targetType = model.getTargetType();
        String tip = "";
        Drawable drawable = null;

        // This layout also serves replies, so the reply button is hidden on every bind, including
        // recycled holders.
        holder.replyView.setVisibility(View.GONE);
        if (targetType.equals(POST_TYPE_POST)) {

            if (model.getSupport() == 1) {

                tip = context.getString(R.string.msg_praise_post_two);
                drawable = context.getResources().getDrawable(R.drawable.ic_up);
            } else {
                tip = context.getString(R.string.msg_trample_post_two);
                drawable = context.getResources().getDrawable(R.drawable.ic_down);
            }


        } else {
            if (model.getSupport() == 1) {
                tip = context.getString(R.string.msg_praise_post);
                drawable = context.getResources().getDrawable(R.drawable.ic_up);
            } else {
                tip = context.getString(R.string.msg_trample_post);
                drawable = context.getResources().getDrawable(R.drawable.ic_down);
            }


        }
        // setCompoundDrawables draws using the drawable's own bounds, so they are set here to its
        // minimum size; the icon is placed on the right.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.tvTitle.setCompoundDrawables(null, null, drawable, null);
        // Drops the last character of the chosen string. The same string appears in full as the
        // content prefix. A single space is then appended after trimming, just before the icon.
        tip = tip.substring(0, tip.length() - 1);

        holder.tvTitle.setText(tip.trim() + " ");

    }

    /**
     * An absent user clears the name and passes an empty avatar string, so a recycled row does not
     * keep the old image.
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
        // The user is re-checked at tap time. The id is sent as a string under "uid", for example
        // 7 becomes "7". The context must be an XSBaseActivity for the cast.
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
     * The prefix follows the same support and target rules as the title. The post content is
     * trimmed only after the status check, on the combined step below.
     */
    private void setContent(ViewHolder holder, ThreadItemModel model) {
        String content = "";
        String prefix = "";
        if (model.getTargetType().equals(POST_TYPE_POST)) {
            prefix = model.getSupport() == 1 ? context.getString(R.string.msg_praise_post_two) : context.getString(R.string.msg_trample_post_two);
            content = model.getPost().getContent();
        } else {
            prefix = model.getSupport() == 1 ? context.getString(R.string.msg_praise_post) : context.getString(R.string.msg_trample_post);
            content = model.getThread().getSubject();
        }

        // Status 99 swaps the content for the common_post_del string and keeps the praise or
        // trample prefix.
        if (model.getMaster().getStatus() == 99) {
            content = context.getString(R.string.common_post_del);
        }

        content = prefix + content.trim();
        holder.tvContent.setText(content);
    }

    /**
     * Element 0 of the interval decides the colour ("0" uses the today colour), and element 1 is
     * the text shown.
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
        return threadItemModels.size();
    }

    /**
     * Holds the same view ids as the reply adapter's holder because both inflate
     * listview_item_msg_item.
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
