/*
 * Binds free live sessions into item_hot_live cards through BaseQuickAdapter, whose convert runs
 * once for each item shown. Each card gets a cover sized from the screen width, a live indicator
 * driven by the session status, a teacher line, a start–end hour range, a title and a category.
 * Tapping the card opens the live info screen when the account has a user model, and the login
 * screen through the main activity otherwise. Before the live info screen opens,
 * convertNewLiveModel maps the session into the NewLiveItemModel that screen takes.
 */
package com.garravex.components.ui.adapter;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.bean.LiveFreeModel;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.login.LoginActivity;
import com.garravex.components.ui.adapter.baseadapter.BaseQuickAdapter;
import com.garravex.components.ui.adapter.baseadapter.BaseViewHolder;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.utils.TimeUtil;

import java.util.List;

public class HotFreeLiveAdapter extends BaseQuickAdapter<LiveFreeModel, BaseViewHolder> {
    /**
     * Cover width in pixels, computed once as half the screen width minus R.dimen.px28. For
     * example, a 1080 px screen with that dimen at 20 px gives 540 - 20 = 520.
     */
    private final int mW;
    private XSMainActivity mXSMainActivity;

    public HotFreeLiveAdapter(XSMainActivity activity, List<LiveFreeModel> data) {
        super(R.layout.item_hot_live, data);
        mXSMainActivity = activity;
        mW = ScreenSizeUtil.getMobileWidth(mXSMainActivity) / 2 - ScreenSizeUtil.getDimen(activity, R.dimen.px28);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final LiveFreeModel item) {
        View livingLayout = helper.getView(R.id.livingLayout);
        ImageView coverView = helper.getView(R.id.coverView);
        TextView tvInfo = helper.getView(R.id.tvInfo);
        ImageView iv_living = helper.getView(R.id.iv_living);
        TextView tv_living = helper.getView(R.id.tv_living);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvClassInfo = helper.getView(R.id.tvClassInfo);
        TextView tvTeacher = helper.getView(R.id.tvTeacher);
        TextView type_icon = helper.getView(R.id.typeIcon);

        livingLayout.setOnClickListener(new HotLiveClickListener(item));
        ImageLoaderUtils.getInstance().loadImage(mContext, item.getImage_url(), coverView, R.drawable.common_default_avatar, R.drawable.common_default_avatar);

        // Skipped when mW is not positive. Otherwise the cover keeps a 1.7 to 1 ratio, so a width
        // of 520 gives (int) 305.88 = 305 high.
        if (mW > 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mW, (int) (mW / 1.7));
            coverView.setLayoutParams(params);
        }

        // Status 2 means live: the indicator is shown and its AnimationDrawable background is
        // started. Status 3 and any other value hide the indicator and show the same 直播时间 label.
        if (item.getStatus() == 2) {
            iv_living.setVisibility(View.VISIBLE);
            tv_living.setText("正在直播");
            ((AnimationDrawable) iv_living.getBackground()).start();
        } else if (item.getStatus() == 3) {
            iv_living.setVisibility(View.GONE);
            tv_living.setText("直播时间");
        } else {
            iv_living.setVisibility(View.GONE);
            tv_living.setText("直播时间");
        }

        tvTeacher.setText("主讲:" + item.getTeacher_name());
        tvInfo.setText(TimeUtil.getHourFromSecond(item.getStart_time()) + "-" + TimeUtil.getHourFromSecond(item.getEnd_time()));
        tvTitle.setText(item.getName());
        tvClassInfo.setText(item.getCategory_name());

        // The whole card is the tap target. Login is checked at tap time, not at bind time, so a
        // user who logs in later can open the card without a rebind.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    AppUtils.gotoLiveInfoActivity(mContext, convertNewLiveModel(item), 0, 2, false);
                } else {
                    mXSMainActivity.gotoActivity(LoginActivity.class, null);
                }
            }
        });
    }

    /**
     * Builds the model the live info screen takes, copying id, category, times, image, name and
     * teacher, and storing the session's live_id as course_id.
     */
    private NewLiveItemModel convertNewLiveModel(LiveFreeModel newLiveModel) {
        NewLiveItemModel model = new NewLiveItemModel();
        model.setId(newLiveModel.getId());
        model.setCategory_name(newLiveModel.getCategory_name());
        model.setCourse_id(newLiveModel.getLive_id());
        model.setStart_time(newLiveModel.getStart_time());
        model.setEnd_time(newLiveModel.getEnd_time());
        // status codes 1 and 2 are swapped between the two models
        if (newLiveModel.getStatus() == 1) {
            model.setStatus(2);
        } else if (newLiveModel.getStatus() == 2) {
            model.setStatus(1);
        } else {
            // Any other code, such as 3, passes through unchanged.
            model.setStatus(newLiveModel.getStatus());
        }
        model.setImage_url(newLiveModel.getImage_url());
        model.setName(newLiveModel.getName());
        model.setTeacher_name(newLiveModel.getTeacher_name());

        return model;
    }

    public class HotLiveClickListener implements View.OnClickListener {
        private LiveFreeModel model;

        public HotLiveClickListener(LiveFreeModel model) {
            super();
            this.model = model;
        }

        @Override
        public void onClick(View v) {
        }

    }

    private void enterLiving(NewLiveItemModel item) {
    }

    /**
     * Asks the hosting XSBaseActivity to open login with request code 911 and a callback that
     * ignores the result; the cast needs mContext to be an XSBaseActivity.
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
