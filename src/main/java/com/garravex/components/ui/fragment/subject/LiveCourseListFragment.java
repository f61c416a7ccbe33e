/*
 * Shows the course list of one live item in a vertical RecyclerView, loading the entries through
 * the service with the course id taken from the "live_model" argument. onActivityCreated links the
 * adapter to mCourses, starts the load and sets a click handler that posts the clicked
 * LiveCourseModel on the default EventBus. When the load returns data, mCourses is refilled in
 * place and the list scrolls toward the first course whose live status is 1. setMargins then adds
 * a bottom margin if the hosting LiveInfoActivity shows its register view.
 */
package com.garravex.components.ui.fragment.subject;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.LiveCourseModel;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.components.ui.activity.subject.LiveInfoActivity;
import com.garravex.components.ui.adapter.LiveCourseAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.LiveSubjectMoreServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveCourseListFragment extends XSBaseFragment {

    @ViewInject(id = R.id.course_list)
    private RecyclerView mCourseListView;

    private LiveCourseAdapter adapter;

    /**
     * This is the same list instance the adapter receives, so it is cleared and refilled rather
     * than replaced; a new list object would not reach the adapter.
     */
    private List<LiveCourseModel> mCourses = new ArrayList<>();

    private NewLiveItemModel model;

    /**
     * The service keeps the loaded data itself, and the load callback reads it back with
     * getLiveCourseData.
     */
    private LiveSubjectMoreServiceImpl service = new LiveSubjectMoreServiceImpl();

    public View rootView;

    @Override
    public void onEvent(MessageEvent event) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, XSBaseActivity activity) {
        // Requires arguments that hold a NewLiveItemModel under "live_model", because
        // loadLiveCourse reads its course id.
        model = (NewLiveItemModel) getArguments().get("live_model");
        adapter = new LiveCourseAdapter(getContext(), mCourses);
        mCourseListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCourseListView.setAdapter(adapter);
        // Runs after the adapter and layout manager are set, because the callback notifies the
        // adapter and casts the layout manager.
        loadLiveCourse();
        adapter.setOnClickListener(new LiveCourseAdapter.OnClickListener() {
            @Override
            public void onItemClick(LiveCourseModel model) {
                // Posts the course object itself rather than a MessageEvent, so only subscribers
                // to LiveCourseModel receive it.
                EventBus.getDefault().post(model);
            }
        });
    }


    /**
     * Acts only inside a LiveInfoActivity whose register view is visible. It copies the width and
     * height of rootView's params into new LinearLayout params with a 146-pixel bottom margin and
     * applies them to the list. Any exception is printed and ignored.
     */
    private void setMargins() {
        try {
            if (mCourseListView != null && rootView != null && getActivity() != null && getActivity() instanceof LiveInfoActivity) {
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
                        mCourseListView.setLayoutParams(parentViewGroup);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadLiveCourse() {
        // The busy state stays on until the callback, which hides it before any early return.
        showBusyStatus();
        service.loadLiveCourse(getContext(), new XSCallBack() {
            @Override
            public void onCall(Result netResult) {
                hideLoading();
                // With no data, or no data held by the service, the current list is left
                // unchanged.
                if (netResult.getDataCount() <= 0){
                    return;
                }
                if (service.getLiveCourseData() == null){
                    return;
                }
                List<LiveCourseModel> courses = service.getLiveCourseData().getData();
                mCourses.clear();
                mCourses.addAll(courses);
                // Finds the first course with live status 1. For example, statuses [2, 2, 1, 0]
                // give position 2, so the list scrolls to index 3 with offset 0. A match at index
                // 0, or no match, causes no scroll.
                int position = 0;
                for (int i = 0, len = courses.size(); i < len; i++) {
                    LiveCourseModel courseModel = courses.get(i);
                    if(courseModel.getLive_status() == 1){
                        position = i;
                        break;
                    }
                }
                // Notifies the adapter before scrolling so the layout manager knows the new item
                // count.
                adapter.notifyDataSetChanged();
                if (position != 0) {
                    ((LinearLayoutManager) mCourseListView.getLayoutManager()).scrollToPositionWithOffset(position + 1, 0);
                }
                setMargins();
            }
        }, model.getCourse_id() + "");
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.live_course_list;
    }

}
