/*
 * Lists a course's recorded lessons in a pull-to-refresh list and starts playback of a tapped
 * lesson through the hosting SubjectDetailActivity. The first automatic load waits for a
 * SubjectDetailModel event on EventBus, which sets the course id and requests page one. Requests
 * pass through requestData, which checks connectivity first. The anonymous SubjectAPI subclass
 * hands each page to deallist, which uses isRefrshPost to decide between replacing and appending
 * rows, and chooses the footer state. Touch and pull listeners report upward and downward
 * scrolling to an optional OnScrollDirecationListener, and VideoPlayChangeEvent marks the playing
 * video in the adapter.
 */
package com.garravex.subject.ui;

import android.content.Intent;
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

import com.baidu.bvideoview.VideoViewPlayingActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garravex.appedu.R;
import com.garravex.core.SubjectDetailModel;
import com.garravex.db.core.PlayRecord;
import com.garravex.sdk.api.SubjectAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.sdk.api.models.SubjectTapedModel;
import com.garravex.subject.adapter.SubjectCategoryAdatper;
import com.garravex.subject.adapter.SubjectTapedListAdapter;
import com.garravex.subject.event.VideoPlayChangeEvent;
import com.garravex.subject.model.XSVideoViewModel;
import com.garravex.subject.ui.me.SetActivity;
import com.garravex.subject.utils.NetTypeUtil;
import com.garravex.utils.XSVideoUtil;
import com.garravex.subject.utils.db.DbPlayRecordUtil;
import com.garravex.subject.widget.XSDialog;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.xsteachbbs.ui.fragment.BaseRefreshListViewFragment;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

public class SubjectDetailTapedFragment extends BaseRefreshListViewFragment {
    private static final String		TAG						= SubjectDetailTapedFragment.class.getName();

    private SubjectAPI				subjectAPI;
    /**
     * Backing list shared with the adapter; deallist changes it in place and then notifies, so the
     * adapter always sees the same instance.
     */
    private List<SubjectTapedModel>	list;
    private SubjectTapedListAdapter	adapter;

    /** ***********data request type************* */
    private static final int		REQUEST_TYPE_GET_TAPED	= 0;
    private static final int		REQUEST_TYPE_LOAD_NEXT_PAGE		= 1;

    /**
     * Sent by a pull-down gesture; requestData passes it to the inherited refreshSelf.
     */
    private static final int		REQUEST_TYPE_REFRESH_POST = 2;

    /**
     * Set through setCourseId or from the VIP model in the SubjectDetailModel event; playVideo
     * parses it with Integer.parseInt, so it must hold a numeric string before a lesson is tapped.
     */
    private String					courseId;

    /**
     * Paging links from the latest successful response; null until a first page arrives, and
     * loadNextPageData reads its next link.
     */
    private Link					link;
    /**
     * True while a first-page request is pending, so deallist clears the old rows instead of
     * appending; deallist resets it.
     */
    private boolean					isRefrshPost					= false;

    /**
     * Minimum upward finger travel, in pixels, before an upward scroll is reported.
     */
    private int touchSlop;

    private DbPlayRecordUtil dbService;
    private OnScrollDirecationListener onScrollDirecationListener;
    /**
     * Makes sure only the first SubjectDetailModel event starts the initial load; later events
     * still update the course id.
     */
    private boolean isInit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.subject_detail_category_fragment, container, false);
        FinalActivity.initInjectedView(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The API is created before any list callback can issue a request.
        dbService = DbPlayRecordUtil.getInstance(context);
        initSubjectAPI();
        initRefreshListView();
        initProgressBar();
        showProgressBar();
        initListView();
        // Registration comes after initListView, so the adapter already exists when
        // VideoPlayChangeEvent arrives; the check avoids registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this fragment and cancels requests still pending on the API.
        EventBus.getDefault().unregister(this);
        if (subjectAPI != null) {
            subjectAPI.cancelRequests();
        }
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setOnScrollDircatIon(OnScrollDirecationListener onScrollDirecationListener) {
        this.onScrollDirecationListener = onScrollDirecationListener;
    }

    /**
     * Runs on the main thread; the adapter is notified so rows redraw with the current video
     * marked.
     */
    public void onEventMainThread(VideoPlayChangeEvent event) {
        adapter.setCurrentPlayVideoMsg(event.getModel());
        adapter.notifyDataSetChanged();
    }

    private void requestData(int requestType) {
        // 检查网络
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtil.show(context, R.string.common_net_off);
            stopRefresh();
            hideProgressBar();
            return;
        }
        switch (requestType) {
        case REQUEST_TYPE_GET_TAPED:
            getTaped();
            break;
        case REQUEST_TYPE_LOAD_NEXT_PAGE:
            loadNextPage();
            break;
        case REQUEST_TYPE_REFRESH_POST:
            refreshSelf();
            break;
        // Unknown request types are ignored.
        default:

            break;
        }
    }

    private void initListView() {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Only the pull-down gesture is enabled; later pages come from tapping the footer or
        // scrolling to the end.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setFooterDividersEnabled(true);// 底部分割线设置显示
        // 初始化加载组件
        initComponentLoad();
        // List and adapter are created once, so rows already loaded survive when the view is
        // rebuilt.
        if (list == null) {
            list = new ArrayList<SubjectTapedModel>();
        }
        if (adapter == null) {
            adapter = new SubjectTapedListAdapter(context, list);
        }
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击了加载更多
                String isMoreTag = (String) view.getTag(R.string.key_tag_more);
                if (!TextUtils.isEmpty(isMoreTag)) {
                    String moreTag = (String) componentFrme.getTag(R.string.key_tag_more);
                    if (moreTag.equals(isMoreTag)) {
                        requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
                        return;
                    }
                }
                Object tagObj = view.getTag(R.string.key_tag);
                if (tagObj == null) {
                    ToastUtil.show(context, R.string.common_load_fail);
                } else {
                    SubjectTapedModel subjectTapedModel = (SubjectTapedModel) tagObj;
                    // The lesson index is position minus one, clamped at zero: position 3 gives 2,
                    // position 0 gives 0.
                    int index = position - 1;
                    index = index < 0 ? 0 : index;
                    if (!NetworkUtil.isNetworkConnected(context)) {
                        ToastUtil.show(context, R.string.common_net_off);
                    } else {
                        // On wifi the lesson plays at once; any other network goes through the
                        // preference check and hint dialog.
                        if (NetTypeUtil.getCurrentNetType(context).equals("wifi")) {
                            playVideo(index, subjectTapedModel);
                        } else {
                            showNotWifiHintDialog(index, subjectTapedModel);
                        }
                    }

                }
            }
        });

        refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the last row, footer included, visible, the next page
                // is requested unless one is already loading; onFinish clears isLoadingNextPage
                // again.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (refreshListView.getLastVisiblePosition() == refreshListView.getCount() - 1) {
                        if (!isLoadingNextPage) {
                            requestData(REQUEST_TYPE_LOAD_NEXT_PAGE);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });

        pullRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                    PullToRefreshBase.Mode direction) {
                // Any pull event from the top, in any state, is reported as a downward scroll.
                if (direction.name().equals("PULL_FROM_START")) {
                    if (onScrollDirecationListener != null) {
                        onScrollDirecationListener.onDown();
                    }
                }

            }
        });
        // Records where a touch starts and compares it on release: with touchSlop 16, down at y
        // 500 and up at y 470 gives -30, below -16, so onUP fires.
        refreshListView.setOnTouchListener(new View.OnTouchListener() {
            int oldX = 0;
            int newX = 0;
            int oldY = 0;
            int newY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    oldX = (int) event.getX();
                    oldY = (int) event.getY();
                } else if (action == MotionEvent.ACTION_UP) {
                    newX = (int) event.getX();
                    newY = (int) event.getY();
                    if ((newY - oldY) < (-touchSlop) && onScrollDirecationListener != null) {
                        onScrollDirecationListener.onUP();
                    }
                }
                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work.
                return false;
            }
        });
    }

    private void getTaped() {
        refresh();
    }

    private void initSubjectAPI() {
        if (subjectAPI == null) {
            subjectAPI = new SubjectAPI(context) {

                @Override
                protected void onFinish() {
                    // Clears both spinners and the paging flag so scrolling can request another
                    // page.
                    hideProgressBar();
                    stopRefresh();
                    isLoadingNextPage = false;
                }

                @Override
                protected void onFailure(int statusCode, String message) {
                    LogUtil.w(TAG, message);
                    // 显示加载更多视图
                    showComponentMore();
                }

                @Override
                public void onSubjectTapedListSuccess(BaseResponse<SubjectTapedModel, Link, MetaModel> subjectTapedRespone) {
                    super.onSubjectTapedListSuccess(subjectTapedRespone);
                    // Links are stored before the rows are handled, so the next page request
                    // follows this response.
                    link = subjectTapedRespone.get_links();
                    deallist(subjectTapedRespone);
                }

            };
        }
    }

    private void refresh() {
        PersistentCookieStore cookie = CommonUtil.getPersistentCookieStore(context);
        // Without the stored cookies no request is sent; spinners stop, the footer is offered for
        // retry and a failure toast is shown.
        if (cookie == null) {
            hideProgressBar();
            stopRefresh();
            // 显示加载更多视图
            showComponentMore();
            ToastUtil.show(context, R.string.common_load_data_fail);
            return;
        }
        // Marks the coming response as a first page so its rows replace the current ones.
        isRefrshPost = true;
        subjectAPI.getSubjectTapedList(courseId);
    }

    @Override
    public void loadNextPageData() {
        super.loadNextPageData();
        // Without a first page there is no next link yet, so the first page is requested again.
        if (link == null) {
            refresh();
            return;
        }
        // 判断是否加载完成
        if (link.getNext() == null) {
            showComponentContent("课程更新中，请密切留意");
            return;
        }
        // isRefrshPost is not set here, so when this page reaches deallist its rows are appended.
        subjectAPI.loadLinks(link.getNext());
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
     * Turns a response into list rows; the footer state follows the page size.
     */
    private void deallist(BaseResponse<SubjectTapedModel, Link, MetaModel> baseResponse) {
        List<SubjectTapedModel> tem = baseResponse.get_items();
        if (isRefrshPost) {
            isRefrshPost = false;
            // Clearing happens even when the new page is empty, so a refresh returning no items
            // leaves an empty list.
            list.clear();
        }
        if (tem != null && !tem.isEmpty()) {
            list.addAll(tem);
            // Twelve or more items are taken as a full page, so more may follow: 12 items show the
            // load-more footer, 7 show the end message.
            if (tem.size() >= 12) {
                showComponentMore();
            } else {
                showComponentContent("课程更新中，请密切留意");
            }
        } else {
            showComponentContent("课程更新中，请密切留意");
        }
        adapter.notifyDataSetChanged();

    }
    
    private void showNotWifiHintDialog(final int position, final SubjectTapedModel subjectTapedModel){
        // If the user allowed playback off wifi in settings, the lesson plays and a mobile-network
        // toast is shown; otherwise only the dialog appears and nothing plays.
        if(PreferencesUtil.getInstance(context).getValue("key_set_net_play_no_wifi", false)){
            playVideo(position, subjectTapedModel);
            ToastUtil.show(context, R.string.net_type_mobile_hint);
        }else{
            final XSDialog xsDialog = new XSDialog(context);
            String msg = "你正使用2G/3G/4G网络，继续播放可能产生较多的流量，如你仍需播放可到[设置]你开启";
            xsDialog.setYesText("去设置");
            xsDialog.setMsg(msg);
            xsDialog.setOnClickYesListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    xsDialog.dismiss();
                    // The confirm button leads to SetActivity, where that preference can be
                    // switched on.
                    startActivity(new Intent(context, SetActivity.class));
                }
            });
            xsDialog.setOnClickCancelListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    xsDialog.dismiss();
                }
            });
            
            xsDialog.show();
        }
    }

    private void playVideo(int position, SubjectTapedModel subjectTapedModel) {
        // Playback rules: a free lesson needs the SVIP permission, and every lesson that passes
        // needs the course to be bought, else the same toast is shown.
        boolean isFree = false;
        if (subjectTapedModel.getIs_free() == 1) {
            isFree = true;
        }
        // 判断是否有权限播放
        if (isFree && !SubjectCategoryAdatper.isSVIP_PERMISSION(context)) {
            ToastUtil.show(context, "本课时暂未提供试学");
        } else {
            if (!SubjectDetailActivity.isBuySubject) {
                ToastUtil.show(context, "本课时暂未提供试学");
            } else {
                // 保存信息到播放记录，当加载列表的时候需要
                PlayRecord playRecord = dbService.loadPlayRecord(subjectTapedModel.getVideo_url());
                if (playRecord == null) {
                    playRecord = new PlayRecord();
                }
                playRecord.setVideo_url(subjectTapedModel.getVideo_url());
                playRecord.setVip(true);// 默认只有VIP才能点击
                playRecord.setVip_free(subjectTapedModel.getIs_free() == 1);
                playRecord.setPlayed(true);

                // Throws NumberFormatException if courseId is null or not numeric.
                int courseID = Integer.parseInt(courseId);
                Intent intent = new Intent(context, VideoViewPlayingActivity.class);
                intent.putExtra("key_course_id", courseID);
                intent.putExtra("key_course_type", 2);
                // The vid is taken from the lesson's video URL and sent both as an extra and in
                // the view model.
                String vid = XSVideoUtil.getVid(subjectTapedModel.getVideo_url());
                intent.putExtra("vid", vid);
                intent.putExtra("position", position);
                intent.putExtra("isFree", isFree);
                intent.putExtra("videoName", subjectTapedModel.getSubject());// 视频名称
                XSVideoViewModel xsVideoViewModel = new XSVideoViewModel();
                xsVideoViewModel.setCourseId(courseID);
                xsVideoViewModel.setCourseType(2);
                xsVideoViewModel.setVid(vid);
                xsVideoViewModel.setXsVideoId(subjectTapedModel.getId());
                xsVideoViewModel.setPlayLocalFile(false);
                xsVideoViewModel.setCurrentVideoPosition(position);
                xsVideoViewModel.setFree(isFree);

                // 播放视频
                ((SubjectDetailActivity) context).playVideo(xsVideoViewModel);
                // The record is saved only when the lesson has a video URL.
                if (playRecord.getVideo_url() != null) {
                    DbPlayRecordUtil.getInstance(context).saveplayRecord(playRecord);
                    DbPlayRecordUtil.getInstance(context).loadAllplayRecord();
                }

                // Rows redraw so the played state is shown.
                adapter.notifyDataSetChanged();
            }
        }
    }

    // 显示事件中的提示信息
    @SuppressWarnings("unused")
    public void onEventMainThread(String msg) {
        // Any String posted on EventBus is shown here as a toast.
        ToastUtil.show(getActivity(), msg);
    }

    /**
     * 主线程获取到VIP model请求model
     * 
     * @param model
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SubjectDetailModel model) {
        // For a VIP course the VIP model's id replaces the course id used by requests and
        // playback.
        if (model.getIsVip()) {
            setCourseId(model.getVipModel().getId() + "");
        }
        // The first event starts the list load; isRefrshPost makes its rows replace any existing
        // ones.
        if (!isInit) {
            isInit = true;
            initSubjectAPI();
            isRefrshPost = true;
            requestData(REQUEST_TYPE_GET_TAPED);
        }
    }
}
