/*
 * Shows a two-pane course category browser, with first-level categories on the left and the
 * second-level entries of the chosen category on the right. On creation it binds both lists to
 * empty adapters that report clicks back to this fragment. It then fills them from the locally
 * stored category tree and asks the presenter for a fresh tree. When the three-level category API
 * succeeds, both panes are replaced and the stored copy is updated. A first-level click swaps the
 * right pane, and a third-level click opens the course screen using ids taken from its
 * second-level parent.
 */
package com.garravex.components.ui.fragment.subject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.CourseClassFirstLevel;
import com.garravex.bean.CourseClassSecondLevel;
import com.garravex.bean.CourseClassThirdLevel;
import com.garravex.components.presenter.CoursePresenter;
import com.garravex.components.services.CourseClassPersistence;
import com.garravex.components.ui.activity.subject.CourseActivity;
import com.garravex.components.ui.activity.subject.SearchCourseActivity;
import com.garravex.components.ui.adapter.CourseClassLeftAdapter;
import com.garravex.components.ui.adapter.CourseClassRightAdapter;
import com.garravex.listener.OnCourseClassLevelClickListener;
import com.garravex.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseClassFragment extends XSBaseFragment implements OnCourseClassLevelClickListener {
    @ViewInject(id = R.id.leftLv)
    ListView mLeftLv;
    @ViewInject(id = R.id.rightLv)
    ListView mRightLv;

    @ViewInject(id = R.id.fl_search)
    FrameLayout mSearchLl;

    /**
     * Returned by getTipHelperAttachedView as the view the base class attaches its tips to;
     * tapping a tip calls onTipClick, which retries the request.
     */
    @ViewInject(id = R.id.target_view)
    LinearLayout target_view;

    @Override
    public View getTipHelperAttachedView() {
        return target_view;
    }

    /**
     * Both adapters are created in initData, so callbacks that arrive before it run check for
     * null.
     */
    protected CourseClassLeftAdapter mLeftAdapter;
    private CourseClassRightAdapter mRightAdapter;

    /**
     * Stays null until initData runs, so getData does nothing before then.
     */
    private CoursePresenter mPresenter;

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View contentView, XSBaseActivity xsBaseActivity) {
        initData();
    }

    private void initData() {
        mPresenter = new CoursePresenter(this);

        // The adapters start with empty lists, so the ListViews are bound before any data exists
        // and later refresh calls only swap contents.
        mLeftAdapter = new CourseClassLeftAdapter(getActivity(), new ArrayList<CourseClassFirstLevel>());
        mLeftAdapter.setOnCourseClassLevelClickListener(this);
        mRightAdapter = new CourseClassRightAdapter(getActivity(), new ArrayList<CourseClassSecondLevel>());
        mRightAdapter.setOnCourseClassLevelClickListener(this);
        mLeftLv.setAdapter(mLeftAdapter);
        mRightLv.setAdapter(mRightAdapter);
        //取本地存储的数据
        List<CourseClassFirstLevel> tempFirstLevelList = CourseClassPersistence.getInstance().getCurrentFirstLevel();
        // The stored tree is used only when it has at least one entry; the right pane then starts
        // with the sub-list of the first first-level entry.
        if (tempFirstLevelList != null && tempFirstLevelList.size() > 0) {
            mLeftAdapter.refresh(tempFirstLevelList);
            mRightAdapter.refresh(tempFirstLevelList.get(0).getSub_list());
        }
        mSearchLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity(SearchCourseActivity.class, null);
            }
        });
        // The request is sent after the stored copy is shown, so that copy stays visible until
        // onDataSuccess replaces it.
        getData();
    }

    private void getData() {
        if (mPresenter != null)
            mPresenter.getALlCourseLevelName();
    }


    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_course_class;
    }

    @Override
    public void onTipClick(View view, int tipType) {
        getData();
    }

    @Override
    public void onFirstLevelClick(CourseClassFirstLevel bean, int position) {
        if (mRightAdapter != null)
            mRightAdapter.refresh(bean.getSub_list());
    }

    @Override
    public void onThirdLevelClick(CourseClassThirdLevel bean, CourseClassSecondLevel parentModel, int position) {
        // Both ids come from the second-level parent: firstId is its parent_id and secondId is its
        // own id, while position is the index passed in by the adapter.
        Intent openCourse = new Intent(getActivity(), CourseActivity.class);
        openCourse.putExtra("firstId", parentModel.getParent_id());
        openCourse.putExtra("secondId", parentModel.getId());
        openCourse.putExtra("position", position);
        openCourse.putExtra("secondLevelName", parentModel.getName());
        getActivity().startActivity(openCourse);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDataSuccess(String api, Object data) {
        super.onDataSuccess(api, data);
        if ("v3/category/default/three-level".equals(api)) { //获取课程分级
            // The unchecked cast relies on the presenter delivering a list of first-level beans
            // for this API key.
            List<CourseClassFirstLevel> mListData = (List<CourseClassFirstLevel>) data;
            // A null payload leaves both panes and the stored copy unchanged.
            if (mListData != null) {
                mLeftAdapter.refresh(mListData);
                // The cache is overwritten only by a non-empty list, so an empty response empties
                // both panes but keeps the stored copy.
                if (mListData.size() > 0) {
                    mRightAdapter.refresh(mListData.get(0).getSub_list());
                    CourseClassPersistence.getInstance().setCurrentFirstLevel(mListData);
                } else {
                    mRightAdapter.refresh(new ArrayList<CourseClassSecondLevel>());
                }
            }
        }
    }

    @Override
    public void onDataFailed(int api, String data, String api_code) {
        super.onDataFailed(api, data, api_code);
        // The error shows only when nothing is listed and the device is offline; for example, if
        // three stored categories are visible, a failure while offline shows no error.
        if ((mLeftAdapter == null || mLeftAdapter.getCount() == 0) && !NetworkUtil.isNetworkConnected(mContext))
            showError("网络错误,请检查您的网络状态");
    }
}
