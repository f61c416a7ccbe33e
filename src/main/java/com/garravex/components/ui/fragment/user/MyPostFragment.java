/*
 * Shows the posts published by one user in a SuperRecyclerView. BaseSuperRefreshFragment drives it
 * through getAdapter, getRefreshView, onRefresh and onMoreAsked. onActivityCreated builds
 * MypostServiceImpl and an adapter over the service's thread list, runs the first load, then sets
 * up the empty view. Both the first-page load and the next-page load end the same way: they notify
 * the adapter, then mark loading complete only when the service's Link has no next page. The user
 * id comes from the host activity's intent.
 */
package com.garravex.components.ui.fragment.user;

import android.content.Intent;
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
import com.garravex.components.ui.adapter.CommonPostListRecoAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.MypostServiceImpl;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

/***
 * 我发布的帖子
 ***/

public class MyPostFragment extends BaseSuperRefreshFragment {

    private static final String TAG = "MyPostFragment";

    /**
     * Key under which the host puts the user id in the fragment bundle. The value "me" stands for
     * the logged-in account.
     */
    public static final String KEY_UID = "uid";

    private CommonPostListRecoAdapter commonPostListRecoAdapter;
    private MypostServiceImpl homePageServiceImpl;

    @ViewInject(id = R.id.superRecyclerView)
    private SuperRecyclerView superRecyclerView;
    /**
     * Never reassigned here, so every geThread call passes true to the service.
     */
    private boolean isRefrshPost = true;

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.form_base_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity) {

        homePageServiceImpl = new MypostServiceImpl();
        commonPostListRecoAdapter = new CommonPostListRecoAdapter(getActivity(), homePageServiceImpl.getThreadItemModels(), null);
        geThread();

        // Runs after the load is started. It only changes the empty view's image and texts.
        initEmptyView();

    }

    private void initEmptyView() {
        View emptyview = superRecyclerView.getEmptyView();
        ImageView ivImageView = (ImageView) emptyview.findViewById(R.id.ivHintImage);
        ivImageView.setImageResource(R.drawable.hint_nodata);
        TextView tvHint = (TextView) emptyview.findViewById(R.id.tvHint);
        tvHint.setText("暂无数据");
        TextView tvHint2 = (TextView) emptyview.findViewById(R.id.tvHint2);
        // The second hint line is cleared and removed from layout, so only the image and "暂无数据"
        // show.
        tvHint2.setText("");
        tvHint2.setVisibility(View.GONE);
    }

    private void geThread() {
        // Returns early when the fragment is not attached, since the uid is read from the
        // activity's intent.
        if (getActivity() == null) return;
        Intent intent = getActivity().getIntent();
        // The host activity must have put a bundle under FragmentFactoryUtil.FRAGMENT_BUNDLE. The
        // result of getBundleExtra is used without a check.
        String uid = intent.getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE).getString(KEY_UID);
        // "me" is swapped for the logged-in user's numeric id, for example 42 becomes "42". If no
        // user model is present, "me" is sent unchanged.
        if ("me".equals(uid)) {
            if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                uid = "" + XSApplication.getInstance().getAccount().getUserModel().getId();
            }
        }
        homePageServiceImpl.lodThreadItemModel(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // The result is not examined: the adapter is notified whether the load failed or
                // not.
                commonPostListRecoAdapter.notifyDataSetChanged();
                Link link = homePageServiceImpl.getmLink();
                // A next link means more pages exist, so load-more stays enabled. With no link or
                // no next, the list is marked complete and stops asking for more.
                if (link != null && link.getNext() != null) {
                    superRecyclerView.setLoadComplete(false);
                } else {
                    superRecyclerView.setLoadComplete(true);
                }
            }
        }, isRefrshPost, uid);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return commonPostListRecoAdapter;
    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return superRecyclerView;
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Asks the service for the page after the last one loaded. The outcome is handled the same
        // way as in geThread.
        homePageServiceImpl.loadNextPage(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                commonPostListRecoAdapter.notifyDataSetChanged();
                Link link = homePageServiceImpl.getmLink();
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
        // A refresh is a full reload of the first page, for the same uid read from the intent.
        geThread();
    }

    @Override
    public void onEvent(MessageEvent event) {

    }
}
