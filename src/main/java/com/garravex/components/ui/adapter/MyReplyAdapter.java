/*
 * Binds a list of MyReplyModel items to rows showing the reply text, the replying user's name,
 * avatar and role icon, a coloured relative time, a prefixed summary of the replied-to post or
 * thread, and the forum name. onBindViewHolder hands each row to setMsgData, which calls one
 * helper per area; all helpers read the same shared list by position. Tapping a row opens
 * PostsDetailFragment, and tapping the avatar opens HomepageActivity, both through the hosting
 * activity. The Context given to the constructor must therefore be an XSBaseActivity, or the casts
 * in the click handlers throw.
 */
package com.garravex.components.ui.adapter;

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
import com.garravex.bean.MyReplyModel;
import com.garravex.components.ui.activity.user.HomepageActivity;
import com.garravex.components.ui.fragment.forum.PostsDetailFragment;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.RoleUtil;
import com.garravex.utils.TimeUtil;

import java.util.List;

/**
 * 用户消息中心 回复我 列表适配器
 */
public class MyReplyAdapter extends RecyclerView.Adapter<MyReplyAdapter.ViewHolder> {

    /**
     * Public view-type constant; onCreateViewHolder ignores viewType and inflates the same layout
     * for every row.
     */
    public static final int TYPE_MSG=0;

    private Context context;
    private final LayoutInflater mLayoutInflater;
    private List<MyReplyModel> list;
    private final String POST_TYPE_TOPIC = "topic";
    private final String POST_TYPE_POST = "post";

    public MyReplyAdapter(Context context, List<MyReplyModel> list) {
        this.context=context;
        // 使用LayoutInflater去加载
        mLayoutInflater = LayoutInflater.from(context);
        this.list=list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // The inflated view is given no parent here; RecyclerView attaches it when the row is laid
        // out.
        View view = mLayoutInflater.inflate(R.layout.listview_item_msg_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position){
        // All three checks must pass before any view is filled; if one fails, the recycled holder
        // keeps the text and listeners from its previous row.
        if (list != null && list.size()!=0 && list.get(position)!= null) {

            setMsgData(holder, position);
            // The listener looks up list.get(position) when the row is tapped, so it uses whatever
            // item sits at that index at tap time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("threadId", list.get(position).getThread_id());
                    bundle.putString("title", list.get(position).getSubject());
                    bundle.putInt("post_id", list.get(position).getId());
                    bundle.putInt("page", list.get(position).getTargetPage());
                    ((XSBaseActivity) context).gotoCommonActivity(PostsDetailFragment.class, bundle);

                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id, so ids change whenever items are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never reached without a list.
        return list!=null ? list.size() : 0;
    }

    // 设置消息数据
    private void setMsgData(ViewHolder holder, int position) {
        // The helpers are independent; each reads list.get(position) again rather than sharing one
        // fetched model.
        setTitle(holder, position);
        setUserMsg(holder, position);
        setTime(holder, position);
        setContent(holder, position);
        holder.tvForum.setText(list.get(position).getForum().getName());
    }

    private void setTitle(ViewHolder holder, int position) {
        // The reply's own content goes into the title view, trimmed of surrounding whitespace.
        holder.tvTitle.setText(list.get(position).getContent().trim());
    }
    private void setUserMsg(ViewHolder holder, int position) {
        holder.tvUser.setText(list.get(position).getUser().getUsername());
        String url = list.get(position).getUser().getAvatar();
        ImageLoaderUtil.displayImageAvatar(context, url, holder.ivAvtar);
        RoleUtil.setRolesImage(list.get(position).getRole(),holder.ivRoles);
        // The listener is rebuilt on every bind, so a recycled avatar view always opens the user
        // of its current row.
        holder.ivAvtar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int uid = list.get(position).getUser().getId();
                Bundle bundle = new Bundle();
                // The user id is converted to a String by concatenation because the "uid" key is
                // put as a String extra, not an int.
                bundle.putString("uid", "" + uid);

                ((XSBaseActivity)context).gotoActivity(HomepageActivity.class, bundle);

            }
        });
    }
    private void setContent(ViewHolder holder, int position) {
        String preContent;
        String realContent;
        MyReplyModel model = list.get(position);
        // Only the "post" target type takes the post branch; "topic" and any other value fall to
        // the thread branch. getTargetType() is dereferenced, so it must not be null.
        if (list.get(position).getTargetType().equals(POST_TYPE_POST)) {
            preContent=context.getString(R.string.personal_homepage_reply_post_two);
            realContent = model.getPost().getContent().trim();
        }else{
            preContent=context.getString(R.string.personal_homepage_reply_post);
            realContent = model.getThread().getSubject();
        }
        // realContent is trimmed again here, so the thread subject, which is not trimmed in its
        // branch, is trimmed too.
        holder.tvContent.setText(preContent+realContent.trim());
    }
    private void setTime(ViewHolder holder, int position){
        //当前时间减去创建时间
        String[] times = TimeUtil.getTimeInterval(TimeUtil.timeStampToDate(list.get(position).getCreated_dt()), TimeUtil.getDateTimeFromSystem());
        // The first element of the interval array selects the colour: "0" uses the
        // common_today_time colour, anything else the common_otherday_time colour.
        if (times[0].equals("0")) {
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.common_today_time));
        }else{
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.common_otherday_time));
        }
        // The second element of the same array is the text shown, so getTimeInterval must return
        // at least two elements.
        holder.tvTime.setText(times[1]);
    }

    //消息内容适配器
    public class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView ivAvtar;
        ImageView ivRoles;
        TextView tvUser, tvTime, tvTitle, tvContent,tvForum;
        /**
         * Each child view is looked up once here so that binding does not repeat findViewById.
         */
        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.ivAvtar = (ImageView) rootView.findViewById(R.id.ivAvtar);
            this.ivRoles = (ImageView) rootView.findViewById(R.id.ivRoles);
            this.tvUser = (TextView) rootView.findViewById(R.id.tvUser);
            this.tvTime = (TextView) rootView.findViewById(R.id.tvTime);
            this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            this.tvContent = (TextView) rootView.findViewById(R.id.tvContent);
            this.tvForum = (TextView) rootView.findViewById(R.id.tvForum);

        }
        public View getView() {
            return rootView;
        }
    }


}
