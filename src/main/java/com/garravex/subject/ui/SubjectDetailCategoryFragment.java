/*
 * Shows the chapter list of a course detail screen, either free-course periods or VIP periods, and
 * starts playback when a row is tapped. A SubjectDetailModel posted on EventBus sets the course id
 * and type, and the first such event runs init(), which builds the adapter, wires the list
 * listeners and requests page one through an anonymous SubjectAPI. Each API success appends the
 * page to mOpenList or mVipList, which the adapter holds, and stores the next-page link and total
 * count; scrolling to the end or a pull-down then requests more or reloads. Type 2 is always
 * folded into 0 before the type is checked, so VIP logic only tests 0. A tapped row's tag map
 * decides between direct free playback and the VIP login and permission checks.
 */
package com.garravex.subject.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garravex.appedu.R;
import com.garravex.core.SubjectDetailModel;
import com.garravex.db.core.PlayRecord;
import com.garravex.sdk.api.SubjectAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Href;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.sdk.api.models.OpenPeriodModel;
import com.garravex.bean.VipPeriodModel;
import com.garravex.sdk.api.models.VipSubjectDetailModel;
import com.garravex.subject.adapter.SubjectCategoryAdatper;
import com.garravex.subject.event.VideoPlayChangeEvent;
import com.garravex.subject.model.XSVideoViewModel;
import com.garravex.subject.ui.me.SetActivity;
import com.garravex.subject.utils.NetTypeUtil;
import com.garravex.utils.XSVideoUtil;
import com.garravex.subject.utils.db.DbPlayRecordUtil;
import com.garravex.subject.widget.XSDialog;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.xsteachbbs.ui.fragment.BaseRefreshListViewFragment;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 精品课详情界面的目录显示
 */
public class SubjectDetailCategoryFragment extends BaseRefreshListViewFragment {

    private View mainView;

    /**
     * Set only through setCourse_id, either directly or from the VIP model's id.
     */
    private int course_id; // 课程id
    /**
     * Stays -1 until setCourse_id runs; init() treats any value other than 1, including -1, as
     * VIP.
     */
    private int requsetType = -1; // 请求类型0 vip/1免费课
    /**
     * Filled from the meta block of each successful response; totalCount is compared with the list
     * size to decide whether the end of the course has been reached.
     */
    private int totalCount, pageCount, currentPage,
            perPage; // 总记录数,总页数,当前页
    /**
     * isRefresh makes the next successful response clear both lists before appending; isInit stops
     * init() from running a second time on later SubjectDetailModel events.
     */
    private boolean isRefresh = false, isToTop = false, isToBottom = false,isInit = false; // isToTop:
    // 是否在顶端
    // isToBottom:
    // 是否在底部
    private int touchSlop; // 系统自定义的触摸事件赋值
    private static final String TAG = "SubjectDetailCategoryFragment";

    private Object syncObject = new Object();
    private boolean bought = false;

    // X免费课数据集合
    private List<OpenPeriodModel> mOpenList;
    //X-vip课程数据集
    private List<VipPeriodModel> mVipList;

    /**
     * Created once in init() over the same list instance that responses later append to, so
     * notifyDataSetChanged alone shows the new rows.
     */
    private SubjectCategoryAdatper<?> mCategoryAdatper;

    /**
     * Guards against overlapping page loads; set before a request and cleared again in the API's
     * onFinish or when no request is made.
     */
    boolean isLoadNextPage = false;

	private SubjectAPI subjectAPI; // 课程目录数据请求

    /**
     * Next-page link from the latest response; null means the server reported no further page.
     */
    private Href nextHerf; // 分页链接

    /**
     * onScrollDirecationListener:监听用户是否向上推 或则 向下拉 收缩布局
     */
    private OnScrollDirecationListener onScrollDirecationListener;

    private DbPlayRecordUtil dbService;

	private VipSubjectDetailModel vipSubjectDetailModel;

    /**
     * Free-course entry point; the type is normalised at once, so a type of 2 is stored as 0.
     */
    public void setCourse_id(int requsetType, int course_id) {
        this.course_id = course_id;
        this.requsetType = requsetType;
        vipCourseTaped2VipCourseType();
    }
    /**
     * VIP entry point; keeps the whole detail model because the adapter and playVideo need its
     * bought flag and free-period list.
     */
    public void setCourse_id(int requsetType ,VipSubjectDetailModel vipSubjectDetailModel) {
        this.course_id = vipSubjectDetailModel.getId();
		this.vipSubjectDetailModel = vipSubjectDetailModel;
        this.requsetType = requsetType;
        vipCourseTaped2VipCourseType();
    }

    /**
     * Registers with EventBus here and unregisters in onDestroy; the isRegistered check avoids a
     * duplicate-registration error when the view is recreated for the same instance.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        System.out.println("SubjectDetailCategoryFragment      onCreateView");
        mainView = inflater.inflate(R.layout.subject_detail_category_fragment, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("SubjectDetailCategoryFragment      onActivityCreated");
        // The database helper and touch slop are fetched before the list is set up because
        // playVideo and the touch listener read them.
        dbService = DbPlayRecordUtil.getInstance(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initRefreshListView();
        initComponentLoad();
    }

    @Override
    public void onDestroy() {
        System.out.println("SubjectDetailCategoryFragment      onDestroy");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Tells the adapter which video is now playing so it can redraw the rows and mark the current
     * one.
     */
    public void onEventMainThread(VideoPlayChangeEvent event) {
		//当前播放视频改变
		if(mCategoryAdatper!=null) {
			mCategoryAdatper.setCurrentPlayVideoMsg(event.getModel());
			mCategoryAdatper.notifyDataSetChanged();
		}
    }

    public void onEventMainThread(String msg){
        ToastUtil.show(getActivity(), msg);
    }

    /**
     * Only the first event builds the list; later events just replace the course id and type, so
     * the adapter type chosen in init() stays the same.
     */
    public void onEventMainThread(SubjectDetailModel model){
        if(model.getIsVip())
            setCourse_id(model.getRequestType(),model.getVipModel());
        else
            setCourse_id(model.getRequestType(), model.getOpenModel().getId());
        if (!isInit)
            init();
    }

    public List<OpenPeriodModel> getOpenCourseList(){
        return mOpenList;
    }
    public List<VipPeriodModel> getVipCourseList(){
        return mVipList;
    }

    /**
     * Maps type 2 onto 0 so the rest of the class only has to test 0 for VIP and 1 for free.
     */
    private void vipCourseTaped2VipCourseType(){
        if(requsetType==2)
            requsetType = 0;
    }
    /**
     * Both lists are created before the adapter so it and the response handler share the same
     * instances; the adapter is chosen by type, with 1 meaning free and anything else VIP.
     */
    private void init() {
        isInit = true;
        if (mOpenList == null)
            mOpenList = new ArrayList<>();
        if (mVipList == null)
            mVipList = new ArrayList<>();
        if(requsetType==1) {
            if(mCategoryAdatper==null)
                mCategoryAdatper = new SubjectCategoryAdatper<>(context,mOpenList);
        }else {
            vipCourseTaped2VipCourseType();
            if(mCategoryAdatper==null)
                mCategoryAdatper = new SubjectCategoryAdatper<>(context,mVipList, vipSubjectDetailModel);
        }
        pullRefreshListView.setAdapter(mCategoryAdatper);
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Rows carry a HashMap under this tag; rows without one are ignored, but the list
                // is still redrawn.
                final Object o = view.getTag(R.string.key_tag);
                if(o!=null) {
                    // Shifts the clicked position down by one and clamps it at zero, so position 3
                    // becomes index 2 and position 0 stays 0.
                    int i = position - 1;
                    if(i<0)
                        i = 0;
                    if(!NetworkUtil.isNetworkConnected(context)){
                        ToastUtil.show(context, R.string.common_net_off);
                        return;
                    }
                    // On any network other than Wi-Fi, playback goes through the mobile-data check
                    // instead of starting directly.
                    if(NetTypeUtil.getCurrentNetType(context).equals("wifi")){
                        playVideo(i, o);
                    }else {
                        showNotWifiHintDialog(i, o);
                    }
                }
                mCategoryAdatper.notifyDataSetChanged();
            }

        });
        refreshListView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), true, false) {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 判断滚动到底部
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && refreshListView.getLastVisiblePosition() == (refreshListView.getCount() - 1)) {
                    if (isLoadNextPage)
                        return;
                    isLoadNextPage = true;
                    vipCourseTaped2VipCourseType();
                    // When the loaded count already equals the server total, only the
                    // end-of-course message is shown and no request is made; for example 24 of 24
                    // loaded shows the message.
                    if(requsetType==1&&mOpenList.size()==totalCount){
                        showComponentContent("课程已完结，请努力学习");
                    }else if(requsetType==0&&mVipList.size()==totalCount){
                        showComponentContent("课程更新中，请密切留意");
                    }else {
                        loadNextPage();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Tracks whether the first row is showing; isToBottom is only ever cleared here.
                if (firstVisibleItem == 0) {
                    isToTop = true;
                } else {
                    isToTop = false;
                    isToBottom = false;
                }
            }
        });
        // 设置列表下拉刷新监听器
        pullRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                                    PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                String label = direction.name();
                // Compares the mode's enum name, so only a pull from the top of the list notifies
                // the listener's onDown.
                if (label.equals("PULL_FROM_START")
                        && onScrollDirecationListener != null) {
                    onScrollDirecationListener.onDown();
                }
            }
        });
        // Records where a touch starts and, on release, reports an upward swipe longer than the
        // system touch slop; with a slop of 24 px, moving up 30 px calls onUP while moving up 20
        // px does not.
        refreshListView.setOnTouchListener(new View.OnTouchListener() {
            int oldX = 0, newX = 0, oldY = 0, newY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldX = (int) event.getX();
                        oldY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        newX = (int) event.getX();
                        newY = (int) event.getY();
                        if (newY - oldY < -touchSlop) {
                            if (onScrollDirecationListener != null) {
                                onScrollDirecationListener.onUP();
                            }
                        }
                        break;
                }
                // Returning false leaves the event to the list, so scrolling and item clicks still
                // work.
                return false;
            }
        });
        // Marks this first load as a refresh so the response replaces rather than appends to the
        // lists.
        isRefresh = true;
        initSubjectAPI();
    }

    private void initSubjectAPI(){
        // The API object and its callbacks are created once and reused for the first load, reloads
        // and next-page links.
        if (subjectAPI == null) {
            subjectAPI = new SubjectAPI(context) {

                @Override
                protected void onFinish() {
                    // Runs after both success and failure, so the refresh spinner stops and the
                    // page-load guard is released either way.
                    stopRefresh();
                    isLoadNextPage = false;
                }

                @Override
                protected void onFailure(int statusCode, String message) {
                    LogUtil.w(TAG, message);
                }


                @Override
                public void onSubjectDetailCategorySuccess(BaseResponse<OpenPeriodModel, Link, MetaModel> openPeriods, BaseResponse<VipPeriodModel, Link, MetaModel> vipPeriods) {
                    super.onSubjectDetailCategorySuccess(openPeriods, vipPeriods);
                    // A refresh clears both lists before any items are added, so a pull-down
                    // replaces the rows instead of duplicating them.
                    if (isRefresh) {
                        mOpenList.clear();
                        mVipList.clear();
                        isRefresh = false;
                    }
                    vipCourseTaped2VipCourseType();
                    // The response is used only when its part matches the current type; if that
                    // part is null, a load-error toast is shown and the lists are left as they
                    // were.
                    if(requsetType==1&&openPeriods!=null) { // 免费课
                        mOpenList.addAll(openPeriods.get_items());
                        nextHerf = openPeriods.get_links().getNext();
                        totalCount = openPeriods.get_meta().getTotalCount();
                        pageCount = openPeriods.get_meta().getPageCount();
                        currentPage = openPeriods.get_meta().getCurrentPage();
                        // After this append, if the list holds every item the server counts, the
                        // end-of-list message is shown right away.
                        if(mOpenList.size()==totalCount){
                            showComponentContent("课程已完结，请努力学习");
                        }
                    }else if((requsetType==0||requsetType==2)&&vipPeriods!=null) { // VIP课程
                        mVipList.addAll(vipPeriods.get_items());
                        nextHerf = vipPeriods.get_links().getNext();
                        totalCount = vipPeriods.get_meta().getTotalCount();
                        pageCount = vipPeriods.get_meta().getPageCount();
                        currentPage = vipPeriods.get_meta().getCurrentPage();
                        if(mVipList.size()==totalCount){
                            showComponentContent("课程更新中，请密切留意");
                        }
                    }else{
                        ToastUtil.showLoadError(context, 0, "获取失败");
                    }
                    LogUtil.i(TAG, "nextHerf:" + String.valueOf(nextHerf));
                    // The adapter wraps the same list objects, so this redraw is enough to show
                    // the new items.
                    mCategoryAdatper.notifyDataSetChanged();
                }
            };
        }

        vipCourseTaped2VipCourseType();
        // Always asks for page 1 with 12 items; later pages come from the next link through
        // loadLinks.
        subjectAPI.getSubjectDetailCategory(requsetType, course_id, 1, 12);
    }

    long time = 0;
    @Override
    public void loadNextPageData() {
		super.loadNextPageData();
        // Calls less than 1000 ms after the previous call are dropped, and the timestamp is still
        // moved forward, so calls at 0, 600 and 1200 ms all get dropped after the first, and only
        // a gap of a full second lets one through.
        if(System.currentTimeMillis()-time<1000) {
            time = System.currentTimeMillis();
            isLoadNextPage = false;
            return;
        }
        time = System.currentTimeMillis();
        LogUtil.i(TAG, "loadNextPageData");
        isLoadNextPage = true;
        // With a next link, shows the loading state and follows it; without one, the load ends
        // here with the end message for the current type.
        if (nextHerf != null) {
            showComponentLoad();
            subjectAPI.loadLinks(nextHerf);
        }else{
            if(requsetType==1){
                showComponentContent("课程已完结，请努力学习");
            }else{
                showComponentContent("课程更新中，请密切留意");
            }
            isLoadNextPage = false;
        }
    }

    @Override
    public void onPullUpToRefresh() {

    }

    @Override
    public void onPullDownToRefresh() {
        // Sets the refresh flag so the page-1 response clears the lists first.
        isRefresh = true;
        initSubjectAPI();
    }

    public void setOnScrollDircatIon(OnScrollDirecationListener onScrollDirecationListener){
        this.onScrollDirecationListener = onScrollDirecationListener;
    }

    private void showNotWifiHintDialog(int position, final Object o){
        // If the user has allowed mobile-data playback in settings, playback starts with a warning
        // toast; otherwise a dialog is shown instead and nothing plays from it.
        if(PreferencesUtil.getInstance(context).getValue("key_set_net_play_no_wifi", false)){
            ToastUtil.show(context, R.string.net_type_mobile_hint);
            playVideo(position, o);
            return;
        }
        final XSDialog xsDialog = new XSDialog(context);
        String msg = "你正使用2G/3G/4G网络，继续播放可能产生较多的流量，如你仍需播放可到[设置]你开启";
        xsDialog.setYesText("去设置");
        xsDialog.setMsg(msg);
        xsDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xsDialog.dismiss();
                // The confirm button only opens the settings screen; the user must tap the row
                // again after changing the setting.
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

    private void playVideo(int position, Object o){
        // The row tag holds either an "OpenPeriod" entry for free courses or "VipSubjectDetail"
        // and "VipPeriod" entries for VIP courses; free periods are handled first and return
        // early.
        HashMap<String,Object> hashMap = (HashMap<String, Object>) o;
        OpenPeriodModel openPeriod = (OpenPeriodModel) hashMap.get("OpenPeriod");
        if(openPeriod!=null) {
            String vid = XSVideoUtil.getVid(openPeriod.getVideo_url());
            // Reuses the stored record for this video URL if there is one, so playing it again
            // updates that record instead of adding another.
            PlayRecord playRecord = dbService.loadPlayRecord(openPeriod.getVideo_url());
            if(playRecord==null){
                playRecord = new PlayRecord();
            }
            playRecord.setDate(new Date());
            playRecord.setPlayed(true);
            playRecord.setVideo_url(openPeriod.getVideo_url());
            playRecord.setVip(false);
            LogUtil.i(TAG, "vid:" + vid);
            vipCourseTaped2VipCourseType();
			XSVideoViewModel xsVideoViewModel = new XSVideoViewModel();
			xsVideoViewModel.setCourseId(course_id);
			xsVideoViewModel.setCourseType(requsetType);
			xsVideoViewModel.setVid(vid);
			xsVideoViewModel.setPlayLocalFile(false);
			xsVideoViewModel.setCurrentVideoPosition(position);
			xsVideoViewModel.setXsVideoId(openPeriod.getId());
            ((SubjectDetailActivity)context).playVideo(xsVideoViewModel);
            // The record is saved only when it has a video URL, so a period with a null URL is
            // played but not recorded.
            if(playRecord.getVideo_url()!=null) {
                DbPlayRecordUtil.getInstance(context).saveplayRecord(playRecord);
				DbPlayRecordUtil.getInstance(context).loadAllplayRecord();
            }
            return;
        }
        VipSubjectDetailModel vipSubjectDetail = (VipSubjectDetailModel) hashMap.get("VipSubjectDetail");
        VipPeriodModel vipPeriod = (VipPeriodModel) hashMap.get("VipPeriod");
        // Both VIP entries are needed; a tag missing either one makes the tap do nothing.
        if(vipSubjectDetail==null||vipPeriod==null) return;
        if(!checkIsLogin()){ // 未登录
            ToastUtil.show(context, "请先登录后方可观看");
            return;
        }
        // 非试学、未购买且无SVIP权限时不可观看
        if(vipPeriod.getIs_free()!=1&&!vipSubjectDetail.isBought()&&!SubjectCategoryAdatper.isSVIP_PERMISSION(context)){
            ToastUtil.show(context, "本课时暂未提供试学");
			return;
        }
        vipCourseTaped2VipCourseType();
        String vid = XSVideoUtil.getVid(vipPeriod.getVideo_url());
		boolean isFree = false;
        Intent intent = new Intent(context, VideoViewPlayingActivity.class);
        intent.putExtra("key_course_id", course_id);
        intent.putExtra("key_course_type", requsetType);
        intent.putExtra("vid", vid);
        PlayRecord playRecord = dbService.loadPlayRecord(vipPeriod.getVideo_url());
        if(playRecord==null){
            playRecord = new PlayRecord();
        }
        playRecord.setVideo_url(vipPeriod.getVideo_url());
        playRecord.setVip(true);
        playRecord.setVip_free(vipPeriod.getIs_free() == 1);
        playRecord.setPlayed(true);
        // Buyers and SVIP users get the position within the full VIP list, while free-trial users
        // are placed by matching the video URL within the course's free-period list.
        if(vipSubjectDetail.isBought()||SubjectCategoryAdatper.isSVIP_PERMISSION(context)){
            intent.putExtra("position",position);
            intent.putExtra("VipList",(Serializable)mVipList);
        }else if(vipPeriod.getIs_free()==1) {
            List<VipPeriodModel> vipfrees = vipSubjectDetailModel.getFreePeriods();
            for(int i=0; i<vipfrees.size(); i++){
                VipPeriodModel v = vipfrees.get(i);
                if(v.getVideo_url().equals(vipPeriod.getVideo_url())){
                    intent.putExtra("position",i);
                    break;
                }
            }
            intent.putExtra("VipList",(Serializable)vipfrees);
			intent.putExtra("isFree", true);
			isFree = true;
        }
		XSVideoViewModel xsVideoViewModel = new XSVideoViewModel();
		xsVideoViewModel.setCourseId(course_id);
		xsVideoViewModel.setCourseType(requsetType);
		xsVideoViewModel.setVid(vid);
		xsVideoViewModel.setXsVideoId(vipPeriod.getId());
		xsVideoViewModel.setPlayLocalFile(false);
		xsVideoViewModel.setCurrentVideoPosition(position);
		// isFree is true only when the period is a free trial and the user has neither bought the
		// course nor holds SVIP.
		xsVideoViewModel.setFree(isFree);
        ((SubjectDetailActivity)context).playVideo(xsVideoViewModel);
        // Like the free path, the play record is saved only when a video URL is present.
        if(playRecord.getVideo_url()!=null) {
            DbPlayRecordUtil.getInstance(context).saveplayRecord(playRecord);
			DbPlayRecordUtil.getInstance(context).loadAllplayRecord();
        }
    }

}
