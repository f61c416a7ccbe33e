/*
 * Shows open courses in a two-column pull-to-refresh grid with a category dropdown above it.
 * initUI creates the services and adapters, loads the category list into the ExpandView's inner
 * list and the first course page, and wires the listeners. Tapping the title row opens or closes
 * the dropdown and turns the arrow. Picking a category stores its id in catId, which every
 * first-page load passes to the service. Pull-to-refresh reloads page one through onRefresh, and
 * reaching the end asks the service for its next page.
 */
package com.garravex.components.ui.activity.subject;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.AllCourseListModel;
import com.garravex.components.ui.adapter.CommonCategorPopAdpter;
import com.garravex.components.ui.adapter.OpenCourseAdapter;
import com.garravex.service.impl.OpenSubjectMoreServiceImpl;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.widget.ExpandView;
import com.garravex.widget.xrecyclerview.XRecyclerView;

/**
 * 公开课的activity
 */
public class OpenCourseActivity extends XSBaseActivity
        implements ExpandView.OnExpandListener, View.OnClickListener, XRecyclerView.LoadingListener {


    @ViewInject(id = R.id.ll_title)
    LinearLayout ll_title;

    @ViewInject(id = R.id.tv_select_course)
    TextView tv_select_course;

    @ViewInject(id = R.id.swipe_target)
    XRecyclerView swipe_target;
    /**
     * Bound to the list the service returns, with no copy made here; the load callbacks only
     * notify it, so it shows whatever that list object holds after a load.
     */
    private OpenCourseAdapter openCourseAdapter;

    @ViewInject(id = R.id.expandView)
    ExpandView expandView;

    @ViewInject(id = R.id.ll_back)
    LinearLayout ll_back;

    @ViewInject(id = R.id.iv_select_course_arraw)
    ImageView iv_select_course_arraw;



    /**
     * Rotations of the title arrow: the up one turns it from 0 to 180 degrees when the dropdown
     * opens and the down one turns it back; both are built in initAnim, which must run before
     * either is started.
     */
    private Animation mAnimArrowUp;
    private Animation mAnimArrowDown;

    private CommonCategorPopAdpter commonCategorPopAdpter;

    /**
     * Null until a category is picked, so the first loads send a null category; a pick stores the
     * chosen id, including 0.
     */
    private Integer catId = null; // 当前选中的分类id

    private SubjectMainServiceImpl subjectMainService;

    private OpenSubjectMoreServiceImpl mOpenSubjectMoreServiceImpl;


    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        initUI();
    }

    private void initUI() {
        tv_select_course.setText("公开课");
        subjectMainService = new SubjectMainServiceImpl();
        mOpenSubjectMoreServiceImpl = new OpenSubjectMoreServiceImpl();

        // The category adapter gets no data here; it receives its data only in loadOpenCategory's
        // success callback.
        commonCategorPopAdpter = new CommonCategorPopAdpter(this,"open");

        openCourseAdapter = new OpenCourseAdapter(this,mOpenSubjectMoreServiceImpl.getMainOpenSubjectModels());

        swipe_target.setLayoutManager(new GridLayoutManager(this, 2));
        swipe_target.setAdapter(openCourseAdapter);
        expandView.getRecyclerView().setAdapter(commonCategorPopAdpter);

        expandView.setOnExpandListener(this);
        ll_title.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        loadOpenCategory();//加载公开课分类列表
        loadMainOpenSubjectModels();//加载公开课列表
        swipe_target.setLoadingMoreProgressStyle(22);
        swipe_target.setPullRefreshEnabled(true);

        swipe_target.setLoadingListener(this);
        initAnim();

        // catId is set before refresh() so any reload through onRefresh asks for the new category.
        // A pick with a nonzero id shows that category's name as the title; a pick with id 0 puts
        // the title back to 公开课.
        commonCategorPopAdpter.setOnItemClickListener(new CommonCategorPopAdpter.onItemClickListener() {
            @Override
            public void onClick(int position, AllCourseListModel.DataBean categoryInfo) {
                commonCategorPopAdpter.setSelectIndex(position);
                catId=categoryInfo.getId();
                if (catId != 0) {
                    tv_select_course.setText(categoryInfo.getName());
                } else
                    tv_select_course.setText("公开课");
                commonCategorPopAdpter.notifyDataSetChanged();

                expandView.collapse();
                swipe_target.refresh();
            }
        });
        swipe_target.refresh();
    }

    private void initAnim() {
        mAnimArrowUp = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // fillAfter keeps the arrow at its end angle after the 200 ms turn instead of letting it
        // snap back.
        mAnimArrowUp.setFillAfter(true);
        mAnimArrowUp.setDuration(200);

        mAnimArrowDown = new RotateAnimation(180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mAnimArrowDown.setFillAfter(true);
        mAnimArrowDown.setDuration(200);
    }

    private void loadOpenCategory() {
        subjectMainService.loadAllCourseList(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // A null Result means success; the 全部 entry, marked free, goes in at index 0 of
                // the service's category list before the list is handed to the adapter, so it is
                // shown first; a non-null Result is ignored.
                if (result == null) {
                    AllCourseListModel.DataBean dataBean = new AllCourseListModel.DataBean();
                    dataBean.setName("全部");
                    dataBean.setIs_free_course(true);
                    subjectMainService.getAllCourseListModel().getData().add(0, dataBean);
                    commonCategorPopAdpter.setData(subjectMainService.getAllCourseListModel().getData());

                }
            }
        });

    }


    private void loadMainOpenSubjectModels() {
        // Always asks for page 1 with 20 items and the current catId.
        mOpenSubjectMoreServiceImpl.loadMainOpenSubjectModels(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // A non-null Result is a failure and its error is printed; both branches end the
                // refresh so the pull indicator stops.
                if (result != null) {
                    result.getError().printStackTrace();
                    swipe_target.refreshComplete();
                }else{
                    openCourseAdapter.notifyDataSetChanged();
                    openCourseAdapter.notifyItemChanged(0);
                    swipe_target.refreshComplete();
                }

            }
        },1,20,null,catId,true);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_open_course;
    }

    @Override
    public void onExpand(View expandView, boolean isCollapse) {
        // The arrow turns back only when the listener reports isCollapse as false; the opening
        // turn is started in onClick before expand() is called.
        if (!isCollapse) {
            closeArrayAnim();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back://返回实现
                finish(true);
                break;
            case R.id.ll_title://下拉
                // The title row works as a toggle: it collapses an open dropdown, otherwise it
                // starts the up rotation and expands it.
                if (expandView.isExpand()) {
                    expandView.collapse();
                } else {
                    openArrayAnim();
                    expandView.expand();
                }
                break;
        }
    }

    private void openArrayAnim() {
        // Any animation still on the arrow is cleared before the up rotation starts.
        iv_select_course_arraw.clearAnimation();
        iv_select_course_arraw.startAnimation(mAnimArrowUp);
    }

    private void closeArrayAnim() {
        iv_select_course_arraw.startAnimation(mAnimArrowDown);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page one with whatever catId holds now.
        loadMainOpenSubjectModels();
    }

    @Override
    public void onLoadMore() {
        // The next page is asked for without a category argument; on success the adapter is
        // notified, and the loading footer is closed in either case.
        mOpenSubjectMoreServiceImpl.loadNextPage(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if(result==null) {
                    openCourseAdapter.notifyDataSetChanged();
                    swipe_target.loadMoreComplete();
                }else {
                    swipe_target.loadMoreComplete();
                }
            }
        });
    }
}
