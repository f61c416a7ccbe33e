/*
 * Shows live sessions as item_hot_live cards in a RecyclerView, one NewLiveItemModel per position.
 * onBindViewHolder guards against a missing or short list and a null item, attaches a click
 * listener to the card's inner layout, and passes the item to setUp. setUp fills the cover,
 * teacher, status line, title, category and course-type badge. The click listener routes on course
 * type, login state, payment, live status and play method, sending the user to the amusement
 * lobby, the live info screen, one of two live player screens, or the subject detail. gotoLogin
 * needs the context to be an XSBaseActivity.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.components.ui.activity.live.LiveActivity;
import com.garravex.components.ui.activity.subject.AmusementLobbyActivity;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.utils.TimeUtil;

import java.util.List;

public class HotLiveAdapter extends RecyclerView.Adapter<HotLiveAdapter.ViewHolder> {

    private List<NewLiveItemModel> mHotLiveList;
    private Context mContext;

    public HotLiveAdapter(Context context, List<NewLiveItemModel> data) {
        super();
        mContext = context;
        mHotLiveList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_live, null);

        ViewHolder viewHolder = new ViewHolder(convertView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Returns early for a null or empty list or a position past its end, and leaves the holder
        // as it was last bound.
        if (mHotLiveList == null || mHotLiveList.size() == 0 || position >= mHotLiveList.size()) {
            return;
        }

        NewLiveItemModel item = mHotLiveList.get(position);

        if (item == null) {
            return;
        }

        // The listener goes on livingLayout, not on the whole item view.
        holder.livingLayout.setOnClickListener(new HotLiveClickListener(item));

        int hashCode = item.hashCode();

        setUp(holder, item);
    }

    private void setUp(ViewHolder viewHolder, NewLiveItemModel item) {
        if (item == null) {
            return;
        }

        ImageLoaderUtil.displayImageSubject(mContext, item.getImage_url(), viewHolder.coverView);
        // Cover size is taken from the screen on every bind: half its width by a seventh of its
        // height. For example, 1080 x 1920 gives 540 x 274.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenSizeUtil.getMobileWidth(mContext) / 2, ScreenSizeUtil.getMobileHeight(mContext) / 7);
        viewHolder.coverView.setLayoutParams(params);

        viewHolder.tvTeacher.setText("主讲:" + item.getTeacher_name());

        int status = item.getStatus();
        // Status 1 shows the living label with an hour range, 2 fills the will_be_live format with
        // the start date and time, and 3 shows live_end; any other status leaves tvInfo unchanged.
        // Every branch passes through Html.fromHtml, so these strings may carry markup.
        switch (status) {
            case 1:
                String str = mContext.getResources().getString(R.string.living) + " " +
                        TimeUtil.getHourFromSecond(item.getStart_time()) + "-" +
                        TimeUtil.getHourFromSecond(item.getEnd_time());

                viewHolder.tvInfo.setText(Html.fromHtml(str));
                break;
            case 2:
                viewHolder.tvInfo.setText(Html.fromHtml(String.format(mContext.getResources().getString(
                        R.string.will_be_live), TimeUtil.getDateTimeFromSecond(item.getStart_time()))));
                break;
            case 3:
                viewHolder.tvInfo.setText(Html.fromHtml(mContext.getResources().getString(
                        R.string.live_end)));
                break;
        }

        int course_type = item.getCourse_type();
        // Course type 2 gets the VIP badge and 4 gets 娱乐 with the amusement background; type 1 and
        // any unlisted type get 公开.
        switch (course_type) {
            case 1:
                viewHolder.typeIcon.setText("公开");
                viewHolder.typeIcon.setBackgroundResource(R.drawable.ic_open_live);
                break;
            case 2:
                viewHolder.typeIcon.setText("VIP");
                viewHolder.typeIcon.setBackgroundResource(R.drawable.ic_vip_live);
                break;
            case 4:
                viewHolder.typeIcon.setText("娱乐");
                viewHolder.typeIcon.setBackgroundResource(R.drawable.ic_amusement);
                break;
            default:
                viewHolder.typeIcon.setText("公开");
                viewHolder.typeIcon.setBackgroundResource(R.drawable.ic_open_live);
                break;
        }

        viewHolder.tvTitle.setText(item.getName());
        viewHolder.tvClassInfo.setText(item.getCategory_name());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mHotLiveList == null ? 0: mHotLiveList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 reports type 2 and every other position reports 0. onCreateViewHolder ignores
        // the type, so every row uses the same layout.
        return position == 0 ? 2 : 0;
    }

    /**
     * Looks up the card's views once per inflated item and keeps them in public fields for setUp
     * and the click wiring.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public View livingLayout;
        public ImageView coverView;
        public TextView tvInfo;
        public TextView tvTitle;
        public TextView tvClassInfo;
        public TextView tvTeacher;
        public TextView typeIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            livingLayout = itemView.findViewById(R.id.livingLayout);
            coverView = (ImageView) itemView.findViewById(R.id.coverView);
            tvInfo = (TextView) itemView.findViewById(R.id.tvInfo);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvClassInfo = (TextView) itemView.findViewById(R.id.tvClassInfo);
            tvTeacher = (TextView) itemView.findViewById(R.id.tvTeacher);
            typeIcon = (TextView) itemView.findViewById(R.id.typeIcon);
        }

    }

    /**
     * Routes a tap in this order. Course type 4 needs a logged-in user and opens
     * AmusementLobbyActivity. Type 1 opens the live info screen without a login check. Every other
     * type needs login; then only a paid course with status 1 enters a live player. All remaining
     * cases open the subject detail by course_id with type 1.
     */
    public class HotLiveClickListener implements View.OnClickListener {
        private NewLiveItemModel model;

        public HotLiveClickListener(NewLiveItemModel model) {
            super();
            this.model = model;
        }

        @Override
        public void onClick(View v) {

            if (model.getCourse_type() == 4) {
                if (XSApplication.getInstance().getAccount().getUserModel() == null) {
                    gotoLogin();
                    return;
                }

                // Lobby extras: getPlay_type is sent both as AnswerId and as video_or_audio, and
                // PublicChannel is always false.
                Intent intent = new Intent(mContext, AmusementLobbyActivity.class);
                intent.putExtra("LiveId", model.getId());
                intent.putExtra("LiveName", model.getName());
                intent.putExtra("AnswerId", model.getPlay_type());
                intent.putExtra("PublicChannel", false);
                intent.putExtra("video_or_audio", model.getPlay_type());
                intent.putExtra("LiveType", model.getCourse_type());
                intent.putExtra("cover_url", model.getImage_url());
                mContext.startActivity(intent);
                return;
            } else if (model.getCourse_type() == 1) {
                AppUtils.gotoLiveInfoActivity(mContext, model, 0, 2, false);
            } else {
                if (XSApplication.getInstance().getAccount().getUserModel() == null) {
                    gotoLogin();
                    return;
                }

                if (model.getIs_paid() == 1) {
                    if (model.getStatus() == 1) {
                        // Only an rtmp play method with play device 2 launches LiveActivity. An
                        // empty method, any other method, or any other device opens
                        // gotoLiveStudioActivity with the same arguments.
                        if (!TextUtils.isEmpty(model.getPlay_method())) {
                            if (model.getPlay_method().equals("rtmp")) {
                                if (model.getPlay_device() == 2) {
                                    LiveActivity.launchActivity(mContext, 0, model.getId(), model.getPlay_type(), model.getImage_url(), model.getName(), false, 0, model.getCourse_type());
                                } else {
                                    AppUtils.gotoLiveStudioActivity(mContext, model.getId(), model.getName(), model.getTeacher_name(), 0, false, model.getPlay_type(), model.getCourse_type(), model.getImage_url(), false);
                                }
                            } else {
                                AppUtils.gotoLiveStudioActivity(mContext, model.getId(), model.getName(), model.getTeacher_name(), 0, false, model.getPlay_type(), model.getCourse_type(), model.getImage_url(), false);
                            }
                        } else {
                            AppUtils.gotoLiveStudioActivity(mContext, model.getId(), model.getName(), model.getTeacher_name(), 0, false, model.getPlay_type(), model.getCourse_type(), model.getImage_url(), false);
                        }
                    } else if (model.getStatus() == 2) {
                        AppUtils.gotoNewSubjectDetailActivity(mContext, model.getCourse_id(), 1, model.getName(), model.getImage_url(), false);
                    } else {
                        AppUtils.gotoNewSubjectDetailActivity(mContext, model.getCourse_id(), 1, model.getName(), model.getImage_url(), false);
                    }
                } else {
                    AppUtils.gotoNewSubjectDetailActivity(mContext, model.getCourse_id(), 1, model.getName(), model.getImage_url(), false);
                }
            }
        }
    }

    private void enterLiving(NewLiveItemModel item) {
    }

    /**
     * Asks the hosting XSBaseActivity to open login with request code 911 and a callback that does
     * nothing with the result; a context of any other type makes the cast throw.
     */
    private void gotoLogin() {
        ((XSBaseActivity) mContext).gotoLogin(new ActivityResultCallback() {
            @Override
            public void onActivityResultCall(int resultCode, Intent data) {

            }

            public int getRequestCode() {
                return 911;
            }

        }, null);
    }
}
