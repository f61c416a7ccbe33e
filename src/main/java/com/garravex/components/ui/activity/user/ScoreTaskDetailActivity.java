/*
 * Shows the detail for one score task type: a header, a banner image, a list of entries and a
 * popup with the scoring rules. launchActivity puts the title, type and background code into the
 * intent. beforeInitView reads them before initView applies them and before the first load runs.
 * Each load through ScoreTaskImpl fills the header, stores the rule text for the popup, replaces
 * the shared list in place and stops the refresh spinner.
 */
package com.garravex.components.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.ScoreDetailModel;
import com.garravex.bean.ScoreDetailOriginModel;
import com.garravex.components.ui.adapter.ScoreTaskDetailAdapter;
import com.garravex.service.impl.ScoreTaskImpl;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.widget.PopupScoreIntroRule;
import com.garravex.widget.swipetoloadlayout.FullyLinearLayoutManager;
import com.garravex.widget.swipetoloadlayout.OnRefreshListener;
import com.garravex.widget.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class ScoreTaskDetailActivity extends XSBaseActivity implements View.OnClickListener,OnRefreshListener {
    @ViewInject(id = R.id.title_back)
    private View titleBack;
    @ViewInject(id = R.id.title_right)
    private View titleRight;
    @ViewInject(id = R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;
    @ViewInject(id = R.id.rl_wall_bg)
    View wallView;
    // 滑动的列表
    @ViewInject(id = R.id.rv_task_list)
    private RecyclerView mTaskRecycleView;
    @ViewInject(id = R.id.tv_score_name)
    private TextView tvScoreName;
    @ViewInject(id = R.id.tv_score_content)
    private TextView tvScoreContent;
    @ViewInject(id = R.id.img_right)
    private ImageView ivRight;
    @ViewInject(id = R.id.tvTitle)
    private TextView tvTitle;
    // 任务列表
    private ScoreTaskDetailAdapter mScoreTaskDetailAdapter;
    private ScoreTaskImpl mScoreTaskImpl;
    /**
     * Shared with the adapter and refilled in place; created in beforeInitView, which must run
     * before the adapter is built.
     */
    private List<ScoreDetailModel> mMapKey;
    private String title = "";
    /**
     * Rule text shown by the popup; it stays null until a load succeeds.
     */
    String scoreIntro;
    /**
     * Passed unchanged as the second load argument on every request.
     */
    private int scoreDesc = 1;
    /**
     * Background code: 1 yellow, 2 red, 3 blue; anything else, including 0 when the extra is
     * missing, gives green.
     */
    private int wallBg;
    private int type;
    PopupScoreIntroRule mPopupScoreIntroRule;
    @ViewInject(id = R.id.ivShade)
    ImageView ivShade;
    @ViewInject(id = R.id.iv_score_detali)
    private ImageView ivScoreDetail;

    @Override
    public void onCreate(Bundle savedInstanceState, View moduleView) {
        // Order matters: beforeInitView reads the extras that initView and the first load use, and
        // it creates mMapKey and ScoreTaskImpl.
        beforeInitView();
        initView();
        swipeToLoadLayout.setOnRefreshListener(this);
        titleBack.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        LinearLayoutManager layoutManager = new FullyLinearLayoutManager
                (this) {
            @Override
            public boolean canScrollVertically() {
                // The list's own layout manager never scrolls vertically.
                return false;
            }
        };
        mScoreTaskDetailAdapter = new ScoreTaskDetailAdapter(ScoreTaskDetailActivity.this, mMapKey);
        mTaskRecycleView.setAdapter(mScoreTaskDetailAdapter);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        mTaskRecycleView.setLayoutManager(layoutManager);
        loadScoreTaskDetail(type, scoreDesc);
    }

    private void beforeInitView() {
        Intent intent = getIntent();
        // Missing extras keep the field defaults: type 0, an empty title and wallBg 0.
        if (intent.hasExtra("score_detail_type")) {
            type = intent.getIntExtra("score_detail_type", 0);
        }
        if(intent.hasExtra("score_detail_title")){
            title = intent.getStringExtra("score_detail_title");
        }
        if(intent.hasExtra("score_wall_bg")){
            wallBg = intent.getIntExtra("score_wall_bg", 0);
        }
        mScoreTaskImpl = new ScoreTaskImpl();
        mMapKey = new ArrayList<>();
    }

    private void initView() {
        tvScoreName.setText(title);
        titleRight.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.VISIBLE);
        //提示的图片
        ivRight.setImageResource(R.drawable.ic_rank_rule);
        //设置标题
        tvTitle.setText(title);
        //设置wall_bg
        if(wallBg==1){
            wallView.setBackgroundResource(R.drawable.score_yellow_bg);
        }else if(wallBg==2) {
            wallView.setBackgroundResource(R.drawable.score_red_bg);
        }else if(wallBg==3){
            wallView.setBackgroundResource(R.drawable.score_blue_bg);
        }else{
            wallView.setBackgroundResource(R.drawable.score_green_bg);
        }
    }

    private void loadScoreTaskDetail(int type, int scoreDesc) {
        // A null Result counts as success, and the model is read back from ScoreTaskImpl. The
        // banner shows score_default_detail while loading and on failure. The spinner is stopped
        // whatever the result.
        mScoreTaskImpl.loadScoreTaskDetail(ScoreTaskDetailActivity.this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    ScoreDetailOriginModel temp = mScoreTaskImpl.getmScoreDetailOriginModel();
                    tvScoreContent.setText(temp.getDesc());
                    scoreIntro = temp.getScoreDesc();
                    ImageLoaderUtils.getInstance().loadImage(ScoreTaskDetailActivity.this,temp
                            .getImg_b(),ivScoreDetail,R.drawable.score_default_detail,R.drawable
                            .score_default_detail);
                    // With no items in the response, the list keeps what it had, which after
                    // onRefresh means it stays empty.
                    if (temp.getItems() != null && temp.getItems().size() > 0) {
                        mMapKey.clear();
                        mMapKey.addAll(temp.getItems());
                        if (mMapKey != null && mMapKey.size() > 0) {
                            mScoreTaskDetailAdapter.notifyDataSetChanged();
                        }
                    }
                }
                swipeToLoadLayout.setRefreshing(false);
            }
        }, type, scoreDesc);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_score_task_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish(true);
                break;
            case R.id.title_right:
                showPopRule(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Clearing first leaves the list empty while the request runs.
        mMapKey.clear();
        mScoreTaskDetailAdapter.notifyDataSetChanged();
        loadScoreTaskDetail(type, scoreDesc);
    }

    private void showPopRule(View v) {
        // A new popup is built on every tap, carrying the current scoreIntro.
        mPopupScoreIntroRule = new PopupScoreIntroRule(this, scoreIntro);
        ivShade.setVisibility(View.VISIBLE);
        mPopupScoreIntroRule.setBackgroundDrawable(new BitmapDrawable());
        mPopupScoreIntroRule.setShowAtLocation(v);
        mPopupScoreIntroRule.showAsDropDown(v);
        // Touching the shade dismisses the popup and returns false, so the touch is not consumed.
        ivShade.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPopupScoreIntroRule.dismiss();
                return false;
            }
        });
        // Dismissal hides the shade, whether it came from the shade touch or from the popup
        // itself.
        mPopupScoreIntroRule.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivShade.setVisibility(View.GONE);
            }
        });
    }
    /**
     * 启动该Activity的方法
     * @param context
     */
    public static void launchActivity(Context context,String title,int type,int wallBg) {
        // These extra keys must match the ones beforeInitView reads.
        Intent i = new Intent(context, ScoreTaskDetailActivity.class);
        i.putExtra("score_detail_title", title);
        i.putExtra("score_detail_type", type);
        i.putExtra("score_wall_bg", wallBg);
        context.startActivity(i);
    }
}
