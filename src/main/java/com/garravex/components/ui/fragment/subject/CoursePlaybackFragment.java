/*
 * Shows a course's lesson list inside NewSubjectDetailActivity, switching between the
 * live-playback list and the lessons of a chosen class, and turns row taps into play, discuss,
 * feedback and cache requests. Data arrives through SubjectMainServiceImpl callbacks, where a null
 * Result is handled as success; each successful load clears and refills the shared
 * vipBasePeriodList, refreshes PlaybackItemAdapter and posts a VipBasePeriodEvent. Play requests
 * are SubjectDetailControlModel objects posted on the default EventBus. They are gated by login,
 * SVip status, purchase, the lesson's free flag and the permission level fetched in init.
 * onActivityCreated fixes the order: arguments and service first, then the buy popup, then the
 * class popup and class load, then listeners and the permission request.
 */
package com.garravex.components.ui.fragment.subject;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.controller.event.CurTargetEvent;
import com.garravex.app.controller.event.HidePlayRecordEvent;
import com.garravex.app.controller.event.VipBasePeriodEvent;
import com.garravex.app.core.BaseSuperRefreshFragment;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.BaseCourseDetailModel;
import com.garravex.bean.BasePeriodModel;
import com.garravex.bean.CourseClassDataModel;
import com.garravex.bean.CourseClassListModel;
import com.garravex.bean.CourseClassModel;
import com.garravex.bean.UserModel;
import com.garravex.bean.VipClassModel;
import com.garravex.components.ui.activity.live.LiveActivity;
import com.garravex.components.ui.activity.pay.SelectOrderActivity;
import com.garravex.components.ui.activity.subject.NewSubjectDetailActivity;
import com.garravex.components.ui.adapter.ChoseClassAdapter;
import com.garravex.components.ui.adapter.PlaybackItemAdapter;
import com.garravex.eventmodel.ControlStatus;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.eventmodel.SubjectDetailControlModel;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.utils.AppUtils;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.utils.XSVideoUtil;
import com.garravex.widget.NotifyDatasetChanged;
import com.garravex.widget.XSPopupWindow;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered with the activity's service as a NotifyDatasetChanged receiver and with the activity
 * as a playback controller listener in beforeInitParams; onDestroy undoes both registrations.
 */
public class CoursePlaybackFragment extends BaseSuperRefreshFragment implements NotifyDatasetChanged, NewSubjectDetailActivity.SubjectDetailControllerListener {


  @ViewInject(id = R.id.recyclerView)
  private SuperRecyclerView recyclerView;

  /**
   * Id of the class whose lessons are shown, with -1 standing for the live-playback entry;
   * onRefresh reuses it when target is innerClass.
   */
  private int classId;
  private PlaybackItemAdapter subjectItemAdapter;
  /**
   * Entries of the class picker popup: the server's classes followed by one pseudo entry with id
   * -1 for live playback. initPopupView recreates it each time the fragment becomes visible.
   */
  private List<CourseClassModel> mClassList;
  public View rootView;
  @ViewInject(id = R.id.changeClass)
  private View changeClass;
  @ViewInject(id = R.id.authorView)
  private View authorView;
  @ViewInject(id = R.id.tvClassName)
  private TextView tvClassName;
  @ViewInject(id = R.id.tvText)
  private TextView tvText;
  @ViewInject(id = R.id.ivArrow)
  private ImageView ivArrow;

  ChoseClassAdapter choseClassAdapter;
  SubjectMainServiceImpl service;

  private BaseCourseDetailModel detailModel;

  @ViewInject(id = R.id.rl_banqi)
  RelativeLayout rl_banqi;
  /**
   * Period id of the lesson last started from a tap; tapping that same lesson again skips the play
   * checks.
   */
  private int mPeriodId ;
  private int mCourse_Id = 0;
  private int mCourse_Type = 0;
  private String mCourse_Url;
  /**
   * The one list backing subjectItemAdapter; loads clear and refill it in place, so the adapter
   * and every posted event hold this same object and see later reloads.
   */
  List<BasePeriodModel> vipBasePeriodList;

  XSPopupWindow popupBuyWindow;
  XSPopupWindow xsPopupWindow;

  TextView tvCoursePrice;
  TextView tvPayCancel;
  TextView tvPayApply;

  /**
   * Permission level from loadCoursePermission; it stays 0 until that answer parses, and only 2 or
   * 3 grant play and download rights through hasPerm.
   */
  private int mPerm = 0;
  private boolean isVisible;


  /**
   * Which list the adapter shows; successful loads and loadClass set it, and onRefresh reads it to
   * reload the same source.
   */
  private enum targetType {
    /***直播回放***/
    playback,
    /**
     * 班次
     ***/
    innerClass
  }

  ;
  private targetType target = targetType.playback;


  /**
   * Each time the fragment becomes visible after its view exists, the class popup is rebuilt and
   * the classes reloaded; before onCreateView rootView is null, so the call only clears isVisible.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (getUserVisibleHint() && rootView != null) {
      isVisible = true;
      initPopupView();
      loadClass();
    } else {
      isVisible = false;
    }
  }

  /**
   * The bundle must hold the keys read in beforeInitParams, including the serializable course
   * model that later steps call into directly.
   */
  public static CoursePlaybackFragment getInstance(Bundle bundle) {
    CoursePlaybackFragment coursePlaybackFragment = new CoursePlaybackFragment();
    coursePlaybackFragment.setArguments(bundle);
    return coursePlaybackFragment;
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Kept so setUserVisibleHint and setMargins can tell whether the view exists yet.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    return rootView;
  }

  /**
   * Reads course id, type, cover url and detail model from the arguments. The service and adapter
   * are created only when the host is NewSubjectDetailActivity, and init, initEvent and loadClass
   * call both directly.
   */
  private void beforeInitParams() {
    this.mCourse_Id = getArguments().getInt(AppUtils.COURSE_ID);
    this.mCourse_Type = getArguments().getInt(AppUtils.COURSE_TYPE);
    this.mCourse_Url = getArguments().getString(AppUtils.COURSE_COVER);
    this.detailModel = (BaseCourseDetailModel) getArguments().getSerializable(AppUtils.COURSE_MODEL);
    vipBasePeriodList = new ArrayList<>();

    if (getActivity() != null && getActivity() instanceof NewSubjectDetailActivity) {
      service = ((NewSubjectDetailActivity) getActivity()).getService();
      service.addNotify(this);
      ((NewSubjectDetailActivity) getActivity()).addMenuPlaybackControllerListener(this);
      // Built over the still-empty vipBasePeriodList, so later in-place refills appear after
      // notifyDataSetChanged.
      subjectItemAdapter = new PlaybackItemAdapter(mContext, vipBasePeriodList, detailModel.isBought(), false);
    }
  }

  //添加边距，留出购买块位置，只对商业课程购买块进行处理
  private void setMargins() {
    // Width and height are copied from rootView's params, and the margins become 0 except a bottom
    // margin of 146 pixels. This runs on every class-load response, and only for course type 1
    // while the activity's buy bar is visible.
    try {
      if (recyclerView != null && rootView != null && mCourse_Type == 1 && getActivity() != null && getActivity() instanceof NewSubjectDetailActivity) {
        NewSubjectDetailActivity ac = (NewSubjectDetailActivity) getActivity();
        if (ac != null && ac.getLineaBuy() != null && ac.getLineaBuy().getVisibility() == View.VISIBLE) {
          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(rootView.getLayoutParams());
          lp.setMargins(0, 0, 0, 146);
          recyclerView.setLayoutParams(lp);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity) {
    // Order matters: beforeInitParams sets the service, detailModel and adapter that initBuyView,
    // loadClass and init use. setUserVisibleHint is replayed here because the hint may have
    // arrived before the view existed.
    beforeInitParams();
    initBuyView();
    setUserVisibleHint(getUserVisibleHint());
    init();
  }

  @Override
  public Object getAdapter() {
    return subjectItemAdapter;
  }

  @Override
  public ISuperRefreshView getRefreshView() {
    return recyclerView;
  }

  /**
   * Reloads whichever source last loaded successfully, as recorded in target.
   */
  @Override
  public void onRefresh() {
    if (target == targetType.playback) {
      loadVipPeriodList();
    } else {
      loadVipClass(mCourse_Id, classId);
    }
  }


  /**
   * Sets the hint text inside the recycler's empty view.
   */
  private void initEmptyView() {
    TextView tvHint = (TextView) recyclerView.getEmptyView().findViewById(R.id.tvHint);
    tvHint.setText("该课程暂无视频");
  }


  private void init() {

    initEvent();

    initEmptyView();

    // A response whose content does not parse as an int is ignored, leaving mPerm at its previous
    // value, which is 0 at start.
    service.loadCoursePermission(getContext(), new XSCallBack() {
      @Override
      public void onCall(Result result) {
        try {
          mPerm = Integer.parseInt(result.getContent());
        } catch (Exception ignore) {
        }
      }
    },mCourse_Id);
  }

  /**
   * Every response first adjusts margins and then fills mClassList: on success with the server's
   * classes plus the -1 playback entry, on failure with only that entry. It then picks the initial
   * list: the server's current class when its description is non-empty, otherwise live playback.
   * The picker is enabled only when at least one server class exists.
   */
  private void loadClass() {
    service.loadAllClassCategory(mContext, mCourse_Id, new XSCallBack() {
      @Override
      public void onCall(Result result) {
        setMargins();
        // A null Result means success; the data is read back from the service rather than from the
        // result.
        if (result == null) {
          CourseClassDataModel cdm = service.getCourseClassModel();

          CourseClassListModel courseClassModel = null;

            courseClassModel = cdm.getData();

            if (null != courseClassModel&&null != courseClassModel.getItems())
                mClassList.addAll(cdm.getData().getItems());

            // Pseudo entry appended after the server classes; id -1 is the value every branch uses
            // to mean live playback.
            CourseClassModel classModel = new CourseClassModel();
            classModel.setDesc("直播回放");
            classModel.setId(-1);
            mClassList.add(classModel);
            if (courseClassModel != null && courseClassModel.getItems() != null && courseClassModel.getItems().size() > 0) {
                changeClass.setEnabled(true);
                ivArrow.setEnabled(true);
                //有数据哟，列出来
                //判断详情接口返回的数据
                if (!TextUtils.isEmpty(courseClassModel.getCurrent().getDesc())){
                    //有之前选择过的班次名，找到id
                    choseClassAdapter.setSelectId(courseClassModel.getCurrent().getId());
                    // Example: a current class with id 12 labels the header with its description,
                    // stores classId 12 and loads that class's lessons; target is set to
                    // innerClass here, before that load returns.
                    tvClassName.setText(courseClassModel.getCurrent().getDesc());
                    classId = courseClassModel.getCurrent().getId();
                    loadVipClass(mCourse_Id, courseClassModel.getCurrent().getId());
                    target = targetType.innerClass;
                    subjectItemAdapter.setSelectClassId(classId);
                }else{
                    //之前选择过直播回放
                    tvClassName.setText("直播回放");
                    loadVipPeriodList();
                    target = targetType.playback;
                    choseClassAdapter.setSelectId(-1);
                    tvText.setTextColor(mContext.getResources().getColor(R.color.gray));
                    subjectItemAdapter.setSelectClassId(-1);
                }
            } else {
                //没有数据，也就是说之前没有选择课程班次，就默认之前选择的是直播回放
                tvClassName.setText("直播回放");
                loadVipPeriodList();
                target = targetType.playback;
                choseClassAdapter.setSelectId(-1);
                changeClass.setEnabled(false);
                ivArrow.setEnabled(false);
                tvText.setTextColor(mContext.getResources().getColor(R.color.gray));
                subjectItemAdapter.setSelectClassId(-1);
            }
            choseClassAdapter.notifyDataSetChanged();
        } else {
          // Failure path: no server classes are listed, classId becomes -1 and the picker is
          // disabled, so only live playback can be reached.
          CourseClassModel classModel = new CourseClassModel();
          classId = -1;
          classModel.setDesc("直播回放");
          classModel.setId(-1);
          mClassList.add(classModel);
          loadVipPeriodList();
          tvClassName.setText("直播回放");
          target = targetType.playback;
          changeClass.setEnabled(false);
          ivArrow.setEnabled(false);
          tvText.setTextColor(mContext.getResources().getColor(R.color.gray));
          subjectItemAdapter.setSelectClassId(-1);
        }
      }
    });
  }

  /**
   * Creates a fresh popup, class list and ChoseClassAdapter on each call; loadClass appends to
   * this new list, so this must run first.
   */
  private void initPopupView() {

    xsPopupWindow = new XSPopupWindow(getActivity());
    mClassList = new ArrayList<>();
    View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_list_popupview, null);
    SuperRecyclerView listView = (SuperRecyclerView) inflate.findViewById(R.id.listview);
    listView.setLayoutManager(new LinearLayoutManager(mContext));
    choseClassAdapter = new ChoseClassAdapter(mContext, mClassList);
    listView.setAdapter(choseClassAdapter);
    xsPopupWindow.setContentView(inflate);

    // A pick updates the selection in both adapters at once. Id -1 reloads live playback, and any
    // other id stores classId and loads that class; target changes only when the load succeeds.
    // CurTargetEvent carries 0 for playback and 1 for a class.
    choseClassAdapter.setOnItemClickListener(new ChoseClassAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position, CourseClassModel ccModel) {
        choseClassAdapter.setSelectId(ccModel.getId());
        subjectItemAdapter.setSelectClassId(ccModel.getId());
        choseClassAdapter.notifyDataSetChanged();
        CurTargetEvent curTargetEvent = new CurTargetEvent();
        if (ccModel.getId() == -1) {
          tvClassName.setText("直播回放");
          loadVipPeriodList();
          curTargetEvent.curTarget = 0;
        } else {
          tvClassName.setText(ccModel.getDesc());
          classId = ccModel.getId();
          loadVipClass(mCourse_Id, ccModel.getId());
          curTargetEvent.curTarget = 1;
        }
        EventBus.getDefault().post(curTargetEvent);
        xsPopupWindow.dismiss();
      }
    });
  }

  /**
   * Removes both registrations made in beforeInitParams, so the service and activity stop calling
   * into this destroyed fragment.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    service.removeNotify(this);
    if (getCurrentActivity()!=null&&getCurrentActivity() instanceof NewSubjectDetailActivity){
        ((NewSubjectDetailActivity)getCurrentActivity()).removeMenuPlaybackControllerListener(this);
    }
  }

  /**
   * Wires the picker toggle, the lesson-row callbacks, the enter-classroom button and a scroll
   * listener; it uses subjectItemAdapter, so it must run after beforeInitParams.
   */
  private void initEvent() {

    changeClass.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The picker drops down under authorView, not under the tapped view.
        xsPopupWindow.showAsDropDown(authorView);
      }
    });


    subjectItemAdapter.setOnItemClickListener(new PlaybackItemAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position, BasePeriodModel periodModel) {
        // Every tap first posts a HidePlayRecordEvent with toHided true, whatever the outcome.
        HidePlayRecordEvent hide = new HidePlayRecordEvent();
        hide.toHided = true;
        EventBus.getDefault().post(hide);
        //未开播或者正在直播
        if (periodModel.getPlay_status() == 1) {
          enterRoom(periodModel);
          return;
        } else {
          // Only a lesson other than the one last started, in course type 1, goes through these
          // checks; every other tap falls to playbackonItemClick at the end.
          if (mPeriodId != periodModel.getPeriodId()) {
            if (mCourse_Type == 1) {
              //登录
              if (XSApplication.getInstance().getAccount().getUserModel() == null) {
                if (getActivity() != null && getActivity() instanceof NewSubjectDetailActivity) {
                  ((NewSubjectDetailActivity) getActivity()).login();
                }
                return;
              }
              // Decision order: an SVip plays any lesson. Otherwise a buyer needs permission 2 or
              // 3 or a free lesson and is stopped for status 3 without a video url or for status
              // 2, and a non-buyer may play only free lessons.
              boolean isSVip = false;
              if (XSApplication.getInstance().getAccount() != null) {
                isSVip = XSApplication.getInstance().getAccount().getUserModel().isSVip();
                if (isSVip) {
                  EventBus.getDefault().post(getPlayModel(periodModel, position, true, ControlStatus.play, classId,
                          periodModel.getLive_period_id(), periodModel.getLive_taped_id()));
                  subjectItemAdapter.setSelectIndex(position);
                  subjectItemAdapter.notifyDataSetChanged();
                  // No return follows, so control reaches playbackonItemClick; because mPeriodId
                  // now equals this lesson's id, that call only posts another hide event.
                  mPeriodId = periodModel.getPeriodId();
                } else {
                  if (detailModel.isBought()) {
                    if (hasPerm() || periodModel.getIs_free() == BasePeriodModel.COURSE_FREE) {
                      if (periodModel.getStatus() == 3 && TextUtils.isEmpty(periodModel.getVideo_url())) {
                        ToastUtil.show("该课时还没有直播回放");
                        return;
                      }
                      if (periodModel.getStatus() == 2) {
                        ToastUtil.show("直播未开始！");
                        return;
                      }
                      EventBus.getDefault().post(getPlayModel(periodModel, position, true, ControlStatus.play, classId,
                              periodModel.getLive_period_id(), periodModel.getLive_taped_id()));
                      subjectItemAdapter.setSelectIndex(position);
                      subjectItemAdapter.notifyDataSetChanged();
                      mPeriodId = periodModel.getPeriodId();
                    } else {
                      ToastUtil.show(getResources().getString(R.string.deny_play_course));
                    }
                  } else {
                    if (periodModel.getIs_free() == BasePeriodModel.COURSE_FREE) {
                      EventBus.getDefault().post(getPlayModel(periodModel, position, true, ControlStatus.play, classId,
                              periodModel.getLive_period_id(), periodModel.getLive_taped_id()));
                      subjectItemAdapter.setSelectIndex(position);
                      subjectItemAdapter.notifyDataSetChanged();
                      mPeriodId = periodModel.getPeriodId();
                      // Unlike the SVip and buyer branches, the non-buyer branches return here, so
                      // playbackonItemClick is not reached.
                      return;
                    } else {
                      ToastUtil.show("请先购买课程");
                      return;
                    }
                  }
                }
              }
            }
          }
        }
        /***直播回放***/
        playbackonItemClick(position, periodModel);
      }

      // Discuss, feedback and download post requests with position 0 and isPlaying false; only
      // download is gated.
      @Override
      public void onDiscuss(BasePeriodModel periodModel) {
        EventBus.getDefault().post(getPlayModel(periodModel, 0, false, ControlStatus.discuss, classId,
                periodModel.getLive_period_id(), periodModel.getLive_taped_id()));
      }

      @Override
      public void onFeedback(BasePeriodModel periodModel) {
        EventBus.getDefault().post(getPlayModel(periodModel, 0, false, ControlStatus.feedback, classId,
                periodModel.getLive_period_id(), periodModel.getLive_taped_id()));
      }

      @Override
      public void onDownload(BasePeriodModel periodModel) {
        // Download needs permission 2 or 3, or the current SVip status.
        UserModel currentUser = XSApplication.getInstance().getAccount().getUserModel();
        if (hasPerm() || (currentUser != null && currentUser.isSVip())) {
          EventBus.getDefault().post(getPlayModel(periodModel, 0, false, ControlStatus.cache, classId,
                  periodModel.getLive_period_id(), periodModel.getLive_taped_id()));
        } else {
          ToastUtil.show(getResources().getString(R.string.deny_download_course));
        }
      }
    });
    // The row's enter button goes through the same enterRoom checks as a tap on a lesson with
    // play_status 1.
    subjectItemAdapter.setOnClickEnterListener(new PlaybackItemAdapter.OnCLickEnterClassroomListener() {
      @Override
      public void onEnterClassroom(BasePeriodModel periodModel) {

        enterRoom(periodModel);

      }
    });
    recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Any scroll state change, including settling to idle, also hides the play record.
        HidePlayRecordEvent hide = new HidePlayRecordEvent();
        hide.toHided = true;
        EventBus.getDefault().post(hide);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }
    });
  }


  /**
   * Checks run in order: logged in, bought, then permission 2 or 3 or a free lesson. role is 1 for
   * course type 2, 2 for type 1 and otherwise 0. Only play_method "rtmp" with play_device 2 opens
   * LiveActivity; every other case, including an empty method, opens the live studio through
   * AppUtils.
   */
  private void enterRoom(BasePeriodModel periodModel) {
    if (!XSApplication.getInstance().getAccount().isLogin()) {
      if (getActivity() != null && getActivity() instanceof NewSubjectDetailActivity) {
        ((NewSubjectDetailActivity) getActivity()).login();
      }
      return;
    }
    if (detailModel.isBought()) {
      int role = 0;
      if (mCourse_Type == 2) {
        role = 1;
      } else if (mCourse_Type == 1) {
        role = 2;
      }
      if (hasPerm() || periodModel.getIs_free() == BasePeriodModel.COURSE_FREE) {
        if (!TextUtils.isEmpty(periodModel.getPlay_method())) {
          if (periodModel.getPlay_method().equals("rtmp")) {
            if (periodModel.getPlay_device() == 2) {
              LiveActivity.launchActivity(mContext, 0, periodModel.getLive_course_id(),
                      periodModel.getPlay_type(), mCourse_Url, periodModel.getName(), false, 0, role);
            } else {
              //普通直播课程
              AppUtils.gotoLiveStudioActivity(mContext, periodModel.getLive_course_id(), periodModel.getPeriodName(), getTeacherName(), 0,
                      false, periodModel.getPlay_type(), role, mCourse_Url, false);
            }
          } else {
            //普通直播课程
            AppUtils.gotoLiveStudioActivity(mContext, periodModel.getLive_course_id(), periodModel.getPeriodName(), getTeacherName(), 0,
                    false, periodModel.getPlay_type(), role, mCourse_Url, false);
          }
        } else {
          //普通直播课程
          AppUtils.gotoLiveStudioActivity(mContext, periodModel.getLive_course_id(), periodModel.getPeriodName(), getTeacherName(), 0,
                  false, periodModel.getPlay_type(), role, mCourse_Url, false);
        }
      } else {
        ToastUtil.show(getResources().getString(R.string.deny_play_course));
      }
    } else {
      ToastUtil.show("尚未购买该课程！");
    }

  }

  private String getTeacherName() {
    // Falls back to an empty name when the detail model or its teacher is missing.
    return detailModel != null && detailModel.getTeacher() != null ? detailModel.getTeacher().getName() : "";
  }

  /**
   * return is Playing
   */
  public boolean playbackonItemClick(int position, BasePeriodModel periodModel) {
      // Returns true only when a play request was posted. A null model, a lesson with play_status
      // 1, a repeat of mPeriodId or a course type other than 1 all return false without playing.
      if (periodModel ==null)
          return false;
      LogUtil.e("-------model--------------" + periodModel.toString());
    if (periodModel.getPlay_status() == 1) {
      return false;
    } else {
      HidePlayRecordEvent hide = new HidePlayRecordEvent();
      hide.toHided = true;
      EventBus.getDefault().post(hide);
      //login
      if (mPeriodId != periodModel.getPeriodId()) {
        if (mCourse_Type == 1) {
          // Login here is judged by isLogin(); a logged-out user is sent to the activity's login
          // and nothing plays.
          if (!XSApplication.getInstance().getAccount().isLogin()) {
            if (getActivity() != null && getActivity() instanceof NewSubjectDetailActivity) {
              ((NewSubjectDetailActivity) getActivity()).login();
            }
            return false;
          } else {
            boolean isSVip = false;
            if (XSApplication.getInstance().getAccount() != null) {
              isSVip = XSApplication.getInstance().getAccount().getUserModel().isSVip();
              if (isSVip) {
                EventBus.getDefault().post(getPlayModel(periodModel, position, true, ControlStatus.play, classId,
                        periodModel.getLive_period_id(), periodModel.getLive_taped_id()));
                subjectItemAdapter.setSelectIndex(position);
                subjectItemAdapter.notifyDataSetChanged();
                mPeriodId = periodModel.getPeriodId();
                return true;
              } else {
                if (detailModel.isBought()) {
                  if (hasPerm() || periodModel.getIs_free() == BasePeriodModel.COURSE_FREE) {
                    if (periodModel.getStatus() == 3 && TextUtils.isEmpty(periodModel.getVideo_url())) {
                      ToastUtil.show("该课时还没有直播回放");
                      return false;
                    }
                    if (periodModel.getStatus() == 2) {
                      ToastUtil.show("直播未开始！");
                      return false;
                    }
                    EventBus.getDefault().post(getPlayModel(periodModel, position, true, ControlStatus.play, classId,
                            periodModel.getLive_period_id(), periodModel.getLive_taped_id()));
                    subjectItemAdapter.setSelectIndex(position);
                    subjectItemAdapter.notifyDataSetChanged();
                    mPeriodId = periodModel.getPeriodId();
                    return true;
                  } else {
                    // Denied buyers and non-buyers of paid lessons get a toast and fall through to
                    // return false.
                    ToastUtil.show(getResources().getString(R.string.deny_play_course));
                  }
                } else {
                  if (periodModel.getIs_free() == BasePeriodModel.COURSE_FREE) {
                    EventBus.getDefault().post(getPlayModel(periodModel, position, true, ControlStatus.play, classId,
                            periodModel.getLive_period_id(), periodModel.getLive_taped_id()));
                    subjectItemAdapter.setSelectIndex(position);
                    subjectItemAdapter.notifyDataSetChanged();
                    mPeriodId = periodModel.getPeriodId();
                    return true;
                  } else {
                    ToastUtil.show("请先购买课程");
                  }
                }
              }
            }
          }

        }
      }
    }
    return false;
  }

  /**
   * Builds the buy popup showing the course price from detailModel, so it needs beforeInitParams
   * to have run. Apply opens SelectOrderActivity for this course and closes the popup; the local
   * rootView here is the popup layout, not the field.
   */
  private void initBuyView() {
    popupBuyWindow = new XSPopupWindow(getActivity());
    View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_apply_form, null);
    tvCoursePrice = (TextView) rootView.findViewById(R.id.tv_course_price);
    tvPayCancel = (TextView) rootView.findViewById(R.id.tv_pay_cancel);
    tvPayApply = (TextView) rootView.findViewById(R.id.tv_pay_apply);
    popupBuyWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
    popupBuyWindow.setContentView(rootView);
    tvCoursePrice.setText(String.valueOf(detailModel.getPrice()));
    tvPayCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popupBuyWindow.dismiss();
      }
    });
    tvPayApply.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SelectOrderActivity.launchActivity(mContext, mCourse_Id);
        popupBuyWindow.dismiss();
      }
    });
  }

  /**
   * onPlayNext calls this: an out-of-range position gives null, and otherwise the row is
   * highlighted and a request with isPlaying false is built for that lesson.
   */
  public SubjectDetailControlModel getPlayModel(int position) {
    if (vipBasePeriodList.size() > position) {
      subjectItemAdapter.setSelectIndex(position);
      subjectItemAdapter.notifyDataSetChanged();
      BasePeriodModel periodModel = vipBasePeriodList.get(position);
      return getPlayModel(periodModel, position, false, ControlStatus.play, periodModel.getCourse_class_id(),
              periodModel.getLive_period_id(), periodModel.getLive_taped_id());
    }
    return null;
  }

  private SubjectDetailControlModel getPlayModel(BasePeriodModel periodModel, int position, boolean isPlaying,
                                                 ControlStatus status, int classId, int livePeriodId, int liveTapedId) {
    // Copies the lesson's id, name and video url, derives the vid from that url, and tags the
    // request with the course type and status. The class id comes from the lesson itself: its
    // course_class_id when isClass() is true, otherwise -1.
    SubjectDetailControlModel model = new SubjectDetailControlModel();
    model.setPosition(position);
    model.setId(periodModel.getPeriodId());
    model.setTitle(periodModel.getPeriodName());
    model.setUrl(periodModel.getVideo_url());
    model.setVid(XSVideoUtil.getVid(periodModel.getVideo_url()));
    model.setIsPlaying(isPlaying);
    model.setType(mCourse_Type);
    model.setStatus(status);
    model.setLivePeriodId(livePeriodId);
    model.setLiveTapedId(liveTapedId);
    if (periodModel.isClass()) {
      model.setClassId(periodModel.getCourse_class_id());
    } else {
      model.setClassId(-1);
    }
    return model;
  }

  /**
   * On success it replaces the list with the class's lessons, scrolls to the last row (with 8
   * lessons, position 7) and marks loading complete. The event uses dataSource 2 and the
   * vipBasePeriodList field. A failed load leaves the list and target unchanged.
   */
  public void loadVipClass(int courseId, int mCurrentCourseClassId) {
    service.loadAllClass(mContext, courseId, mCurrentCourseClassId, new XSCallBack() {
      @Override
      public void onCall(Result result) {
        if (result == null) {
          VipClassModel vm = service.getVipClassModel();
          vipBasePeriodList.clear();
          vipBasePeriodList.addAll(vm.getData());
          subjectItemAdapter.notifyDataSetChanged();
          recyclerView.getRecyclerView().scrollToPosition(subjectItemAdapter.getItemCount() - 1);
          recyclerView.setLoadComplete(true);
          target = targetType.innerClass;
          VipBasePeriodEvent vipBasePeriodEvent = new VipBasePeriodEvent();
          vipBasePeriodEvent.dataSource = 2;
          vipBasePeriodEvent.vipBasePeriodList = vipBasePeriodList;
          EventBus.getDefault().post(vipBasePeriodEvent);
        }
      }
    });
  }

  /**
   * Shared callback for playback loads; its event uses dataSource 1 and the vipBasePeriodListBack
   * field, and it skips the scroll and load-complete steps the class load does.
   */
  XSCallBack callback = new XSCallBack() {
    @Override
    public void onCall(Result result) {
      if (result == null) {
        vipBasePeriodList.clear();
        vipBasePeriodList.addAll(service.getPlaybackList());
        subjectItemAdapter.notifyDataSetChanged();
        target = targetType.playback;
        VipBasePeriodEvent vipBasePeriodEvent = new VipBasePeriodEvent();
        vipBasePeriodEvent.dataSource = 1;
        vipBasePeriodEvent.vipBasePeriodListBack = vipBasePeriodList;
        EventBus.getDefault().post(vipBasePeriodEvent);
      }
    }
  };

  public void loadVipPeriodList() {

    // The response arrives in callback, which alone switches target to playback.
    service.loadVipSubjectPlayBackModels(mContext, callback, mCourse_Id, null, null, true);
  }

  @Override
  public void OnDatasetChanged() {
    if (null != choseClassAdapter) {
      choseClassAdapter.notifyDataSetChanged();
    }

  }

  @Override
  public void onEvent(MessageEvent event) {

  }

  @Override
  public SubjectDetailControlModel onPlayNext() {
    // Auto-advance works only for course type 1 and for a logged-in buyer who is SVip. It posts
    // the next play request itself, and every branch returns null.
    if (mCourse_Type == 1) {
      //login
      if (!XSApplication.getInstance().getAccount().isLogin()) {
        return null;
      }
      if (!detailModel.isBought()) {
        return null;
      } else {
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
          if (XSApplication.getInstance().getAccount().getUserModel().isSVip()) {
            // Example: with 5 rows and selected index 4, adding 1 gives 5, which equals the count,
            // so the index wraps to 0.
            subjectItemAdapter.setSelectIndex(subjectItemAdapter.getSelectIndex() + 1);
            if (subjectItemAdapter.getSelectIndex() == subjectItemAdapter.getItemCount()) {
              subjectItemAdapter.setSelectIndex(0);
            }
            boolean isBreak = false;
            // count keeps the start index so the second loop can search only the rows before it.
            int count = subjectItemAdapter.getSelectIndex();

            // The first loop searches from the start index to the end for a lesson with a video
            // url; if none is found, the second searches from 0 up to but excluding the start.
            // Example: with 5 rows, start 3 and only row 1 having a url, row 1 is chosen. If no
            // row has a url, the index stays at the advanced value.
            for (int i = subjectItemAdapter.getSelectIndex(); i < vipBasePeriodList.size(); i++) {
              if (TextUtils.isEmpty(vipBasePeriodList.get(i).getVideo_url())) {
                continue;
              }
              isBreak = true;
              subjectItemAdapter.setSelectIndex(i);
              break;
            }
            if (!isBreak) {
              for (int i = 0; i < count; i++) {
                if (TextUtils.isEmpty(vipBasePeriodList.get(i).getVideo_url())) {
                  continue;
                }
                subjectItemAdapter.setSelectIndex(i);
                break;
              }
            }
            // getPlayModel is called twice, and each call highlights the row again; null means the
            // index is past the end of the list.
            if (getPlayModel(subjectItemAdapter.getSelectIndex()) != null) {
              EventBus.getDefault().post(getPlayModel(subjectItemAdapter.getSelectIndex()));
            }
            return null;
          } else {
            return null;
          }
        } else {
          return null;
        }
      }
    } else {
      return null;
    }

  }

  @Override
  public void onMoreAsked(int currentSize, int nextRequestPage, int rawPageSize) {
  }

  @Override
  public void changeIndex(int position, int classId) {
    // Lets the host activity move the highlight and current class to match what is playing, then
    // scrolls to that row.
    if (subjectItemAdapter != null) {
      subjectItemAdapter.setSelectIndex(position);
      subjectItemAdapter.setCurrentPlayClassId(classId);
      subjectItemAdapter.notifyDataSetChanged();
      recyclerView.getRecyclerView().scrollToPosition(position);
    }
  }

  private boolean hasPerm() {
    // Only levels 2 and 3 count; 0 is the value held before the permission answer arrives.
    return mPerm == 3 || mPerm == 2;
  }

  public targetType getTarget() {
    return target;
  }

  public ChoseClassAdapter getChoseClassAdapter() {
    return choseClassAdapter;
  }

  public TextView getTvText() {
    return tvText;
  }

  public TextView getTvClassName() {
    return tvClassName;
  }

  public PlaybackItemAdapter getSubjectItemAdapter() {
    return subjectItemAdapter;
  }

  public List<BasePeriodModel> getVipBasePeriodList() {
    return vipBasePeriodList;
  }

  @Override
  public int getContentViewLayoutResID() {
    return R.layout.fragment_course_playback;
  }
}
