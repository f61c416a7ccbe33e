/*
 * Another VIP course screen. A pop-up grid of categories opens from the top bar title, and a
 * TabLayout-backed pager shows one page per tag of the chosen category. init takes the tag and
 * category lists from the service, builds the pop-up and pager around them, and starts the
 * category load. A tag load goes through the shared tagCallBack and only when a non-zero category
 * id is known. The busy indicator shown in init is cleared when the category load returns.
 */
package com.garravex.components.ui.activity.subject;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.CategoryModel;
import com.garravex.bean.VipTagsModel;
import com.garravex.components.ui.adapter.OpenCategoryAdapter;
import com.garravex.components.ui.adapter.VipTagAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.utils.NetworkUtil;
import com.garravex.widget.SpacesItemDecoration;
import com.garravex.widget.TopBarView;
import com.garravex.widget.XSPopupWindow;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VipSubjectMoreActivity extends XSBaseActivity {
    private SubjectMainServiceImpl mVipSubjectMoreServiceImpl;
    /**
     * Obtained from the service in init. Callbacks and the category pick change this list in
     * place, then notify mViewPagerAdapter.
     */
    private List<VipTagsModel> mVipList;
    private VipTagAdapter mViewPagerAdapter;
    @ViewInject(id = R.id.viewPager)
    private ViewPager mViewPager;
    @ViewInject(id = R.id.tabLayout)
    private TabLayout tabLayout;
    @ViewInject(id = R.id.topBar)
    private TopBarView mTopBarView;
    private OpenCategoryAdapter mOpenCategoryAdapter;
    private SubjectHeaderViewHolder headerViewHolder;
    private List<CategoryModel> mCategoryList;
    XSPopupWindow xsPopupWindow;
    private String mName;
    private Integer catId=null;
    /**
     * The index of the selected entry in the category grid, found by dealcategory after categories
     * load.
     */
    int currentSelect=0;
    @Override
    public int getContentViewLayoutResID() {
        return R.layout.vip_subject_more_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View view) {
        init();

    }

    /**
     * Used for every tag request. On success it prepends the "全部VIP课" tag, returns to the first
     * page and rebinds the TabLayout so the tab titles follow the updated list.
     */
    XSCallBack tagCallBack=new XSCallBack() {
        @Override
        public void onCall(Result result) {
            if (result == null) {
                mVipList.add(0, getDefaultTagModel());
                mViewPagerAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(0);
                tabLayout.setupWithViewPager(mViewPager);
            }
        }
    };

    private void init() {
        mVipSubjectMoreServiceImpl = new SubjectMainServiceImpl();
        mVipList = mVipSubjectMoreServiceImpl.getTagList();
        VipTagsModel vipTagsModel = new VipTagsModel();
        Bundle bundle = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        if(bundle!=null){
            // getInt gives 0 when the key is absent, and 0 is treated as "no category" below.
            catId = bundle.getInt("id");
            mName = bundle.getString("name");
        }
        mTopBarView.setCenterText("全部VIP课");
        mTopBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent("vipSubjectFresh"));
            }
        });

        mCategoryList = mVipSubjectMoreServiceImpl.getVipCategoryList();
        mOpenCategoryAdapter = new OpenCategoryAdapter(this, mCategoryList);
        initHeaderMenu();
        initViewPager();
        // Cleared by cancelBusyStatus in the loadCategory callback, whether or not that load
        // succeeds.
        showBusyStatus("");
        if(catId!=null&&catId!=0){
            mTopBarView.setCenterText(mName);
            tabLayout.setVisibility(View.VISIBLE);
            loadVipTagModels();
        }else {
            // With no category, one blank tag gives the pager a single page, and the tabs stay as
            // laid out.
            mVipList.add(vipTagsModel);
            mViewPagerAdapter.notifyDataSetChanged();
        }
        loadCategory(false);
        mTopBarView.getmTitleBackLl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish(true);
            }
        });
    }


    private void initViewPager() {
        mViewPagerAdapter = new VipTagAdapter(getSupportFragmentManager(), mVipList);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOffscreenPageLimit(2);
    }

    private void initHeaderMenu() {
        xsPopupWindow = new XSPopupWindow(this);
        View header_menu = LayoutInflater.from(this).inflate(R.layout.view_header_menu, null);
        headerViewHolder = new SubjectHeaderViewHolder(header_menu);
        mOpenCategoryAdapter = new OpenCategoryAdapter(this, mCategoryList);
        // The category pop-up is a four-column grid, spaced by a decoration sized from the screen
        // width.
        headerViewHolder.menuView.setLayoutManager(new GridLayoutManager(VipSubjectMoreActivity.this, 4));
        int screenwidth = getWindowManager().getDefaultDisplay().getWidth();
        headerViewHolder.menuView.addItemDecoration(new SpacesItemDecoration(VipSubjectMoreActivity.this, screenwidth));
        headerViewHolder.menuView.setAdapter(mOpenCategoryAdapter);

        // The pop-up gets content only when a category is known. The centre click listener shows
        // it only when content is set, so with no category the title does not open it.
        if(catId!=null&&catId!=0){
            mTopBarView.setCenterText(mName);
            mTopBarView.showDrop();
            xsPopupWindow.setContentView(headerViewHolder.itemView);
        }
        mOpenCategoryAdapter.setOnItemClickListener(new OpenCategoryAdapter.onItemClickListener() {

            @Override
            public void onClick(int position, CategoryModel dataBean) {
                  mOpenCategoryAdapter.setSelectIndex(position);
                  mTopBarView.setCenterText(dataBean.getName());
                  mOpenCategoryAdapter.notifyDataSetChanged();
                  // The first real pick, made while the pop-up has no content, attaches the
                  // content and shows the drop indicator. Later picks just dismiss the pop-up.
                  if(xsPopupWindow.getContentView()==null){
                      mTopBarView.showDrop();
                      xsPopupWindow.setContentView(headerViewHolder.itemView);
                  }else {
                      xsPopupWindow.dismiss();
                  }
                if(dataBean.getId()!=0){
                    catId=dataBean.getId();
                    loadVipTagModels();
                    tabLayout.setVisibility(View.VISIBLE);
                }else {
                    // Choosing the id-0 entry detaches the pop-up content, which disables the
                    // drop-down, and returns to one blank page with the tabs hidden.
                    mTopBarView.hideDrop();
                    xsPopupWindow.setContentView(null);
                    catId=null;
                    mVipList.clear();
                    mVipList.add(new VipTagsModel());
                    mViewPagerAdapter.notifyDataSetChanged();
                    tabLayout.setVisibility(View.GONE);
                }
            }
        });
        mTopBarView.setCenterListener(new TopBarView.onItemClickListener() {
            @Override
            public void onClick() {
                if (xsPopupWindow != null && xsPopupWindow.getContentView() != null) {
                    xsPopupWindow.showAsDropDown(mTopBarView);
                }
            }
        });

    }


    private void loadVipTagModels() {
        mVipSubjectMoreServiceImpl.LoadVipTagList(this,tagCallBack,catId);
    }

    private VipTagsModel getDefaultTagModel() {
        VipTagsModel vipTagsModel=new VipTagsModel();
        vipTagsModel.setName("全部VIP课");
        vipTagsModel.setCategory_id(catId);
        return vipTagsModel;
    }

    /**
     * The service call receives whether the device is offline and the isBlock flag. On success a
     * "全部VIP课" entry is prepended at index 0, and the grid selection is moved to the entry
     * matching catId.
     */
    private void loadCategory(boolean isBlock) {
        mVipSubjectMoreServiceImpl.loadVipCategory(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    CategoryModel categoryModel=new CategoryModel();
                    categoryModel.setName("全部VIP课");
                    mVipSubjectMoreServiceImpl.getVipCategoryList().add(0,categoryModel);
                    currentSelect=dealcategory(mVipSubjectMoreServiceImpl.getVipCategoryList());
                    mOpenCategoryAdapter.setSelectIndex(currentSelect);
                    mOpenCategoryAdapter.notifyDataSetChanged();
                }
                cancelBusyStatus();
            }
        }, !NetworkUtil.isNetworkConnected(this),isBlock);
    }


    /**
     * Holds the inflated header menu and its grid RecyclerView, which becomes the pop-up's content
     * view.
     */
    public static class SubjectHeaderViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView menuView;

        public SubjectHeaderViewHolder(View view) {
            super(view);
            menuView = (RecyclerView) view.findViewById(R.id.recyclerView);
        }
    }

    public SubjectHeaderViewHolder getHeaderViewHolder() {
        return headerViewHolder;
    }

    public SubjectMainServiceImpl getService() {
        return mVipSubjectMoreServiceImpl;
    }

    /**
     * A linear scan returns the index of the first entry whose id equals catId, or 0 (the
     * prepended entry) when there is no category or no match. For example, with [全部, id 7, id 12]
     * and catId 12 it returns 2.
     */
    private int dealcategory(List<CategoryModel> categoryModels) {
        if(catId!=null&&catId!=0){
            for (int i = 0; i < categoryModels.size(); i++) {
                if (categoryModels.get(i).getId() == catId) {
                    return i;
                }
            }
        }
        return 0;
    }
}
