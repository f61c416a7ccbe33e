/*
 * Collects the data behind the app's home and course screens and keeps it for later reads. Most
 * public methods pass straight through to seven helper service objects created as fields, so data
 * loaded through one of them can only be read back through this same instance. The remaining
 * methods send their own requests through the shared OkHttpClient with Gson-parsed replies. Each
 * stores the parsed model or list in a field and then calls the caller's XSCallBack, usually with
 * null on success and a Result on failure. Callers should read a getter only after its load's
 * callback has fired, because getters return whatever the last accepted reply left behind.
 */
package com.garravex.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.AllCourseListModel;
import com.garravex.bean.AppFunctionControlModel;
import com.garravex.bean.BaseMainSubjectModel;
import com.garravex.bean.BasePeriodModel;
import com.garravex.bean.CategorTagModel;
import com.garravex.bean.CategoryModel;
import com.garravex.bean.CollectOrderModel;
import com.garravex.bean.CollectionListModel;
import com.garravex.bean.CollectionModel;
import com.garravex.bean.CourseClassDataModel;
import com.garravex.bean.CoursePermissionModel;
import com.garravex.bean.CoursePraiseModel;
import com.garravex.bean.FestivalBannerModel;
import com.garravex.bean.HomePageAdModel;
import com.garravex.bean.HomeRecommendCourseData;
import com.garravex.bean.Link;
import com.garravex.bean.LivingListItemModel;
import com.garravex.bean.MetaModel;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.bean.OpenCourseDetailModel;
import com.garravex.bean.PostCancelCollectionTagModel;
import com.garravex.bean.PostCollectionTagModel;
import com.garravex.bean.RecommendCourseModel;
import com.garravex.bean.SubjectDiscussModel;
import com.garravex.bean.SubjectRecommendationModel;
import com.garravex.bean.VipClassModel;
import com.garravex.bean.VipCourseDetailModel;
import com.garravex.bean.VipTagsModel;
import com.garravex.bean.XSDisseModel;
import com.garravex.service.BaseServiceImpl;
import com.garravex.utils.LogUtil;
import com.garravex.widget.NotifyDatasetChanged;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * @功能描述 首页相关数据获取的服务类
 */
public class SubjectMainServiceImpl extends BaseServiceImpl
{
    /**
     * Used only by loadFestivalBanner, to log request failures.
     */
    private static final String TAG = "SubjectMainServiceImpl";
    /**
     * Filled only by loadSubjecttRecommendation. The field is never reassigned, so the list a
     * caller gets from getSubjectRecommendationModels keeps showing later clears and appends.
     */
    private List<SubjectRecommendationModel> mSubjectRecommendationModels = new ArrayList<SubjectRecommendationModel>();
    /**
     * Each helper is created per instance and keeps its own loaded state. A load made through one
     * SubjectMainServiceImpl is invisible to the getters of another.
     */
    private OpenSubjectMoreServiceImpl openSubjectMoreServiceImpl = new OpenSubjectMoreServiceImpl();
    private VipSubjectMoreServiceImpl vipSubjectMoreServiceImpl =new VipSubjectMoreServiceImpl();
    private LiveSubjectMoreServiceImpl liveSubjectMoreServiceImpl = new LiveSubjectMoreServiceImpl();
    private DiscussCommentServiceImpl discussCommentService = new DiscussCommentServiceImpl();
    private CourseImfoServiceImpl courseImfoService = new CourseImfoServiceImpl();
    private HotLiveServiceImpl hotLiveServiceImpl = new HotLiveServiceImpl();
    private PublicChannelServiceImpl publicChannelService = new PublicChannelServiceImpl();
    /**
     * Stays null until loadFestivalBanner accepts a banner that has a non-empty image URL.
     */
    private FestivalBannerModel mFestivalBannerModel;

    /**
     * Filled only by loadRecommendCourse. Like the recommendation list above, it is one list
     * object that is cleared and refilled in place.
     */
    private List<RecommendCourseModel> recommendCourseModels = new ArrayList<RecommendCourseModel>();
    /**
     * Starts as an empty model and is replaced only by a reply that carries data, so getDataBean
     * never returns null.
     */
    private XSDisseModel dataBean = new XSDisseModel();
    /**
     * These models start as empty instances and are later swapped by reference. A caller holding
     * an older reference keeps the old data, so re-read through the getter after each callback.
     */
    private CollectionListModel mCollectionListModel = new CollectionListModel();
    private AllCourseListModel mAllCourseListModel = new AllCourseListModel();
    private PostCollectionTagModel mPostCollectionTagModel = new PostCollectionTagModel();
    private CollectOrderModel mCollectOrderModel = new CollectOrderModel();
    private PostCancelCollectionTagModel mPostCancelCollectionTagModel = new PostCancelCollectionTagModel();
    private AppFunctionControlModel mAppFunctionControlModel = new AppFunctionControlModel();
    private HomePageAdModel mHomePageAdModel = new HomePageAdModel();
    /**
     * Unlike the home-page ad model, this one has no initial instance. It stays null until
     * getHomePageWindowAd receives a reply with data.
     */
    private HomePageAdModel mWindowAdModel;
    private CategorTagModel mCategorTagModel = new CategorTagModel();

    /**
     * May return null if the window ad has not been loaded yet.
     */
    public HomePageAdModel getWindowAdModel() {
        return mWindowAdModel;
    }

    /**
     * Holds the last collectOrder reply that had data, even when that reply's status was not 200.
     */
    public CollectOrderModel getCollectOrderModel() {
        return mCollectOrderModel;
    }

    public HomePageAdModel getHomePageAdModel() {
        return mHomePageAdModel;
    }

    public AppFunctionControlModel getAppFunctionControlModel() {
        return mAppFunctionControlModel;
    }

    public PostCancelCollectionTagModel getPostCancelCollectionTagModel() {
        return mPostCancelCollectionTagModel;
    }

    public PostCollectionTagModel getPostCollectionTagModel() {
        return mPostCollectionTagModel;
    }

    /**
     * Returns the live list that loadRecommendCourse clears and refills.
     */
    public List<RecommendCourseModel> getRecommendCourseModels() {
        return recommendCourseModels;
    }

    /**
     * Registers the listener only with the VIP helper service. The open, live and other helpers
     * get no listener from here.
     */
    public void addNotify(NotifyDatasetChanged notifyDatasetChanged){
        vipSubjectMoreServiceImpl.addNotify(notifyDatasetChanged);
    }

    public void removeNotify(NotifyDatasetChanged notifyDatasetChanged){
        vipSubjectMoreServiceImpl.removeNotify(notifyDatasetChanged);
    }

    /**
     * Reads the discussion model kept by the helper that also handles sendDiscussMsg.
     */
    public SubjectDiscussModel getSubjectDiscussModel() {
        return discussCommentService.getSubjectDiscussModel();
    }

    public Link getVipSubjectCourseLink(){
        return vipSubjectMoreServiceImpl.getVipSubjectCourseLink();
    }

    public List<VipTagsModel> getTagList(){
        return vipSubjectMoreServiceImpl.getVipTagList();
    }

    public List<CategoryModel> getOpenCategoryList(){
        return openSubjectMoreServiceImpl.getCategoryList();
    }

    public List<CategoryModel> getVipCategoryList(){return vipSubjectMoreServiceImpl.getCategoryList();}

    public VipCourseDetailModel getVipCourseDetailModel() {
        return vipSubjectMoreServiceImpl.getVipCourseDetailModel();
    }

    public List<SubjectRecommendationModel> getSubjectRecommendationModels() {
        return mSubjectRecommendationModels;
    }

    public List<BasePeriodModel> getOpenPeriodList() {
        return openSubjectMoreServiceImpl.getOpenPeriodList();
    }

    /**
     * Reads the same helper list as getPlaybackList.
     */
    public List<BasePeriodModel> getVipPlaybackList(){
        return vipSubjectMoreServiceImpl.getPlaybackList();
    }

    public List<BasePeriodModel> getVipPeriodList() {
        return vipSubjectMoreServiceImpl.getVipPeriodList();
    }

    public List<BaseMainSubjectModel.MainOpenSubjectModel> getMainOpenSubjectModels() {
        return openSubjectMoreServiceImpl.getMainOpenSubjectModels();
    }

    public List<BaseMainSubjectModel.MainVipSubjectModel> getMainVipSubjectModels() {
        return vipSubjectMoreServiceImpl.getMainVipSubjectModels();
    }
    public OpenCourseDetailModel getOpenCourseDetailModel() {
        return openSubjectMoreServiceImpl.getOpenCourseDetailModel();
    }
    /**
     * Results are read back through getOpenCourseDetailModel, which reads the same helper.
     */
    public void loadOpenSubjectDetailModels(Context context, XSCallBack xsCallBack, int mainSubjectId) {
        openSubjectMoreServiceImpl.loadOpenSubjectDetailModels(context, xsCallBack, mainSubjectId);
    }

    public List<LivingListItemModel> getLivingListItemModels(){
        return liveSubjectMoreServiceImpl.getLivingListItemModels();
    }

    public CategorTagModel getCategoryTagModel() {return mCategorTagModel;}

    public XSDisseModel getDataBean() {
        return dataBean;
    }

    public CollectionListModel getCollectionListModel(){return mCollectionListModel;}
    public AllCourseListModel getAllCourseListModel() {
        return mAllCourseListModel;
    }

    /**
     * Calls the helper with fixed arguments: null in the three nullable slots and 6 in the fourth
     * slot, matching the 6 that the VIP and live loaders below also pass.
     */
    public void loadMainOpenSubjectModels(Context context,XSCallBack xsCallBack,boolean isRefresh){
        openSubjectMoreServiceImpl.loadMainOpenSubjectModels(context,xsCallBack,null,6,null,null,isRefresh);
    }

    /**
     * Going by the argument order of the overload further down, this passes null id, 6 as catId,
     * and null type, orderBy and query.
     */
    public void loadMainVipSubjectModels(Context context,XSCallBack xsCallBack,boolean isRefresh){
        vipSubjectMoreServiceImpl.loadMainVipSubjectModels(context,xsCallBack,isRefresh,null,6,null,null,null);
    }

    /**
     * The helper's list is read back through getLivingListItemModels.
     */
    public void loadLivingListItemModels(Context context,XSCallBack xsCallBack,boolean isRefresh){
        liveSubjectMoreServiceImpl.loadLivingListItemModels(context,xsCallBack,isRefresh, null,6);
    }

    /**
     * Page and page size pass through as strings, unchanged. The reply is kept by the discussion
     * helper and read through getSubjectDiscussModel.
     */
    public void sendDiscussMsg(Context context,int suject_id,String page,String pageSize,String content,String commentId,XSCallBack xsCallBack){
        discussCommentService.sendDiscussMsg(context,suject_id,page,pageSize,content,commentId,xsCallBack);
    }

    /**
     * Builds a header map only when useCache is true. Otherwise it passes null headers. A
     * non-empty reply either replaces the list (isRefresh) or is appended to it (paging). A null
     * or empty reply leaves the list untouched, even on refresh. For example, with 4 stored items,
     * a refresh reply of 3 leaves 3, a non-refresh reply of 3 leaves 7, and an empty reply leaves
     * 4. The callback gets null after any successful reply.
     */
    public void loadSubjecttRecommendation(Context context, final XSCallBack xsCallBack, final boolean isRefresh,String url ,boolean useCache) {
        Map<String, String> headers = null;
        if (useCache) {
            headers = new HashMap<String, String>();
            // The cache request travels to OkHttpClient's get as the header isReadCache=true.
            headers.put("isReadCache", "true");
        }
        // The query-parameter argument is null, so only the URL and the optional header shape the
        // request.
        OkHttpClient.getInstance(context).get(url, null,
                headers, new GsonResponseHandler<List<SubjectRecommendationModel>>() {
                    @Override
                    public void onFailure(int statusCode, int apiCode, Headers headers, String errorMsg, Throwable error) {
                        // Failures leave the stored list as it was and pass status, headers,
                        // message and error to the caller.
                        xsCallBack.onCall(new Result(statusCode, headers, errorMsg, error));
                    }

                    @Override
                    public void onSuccess(int statusCode, Headers headers, List<SubjectRecommendationModel> subjectRecommendationModels) {
                        if (subjectRecommendationModels != null && subjectRecommendationModels.size() > 0) {
                            if (isRefresh) {
                                mSubjectRecommendationModels.clear();
                            }
                            mSubjectRecommendationModels.addAll(subjectRecommendationModels);
                        }
                        xsCallBack.onCall(null);
                    }
                });
    }

    /**
     * Note the argument order: this overload takes (useCache, isRefresh), while the URL overload
     * takes (isRefresh, url, useCache). Both flags are booleans, so swapping them compiles without
     * error. It supplies the default recommendation URL from ApiConstants.
     */
    public void loadSubjecttRecommendation(Context context, final XSCallBack xsCallBack, boolean useCache, final boolean isRefresh){
        loadSubjecttRecommendation(context,xsCallBack,isRefresh, ApiConstants.getLoadSubjecttRecommendation(),useCache);
    }

    public void loadVipSubjectDetailModels(Context context, final XSCallBack xsCallBack,final int subjectCourseId){
        vipSubjectMoreServiceImpl.loadVipSubjectDetailModels(context,xsCallBack,subjectCourseId);
    }

    /**
     * no is an Integer and is passed through unchanged, including when it is null.
     */
    public void loadOpenSubjectCourseModels(Context context,XSCallBack xsCallBack,int subjectCourseId,Integer no,boolean isRefresh){
        openSubjectMoreServiceImpl.loadOpenSubjectCourseModels(context,xsCallBack,subjectCourseId,no,isRefresh);
    }

    public Link getOpenSubjectCourseLink(){
        return openSubjectMoreServiceImpl.getOpenSubjectNextLink();
    }

    /**
     * Takes no paging arguments, so the position of the next page must come from state the
     * open-course helper kept from an earlier load.
     */
    public void loadNextPageOpenSubjectCouseModel(Context context, XSCallBack xsCallBack){
        openSubjectMoreServiceImpl.loadNextPage(context,xsCallBack);
    }

    public void loadVipSubjectCourseModels(Context context,XSCallBack xsCallBack,int subjectId,Integer no,boolean isRefresh){
        vipSubjectMoreServiceImpl.loadVipSubjectCourseModels(context,xsCallBack,subjectId,no,isRefresh);
    }

    /**
     * Like the open-course next-page call, this relies on state kept in the VIP helper from
     * loadVipSubjectCourseModels.
     */
    public void loadVipSubjectCourseNextPageModels(Context context,XSCallBack xsCallBack){
        vipSubjectMoreServiceImpl.loadVipSubjectCourseNextPageModels(context,xsCallBack);
    }

    /**
     * The discussion list is loaded by the VIP helper, not by the discussion helper. Read it back
     * with getSubjectDiscussList, getDiscussMeta and getDiscussLink, which query that same VIP
     * helper.
     */
    public void loadSubjectDiscussList(Context context, XSCallBack xsCallBack, int discussId , String userId, int page, int pageSize, boolean isRefresh){
        vipSubjectMoreServiceImpl.loadSubjectDiscussList(context,xsCallBack,discussId,userId,page,pageSize,isRefresh);
    }

    public void loadSubjectDiscussListNextPage(Context context, XSCallBack xsCallBack){
        vipSubjectMoreServiceImpl.loadSubjectDiscussListNextPage(context,xsCallBack);
    }

    public List<SubjectDiscussModel> getSubjectDiscussList(){
        return vipSubjectMoreServiceImpl.getDiscussList();
    }

    public MetaModel getDiscussMeta(){
        return vipSubjectMoreServiceImpl.getDiscussListMetaModel();
    }

    public Link getDiscussLink(){
        return vipSubjectMoreServiceImpl.getDiscussListLink();
    }
    public void loadOpenCategory(Context context,XSCallBack xsCallBack){
        openSubjectMoreServiceImpl.loadOpenCategory(context,xsCallBack);
    }
    /**
     * Passes both flags through. The categories are read back with getVipCategoryList.
     */
    public void loadVipCategory(Context context,XSCallBack xsCallBack, boolean isRefresh, boolean returnCache){
        vipSubjectMoreServiceImpl.loadCategoryList(context,xsCallBack,isRefresh, returnCache);
    }

    /**
     * Full-filter form of the VIP list load. The short overload above calls the same helper method
     * with only catId set.
     */
    public void loadMainVipSubjectModels(Context context,XSCallBack xsCallBack, boolean isRefresh, Integer id, Integer catId, String type, Integer orderBy, String query){
        vipSubjectMoreServiceImpl.loadMainVipSubjectModels(context,xsCallBack,isRefresh,id,catId,type,orderBy,query);
    }

    /**
     * Continues from the state left by the last loadMainVipSubjectModels call on the VIP helper.
     */
    public void loadMainVipSubjectModelsNextPage(Context context,XSCallBack xsCallBack){
        vipSubjectMoreServiceImpl.loadMainVipSubjectModelsNextPage(context,xsCallBack);
    }

    public Link getVipSubjectModelsLink(){
        return vipSubjectMoreServiceImpl.getVipSubjectLink();
    }
    
    public void LoadVipTagList(Context context,XSCallBack xsCallBack,Integer id){
        vipSubjectMoreServiceImpl.loadTagList(context,xsCallBack,id);
    }

    public CoursePraiseModel getCoursePraiseModel() {
        return courseImfoService.getCoursePraiseModel();
    }

    /**
     * The reply lands in the course-info helper and is read through getCoursePraiseModel and
     * getPraiseInfo.
     */
    public void loadCoursePraiseInfo(Context context,XSCallBack xsCallBack,String courseId,int courseType){
        courseImfoService.loadCoursePraiseInfo(context, xsCallBack,courseId,courseType);
    }

    /**
     * VIP and open praise go to two different helper methods. type is passed through unchanged.
     */
    public void vipPraise(Context context, XSCallBack callBack,int type){
        courseImfoService.VipCoursePraise(context,callBack,type);
    }

    public void openPraise(Context context,XSCallBack callBack,int type){
        courseImfoService.openCoursePrise(context, callBack, type);
    }

    public String getPraiseInfo(){
        return courseImfoService.getPraiseInfo();
    }

    /**
     * Results are read back through getLimitVipList.
     */
    public void loadLimitVipList(Context context, XSCallBack xsCallBack, boolean isRefresh, boolean returnCache){
        vipSubjectMoreServiceImpl.loadLimitVipList(context,xsCallBack,isRefresh,returnCache);
    }

    /**
     * The hot live list is kept by its own helper and read through getHotLiveList.
     */
    public void loadHotLiveList(Context context, XSCallBack xsCallBack, boolean isRefresh, boolean returnCache){
        hotLiveServiceImpl.loadHotLiveList(context,xsCallBack,isRefresh,returnCache);
    }

    public List<BaseMainSubjectModel.MainVipSubjectModel> getLimitVipList() {
        return vipSubjectMoreServiceImpl.getLimitVipList();
    }

    public List<NewLiveItemModel> getHotLiveList() {
        return hotLiveServiceImpl.getmHotLiveList();
    }

    public String getIscollection(){
        return vipSubjectMoreServiceImpl.getIsCollection();
    }

    public CollectionModel getCollection(){
        return vipSubjectMoreServiceImpl.getCollectionModel();
    }

    /**
     * The three collection calls all go to the VIP helper. Their outcome is read back through
     * getIscollection and getCollection.
     */
    public void doCollection(Context context,int id,XSCallBack xsCallBack){
        vipSubjectMoreServiceImpl.doCollection(context,id,xsCallBack);
    }

    public void addCollection(Context context,int id,XSCallBack xsCallBack){
        vipSubjectMoreServiceImpl.addCollection(context,id,xsCallBack);
    }

    public void removeCollection(Context context,int id,XSCallBack xsCallBack){
        vipSubjectMoreServiceImpl.removeCollection(context,id,xsCallBack);
    }

    public void loadVipSubjectPlayBackModelsNextPageModels(Context context,XSCallBack xsCallBack){
        vipSubjectMoreServiceImpl.loadVipSubjectPlayBackModelsNextPageModels(context,xsCallBack);
    }

    public void loadAllClass(Context context,int courseId,int id, XSCallBack xsCallBack){
        vipSubjectMoreServiceImpl.loadAllClass(context,courseId,id,xsCallBack);
    }

    public VipClassModel getVipClassModel(){
        return vipSubjectMoreServiceImpl.getVipClassModel();
    }

    /**
     * The helper's last argument is fixed to false here, and no public method on this class lets
     * callers set it.
     */
    public void loadVipSubjectPlayBackModels(Context context,XSCallBack xsCallBack,int id, Integer appOs, Integer no,boolean isRefresh){
        vipSubjectMoreServiceImpl.loadVipSubjectPlayBackModels(context,xsCallBack,id,appOs,no,isRefresh,false);
    }

    /**
     * Reads the same helper list as getVipPlaybackList.
     */
    public List<BasePeriodModel> getPlaybackList(){
        return vipSubjectMoreServiceImpl.getPlaybackList();
    }

    public Link getPlaybackLink(){
        return vipSubjectMoreServiceImpl.getPlaybackLink();
    }

    /**
     * The category data is read back through getCourseClassModel and getVipClassInnerModels.
     */
    public void loadAllClassCategory(Context context,int courseId, XSCallBack xsCallBack){
        vipSubjectMoreServiceImpl.loadAllClassCategory(context,courseId,xsCallBack);
    }

    public CourseClassDataModel getCourseClassModel(){
        return vipSubjectMoreServiceImpl.getCourseClassModel();
    }

    public List<BasePeriodModel> getVipClassInnerModels(){
        return vipSubjectMoreServiceImpl.getVipClassInnerModels();
    }

    /**
     * Sends no cache header and stores nothing in a field. On success the caller gets a non-null
     * Result whose content is the permission type as text. On failure it gets a Result built from
     * status, headers, message and error.
     */
    public void loadCoursePermission(Context context,final XSCallBack callback,int id){
        OkHttpClient.getInstance(context).get(ApiConstants.getViewPerms(id), new GsonResponseHandler<CoursePermissionModel>() {

            @Override
            public void onFailure(int statusCode, int apiCode, Headers headers, String errorMsg, Throwable error) {
                callback.onCall(new Result(statusCode,headers,errorMsg,error));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, CoursePermissionModel coursePermissionModel) {
                Result result = new Result();
                // Concatenating with an empty string turns the type into its text form, so a type
                // of 1 reaches the caller as "1".
                result.setContent(coursePermissionModel.getData().getType()+"");
                callback.onCall(result);
            }
        });
    }

    /**
     * Despite the get prefix, this starts a load on the public-channel helper. This class exposes
     * no getter for its result.
     */
    public void getPublicChannelList(Context context, final XSCallBack callBack, boolean isRefresh) {
        publicChannelService.getPublicChannelList(context,callBack,isRefresh);
    }

    /**
     * Forwards the default recommended-list URL from ApiConstants. Refresh behaviour comes
     * entirely from the URL overload, which replaces the list on any non-empty reply.
     */
    public void loadRecommendCourse(Context context,XSCallBack xsCallBack,boolean useCache,boolean isRefresh){
        loadRecommendCourse(context,xsCallBack,useCache, ApiConstants.getLoadRecommendedVipList());
    }

    /**
     * Unlike loadSubjecttRecommendation, there is no append mode. Five stored items followed by a
     * reply of three leave exactly those three.
     */
    public void loadRecommendCourse(Context context,final XSCallBack callBack, boolean useCache, String url) {

        Map<String, String> headers = null;
        if (useCache) {
            headers = new HashMap<String, String>();
            headers.put("isReadCache", "true");
        }
        OkHttpClient.getInstance(context).get(url, null, headers, new GsonResponseHandler<HomeRecommendCourseData>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                callBack.onCall(new Result(statusCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, HomeRecommendCourseData homeRecommendCourseData) {
                // An empty or null reply keeps the previous list. A non-empty reply replaces it.
                // A reply whose data list is null also keeps the previous list.
                if (homeRecommendCourseData != null && homeRecommendCourseData.getData() != null) {
                    if(homeRecommendCourseData.getData().size()>0) {
                        recommendCourseModels.clear();
                    }
                    recommendCourseModels.addAll(homeRecommendCourseData.getData());
                }
                callBack.onCall(null);
            }
        });
    }

    /**
     * Replaces dataBean only when the reply has data, yet calls back with null in both cases. The
     * callback alone does not show whether getDataBean changed.
     */
    public void loadXSDisse(Context context,final XSCallBack callBack){
        OkHttpClient.getInstance(context).get(ApiConstants.getXsDisse(), new GsonResponseHandler<XSDisseModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                callBack.onCall(new Result(statusCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, XSDisseModel XSDisseModel) {
                if (XSDisseModel.getData() != null) {
                    dataBean = XSDisseModel;
                }
                callBack.onCall(null);
            }
        });
    }

    /**
     * The id is joined into the query string as given, so id 42 yields the share URL followed by
     * ?id=42. The reply is parsed as a String and not kept, so only the callback reports the
     * outcome.
     */
    public void loadXSDisseShareCollect(Context context,final XSCallBack callBack,String id){
        OkHttpClient.getInstance(context).get(ApiConstants.getShareUrlCollct()+"?id="+id, new GsonResponseHandler<String>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                callBack.onCall(new Result(statusCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, String XSDisseModel) {
                callBack.onCall(null);
            }
        });
    }

    public void loadFestivalBanner(Context context,final XSCallBack xsCallBack){

        // The single query parameter tag=app_home_promoting selects which promotion the cover
        // endpoint returns.
        Map<String,String> params = new HashMap<>();
        params.put("tag","app_home_promoting");

        OkHttpClient.getInstance(context).get(ApiConstants.getLoadFontCover(), params, new GsonResponseHandler<List<FestivalBannerModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                // Failures are only logged. The caller's callback is not called, so callers cannot
                // wait on it for an error.
                LogUtil.e(TAG,throwable.getMessage());
            }

            @Override
            public void onSuccess(int i, Headers headers, List<FestivalBannerModel> festivalBannerModels) {
                // Only the first list element is considered. If its image URL is empty, no banner
                // is stored and no callback fires, even when later elements have images.
                if(festivalBannerModels != null && festivalBannerModels.size()>0 && !TextUtils.isEmpty(festivalBannerModels.get(0).getImage_url())) {
                    mFestivalBannerModel = festivalBannerModels.get(0);
                    // The callback fires only when a usable banner was stored, so
                    // getmFestivalBannerModel is non-null whenever it runs.
                    xsCallBack.onCall(null);
                }
            }
        });
    }

    public FestivalBannerModel getmFestivalBannerModel() {
        return mFestivalBannerModel;
    }

    /**
     * No cache header is sent. The stored model is replaced only when the reply carries data, and
     * the callback gets null either way.
     */
    public void loadCollectionList(Context context,final XSCallBack callBack){
        OkHttpClient.getInstance(context).get(ApiConstants.GET_COLLECTION_LIST, new GsonResponseHandler<CollectionListModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                callBack.onCall(new Result(statusCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, CollectionListModel collectionListModel) {
                if (collectionListModel.getData() != null) {
                    mCollectionListModel = collectionListModel;
                }
                callBack.onCall(null);
            }
        });
    }
    //获取所有课程分类
    public void loadAllCourseList(Context context,final XSCallBack callBack){
        OkHttpClient.getInstance(context).get(ApiConstants.GET_ALL_COURSE_LIST, new GsonResponseHandler<AllCourseListModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                callBack.onCall(new Result(statusCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, AllCourseListModel allCourseListModel) {
                if (allCourseListModel.getData() != null) {
                    mAllCourseListModel = allCourseListModel;
                    LogUtil.e("---------获取所有课程分类------"+allCourseListModel.getData().size());
                    LogUtil.e("---------获取所有课程分类1------"+allCourseListModel.toString());
                }
                callBack.onCall(null);
            }
        });
    }
    //收藏标签分类
    public void postCollectionTag(Context context,String id,final XSCallBack callBack){

        Map<String,String> params = new HashMap<>();

        String url = ApiConstants.POST_COLLECTION_TAG+"?id="+id;
        OkHttpClient.getInstance(context).post(url, params, new GsonResponseHandler<PostCollectionTagModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                callBack.onCall(new Result(statusCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, PostCollectionTagModel postCollectionTagModel) {
                if (postCollectionTagModel.getData() != null) {
                    mPostCollectionTagModel = postCollectionTagModel;
                    if (mPostCollectionTagModel.getStatus()==200){
                        callBack.onCall(null);
                    }else {
                        // The Result carries the transport status i and the server's body message,
                        // with no throwable.
                        callBack.onCall(new Result(i,headers,mPostCollectionTagModel.getMessage(),null));
                    }
                }
            }
        });
    }

    //收藏课程排序
    public void collectOrder(Context context,String id,int serial_number,final XSCallBack callBack){

        Map<String,String> params = new HashMap<>();

        String url = ApiConstants.COLLECT_ORDER+"?id="+id+"&serial_number="+serial_number;
        OkHttpClient.getInstance(context).post(url, params, new GsonResponseHandler<CollectOrderModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                callBack.onCall(new Result(statusCode,headers,errorMsg,throwable));
            }

            // With data, status 200 calls back with null and any other status calls back with a
            // Result. A reply without data gives no callback.
            @Override
            public void onSuccess(int i, Headers headers, CollectOrderModel collectOrderModel) {
                if (collectOrderModel.getData() != null) {
                    mCollectOrderModel = collectOrderModel;
                    if (mCollectOrderModel.getStatus()==200){
                        callBack.onCall(null);
                    }else {
                        // Unlike the two tag POSTs, this failure Result carries no message, only
                        // the status and headers.
                        callBack.onCall(new Result(i,headers,null,null));
                    }
                }
            }
        });
    }

    //取消收藏
    public void postCancelCollectionTag(Context context,String id,final XSCallBack callBack){

        Map<String,String> params = new HashMap<>();

        String url = ApiConstants.POST_CANCEL_COLLECTION_TAG+"?id="+id;
        OkHttpClient.getInstance(context).post(url, params, new GsonResponseHandler<PostCancelCollectionTagModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                callBack.onCall(new Result(statusCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, PostCancelCollectionTagModel postCancelCollectionTagModel) {
                if (postCancelCollectionTagModel.getData() != null) {
                    mPostCancelCollectionTagModel = postCancelCollectionTagModel;
                    if (mPostCancelCollectionTagModel.getStatus()==200){
                        callBack.onCall(null);
                    }else {
                        callBack.onCall(new Result(i,headers,mPostCancelCollectionTagModel.getMessage(),null));
                    }
                }
            }
        });
    }

    //功能控制
    public void appFunctionControl(Context context,final XSCallBack callBack){

        String url = ApiConstants.APP_FUNCTION_CONTROL;
        OkHttpClient.getInstance(context).get(url, new GsonResponseHandler<AppFunctionControlModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                callBack.onCall(new Result(statusCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, AppFunctionControlModel model) {
                if (model.getData() != null) {
                    mAppFunctionControlModel = model;
                }
                callBack.onCall(null);
            }
        });
    }

    //获取分类对应的标签
    public void loadCategoryTag(Context context, final XSCallBack callBack, String cat_id) {

        OkHttpClient.getInstance(context).get(ApiConstants.getCategoryTagUrl() + "?id=" + cat_id, new GsonResponseHandler<CategorTagModel>() {
            @Override
            public void onFailure(int statusCode, int apiCode, Headers headers, String errorMsg, Throwable error) {
                callBack.onCall(new Result(statusCode, headers, errorMsg, error));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, CategorTagModel categorTagModel) {
                if (categorTagModel.getData() != null) {
                    mCategorTagModel = categorTagModel;
                }
                callBack.onCall(null);
            }
        });

    }
    //获取首页广告
    public void getHomePageAd(Context context,final XSCallBack callBack){

        String url = ApiConstants.GET_HOME_PAGE_AD;
        OkHttpClient.getInstance(context).get(url, new GsonResponseHandler<HomePageAdModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                callBack.onCall(new Result(statusCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, HomePageAdModel model) {
                if (model.getData() != null) {
                    mHomePageAdModel = model;
                }
                callBack.onCall(null);
            }
        });
    }
    //获取首页window广告
    public void getHomePageWindowAd(Context context,final XSCallBack callBack){

        String url = ApiConstants.GET_HOME_PAGE_WINDOW_AD;
        OkHttpClient.getInstance(context).get(url, new GsonResponseHandler<HomePageAdModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                callBack.onCall(new Result(statusCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, HomePageAdModel model) {
                if (model.getData() != null) {
                    mWindowAdModel = model;
                }
                callBack.onCall(null);
            }
        });
    }

}
