/*
 * Builds course-related HTTP requests and turns their JSON replies into typed callbacks. Each
 * request method first stores an operation code in the inherited type field, then builds a URL or
 * RequestParams from its arguments and passes them to the inherited get, post, put or delete.
 * _onSuccess switches on that same field, parses the response string with gson into the matching
 * model, and calls one of the empty hook methods at the end of the class, which a subclass
 * overrides to receive results. getOpenCategories is the one request here that leaves type alone;
 * it passes a method name to a three-argument get instead.
 */
package com.garravex.sdk.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.garravex.utils.L;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.sdk.api.models.CategoriesModel;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.sdk.api.models.MyCollectModel;
import com.garravex.bean.MySubjectModel;
import com.garravex.sdk.api.models.OpenPeriodModel;
import com.garravex.sdk.api.models.OpenSubjectDetailModel;
import com.garravex.sdk.api.models.OpenSubjectModel;
import com.garravex.sdk.api.models.SearchModel;
import com.garravex.bean.SubjectDiscussModel;
import com.garravex.bean.SubjectRecommendationModel;
import com.garravex.sdk.api.models.SubjectTapedModel;
import com.garravex.sdk.api.models.SubjectUserLikeModel;
import com.garravex.bean.VipPeriodModel;
import com.garravex.sdk.api.models.VipSubjectDetailModel;
import com.garravex.sdk.api.models.VipSubjectModel;
import com.garravex.bean.VipTagsModel;

import java.util.List;

/**
 * Abstract, so it is only used through a subclass that overrides the hooks it cares about; any
 * hook left alone keeps its empty body and silently drops that result.
 */
public abstract class SubjectAPI extends OpenAPI {
    /**
     * Log tag for the L.i calls in _onSuccess.
     */
    private static final String TAG = SubjectAPI.class.getSimpleName();

    /**
     * Values callers pass as requsetType to getSubjectDetail and getSubjectDetailCategory. Those
     * methods compare only against REQUEST_TYPE_VIP, so any other value, not just
     * REQUEST_TYPE_OPEN, picks the open path.
     */
    public final static int REQUEST_TYPE_VIP = 0;

    public final static int REQUEST_TYPE_OPEN = 1;

    public final static int REQUEST_TYPE_VIP_TAPED = 2;

    /**
     * Private operation codes kept in type. The request methods set one of them, and _onSuccess
     * has one case per code: 0 to 23 with no 19. They share numbers with the REQUEST_TYPE_ values,
     * but the two sets are never compared with each other.
     */
    private static final int TYPE_MY_COLLECT =6;//我的收藏

    private static final int TYPE_MY_SUBJECT = 5;// 我的课程

    private static final int TYPE_VIP = 0;

    private static final int TYPE_OPEN = 1;

    private static final int TYPE_RECOMMENDATION = 2;

    private static final int TYPE_CATEGORIES = 3;

    private static final int TYPE_CATEGORIES_TAGS = 4;

    private static final int TYPE_SUBJECT_VIP_DETAIL = 7;

    private static final int TYPE_SUBJECT_VIP_DETAIL_CATEGORY = 8;

    private static final int TYPE_SUBJECT_OPEN_DETAIL = 9;// 公开详情

    private static final int TYPE_SUBJECT_OPEN_DETAIL_CATEGORY = 10;// 公开详情目录

    private static final int TYPE_ADD_COLLECT=11;//添加收藏

    private static final int TYPE_GET_COLLECT_STATUS=12;//获取收藏状态

    private static final int TYPT_DEL_COLLECT=13;//删除收藏

    private static final int TYPT_GET_SUBJECT_TABED_LSIT=14;//获取课程笔记列表

    private static final int TYPT_GET_SUBJECT_TABED_DETAIL=15;//获取课程笔记详情

    /**
     * Unlike the other codes this one is public, so code outside the class can pass it to setType.
     */
    public static final int TYPE_GET_SUBJECT_DISCUSS_LIST=16;//获取讨论列表

    private static final int TYPE_POST_SUBJECT_DISCUSS_MSG=17;//发送讨论信息

    private static final int TYPE_GET_SUBJECT_LIKE=18;//课程点赞详情

    private static final int TYPE_PUT_SUBJECT_VIP_LIKE=20;//VIP课程点赞

    private static final int TYPE_PUT_SUBJECT_VIP_DISLIKE=21;//VIP课程点踩

    private static final int TYPE_PUT_SUBJECT_GKK_LIKE=22;//公开课点赞

    private static final int TYPE_QUERY_COURSE=23;//搜索课程

    /**
     * Passes the context straight to OpenAPI; no state of its own is set up here.
     */
    public SubjectAPI(Context context) {
        super(context);
    }

    /**
     * Overwrites the operation code directly. Whatever value is here when _onSuccess runs decides
     * how the response is parsed and which hook it reaches.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void queryCourse(String keyword,int page){
        // Must be set before get is called: the request keeps the type it was sent with, and
        // _onSuccess reads that one when its response is handled.
        type=TYPE_QUERY_COURSE;
        RequestParams params = new RequestParams();
        params.put("q",keyword);
        params.put("page", page);
        // The keyword and page vary per call, but the c parameter is always the fixed string
        // course.
        params.put("c","course");
        get(QUERY_COURSE,params);
    }

    public void getSubjectLikesInfo(String subjecttype,int peroid){
        type=TYPE_GET_SUBJECT_LIKE;
        // The subject type and period id become path segments: subjecttype a and peroid 5 give
        // GET_SUBJECT_DETAIL + "a/periods/5". The request sends no params.
        String url = GET_SUBJECT_DETAIL+subjecttype+"/periods/"+peroid;
        System.out.println("获取点赞信息URL------>" + url);
        get(url, null);
    }

    public void putSubjectVipLike(int peroid){
        type=TYPE_PUT_SUBJECT_VIP_LIKE;
        // Period 5 gives PUT_SUBJECT_LIKE + "course/period/5/like". The PUT has no body params.
        String url=PUT_SUBJECT_LIKE+"course/period/"+peroid+"/like";
        put(url, null);
    }

    public void putSubjectVipDislike(int peroid){
        type=TYPE_PUT_SUBJECT_VIP_DISLIKE;
        // Same URL as putSubjectVipLike except for the last segment, dislike instead of like.
        String url=PUT_SUBJECT_LIKE+"course/period/"+peroid+"/dislike";
        System.out.println("VIP课程点踩URL------>" +url);
        put(url, null);
    }

    public void putSubjectOpenLike(int peroid){//公开课点赞
        type=TYPE_PUT_SUBJECT_GKK_LIKE;
        // Uses the gkk segment instead of course, so period 5 gives PUT_SUBJECT_LIKE +
        // "gkk/period/5/like".
        String url=PUT_SUBJECT_LIKE+"gkk/period/"+peroid+"/like";
        System.out.println("公开课程点赞URL------>" +url);
        put(url, null);
    }

    public void sendDiscussMsg(int peroidId,String msg,String vid,String time,String sendtype){
        type=TYPE_POST_SUBJECT_DISCUSS_MSG;
        // sendtype goes into the URL query, not into params. sendtype a gives SUDBJECT_DISCUSS_IMP
        // + "?type=a".
        String url=SUDBJECT_DISCUSS_IMP+"?type="+sendtype;
        RequestParams params = new RequestParams();
        // period_id and message are always posted. msg is put as given, with no null check.
        params.put("period_id", peroidId);
        params.put("message",msg);
        // vid and time are optional. A null value leaves the key out of the form entirely rather
        // than sending it empty.
        if(vid!=null){
            params.put("vid",vid);
        }
        if(time!=null){
            params.put("time",time);
        }
        post(url,params);
    }



    /***
     * 获取讨论列表
     * @param peroid
     * @param sujecttype
     * @param page
     * @param perpage
     */
    public void getDiscussList(int peroid,String sujecttype,int page,int perpage){
        type=TYPE_GET_SUBJECT_DISCUSS_LIST;
        // Type and sort live in the URL while paging goes in params. Period 7 and type a give
        // SUDBJECT_DISCUSS_IMP + "/7?type=a&sort=-created_dt", so the sort cannot be changed by
        // the caller.
        String url=SUDBJECT_DISCUSS_IMP+"/"+peroid+"?type="+sujecttype+"&sort=-created_dt";
        RequestParams params=new RequestParams();
        // Zero means not given: page 0 or perpage 0 leaves that parameter out.
        if(page!=0){
            params.put("page",page);
        }
        if(perpage!=0){
            params.put("per-page",perpage);
        }
        get(url,params);
    }

    /***
     * 获取课程笔记列表
     */
    public void getSubjectTapedList(String id){
        type=TYPT_GET_SUBJECT_TABED_LSIT;
        // The id is appended as a path segment before /periods.
        String url=GET_SUBJECT_TAPED+id+"/periods";
        RequestParams params=new RequestParams();
        // Fixed large page size, so one request asks for up to 10000 rows and no page parameter is
        // sent.
        params.put("per-page",10000);
        get(url,params);
    }

    /***
     * 获取课程笔记详情
     * @param tabid
     */
    public void getSubjectTapedDetail(String tabid){
        type=TYPT_GET_SUBJECT_TABED_DETAIL;
        // tabid is concatenated directly onto the base URL. An empty RequestParams is passed
        // rather than null.
        String url=GET_SUBJECT_TAPED_DETAIL+tabid;
        RequestParams params=new RequestParams();
        get(url,params);
    }

    /***
     * @param res_id
     * @param res_type
     * @param user_id
     * 删除收藏
     */
    public void delCollect(int res_id,int res_type,int user_id){
        type=TYPT_DEL_COLLECT;
        RequestParams params=new RequestParams();
        // type is sent as the string "0", the same as in addCollect and getCollectStatus, so the
        // three calls name an entry with the same fields.
        params.put("type","0");
        params.put("res_id",res_id);
        params.put("res_type",res_type);
        params.put("user_id",user_id);
        delete(DEL_COLLECT,params);
    }

    /***
     * @param id
     * 通过id删除收藏
     */
    public void delCollect(int id){
        // Overload that names the entry by its own id alone. It uses the same DEL_COLLECT endpoint
        // and the same operation code as the three-field form.
        type=TYPT_DEL_COLLECT;
        RequestParams params=new RequestParams();
        params.put("id",id);
        delete(DEL_COLLECT,params);
    }

    /***
     * 添加收藏
     * @param res_id
     * @param res_type
     * @param user_id
     */
    public void addCollect(int res_id,int res_type,int user_id){
        // Same fields as the three-field delCollect, but sent with post to ADD_COLLECT.
        type=TYPE_ADD_COLLECT;
        RequestParams params=new RequestParams();
        params.put("type","0");
        params.put("res_id",res_id);
        params.put("res_type",res_type);
        params.put("user_id",user_id);
        post(ADD_COLLECT,params);
    }

    /***
     * 获取收藏状态
     */
    public void getCollectStatus(int res_id,int res_type){
        // Unlike add and delete, no user_id is sent.
        type=TYPE_GET_COLLECT_STATUS;
        RequestParams params=new RequestParams();
        params.put("type","0");
        params.put("res_id",res_id);
        params.put("res_type",res_type);
        get(GET_COLLECT_STATUS,params);
    }

    /***
     * 获取我的收藏列表
     * @param page
     * @param per_page
     * @param sort
     */
    public void getMyCollect(Integer page, Integer per_page, String sort){
        // Null page or per_page leaves that parameter out. A null sort falls back to
        // "-updated_dt", so a sort value is always sent.
        type=TYPE_MY_COLLECT;
        RequestParams params = new RequestParams();
        if (page != null) {
            params.put("page", page);
        }
        if (per_page != null) {
            params.put("per-page", per_page);
        }
        if (sort != null) {
            params.put("sort", sort);
        } else {
            params.put("sort", "-updated_dt");
        }
        get(USER_FAVOR, params);
    }

    /**
     * 我的课程.
     *
     * @param page
     * @param per_page
     * @param sort
     */
    public void getMySubject(Integer page, Integer per_page, String sort) {
        // Same parameter rules as getMyCollect: nulls are skipped and sort defaults to
        // "-updated_dt". Only the endpoint and the operation code differ.
        type = TYPE_MY_SUBJECT;
        RequestParams params = new RequestParams();
        if (page != null) {
            params.put("page", page);
        }
        if (per_page != null) {
            params.put("per-page", per_page);
        }
        if (sort != null) {
            params.put("sort", sort);
        } else {
            params.put("sort", "-updated_dt");
        }
        get(USER_COURSE, params);
    }

    /**
     * 获取公开课列表.
     *
     * @param page
     * @param per_page
     * @param sort
     */
    public void getOpenSubject(Integer page, Integer per_page, String sort) {
        // Three-argument form. It sends no catId or tag, so it matches the five-argument overload
        // called with both of those null.
        type = TYPE_OPEN;
        RequestParams params = new RequestParams();
        if (page != null) {
            params.put("page", page);
        }
        if (per_page != null) {
            params.put("per-page", per_page);
        }
        if (sort != null) {
            params.put("sort", sort);
        } else {
            params.put("sort", "-updated_dt");
        }

        get(GET_OPEN_SUBJECT, params);

    }

    /**
     * Shares TYPE_OPEN with the three-argument form, so both replies go through onOpenSuccess. A
     * null catId or tag is omitted.
     */
    public void getOpenSubject(Integer page, Integer per_page, String sort, Integer catId, String tag) {
        type = TYPE_OPEN;
        RequestParams params = new RequestParams();
        if (page != null) {
            params.put("page", page);
        }
        if (per_page != null) {
            params.put("per-page", per_page);
        }
        if (sort != null) {
            params.put("sort", sort);
        } else {
            params.put("sort", "-updated_dt");
        }
        if (catId != null) {
            params.put("catId", catId);
        }
        if (tag != null) {
            params.put("tag", tag);
        }
        get(GET_OPEN_SUBJECT, params);

    }

    /**
     * 获取vip课程列表.
     *
     * @param page
     * @param per_page
     * @param sort
     */
    public void getVipSubject(Integer page, Integer per_page, String sort, Integer catId, String tag) {
        // Builds the same parameters as the five-argument getOpenSubject but sends them to
        // GET_VIP_SUBJECT, and sets TYPE_VIP.
        type = TYPE_VIP;
        RequestParams params = new RequestParams();
        if (page != null) {
            params.put("page", page);
        }
        if (per_page != null) {
            params.put("per-page", per_page);
        }
        if (sort != null) {
            params.put("sort", sort);
        } else {
            params.put("sort", "-updated_dt");
        }
        if (catId != null) {
            params.put("catId", catId);
        }
        if (tag != null) {
            params.put("tag", tag);
        }
        get(GET_VIP_SUBJECT, params);
    }

    /**
     * 获取推荐课程列表.
     */
    public void getSubjecttRecommendation() {
        // No parameters; the reply is parsed as a bare JSON list, not a BaseResponse.
        type = TYPE_RECOMMENDATION;
        get(GET_SUBJECT_RECOMMENDATION, null);
    }

    /**
     * 获取VIP目录列表.
     */
    public void getVipCategories() {
        // No parameters; the reply is parsed as a bare list of CategoriesModel.
        type = TYPE_CATEGORIES;
        get(GET_VIP_CATEGORIES, null);
    }

    /**
     * 获取公有课目录列表.
     */
    public void getOpenCategories() {
        get(HOST + "/course/open-categories", null,"getOpenCategoriesComplete");
    }

    /**
     * Empty hook whose name matches the string given to get in getOpenCategories. Because type is
     * not set for that request, _onSuccess has no case that reaches this method.
     */
    protected void getOpenCategoriesComplete(List<CategoriesModel> categoriesModels){

    }

    /**
     * 获取VIP课程标签.
     *
     * @param catId
     */
    public void getVipTags(Integer catId) {
        // A null catId sends an empty parameter set.
        type = TYPE_CATEGORIES_TAGS;
        RequestParams params = new RequestParams();
        if (catId != null) {
            params.put("catId", catId);
        }
        get(GET_VIP_CATEGORIES_TAGS, params);
    }

    /**
     * 获取课程详情.
     *
     * @param requsetType
     * @param course_id
     */
    public void getSubjectDetail(int requsetType, int course_id) {
        RequestParams params = new RequestParams();
        // Added to every detail request, so the params object is never empty.
        params.put("placeholder", 1);
        // VIP and open details differ in the path segment and in the operation code. requsetType 1
        // with course_id 42 gives GET_SUBJECT_DETAIL + "open/42" and TYPE_SUBJECT_OPEN_DETAIL.
        if (requsetType == REQUEST_TYPE_VIP) {
            type = TYPE_SUBJECT_VIP_DETAIL;
            get(GET_SUBJECT_DETAIL + "vip/" + course_id, params);
        } else {
            type = TYPE_SUBJECT_OPEN_DETAIL;
            get(GET_SUBJECT_DETAIL + "open/" + course_id, params);
        }
    }

    /**
     * 获取课程目录列表.
     *
     * @param requsetType
     * @param course_id
     * @param page
     * @param per_page
     */
    public void getSubjectDetailCategory(int requsetType, int course_id, Integer page, Integer per_page) {
        RequestParams params = new RequestParams();
        if (page != null) {
            params.put("page", page);
        }
        if (per_page != null) {
            params.put("per-page", per_page);
        }
        // Sort is always period_order, and the caller cannot override it. Page and per_page are
        // skipped when null.
        params.put("sort", "period_order");

        // Course 42 as VIP gives GET_SUBJECT_DETAIL + "vip/42/periods" with
        // TYPE_SUBJECT_VIP_DETAIL_CATEGORY. Any other requsetType uses "open/42/periods".
        if (requsetType == REQUEST_TYPE_VIP) {
            type = TYPE_SUBJECT_VIP_DETAIL_CATEGORY;
            get(GET_SUBJECT_DETAIL + "vip/" + course_id + "/periods", params);
        } else {
            type = TYPE_SUBJECT_OPEN_DETAIL_CATEGORY;
            get(GET_SUBJECT_DETAIL + "open/" + course_id + "/periods", params);
        }
    }

    /**
     * The unchecked warning is suppressed because generic types are rebuilt at runtime from
     * TypeToken instances. Each branch calls exactly one hook, and a type with no case calls none.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void _onSuccess(String response) {
        // Every branch fills at most one of these locals. The rest stay null, which is what the
        // paired hooks receive for the branch not taken.
        BaseResponse<VipSubjectModel, Link, MetaModel> vipbaseResponse = null;
        BaseResponse<OpenSubjectModel, Link, MetaModel> baseResponse = null;
        List<SubjectRecommendationModel> recommendation = null;
        List<CategoriesModel> vipCategories = null;
        List<VipTagsModel> vipTags = null;
        BaseResponse<MySubjectModel, Link, MetaModel> mySubjectBaseResponse = null;
        BaseResponse<MyCollectModel,Link,MetaModel> myCollectBaseResponse=null;
        BaseResponse<OpenPeriodModel, Link, MetaModel> openPeriods = null;
        BaseResponse<VipPeriodModel, Link, MetaModel> vipPeriods = null;
        BaseResponse<SubjectDiscussModel,Link,MetaModel> discussModels=null;
        BaseResponse<SubjectTapedModel,Link,MetaModel> subjectTapedRespone=null;
        VipSubjectDetailModel vipSubjectDetailModel = null;
        OpenSubjectDetailModel openSubjectDetailModel = null;
        SubjectTapedModel subjectTapedModel=null;
        SearchModel searchModel=null;
        SubjectUserLikeModel subjectUserLikeModel=null;
        // Reads type as it stands at the time of the call, not a value passed in. There is no
        // default, so a code outside the cases below is silently ignored.
        switch (type) {
            case TYPE_SUBJECT_VIP_DETAIL_CATEGORY:
                // The anonymous TypeToken subclass keeps the full generic type, so gson can build
                // BaseResponse with VipPeriodModel items rather than untyped maps.
                vipPeriods = gson.fromJson(response, new TypeToken<BaseResponse<VipPeriodModel, Link, MetaModel>>() {
                }.getType());
                // The open argument is null here. An override tells VIP from open replies by which
                // of its two arguments is non-null.
                onSubjectDetailCategorySuccess(null, vipPeriods);
                break;
            case TYPE_SUBJECT_OPEN_DETAIL_CATEGORY:
                openPeriods = gson.fromJson(response, new TypeToken<BaseResponse<OpenPeriodModel, Link, MetaModel>>() {
                }.getType());
                // Mirror of the VIP branch: open periods go first and the VIP slot is null.
                onSubjectDetailCategorySuccess(openPeriods, null);
                break;
            case TYPE_SUBJECT_VIP_DETAIL:
                vipSubjectDetailModel = gson.fromJson(response, new TypeToken<VipSubjectDetailModel>() {
                }.getType());
                // Detail hooks follow the same null-pairing rule as the category hooks: open
                // first, VIP second.
                onSubjectDetailSuccess(null, vipSubjectDetailModel);
                break;
            case TYPE_SUBJECT_OPEN_DETAIL:
                openSubjectDetailModel = gson.fromJson(response, new TypeToken<OpenSubjectDetailModel>() {
                }.getType());
                onSubjectDetailSuccess(openSubjectDetailModel, null);
                break;
            case TYPE_CATEGORIES_TAGS:
                vipTags = gson.fromJson(response, new TypeToken<List<VipTagsModel>>() {
                }.getType());
                // Tags, categories and recommendations below are parsed as plain lists, not paged
                // BaseResponse wrappers.
                onVipTagsSuccess(vipTags);
                break;
            case TYPE_CATEGORIES:
                vipCategories = gson.fromJson(response, new TypeToken<List<CategoriesModel>>() {
                }.getType());
                onVipCategoriesSuccess(vipCategories);
                break;
            case TYPE_RECOMMENDATION:
                recommendation = gson.fromJson(response, new TypeToken<List<SubjectRecommendationModel>>() {
                }.getType());
                onRecommendedSuccess(recommendation);
                break;
            case TYPE_VIP:
                vipbaseResponse = gson.fromJson(response, new TypeToken<BaseResponse<VipSubjectModel, Link, MetaModel>>() {
                }.getType());
                onVipSuccess(vipbaseResponse);
                break;
            case TYPE_OPEN:
                baseResponse = gson.fromJson(response, new TypeToken<BaseResponse<OpenSubjectModel, Link, MetaModel>>() {
                }.getType());
                onOpenSuccess(baseResponse);
                break;
            case TYPE_MY_SUBJECT:
                mySubjectBaseResponse = gson.fromJson(response, new TypeToken<BaseResponse<MySubjectModel, Link, MetaModel>>() {
                }.getType());
                onMySubjectSuccess(mySubjectBaseResponse);
                break;
            // Add, status and delete all pass the raw response text to the same onStringSuccess.
            // The argument alone does not say which of the three operations replied.
            case TYPE_ADD_COLLECT:
                L.i(TAG,"TYPE_ADD_COLLECT"+response);
                onStringSuccess(response);
                break;
            case TYPE_GET_COLLECT_STATUS:
                L.i(TAG,"TYPE_ADD_COLLECT"+response);
                onStringSuccess(response);
                break;
            case TYPT_DEL_COLLECT:
                L.i(TAG,"TYPT_DEL_COLLECT:"+response);
                onStringSuccess(response);
                break;
            case TYPT_GET_SUBJECT_TABED_LSIT:
                L.i(TAG,"TYPT_GET_SUBJECT_TABED_LSIT:"+response);
                // The taped list and the taped detail parse the same SubjectTapedModel. The list
                // wraps it in a BaseResponse; the detail is a single object.
                subjectTapedRespone = gson.fromJson(response, new TypeToken<BaseResponse<SubjectTapedModel,Link,MetaModel>>() {}.getType());
                onSubjectTapedListSuccess(subjectTapedRespone);
                break;
            case TYPT_GET_SUBJECT_TABED_DETAIL:
                L.i(TAG,"TYPT_GET_SUBJECT_TABED_DETAIL:"+response);
                // No generics here, so the plain class literal is enough for gson.
                subjectTapedModel=gson.fromJson(response,SubjectTapedModel.class);
                onSubjectTapedSuccess(subjectTapedModel);
                break;
            case TYPE_MY_COLLECT:
                L.i(TAG,"TYPE_MY_COLLECT:"+response);
                myCollectBaseResponse = gson.fromJson(response, new TypeToken<BaseResponse<MyCollectModel,Link,MetaModel>>() {}.getType());
                onMyCollectSuccess(myCollectBaseResponse);
                break;
            case TYPE_GET_SUBJECT_DISCUSS_LIST:
                discussModels = gson.fromJson(response, new TypeToken<BaseResponse<SubjectDiscussModel,Link,MetaModel>>() {}.getType());
                onSubjectDiscussSuccess(discussModels);
                break;
            case TYPE_POST_SUBJECT_DISCUSS_MSG:
                // The posted message comes back as a single SubjectDiscussModel and is handed over
                // without a local variable.
                onSubjectDiscussSendMsgSuccess(gson.fromJson(response,SubjectDiscussModel.class));
                break;
            case TYPE_GET_SUBJECT_LIKE://获取点赞信息
                // Parsed as one SubjectUserLikeModel object for the period queried in
                // getSubjectLikesInfo.
                subjectUserLikeModel=gson.fromJson(response,SubjectUserLikeModel.class);
                onGetSubjecLikesInfomations(subjectUserLikeModel);
                break;
            case TYPE_PUT_SUBJECT_VIP_LIKE:
                // Like and dislike replies are not parsed. The raw string goes to the hook first
                // and is then printed to standard output.
                onVipSubjectPreiseLikeSuccess(response);
                System.out.println(response);
                break;
            case TYPE_PUT_SUBJECT_VIP_DISLIKE:
                onVipSubjectPreiseDisLikeSuccess(response);
                System.out.println(response);
                break;
            case TYPE_PUT_SUBJECT_GKK_LIKE:
                onOpenSubjectPreiseLikeSuccess(response);
                System.out.println(response);
                break;
            case TYPE_QUERY_COURSE://搜索
                L.i(TAG,"TYPE_QUERY_COURSE:");
                // The search reply is a single SearchModel, not a BaseResponse list.
                searchModel=gson.fromJson(response,SearchModel.class);
                onSuccessSearch(searchModel);
                break;
        }
    }

    /**
     * Public hook for queryCourse results; the default does nothing.
     */
    public void onSuccessSearch(SearchModel searchModel){

    }


    /**
     * Receives the parsed reply of getSubjectLikesInfo.
     */
    protected void onGetSubjecLikesInfomations(SubjectUserLikeModel subjectUserLikeModel){

    }

    /**
     * Raw response text of putSubjectVipLike.
     */
    protected void onVipSubjectPreiseLikeSuccess(String response){

    }

    /**
     * Raw response text of putSubjectVipDislike.
     */
    protected void onVipSubjectPreiseDisLikeSuccess(String response){

    }

    /**
     * Raw response text of putSubjectOpenLike.
     */
    protected void onOpenSubjectPreiseLikeSuccess(String response){

    }
    /**
     * Receives the message echoed back by the server after sendDiscussMsg.
     */
    protected void onSubjectDiscussSendMsgSuccess(SubjectDiscussModel subjectDiscussModel){

    }

    /**
     * Paged discussion list from getDiscussList.
     */
    public void onSubjectDiscussSuccess(BaseResponse<SubjectDiscussModel, Link, MetaModel> listModels){

    }

    /**
     * Single taped entry from getSubjectTapedDetail.
     */
    public void onSubjectTapedSuccess(SubjectTapedModel subjectTapedModel){

    }
    /**
     * Taped list from getSubjectTapedList, normally one page because of the large per-page value.
     */
    public void onSubjectTapedListSuccess(BaseResponse<SubjectTapedModel, Link, MetaModel> subjectTapedRespone){

    }

    /**
     * Shared by add, status and delete of collections. An override that needs to tell them apart
     * must look at the operation code it set before the request.
     */
    public void onStringSuccess(String strs){

    }

    /**
     * Paged favourites from getMyCollect.
     */
    public void onMyCollectSuccess(BaseResponse<MyCollectModel, Link, MetaModel> myCollectBaseResponse){

    }

    /**
     * Paged courses from getMySubject.
     */
    public void onMySubjectSuccess(BaseResponse<MySubjectModel, Link, MetaModel> baseResponse){

    }

    /**
     * Receives replies from both getOpenSubject overloads.
     */
    public void onOpenSuccess(BaseResponse<OpenSubjectModel, Link, MetaModel> baseResponse) {

    }

    /**
     * Paged VIP courses from getVipSubject.
     */
    public void onVipSuccess(BaseResponse<VipSubjectModel, Link, MetaModel> baseResponse) {

    }

    /**
     * Bare recommendation list from getSubjecttRecommendation.
     */
    public void onRecommendedSuccess(List<SubjectRecommendationModel> recommendation){

    }

    /**
     * Category list from getVipCategories; open categories arrive through
     * getOpenCategoriesComplete instead.
     */
    public void onVipCategoriesSuccess(List<CategoriesModel> vipCategories){

    }

    /**
     * Tag list from getVipTags.
     */
    public void onVipTagsSuccess(List<VipTagsModel> vipTags){

    }

    /**
     * Called with exactly one argument filled by _onSuccess: the open detail for
     * TYPE_SUBJECT_OPEN_DETAIL, the VIP detail for TYPE_SUBJECT_VIP_DETAIL.
     */
    public void onSubjectDetailSuccess(OpenSubjectDetailModel openSubjectDetailModel, VipSubjectDetailModel vipSubjectDetailModel){

    }

    /**
     * Same rule as onSubjectDetailSuccess: openPeriods is set for open courses and vipPeriods for
     * VIP courses, and the other argument is null.
     */
    public void onSubjectDetailCategorySuccess(BaseResponse<OpenPeriodModel, Link, MetaModel> openPeriods, BaseResponse<VipPeriodModel, Link, MetaModel> vipPeriods) {

    }
}
