/*
 * Binds a list of live sessions to rows of a BaseAdapter list and routes taps on those rows to the
 * matching live screen. getView inflates item_myvip_living only when no recycled row is offered,
 * caches its child views in a ViewHolder kept as the view's tag, and hands each item to setData.
 * setData picks the labels, colours, animated badge and button visibility from the item's play
 * status, then attaches LivingOnclickListener instances carrying the item and either 0 or its FAQ
 * id. On click those listeners choose between LiveActivity, the live studio screen or a toast,
 * using the Context given to the constructor, which also serves inflation and colour lookups.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.MyNewVipLive;
import com.garravex.components.ui.activity.live.LiveActivity;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.ToastUtil;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MyLivingSubjectItemAdapter<E extends MyNewVipLive> extends BaseAdapter {
    /**
     * The list is stored as given, not copied. getCount treats null as zero rows, so a null list
     * yields an empty list view.
     */
    private List<E> datas;
    private LayoutInflater inflater;
    private Context context;

    public MyLivingSubjectItemAdapter(Context context, List<E> datas) {
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the item, when the list
        // is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no recycled row is available: inflate one against parent
        // without attaching it, look up each child once, and park the holder in the tag so later
        // reuse skips findViewById.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_myvip_living, parent, false);
            holder = new ViewHolder();
            holder.itemView = convertView;
            holder.tvLiveStatus = (TextView) convertView.findViewById(R.id.tvLiveStatus);
            holder.playStatusContent = (ImageView) convertView.findViewById(R.id.playStatusContent);

            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvClassInfo = (TextView) convertView.findViewById(R.id.tvClassInfo);
            holder.gotoLive_btn = (RelativeLayout) convertView.findViewById(R.id.gotoLive_btn);
            holder.subject_que_btn = (TextView) convertView.findViewById(R.id.subject_que_btn);
            holder.relativeImage = (RelativeLayout) convertView.findViewById(R.id.relativeImage);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.image_jiantou = (ImageView) convertView.findViewById(R.id.image_jiantou);
            convertView.setTag(holder);
        } else {
            // Every row this adapter inflates gets a ViewHolder tag, so a recycled row's tag can
            // be cast directly.
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind rewrites the row from its item, because a reused row still shows the previous
        // item's state.
        setData(datas.get(position), holder);
        return convertView;
    }

    /**
     * Recycles the GIF buffers of direct GifImageView children whose drawable is a GifDrawable,
     * then detaches every child; other children are only removed. A null group is ignored.
     */
    private void cleanGroupView(ViewGroup gifGroup) {
        if (gifGroup == null) return;

        // The child count is read once; nothing is removed until after the loop, so the count
        // stays valid throughout.
        for (int i = 0, length = gifGroup.getChildCount(); i < length; i++) {
            View view = gifGroup.getChildAt(i);
            if (view instanceof GifImageView) {
                Drawable gifDrawable = ((GifImageView) view).getDrawable();
                if (gifDrawable instanceof GifDrawable) {
                    ((GifDrawable) gifDrawable).recycle();
                }
            }
        }
        gifGroup.removeAllViews();
    }

    /**
     * Fills one row from an item; a null item returns at once and leaves the row as it was,
     * listeners included. Status 1 shows the cover image and live badge in the blue colour and
     * makes the go-to-live button visible, while statuses 2 and 3 hide the image and badge and use
     * the grey colour. For all three, the question button and its arrow appear only when the FAQ
     * id is positive. Title, class name and start time are written for every item that is not
     * null, whatever its status.
     */
    private void setData(E myVipLiving, ViewHolder holder) {
        if (myVipLiving == null) {
            return;
        }

        //活跃状态设置 1=已开始 2=未开始  3 = 已结束
        switch (myVipLiving.getPlay_status()) {
            case 1:
                // Only the live state loads the cover image; the other states hide its container
                // instead.
                ImageLoaderUtil.displayImageSubject(context, myVipLiving.getImage_url(), holder.image);
                holder.relativeImage.setVisibility(View.VISIBLE);
                holder.playStatusContent.setVisibility(View.VISIBLE);
                holder.tvLiveStatus.setText("直播中");
                holder.tvLiveStatus.setTextColor(context.getResources().getColor(R.color.f4285f4));
                holder.tv_title.setTextColor(context.getResources().getColor(R.color.f4285f4));
                // The animated badge comes from a bundled drawable, not from the item.
                ImageLoaderUtils.getInstance().loadImage(context, R.drawable.live_gif, holder.playStatusContent);
                holder.gotoLive_btn.setVisibility(View.VISIBLE);
                // The main button gets FAQ id 0, so its click takes the regular path of
                // LivingOnclickListener.
                holder.gotoLive_btn.setOnClickListener(new LivingOnclickListener(myVipLiving, 0));
                if (myVipLiving.getFaq_id() > 0) {
                    holder.subject_que_btn.setVisibility(View.VISIBLE);
                    holder.image_jiantou.setVisibility(View.VISIBLE);
                    // The positive FAQ id sends this button's click down the FAQ path of
                    // LivingOnclickListener.
                    holder.subject_que_btn.setOnClickListener(new LivingOnclickListener(myVipLiving, myVipLiving.getFaq_id()));

                } else {
                    holder.subject_que_btn.setVisibility(View.GONE);
                    holder.image_jiantou.setVisibility(View.GONE);
                }
                break;
            case 2:
                holder.relativeImage.setVisibility(View.GONE);
                holder.playStatusContent.setVisibility(View.GONE);
                holder.tvLiveStatus.setText("未开始");
                // The button still gets a listener in this state; since the listener reads the
                // play status at click time, a tap while the status is still 2 shows the
                // not-started toast.
                holder.gotoLive_btn.setOnClickListener(new LivingOnclickListener(myVipLiving, 0));
                holder.tvLiveStatus.setTextColor(context.getResources().getColor(R.color.f9b9fa3));
                holder.tv_title.setTextColor(context.getResources().getColor(R.color.f9b9fa3));
                if (myVipLiving.getFaq_id() > 0) {
                    holder.subject_que_btn.setVisibility(View.VISIBLE);
                    holder.image_jiantou.setVisibility(View.VISIBLE);
                    holder.subject_que_btn.setOnClickListener(new LivingOnclickListener(myVipLiving, myVipLiving.getFaq_id()));
                } else {
                    holder.subject_que_btn.setVisibility(View.GONE);
                    holder.image_jiantou.setVisibility(View.GONE);
                }
                break;
            case 3:
                holder.relativeImage.setVisibility(View.GONE);
                holder.tvLiveStatus.setTextColor(context.getResources().getColor(R.color.f9b9fa3));
                holder.tv_title.setTextColor(context.getResources().getColor(R.color.f9b9fa3));
                holder.playStatusContent.setVisibility(View.GONE);
                holder.tvLiveStatus.setVisibility(View.VISIBLE);

                holder.tvLiveStatus.setText("已结束");
                // A tap here shows the ended toast, as long as the item's play status is still 3
                // when clicked.
                holder.gotoLive_btn.setOnClickListener(new LivingOnclickListener(myVipLiving, 0));
                if (myVipLiving.getFaq_id() > 0) {
                    holder.subject_que_btn.setVisibility(View.VISIBLE);
                    holder.image_jiantou.setVisibility(View.VISIBLE);
                    holder.subject_que_btn.setOnClickListener(new LivingOnclickListener(myVipLiving, myVipLiving.getFaq_id()));

                } else {
                    holder.subject_que_btn.setVisibility(View.GONE);
                    holder.image_jiantou.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

        holder.tv_title.setText(myVipLiving.getLive_period_subject());
        holder.tvClassInfo.setText(myVipLiving.getName());
        holder.time.setText(TimeUtil.getHourAndMinute(myVipLiving.getStart_time()));

    }

    /**
     * Holds the row's child views, filled once at inflation; its private fields are reachable from
     * the adapter because it is a nested class.
     */
    public static class ViewHolder {
        private ImageView playStatusContent;
        private TextView tvLiveStatus, time;
        private TextView tv_title, tvClassInfo;
        private View itemView;
        private RelativeLayout gotoLive_btn, relativeImage;
        private TextView subject_que_btn;
        private ImageView image, image_jiantou;
    }

    /**
     * Click handler bound at bind time to one item and an FAQ id. Being an inner class, it
     * launches screens through the enclosing adapter's context.
     */
    public class LivingOnclickListener<E extends MyNewVipLive> implements View.OnClickListener {

        private E myVipLiving;
        /**
         * A positive value selects the FAQ path in onClick; 0 selects the regular path.
         */
        private int faq_id = 0;

        public LivingOnclickListener(E myVipLiving, int faq_id) {
            this.faq_id = faq_id;
            this.myVipLiving = myVipLiving;
        }

        @Override
        public void onClick(View v) {
            // Course type "V" maps to 2, "Q" to 3 and anything else, null included, to 1. Only
            // the non-FAQ path uses this value.
            int liveType = 1;
            if ("V".equals(myVipLiving.getCourse_type())) {
                liveType = 2;
            } else if ("Q".equals(myVipLiving.getCourse_type())) {
                liveType = 3;
            }

            // The branch is chosen by the stored faq_id, while the calls read getFaq_id() from the
            // item; setData passes that same value, so the two agree. Every FAQ launch uses the
            // FAQ id for both the id and the extra id, the FAQ play type and live type 3, whatever
            // the course type.
            if (faq_id > 0) {
                if (!TextUtils.isEmpty(myVipLiving.getFaq_play_method())) {
                    if (myVipLiving.getFaq_play_method().equals("rtmp")) {
                        // Only method "rtmp" with FAQ play device 2 opens LiveActivity; for
                        // example "rtmp" with device 1, any other method, or an empty method all
                        // open the live studio with the same arguments.
                        if (myVipLiving.getFaq_play_device() == 2) {
                            LiveActivity.launchActivity(context, 0, myVipLiving.getFaq_id(),
                                    myVipLiving.getFaq_play_type(), myVipLiving.getImage_url(),
                                    myVipLiving.getName(), false, myVipLiving.getFaq_id(), 3);
                        } else {
                            AppUtils.gotoLiveStudioActivity(context, myVipLiving.getFaq_id(),
                                    myVipLiving.getName(), myVipLiving.getTeacher_name(),
                                    myVipLiving.getFaq_id(), false, myVipLiving.getFaq_play_type(), 3,
                                    myVipLiving.getImage_url(), false);
                        }
                    } else {
                        AppUtils.gotoLiveStudioActivity(context, myVipLiving.getFaq_id(),
                                myVipLiving.getName(), myVipLiving.getTeacher_name(),
                                myVipLiving.getFaq_id(), false, myVipLiving.getFaq_play_type(), 3,
                                myVipLiving.getImage_url(), false);
                    }
                } else {
                    AppUtils.gotoLiveStudioActivity(context, myVipLiving.getFaq_id(),
                            myVipLiving.getName(), myVipLiving.getTeacher_name(),
                            myVipLiving.getFaq_id(), false, myVipLiving.getFaq_play_type(), 3,
                            myVipLiving.getImage_url(), false);
                }

            } else {
                // The play status is read now, not at bind time: only status 1 launches a screen,
                // 2 and 3 show toasts, and other values do nothing.
                switch (myVipLiving.getPlay_status()) {
                    case 1:
                        // Here id and play type are strings and must parse as decimal integers,
                        // for example "42" and "1" become 42 and 1, passed with extra id 0 and the
                        // liveType worked out above. The play device string is parsed only when
                        // the method is "rtmp".
                        if (!TextUtils.isEmpty(myVipLiving.getPlay_method())) {
                            if (myVipLiving.getPlay_method().equals("rtmp")) {
                                if (Integer.parseInt(myVipLiving.getPlay_device()) == 2) {
                                    LiveActivity.launchActivity(context, 0, Integer.parseInt(myVipLiving.getId()),
                                            Integer.parseInt(myVipLiving.getPlay_type()), myVipLiving.getImage_url(),
                                            myVipLiving.getName(), false, 0, liveType);
                                } else {
                                    AppUtils.gotoLiveStudioActivity(context, Integer.parseInt(myVipLiving.getId()),
                                            myVipLiving.getName(), myVipLiving.getTeacher_name(), 0,
                                            false, Integer.parseInt(myVipLiving.getPlay_type()), liveType, myVipLiving.getImage_url(), false);
                                }
                            } else {
                                AppUtils.gotoLiveStudioActivity(context, Integer.parseInt(myVipLiving.getId()),
                                        myVipLiving.getName(), myVipLiving.getTeacher_name(), 0,
                                        false, Integer.parseInt(myVipLiving.getPlay_type()), liveType, myVipLiving.getImage_url(), false);
                            }
                        } else {
                            AppUtils.gotoLiveStudioActivity(context, Integer.parseInt(myVipLiving.getId()),
                                    myVipLiving.getName(), myVipLiving.getTeacher_name(), 0,
                                    false, Integer.parseInt(myVipLiving.getPlay_type()), liveType, myVipLiving.getImage_url(), false);
                        }
                        break;
                    case 2:
                        ToastUtil.show("直播尚未开始");
                        break;
                    case 3:
                        ToastUtil.show("直播已结束");
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
