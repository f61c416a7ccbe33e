/*
 * Lists the periods of one course inside the course detail screen, and turns taps and play-next
 * requests into SubjectDetailControlModel events posted on EventBus. It takes its data service
 * from the host NewSubjectDetailActivity and registers with the service and with the host in
 * beforeInitParams. onDestroy removes both registrations. When the fragment becomes visible, it
 * loads either the open period list or the VIP period list, depending on detailModel.isVip(). The
 * shared callback ends the busy state, posts the loaded list and, for VIP courses, fetches the
 * watch permission that controls which periods may play. onActivityCreated must run
 * beforeInitParams first, because the visibility load and the popup read detailModel and service.
 */
package com.garravex.components.ui.fragment.subject;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.controller.event.CoursePeriodEvent;
import com.garravex.app.controller.event.HidePlayRecordEvent;
import com.garravex.app.core.BaseSuperRefreshFragment;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.BaseCourseDetailModel;
import com.garravex.bean.BasePeriodModel;
import com.garravex.bean.UserModel;
import com.garravex.components.ui.activity.pay.SelectOrderActivity;
import com.garravex.components.ui.activity.subject.NewSubjectDetailActivity;
import com.garravex.components.ui.adapter.SubjectCategoryAdapter;
import com.garravex.eventmodel.ControlStatus;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.eventmodel.SubjectDetailControlModel;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.utils.AppUtils;
import com.garravex.utils.L;
import com.garravex.utils.ToastUtil;
import com.garravex.utils.XSVideoUtil;
import com.garravex.widget.NotifyDatasetChanged;
import com.garravex.widget.XSPopupWindow;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程详情里的课程目录
 */
public class CourseMenuCataFragment extends BaseSuperRefreshFragment implements NotifyDatasetChanged, NewSubjectDetailActivity.SubjectDetailControllerListener {


    /**
     * The list view is injected by the annotation.
     */
    @ViewInject(id = R.id.recyclerView)
    SuperRecyclerView superRecyclerView;
    /**
     * mAdapter holds the selection index that playVideo, onPlayNext and changeIndex move.
     */
    public SubjectCategoryAdapter mAdapter;

    /**
     * Read from the arguments. mPosition is the period selected when the adapter is first built,
     * and mCourse_Type (1 or 2) picks the play rules in playSubjectCategoryItemClick, onPlayNext
     * and onRefresh.
     */
    private int mCourse_Id = 0, mCourse_Type = 0, mPosition = 0;
    /**
     * Set from the permission response. hasPerm treats only the values 1 and 3 as allowed.
     */
    private int mPerm = 0; // 课程权限
    TextView tvCoursePrice;
    TextView tvPayCancel;
    TextView tvPayApply;


    private BaseCourseDetailModel detailModel;
    public View rootView;

    public SubjectMainServiceImpl service;

    /**
     * The list object the service returned when init ran, which is given to the adapter.
     */
    List<BasePeriodModel> mList;


    public static CourseMenuCataFragment getInstance(Bundle arg) {
        CourseMenuCataFragment fragment = new CourseMenuCataFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * With no arguments, nothing is read or registered, and service stays null.
     */
    private void beforeInitParams() {
        if (getArguments() == null)
            return;
        mCourse_Id = getArguments().getInt(AppUtils.COURSE_ID);
        mCourse_Type = getArguments().getInt(AppUtils.COURSE_TYPE);
        mPosition = getArguments().getInt(AppUtils.POSITION);
        detailModel = (BaseCourseDetailModel) getArguments().getSerializable(AppUtils.COURSE_MODEL);
        // The cast requires the host to be a NewSubjectDetailActivity.
        service = ((NewSubjectDetailActivity) getCurrentActivity()).getService();
        service.addNotify(this);
        ((NewSubjectDetailActivity) getCurrentActivity()).addMenuControllerListener(this);
    }

    private boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onCreateView, so the rootView check keeps loading from
        // starting until the view exists.
        if (getUserVisibleHint() && rootView != null) {
            isVisible = true;
            // VIP courses load the VIP period list and all others load the open list. Both loads
            // report to the same callback.
            if (!detailModel.isVip()) {
                loadOpenPeriodList();
            } else if (detailModel.isVip()) {
                loadVipPeriodList();
            }
        } else {
            isVisible = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity) {
        beforeInitParams();
        // Replays the current visibility now that the arguments and the service are set, so a page
        // that is already visible starts loading.
        setUserVisibleHint(getUserVisibleHint());
        initPopupView();
        init();
        initEmptyView();
    }


    /**
     * ======================================================================
     * <p>
     * 函数描述: 更新课程
     * <p>
     * ======================================================================
     */
    private void init() {
        // The busy state ends in the load callback.
        showBusyStatus("");
        // Picks the service list that matches the course kind, the same choice the visibility load
        // makes.
        if (!detailModel.isVip()) {
            mList = service.getOpenPeriodList();
        } else if (detailModel.isVip()) {
            mList = service.getVipPeriodList();
        }
        UserModel userModel = XSApplication.getInstance().getAccount().getUserModel();
        // With no user model the viewer is treated as not SVIP. The flag is read once here and
        // reused by playSubjectCategoryItemClick.
        if (userModel == null) {
            isSVip = false;
        } else {
            isSVip = userModel.isSVip();
        }
        mAdapter = new SubjectCategoryAdapter(getActivity(), mList, false, isSVip);
        mAdapter.setSelectIndex(mPosition);
        mAdapter.setOnItemClickListener(new SubjectCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, BasePeriodModel model) {
                playSubjectCategoryItemClick(position, model);
            }

            @Override
            public void onDiscuss(BasePeriodModel model) {
                // Discuss and feedback post a control event with position 0 and not playing,
                // carrying only the status.
                EventBus.getDefault().post(getPlayModel(model, 0, false, ControlStatus.discuss));
            }

            @Override
            public void onFeedback(BasePeriodModel model) {
                EventBus.getDefault().post(getPlayModel(model, 0, false, ControlStatus.feedback));
            }

            @Override
            public void onDownload(BasePeriodModel model) {

            }
        });
        superRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state posts an event asking for the play-record view to be
                // hidden.
                HidePlayRecordEvent hrh = new HidePlayRecordEvent();
                hrh.toHided = true;
                EventBus.getDefault().post(hrh);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    XSPopupWindow popupWindow;

    private void initPopupView() {
        // Builds the apply-form popup. The price is filled in once from detailModel.
        popupWindow = new XSPopupWindow(getActivity());
        View view_popup = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_apply_form, null);
        tvCoursePrice = (TextView) view_popup.findViewById(R.id.tv_course_price);
        tvPayCancel = (TextView) view_popup.findViewById(R.id.tv_pay_cancel);
        tvPayApply = (TextView) view_popup.findViewById(R.id.tv_pay_apply);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setContentView(view_popup);

        tvCoursePrice.setText(String.valueOf(detailModel.getPrice()));

        tvPayCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        tvPayApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Apply closes the popup before opening order selection for this course id.
                SelectOrderActivity.launchActivity(getActivity(), mCourse_Id);
            }
        });
    }

    public boolean playSubjectCategoryItemClick(int position, BasePeriodModel model) {
        HidePlayRecordEvent hrh = new HidePlayRecordEvent();
        hrh.toHided = true;
        EventBus.getDefault().post(hrh);
        // Course type 2 always plays. For type 1 the order of checks is login, then SVIP, then
        // bought, then free. For example, a logged-out user tapping a free period plays it as a
        // short video, while a paid period asks the host to log in and returns false.
        if (mCourse_Type == 2) {
            playVideo(model, position);
            return true;
        }
        if (mCourse_Type == 1) {
            if (!XSApplication.getInstance().getAccount().isLogin()) {
                if (model.getIs_free() == BasePeriodModel.COURSE_FREE) {
                    playVideo(model, position, true, true);
                    return true;
                } else {
                    if (getActivity() != null && getActivity() instanceof NewSubjectDetailActivity) {
                        ((NewSubjectDetailActivity) getActivity()).login();
                    }
                    return false;
                }
            } else {
                if (XSApplication.getInstance().getAccount() != null) {
                    if (isSVip) {
                        playVideo(model, position);
                        return true;
                    } else if (detailModel.isBought()) {
                        // A bought course still plays a paid period only when hasPerm is true.
                        if (hasPerm() || model.getIs_free() == BasePeriodModel.COURSE_FREE) {
                            playVideo(model, position);
                            return true;
                        } else {
                            ToastUtil.show(getResources().getString(R.string.deny_play_course));
                            return false;
                        }
                    } else {
                        // A logged-in user who has not bought the course can play only free
                        // periods, as short videos. For a paid period the toast is shown and the
                        // method falls through to return false.
                        if (model.getIs_free() == BasePeriodModel.COURSE_FREE) {
                            playVideo(model, position, true, true);
                            return true;
                        } else {
                            ToastUtil.show("请先购买课程");
                        }
                    }
                }
            }
        }
        // Course types other than 1 and 2 never play.
        return false;
    }

    private boolean isSVip;

    private void playVideo(BasePeriodModel model, int position) {
        playVideo(model, position, true, false);
    }

    /**
     * Posts a play event with isPlaying true, records the period id, and moves the list selection
     * to the played row. If canNext is false, the selection is cleared with -1.
     */
    private void playVideo(BasePeriodModel model, int position, boolean canNext,
                           boolean isShortVideo) {
        EventBus.getDefault().post(getPlayModel(model, position, true, ControlStatus.play, isShortVideo));
        mPeriodId = model.getPeriodId();
        if (canNext) {
            mAdapter.setSelectIndex(position);
        } else
            mAdapter.setSelectIndex(-1);
    }

    private int mPeriodId;


    /**
     * ======================================================================
     * <p>
     * 函数描述: 加载用户是否有权限观看课程视频
     * <p>
     * ======================================================================
     */
    private void loadHasPerm() {
        // The response content is parsed as an integer. If parsing fails, the error is logged and
        // mPerm and the adapter stay unchanged.
        service.loadCoursePermission(getContext(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                try {
                    mPerm = Integer.parseInt(result.getContent());
                    mAdapter.setHasPerm(hasPerm());
                    mAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    L.e("parse perm error:" + e.getLocalizedMessage());
                }
            }
        }, mCourse_Id);
    }

    private void initEmptyView() {
        TextView tvHint = (TextView) superRecyclerView.getEmptyView().findViewById(R.id.tvHint);
        tvHint.setText(getString(R.string.no_course_wait_to_update));
    }


    /**
     * Reads from the service list that matches isVip and returns null past its end. For example,
     * with 5 periods, position 5 returns null. When the position is in range, it also selects and
     * redraws that row, so every call moves the selection.
     */
    public SubjectDetailControlModel getPlayModel(int position) {

        if (detailModel.isVip()) {
            if (service.getVipPeriodList().size() > position) {
                mAdapter.setSelectIndex(position);
                mAdapter.notifyDataSetChanged();
                // canNext is false here, so the returned model has isPlaying false.
                return getPlayModel(service.getVipPeriodList().get(position), position, false,
                        ControlStatus.play);
            } else {
                return null;
            }

        } else {
            if (service.getOpenPeriodList().size() > position) {
                mAdapter.setSelectIndex(position);
                mAdapter.notifyDataSetChanged();
                return getPlayModel(service.getOpenPeriodList().get(position), position, false,
                        ControlStatus.play);
            } else {
                return null;
            }
        }

    }

    private SubjectDetailControlModel getPlayModel(BasePeriodModel model, int position,
                                                   boolean canNext, ControlStatus status) {
        return getPlayModel(model, position, canNext, status, false);
    }

    private SubjectDetailControlModel getPlayModel(BasePeriodModel model, int position,
                                                   boolean canNext, ControlStatus status,
                                                   boolean isShortVideo) {
        // Copies the period's id, title and video url, derives the vid from that url, and sets
        // forcePlay from isShortVideo.
        SubjectDetailControlModel sdcm = new SubjectDetailControlModel();
        sdcm.setPosition(position);
        sdcm.setId(model.getPeriodId());
        sdcm.setTitle(model.getPeriodName());
        sdcm.setUrl(model.getVideo_url());
        sdcm.setVid(XSVideoUtil.getVid(model.getVideo_url()));
        sdcm.setIsPlaying(canNext);
        sdcm.setType(mCourse_Type);
        sdcm.setStatus(status);
        sdcm.setForcePlay(isShortVideo);
        return sdcm;
    }

    private void loadOpenPeriodList() {
        // Both loads pass the same fixed size and flag and report to the shared callback.
        service.loadOpenSubjectCourseModels(getActivity(), callback, mCourse_Id, 10000, true);
    }

    private void loadVipPeriodList() {
        service.loadVipSubjectCourseModels(getActivity(), callback, mCourse_Id, 10000, true);
    }


    private void setMargins() {
        try {
            if (superRecyclerView == null
                    || rootView == null)
                return;
            // Only course type 1 with the host's buy bar visible gets a bottom margin of 146
            // pixels. Any exception is printed and ignored.
            if (mCourse_Type == 1) {
                if (getActivity() != null && getActivity() instanceof NewSubjectDetailActivity) {
                    NewSubjectDetailActivity activity = (NewSubjectDetailActivity) getActivity();
                    if (activity != null
                            && activity.getLineaBuy() != null
                            && activity.getLineaBuy().getVisibility() == View.VISIBLE
                            && rootView.getLayoutParams() != null
                            && superRecyclerView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        // The list's new RelativeLayout params copy the root's size before the
                        // margin is changed.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rootView.getLayoutParams());
                        params.setMargins(0, 0, 0, 146);
                        superRecyclerView.setLayoutParams(params);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    XSCallBack callback = new XSCallBack() {

        @Override
        public void onCall(Result result) {
            // Every result ends the busy state and closes loading. Only a null result sends the
            // list to other listeners. Both kinds of result then go on to the permission or
            // refresh step.
            setMargins();
            if (result == null) {
                cancelBusyStatus();
                if (!detailModel.isVip()) {
                    // With no link, or no next page in it, the list is marked complete.
                    if (service.getOpenSubjectCourseLink() == null
                            || service.getOpenSubjectCourseLink().getNext() == null) {
                        superRecyclerView.setLoadComplete(true);
                    } else {
                        superRecyclerView.setLoadComplete(false);
                    }
                } else if (detailModel.isVip()) {
                    if (service.getVipSubjectCourseLink() == null
                            || service.getVipSubjectCourseLink().getNext() == null) {
                        superRecyclerView.setLoadComplete(true);
                    } else {
                        superRecyclerView.setLoadComplete(false);
                    }
                }
                // The load-complete flag is then set true again for every null result, whatever
                // the link check chose.
                superRecyclerView.setLoadComplete(true);
                CoursePeriodEvent event = new CoursePeriodEvent();
                if (!detailModel.isVip()) {
                    event.mList = service.getOpenPeriodList();

                } else {
                    event.mList = service.getVipPeriodList();
                }
                EventBus.getDefault().post(event);

            } else {
                cancelBusyStatus();
                superRecyclerView.setLoadComplete(true);
            }

            // VIP lists are redrawn by loadHasPerm once the permission is parsed. Other lists are
            // redrawn here.
            if (detailModel.isVip()) {
                loadHasPerm();
            }
            else
                mAdapter.notifyDataSetChanged();
        }

    };


    /**
     * Only the values 1 and 3 count as permission.
     */
    private boolean hasPerm() {
        return mPerm == 3 || mPerm == 1;
    }

    /**
     * ======================================================================
     * <p>
     * 函数描述: SubjectDetailActivity notify
     * <p>
     * ======================================================================
     */
    @Override
    public void OnDatasetChanged() {
        // Called through the addNotify registration made in beforeInitParams. The adapter check
        // covers calls that arrive before init builds it.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in beforeInitParams.
        service.removeNotify(this);
        ((NewSubjectDetailActivity) getCurrentActivity()).removeMenuControllerListener(this);
    }


    /**
     * ======================================================================
     * <p>
     * 函数描述: 获取下一个播放
     * <p>
     * ======================================================================
     */
    @Override
    public SubjectDetailControlModel onPlayNext() {
        // Moves to the next row and wraps to the first at the end. For example, with 4 items,
        // selection 3 becomes 4, which equals the item count, so it is reset to 0. Each
        // getPlayModel(int) call also selects and redraws that row.
        if (mCourse_Type == 2) {
            mAdapter.setSelectIndex(mAdapter.getSelectIndex() + 1);
            if (mAdapter.getSelectIndex() == mAdapter.getItemCount()) {
                mAdapter.setSelectIndex(0);
            }
            if (getPlayModel(mAdapter.getSelectIndex()) != null) {
                EventBus.getDefault().post(getPlayModel(mAdapter.getSelectIndex()));
            }
        }
        // The next model is always sent through EventBus, and the method itself always returns
        // null.
        if (mCourse_Type == 1) {
            if (!XSApplication.getInstance().getAccount().isLogin()) {
                return null;
            }
            // Type 1 moves on only for a logged-in user who is SVIP, or who has bought the course
            // and has permission. Otherwise nothing happens.
            if ((XSApplication.getInstance().getAccount().getUserModel() != null
                    && XSApplication.getInstance().getAccount().getUserModel().isSVip())
                    || (detailModel.isBought() && hasPerm())) {
                mAdapter.setSelectIndex(mAdapter.getSelectIndex() + 1);
                if (mAdapter.getSelectIndex() == mAdapter.getItemCount()) {
                    mAdapter.setSelectIndex(0);
                }
                if (getPlayModel(mAdapter.getSelectIndex()) != null) {
                    EventBus.getDefault().post(getPlayModel(mAdapter.getSelectIndex()));
                }
            }
        }
        return null;
    }

    @Override
    public void changeIndex(int index, int content) {
        if (mAdapter != null) {
            // Selects the row, redraws the list and scrolls so the row is on screen. The content
            // argument is not read.
            mAdapter.setSelectIndex(index);
            mAdapter.notifyDataSetChanged();
            superRecyclerView.getRecyclerView().scrollToPosition(index);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh chooses the list by course type (2 for open, 1 for VIP), while the visibility
        // load chooses by detailModel.isVip().
        if (mCourse_Type == 2) {
            loadOpenPeriodList();
        } else if (mCourse_Type == 1) {
            loadVipPeriodList();
        }
    }


    @Override
    public Object getAdapter() {
        return mAdapter;
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_course_cata;
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return superRecyclerView;
    }

    @Override
    public void onEvent(MessageEvent mssageEvent) {

    }
}
