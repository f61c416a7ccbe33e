/*
 * Shows one paged list of courses for a single category and tag, where the integer tag chooses
 * which kind of course is listed and which empty-list message is shown. newInstance stores the tag
 * and the third-level category in the fragment arguments, and onCreate reads them back before
 * onActivityCreated builds the presenter, adapter and list. onRefresh and onLoadMore send page
 * requests through CoursePresenter, and the base class's onDataSuccess hands each page response to
 * setBaseDataStatus. Item taps open a detail screen chosen by the item's type.
 */
package com.garravex.components.ui.fragment.subject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.garravex.app.common.BaseLazyFragment;
import com.garravex.app.common.BasePageResponse;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.Course;
import com.garravex.bean.CourseClassThirdLevel;
import com.garravex.components.presenter.CoursePresenter;
import com.garravex.components.ui.activity.subject.PackageDetailActivity;
import com.garravex.components.ui.adapter.CourseClassItemAdapter;
import com.garravex.listener.OnCourseClassItemClickListener;
import com.garravex.utils.AppUtils;
import com.garravex.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class CourseItemFragment extends BaseLazyFragment implements XRecyclerView.LoadingListener, OnCourseClassItemClickListener {

    /**
     * Argument keys: newInstance writes both, and onCreate reads them back, so the two must stay
     * matched.
     */
    private static final String ARG_PARAM1 = "tag";
    private static final String ARG_PARAM = "thirdLevel";

    private int mCurrentCourseTag;
    private CourseClassThirdLevel mThirdLevel;

    @ViewInject(id = R.id.recyclerView)
    XRecyclerView mRecycleView;

    private CoursePresenter mPresenter;


    public CourseItemFragment() {
    }

    /**
     * Values go into the arguments Bundle rather than fields, so onCreate can restore them when
     * the system recreates the fragment.
     */
    public static CourseItemFragment newInstance(CourseClassThirdLevel thirdLevel, int tag) {
        CourseItemFragment fragment = new CourseItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, tag);
        args.putSerializable(ARG_PARAM, thirdLevel);
        fragment.setArguments(args);
        return fragment;
    }

    public void setThirdLevel(CourseClassThirdLevel thirdLevel) {
        this.mThirdLevel = thirdLevel;
    }

    public void setCurrentCourseTag(int flag){
        this.mCurrentCourseTag = flag;
    }

    @Override
    public View getTipHelperAttachedView() {
        return mRecycleView;
    }
    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        // current_page is inherited from the base fragment and starts at 1, which is the page
        // onRefresh also asks for.
        current_page = 1;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCurrentCourseTag = getArguments().getInt(ARG_PARAM1);
            mThirdLevel = (CourseClassThirdLevel) getArguments().getSerializable(ARG_PARAM);
        }
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_course_item;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, XSBaseActivity activity) {
        mPresenter = new CoursePresenter(this);
        CourseClassItemAdapter adapter = new CourseClassItemAdapter(new ArrayList<Course>(), mCurrentCourseTag);
        adapter.setOnCourseClassItemClickListener(this);
        String emp = "";
        // The tag picks the empty-list message. Any tag other than 0, 1 or 2 keeps the initial
        // value of emp.
        switch (mCurrentCourseTag) {
            case 0:
                emp = "暂无VIP课程";
                break;
            case 1:
                emp = "暂无技能套餐";
                break;
            case 2:
                emp = "暂无精品公开课";
                break;
        }
        setRefreshLayoutStatus(mRecycleView, null, adapter, emp, "没有更多数据...", true);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycleView.setAdapter(adapter);
        mRecycleView.setLoadingListener(this);
        // Tag 0 asks for data as soon as the view is ready. Every tag also asks again in
        // onFragmentFirstVisible.
        if (mCurrentCourseTag == 0) {
            onRefresh();
        }

    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Without a third-level category no request is sent. A refresh always asks for page 1 with
        // 10 items per page.
        if (mThirdLevel != null) {
            current_page = 1;
            mPresenter.getCourse(mThirdLevel.getCategory_id(), mThirdLevel.getTag_id(), mCurrentCourseTag, current_page, 10);
        }
    }

    @Override
    public void onLoadMore() {
        if (mThirdLevel != null) {
            // The page number goes up before the request, so after one refresh the first load-more
            // asks for page 2.
            current_page++;
            mPresenter.getCourse(mThirdLevel.getCategory_id(), mThirdLevel.getTag_id(), mCurrentCourseTag, current_page, 10);
        }
    }


    @Override
    public void onDataSuccess(String path, Object data) {
        super.onDataSuccess(path, data);
        switch (path) {
            // All three course endpoints return a paged response that is handled the same way. Any
            // other path is handled only by the base class.
            case "v3/course/default/index":
            case "v3/package-course/default/index":
            case "v3/gkk-course/default/index":
                setBaseDataStatus((BasePageResponse) data);
                break;
        }
    }

    @Override
    public void onTipClick(View view, int tipImageId) {
        super.onTipClick(view, tipImageId);
        // Tapping the tip view reloads from page 1.
        onRefresh();
    }

    @Override
    public void onItemClick(Course data, int type, int position) {
        // Types 0 and 2 both open the subject detail screen, passing 1 and 2 respectively. Type 1
        // opens PackageDetailActivity with the id, name, teacher and cover passed as extras.
        switch (type) {
            case 0: // vip精品
                AppUtils.gotoNewSubjectDetailActivity(mContext, data.getId(), 1, data.getName(), data.getImage_url(), true);
                break;
            case 1: //套装课程
                Intent intent = new Intent(getActivity(),PackageDetailActivity.class);
                intent.putExtra("id",data.getId());
                intent.putExtra("name",data.getName());
                intent.putExtra("teacher_name",data.getTeacher_name());
                intent.putExtra("cover_url",data.getImage_url());
                startActivity(intent);
                break;
            case 2:  //公开课
                AppUtils.gotoNewSubjectDetailActivity(mContext, data.getId(), 2, data.getName(), data.getImage_url(), true);
                break;
        }
    }
}
