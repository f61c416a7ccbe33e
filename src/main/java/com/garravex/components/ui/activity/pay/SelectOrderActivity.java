/*
 * Lets the user pick one product to order and then submit it: the main course sits in the list
 * header, and any alternatives sit in the list body. Data comes from one of two sources. A course
 * id loads through PaySubjectServiceImpl.getRelationPackage. A package id loads through
 * PackagePresenter, whose result arrives in onDataSuccess. Either way, the first model goes to
 * refreshMainItemUI, which makes it the selection. The selection is shared state in
 * mChoseCourseModel and mCover: the header check selects the main course, and the adapter's price
 * listener selects an alternative. Submitting creates an order for the selection and opens
 * CommitOrderActivity, and EventBus payment or close messages finish the screen.
 */
package com.garravex.components.ui.activity.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.CourseRelationItemModel;
import com.garravex.components.presenter.PackagePresenter;
import com.garravex.components.ui.adapter.SelectOrderAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.PaySubjectServiceImpl;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkHelper;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.swipetoloadlayout.HeaderAndFooterRecyclerViewAdapter;
import com.garravex.widget.swipetoloadlayout.OnRefreshListener;
import com.garravex.widget.swipetoloadlayout.RecyclerViewUtils;
import com.garravex.widget.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：选择订单页
 */
public class SelectOrderActivity extends XSBaseActivity implements View.OnClickListener,OnRefreshListener{

    private static final String TAG = "SelectOrderActivity";
    /**
     * Bundle keys. Each launcher writes only one of them, and beforeInitView reads both with a
     * default of -1, so the key that was not written means "not given".
     */
    private static String COURSE_ID = "course_id";
    private static String PACKAGE_ID = "package_id";

    @ViewInject(id = R.id.title_back)
    View leftBack;
    @ViewInject(id=R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(id=R.id.tvPostOrder)
    private TextView tvPostOrder;
    @ViewInject(id=R.id.tvOrderPrice)
    private TextView tvOrderPrice;

    @ViewInject(id = R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;
    @ViewInject(id = R.id.swipe_target)
    private RecyclerView swipe_target;
    /**
     * Adapter over mOtherList only; the main course is not in it but in the header view.
     */
    SelectOrderAdapter mSelectOrderAdapter=null;

    private ImageView ivChose,ivCover;
    private View viewHead,viewFoot;
    private TextView tvCourseName,tvPrice;
    private View rlTips;

    PaySubjectServiceImpl service;
    /**
     * mMainCourseModel is the first loaded item. mChoseCourseModel is what the order is created
     * for, and it stays null until data loads or the user picks, which blocks submission.
     */
    CourseRelationItemModel mMainCourseModel=null,mChoseCourseModel=null;
    private List<CourseRelationItemModel> mList;
    /**
     * mList holds every loaded item in server order. mOtherList holds items from index 1 on and is
     * the same instance given to the adapter, so it is changed in place with clear/add and then
     * notifyDataSetChanged, never reassigned.
     */
    private List<CourseRelationItemModel> mOtherList;
    private HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter;
    private LinearLayoutManager mRecycleLayoutManager;

    private PackagePresenter mPresenter;
    private int mCourseId=-1;
    private int mPackageId=-1;
    /**
     * mCover follows the current selection and is passed to CommitOrderActivity. imgUrl is set
     * only from the main course in refreshMainItemUI.
     */
    private String mCover,imgUrl;

    /**
     * The cast means the caller must be an XSBaseActivity. Only the course id is set, so
     * mPackageId stays -1 and package loading is skipped.
     */
    public static void launchActivity(Context context, int courseId){
        Bundle bundle = new Bundle();
        bundle.putInt(COURSE_ID,courseId);
        ((XSBaseActivity)context).gotoActivity(SelectOrderActivity.class,bundle);
    }
    /**
     * Only the package id is set, so mCourseId stays -1 and loadDataFromNet returns at once.
     */
    public static void launchPackageActivity(Context context, int packageId){
        Bundle bundle = new Bundle();
        bundle.putInt(PACKAGE_ID,packageId);
        ((XSBaseActivity)context).gotoActivity(SelectOrderActivity.class,bundle);
    }
    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_select_order;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        // Registration lets onEvent receive the payment result messages that close this screen.
        EventBus.getDefault().register(this);
        // Must run first, because both loaders and the package check below read the ids it fills
        // in.
        beforeInitView();
        tvTitle.setText("确认订单");
        swipeToLoadLayout.setOnRefreshListener(this);
        service = new PaySubjectServiceImpl();
        mList = new ArrayList<>();
        mOtherList = new ArrayList<>();
        // Inflated against the content view with attachToRoot false, so layout params resolve
        // without attaching. The view is then added to the RecyclerView as its header.
        viewHead = LayoutInflater.from(this)
                .inflate(R.layout.item_order_main, (ViewGroup) findViewById(android.R.id.content), false);
        ivChose = (ImageView) viewHead.findViewById(R.id.ivChose);
        ivCover = (ImageView)viewHead.findViewById(R.id.ivCover);
        tvCourseName = (TextView)viewHead.findViewById(R.id.tvCourseName);
        tvPrice = (TextView)viewHead.findViewById(R.id.tvPrice);
        rlTips = viewHead.findViewById(R.id.rlTips);

        mSelectOrderAdapter = new SelectOrderAdapter(this,mOtherList);
        mRecycleLayoutManager = new LinearLayoutManager(this);
        swipe_target.setLayoutManager(mRecycleLayoutManager);
        headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mSelectOrderAdapter);
        swipe_target.setAdapter(headerAndFooterRecyclerViewAdapter);
        RecyclerViewUtils.setHeaderView(swipe_target, viewHead);
        viewFoot = LayoutInflater.from(this)
                .inflate(R.layout.view_order_foot, (ViewGroup) findViewById(android.R.id.content), false);
        RecyclerViewUtils.setFooterView(swipe_target, viewFoot);
        // Picking an alternative moves the selection to it and unchecks the header. Its cover
        // comes from getImage_url, whereas the main course's comes from getCover_url.
        mSelectOrderAdapter.setNotifyPriceListener(new SelectOrderAdapter.NotifyPriceListener() {
            @Override
            public void notifyPrice(CourseRelationItemModel choseCourseModel) {
                mChoseCourseModel = choseCourseModel;
                mCover = mChoseCourseModel.getImage_url();
                tvOrderPrice.setText("￥"+mChoseCourseModel.getPrice());
                ivChose.setSelected(false);
            }
        });
        loadDataFromNet(false);
        // The presenter is created only here, so it exists only for a package launch.
        if (mPackageId > 0) {
            mPresenter = new PackagePresenter(this);
            loadPackageCartInfo(false);
        }
        // Posted so the indicator is switched on once the layout is attached. Each loader's
        // callback switches it off again.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
        initClick();
    }

    private void beforeInitView() {
        // Reads the bundle the launchers pass through gotoActivity.
        Bundle bundle = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        mCourseId = bundle.getInt(COURSE_ID, -1);
        mPackageId = bundle.getInt(PACKAGE_ID, -1);
    }

    private void initClick() {
        leftBack.setOnClickListener(this);
        tvPostOrder.setOnClickListener(this);
        ivChose.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back:
                finish(true);
                break;
            // Reselects the main course and clears the adapter's own selection, so only one item
            // appears chosen.
            case R.id.ivChose:
                mChoseCourseModel = mMainCourseModel;
                if (null!=mChoseCourseModel) {
                    tvOrderPrice.setText("￥" + mChoseCourseModel.getPrice());
                    ivChose.setSelected(true);
                    mCover = mChoseCourseModel.getCover_url();
                    mSelectOrderAdapter.setSelectFlag(false);
                }else {
                    Log.e("mChoseCourseModel ==>","null");
                }
                break;
            // The button is disabled while the request is in flight to stop duplicate orders. The
            // callback re-enables it on either outcome, and the no-network branch re-enables it
            // immediately.
            case R.id.tvPostOrder:
                if (null==mChoseCourseModel){
                    ToastUtil.show("请选择一个产品");
                    break;
                }
                tvPostOrder.setClickable(false);
                if (NetworkHelper.isNetworkAvailable(this)) {
                    showBusyStatus();
                    service.createOrder(this, new XSCallBack() {
                        @Override
                        public void onCall(Result result) {
                            cancelBusyStatus();
                            // A null Result means success, both here and in loadDataFromNet. The
                            // new order id is then read from the model the service stored.
                            if (result == null) {
                                CommitOrderActivity.launchActivity(SelectOrderActivity.this, mChoseCourseModel,
                                        service.getCourseOrderModel().getData().getOrder().getId(), mCover,
                                        String.valueOf(mCourseId),imgUrl);
                            } else {
                                ToastUtil.show(result.getContent());
                            }
                            tvPostOrder.setClickable(true);
                        }
                    }, mChoseCourseModel.getId());
                } else {
                    ToastUtil.show("无网络连接！");
                    tvPostOrder.setClickable(true);
                }
                break;
        }
    }

    /**
     * 加载课程包订单页面数据
     * @param isRefresh
     */
    private void loadDataFromNet(final boolean isRefresh) {
        // A package launch has no course id, so this source is skipped.
        if (mCourseId< 0) {
            LogUtil.e("----------0--< 0");
            return;
        }
        service.getRelationPackage(this, mCourseId, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // A non-null Result leaves the lists as they were, and only the indicator is
                // stopped below.
                if (result == null) {
                    // On the first load the lists are still empty. A refresh clears them first so
                    // items are not appended twice.
                    if (isRefresh) {
                        mList.clear();
                        mOtherList.clear();
                        rlTips.setVisibility(View.GONE);
                        mSelectOrderAdapter.notifyDataSetChanged();
                    }
                    // Example: if the service returns [A, B, C], A goes to the header, B and C go
                    // to mOtherList, and the tips row is shown.
                    mList.addAll(service.getCourseRelationItemModelList());
                    if (mList != null && mList.size() > 0) {
                        mMainCourseModel = mList.get(0);
                        refreshMainItemUI(mMainCourseModel);
                        // With a single item there are no alternatives; a refresh has already
                        // hidden rlTips and emptied the adapter.
                        if (mList.size() > 1) {
                            // Starts at 1 because index 0 is the header's main course.
                            for (int i = 1; i < mList.size(); i++) {
                                mOtherList.add(mList.get(i));
                            }
                            if(mOtherList.size()>0) {
                                rlTips.setVisibility(View.VISIBLE);
                            }else{
                                rlTips.setVisibility(View.GONE);
                            }
                            mSelectOrderAdapter.notifyDataSetChanged();
                        }
                    }
                }
                swipeToLoadLayout.setRefreshing(false);
            }
        }, isRefresh);
    }

    private void loadPackageCartInfo(boolean isRefresh){
        if (mPackageId < 0) {
            return;
        }
        // The request is asynchronous. Its result comes back through onDataSuccess or
        // onDataFailed, matched by URL.
        mPresenter.getPackageCourseCartInfo(mPackageId);
    }

    @Override
    public void onDataSuccess(String url, Object obj) {
        super.onDataSuccess(url, obj);
        switch (url){
            // The cart answer is a single model, so both lists are rebuilt from scratch around it.
            case "v3/package-course/default/cart":
                mList.clear();
                mOtherList.clear();
                save((CourseRelationItemModel) obj);
                break;
        }
    }
    /**
     * Called after both lists are cleared, so mList has exactly one item. That makes it the main
     * course, and mOtherList stays empty.
     */
    private void save(CourseRelationItemModel data) {
        mList.add(data);
        if (mList != null && mList.size() > 0) {
            mMainCourseModel = mList.get(0);
            refreshMainItemUI(mMainCourseModel);
            if (mList.size() > 1) {
                for (int i = 1; i < mList.size(); i++) {
                    mOtherList.add(mList.get(i));
                }
                if(mOtherList.size()>0) {
                    rlTips.setVisibility(View.VISIBLE);
                }else{
                    rlTips.setVisibility(View.GONE);
                }
                mSelectOrderAdapter.notifyDataSetChanged();
            }
        }
        swipeToLoadLayout.setRefreshing(false);
    }

    @Override
    public void onDataFailed(String url, String message) {
        super.onDataFailed(url, message);
        switch (url){
            case "v3/package-course/default/cart":
                // A failed cart request only stops the indicator. Any previously shown data stays.
                swipeToLoadLayout.setRefreshing(false);
                break;
        }
    }
    /**
     * 刷新主课程UI
     * @param mainModel
     */
    private void refreshMainItemUI(CourseRelationItemModel mainModel) {
        // Makes the given model both the header item and the current selection, and sets the
        // bottom price to match.
        if(mainModel==null) return;

        ivChose.setSelected(true);
        mChoseCourseModel = mainModel;
        // A course launch uses only the cover URL. A package launch falls back to the image URL
        // when the cover URL is empty; for example, cover "" and image "x" give mCover "x".
        if(mPackageId < 0) {
            mCover=mChoseCourseModel.getCover_url();
        } else{
            mCover= TextUtils.isEmpty(mChoseCourseModel.getCover_url())?mChoseCourseModel.getImage_url():mChoseCourseModel.getCover_url();
        }
        // Kept apart from mCover, which later follows the user's selection.
        imgUrl = mCover;
        tvCourseName.setText(mainModel.getName());
        tvPrice.setText("￥"+mainModel.getPrice());
        ImageLoaderUtils.getInstance().loadImage(SelectOrderActivity.this,mCover,ivCover,
                R.drawable.default_order_cover,R.drawable.default_order_cover);
        tvOrderPrice.setText("￥"+mChoseCourseModel.getPrice());
    }

    @Override
    public void onRefresh() {
        // Both loaders run, but each returns early when its id is negative, so only the source the
        // screen was launched with reloads.
        loadDataFromNet(true);
        loadPackageCartInfo(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // The three payment-success messages close the screen only when getT() is 0.
        // close_pay_flow closes it regardless of getT().
        if (event.getMsg().equals("wx_pay_succeed")
                && event.getT() == 0) {
            finish(true);    // 自己关闭自己
        }
        if (event.getMsg().equals("ali_pay_succeed")
                && event.getT() == 0){
            finish(true);
        }
        if (event.getMsg().equals("no_money_pay_succeed")
                && event.getT() == 0){
            finish(true);
        }
        if(event.getMsg().equals("close_pay_flow")){
            finish(true);//自己关闭自己
        }
    }
}
