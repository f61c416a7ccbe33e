/*
 * Shows a refreshable list of correlation-recommend entries for one live item, requested from the
 * service with the course id from the "live_model" argument. The adapter is given the list
 * returned by service.getCorrelationRecommendModels(). After a load only notifyDataSetChanged is
 * called, so the rows come from that list as the service holds it. reload runs once at start and
 * again on each pull-to-refresh. The shared callback then ends loading, refreshes the adapter and
 * applies the bottom margin. onMoreAsked does nothing, so requests for more entries are ignored.
 */
package com.garravex.components.ui.fragment.subject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garravex.app.core.BaseSuperRefreshFragment;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.CorrelationRecommendModel;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.components.ui.activity.subject.LiveInfoActivity;
import com.garravex.components.ui.adapter.CorrelationRecommendAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.LiveSubjectMoreServiceImpl;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

import java.util.List;

public class LiveStudentListFragment extends BaseSuperRefreshFragment {

    @ViewInject(id = R.id.student_list)
    private SuperRecyclerView mStudentlistView;
    private CorrelationRecommendAdapter correlationRecommendAdapter;
    private List<CorrelationRecommendModel> correlationRecommendModels;
    private LiveSubjectMoreServiceImpl service;
    private NewLiveItemModel model;
    public View rootView;
    /**
     * Reacts only when it receives a null result; any non-null result leaves the list view as it
     * was.
     */
    private XSCallBack callBack = new XSCallBack() {
        @Override
        public void onCall(Result netResult) {
            if (netResult == null) {
                mStudentlistView.setLoadComplete(true);
                correlationRecommendAdapter.notifyDataSetChanged();
                // Margins are applied after the data arrives, as in the course list fragment.
                setMargins();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity) {
        // Requires a NewLiveItemModel under "live_model" in the arguments, since reload reads its
        // course id.
        model = (NewLiveItemModel) getArguments().get("live_model");
        // The service has to exist before its list is taken, and the adapter before reload,
        // because the callback notifies it.
        service = new LiveSubjectMoreServiceImpl();
        correlationRecommendModels = service.getCorrelationRecommendModels();
        correlationRecommendAdapter = new CorrelationRecommendAdapter(getActivity(), correlationRecommendModels);
        reload();
    }

    /**
     * Left empty, so asking for more entries starts no request.
     */
    @Override
    public void onMoreAsked(int i, int i1, int i2) {
    }

    @Override
    public void onEvent(MessageEvent event) {

    }

    private void reload() {
        service.loadCorrelationRecommend(getContext(), callBack, model.getCourse_id(), true);
    }

    /**
     * Works like the course list version, but sets the params on the RecyclerView inside the
     * SuperRecyclerView. The 146-pixel bottom margin is applied only while the LiveInfoActivity's
     * register view is visible, and exceptions are printed and ignored.
     */
    private void setMargins() {
        try {
            if (mStudentlistView != null
                    && mStudentlistView.getRecyclerView() != null
                    && rootView != null
                    && getActivity() != null
                    && getActivity() instanceof LiveInfoActivity) {
                LiveInfoActivity liveInfoActivity = (LiveInfoActivity) getActivity();
                if (liveInfoActivity != null && liveInfoActivity.getRegisterView() != null) {
                    // 获取注册报名view的visibility
                    int visibility = liveInfoActivity.getRegisterView().getVisibility();
                    // 注册报名布局如果不是显示状态，不需要设置下方margin
                    if (visibility != View.VISIBLE) {
                        return;
                    }
                    if (rootView.getLayoutParams() != null) {
                        LinearLayout.LayoutParams parentViewGroup = new LinearLayout.LayoutParams(rootView.getLayoutParams());
                        parentViewGroup.setMargins(0, 0, 0, 146);
                        mStudentlistView.getRecyclerView().setLayoutParams(parentViewGroup);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The base refresh fragment gets the adapter and the refresh view through these two getters.
     */
    @Override
    public Object getAdapter() {
        return correlationRecommendAdapter;
    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return mStudentlistView;
    }

    /**
     * A refresh repeats the same request as the first load, with the same course id.
     */
    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.live_student_list;
    }

}
