/*
 * Lists the current user's courses in a SuperRecyclerView, configured by two fragment arguments,
 * catId and mTag. When mTag is 0, the static XSBaseFragment.isReadCache flag is set and a load
 * starts at once. A second load is always posted 500 ms later. A successful first-page result,
 * signalled by a null Result, clears that shared flag, refreshes the adapter and sets
 * load-complete from the service's next Link. Paging uses loadNextPage, and the busy status is
 * cancelled after every first-page callback.
 */
package com.garravex.components.ui.fragment.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.BaseSuperRefreshFragment;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.Link;
import com.garravex.components.ui.adapter.MySubjectAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.MySubjectServiceImpl;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

public class MySubjectFragment extends BaseSuperRefreshFragment {
    @ViewInject(id = R.id.listview)
    private SuperRecyclerView recyclerView;
    private MySubjectAdapter mySubjectAdapter;
    /**
     * Argument key for catId, written by newInstance and read in onCreate.
     */
    private static final String param = "catId";
    /**
     * Argument key for mTag; the two keys must match between newInstance and onCreate.
     */
    private static final String params = "mTag";
    /**
     * Stays 0 unless onCreate finds arguments.
     */
    protected int catId = 0;
    /**
     * 为0时先读取缓存加载
     */
    protected int mTag = 1;
    private MySubjectServiceImpl mySubjectServiceImpl;

    @Override
    public void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity) {
        mySubjectServiceImpl = new MySubjectServiceImpl();
        initEmptyView();
        mySubjectAdapter = new MySubjectAdapter(getActivity(), mySubjectServiceImpl.getMySubjectModels());
        // The flag is static on XSBaseFragment, so it is shared by every fragment that reads it;
        // it is reset first and only set for mTag 0.
        XSBaseFragment.isReadCache = false;
        if (mTag == 0) {
            XSBaseFragment.isReadCache = true;
            // For newInstance(5, 0) this runs an immediate load with the cache flag on, and the
            // delayed load below runs as well, giving two loads.
            loadMySubjectModels();
        }

        // Runs for every mTag value, 500 ms after setup, through the list view's own message
        // queue.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {

                loadMySubjectModels();
            }
        }, 500);

    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();

    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.common_subject_listview;
    }

    @Override
    public void onEvent(MessageEvent messageEvent) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading happens in onCreate, before onActivityCreated uses mTag.
        if (getArguments() != null) {
            catId = getArguments().getInt(param);
            mTag = getArguments().getInt(params);
        }
    }

    /**
     * Values are stored as arguments rather than fields so the fragment framework restores them
     * when it recreates the fragment.
     */
    public static MySubjectFragment newInstance(int catId, int mTag) {
        MySubjectFragment fragment = new MySubjectFragment();
        Bundle args = new Bundle();
        args.putInt(param, catId);
        args.putInt(params, mTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object getAdapter() {
        return mySubjectAdapter;
    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return recyclerView;
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Appends the next page and then recomputes load-complete; res is not checked here.
        mySubjectServiceImpl.loadNextPage(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result res) {
                mySubjectAdapter.notifyDataSetChanged();
                Link link = mySubjectServiceImpl.getMySubjectNextLink();
                if (link != null && link.getNext() != null) {
                    recyclerView.setLoadComplete(false);
                } else {
                    recyclerView.setLoadComplete(true);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads the first page without changing the cache flag.
        loadMySubjectModels();
    }

    /**
     * Sets the empty-list hint for a category with no courses and hides the second hint line.
     */
    private void initEmptyView() {
        View emptyView = recyclerView.getEmptyView();
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.ivHintImage);
        imageView.setImageResource(R.drawable.icon_empty_data);
        TextView tvHint = (TextView) emptyView.findViewById(R.id.tvHint);
        tvHint.setText("该分类暂时没有课程哦");
        TextView tvHint2 = (TextView) emptyView.findViewById(R.id.tvHint2);
        tvHint2.setText("");
        tvHint2.setVisibility(View.GONE);
    }

    /**
     * 加载我的课程模块(一般用于切换页以及下来刷新)
     */
    private void loadMySubjectModels() {
        mySubjectServiceImpl.loadMySubjectModel(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result res) {
                // A null res is treated as success: only then is the cache flag cleared and the
                // list refreshed, while a non-null res leaves the list as it was.
                if (res == null) {
                    XSBaseFragment.isReadCache = false;
                    mySubjectAdapter.notifyDataSetChanged();
                    Link link = mySubjectServiceImpl.getMySubjectNextLink();
                    if (link != null && link.getNext() != null) {
                        recyclerView.setLoadComplete(false);
                    } else {
                        recyclerView.setLoadComplete(true);
                    }
                }
                // Outside the check, so the busy indicator is cleared on both success and failure.
                cancelBusyStatus();
            }
        }, false, true, 1, 12, null);
    }

}
