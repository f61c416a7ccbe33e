/*
 * Single-level ListView adapter for a live-room user list, where each row shows a RoomUserModel's
 * nickname and a role badge. getCount reads the list given to the constructor. getView inflates
 * live_student_itme only when no row view is passed in, caches its three child views in a
 * ViewHolder kept as the view's tag, and then fills them from the model at that position. The list
 * is stored by reference, so later changes to it are read by the next getCount and getView calls.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.chat.chatroom.RoomUserModel;
import com.garravex.appedu.R;
import com.garravex.enums.MemberType;

import java.util.List;

/**
 * Description:
 * 直播观看界面 学员列表ListView的适配器，单层列表需要显示用户昵称,
 * 根据不同的用户显示不同的图示
 */
public class LiveStudentListAdapter extends BaseAdapter {

    private Context context;
    private List<RoomUserModel> roomUserModelList;
    protected LayoutInflater mInflater;

    /**
     * The inflater is created once from the context and reused for every row.
     */
    public LiveStudentListAdapter(Context context, List<RoomUserModel> roomUserModelList) {
        this.context = context;
        this.roomUserModelList = roomUserModelList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the ListView never asks getView or getItem for a
        // position in it.
        return roomUserModelList != null ? roomUserModelList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null check, so callers must only ask for positions below
        // getCount.
        return roomUserModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row that needs inflating and view lookup. Otherwise the
        // holder saved in the tag is reused, so findViewById runs only once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false builds layout params from the parent without
            // adding the row to it, which leaves adding the row to the ListView.
            convertView = mInflater.inflate(R.layout.live_student_itme, parent, false);
            holder.img_waistcoat = (ImageView) convertView.findViewById(R.id.img_waistcoat);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.bt_banned = (Button) convertView.findViewById(R.id.bt_banned);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The ban button is hidden on every bind, for new and reused rows alike, so this list
        // never shows it.
        holder.bt_banned.setVisibility(View.GONE);
        RoomUserModel model = roomUserModelList.get(position);
        if (model != null) {

            holder.tv_name.setText(model.getNickname());
            // The role string must exactly equal the name of a MemberType constant; valueOf throws
            // for any other string, including null.
            MemberType role = MemberType.valueOf(model.getRole());
            // Several roles share one badge: SVIP, 院长, 推广员 and 版主 all show ic_vip_member, the same
            // icon as VIP学员.
            switch (role) {
                case 老师:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_teacher));
                    break;
                case 试学学员:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_test_member));
                    break;
                case VIP学员:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_vip_member));
                    break;
                case 班主任:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_squad_zhuren));
                    break;
                case SVIP:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_vip_member));
                    break;
                case 院长:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_vip_member));
                    break;
                case 班长:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_squad));
                    break;
                case 推广员:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_vip_member));
                    break;
                case 版主:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_vip_member));
                    break;
                case 管理员:
                    holder.img_waistcoat.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_admin));
                    break;
            }
        }

        return convertView;
    }

    /**
     * Per-row cache of the inflated child views, stored as the row view's tag.
     */
    static class ViewHolder {
        private ImageView img_waistcoat;
        private TextView tv_name;
        private Button bt_banned;

    }
}
