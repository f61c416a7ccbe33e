/*
 * Shows either a course's playback periods or the periods of one class beside the player, and
 * turns a tap into a play request that carries the class id. onActivityCreated reads the course
 * id, type, class id, position and model from the arguments. It creates its own
 * VipSubjectMoreServiceImpl and builds the adapter on a list held by this fragment. A class id of
 * -1 loads the playback list, and any other id loads that class through loadAllClass. Each
 * successful load clears the local list, copies in the service's results and marks loading
 * complete. The activity switches the class and the highlighted row through changeIndex.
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
import com.garravex.bean.VipClassModel;
import com.garravex.components.ui.activity.subject.NewSubjectDetailActivity;
import com.garravex.components.ui.adapter.PlayerMenuAdapter;
import com.garravex.eventmodel.ControlStatus;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.eventmodel.SubjectDetailControlModel;
import com.garravex.service.impl.VipSubjectMoreServiceImpl;
import com.garravex.utils.AppUtils;
import com.garravex.utils.XSVideoUtil;
import com.garravex.widget.NotifyDatasetChanged;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as adapter and refresh source for the base fragment and as the activity's playback menu
 * listener.
 */
public class RightMenuPlaybackFragment extends BaseSuperRefreshFragment implements NotifyDatasetChanged,
        NewSubjectDetailActivity.SubjectDetailControllerListener {

    @ViewInject(id = R.id.listview)
    private SuperRecyclerView superRecyclerView;
    private int mCourse_Id = 0;
    private int mCourse_Type = 0;
    /**
     * A value of -1 means the playback list, and any other value names the class passed to
     * loadAllClass and written into each play event. changeIndex updates it.
     */
    private int mCourse_ClassId = 0;
    private int mPosition = 0;
    PlayerMenuAdapter adapter;
    /**
     * Every load clears and refills this list, and the adapter reads it directly, so each change
     * must be followed by notifyDataSetChanged.
     */
    List<BasePeriodModel> vipBasePeriodList;
    private BaseCourseDetailModel model;
    /**
     * Only onActivityCreated sets target; changeIndex updates mCourse_ClassId but leaves target
     * unchanged.
     */
    private targetType target = targetType.playback; //默认是点播，是班级内部就为班级内部文件

    public static RightMenuPlaybackFragment getInstance(Bundle args) {
        RightMenuPlaybackFragment fragment = new RightMenuPlaybackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created with new in onActivityCreated instead of being taken from the activity.
     */
    VipSubjectMoreServiceImpl service;

    @Override
    public void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity) {
        // Created before the adapter, so the adapter and all load callbacks work on the same list
        // object.
        vipBasePeriodList = new ArrayList<>();
        mCourse_Id = getArguments().getInt(AppUtils.COURSE_ID);
        mCourse_Type = getArguments().getInt(AppUtils.COURSE_TYPE);
        model = (BaseCourseDetailModel) getArguments().getSerializable(AppUtils.COURSE_MODEL);
        mCourse_ClassId = getArguments().getInt(AppUtils.CLASS_ID);
        mPosition = getArguments().getInt(AppUtils.POSITION);
        service = new VipSubjectMoreServiceImpl();
        adapter = new PlayerMenuAdapter(getActivity(), vipBasePeriodList);
        adapter.setSelectIndex(mPosition);
        ((NewSubjectDetailActivity) getCurrentActivity()).addMenuPlaybackControllerListener(this);
        // The initial class id picks both the first load and the target mode, e.g. -1 gives the
        // playback list and target playback.
        if (mCourse_ClassId == -1) {
            loadVipPeriodList();
            target = targetType.playback;
        } else {
            loadVipClass();
            target = targetType.innerClass;
        }
        adapter.setOnItemClickListener(new PlayerMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BasePeriodModel basePeriodModel, int position) {
                adapter.setSelectIndex(position);
                adapter.notifyDataSetChanged();
                // Besides the usual play fields, the event carries this row's live period id and
                // the current class id.
                if (getPlayModel(basePeriodModel, position, true, ControlStatus.play, basePeriodModel.getLive_period_id()) != null) {
                    EventBus.getDefault().post(getPlayModel(basePeriodModel, position, true, ControlStatus.play, basePeriodModel.getLive_period_id()));
                }
            }
        });
    }

    /**
     * Used only for the playback list. On a null result the list is replaced by
     * service.getPlaybackList() and paging is closed. A non-null result leaves the list and
     * adapter unchanged.
     */
    XSCallBack callback = new XSCallBack() {
        @Override
        public void onCall(Result result) {
            if (result == null) {
                vipBasePeriodList.clear();
                vipBasePeriodList.addAll(service.getPlaybackList());
                adapter.notifyDataSetChanged();
                superRecyclerView.setLoadComplete(true);
            }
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
        ((NewSubjectDetailActivity) getCurrentActivity()).removeMenuPlaybackControllerListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        service.removeNotify(this);
        ((NewSubjectDetailActivity) getCurrentActivity()).removeMenuPlaybackControllerListener(this);
    }

    @Override
    public void onRefresh() {
        //点播和班级内部的加载类型不一样
        if (target == targetType.playback || mCourse_ClassId == -1) {
            loadVipPeriodList();
        } else {
            loadVipClass();
        }
    }


    /**
     * Fills the same fields as the plain menu's play model, then adds the current mCourse_ClassId
     * and the given livePeriodId.
     */
    private SubjectDetailControlModel getPlayModel(BasePeriodModel basePeriodModel, int position, boolean isPlaying, ControlStatus status,
                                                   int livePeriodId) {
        SubjectDetailControlModel actionModel = new SubjectDetailControlModel();
        actionModel.setPosition(position);
        actionModel.setId(basePeriodModel.getPeriodId());
        actionModel.setTitle(basePeriodModel.getPeriodName());
        actionModel.setUrl(basePeriodModel.getVideo_url());
        actionModel.setVid(XSVideoUtil.getVid(basePeriodModel.getVideo_url()));
        actionModel.setIsPlaying(isPlaying);
        actionModel.setType(mCourse_Type);
        actionModel.setStatus(status);
        actionModel.setClassId(mCourse_ClassId);
        actionModel.setLivePeriodId(livePeriodId);
        return actionModel;
    }

    //要注意的是切换的ID
    private void loadVipClass() {
        // Loads class mCourse_ClassId of course mCourse_Id. On success the VipClassModel's data
        // replaces the list, and getData() must be non-null because addAll throws on null.
        service.loadAllClass(getActivity(), mCourse_Id, mCourse_ClassId, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    VipClassModel vipClassModel = service.getVipClassModel();
                    vipBasePeriodList.clear();
                    vipBasePeriodList.addAll(vipClassModel.getData());
                    adapter.notifyDataSetChanged();
                    superRecyclerView.setLoadComplete(true);
                }
            }
        });
    }

    private void loadVipPeriodList() {
        // The results reach the shared callback, which copies service.getPlaybackList() into the
        // menu.
        service.loadVipSubjectPlayBackModels(getActivity(), callback, mCourse_Id, 1, 12, true, false);
    }

    @Override
    public void OnDatasetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Records which kind of list the fragment opened with.
     */
    private enum targetType {
        playback, innerClass;
    }

    /**
     * Stores the class id first, so later play events and refreshes use it. Then -1 reloads the
     * playback list and any other value reloads that class. setSelectIndex runs before the null
     * check, so this must not be called before onActivityCreated.
     */
    @Override
    public void changeIndex(int index, int clsId) {
        adapter.setSelectIndex(index);
        mCourse_ClassId = clsId;
        if (adapter != null) {
            if (clsId == -1) {
                loadVipPeriodList();
            } else {
                // Does the same work as loadVipClass, but with the clsId passed in.
                service.loadAllClass(getActivity(), mCourse_Id, clsId, new XSCallBack() {
                    @Override
                    public void onCall(Result result) {
                        if (result == null) {
                            VipClassModel vipClassModel = service.getVipClassModel();
                            vipBasePeriodList.clear();
                            vipBasePeriodList.addAll(vipClassModel.getData());
                            adapter.notifyDataSetChanged();
                            superRecyclerView.setLoadComplete(true);
                        }
                    }
                });
            }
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
