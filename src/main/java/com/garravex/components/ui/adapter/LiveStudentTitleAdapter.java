/*
 * Two-group expandable RecyclerView adapter over a RoomUserData. Group 0 lists the users from
 * gettRoomUserModel and group 1 those from getxRoomUserModel. Each group row shows a title with
 * its member count, and each child row shows a nickname, a role badge and a ban toggle button.
 * Child binding picks the group's list by position, styles the button from isForbid, and forwards
 * taps to the OnBtnClickListener registered through setmBtnListener. The RoomUserData is stored by
 * reference and read again on every count and bind call.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.garravex.app.chat.chatroom.RoomUserModel;
import com.garravex.appedu.R;
import com.garravex.bean.RoomUserData;
import com.garravex.enums.MemberType;

/**
 * Description:
 * 直播观看界面 学员列表的可展开适配器，分为讲台和学员两组，显示用户昵称,
 * 根据不同的用户显示不同的图示
 */
public class LiveStudentTitleAdapter extends AbstractExpandableItemAdapter<LiveStudentTitleAdapter.GroupViewHolder
        , LiveStudentTitleAdapter.ChildViewHolder> {

    private static final String TAG = "LiveStudentTitleAdapter";
    private Context context;
    private RoomUserData roomUserData;
    protected LayoutInflater mInflater;
    private OnBtnClickListener mBtnListener;

    public LiveStudentTitleAdapter(Context context, RoomUserData roomUserData) {
        this.context = context;
        this.roomUserData = roomUserData;
        mInflater = LayoutInflater.from(context);
        // Stable ids are declared, but the ids below are plain positions. They therefore stay
        // fixed only while neither list changes order or length.
        setHasStableIds(true);
    }

    @Override
    public int getGroupCount() {
        // The group count is fixed at two, and the group index selects which RoomUserData list
        // backs the group.
        return 2;
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Any group index other than 0 or 1, a null RoomUserData, or a null list all give a count
        // of zero.
        int count = 0;
        switch (groupPosition) {
            case 0:
                if (roomUserData != null) {
                    count = roomUserData.gettRoomUserModel() != null ? roomUserData.gettRoomUserModel().size() : 0;
                }
                break;
            case 1:
                if (roomUserData != null && roomUserData.getxRoomUserModel() != null) {
                    count = roomUserData.getxRoomUserModel().size();
                }
                break;
        }
        return count;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only the child's position, so the first child of group 0 and the first
        // child of group 1 both get id 0.
        return childPosition;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        // There is one view type for groups and one for children, so any holder of a kind can be
        // rebound to any row of that kind.
        return 0;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the root of live_student_title
        // are not turned into layout params.
        View itemView = mInflater.inflate(R.layout.live_student_title, null);
        return new GroupViewHolder(itemView);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // child item view holder
        View itemView = mInflater.inflate(R.layout.live_student_itme, null);
        return new ChildViewHolder(itemView);
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition, int viewType) {
        // Group rows are made clickable on each bind, and onCheckCanExpandOrCollapseGroup allows
        // every expand or collapse.
        holder.itemView.setClickable(true);
        switch (groupPosition) {
            case 0:
                // Unlike getChildCount, the title reads the list sizes with no null check, so both
                // lists must be non-null before a group is bound. For example, three users in
                // group 0 give 课堂讲台 (3).
                holder.tv_title.setText("课堂讲台 (" + roomUserData.gettRoomUserModel().size() + ")");
                break;
            case 1:
                holder.tv_title.setText("课堂学员 (" + roomUserData.getxRoomUserModel().size() + ")");
                break;
        }
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        // Declared final so the click listener below can capture the model bound to this row.
        final RoomUserModel roomUserModel;
        switch (groupPosition) {
            case 0:
                roomUserModel = roomUserData.gettRoomUserModel().get(childPosition);
                // Group 0 rows always hide the ban button and group 1 rows always show it.
                // Visibility is set on every bind because a holder may move between the groups.
                holder.btnBanned.setVisibility(View.GONE);
                break;
            case 1:
                roomUserModel = roomUserData.getxRoomUserModel().get(childPosition);
                holder.btnBanned.setVisibility(View.VISIBLE);
                break;
            default:
                roomUserModel = null;
        }
        if (roomUserModel != null) {
            holder.tv_name.setText(roomUserModel.getNickname());
            // Each of the ten roles maps to its own drawable here. The role string must name a
            // MemberType constant, or valueOf throws.
            MemberType role = MemberType.valueOf(roomUserModel.getRole());
            switch (role) {
                case 老师:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.role_teacher));
                    break;
                case 试学学员:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_test_member));
                    break;
                case VIP学员:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.role_vip_student));
                    break;
                case 班主任:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.role_class));
                    break;
                case SVIP:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_svip));
                    break;
                case 院长:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.role_dean));
                    break;
                case 班长:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_squad));
                    break;
                case 推广员:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_admin));
                    break;
                case 版主:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.role_master));
                    break;
                case 管理员:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.role_super_admin));
                    break;
            }
            // A forbidden user gets the 解除禁言 label, removeBannedColor text and
            // round_corner_tran_bg. Anyone else gets 禁言, white text and round_corner_blue_bg. Both
            // branches set all three properties, so a reused holder never keeps the other state's
            // look.
            if (roomUserModel.isForbid()) {
                holder.btnBanned.setText("解除禁言");
                holder.btnBanned.setTextColor(context.getResources().getColor(R.color.removeBannedColor));
                holder.btnBanned.setBackgroundResource(R.drawable.round_corner_tran_bg);
            } else {
                holder.btnBanned.setText("禁言");
                holder.btnBanned.setTextColor(context.getResources().getColor(R.color.white));
                holder.btnBanned.setBackgroundResource(R.drawable.round_corner_blue_bg);
            }
            // A new listener replaces the one from the holder's previous row, so a tap always
            // reports the model now shown. mBtnListener is read at tap time, so a listener set
            // after binding still receives clicks; with none set, a tap does nothing.
            holder.btnBanned.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBtnListener != null) {
                        mBtnListener.onBtnClick(roomUserModel);
                    }
                }
            });
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(GroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Every group may be expanded or collapsed, whatever the tap position.
        return true;
    }

    /**
     * Holds a group row's title view, looked up once when the holder is created.
     */
    public class GroupViewHolder extends AbstractExpandableItemViewHolder {
        public TextView tv_title;

        public GroupViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Holds a child row's badge, nickname and ban button, looked up once when the holder is
     * created.
     */
    public class ChildViewHolder extends AbstractExpandableItemViewHolder {
        public ImageView img_waistcoat;
        public TextView tv_name;
        public Button btnBanned;

        public ChildViewHolder(View itemView) {
            super(itemView);
            img_waistcoat = (ImageView) itemView.findViewById(R.id.img_waistcoat);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            btnBanned = (Button) itemView.findViewById(R.id.bt_banned);
        }
    }

    /**
     * Sets the single receiver of ban-button taps; a later call replaces it, and null makes taps
     * do nothing.
     */
    public void setmBtnListener(OnBtnClickListener listener) {
        mBtnListener = listener;
    }

    /**
     * Receives the RoomUserModel of the row whose ban button was tapped. The adapter never changes
     * isForbid itself, so the button's label changes only when that row is bound again.
     */
    public interface OnBtnClickListener {
        void onBtnClick(RoomUserModel model);
    }
}
