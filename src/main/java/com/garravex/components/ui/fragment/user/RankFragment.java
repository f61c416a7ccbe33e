/*
 * Shows a learning-time leaderboard inside a SwipeToLoadLayout: a header with the current user's
 * rank and time, followed by a paged list of other users. Every load goes through
 * loadTrackRankData, which asks RankServiceImpl for one page of the chosen period at the current
 * Unix time in seconds, then reads the parsed model back from the service in its callback. A
 * refresh or a period change replaces the rows and restarts at page 1. Load-more appends rows and
 * advances page, bounded by totalPage from the response metadata. The header is rebuilt from the
 * "me" entry after each successful load.
 */
package com.garravex.components.ui.fragment.user;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.PageParm;
import com.garravex.bean.RankOriginModel;
import com.garravex.bean.SingleRankModel;
import com.garravex.components.ui.adapter.RankItemAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.RankServiceImpl;
import com.garravex.utils.DateUtils;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.PopupRankRule;
import com.garravex.widget.swipetoloadlayout.HeaderAndFooterRecyclerViewAdapter;
import com.garravex.widget.swipetoloadlayout.OnLoadMoreListener;
import com.garravex.widget.swipetoloadlayout.OnRefreshListener;
import com.garravex.widget.swipetoloadlayout.RecyclerViewUtils;
import com.garravex.widget.swipetoloadlayout.SwipeToLoadLayout;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RankFragment extends XSBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        OnRefreshListener, OnLoadMoreListener {
    /**
     * Unix time in seconds sent with each request, reset to the current time before every load.
     */
    private long time;//最后一次更新时间
    /**
     * Period key sent to the service. The radio group changes it, and refresh and load-more reuse
     * it.
     */
    private String type = "day";//排行筛选类型
    /**
     * Sent unchanged with every request.
     */
    private String expand = "me";
    /**
     * Last page requested. It is advanced before a load-more and rolled back when that request
     * fails.
     */
    private int page = 1;//当前页
    /**
     * Stays 0 until metadata arrives, and onLoadMore refuses to load while it is 1 or less.
     */
    private int totalPage;//总页数
    /**
     * Items of the latest page only, refilled on every successful response.
     */
    private List<SingleRankModel> eveListOther;
    /**
     * All rows shown. The adapter is built on this list, so it is changed in place and never
     * reassigned.
     */
    private List<SingleRankModel> totalListOther;

    @ViewInject(id = R.id.title_back)
    View leftBack;
    @ViewInject(id = R.id.title_right)
    View rightRankRule;
    @ViewInject(id = R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(id = R.id.rl_header)
    RelativeLayout rlHeader;
    @ViewInject(id = R.id.img_right)
    private ImageView ivRankRule;
    private ImageView ivMeAvatar;
    private TextView tvMeName;
    private TextView tvMePeriod;
    private ImageView ivMeRank;
    private TextView tvMeValue;
    private TextView tvShowDateMsg;
    private TextView tvMeUnit;
    private TextView tvShowDate;
    @ViewInject(id = R.id.radio_group_list)
    private RadioGroup rgStatistic;
    @ViewInject(id = R.id.swipe_target)
    private RecyclerView rvList;
    /**
     * Header placed above the rows through RecyclerViewUtils; the "me" views below are looked up
     * inside it.
     */
    private View viewHead;
    /**
     * Visible only while the rules popup is open. A touch on it dismisses the popup, and the
     * popup's dismiss listener hides it again.
     */
    @ViewInject(id = R.id.ivShade)
    ImageView ivShade;// 阴影
    private LinearLayoutManager mRecycleLayoutManager;
    private PopupRankRule mPopupRankRule;
    private RankServiceImpl mRankServiceImpl;
    @ViewInject(id = R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;
    private RankItemAdapter mRankItemAdapter;
    private HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter;

    /**
     * 顶部banner加载
     */
    private void beforeInitView() {
        rlHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.learn_track_bg_top));
        tvTitle.setText(getActivity().getResources().getString(R.string.learn_track_rank));
        rightRankRule.setVisibility(View.VISIBLE);
        ivRankRule.setVisibility(View.VISIBLE);
        ivRankRule.setImageResource(R.drawable.ic_rank_rule);
        mPopupRankRule = new PopupRankRule(getActivity());
        // Both lists must exist before onActivityCreated builds the adapter on totalListOther.
        eveListOther = new ArrayList<>();
        totalListOther = new ArrayList<>();
    }

    /**
     * 监听页面的点击事件
     */
    private void initClick() {
        leftBack.setOnClickListener(this);
        rightRankRule.setOnClickListener(this);
        rgStatistic.setOnCheckedChangeListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, XSBaseActivity activity) {
        // Timestamp for the first request, in seconds.
        time = System.currentTimeMillis() / 1000;
        mRankServiceImpl = new RankServiceImpl();
        //顶部banner加载
        beforeInitView();

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        initClick();
        // Inflated with the content frame as parent only for layout parameters, not attached.
        // setHeaderView attaches it once the wrapping adapter is in place.
        viewHead = LayoutInflater.from(getActivity()).inflate(R.layout.rank_header,
                (ViewGroup) getActivity().findViewById(android.R.id.content), false);

        tvShowDate = (TextView) viewHead.findViewById(R.id.tv_show_date);      //记录时间
        tvShowDateMsg = (TextView) viewHead.findViewById(R.id.tv_show_msg); // 刷新消息
        ivMeAvatar = (ImageView) viewHead.findViewById(R.id.iv_avatar);       //头像
        tvMeName = (TextView) viewHead.findViewById(R.id.tv_name);            //名字
        tvMePeriod = (TextView) viewHead.findViewById(R.id.tv_period_learn);//学习
        tvMeValue = (TextView) viewHead.findViewById(R.id.tv_rank_value); //学习排名排行
        ivMeRank = (ImageView) viewHead.findViewById(R.id.iv_rank_value);
        tvShowDate = (TextView) viewHead.findViewById(R.id.tv_show_date);           //记录时间
        tvShowDateMsg = (TextView) viewHead.findViewById(R.id.tv_show_msg);// 刷新消息
        tvMeUnit = (TextView) viewHead.findViewById(R.id.tv_unit);
        //recycleview适配器加载
        mRankItemAdapter = new RankItemAdapter(getActivity(), totalListOther);
        mRecycleLayoutManager = new LinearLayoutManager(getContext());
        rvList.setLayoutManager(mRecycleLayoutManager);
        // The item adapter is wrapped so the header can sit above the rows. Both adapters are
        // notified after a load.
        headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mRankItemAdapter);
        rvList.setAdapter(headerAndFooterRecyclerViewAdapter);
        RecyclerViewUtils.setHeaderView(rvList, viewHead);
        //此处第一个参数为上下文环境，第二个参数为时间，第三个参数是当前类型，第四个为expand，第五个为page，第六个是是否是加载更多
        loadTrackRankData(getActivity(), time, "day", expand, 1, false);
        // The refreshing indicator is switched on in a runnable posted to the layout, so it runs
        // after this setup returns while the request sent above is already under way.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }


    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_rank;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:// 返回键
                finish(true);
                break;
            case R.id.title_right:// 规则弹窗
                showPopRule(v);
                break;
        }
    }

    /**
     * Shows the rules popup below the title button with the shade behind it. The shade is hidden
     * only through the popup's dismiss listener.
     */
    private void showPopRule(View v) {
        ivShade.setVisibility(View.VISIBLE);
        mPopupRankRule.setBackgroundDrawable(new BitmapDrawable());
        mPopupRankRule.setShowAtLocation(v);
        mPopupRankRule.showAsDropDown(v);
        ivShade.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPopupRankRule.dismiss();
                // The touch is left unconsumed after the popup is dismissed.
                return false;
            }
        });
        mPopupRankRule.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ivShade.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onEvent(MessageEvent event) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_day:
                type = "day";
                break;
            case R.id.rb_week:
                type = "week";
                break;
            case R.id.rb_month:
                type = "month";
                break;
            case R.id.rb_total:
                type = "total";
                break;
        }
        // An unrecognised checkedId keeps the previous type. A period change always sends page 1
        // with a fresh time; page itself is reset after the request is sent, since the request
        // uses the literal 1.
        time = System.currentTimeMillis() / 1000;
        loadTrackRankData(getActivity(), time, type, expand, 1, false);
        page = 1;
    }

    /**
     * 加载数据,参数依次为时间,类别,拓展,页码,是否为加载更多
     * isMore==false 是下拉刷新
     * isMore==true 是加载更多
     **/
    private void loadTrackRankData(Activity activity, long time, final String type, String expand, int index,
                                   final boolean isMore) {
        // The callback reads the outcome from the service, not from the Result: null means the
        // parsed model is ready in mRankServiceImpl.
        mRankServiceImpl.loadRankData(activity, new XSCallBack() {

            @Override
            public void onCall(Result result) {
                if (result == null) { // 返回成功
                    RankOriginModel model = mRankServiceImpl.getmRankOriginModel();
                    SingleRankModel me = model.getMe(); //当前用户的排名数据
                    eveListOther.clear();
                    eveListOther.addAll(model.get_items());
                    // Refresh replaces all rows, and load-more appends the new page. For example,
                    // 20 rows shown plus a 20-item page loaded with isMore gives 40 rows.
                    if (isMore) {
                        totalListOther.addAll(eveListOther);
                    } else {
                        totalListOther.clear();
                        totalListOther.addAll(eveListOther);
                    }

                    // The adapters are notified on refresh, and on load-more when the latest page has items.
                    if (eveListOther != null && (!isMore || eveListOther.size() > 0)) {
                        headerAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                        mRankItemAdapter.notifyDataSetChanged();
                    }
                    PageParm parm = model.get_meta();
                    if (parm != null) {
                        //获取加载的页数
                        totalPage = parm.getTotalCount() / parm.getPerPage();
                        if (parm.getTotalCount() % parm.getPerPage() > 0) {
                            totalPage = totalPage + 1;
                        }
                    }
                    refreshHeaderUI(type, me);
                } else if (isMore) {
                    // A failed load-more undoes the increment made in onLoadMore, so the same page
                    // is requested next time. A failed refresh leaves the current rows unchanged.
                    page = page - 1;
                }
                // Whichever indicator this request started is stopped, on success and on failure
                // alike.
                if (!isMore) {
                    swipeToLoadLayout.setRefreshing(false);// 刷新结束
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        }, time, type, expand, index);
    }

    /**
     * 刷新头部的个人排名信息
     */
    private void refreshHeaderUI(String type, SingleRankModel me) {
        String learnTime;
        String learnType;

        //这儿做单位转换
        if (me.getValue() < 0) {
            learnTime = String.valueOf((long) 0);
            learnType = "分钟";
        } else {
            // The value is divided by 60 into whole minutes. From 10000 minutes upward it is shown
            // in thousands, rounded half-up to two decimals. For example, 900000 gives 15000
            // minutes, and 15000 / 1000.0f = 15.0 is shown as 15.00. A value of 599940 gives 9999,
            // which stays in minutes.
            long value = me.getValue() / 60L;
            if (value >= 10000) {
                // Going through String.valueOf keeps the float's short decimal form, so BigDecimal
                // rounds 12.345 rather than its binary expansion.
                String v = String.valueOf(value / 1000.0f);
                BigDecimal b = new BigDecimal(v);
                //保留两位小数
                learnTime = String.valueOf(b.setScale(2, BigDecimal.ROUND_HALF_UP));
                learnType = "千分钟";
                //10000分钟以内的时间使用分钟作单位
            } else {
                learnTime = String.valueOf(value);
                learnType = "分钟";
            }
        }
        tvMeUnit.setText(learnType);
        // Day, week and month show a period label and a recalculation note. Any other type shows
        // the accumulated time and rank in the date line and hides the note.
        if (type.equals("day")) {
            tvShowDate.setText(getTrackLearnStr(type));
            tvShowDateMsg.setVisibility(View.VISIBLE);
            tvShowDateMsg.setText("每天重新计算排名，每小时更新一次！");
        } else if (type.equals("week")) {
            tvShowDate.setText(getTrackLearnStr(type));
            tvShowDateMsg.setVisibility(View.VISIBLE);
            tvShowDateMsg.setText("每周一重新计算排名");
        } else if (type.equals("month")) {
            tvShowDate.setText(getTrackLearnStr(type));
            tvShowDateMsg.setVisibility(View.VISIBLE);
            tvShowDateMsg.setText("每月1号重新计算排名");
        } else {
            tvShowDate.setText("累计学习时长" + learnTime + learnType + " 排名第" + me.getRank() + "名");
            tvShowDateMsg.setVisibility(View.GONE);

        }
        //前三名显示排名图标,其余显示数字

        if (me.getRank() == 1) {
            tvMeValue.setVisibility(View.GONE);
            ivMeRank.setVisibility(View.VISIBLE);
            ivMeRank.setImageResource(R.drawable.ic_rank_1);
        } else if (me.getRank() == 2) {
            tvMeValue.setVisibility(View.GONE);
            ivMeRank.setVisibility(View.VISIBLE);
            ivMeRank.setImageResource(R.drawable.ic_rank_2);
        } else if (me.getRank() == 3) {
            tvMeValue.setVisibility(View.GONE);
            ivMeRank.setVisibility(View.VISIBLE);
            ivMeRank.setImageResource(R.drawable.ic_rank_3);
        } else {
            ivMeRank.setVisibility(View.GONE);
            tvMeValue.setVisibility(View.VISIBLE);
            tvMeValue.setText(me.getRank() + "");
        }
        //加载头像,昵称,时间学习数据
        tvMeName.setText(me.getUsername());
        tvMePeriod.setText(learnTime);
        // With an empty URL no load is started, so the avatar view keeps whatever image it already
        // had.
        if (!TextUtils.isEmpty(me.getImageUrl())) {
            ImageLoaderUtil.displayImage(getActivity(), me.getImageUrl(), ivMeAvatar);
        }
    }

    /**
     * Builds the period label. The month shown is always DateUtils.getMonth() + 1.
     */
    private String getTrackLearnStr(String type) {
        String showDayStr;
        if (type.equals("day")) {
            showDayStr = (DateUtils.getMonth() + 1) + "月" + DateUtils.getDay() + "日";
        } else if (type.equals("week")) {
            String mondayTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(DateUtils.getNowWeekMonday(DateUtils.getDayDate()));
            // Sunday is computed as six days after the Monday string, which is in yyyy-MM-dd form.
            String sundayTime = DateUtils.getDate(mondayTime, 6);
            showDayStr = "本周 (" + DateUtils.getMonthByStrNorm(mondayTime) + "/" + DateUtils.getDayByStrNorm(mondayTime) + "-"
                    + DateUtils.getMonthByStrNorm(sundayTime) + "/" + DateUtils.getDayByStrNorm(sundayTime) + ")";
        } else {
            // The month range runs from day 01 to the day count that getDayNumOfMonth returns for
            // the current year and month.
            showDayStr = "本月 (" + (DateUtils.getMonth() + 1) + "/01" + "-" + (DateUtils.getMonth() +
                    1) + "/" + DateUtils.getDayNumOfMonth(DateUtils.getYear(), DateUtils.getMonth() + 1) + ")";
        }
        return showDayStr;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh keeps the selected period but restarts at page 1 with a fresh timestamp.
        time = System.currentTimeMillis() / 1000;
        page = 1;
        loadTrackRankData(getActivity(), time, type, expand, 1, false);

    }

    @Override
    public void onLoadMore() {
        // No request is sent when there is at most one page or the last page has already been
        // requested, for example page 3 of totalPage 3. The indicator is stopped at once.
        if (totalPage <= 1 || page >= totalPage) { // 判断是否目前已经是最后一页
            swipeToLoadLayout.setLoadingMore(false);
            ToastUtil.show("没有更多数据");
        } else {
            // page is advanced before the request, and the callback rolls it back if the request
            // fails.
            page = page + 1;
            time = System.currentTimeMillis() / 1000;
            loadTrackRankData(getActivity(), time, type, expand, page, true);
        }
    }

}
