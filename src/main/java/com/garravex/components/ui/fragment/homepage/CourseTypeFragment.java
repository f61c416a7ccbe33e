/*
 * Builds a course screen with one tab per enabled course kind (live, charge, free), each backed by
 * its own subject fragment in a ViewPager, plus an optional top bar with a back button and a
 * collection toggle. Setup runs in initData, which reads the factory arguments and fills
 * mSelectedDatas with channels and mFragments with matching fragments in the same order. It then
 * binds both lists to ChannelPagerAdapter and the tab layout. The collection toggle posts through
 * SubjectMainServiceImpl and flips isCollection and the icon only when the callback result is
 * null; going back hands isCollection to the parent HomePageFragment.
 */
package com.garravex.components.ui.fragment.homepage;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.Channel;
import com.garravex.components.ui.adapter.ChannelPagerAdapter;
import com.garravex.components.ui.fragment.subject.HomePageLiveSubjectFragment;
import com.garravex.components.ui.fragment.subject.HomePagePublicSubjectFragment;
import com.garravex.components.ui.fragment.subject.HomePageVipSubjectFragment;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.utils.ScreenTools;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.colortrackview.ColorTrackTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏课节，课节筛选页面
 */
public class CourseTypeFragment extends XSBaseFragment implements View.OnClickListener {
    /**
     * Numeric course tag parsed from the "data" argument; passed to each subject fragment and, as
     * text, to the collection calls.
     */
    private int mTitleCode;
    @ViewInject(id = R.id.tab_tag)
    private ColorTrackTabLayout tab_tag;
    @ViewInject(id = R.id.ll_back)
    private LinearLayout mLlBack;
    @ViewInject(id = R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(id = R.id.iv_collection)
    private ImageView mIvCollection;
    private SubjectMainServiceImpl mSubjectMainServiceImpl;
    private ArrayList<Channel> mSelectedDatas = new ArrayList<Channel>();
    @ViewInject(id = R.id.rl_top)
    private RelativeLayout mRlTop;
    private String mTitle;
    private boolean isShowTop;
    /**
     * Collection state, false until a post succeeds; decides whether a tap adds or removes and is
     * reported to the parent on back.
     */
    private boolean isCollection;
    @ViewInject(id = R.id.vp_course_type)
    private ViewPager vp_course_type;
    private ChannelPagerAdapter mTitlePagerAdapter;
    private List<XSBaseFragment> mFragments;

    private boolean is_charge_course;
    private boolean is_free_course;
    private boolean is_live;


    /**
     * 创建Fragment
     */
    public static CourseTypeFragment newInstance(String data , String title, boolean isVip, boolean b, boolean isLive, boolean isShowTop) {
        // All six values travel in the arguments Bundle, so they survive fragment recreation;
        // initData reads them back by the same keys.
        CourseTypeFragment courseTypeFragment = new CourseTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);//课节标签
        bundle.putString("title", title);//显示的标题
        bundle.putBoolean("IS_CHARGE_COURSE", isVip);//是否收费课节
        bundle.putBoolean("IS_FREE_COURSE", b);//是否免费课节
        bundle.putBoolean("IS_LIVE", isLive);//是否直播课节
        bundle.putBoolean("IS_SHOW_TOP", isShowTop);//是否显示头部
        courseTypeFragment.setArguments(bundle);
        return courseTypeFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, XSBaseActivity context) {
        boolean is_show_top =false;
        // With IS_SHOW_TOP true, initData runs as soon as the activity is created; otherwise setup
        // waits for onFragmentFirstVisible.
        is_show_top =  getArguments().getBoolean("IS_SHOW_TOP");
        if(is_show_top == true){
            initData();
        }
    }


    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
    }
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Setup runs here on first visibility whatever IS_SHOW_TOP holds.
        initData();
    }

    private void initData() {

        mLlBack.setOnClickListener(this);//返回按钮
        mIvCollection.setOnClickListener(this);//收藏按钮
        // The "data" argument must be a decimal integer string such as "12"; anything else makes
        // parseInt throw NumberFormatException.
        mTitleCode = Integer.parseInt(getArguments().getString("data"));//课节标签
        mTitle = getArguments().getString("title");
        is_charge_course = getArguments().getBoolean("IS_CHARGE_COURSE");
        is_free_course = getArguments().getBoolean("IS_FREE_COURSE");
        is_live = getArguments().getBoolean("IS_LIVE");
        isShowTop = getArguments().getBoolean("IS_SHOW_TOP");
        // Cleared first so a repeated initData call rebuilds the tab list instead of appending to
        // it; mFragments is likewise replaced below.
        mSelectedDatas.clear();

        /******************收藏按钮控制***********************/
        if(isShowTop){//收藏按钮显示控制
            //显示
            mRlTop.setVisibility(View.VISIBLE);
            //设置title
            mTvTitle.setText(mTitle);

            //初始化收藏服务
            mSubjectMainServiceImpl = new SubjectMainServiceImpl();

        }else {

            //隐藏
            mRlTop.setVisibility(View.GONE);
        }


        /*********************展示直播课节列表*************************/
        if(is_live){

            // Tabs are added in fixed order live, charge, free; with only charge and free enabled
            // the pager holds two pages, charge first.
            mSelectedDatas.add(new Channel(getString(R.string.live_course),"IS_LIVE","",false,false,false,-1));
        }

        /****************展示收费课节列表*********************/
        if(is_charge_course){
            mSelectedDatas.add(new Channel(getString(R.string.vip_course),"IS_CHARGE_COURSE","",false,false,false,-1));
        }

        /****************展示免费课节列表**************************/
        if(is_free_course){
            mSelectedDatas.add(new Channel(getString(R.string.open_course),"IS_FREE_COURSE","",false,false,false,-1));
        }


        // createFragment matches each channel's TitleCode against the same key strings, so
        // mFragments is built in the same order as mSelectedDatas before both go to the adapter
        // together.
        mFragments = new ArrayList<>();
        for (int i = 0; i < mSelectedDatas.size(); i++) {
            createFragment(mSelectedDatas.get(i).TitleCode);
        }
        mTitlePagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        mTitlePagerAdapter.updateAdapterDatas(mFragments, mSelectedDatas);
        vp_course_type.setAdapter(mTitlePagerAdapter);
        // Keeping as many offscreen pages as there are tabs means no page is destroyed while
        // switching; three tabs keep all three fragments alive.
        vp_course_type.setOffscreenPageLimit(mSelectedDatas.size());

        /******************初始化TabLayout**********************/
        tab_tag.setTabPaddingLeftAndRight(ScreenTools.dip2px(getActivity(), 10), ScreenTools.dip2px(getActivity(), 10));
        //然后将视图与列表tab布局结合
        tab_tag.setupWithViewPager(vp_course_type);
        // Posted so it runs after layout, when the strip has a measured width, and pins the
        // strip's minimum width to that value.
        tab_tag.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup tabStrip = (ViewGroup) tab_tag.getChildAt(0);
                tabStrip.setMinimumWidth(tabStrip.getMeasuredWidth());
            }
        });
        // Zero height hides the selected-tab indicator line.
        tab_tag.setSelectedTabIndicatorHeight(0);
        mTitlePagerAdapter.notifyDataSetChanged();


        // Runs after setupWithViewPager so the tab views it resizes already exist in the strip.
        setTabPadding();
    }

    /**
     * 设置tab左右间距
     */
    private void setTabPadding() {

        //内部的TabStrip  ,可以通过反射获取   这里 写死就好了
        LinearLayout tabStrip = (LinearLayout) tab_tag.getChildAt(0);
        // Converts 10dp to pixels with the system display density and truncates; at density 2.0
        // this gives 20px, at 1.5 it gives 15px.
        int leftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);

            // Width 0 with weight 1 splits the strip's leftover space equally; with 20px margins
            // each side, three tabs in a 900px strip get (900 - 120) / 3 = 260px each.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftRight;
            // 设置右边距
            params.rightMargin = right;
            tabView.setLayoutParams(params);
        }
    }

    /**
     * 根据课节标题添加不同的Fragment
     */
    private void createFragment(String titleKey) {

        // Only the three keys added in initData reach here, each adding one fragment built from
        // mTitleCode and mTitle.
        switch (titleKey){

            case "IS_LIVE":

                //对应直播课节Fragment
                HomePageLiveSubjectFragment homePageLiveSubjectFragment = HomePageLiveSubjectFragment.newInstance(mTitleCode,mTitle);
                mFragments.add(homePageLiveSubjectFragment);

                break;
            case "IS_CHARGE_COURSE":

                //对应收费课节Fragment
                HomePageVipSubjectFragment homePageVipSubjectFragment = HomePageVipSubjectFragment.newInstance(mTitleCode,mTitle);
                mFragments.add(homePageVipSubjectFragment);
                break;

            case "IS_FREE_COURSE":


                //对应免费课节Fragment
                HomePagePublicSubjectFragment homePagePublicSubjectFragment = HomePagePublicSubjectFragment.newInstance(mTitleCode,mTitle);
                mFragments.add(homePagePublicSubjectFragment);

                break;

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // Requires the parent fragment to be a HomePageFragment, otherwise the cast throws
            // ClassCastException; isCollection tells the parent the final collection state.
            case R.id.ll_back://返回上一级

                ((HomePageFragment)(getParentFragment())).closeCourseTypeFragment(isCollection);

                break;

            case R.id.iv_collection://收藏

                // isCollection starts false, so the first tap always adds; the int tag is sent as
                // text, for example 12 becomes "12".
                if(!isCollection){//未收藏  添加收藏
                    postCollectionTag("" + mTitleCode);
                }else {//已收藏  撤销收藏

                    postCancelCollectionTag("" + mTitleCode);
                }

                break;

        }

    }

    /**
     * 添加我的科目
     */
    private void postCollectionTag(String mTitleCode) {
        // The service is created in initData only when IS_SHOW_TOP is true, so this path expects
        // the top bar to be shown.
        mSubjectMainServiceImpl.postCollectionTag(getActivity(), mTitleCode, new XSCallBack() {
            @Override
            public void onCall(Result r) {
                // A null Result counts as success; any non-null result leaves isCollection and the
                // icon unchanged and shows no toast.
                if(r == null){

                    //设置是否收藏
                    isCollection = true;
                    //设置收藏图标 iv_collection
                    mIvCollection.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_is_collection));

                    //提示收藏成功
                    ToastUtil.show("已添加至我的科目");
                }
            }
        });
    }


    /**
     * 取消收藏
     */
    private void postCancelCollectionTag(String mTitleCode){
        mSubjectMainServiceImpl.postCancelCollectionTag(getActivity(), mTitleCode, new XSCallBack() {
            @Override
            public void onCall(Result r) {
                // Same success rule as adding: only a null Result resets the state to not
                // collected and swaps in the uncollected icon.
                if(r == null){

                    //设置是否收藏
                    isCollection = false;
                    //设置收藏图标 iv_collection
                    mIvCollection.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_un_collection));
                    //提示取消收藏成功
                    ToastUtil.show("已从我的科目移除");
                }
            }
        });
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_course_type;
    }

    @Override
    public void onEvent(MessageEvent event) {

    }
}
