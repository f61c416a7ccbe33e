/*
 * Shows a user's replies in a pull-to-refresh SuperRecyclerView. The user id comes from the
 * hosting activity's intent bundle, and the value "me" is swapped for the signed-in account's id.
 * The first page loads when the activity is created and again on each refresh, and more pages load
 * through loadNextPage. The adapter is built over the service's reply list, so each callback only
 * notifies the adapter and then sets the load-complete state from whether the service's Link has a
 * next page.
 */
package com.garravex.components.ui.fragment.user;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.BaseSuperRefreshFragment;
import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.Link;
import com.garravex.components.ui.adapter.MyReplyAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.MyReplyServiceImpl;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

/**
 * 用户回复(我的回复)
 */
public class MyReplyFragment extends BaseSuperRefreshFragment {

    private static final String TAG =  MyReplyFragment.class.getName();

    @ViewInject(id = R.id.superRecyclerView)
    private SuperRecyclerView superRecyclerView;
    private MyReplyAdapter myReplyAdapter;
    private MyReplyServiceImpl myReplyServiceImpl;

    /**
     * Passed as the flag argument of every first-page load; nothing in this class changes it, so
     * it is always true.
     */
    private boolean isRefrshPost = true;
    /**
     * Key of the user id inside the FRAGMENT_BUNDLE extra; the value "me" means the current
     * account.
     */
    public static final String KEY_UID = "uid";
    @Override
    public void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity) {
        // The service must exist before the adapter, because the adapter takes the service's model
        // list.
        myReplyServiceImpl = new MyReplyServiceImpl();
        myReplyAdapter = new MyReplyAdapter(getActivity(), myReplyServiceImpl.getMyReplyModels());
        lodMyReplyModel();

        initEmptyView();
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.form_base_fragment;
    }

    /**
     * Replaces the empty view's image and text with a no-data hint, and clears and hides the
     * second hint line so only one line shows.
     */
    private void initEmptyView() {
        View emptyView = superRecyclerView.getEmptyView();
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.ivHintImage);
        imageView.setImageResource(R.drawable.hint_nodata);
        TextView tvHint = (TextView) emptyView.findViewById(R.id.tvHint);
        tvHint.setText("暂无数据");
        TextView tvHint2 = (TextView) emptyView.findViewById(R.id.tvHint2);
        tvHint2.setText("");
        tvHint2.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return myReplyAdapter;
    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return superRecyclerView;
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The result is ignored here; the adapter is refreshed and the paging state updated
        // whatever the outcome.
        myReplyServiceImpl.loadNextPage(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result res) {
                myReplyAdapter.notifyDataSetChanged();
                Link link = myReplyServiceImpl.getmLink();
                // Load-complete is false only when the Link and its next both exist; a null Link
                // or a null next marks the list as complete.
                if (link != null && link.getNext() != null) {
                    superRecyclerView.setLoadComplete(false);
                } else {
                    superRecyclerView.setLoadComplete(true);
                }
            }
        });
    }



    @Override
    public void onRefresh() {
        // Refresh repeats the first-page load, resolving the uid again from the intent.
        lodMyReplyModel();
    }


    private void lodMyReplyModel() {
        // Throws if the activity was started without the bundle or the uid; for example "me" with
        // account id 42 becomes "42", and any other value is passed through unchanged.
        String uids = getActivity().getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE).getString(KEY_UID);
        String uid = uids;
        if (uids.equals("me")) {
            uid = "" + XSApplication.getInstance().getAccount().getUserModel().getId();
        }
        myReplyServiceImpl.lodMyReplyModel(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result res) {
                // No check on res, so a failed load still refreshes the adapter and recomputes
                // load-complete from whatever Link the service holds.
                myReplyAdapter.notifyDataSetChanged();
                Link link = myReplyServiceImpl.getmLink();
                if (link != null && link.getNext() != null) {
                    superRecyclerView.setLoadComplete(false);
                } else {
                    superRecyclerView.setLoadComplete(true);
                }
            }
        }, isRefrshPost, uid);
    }


    @Override
    public void onEvent(MessageEvent messageEvent) {

    }

}
