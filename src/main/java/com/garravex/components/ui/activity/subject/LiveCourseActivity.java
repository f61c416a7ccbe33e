/*
 * Shows live courses in a two-column grid with pull-to-refresh and load-more, filtered by a
 * category picked from an expandable list under the title bar. The grid adapter is built on the
 * service's own course list, so the load callbacks only notify the adapter once the service has
 * filled that list. Picking a category stores catId, collapses the list and requests a refresh,
 * and every list request then sends that catId. Tapping a course goes through gotoActivity, which
 * checks course type, login, SVip and payment, and then opens a login flow, a quiz lobby, a live
 * room or a detail page. judgeInternalSecond makes the last choice between live room and detail
 * page from the item's status and play method.
 */
package com.garravex.components.ui.activity.subject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.AllCourseListModel;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.components.ui.activity.live.LiveActivity;
import com.garravex.components.ui.adapter.CommonCategorPopAdpter;
import com.garravex.components.ui.adapter.LiveOpenCourseAdapter;
import com.garravex.service.impl.LiveSubjectMoreServiceImpl;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.ExpandView;
import com.garravex.widget.xrecyclerview.XRecyclerView;

/**
 * 直播课
 */
public class LiveCourseActivity extends XSBaseActivity implements ExpandView.OnExpandListener, View.OnClickListener, XRecyclerView.LoadingListener {

    /**
     * Fields marked with ViewInject name the layout id that fills them; init reads them, so they
     * must be set before init runs.
     */
    @ViewInject(id = R.id.ll_title)
    LinearLayout ll_title;
    @ViewInject(id = R.id.tv_select_course)
    TextView tv_select_course;
    @ViewInject(id = R.id.iv_select_course_arraw)
    ImageView iv_select_course_arraw;
    @ViewInject(id = R.id.expandView)
    ExpandView expandView;
    @ViewInject(id = R.id.swipe_target)
    XRecyclerView swipe_target;
    /**
     * Both arrow animations are built once in initAnim and reused on every toggle of the category
     * list.
     */
    private Animation mAnimArrowUp;
    private Animation mAnimArrowDown;
    private LiveSubjectMoreServiceImpl mLiveSubjectMoreServiceImpl;
    private SubjectMainServiceImpl subjectMainService;
    private CommonCategorPopAdpter commonCategorPopAdpter;  //分类 pop adpter
    private LiveOpenCourseAdapter liveOpenCourseAdapter;
    @ViewInject(id = R.id.ll_back)
    LinearLayout ll_back;
    /**
     * Category id sent with every list request; it stays null until a category row is tapped, so
     * the first loads pass null.
     */
    private Integer catId; //分类ID
    /**
     * Live permission read from the course detail in gotoActivity, where 1 allows entering the
     * room.
     */
    private int typePermission;



    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_live_course;
    }

    @Override
    public void onCreate(Bundle bundle, View view) {
        init();
    }



    /**
     * Creates the services and adapters, wires the listeners and animations, then starts the
     * category and list loads. A successful login result calls it again, which builds fresh
     * services and adapters.
     */
    private void init() {
        tv_select_course.setText("直播课");
        mLiveSubjectMoreServiceImpl = new LiveSubjectMoreServiceImpl();
        subjectMainService = new SubjectMainServiceImpl();
        commonCategorPopAdpter = new CommonCategorPopAdpter(this, "live");
        // The adapter gets the service's list, and later loads fill that list before
        // notifyDataSetChanged is called.
        liveOpenCourseAdapter = new LiveOpenCourseAdapter(this, mLiveSubjectMoreServiceImpl.getNewLivingListItemModels());

        // Two columns, so courses appear side by side.
        swipe_target.setLayoutManager(new GridLayoutManager(this, 2));
        swipe_target.setAdapter(liveOpenCourseAdapter);
        expandView.getRecyclerView().setAdapter(commonCategorPopAdpter);
        expandView.setOnExpandListener(this);
        ll_title.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        swipe_target.setLoadingMoreProgressStyle(22);
        swipe_target.setPullRefreshEnabled(true);
        swipe_target.setLoadingListener(this);

        initAnim();
        loadCategory();
        loadLiveData();

        commonCategorPopAdpter.setOnItemClickListener(new CommonCategorPopAdpter.onItemClickListener() {
            @Override
            public void onClick(int i, AllCourseListModel.DataBean model) {

                // An id of 0 puts back the default title instead of the category name, so that
                // entry acts as "no filter" in the title bar.
                commonCategorPopAdpter.setSelectIndex(i);
                catId = model.getId();

                if (catId != 0) {
                    tv_select_course.setText(model.getName());
                } else {
                    tv_select_course.setText("直播课");
                }
                commonCategorPopAdpter.notifyDataSetChanged();
                expandView.collapse();
                // Runs after catId is updated so the reload uses the new category.
                swipe_target.refresh();
            }
        });

        liveOpenCourseAdapter.setOnItemClickListener(new LiveOpenCourseAdapter.onItemClickListener() {
            @Override
            public void onClick(int i, NewLiveItemModel model) {
                gotoActivity(model);
            }
        });
        swipe_target.refresh();
    }


    /**
     * Expanding plays the up-arrow here, but collapsing relies on onExpand to play the down-arrow,
     * so a collapse started from anywhere still resets the arrow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish(true);
                break;
            case R.id.ll_title:
                if (expandView.isExpand()) {
                    expandView.collapse();
                } else {
                    openArrawAnim();
                    expandView.expand();
                }
                break;
        }

    }

    @Override
    public void onRefresh() {
        loadLiveData();
    }

    /**
     * Fetches the next page for the same catId as the first page. On success the grid is notified;
     * in both cases the load-more indicator is stopped, and unlike loadLiveData no error message
     * is shown.
     */
    @Override
    public void onLoadMore() {
        mLiveSubjectMoreServiceImpl.newLoadLivingListItemModelsNext(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    liveOpenCourseAdapter.notifyDataSetChanged();
                    swipe_target.loadMoreComplete();
                } else {
                    swipe_target.loadMoreComplete();
                }
            }
        }, catId);
    }

    /**
     * Only the collapse is handled here, because the up-arrow is already started in onClick before
     * expand.
     */
    @Override
    public void onExpand(View view, boolean isExpanded) {
        if (!isExpanded) {
            closeArrawAnim();
        }
    }

    /**
     * 加载课程分类的名字
     */
    private void loadCategory() {
        // On success (a null result), an entry named 全部 marked as live, with no id set, is
        // inserted at position 0 of the service's category list. The list is then handed to the
        // popup adapter, so "all" is always the first row. On failure the popup gets no data.
        subjectMainService.loadAllCourseList(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    AllCourseListModel.DataBean dataBean = new AllCourseListModel.DataBean();
                    dataBean.setName("全部");
                    dataBean.setIs_live(true);
                    subjectMainService.getAllCourseListModel().getData().add(0, dataBean);
                    commonCategorPopAdpter.setData(subjectMainService.getAllCourseListModel().getData());
                }
                cancelBusyStatus();
            }
        });
    }


    /**
     * 加载直播列表数据
     */
    private void loadLiveData() {
        // Reloads the first page for the current catId. A null result counts as success and
        // refreshes the grid; otherwise a network-error toast is shown. Both paths stop the
        // refresh indicator and clear the busy state.
        mLiveSubjectMoreServiceImpl.newLoadLivingListItemModels(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    liveOpenCourseAdapter.notifyDataSetChanged();
                    swipe_target.refreshComplete();
                } else {
                    swipe_target.refreshComplete();
                    ToastUtil.show("网络错误, 请刷新页面");
                }
                cancelBusyStatus();
            }
        }, false, true, catId, 20);
    }


    /**
     * 初始化课程目录title 箭头动画
     */
    private void initAnim() {
        // Both rotations turn around the arrow's centre in 200 ms. fillAfter keeps the arrow
        // pointing up after opening, until the down animation turns it back from 180 to 0 degrees.
        mAnimArrowUp = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimArrowUp.setFillAfter(true);
        mAnimArrowUp.setDuration(200);
        mAnimArrowDown = new RotateAnimation(180f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimArrowDown.setFillAfter(true);
        mAnimArrowDown.setDuration(200);
    }

    private void openArrawAnim() {
        // Clearing first drops any held down-arrow state so the up rotation starts from a clean
        // view.
        iv_select_course_arraw.clearAnimation();
        iv_select_course_arraw.startAnimation(mAnimArrowUp);
    }

    private void closeArrawAnim() {
        iv_select_course_arraw.startAnimation(mAnimArrowDown);
    }


    /**
     * Type 1 opens the live info page without a login check. Every other type needs a logged-in
     * user and sends guests to login. Type 4 opens the quiz lobby with the play type passed as
     * both answer id and media kind. For the remaining types, SVip users skip the payment check,
     * paid type 2 courses need a live permission from the course detail, and unpaid courses go to
     * the detail page.
     */
    private void gotoActivity(NewLiveItemModel itemModel) {
        if (itemModel.getCourse_type() == 1) {
            AppUtils.gotoLiveInfoActivity(this, itemModel, 0, 2, false);
        } else {
            if (XSApplication.getInstance().getAccount().getUserModel() == null) {//未登录
                gotoLogin();
                return;
            }
            if (itemModel.getCourse_type() == 4) {   //趣味问答
                Intent intent = new Intent(LiveCourseActivity.this, AmusementLobbyActivity.class);
                intent.putExtra("LiveId", itemModel.getId());
                intent.putExtra("LiveName", itemModel.getName());
                intent.putExtra("AnswerId", itemModel.getPlay_type());
                intent.putExtra("PublicChannel", false);
                intent.putExtra("video_or_audio", itemModel.getPlay_type());
                intent.putExtra("LiveType", itemModel.getCourse_type());
                intent.putExtra("cover_url", itemModel.getImage_url());
                startActivity(intent);
            } else {
                if (XSApplication.getInstance().getAccount().getUserModel().isSVip()) {
                    judgeInternalSecond(itemModel);
                } else if (itemModel.getIs_paid() == 1) { //付过费
                    if (itemModel.getCourse_type() == 2) {//大班课---收费需要检查权限
                        // The permission comes back asynchronously, so the room is opened from
                        // inside the callback only when the detail reports live permission 1.
                        mLiveSubjectMoreServiceImpl.loadLivingDetail(this, new XSCallBack() {
                            @Override
                            public void onCall(Result result) {
                                if (result == null) {
                                    typePermission = mLiveSubjectMoreServiceImpl.getLiveDetailModel().getData().getJurisdiction().getLive();
                                    if (typePermission == 1) {
                                        judgeInternalSecond(itemModel);
                                    } else {
                                        ToastUtil.show("暂无观看权限！");
                                    }
                                } else {
                                    ToastUtil.show("网络错误，请重新点击！");
                                }
                                cancelBusyStatus();
                            }
                        }, itemModel.getId());
                        typePermission = 0;

                    } else {
                        judgeInternalSecond(itemModel);
                    }
                } else {
                    //直接进入详情页
                    AppUtils.gotoNewSubjectDetailActivity(this, itemModel.getCourse_id(), 1, itemModel.getName(), itemModel.getImage_url(), false);
                }
            }
        }

    }

    /**
     * Request code 520 tags the login request; a result code of 200 reruns init so the lists
     * reload for the logged-in user.
     */
    private void gotoLogin() {
        gotoLogin(new ActivityResultCallback() {
            @Override
            public void onActivityResultCall(int resultCode, Intent data) {
                if (resultCode == 200) {
                    init();
                }
            }

            @Override
            public int getRequestCode() {
                return 520;

            }
        }, null);
    }

    /**
     * 通用 执行第二次判断
     */
    private void judgeInternalSecond(NewLiveItemModel itemModel) {
        // Only status 1 (live now) can open a room. An "rtmp" play method with play_device 2 opens
        // LiveActivity, and every other method, device or empty method opens the live studio.
        // Status 2 and all other statuses go to the course detail page.
        if (itemModel.getStatus() == 1) {   //1直播中 可以进入直播间
            if(!TextUtils.isEmpty(itemModel.getPlay_method())){
                if(itemModel.getPlay_method().equals("rtmp")){
                    //判断PC端直播 还是 推流直播
                    if(itemModel.getPlay_device() == 2){ //1为PC  2为推流
                        LiveActivity.launchActivity(LiveCourseActivity.this, 0, itemModel.getId(),
                                itemModel.getPlay_type(), itemModel.getImage_url(), itemModel.getName(), false, 0, itemModel.getCourse_type());
                    }else{
                        AppUtils.gotoLiveStudioActivity(LiveCourseActivity.this, itemModel.getId(), itemModel.getName(), itemModel.getTeacher_name(), 0, false, itemModel.getPlay_type(), itemModel.getCourse_type(), itemModel.getImage_url(), false);
                    }
                }else{
                    AppUtils.gotoLiveStudioActivity(LiveCourseActivity.this, itemModel.getId(), itemModel.getName(), itemModel.getTeacher_name(), 0, false, itemModel.getPlay_type(), itemModel.getCourse_type(), itemModel.getImage_url(), false);
                }
            }else{
                AppUtils.gotoLiveStudioActivity(LiveCourseActivity.this, itemModel.getId(), itemModel.getName(), itemModel.getTeacher_name(), 0, false, itemModel.getPlay_type(), itemModel.getCourse_type(), itemModel.getImage_url(), false);
            }
        } else if (itemModel.getStatus() == 2) {
            //直接进入详情页
            AppUtils.gotoNewSubjectDetailActivity(LiveCourseActivity.this, itemModel.getCourse_id(), 1, itemModel.getName(), itemModel.getImage_url(), false);
        } else {  //没有在直播中，进入详情页
            AppUtils.gotoNewSubjectDetailActivity(LiveCourseActivity.this, itemModel.getCourse_id(), 1, itemModel.getName(), itemModel.getImage_url(), false);
        }
    }

    private void enterLiving(NewLiveItemModel itemModel) {

    }
}
