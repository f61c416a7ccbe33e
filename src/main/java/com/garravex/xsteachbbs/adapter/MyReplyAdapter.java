/*
 * Binds the user's replies to list rows, one row per MyReplyModel. getView inflates a row or
 * reuses a recycled one, caches its child views in a ViewHolder, and then setMsgData fills in the
 * title, author, role icon, time, reply text and forum name from the item at that position. The
 * list is held by reference, so changes the caller makes to it appear on the next refresh. Tapping
 * the avatar opens that author's homepage.
 */
package com.garravex.xsteachbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.MyReplyModel;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.xsteachbbs.utils.RoleUtil;
import com.garravex.utils.TimeUtil;

import java.util.List;

/**
 * 我的回复
 */
public class MyReplyAdapter extends BaseAdapter {
    /**
     * 消息
     */
    public static final int TYPE_MSG = 0;
    private Context context;
    /**
     * Held by reference, not copied; getCount and every setter read it at bind time, so the
     * caller's edits take effect once the adapter is told its data changed.
     */
    private List<MyReplyModel> list;
    private final LayoutInflater mLayoutInflater;
    private final String POST_TYPE_TOPIC="topic";
    /**
     * This is the only value compared in setContent; any other target type, including the topic
     * one, takes the thread-subject branch.
     */
    private final String POST_TYPE_POST="post";

    public MyReplyAdapter(Context context, List<MyReplyModel> list) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows position rather than the item and
        // changes when items shift.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row exists, so a fresh one is inflated and its
        // children are cached in a ViewHolder stored as the plain tag. Otherwise that cached
        // holder is reused, so findViewById runs only once per row view.
        if (convertView == null) {
            view = mLayoutInflater.inflate(R.layout.listview_item_msg_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivAvtar = (ImageView) view.findViewById(R.id.ivAvtar);
            viewHolder.ivRoles = (ImageView) view.findViewById(R.id.ivRoles);
            viewHolder.tvUser = (TextView) view.findViewById(R.id.tvUser);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            viewHolder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            viewHolder.tvForum = (TextView) view.findViewById(R.id.tvForum);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The bound model is also stored under the key_tag id, separate from the ViewHolder tag,
        // so code holding the row view can reach its item.
        view.setTag(R.string.key_tag, list.get(position));
        // Every field is rewritten on each bind, which keeps a recycled row from showing data of
        // an earlier item.
        setMsgData(viewHolder, position);
        return view;
    }

    /**
     * 设置我的消息中的数据
     */
    private void setMsgData(ViewHolder viewHolder, int position) {
        setTitle(viewHolder, position);
        setUserMsg(viewHolder, position);
        setTime(viewHolder, position);
        setContent(viewHolder,position);
        viewHolder.tvForum.setText(list.get(position).getForum().getName());
    }


    /**
     * 设置标题
     */
    private void setTitle(ViewHolder viewHolder, int position) {
        viewHolder.tvTitle.setText(list.get(position).getContent().trim());
    }

    /**
     * 设置用户信息
     */
    private void setUserMsg(ViewHolder viewHolder, int position) {
        viewHolder.tvUser.setText(list.get(position).getUser().getUsername());
        String uri = list.get(position).getUser().getAvatar();
        ImageLoaderUtil.displayImageAvatar(context, uri, viewHolder.ivAvtar);
        RoleUtil.setRolesImage(list.get(position).getRole(), viewHolder.ivRoles);
        // A new listener replaces the old one on each bind and captures this position, so a
        // recycled avatar opens the homepage of the user now shown, not the user shown before.
        viewHolder.ivAvtar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int  uid = list.get(position).getUser().getId();
                XSBaseActivity.gotoHomepage(context,uid);
            }
        });
    }

    /**
     * 设置内容
     */
    private void setContent(ViewHolder viewHolder, int position) {
        MyReplyModel myReplyModel= list.get(position);
        String masterType=list.get(position).getTargetType();
        String replyPrefix="";
        String replyText="";
        // Example: target type "post" gives the reply_post_two prefix plus the trimmed content of
        // the replied post; "topic" gives the reply_post prefix plus the thread's subject.
        if(masterType.equals(POST_TYPE_POST)){
            replyPrefix=context.getString(R.string.personal_homepage_reply_post_two);
            replyText=myReplyModel.getPost().getContent().trim();
        }else{
            replyPrefix=context.getString(R.string.personal_homepage_reply_post);
            replyText=myReplyModel.getThread().getSubject();
        }
        viewHolder.tvContent.setText(replyPrefix + replyText.trim());
    }

    /**
     * 设置时间
     */
    private void setTime(ViewHolder viewHolder, int position) {
        String msgDate = TimeUtil.timeStampToDate(list.get(position).getCreated_dt());
        String[] timeResult = TimeUtil.getTimeInterval(msgDate, TimeUtil.getDateTimeFromSystem());
        // When the first element of the interval result is "0" the today colour is used; any other
        // value selects the other-day colour. The second element is the text shown.
        if (timeResult[0].equals("0")) {
            viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.common_today_time));
        } else {
            viewHolder.tvTime.setTextColor(context.getResources().getColor(R.color.common_otherday_time));
        }
        viewHolder.tvTime.setText(timeResult[1]);
    }

    private static class ViewHolder {
        /**
         * 头像
         */
        ImageView ivAvtar;
        /**
         * 角色
         */
        ImageView ivRoles;
        /**
         * 昵称
         */
        TextView tvUser;
        /**
         * 时间
         */
        TextView tvTime;
        /**
         * 标题
         */
        TextView tvTitle;
        /**
         * 内容
         */
        TextView tvContent;
        /**
         * 板块名称
         */
        TextView tvForum;


    }
}
