/*
 * Shows one user's threads in a pull-to-refresh list and pages through them from the server.
 * onActivityCreated builds the views and starts the first request; requestData checks the network
 * and dispatches by request type, and getThread creates the ThreadControlAPI whose callbacks feed
 * every page into dealPostList. The isRefrshPost flag links a request to its response: when set,
 * the response replaces the list and getThread's callback caches it, otherwise the items are
 * appended. The link field carries the next-page link from one response to the next request, and
 * touch, scroll and pull events are reported to an optional OnScrollDirecationListener.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garravex.appedu.R;
import com.garravex.sdk.api.ThreadControlAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.ThreadItemModel;
import com.garravex.subject.ui.me.HomepageActivity;
import com.garravex.xsteachbbs.adapter.MyPostAdapter;
import com.garravex.xsteachbbs.impl.OnLoadListener;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.xsteachbbs.utils.FragmentFactoryUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的帖子列表
 * 可以进行上拉更多和下拉刷新帖子数据
 */
public class MyPostFragment extends BaseRefreshListViewFragment {
    private static final String TAG = MyPostFragment.class.getSimpleName();
    /**
     * Cache key is the class simple name, so savePostCache writes and hasPostCache reads the same
     * entry.
     */
    private static final String ACACHE_MY_POST = TAG;
    //获取帖子列表、加载下一页、刷新数据、删除我的帖子的标记
    private static final int REQUEST_TYPE_POSTS_LIST = 0;
    private static final int REQUEST_TYPE_LOAD_NEXT_PAGE = 1;
    private static final int REQUEST_TYPE_REFRESH_POST = 2;
    private static final int REQUEST_TYPE_DEL_POST = 3;
    //帖子列表
    private List<ThreadItemModel> postsList;
    //帖子数据列表适配器
    private MyPostAdapter postsAdapter;
    //是否是获取最新数据的标记
    private boolean isRefrshPost = false;
    //帖子删除
    private ThreadItemModel threadItemModel;
    /**
     * Argument key for the user id whose threads are listed; initListView and refresh both read it
     * from getArguments().
     */
    public static final String KEY_UID = "uid";
    //获取帖子API对象
    private ThreadControlAPI getThreadApi;
    //分页对象
    private Link link;
    /**
     * Bound by FinalActivity.initInjectedView in onCreateView, then hidden in initDefault.
     */
    @ViewInject(id = R.id.includeHeader)
    RelativeLayout includeHeader;
    //上拉下拉监听
    private OnScrollDirecationListener onScrollDirecationListener;
    private OnLoadListener onLoadListener;
    //判断是否在ListView的顶部
    private boolean isToTop = false;
    private boolean isToBottom = false;
    private int touchSlop;//最小滑动距离

    /**
     * The parameter is not used and no arguments are set, so the caller must supply a Bundle with
     * KEY_UID before the fragment is attached.
     */
    public static MyPostFragment getInstance(PersonalHomepageFragment homepageActivity) {
        return new MyPostFragment();
    }

    /**
     * Same as the other factory: the activity is ignored and KEY_UID must be added by the caller.
     */
    public static MyPostFragment getInstance(HomepageActivity homepageActivity) {
        return new MyPostFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_post_list_fragment, container, false);
        // Injection must run on the inflated view before onActivityCreated, because initDefault
        // reads includeHeader.
        FinalActivity.initInjectedView(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initProgressBar();
        showProgressBar();
        initDefault();
        initRefreshListView();
        initListView();
        // Marks the coming response as a first page, so dealPostList clears the list and onSuccess
        // caches it.
        isRefrshPost = true;
        //请求数据
        requestData(REQUEST_TYPE_POSTS_LIST);
    }

    private void initDefault() {
        includeHeader.setVisibility(View.GONE);
        // Device-scaled minimum finger movement in pixels; the touch listener ignores vertical
        // moves within this distance.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only requests made through getThreadApi; a delete request uses its own
        // ThreadControlAPI and is not cancelled here.
        if (getThreadApi != null) {
            getThreadApi.cancelRequests();
        }
    }


    /**
     * Single entry point for all loads: with no connection it undoes every loading indicator
     * instead of calling the API, otherwise it dispatches on one of the REQUEST_TYPE_ constants;
     * unknown values do nothing.
     */
    private void requestData(int requestType) {
        //网络连接
        if (!NetworkUtil.isNetworkConnected(context)) {
            //没有网络
            displayToast(R.string.common_net_off);
            // Same reset as getThread's onFinish, so the spinner stops and isLoadingNextPage is
            // cleared; without it a later scroll to the bottom could never request another page.
            stopRefresh();
            hideProgressBar();
            if (onLoadListener != null) {
                onLoadListener.onLoadComplete();
            }
            isLoadingNextPage = false;
        } else {
            switch (requestType) {
                case REQUEST_TYPE_POSTS_LIST:
                    getThread();
                    break;
                case REQUEST_TYPE_LOAD_NEXT_PAGE:
                    loadNextPage();
                    break;
                case REQUEST_TYPE_REFRESH_POST:
                    // refreshSelf is inherited; the listener is told about the refresh right after
                    // it is started.
                    refreshSelf();
                    if (onScrollDirecationListener != null) {
                        onScrollDirecationListener.onRefresh();
                    }
                    break;
                case REQUEST_TYPE_DEL_POST://删除我的帖子
                    delThread();
                    break;
            }
        }
    }

    /**
     * 获取缓存数据
     */
    private void hasPostCache() {
        // Any parse error is only logged, so a bad cache entry never stops the network request
        // below.
        try {
            String cache = acache.getAsString(ACACHE_MY_POST);
            if (!TextUtils.isEmpty(cache)) {
                //有缓存
                Gson gson = new Gson();
                BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse = gson.fromJson(cache,
                        new TypeToken<BaseResponse<ThreadItemModel, Link, MetaModel>>() {
                        }.getType());
                link = baseResponse.get_links();
                dealPostList(baseResponse);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "获取缓存数据出错");
            e.printStackTrace();
        }
        // Reached whether a cache was found, missing or unreadable: the network request always
        // follows, and because isRefrshPost is set first, its response clears the cached items and
        // replaces them.
        LogUtil.w(TAG, "缓存已过期或还没有缓存数据，请求网络获取数据");
        isRefrshPost = true;
        requestData(REQUEST_TYPE_POSTS_LIST);
    }

    /**
     * 初始化帖子列表
     */
    private void initListView() {
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setFooterDividersEnabled(true);
        initComponentLoad();
        postsList = new ArrayList<ThreadItemModel>();
        //判断是否是我的个人主页
        boolean isMeHomePage = false;
        // Compared as strings: a stored login id of 42 becomes "42" and the default -1 becomes
        // "-1", so the adapter gets isMeHomePage true only when the uid argument is exactly that
        // text.
        String uid = getArguments().getString(KEY_UID);
        //获取登录ID
        String loginId = PreferencesUtil.getInstance(context).getValue("loginUserId", -1) +
                "";
        //判断登录用户的ID和uid是否一样，确定是否是个人主页(点item去详情)
        if (uid.equals(loginId)) {
            isMeHomePage = true;
        }
        postsAdapter = new MyPostAdapter(context, postsList, isMeHomePage);
        refreshListView.setAdapter(postsAdapter);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //加载更多
                String isMoreTag = (String) view.getTag(R.string.key_tag_more);
                // The footer view carries the same key_tag_more tag as componentFrme; a match
                // means the user tapped the load-more footer, so the next page is requested
                // instead of opening a thread.
                if (!TextUtils.isEmpty(isMoreTag)) {
                    String moreTag = (String) componentFrme
                            .getTag(R.string.key_tag_more);
                    if (moreTag.equals(isMoreTag)) {
                        requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
                        return;
                    }
                }
                //item详情，点击帖子，跳转到帖子的详情页面（到相应的帖子回复列表页面）
                Object o = view.getTag(R.string.key_tag);
                if (o != null) {
                    //数据封装在o里面
                    ThreadItemModel itemModel = (ThreadItemModel) o;
                    PostDetailFragment postDetailFragment = new PostDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("threadId", itemModel.getId());
                    bundle.putString("title", itemModel.getSubject());
                    postDetailFragment.setArguments(bundle);
                    gotoCommonActivity(context, bundle, FragmentFactoryUtil.FRAGMENT_POST_DETAIL);
                }
            }

        });
        // Replaces the scroll callbacks to detect when scrolling stops at the end of the list and
        // to track whether the first row is visible.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true) {
            /**
             * 停止滑动的监听
             * SCROLL_STATE_IDLE : 停止滑动
             * SCROLL_STATE_FLING : 执行了一个间距很大的滑动动作
             * SCROLL_STATE_TOUCH_SCROLL : 表示滑动
             */
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 判断滚动到底部
                    if (refreshListView.getLastVisiblePosition() == (refreshListView
                            .getCount() - 1)) {
                        if (onScrollDirecationListener != null) {
                            onScrollDirecationListener.onUP();
                        }
                        if (!isLoadingNextPage) {
                            requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // isToTop is true whenever the first row is visible; the pull listener uses it to
                // tell an overscroll at the top from one elsewhere.
                if (firstVisibleItem == 0) {
                    isToTop = true;
                } else {
                    isToTop = false;
                    isToBottom = false;
                }
            }
        });
        pullRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                                    com.handmark.pulltorefresh.library.PullToRefreshBase.State state,
                                    PullToRefreshBase.Mode direction) {
                LogUtil.i(TAG, "State:" + state + " mode:" + direction);
                // States are compared by enum name: an overscroll while at the top, or a
                // pull-to-refresh from the start, reports isToTop; the second check reports onUP
                // for a pull from the end.
                if ((state.name().equals("OVERSCROLLING") && isToTop)
                        || (state.name().equals("PULL_TO_REFRESH") && direction.name().equals(
                        "PULL_FROM_START"))) {
                    if (onScrollDirecationListener != null) {
                        onScrollDirecationListener.isToTop();
                    }
                }
                if ((state.name().equals("OVERSCROLLING") && isToBottom)
                        || (state.name().equals("PULL_TO_REFRESH") && direction.name().equals(
                        "PULL_FROM_END"))) {
                    if (onScrollDirecationListener != null) {
                        onScrollDirecationListener.onUP();
                    }
                }
            }
        });
        // Classifies each gesture by the vertical distance between finger down and finger up;
        // horizontal positions are recorded but not compared.
        refreshListView.setOnTouchListener(new View.OnTouchListener() {
            int oldX = 0;
            int newX = 0;
            int oldY = 0;
            int newY = 0;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    oldX = (int) event.getX();
                    oldY = (int) event.getY();
                } else if (action == MotionEvent.ACTION_UP) {
                    newX = (int) event.getX();
                    newY = (int) event.getY();
                    // With touchSlop 24, down at y=100 and up at y=160 gives 60 > 24, so onDown
                    // fires; up at y=40 gives -60 < -24 and fires onUP; a move within ±24 fires
                    // nothing.
                    if (newY - oldY > touchSlop) {
                        if (onScrollDirecationListener != null) {
                            onScrollDirecationListener.onDown();
                        }
                    } else {
                        if (newY - oldY < -touchSlop) {
                            if (onScrollDirecationListener != null) {
                                onScrollDirecationListener.onUP();
                            }
                        }
                    }
                }
                // Returning false leaves the event to the ListView, so scrolling and item clicks
                // still work.
                return false;
            }
        });
    }

    public void setOnScrollDircatIon(OnScrollDirecationListener onScrollDirecationListener) {
        this.onScrollDirecationListener = onScrollDirecationListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * 删除我的帖子
     */
    private void delThread() {
        // Its callbacks only hide the progress bar and show a toast; the thread list is not
        // reloaded or changed after a delete.
        ThreadControlAPI threadControlAPI = new ThreadControlAPI(context) {
            @Override
            protected void onFinish() {
                hideProgressBar();
            }

            @Override
            protected void onFailure(int statusCode, String message) {
                ToastUtil.showLoadError(context, statusCode, message);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                ToastUtil.show(context, R.string.personal_homepage_del_post_success);
            }
        };
        // Without a selected thread no request is sent; the failure toast and a warning log are
        // the only effects.
        if (threadItemModel == null) {
            ToastUtil.show(context, R.string.personal_homepage_del_post_fail);
            LogUtil.w(TAG, "del thread is fail : threadItemModel is null ");
        } else {
            threadControlAPI.delete(threadItemModel.getId());
        }
    }

    /**
     * 用户的帖子列表
     */
    private void getThread() {
        // Stored in a field so that onDestroy can cancel it and refreshSelfData and
        // loadNextPageData can reuse the same callbacks for later pages.
        getThreadApi = new ThreadControlAPI(context) {
            @Override
            protected void onFinish() {
                stopRefresh();
                hideProgressBar();
                if (onLoadListener != null) {
                    onLoadListener.onLoadComplete();
                }
                isLoadingNextPage = false;
            }


            @Override
            public void onSuccess(final BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
                super.onSuccess(baseResponse);
                LogUtil.i(TAG, "getMyPost" + baseResponse.toString());
                link = baseResponse.get_links();
                // Captured before dealPostList, which clears isRefrshPost, so only a response that
                // replaced the list is written to the cache; appended pages are not cached.
                boolean firstPage = isRefrshPost;
                dealPostList(baseResponse);
                // Only a first page is cached.
                if (firstPage) {
                    savePostCache(baseResponse);
                }
            }

            @Override
            protected void onFailure(int statusCode, String message) {
                ToastUtil.showLoadError(context, statusCode, message);
                // Clearing the flag stops a later next-page response from wiping the list, and the
                // footer is shown again so the user can retry.
                isRefrshPost = false;
                showComponentMore();
            }
        };
        refresh();
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        // Without a uid it resets loading state as requestData does offline, so no indicator is
        // left spinning.
        String uid = getArguments().getString(KEY_UID);
        //检查传值问题 ，谨慎的措施
        if (TextUtils.isEmpty(uid)) {
            LogUtil.w(TAG, "getMyPost() uid is null");
            ToastUtil.show(context, R.string.personal_homepage_get_person_detail_fail);
            stopRefresh();
            hideProgressBar();
            if (onLoadListener != null) {
                onLoadListener.onLoadComplete();
            }
            isLoadingNextPage = false;
        } else {
            // Set on every call, so each refresh response replaces the list instead of adding to
            // it.
            isRefrshPost = true;
            String sort = "-create_dt,-id";
            String expand = "forum,permission,role,user,master,"
                            + "previewImages,thumbPreviewImages,_links"; // 基础expand参数
            getThreadApi.getMyPost(uid, sort, expand);
        }
    }

    @Override
    public void loadNextPageData() {
        super.loadNextPageData();
        // With no link from the last response, or no next link in it, the last page is assumed and
        // the no-data footer is shown; otherwise the response reaches getThreadApi's onSuccess and
        // is appended.
        if (link == null || link.getNext() == null) {
            showComponentNoData(0);
        } else {
            getThreadApi.loadLinks(link.getNext());
        }
    }

    @Override
    public void refreshSelfData() {
        super.refreshSelfData();
        // The API object is created on first use; afterwards refresh reuses it, so its onSuccess
        // and onFinish callbacks keep working.
        if (getThreadApi == null) {
            getThread();
        } else {
            refresh();
        }
    }

    @Override
    public void onPullUpToRefresh() {
        requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
    }

    @Override
    public void onPullDownToRefresh() {
        requestData(REQUEST_TYPE_REFRESH_POST);
    }

    /**
     * Merges one page into postsList: a pending refresh first clears the list and resets the flag,
     * then the page's items are appended.
     */
    private void dealPostList(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
        List<ThreadItemModel> tem = baseResponse.get_items();
        if (isRefrshPost) {
            isRefrshPost = false;
            postsList.clear();
            postsAdapter.notifyDataSetChanged();
        }
        // An empty page shows the no-data footer; after a refresh the list then stays empty. A
        // first page of 10 items leaves 10 rows, and a next page of 10 grows it to 20.
        if (tem == null || tem.isEmpty()) {
            showComponentNoData(0);
        } else {
            postsList.addAll(tem);
            postsAdapter.notifyDataSetChanged();
            showComponentMore();
        }
    }

    /**
     * 保存post缓存
     *
     * @param baseResponse
     */
    private void savePostCache(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
        // Serializes the whole response, links included, so hasPostCache can restore both the
        // items and the next-page link.
        Gson gson = new Gson();
        acache.put(ACACHE_MY_POST, gson.toJson(baseResponse));
    }

}
