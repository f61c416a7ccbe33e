/*
 * Binds each MyNewVipLive into an item_free_live row showing its name, period subject, date with
 * start and end hours, and an animated indicator while it is live. Tapping the course name opens
 * the course detail screen. Tapping the row routes by play_status into LivingOnclickListener. That
 * listener either opens the session's question (FAQ) live, or checks login and VIP membership
 * before opening AmusementLobbyActivity, LiveActivity or the live studio screen. The click
 * handlers capture the bound item, so each click acts on the data present at bind time.
 */
package com.garravex.components.ui.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.bean.MyNewVipLive;
import com.garravex.bean.UserModel;
import com.garravex.components.ui.activity.live.LiveActivity;
import com.garravex.components.ui.activity.subject.AmusementLobbyActivity;
import com.garravex.components.ui.adapter.baseadapter.BaseQuickAdapter;
import com.garravex.components.ui.adapter.baseadapter.BaseViewHolder;
import com.garravex.utils.AppUtils;
import com.garravex.utils.CustomDate;
import com.garravex.utils.DateUtil;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.utils.LogUtil;
import com.garravex.utils.StringBufferUtils;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.ToastUtil;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MyLivingSubjectAdapters extends BaseQuickAdapter<MyNewVipLive, BaseViewHolder> {

    public static final int MyNewVipLive_Top = 0;
    public static final int MyNewVipLive_Conent = 1;


    public MyLivingSubjectAdapters(List<MyNewVipLive> datas) {
        super(R.layout.item_free_live,  datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyNewVipLive item) {

        // A null item returns before any view is touched, leaving whatever the row showed before.
        if (item == null) {
            return;
        }

        TextView tvCourseName = (TextView) helper.getView(R.id.tvCourseName);

        TextView tvPeriod = (TextView) helper.getView(R.id.tvPeriod);
        ImageView playStatusContent = (ImageView) helper.getView(R.id.playStatusContent);
        TextView tvDate = (TextView) helper.getView(R.id.tvDate);

        tvCourseName.setText(item.getName());
        String date = TimeUtil.getDateFromSecond2(item.getStart_time());
        // Text is the start date, a space, then the start and end hours joined by a dash, all
        // derived from second-based timestamps.
        tvDate.setText(date + " " + TimeUtil.getHourFromSecond(item.getStart_time())+"-"+TimeUtil.getHourFromSecond(item.getEnd_time()));
        // The divider is hidden only for the row whose layout position equals the data size, for
        // example position 5 when there are 5 items; every other row shows it.
        if (getData().size()== helper.getLayoutPosition()){
            helper.getView(R.id.view_line).setVisibility(View.INVISIBLE);
        }else{
            helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
        }

        tvPeriod.setText(item.getLive_period_subject());

        // The indicator needs both a living_status other than "0" and play_status 1; any other
        // combination hides it with GONE.
        if (!item.getLiving_status().equals("0") && item.getPlay_status() == 1) {
            playStatusContent.setVisibility(View.VISIBLE);
            ImageLoaderUtils.getInstance().loadImage(mContext, R.drawable.live_gif, playStatusContent);
        } else {
            playStatusContent.setVisibility(View.GONE);
        }

        // Current time is divided by 1000 to get seconds, matching the second-based start_time
        // passed to the same formatter.
        String currentMonthAndDay = TimeUtil.getDateFromSecond2(System.currentTimeMillis() / 1000 + "");
        LogUtil.e("当前月日===" + currentMonthAndDay);

        tvCourseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // course_id is parsed with Integer.parseInt, so a non-numeric id throws
                // NumberFormatException on tap.
                AppUtils.gotoNewSubjectDetailActivity(mContext, Integer.parseInt(item.getCourse_id()), 1, item.getName(), item.getImage_url(), false);
            }
        });

        helper.getView(R.id.linearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("==play status==" + item.getPlay_status());

                int play_status = item.getPlay_status();
                // Status 1 passes a faq id of 0 so the listener opens the main live. Status 2
                // opens only on the same formatted day and otherwise shows a not-started toast.
                // Status 3 passes the item's faq id. Any other status does nothing.
                switch (play_status) {
                    case 1: {//直播中
                        MyLivingSubjectAdapters.LivingOnclickListener livingOnclickListener = new MyLivingSubjectAdapters.LivingOnclickListener(item, 0);
                        livingOnclickListener.onClick(helper.getView(R.id.linearLayout));
                    }
                        break;
                    case 2: {//未开始
                        if (currentMonthAndDay.equals(date)) {//判断是否是当天直播
                            // If the item's faq id is 0 or less, the listener falls through to its
                            // main-live branch, which also accepts status 2.
                            MyLivingSubjectAdapters.LivingOnclickListener livingOnclickListener = new MyLivingSubjectAdapters.LivingOnclickListener(item, item.getFaq_id());
                            livingOnclickListener.onClick(helper.getView(R.id.linearLayout));
                        } else {
                            ToastUtil.show("直播尚未开始");
                        }
                    }
                        break;
                    case 3: {//已结束
                        MyLivingSubjectAdapters.LivingOnclickListener livingOnclickListener = new MyLivingSubjectAdapters.LivingOnclickListener(item, item.getFaq_id());
                        livingOnclickListener.onClick(helper.getView(R.id.linearLayout));
                    }
                        break;
                }


            }
        });


    }

    /**
     * Builds a date header from the item's stored day timestamp. It uses the same fixed-position
     * year, month and day parsing as the header in MyLivingSubjectAdapter, and the header is
     * selected only when the day is today.
     */
    private void setTopTitle(BaseViewHolder helper, MyNewVipLive item) {
        if (item == null) {
            return;
        }

        String date1 = TimeUtil.timeStampToDate(item.getGetCurrentDate());

        TextView dateInfoText = (TextView) helper.getView(R.id.dateInfoText);
        if (TextUtils.isEmpty(date1)) {
            return;
        }
        LogUtil.e("-----date--------" + date1);
        int years = Integer.valueOf(date1.substring(0, 4));
        int month = Integer.valueOf(date1.substring(5, 7));
        int day = Integer.valueOf(date1.substring(8, 10));
        boolean today = DateUtil.isToday(new CustomDate(years, month, day));
        if (today) {
            dateInfoText.setText("今天" + " " + DateUtil.dateToWeek(date1));
            dateInfoText.setSelected(true);
        } else {
            dateInfoText.setText(month + "-" + day + " " + DateUtil.dateToWeek(date1));
            dateInfoText.setSelected(false);
        }

    }

    /**
     * Recycles the GifDrawable of each direct GifImageView child before removing all children,
     * which releases the drawable's native buffers. Nested children are not visited.
     */
    private void cleanGroupView(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof GifImageView) {
                Drawable drawable = ((GifImageView) childAt).getDrawable();
                if (drawable instanceof GifDrawable) {
                    ((GifDrawable) drawable).recycle();
                }
            }
        }
        viewGroup.removeAllViews();
    }

    /**
     * Sets the content card for play_status values 1 to 3. Only status 1 shows the cover image,
     * the live animation and the go-live button, which opens the main live with faq id 0. For all
     * three statuses, the question button and its arrow are shown only when faq_id is above 0. Any
     * other status changes only the title, name and time set at the end.
     */
    private void setConent(final BaseViewHolder helper, final MyNewVipLive item) {


        if (item == null) {
            return;
        }

        final TextView tvTime = (TextView) helper.getView(R.id.time);
        TextView tvClassInfo = (TextView) helper.getView(R.id.tvClassInfo);
        ImageView playStatusContent = (ImageView) helper.getView(R.id.playStatusContent);
        TextView tvLiveStatus = (TextView) helper.getView(R.id.tvLiveStatus);
        TextView tv_title = (TextView) helper.getView(R.id.tv_title);


        RelativeLayout relativeImage = (RelativeLayout) helper.getView(R.id.relativeImage);
        ImageView image = (ImageView) helper.getView(R.id.image);
        RelativeLayout gotoLive_btn = (RelativeLayout) helper.getView(R.id.gotoLive_btn);
        TextView subject_que_btn = (TextView) helper.getView(R.id.subject_que_btn);
        ImageView image_jiantou = (ImageView) helper.getView(R.id.image_jiantou);


        int play_status = item.getPlay_status();

        switch (play_status) {
            case 1: {//直播中
                ImageLoaderUtil.displayImageSubject(mContext, item.getImage_url(), image);
                relativeImage.setVisibility(View.VISIBLE);
                playStatusContent.setVisibility(View.VISIBLE);
                tvLiveStatus.setText("直播中");
                tvLiveStatus.setTextColor(mContext.getResources().getColor(R.color.f4285f4));
                tv_title.setTextColor(mContext.getResources().getColor(R.color.f4285f4));
                ImageLoaderUtils.getInstance().loadImage(mContext, R.drawable.live_gif, playStatusContent);
                gotoLive_btn.setVisibility(View.VISIBLE);
                gotoLive_btn.setOnClickListener(new MyLivingSubjectAdapters.LivingOnclickListener(item, 0));
                if (item.getFaq_id() > 0){
                    subject_que_btn.setVisibility(View.VISIBLE);
                    image_jiantou.setVisibility(View.VISIBLE);
                    subject_que_btn.setOnClickListener(new MyLivingSubjectAdapters.LivingOnclickListener(item, item.getFaq_id()));
                }else {
                    subject_que_btn.setVisibility(View.GONE);
                    image_jiantou.setVisibility(View.GONE);
                }
            }
                break;
            case 2: {//未开始
                relativeImage.setVisibility(View.GONE);
                playStatusContent.setVisibility(View.GONE);
                tvLiveStatus.setText("未开始");
                tvLiveStatus.setTextColor(mContext.getResources().getColor(R.color.f9b9fa3));
                tv_title.setTextColor(mContext.getResources().getColor(R.color.f9b9fa3));
                if (item.getFaq_id() > 0){
                    subject_que_btn.setVisibility(View.VISIBLE);
                    image_jiantou.setVisibility(View.VISIBLE);
                    subject_que_btn.setOnClickListener(new MyLivingSubjectAdapters.LivingOnclickListener(item, item.getFaq_id()));
                }else {
                    subject_que_btn.setVisibility(View.GONE);
                    image_jiantou.setVisibility(View.GONE);
                }
            }
            break;
            case 3: {//已结束
                relativeImage.setVisibility(View.GONE);
                playStatusContent.setVisibility(View.GONE);
                // Only the ended state forces the status label visible; the other branches leave
                // its visibility as it was.
                tvLiveStatus.setVisibility(View.VISIBLE);
                tvLiveStatus.setText("已结束");
                tvLiveStatus.setTextColor(mContext.getResources().getColor(R.color.f9b9fa3));
                tv_title.setTextColor(mContext.getResources().getColor(R.color.f9b9fa3));
                if (item.getFaq_id() > 0){
                    subject_que_btn.setVisibility(View.VISIBLE);
                    image_jiantou.setVisibility(View.VISIBLE);
                    subject_que_btn.setOnClickListener(new MyLivingSubjectAdapters.LivingOnclickListener(item, item.getFaq_id()));
                }else {
                    subject_que_btn.setVisibility(View.GONE);
                    image_jiantou.setVisibility(View.GONE);
                }
            }
            break;
        }

        tv_title.setText(item.getLive_period_subject());
        tvClassInfo.setText(item.getName());
        tvTime.setText(TimeUtil.getHourAndMinute(item.getStart_time()));

    }

    /**
     * The faq_id given to the constructor only chooses the branch, with values above 0 opening the
     * question live. The ids actually launched there are read from live.getFaq_id().
     */
    public class LivingOnclickListener<E extends MyNewVipLive> implements View.OnClickListener{

        private E live;

        private int faq_id = 0;

        public LivingOnclickListener(E live, int faq_id){
            this.faq_id = faq_id;
            this.live = live;
        }

        @Override
        public void onClick(View v) {

            if (live == null){
                return;
            }
            int type;
            // Maps course type to the launch type for the main-live branch: "V" gives 2, "Q" gives
            // 3, and anything else, including null, gives 1.
            if ("V".equals(live.getCourse_type())){
                type = 2;
            }else if ("Q".equals(live.getCourse_type())){
                type = 3;
            }else {
                type = 1;
            }

            // The question-live branch launches without the login and VIP checks used in the
            // main-live branch, and always passes type 3.
            if (faq_id > 0){
                // An empty play method opens the studio screen. Method "rtmp" with device 2 opens
                // LiveActivity. Every other combination opens the studio screen.
                if (TextUtils.isEmpty(live.getFaq_play_method())) {
                    AppUtils.gotoLiveStudioActivity(mContext, live.getFaq_id(), live.getName(), live.getTeacher_name(), live.getFaq_id(), false, live.getFaq_play_type(), 3, live.getImage_url(), false);
                }else {
                    if (live.getFaq_play_method().equals("rtmp")){
                        if (live.getFaq_play_device() == 2){
                            LiveActivity.launchActivity(mContext, 0, live.getFaq_id(), live.getFaq_play_type(), live.getImage_url(), live.getName(), false, live.getFaq_id(), 3);
                        }else {
                            AppUtils.gotoLiveStudioActivity(mContext, live.getFaq_id(), live.getName(), live.getTeacher_name(), live.getFaq_id(), false, live.getFaq_play_type(), 3, live.getImage_url(), false);
                        }
                    }else {
                        AppUtils.gotoLiveStudioActivity(mContext, live.getFaq_id(), live.getName(), live.getTeacher_name(), live.getFaq_id(), false, live.getFaq_play_type(), 3, live.getImage_url(), false);
                    }
                }
            }else {
                // Only statuses 1, 2 and 3 launch anything; other values fall out of the switch
                // silently.
                int play_status = live.getPlay_status();
                switch (play_status){
                    case 1://直播中
                    case 2://未开始
                    case 3://已结束
                        // A null user model shows a login prompt toast instead of launching.
                        if (XSApplication.getInstance().getAccount().getUserModel() != null){
                            UserModel model = XSApplication.getInstance().getAccount().getUserModel();
                            // The user must be VIP or SVIP; if not, a toast is shown and nothing
                            // opens.
                            if (!model.isVip() && !model.isSVip()){
                                ToastUtil.show("您不是VIP学员哦");
                                return;
                            }

                            // Course type "R" opens AmusementLobbyActivity. Both AnswerId and
                            // video_or_audio carry play_type, and PublicChannel is fixed at false.
                            if ("R".equals(live.getCourse_type())) {
                                Intent intent = new Intent(mContext, AmusementLobbyActivity.class);
                                intent.putExtra("LiveId", live.getId());
                                intent.putExtra("LiveName", live.getName());
                                intent.putExtra("AnswerId", live.getPlay_type());
                                intent.putExtra("PublicChannel", false);
                                intent.putExtra("video_or_audio", live.getPlay_type());
                                intent.putExtra("LiveType", live.getCourse_type());
                                intent.putExtra("cover_url",  live.getImage_url());
                                intent.putExtra("teacher_name", live.getTeacher_name());
                                mContext.startActivity(intent);
                            } else {
                                // The isInteger check keeps Integer.valueOf from throwing on a
                                // non-numeric play_device. Only device 2 uses LiveActivity. The id
                                // and play_type are still parsed with parseInt and throw if they
                                // are not numeric.
                                if (StringBufferUtils.isInteger(live.getPlay_device()) && Integer.valueOf(live.getPlay_device()) == 2) {
                                    LiveActivity.launchActivity(mContext, 0, Integer.parseInt(live.getId()), Integer.parseInt(live.getPlay_type()), live.getImage_url(), live.getName(), false, 0, type);
                                }else {
                                    AppUtils.gotoLiveStudioActivity(mContext, Integer.parseInt(live.getId()), live.getName(), live.getTeacher_name(), 0, false, Integer.parseInt(live.getPlay_type()), type, live.getImage_url(), false);
                                }
                            }
                        }else {
                            ToastUtil.show("请先登录吧");
                        }
                        break;
                }
            }
        }
    }
}
