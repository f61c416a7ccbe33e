/*
 * Renders free live lessons in a BaseQuickAdapter list using item_free_live and decides on tap
 * which screen to open. convert writes each row's name, subject and a date with a start-to-end
 * hour range built from second-based timestamps, hides the divider on one position, and shows the
 * animated live badge only for items that are live. Tapping the course name always opens the live
 * info screen. Tapping the row compares the item's start date with the current date taken at bind
 * time, and opens the lobby, LiveActivity or the live studio only when they match, otherwise a
 * not-started toast.
 */
package com.garravex.components.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.components.ui.activity.live.LiveActivity;
import com.garravex.components.ui.activity.subject.AmusementLobbyActivity;
import com.garravex.components.ui.adapter.baseadapter.BaseQuickAdapter;
import com.garravex.components.ui.adapter.baseadapter.BaseViewHolder;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.ToastUtil;

import java.util.List;

public class MyOpenLiveAdapter extends BaseQuickAdapter<NewLiveItemModel, BaseViewHolder> {
    public MyOpenLiveAdapter(List<NewLiveItemModel> data) {
        super(R.layout.item_free_live, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewLiveItemModel item) {
        if (item == null) {
            return;
        }
        TextView tvCourseName = helper.getView(R.id.tvCourseName);
        TextView tvPeriod = helper.getView(R.id.tvPeriod);
        ImageView playStatusContent = helper.getView(R.id.playStatusContent);
        TextView tvDate = helper.getView(R.id.tvDate);

        // The divider hides only when the layout position equals the data size, for example
        // position 6 with 6 items.
        if (getData().size() == helper.getLayoutPosition()) {
            helper.getView(R.id.view_line).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
        }

        // Start and end times are seconds turned into strings for TimeUtil; the row reads as the
        // date, a space, the start hour, a dash and the end hour.
        final String date = TimeUtil.getDateFromSecond2(String.valueOf(item.getStart_time()));
        tvDate.setText(date + " " + TimeUtil.getHourFromSecond(String.valueOf(item.getStart_time()))
                + "-" + TimeUtil.getHourFromSecond(String.valueOf(item.getEnd_time())));
        tvCourseName.setText(item.getName());
        tvPeriod.setText(item.getSubject());
        tvCourseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the info screen whatever the item's date or live status.
                AppUtils.gotoLiveInfoActivity(mContext, item, 0, 2, false);
            }
        });

        // Today's date in the same format as date, computed once per bind, so a row bound before
        // midnight and tapped after it still compares against the earlier day.
        final String currentMonthAndDay = TimeUtil.getDateFromSecond2(System.currentTimeMillis() / 1000 + "");

        helper.getView(R.id.linearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Course type 4 goes to the lobby screen, and its play type fills both AnswerId
                // and video_or_audio.
                if (item.getCourse_type() == 4) {// 娱乐闯关
                    if (currentMonthAndDay.equals(date)) {
                        // 跳转到娱乐闯关界面
                        Intent intent = new Intent(mContext, AmusementLobbyActivity.class);
                        intent.putExtra("LiveId", item.getId());
                        intent.putExtra("LiveName", item.getName());
                        intent.putExtra("AnswerId", item.getPlay_type());
                        intent.putExtra("PublicChannel", false);
                        intent.putExtra("video_or_audio", item.getPlay_type());
                        intent.putExtra("LiveType", item.getCourse_type());
                        intent.putExtra("cover_url", item.getImage_url());
                        intent.putExtra("teacher_name", item.getTeacher_name());
                        mContext.startActivity(intent);
                    } else {
                        ToastUtil.show("直播尚未开始");
                    }
                } else {
                    // For other course types, "rtmp" with play device 2 launches LiveActivity and
                    // every other combination opens the live studio, each passing the course type
                    // as the live type; in every branch a start date that differs from today only
                    // shows the not-started toast.
                    if (!TextUtils.isEmpty(item.getPlay_method())) {
                        if (item.getPlay_method().equals("rtmp")) {
                            if (item.getPlay_device() == 2) {
                                if (currentMonthAndDay.equals(date)) {
                                    LiveActivity.launchActivity(mContext, 0, item.getId(),
                                            item.getPlay_type(), item.getImage_url(),
                                            item.getName(), false, 0, item.getCourse_type());
                                } else {
                                    ToastUtil.show("直播尚未开始");
                                }
                            } else {
                                if (currentMonthAndDay.equals(date)) {
                                    AppUtils.gotoLiveStudioActivity(mContext, item.getId(),
                                            item.getName(), item.getTeacher_name(), 0,
                                            false, item.getPlay_type(), item.getCourse_type(), item.getImage_url(), false);
                                } else {
                                    ToastUtil.show("直播尚未开始");
                                }
                            }
                        } else {
                            if (currentMonthAndDay.equals(date)) {
                                AppUtils.gotoLiveStudioActivity(mContext, item.getId(),
                                        item.getName(), item.getTeacher_name(), 0,
                                        false, item.getPlay_type(), item.getCourse_type(), item.getImage_url(), false);
                            } else {
                                ToastUtil.show("直播尚未开始");
                            }
                        }
                    } else {
                        if (currentMonthAndDay.equals(date)) {
                            AppUtils.gotoLiveStudioActivity(mContext, item.getId(),
                                    item.getName(), item.getTeacher_name(), 0,
                                    false, item.getPlay_type(), item.getCourse_type(), item.getImage_url(), false);
                        } else {
                            ToastUtil.show("直播尚未开始");
                        }
                    }
                }
            }
        });

        /**
         * 1：直播中，0直播已经结束 或未开始
         */
        if (item.getLiving_status().equals("0") || item.getStatus() != 1) {

            playStatusContent.setVisibility(View.GONE);
        } else {

            // Reached only when living status is not "0" and status equals 1, for example "1" with
            // status 1; living status must not be null, since equals is called on it.
            playStatusContent.setVisibility(View.VISIBLE);
            ImageLoaderUtils.getInstance().loadImage(mContext, R.drawable.live_gif, playStatusContent);
        }
    }
}
