/*
 * Shows a two-column grid of VIP courses filtered by category and tag, with pull-to-refresh and
 * load-more. The filter comes from the setters that getInstance calls or, when both fields are
 * still null, from the arguments Bundle. init creates a SubjectMainServiceImpl, binds
 * VipCourseAdapter to the list from the service's getMainVipSubjectModels() and calls refresh on
 * the list. onRefresh picks the filters for the first page, and onLoadMore asks the same service
 * for the next page. Both callbacks notify the adapter on success and stop the matching indicator.
 */
package com.garravex.components.ui.fragment.subject;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.BaseMainSubjectModel;
import com.garravex.components.ui.adapter.VipCourseAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class VipCourseFragment extends XSBaseFragment implements XRecyclerView.LoadingListener {

    @ViewInject(id = R.id.xRecyclerView)
    private XRecyclerView xRecyclerView;
    private VipCourseAdapter mAdapter;
    private SubjectMainServiceImpl mVipSubjectMoreServiceImpl;
    private List<BaseMainSubjectModel> vipList;
    /**
     * Null means no category, and 0 is treated like null when no tag is set.
     */
    private Integer catId = null;
    /**
     * Null means no tag; the literal "全部" drops the tag from the request but keeps catId.
     */
    private String tag = null;

    public void setCatId(Integer catId) {
        this.catId = catId;
    }

    public void setTagName(String tag) {
        this.tag = tag;
    }

    /**
     * The values are set as fields and also kept as arguments, so an instance the system recreates
     * restores its catId and tag.
     */
    public static VipCourseFragment getInstance(int catId, String tagName) {
        VipCourseFragment fragment = new VipCourseFragment();
        fragment.setCatId(catId);
        fragment.setTagName(tagName);
        Bundle args = new Bundle();
        args.putInt("catId", catId);
        args.putString("tagName", tagName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View view, XSBaseActivity activity) {
        Bundle args = getArguments();
        // Values set by the setters take priority. The arguments are read only when both fields
        // are still null, as after the system recreates the fragment, and a missing "catId" then
        // reads as 0, which means no category.
        if (args != null && catId == null && tag == null) {
            catId = args.getInt("catId");
            tag = args.getString("tagName");
        }
        init();
    }

    private void init() {
        // The adapter is bound to this service's list, so later loads must go through this same
        // instance.
        mVipSubjectMoreServiceImpl = new SubjectMainServiceImpl();
        vipList = new ArrayList<>();
        mAdapter = new VipCourseAdapter(getActivity(), mVipSubjectMoreServiceImpl.getMainVipSubjectModels());
        // The second argument of GridLayoutManager is the span count, giving two columns.
        xRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        xRecyclerView.setAdapter(mAdapter);
        xRecyclerView.setLoadingMoreProgressStyle(22);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.refresh();
    }

    XSCallBack mCallBack = new XSCallBack() {
        @Override
        public void onCall(Result result) {
            // On failure the stack trace is printed and a message is shown. refreshComplete runs
            // on every path, so the spinner always stops.
            if (result != null) {
                result.getError().printStackTrace();
                // getActivity() returns null once the fragment is detached, so the toast is
                // skipped then while the spinner still stops.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                }
                xRecyclerView.refreshComplete();
            } else {
                mAdapter.notifyDataSetChanged();
            }
            xRecyclerView.refreshComplete();
        }
    };

    /**
     * Picks the filters. With tag null and catId null or 0, both are sent as null. For example,
     * catId 3 with tag "全部" sends catId 3 and no tag, and catId 3 with tag null also sends no tag
     * because TextUtils.isEmpty(null) is true. catId 3 with any other tag sends both. The other
     * arguments are the same in all three calls.
     */
    private void loadMainVipSubjectModels() {
        //第一次,或者全部
        if ((tag == null && catId == null) || (tag == null && catId == 0)) {
            mVipSubjectMoreServiceImpl.loadMainVipSubjectModels(getActivity(), mCallBack, true, 1, 20, null, null, null);
        } else {
            //说明不是第一次，此时需要根据用户选择过的类容来显示
            if (!TextUtils.isEmpty(tag) && tag.equals("全部")) {
                mVipSubjectMoreServiceImpl.loadMainVipSubjectModels(getActivity(), mCallBack, true, 1, 20, null, catId, null);
            } else {
                mVipSubjectMoreServiceImpl.loadMainVipSubjectModels(getActivity(), mCallBack, true, 1, 20, null, catId, tag);
            }
        }
    }

    @Override
    public void onRefresh() {
        loadMainVipSubjectModels();
    }

    /**
     * Asks the same service instance for the next page. On success the adapter is notified, and
     * loadMoreComplete stops the footer on both paths.
     */
    @Override
    public void onLoadMore() {
        mVipSubjectMoreServiceImpl.loadMainVipSubjectModelsNextPage(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result != null) {
                    xRecyclerView.loadMoreComplete();
                } else {
                    mAdapter.notifyDataSetChanged();
                    xRecyclerView.loadMoreComplete();
                }
                xRecyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_vip_course;
    }

    @Override
    public void onEvent(MessageEvent event) {

    }
}
