/*
 * Lets the user pick the board a new post goes to, from a grid of followed boards and a grid of
 * other boards. onCreate runs fixed steps: title, service, back listener, both grids, then a load.
 * Each grid's adapter is built on a list taken from the shared CommunitServiceImpl, and a
 * successful lodSelectPostModuleList only calls notifyDataSetChanged, so new data appears through
 * those same list objects. Tapping a board calls clickCallBack, which opens the write-post
 * fragment and closes this screen when the fragment returns result code 0xC8.
 */
package com.garravex.components.ui.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.AppManager;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.SelectPostModuleAdapter;
import com.garravex.components.ui.fragment.forum.WritePostForActivityFragment;
import com.garravex.service.impl.CommunitServiceImpl;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.CustomLinearLayoutManager;
import com.garravex.widget.FixedGridRecyclerView;
import com.garravex.widget.recycler.RecyclerGardViewItemDecoration;

/**
 * 选择发布帖子的模板界面
 */
public class SelectPostModuleActivity extends XSBaseActivity implements SelectPostModuleAdapter.ClickCallBack {

    @ViewInject(id = R.id.title_back)      //返回键
    private LinearLayout mTitleBack;

    @ViewInject(id = R.id.tvTitle)
    private TextView mTitletv;            //标题

    @ViewInject(id = R.id.follow_module_fgrv)
    private FixedGridRecyclerView mFollowModuleFgrv;   //我的关注的板块

    @ViewInject(id = R.id.other_module_fgrv)
    private FixedGridRecyclerView mOtherModuleFgrv;    //其他的板块


    private SelectPostModuleAdapter followModuleAdapter;   //我的关注的板块adapter
    private SelectPostModuleAdapter otherModuleAdapter;   //其他板块 adapter
    private CommunitServiceImpl communitServiceImpl;


    /**
     * initServiceImpl has to run before both grid setups, because they read their lists from
     * communitServiceImpl.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, View convertView) {
        //1.设置标题名称
        setTitleName();
        //2.初始化service
        initServiceImpl();
        //3.初始化监听
        initOnClickListener();
        //4.初始化关注板块
        initFollowModule();
        //5.初始化其他板块
        initOtherModuleInfo();
        //6.加载数据
        loadModuleInfo();
    }

    /**
     * 设置标题名称
     */
    private void setTitleName() {
        mTitletv.setText(R.string.select_post_module);
    }

    /**
     * 初始化服务类
     */
    private void initServiceImpl() {
        communitServiceImpl = new CommunitServiceImpl();
    }

    /**
     * 初始化监听器
     */
    private void initOnClickListener() {
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Closes the screen through AppManager instead of calling finish() directly.
               AppManager.getInstance().finishActivity();
            }
        });
    }

    /**
     * 加载版块信息
     */
    private void loadModuleInfo() {
        // Without a network connection nothing is requested, and the grids keep the lists the
        // service returned during setup.
        if (NetworkUtil.isNetworkConnected(this)){
            lodModuleInfo(false);
        }
    }

    /**
     * 初始化关注的板块
     */
    private void initFollowModule() {

        GridLayoutManager fllowgridLayoutManager=new GridLayoutManager(this,3);
        mFollowModuleFgrv.setLayoutManager(fllowgridLayoutManager);
        mFollowModuleFgrv.addItemDecoration(new RecyclerGardViewItemDecoration((int) getResources().getDimension(R.dimen.px8)));
        followModuleAdapter = new SelectPostModuleAdapter(this, communitServiceImpl.getFollowPostModels());
        followModuleAdapter.setClickCallBack(this);
        mFollowModuleFgrv.setAdapter(followModuleAdapter);
    }

    /**
     * 初始化其他板块的信息
     */
    private void initOtherModuleInfo() {
        // The other-boards grid uses CustomLinearLayoutManager with its own scrolling turned off,
        // unlike the follow grid's GridLayoutManager.
        CustomLinearLayoutManager othergridLayoutManager=new CustomLinearLayoutManager(this,3);
        othergridLayoutManager.setScrollEnabled(false);
        mOtherModuleFgrv.setLayoutManager(othergridLayoutManager);
        mOtherModuleFgrv.addItemDecoration(new RecyclerGardViewItemDecoration((int) getResources().getDimension(R.dimen.px8)));
        otherModuleAdapter = new SelectPostModuleAdapter(this, communitServiceImpl.getOtherPostModels());
        otherModuleAdapter.setClickCallBack(this);
        mOtherModuleFgrv.setAdapter(otherModuleAdapter);
    }

    /**
     * 获取版块信息
     * @param canRefresh    true为刷新而且不读取缓存， false为第一次获取需要读取缓存
     */
    private void lodModuleInfo(boolean canRefresh) {
        // A null result marks success: the inherited isReadCache flag is cleared so later loads
        // skip the cache, and both grids are redrawn; on failure nothing changes.
        communitServiceImpl.lodSelectPostModuleList(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    isReadCache = false;
                    otherModuleAdapter.notifyDataSetChanged();
                    followModuleAdapter.notifyDataSetChanged();
                }
            }
        }, isReadCache, canRefresh);
    }

    /**
     * 选择关注版块和其他板块中的某一个板块事件
     * @param result  点击那个板块，那个板块，是互动型板块还是视频播放板块还是图片类型板块
     * @param type1   关注板块的id和名称
     * @param type2   其他板块的ID和名称
     */
    @Override
    public void clickCallBack(Bundle result, String[] type1, String[] type2) {
        // Needs both arrays non-null with a non-empty second element (index 1, so each needs at
        // least two entries); otherwise a no-permission toast is shown and nothing opens.
        if (type1 == null || type2 == null || TextUtils.isEmpty(type2[1]) || TextUtils.isEmpty(type1[1])){
            ToastUtil.show("暂无发贴权限");
            return;
        }
        // Passes the tapped board's bundle to the fragment with request code 0, and ends this
        // screen only when the fragment returns 0xC8.
        gotoFragmentForResult(WritePostForActivityFragment.class, new ActivityResultCallback() {
            @Override
            public void onActivityResultCall(int resultCode, Intent data) {
                if (resultCode == 0xC8) {
                    finish();
                }
            }

            @Override
            public int getRequestCode() {
                return 0;
            }
        }, result);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_select_post_module;
    }
}
