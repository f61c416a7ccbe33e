/*
 * Handles the network calls for buying paid courses: related packages, coupon information,
 * creating and posting an order, special coupons, promotion-code checks, and opening a course by
 * order id. Each call stores its response in a field, which callers read through a getter once
 * XSCallBack receives null. courseOrderModel is written by createOrder, postOrder and
 * dredgeNoMoneyCourse, so it holds the result of whichever of the three last succeeded with a
 * body. Of these, only createOrder checks the order's status before treating it as a success.
 */
package com.garravex.service.impl;

import android.content.Context;
import android.util.Log;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.CommonResponse;
import com.garravex.bean.CouponInformationModel;
import com.garravex.bean.CourseOrderModel;
import com.garravex.bean.CourseRelationItemModel;
import com.garravex.bean.SpecialCouponsModel;
import com.garravex.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class PaySubjectServiceImpl {

    /**
     * The model fields stay null until their first successful load.
     */
    private CouponInformationModel couponInformationModel;
    /**
     * Callers get this list object itself through the getter, so they see later appends and
     * clears.
     */
    private List<CourseRelationItemModel> courseRelationItemModelList = new ArrayList<>();
    private CourseOrderModel courseOrderModel;
    private CommonResponse mCommonResponse;
    private SpecialCouponsModel specialCouponsModel;

    private static String TAG = "PaySubjectServiceImpl";

    public CouponInformationModel getCouponInformationModel() {
        return couponInformationModel;
    }

    public SpecialCouponsModel getSpecialCouponsModel() {
        return specialCouponsModel;
    }

    public CourseOrderModel getCourseOrderModel() {
        return courseOrderModel;
    }

    public CommonResponse getmCommonResponse() {
        return mCommonResponse;
    }

    public List<CourseRelationItemModel> getCourseRelationItemModelList() {
        return courseRelationItemModelList;
    }

    public void getRelationPackage(final Context context, int course_id, final XSCallBack callBack,final boolean isRefresh) {
        // A non-positive course_id returns at once, with no request and no callback.
        if(course_id<=0)return;
        String url = ApiConstants.getRelationPackage(course_id);
        OkHttpClient.getInstance(context).get(url, new GsonResponseHandler<List<CourseRelationItemModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                callBack.onCall(new Result(statusCode, headers, errorMsg, throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, List<CourseRelationItemModel> courseRelationItemModels) {
                // A null or empty list leaves the stored list unchanged, even when isRefresh is
                // set, and is still reported as success.
                if(courseRelationItemModels!=null&&courseRelationItemModels.size()>0) {
                    Log.e("mChoseCourseModel   ",courseRelationItemModels.toString());
                    if(isRefresh) {
                        courseRelationItemModelList.clear();
                    }
                    courseRelationItemModelList.addAll(courseRelationItemModels);
                }
                callBack.onCall(null);
            }
        });
    }

    public void getCoupon(final Context context,final XSCallBack callBack) {
        // The request uses the fixed GetCoupon URL and sends no parameters.
        OkHttpClient.getInstance(context).get(ApiConstants.GetCoupon, new GsonResponseHandler<CouponInformationModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                callBack.onCall(new Result(statusCode, headers, errorMsg, throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, CouponInformationModel couponInformationModels) {
                // A null body keeps the previous coupon information, and the caller is still told
                // the call succeeded.
                if(couponInformationModels!=null) {
                    couponInformationModel = couponInformationModels;
                }
                callBack.onCall(null);
            }
        });
    }

    public void createOrder(final Context context,final XSCallBack callBack,String ids) {
        String url = ApiConstants.getCreateOrder();
        Map<String, String> params = new HashMap<>();
        // The ids argument goes out as a single string under "ids"; any joining of several ids is
        // left to the caller.
        params.put("ids",ids);
        OkHttpClient.getInstance(context).get(url,params,new GsonResponseHandler<CourseOrderModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                LogUtil.e(TAG,throwable.getMessage());
                callBack.onCall(new Result(statusCode, headers, errorMsg, throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, CourseOrderModel courseOrderModels) {
                // On a non-zero status or an empty body, courseOrderModel keeps whatever value it
                // had before and the caller gets a failure Result.
                if(courseOrderModels!=null&&courseOrderModels.getStatus()==0){
                    courseOrderModel = courseOrderModels;
                    callBack.onCall(null);
                }else{
                    // For a null body the caller gets a fixed retry message; otherwise it gets the
                    // server's info text.
                    callBack.onCall(new Result(courseOrderModels==null?"提交失败，请重新下单！":courseOrderModels.getInfo()));
                }
            }
        });
    }

    public void postOrder(final Context context,final XSCallBack callBack,String order_id,String pay_code,String coupon,String learing_coupon,String coupon_code) {
        String url = ApiConstants.getPostOrder();
        // All five values are put into the map as given, including null ones.
        Map<String, String> params = new HashMap<>();
        params.put("order_id",order_id);
        params.put("pay_code",pay_code);
        params.put("coupon",coupon);
        params.put("learing_coupon",learing_coupon);
        params.put("coupon_code",coupon_code);
        OkHttpClient.getInstance(context).get(url,params,new GsonResponseHandler<CourseOrderModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                LogUtil.e(TAG,throwable.getMessage());
                callBack.onCall(new Result(statusCode, headers, errorMsg, throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, CourseOrderModel courseOrderModels) {
                // Unlike createOrder, no status check is made here: any non-null body replaces
                // courseOrderModel and counts as success.
                if(courseOrderModels!=null){
                    courseOrderModel = courseOrderModels;
                }
                callBack.onCall(null);
            }
        });
    }

    public void getSpecialCoupons(final Context context,final XSCallBack callBack,String order_id) {
        String url = ApiConstants.getSpecialCoupons();
        Map<String, String> params = new HashMap<>();
        // The order id is sent under the key "id", not "order_id".
        params.put("id",order_id);
        OkHttpClient.getInstance(context).get(url,params,new GsonResponseHandler<SpecialCouponsModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                LogUtil.e(TAG,throwable.getMessage());
                callBack.onCall(new Result(statusCode, headers, errorMsg, throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, SpecialCouponsModel courseOrderModels) {
                if(courseOrderModels!=null){
                    specialCouponsModel = courseOrderModels;
                }
                callBack.onCall(null);
            }
        });
    }

    // 优惠卷
    public void verifyPromotionCode(final Context context,final XSCallBack callBack,String code,String order_id) {
        String url = ApiConstants.getVerifyPromotionCode();
        Map<String, String> params = new HashMap<>();
        params.put("code",code);
        params.put("order_id",order_id);
        // The parsed CommonResponse is kept in mCommonResponse and read through
        // getmCommonResponse.
        OkHttpClient.getInstance(context).get(url,params,new GsonResponseHandler<CommonResponse>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                LogUtil.e(TAG,throwable.getMessage());
                callBack.onCall(new Result(statusCode, headers, errorMsg, throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, CommonResponse courseOrderModels) {
                if(courseOrderModels!=null){
                    mCommonResponse = courseOrderModels;
                    callBack.onCall(null);
                }
            }
        });
    }

    public void dredgeNoMoneyCourse(final Context context,final XSCallBack callBack,String order_id) {
        String url = ApiConstants.getDredgeNoMoneyCourse();
        Map<String, String> params = new HashMap<>();
        // The result goes into the same courseOrderModel that createOrder and postOrder write.
        params.put("order_id",order_id);
        OkHttpClient.getInstance(context).get(url,params,new GsonResponseHandler<CourseOrderModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                LogUtil.e(TAG,throwable.getMessage());
                callBack.onCall(new Result(statusCode, headers, errorMsg, throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, CourseOrderModel courseOrderModels) {
                if(courseOrderModels!=null){
                    courseOrderModel = courseOrderModels;
                }
                callBack.onCall(null);
            }
        });
    }
}
