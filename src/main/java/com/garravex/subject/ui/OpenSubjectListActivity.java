/*
 * Shows a paged list of open courses, with a right-hand drawer of categories that filters the
 * list. onCreate wires the views, the drawer, the scroll listener and one SubjectAPI instance,
 * then asks for the unfiltered first page. Every reply, whether first page, category switch,
 * pull-to-refresh or next-page link, arrives in onOpenSuccess. There the isRefresh flag decides
 * whether the list is replaced or appended to. Categories are fetched lazily the first time the
 * drawer is asked to open.
 */
package com.garravex.subject.ui;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garravex.appedu.R;
import com.garravex.core.SubjectManager;
import com.garravex.sdk.api.SubjectAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.sdk.api.models.CategoriesModel;
import com.garravex.bean.Href;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.sdk.api.models.OpenSubjectModel;
import com.garravex.subject.adapter.SubjectItemAdatper;
import com.garravex.subject.adapter.TitleAdatper;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.CustomDrawerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品公开课Activity
 */
public class OpenSubjectListActivity extends BaseRefreshListViewActivity {

    /**
     * Category filter sent with each first-page request; null means no filter, and it is reused by
     * pull-to-refresh so a refresh stays in the chosen category.
     */
    private Integer catId;
    /**
     * Next-page link taken from the latest reply; null makes loadNextPageData report that no more
     * data exists.
     */
    private Href nextHerf;
    private int currentPage;
    private int pageCount;
    /**
     * Total count from the latest reply's metadata; comparing it to mOpenList.size() decides
     * whether the list is complete.
     */
    private int totalCount;
    /**
     * The per page.
     */
    private int perPage;

    /**
     * Whether the next response replaces the list.
     */
    private boolean isRefresh;

    /**
     * The List.
     */
    private List<OpenSubjectModel> mOpenList;

    /**
     * The open subject item adapter.
     */

    private SubjectItemAdatper<OpenSubjectModel> mOpenSubjectItemAdatper;

    /**
     * The Get open subject api.
     */
    private SubjectAPI getOpenSubjectAPI;

    private ImageView ivLeftMenu;
    private TextView tvTitle;

    CustomDrawerLayout drawerLayout;

    private List<CategoriesModel> mCategoriesModels = null;
    private TitleAdatper mTitleAdatper;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_open_list);

        ivLeftMenu = (ImageView) findViewById(R.id.ivLeftMenu);
        // The left icon closes the screen.
        ivLeftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });

        ivRightMenu = (ImageView) findViewById(R.id.ivRightMenu);
        // The right icon toggles the category drawer, using the state kept by the drawer listener.
        ivRightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isDrawerShowing) {
                    showTitle();
                } else {
                    hideTitle();
                }
            }
        });

        tvTitle = (TextView) findViewById(R.id.tvTitle);


        initRefreshListView();
        initComponentLoad();
        refreshListView.setFooterDividersEnabled(true);
        mOpenList = new ArrayList<OpenSubjectModel>();
        mOpenSubjectItemAdatper = new SubjectItemAdatper<OpenSubjectModel>(this, mOpenList);
        //抽屉
        drawerLayout = (CustomDrawerLayout) findViewById(R.id.drawerLayout);
        // Keeps isDrawerShowing in step with the real drawer, so hideTitle only closes a drawer
        // that is open.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener(){

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isDrawerShowing = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawerShowing = false;
            }
        });

        refreshListView.setAdapter(mOpenSubjectItemAdatper);

        // The image loader pauses during touch scrolling but not during flings.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), true, false) {
            int mScrollState = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;

                // Acts only when scrolling stops with the last row visible and the footer progress
                // bar hidden, so no second load starts while one is in progress.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (refreshListView.getLastVisiblePosition() == refreshListView
                            .getCount() - 1
                            && !pbComponentLoad.isShown()) {
                        // Example: totalCount 30 and 24 rows loaded fetches the next page; once 30
                        // rows are loaded it shows the no-data footer instead.
                        if (mOpenList.size() == totalCount) {
                            showComponentNoData(0);
                        } else {
                            loadNextPage();
                        }

                    }
                }

            }

            boolean isFling = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });




        // A single API object serves every request here, so all replies share the state handling
        // below.
        getOpenSubjectAPI = new SubjectAPI(this) {
            @Override
            protected void onFinish() {
                // Ends the pull-to-refresh indicator once a request completes.
                stopRefresh();
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                ToastUtil.showLoadError(OpenSubjectListActivity.this,
                        errorCode, msg);
            }

            @Override
            public void onOpenSuccess(
                    BaseResponse<OpenSubjectModel, Link, MetaModel> response) {
                super.onOpenSuccess(response);


                if (null == response) {
                    return;
                }

                // A refresh or category switch clears the old rows so the new first page replaces
                // them; the paging fields are then overwritten from the reply just below.
                if (isRefresh) {
                    mOpenList.clear();
                    nextHerf = null;
                    totalCount = 0;
                    pageCount = 0;
                    currentPage = 1;
                    isRefresh = false;
                }

                nextHerf = response.get_links().getNext();
                totalCount = response.get_meta().getTotalCount();
                pageCount = response.get_meta().getPageCount();
                currentPage = response.get_meta().getCurrentPage();

                // Rows are appended, so successive next-page replies build up one continuous list.
                mOpenList.addAll(response.get_items());
                mOpenSubjectItemAdatper.notifyDataSetChanged();
                if (mOpenList.size() == totalCount) {
                    showComponentNoData(-1);
                } else {
                    showComponentMore();
                }
            }


        };
        // First load: no category filter.
        getOpenSubjectAPI.getOpenSubject(1, 12, null, null, null);


        ListView listView = (ListView) findViewById(R.id.listview);
        if(mCategoriesModels == null) {
            mCategoriesModels = new ArrayList<>();
        }
        mTitleAdatper = new TitleAdatper(this, mCategoriesModels) {
            @Override
            public void selected(int position, CategoriesModel categoriesModel) {
                if(categoriesModel !=null ) {
                    String name = categoriesModel.getName();
                    if(TextUtils.isEmpty(name)) {
                        // A category with no name is treated as the default all-courses entry.
                        name = "精品公开课";
                    }
                    // The default entry loads without a category filter and selects position 1
                    // again. Any other entry filters by its own id.
                    if("精品公开课".equals(name)) {
                        tvTitle.setText(name);
                        hideTitle();
                        getTags(position, null);
                        mTitleAdatper.setSelected(1);
                    } else {
                        tvTitle.setText(name);
                        hideTitle();
                        getTags(position,categoriesModel.getId());
                    }
                }
            }
        };
        listView.setAdapter(mTitleAdatper);
        // Position 1 is marked as selected at start, matching the unfiltered first load.
        mTitleAdatper.setSelected(1);


    }


    private void getTags(int position, Integer id){
        // Makes the coming reply replace the list instead of appending to it.
        isRefresh = true;
        catId = id;
        getOpenSubjectAPI.getOpenSubject(1, 12, null, catId, null);

    }

    public void getCategoriesInfo() {
        // Fetches only while no categories are held, so repeated drawer requests do not reload
        // them.
        if (mCategoriesModels == null || mCategoriesModels.size() <= 0) {
            showProgressBar();
            SubjectManager.getInstance().loadOpenCategories(new SubjectManager.DataCallback() {
                @Override
                public void onCallback(String message) {
                    hideProgressBar();
                    // A null message means the load succeeded; any other value is shown as an
                    // error toast.
                    if (message == null) {
                        mCategoriesModels.addAll(SubjectManager.getInstance().getOpenCategories());
                        // Calling showTitle again now that categories exist opens the drawer.
                        showTitle();
                        // An intent extra can preselect a category position. The default 0 leaves
                        // the current selection. This changes only the highlighted row, not the
                        // loaded courses.
                        int type = getIntent().getIntExtra("key_category_type_id",0);

                        if(type!=0) {
                            mTitleAdatper.setSelected(type);
                        }
                        mTitleAdatper.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(OpenSubjectListActivity.this, message);
                    }
                }
            });
        }
    }

    boolean isDrawerShowing = false;
    /**
     * Load next page.
     */
    @Override
    public void loadNextPageData() {
        super.loadNextPageData();
        // Follows the link from the last reply. Its result comes back through onOpenSuccess and is
        // appended, because isRefresh is false.
        if (nextHerf != null) {
            showComponentLoad();
            getOpenSubjectAPI.loadLinks(nextHerf);
        } else {
            showComponentNoData(-1);
        }
    }

    /**
     * 隐藏分类标题菜单
     */
    private void hideTitle() {
        // Closes the drawer only if the listener reports it as open.
        if (drawerLayout != null && isDrawerShowing) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * 显示分类标题菜单
     */
    private void showTitle() {
        if (drawerLayout != null) {
            // With no categories yet, this starts the fetch instead. The fetch callback calls back
            // here to open the drawer.
            if(mCategoriesModels.size() == 0) {
                getCategoriesInfo();
            } else {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        }
    }


    @Override
    public void onPullDownToRefresh() {
        // Reloads the first page in the current category, replacing the list when the reply
        // arrives.
        isRefresh = true;
        getOpenSubjectAPI.getOpenSubject(1, 12, null, catId, null);
    }
}
