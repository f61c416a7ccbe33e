/*
 * Shows a vertical list of open courses whose header holds a four-column category grid, with
 * paging and pull-to-refresh supplied by BaseSuperRefreshActivity through getAdapter and
 * getRefreshView. init builds the lists, adapters and popup, then loads the categories and the
 * first course page. Picking a category reloads page one with its id, hides the header and moves
 * the grid into a popup under the top bar; the back button, a key press or an id-0 pick undo this.
 * The title text doubles as state: 全部公开课 means no category is chosen. Every course load ends in
 * mCallBack, which refills mList from the service and sets whether more pages remain.
 */
package com.garravex.components.ui.activity.subject;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravex.app.core.BaseSuperRefreshActivity;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.BaseMainSubjectModel;
import com.garravex.bean.CategoryModel;
import com.garravex.components.ui.adapter.OpenCategoryAdapter;
import com.garravex.components.ui.adapter.SubjectItemAdapter;
import com.garravex.service.impl.OpenSubjectMoreServiceImpl;
import com.garravex.service.impl.VipSubjectMoreServiceImpl;
import com.garravex.widget.SpacesItemDecoration;
import com.garravex.widget.TopBarView;
import com.garravex.widget.XSPopupWindow;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class OpenSubjectMoreActivity extends BaseSuperRefreshActivity {
    @ViewInject(id = R.id.topBar)
    private TopBarView mTopBar;
    @ViewInject(id = R.id.listview)
    private SuperRecyclerView recyclerView;
    /**
     * Rows shown by mSubjectItemAdapter; each successful load clears the list and refills it from
     * the service instead of appending to it.
     */
    private List<BaseMainSubjectModel> mList;
    /**
     * Grid entries; position 0 is the 全部公开课 entry added in loadOpenCategory, which is why the
     * reset paths call setSelectIndex(0).
     */
    private List<CategoryModel> mListCategory;
    private SubjectItemAdapter mSubjectItemAdapter;
    private OpenCategoryAdapter mOpenCategoryAdapter;
    private SubjectHeaderViewHolder headerViewHolder;
    /**
     * Has no content until a category is picked from the list header; a non-null content view is
     * what marks the grid as living in the popup instead of the list.
     */
    XSPopupWindow xsPopupWindow;
    /**
     * Null stands for the all-courses state; both reset paths set it back to null before
     * reloading.
     */
    private Integer catId = null; // 当前选中的分类id
    private VipSubjectMoreServiceImpl mVipSubjectMoreServiceImpl;
    private OpenSubjectMoreServiceImpl mOpenSubjectMoreServiceImpl;

    @Override
    public void onCreate(View contentView) {
        init(contentView);
    }

    private void init(View contentView) {
        mList = new ArrayList<>();
        mListCategory = new ArrayList<>();
        mTopBar.setCenterText("全部公开课");
        xsPopupWindow = new XSPopupWindow(this);
        initHeaderMenu();
        mTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.getRecyclerView().scrollToPosition(0);
            }
        });
        mVipSubjectMoreServiceImpl = new VipSubjectMoreServiceImpl();
        mOpenSubjectMoreServiceImpl = new OpenSubjectMoreServiceImpl();
        // The adapter is given the header holder, and setIsHeaderShow switches that header on or
        // off as categories are picked and reset.
        mSubjectItemAdapter = new SubjectItemAdapter(this, mList, headerViewHolder);
        mSubjectItemAdapter.setIsHeaderShow(true);
        recyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        initEmptyView();
        // The busy status stays on until mCallBack calls cancelBusyStatus after the course load.
        showBusyStatus("");
        loadOpenCategory(false);
        loadMainOpenSubjectModels();
        initEvent();
        mTopBar.getmTitleBackLl().setOnClickListener(new View.OnClickListener() {
            // This is the same reset that onKeyDown runs: while a category is chosen, it clears
            // catId, reloads page one, selects entry 0, turns the list header back on, calls
            // hideDrop and empties the popup. Only when the title already reads 全部公开课 does the
            // screen close.
            @Override
            public void onClick(View v) {
                //选中具体分类时重置为全部公开课，否则退出
                if (!mTopBar.getMiddle().equals("全部公开课")) {
                    //选择进行初始化
                    showBusyStatus();
                    catId = null;
                    loadMainOpenSubjectModels();
                    mOpenCategoryAdapter.setSelectIndex(0);
                    mTopBar.setCenterText("全部公开课");
                    mOpenCategoryAdapter.notifyDataSetChanged();
                    mSubjectItemAdapter.setIsHeaderShow(true);
                    mTopBar.hideDrop();
                    xsPopupWindow.setContentView(null);
                } else
                    finish(false);
            }
        });
    }

    private void initEvent() {
        mTopBar.setCenterListener(new TopBarView.onItemClickListener() {
            @Override
            public void onClick() {
                // The title opens the popup only after a category pick has placed the grid inside
                // it.
                if (xsPopupWindow != null && xsPopupWindow.getContentView() != null)
                    xsPopupWindow.showAsDropDown(mTopBar);
            }
        });
    }

    private void initHeaderMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_header_menu, null);
        headerViewHolder = new SubjectHeaderViewHolder(view);
        mOpenCategoryAdapter = new OpenCategoryAdapter(this, mListCategory);
        headerViewHolder.menuView.setLayoutManager(new GridLayoutManager(this, 4));
        headerViewHolder.menuView.setAdapter(mOpenCategoryAdapter);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        headerViewHolder.menuView.addItemDecoration(new SpacesItemDecoration(this, width));
        //给分类添加点击事件,点击后切换到该分类的公开课列表
        mOpenCategoryAdapter.setOnItemClickListener(new OpenCategoryAdapter.onItemClickListener() {
            @Override
            public void onClick(int position, final CategoryModel category) {
                showBusyStatus();
                mSubjectItemAdapter.setIsHeaderShow(false);
                mOpenCategoryAdapter.setSelectIndex(position);
                catId = category.getId();
                loadMainOpenSubjectModels();
                mTopBar.setCenterText(category.getName());
                mOpenCategoryAdapter.notifyDataSetChanged();
                if (xsPopupWindow.getContentView() == null) {
                    mTopBar.showDrop();
                    xsPopupWindow.setContentView(headerViewHolder.itemView);
                } else
                    xsPopupWindow.dismiss();
                if (category.getId() == 0) {
                    mSubjectItemAdapter.setIsHeaderShow(true);
                    mTopBar.hideDrop();
                    xsPopupWindow.setContentView(null);
                }
            }
        });
    }

    @Override
    public Object getAdapter() {
        return mSubjectItemAdapter;
    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return recyclerView;
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        mOpenSubjectMoreServiceImpl.loadNextPage(this, mCallBack);
    }

    @Override
    public void onRefresh() {
        loadMainOpenSubjectModels();
    }

    private void loadMainOpenSubjectModels() {
        // Always asks for page 1 with 20 items and the current catId, where null is the
        // all-courses state.
        mOpenSubjectMoreServiceImpl.loadMainOpenSubjectModels(this, mCallBack, 1, 20, null, catId, true);
    }

    private void initEmptyView() {
        View emptyView = recyclerView.getEmptyView();
        ((ImageView) emptyView.findViewById(R.id.ivHintImage)).setImageResource(R.drawable.hint_nodata);
        ((TextView) emptyView.findViewById(R.id.tvHint)).setText("该分类暂时没有课程哦");
        ((TextView) emptyView.findViewById(R.id.tvHint2)).setText("");
    }

    XSCallBack mCallBack = new XSCallBack() {
        @Override
        public void onCall(Result result) {
            // A non-null Result with an error shows a failure toast and leaves mList unchanged;
            // one without an error leaves mList unchanged as well.
            if (result != null) {
                // The end of the list comes as a Result without an error.
                if (result.getError() != null) {
                    result.getError().printStackTrace();
                    Toast.makeText(OpenSubjectMoreActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            } else {
                // On success mList is cleared and refilled from the service's list instead of
                // appended to, then the adapter is notified.
                mList.clear();
                mList.addAll(mOpenSubjectMoreServiceImpl.getMainOpenSubjectModels());
                mSubjectItemAdapter.notifyDataSetChanged();
                mSubjectItemAdapter.notifyItemChanged(0);
            }
            // Paging stops when the service has no next link or that link's next is null;
            // otherwise more pages may be asked for. This check and cancelBusyStatus run after
            // every outcome, errors included.
            if (mOpenSubjectMoreServiceImpl.getOpenSubjectNextLink() == null || mOpenSubjectMoreServiceImpl.getOpenSubjectNextLink().getNext() == null) {
                recyclerView.setLoadComplete(true);
            } else
                recyclerView.setLoadComplete(false);
            cancelBusyStatus();
        }
    };

    private void loadOpenCategory(boolean needLogin) {
        mVipSubjectMoreServiceImpl.loadCategoryList(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // On success the service's categories are appended, then 全部公开课 is inserted at
                // index 0; the list is not cleared first, and init is the only caller. A failure
                // leaves mListCategory empty.
                if (result == null) {
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.setName("全部公开课");
                    mListCategory.addAll(mVipSubjectMoreServiceImpl.getCategoryList());
                    mListCategory.add(0, categoryModel);
                    mOpenCategoryAdapter.notifyDataSetChanged();
                }
            }
        }, false,needLogin);
    }

    /**
     * Wraps the inflated header menu; its itemView goes to the list adapter as its header and also
     * serves as the popup's content view.
     */
    public static class SubjectHeaderViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView menuView;

        public SubjectHeaderViewHolder(View itemView) {
            super(itemView);
            menuView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //选中具体分类时按键重置为全部公开课
        if (!mTopBar.getMiddle().equals("全部公开课")) {
            //选择进行初始化
            showBusyStatus();
            catId = null;
            loadMainOpenSubjectModels();
            mOpenCategoryAdapter.setSelectIndex(0);
            mTopBar.setCenterText("全部公开课");
            mOpenCategoryAdapter.notifyDataSetChanged();
            mSubjectItemAdapter.setIsHeaderShow(true);
            mTopBar.hideDrop();
            xsPopupWindow.setContentView(null);
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.open_subject_more_activity;
    }
}
