/*
 * Shows two expandable groups of users taken from one Schoolmate object: group 0 lists the
 * attention data and group 1 the follower data. Each child row shows an avatar, a name and a
 * follow button. onBindGroupViewHolder titles each group with its list size and picks the arrow
 * from the expand flags, and onBindChildViewHolder fills a row and wires its two clicks. Tapping
 * the button runs setAttentione, which saves the button's look, shows the pending state from
 * hitAttention, calls HomePageServiceImpl.attentionFollower, and then either redraws from
 * getResponse() or restores the saved look. Tapping the row itself opens HomepageActivity for that
 * user.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.appedu.R;
import com.garravex.bean.AttentionModel;
import com.garravex.bean.Schoolmate;
import com.garravex.components.ui.activity.user.HomepageActivity;
import com.garravex.service.impl.HomePageServiceImpl;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ToastUtil;

public class SchoolmateAdapter extends AbstractExpandableItemAdapter<SchoolmateAdapter.GroupViewHolder, SchoolmateAdapter.ChildViewHolder> {

    LayoutInflater layoutInflater;
    /**
     * Holds both lists, and every count and bind reads them live, so changes to them show only
     * after a notify call on this adapter.
     */
    private Schoolmate schoolmate;
    private HomePageServiceImpl homePageServiceImpl;
    private Context context;

    public SchoolmateAdapter(Context context, Schoolmate schoolmate,HomePageServiceImpl homePageServiceImpl) {
        super();
        this.context = context;
        this.schoolmate = schoolmate;
        this.homePageServiceImpl = homePageServiceImpl;
        layoutInflater = LayoutInflater.from(context);
        // The IDs come from getGroupId and getChildId below, and both are plain positions.
        setHasStableIds(true);
    }

    @Override
    public int getGroupCount() {
        // Fixed at two. Index 0 is the attention list and index 1 the follower list, and
        // getChildCount and both bind methods use this same mapping.
        return 2;
    }

    @Override
    public int getChildCount(int i) {
        switch (i) {
            case 0:
                // getAttentionData() and getFollowerData() must not return null or the count
                // throws; an empty list gives a group with no rows.
                return schoolmate.getAttentionData().size();
            case 1:
                return schoolmate.getFollowerData().size();
            default:
                return 0;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so the first row of each group gets ID 0 and the ID
        // does not encode the group.
        return childPosition;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.classmate_group_list_item, null);
        return new GroupViewHolder(v);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.listview_item_attention, null);
        return new ChildViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition, int viewType) {
        holder.itemView.setClickable(true);
        switch (groupPosition) {
            case 0:
                // The title counts come from the same list sizes getChildCount uses, so 3
                // attention entries give a title ending in （3）.
                holder.textView.setText("关注 （" + schoolmate.getAttentionData().size() + "）");
                break;
            case 1:
                holder.textView.setText("粉丝 （" + schoolmate.getFollowerData().size() + "）");
                break;
        }

        final int expandState = holder.getExpandStateFlags();

        // flag 4: the group is expanded
        if ((expandState & 4) != 0) {
            holder.imageView.setImageResource(R.drawable.arrow_top);
        } else {
            holder.imageView.setImageResource(R.drawable.arrow_down);
        }
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        // Stays null for any group other than 0 or 1, and then nothing in the row is rebound.
        AttentionModel mAttentionModel = null;
        boolean isLast = false;
        switch (groupPosition) {
            case 0:
                mAttentionModel = schoolmate.getAttentionData().get(childPosition);
                // isLast marks the final row of its group, e.g. childPosition 4 of a 5-item list.
                if (childPosition == (schoolmate.getAttentionData().size() - 1)) {
                    isLast = true;
                }
                break;
            case 1:
                mAttentionModel = schoolmate.getFollowerData().get(childPosition);
                if (childPosition == (schoolmate.getFollowerData().size() - 1)) {
                    isLast = true;
                }
                break;
        }

        if (mAttentionModel != null) {
            // Rows are recycled, so both branches set the margins. The last row's divider runs
            // edge to edge with zero margins, and every other row gets back the margins read from
            // the layout when its holder was built.
            if (isLast) {
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.ivLine.getLayoutParams();
                linearParams.leftMargin = 0;
                linearParams.rightMargin = 0;
                holder.ivLine.setLayoutParams(linearParams);
            } else {
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.ivLine.getLayoutParams();
                linearParams.leftMargin = holder.lineLeftMargin;
                linearParams.rightMargin = holder.lineRightMargin;
                holder.ivLine.setLayoutParams(linearParams);
            }

            // The three checks run in order, so in group 0 the mutual case overrides the plain
            // followed look set just above. Group 1 rows always start in the not-followed look,
            // whatever the real relationship.
            if (groupPosition == 0) {
                holder.ivAttention.setImageResource(R.drawable.homepage_ic_attentioned);
                holder.tvAttention.setText("已关注");
                holder.llytAttention.setBackgroundResource(R.drawable.sl_homepage_attention_both);
            }
            // A mutual follow is marked by the string "1"; null or any other value keeps the
            // single-follow icon.
            if (groupPosition == 0 && mAttentionModel.getMutual_follower() != null && mAttentionModel.getMutual_follower().equals("1")) {
                holder.ivAttention.setImageResource(R.drawable.homepage_ic_both_attention);
                holder.tvAttention.setText("已关注");
                holder.llytAttention.setBackgroundResource(R.drawable.sl_homepage_attention_both);
            }
            if (groupPosition == 1) {
                holder.ivAttention.setImageResource(R.drawable.add_ic_attentioned);
                holder.tvAttention.setText("关注");
                holder.llytAttention.setBackgroundResource(R.drawable.sl_homepage_attention);
            }

            // getUser() must be non-null here and in both click handlers below.
            ImageLoaderUtil.displayImageAvatar(context, mAttentionModel.getUser().getAvatar(), holder.ivAvtar);

            holder.tvUser.setText(mAttentionModel.getUser().getUsername());

            final AttentionModel finalModel = mAttentionModel;
            // The tag records which user this row currently shows. setAttentione's callback
            // compares it with its own user ID, so a reply that arrives after the row was rebound
            // to someone else is ignored.
            holder.llytAttention.setTag(finalModel.getUser().getId() + "");
            holder.llytAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder is captured, so the callback later updates whatever this holder
                    // shows at that moment; the tag check guards against that.
                    setAttentione(holder, finalModel.getUser().getId() + "");
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = finalModel.getUser().getId();
                    Bundle bundle = new Bundle();
                    // context must be an XSBaseActivity or the cast on the next line throws; the
                    // user id is sent as a string under "uid".
                    bundle.putString("uid", id + "");
                    ((XSBaseActivity) context).gotoActivity(HomepageActivity.class, bundle);
                }
            });
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(GroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Any group can be expanded or collapsed from any touch point.
        return true;
    }

    /**
     * 关注，取消关注
     *
     * @param childViewHolder ChildViewHolder
     * @param userId          要关注的用户ID
     */
    private void setAttentione(final ChildViewHolder childViewHolder, final String userId) {
        // The icon, text and background are saved before hitAttention replaces them, so a failed
        // call can put the row back as it was.
        final Drawable prevIcon = childViewHolder.ivAttention.getDrawable();
        final CharSequence prevText = childViewHolder.tvAttention.getText();
        final Drawable prevBackground = childViewHolder.llytAttention.getBackground();
        hitAttention(childViewHolder.llytAttention, childViewHolder.ivAttention, childViewHolder.tvAttention);
        // The outcome is read from homePageServiceImpl.getResponse() inside the callback rather
        // than from result, so it relies on the service storing the reply before it calls onCall.
        homePageServiceImpl.attentionFollower(context, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // The tag and userId are both built as id + "", so the same user always gives
                // equal strings.
                if (!userId.equals(childViewHolder.llytAttention.getTag())) {
                    return;
                }
                // A null result shows the new state. A non-null result restores the previous
                // state. getResponse() must return a non-null string: "followed", "friend", or
                // anything else, which is shown as not followed.
                if (result != null) {
                    childViewHolder.ivAttention.setImageDrawable(prevIcon);
                    childViewHolder.tvAttention.setText(prevText);
                    childViewHolder.llytAttention.setBackgroundDrawable(prevBackground);
                    ToastUtil.show("操作失败");
                }
                if (result == null) {
                    if (homePageServiceImpl.getResponse().equals("followed")) {
                        // 已关注
                        childViewHolder.ivAttention.setImageResource(R.drawable.homepage_ic_attentioned);
                        childViewHolder.tvAttention.setText("已关注");
                        ToastUtil.show("已关注");
                        childViewHolder.llytAttention.setBackgroundResource(R.drawable.sl_homepage_attention_both);
                    } else if (homePageServiceImpl.getResponse().equals("friend")) {
                        // 互相关注
                        childViewHolder.ivAttention.setImageResource(R.drawable.homepage_ic_both_attention);
                        childViewHolder.tvAttention.setText("已关注");
                        ToastUtil.show("已关注");
                        childViewHolder.llytAttention.setBackgroundResource(R.drawable.sl_homepage_attention_both);
                    } else {
                        // 未关注
                        childViewHolder.ivAttention.setImageResource(R.drawable.add_ic_attentioned);
                        childViewHolder.tvAttention.setText("关注");
                        childViewHolder.llytAttention.setBackgroundResource(R.drawable.sl_homepage_attention);
                        ToastUtil.show("取消关注");
                    }
                }
            }
        }, userId);
    }

    /**
     * 点击关注，过渡状态
     */
    public static void hitAttention(LinearLayout llyAttention, ImageView imageView, TextView tvAttention) {
        // checkin_pb_animation must be an animation-list drawable, because the next line casts it
        // to AnimationDrawable and starts it. The animation runs until setAttentione's callback
        // sets another image.
        imageView.setImageResource(R.drawable.checkin_pb_animation);
        ((AnimationDrawable) imageView.getDrawable()).start();
        llyAttention.setBackgroundResource(R.drawable.sl_homepage_attention_both);
        tvAttention.setText("关注中...");
    }

    public class GroupViewHolder extends AbstractExpandableItemViewHolder {
        public TextView textView;
        public ImageView imageView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tvGroupTitle);
            imageView = (ImageView) itemView.findViewById(R.id.arrowImg);
        }
    }

    public class ChildViewHolder extends AbstractExpandableItemViewHolder {
        ImageView ivAvtar;
        TextView tvUser;
        View ivLine;
        ImageView ivAttention;
        TextView tvAttention;
        LinearLayout llytAttention;
        /**
         * Divider margins as read from the layout at construction, kept so onBindChildViewHolder
         * can restore them after a last-row bind set them to zero.
         */
        int lineLeftMargin;
        int lineRightMargin;
        private View rootView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ivAvtar = (ImageView) itemView.findViewById(R.id.ivAvtar);
            tvUser = (TextView) itemView.findViewById(R.id.tvUser);
            ivLine = itemView.findViewById(R.id.line);
            // ivLine's parent must be a RelativeLayout or this cast throws; onBindChildViewHolder
            // makes the same cast.
            RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) ivLine.getLayoutParams();
            lineLeftMargin = lineParams.leftMargin;
            lineRightMargin = lineParams.rightMargin;
            ivAttention = (ImageView) itemView.findViewById(R.id.ivAttention);
            tvAttention = (TextView) itemView.findViewById(R.id.tvAttention);
            llytAttention = (LinearLayout) itemView.findViewById(R.id.llytAttention);
        }
    }
}
