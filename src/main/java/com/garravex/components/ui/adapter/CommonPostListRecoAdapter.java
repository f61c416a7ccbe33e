/*
 * Turns a list of ThreadItemModel posts into RecyclerView rows, all built from one item layout.
 * Each row shows a status badge, the author, the post's age, title, forum, reply and up counts, a
 * text excerpt and up to three thumbnails. onBindViewHolder sets the badge through getPostStatus,
 * fills the row through setAllPostData, and then wires the click handling according to isEdit.
 * setAllPostData calls setUserMsg, setTime and setPostListImage, and setPostListImage calls
 * setContent. In normal mode, taps open the post detail, the author's homepage or an image viewer.
 * In edit mode, taps on the row, the avatar and the thumbnails all toggle the row's CheckBox and
 * add the model to, or remove it from, the caller's selectedList.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.bean.ThreadItemModel;
import com.garravex.components.ui.activity.user.HomepageActivity;
import com.garravex.components.ui.fragment.forum.ImageViewerActivity;
import com.garravex.components.ui.fragment.forum.PostsDetailFragment;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.LevelUtil;
import com.garravex.utils.RoleUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.widget.ObservableCollection;

import java.util.List;

public class CommonPostListRecoAdapter extends RecyclerView.Adapter<CommonPostListRecoAdapter.ViewHolder> {

    /**
     * Created once from the constructor's context and reused by every onCreateViewHolder call.
     */
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Stored as given, so rows always read the caller's current list; changes made to it only
     * appear once the adapter is notified.
     */
    private List<ThreadItemModel> list;
    /**
     * When true, rows show the selection CheckBox and taps toggle selection instead of navigating;
     * it also decides which listener setUserMsg and setPostListImage attach.
     */
    private boolean isEdit = false;
    /**
     * Shared with the caller, who reads the selection from it; bind checks it for null before
     * reading membership.
     */
    private ObservableCollection<ThreadItemModel> selectedList;

    /**
     * The click handlers cast context to XSBaseActivity, so navigation needs an activity of that
     * type here.
     */
    public CommonPostListRecoAdapter(Context context, List<ThreadItemModel> list, ObservableCollection<ThreadItemModel> selectedList) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.selectedList = selectedList;
    }

    /**
     * notifyDataSetChanged is needed because the CheckBox visibility and every click listener are
     * only set during binding; without it, visible rows keep the old mode's behaviour.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Swaps the list reference without any notify call, so the caller must notify afterwards for
     * the rows to be redrawn.
     */
    public void setThreadItemModelList(List<ThreadItemModel> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout params from the XML are applied.
        View view = layoutInflater.inflate(R.layout.listview_item_all_posts, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Guards binds that arrive while the list is null or empty, so list.get is never reached.
        if (list == null || list.size() == 0) {
            return;
        }
        final ThreadItemModel threadItemModel = list.get(position);
        if (threadItemModel != null) {
            // getPostStatus both sets the badge background and returns its text; a null return
            // leaves the text empty, and the check below then hides the badge.
            viewHolder.tvHint.setText(getPostStatus(viewHolder.tvHint, threadItemModel));

            if (!TextUtils.isEmpty(viewHolder.tvHint.getText())) {
                viewHolder.tvHint.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvHint.setVisibility(View.GONE);
            }

            // This fills every content view before the mode-specific listeners below, which
            // replace any listener left on a recycled holder.
            setAllPostData(viewHolder, position, threadItemModel);

            if (isEdit) {
                viewHolder.img_collect_select.setVisibility(View.VISIBLE);
                // The checked state is rebuilt from selectedList membership on every bind, so a
                // recycled holder never keeps the previous row's selection.
                if (selectedList != null) {
                    if (selectedList.contains(threadItemModel)) {
                        viewHolder.img_collect_select.setSelected(true);
                    } else {
                        viewHolder.img_collect_select.setSelected(false);
                    }
                }
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The row's selected flag is flipped first and then mirrored into
                        // selectedList, so the list and the CheckBox stay in step; contains and
                        // remove depend on ThreadItemModel equality.
                        boolean isStared = !viewHolder.img_collect_select.isSelected();
                        viewHolder.img_collect_select.setSelected(isStared);

                        if (isStared) {
                            selectedList.add(threadItemModel);
                        } else {
                            selectedList.remove(threadItemModel);
                        }
                    }
                });
            } else {
                viewHolder.img_collect_select.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The detail screen receives the post id as an int and the subject as its
                        // title.
                        Bundle bundle = new Bundle();
                        bundle.putInt("threadId", threadItemModel.getId());
                        bundle.putString("title", threadItemModel.getSubject());
                        ((XSBaseActivity) context).gotoCommonActivity(PostsDetailFragment.class, bundle);
                    }
                });
            }
        }
    }

    /**
     * Badges are checked in priority order: display order above 0, then quality 1, then has_pass
     * parsing to exactly 1. For example, a post with display order 2 and quality 1 shows only the
     * first label. When none match, the background is cleared and null is returned.
     */
    private String getPostStatus(TextView tvHint, ThreadItemModel item) {
        if (item.getDisplay_order() > 0) {
            tvHint.setBackgroundResource(R.drawable.ic_post_zd_bc);
            return "置顶";
        } else if (item.getQuality() == 1) {
            tvHint.setBackgroundResource(R.drawable.ic_post_jh_bc);
            return "精华";
        } else if (null != item.getHas_pass()
                && parseHasPass(item.getHas_pass()) == 1) {
            tvHint.setBackgroundResource(R.drawable.ic_post_pwd_bc);
            return "加密";
        } else {
            tvHint.setBackground(null);
            return null;
        }
    }

    /**
     * Empty or non-numeric text yields 0, so "abc" gives 0 and "2" gives 2; since only 1 earns the
     * badge, "2" shows no badge.
     */
    private int parseHasPass(String hasPass) {
        try {
            return TextUtils.isEmpty(hasPass) ? 0 : Integer.parseInt(hasPass);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns the default type, so every row shares one layout and one ViewHolder class.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * The forum, master and user objects of the model are dereferenced without checks, so each
     * must be non-null for binding to finish.
     */
    private void setAllPostData(final ViewHolder viewHolder, final int position, ThreadItemModel item) {
        setUserMsg(viewHolder, position, item);
        setTime(viewHolder, position);
        viewHolder.tvTitle.setText(item.getSubject());
        viewHolder.tvForum.setText(list.get(position).getForum().getName());
        // The empty-string concatenation matters: setText with a bare int would be read as a
        // string resource id.
        viewHolder.tvCommentCount.setText(list.get(position).getReply_count()
                + "");
        viewHolder.tvPraiseCount.setText(list.get(position).getMaster().getUp()
                + "");

        setPostListImage(viewHolder, position, item);
    }

    /**
     * Sets the name, avatar, level icon and role image, then attaches an avatar listener chosen by
     * isEdit.
     */
    private void setUserMsg(final ViewHolder viewHolder, final int position, final ThreadItemModel threadItemModel) {
        viewHolder.tvUser.setText(list.get(position).getUser().getUsername());

        String avatarUrl = list.get(position).getUser().getAvatar();
        ImageLoaderUtil.displayImageAvatar(context, avatarUrl, viewHolder.ivAvtar);

        LevelUtil.setLevelIcon(viewHolder.ivLevel, list.get(position)
                .getUser().getRank());

        RoleUtil.setRolesImage(list.get(position).getRole(),
                viewHolder.ivRoles);
        if (!isEdit) {
            viewHolder.ivAvtar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position captured at bind time is resolved against the list only when
                    // the avatar is tapped; the user id is passed as a String under "uid".
                    int uid = list.get(position).getUser().getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", uid + "");
                    ((XSBaseActivity) context).gotoActivity(
                            HomepageActivity.class, bundle);
                }
            });
        } else {
            // In edit mode, avatar taps toggle selection in the same way as a tap on the row, so a
            // tap on the avatar never navigates.
            viewHolder.ivAvtar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isStared = !viewHolder.img_collect_select.isSelected();
                    viewHolder.img_collect_select.setSelected(isStared);
                    if (isStared) {
                        selectedList.add(threadItemModel);
                    } else {
                        selectedList.remove(threadItemModel);
                    }
                }
            });
        }
    }

    /**
     * TimeUtil.getTimeInterval compares the creation time with the system time. Element 0 is
     * tested against "0" to choose the colour, and element 1 is the text shown.
     */
    private void setTime(ViewHolder viewHolder, int postion) {

        String dateTime = TimeUtil.timeStampToDate(list.get(postion).getCreated_dt());
        String currentDateTime = TimeUtil.getDateTimeFromSystem();
        String[] times = TimeUtil.getTimeInterval(dateTime, currentDateTime);
        if (times[0].equals("0")) {
            viewHolder.tvTime.setTextColor(context.getResources().getColor(
                    R.color.live_tab_normal));
        } else {
            viewHolder.tvTime.setTextColor(context.getResources().getColor(
                    R.color.live_tab_normal));
        }
        viewHolder.tvTime.setText(times[1]);
    }

    /**
     * Null content becomes empty, and every literal "[/图片]" marker is removed. For example, "[/图片]
     * " hides the view, while " hi[/图片]" shows "hi".
     */
    private void setContent(ViewHolder viewHolder, int postion) {

        String content = list.get(postion).getMaster().getContent();
        if (content == null) {
            content = "";
        }
        content = content.replaceAll("(\\[/图片\\])", "");
        if (TextUtils.isEmpty(content.trim())) {
            viewHolder.tvContent.setVisibility(View.GONE);
        } else {
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setText(content.trim());
        }
    }

    /**
     * Any positive has_pass hides both the images and the excerpt. A parse failure is printed and
     * counts as 0, so the content still shows. Unlike the badge, which needs exactly 1, "2" hides
     * the content here.
     */
    private void setPostListImage(final ViewHolder viewHolder, final int position, final ThreadItemModel threadItemModel) {
        int hasPass = 0;
        try {
            if (!TextUtils.isEmpty(list.get(position).getHas_pass())) {
                hasPass = Integer.parseInt(list.get(position).getHas_pass());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasPass > 0) {
            viewHolder.postImageLayout.setVisibility(View.GONE);
            viewHolder.tvContent.setVisibility(View.GONE);
        } else {
            setContent(viewHolder, position);

            List<String> imageSmallList = list.get(position).getThumbPreviewImages();
            final List<String> imageList = list.get(position).getPreviewImages();
            // Without thumbnails, the block is hidden and the method returns early, so no image
            // listeners or tags are set.
            if (imageSmallList == null || imageSmallList.isEmpty()) {
                viewHolder.postImageLayout.setVisibility(View.GONE);
                return;
            }
            viewHolder.postImageLayout.setVisibility(View.VISIBLE);
            // The thumbnail count picks the layout. One to three images show that many views, and
            // four or more show all three plus the overlay and the count; for example, 5
            // thumbnails show three images and "5".
            int imageCount = imageSmallList.size();
            if (imageCount == 1) {
                viewHolder.ivOne.setVisibility(View.VISIBLE);
                viewHolder.ivTwo.setVisibility(View.GONE);
                viewHolder.ivThree.setVisibility(View.GONE);
                viewHolder.tvImageCount.setVisibility(View.GONE);
                viewHolder.view_bg.setVisibility(View.GONE);
            } else if (imageCount == 2) {
                viewHolder.ivOne.setVisibility(View.VISIBLE);
                viewHolder.ivTwo.setVisibility(View.VISIBLE);
                viewHolder.ivThree.setVisibility(View.GONE);
                viewHolder.view_bg.setVisibility(View.GONE);
                viewHolder.tvImageCount.setVisibility(View.GONE);
            } else if (imageCount == 3) {
                viewHolder.ivOne.setVisibility(View.VISIBLE);
                viewHolder.ivTwo.setVisibility(View.VISIBLE);
                viewHolder.ivThree.setVisibility(View.VISIBLE);
                viewHolder.view_bg.setVisibility(View.GONE);
                viewHolder.tvImageCount.setVisibility(View.GONE);
            } else {
                viewHolder.ivOne.setVisibility(View.VISIBLE);
                viewHolder.ivTwo.setVisibility(View.VISIBLE);
                viewHolder.ivThree.setVisibility(View.VISIBLE);
                viewHolder.view_bg.setVisibility(View.VISIBLE);
                viewHolder.tvImageCount.setVisibility(View.VISIBLE);
                viewHolder.tvImageCount.setText(imageCount + "");
            }

            ImageView[] imageViews = new ImageView[]{viewHolder.ivOne,
                    viewHolder.ivTwo, viewHolder.ivThree};
            // The count is capped at three because only three image views exist; extra thumbnails
            // appear only in the count text.
            int count = imageCount;
            if (count > imageViews.length) {
                count = imageViews.length;
            }
            for (int i = 0; i < count; i++) {
                // The index and the full preview list are stored as view tags, so the listener
                // reads them from the tapped view. The index refers to the thumbnail list and is
                // used as the start position in the full list, so both lists are assumed to have
                // the same order.
                imageViews[i].setTag(R.string.key_tag_image_position, i);
                imageViews[i]
                        .setTag(R.string.key_tag_image_url, imageList);
                if (!isEdit) {
                    imageViews[i]
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The tag holds the preview list set during binding, so this
                                    // unchecked cast matches what was stored.
                                    List<String> images = (List<String>) v
                                            .getTag(R.string.key_tag_image_url);
                                    String[] urls = CommonUtil
                                            .listToArray(images);
                                    Intent intent = new Intent(context,
                                            ImageViewerActivity.class);
                                    intent.putExtra("url", urls);
                                    intent.putExtra(
                                            "position",
                                            (Integer) v.getTag(R.string.key_tag_image_position));
                                    context.startActivity(intent);

                                }
                            });
                } else {
                    imageViews[i]
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    boolean isStared = !viewHolder.img_collect_select.isSelected();
                                    viewHolder.img_collect_select.setSelected(isStared);
                                    if (isStared) {
                                        selectedList.add(threadItemModel);
                                    } else {
                                        selectedList.remove(threadItemModel);
                                    }
                                }
                            });
                }
                // Each visible view loads its thumbnail URL, while taps open the viewer on the
                // larger preview list.
                ImageLoaderUtil.displayImage(context, imageSmallList.get(i), imageViews[i]);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, which is consistent with the guard in onBindViewHolder.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up every child view by id once per inflated row, so binding never repeats
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvHint;

        public RelativeLayout post_relative;
        public ImageView ivAvtar;
        public ImageView ivRoles;
        public ImageView ivPassword;
        public ImageView ivTop;
        public ImageView ivEssence;
        public ImageView ivLevel;
        public TextView tvUser;
        public TextView tvTime;
        public TextView tvTitle;
        public TextView tvContent;
        public TextView tvForum;
        public TextView tvCommentCount;
        public TextView tvPraiseCount;

        public LinearLayout postImageLayout;
        public ImageView ivOne;
        public ImageView ivTwo;
        public ImageView ivThree;

        public TextView tvForumLable;
        public TextView tvImageCount;
        public View view_bg;

        public View rootView;

        /**
         * Selection is tracked through setSelected and isSelected on this view, not through its
         * checked state.
         */
        public CheckBox img_collect_select;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            post_relative = (RelativeLayout) view
                    .findViewById(R.id.post_relative);
            ivAvtar = (ImageView) view.findViewById(R.id.ivAvtar);
            ivRoles = (ImageView) view.findViewById(R.id.ivRoles);
            ivPassword = (ImageView) view.findViewById(R.id.ivPassword);
            ivTop = (ImageView) view.findViewById(R.id.ivTop);
            ivEssence = (ImageView) view.findViewById(R.id.ivEssence);
            ivLevel = (ImageView) view.findViewById(R.id.ivLevel);
            tvUser = (TextView) view.findViewById(R.id.tvUser);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvForum = (TextView) view.findViewById(R.id.tvForum);
            tvCommentCount = (TextView) view.findViewById(R.id.tvCommentCount);
            tvPraiseCount = (TextView) view.findViewById(R.id.tvPraiseCount);

            postImageLayout = (LinearLayout) view
                    .findViewById(R.id.postImageLayout);
            ivOne = (ImageView) view.findViewById(R.id.ivOne);
            ivTwo = (ImageView) view.findViewById(R.id.ivTwo);
            ivThree = (ImageView) view.findViewById(R.id.ivThree);

            tvForumLable = (TextView) view.findViewById(R.id.tvForumLable);
            tvImageCount = (TextView) view.findViewById(R.id.tvImageCount);
            view_bg = view.findViewById(R.id.view_bg);

            img_collect_select = (CheckBox) view.findViewById(R.id.img_collect_select);

            tvHint = (TextView) view.findViewById(R.id.tvHint);
        }

        /**
         * Returns the same root view that RecyclerView holds as itemView.
         */
        public View getView() {
            return rootView;
        }
    }
}
