/*
 * Shows the logged-in user's follower list in a pull-to-refresh list. It first fills the list from
 * a cached JSON copy of the last first-page response, then always asks the server for a fresh
 * first page. Requests go through one UserAPI instance whose success callback feeds deallist,
 * which replaces or extends the shared list depending on isRefrshPost, and saveCache, which keeps
 * first pages for the next start. Further pages follow the next link of the latest response and
 * start when the user scrolls to the bottom or taps the footer. Tapping a person opens their
 * homepage when isFromMe is set and otherwise opens a one-to-one chat.
 */
package com.garravex.subject.ui.me.schoolmate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garravex.appedu.R;
import com.garravex.sdk.api.UserAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.sdk.api.models.FollowerModel;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.subject.adapter.FriendAdapter;
import com.garravex.subject.ui.me.HomepageActivity;
import com.garravex.xshuanxinlib.chat.activity.ChatActivity;
import com.garravex.xshuanxinlib.chat.model.ChatMsgModel;
import com.garravex.xshuanxinlib.chat.utils.HuanXinUtils;
import com.garravex.xsteachbbs.ui.fragment.BaseRefreshListViewFragment;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

@SuppressWarnings({"rawtypes", "unchecked"})
public class FriendFragment extends BaseRefreshListViewFragment {
    private static final String TAG = FriendFragment.class.getName();
    // Selectors understood by requestData; with the network up, any other value makes it do
    // nothing.
    private static final int REQUEST_TYPE_GET_FRIEND = 0;
    private static final int REQUEST_TYPE_LOAD_NEXT_PAGE = 1;
    private static final int REQUEST_TYPE_REFRESH_POST = 2;

    // Same list instance the adapter was built with, so it is only cleared or appended in place
    // and then announced with notifyDataSetChanged.
    private List<FollowerModel> list;
    private FriendAdapter adapter;
    private ImageView ivEmptyView;
    // When true, the next response handled by deallist replaces the list instead of extending it;
    // hasCache and refresh set it and deallist clears it.
    private boolean isRefrshPost = false;
    // Links of the latest response; its next link drives loadNextPageData, and a null link or null
    // next means there is no further page.
    private Link link;
    private boolean isFromMe = false;
    // Set by getFriend; later refreshes and page loads reuse this instance, and onDestroy cancels
    // its requests.
    private UserAPI userAPI;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.common_listview, container, false);
        FinalActivity.initInjectedView(this, rootView);
        // Without arguments isFromMe keeps its false default, so taps open a chat.
        if (getArguments() != null) {
            isFromMe = getArguments().getBoolean("isFromMe");
        }
        System.out.println("isFromMe    "+isFromMe);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHeader();
        initRefreshListView();
        initProgressBar();
        showProgressBar();
        initListView();
        // hasCache comes last because it may call deallist, which needs the list and adapter
        // created by initListView.
        hasCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userAPI != null) {
            userAPI.cancelRequests();
        }
    }

    private void requestData(int requestType) {
        // Offline, the spinner and pull animation are stopped so the list does not stay in a
        // loading state.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtil.show(context, R.string.common_net_off);
            stopRefresh();
            hideProgressBar();
        } else {
            switch (requestType) {
                case REQUEST_TYPE_GET_FRIEND:
                    getFriend();
                    break;
                case REQUEST_TYPE_LOAD_NEXT_PAGE:
                    loadNextPage();
                    break;
                case REQUEST_TYPE_REFRESH_POST:
                    refreshSelf();
                    break;
            }
        }
    }

    private final static String ACACHE_FRIEND = "acache_Friend";

    // Runs once at start: cached items, if any, are shown while the network request below is made
    // in every case.
    private void hasCache() {
        try {
            String cache = acache.getAsString(ACACHE_FRIEND);
            if (!TextUtils.isEmpty(cache)) {
                Gson gson = new Gson();
                BaseResponse<FollowerModel, Link, MetaModel> baseResponse = gson.fromJson(cache
                        , new TypeToken<BaseResponse<FollowerModel, Link, MetaModel>>() {
                }.getType());
                link = baseResponse.get_links();
                // isRefrshPost is still false at this point, so the cached items are appended to
                // the empty list.
                deallist(baseResponse);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "获取缓存数据出错");
            e.printStackTrace();
        }
        LogUtil.w(TAG, "缓存已过期或还没有缓存数据，请求网络获取数据");
        // Makes the fresh first page replace whatever the cache put on screen.
        isRefrshPost = true;
        getFriend();
    }

    /**
     * 检查列表是否为空，为空则显示默认图片
     */
    private void checkListEmptyStatus() {
        if (list != null && list.isEmpty()) {
            int mobileHeight = ScreenSizeUtil.getMobileHeight(context);
            int mobileWidth = ScreenSizeUtil.getMobileWidth(context);
            int empViewHeight = ivEmptyView.getHeight();
            int empViewWidth = ivEmptyView.getWidth();
            int listHeight = refreshListView.getHeight();
            // Centers the image horizontally on the screen and vertically within the list, lifted
            // by the status bar height; e.g. screen width 1080 and image width 300 give leftMargin
            // 390, and list height 1600, image height 400 and status bar 60 give topMargin 540.
            int leftMargin = (mobileWidth - empViewWidth) / 2;
            int topMargin = (listHeight - empViewHeight) / 2 - ScreenSizeUtil.getStatusBarHeight(context);
            RelativeLayout.LayoutParams paras = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paras.topMargin = topMargin;
            paras.leftMargin = leftMargin;
            ivEmptyView.setLayoutParams(paras);
            ivEmptyView.setVisibility(View.VISIBLE);
            // The footer component is hidden while the placeholder shows and made visible again
            // once items exist.
            componentFrme.setVisibility(View.INVISIBLE);
        } else {
            ivEmptyView.setVisibility(View.INVISIBLE);
            componentFrme.setVisibility(View.VISIBLE);
        }
    }

    private void initListView() {
        ivEmptyView = (ImageView) getView().findViewById(R.id.ivEmptyView);
        ivEmptyView.setImageResource(R.drawable.friend_ic_no_friend);
        // Only pull-down is enabled, so further pages come from the scroll listener or a tap on
        // the footer rather than from onPullUpToRefresh.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setFooterDividersEnabled(true);
        refreshListView.setDivider(null);
        initComponentLoad(); // 初始化底部加载状态组件
        list = new ArrayList<FollowerModel>();
        adapter = new FriendAdapter(context, list);
        refreshListView.setAdapter(adapter);
        // ListView Item 点击事件处理
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 判断是否为更多
                String isMoreTag = (String) view.getTag(R.string.key_tag_more);
                // A row carrying the same more-tag as the footer component is the load-more
                // footer, so the tap requests the next page instead of opening a person.
                if (!TextUtils.isEmpty(isMoreTag)) {
                    String moreTag = (String) componentFrme.getTag(R.string.key_tag_more);
                    if (moreTag.equals(isMoreTag)) {
                        requestData(REQUEST_TYPE_LOAD_NEXT_PAGE); // 加载下一页数据
                        return;
                    }
                }
                // Regular rows carry their FollowerModel under key_tag; a row without one only
                // shows a load-failure toast.
                Object o = view.getTag(R.string.key_tag);

                if (o == null) {
                    ToastUtil.show(context, R.string.common_load_fail);
                } else {
                    FollowerModel model = (FollowerModel) o;
                    // The follower id is turned into a string because the homepage extra and the
                    // chat ids are all strings.
                    String keyuid = new StringBuilder().append(model.getFollower().getId()).toString();
                    if (isFromMe) {
                        Intent intent = new Intent(context, HomepageActivity.class);
                        intent.putExtra("uid", keyuid);
                        startActivity(intent);
                        startActivityAnimat(context);
                    } else {
                        // Receiver fields come from the tapped follower, sender fields from the
                        // logged-in user's stored preferences, with placeholder values when those
                        // are missing.
                        ChatMsgModel chatMsgModel = new ChatMsgModel();
                        chatMsgModel.setChatType(1);
                        chatMsgModel.setReceiveHXUserId(HuanXinUtils.getUserName(new StringBuilder().append(model.getFollower().getId()).toString()));
                        chatMsgModel.setReceiveUserId(new StringBuilder().append(model.getFollower().getId()).toString());
                        chatMsgModel.setReceiveUserAvatar(model.getFollower().getAvatar());
                        chatMsgModel.setReceiveUserRole(model.getFollower().getRole());
                        chatMsgModel.setReceiveUserName(model.getFollower().getUsername());
                        String sendUserId = new StringBuilder().append(PreferencesUtil.getInstance(getActivity()).getValue("loginUserId", -1)).toString();
                        String sendUserName = PreferencesUtil.getInstance(getActivity()).getValue("loginUser", "获取失败");
                        String sendUserAvatar = PreferencesUtil.getInstance(getActivity()).getValue("loginUserAvtar", "获取失败");
                        String sendUserRole = PreferencesUtil.getInstance(getActivity()).getValue("loginUserRoles", "");
                        chatMsgModel.setSendUserId(sendUserId);
                        chatMsgModel.setSendUserAvatar(sendUserAvatar);
                        chatMsgModel.setSendUserName(sendUserName);
                        chatMsgModel.setSendUserRole(sendUserRole);
                        // The chat screen gets the HuanXin user name derived from the follower id,
                        // the same value stored as the receiver's HuanXin id.
                        String uid = HuanXinUtils.getUserName(keyuid);

                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("chatMsg", chatMsgModel);
                        intent.putExtra("userId", uid);
                        startActivity(intent);
                    }
                }
            }
        });
        // The two true flags pause image loading during touch scrolling and during flings; the
        // override calls super so this pausing still happens.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // 判断是否滚动到底部，并剔除正在加载下一页的情况
                if (scrollState == SCROLL_STATE_IDLE
                        && refreshListView.getLastVisiblePosition() == refreshListView.getCount() - 1
                        && isLoadingNextPage == false) {
                    // Fires once the last item counted by the list is visible and scrolling has
                    // stopped; isLoadingNextPage blocks a second request while one is in flight,
                    // and onFinish clears it.
                    requestData(REQUEST_TYPE_LOAD_NEXT_PAGE); // 加载下一页数据
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
    }

    private void getFriend() {
        // Each call builds a new UserAPI and stores it, so later refresh and loadLinks calls go
        // through this instance's callbacks.
        userAPI = new UserAPI(context) {

            @Override
            protected void onFinish() {
                // Runs after success or failure, so either way the spinners stop, the loading flag
                // is cleared and the empty placeholder is rechecked.
                hideProgressBar();
                stopRefresh();
                isLoadingNextPage = false;
                checkListEmptyStatus();
            }

            @Override
            protected void onFailure(int statusCode, String error) {
                ToastUtil.show(context, statusCode + " " + error);
                // Showing the more footer lets the user tap it to retry.
                showComponentMore();
            }

            @Override
            public void onFollowerSucess(BaseResponse<FollowerModel, Link, MetaModel> follower) {
                // The link is taken before deallist so the next page request follows this
                // response. A first-page response is also stored as-is under ACACHE_FRIEND,
                // replacing the earlier copy that hasCache reads.
                super.onFollowerSucess(follower);
                // Read before deallist, which resets isRefrshPost to false.
                boolean isFirstPage = isRefrshPost;
                link = follower.get_links();
                deallist(follower);
                if (isFirstPage) {
                    saveCache(follower);
                }
            }

        };
        // Sends the first-page request at once.
        refresh();
    }

    private void refresh() {
        PersistentCookieStore cookie = CommonUtil.getPersistentCookieStore(context);
        // Without a stored cookie no request is sent and a load failure is shown.
        if (cookie == null) {
            hideProgressBar();
            stopRefresh();
            showComponentMore();
            ToastUtil.show(context, R.string.common_load_data_fail);
        } else {
            // So the response replaces the list instead of being appended to it.
            isRefrshPost = true;
            // The uid falls back to -1 when no logged-in user id is stored.
            int uid = PreferencesUtil.getInstance(context).getValue("loginUserId", -1);
            String expand = "isFollowerFollowed,follower";
            userAPI.getFollower(uid, expand, null);
        }
    }


    @Override
    public void loadNextPageData() {
        super.loadNextPageData();
        // 判断是否还有下一页
        if (link == null || link.getNext() == null) {
            // No next link means the last page was reached, so the footer switches to its no-data
            // state.
            showComponentNoData(0);
        } else {
            /** 获取下一页数据 */
            userAPI.loadLinks(link.getNext());
        }
    }

    @Override
    public void refreshSelfData() {
        super.refreshSelfData();
        // refresh reuses the userAPI built by getFriend, which hasCache always calls during
        // onActivityCreated, so the field is set by the time a pull-down can happen.
        refresh();
    }

    @Override
    public void onPullUpToRefresh() {
        // With the list in PULL_FROM_START mode the pull-up gesture is off, so this path is
        // reached only if the base class calls it.
        requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
    }

    @Override
    public void onPullDownToRefresh() {
        requestData(REQUEST_TYPE_REFRESH_POST);
    }


    private void deallist(BaseResponse<FollowerModel, Link, MetaModel> baseResponse) {
        List<FollowerModel> tem = baseResponse.get_items();
        // 下拉刷新
        if (isRefrshPost) {
            isRefrshPost = false;
            // Clearing happens before the empty check, so an empty first page leaves the list
            // empty and the placeholder shows.
            list.clear();
        }
        // 如果没有更多数据则隐藏加载更多
        if (tem == null || tem.isEmpty()) {
            showComponentNoData(0);
        } else {
            list.addAll(tem);
            // A page of 12 or more items keeps the more footer and fewer is taken as the last
            // page; e.g. 12 items show more, 7 show no-data.
            if (tem.size() >= 12) {
                showComponentMore();
            } else {
                showComponentNoData(0);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void saveCache(BaseResponse<FollowerModel, Link, MetaModel> baseResponse) {
        Gson gson = new Gson();
        // The whole response, links included, is stored so hasCache can restore both the items and
        // the next link.
        acache.put(ACACHE_FRIEND, gson.toJson(baseResponse));
    }

}
