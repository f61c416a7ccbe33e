/*
 * Shows a feed of posts and replies in a ListView, one row per FriendsCircleModel. getView
 * recycles rows through a ViewHolder and hands each one to setAllPostData. That method fills the
 * user info, relative time, flagged title and forum name, and shows the comment and like counts
 * only for items of type topic. setPostListImage runs last: an encrypted item hides both its body
 * and its images. Otherwise setContent fills the body, and topics show up to three preview images
 * plus a total count, each opening the full-screen viewer at its index.
 */
package com.garravex.components.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.bean.FriendsCircleModel;
import com.garravex.components.ui.fragment.forum.ImageViewerActivity;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.PostFlagUtil;
import com.garravex.utils.RoleUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.UnitConversionUtil;

import java.util.List;

/**
 * 动态适配器
 *
 */
public class FriendsCircleAdapter extends BaseAdapter {
    private static final String TAG = "FriendsCircleAdapter";
    private List<FriendsCircleModel> list;
    private final LayoutInflater mLayoutInflater;
    private XSBaseActivity mContext;
    /**
     * Reply bubble padding in pixels, converted once from 8dp and 10dp in the constructor so each
     * bind reuses the values.
     */
    private int paddingBottomContent;
    private int paddingTopContent;

    public FriendsCircleAdapter(XSBaseActivity context, List<FriendsCircleModel> list) {
        this.mContext = context;
        this.list = list;
        this.mLayoutInflater = LayoutInflater.from(context);
        paddingBottomContent = UnitConversionUtil.dpToPx(context, 8);
        paddingTopContent = UnitConversionUtil.dpToPx(context, 10);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing the parent with false gives the row the list's layout params without
            // attaching it; the ListView adds the row itself.
            convertView = mLayoutInflater.inflate(R.layout.listview_item_all_posts, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivAvtar = (ImageView) convertView.findViewById(R.id.ivAvtar);

            viewHolder.ivRoles = (ImageView) convertView.findViewById(R.id.ivRoles);
            viewHolder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            viewHolder.tvForum = (TextView) convertView.findViewById(R.id.tvForum);
            viewHolder.tvCommentCount = (TextView) convertView.findViewById(R.id.tvCommentCount);
            viewHolder.tvPraisePost = (TextView) convertView.findViewById(R.id.tvPraisePost);
            viewHolder.tvPraiseCount = (TextView) convertView.findViewById(R.id.tvPraiseCount);
            viewHolder.postImageLayout = (LinearLayout) convertView.findViewById(R.id.postImageLayout);
            viewHolder.ivOne = (ImageView) convertView.findViewById(R.id.ivOne);
            viewHolder.ivTwo = (ImageView) convertView.findViewById(R.id.ivTwo);
            viewHolder.ivThree = (ImageView) convertView.findViewById(R.id.ivThree);
            viewHolder.tvImageCount = (TextView) convertView.findViewById(R.id.tvImageCount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows keep the visibility, padding and listeners set for their previous item, so
        // every path in the bind methods sets these views explicitly.
        setAllPostData(viewHolder, position);
        return convertView;

    }

    //根据每一条帖子的详情设置内容
    private void setAllPostData(ViewHolder viewHolder, int position) {
        // Mirrors the null check in getCount, which reports 0 rows for a null list.
        if (list == null) {
            return;
        }
        FriendsCircleModel postThread = list.get(position);
        if (postThread != null) {
            setUserMsg(viewHolder, position);
            setTime(viewHolder, position);
            setTitle(viewHolder, postThread);

            viewHolder.tvForum.setText(postThread.getForum().getName());
            // This type check is case-sensitive, while the checks in setTitle, setContent and
            // setPostListImage ignore case.
            if (postThread.getType().equals("topic")) {
                //帖子
                viewHolder.tvCommentCount.setVisibility(View.VISIBLE);
                viewHolder.tvPraiseCount.setVisibility(View.VISIBLE);
                viewHolder.tvPraisePost.setVisibility(View.GONE);
                // Appending an empty string turns the count into text; passing an int to setText
                // would be read as a string resource id.
                viewHolder.tvCommentCount.setText(postThread.getReply_count() + "");
                viewHolder.tvPraiseCount.setText(postThread.getUp() + "");
            } else {
                //回帖
                viewHolder.tvCommentCount.setVisibility(View.INVISIBLE);
                // Replies set these views INVISIBLE rather than GONE, so they keep their space in
                // the row.
                viewHolder.tvPraiseCount.setVisibility(View.INVISIBLE);
                viewHolder.tvPraisePost.setVisibility(View.INVISIBLE);
                viewHolder.tvPraisePost.setText(postThread.getUp() + "");
            }

            //设置帖子内的图片
            setPostListImage(viewHolder, position);
        }

    }

    //设置帖子标题
    private void setTitle(ViewHolder viewHolder, FriendsCircleModel postThread) {
        // Topics use their subject as the title, and replies use their content.
        String title;
        if (postThread.getType().equalsIgnoreCase("topic")) {
            title = postThread.getSubject();
        } else {
            title = postThread.getContent();
        }
        String isEncrypt = postThread.getIsEncrypt();
        // isTop and isQuality arrive as strings. Any value that fails to parse, null included,
        // leaves the flag at 0.
        int isTop = 0;
        try {
            isTop = Integer.parseInt(postThread.getIsTop());
        } catch (Exception e) {
            e.printStackTrace();
        }
        int isQuality = 0;
        try {
            isQuality = Integer.parseInt(postThread.getIsQuality());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Double quotes are stripped before the text and the three flags go to PostFlagUtil.
        title = title.replace("\"", "");
        //标题设置
        PostFlagUtil.setPostFlag(mContext, viewHolder.tvTitle, title, isEncrypt, isTop, isQuality);

    }

    //设置用户信息
    private void setUserMsg(ViewHolder viewHolder, final int position) {
        //昵称
        viewHolder.tvUser.setText(list.get(position).getUser().getUsername());

        //显示用户的头像
        String url = list.get(position).getUser().getAvatar();
        ImageLoaderUtil.displayImageAvatar(mContext, url, viewHolder.ivAvtar);
        //设置角色样式
        RoleUtil.setRolesImage(list.get(position).getUser().getRole(), viewHolder.ivRoles);
        viewHolder.ivAvtar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.get(position).getUser().getId();
            }
        });
    }

    //设置时间
    private void setTime(ViewHolder viewHolder, int position) {
        // getTimeInterval yields two strings. Index 0 equal to "0" selects the today colour and
        // any other value the other-day colour, while index 1 is the text shown.
        String[] dateArr = TimeUtil.getTimeInterval(TimeUtil.timeStampToDate(list.get(position).getCreated_dt()),
                TimeUtil.getDateTimeFromSystem());
        if(dateArr[0].equals("0")){
            viewHolder.tvTime.setTextColor(mContext.getResources().getColor(R.color.common_today_time));
        }else{
            viewHolder.tvTime.setTextColor(mContext.getResources().getColor(R.color.common_otherday_time));
        }

        viewHolder.tvTime.setText(dateArr[1]);
    }

    //设置内容，回帖时带回复前缀
    private void setContent(ViewHolder holder, int position) {
        String title = "";
        FriendsCircleModel friendsCircleModel = list.get(position);
        holder.tvContent.setVisibility(View.VISIBLE);
        if (friendsCircleModel.getType().equalsIgnoreCase("topic")) {
            //帖内容
            title = friendsCircleModel.getContent();
            // Topic bodies clear the reply bubble background and padding that a recycled reply row
            // may still carry.
            holder.tvContent.setBackgroundDrawable(null);
            holder.tvContent.setPadding(0, 0, 0, 0);

        } else {
            //回贴
            String prefix = "回复贴子：";
            // A reply with a post id or comment id above 0 is labelled 回复跟贴; otherwise it keeps
            // the 回复贴子 prefix.
            if(friendsCircleModel.getPost_id() > 0 || friendsCircleModel.getComment_id() > 0){
                prefix = "回复跟贴：";
            }
            String replyContent = friendsCircleModel.getReplyContent();
            // A null reply body still leaves the non-empty prefix, so the empty check below never
            // hides a reply row.
            title = prefix + (replyContent == null ? "" : replyContent);
            holder.tvContent.setBackgroundResource(R.drawable.msg_reply_bg);
            holder.tvContent.setPadding(paddingTopContent, paddingTopContent, paddingTopContent, paddingBottomContent);
        }
        if (title == null) {
            title = "";
        }
        // Newlines are removed so the body runs as one line. Text that is empty after trimming
        // hides the view, for example a topic body made only of spaces.
        title = title.replace("\n", "");
        if (TextUtils.isEmpty(title.trim())) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setText(title.trim());
        }

    }

    //设置图片内容
    private void setPostListImage(ViewHolder viewHolder, int position) {
        // isEncrypt is parsed as an integer; an empty or unparsable value counts as 0 and leaves
        // the row's body and images visible.
        int isAll = 0;
        try {
            if (!TextUtils.isEmpty(list.get(position).getIsEncrypt())) {
                isAll = Integer.parseInt(list.get(position).getIsEncrypt());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isAll > 0) {
            viewHolder.postImageLayout.setVisibility(View.GONE);
            //隐藏内容
            viewHolder.tvContent.setVisibility(View.GONE);
            return;
        }
        //设置内容
        setContent(viewHolder, position);
        //判断帖子是回贴还是主贴，如果是回贴隐藏图片容器
        if (list.get(position).getType().equalsIgnoreCase("topic")) {
            List<String> list_small;
            List<String> list_big;
            list_small = list.get(position).getPreview_images();
            // Both names read the same preview images, so the viewer opens the very URLs that fill
            // the thumbnails.
            list_big = list.get(position).getPreview_images();
            if (list_small == null || list_small.isEmpty()) {
                viewHolder.postImageLayout.setVisibility(View.GONE);
                return;

            }
            viewHolder.postImageLayout.setVisibility(View.VISIBLE);

            int imageSize = list_small.size();
            // Each branch sets all four views because a recycled row may carry another item's
            // visibility. Example: five images show all three thumbnails plus 共5张.
            if (imageSize == 1) {
                viewHolder.ivOne.setVisibility(View.VISIBLE);
                viewHolder.ivTwo.setVisibility(View.GONE);
                viewHolder.ivThree.setVisibility(View.GONE);
                viewHolder.tvImageCount.setVisibility(View.GONE);
            } else if (imageSize == 2) {
                viewHolder.ivOne.setVisibility(View.VISIBLE);
                viewHolder.ivTwo.setVisibility(View.VISIBLE);
                viewHolder.ivThree.setVisibility(View.GONE);
                viewHolder.tvImageCount.setVisibility(View.GONE);

            } else if (imageSize == 3) {
                viewHolder.ivOne.setVisibility(View.VISIBLE);
                viewHolder.ivTwo.setVisibility(View.VISIBLE);
                viewHolder.ivThree.setVisibility(View.VISIBLE);
                viewHolder.tvImageCount.setVisibility(View.GONE);
            } else {
                viewHolder.ivOne.setVisibility(View.VISIBLE);
                viewHolder.ivTwo.setVisibility(View.VISIBLE);
                viewHolder.ivThree.setVisibility(View.VISIBLE);
                viewHolder.tvImageCount.setVisibility(View.VISIBLE);
                viewHolder.tvImageCount.setText("共" + imageSize + "张");
            }

            ImageView[] ivArray = new ImageView[]{viewHolder.ivOne, viewHolder.ivTwo, viewHolder.ivThree};
            // Caps loading at the three image views: 2 images load 2, and 7 images load 3.
            int loadLength = imageSize > ivArray.length ? ivArray.length : imageSize;

            for (int i = 0; i < loadLength; ++i) {
                // The index and the URL list are stored on the view's tags, and the click handler
                // reads them back from the tapped view.
                ivArray[i].setTag(R.string.key_tag_image_position, i);
                ivArray[i].setTag(R.string.key_tag_image_url, list_big);
                ivArray[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> list_big = (List<String>) v.getTag(R.string.key_tag_image_url);
                        String[] urls = CommonUtil.listToArray(list_big);
                        Intent intent = new Intent(mContext, ImageViewerActivity.class);
                        intent.putExtra("url", urls);
                        // The viewer gets the whole URL array and starts at the tapped index, so
                        // the second thumbnail opens at 1.
                        intent.putExtra("position", (Integer) v.getTag(R.string.key_tag_image_position));
                        mContext.gotoActivity(intent);
                    }
                });
                ImageLoaderUtil.displayImage(mContext, list_small.get(i), ivArray[i]);

            }
        } else {
            // Replies never show images, and hiding the container clears any images a recycled
            // topic row was showing.
            viewHolder.postImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class ViewHolder {
        ImageView ivAvtar;//头像
        ImageView ivRoles;//角色
        TextView tvUser;//用户名
        TextView tvTime;//时间
        TextView tvTitle;//标题
        TextView tvContent;//内容
        TextView tvForum;//版块名
        TextView tvCommentCount;//评论个数
        TextView tvPraiseCount;//点赞个数
        TextView tvPraisePost;//回帖点赞的样式
        LinearLayout postImageLayout;//图片容器
        ImageView ivOne;//图片一
        ImageView ivTwo;//图片二
        ImageView ivThree;//图片三
        TextView tvImageCount;//图片个数
    }
}
