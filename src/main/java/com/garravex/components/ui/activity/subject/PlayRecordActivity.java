/*
 * Lists the user's video play records in a SuperRecyclerView backed by PlayRecordServiceImpl. The
 * adapter is built on the service's own model list, so every load fills that shared list and the
 * callbacks only pass the service's load-complete flag to the list and notify the adapter. The
 * first load runs when LoginHintView reports a finished login; pull-to-refresh reloads the first
 * page and load-more asks the service for the next one.
 */
package com.garravex.components.ui.activity.subject;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.BaseSuperRefreshActivity;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.PlayRecordAdapter;
import com.garravex.service.impl.PlayRecordServiceImpl;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.LoginHintView;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

/**
 * 播放记录
 */

public class PlayRecordActivity extends BaseSuperRefreshActivity {

    @ViewInject(id = R.id.recyclerView)
    SuperRecyclerView recyclerView;

    @ViewInject(id = R.id.btnBack)
    View btnBack;

    /**
     * Owns the record list and the paging state read through isLoadComplete.
     */
    private PlayRecordServiceImpl playRecordService;
    private PlayRecordAdapter adapter;
    private LoginHintView loginHintView;

    @Override
    public void onCreate(View rootView) {
        // Created before the adapter, because the adapter is given the service's model list.
        playRecordService = new PlayRecordServiceImpl();
        initViews();
        adapter = new PlayRecordAdapter(this, playRecordService.getVideoPlayRecordModels());
        // The root view is cast to RelativeLayout, so the layout's root must be one; the hint is
        // placed relative to rl_header, and a finished login triggers the first load.
        loginHintView = new LoginHintView(this, (RelativeLayout) rootView, R.id.rl_header, new LoginHintView.LoginStatusListener() {
            @Override
            public void LoginFinish() {
                loadData();
            }
        });
        loginHintView.autoShowLogin();
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_palyrecord;
    }

    @Override
    public Object getAdapter() {
        return adapter;
    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return recyclerView;
    }

    @Override
    public void onRefresh() {
        // Reloads the first page; a null Result means success, anything else has its content shown
        // as a toast.
        playRecordService.loadPlayRecordModels(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (null == result) {
                    // Passes the service's completion flag to the list so it knows whether to keep
                    // asking for more pages.
                    recyclerView.setLoadComplete(playRecordService.isLoadComplete());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(result.getContent());
                }
            }
        });
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Appends the next page to the shared list through the service; the result is handled the
        // same way as a refresh.
        playRecordService.loadPlayRecordModelsNext(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (null == result) {
                    recyclerView.setLoadComplete(playRecordService.isLoadComplete());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(result.getContent());
                }
            }
        });
    }

    private void loadData() {
        // The busy state is used only for this initial load and is cancelled before the result is
        // checked, so a failure clears it too.
        showBusyStatus();
        playRecordService.loadPlayRecordModels(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                cancelBusyStatus();
                if (null == result) {
                    recyclerView.setLoadComplete(playRecordService.isLoadComplete());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(result.getContent());
                }
            }
        });
    }

    private void initViews(){
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
        initEmptyView();
    }

    private void initEmptyView(){
        // The empty view belongs to the recycler view and is shown by it when the list has no
        // records.
        View recyclerEmptyView = recyclerView.getEmptyView();
        ImageView ivEmpty = (ImageView) recyclerEmptyView.findViewById(R.id.ivHintImage);
        ivEmpty.setImageResource(R.drawable.hint_nodata);
        TextView tvEmpty = (TextView) recyclerEmptyView.findViewById(R.id.tvHint);
        tvEmpty.setText("暂时没有播放记录，赶快去观看课程吧！");
    }

}
