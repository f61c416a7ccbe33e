/*
 * Shows the users who liked a post, with the post subject as a header and a hint view when the
 * list is empty. start packs the list id, a like count and the subject into arguments and opens
 * the fragment in a common activity. Loading goes through PostsDetailServiceImpl: loadData fetches
 * the first page for the initial load and onRefresh, onMoreAsked fetches the next page, and both
 * notify the adapter and tell the recycler whether more pages remain. The adapter and recycler are
 * handed to BaseSuperRefreshFragment through getAdapter and getRefreshView.
 */
package com.garravex.components.ui.fragment.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.BaseSuperRefreshFragment;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.SupportItemAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.PostsDetailServiceImpl;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

/***赞列表界面**/
public class SupportFragment extends BaseSuperRefreshFragment {
    private TextView tvTitle;
    private SuperRecyclerView superRecyclerView;
    private PostsDetailServiceImpl postsDetailService;
    private SupportItemAdapter supportItemAdapter;
    private int id;//点赞列表id

    @Override
    public void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity) {
        postsDetailService = new PostsDetailServiceImpl();
        //点赞数量
        int count = getArguments().getInt("count");
        id = getArguments().getInt("id");
        //帖子标题
        String subject = getArguments().getString("subject");
        initView(count, subject, activity);
        // Cleared in loadData's callback on success and on failure alike.
        showBusyStatus("");
        loadData(id);
    }

    private void initView(int count, String subject, XSBaseActivity activity) {
        superRecyclerView = (SuperRecyclerView) getRootView().findViewById(R.id.recyclerView);
        initEmptyView();
        getRootView().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
        ((TextView) getRootView().findViewById(R.id.tvPostTitle)).setText(subject);
        tvTitle = (TextView) getRootView().findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.post_like_detail));
        // Built over the service's support list; the load callbacks below only notify it after the
        // service reports success.
        supportItemAdapter = new SupportItemAdapter(activity, postsDetailService.getSupportModels());
    }

    private void initEmptyView() {
        View view = superRecyclerView.getEmptyView();
        ImageView iv = (ImageView) view.findViewById(R.id.ivHintImage);
        iv.setImageResource(R.drawable.hint_nodata);
        TextView tv = (TextView) view.findViewById(R.id.tvHint);
        tv.setText("暂时没人点赞，亲快去点个赞吧！");
    }


    /**
     * A null result counts as success and redraws the rows and the load-complete flag; otherwise
     * the result's content is shown as a toast, and the busy status is cleared either way.
     */
    private void loadData(int threadId) {
        postsDetailService.loadSupportList(threadId, getContext(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    supportItemAdapter.notifyDataSetChanged();
                    superRecyclerView.setLoadComplete(postsDetailService.supportLoadComplete());
                } else {
                    ToastUtil.show(result.getContent());
                }
                cancelBusyStatus();
            }
        });
    }

    public static void start(XSBaseActivity activity, int id, int count, String subject) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("count", count);
        bundle.putString("subject", subject);
        activity.gotoCommonActivity(SupportFragment.class, bundle);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.post_support_fragment;
    }

    @Override
    public void onEvent(MessageEvent event) {

    }

    @Override
    public Object getAdapter() {
        return supportItemAdapter;
    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return superRecyclerView;
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        postsDetailService.loadSupportListNextPage(getContext(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    supportItemAdapter.notifyDataSetChanged();
                    superRecyclerView.setLoadComplete(postsDetailService.supportLoadComplete());
                } else {
                    ToastUtil.show(result.getContent());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData(id);
    }
}
