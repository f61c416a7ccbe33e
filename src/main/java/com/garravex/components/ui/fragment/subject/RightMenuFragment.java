/*
 * Shows a course's period list beside the player and turns a tap on a row into a play request.
 * onActivityCreated reads the course id, type, start position and serialized course model from the
 * arguments. It takes the SubjectMainServiceImpl from the host NewSubjectDetailActivity and builds
 * the adapter on the service's open or VIP period list, chosen by model.isVip(). Loads go through
 * the service and end in the shared callback, which refreshes the adapter and tells the
 * SuperRecyclerView whether more pages remain. The fragment registers with the service for dataset
 * notifications and with the activity for index changes, and unregisters from both in
 * onDestroyView and onDestroy.
 */
package com.garravex.components.ui.fragment.subject;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.garravex.app.core.BaseSuperRefreshFragment;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.BaseCourseDetailModel;
import com.garravex.bean.BasePeriodModel;
import com.garravex.components.ui.activity.subject.NewSubjectDetailActivity;
import com.garravex.components.ui.adapter.PlayerMenuAdapter;
import com.garravex.eventmodel.ControlStatus;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.eventmodel.SubjectDetailControlModel;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.utils.AppUtils;
import com.garravex.utils.XSVideoUtil;
import com.garravex.widget.NotifyDatasetChanged;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves three roles: adapter and refresh view for the base refresh fragment, dataset listener for
 * the service, and menu controller listener for the activity.
 */
public class RightMenuFragment extends BaseSuperRefreshFragment implements NotifyDatasetChanged, NewSubjectDetailActivity.SubjectDetailControllerListener {

    @ViewInject(id = R.id.listview)
    private SuperRecyclerView superRecyclerView;
    /**
     * All three are copied from the arguments in onActivityCreated. mCourse_Type decides which
     * list onRefresh reloads, and mPosition is the row highlighted at start.
     */
    private int mCourse_Id = 0;
    private int mCourse_Type = 0;
    private int mPosition = 0;
    PlayerMenuAdapter adapter;
    private BaseCourseDetailModel model;
    /**
     * Holds the period list the service returns for the open or VIP variant; the adapter is
     * constructed on this list.
     */
    List<BasePeriodModel> mList;
    public static RightMenuFragment getInstance(Bundle args) {
        RightMenuFragment fragment = new RightMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Comes from the host activity's getService(). The cast requires the host to be a
     * NewSubjectDetailActivity, and otherwise throws ClassCastException.
     */
    public SubjectMainServiceImpl service;

    @Override
    public void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity) {
        // getArguments() must be non-null, so the fragment must be made through getInstance with a
        // Bundle. getInt returns 0 for any key that is missing.
        mCourse_Id = getArguments().getInt(AppUtils.COURSE_ID);
        mCourse_Type = getArguments().getInt(AppUtils.COURSE_TYPE);
        mPosition = getArguments().getInt(AppUtils.POSITION);
        // The model must be present, because model.isVip() is read right below and again in every
        // callback.
        model = (BaseCourseDetailModel) getArguments().getSerializable(AppUtils.COURSE_MODEL);
        service = ((NewSubjectDetailActivity) getCurrentActivity()).getService();
        if (!model.isVip()) {
            mList = service.getOpenPeriodList();
        } else if(model.isVip()) {
            mList = service.getVipPeriodList();
        }
        // The adapter is built before any load is requested, so the callback always has an adapter
        // to notify.
        adapter = new PlayerMenuAdapter(getActivity(), mList);
        adapter.setSelectIndex(mPosition);
        // Lets the service call OnDatasetChanged; the registration is undone in both onDestroyView
        // and onDestroy.
        service.addNotify(this);
        ((NewSubjectDetailActivity) getCurrentActivity()).addMenuControllerListener(this);
        // The first load is chosen by model.isVip(), while later pull-to-refresh loads are chosen
        // by mCourse_Type in onRefresh.
        if (!model.isVip()) {
            mList = service.getOpenPeriodList();
            loadOpenPeriodList();
        } else if(model.isVip()){
            mList = service.getVipPeriodList();
            loadVipPeriodList();
        }
        adapter.setOnItemClickListener(new PlayerMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BasePeriodModel basePeriodModel, int position) {
                // The highlight moves to the tapped row before the play request is sent.
                adapter.setSelectIndex(position);
                adapter.notifyDataSetChanged();
                // The event carries isPlaying true and status play, and is delivered to
                // subscribers of the default EventBus.
                if (getPlayModel(basePeriodModel, position, true, ControlStatus.play) != null) {
                    EventBus.getDefault().post(getPlayModel(basePeriodModel, position, true, ControlStatus.play));
                }
            }
        });
    }

    /**
     * Shared by both load methods, and a null result counts as success. On success the current
     * link of the active variant decides paging: a link whose getNext() is non-null gives
     * setLoadComplete(false), so more can load, while a missing link or next gives true. The
     * adapter is notified on success and failure alike.
     */
    XSCallBack callback = new XSCallBack() {
        @Override
        public void onCall(Result result) {
            if (result == null) {
                if (!model.isVip()) {
                    if (service.getOpenSubjectCourseLink() != null && service.getOpenSubjectCourseLink().getNext() != null) {
                        superRecyclerView.setLoadComplete(false);
                    } else {
                        superRecyclerView.setLoadComplete(true);
                    }
                } else if (model.isVip()) {
                    if (service.getVipSubjectCourseLink() != null && service.getVipSubjectCourseLink().getNext() != null) {
                        superRecyclerView.setLoadComplete(false);
                    } else {
                        superRecyclerView.setLoadComplete(true);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public Object getAdapter() {
        return adapter;
    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return superRecyclerView;
    }

    @Override
    public void onEvent(MessageEvent event) {

    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_item_chose;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        service.removeNotify(this);
        ((NewSubjectDetailActivity) getCurrentActivity()).removeMenuControllerListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        service.removeNotify(this);
        ((NewSubjectDetailActivity) getCurrentActivity()).removeMenuControllerListener(this);
    }

    @Override
    public void onRefresh() {
        // course type 2 reloads the open period list, type 1 the VIP period list
        if (mCourse_Type == 2) {
            loadOpenPeriodList();
        } else if(mCourse_Type == 1) {
            loadVipPeriodList();
        }
    }

    /**
     * Requests the open period models for mCourse_Id, and the result arrives in callback.
     */
    private void loadOpenPeriodList() {
        service.loadOpenSubjectCourseModels(getActivity(),callback, mCourse_Id, 300, true);
    }

    private void loadVipPeriodList() {
        service.loadVipSubjectCourseModels(getActivity(), callback, mCourse_Id, 300, true);
    }

    /**
     * The null check stops a notification that arrives before the adapter exists from throwing.
     */
    @Override
    public void OnDatasetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the period's id, name and video URL into a new control model. It adds the vid that
     * XSVideoUtil extracts from that URL, the playing flag, mCourse_Type and the status.
     */
    private SubjectDetailControlModel getPlayModel(BasePeriodModel basePeriodModel, int position, boolean isPlaying , ControlStatus status) {
        SubjectDetailControlModel actionModel = new SubjectDetailControlModel();
        actionModel.setPosition(position);
        actionModel.setId(basePeriodModel.getPeriodId());
        actionModel.setTitle(basePeriodModel.getPeriodName());
        actionModel.setUrl(basePeriodModel.getVideo_url());
        actionModel.setVid(XSVideoUtil.getVid(basePeriodModel.getVideo_url()));
        actionModel.setIsPlaying(isPlaying);
        actionModel.setType(mCourse_Type);
        actionModel.setStatus(status);
        return actionModel;
    }

    /**
     * Called by the activity when playback moves to another period. For example, index 4
     * highlights row 4 and scrolls it into view; id is not used here.
     */
    @Override
    public void changeIndex(int index, int id) {
        if (adapter != null) {
            adapter.setSelectIndex(index);
            adapter.notifyDataSetChanged();
            superRecyclerView.getRecyclerView().scrollToPosition(index);
        }
    }

    @Override
    public void onMoreAsked(int from, int target, int id) {
        
    }

    /**
     * Returns null, so this fragment gives the activity no model for the next item.
     */
    @Override
    public SubjectDetailControlModel onPlayNext() {
        return null;
    }

}
