/*
 * Binds LiveFreeModel entries into home-page course rows through BaseQuickAdapter. convert fills
 * in the cover, title and detail lines, hides the divider under the last item, and sets up a tap
 * that opens a detail screen. Entries whose res_type is 12 show a duration and a course count.
 * Tapping one of these starts PackageDetailActivity with the id, name, teacher name and cover url
 * as extras. Every other entry shows a teacher and lesson counts, and a tap goes to
 * AppUtils.gotoNewSubjectDetailActivity.
 */
package com.garravex.components.ui.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.bean.LiveFreeModel;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.components.ui.activity.subject.PackageDetailActivity;
import com.garravex.components.ui.adapter.baseadapter.BaseQuickAdapter;
import com.garravex.components.ui.adapter.baseadapter.BaseViewHolder;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtil;

import java.util.List;

/**
 * Description: 首页热门直播Adapter
 */
public class HomeLiveAdapter extends BaseQuickAdapter<LiveFreeModel, BaseViewHolder> {

    public HomeLiveAdapter(@Nullable List<LiveFreeModel> data) {

        // Rows inflate item_home_live, and the list is handed to the base adapter, which getData
        // later returns.
        super(R.layout.item_home_live, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final LiveFreeModel item) {

        if (item == null) return;

        View divide = viewHolder.getView(R.id.line_bg);
        // The list has a header row, so the last item is found by identity, not by position.
        if (getData().get(getData().size() - 1) == item) {
            divide.setVisibility(View.INVISIBLE);

        } else {
            divide.setVisibility(View.VISIBLE);
        }
        // The local names do not follow the view ids. TeacherTxtView holds tvTitle and gets the
        // name; itemTitle holds tvTeacher and gets the teacher or duration line; TveTxtView holds
        // tvClassInfo.
        View LivingLayout = viewHolder.getView(R.id.livingLayout);
        ImageView cover_view = (ImageView) viewHolder.getView(R.id.coverView);
        TextView LiveStateTxtView = (TextView) viewHolder.getView(R.id.tvInfo);
        TextView TeacherTxtView = (TextView) viewHolder.getView(R.id.tvTitle);
        TextView TveTxtView = (TextView) viewHolder.getView(R.id.tvClassInfo);
        TextView itemTitle = (TextView) viewHolder.getView(R.id.tvTeacher);
        TextView PeopleBg = (TextView) viewHolder.getView(R.id.typeIcon);
        // A new listener object is made for each bind, carrying that bind's item.
        LivingLayout.setOnClickListener(new HotLiveClickListener(item));

        //设置封面
        ImageLoaderUtil.displayImageSubject(mContext, item.getImage_url(), cover_view);
        //设置标题
        String tvtitleString = item.getName();
        // A null name shows as empty text.
        TeacherTxtView.setText(tvtitleString == null ? "" : item.getName());
        // Package-style rows show a duration in months and a course count; for example, 6 and 4
        // give "周期：6个月" and "课程：4门".
        if (item.getRes_type() == 12){
            itemTitle.setText("周期："+item.getDuration()+"个月");
            TveTxtView.setText("课程："+item.getCourse_count()+"门");
        }else {
            itemTitle.setText("主讲：" + item.getTeacher_name());
            String tvClassInfo;
            // The lesson summary is built from the two counts. Both zero gives empty text, and
            // both non-zero with 3 and 5 gives "3节直播 5节录播". Only live gives "3节直播 " with a
            // trailing space, and only video gives "5节录播".
            if (item.getLive_count() == 0 && item.getVideo_count() == 0) {
                tvClassInfo = "";
            } else if (item.getLive_count() != 0 && item.getVideo_count() != 0) {
                tvClassInfo = item.getLive_count() + "节直播 " + item.getVideo_count() + "节录播";
            } else if (item.getLive_count() != 0) {
                tvClassInfo = item.getLive_count() + "节直播 ";
            } else {
                tvClassInfo = item.getVideo_count() + "节录播";
            }
            TveTxtView.setText(tvClassInfo);
        }
        // The handler uses the item captured by this bind. The return after starting
        // PackageDetailActivity keeps res_type 12 rows from also opening the subject detail
        // screen.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getRes_type() == 12){
                    Intent intent=new Intent(mContext, PackageDetailActivity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("name", item.getName());
                    intent.putExtra("teacher_name", item.getTeacher_name());
                    intent.putExtra("cover_url", item.getImage_url());
                    mContext.startActivity(intent);
                    return;
                }
                AppUtils.gotoNewSubjectDetailActivity(mContext, item.getId(), 1,
                        item.getName(), item.getImage_url(), false);
            }
        });
    }
    /**
     * Casts mContext to XSBaseActivity, so it needs the adapter to be built with such an activity
     * as its context; the callback's result handler does nothing.
     */
    private void gotoLogin() {
        ((XSBaseActivity) mContext).gotoLogin(new ActivityResultCallback() {
            @Override
            public int getRequestCode() {
                return 911;
            }

            @Override
            public void onActivityResultCall(int requestCode, Intent data) {
            }
        }, null);
    }

    private void enterLiving(NewLiveItemModel live) {
    }



    //点击事件
    public class HotLiveClickListener implements View.OnClickListener{
        /**
         * Keeps the model this listener was built with.
         */
        private LiveFreeModel model;
        public HotLiveClickListener(LiveFreeModel m){
            this.model=m;
        }
        @Override
        public void onClick(View v) {
        }
    }

}
