/*
 * Shows a pull-to-refresh list of the favourite threads of the user whose id is passed under
 * KEY_UID. onActivityCreated sets up the list, adapter and listeners, then calls requestData,
 * which checks the network and dispatches to getThread, loadNextPage, refreshSelf or delThread.
 * getThread builds a ThreadControlAPI whose callbacks hand each response to dealPostList, which
 * clears the rows when isRefrshPost is set and then appends the new items; the first page is also
 * saved to acache as JSON. Further pages follow the next link held in link. Scroll, pull and touch
 * events are reported as directions to an optional OnScrollDirecationListener.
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

public class MyFavorPostFragment extends BaseRefreshListViewFragment {
    private static final String TAG = MyFavorPostFragment.class.getSimpleName();
    /**
     * The cache key is the class's simple name, so every instance of this fragment reads and
     * writes the same cache entry.
     */
    private static final String ACACHE_MY_favor_POST = TAG;
    @ViewInject(id = R.id.includeHeader)
    RelativeLayout includeHeader;
    private MyPostAdapter postsAdapter;
    private List<ThreadItemModel> postsList;
    private ThreadControlAPI getThreadApi;
    private Link link;
    public static final String KEY_UID = "uid";

    /**
     * When true, the next dealPostList call clears the list before appending, so the response
     * replaces the rows instead of extending them; dealPostList and onFailure reset it.
     */
    private boolean isRefrshPost = false;

    private static final int REQUEST_TYPE_POSTS_LIST = 0;

    private static final int REQUEST_TYPE_LOAD_NEXT_PAGE = 1;

    private static final int REQUEST_TYPE_REFRESH_POST = 2;

    private static final int REQUEST_TYPE_DEL_POST = 3;

    private boolean isToTop = false;

    private boolean isToBottom = false;

    /**
     * Minimum vertical finger travel, in pixels, for a touch to count as a swipe; read in
     * initDefault.
     */
    private int touchSlop;

    private ThreadItemModel threadItemModel;
    
    /**
     * Each factory returns a new fragment without arguments; the caller must still set a bundle
     * containing KEY_UID, because initListView and refresh read it from getArguments().
     */
    public static MyFavorPostFragment getInstance(PersonalHomepageFragment homepageActivity) {
        return new MyFavorPostFragment();
    }
    
    public static MyFavorPostFragment getInstance(HomepageActivity homepageActivity) {
        return new MyFavorPostFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_post_list_fragment, container, false);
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
        
        isRefrshPost = true;
        // isRefrshPost is set first so that the first response fills an empty list and is written
        // to the cache.
        requestData(REQUEST_TYPE_POSTS_LIST);

    }

    private void initDefault() {
        includeHeader.setVisibility(View.GONE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the list API's pending requests when the fragment is destroyed; the API exists
        // only once getThread has run.
        if (getThreadApi != null) {
            getThreadApi.cancelRequests();
        }
    }

    private void requestData(int requestType) {
        // The offline path resets the same state as the list API's onFinish: refresh indicator,
        // progress bar, load listener and isLoadingNextPage, so no loading state is left stuck.
        if (!NetworkUtil.isNetworkConnected(context)) {
            displayToast(R.string.common_net_off);
            stopRefresh();
            hideProgressBar();
            if (onLoadListener != null) {
                onLoadListener.onLoadComplete();
            }
            isLoadingNextPage = false;
        } else {
            switch (requestType) {
                case REQUEST_TYPE_POSTS_LIST:// 获取主题列表
                    getThread();
                    break;
                case REQUEST_TYPE_LOAD_NEXT_PAGE:// 上拉加载更多
                    loadNextPage();
                    break;
                case REQUEST_TYPE_REFRESH_POST:// 下拉刷新
                    refreshSelf();
                    // A pull-down refresh also tells the direction listener, separately from the
                    // reload itself.
                    if (onScrollDirecationListener != null) {
                        onScrollDirecationListener.onRefresh();
                    }
                    break;
                case REQUEST_TYPE_DEL_POST:// 删除主题
                    delThread();
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * 获取缓存中数据
     */
    private void hasPostCache() {
        // Parses the cached JSON back into a response, restores the next-page link and shows the
        // cached rows; a read or parse error is only logged.
        try {
            String cache = acache.getAsString(ACACHE_MY_favor_POST);
            if (!TextUtils.isEmpty(cache)) {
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
        // 获取数据
        LogUtil.w(TAG, "缓存已过期或还没有缓存数据，请求网络获取数据");
        // A network request always follows, with isRefrshPost set, so its first page replaces any
        // rows taken from the cache.
        isRefrshPost = true;
        requestData(REQUEST_TYPE_POSTS_LIST);
    }

    private void initListView() {
        // Only pulling down from the top triggers the library's refresh; further pages come from
        // the scroll listener and the footer tap.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setFooterDividersEnabled(true);
        initComponentLoad();
        postsList = new ArrayList<ThreadItemModel>();
        String uid = getArguments().getString(KEY_UID);
        // The stored id is numeric and is turned into a string to compare with the uid argument;
        // for example, a stored 42 gives "42", which matches a uid of "42" and marks the page as
        // the user's own. With no stored id the default gives "-1".
        String loginId = PreferencesUtil.getInstance(context).getValue("loginUserId", -1) + "";
        boolean isMeHomePage = false;
        if (loginId.equals(uid)) {
            isMeHomePage = true;
        }
        postsAdapter = new MyPostAdapter(context, postsList,isMeHomePage);

        refreshListView.setAdapter(postsAdapter);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer view carries the same key_tag_more tag as componentFrme; a tap on it
                // loads the next page instead of opening a thread.
                String isMoreTag = (String)view.getTag(R.string.key_tag_more);
                if(!TextUtils.isEmpty(isMoreTag)){
                    String moreTag = (String)componentFrme.getTag(R.string.key_tag_more);
                    if(moreTag.equals(isMoreTag)){
                        requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
                        return;
                    }
                }
                // Thread rows carry their ThreadItemModel under key_tag; the bundle with threadId
                // and title is what gotoCommonActivity receives to open the post detail screen.
                Object o = view.getTag(R.string.key_tag);
                if (o != null) {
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

        refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Idle with the last row visible means the list has been scrolled to its end. The
                // direction listener is told first, and a new page is only requested when none is
                // already loading.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && refreshListView.getLastVisiblePosition() == (refreshListView.getCount() - 1)) {
                    if (onScrollDirecationListener != null) {
                        onScrollDirecationListener.onUP();
                    }
                    if (isLoadingNextPage) {
                        return;
                    }
                    requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // isToTop is true only while the first row is visible, and the pull listener uses
                // it to tell an overscroll at the top.
                if (0 == firstVisibleItem) {
                    isToTop = true;
                } else {
                    isToTop = false;
                    isToBottom = false;
                }
            }
        });

        // ListView回滚后继续滑动，向外隐藏操作栏
        pullRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                    PullToRefreshBase.Mode direction) {
                // 在最顶部,并且是用户向下滑动
                LogUtil.i(TAG, "State:" + state + " mode:" + direction);
                // States and modes are compared by name. Either an overscroll while at the top or
                // a pull-to-refresh from the start reports isToTop.
                if ((state.name().equals(PullToRefreshBase.State.OVERSCROLLING.name()) && isToTop)
                        || (state.name().equals(PullToRefreshBase.State.PULL_TO_REFRESH.name()) && direction.name().equals(
                                PullToRefreshBase.Mode.PULL_FROM_START.name()))) {
                    if (onScrollDirecationListener != null) {
                        onScrollDirecationListener.isToTop();
                    }
                }
                // The bottom case follows the same pattern, with isToBottom and PULL_FROM_END, and
                // reports onUP.
                if ((state.name().equals(PullToRefreshBase.State.OVERSCROLLING.name()) && isToBottom)
                        || (state.name().equals(PullToRefreshBase.State.PULL_TO_REFRESH.name()) && direction.name().equals(
                                PullToRefreshBase.Mode.PULL_FROM_END.name()))) {
                    if (onScrollDirecationListener != null) {
                        onScrollDirecationListener.onUP();
                    }
                }
            }
        });

        refreshListView.setOnTouchListener(new View.OnTouchListener() {
            int oldX = 0;

            int newX = 0;

            int oldY = 0;

            int newY = 0;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only DOWN and UP are used: DOWN records the start point and UP compares the
                // vertical travel against touchSlop. With touchSlop 16 and a DOWN at y 100, an UP
                // at y 130 (+30) reports onDown, an UP at y 60 (-40) reports onUP, and an UP at y
                // 90 (-10) reports nothing.
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {

                    oldX = (int) event.getX();
                    oldY = (int) event.getY();

                } else if (action == MotionEvent.ACTION_UP) {
                    newX = (int) event.getX();
                    newY = (int) event.getY();
                    // 向下拉去
                    if (newY - oldY > touchSlop) {
                        if (onScrollDirecationListener != null) {
                            onScrollDirecationListener.onDown();
                        }

                    } else if (newY - oldY < -touchSlop) {
                        if (onScrollDirecationListener != null) {
                            onScrollDirecationListener.onUP();
                        }
                    }
                }
                // Returning false leaves the event to the list, so scrolling and item clicks still
                // work.
                return false;
            }
        });

    }

    /**
     * Set from outside and optional; every use in this class checks it for null.
     */
    private OnScrollDirecationListener onScrollDirecationListener;

    public void setOnScrollDircatIon(OnScrollDirecationListener onScrollDirecationListener) {
        this.onScrollDirecationListener = onScrollDirecationListener;
    }

    private OnLoadListener onLoadListener;

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * 删除主题请求
     */
    private void delThread() {
        // The delete request hides the progress bar when it finishes and shows a toast for success
        // or for the load error.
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
            };
        };
        // With no selected thread, no request is sent and only the failure toast and a warning are
        // shown.
        if (threadItemModel == null) {
            ToastUtil.show(context, R.string.personal_homepage_del_post_fail);
            LogUtil.w(TAG, "del thread is fail : threadItemModel is null ");

        } else {
            threadControlAPI.delete(threadItemModel.getId());
        }
    }

    /**
     * 获取收藏的主题
     */
    private void getThread() {
        // The API object is kept in getThreadApi so that refresh, loadNextPageData and onDestroy
        // all use the one whose callbacks are defined here.
        getThreadApi = new ThreadControlAPI(context) {
            @Override
            protected void onFinish() {
                // Runs after the request ends and resets the refresh, progress and
                // isLoadingNextPage state, which lets the scroll listener request another page.
                stopRefresh();
                hideProgressBar();
                if (onLoadListener != null) {
                    onLoadListener.onLoadComplete();
                }
                isLoadingNextPage = false;
            }

            @Override
            public void getMyFavorComplete(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
                LogUtil.i(TAG, "getMyPost" + baseResponse.toString());
                link = baseResponse.get_links();
                // The flag is read before dealPostList clears it, so only a response that replaces
                // the list, the first page, is written to the cache.
                boolean firstPage = isRefrshPost;
                dealPostList(baseResponse);
                if (firstPage) {
                    savePostCache(baseResponse);
                }
            };

            @Override
            protected void onFailure(int statusCode, String message) {
                ToastUtil.showLoadError(context, statusCode, message);
                // Clearing the flag keeps a later next-page response from wiping the list, and
                // showComponentMore puts back the footer so a tap can retry.
                isRefrshPost = false;
                showComponentMore();
            }
        };
        // getThreadApi is set by now, so refresh takes its last branch and sends the request.
        refresh();
    }
    
    private void refresh() {
        // An empty uid stops the load and resets the same loading state as the offline path in
        // requestData.
        String uid = getArguments().getString(KEY_UID);
        if (TextUtils.isEmpty(uid)) {
            LogUtil.w(TAG, "getMyPost()" + " uid is null");
            ToastUtil.show(context, R.string.personal_homepage_get_person_detail_fail);
            stopRefresh();
            hideProgressBar();
            if (onLoadListener != null) {
                onLoadListener.onLoadComplete();
            }
            isLoadingNextPage = false;
        } else if (getThreadApi == null) {
            getThread();
        } else {
            // Cancelling first stops an older response from mixing into this one, and isRefrshPost
            // makes the new result replace the rows.
            getThreadApi.cancelRequests();
            isRefrshPost = true;
            String sort ="-create_dt,-id";
            String expand ="forum,permission,role,user,master,previewImages,thumbPreviewImages,_links";
            getThreadApi.getMyFavor(sort,expand);
        }

    }

    @Override
    public void loadNextPageData() {
        // Follows the next link with the same API object, so the response is handled by the
        // callbacks built in getThread.
        super.loadNextPageData();
        // link is still null until the first page has loaded
        if(link == null || link.getNext()==null){
            // With no next link, the footer shows that there is no more data and nothing is
            // requested.
            showComponentNoData(0);
        }else{
            getThreadApi.loadLinks(link.getNext());
        }
    }

    @Override
    public void refreshSelfData() {
        super.refreshSelfData();
        // Self-refresh reloads from the first page through the same path as the initial load.
        refresh();
    }

    @Override
    public void onPullUpToRefresh() {
        // Both pull callbacks go through requestData so the network check applies to them.
        requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
    }

    @Override
    public void onPullDownToRefresh() {
        requestData(REQUEST_TYPE_REFRESH_POST);
    }

    /**
     * 处理主题列表
     * 
     * @param baseResponse
     */
    private void dealPostList(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
        // For example, a refresh that returns 20 items clears the list, adds all 20 and shows the
        // more footer; a later page with no items keeps those 20 rows and shows the no-data
        // footer.
        List<ThreadItemModel> tem = baseResponse.get_items();
        if (isRefrshPost) {
            isRefrshPost = false;
            postsList.clear();
            postsAdapter.notifyDataSetChanged();
        }
        if (tem == null || tem.isEmpty()) {
            // 没有更多数据
            showComponentNoData(0);
        } else {

            postsList.addAll(tem);
            postsAdapter.notifyDataSetChanged();
            showComponentMore();
        }
    }

    /**
     * 缓存
     * 
     * @param baseResponse
     */
    private void savePostCache(BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
        Gson gson = new Gson();
        // Stores the whole response as JSON under the shared key, in the same form that
        // hasPostCache parses back.
        acache.put(ACACHE_MY_favor_POST, gson.toJson(baseResponse));
    }

}
