/*
 * Shows a course package's detail screen. It reads the package id, name, teacher name and cover
 * URL from the launching Intent, asks PackagePresenter for the package detail, and on success
 * builds one PackageItemFragment per category inside a vertical pager driven by a vertical tab
 * strip. When categories exist it also fetches a share link through ShareServiceImpl, and the
 * share button appears only once that link is non-empty. The sign-up button checks the paid flag
 * and the login state before opening the order screen; load failures show an error tip, and
 * clicking the tip reloads the same id.
 */
package com.garravex.components.ui.activity.subject;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;
import com.garravex.bean.CoursePackageCategory;
import com.garravex.bean.CoursePackageDetail;
import com.garravex.components.presenter.PackagePresenter;
import com.garravex.components.ui.activity.pay.SelectOrderActivity;
import com.garravex.components.ui.adapter.PackeageImageVieweAdapter;
import com.garravex.components.ui.fragment.forum.PackageItemFragment;
import com.garravex.service.impl.ShareServiceImpl;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.VerticalTabLayout;
import com.garravex.widget.VerticalViewPager;
import com.garravex.widget.share.MakeImageActivity;
import com.garravex.widget.share.OnShareListener;
import com.garravex.widget.share.ShareModel;
import com.garravex.widget.share.ShareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐详情
 */
public class PackageDetailActivity extends XSBaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.nameTv)
    TextView mNameTv;
    @ViewInject(id = R.id.signUpTv)
    TextView mSignUpTv;
    @ViewInject(id = R.id.title_back)
    LinearLayout mTitleBack;
    @ViewInject(id = R.id.tvTitle)
    TextView mTitleTv;
    @ViewInject(id = R.id.img_right)
    ImageView img_right;


    /**
     * Package id read from the Intent in initView; reused for the reload on tip click, the
     * share-link request and the order screen launch.
     */
    private int mPackageId = -1;
    private String mName;
    /**
     * Set from each successful detail response; until one arrives it stays false, so sign-up is
     * not blocked by it.
     */
    private boolean isPay = false;
    PackagePresenter presenter;
    private CoursePackageDetail mCoursePackageDetail;

    //viewpager,tab
    @ViewInject(id = R.id.verticalTab)
    VerticalTabLayout mVerticalTabLayout;
    @ViewInject(id = R.id.viewPager)
    VerticalViewPager mViewPager;
    @ViewInject(id = R.id.tabLayout)
    TabLayout mTabLayout;
    @ViewInject(id = R.id.rl_vp)
    RelativeLayout mLinearLayout;
    @ViewInject(id = R.id.scrollHor)
    HorizontalScrollView mScrollView;
    @ViewInject(id = R.id.title_right)
    LinearLayout title_right;
    private PackeageImageVieweAdapter mPackageDetailAdapter;
    List<String> titleList;
    private ArrayList<Fragment> fragments;
    private ShareServiceImpl shareServiceImpl;
    /**
     * Stays null until the share request returns a model with a URL; share() refuses to proceed
     * while it is empty.
     */
    private String shareUrl;
    private String teacher_name;
    private String cover_url;

    @Override
    public View getTipHelperAttachedView() {
        // The pager container is the view the base class's busy, empty and error tips are attached
        // to.
        return mLinearLayout;
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_package_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View rootView) {
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        setWebView();
        shareServiceImpl = new ShareServiceImpl();
        mTitleTv.setText("套餐详情");
        mSignUpTv.setOnClickListener(this);
        img_right.setOnClickListener(this);
        mTitleBack.setOnClickListener(this);
        // The presenter must exist before getData runs, because getData does nothing while
        // presenter is null.
        presenter = new PackagePresenter(this);
        // A missing "id" extra yields 0, which is then sent as the package id.
        mPackageId = getIntent().getIntExtra("id", 0);
        mName = getIntent().getStringExtra("name");
        teacher_name = getIntent().getStringExtra("teacher_name");
        cover_url = getIntent().getStringExtra("cover_url");
        // The name is shown only when non-empty; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(mName)) {
            mNameTv.setText(mName);
        }

        getData(mPackageId);

    }

    //分享数据
    private void shareData(String id) {
        // Requests the share model for this package id from GETPACKAESHAREURL; a null Result in
        // the callback means the request succeeded.
        shareServiceImpl.lodShare(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // On success the URL is copied from the service's share model, and the share icon
                // and its container are shown only when that URL is non-empty.
                if (null == result) {
                    if (shareServiceImpl.getShareModel() != null) {
                        shareUrl = shareServiceImpl.getShareModel().getUrl();
                    }
                    if (!TextUtils.isEmpty(shareUrl)) {
                        if (img_right != null && title_right != null) {
                            img_right.setVisibility(View.VISIBLE);
                            title_right.setVisibility(View.VISIBLE);
                            img_right.setImageResource(R.drawable.btn_share);
                        }
                    }
                }
            }
        }, ApiConstants.GETPACKAESHAREURL, id);
    }

    @Override
    public void onDataSuccess(String method, Object obj) {
        super.onDataSuccess(method, obj);
        // Only the package view endpoint is handled; any other method string is ignored here after
        // the base class has seen it.
        switch (method) {
            case "v3/package-course/default/view":
                mCoursePackageDetail = (CoursePackageDetail) obj;
                if (mCoursePackageDetail != null) {
                    //当前套餐是否支付
                    isPay = mCoursePackageDetail.isHas_pay();

                    // The share link is requested and pages are built only when at least one
                    // category exists; a null or empty category list shows the empty tip and
                    // leaves the share button hidden.
                    if (mCoursePackageDetail.getCategory() != null && mCoursePackageDetail.getCategory().size() > 0) {
                        shareData(mPackageId + "");
                        setFragments(mCoursePackageDetail.getCategory());
                    } else {
                        showEmpty("暂无套餐信息");
                    }
                } else {
                    showEmpty("暂无套餐信息");
                }
                break;
        }
    }

    @Override
    public void onDataFailed(int method, String tag, String msg) {
        super.onDataFailed(method, tag, msg);
        showError(msg);
    }

    @Override
    public void onTipClick(View view, int tipMethod) {
        super.onTipClick(view, tipMethod);
        // Retrying from the error or empty tip repeats the same request with the stored package
        // id.
        getData(mPackageId);
    }

    /**
     * Builds two parallel lists where index i of titleList names fragment i; for example three
     * categories give three tabs and three fragments, each showing that category's image_url.
     */
    private void setFragments(List<CoursePackageCategory> category) {
        titleList = new ArrayList<>();
        fragments = new ArrayList<>();
        for (CoursePackageCategory categoryEntity : category) {
            String image_url = categoryEntity.getImage_url();
            String name = categoryEntity.getName();
            titleList.add(name);
            fragments.add(PackageItemFragment.newInstance(image_url));
        }
        mPackageDetailAdapter = new PackeageImageVieweAdapter(fragments, titleList, getSupportFragmentManager());
        mViewPager.setAdapter(mPackageDetailAdapter);
        // The tab layout gets the horizontal scroll view and the same title list the adapter uses,
        // so tabs and pager pages correspond by index.
        mVerticalTabLayout.setScrollView(mScrollView);
        mVerticalTabLayout.setDataAndViewPager(titleList, mViewPager);
        // The offscreen limit equals the fragment count, so every category page is kept; with 5
        // categories all 5 stay created.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.title_back:
                finish();
                break;
            case R.id.signUpTv:
                // An already paid package only shows a toast and stops, so no order screen opens.
                if (isPay) {
                    ToastUtil.show("该套餐已经购买");
                    return;
                }
                // A non-null user model is treated as logged in and opens the order screen for
                // this package id; otherwise the login flow starts.
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    SelectOrderActivity.launchPackageActivity(this, mPackageId);
                } else {
                    login();
                }
                break;
            case R.id.img_right:
                //分享套餐
                share();
                break;
        }
    }

    //分享
    private void share() {
        if (TextUtils.isEmpty(shareUrl)) {
            ToastUtil.show("分享链接为空，请稍后再试！");
            return;
        }
        // The package name and share URL fill several slots of the model, with the cover URL last;
        // the teacher name and course type 1 are set afterwards.
        ShareModel model = new ShareModel(mName, shareUrl, mName, shareUrl, shareUrl, shareUrl, cover_url);
        model.setName(teacher_name);
        model.setCourse_type(1);
        ShareUtils.getInstance().shareStr(this, model, new OnShareListener(this) {
            @Override
            public void onShareSaveImg(View view) {
                // The save-image option opens MakeImageActivity with the same share model bundled
                // under FRAGMENT_BUNDLE.
                Intent intent = new Intent(PackageDetailActivity.this, MakeImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(AppUtils.COURSE_MODEL, model);
                intent.putExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE, bundle);
                startActivity(intent);
            }
        });
    }

    public void login() {
        // Starts the login flow with request code 200; the result callback takes no action.
        gotoLogin(new ActivityResultCallback() {
            @Override
            public void onActivityResultCall(int resultCode, Intent data) {
            }

            @Override
            public int getRequestCode() {
                return 200;
            }
        }, null);
    }

    private void setWebView() {
    }

    /**
     * Shows the busy state, then requests the detail; the answer comes back through onDataSuccess
     * or onDataFailed.
     */
    public void getData(int mId) {
        if (presenter != null) {
            showBusyStatus();
            presenter.getPackageCourseDetail(mId);
        }
    }
}
