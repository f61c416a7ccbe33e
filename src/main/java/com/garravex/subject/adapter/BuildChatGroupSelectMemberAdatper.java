/*
 * List adapter for choosing group chat members from followed users and fans, split into two
 * sections by title rows. Title rows take positions in the same list as users, and
 * setFollowerTitle must run before display so that position 0 and the fans title position are
 * known. Title rows and user rows are recycled separately by view type. Selection lives in a
 * boolean array parallel to the list, reset by setChecked and updated by checked, and getView
 * reads it.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.AttentionModel;
import com.garravex.bean.UserModel;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public class BuildChatGroupSelectMemberAdatper extends BaseAdapter {

    private List<AttentionModel> mList;
    private Context mContext;
    private final LayoutInflater mLayoutInflater;

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Sorted title positions; first() is the lowest one, which getView labels as the follow
     * heading.
     */
    private TreeSet<Integer> mTitleSet = new TreeSet<Integer>();
    /**
     * Position of the fans title; the row just above it hides its divider. At 0 it matches no row.
     */
    private int followerIndex = 0;

    private boolean checkedArgs[] = null;

    public BuildChatGroupSelectMemberAdatper(Context context, List<AttentionModel> list) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mList = list;
        this.mContext = context;
        // checkedArgs is sized from the list at this moment. If the list grows later, the extra
        // positions show unchecked until checked or setChecked runs again.
        setChecked();
    }

    /**
     * Rebuilds the title set as 0 plus followerIndex. A null argument keeps the old followerIndex
     * field, and passing 0 leaves it unchanged too. Example: for [title, a, b, title, c],
     * setFollowerTitle(3) gives titles {0, 3} and hides the dividers of b and c.
     */
    public void setFollowerTitle(Integer followerIndex) {

        this.mTitleSet.clear();

        if (!this.mTitleSet.contains(TYPE_TITLE)) {
            this.mTitleSet.add(TYPE_TITLE);
        }
        if (followerIndex != null && !this.mTitleSet.contains(followerIndex)) {
            this.mTitleSet.add(followerIndex);
            this.followerIndex = followerIndex;
        }
    }

    public void setChecked() {
        checkedArgs = new boolean[mList.size()];
        for (int i = 0; i < this.checkedArgs.length; i++) {
            this.checkedArgs[i] = false;
        }
    }

    /**
     * Grows the array first if the list grew, with new slots false. Every entry whose user id
     * matches gets the state, so a user listed under both headings stays in step; null entries are
     * skipped, but non-null entries and the argument need a non-null user.
     */
    public void checked(boolean checked, AttentionModel attentionModel) {
        if (this.checkedArgs.length < this.mList.size()) {
            this.checkedArgs = Arrays.copyOf(this.checkedArgs, this.mList.size());
        }
        for (int i = 0; i < this.mList.size(); i++) {
            AttentionModel a = this.mList.get(i);
            if (a != null && a.getUser().getId() == attentionModel.getUser().getId())
                this.checkedArgs[i] = checked;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns TYPE_TITLE for title positions and TYPE_ITEM otherwise; with an empty title set
        // every row is an item.
        return this.mTitleSet.contains(position) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = this.getItemViewType(position);
        TitleViewHolder titleViewHolder = null;
        ItemViewHolder itemViewHolder = null;
        View view = convertView;
        if (view == null) {
            switch (type) {
                case TYPE_TITLE:
                    titleViewHolder = new TitleViewHolder();
                    view = mLayoutInflater.inflate(R.layout.buid_chat_group_select_member_item_title, parent, false);
                    titleViewHolder.titleView = (TextView) view.findViewById(R.id.titleView);
                    titleViewHolder.lineView = view.findViewById(R.id.lineView);
                    view.setTag(R.string.key_holder_1, titleViewHolder);
                    break;
                case TYPE_ITEM:
                    itemViewHolder = new ItemViewHolder();
                    view = mLayoutInflater.inflate(R.layout.buid_chat_group_select_member_item, parent, false);
                    itemViewHolder.avtarView = (ImageView) view.findViewById(R.id.avtarView);
                    itemViewHolder.userNameView = (TextView) view.findViewById(R.id.userNameView);
                    itemViewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                    itemViewHolder.lineView = view.findViewById(R.id.lineView);
                    view.setTag(R.string.key_holder_2, itemViewHolder);
                    break;
            }
        } else {
            // A recycled view carries only the holder of its own type, so one of these stays null
            // and that decides which branch below runs.
            titleViewHolder = (TitleViewHolder) view.getTag(R.string.key_holder_1);
            itemViewHolder = (ItemViewHolder) view.getTag(R.string.key_holder_2);
        }
        // The lowest title gets the 关注 heading with no divider; any other title gets the 粉丝
        // heading with a divider.
        if (titleViewHolder != null && this.mTitleSet.first() != null) {
            if (this.mTitleSet.first() == position) {
                titleViewHolder.titleView.setText("关注");
                titleViewHolder.lineView.setVisibility(View.INVISIBLE);
            } else {
                titleViewHolder.titleView.setText("粉丝");
                titleViewHolder.lineView.setVisibility(View.VISIBLE);
            }
        }
        if (itemViewHolder != null) {
            AttentionModel attentionModel = mList.get(position);
            // Without a user the avatar uri stays empty and the name shows the position number.
            String uri = "";
            if (attentionModel != null) {
                UserModel u = attentionModel.getUser();
                if (u != null) {
                    itemViewHolder.userNameView.setText(u.getUsername());
                    uri = u.getAvatar();
                } else {
                    itemViewHolder.userNameView.setText(String.valueOf(position));
                }
            } else {
                itemViewHolder.userNameView.setText(String.valueOf(position));
            }
            // The divider is hidden on the last row of the follow section and on the final row of
            // the list.
            if (position == this.followerIndex - 1 || position == this.mList.size() - 1) {
                itemViewHolder.lineView.setVisibility(View.INVISIBLE);
            } else {
                itemViewHolder.lineView.setVisibility(View.VISIBLE);
            }
            view.setTag(R.string.key_tag, attentionModel);// 设置绑定的数据
            ImageLoaderUtil.displayImageAvatar(mContext, uri, itemViewHolder.avtarView);
            if (position >= this.checkedArgs.length) {
                itemViewHolder.checkBox.setChecked(false);
            } else {
                itemViewHolder.checkBox.setChecked(this.checkedArgs[position]);
            }
            // 判断是不是 关注的人允许被拉入群聊状态
            if (attentionModel != null && attentionModel.getStatus() == -6363) {
                itemViewHolder.checkBox.setEnabled(false);
                itemViewHolder.checkBox.setBackgroundResource(R.drawable.ic_group_chat_enabled_false);
            }
            else {
                itemViewHolder.checkBox.setEnabled(true);
                itemViewHolder.checkBox.setBackgroundResource(R.drawable.btn_group_chat_box);
            }
        }
        return view;
    }

    private static class TitleViewHolder {
        private TextView titleView;
        private View lineView;
    }

    /**
     * Public, with a public checkBox, so code outside the adapter can reach a row's checkbox
     * through the key_holder_2 tag.
     */
    public static class ItemViewHolder {
        private ImageView avtarView;
        private TextView userNameView;
        public CheckBox checkBox;
        private View lineView;
    }
}
