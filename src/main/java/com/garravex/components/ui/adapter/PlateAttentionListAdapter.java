/*
 * Backs a RecyclerView list of forums grouped under floor headers. Each row is either a header or
 * a forum card. A row whose name equals FLAG_LAYER is drawn as a header showing its floor number
 * and title. Any other row shows the forum icon, name, counts and a follow toggle. Tapping a forum
 * card opens ForumActivity, unless CommunityPalteAdapter.isCheck is set. The follow button sends a
 * login redirect when no user is signed in. Otherwise it calls the community service and reads
 * that service's shared result to decide the new follow state. The checkeds array adds a
 * single-selection state that callers drive through initChecked, setChecked and getChecked.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.appedu.R;
import com.garravex.bean.ForumItemCustomModel;
import com.garravex.bean.ForumItemModel;
import com.garravex.components.ui.activity.forum.ForumActivity;
import com.garravex.service.impl.CommunitServiceImpl;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ToastUtil;

import java.util.List;

/***
 * 关注栏
 */
public class PlateAttentionListAdapter extends RecyclerView.Adapter<PlateAttentionListAdapter.ViewHolder> {
    /**
     * Used for inflating, resources, starting activities, and as the XSBaseActivity for login
     * redirects and sendMsg, so it must be that activity type.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    private List<ForumItemModel> forumItemModels;
    private CommunitServiceImpl communitServiceIpml;
    /**
     * Stays null until initChecked runs, so setChecked and getChecked need initChecked called
     * first.
     */
    private boolean[] checkeds = null;
    /**
     * Sentinel name that marks a list entry as a floor header rather than a forum.
     */
    public static final String FLAG_LAYER = "layer-flag";
    /**
     * Sizes the selection array to the current list. A list that later grows or shrinks needs this
     * called again before positions beyond the old size are used.
     */
    public void initChecked() {
        checkeds = new boolean[forumItemModels.size()];
        for (int i = 0; i < forumItemModels.size(); i++) {
            checkeds[i] = false;
        }
    }

    /**
     * Clears every flag, then marks one position, so at most one row is selected. A position
     * outside the array throws ArrayIndexOutOfBoundsException. The whole list is redrawn
     * afterwards.
     */
    public void setChecked(int position) {
        for (int i = 0; i < checkeds.length; i++) {
            checkeds[i] = false;
        }
        checkeds[position] = true;
        notifyDataSetChanged();
    }

    /**
     * Returns the first selected index, or -1 when nothing is selected, e.g. right after
     * initChecked.
     */
    public int getChecked() {
        for (int i = 0; i < checkeds.length; i++) {
            if (checkeds[i]) {
                return i;
            }
        }
        return -1;
    }

    public PlateAttentionListAdapter(Context context, List<ForumItemModel> forumItemModels, CommunitServiceImpl communitServiceIpml) {
        super();
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.forumItemModels = forumItemModels;
        this.communitServiceIpml = communitServiceIpml;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both header and forum views live in this one layout, and binding toggles which half is
        // visible.
        View view = layoutInflater.inflate(R.layout.plate_floor_itme, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A null list binds nothing, which matches getItemCount returning 0 in that case.
        if (forumItemModels == null) return;
        final ForumItemModel forumItemModel = forumItemModels.get(position);

        if (forumItemModel != null) {
            final String name = forumItemModel.getName();
            // Header rows hide the forum card and show the floor title. Because holders are
            // recycled, each branch sets both layouts' visibility explicitly.
            if (name != null && name.equals(FLAG_LAYER)) {
                holder.plate_itme_layout.setVisibility(View.GONE);
                holder.plate_title_layout.setVisibility(View.VISIBLE);
                ForumItemCustomModel customModel = forumItemModel.get_custom();

                // The divider is hidden above floor 1, the first header, and shown above every
                // later floor.
                if (1 == customModel.getLayer()) {
                    holder.line.setVisibility(View.GONE);
                } else {
                    holder.line.setVisibility(View.VISIBLE);
                }
                // Floor number gets an "F" suffix, e.g. layer 3 shows "3F". The empty-string
                // prefix on the title turns a null layer name into the text "null" instead of a
                // null CharSequence.
                holder.tv_floor.setText(customModel.getLayer() + "F");
                holder.tv_floor_title.setText("" + customModel.getLayerName());
            } else {
                holder.plate_itme_layout.setVisibility(View.VISIBLE);
                holder.plate_title_layout.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);

                // 0 means not followed and shows the blue follow style. Any other value shows the
                // grey already-followed style.
                if (forumItemModel.getIs_follower() == 0) {
                    holder.tv_attention_button.setText("关注");
                    holder.tv_attention_button.setTextColor(Color.WHITE);
                    holder.tv_attention_button.setBackgroundResource(R.drawable.bg_follow);
                } else {
                    holder.tv_attention_button.setText("已关注");
                    holder.tv_attention_button.setTextColor(Color.GRAY);
                    holder.tv_attention_button.setBackgroundResource(R.drawable.bg_cancel_follow);
                }
                // The count is appended inside a font tag so only the number is drawn in the
                // accent colour.
                holder.tv_attention_number.setText(Html.fromHtml("关注 <font color=\"#6299f5\">" + forumItemModel.getThreads_count()));
                holder.tv_post_number.setText(Html.fromHtml("贴子 <font color=\"#6299f5\">" + forumItemModel.getPosts_count()));
                holder.tv_forumText.setText(forumItemModel.getName());
                // Copies the icon's current layout params. It then centres the icon vertically
                // against the left edge with left and top margins and a square px68 size,
                // resetting anything a recycled view carried.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(holder.tv_forumIcon.getLayoutParams());
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.setMargins((int) context.getResources().getDimension(R.dimen.px8), (int) context.getResources().getDimension(R.dimen.px38), 0, 0);
                params.height = (int) context.getResources().getDimension(R.dimen.px68);
                params.width = (int) context.getResources().getDimension(R.dimen.px68);
                holder.tv_forumIcon.setLayoutParams(params);
                ImageLoaderUtil.displayImageMenu(context, forumItemModel.getIcon(), holder.tv_forumIcon);
            }
            // A fresh listener is attached on every bind so it captures this position's model and
            // name rather than a recycled row's.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are swallowed while the shared isCheck flag of the other adapter is
                    // set, and always for header rows.
                    if (CommunityPalteAdapter.isCheck)
                        return;
                    if (FLAG_LAYER.equals(name)) return;
                    Intent intent = new Intent(context, ForumActivity.class);
                    // The follow state is passed as a string, e.g. "1", while the forum id keeps
                    // its own type.
                    intent.putExtra("attention", "" + forumItemModel.getIs_follower());
                    intent.putExtra("forumId", forumItemModel.getId());
                    intent.putExtra("isAdvice", false);
                    context.startActivity(intent);
                }
            });

            holder.tv_attention_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no user model, the tap only starts the login flow. No follow request is
                    // sent and the row is unchanged.
                    if (XSApplication.getInstance().getAccount().getUserModel() == null) {
                        ((XSBaseActivity) context).gotoLogin(new ActivityResultCallback() {

                            @Override
                            public void onActivityResultCall(int requestCode, Intent backdata) {

                            }

                            @Override
                            public int getRequestCode() {
                                // Request code under which the login result returns. The result
                                // callback above ignores it.
                                return 911;
                            }
                        }, null);
                    } else {
                        // The service call toggles the follow state for this forum id, passed as a
                        // string. A null Result signals success. Any non-null Result is treated as
                        // a failure and leaves the row untouched.
                        communitServiceIpml.lodAttention(context, new XSCallBack() {

                            @Override
                            public void onCall(Result result) {
                                if (result != null) {
                                    ToastUtil.show("操作失败");
                                } else {
                                    // The new state is read from the service's shared result
                                    // object, not from the callback argument. The model is updated
                                    // along with the view so the next rebind shows the same state.
                                    // The activity is then sent a "login" message. A value other
                                    // than 0 or 1 changes nothing.
                                    if (communitServiceIpml.getResult().getIs_follower() == 0) {
                                        ToastUtil.show("取消关注");
                                        forumItemModel.setIs_follower(0);
                                        holder.tv_attention_button.setText("关注");
                                        holder.tv_attention_button.setTextColor(Color.WHITE);
                                        holder.tv_attention_button.setBackgroundResource(R.drawable.bg_follow);
                                        ((XSBaseActivity) context).sendMsg("login");

                                    } else if (communitServiceIpml.getResult().getIs_follower() == 1) {
                                        ToastUtil.show("成功关注");
                                        forumItemModel.setIs_follower(1);
                                        holder.tv_attention_button.setText("已关注");
                                        holder.tv_attention_button.setTextColor(Color.GRAY);
                                        holder.tv_attention_button.setBackgroundResource(R.drawable.bg_cancel_follow);
                                        ((XSBaseActivity) context).sendMsg("login");
                                    }
                                }
                            }
                        }, forumItemModel.getId() + "");
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null list counts as empty.
        return forumItemModels != null ? forumItemModels.size() : 0;
    }

    /**
     * Holds both the header views (title layout, floor texts, line) and the forum-card views,
     * since one layout serves both row kinds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView tv_forumIcon;
        public TextView tv_forumText;
        public TextView tv_attention_button;
        public TextView tv_attention_number;
        public TextView tv_post_number;
        public View rootView;

        public RelativeLayout plate_itme_layout;
        public RelativeLayout plate_title_layout;
        public TextView tv_floor;
        public TextView tv_floor_title;
        public View line;

        public View getView() {
            return rootView;
        }

        public ViewHolder(View convertView) {
            super(convertView);
            rootView = convertView;
            line = convertView.findViewById(R.id.line);
            plate_title_layout = (RelativeLayout) convertView.findViewById(R.id.plate_title_layout);
            tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
            tv_floor_title = (TextView) convertView.findViewById(R.id.tv_floor_title);
            plate_itme_layout = (RelativeLayout) convertView.findViewById(R.id.plate_itme_layout);
            tv_forumIcon = (ImageView) convertView.findViewById(R.id.tv_forumIcon);
            tv_forumText = (TextView) convertView.findViewById(R.id.tv_forumText);
            tv_attention_number = (TextView) convertView.findViewById(R.id.tv_attention_number);
            tv_post_number = (TextView) convertView.findViewById(R.id.tv_post_number);
            tv_attention_button = (TextView) convertView.findViewById(R.id.tv_attention_button);
        }

    }
}
