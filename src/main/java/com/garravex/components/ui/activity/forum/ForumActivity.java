/*
 * Shows one forum, picked by the forumId intent extra, with a header (icon, name, post counts), a
 * follow button and a ViewPager of post lists under a tab strip. onCreate starts getForumMsg,
 * whose callback fills the header and, on the first load, calls setForumMsg to build four parallel
 * arrays indexed by tab position. initForumMenu then turns those arrays into the adapter and tabs
 * after a short delay. The write button checks the same arrays through isWritePost before opening
 * the post editor, and the follow button calls setAttention. When login is needed, the login
 * callback clears the tab strip and reloads so the tabs are rebuilt.
 */
package com.garravex.components.ui.activity.forum;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.ForumItemModel;
import com.garravex.bean.ForumMsgModel;
import com.garravex.bean.Link;
import com.garravex.components.ui.adapter.ForumAdapter;
import com.garravex.components.ui.fragment.forum.WritePostForActivityFragment;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.CommunitServiceImpl;
import com.garravex.service.impl.ForumServiceImpl;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ForumActivity extends XSBaseActivity{
    /**
     * Intent extra holding the forum id as an int; getForumMsg and setAttention both read it,
     * falling back to -1 when it is absent.
     */
    public static final String KEY_FORUM_ID ="forumId";
    /**
     * Boolean intent extra; when true, initForumMenu selects the tab titled 建议区 instead of staying
     * on the first tab.
     */
    public static final String KEY_ISADVICE ="isAdvice";
    private ForumServiceImpl forumServiceImpl;
    private CommunitServiceImpl communitServiceIpml;
    private ForumAdapter forumAdapter;
    /**
     * Tab titles. This and the next three arrays run in parallel by ViewPager position: index 0 is
     * the all-posts tab, index 1 the forum itself, and index i+2 its i-th sub-forum.
     */
    private String[] titleArray;
    /**
     * Id per tab; index 0 holds a comma-joined list of every sub-forum id, or "-1" when there are
     * none.
     */
    private String[] titleIdArray;
    /**
     * Post list link per tab, handed to ForumAdapter in initForumMenu.
     */
    private Link[] postUrlArray;
    /**
     * Create-post href per tab, null where the links or their create entry are missing; index 0 is
     * set to null in setForumMsg.
     */
    private String[] writePostUrlArray;

    @ViewInject(id = R.id.tvForumName)
    private TextView tvForumName; // 贴吧名称
    @ViewInject(id = R.id.tvNewPostCount)
    private TextView tvNewPostCount; // 新贴数量
    @ViewInject(id = R.id.tvTotalPostCount)
    private TextView tvTotalPostCount; // 总贴数量
    @ViewInject(id = R.id.vpPostFrame)
    private ViewPager vpPostFrame; // 贴吧主体

    @ViewInject(id = R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(id = R.id.ivForumImage)
    private ImageView ivForumImage;
    @ViewInject(id = R.id.titleFrame)
    private RelativeLayout titleFrame;
    @ViewInject(id = R.id.title_back)
    private LinearLayout title_back;
    @ViewInject(id = R.id.shadeView)
    private FrameLayout shadeView;// 标题栏阴影
    @ViewInject(id = R.id.coordinatorlayout)
    private CoordinatorLayout coordinatorlayout;
    @ViewInject(id = R.id.tv_guanzhu_button)
    private TextView tv_guanzhu_button;
    @ViewInject(id = R.id.includeHeader)
    private View includeHeader;
    /**
     * Created and added into titleFrame by initForumMenu; the login callbacks empty titleFrame
     * before reloading so a second indicator is not stacked on the first.
     */
    private TabPageIndicator forumMenuIndicator;
    @Override
    public int getContentViewLayoutResID() {
        return R.layout.post_forum_fragment;
    }
    @ViewInject(id = R.id.iv_write_form)
    private ImageView iv_write_form;

    @Override
    public void onCreate(Bundle savedInstanceState, View rootView) {
        forumServiceImpl = new ForumServiceImpl();
        communitServiceIpml = new CommunitServiceImpl();
        // Passing true makes the callback build the tabs as well as filling the header.
        getForumMsg(true);
        // The first follow state comes from the caller's "attention" extra; getForumMsg later
        // overwrites it with the server's is_follower value.
        isAttention(getIntent().getStringExtra("attention"));
        // 点击标题栏时通知列表滚动至顶部
        includeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent("scrollToTop"));
            }
        });
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });

        /**
         * 发帖按钮
         */
        iv_write_form.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null user model is treated as not logged in, so posting goes through the login
                // screen first.
                if (XSApplication.getInstance().getAccount().getUserModel()!=null) {
                    if (!isWritePost()) {
                        ToastUtil.show("暂无发贴权限");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // The write screen receives the current tab index and the full parallel
                    // arrays, so it can pick the target board from them.
                    bundle.putInt("position", vpPostFrame.getCurrentItem());
                    bundle.putStringArray("writePostUrl", writePostUrlArray);
                    bundle.putStringArray("writePostName", titleArray);
                    bundle.putStringArray("titleIdArray", titleIdArray);
                    gotoCommonActivity(WritePostForActivityFragment.class, bundle);
                }else{
                    gotoLogin(new ActivityResultCallback() {
                        @Override
                        public void onActivityResultCall(int requestCode, Intent data) {
                            if (requestCode==200){
                                // initForumMenu adds a new indicator to titleFrame, so the old one
                                // is removed before getForumMsg rebuilds the tabs.
                                titleFrame.removeAllViews();
                                getForumMsg(true);
                                // After login the follow request is sent as well, and its response
                                // sets the button state.
                                setAttention();
                            }
                        }

                        @Override
                        public int getRequestCode() {
                            return 911;
                        }
                    },null);
                }


            }
        });

        /**
         * 关注信息
         */
        tv_guanzhu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XSApplication.getInstance().getAccount().getUserModel()!=null){
                    setAttention();
                }else{
                    ToastUtil.show("请先登录");
                    gotoLogin(new ActivityResultCallback() {
                        @Override
                        public void onActivityResultCall(int requestCode, Intent data) {
                            if (requestCode==200){
                                // Same reset as in the write-button callback: clear the old tabs,
                                // then reload the forum and rebuild them.
                                titleFrame.removeAllViews();
                                getForumMsg(true);
                                setAttention();
                                sendMsg("login");
                            }
                        }

                        @Override
                        public int getRequestCode() {
                            return 200;
                        }
                    },null);
                }



            }
        });

    }

    /**
     * 根据是否关注此贴吧设置关注按钮
     * @param attention "0" 表示未关注
     */
    private void isAttention(String attention) {
        // Any value other than "0" shows as followed; getForumMsg passes the numeric is_follower
        // as text, so 1 becomes "1".
        if (attention.equals("0")) {
            tv_guanzhu_button.setText("关注");
            tv_guanzhu_button.setTextColor(Color.WHITE);
            tv_guanzhu_button.setBackgroundResource(R.drawable.bg_follow);
        } else {
            tv_guanzhu_button.setText("已关注");
            tv_guanzhu_button.setTextColor(Color.GRAY);
            tv_guanzhu_button.setBackgroundResource(R.drawable.bg_cancel_follow);
        }
    }

    /**
     * 设置关注
     */
    private void setAttention() {
        showBusyStatus();
        int forumid = getIntent().getIntExtra(KEY_FORUM_ID, -1);
        // The id goes to the service as a string, so a missing extra is sent as "-1".
        String attentionid=forumid+"";
        communitServiceIpml.lodAttention(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // Here, as in getForumMsg, a null Result counts as success, and the new state is
                // read from the service's stored result rather than from the argument.
                if(result==null){
                    // Only 0 and 1 change the button; any other value leaves it showing the
                    // previous state.
                    if (communitServiceIpml.getResult().getIs_follower()==0){
                        ToastUtil.show("取消关注");
                        tv_guanzhu_button.setText("关注");
                        tv_guanzhu_button.setTextColor(Color.WHITE);
                        tv_guanzhu_button.setBackgroundResource(R.drawable.bg_follow);
                    }else if (communitServiceIpml.getResult().getIs_follower()==1){
                        ToastUtil.show("成功关注");
                        tv_guanzhu_button.setText("已关注");
                        tv_guanzhu_button.setTextColor(Color.GRAY);
                        tv_guanzhu_button.setBackgroundResource(R.drawable.bg_cancel_follow);
                    }

                    sendMsg("login");

                }

                // Runs whether or not result is null, so the busy indicator is cleared after
                // failures too.
                cancelBusyStatus();
            }
        },attentionid);
    }


    private void getForumMsg(final boolean isInitForum) {
        // Same id lookup as setAttention: a forumId extra of 12 is sent as "12", and a missing one
        // as "-1".
        int forumid = getIntent().getIntExtra(KEY_FORUM_ID, -1);
        String forumID=forumid+"";
        forumServiceImpl.lodForumMsgModel(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if(result==null){
                    ImageLoaderUtil.displayImage(ForumActivity.this,
                            forumServiceImpl.getForumMsgModel().getIcon(),
                            ivForumImage);
                    tvTitle.setText(forumServiceImpl
                            .getForumMsgModel().getName());// 贴吧标题
                    tvForumName.setText(forumServiceImpl.getForumMsgModel()
                            .getName()); // 贴吧名称
                    tvNewPostCount.setText(forumServiceImpl.getForumMsgModel()
                            .getToday_posts_count() + "");
                    tvTotalPostCount.setText(forumServiceImpl
                            .getForumMsgModel().getPosts_count() + "");
                    // tvTitle is set above before setForumMsg runs, so initForumMenu can read the
                    // forum name back from it for the adapter.
                    if (isInitForum) {
                        setForumMsg(forumServiceImpl.getForumMsgModel());
                    }
                    //关注与否
                    isAttention(forumServiceImpl.getForumMsgModel().getIs_follower() + "");
                }
            }
        },forumID);
    }
    /**
     * 当前板块是否可以发帖
     */
    private boolean isWritePost() {
        // With no adapter or no pages, the method falls through to the final refusal at the end.
        if (vpPostFrame != null && vpPostFrame.getAdapter() != null) {
            int count = vpPostFrame.getAdapter().getCount();
            if (count > 0) {
                // Page 0 is the all-posts tab, whose write URL is null, so only the other pages
                // are checked at their own index.
                if (vpPostFrame.getCurrentItem() != 0) {
                    if (titleArray == null || writePostUrlArray == null
                            || TextUtils.isEmpty(writePostUrlArray[vpPostFrame
                            .getCurrentItem()])
                            || TextUtils.isEmpty(titleArray[vpPostFrame
                            .getCurrentItem()])) {
                        ToastUtil.show(R.string.forum_no_permission_write);
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    // On the all-posts tab, permission is taken from index 1, the forum itself.
                    if (titleArray == null || writePostUrlArray == null
                            || TextUtils.isEmpty(writePostUrlArray[1])
                            || TextUtils.isEmpty(titleArray[1])) {
                        ToastUtil.show(R.string.forum_no_permission_write);
                        return false;
                    } else {
                        return true;
                    }
                }

            }
        }
        ToastUtil.show(R.string.forum_no_permission_write);
        return false;
    }
    /**
     * 设置论坛分类数据
     */
    private void setForumMsg(ForumMsgModel model) {
        // Each call replaces all four arrays, so a reload after login rebuilds them from the fresh
        // model.
        List<ForumItemModel> subList = model.getSubForums().get_items();
        int count = 0;
        String subids ="";
        // With no sub-forums, only the two fixed tabs at indexes 0 and 1 exist.
        if (subList.isEmpty()) {
            titleArray = new String[2];
            count = 2;
            titleIdArray = new String[count];
            postUrlArray = new Link[count];
            writePostUrlArray = new String[count];

        } else {
            // Example: three sub-forums give a count of 5 and fill indexes 2 to 4.
            count = subList.size() + 2;
            titleArray = new String[count];

            titleIdArray = new String[count];
            postUrlArray = new Link[count];
            writePostUrlArray = new String[count];
            for (int i = 0; i < subList.size(); i++) {
                // 1、标题
                titleArray[i + 2] = subList.get(i)
                        .getAlias_name();
                // 2、标题ID
                titleIdArray[i + 2] = subList.get(i)
                        .getId() + "";
                // 3、Url
                postUrlArray[i + 2] = subList.get(i).get_links();
                // 4、写帖Url
                if (subList.get(i).get_links() == null) {
                    writePostUrlArray[i + 2] = null;
                } else if (subList.get(i).get_links().getCreate() == null) {
                    writePostUrlArray[i + 2] = null;
                } else {
                    writePostUrlArray[i + 2] = subList.get(i)
                            .get_links().getCreate().getHref();
                }
                // Each id is prefixed with a comma; ids 5, 7 and 9 build ",5,7,9".
                subids += ","+subList.get(i).getId();
            }

        }
        // Drops the leading comma, giving "5,7,9"; with no sub-forums the string stays empty and
        // becomes "-1".
        if (subids.contains(",")){
            subids=subids.substring(1);

        }else{
            subids="-1";
        }
        // 总贴
        titleArray[0] = getString(R.string.forum_total_post);
        titleIdArray[0] = subids;
        postUrlArray[0] = model.getAllForum().get_links();
        writePostUrlArray[0] = null;
        // 当前贴（导航贴）
        titleArray[1] = model.getAlias_name();
        titleIdArray[1] = model.getId() + "";
        postUrlArray[1] = model.get_links();

        // 写帖Url
        if (model.get_links() == null) {
            writePostUrlArray[1] = null;
        } else if (model.get_links().getCreate() == null) {
            writePostUrlArray[1] = null;
        } else {
            writePostUrlArray[1] = model.get_links()
                    .getCreate().getHref();
        }

        // Called only after all four arrays are filled, because the adapter and tab strip read
        // them.
        initForumMenu();
    }



    /**
     * 初始化贴吧分类菜单
     */
    private void initForumMenu() {
        Handler handler= new Handler();
        /**
         * 加载子栏目&写帖
         */
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The header title set in getForumMsg is passed to the adapter along with the
                // arrays.
                String title = tvTitle.getText().toString();
                // If the adapter cannot be built, a load-failure toast is shown and no tabs are
                // added.
                try {
                    forumAdapter = new ForumAdapter(getSupportFragmentManager(), ForumActivity.this, titleArray,
                            titleIdArray, postUrlArray, title);

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(R.string.common_load_fail);
                    e.printStackTrace();
                    return;
                }
                try {
                    vpPostFrame.setAdapter(forumAdapter);
                    // 缓存页数为8
                    vpPostFrame.setOffscreenPageLimit(8);
                } catch (Exception e) {
                    ToastUtil.show(R.string.common_load_fail);
                    e.printStackTrace();
                    return;
                }

                forumMenuIndicator = new TabPageIndicator(ForumActivity.this);
                // The indicator fills titleFrame, which the login callbacks clear before
                // rebuilding.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                forumMenuIndicator.setLayoutParams(param);
                titleFrame.addView(forumMenuIndicator);
                // Binding the indicator to the ViewPager keeps the selected tab and the visible
                // page in step.
                forumMenuIndicator.setViewPager(vpPostFrame);
                // The listener goes on the indicator, which takes over page-change callbacks from
                // the pager; all three handlers here are empty.
                forumMenuIndicator
                        .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageSelected(int position) {

                            }

                            @Override
                            public void onPageScrolled(int arg0, float arg1,
                                                       int arg2) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int arg0) {

                            }
                        });

                // 解析是否滚动到建议区
                if (getIntent().getBooleanExtra(KEY_ISADVICE, false)) {
                    int size = titleArray.length;
                    for (int i = 0; i < size; i++) {
                        // Matches by exact title text and takes the first hit; if no tab matches,
                        // the pager stays where it is.
                        if (titleArray[i].equals("建议区")) {
                            vpPostFrame.setCurrentItem(i);
                            break;
                        }
                    }
                }
            }
        }, 200);
    }
}
