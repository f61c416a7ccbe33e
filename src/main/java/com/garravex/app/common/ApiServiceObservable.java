/*
 * Declares the app's HTTP endpoints as a Retrofit interface, each method returning an RxJava
 * Observable that performs its request when subscribed. Calls cover home content, the course
 * catalogue and its paging, SMS login, registration, password reset, mobile binding and
 * third-party account binding, plus one image upload. Most replies come wrapped in
 * BaseDataResponse or BaseListResponse, which BaseActivityPresenter unwraps by their success flag.
 * The upload returns UploadModel bare, so the presenter passes it through whole as a success.
 * Relative paths resolve against the Retrofit instance's base URL.
 */
package com.garravex.app.common;

import com.garravex.bean.Captcha;
import com.garravex.bean.Course;
import com.garravex.bean.CourseClassFirstLevel;
import com.garravex.bean.CourseClassSecondLevel;
import com.garravex.bean.CoursePackageDetail;
import com.garravex.bean.CourseRelationItemModel;
import com.garravex.bean.HomeBannerModel;
import com.garravex.bean.HotSearchTagModel;
import com.garravex.bean.LiveFreeModel;
import com.garravex.bean.LivingStatusModel;
import com.garravex.bean.NoteLoginModel;
import com.garravex.bean.OauthBean;
import com.garravex.bean.RegisterModel;
import com.garravex.bean.UploadModel;
import com.garravex.bean.UserModel;
import com.garravex.bean.VisitorInfoModel;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Methods taking isReadCache send it as a request header of that name; Retrofit only attaches it,
 * and this interface gives it no other meaning.
 */
public interface ApiServiceObservable {

    //HOME
    @GET("v2/default/publicity?tag=app_carousel&_format=json")
    Observable<BaseListResponse<HomeBannerModel>> getHomeAds(@Header("isReadCache") boolean isReadCache);

    /**
     * Returns the second-level categories as a plain list rather than a page.
     */
    @GET("v3/category/default/app-index-list")
    Observable<BaseListResponse<CourseClassSecondLevel>> getSubList(@Header("isReadCache") boolean isReadCache);

    /**
     * size and page become the per-page and page query keys, e.g. getFreeList(10, 2, true) sends
     * per-page=10&page=2; the other paged calls use the same pair.
     */
    @GET("v3/live/default/free-list")
    Observable<BaseDataResponse<BasePageResponse<LiveFreeModel>>> getFreeList(@Query("per-page") int size, @Query("page") int page, @Header("isReadCache") boolean isReadCache);

    /**
     * Takes no arguments and sends no isReadCache header.
     */
    @GET("v3/live/default/is-live")
    Observable<BaseDataResponse<LivingStatusModel>> getLivingStatus();

    @GET("v3/course/default/recommend-course-list")
    Observable<BaseDataResponse<BasePageResponse<LiveFreeModel>>> getRecommendList(@Query("per-page") int size, @Query("page") int page, @Header("isReadCache") boolean isReadCache);

    /**
     * view and cart both take the package id: view yields its CoursePackageDetail and cart a
     * CourseRelationItemModel.
     */
    @GET("v3/package-course/default/view")
    Observable<BaseDataResponse<CoursePackageDetail>> getPackageCourseDetail(@Query("id") int id);

    @GET("v3/package-course/default/cart")
    Observable<BaseDataResponse<CourseRelationItemModel>> getPackageCourseCartInfo(@Query("id") int id);


    //课程分类
    @GET("v3/category/default/three-level")
    Observable<BaseListResponse<CourseClassFirstLevel>> getALlCourseLevelName(@Header("isReadCache") boolean isReadCache);

    /**
     * getVIPCourse, getCommonCourse and getPackageCourse share one filter shape of category_id,
     * tag_id, page and per-page, and differ only in path.
     */
    @GET("v3/course/default/index")
    Observable<BaseDataResponse<BasePageResponse<Course>>> getVIPCourse(@Query("category_id") int categoryId, @Query("tag_id") int tagId, @Query("page") int page, @Query("per-page") int perPage);

    @GET("v3/gkk-course/default/index")
    Observable<BaseDataResponse<BasePageResponse<Course>>> getCommonCourse(@Query("category_id") int categoryId, @Query("tag_id") int tagId, @Query("page") int page, @Query("per-page") int perPage);

    @GET("v3/package-course/default/index")
    Observable<BaseDataResponse<BasePageResponse<Course>>> getPackageCourse(@Query("category_id") int categoryId, @Query("tag_id") int tagId, @Query("page") int page, @Query("per-page") int perPage);

    @GET("v3/search/default/hot-list")
    Observable<BaseListResponse<HotSearchTagModel>> getHotSearchTag();


    /**
     * FormUrlEncoded posts the fields as a form body; here the captcha and mobile number yield a
     * NoteLoginModel.
     */
    @FormUrlEncoded
    @POST("v3/session/sms")
    Observable<BaseDataResponse<NoteLoginModel>> smsLogin(@Field("captcha") String captcha, @Field("mobile") String mobile);

    /**
     * Exchanges an openid and a platform string for a VisitorInfoModel.
     */
    @FormUrlEncoded
    @POST("v3/session/oauth")
    Observable<BaseDataResponse<VisitorInfoModel>> v3_oauth(@Field("openid") String openid, @Field("platform") String platform);

    /**
     * Same path as smsLogin with a bare validator key in the query and only the mobile field; the
     * reply data is left untyped as Object.
     */
    @FormUrlEncoded
    @POST("v3/session/sms?validator")
    Observable<BaseDataResponse<Object>> smsLoginValidatorPhone(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("v3/member/register")
    Observable<BaseDataResponse<RegisterModel>> register(@Field("captcha") String captcha, @Field("mobile") String mobile, @Field("password") String password, @Field("username") String username);

    /**
     * Validator form of register, posting only the mobile number.
     */
    @FormUrlEncoded
    @POST("v3/member/register?validator")
    Observable<BaseDataResponse<Object>> registerValidator(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("v3/member/register?validator_captcha")
    Observable<BaseDataResponse<Captcha>> validatorCaptcha(@Field("captcha") String mobile, @Field("mobile") String captcha);

    @FormUrlEncoded
    @POST("v3/member/mobile-reset-password")
    Observable<BaseDataResponse<Object>> resetPassword(@Field("captcha") String captcha, @Field("mobile") String mobile, @Field("password") String password);

    @FormUrlEncoded
    @POST("v3/member/mobile-reset-password?validator")
    Observable<BaseDataResponse<Object>> resetPasswordValidatorPhone(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("v3/member/mobile-reset-password?validator_captcha")
    Observable<BaseDataResponse<Captcha>> resetPasswordValidatorCaptcha(@Field("captcha") String mobile,@Field("mobile") String captcha);

    /**
     * Registers and links a third-party openid in one call; the from argument is posted as
     * platform_id.
     */
    @FormUrlEncoded
    @POST("v3/member/oauth-register")
    Observable<BaseDataResponse<UserModel>> oauth_register(@Field("captcha") String captcha, @Field("mobile") String mobile,
                                                           @Field("password") String password, @Field("username") String username,
                                                           @Field("openid") String weixinOpenid, @Field("platform_id") String from);

    /**
     * oauth_bind and oauth_rebind post the same four fields to different paths.
     */
    @FormUrlEncoded
    @POST("v3/member/oauth-bind")
    Observable<BaseDataResponse<UserModel>> oauth_bind(@Field("captcha") String captcha, @Field("mobile") String mobile,
                                                       @Field("openid") String weixinOpenid, @Field("platform_id") String from);

    @FormUrlEncoded
    @POST("v3/member/oauth-rebind")
    Observable<BaseDataResponse<UserModel>> oauth_rebind(@Field("captcha") String captcha, @Field("mobile") String mobile,
                                                         @Field("openid") String weixinOpenid, @Field("platform_id") String from);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, discarding any path
     * in the base URL; the image upload path does the same.
     */
    @FormUrlEncoded
    @POST("/v3/user/security/mobile-bind?validator")
    Observable<BaseDataResponse<UserModel>> mobile_validator(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("v3/user/security/mobile-bind")
    Observable<BaseDataResponse<UserModel>> mobile_bind(@Field("captcha") String captcha, @Field("mobile") String mobile);

    /**
     * mobile-rebind has three forms on one path: validator posts only target_mobile,
     * validator_captcha only captcha, and the plain form posts captcha, target_captcha and
     * target_mobile together.
     */
    @FormUrlEncoded
    @POST("v3/user/security/mobile-rebind?validator")
    Observable<BaseDataResponse<Captcha>> mobile_rebind_validator(@Field("target_mobile") String captcha);

    @FormUrlEncoded
    @POST("v3/user/security/mobile-rebind?validator_captcha")
    Observable<BaseDataResponse<Captcha>> mobile_rebind_validator_captcha(@Field("captcha") String captcha);

    @FormUrlEncoded
    @POST("v3/user/security/mobile-rebind")
    Observable<BaseDataResponse<UserModel>> mobile_rebind(@Field("captcha") String captcha, @Field("target_captcha") String target_captcha, @Field("target_mobile") String target_mobile);

    /**
     * user_oauth_indexr lists OauthBean bindings, while bind, unbind and rebind each return one
     * OauthBean; unbind needs only platform_id.
     */
    @FormUrlEncoded
    @POST("v3/user/oauth/bind")
    Observable<BaseDataResponse<OauthBean>> user_oauth_bind(@Field("openid") String openid, @Field("platform_id") String from);

    @GET("v3/user/oauth/index")
    Observable<BaseListResponse<OauthBean>> user_oauth_indexr();

    @FormUrlEncoded
    @POST("v3/user/oauth/unbind")
    Observable<BaseDataResponse<OauthBean>> user_oauth_unbind(@Field("platform_id") String from);

    @FormUrlEncoded
    @POST("v3/user/oauth/rebind")
    Observable<BaseDataResponse<OauthBean>> user_oauth_rebind(@Field("openid") String openid, @Field("platform_id") String from);

    //公共
    @Multipart
    @POST("/v2/image")
    Observable<UploadModel> upSingleImg(@Part MultipartBody.Part body);
}
