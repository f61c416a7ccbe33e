/*
 * Hosts member-course tabs in a ViewPager, with categories in a right-side drawer. Choosing a
 * category loads its tags through SubjectManager and rebuilds mList. VipSubjectAdapter and the
 * page indicator both read mList, so they are then notified. The "all courses" case shows a single
 * "全部" tab with the indicator hidden. Categories load lazily, the first time the drawer opens or
 * the menu button is tapped. A category id passed in the intent opens that category at start.
 */
package com.garravex.subject.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.garravex.appedu.R;
import com.garravex.core.SubjectManager;
import com.garravex.sdk.api.models.CategoriesModel;
import com.garravex.bean.VipTagsModel;
import com.garravex.subject.adapter.TitleAdatper;
import com.garravex.subject.adapter.VipSubjectAdapter;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.subject.ui.search.SearchCourseActivity;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.CustomDrawerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：显示会员课程
 */
public class VipSubjectListActivity extends XSBaseActivity {
    /**
     * Intent extras; a positive id opens that category directly, and the name becomes the title.
     */
    public final static String KEY_CATEGORY_TYPE_ID = "key_category_type_id";
    public final static String KEY_CATEGORY_TYPE_NAME = "key_category_type_name";
    private final static String TAG = "VipSubjectListActivity";
    private TabPageIndicator mTabPageIndicator;
    private ViewPager mViewPager;
    private List<VipTagsModel> mList;
    private VipSubjectAdapter mVipSubjectAdapter;
    private TitleAdatper mVipTitleAdatper;
    CustomDrawerLayout drawerLayout;
    /**
     * Kept in step by the drawer listener; the menu button and hideTitle use it to decide between
     * opening and closing.
     */
    boolean isDrawerShowing = false;
    View ivMenuWindow;
    View ivSearchCourse;
    private ImageView ivLeftMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_vip_list);
        initProgressBar();
        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.pageIndicator);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        titleView = findViewById(R.id.titleLayout);
        titleBox = (TextView) findViewById(R.id.cbTitle);
        ivLeftMenu = (ImageView) findViewById(R.id.ivLeftMenu);
        ivSearchCourse = findViewById(R.id.ivSearchCourse);
        drawerLayout = (CustomDrawerLayout) findViewById(R.id.drawerLayout);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int arg0) {
            }

            @Override
            public void onDrawerSlide(View arg0, float arg1) {
            }

            @Override
            public void onDrawerOpened(View arg0) {
                isDrawerShowing = true;
                // The first opening of the drawer triggers the category download.
                if (mVipCategories.size() == 0)
                    getCategories();
            }

            @Override
            public void onDrawerClosed(View arg0) {
                isDrawerShowing = false;
            }
        });
        ivSearchCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VipSubjectListActivity.this,
                        SearchCourseActivity.class);
                startActivity(intent);
                startActivityAnimat(VipSubjectListActivity.this);
            }
        });
        ivMenuWindow = findViewById(R.id.ivMenuWindow);
        ivMenuWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDrawerShowing) {
                    showTitle();
                } else {
                    hideTitle();
                }
            }
        });
        ivLeftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
        setTitle();
        mList = new ArrayList<>();
        // Keeps two pages on each side of the current tab alive, so nearby tab fragments are not
        // rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(2);
        mVipSubjectAdapter = new VipSubjectAdapter(getSupportFragmentManager(), mList);
        mViewPager.setAdapter(mVipSubjectAdapter);
        mTabPageIndicator.setViewPager(mViewPager);

//      跳转到指定的catId分类页面
        String categoryName = getIntent().getStringExtra(KEY_CATEGORY_TYPE_NAME);
        // A missing extra gives 0, which goes to getTags(-1, -1); that takes the all-courses
        // branch because the id is not positive.
        int categoryID = getIntent().getIntExtra(KEY_CATEGORY_TYPE_ID, 0);
        if (categoryID > 0) {

            if (TextUtils.isEmpty(categoryName))
                categoryName = "获取失败";
            // Position 1 is passed so that getTags' position != 0 check lets the category's tags
            // be fetched.
            openCategory(categoryName, categoryID, 1);


        } else getTags(-1, -1);
    }

    private TextView titleBox;
    private View titleView;
    /**
     * Stays null until setTitle creates it; onCreate calls setTitle before any listener that reads
     * this list can run.
     */
    private List<CategoriesModel> mVipCategories = null;

    private void setTitle() {
        ListView listView = (ListView) findViewById(R.id.listview);
        if (mVipCategories == null)
            mVipCategories = new ArrayList<>();
        mVipTitleAdatper = new TitleAdatper(this, mVipCategories) {
            @Override
            public void selected(int position, CategoriesModel categoriesModel) {
                // An empty name is treated as all courses; that choice passes id 0, so getTags
                // builds the single "全部" tab.
                if (categoriesModel == null)
                    return;

                String name = categoriesModel.getName();
                if (TextUtils.isEmpty(name)) {
                    name = "全部课程";
                }
                if ("全部课程".equals(name)) {
                    titleBox.setText(name);
                    hideTitle();
                    getTags(position, 0);
                    mVipTitleAdatper.setSelected(1);
                } else {
                    titleBox.setText(name);
                    hideTitle();
                    getTags(position, categoriesModel.getId());
                }

            }
        };
        listView.setAdapter(mVipTitleAdatper);
        // 跳转到指定的catId分类页面
        int data = getIntent().getIntExtra(KEY_CATEGORY_TYPE_ID, 0);
        // The category id from the intent is passed to setSelected, just as getCategories does
        // once the categories arrive.
        if (data != 0) {
            mVipTitleAdatper.setSelected(data);
        }
    }

    /**
     * 获取课程分类
     */
    private void getCategories() {
        // Downloads only while the list is empty, so repeated drawer openings do not refetch.
        if (mVipCategories == null || mVipCategories.size() <= 0) {
            showProgressBar();
            SubjectManager.getInstance().loadVipCategories(
                    new SubjectManager.DataCallback() {
                        @Override
                        public void onCallback(String t) {
                            hideProgressBar();
                            // A null result means success; any other value is an error text shown
                            // as a toast.
                            if (t == null) {
                                mVipCategories.clear();
                                mVipCategories.addAll(
                                        SubjectManager.getInstance().getVipCategories());
                                // The drawer opens only if categories arrived; otherwise showTitle
                                // would start another download.
                                if (mVipCategories.size() > 0)
                                    showTitle();
                                // 跳转到指定的catId分类页面
                                int data = getIntent().getIntExtra(KEY_CATEGORY_TYPE_ID, 0);
                                if (data != 0) {
                                    mVipTitleAdatper.setSelected(data);
                                }
                                // Notified after setSelected so the list draws the new entries
                                // with the selection applied.
                                mVipTitleAdatper.notifyDataSetChanged();
                            } else {
                                ToastUtil.show(VipSubjectListActivity.this, t);
                            }
                        }
                    });
        }
    }

    /**
     * 显示头部标题
     */
    private void showTitle() {
        // With no categories yet, a tap first downloads them, and on success the callback opens
        // the drawer.
        if (drawerLayout != null)
            if (mVipCategories.size() == 0) {
                getCategories();
            } else {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
    }

    /**
     * 隐藏标题
     */
    private void hideTitle() {
        // Closes only when the listener has recorded the drawer as open.
        if (drawerLayout != null && isDrawerShowing)
            drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    private void getTags(final int position, final int categroyId) {
        showProgressBar();
        // Tags are fetched only for a positive id and a nonzero position. For example,
        // openCategory(name, 5, 1) fetches tags for category 5, while position 0 or id 0 builds
        // the single "全部" tab.
        if (categroyId > 0 && position != 0) {
            mTabPageIndicator.setVisibility(View.VISIBLE);
            SubjectManager.getInstance().loadVipTags(categroyId,
                    new SubjectManager.DataCallback() {
                        @Override
                        public void onCallback(String t) {
                            hideProgressBar();
                            if (t == null) {
                                // mList is replaced with the cached tags for this category; with
                                // none, the tabs are cleared and the current item is not reset.
                                mList.clear();
                                List<VipTagsModel> list = SubjectManager.getInstance()
                                        .getVipTags(categroyId);
                                if (list != null)
                                    mList.addAll(list);
                                if (list != null && list.size() > 0) {
                                    mVipSubjectAdapter.notifyDataSetChanged();
                                    mTabPageIndicator.notifyDataSetChanged();
                                    mTabPageIndicator.setCurrentItem(0);
                                } else {
                                    mVipSubjectAdapter.notifyDataSetChanged();
                                    mTabPageIndicator.notifyDataSetChanged();
                                }
                            } else {
                                // On failure, only the title is reset and the previous tabs stay.
                                titleBox.setText("全部课程");
                            }
                        }
                    });
        } else {
            VipTagsModel model = new VipTagsModel();
            // A single tab named "全部" with category id -1 stands for all courses.
            model.setCategory_id(-1);
            model.setName("全部");
            mList.clear();
            mList.add(model);
            mVipTitleAdatper.setSelected(1);
            mVipSubjectAdapter.notifyDataSetChanged();
            mTabPageIndicator.notifyDataSetChanged();
            mTabPageIndicator.setCurrentItem(0);
            // Hidden because this branch always leaves exactly one tab.
            mTabPageIndicator.setVisibility(View.GONE);
            hideProgressBar();
        }
    }

    /**
     * Sets the title, closes the drawer, then loads the category's tags through getTags.
     */
    private void openCategory(String categoryName, int catID, int position) {
        titleBox.setText(categoryName);
        hideTitle();
        getTags(position, catID);
    }
}
