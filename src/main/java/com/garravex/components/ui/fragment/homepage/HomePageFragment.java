/*
 * Builds the home page as a tab strip over a ViewPager, where the first page is a recommendation
 * page and each further page is a course-type page for one selected channel. Channel lists come
 * from the server in two steps: getCollectionType fills the selected list, then getAllType derives
 * the unselected list from it. Both lists are cached as JSON in preferences, and a logged-in user
 * sees the cached tabs again on start. A channel dialog edits clones of both lists, plus
 * mFragments directly; on dismiss the clones are copied back, saved and the tabs refreshed. The
 * class also shows a pop-up ad at most once a day per image, routes its click by link type, and
 * can overlay one standalone course-type page on the tab area.
 */
package com.garravex.components.ui.fragment.homepage;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.AllCourseListModel;
import com.garravex.bean.Channel;
import com.garravex.bean.CollectionListModel;
import com.garravex.bean.HomePageAdModel;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.forum.ForumActivity;
import com.garravex.components.ui.activity.subject.PublicChannelActivity;
import com.garravex.components.ui.activity.subject.SearchCourseActivity;
import com.garravex.components.ui.adapter.ChannelPagerAdapter;
import com.garravex.components.ui.fragment.forum.PostsDetailFragment;
import com.garravex.components.ui.fragment.forum.WebViewActivity;
import com.garravex.dialog.ChannelDialogFragment;
import com.garravex.dialog.WindowADDialog;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.listener.OnChannelListener;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.utils.AppUtils;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.PreferencesUtil;
import com.garravex.utils.ScreenTools;
import com.garravex.utils.TimeUtil;
import com.garravex.widget.colortrackview.ColorTrackTabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class HomePageFragment extends XSBaseFragment implements View.OnClickListener, OnChannelListener {

    /**
     * Each view field is bound by the resource id in its annotation, so the ids must exist in
     * fragment_home_page.
     */
    @ViewInject(id = R.id.tab_tag)
    ColorTrackTabLayout mTabTag;
    @ViewInject(id = R.id.vp_home_page)
    ViewPager mVpHomePage;
    @ViewInject(id = R.id.ll_home_page)
    LinearLayout mLlHomePage;
    @ViewInject(id = R.id.ll_search)
    LinearLayout mLlSearch;
    @ViewInject(id = R.id.ll_more_tag)
    LinearLayout mLlMoreTag;
    @ViewInject(id = R.id.fl_content)
    LinearLayout mFlContent;
    @ViewInject(id = R.id.tv_no_net)
    TextView mTvNoNet;
    //选中的类型
    private ArrayList<Channel> mSelectedDatas = new ArrayList<>();
    //未选中的类型
    private ArrayList<Channel> mUnSelectedDatas = new ArrayList<>();
    //克隆的选中的类型
    private ArrayList<Channel> mSelectClone;
    //克隆的未选中的类型
    private ArrayList<Channel> mUnSelectClone;

    //底部列表管理
    private ChannelPagerAdapter mTitlePagerAdapter;
    //fragment集合
    private List<XSBaseFragment> mFragments = new ArrayList<>();


    /**
     * Dialog from the latest openTagManager call; the move callbacks reach back into it to reset
     * its move flags, so they must only arrive while it exists.
     */
    private ChannelDialogFragment dialogFragment;
    //服务类
    private SubjectMainServiceImpl mSubjectMainServiceImpl;

    //请求额标题类型和列表
    private CollectionListModel mCollectionListModel;
    /**
     * Full channel list from the server; entries whose id is not among the selected codes in
     * mTempList become the unselected channels.
     */
    private AllCourseListModel mAllCourseListModel;

    //tag的code
    private List<String> mTempList;
    //点击tag的code
    private String mClickTitleCode = "";

    //防止多次点击
    private boolean isOpenTag = false;
    //单独打开的分类Fragment
    private CourseTypeFragment courseTypeFragment;

    /**
     * Captured by openCourseTypeFragment and reused by closeCourseTypeFragment, so a close must
     * follow an open.
     */
    private FragmentManager mFragmentManager;
    /**
     * The transaction last used by openCourseTypeFragment.
     */
    private FragmentTransaction mFragmentTransaction;

    private boolean isRequestType = false;
    private boolean isFirstLogin = true;
    //单独打开的分类id
    private String mOpenCourseTypeId = "";

    /**
     * Serializes both channel lists to the key_tag_select and key_tag_unselect preferences and
     * parses them back in checkSPData.
     */
    private Gson mGson = new Gson();//将数据由List转String时候用

    /**
     * Acts only on a "login" message; a null user model afterwards means the user is logged out,
     * so the tabs fall back to the single recommendation page, otherwise the channel list and the
     * pop-up ad are fetched again.
     */
    @Override
    public void onEvent(MessageEvent messageEvent) {
        if (null != messageEvent && "login".equals(messageEvent.getMsg())) {
            if (XSApplication.getInstance().getAccount().getUserModel() == null) {
                notlogin();
            } else {
                getCollectionType();
                // Rebuilds from the lists already held, so the tabs refresh once now and again
                // when getCollectionType's callback delivers server data.
                createFragment(false);
                LogUtil.e("-------getCollectionType----onEvent-----");
                getHomePageWindowAd();
            }
        }
    }

    /** 未登陆状态下创建tab和fragment */
    private void notlogin() {
        // Resets the pager to one recommendation page; notifying after the clear lets the adapter
        // see the empty lists before the default page is added back.
        mTabTag.setTabMode(TabLayout.MODE_FIXED);
        //清除之前的所有数据
        mSelectedDatas.clear();
        mUnSelectedDatas.clear();
        mFragments.clear();
        //刷新tab和fragment的适配器
        mTitlePagerAdapter.notifyDataSetChanged();
        //创建默认的推荐类型
        addDefaultType();
        //创建fragment
        RecommendFragment recommendFragment = RecommendFragment.newInstance("00000");
        // Index 0 of mFragments pairs with the default channel just added at index 0 of
        // mSelectedDatas.
        mFragments.add(recommendFragment);
        //刷新tab和fragment的适配器
        mTitlePagerAdapter.notifyDataSetChanged();
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_home_page;
    }

    /**
     * Order matters: initData creates the service that later fetches need, and initfragment
     * creates the adapter that createFragment and notlogin notify.
     */
    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        initData();
        initOnClick();
        initfragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, XSBaseActivity context) {
        // Runs after initViews, so the service and adapter exist. checkSPData fills the tabs from
        // cached preferences, and getCollectionType's callback replaces those lists with server
        // data when it succeeds.
        getCollectionType();
        //添加首页浮窗广告
        getHomePageWindowAd();
        //检查SP中数据
        checkSPData();
    }

    private void initfragment() {
        // Guarded so the pager is set up only once; createFragment holds the same setup for the
        // case where the adapter is still null.
        if (mTitlePagerAdapter == null) {
            //将tab模式设置为默认的
            mTabTag.setTabMode(TabLayout.MODE_FIXED);
            //清除之前的所有数据
            mSelectedDatas.clear();
            mUnSelectedDatas.clear();
            mFragments.clear();
            //创建fragment
            RecommendFragment recommendFragment = RecommendFragment.newInstance("00000");
            mFragments.add(recommendFragment);
            //创建默认的推荐类型
            addDefaultType();
            //初始化页面管理
            mTitlePagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
            mTitlePagerAdapter.updateAdapterDatas(mFragments, mSelectedDatas);
            mVpHomePage.setAdapter(mTitlePagerAdapter);
            // With the limit equal to the channel count every page stays attached on both sides of
            // the current one, e.g. 5 channels keep all 5 pages alive.
            mVpHomePage.setOffscreenPageLimit(mSelectedDatas.size());
            mTabTag.setTabPaddingLeftAndRight(ScreenTools.dip2px(getActivity(), 15),ScreenTools.dip2px(getActivity(), 15));//设置横向排列布局
            mTabTag.setupWithViewPager(mVpHomePage);
            // Posted so it runs after layout, when measured widths are real; the strip's minimum
            // width becomes its own width plus the more-tags button width, e.g. 600 px of tabs and
            // a 120 px button give 720 px.
            mTabTag.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup
                            childAt = (ViewGroup) mTabTag.getChildAt(0);
                    childAt.setMinimumWidth(childAt.getMeasuredWidth() + mLlMoreTag.getMeasuredWidth());
                }
            });
            // The indicator is hidden; the selected tab is shown by bold text through
            // setTabTextStyle instead.
            mTabTag.setSelectedTabIndicatorHeight(0);
            mTabTag.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Passing false switches pages without the smooth-scroll animation.
                    mVpHomePage.setCurrentItem(tab.getPosition(), false);
                    setTabTextStyle(mTabTag, true, tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    setTabTextStyle(mTabTag, false, tab.getPosition());
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes the tab source.
     */
    public ArrayList<Channel> getSelectedDatas() {
        return mSelectedDatas;
    }

    /**检查SP中数据*/
    private void checkSPData() {
        // Cached tabs are restored only for a logged-in user.
        if(XSApplication.getInstance().getAccount().getUserModel() != null){
            String spSelectedData = PreferencesUtil.getInstance(getActivity()).getValue("key_tag_select", "");
            String spUnSelectedData = PreferencesUtil.getInstance(getActivity()).getValue("key_tag_unselect", "");
            if (!TextUtils.isEmpty(spSelectedData)) {
                // This replaces the list object the adapter was given in initfragment, so
                // createFragment below is needed to hand the new list to the adapter.
                mSelectedDatas = mGson.fromJson(spSelectedData, new TypeToken<List<Channel>>() {
                }.getType());

                //按照appSort进行表的排序
                Collections.sort(mSelectedDatas, new Comparator<Channel>() {
                    @Override
                    public int compare(Channel o1, Channel o2) {
                        // Sorts ascending by appSort, e.g. cached sorts 3, 1, 2 become 1, 2, 3.
                        return o1.getAppSort() < o2.getAppSort() ? -1 : 1;
                    }
                });
                createFragment(false);
            }
            if (!TextUtils.isEmpty(spUnSelectedData)) {
                // The unselected list is not shown in tabs; it is read only when the tag dialog
                // opens and when a standalone page is opened or closed.
                mUnSelectedDatas = mGson.fromJson(spUnSelectedData, new TypeToken<List<Channel>>() {
                }.getType());
            }
        }else{
            isFirstLogin=false;
        }

    }

    private void addDefaultType() {
        // Appends without clearing, so callers clear the list first when it must hold only this
        // entry; "00000" is the same code passed to RecommendFragment.newInstance.
        mSelectedDatas.add(new Channel("推荐","00000","",false,false,false,-1));
    }

    private void initData() {
        mSubjectMainServiceImpl = new SubjectMainServiceImpl();
    }

    /**根据选中的数据创建fragment*/
    private void createFragment(boolean isgetCollectionType) {//true表示延时后重新获取分类列表
        //移除推荐以外的Fragment
        LogUtil.e("-----isgetCollectionType--------"+isgetCollectionType);
        // Rebuilds mFragments from mSelectedDatas while keeping the recommendation fragment at
        // index 0, then pushes both lists to the adapter and picks the tab mode.
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        } else {
            // Walks from the end so removals do not shift indexes still to be visited, e.g. a size
            // of 4 removes 3, 2 and 1 and leaves only index 0.
            for (int i = mFragments.size() - 1; i >= 0; i--) {
                if(i == 0){
                    continue;
                }
                if(i < mFragments.size()){
                    mFragments.remove(i);
                }

            }
        }
        //遍历数据，添加到fragment的集合
        for (int i = 0; i < mSelectedDatas.size(); i++) {
            // Index 0 already has the recommendation fragment; each other channel gets a new
            // CourseTypeFragment whose last argument is false, while openCourseTypeFragment passes
            // true for its standalone page.
            if(i==0){
                continue;
            }
            CourseTypeFragment typeFragment = CourseTypeFragment.newInstance(mSelectedDatas.get(i).TitleCode, mSelectedDatas.get(i).Title,mSelectedDatas.get(i).is_charge_course,mSelectedDatas.get(i).is_free_course,mSelectedDatas.get(i).is_live,false);
            if(!mFragments.contains(typeFragment)){
                mFragments.add(typeFragment);
            }
        }

        // First-time setup matches initfragment; once the adapter exists, only the lists are
        // handed over.
        if (mTitlePagerAdapter == null) {
            //初始化页面管理
            mTitlePagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
            mTitlePagerAdapter.updateAdapterDatas(mFragments, mSelectedDatas);
            mVpHomePage.setAdapter(mTitlePagerAdapter);
            mVpHomePage.setOffscreenPageLimit(mSelectedDatas.size());
            mTabTag.setTabPaddingLeftAndRight(ScreenTools.dip2px(getActivity(), 15),ScreenTools.dip2px(getActivity(), 15));//设置横向排列布局
            mTabTag.setupWithViewPager(mVpHomePage);
            mTabTag.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup
                            childAt = (ViewGroup) mTabTag.getChildAt(0);
                    childAt.setMinimumWidth(childAt.getMeasuredWidth() + mLlMoreTag.getMeasuredWidth());
                }
            });
            mTabTag.setSelectedTabIndicatorHeight(0);
            mTabTag.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mVpHomePage.setCurrentItem(tab.getPosition(), false);
                    setTabTextStyle(mTabTag, true, tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    setTabTextStyle(mTabTag, false, tab.getPosition());
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } else {
            //更新页面管理适配器
            mTitlePagerAdapter.updateAdapterDatas(mFragments, mSelectedDatas);
        }

        //更新tab
        updateTabTag();
        //更新分类
        if(isgetCollectionType){
            // When true, a background thread waits 2000 ms, clears isFirstLogin and requests the
            // channel list again, so the caller is not blocked.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        isFirstLogin=false;
                        getCollectionType();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 改变tablayout的字体
     */
    public void setTabTextStyle(TabLayout tabLayout, boolean isSelected, int position) {
        // Walks TabLayout's children: child 0 is the tab strip, its child at position is the tab
        // view, and that view's child 1 is expected to be the text. Any cast or lookup failure is
        // caught and printed, leaving the style unchanged.
        try {
            LinearLayout childAt = ((LinearLayout)
                    ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(position));
            if (childAt != null && childAt.getChildCount() > 0){
                View childAt1 = childAt.getChildAt(1);
                if(childAt1 != null && childAt1 instanceof AppCompatTextView){
                    if(isSelected){
                        ((AppCompatTextView)childAt1).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        ((AppCompatTextView)childAt1).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**获取首页活动信息*/
    private void getHomePageWindowAd() {
        // In this callback a null result means the request succeeded; only the first ad in the
        // list is considered.
        mSubjectMainServiceImpl.getHomePageWindowAd(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    List<HomePageAdModel.DataBean> activity_list = mSubjectMainServiceImpl.getWindowAdModel().getData();
                    if(activity_list.size() > 0){
                        final HomePageAdModel.DataBean data = activity_list.get(0);
                        final String jump_url = data.getLink();
                        final String jump_title = data.getName();
                        final WindowADDialog windowADDialog = new WindowADDialog(getActivity(), data.getImage_url());
                        //每天只展示一次
                        String open_date = PreferencesUtil.getInstance(XSApplication.getInstance()).getValue("open_date","");
                        String url = PreferencesUtil.getInstance(XSApplication.getInstance()).getValue("home_window_ad_url","");

                        //当首页广告弹窗没记录或者是不是同一天，才弹出窗口广告
                        if(!TextUtils.isEmpty(open_date)){
                            if(!TimeUtil.isSameDay(open_date,TimeUtil.getDateTimeFromSystem())){
                                windowAdShow(data,jump_url,jump_title,windowADDialog);
                            }else{
                                //同一天 对比url，试了要多个广告更新的时候，就可以看到不同的弹窗广告了
                                if(!TextUtils.isEmpty(url) && !TextUtils.equals(data.getImage_url(),url)){
                                    windowAdShow(data,jump_url,jump_title,windowADDialog);
                                }
                            }
                        }else{
                            windowAdShow(data,jump_url,jump_title,windowADDialog);
                        }
                    }
                }
            }
        });
    }

    /**
     * 首页弹窗广告
     * @param data
     * @param jump_url
     * @param jump_title
     * @param windowADDialog
     */
    private void windowAdShow(final HomePageAdModel.DataBean data, final String jump_url, final String jump_title, final WindowADDialog windowADDialog) {
        // Date and image are stored before showing, so the next check compares against this ad.
        PreferencesUtil.getInstance(XSApplication.getInstance()).setValue("open_date",TimeUtil.getDateTimeFromSystem());
        PreferencesUtil.getInstance(XSApplication.getInstance()).setValue("home_window_ad_url",data.getImage_url());
        windowADDialog.show();
        // The back key cannot close it; both callbacks below dismiss it themselves.
        windowADDialog.setCancelable(false);
        windowADDialog.setADCallBack(new WindowADDialog.WindowADCallBack() {
            @Override
            public void onItemClose() {
                windowADDialog.dismiss();
            }

            @Override
            public void onItemClick() {
                windowADDialog.dismiss();
                // Link types 0 and 1 both open the web page, 10 and 3 both open the VIP course;
                // any other value only dismisses the dialog.
                switch (data.getLink_type()){
                    case 0://链接类型 0.内部一级页面 1.外部链接 2.公开课详情 3.VIP课程详情 4.直播详情 5.学科大类 6.公频，7.论坛 8.论坛频道 9.帖子详情
                    case 1:
                        openWebViewActivity(jump_url,jump_title);
                        break;
                    case 2:
                        openPublicSubjectDetail(jump_url);
                        break;
                    case 10:
                    case 3:
                        openVIPSubjectDetail(jump_url);
                        break;
                    case 4:
                        openLiveInfoActivity(jump_url);
                        break;
                    case 5:
                        openCourseTypeFragment(jump_url);
                        break;
                    case 6://跳转公频 频道ID
                        openPublicChannel(jump_url);
                        break;
                    case 7:
                        ((XSMainActivity)getActivity()).selectCommunityFragment();
                        break;
                    case 8://论坛频道
                        openForumActivity(jump_url);
                        break;
                    case 9:
                        openPostsDetailFragment(jump_url);
                        break;
                }
            }
        });
    }

    /**
     * Passes the ad link and name as the "url" and "title" extras.
     */
    private void openWebViewActivity(String jump_url,String jump_title) {
        Intent webViewActivity = new Intent(getActivity(), WebViewActivity.class);
        webViewActivity.putExtra("url",jump_url);
        webViewActivity.putExtra("title",jump_title);
        startActivity(webViewActivity);
    }

    /** 公开课课程详情 */
    private void openPublicSubjectDetail(String jump_url) {
        // The id is parsed only when the string is nonempty and isInteger accepts it; otherwise
        // the click opens nothing.
        if(!TextUtils.isEmpty(jump_url) && isInteger(jump_url)){
            int course_id = Integer.parseInt(jump_url);
            AppUtils.gotoNewSubjectDetailActivity(mContext,course_id,2,"","",false);//1付费 2免费 3直播
        }
    }

    /** VIP课程详情 */
    private void openVIPSubjectDetail(String jump_url) {
        if(!TextUtils.isEmpty(jump_url) && isInteger(jump_url)){
            int course_id = Integer.parseInt(jump_url);
            AppUtils.gotoNewSubjectDetailActivity(mContext,course_id,1,"","",false);//1付费 2免费 3直播
        }
    }

    /** 直播详情 */
    private void openLiveInfoActivity(String jump_url) {
        if(!TextUtils.isEmpty(jump_url) && isInteger(jump_url)){
            int course_id = Integer.parseInt(jump_url);
            NewLiveItemModel newLiveItemModel= new NewLiveItemModel();
            newLiveItemModel.setCourse_id(course_id);
            // Only the course id is set on the model passed to the live detail screen.
            AppUtils.gotoLiveInfoActivity(getActivity(),newLiveItemModel,0,2,false);
        }
    }

    /** 论坛帖子详情 */
    private void openPostsDetailFragment(String jump_url) {
        if(!TextUtils.isEmpty(jump_url) && isInteger(jump_url)){
            int thread_id = Integer.parseInt(jump_url);
            Bundle bundle=new Bundle();
            bundle.putInt("threadId",thread_id);
            bundle.putString("title","");
            // Opens the post page inside the common host activity with the parsed threadId and an
            // empty title.
            gotoCommonActivity(PostsDetailFragment.class,bundle);
        }
    }

    /** 论坛 频道 */
    private void openForumActivity(String jump_url) {
        // Same id check as the other openers; the forum id goes in as an int extra alongside fixed
        // "attention" and "isAdvice" values.
        if(!TextUtils.isEmpty(jump_url) && isInteger(jump_url)){
            int forum_id = Integer.parseInt(jump_url);
            Intent forumActivity = new Intent(getActivity(), ForumActivity.class);
            forumActivity.putExtra("attention", "0");
            forumActivity.putExtra("forumId", forum_id);
            forumActivity.putExtra("isAdvice", false);
            getActivity().startActivity(forumActivity);
        }
    }

    /** 公频 频道 */
    private void openPublicChannel(String jump_url) {
        // A logged-out user is sent to login with request code 0 and an empty result callback, so
        // nothing here reopens the channel after login.
        if (XSApplication.getInstance().getAccount().getUserModel() == null) {
            gotoLogin(new ActivityResultCallback() {
                @Override
                public int getRequestCode() {
                    return 0;
                }

                @Override
                public void onActivityResultCall(int requestCode, Intent intent) {

                }
            }, null);
        } else {
            Intent intent = new Intent(getActivity(), PublicChannelActivity.class);
            // Without a valid id the channel screen still starts, just without the
            // public_channel_id extra.
            if(!TextUtils.isEmpty(jump_url) && isInteger(jump_url)){
                int channel_id = Integer.parseInt(jump_url);
                intent.putExtra("public_channel_id",channel_id);
            }
            startActivity(intent);
        }
    }

    /** 匹配字符串是不是整型 */
    private boolean isInteger(String content) {
        // Accepts an optional sign and then any number of digits, e.g. "123" and "-5" match and
        // "12a" does not; an empty string also matches, which is why callers test emptiness first.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(content).matches();
    }

    /**获取分类列表*/
    private void getCollectionType() {
        // Loads the user's channels, rebuilds the selected list behind the recommendation entry,
        // saves it, rebuilds the pages and then fetches the full list to derive the unselected
        // channels.
        LogUtil.e("-------getCollectionType---------");
        mSubjectMainServiceImpl.loadCollectionList(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    //数据正常加载
                    mCollectionListModel = mSubjectMainServiceImpl.getCollectionListModel();
                    List<CollectionListModel.DataBean> data = mCollectionListModel.getData();
                    // A list holding more than the default entry is reset to just the default
                    // before the server channels are appended; a list of one entry is kept as is.
                    if(mSelectedDatas.size() >1){
                        mSelectedDatas.clear();

                        //创建默认的推荐类型
                        addDefaultType();
                    }
                    if (data.size() > 0) {
                        //进行按照serial_number的进行表的排序
                        Collections.sort(data, new Comparator<CollectionListModel.DataBean>() {
                            @Override
                            public int compare(CollectionListModel.DataBean o1, CollectionListModel.DataBean o2) {
                                // Orders server channels by serial_number ascending, e.g. 5, 2, 9
                                // become 2, 5, 9.
                                return o1.getSerial_number() < o2.getSerial_number() ? -1 : 1;
                            }
                        });
                        for (CollectionListModel.DataBean model : data) {
                            // The numeric id becomes the string code, e.g. id 12 gives "12", which
                            // is what mTempList collects and getAllType compares against.
                            Channel channel = new Channel(model.getName(), model.getId() + "", model.getImage().getAndroid_icon_80_80(),model.isIs_charge_course(),model.isIs_free_course(),model.isIs_live(),model.getSerial_number());
                            mSelectedDatas.add(channel);
                        }
                    }

                    //将选中的数据保存到SP
                    saveSelectDataToSp();

                    createFragment(false);

                    // mTempList must hold the current codes before getAllType runs, which is why
                    // getAllType is called last.
                    if (mTempList == null) {
                        mTempList = new ArrayList<>();
                    } else {
                        mTempList.clear();
                    }

                    for (Channel tagModel : mSelectedDatas) {
                        mTempList.add(tagModel.TitleCode);
                    }

                    getAllType();
                }
            }
        });
    }

    /**将选中的数据保存到SP*/
    private void saveSelectDataToSp() {
        // Stores the whole selected list, recommendation entry included, as a JSON array.
        PreferencesUtil.getInstance(getActivity()).setValue("key_tag_select", mGson.toJson(mSelectedDatas));
    }

    /**获取全部分类列表*/
    private void getAllType() {
        // On success also hides the no-network label. Each channel whose id string is not in
        // mTempList becomes unselected, e.g. all ids 1 to 5 with selected codes "00000", "2", "4"
        // give unselected 1, 3, 5. An empty response leaves the old unselected list and its
        // preference untouched.
        mSubjectMainServiceImpl.loadAllCourseList(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    //数据正常加载
                    mTvNoNet.setVisibility(View.GONE);
                    mAllCourseListModel = mSubjectMainServiceImpl.getAllCourseListModel();
                    List<AllCourseListModel.DataBean> data = mAllCourseListModel.getData();

                    if (data.size() > 0) {
                        if (mUnSelectedDatas.size() > 0) {
                            mUnSelectedDatas.clear();
                        }
                        for (int i = 0; i < data.size(); i++) {

                            if (!mTempList.contains(data.get(i).getId() + "")) {
                                Channel channel = new Channel(data.get(i).getName(), data.get(i).getId() + "", data.get(i).getImage().getAndroid_icon_80_80(),data.get(i).isIs_charge_course(),data.get(i).isIs_free_course(),data.get(i).isIs_live(),data.get(i).getApp_sort());
                                mUnSelectedDatas.add(channel);
                            }

                        }
                        //将未选中的数据保存到SP
                        saveUnSelectDataToSp();
                    }
                }
            }
        });
    }

    /**将未选中的数据保存到SP*/
    private void saveUnSelectDataToSp() {
        // Stores the unselected list as a JSON array read back by checkSPData.
        PreferencesUtil.getInstance(getActivity()).setValue("key_tag_unselect", mGson.toJson(mUnSelectedDatas));
    }

    private void initOnClick() {
        mLlSearch.setOnClickListener(this);
        mLlMoreTag.setOnClickListener(this);
        mTvNoNet.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches the three clickable views registered in initOnClick.
        switch (view.getId()) {
            case R.id.ll_search://搜索
                gotoActivity(SearchCourseActivity.class, null);
                break;
            // Managing tags needs a login; isOpenTag blocks a second dialog until onDismiss resets
            // it.
            case R.id.ll_more_tag://管理标签
                if (XSApplication.getInstance().getAccount().getUserModel() == null) {
                    gotoLogin(new ActivityResultCallback() {
                        @Override
                        public int getRequestCode() {
                            return 0;
                        }

                        @Override
                        public void onActivityResultCall(int requestCode, Intent intent) {

                        }
                    }, null);
                } else {
                    if (isOpenTag) {
                        return;
                    }
                    isOpenTag = true;
                    openTagManager();
                }
                break;
            case R.id.tv_no_net://查看是否有网络
                // Retries only when a connection exists; otherwise the label stays visible.
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    getHomePageWindowAd();
                    addDefaultType();
                    getCollectionType();
                    mTvNoNet.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void openTagManager() {
        // The dialog reports moves through the OnChannelListener methods below, which change the
        // clones and mFragments while the real lists stay as they were until dismiss.
        dialogFragment = ChannelDialogFragment.newInstance(mSelectedDatas, mUnSelectedDatas);
        dialogFragment.setOnChannelListener(HomePageFragment.this);
        dialogFragment.show(getChildFragmentManager(), "CHANNEL");
        //设置Activity切换动画
        getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);

        // "showYes" here is paired with "showNo" posted on every dismiss path.
        EventBus.getDefault().post(new MessageEvent("showYes"));
        //克隆数据，编辑时修改克隆的数据
        if (mSelectClone != null) {
            mSelectClone.clear();
        }
        // ArrayList.clone is shallow: the clone holds the same Channel objects in a separate list,
        // so reordering it leaves mSelectedDatas untouched until dismiss copies it back.
        mSelectClone = (ArrayList<Channel>) mSelectedDatas.clone();
        if (mUnSelectClone != null) {
            mUnSelectClone.clear();
        }
        mUnSelectClone = (ArrayList<Channel>) mUnSelectedDatas.clone();
        dialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The edit counts as unchanged only when the selected codes match in order, the
                // unselected clone still contains every current unselected channel, and no channel
                // was clicked; then nothing is saved or refreshed. Moving one channel into the
                // selected list changes its size and so counts as a change.
                isOpenTag = false;
                //1.判断集合是否有变化
                if (checkListIsEqual(mSelectClone, mSelectedDatas)
                        && mUnSelectClone.containsAll(mUnSelectedDatas)
                        && TextUtils.equals(mClickTitleCode, "")) {
                    //集合没有变化,直接return
                    EventBus.getDefault().post(new MessageEvent("showNo"));
                    return;
                } else {
                    //集合变化了，将克隆的数据同步到原集合
                    if (mSelectClone != null) {
                        mSelectedDatas.clear();
                        mSelectedDatas.addAll(mSelectClone);
                    }
                    if (mUnSelectClone != null) {
                        mUnSelectedDatas.clear();
                        mUnSelectedDatas.addAll(mUnSelectClone);
                    }
                    //将选中的数据保存到SP
                    saveSelectDataToSp();
                    //将未选中的数据保存到SP
                    saveUnSelectDataToSp();
                    //通知编辑类型
                    EventBus.getDefault().post(new MessageEvent("showNo"));
                }
                //2.通知更新最终的类型选择
                mTitlePagerAdapter.notifyDataSetChanged();
                // Refreshed so every page of the new channel count stays attached.
                mVpHomePage.setOffscreenPageLimit(mSelectedDatas.size());
                //更新tab
                updateTabTag();
                // The strip's minimum width is reset and it is remeasured with an unspecified spec
                // so the width reflects the new tabs, then the more-tags button width is added
                // again.
                ViewGroup childAt = (ViewGroup) mTabTag.getChildAt(0);
                childAt.setMinimumWidth(0);
                childAt.measure(0, 0);
                childAt.setMinimumWidth(childAt.getMeasuredWidth() + mLlMoreTag.getMeasuredWidth());
                // A clicked channel selects its tab, the last match winning, and the code is
                // cleared so the next dismiss is not treated as a change; otherwise the first tab
                // is selected.
                if (!TextUtils.isEmpty(mClickTitleCode)) {
                    for (int i = 0; i < mSelectedDatas.size(); i++) {
                        if (TextUtils.equals(mSelectedDatas.get(i).TitleCode, mClickTitleCode)) {
                            mTabTag.setCurrentItem(i);
                        }
                    }
                    mClickTitleCode = "";
                } else {
                    mTabTag.setCurrentItem(0);
                }
            }
        });
    }

    /**
     * 判断两个集合的数据是否有变化
     */
    private boolean checkListIsEqual(ArrayList<Channel> clone, ArrayList<Channel> mSelectedDatas) {
        // Equal only when both lists have the same size and the same code at each index, so order
        // matters: codes [a, b] and [b, a] are unequal.
        if (clone.size() == mSelectedDatas.size()) {
            for (int i = 0; i < mSelectedDatas.size(); i++) {
                if (!TextUtils.equals(mSelectedDatas.get(i).TitleCode, clone.get(i).TitleCode)) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    private void updateTabTag() {
        // Three or more pages scroll; fewer stretch to fit, e.g. recommendation plus one channel
        // gives 2 pages and fixed mode.
        if (mTitlePagerAdapter.getCount() >= 3) {
            mTabTag.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTabTag.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    //我的课程点击分类
    public void checkType(String mTypeCode) {
        // Selects the tab whose code matches; no match leaves the selection as it is, and with
        // duplicates the last match wins.
        for (int i = 0; i < mSelectedDatas.size(); i++) {
            if (TextUtils.equals(mSelectedDatas.get(i).TitleCode, mTypeCode)) {
                mTabTag.setCurrentItem(i);
            }
        }
    }

    /**打开CourseTypeFragment(从我的已经卸载分类中选择的)*/
    public void openCourseTypeFragment(String typeId) {
        // The title and flags come from the unselected channel with this code; without a match the
        // title stays empty and the flags false. The id is kept so closeCourseTypeFragment can
        // find the channel again.
        mOpenCourseTypeId = typeId;
        String Title = "";
        boolean is_charge_course = false;
        boolean is_free_course = false;
        boolean is_live = false;
        //根据typeId 得到对应的attend course type title
        for (Channel channel : mUnSelectedDatas) {
            if(TextUtils.equals(channel.TitleCode, typeId)){
                Title = channel.Title;
                is_charge_course = channel.is_charge_course;
                is_free_course = channel.is_free_course;
                is_live = channel.is_live;
            }
        }

        courseTypeFragment = CourseTypeFragment.newInstance(typeId, Title,is_charge_course,is_free_course,is_live,true);
        mFragmentManager = getChildFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // commit only schedules the replace; the tab area is hidden at once while the standalone
        // page fills fl_content.
        mFragmentTransaction.replace(R.id.fl_content, courseTypeFragment).commit();

        mLlHomePage.setVisibility(View.GONE);
        mFlContent.setVisibility(View.VISIBLE);
    }

    /** 关闭CourseTypeFragment&&切换为已选择状态 */
    public void closeCourseTypeFragment(boolean is_select) {
        // Needs a prior openCourseTypeFragment, which set courseTypeFragment and mFragmentManager.
        mFragmentManager.beginTransaction().remove(courseTypeFragment).commit();
        mLlHomePage.setVisibility(View.VISIBLE);
        mFlContent.setVisibility(View.GONE);
        // With is_select, the channel moves from the unselected to the selected list and a tab
        // fragment is appended, keeping mFragments aligned with mSelectedDatas.
        if(is_select){
            //改变已选中未选中的集合
            Channel temp=null;
            for (Channel channel : mUnSelectedDatas) {
                if(TextUtils.equals(channel.TitleCode,mOpenCourseTypeId)){
                    temp=channel;
                }
            }
            if(temp != null){
                mUnSelectedDatas.remove(temp);
                mSelectedDatas.add(temp);
                mFragments.add(CourseTypeFragment.newInstance(temp.TitleCode,temp.Title,temp.is_charge_course,temp.is_free_course,temp.is_live,false));
                mTitlePagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The same positions move in the selected clone and in mFragments so page order follows
     * channel order; listMove ignores positions out of range.
     */
    @Override
    public void onItemMove(int starPos, int endPos) {
        //交互Fragment的排序
        listMove(mSelectClone, starPos, endPos);
        listMove(mFragments, starPos, endPos);
    }

    @Override
    public void onMoveToMyChannel(int starPos, int endPos) {
        //移动到我的之后
        try {
            // The channel leaves the unselected clone and enters the selected clone at endPos, and
            // a tab fragment is created for it. An exception such as a bad index is printed and
            // the remaining steps are skipped.
            Channel remove = mUnSelectClone.remove(starPos);
            mSelectClone.add(endPos, remove);
            mFragments.add(CourseTypeFragment.newInstance(remove.TitleCode, remove.Title,remove.is_charge_course,remove.is_free_course,remove.is_live,false));
            dialogFragment.setMoveToMyChannelIsFalse();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMoveToOtherChannel(int starPos, int endPos) {
        //移动到其他之后
        try {
            // Removing the fragment at starPos relies on mFragments and the selected clone sharing
            // indexes, with index 0 in both being the recommendation entry.
            Channel remove = mSelectClone.remove(starPos);
            mUnSelectClone.add(endPos, remove);
            mFragments.remove(starPos);
            dialogFragment.setMoveToOtherChannelIsFalse();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickItem(String titleCode) {
        // A clicked code makes the next dismiss count as a change and selects that channel's tab.
        mClickTitleCode = titleCode;
    }

    /**
     * Removes then inserts, e.g. [a, b, c, d] moved from 0 to 2 gives [b, c, a, d]; both positions
     * must be below the size, otherwise the list is left alone.
     */
    private void listMove(List list, int starPos, int endPos) {
        if (list != null) {
            if (starPos < list.size() && endPos < list.size()) {
                Object remove = list.get(starPos);
                list.remove(starPos);
                list.add(endPos, remove);
            }
        }
    }
}
