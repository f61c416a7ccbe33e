/*
 * Shows a score leaderboard with the signed-in user's own entry as a list header, and a radio
 * group switches among three ranking periods. onActivityCreated builds the header and adapters,
 * requests the personal rank and the first list page, and only then wires the listeners. The
 * role_user argument changes the title, the button labels, the third period (last-week for role 1,
 * total otherwise) and the page cap. Every list request goes through loadScoreRankData, whose
 * callback replaces or appends rows in mScoreRankList, recomputes totalPage from the response meta
 * and stops one spinner. The type field is read by both the list requests and refreshHeaderData,
 * so it must be set before either runs.
 */
package com.garravex.components.ui.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.garravex.bean.PageParm;
import com.garravex.bean.PersionalScoreRankModel;
import com.garravex.bean.ScoreRankModel;
import com.garravex.bean.ScoreRankOriginModel;
import com.garravex.components.ui.adapter.ScoreItemAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.ScoreRankImpl;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.swipetoloadlayout.HeaderAndFooterRecyclerViewAdapter;
import com.garravex.widget.swipetoloadlayout.OnLoadMoreListener;
import com.garravex.widget.swipetoloadlayout.OnRefreshListener;
import com.garravex.widget.swipetoloadlayout.RecyclerViewUtils;
import com.garravex.widget.swipetoloadlayout.SwipeToLoadLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 学分排行榜Fragment
 */
public class ScoreRankFragment extends XSBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(id = R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(id = R.id.radio_group_list)
    private RadioGroup rgScore;

    @ViewInject(id = R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;

    @ViewInject(id = R.id.swipe_target)
    private RecyclerView rvList; //RecyclerView

    @ViewInject(id = R.id.title_back)
    View leftBack;

    private View viewHead; //HeaderView

    private ScoreRankImpl mScoreRankImpl;

    private PersionalScoreRankModel mPersionalScoreRankModel;

    /**
     * Created in beforeInitView and handed to mScoreItemAdapter; the load callback changes it in
     * place and then notifies that adapter.
     */
    private List<ScoreRankModel> mScoreRankList; //RecyclerView的Data

    private ScoreItemAdapter mScoreItemAdapter; //RecyclerView的Adapter

    @ViewInject(id = R.id.ivShade)
    ImageView ivShade;

    private final static int PAGE_SIZE = 20;

    /**
     * Last page requested: reset to 1 by refresh and by period switches, raised by onLoadMore and
     * stepped back when that page's request fails.
     */
    private int page = 1;
    /**
     * Page count from the latest list response's meta; it stays 0 until a response with meta
     * arrives, and while it is 0 onLoadMore reports no more data.
     */
    private int totalPage;

    private TextView tvMeRank; //排行榜中的Header的View
    private ImageView ivMeRank; //排行榜中的Header的View
    private TextView tvMeName;
    private ImageView ivMeAvatar;
    private TextView tvMeScore;
    private TextView tvMeUnit;
    @ViewInject(id = R.id.rl_header)
    RelativeLayout rlHeader;

    @ViewInject(id = R.id.rb_day)
    private RadioButton rbDay;
    @ViewInject(id = R.id.rb_week)
    private RadioButton rbWeek;
    @ViewInject(id = R.id.rb_total)
    private RadioButton rbTotal;

    private HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter;

    private LinearLayoutManager mRecycleLayoutManager; //RecyclerView的LayoutManager

    /**
     * Any value other than day or week makes refreshHeaderData pick last-week or total, depending
     * on roleUser.
     */
    private String type = "day"; //排行榜请求类型：day\week\total\last-week

    private int roleUser; //用户角色

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View view, XSBaseActivity activity) {
        // Read first because beforeInitView picks the title from this role.
        roleUser = getArguments().getInt("role_user");
        beforeInitView();
        //添加Header
        viewHead = LayoutInflater.from(getActivity()).inflate(R.layout.score_item_header, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        tvMeRank = (TextView) viewHead.findViewById(R.id.tv_rank_value);
        ivMeRank = (ImageView) viewHead.findViewById(R.id.iv_rank_value);
        tvMeName = (TextView) viewHead.findViewById(R.id.tv_name);
        ivMeAvatar = (ImageView) viewHead.findViewById(R.id.iv_avatar);
        tvMeScore = (TextView) viewHead.findViewById(R.id.tv_score_num);
        tvMeUnit = (TextView) viewHead.findViewById(R.id.tv_unit);

        // The list passed here must already exist, which is why beforeInitView runs first.
        mScoreItemAdapter = new ScoreItemAdapter(getActivity(), mScoreRankList);
        mRecycleLayoutManager = new LinearLayoutManager(getContext());

        rvList.setLayoutManager(mRecycleLayoutManager); //设置布局管理器

        // The wrapper lets the header sit above the rows; the load callbacks notify the inner
        // mScoreItemAdapter, not this wrapper.
        headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mScoreItemAdapter);

        rvList.setAdapter(headerAndFooterRecyclerViewAdapter); //设置Adapter

        RecyclerViewUtils.setHeaderView(rvList, viewHead); //设置Header
        //加载个人排行榜信息
        if (XSApplication.getInstance().getAccount().getUserModel() != null)
            loadPerScoreRankData(getActivity(), XSApplication.getInstance().getAccount().getUserModel().getId());

        // Role 1 gets a different label set; the request type behind the third button follows the
        // same role check in onCheckedChanged.
        if (roleUser == 1) {
            rbDay.setText(getResources().getString(R.string.today_rank));
            rbWeek.setText(getResources().getString(R.string.this_week_rank));
            rbTotal.setText(getResources().getString(R.string.last_week_rank));
        } else {
            rbDay.setText(getResources().getString(R.string.day_rank));
            rbWeek.setText(getResources().getString(R.string.week_rank));
            rbTotal.setText(getResources().getString(R.string.total_rank));
        }
        // Loads page 1 of the default day ranking as a refresh, so the rows are replaced.
        loadScoreRankData(getActivity(), type, false, 1, roleUser);

        // Posting defers showing the refresh spinner until the view is attached; the load callback
        // hides it again with setRefreshing(false).
        swipeToLoadLayout.post(new Runnable() {

            @Override

            public void run() {

                swipeToLoadLayout.setRefreshing(true);

            }

        });
        // Listeners are attached only after the initial loads have started.
        initClick();
    }

    /**
     * Role 1 gets the TOP200 title and others TOP100, in line with the caps in onLoadMore: 10 or 5
     * pages of PAGE_SIZE 20.
     */
    private void beforeInitView() {
        if (roleUser == 1) {
            tvTitle.setText("TOP200");
        } else {
            tvTitle.setText("TOP100");
        }
        mScoreRankImpl = new ScoreRankImpl();
        mScoreRankList = new ArrayList<ScoreRankModel>();
    }

    private void initClick() {
        leftBack.setOnClickListener(this);
        rgScore.setOnCheckedChangeListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish(true);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The third button maps to last-week for role 1 and total otherwise, mirroring the branch
        // in refreshHeaderData.
        switch (i) {
            case R.id.rb_day: //日排行榜
                type = "day";
                break;
            case R.id.rb_week: //周排行榜
                type = "week";
                break;
            case R.id.rb_total: //总排行榜
                if (roleUser == 1) {
                    type = "last-week";
                } else {
                    type = "total";
                }
                break;
        }
        // Redraws the header for the new period from the cached personal model, with no new
        // request; before the first personal load succeeds it does nothing.
        refreshHeaderData(mPersionalScoreRankModel);
        loadScoreRankData(getActivity(), type, false, 1, roleUser);
        // The request above always asks for page 1, so setting the field afterwards only keeps
        // paging in step with it.
        page = 1;
    }

    /**
     * 加载个人学分排行榜信息
     *
     * @param activity activity
     * @param user     用户ID
     */
    private void loadPerScoreRankData(Activity activity, int user) {
        mScoreRankImpl.loadPersionalScoreRank(activity, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // A null Result is taken as success; any other result leaves the header as it was.
                if (result == null) {
                    mPersionalScoreRankModel = mScoreRankImpl.getmPersionalScoreRankModel();
                    refreshHeaderData(mPersionalScoreRankModel);
                }
            }
        }, user);
    }

    /**
     * 刷新头部的个人信息UI
     *
     * @param model
     */
    private void refreshHeaderData(PersionalScoreRankModel model) {
        // Returns early until a personal model has been loaded.
        if (model == null) return;
        float score = 0.00f;
        int rank = 0;

        // The parsed float only chooses the display format; the text shown below 10000 comes from
        // the original string.
        if (type.equals("day")) {
            score = Float.parseFloat(model.getDay().getScore());
            rank = model.getDay().getRank();
        } else if (type.equals("week")) {
            score = Float.parseFloat(model.getWeek().getScore());
            rank = model.getWeek().getRank();
        } else {
            if (roleUser == 1) {
                score = Float.parseFloat(model.getLastWeek().getScore());
                rank = model.getLastWeek().getRank();
            } else {
                score = Float.parseFloat(model.getTotal().getScore());
                rank = model.getTotal().getRank();
            }
        }
        String units = "分";
        String value;
        // Negative scores are shown as 0.
        if (score < 0) {
            value = String.valueOf((long) 0.00f);
        } else if (score >= 10000) {
            String temp = String.valueOf(score / 1000);
            BigDecimal bigDecimal = new BigDecimal(temp);
            value = String.valueOf(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_DOWN));
            units = "千分";
        } else {
            // Below 10000 the server's score string is shown unchanged rather than the parsed
            // float.
            if (type.equals("day")) {
                value = model.getDay().getScore();
            } else if (type.equals("week")) {
                value = model.getWeek().getScore();
            } else {
                if (roleUser == 1) {
                    value = model.getLastWeek().getScore();
                } else {
                    value = model.getTotal().getScore();
                }
            }
        }
        tvMeUnit.setText(units);
        tvMeScore.setText(value);
        // Ranks 1 to 3 show a medal image in place of the number text.
        if (rank == 1) {
            tvMeRank.setVisibility(View.GONE);
            ivMeRank.setVisibility(View.VISIBLE);
            ivMeRank.setImageResource(R.drawable.ic_rank_1);
        } else if (rank == 2) {
            tvMeRank.setVisibility(View.GONE);
            ivMeRank.setVisibility(View.VISIBLE);
            ivMeRank.setImageResource(R.drawable.ic_rank_2);
        } else if (rank == 3) {
            tvMeRank.setVisibility(View.GONE);
            ivMeRank.setVisibility(View.VISIBLE);
            ivMeRank.setImageResource(R.drawable.ic_rank_3);
        } else {
            tvMeRank.setVisibility(View.VISIBLE);
            tvMeRank.setText(rank + "");
            ivMeRank.setVisibility(View.GONE);
        }
        tvMeName.setText(model.getUser().getUsername());
        // The avatar is loaded only when a URL is present, so an empty one leaves the previous
        // image in place.
        if (!TextUtils.isEmpty(model.getUser().getAvatar()))
            ImageLoaderUtil.displayImage(getActivity(), model.getUser().getAvatar(), ivMeAvatar);
    }

    /**
     * 加载学分榜
     *
     * @param activity 上下文
     * @param type     排行榜类型
     * @param isMore   标识
     * @param page     第几页
     * @param roleUser 用户角色
     */
    private void loadScoreRankData(Activity activity, final String type, final boolean isMore, final int page, final int roleUser) {
        // isMore chooses between appending and replacing and decides which spinner stops; page is
        // also checked against the field when a request fails.
        mScoreRankImpl.loadScoreRankData(activity, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    ScoreRankOriginModel mScoreRankOriginModel = mScoreRankImpl.getmScoreRankOriginModel();
                    // A null item list leaves the rows unchanged, and an empty one clears them
                    // only on a refresh, so a load-more that returns nothing keeps the earlier
                    // pages.
                    if (mScoreRankOriginModel.get_items() != null) {
                        if (mScoreRankOriginModel.get_items().size() > 0) {
                            if (isMore) { //加载更多
                                mScoreRankList.addAll(mScoreRankOriginModel.get_items());
                            } else {      //刷新数据
                                mScoreRankList.clear();
                                mScoreRankList.addAll(mScoreRankOriginModel.get_items());
                            }
                        } else if (!isMore) {
                            mScoreRankList.clear();
                        }
                    }
                    mScoreItemAdapter.notifyDataSetChanged();
                    PageParm mPageParm = mScoreRankOriginModel.get_meta();
                    if (mPageParm != null) {
                        // Ceiling division: totalCount 45 with perPage 20 gives 45/20 = 2, plus 1
                        // for the remainder 5, so totalPage is 3.
                        totalPage = mPageParm.getTotalCount() / mPageParm.getPerPage();
                        if (mPageParm.getTotalCount() % mPageParm.getPerPage() > 0)
                            totalPage++;
                    }
                } else if (isMore && ScoreRankFragment.this.page == page) {
                    ScoreRankFragment.this.page--;
                }
                // One spinner is stopped, chosen by isMore, whether or not the request succeeded.
                if (isMore)//加载更多
                    swipeToLoadLayout.setLoadingMore(false);
                else
                    swipeToLoadLayout.setRefreshing(false);
            }
        }, type, PAGE_SIZE, page, roleUser);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_score_rank;
    }

    @Override
    public void onEvent(MessageEvent event) {

    }

    @Override
    public void onRefresh() {
        // Resets paging and reloads both the personal header and page 1 of the current period.
        page = 1;
        if (XSApplication.getInstance().getAccount().getUserModel() != null)
            loadPerScoreRankData(getActivity(), XSApplication.getInstance().getAccount().getUserModel().getId());
        loadScoreRankData(getActivity(), type, false, 1, roleUser);
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the cap check: role 1 may reach page 10 and others page 5, that
        // is 200 or 100 rows at PAGE_SIZE 20. Past the cap, or at the last page, only the spinner
        // stops and a toast is shown.
        if (totalPage > 1 && page < totalPage) {
            page++;
            if (roleUser == 1) {
                if (page > 10) {
                    noMoreData();
                } else {
                    loadScoreRankData(getActivity(), type, true, page, roleUser);
                }
            } else {
                if (page > 5) {
                    noMoreData();
                } else {
                    loadScoreRankData(getActivity(), type, true, page, roleUser);
                }
            }
        } else {
            noMoreData();
        }
    }

    private void noMoreData() {
        swipeToLoadLayout.setLoadingMore(false);
        ToastUtil.show("没有更多数据");
    }
}
