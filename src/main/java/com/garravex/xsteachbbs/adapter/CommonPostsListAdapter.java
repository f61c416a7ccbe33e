/*
 * Binds a list of thread models to list rows, one post per row, reusing inflated rows through a
 * ViewHolder. getView inflates or recycles a row, tags it with the current model, then
 * setAllPostData fills author, time, title flag, forum and counts, and finally calls
 * setPostListImage. That method either hides the body and images of a password-protected post, or
 * calls setContent and lays out up to three thumbnails. Tapping the avatar opens the author's
 * homepage, and tapping a thumbnail opens ImageViewerActivity on the full-size image list at that
 * index. The list is held by reference, so callers change it and then notify the adapter.
 */
package com.garravex.xsteachbbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.ThreadItemModel;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.ui.activity.ImageViewerActivity;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.PostFlagUtil;
import com.garravex.xsteachbbs.utils.RoleUtil;
import com.garravex.utils.TimeUtil;

import java.util.List;

/**
 *
 *(主贴列表的适配器类)
 */
public class CommonPostsListAdapter extends BaseAdapter
{
    private static final String TAG = CommonPostsListAdapter.class.getSimpleName();

    private final LayoutInflater mLayoutInflater;
    private android.content.Context context;
    private List<ThreadItemModel> list;
    /**
     * When false, the forum name and its label are set INVISIBLE, so they still keep their space
     * in the row.
     */
    private boolean isShowFrom;

    public CommonPostsListAdapter(Context context,List<ThreadItemModel> list, boolean isShowFrom)
    {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.isShowFrom = isShowFrom;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is just the position, so ids do not stay with a post when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder viewHolder;
        // A new row is inflated and its views are looked up once; a recycled row brings back its
        // cached ViewHolder from the plain tag.
        if (convertView == null)
        {
            convertView = mLayoutInflater.inflate(
                    R.layout.listview_item_all_posts, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.ivAvtar = ((ImageView) convertView
                    .findViewById(R.id.ivAvtar));
            viewHolder.ivRoles = ((ImageView) convertView
                    .findViewById(R.id.ivRoles));

            viewHolder.tvUser = ((TextView) convertView
                    .findViewById(R.id.tvUser));
            viewHolder.tvTime = ((TextView) convertView
                    .findViewById(R.id.tvTime));
            viewHolder.tvTitle = ((TextView) convertView
                    .findViewById(R.id.tvTitle));
            viewHolder.tvContent = ((TextView) convertView
                    .findViewById(R.id.tvContent));

            viewHolder.tvForum = ((TextView) convertView
                    .findViewById(R.id.tvForum));
            viewHolder.tvForumLable = ((TextView) convertView
                    .findViewById(R.id.tvForumLable));

            viewHolder.tvCommentCount = ((TextView) convertView
                    .findViewById(R.id.tvCommentCount));
            viewHolder.tvPraiseCount = ((TextView) convertView
                    .findViewById(R.id.tvPraiseCount));

            // 帖子中的图片
            viewHolder.postImageLayout = (LinearLayout) convertView
                    .findViewById(R.id.postImageLayout);
            viewHolder.ivOne = ((ImageView) convertView.findViewById(R.id.ivOne));
            viewHolder.ivTwo = ((ImageView) convertView.findViewById(R.id.ivTwo));
            viewHolder.ivThree = ((ImageView) convertView.findViewById(R.id.ivThree));
            viewHolder.tvImageCount = (TextView) convertView
                    .findViewById(R.id.tvImageCount);

            // Applied only at inflate time, which is enough because isShowFrom never changes for
            // the adapter, so every recycled row already has the same visibility.
            if (!isShowFrom)
            {
                viewHolder.tvForum.setVisibility(View.INVISIBLE);
                viewHolder.tvForumLable.setVisibility(View.INVISIBLE);
            }

            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Refreshed on every bind, recycled rows included, so the keyed tag always holds the model
        // now shown, not the one the row was first built for.
        convertView.setTag(R.string.key_tag, list.get(position));
        setAllPostData(viewHolder, position);

        return convertView;
    }

    /**
     * 设置列表项的全部数据
     *
     * @param viewHolder
     * @param position
     */
    private void setAllPostData(ViewHolder viewHolder, int position)
    {
        // 设置用户信息
        setUserMsg(viewHolder, position);
        // 设置时间
        setTime(viewHolder, position);
        // 设置文章类型
        PostFlagUtil.setPostFlag(context, list.get(position), viewHolder.tvTitle);
        // 设置版块名称
        viewHolder.tvForum.setText(list.get(position).getForum().getName());

        // Counts are made into strings first, because setText with a bare int would treat it as a
        // string resource id.
        viewHolder.tvCommentCount.setText(list.get(position).getReply_count()
                + "");
        // The praise count is the up value of the thread's master post.
        viewHolder.tvPraiseCount.setText(list.get(position).getMaster()
                .getUp()
                + "");
        setPostListImage(viewHolder, position);
    }

    /**
     * 设置用户信息（头像，用户名，等级角色）
     *
     * @param viewHolder
     * @param position
     */
    private void setUserMsg(ViewHolder viewHolder, final int position)
    {

        viewHolder.tvUser.setText(list.get(position).getUser()
                .getUsername());
        String uri = list.get(position)
                .getUser().getAvatar();

        ImageLoaderUtil.displayImageAvatar(context, uri,
                viewHolder.ivAvtar);
        RoleUtil.setRolesImage((list.get(position).getRole()),
                viewHolder.ivRoles);

        // The listener is replaced on each bind and captures this call's position, so a recycled
        // avatar opens the homepage of the user now shown in that row.
        viewHolder.ivAvtar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int uid = list.get(position).getUser().getId();
                XSBaseActivity.gotoHomepage(context,uid);
            }
        });
    }

    /**
     * 设置文章发表时间的方法
     *
     * @param viewHolder
     * @param position
     */
    private void setTime(ViewHolder viewHolder, int position)
    {
        // 所耗时间的计算
        String timeStr = TimeUtil.timeStampToDate(list.get(position).getCreated_dt());
        // Element 0 of the result is compared with "0" to detect a post from today and pick the
        // today colour; element 1 is the text shown.
        String[] times = TimeUtil.getTimeInterval(timeStr,
                TimeUtil.getDateTimeFromSystem());
        if (times[0].equals("0"))// 今天
        {
            viewHolder.tvTime.setTextColor(context.getResources().getColor(
                    R.color.common_today_time));
        } else
        {
            viewHolder.tvTime.setTextColor(context.getResources().getColor(
                    R.color.common_otherday_time));
        }
        viewHolder.tvTime.setText(times[1]);
    }

    /**
     * 设置帖子正文内容
     *
     * @param viewHolder
     * @param position
     */
    private void setContent(ViewHolder viewHolder, int position)
    {
        // Called only from setPostListImage, and only for posts that are not protected.
        String str = list.get(position).getMaster().getContent();

        // 如果发贴留言只有图片，导致此时本身内容为null
        if (str == null)
        {
            str = "";
        }

        // 正则表达式替换图片标签
        str = str.replaceAll("(\\[/图片\\])", "");
        // Each literal closing image tag is removed before the emptiness check, so a body such as
        // "[/图片]\n" trims to nothing and the text view is hidden, not shown blank.
        if (TextUtils.isEmpty(str.trim()))
        {
            // 内容为空
            viewHolder.tvContent.setVisibility(android.view.View.GONE);
        } else
        {
            viewHolder.tvContent.setVisibility(android.view.View.VISIBLE);
            // 去除前后的换行键
            viewHolder.tvContent.setText(str.trim());
        }
    }

    /**
     * 设置帖子内容与预览图片
     *
     * @param viewHolder
     * @param position
     */
    private void setPostListImage(ViewHolder viewHolder, int position)
    {
        // 适配资源文件分享，资源文件分享有可能有has_pass字段，但是不为0
        int nHas_pass = 0;
        // has_pass arrives as text: empty means 0 and a number is parsed. Text that cannot be
        // parsed prints its stack trace and leaves 0, so that post is shown as unprotected.
        try
        {
            if (TextUtils.isEmpty(list.get(position).getHas_pass()))
            {
                nHas_pass = 0;
            } else
            {
                nHas_pass = Integer.parseInt((list.get(position).getHas_pass()));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // A positive value such as "1" hides both images and text; the body is filled in only in
        // the other branch.
        if (nHas_pass > 0)
        {
            viewHolder.postImageLayout.setVisibility(View.GONE);
            viewHolder.tvContent.setVisibility(android.view.View.GONE);
        } else
        {
            setContent(viewHolder, position);
            // 获取文章列表中预览的图片数组的集合
            List<String> temImageList = list.get(position).getThumbPreviewImages();
            final List<String> temOriginalImageList = list.get(position).getPreviewImages();
            if (temImageList != null && !temImageList.isEmpty())
            {
                viewHolder.postImageLayout.setVisibility(View.VISIBLE);
                int imageSize = temImageList.size();
                // One to three thumbnails show that many image views; four or more show all three
                // plus a count, e.g. five thumbnails show the count text with 5.
                if (imageSize == 1)
                {
                    viewHolder.ivOne.setVisibility(View.VISIBLE);
                    viewHolder.ivTwo.setVisibility(View.GONE);
                    viewHolder.ivThree.setVisibility(View.GONE);
                    viewHolder.tvImageCount.setVisibility(View.GONE);
                } else if (imageSize == 2)
                {
                    viewHolder.ivOne.setVisibility(View.VISIBLE);
                    viewHolder.ivTwo.setVisibility(View.VISIBLE);
                    viewHolder.ivThree.setVisibility(View.GONE);
                    viewHolder.tvImageCount.setVisibility(View.GONE);
                } else if (imageSize == 3)
                {
                    viewHolder.ivOne.setVisibility(View.VISIBLE);
                    viewHolder.ivTwo.setVisibility(View.VISIBLE);
                    viewHolder.ivThree.setVisibility(View.VISIBLE);
                    viewHolder.tvImageCount.setVisibility(View.GONE);
                } else
                {
                    viewHolder.ivOne.setVisibility(View.VISIBLE);
                    viewHolder.ivTwo.setVisibility(View.VISIBLE);
                    viewHolder.ivThree.setVisibility(View.VISIBLE);
                    viewHolder.tvImageCount.setVisibility(View.VISIBLE);
                    viewHolder.tvImageCount.setText("共" + imageSize + "张");
                }

                final ImageView[] image = new ImageView[]{viewHolder.ivOne,
                        viewHolder.ivTwo, viewHolder.ivThree};
                // Capped at three so the loop never indexes past the image views; with five
                // thumbnails only the first three load.
                if (imageSize > image.length)
                {
                    imageSize = image.length;
                }

                for (int i = 0; i < imageSize; i++)
                {
                    // The index and the full-size list are stored on the view itself, and the
                    // click handler reads them back from the view, so a recycled image view opens
                    // whatever it was last bound to.
                    image[i].setTag(R.string.key_tag_image_position,
                            Integer.valueOf(i));
                    image[i].setTag(R.string.key_tag_image_url, temOriginalImageList);
                    image[i].setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            // The full-size list goes into the url extra as an array, and the
                            // tapped index goes into the position extra.
                            String[] imageUrl = CommonUtil.listToArray((List<String>) v
                                    .getTag(R.string.key_tag_image_url));
                            Intent intent = new Intent(context,
                                    ImageViewerActivity.class);
                            intent.putExtra("url", imageUrl);
                            intent.putExtra("position", (Integer) v
                                    .getTag(R.string.key_tag_image_position));
                            context.startActivity(intent);
                            XSBaseActivity.startActivityAnimat(context);
                        }
                    });
                    LogUtil.i(TAG, "image[" + i + "]:" + temImageList.get(i));
                    ImageLoaderUtil.displayImage(context, temImageList.get(i),
                            image[i]);

                }

            } else
            {
                // Reached when the thumbnail list is null or empty.
                viewHolder.postImageLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 优化ListView配置
     */
    private static class ViewHolder
    {
        /**
         * Holds each row's views after the single findViewById pass; the holder is stored as the
         * row's plain tag.
         */
        ImageView ivAvtar;
        ImageView ivRoles;
        TextView tvUser;

        TextView tvTime;
        TextView tvTitle;
        TextView tvContent;

        TextView tvForum;
        TextView tvForumLable;

        TextView tvCommentCount;
        TextView tvPraiseCount;

        // 帖子列表的图片
        LinearLayout postImageLayout;
        ImageView ivOne;
        ImageView ivTwo;
        ImageView ivThree;

        TextView tvImageCount;
    }

}
