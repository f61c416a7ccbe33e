/*
 * Lets the user pick a VIP course category from a drop-down panel and then a tag from a horizontal
 * strip, with a paging view whose pages follow the tag list. init wires views, adapters and
 * listeners, seeds the tag list with one blank entry so the pager has a page at once, and starts
 * the category load. Picking a category stores catId and calls loadVipTagModels, whose callback
 * rebuilds mVipList. mVipList is shared by the pager adapter and the tag strip adapter, so each
 * change to it is followed by notifying both.
 */
package com.garravex.components.ui.activity.subject;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.AllCourseListModel;
import com.garravex.bean.CategorTagModel;
import com.garravex.components.ui.adapter.CommonCategorPopAdpter;
import com.garravex.components.ui.adapter.CommonTowCategoryAdpter;
import com.garravex.components.ui.adapter.VipCourseTagAdapter;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.utils.LogUtil;
import com.garravex.widget.ExpandView;
import com.garravex.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class VipCourseActivity extends XSBaseActivity implements ExpandView.OnExpandListener, View.OnClickListener {
    @ViewInject(id = R.id.tv_select_course)
    TextView tv_select_course;
    @ViewInject(id = R.id.ll_title)
    LinearLayout ll_title;

    @ViewInject(id = R.id.iv_select_course_arraw)
    ImageView iv_select_course_arraw;

    @ViewInject(id = R.id.expandView)
    ExpandView expandView;

    @ViewInject(id = R.id.ll_back)
    LinearLayout ll_back;

    @ViewInject(id = R.id.main_vp)
    NoScrollViewPager main_vp;

    @ViewInject(id = R.id.recyclerView)
    RecyclerView recyclerView;


    private SubjectMainServiceImpl mVipSubjectMoreServiceImpl;
    private VipCourseTagAdapter mAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private Animation mAnimArrowUp;
    private Animation mAnimArrowDown;
    /**
     * Null means no category is chosen. Set from the intent bundle or a category pick, and read
     * again when a tag response arrives to drop stale ones.
     */
    private Integer catId=null;
    private String mName;
    private CommonCategorPopAdpter commonCategorPopAdpter;
    /**
     * The same list instance is handed to both VipCourseTagAdapter and CommonTowCategoryAdpter.
     * Clear it and refill it in place, never reassign it, or the adapters keep reading the old
     * list.
     */
    private List<CategorTagModel.DataBean> mVipList;
    private CommonTowCategoryAdpter commonTowCategoryAdpter;
    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_vip_course;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View view) {
        init();
    }

    private void init() {
        Bundle bundle = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        if(bundle!=null){
            // Bundle.getInt yields 0 when the key is absent, so catId can be 0 here; the check
            // before loadVipTagModels treats 0 like null.
            catId = bundle.getInt("id");
            mName = bundle.getString("name");
            tv_select_course.setText(mName);
        }else {
            tv_select_course.setText("VIP课");
        }
        mVipList=new ArrayList<>();
        CategorTagModel.DataBean dataBean=new CategorTagModel.DataBean();
        mVipSubjectMoreServiceImpl=new SubjectMainServiceImpl();
        mAdapter=new VipCourseTagAdapter(getSupportFragmentManager(),mVipList);
        main_vp.setNoScroll(true);
        main_vp.setAdapter(mAdapter);
        main_vp.setOffscreenPageLimit(2);
        commonCategorPopAdpter=new CommonCategorPopAdpter(this,"vip");
        commonTowCategoryAdpter=new CommonTowCategoryAdpter(this,mVipList);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(commonTowCategoryAdpter);
        expandView.getRecyclerView().setAdapter(commonCategorPopAdpter);
        expandView.setOnExpandListener(this);
        ll_title.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        // The blank entry is added before notifying so the pager has exactly one page while no
        // tags are loaded.
        mVipList.add(dataBean);
        mAdapter.notifyDataSetChanged();
        initAnim();
        loadCategory();
        commonCategorPopAdpter.setOnItemClickListener(new CommonCategorPopAdpter.onItemClickListener() {
            @Override
            public void onClick(int position, AllCourseListModel.DataBean dataBean) {
                // A non-zero id selects a real category and loads its tags. An id of 0 resets to
                // the blank single-page state and hides the tag strip.
                if(dataBean.getId()!=0){

                    recyclerView.setVisibility(View.VISIBLE);
                    commonCategorPopAdpter.setSelectIndex(position);
                    catId=dataBean.getId();
                    tv_select_course.setText(dataBean.getName());
                    commonCategorPopAdpter.notifyDataSetChanged();
                    // The tag selection and the pager go back to index 0 before the reload,
                    // because the incoming tag list replaces the old one and old indexes may not
                    // exist in it.
                    commonTowCategoryAdpter.setSelectIndex(0);
                    commonTowCategoryAdpter.notifyDataSetChanged();
                    main_vp.setCurrentItem(0);
                    loadVipTagModels();
                    expandView.collapse();
                }else {
                    commonCategorPopAdpter.setSelectIndex(position);
                    catId=null;
                    tv_select_course.setText("VIP课");
                    commonCategorPopAdpter.notifyDataSetChanged();
                    mVipList.clear();
                    // Keeps one blank entry rather than an empty list, so the pager still shows
                    // one page.
                    mVipList.add(new CategorTagModel.DataBean());
                    commonTowCategoryAdpter.setSelectIndex(0);
                    commonTowCategoryAdpter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.GONE);
                    expandView.collapse();
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
        commonTowCategoryAdpter.setOnItemClickListener(new CommonTowCategoryAdpter.onItemClickListener() {
            @Override
            public void onClick(int position, CategorTagModel.DataBean dataBean) {
                // Past the third tag, the strip scrolls so the item before the tapped one sits at
                // the left edge, keeping a neighbour visible. For example, tapping position 5 puts
                // position 4 at offset 0.
                if (position > 2) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position - 1, 0);
                }
                // Pager page and tag index match because both adapters read mVipList.
                main_vp.setCurrentItem(position);
                commonTowCategoryAdpter.setSelectIndex(position);
                commonTowCategoryAdpter.notifyDataSetChanged();
            }
        });
        // Tags load at start only when the bundle gave a non-zero id. Otherwise the strip waits
        // for a category pick.
        if(catId!=null&&catId!=0){
            loadVipTagModels();
        }
    }

    private void initAnim() {
        // Both rotations pivot on the arrow's centre. setFillAfter keeps the arrow in its final
        // angle after the 200 ms animation ends.
        mAnimArrowUp = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mAnimArrowUp.setFillAfter(true);
        mAnimArrowUp.setDuration(200);

        mAnimArrowDown = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mAnimArrowDown.setFillAfter(true);
        mAnimArrowDown.setDuration(200);
    }

    private void loadCategory() {
        mVipSubjectMoreServiceImpl.loadAllCourseList(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    if (mVipSubjectMoreServiceImpl.getAllCourseListModel() != null && mVipSubjectMoreServiceImpl.getAllCourseListModel().getData() != null && mVipSubjectMoreServiceImpl.getAllCourseListModel().getData().size() > 0) {
                        AllCourseListModel.DataBean dataBean=new AllCourseListModel.DataBean();
                        dataBean.setName("全部");
                        dataBean.setIs_charge_course(true);
                        mVipSubjectMoreServiceImpl.getAllCourseListModel().getData().add(0,dataBean);
                        commonCategorPopAdpter.setData(mVipSubjectMoreServiceImpl.getAllCourseListModel().getData());
                    } else {
                        LogUtil.e("--------加载VIP课程分类---null-");
                    }

                }
                cancelBusyStatus();
            }
        });
    }
    private void loadVipTagModels() {
        // catId is captured when the request is made so the callback can tell whether the user
        // picked another category while the request was pending.
        final Integer requestCatId = catId;
        mVipSubjectMoreServiceImpl.loadCategoryTag(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // equals compares values, not boxed identity. A response for a category that is no
                // longer selected is ignored, so it cannot overwrite newer tags.
                if (!requestCatId.equals(catId)) {
                    return;
                }
                if (result == null) {
                    if (mVipSubjectMoreServiceImpl.getCategoryTagModel() != null && mVipSubjectMoreServiceImpl.getCategoryTagModel().getData() != null && mVipSubjectMoreServiceImpl.getCategoryTagModel().getData().size() > 0) {
                        mVipList.clear();
                         mVipList.addAll(mVipSubjectMoreServiceImpl.getCategoryTagModel().getData());
                         if(mVipList.size()<=0){
                             recyclerView.setVisibility(View.GONE);
                             commonTowCategoryAdpter.notifyDataSetChanged();
                             mAdapter.notifyDataSetChanged();
                         }else {
                             // The "全部" default tag goes at index 0, so the first tag and first
                             // page stand for the whole category.
                             mVipList.add(0,getDefaultTagModel());
                             recyclerView.setVisibility(View.VISIBLE);
                             commonTowCategoryAdpter.notifyDataSetChanged();
                             mAdapter.notifyDataSetChanged();
                         }

                    } else {
                        LogUtil.e("--------根据分类获取标签---null-");
                        // An empty or missing tag list falls back to the single default tag with
                        // the strip hidden. A non-null result does the same in the else branch
                        // below.
                        showDefaultTagOnly();
                    }
                } else {
                    showDefaultTagOnly();
                }
            }
        },String.valueOf(requestCatId));
    }

    /**
     * Leaves exactly one entry, so the pager keeps one page and the hidden strip is never left
     * empty.
     */
    private void showDefaultTagOnly() {
        mVipList.clear();
        mVipList.add(getDefaultTagModel());
        recyclerView.setVisibility(View.GONE);
        commonTowCategoryAdpter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The category id is read from catId when this is called, so the entry belongs to whichever
     * category is current at that moment.
     */
    private CategorTagModel.DataBean getDefaultTagModel() {
        CategorTagModel.DataBean vipTagsModel=new CategorTagModel.DataBean();
        vipTagsModel.setName("全部");
        vipTagsModel.setCategory_id(catId);
        return vipTagsModel;
    }

    @Override
    public void onExpand(View v, boolean expand) {
        if(!expand){
            closeArrawAnim();
        }

    }
    private void openArrawAnim() {
        iv_select_course_arraw.clearAnimation();
        iv_select_course_arraw.startAnimation(mAnimArrowUp);
    }

    private void closeArrawAnim(){
        iv_select_course_arraw.startAnimation(mAnimArrowDown);
    }

    @Override
    public void onClick(View v) {
        // Tapping the title toggles the panel. The arrow rotates up only when opening; closing
        // relies on onExpand.
        switch (v.getId()){
            case R.id.ll_title:
                if(expandView.isExpand()){
                    expandView.collapse();
                }else {
                    openArrawAnim();
                    expandView.expand();
                }
                break;
            case R.id.ll_back:
                finish(true);
                break;
            default:
                break;
        }
    }
}
