/*
 * Shows a pull-to-refresh list of study tickets of one kind, chosen by the KEY_TYPE_COUPON
 * argument (0 for sent, 1 for not sent). Once the activity is created it sets up the views and
 * shows any cached response. It then always asks the network for fresh data. Every request passes
 * through requestData, which checks connectivity and dispatches to the first load, the next page
 * or a refresh. Responses reach deallist, where the shared isRefrshPost flag decides whether rows
 * are replaced or appended. Paging follows the next link of the latest response, and tapping an
 * unsent ticket opens the give screen, whose success result switches the host pager to its first
 * tab.
 */
package com.garravex.subject.ui.me.ticket;

import com.garravex.components.ui.activity.user.MyStudyTicketActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garravex.appedu.R;
import com.garravex.sdk.api.SVIPCouponAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.SVIPModel;
import com.garravex.subject.adapter.TicketAdapter;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.subject.ui.me.subject.MySubjectFragment;
import com.garravex.xsteachbbs.impl.UpdateViewPagerTitleListener;
import com.garravex.xsteachbbs.ui.fragment.BaseRefreshListViewFragment;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.utils.UnitConversionUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

/**
 * @category 发放的奖券／未发放的奖券（type=1是未发放的,type=0是已发放的）
 */
public class StudyTicketFragment extends BaseRefreshListViewFragment {

    /**
     * The value is read with Bundle.getInt, so a fragment created without this argument gets 0 and
     * behaves as the sent-ticket list.
     */
    public static final String KEY_TYPE_COUPON = "key_type_coupon";
    public static final int TYPE_COUPON_USE = 0;
    public static final int TYPE_COUPON_NOT_USE = 1;
    private static final String TAG = MySubjectFragment.class.getName();
    /**
     * These request codes are dispatched by requestData.
     */
    private static final int REQUEST_TYPE_GET_USE_TICKET = 0;
    private static final int REQUEST_TYPE_LOAD_NEXT_PAGE = 1;
    private static final int REQUEST_TYPE_REFRESH_POST = 2;
    /**
     * Prefix of the cache key; the coupon type is appended, giving "acache_use_ticket0" for sent
     * tickets and "acache_use_ticket1" for unsent ones.
     */
    private static final String ACACHE_USE_TICKET = "acache_use_ticket";
    /**
     * Backs the adapter; the same instance is cleared and appended to, so the adapter always sees
     * current rows after notifyDataSetChanged.
     */
    private List<SVIPModel> list;
    private View rootView;
    private TicketAdapter adapter;
    private SVIPCouponAPI svipCouponAPI;
    /**
     * Set before a first load or refresh so that the next response replaces the rows instead of
     * appending to them; deallist clears it.
     */
    private boolean isRefrshPost = false;
    /**
     * Paging links of the latest response; its next link drives loadNextPageData.
     */
    private Link link;
    // 定义接口，更新ViewPager里的标题
    private UpdateViewPagerTitleListener updateViewPagerTitleListener;
    private ImageView ivEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_listview, container, false);
        FinalActivity.initInjectedView(this, rootView);
        return rootView;
    }

    /**
     * Order matters: initListView creates list and adapter before hasCache, because a cache hit
     * calls deallist, which uses both.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initEmptyView();
        initRefreshListView();
        initProgressBar();
        showProgressBar();
        initListView();
        hasCache();
    }

    /**
     * Re-syncs the empty image with the list each time the fragment becomes visible; list is
     * already built, since onActivityCreated runs first.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkStudyTicket();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setUpdateViewpagerTitleListener(UpdateViewPagerTitleListener updateViewPagerTitleListener) {
        this.updateViewPagerTitleListener = updateViewPagerTitleListener;
    }

    private void initEmptyView() {
        ivEmptyView = (ImageView) getView().findViewById(R.id.ivEmptyView);
        int couponType = getArguments().getInt(KEY_TYPE_COUPON);
        if (couponType == TYPE_COUPON_USE) {
            ivEmptyView.setImageResource(R.drawable.study_ticket_no_ticket_give);
        } else {
            ivEmptyView.setImageResource(R.drawable.study_ticket_no_ticket);
        }
    }

    /**
     * Cancelling pending calls keeps callbacks from touching this fragment's views after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (svipCouponAPI != null) {
            svipCouponAPI.cancelRequests();
        }
    }

    /**
     * When offline, the indicators are stopped and no request is sent.
     */
    private void requestData(int requestType) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtil.show(context, R.string.common_net_off);
            stopRefresh();
            hideProgressBar();
        } else {
            // Until getUseTicket has built svipCouponAPI, every request type falls back to the
            // first load, because the paging and refresh paths call methods on that object.
            switch (svipCouponAPI == null ? REQUEST_TYPE_GET_USE_TICKET : requestType) {
                case REQUEST_TYPE_GET_USE_TICKET:
                    getUseTicket();
                    break;
                case REQUEST_TYPE_LOAD_NEXT_PAGE:
                    loadNextPage();
                    break;
                case REQUEST_TYPE_REFRESH_POST:
                    refreshSelf();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A cache hit fills the list at once with isRefrshPost still false, appending to the empty
     * list. Afterwards the flag is set, so the network response that always follows replaces the
     * cached rows rather than doubling them.
     */
    private void hasCache() {
        try {
            int couponType = getArguments().getInt(KEY_TYPE_COUPON);
            String cacheName;
            if (couponType == TYPE_COUPON_USE) {
                cacheName = ACACHE_USE_TICKET + TYPE_COUPON_USE;
            } else {
                cacheName = ACACHE_USE_TICKET + TYPE_COUPON_NOT_USE;
            }
            String cache = acache.getAsString(cacheName);
            if (!TextUtils.isEmpty(cache)) {
                Gson gson = new Gson();
                BaseResponse<SVIPModel, Link, MetaModel> baseResponse = gson.fromJson(cache, new TypeToken<BaseResponse<SVIPModel, Link, MetaModel>>() {
                }.getType());
                link = baseResponse.get_links();
                deallist(baseResponse);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "获取缓存数据出错");
            e.printStackTrace();
        }
        LogUtil.w(TAG, "缓存已过期或还没有缓存数据，请求网络获取数据");
        isRefrshPost = true;
        requestData(REQUEST_TYPE_GET_USE_TICKET);
    }

    private void initListView() {
        // Only pull-down is enabled; further pages come from scrolling to the bottom or tapping
        // the more footer.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setFooterDividersEnabled(true);
        refreshListView.setHeaderDividersEnabled(true);
        refreshListView.setSelector(R.drawable.common_blank);
        refreshListView.setDivider(null);
        refreshListView.setDividerHeight(UnitConversionUtil.dpToPx(context, 10.0F));
        // 初始化组件加载
        initComponentLoad();
        list = new ArrayList<>();
        int couponType = getArguments().getInt(KEY_TYPE_COUPON);
        adapter = new TicketAdapter(context, list, couponType);
        refreshListView.setAdapter(adapter);

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 判断是否为加载更多布局
                String isMoreTag = (String) view.getTag(R.string.key_tag_more);
                if (!TextUtils.isEmpty(isMoreTag)) {
                    // A row counts as the more footer only when its tag equals the tag on
                    // componentFrme.
                    String moreTag = (String) componentFrme.getTag(R.string.key_tag_more);
                    if (moreTag.equals(isMoreTag)) {
                        requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
                        return;
                    }
                }

                // 判断点击的是已发放的奖券还是 未发放的奖券
                int couponType = getArguments().getInt(KEY_TYPE_COUPON);
                // Sent tickets are display-only, so their rows ignore clicks.
                if (couponType == TYPE_COUPON_USE){
                    return; // 已发放的奖券不响应Item的点击事件
                }

                // 获取绑定的数据
                Object o = view.getTag(R.string.key_tag);
                // The row's bound SVIPModel is read from its view tag; if it is missing, a
                // load-fail toast is shown and nothing opens.
                if (o == null) {
                    ToastUtil.show(context, R.string.common_load_fail);
                } else {// 给会员赠送奖券
                    SVIPModel itemModel = (SVIPModel) o;
                    Intent intent = new Intent(context, GiveStudyTicketActivity.class);
                    intent.putExtra("key_svip_msg", itemModel);
                    // Request code 1 is the one onActivityResult reacts to.
                    startActivityForResult(intent, 1);
                    XSBaseActivity.startActivityAnimat(context);
                }
            }
        });

        refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // The next page loads only once scrolling stops with the last row visible and no
                // page load in progress; onFinish clears isLoadingNextPage again.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && refreshListView.getLastVisiblePosition() == refreshListView.getCount() - 1 && !isLoadingNextPage) {
                    requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * A new API object with its callbacks is built for each first load, and refresh then issues
     * the request. onFinish stops every indicator whatever the outcome. A failure shows the more
     * footer so the user can retry, and a success stores the links, renders the page and caches
     * it.
     */
    private void getUseTicket() {
        svipCouponAPI = new SVIPCouponAPI(context) {
            @Override
            protected void onFinish() {
                hideProgressBar();
                stopRefresh();
                isLoadingNextPage = false;
            }

            @Override
            protected void onFailure(int statusCode, String message) {
                showComponentMore();
                checkStudyTicket();
            }

            @Override
            public void onSuccessSVIPCoupon(BaseResponse<SVIPModel, Link, MetaModel> svipCoupon) {
                super.onSuccessSVIPCoupon(svipCoupon);
                link = svipCoupon.get_links();
                deallist(svipCoupon);
                saveCache(svipCoupon);
            }
        };
        refresh();
    }

    /**
     * Without a cookie store no request is sent: the indicators stop, the more footer is shown and
     * a load-fail toast appears.
     */
    private void refresh() {
        PersistentCookieStore cookie = CommonUtil.getPersistentCookieStore(context);
        if (cookie == null) {
            hideProgressBar();
            stopRefresh();
            showComponentMore();
            ToastUtil.show(context, R.string.common_load_data_fail);
        } else {
            isRefrshPost = true;
            int couponType = getArguments().getInt(KEY_TYPE_COUPON);
            // The coupon type picks between the sent and the not-sent endpoint.
            if (couponType == TYPE_COUPON_USE) {
                svipCouponAPI.getSendSVIPCoupon();
            } else {
                svipCouponAPI.getNotSendSVIPCoupon();
            }
        }
    }

    @Override
    public void loadNextPageData() {
        super.loadNextPageData();
        // With no next link, the footer switches to no more data and no request is sent.
        if (link == null || link.getNext() == null) {
            showComponentNoData(0);
        } else {
            // The next page goes through the same API object, and isRefrshPost is false at this
            // point, so its rows are appended.
            svipCouponAPI.loadLinks(link.getNext());
        }
    }

    @Override
    public void refreshSelfData() {
        super.refreshSelfData();
        refresh();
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
     * Merges one response page into the list, then updates the footer, the empty image and the tab
     * title count.
     */
    private void deallist(BaseResponse<SVIPModel, Link, MetaModel> baseResponse) {
        List<SVIPModel> tem = baseResponse.get_items();
        // An empty or null page after a refresh clears the rows shown. It also marks the list as
        // ended.
        if (tem == null || tem.isEmpty()) {
            if (isRefrshPost) {
                isRefrshPost = false;
                list.clear();
                adapter.notifyDataSetChanged();
            }
            showComponentNoData(0);
        } else {
            // The flag is consumed by the first response after a refresh. Later pages
            // arrive with it false and are appended.
            if (isRefrshPost) {
                isRefrshPost = false;
                list.clear();
            }
            list.addAll(tem);
            adapter.notifyDataSetChanged();
            // A page of 12 or more rows suggests more remain; for example, 12 rows show the more
            // footer while 7 rows show no more data.
            if (tem.size() >= 12) {
                showComponentMore();
            } else {
                showComponentNoData(0);
            }
        }
        // Runs for both empty and non-empty pages, so the empty image always follows the list.
        checkStudyTicket();
        updateViewPagerTitle(baseResponse.get_meta());
    }

    /**
     * 功能：更新ViewPager里的标题数目
     *
     * @param meta
     */

    private void updateViewPagerTitle(MetaModel meta) {
        // With no meta in the response, the tab title keeps its previous count.
        if (meta != null) {
            int totalCount = meta.getTotalCount(); // 获取数目
            int couponType = getArguments().getInt(KEY_TYPE_COUPON); // 获取是已发放的奖券还是
            // 未发放的奖券

            if (updateViewPagerTitleListener != null) {
                // The listener gets the coupon type together with the server's total count, not
                // the number of rows loaded so far.
                updateViewPagerTitleListener.updateTitle(couponType, totalCount);
            }
        }
    }

    /**
     * Each call overwrites the entry for this coupon type with the single response it is given,
     * not the merged list.
     */
    private void saveCache(BaseResponse<SVIPModel, Link, MetaModel> baseResponse) {
        Gson gson = new Gson();
        int couponType = getArguments().getInt(KEY_TYPE_COUPON);
        if (couponType == TYPE_COUPON_USE) {
            acache.put(ACACHE_USE_TICKET + TYPE_COUPON_USE, gson.toJson(baseResponse));
        } else {
            acache.put(ACACHE_USE_TICKET + TYPE_COUPON_NOT_USE, gson.toJson(baseResponse));
        }
    }

    /**
     * 检查是否有奖券显示相应的加载提示
     */
    private void checkStudyTicket() {
        // An empty list shows the empty image and hides the footer; otherwise the image becomes
        // INVISIBLE, keeping its layout space, and the footer returns.
        if (list.isEmpty()) {
            ivEmptyView.setVisibility(View.VISIBLE);
            componentFrme.setVisibility(View.GONE);
        } else {
            ivEmptyView.setVisibility(View.INVISIBLE);
            componentFrme.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the pull-to-refresh header into its refreshing state, showing the header.
     */
    public void refreshAnimat() {
        pullRefreshListView.setState(PullToRefreshBase.State.REFRESHING, true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful give (request code 1) reacts. The host must be a MyStudyTicketActivity
        // for the cast, and it is switched to tab 0, the sent-ticket view.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {// 赠送操作成功后，切换重载已经发出的奖券视图
                MyStudyTicketActivity activity = (MyStudyTicketActivity) getActivity();
                if (activity != null) {
                    activity.setCurrentItem(0);
                }
            }
        }
    }
}
