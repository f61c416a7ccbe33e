/*
 * Loads VIP course categories as soon as it is constructed and shows each one as a tappable label
 * in a flow layout inside a scroll view of the shared root view. getCategories shows the
 * activity's progress bar and calls SubjectAPI.getVipCategories. On success it copies the
 * categories and rebuilds the labels through addCategoryItem, and onFinish hides the progress bar.
 * Tapping a label opens VipSubjectListActivity with that category's id and name. The context must
 * be an XSBaseActivity, since the progress and navigation calls cast it.
 */
package com.garravex.subject.ui.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.sdk.api.SubjectAPI;
import com.garravex.sdk.api.models.CategoriesModel;
import com.garravex.subject.ui.VipSubjectListActivity;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.widget.layouts.FlowLayout;
import com.garravex.utils.ToastUtil;
import com.garravex.utils.UnitConversionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索课程推荐View
 */
public class SearchRecommendCourseView
{

    // 上下文
    private Context context;

    // 课程根布局
    private View rootView;

    /** 课程分类 */
    private List<CategoriesModel> courseCategoryList;

    /** 推荐课程分类View */
    private ScrollView recomendScrollView;
    private FlowLayout recomendView;

    /**
     * Holds the created labels alongside the flow layout; it is cleared and refilled together with
     * the layout's children.
     */
    private List<TextView> recommendCourseList;

    public SearchRecommendCourseView(Context context, View rootView)
    {
        this.context = context;
        this.rootView = rootView;

        init();
    }

    public void show()
    {
        recomendScrollView.setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        // Uses GONE rather than the INVISIBLE of the other panels, so the scroll view also gives
        // up its space in the layout.
        recomendScrollView.setVisibility(View.GONE);
    }

    private void init()
    {
        recomendScrollView = (ScrollView)rootView.findViewById(R.id.recomendScrollView);
        recomendView = (FlowLayout) rootView.findViewById(R.id.recomendView);
        courseCategoryList = new ArrayList<CategoriesModel>();
        recommendCourseList = new ArrayList<TextView>();

        // The request starts inside the constructor, so the progress bar appears while the
        // activity is still in onCreate.
        getCategories();
    }

    private void getCategories()
    {
        showProgress();
        SubjectAPI subjectAPI = new SubjectAPI(context)
        {

            @Override
            protected void onFinish()
            {
                hideProgress();
            }

            @Override
            protected void onFailure(int errno, String msg)
            {
                ToastUtil.showLoadError(context, errno, msg);
            }

            @Override
            public void onVipCategoriesSuccess(List<CategoriesModel> vipCategories)
            {
                super.onVipCategoriesSuccess(vipCategories);
                // An empty reply keeps whatever labels are already shown, which on the first load
                // means none.
                if (!vipCategories.isEmpty())
                {
                    courseCategoryList.clear();
                    courseCategoryList.addAll(vipCategories);
                    addCategoryItem();
                }
            }
        };
        subjectAPI.getVipCategories();
    }

    private void addCategoryItem()
    {
        if (!courseCategoryList.isEmpty())
        {
            recommendCourseList.clear();
            // Removing the old children first keeps a repeated success from duplicating labels.
            recomendView.removeAllViews();

            int marginLeft = UnitConversionUtil.dpToPx(context, 10.0f);
            int marginTop = UnitConversionUtil.dpToPx(context, 20.0f);
            // One params object is shared by every label, giving each a 10dp left and 20dp top
            // margin; it is set explicitly because inflating with a null parent leaves the label
            // without the layout params from its XML.
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                    FlowLayout.LayoutParams.WRAP_CONTENT,
                    FlowLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = marginLeft;
            params.topMargin = marginTop;
            for (CategoriesModel vipCategoriesModel : courseCategoryList)
            {
                TextView tvCourseCategory = (TextView)LayoutInflater.from(context).inflate(
                        R.layout.search_course_recommend_category, null);
                // Storing the category id as the view id lets the shared click handler recover it
                // with v.getId() without looking anything up in courseCategoryList.
                tvCourseCategory.setId(vipCategoriesModel.getId());
                tvCourseCategory.setText(vipCategoriesModel.getName());
                tvCourseCategory.setLayoutParams(params);
                tvCourseCategory.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(context, VipSubjectListActivity.class);
                        // The name is read back from the label text, which was set from the same
                        // category.
                        intent.putExtra("key_category_type_id", v.getId());
                        intent.putExtra("key_category_type_name",
                                ((TextView)v).getText().toString());
                        ((XSBaseActivity)context).startActivity(intent);
                        XSBaseActivity.startActivityAnimat(context);
                    }
                });
                recommendCourseList.add(tvCourseCategory);
                recomendView.addView(tvCourseCategory);
            }
        }
    }

    private void showProgress()
    {
        ((XSBaseActivity)context).showProgressBar();
    }

    private void hideProgress()
    {
        ((XSBaseActivity)context).hideProgressBar();
    }

}
