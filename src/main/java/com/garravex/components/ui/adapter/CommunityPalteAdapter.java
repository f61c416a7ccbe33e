/*
 * Shows the followed forum boards, each with a name and a delete icon. The static isCheck flag
 * switches every instance between edit mode and normal mode. In edit mode, deleting a row records
 * its forum id in stringList and drops it from the backing list, but never the last remaining
 * board. In normal mode, tapping a row opens ForumActivity for that board.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.ForumList;
import com.garravex.components.ui.activity.forum.ForumActivity;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：版块适配器
 */
public class CommunityPalteAdapter extends RecyclerView.Adapter<CommunityPalteAdapter.ViewHolder> {

    /**
     * Forum ids of boards removed in edit mode, stored as strings in the order they were removed.
     * They are appended to and never cleared here.
     */
    public List<String> stringList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context context;
    private List<ForumList> list;
    /**
     * Static, so the mode is shared by every instance of this adapter. Rows only pick up a change
     * when they are rebound.
     */
    public static boolean isCheck = false;

    public CommunityPalteAdapter(Context context, List<ForumList> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.plate_all_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Skips binding when the list is empty or null, which leaves the recycled view's old
        // content in place.
        if (list == null || list.size() == 0) {
            return;
        }
        holder.tv_content.setText(list.get(position).getForum_name());
        if (isCheck) {
            //编辑模式
            holder.img_delete.setVisibility(View.VISIBLE);
        } else {
            //普通模式
            holder.img_delete.setVisibility(View.GONE);
        }

        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps at least one board. With one row left, a toast is shown and nothing is
                // removed.
                if (list.size() <= 1) {
                    ToastUtil.show("至少关注一个版块");
                } else {
                    // Records the id first, then removes the item from the caller's list, which is
                    // shared rather than copied. A full refresh then rebinds every row, so the
                    // captured positions are renewed.
                    stringList.add(list.get(position).getForum_id() + "");
                    list.remove(list.get(position));
                    notifyDataSetChanged();
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps are ignored in edit mode, so only the delete icon responds.
                if (isCheck)    //编辑模式点击无效
                {
                    return;
                }
                Intent intent = new Intent(context, ForumActivity.class);
                // The follow flag is sent as a string, while the forum id goes through in its own
                // type.
                intent.putExtra("attention", list.get(position).getIs_follower() + "");
                intent.putExtra("forumId", list.get(position).getForum_id());
                intent.putExtra("isAdvice", false);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView tv_content;
        private ImageView img_delete;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            tv_content = (TextView) rootView.findViewById(R.id.tv_content);
            img_delete = (ImageView) rootView.findViewById(R.id.img_delete);
        }

        public View getView() {
            return rootView;
        }
    }
}
