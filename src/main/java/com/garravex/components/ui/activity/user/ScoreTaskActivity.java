/*
 * Shows the signed-in user's score tasks, total score, rank and today's score progress, and turns
 * a snapshot of the screen into a shareable card. onCreate and onRefresh start two independent
 * loads. One fills the task list through the adapter's shared list, and the other fills the score
 * header. Each load clears isReadCache once it succeeds and can stop the pull-to-refresh spinner.
 * The right title button runs buldBitmap, which captures the root view, animates a preview, writes
 * the image to disk and then opens the share panel through initShare.
 */
package com.garravex.components.ui.activity.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.entity.Constants;
import com.garravex.appedu.R;
import com.garravex.bean.ScoreTaskOriginModel;
import com.garravex.bean.StudentResModel;
import com.garravex.bean.TaskListModel;
import com.garravex.components.ui.adapter.ScoreTaskListAdapter;
import com.garravex.components.ui.fragment.user.ScoreRankFragment;
import com.garravex.service.impl.ScoreTaskImpl;
import com.garravex.service.impl.UserLoginResourceImpl;
import com.garravex.utils.FileUtil;
import com.garravex.utils.ImageUtils;
import com.garravex.utils.TaskExecutor;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.CircleProgressView;
import com.garravex.widget.Space2ItemDecoration;
import com.garravex.widget.share.RecShareView;
import com.garravex.widget.share.ShareModel;
import com.garravex.widget.swipetoloadlayout.FullyLinearLayoutManager;
import com.garravex.widget.swipetoloadlayout.OnRefreshListener;
import com.garravex.widget.swipetoloadlayout.SwipeToLoadLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScoreTaskActivity extends XSBaseActivity implements View.OnClickListener, OnRefreshListener {

    @ViewInject(id = R.id.title_back)
    View                               backView;
    @ViewInject(id = R.id.title_right)
    View                               rightView;
    @ViewInject(id = R.id.swipeToLoadLayout)
    private SwipeToLoadLayout          swipeToLoadLayout;
    // 滑动的列表
    @ViewInject(id = R.id.swipe_target)
    private RecyclerView               mTaskRecycleView;
    @ViewInject(id = R.id.to_score_rank)
    RelativeLayout                     to_score_rank;
    @ViewInject(id = R.id.pro)
    private CircleProgressView         mCirclePro;
    @ViewInject(id = R.id.make_preview_img)
    private ImageView                  ivPreviewImg;
    @ViewInject(id = R.id.ivShade)
    private ImageView                  ivShade;
    @ViewInject(id = R.id.iv_arrow)
    private ImageView                  ivArrow;
    // 今日任务 未完成数量
    @ViewInject(id = R.id.tv_task_num)
    private TextView                   tvTaskNum;
    @ViewInject(id = R.id.tv_get_score)
    private TextView                   tvGetScore;
    // 积分
    @ViewInject(id = R.id.tv_total_score)
    private TextView                   tvTotalScore;
    // 当前排名
    @ViewInject(id = R.id.tv_rank)
    private TextView                   tvRank;
    @ViewInject(id = R.id.tv_task_intro)
    private TextView                   tvTaskIntro;
    @ViewInject(id = R.id.tv_today_align)
    private TextView                   tvTodayAlign;
    // 积分任务列表
    private ScoreTaskListAdapter       mScoreTaskListAdapter;
    private ScoreTaskImpl              mScoreTaskImpl;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps reading the same list object.
     */
    private List<TaskListModel>        mMapKey;
    // 用户账号相关
    private UserLoginResourceImpl      mUserLoginResourceImpl = null;
    /**
     * Path of the last card image; set just before the background write starts and read when the
     * share panel opens.
     */
    String mCardPath = null;
    /**
     * Created on the first share and reused afterwards; its outcome, dismiss and cancel listeners
     * are attached again on every share.
     */
    RecShareView shareView;
    @ViewInject(id = R.id.rootView)
    private View                       mCardEditView;
    /**
     * True from the start of a capture until a share outcome, the panel's dismissal or its cancel
     * button clears it.
     */
    boolean mIsMakeCarding = false;
    @Override
    public void onCreate(Bundle savedInstanceState, View moduleView) {
        backView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        to_score_rank.setOnClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        mScoreTaskImpl = new ScoreTaskImpl();
        mUserLoginResourceImpl=new UserLoginResourceImpl();
        mMapKey = new ArrayList<>();
        LinearLayoutManager layoutManager = new FullyLinearLayoutManager
                (this) {

            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        mScoreTaskListAdapter = new ScoreTaskListAdapter(this, mMapKey);
        // The px30 dimension becomes the spacing the item decoration puts between task rows.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.px30);
        mTaskRecycleView.addItemDecoration(new Space2ItemDecoration(spacingInPixels));
        mTaskRecycleView.setAdapter(mScoreTaskListAdapter);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        mTaskRecycleView.setLayoutManager(layoutManager);
        // Loads run only when an account has a user model; otherwise the list stays empty and the
        // header keeps its layout values.
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            loadScoreTaskList(XSApplication.getInstance().getAccount().getUserModel().getId(),
                    false);
            // Role 1 selects the yellow unfinished-count display in loadTodayScoreData.
            loadTodayScoreData(true,1);
        }
    }

    /**
     * Fetches the task list through ScoreTaskImpl and reads the parsed model back from it in the
     * callback, where a null Result counts as success. On success with at least one item, it
     * copies the unfinished count and daily total into the header and replaces the list contents.
     * An empty or missing item list leaves the previous rows in place. The spinner is stopped only
     * when isRefresh is true.
     */
    private void loadScoreTaskList(int userId, final boolean isRefresh){
        mScoreTaskImpl.loadScoreTaskList(this, new XSCallBack() {
            @Override
            public void onCall(Result result){
                if (result == null) {
                    // After the first successful load, later calls pass false for reading the
                    // cache and so ask for fresh data.
                    isReadCache = false;
                    ScoreTaskOriginModel temp = mScoreTaskImpl.getmScoreTaskOriginModel();
                    if (temp.getItems() != null && temp.getItems().size() > 0) {
                        // Both loaders write tvTaskNum, so whichever callback runs last decides
                        // its text and style.
                        tvTaskNum.setText("" + temp.getUnfinished());
                        tvGetScore.setText("每天完成任务至少可获得 " + temp.getDayTotal() + " 分");
                        mMapKey.clear();
                        mMapKey.addAll(temp.getItems());
                        if (mMapKey != null && mMapKey.size() > 0) {
                            mScoreTaskListAdapter.notifyDataSetChanged();
                        }
                    }
                }
                if(isRefresh){
                    swipeToLoadLayout.setRefreshing(false);
                }
            }
        }, userId, isReadCache, isRefresh);
    }

    /**
     * 取今日积分数据
     * @param isRefresh
     */
    private void loadTodayScoreData(final boolean isRefresh, final int cRole) {
        // Reads the user's score data back from UserLoginResourceImpl after its load; a null
        // Result counts as success, and any other result leaves the header unchanged.
        mUserLoginResourceImpl.loadLoginedRes(ScoreTaskActivity.this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    isReadCache = false;
                    StudentResModel sModel = mUserLoginResourceImpl.getmStudentResModel();
                    tvTotalScore.setText(sModel.getTotalScore());
                    tvRank.setText("" + sModel.getTotalRank());
                    // Role 1 shows the unfinished count in yellow at 28 px; any other role
                    // replaces it with a gray 24 px prompt to check score details on the website.
                    if (cRole == 1) {
                        tvTaskNum.setTextColor(getResources().getColor(R.color.yellow_score_text));
                        tvTaskNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28.0F);
                        tvTaskNum.setText("" + sModel.getUnFinishedCount());
                    } else {
                        tvTaskNum.setTextColor(getResources().getColor(R.color.gray_score_text));
                        tvTaskNum.setText("查看积分明细请登录官网个人中心");
                        tvTaskNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24.0F);
                    }

                    // An empty or null day score leaves the progress view at its previous value.
                    if (!TextUtils.isEmpty(sModel.getDayScore())) {
                        mCirclePro.setStrCurrScore(sModel.getDayScore());
                    }
                }
                if (isRefresh) {
                    swipeToLoadLayout.setRefreshing(false);
                }
            }
        }, isReadCache,isRefresh);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_score_task;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish(true);
                break;
            case R.id.title_right:
                // A visible preview or a set mIsMakeCarding means a card is being captured or
                // shared. Taps are ignored until a share callback or the panel's dismissal resets them.
                if (ivPreviewImg != null && !ivPreviewImg.isShown() && !mIsMakeCarding) {
                    buldBitmap(v);
                }
                break;
            case R.id.to_score_rank:
                Bundle bundle = new Bundle();
                // The rank fragment receives role 1 under the "role_user" key.
                bundle.putInt("role_user",1);
                gotoCommonActivity(ScoreRankFragment.class, bundle);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Both loads pass isRefresh true, so each one stops the spinner when its callback returns.
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            loadScoreTaskList(XSApplication.getInstance().getAccount().getUserModel().getId(), true);
            loadTodayScoreData(true, 1);
        }
    }

    /**
     * Builds or reuses the share panel, attaches listeners for every share outcome, shows the
     * panel at the bottom of the root view and shows the shade behind it. From buldBitmap it
     * receives the card path and empty strings for the media and music arguments.
     */
    private void initShare(final View view, final String pic_path, final String shareMedia, final
    String
            musicPath) {
        if (shareView == null) {
            shareView = new RecShareView(this);
        }
        shareView.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                // Each outcome handler posts its view changes to the UI thread before touching the
                // preview.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.showLoadError(ScoreTaskActivity.this, 0, "分享失败" + throwable
                                .getMessage());
                        ivPreviewImg.clearAnimation();
                        ivPreviewImg.setVisibility(View.GONE);
                        mIsMakeCarding = false;
                    }
                });

            }

            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object>
                    hashMap) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The success toast is skipped for WeChat chats and Moments. Every outcome
                        // hides the preview, clears its animation and resets mIsMakeCarding so
                        // another card can be made.
                        String platformName = platform.getName();
                        if (!WechatMoments.NAME.equals(platformName) && !Wechat.NAME.equals
                                (platformName)){
                            ToastUtil.showLoadError(ScoreTaskActivity.this, 0, "分享成功");
                        }
                        ivPreviewImg.clearAnimation();
                        ivPreviewImg.setVisibility(View.GONE);
                        mIsMakeCarding = false;
                    }
                });
            }

            @Override
            public void onCancel(final Platform platform, int i) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The cancel toast is skipped only for Weibo.
                        if (!platform.getName().equals(SinaWeibo.NAME)) {
                            ToastUtil.showLoadError(ScoreTaskActivity.this, 0, "取消分享");
                        }
                        ivPreviewImg.clearAnimation();
                        ivPreviewImg.setVisibility(View.GONE);
                        mIsMakeCarding = false;
                    }
                });
            }
        });
        // The same musicPath value fills four argument slots; from buldBitmap it is empty, so the
        // fixed slogan and the image path carry the content.
        ShareModel shareModel = new ShareModel(shareMedia, musicPath,
                "每天来示例教育做任务，不仅能学到知识，还能拿大奖哦!",
                musicPath, musicPath, musicPath, pic_path);
        View rootView = this.findViewById(R.id.rootView);
        shareView.initShareParamsUseImg(shareModel);//初始化图片分享参数
        shareView.setShareTitle("每天来示例教育做任务，不仅能学到知识，还能拿大奖哦!");
        shareView.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // The shade stays visible until the dismiss listener or the cancel button hides it.
        ivShade.setVisibility(View.VISIBLE);
        //分享框关闭
        shareView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivPreviewImg.clearAnimation();
                ivPreviewImg.setVisibility(View.GONE);
                mIsMakeCarding = false;
                ivShade.setVisibility(View.GONE);
            }
        });
        //点击取消
        shareView.getTvDismiss().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the same preview, flag and shade state as the dismiss listener.
                shareView.dismiss();
                ivPreviewImg.clearAnimation();
                ivPreviewImg.setVisibility(View.GONE);
                mIsMakeCarding = false;
                ivShade.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Runs the capture in timed steps. The flag is set at once. After 100 ms the screen is
     * captured, shown as the preview, animated and written to disk on a background task. The 500
     * ms animation ends, and 500 ms after that initShare opens the panel. The panel therefore
     * appears about 1100 ms after the tap.
     */
    private void buldBitmap(final View view) {
        mIsMakeCarding = true;
        // Scales from 110% down to 80% around the preview's centre; fillAfter keeps it at 80%
        // until a share callback calls clearAnimation.
        final ScaleAnimation mTakeShotAnim = new ScaleAnimation(1.1f, 0.8f, 1.1f, 0.8f, Animation
                .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mTakeShotAnim.setDuration(500);
        mTakeShotAnim.setFillAfter(true);
        mTakeShotAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TaskExecutor.scheduleTaskOnUiThread(500, new Runnable() {
                    @Override
                    public void run() {
                        initShare(view, mCardPath, "", "");
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        TaskExecutor.scheduleTaskOnUiThread(100, new Runnable() {
            @Override
            public void run() {
                final Bitmap card = takeShotPic();
                ivPreviewImg.setImageBitmap(card);
                ivPreviewImg.setVisibility(View.VISIBLE);
                ivPreviewImg.startAnimation(mTakeShotAnim);
                // Every card overwrites the same card.jpg under Constants.savePath.
                mCardPath = Constants.savePath + "card.jpg";
                // The disk write runs off the UI thread, while the preview and animation continue
                // on it.
                TaskExecutor.executeTask(new Runnable() {

                    @Override
                    public void run() {
                        FileUtil.writeImage(card, mCardPath, 100);
                    }
                });
            }
        });
    }

    /**
     * Captures the root view through its drawing cache and encodes it as JPEG at quality 100. It
     * decodes the bytes back through ImageUtils with a target of 64% of the view's size. For
     * example, a 1080×1920 view gives a 691×1228 target, since the casts drop the fractions. The
     * drawing cache is turned off again before returning.
     */
    private Bitmap takeShotPic() {
        mCardEditView.setDrawingCacheEnabled(true);
        mCardEditView.buildDrawingCache();
        Bitmap bmp = mCardEditView.getDrawingCache();
        int bitmapWidth = (int) (mCardEditView.getWidth() * .64f);
        int bitmapHeigh = (int) (mCardEditView.getHeight() * .64f);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        Bitmap realImage = ImageUtils.getBitmap(baos.toByteArray(), bitmapWidth, bitmapHeigh);
        mCardEditView.setDrawingCacheEnabled(false);
        return realImage;
    }

}
