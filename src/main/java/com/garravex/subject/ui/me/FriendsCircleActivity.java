/*
 * Shows a scrolling feed of friends' activity under a header with the signed-in user's name,
 * avatar and a zoomable background image. On creation, any feed saved in the local cache is parsed
 * and shown first. Then a FriendCircleAPI callback object is built and, if a login cookie exists,
 * the first page is requested; its success handler passes the response to dealList and writes it
 * back to the cache. Later pages follow the next link kept in the link field, triggered by
 * scrolling to the end or tapping the footer, while a zoom gesture on the header starts a refresh.
 * The shared isRefrsh flag decides whether the next non-empty result replaces the list or is
 * appended to it.
 */
package com.garravex.subject.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garravex.appedu.R;
import com.garravex.sdk.api.FriendCircleAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.FriendsCircleModel;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.subject.adapter.FriendsCircleAdapter;
import com.garravex.subject.ui.BaseRefreshListViewActivity;
import com.garravex.subject.ui.chat.LoginHintView;
import com.garravex.widget.ParallaxScollListView;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.xsteachbbs.ui.fragment.PostCommentFragment;
import com.garravex.xsteachbbs.ui.fragment.PostDetailFragment;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.xsteachbbs.utils.FragmentFactoryUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 同学圈
 */
public class FriendsCircleActivity extends BaseRefreshListViewActivity {

    private static final String TAG = FriendsCircleActivity.class.getSimpleName();

    // 获取好友动态请求类型
    private static final int REQUEST_TYPE_FRIENDS_CIRCLE_LIST = 0;
    private static final int REQUEST_TYPE_LOAD_NEXT = 1;
    private static final int REQUEST_TYPE_REFRESH_FRIENDS_CIRCLE = 2;

    // 是否为刷新标记
    private boolean isRefrsh = false;

    /**
     * Backing list shared with the adapter. It is changed in place and the adapter is notified, so
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<FriendsCircleModel> list;
    private FriendsCircleAdapter adapter;
    private ParallaxScollListView listView;
    // 缓存key
    private static final String ACACHE_FRIENDS_CIRCLE = "friendsCircleCache";

    /**
     * Assigned only in getFriends, which hasCache calls from onCreate; refresh and
     * loadNextPageData dereference it, so they depend on that call having run first.
     */
    private FriendCircleAPI friendCircleAPI;
    /**
     * Pagination links from the latest response, whether cached or from the network. While null,
     * loadNextPageData reports that there is no more data.
     */
    private Link link;
    private TextView tvUser;
    // 缩放背景图
    private ImageView ivHeaderImage;
    private ImageView ivAvatar;
    private LoginHintView loginHintView;
    /**
     * Stays true until a first request is sent while logged in. This lets onResume fetch once if
     * the login cookie appears after the screen opened, without refetching on every resume.
     */
    private boolean isInit = true;// 是否为初始化进入此界面

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_circle);
        initHeaderRTV();
        initProgressBar();
        initListView();
        // Must follow initListView, because hasCache fills the list and adapter, and its
        // getFriends call creates friendCircleAPI.
        hasCache();

        loginHintView = new LoginHintView(this,rootView);
        loginHintView.setHintImage(R.drawable.my_cache_no_login);
        loginHintView.setHint("登录后，您就可以在这里");
        loginHintView.setHint2("查看您好友的最新动态");
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUserMsg();
        // When a cookie already existed in onCreate, getFriends has cleared isInit, so this branch
        // only runs if the cookie appeared later.
        if(CommonUtil.isExistGarravexCookie(this) && isInit){
            isInit=false;
            refresh();
        }
        if(loginHintView!=null) loginHintView.autoShow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && listView!=null) {
            listView.setViewsBounds(2);
        }
    }

    @Override
    public void initHeaderRTV() {
        super.initHeaderRTV();
        tvTitle.setText("同学圈");
        ivLeftMenu.setImageResource(R.drawable.common_ic_back);
        tvRightMenu.setVisibility(View.INVISIBLE);
        ivLeftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
    }
    /**
     * 显示 用户 资料
     */
    private void setUserMsg() {
        if (CommonUtil.isExistGarravexCookie(this)) {
            // Defaults apply when a preference is missing: a failure text for the name and an
            // empty avatar URL.
            String user = PreferencesUtil.getInstance(this).getValue("loginUser", "获取失败");
            String avatar = PreferencesUtil.getInstance(this).getValue("loginUserAvtar", "");
            tvUser.setText(user);
            ImageLoaderUtil.displayImageAvatar(this, avatar, ivAvatar);
        }
    }

    private void initListView() {
        View header = LayoutInflater.from(this).inflate(R.layout.friends_circle_header_view, null);
        listView = (ParallaxScollListView) findViewById(R.id.listview);
        ivHeaderImage = (ImageView) header.findViewById(R.id.ivHeaderImage);
        ivAvatar = (ImageView) header.findViewById(R.id.ivAvtar);
        tvUser = (TextView) header.findViewById(R.id.tvUser);
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HomepageActivity.class);
                // The id is read as an int with -1 as the default and then turned into a string,
                // so the extra is "-1" when no id is stored.
                String uid = new StringBuilder(String.valueOf(PreferencesUtil.getInstance(getApplicationContext()).getValue("loginUserId", -1))).toString();
                intent.putExtra("uid", uid);
                startActivity(intent);
                startActivityAnimat(FriendsCircleActivity.this);
            }
        });

        // The header image is both the parallax target and part of the header row added below.
        listView.setParallaxImageView(ivHeaderImage);
        listView.addHeaderView(header);
        //设置底部加载自定义的布局
        initComponentLoad(listView);
        list = new ArrayList<FriendsCircleModel>();
        adapter = new FriendsCircleAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //加载更多
                String isMoreTag = (String)view.getTag(R.string.key_tag_more);
                if (!TextUtils.isEmpty(isMoreTag)) {
                    String moreTag = (String)componentFrme.getTag(R.string.key_tag_more);
                    if(moreTag.equals(isMoreTag)) {
                        requestData(REQUEST_TYPE_LOAD_NEXT);
                        return;
                    }
                }

                Object o = view.getTag(R.string.key_tag);
                if (o != null) {
                    FriendsCircleModel itemModel = (FriendsCircleModel) o;
                    PostDetailFragment postDetailFragment = new PostDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("threadId",itemModel.getThread_id());
                    bundle.putString("title", itemModel.getSubject());
                    //跳第二层
                    if (itemModel.getType().equals("topic")) {
                        bundle.putInt("post_id", itemModel.getId());
                    } else {//跳跟帖
                        bundle.putInt("page", itemModel.getPage());
                        //存在评论去评论页面
                        if (itemModel.getPost_id() > 0) {
                            postcomment(itemModel);
                            return;
                        }
                    }
                    postDetailFragment.setArguments(bundle);
                    BaseFragment.gotoCommonActivity(FriendsCircleActivity.this, bundle, FragmentFactoryUtil.FRAGMENT_POST_DETAIL);
                }
            }
        });
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    //最后一个item
                    if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                        if (!isLoadingNextPage) {
                            requestData(REQUEST_TYPE_LOAD_NEXT);
                        }
                    }
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        //下拉缩放结束后刷新
        listView.setOnZoomListener(new ParallaxScollListView.OnZoomListener() {
            @Override
            public boolean onZoomEnd() {
                // The spinner is hidden again in onFinish, or at once by requestData when offline.
                showProgressBar();
                requestData(REQUEST_TYPE_REFRESH_FRIENDS_CIRCLE);
                return false;
            }
        });
    }

    /**
     * 跟帖评论
     *
     * @param itemModel
     */
    private void postcomment(FriendsCircleModel itemModel) {
        PostCommentFragment postCommentFragment = new PostCommentFragment();
        String title = itemModel.getSubject();
        // Falls back to a fixed title when the item has no subject.
        if (TextUtils.isEmpty(title)) {
            title = "跟帖详情";
        }

        Bundle args = new Bundle();
        args.putInt("threadId", itemModel.getThread_id());
        args.putString("title", title);
        int post_id = itemModel.getPost_id();
        args.putInt("post_id", post_id);
        args.putString("author", itemModel.getAuthor());
        args.putInt("page", itemModel.getPage());
        postCommentFragment.setArguments(args);
        BaseFragment.gotoCommonActivity(this, args, FragmentFactoryUtil.FRAGMENT_POST_COMMENT);
    }

    private void hasCache() {
        try {
            //读取缓存
            String cache = acache.getAsString(ACACHE_FRIENDS_CIRCLE);
            // A missing or empty cache skips parsing, and a parse error is logged and swallowed.
            // In every case the code falls through to a network fetch.
            if (!TextUtils.isEmpty(cache)) {
                Gson gson = new Gson();
                BaseResponse<FriendsCircleModel, Link, MetaModel> baseResponse = gson.fromJson(cache, new TypeToken<BaseResponse<FriendsCircleModel, Link, MetaModel>>() {
                }.getType());
                link = baseResponse.get_links();
                dealList(baseResponse);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "获取缓存数据出错");
            e.printStackTrace();
        }
        LogUtil.w(TAG, "缓存已过期或还没有缓存数据，请求网络获取数据");
        // Set so that the coming network result replaces the cached rows instead of being appended
        // after them.
        isRefrsh = true;
        getFriends();
    }

    /**
     * 请求总控制
     *
     * @param requestType
     */
    private void requestData(int requestType) {
        // Without a connection, no request is made, and the spinner that onZoomEnd may have shown
        // is hidden.
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.show(getApplicationContext(), R.string.common_net_off);
            hideProgressBar();
            return;
        }
        switch (requestType) {
            case REQUEST_TYPE_FRIENDS_CIRCLE_LIST:
                getFriends();
                break;
            // 下一页
            case REQUEST_TYPE_LOAD_NEXT:
                loadNextPage();
                break;
            //下拉刷新
            case REQUEST_TYPE_REFRESH_FRIENDS_CIRCLE:
                refreshSelf();
                break;
        }
    }

    private void getFriends() {
        // Each call builds a fresh callback object and overwrites the field, so all later refresh
        // and page requests report to this instance.
        friendCircleAPI = new FriendCircleAPI(this) {
            @Override
            protected void onFinish() {
                super.onFinish();
                hideProgressBar();
                // Releases the load-more guard checked in the scroll listener.
                isLoadingNextPage = false;
            }

            @Override
            protected void onFailure(final int statusCode, final String message) {
                super.onFailure(statusCode, message);
                ToastUtil.show(getApplicationContext(), statusCode + " " + message);
                // Shows the more footer again so that it stays available for another load.
                showComponentMore();
            }

            @Override
            public void onSuccessFriendDynamic(BaseResponse<FriendsCircleModel, Link, MetaModel> responseFriendsCircle) {
                super.onSuccessFriendDynamic(responseFriendsCircle);
                // Taking the links before dealList means the next load-more uses this response's
                // next URL.
                link = responseFriendsCircle.get_links();
                dealList(responseFriendsCircle);
                saveCache(responseFriendsCircle);
            }
        };
        // Without a cookie, the API object still exists but nothing is requested; onResume sends
        // the request once a cookie appears.
        if(CommonUtil.isExistGarravexCookie(this)){
            isInit = false;
            refresh();
        }
    }

    /**
     * 处理请求过来的数据
     * @param responseFriendsCircle
     */
    private void dealList(BaseResponse<FriendsCircleModel, Link, MetaModel> responseFriendsCircle) {
        List<FriendsCircleModel> tem = responseFriendsCircle.get_items();
        // An empty result shows the no-data footer and leaves both the list and isRefrsh
        // untouched. So an empty refresh keeps the old rows, and the next non-empty result still
        // clears them.
        if (tem == null || tem.isEmpty()) {
            showComponentNoData(0);
        } else {
            // Example: the cache shows 20 rows and hasCache has set the flag. The network then
            // returns 20 rows, so the list is cleared and holds 20; a next page of 20 arrives with
            // the flag now false and grows the list to 40.
            if (isRefrsh) {
                isRefrsh = false;
                list.clear();
            }
            list.addAll(tem);
            adapter.notifyDataSetChanged();
            showComponentMore();
        }
    }

    /**
     * 缓存
     *
     * @param responseFriendsCircle
     */
    private void saveCache(BaseResponse<FriendsCircleModel, Link, MetaModel> responseFriendsCircle) {
        Gson gson = new Gson();
        acache.put(ACACHE_FRIENDS_CIRCLE, gson.toJson(responseFriendsCircle));
    }

    /**
     * 刷新同学圈
     */
    private void refresh() {
        // Marks the coming response as a replacement for the current rows.
        isRefrsh = true;
        friendCircleAPI.getFirendDynamic();
    }

    @Override
    public void onPullDownToRefresh() {
    }

    @Override
    public void loadNextPageData() {
        super.loadNextPageData();
        // 尚未获取到分页链接时视为没有更多数据
        if (link == null || link.getNext() == null) {
            showComponentNoData(0);
        } else {
            // The request goes through the callback object built in getFriends, using the next URL
            // from the most recent response.
            friendCircleAPI.loadLinks(link.getNext());
        }
    }

    @Override
    public void refreshSelfData() {
        super.refreshSelfData();
        // Shares the replacing path with the first load, so a refresh swaps in the new first page
        // rather than appending it.
        refresh();
    }

}
