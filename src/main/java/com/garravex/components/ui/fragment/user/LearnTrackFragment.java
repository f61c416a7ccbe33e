/*
 * Shows a user's study-time statistics for day, week, month or total periods, with a seven-bar
 * chart and a paged list of watched-course records grouped by date. On creation it may first ask
 * for total statistics to decide between the main content and an empty placeholder, then loads
 * today's figures and records. The radio group, pull-to-refresh and chart-bar clicks each
 * recompute the shared type, startTime and endTime, then call loadLearnStatistics and
 * loadStuStudyRecord. Those hand callbacks to a service object; on success the callbacks read the
 * reply back from that service's getters. Paging resets to page 1 for each new window and only
 * onLoadMore advances it.
 */
package com.garravex.components.ui.fragment.user;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.CoursePlayRecord;
import com.garravex.bean.CourseRecord;
import com.garravex.bean.PageParm;
import com.garravex.bean.PlayRecordData;
import com.garravex.bean.ScrollBarBean;
import com.garravex.bean.ScrollPerBarBean;
import com.garravex.bean.StatisticsData;
import com.garravex.components.ui.adapter.PlayRecordListAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.MySubjectServiceImpl;
import com.garravex.service.impl.StatisticsServiceImpl;
import com.garravex.utils.DateUtils;
import com.garravex.utils.NetworkHelper;
import com.garravex.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.ScrollBarPic;
import com.garravex.widget.swipetoloadlayout.FullyLinearLayoutManager;
import com.garravex.widget.swipetoloadlayout.OnLoadMoreListener;
import com.garravex.widget.swipetoloadlayout.OnRefreshListener;
import com.garravex.widget.swipetoloadlayout.SwipeToLoadLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 我的－学习轨迹
 */

public class LearnTrackFragment extends XSBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(id = R.id.title_back)
    View leftBack;
    @ViewInject(id = R.id.title_right)
    View rightRank;
    @ViewInject(id = R.id.radio_group_list)
    private RadioGroup rgStatistic;
    @ViewInject(id = R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;
    @ViewInject(id = R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(id = R.id.img_right)
    private ImageView ivRank;
    @ViewInject(id = R.id.tv_breakthrough_num)
    private TextView tvBreakthroughNum;
    @ViewInject(id = R.id.tv_product_num)
    private TextView tvProductNum;
    @ViewInject(id = R.id.tv_course_num)
    private TextView tvCourseNum;
    @ViewInject(id = R.id.tv_learn_period)
    private TextView tvLearnPeriod;
    @ViewInject(id = R.id.ll_group)
    private LinearLayout llGroup;
    @ViewInject(id = R.id.ll_empty_list)
    private LinearLayout llEmptyList;
    @ViewInject(id = R.id.ll_empty_view)
    private LinearLayout llEmptyView;
    @ViewInject(id = R.id.tv_learn_msg)
    private TextView tvLearnMsg;
    @ViewInject(id = R.id.sbp_bar)
    private ScrollBarPic scrollBarPic;
    @ViewInject(id = R.id.rl_header)
    RelativeLayout rlHeader;
    @ViewInject(id = R.id.tv_learn)
    private TextView tvLearn;
    @ViewInject(id = R.id.ll_detail)
    private LinearLayout llDetail;
    @ViewInject(id = R.id.rl_smart_chat)
    private RelativeLayout rlSmartChat;
    @ViewInject(id = R.id.play_record_list)
    private RecyclerView mPlayRecordRecyView;
    @ViewInject(id = R.id.ll_list_play_record)
    private LinearLayout llPlayRecordList;
    @ViewInject(id = R.id.tv_empty_list)
    private TextView tvEmptyList;
    @ViewInject(id = R.id.tv_go_study)
    private TextView tvGoStudy;
    @ViewInject(id = R.id.tv_go)
    private TextView tvGo;

    private static final String TAG = "LearnTrackFragment";
    /**
     * Bars last built by dealOriginData; the chart click handler reads a bar's label from here to
     * rebuild a time window, so it must match what the chart is showing.
     */
    private ArrayList<ScrollPerBarBean> lists;
    private StatisticsServiceImpl mStatisticsServiceImpl;
    private MySubjectServiceImpl mySubjectServiceImpl;
    /**
     * Period key, one of "day", "week", "month" or "total"; it picks the request period, the chart
     * layout and the label text, and listeners read whatever value it holds when they run.
     */
    private String type = "day";
    /**
     * One-based page of the record list currently loaded; reset to 1 whenever a new window is
     * requested.
     */
    private int page = 1;
    private PlayRecordListAdapter mPlayRecordListAdapter;
    /**
     * Page count from the last record reply: totalCount divided by perPage, rounded up.
     */
    private int totalPage;
    /**
     * Date keys of the record groups in server order; dealRecordDataList clears and refills this
     * same list object.
     */
    private List<String> mMapKey;
    /**
     * Course records per date key, rebuilt alongside mMapKey and passed to the adapter after each
     * reply.
     */
    Map<String, List<CourseRecord>> mMapRecordItem;
    /**
     * Window bounds in whole seconds since the epoch (millisecond values divided by 1000);
     * startTime 0 means from the epoch, as used for "total".
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * All record days loaded so far for the current window; a refresh replaces its contents, a
     * load-more appends to them.
     */
    private List<PlayRecordData> playRecordDataList;
    private CoursePlayRecord mCoursePlayRecord;
    private StatisticsData mStatisticsData;
    /**
     * Chart model that dealOriginData fills and the global-layout listener in initEvent hands back
     * to the chart view.
     */
    private ScrollBarBean scrollBarBean;

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View view, XSBaseActivity activity) {
        // Must run first: it creates the services, lists and chart model that the loads, the
        // adapter and the callbacks below use.
        beforeInitView();
        // Per-user flag keyed by the user id; with no stored value it defaults to true, so the
        // total-statistics probe runs until a non-zero total has been seen once.
        boolean testData = PreferencesUtil.getInstance(getActivity()).getValue("have_or_not_learn_track" + XSApplication.getInstance().getAccount().getUserModel().getId(), true);
        if(testData) {
            type = "total";
            // isFirst true with "total" makes dealOriginData only toggle the content or empty
            // views and possibly store the flag. The callback keeps the "total" argument, so
            // resetting the type field below does not change what it handles.
            loadLearnStatistics(type, true, true, System.currentTimeMillis() / 1000);
        }else {
            llGroup.setVisibility(View.VISIBLE);
            ivRank.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setVisibility(View.VISIBLE);
            llEmptyView.setVisibility(View.GONE);
        }
        type = "day";
        // isFirst false so the top figures are filled, and isDealChart true so the seven-day chart
        // is built.
        loadLearnStatistics(type, false, true, System.currentTimeMillis() / 1000);
        // Window from midnight today to now, first page, as a refresh that replaces the list.
        loadStuStudyRecord(type, DateUtils.getDayTimeInMillis() / 1000, System.currentTimeMillis() / 1000, 1, true);

        tvLearn.setText("今天" + getTrackLearnStr("day") + "学习时长");

        // The list never scrolls vertically by itself; rows are laid out by this manager inside
        // the enclosing swipe layout.
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        //设置为平滑
        manager.setSmoothScrollbarEnabled(true);
        mPlayRecordRecyView.setLayoutManager(manager);
        // The adapter gets mMapKey here; the map of records is supplied later through setmMapItem
        // after each reply.
        mPlayRecordListAdapter = new PlayRecordListAdapter(getActivity(), mMapKey);

        mPlayRecordRecyView.setAdapter(mPlayRecordListAdapter);


        // Posted so the refresh spinner starts after the current work on the UI thread; each load
        // callback calls setRefreshing(false) to stop it.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });

        initClick();
        initEvent();
    }

    /**
     * 页面初始化必要参数等
     */
    private void beforeInitView() {
        rlHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.learn_track_bg_top));
        tvTitle.setText(getActivity().getResources().getString(R.string.learn_track));
        rightRank.setVisibility(View.VISIBLE);
        ivRank.setImageResource(R.drawable.my_track_rank);
        // Initial end of the window is now, in seconds.
        endTime = System.currentTimeMillis() / 1000;
        mMapKey = new ArrayList<String>();
        mMapRecordItem = new HashMap<String, List<CourseRecord>>();
        playRecordDataList = new ArrayList<PlayRecordData>();
        scrollBarBean = new ScrollBarBean();
        mStatisticsServiceImpl = new StatisticsServiceImpl();
        mySubjectServiceImpl = new MySubjectServiceImpl();

        // Thin font applied only to the large study-period number.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/Helvetica_LT_35_Thin.ttf");
        tvLearnPeriod.setTypeface(typeface);
    }

    private void initClick() {
        leftBack.setOnClickListener(this);
        rightRank.setOnClickListener(this);
        rgStatistic.setOnCheckedChangeListener(this);
        tvGoStudy.setOnClickListener(this);
        tvGo.setOnClickListener(this);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

    }

    /**
     * 排行榜、返回事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the back and rank ids are handled; any other view using this listener falls through
        // without effect.
        switch (v.getId()) {
            case R.id.title_back:
                finish(true);
                break;
            case R.id.title_right:
                gotoCommonActivity(RankFragment.class, null);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each period ends at the current second; the start is computed per period below.
        endTime = System.currentTimeMillis() / 1000;
        if (checkedId == R.id.rb_day) {
            rlSmartChat.setVisibility(View.VISIBLE);
            tvLearnMsg.setVisibility(View.VISIBLE);
            llDetail.setVisibility(View.VISIBLE);
            type = "day";
            tvLearn.setText("今天" + getTrackLearnStr(type) + "学习时长");
            // Midnight today, in seconds.
            startTime = DateUtils.getDayTimeInMillis() / 1000;
        } else if (checkedId == R.id.rb_week) {
            rlSmartChat.setVisibility(View.VISIBLE);
            tvLearnMsg.setVisibility(View.VISIBLE);
            llDetail.setVisibility(View.VISIBLE);
            type = "week";
            tvLearn.setText("本周" + getTrackLearnStr(type) + "学习时长");
            // Monday of the current week is formatted as yyyy-MM-dd, and that date string is
            // turned back into a midnight timestamp.
            String timeWeek = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(DateUtils.getNowWeekMonday(DateUtils.getDayDate()));
            startTime = DateUtils.getSomeDayTimeInMillis(timeWeek) / 1000;
        } else if (checkedId == R.id.rb_month) {
            rlSmartChat.setVisibility(View.VISIBLE);
            tvLearnMsg.setVisibility(View.VISIBLE);
            llDetail.setVisibility(View.VISIBLE);
            type = "month";
            tvLearn.setText("本月" + getTrackLearnStr(type) + "学习时长");
            // getMonth() is used plus one throughout, as for a zero-based month; the string has no
            // zero padding, e.g. year-3-1 for March.
            String timeDate = DateUtils.getYear() + "-" + (DateUtils.getMonth() + 1) + "-" + 1;
            startTime = DateUtils.getSomeDayTimeInMillis(timeDate) / 1000;
        } else {
            rlSmartChat.setVisibility(View.GONE);
            tvLearnMsg.setVisibility(View.GONE);
            llDetail.setVisibility(View.GONE);
            type = "total";
            tvLearn.setText("累计学习时长");
            startTime = 0;
        }
        // Statistics are always asked for at the current time, while the record list uses the
        // computed window.
        loadLearnStatistics(type, false, true, System.currentTimeMillis() / 1000);
        loadStuStudyRecord(type, startTime, endTime, 1, true);
        // Reset after the requests go out; neither callback reads page, so the order does not
        // matter.
        page = 1;
    }

    /**
     * Builds the parenthesised date range for the heading. For "day" in March on the 5th it gives
     * "(3月5日)". For "week" it joins Monday and Monday plus 6 days as month.day-month.day. Any
     * other type gives the current month from .1 to its last day, e.g. "(3.1-3.31)".
     */
    private String getTrackLearnStr(String type) {
        String Month;
        String Day;
        String timeStr;
        String timeStr1;
        String timeStr2;
        String date;
        if (type.equals("day")) {
            Month = DateUtils.getMonth() + 1 + "";
            Day = DateUtils.getDay() + "";
            timeStr = "(" + Month + "月" + Day + "日)";
        } else if (type.equals("week")) {
            timeStr1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(DateUtils.getNowWeekMonday(DateUtils.getDayDate()));
            date = DateUtils.getDate(timeStr1, 6);
            String Month1 = DateUtils.getMonthByStrNorm(timeStr1);
            String Day1 = DateUtils.getDayByStrNorm(timeStr1);
            String Month2 = DateUtils.getMonthByStrNorm(date);
            String Day2 = DateUtils.getDayByStrNorm(date);
            timeStr2 = Month1 + "." + Day1 + "-" + Month2 + "." + Day2;
            timeStr = "(" + timeStr2 + ")";
        } else {
            timeStr = "(" + (DateUtils.getMonth() + 1)  + ".1-" +  (DateUtils.getMonth() + 1)  + "." + DateUtils.getDayNumOfMonth(DateUtils.getYear(), (DateUtils.getMonth() + 1) ) + ")";
        }
        return timeStr;
    }

    /**
     * 请求学习统计及柱状图数据的接口
     * @param type
     * @param isFirst
     * @param isDealChart 是否加载柱状图
     */
    private void loadLearnStatistics(final String type, final boolean isFirst,final boolean isDealChart, long time) {
        // Offline: warn, stop the refresh spinner and send nothing.
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            ToastUtil.show("您的网络连接有问题，请重新刷新！");
            swipeToLoadLayout.setRefreshing(false);
            return;
        }
        int studentId = XSApplication.getInstance().getAccount().getUserModel().getId();
        mStatisticsServiceImpl.loadLearnStatistics(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                swipeToLoadLayout.setRefreshing(false);
                if (result == null) {
                    mStatisticsData = mStatisticsServiceImpl.getmStatisticsData();
                    if (mStatisticsData != null) {
                        dealOriginData(type, mStatisticsData, isFirst, isDealChart);
                    }
                }
            }
        }, studentId, time, type);
    }

    /**
     * 请求已学记录的视频列表接口
     * @param type
     * @param startTime 需要计算
     * @param endTime   需要计算
     * @param pageNum
     * @param isRefresh
     */
    private void loadStuStudyRecord(final String type, final long startTime, final long endTime, int pageNum, final boolean isRefresh) {
        // Offline: stop whichever spinner matches this request, refresh or load-more, and send
        // nothing.
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            ToastUtil.show("您的网络连接有问题，请重新刷新！");
            if (isRefresh) {
                swipeToLoadLayout.setRefreshing(false);
            } else {
                swipeToLoadLayout.setLoadingMore(false);
            }
            return;
        }
        mStatisticsServiceImpl.loadCoursePlayRecord(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (isRefresh) {
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
                if (result == null) {
                    mCoursePlayRecord = mStatisticsServiceImpl.getmCoursePlayRecord();
                    PageParm _meta = mCoursePlayRecord.get_meta();
                    if (_meta != null) {
                        // Ceiling division: totalCount 45 with perPage 20 gives 2, and the
                        // remainder 5 adds one, so totalPage is 3.
                        totalPage = _meta.getTotalCount() / _meta.getPerPage();
                        if (_meta.getTotalCount() % _meta.getPerPage() > 0) {
                            totalPage = totalPage + 1;
                        }
                    }
                    // A refresh replaces the loaded days, or shows the empty view when the reply
                    // has no items.
                    if (isRefresh) {
                        if (mCoursePlayRecord.get_items() != null && mCoursePlayRecord.get_items().size() > 0) {
                            playRecordDataList.clear();
                            playRecordDataList.addAll(mCoursePlayRecord.get_items());
                            llPlayRecordList.setVisibility(View.VISIBLE);
                            llEmptyList.setVisibility(View.GONE);

                            // Regroups the whole accumulated list, so the keys and map always
                            // reflect every page loaded so far.
                            dealRecordDataList(playRecordDataList);

                            mPlayRecordListAdapter.setmMapItem(mMapRecordItem);
                            mPlayRecordListAdapter.notifyDataSetChanged();
                        } else {
                            showListEmptyView(type, startTime, endTime);
                        }
                    } else {
                        // A load-more with no items changes nothing: the earlier pages stay on
                        // screen and no empty view is shown.
                        if (mCoursePlayRecord.get_items() != null && mCoursePlayRecord.get_items().size() > 0) {
                            playRecordDataList.addAll(mCoursePlayRecord.get_items());
                            if (playRecordDataList != null && playRecordDataList.size() > 0) {
                                llPlayRecordList.setVisibility(View.VISIBLE);
                                llEmptyList.setVisibility(View.GONE);

                                dealRecordDataList(playRecordDataList);

                                mPlayRecordListAdapter.setmMapItem(mMapRecordItem);
                                mPlayRecordListAdapter.notifyDataSetChanged();
                            } else {
                                showListEmptyView(type, startTime, endTime);
                            }
                        }
                    }
                }
            }
        }, startTime, endTime, pageNum, type);
    }

    /**
     * @param type
     * @param startTime
     * @param endTime
     */
    private void showListEmptyView(String type, long startTime, long endTime) {
        // Chooses the message by period and by whether DateUtils.isCurrent reports the window as
        // the current one; any type other than "day" or "week" uses the last branch. The go-study
        // link is hidden in every branch.
        llPlayRecordList.setVisibility(View.GONE);
        llEmptyList.setVisibility(View.VISIBLE);
        if (type == "day") {
            if (DateUtils.isCurrent(type, startTime, endTime)) {
                tvEmptyList.setText("您今天还没去看视频哦~");
                tvGoStudy.setVisibility(View.GONE);
            } else {
                tvEmptyList.setText("您当天没有看视频哦！");
                tvGoStudy.setVisibility(View.GONE);
            }
        } else if (type == "week") {
            if (DateUtils.isCurrent(type, startTime, endTime)) {
                tvEmptyList.setText("好多有趣的视频等着你哦~");
                tvGoStudy.setVisibility(View.GONE);
            } else {
                tvEmptyList.setText("您本周没有看视频哦！");
                tvGoStudy.setVisibility(View.GONE);
            }
        } else {
            if (DateUtils.isCurrent(type, startTime, endTime)) {
                tvEmptyList.setText("这里好荒凉啊，去看看视频吧~");
                tvGoStudy.setVisibility(View.GONE);
            } else {
                tvEmptyList.setText("您本月没有看视频哦！");
                tvGoStudy.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理服务器返回的数据
     * @param data
     */
    private void dealRecordDataList(List<PlayRecordData> data) {
        // Both collections are cleared and rebuilt from the given list each time.
        mMapKey.clear();
        mMapRecordItem.clear();
        for (PlayRecordData recordData : data) {
            // Key is the date text followed by the weekday text. A repeated key overwrites the
            // earlier courses in the map, but it is still added to mMapKey a second time.
            String beanDate = recordData.getDate() + recordData.getWeek();
            mMapRecordItem.put(beanDate, recordData.getCourses());
            mMapKey.add(beanDate);
        }
    }

    /**
     * 转换成界面布局所需的int数字
     * @param type
     * @param data
     * @param isFirst
     * @param isDealChart
     */
    private void dealOriginData(String type, StatisticsData data, boolean isFirst, boolean isDealChart) {
        // isFirst marks the total-statistics probe, which must not overwrite the top figures.
        if (!isFirst) {
            refreshTopChartUI(type, data);
        }

        if (isDealChart) {
            // The chart always has seven bars; index 6 is the current period, flagged true, and
            // indices 0 to 5 are the six periods before it, oldest first.
            scrollBarBean.setTotal(7);
            ArrayList<ScrollPerBarBean> lists = new ArrayList<ScrollPerBarBean>();
            String curTime;
            if (type.equals("day")) {
                // Day bars: i = 0 is six days before today and i = 5 is yesterday, each labelled
                // month.day; every ratio is looked up by that day's midnight timestamp.
                for (int i = 0; i < 7; i++) {
                    ScrollPerBarBean perBean = new ScrollPerBarBean();
                    if (i == 6) {
                        perBean.setxIndexStr("今日");
                        perBean.setFlag(true);
                        perBean.setRatio(getCalculateMatching(type, DateUtils.getDayTimeInMillis() / 1000, data));
                    } else {
                        curTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(DateUtils.getDayDate());
                        String timeDate = DateUtils.getDate(curTime, -(6 - i));
                        String Month = DateUtils.getMonthByStrNorm(timeDate);
                        String Day = DateUtils.getDayByStrNorm(timeDate);
                        perBean.setxIndexStr(Month + "." + Day);
                        perBean.setFlag(false);
                        perBean.setRatio(getCalculateMatching(type, DateUtils.getSomeDayTimeInMillis(timeDate) / 1000, data));
                    }
                    lists.add(perBean);
                }
            } else if (type.equals("week")) {
                // Week bars start from this week's Monday moved back (6 - i) * 7 days: i = 0 is 42
                // days back and i = 5 is 7 days back. Each is labelled Monday to Monday plus 6 and
                // looked up by the Monday timestamp.
                for (int i = 0; i < 7; i++) {
                    ScrollPerBarBean perBean = new ScrollPerBarBean();
                    if (i == 6) {
                        perBean.setxIndexStr("本周");
                        perBean.setFlag(true);
                        perBean.setRatio(getCalculateMatching(type, DateUtils.getSomeDayTimeInMillis(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(DateUtils.getNowWeekMonday(DateUtils.getDayDate()))) / 1000, data));
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        curTime = sdf.format(DateUtils.getNowWeekMonday(DateUtils.getDayDate()));
                        Calendar c = Calendar.getInstance();
                        c.setTime(DateUtils.getDateByStr(curTime));
                        c.add(Calendar.DATE, -(6 - i) * 7);
                        String timeWeekStart = sdf.format(c.getTime());
                        String timeWeekEnd = DateUtils.getDate(timeWeekStart, 6);
                        String Month1 = DateUtils.getMonthByStrNorm(timeWeekStart);
                        String Day1 = DateUtils.getDayByStrNorm(timeWeekStart);
                        String Month2 = DateUtils.getMonthByStrNorm(timeWeekEnd);
                        String Day2 = DateUtils.getDayByStrNorm(timeWeekEnd);
                        perBean.setxIndexStr(Month1 + "." + Day1 + "-" + Month2 + "." + Day2);
                        perBean.setFlag(false);
                        perBean.setRatio(getCalculateMatching(type, DateUtils.getSomeDayTimeInMillis(timeWeekStart) / 1000, data));
                    }
                    lists.add(perBean);
                }
            } else if (type.equals("month")) {
                // Month bars: the current date moved back (6 - i) months, then set to the 1st at
                // 00:00:00. Milliseconds are not cleared, but dividing by 1000 drops them, so the
                // key is still that midnight in whole seconds.
                for (int i = 0; i < 7; i++) {
                    ScrollPerBarBean perBean = new ScrollPerBarBean();
                    if (i == 6) {
                        perBean.setxIndexStr((DateUtils.getMonth() + 1) + "月");
                        perBean.setFlag(true);
                        perBean.setRatio(getCalculateMatching(type, DateUtils.getCurMonthTimeInMillis() / 1000, data));
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        perBean.setFlag(false);
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.MONTH, -(6 - i));
                        c.set(Calendar.DAY_OF_MONTH, 1);// 设置为1号,当前日期既为本月第一天
                        c.set(Calendar.HOUR_OF_DAY, 0);// 小时
                        c.set(Calendar.MINUTE, 0);// 分
                        c.set(Calendar.SECOND, 0);// 秒
                        perBean.setRatio(getCalculateMatching(type, c.getTimeInMillis() / 1000, data));
                        String Month = DateUtils.getMonthByStrNorm(sdf.format(new Date(c.getTimeInMillis())));
                        perBean.setxIndexStr(Month + "月");
                    }
                    lists.add(perBean);
                }
            } else {
                // Total probe: a non-zero total stores false under the per-user key, so later
                // openings skip the probe, and shows the content; a zero total shows the empty
                // placeholder. It returns before the chart is touched.
                if(isFirst) {
                    if(data.getL() != 0){
                        PreferencesUtil.getInstance(getActivity()).setValue("have_or_not_learn_track" + XSApplication.getInstance().getAccount().getUserModel().getId(), false);
                        llGroup.setVisibility(View.VISIBLE);
                        ivRank.setVisibility(View.VISIBLE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                        llEmptyView.setVisibility(View.GONE);
                    } else {
                        llGroup.setVisibility(View.INVISIBLE);
                        ivRank.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.GONE);
                        llEmptyView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
            }
            // For "total" outside the probe the list stays empty, so the chart is not redrawn and
            // bar clicks find nothing to act on.
            this.lists = lists;
            scrollBarBean.setLists(lists);
            if (lists != null && lists.size() > 0) {
                scrollBarBean.setLists(lists);
                scrollBarPic.setDatas(scrollBarBean);
            }
        }
    }

    /**
     * 计算各个图的width比例
     * @param type
     * @param label
     * @param data
     * @return
     */
    private float getCalculateMatching(String type, long label, StatisticsData data) {
        // The stored value is in seconds and is keyed by the period-start timestamp as text; /60
        // gives minutes, divided by a cap of 120 (day), 360 (week) or 1440 (month), times 100.
        // Example: 3600 s on a day bar gives 60 / 120 * 100 = 50. A non-numeric value makes
        // Float.valueOf throw NumberFormatException.
        if (data.getSet() != null && data.getSet().containsKey(label + "")) {
            return Float.valueOf(data.getSet().get(label + "")) / 60 / (type.equals("day") ? 120 : type.equals("week") ? 360 : type.equals("month") ? 1440 : 0) * 100;
        } else {
            return 0;
        }
    }

    private void refreshTopChartUI(String type, StatisticsData data) {
        long p = 0;
        // Study time in seconds becomes whole minutes, with negative values shown as 0.
        if (data.getL() < 0) {
            p = 0;
        } else {
            p = data.getL() / 60;
        }

        if (type.equals("day") || type.equals("week") || type.equals("month")) {
            tvLearnPeriod.setText(p + "");
            tvProductNum.setText(data.getW() + "");
            tvCourseNum.setText(data.getP() + "");
            tvBreakthroughNum.setText(data.getG() + "");
            // Integer division truncates toward zero: a gap of 90 s shows 1 minute, and a gap of
            // -300 s falls to the second message as 5 minutes. A gap of 0 also takes that branch
            // and shows 0.
            long gap_p = data.getGap() / 60;
            if (gap_p > 0) {
                tvLearnMsg.setText("比上次多努力了" + gap_p + "分钟，棒棒哒！");
            } else {
                tvLearnMsg.setText("比上次少学习了" + (-gap_p) + "分钟，加油哦！");
            }
        } else {
            // For "total" only the period number changes; the counts and the comparison text stay
            // as they were.
            tvLearnPeriod.setText(p + "");
        }
    }

    private void initEvent() {
        // Hands the current chart model back to the chart view on every layout pass, so the chart
        // is redrawn from scrollBarBean after the view has been sized.
        scrollBarPic.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (scrollBarBean != null && scrollBarBean.getLists() != null && scrollBarBean.getLists().size() > 0) {
                    scrollBarPic.setDatas(scrollBarBean);
                }
            }
        });
        scrollBarPic.setOnClickListener(new ScrollBarPic.OnClickListener() {
            @Override
            public void onclick(int position) {
                // A bar click shows its label, turns that label back into a start and end second,
                // updates the heading, and reloads the figures and first page for that window.
                if (lists != null && lists.size() > 0) {
                    ToastUtil.show("" + lists.get(position).getxIndexStr());
                    String count = "";
                    String[] splitTime;
                    String beginTime;
                    String date;
                    String endDay;
                    if (type.equals("day")) {
                        if (lists.get(position).getxIndexStr().equals("今日")) {
                            startTime = DateUtils.getDayTimeInMillis() / 1000;
                            String dayStr = DateUtils.getYear() + "-" + (DateUtils.getMonth() + 1) + "-" + DateUtils.getDay();
                            endDay = DateUtils.getDate(dayStr, 1);
                            // End is midnight of the next day minus one second, so the window
                            // covers the whole of today.
                            endTime = DateUtils.getSomeDayTimeInMillis(endDay) / 1000 -1;
                            count = (DateUtils.getMonth() + 1) + "月" + (DateUtils.getDay()) + "日";
                        } else {
                            splitTime = lists.get(position).getxIndexStr().split("[.]");
                            // Label "M.D" is split on the dot. If the bar's month is later than
                            // the current month, it belongs to last year; for example, in January
                            // a "12.28" bar resolves to the previous year.
                            beginTime = (DateUtils.getYear() - (Integer.parseInt(splitTime[0]) > DateUtils.getMonth() + 1 ? 1 : 0)) + "-" + splitTime[0] + "-" + splitTime[1];
                            startTime = DateUtils.getSomeDayTimeInMillis(beginTime) / 1000;
                            date = DateUtils.getDate(beginTime, 1);
                            endDay = date;
                            endTime = DateUtils.getSomeDayTimeInMillis(endDay) / 1000 -1;
                            count = splitTime[0] + "月" + splitTime[1] + "日";
                        }
                        tvLearn.setText("今天" + "(" + count + ")" + "学习时长");
                    } else if (type.equals("week")) {
                        if (lists.get(position).getxIndexStr().equals("本周")) {
                            String timeWeek = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(DateUtils.getNowWeekMonday(DateUtils.getDayDate()));
                            startTime = DateUtils.getSomeDayTimeInMillis(timeWeek) / 1000;
                            beginTime = timeWeek;
                            date = DateUtils.getDate(beginTime, 6);
                            // Window runs from Monday to the last second before the next Monday;
                            // the label range still uses Monday plus 6.
                            endDay = DateUtils.getDate(beginTime, 7);
                            endTime = DateUtils.getSomeDayTimeInMillis(endDay) / 1000 -1;

                            String Month1 = DateUtils.getMonthByStrNorm(timeWeek);
                            String Day1 = DateUtils.getDayByStrNorm(timeWeek);
                            String Month2 = DateUtils.getMonthByStrNorm(date);
                            String Day2 = DateUtils.getDayByStrNorm(date);

                            count = Month1 + "." + Day1 + "-" + Month2 + "." + Day2;
                        } else {
                            // Only the start part of the "M.D-M.D" label is used; the same rule
                            // for the previous year applies to its month.
                            splitTime = lists.get(position).getxIndexStr().split("[-]");
                            splitTime = splitTime[0].split("[.]");
                            beginTime = (DateUtils.getYear() - (Integer.parseInt(splitTime[0]) > DateUtils.getMonth() + 1 ? 1 : 0)) + "-" + splitTime[0] + "-" + splitTime[1];
                            startTime = DateUtils.getSomeDayTimeInMillis(beginTime) / 1000;
                            date = DateUtils.getDate(beginTime, 7);
                            endDay = date;
                            endTime = DateUtils.getSomeDayTimeInMillis(endDay) / 1000 -1;
                            count = lists.get(position).getxIndexStr();
                        }
                        tvLearn.setText("本周" + "(" + count + ")" + "学习时长");
                    } else if (type.equals("month")) {
                        count = lists.get(position).getxIndexStr();
                        // Strips the trailing 月 to get the month number. The end is the day after
                        // the last day of that month, minus one second.
                        count = count.substring(0, count.length() - 1);
                        int year = DateUtils.getYear() - (Integer.parseInt(count) > DateUtils.getMonth() + 1 ? 1 : 0);
                        beginTime = year + "-" + count + "-" + "01";
                        startTime = DateUtils.getSomeDayTimeInMillis(beginTime) / 1000;
                        beginTime = year + "-" + count + "-" + DateUtils.getDayNumOfMonth(year, Integer.parseInt(count));
                        endDay = DateUtils.getDate(beginTime, 1);
                        endTime = DateUtils.getSomeDayTimeInMillis(endDay) / 1000 -1;
                        count = "(" + count + ".1-" + count + "." + DateUtils.getDayNumOfMonth(year, Integer.parseInt(count)) + ")";
                        tvLearn.setText("本月" + count + "学习时长");
                    }

                    // isDealChart false keeps the current bars while the top figures follow the
                    // chosen period's start time.
                    loadLearnStatistics(type, false, false, startTime);
                    loadStuStudyRecord(type, startTime, endTime, 1, true);
                    page = 1;
                }
            }
        });
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_learn_track;
    }

    @Override
    public void onRefresh() {
        // Same window rules as the radio group, recomputed from the current clock on each pull.
        page = 1;
        loadLearnStatistics(type, false, true, System.currentTimeMillis() / 1000);
        endTime = System.currentTimeMillis() / 1000;
        //刷新时重新计算每个时间段对应的时间戳
        if (type.equals("day")) {
            startTime = DateUtils.getDayTimeInMillis() / 1000;
        } else if (type.equals("week")) {
            String timeWeek = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(DateUtils.getNowWeekMonday(DateUtils.getDayDate()));
            startTime = DateUtils.getSomeDayTimeInMillis(timeWeek) / 1000;
        } else if (type.equals("month")) {
            String timeDate = DateUtils.getYear() + "-" + (DateUtils.getMonth() + 1) + "-" + 1;
            startTime = DateUtils.getSomeDayTimeInMillis(timeDate) / 1000;
        } else {
            startTime = 0;
        }
        loadStuStudyRecord(type, startTime, endTime, 1, true);
    }

    @Override
    public void onLoadMore() {
        // Only requests another page while pages remain; otherwise it stops the load-more spinner
        // and tells the user there is nothing more.
        if (totalPage > 1 && page < totalPage) {
            page += 1;
            loadStuStudyRecord(type, startTime, endTime, page, false);
        } else {
            swipeToLoadLayout.setLoadingMore(false);
            ToastUtil.show("没有更多数据");
        }
    }

    @Override
    public void onEvent(MessageEvent event) {

    }

}
