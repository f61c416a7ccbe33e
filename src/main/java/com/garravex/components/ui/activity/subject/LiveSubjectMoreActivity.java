/*
 * Shows a paged list of live courses, optionally filtered by one category picked from a
 * four-column grid menu. That menu is one inflated view held by headerViewHolder, shown either as
 * the list header (all-courses mode) or as the content of a drop-down popup under the title
 * (category mode). Whether xsPopupWindow has a content view tells the two modes apart. catId is
 * the filter passed to both first-page and next-page loads. The shared callBack decides from list
 * sizes whether more pages remain and re-highlights the menu. Item taps are routed by course type,
 * login, VIP flag, purchase and a fetched permission to a player or detail screen.
 */
package com.garravex.components.ui.activity.subject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.BaseSuperRefreshActivity;
import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.CategoryModel;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.components.ui.activity.live.LiveActivity;
import com.garravex.components.ui.adapter.OpenCategoryAdapter;
import com.garravex.components.ui.adapter.SubjectLiveAdapter;
import com.garravex.service.impl.LiveSubjectMoreServiceImpl;
import com.garravex.service.impl.VipSubjectMoreServiceImpl;
import com.garravex.utils.AppUtils;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.SpacesItemDecoration;
import com.garravex.widget.TopBarView;
import com.garravex.widget.XSPopupWindow;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

import java.util.List;

public class LiveSubjectMoreActivity extends BaseSuperRefreshActivity {
    @ViewInject(id = R.id.listview)
    SuperRecyclerView superRecyclerView;
    @ViewInject(id = R.id.topBar)
    private TopBarView mTopBarView;
    private int typePermission;
    private LiveSubjectMoreServiceImpl mLiveSubjectMoreServiceImpl;
    private SubjectLiveAdapter mSubjectLiveAdapter;
    private OpenCategoryAdapter mOpenCategoryAdapter;
    private VipSubjectMoreServiceImpl mVipSubjectMoreServiceImpl;
    /**
     * Null means no filter; it is set from the launching bundle or a tapped category, and cleared
     * when the user navigates back to the full list.
     */
    private Integer catId; // 用来表示当前的分类标签

    /**
     * A non-null content view means the menu lives in this popup (category mode); null means the
     * menu is shown as the list header.
     */
    XSPopupWindow xsPopupWindow;
    private SubjectHeaderViewHolder headerViewHolder; // 菜单显示的 view
    private List<CategoryModel> mCategoryList;
    /**
     * Index of the highlighted category, recomputed from catId after every list load.
     */
    int currentSelect = 0;
    /**
     * List size seen after the previous load; loadLiveData resets it to 0 so a new filter starts
     * counting afresh.
     */
    private int currentCount = 0;

    private String mName;


    @Override
    public void onRefresh() {
        loadLiveData();
    }

    @Override
    public void onCreate(View savedInstanceState) {
        // Both services must exist before init, which reads the category list and the live item
        // list from them.
        mLiveSubjectMoreServiceImpl = new LiveSubjectMoreServiceImpl();
        mVipSubjectMoreServiceImpl = new VipSubjectMoreServiceImpl();
        init();
    }

    @Override
    public Object getAdapter() {
        return mSubjectLiveAdapter;
    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return superRecyclerView;
    }

    /*********
     * holder 实现的是头部的菜单键的显示 操作是对其显示不显示 具体的点击实现 还是放在 主 类中进行对应的操作
     **********/
    public static class SubjectHeaderViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView menuView;

        public SubjectHeaderViewHolder(View itemView) {
            super(itemView);
            this.menuView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        }
    }

    private void init() {
        // The category adapter is built on this list, and loadCategory later inserts the
        // all-courses entry at index 0 and notifies the adapter.
        mCategoryList = mVipSubjectMoreServiceImpl.getCategoryList();
        Bundle bundle = this.getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a bundle without an id gives
            // catId 0 rather than null.
            catId = bundle.getInt("id");// 标签
            mName = bundle.getString("name");
        }
        mTopBarView.setCenterText("全部直播课");
        mTopBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //滑动列表到顶部
                superRecyclerView.getRecyclerView().scrollToPosition(0);
            }
        });
        initHeaderMenu();
        // The adapter gets the header holder so it can render the menu as the list header;
        // initHeaderMenu must run first to create it.
        mSubjectLiveAdapter = new SubjectLiveAdapter(this, this.mLiveSubjectMoreServiceImpl.getNewLivingListItemModels(), R.layout.item_subject_living, headerViewHolder);
        mSubjectLiveAdapter.setIsHeaderShow(true); // 设置头部的menu 显示不啊
        superRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        // The busy status is cancelled by callBack once the first page arrives or fails.
        showBusyStatus("");
        loadCategory(false);
        loadLiveData();

        initEmptyView();

        initEvent();
        // 从具体分类进入时, 不在列表头部显示菜单, 改为标题下拉显示
        if (catId != null && catId != -1) {
            mSubjectLiveAdapter.setIsHeaderShow(false); // 设置头部的menu 显示不啊
            mTopBarView.showDrop();
            xsPopupWindow.setContentView(headerViewHolder.itemView);
        }

        // 标题栏返回按钮: 处于分类时回到全部直播课, 否则关闭页面
        mTopBarView.getmTitleBackLl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title text is the mode test: any title other than the all-courses label
                // means a category is selected.
                if (!mTopBarView.getMiddle().equals("全部直播课")) {
                    // 第一步改变点击的背景颜色 第二步相应的设置对应分类的课程显示
                    showBusyStatus();
                    mSubjectLiveAdapter.setIsHeaderShow(false);
                    mOpenCategoryAdapter.setSelectIndex(0);
                    // Clearing catId makes the reload unfiltered, and clearing the popup content
                    // puts the menu back into the list header.
                    catId = null;
                    loadLiveData();
                    mTopBarView.setCenterText("全部直播课");
                    mOpenCategoryAdapter.notifyDataSetChanged();
                    mSubjectLiveAdapter.setIsHeaderShow(true);
                    mTopBarView.hideDrop();
                    xsPopupWindow.setContentView(null);
                } else {
                    finish(true);
                }
            }
        });
    }


    private void initHeaderMenu() {
        xsPopupWindow = new XSPopupWindow(this);
        View v = LayoutInflater.from(this).inflate(R.layout.view_header_menu, null);
        headerViewHolder = new SubjectHeaderViewHolder(v);
        mOpenCategoryAdapter = new OpenCategoryAdapter(this, mCategoryList);
        headerViewHolder.menuView.setLayoutManager(new GridLayoutManager(this, 4));

        // 设置 item 的间隔
        int winWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Item spacing is derived from the screen width.
        headerViewHolder.menuView.addItemDecoration(new SpacesItemDecoration(this, winWidth));
        headerViewHolder.menuView.setAdapter(mOpenCategoryAdapter);
        // When opened from a category, the title shows the passed name and the popup takes the
        // menu only if it has no content yet.
        if (catId != null) { // 不为空的情况
            mTopBarView.setCenterText(mName);
            mTopBarView.showDrop();
            if (xsPopupWindow.getContentView() == null) {
                xsPopupWindow.setContentView(headerViewHolder.itemView);
            }
        }
        // A tap highlights the item, sets catId and reloads; from header mode it switches to popup
        // mode, otherwise it closes the open popup.
        mOpenCategoryAdapter.setOnItemClickListener(new OpenCategoryAdapter.onItemClickListener() {
            @Override
            public void onClick(int position, CategoryModel model) {
                /*************
                 * 第二步 在点击的时候对其进行显示对应的课程
				 *******************/
                // 第一步改变点击的背景颜色 第二步相应的设置对应分类的课程显示
                showBusyStatus();
                mSubjectLiveAdapter.setIsHeaderShow(false);
                mOpenCategoryAdapter.setSelectIndex(position);
                catId = model.getId();
                loadLiveData();
                mTopBarView.setCenterText(model.getName());
                mOpenCategoryAdapter.notifyDataSetChanged();
                if (xsPopupWindow.getContentView() == null) {
                    mTopBarView.showDrop();
                    xsPopupWindow.setContentView(headerViewHolder.itemView);
                } else {
                    xsPopupWindow.dismiss();
                }
                // 显示第一个标签的内容 那么就取消面板 因为一开始没有默认显示第一个 标签所以头部有显示menu
                if (model.getId() == 0) {
                    mSubjectLiveAdapter.setIsHeaderShow(true);
                    mTopBarView.hideDrop();
                    xsPopupWindow.setContentView(null);
                }
            }
        });

        // 点击标题弹出分类菜单
        mTopBarView.setCenterListener(new TopBarView.onItemClickListener() {

            @Override
            public void onClick() {
                PopupWindow popupWindow = xsPopupWindow;
                // The popup opens only in category mode; in all-courses mode the content is null
                // and title taps do nothing.
                if (popupWindow != null && popupWindow.getContentView() != null) {
                    // 在从集合从移除
                    headerViewHolder.menuView.removeView(xsPopupWindow.getContentView());
                    xsPopupWindow.showAsDropDown(mTopBarView);
                }
            }
        });
    }

    /**
     * Shared by first-page and next-page loads; a null result means success.
     */
    XSCallBack callBack = new XSCallBack() {

        @Override
        public void onCall(Result result) {
            if (result == null) {
                // 首先赋值list 然后对其进行长度的判断
                // 然后进行界面的刷新
                if (currentCount == mLiveSubjectMoreServiceImpl.getNewLivingListItemModels().size()) {
                    superRecyclerView.setLoadComplete(true);
                } else {
                    currentCount = mLiveSubjectMoreServiceImpl.getNewLivingListItemModels().size();
                    superRecyclerView.setLoadComplete(false);
                }
                mSubjectLiveAdapter.notifyDataSetChanged();
                mSubjectLiveAdapter.notifyItemChanged(0);
                // menu 的显示
                int mNum = dealcategory(mVipSubjectMoreServiceImpl.getCategoryList());
                currentSelect = mNum;
                mOpenCategoryAdapter.setSelectIndex(currentSelect);
                mOpenCategoryAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.show("网络错误, 请刷新页面");
            }
            // Runs on both success and failure, so the busy state never stays up.
            cancelBusyStatus();
        }
    };

    XSCallBack vipPermissionCallBack = new XSCallBack() {

        @Override
        public void onCall(Result result) {
            if (result == null) {
                // Stores the live permission from the loaded detail model; on failure the previous
                // value is kept.
                typePermission = mLiveSubjectMoreServiceImpl.getLiveDetailModel().getData().getJurisdiction().getLive();
            } else {
                ToastUtil.show("网络错误，请重新点击！");
            }
            cancelBusyStatus();
        }
    };

    /***********
     * 加载数据注意进行分类的显示 问题
     *******************/
    private void loadLiveData() {
        currentCount = 0;
        // The offline flag comes from the current network state, catId null requests every
        // category, and 20 is the page size.
        mLiveSubjectMoreServiceImpl.newLoadLivingListItemModels(this, callBack, !NetworkUtil.isNetworkConnected(this), true, catId, 20);
    }

    /**
     * Returns the index of the category whose id equals catId, or 0 when catId is null or 0 or no
     * match exists. Example: ids [0, 3, 7] with catId 7 give 2.
     */
    private int dealcategory(List<CategoryModel> mList) {
        if (catId != null && catId != 0) {
            for (int i = 0; i < mList.size(); i++) {
                CategoryModel tmp = mList.get(i);
                if (tmp.getId() == catId) {
                    return i;
                }
            }
        }
        return 0;
    }

    /*
     * 设置空数据时的提示
     */
    private void initEmptyView() {
        View emptyView = superRecyclerView.getEmptyView();
        ImageView iv = (ImageView) emptyView.findViewById(R.id.ivHintImage);
        iv.setImageResource(R.drawable.hint_nodata);
        TextView textView = (TextView) emptyView.findViewById(R.id.tvHint);
        textView.setText("该分类暂时没有课程哦");
        TextView textView2 = (TextView) emptyView.findViewById(R.id.tvHint2);
        // The second hint line is cleared so only the no-courses message shows.
        textView2.setText("");
    }

    private void initEvent() {
        mSubjectLiveAdapter.setListener(new SubjectLiveAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(NewLiveItemModel t) {
                // 根据课程直播的课程的开放性进行 不同的设置
                if (t.getCourse_type() == 1) {
                    AppUtils.gotoLiveInfoActivity(LiveSubjectMoreActivity.this, t, 0, 2, false);
                } else {
                    // Every other course type needs a logged-in user; after a successful login
                    // gotoLogin reruns init.
                    if (XSApplication.getInstance().getAccount().getUserModel() == null) {
                        gotoLogin();
                        return;
                    } else {
                        // 表示是VIP
                        if (XSApplication.getInstance().getAccount().getUserModel().isSVip()) {
                            judgeInternalSecond(t);
                            // 如果直播是付费或者收费直播 1
                        } else if (t.getIs_paid() == 1) {// 已经购买
                            // A paid course of type 2 must first fetch its detail; only a live
                            // permission of 1 lets the user in.
                            if (t.getCourse_type() == 2) {
                                // 获取权限的判断
                                mLiveSubjectMoreServiceImpl.loadLivingDetail(LiveSubjectMoreActivity.this, new XSCallBack() {
                                    @Override
                                    public void onCall(Result result) {
                                        if (result == null) {
                                            typePermission = mLiveSubjectMoreServiceImpl.getLiveDetailModel().getData().getJurisdiction().getLive(); // 0表示权限不够
                                            if (typePermission == 1) {
                                                judgeInternalSecond(t);
                                            } else {
                                                ToastUtil.show("暂无观看权限！");
                                            }
                                        } else {
                                            ToastUtil.show("网络错误，请重新点击！");
                                        }
                                        cancelBusyStatus();
                                    }
                                }, t.getId());
                                typePermission = 0;
                            } else {
                                judgeInternalSecond(t);
                            }
                        } else {
                            // Unpaid courses open the course detail page instead of a player.
                            AppUtils.gotoNewSubjectDetailActivity(LiveSubjectMoreActivity.this, t.getCourse_id(), 1, t.getName(), t.getImage_url(), false);
                        }
                    }
                }
            }

            // Only a live item with play method rtmp and play device 2 opens LiveActivity; every
            // other live case opens the studio screen, and any other status opens course detail.
            private void judgeInternalSecond(NewLiveItemModel t) {
                if (t.getStatus() == 1) { // 直播中
                    if (!TextUtils.isEmpty(t.getPlay_method())) {
                        if (t.getPlay_method().equals("rtmp")) {
                            if (t.getPlay_device() == 2) {
                                LiveActivity.launchActivity(LiveSubjectMoreActivity.this, 0, t.getId(), t.getPlay_type(), t.getImage_url(), t.getName(), false, 0, t.getCourse_type());
                            } else {
                                AppUtils.gotoLiveStudioActivity(LiveSubjectMoreActivity.this, t.getId(), t.getName(), t.getTeacher_name(), 0, false, t.getPlay_type(), t.getCourse_type(), t.getImage_url(), false);
                            }
                        } else {
                            AppUtils.gotoLiveStudioActivity(LiveSubjectMoreActivity.this, t.getId(), t.getName(), t.getTeacher_name(), 0, false, t.getPlay_type(), t.getCourse_type(), t.getImage_url(), false);
                        }
                    } else {
                        AppUtils.gotoLiveStudioActivity(LiveSubjectMoreActivity.this, t.getId(), t.getName(), t.getTeacher_name(), 0, false, t.getPlay_type(), t.getCourse_type(), t.getImage_url(), false);
                    }

                } else if (t.getStatus() == 2) {  // 直播回看
                    AppUtils.gotoNewSubjectDetailActivity(LiveSubjectMoreActivity.this, t.getCourse_id(), 1, t.getName(), t.getImage_url(), false);
                } else {
                    AppUtils.gotoNewSubjectDetailActivity(LiveSubjectMoreActivity.this, t.getCourse_id(), 1, t.getName(), t.getImage_url(), false);
                }
            }
        });
    }

    private void enterLiving(NewLiveItemModel t) {

    }


    private void gotoLogin() {
        gotoLogin(new ActivityResultCallback() {

            @Override
            public void onActivityResultCall(int resultCode, Intent data) {
                // A result code of 200 reruns init, which rebuilds the adapters and reloads
                // categories and courses.
                if (resultCode == 200) {
                    init();
                }
            }

            @Override
            public int getRequestCode() {
                return 520;
            }
        }, null);
    }


    @Override
    public int getContentViewLayoutResID() {
        return R.layout.live_subject_more_activity;
    }

    /**
     * 请求 分类的时候刷新列表
     */
    private void loadCategory(boolean refresh) {
        mVipSubjectMoreServiceImpl.loadCategoryList(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // On success a name-only all-courses entry is prepended so index 0 always means
                // the unfiltered list; on failure nothing changes.
                if (result == null) {
                    // 在分类最前面添加 '全部直播课'
                    CategoryModel mCategoryModel = new CategoryModel();
                    mCategoryModel.setName("全部直播课");
                    mCategoryList.add(0, mCategoryModel);
                    mOpenCategoryAdapter.notifyDataSetChanged();

                }
            }
        }, !NetworkUtil.isNetworkConnected(this), refresh);
    }

    @Override
    public void onMoreAsked(int page, int pageSize, int maxOnePageSize) {
        // Reusing callBack means each appended page goes through the same end-of-list check.
        mLiveSubjectMoreServiceImpl.newLoadLivingListItemModelsNext(this, callBack, catId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 返回键的处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In category mode Back does the same reset as the title back button and returns false so
        // the page stays open; in all-courses mode the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && !mTopBarView.getMiddle().equals("全部直播课")) {
            // 第一步改变点击的背景颜色 第二步相应的设置对应分类的课程显示
            showBusyStatus();
            mSubjectLiveAdapter.setIsHeaderShow(false);
            mOpenCategoryAdapter.setSelectIndex(0);
            catId = null;
            loadLiveData();
            mTopBarView.setCenterText("全部直播课");
            mOpenCategoryAdapter.notifyDataSetChanged();
            mSubjectLiveAdapter.setIsHeaderShow(true);
            mTopBarView.hideDrop();
            xsPopupWindow.setContentView(null);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
