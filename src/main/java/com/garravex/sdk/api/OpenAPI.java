/*
 * Base for the app's REST clients: subclasses build a URL from HOST and the path constants, choose
 * a request kind, and call get, post, put or delete. Each call sets up this instance's single
 * AsyncHttpClient through getHttpClient and attaches a new MainAsyncHttpResponseHandler, which
 * captures the current type and becomes currentHandler. A 2xx answer restores that type, then goes
 * to a callback named by successMethod or to _onSuccess. Any other outcome runs the failure chain:
 * onValidationFailed for 422, the three-argument onFailure, the static default listener, then the
 * abstract onFailure. onFinish follows either path.
 */
package com.garravex.sdk.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garravex.app.core.XSApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.garravex.sdk.api.common.Constants;
import com.garravex.sdk.api.common.ErrorInfo;
import com.garravex.utils.L;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.garravex.bean.Href;
import com.garravex.bean.ErrorResponse;
import com.garravex.bean.ValidatorModel;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

public abstract class OpenAPI {
    private static final String TAG = "OpenApi";
    public static final int ANDROID_FLAG = 1;//Android标记

    //跟网址
    private static final String HOST_RELEASE = "http://api.demoschool.example/v2";
    private static final String HOST_TEST = "http://api.dev.demoschool.example/v2";
    /**
     * Every URL constant below that starts with HOST follows this choice between the release and
     * test servers.
     */
    public static final String HOST = Constants.isRelease ? HOST_RELEASE : HOST_TEST;
    /**
     * 登录开放平台 地址
     */
    public static final String LOGIN_QQ_WEBSIT = "/v1/site/login/qq";
    /**
     * 网页清楚cookie用地址
     */
    public static final String CLEAN_COOKIE_WEBSITE = "/v1/site/o-auth-login?type=qq";

    //回话
    protected static final String SESSION_URL = HOST + "/session";//登录或退出
    //注册
    protected static final String REGISTER_URL = HOST + "/member";//注册、忘记密码
    //消息
    protected static final String MESSAGE_REPLY_URL = HOST + "/message/reply";//回复我的
    protected static final String MESSAGE_SUPPORT_URL = HOST + "/message/support";//我的赞
    protected static final String MESSAGE_URL = HOST + "/message";//消息请求
    protected static final String MESSAGE_URL_CLEAR_MSG = HOST + "/message/clear";//清除消息

    //用户的帖子相关
    protected static final String USER_REPLY_URL = HOST + "/user/reply";//回复的帖子
    protected static final String USER_THREAD_URL = HOST + "/user/thread";//自己创建的主题

    //分块
    protected static final String GET_FORUM_URL = HOST + "/forum";
    protected static final String GET_FORUM_CUSTOM_URL = HOST + "/forum/custom";
    //主题/帖
    protected static final String THREAD_URL_PERMIT = "/permit";//论坛提权
    protected static final String THREAD_URL = HOST + "/thread";//主题
    protected static final String POST_URL = HOST + "/post";//帖
    public static final String THREAD_RECOMMENDED = "/recommended";//论坛推荐帖
    protected static final String POST_URL_SUPPORT = "/support";//帖赞
    protected static final String POST_URL_SUPPORT_UP = "/support-up";//帖赞
    protected static final String POST_URL_SUPPORT_DOWN = "/support-down";//帖赞踩
    protected static final String POST_URL_COMMENT = "/comment";//留言
    //版本更新
    protected static final String VERSION_URL = HOST + "/version/1";//版本更新
    //图片上传
    protected static final String IMAGE_URL = HOST + "/image"; //图片上传

    //第三方登录
    public static final String LOGIN_OAUTH = HOST + "/o-auth";//第三方登录（登陆）
    /**
     * All three OAuth constants hold the same URL, so the URL alone does not tell login, binding
     * and registration apart.
     */
    public static final String LOGIN_OAUTH_BOUND = HOST + "/o-auth";//第三方登录（绑定已有账户）
    public static final String LOGIN_OAUTH_REGISTER = HOST + "/o-auth";//第三方登录（注册）

    //用户信息
    protected static final String PERSON_DETAIL = HOST + "/member";//获取用户信息
    public static final String CHECKIN_INFO = HOST + "/user/sign-info";//获取签到信息
    public static final String CHECKIN = HOST + "/user/sign";//签到
    public static final String AVATAR = HOST + "/user/avatar";//更换头像
    public static final String FEEDBACK = HOST + "/feedback";//意见反馈
    public static final String USER_COURSE = HOST + "/user/course";//听课
    public static final String USER_FAVOR = HOST + "/favor/course/open";//收藏课程
    public static final String MESSAGE_SYSTEM = HOST + "/message/system";//系统消息

    //加入收藏
    public static final String ADD_COLLECT = HOST + "/favor";
    //取消收藏
    public static final String DEL_COLLECT = HOST + "/favor/delete";
    //得到收藏状态
    public static final String GET_COLLECT_STATUS = HOST + "/favor/status";
    //获取关注的人
    public static final String GET_ATTENTION = HOST + "/member";
    //获取关注者
    public static final String GET_FOLLOWER = HOST + "/member";
    //关注
    public static final String ATTENTION_FOLLOWER = HOST + "/user/follower";

    public static final String EASEMOB_MEMBERS = HOST + "/member/easemob";  // 获取环信id
    public static final String QUERY_COURSE = HOST + "/search";//搜索


    //公开课下相关
    /**对主题赞*/
    public static final String PUT_SUBJECT_LIKE = HOST + "/support/";
    /** 订阅主题课程 */
    public static final String GET_SUBJECT_DETAIL = HOST + "/course/";
    /** 订阅主题课程----公开课 */
    public static final String GET_OPEN_SUBJECT = HOST + "/course/open";
    /** 订阅主题课程----VIP课 */
    public static final String GET_VIP_SUBJECT = HOST + "/course/vip";
    /** 订阅主题课程----推荐课程 */
    public static final String GET_SUBJECT_RECOMMENDATION = HOST + "/course/recommended";
    /** 订阅主题课程----视频课--分类 */
    public static final String GET_VIP_CATEGORIES = HOST + "/course/categories";
    /** 订阅主题课程----视频课--标签 */
    public static final String GET_VIP_CATEGORIES_TAGS = HOST + "/course/tags";
    /** 订阅主题课程----视频课--获得视频课程 */
    public static final String GET_SUBJECT_TAPED = HOST + "/course/taped/";
    /** 订阅主题课程----视频课--获得视频课程---订阅的详情课程*/
    public static final String GET_SUBJECT_TAPED_DETAIL = HOST + "/course/taped/periods/";
    /** 主题评论--添加评论 */
    public static final String SUDBJECT_DISCUSS_IMP = HOST + "/screen";

    /**
     * One client per instance; getHttpClient sets it up again before every request, and headers
     * added through addHeader stay on it for later requests as well.
     */
    protected AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
    protected Context mContext;
    protected Gson gson;
    /**
     * The kind of answer that a subclass's next request expects. Each request keeps the value it
     * was sent with and sets it back before _onSuccess reads it, so overlapping requests are each
     * read as their own. It starts at -1, which a subclass reads as no kind.
     */
    protected int type = -1;
    private ErrorInfo mErrorInfo;

    public OpenAPI(Context context) {
        mContext = context;
        gson = new Gson();
        mErrorInfo = ErrorInfo.getInstance();
    }

    public interface OnErrorListener {
        void onError(int statusCode, String error);
    }

    /**
     * Static, so it is shared by every instance and subclass; once set it receives a text summary
     * of each failed request from any of them.
     */
    private static OnErrorListener defaultErrorListener;

    /**
     * 设置默认异常监听器
     */
    public static void setDefaultErrorListener(OnErrorListener defaultErrorListener) {
        OpenAPI.defaultErrorListener = defaultErrorListener;
    }

    public AsyncHttpClient getHttpClient() {
        // Runs before every send, so these settings are applied again each time; the timeout is in
        // milliseconds, and a new PersistentCookieStore over mContext is attached on each call.
        mAsyncHttpClient.setTimeout(30000);
        mAsyncHttpClient.setCookieStore(new PersistentCookieStore(mContext));
        mAsyncHttpClient.addHeader("Accept", "application/json; version=v2.1");
        mAsyncHttpClient.addHeader("Connection", "keep-alive");
        // For example, version name 2.3.1 on Android 9 gives "demoschool/2.3.1 (android 9)"; if
        // the package lookup fails, the version part is empty.
        String ua = "demoschool" + "/" + getVersionName(mContext) + " (android " + Build.VERSION.RELEASE + ")";
        mAsyncHttpClient.addHeader("User-Agent", ua);
        // The app's saved login cookie, which its other HTTP clients send too.
        String cookie = XSApplication.getInstance().getCookie();
        // A Cookie header is added only when a saved cookie exists; otherwise this step adds
        // nothing.
        if (!TextUtils.isEmpty(cookie)) {
            mAsyncHttpClient.addHeader("Cookie", cookie);
        }
        // The run's HTTP proxy (http.proxyHost/Port), which this client does not read by itself.
        if (System.getProperty("http.proxyHost") != null) {
            // Integer.getInteger falls back to port 80 when http.proxyPort is unset or is not a
            // number.
            mAsyncHttpClient.setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80));
        }
        return mAsyncHttpClient;
    }

    /**
     * Reads the versionName of this app's own package; on NameNotFoundException it prints the
     * trace and returns the empty string that version starts with.
     */
    private String getVersionName(Context mContext) {
        // 获取packagemanager的实例
        PackageManager packageManager = mContext.getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo;
        String version = "";
        try {
            packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * Acts on the shared client, so the header also applies to later requests; getHttpClient still
     * sets Accept, Connection, User-Agent and Cookie again before each send.
     */
    public void addHeader(String header, String value) {
        mAsyncHttpClient.addHeader(header, value);
    }

    public void removeHeader(String header) {
        mAsyncHttpClient.removeHeader(header);
    }

    /**
     * 取消未完成网络请求
     */
    public void cancelRequests() {
        // Cancels the requests this client sent with mContext, and true allows running ones to be
        // interrupted; of the four senders below, only delete passes mContext.
        mAsyncHttpClient.cancelRequests(mContext, true);
    }

    /**
     * 取消未完成网络请求
     */
    public void cancelAllRequests() {
        // Cancels every request of this client whatever its Context; true allows ones already
        // running to be interrupted.
        mAsyncHttpClient.cancelAllRequests(true);
    }

    public void setCookieStore(PersistentCookieStore cookieStore) {
        mAsyncHttpClient.setCookieStore(cookieStore);
    }

//===============get类型请求================================================================================

    public void get(String url) {
        get(url, null);
    }

    public void get(String url, RequestParams params) {
        get(url, params, null);
    }

    /**
     * successMethod names a method of the subclass that receives the parsed body; with null, the
     * body goes to _onSuccess.
     */
    public void get(String url, RequestParams params, String successMethod) {
        getHttpClient().get(url, params, new MainAsyncHttpResponseHandler(
                "get", url, params, successMethod));
    }

//===============post类型请求===============================================================================


    protected void post(String url, RequestParams params) {
        post(url, params, null);
    }

    public void post(String url, RequestParams params, String successMethod) {
        getHttpClient().post(url, params,
                new MainAsyncHttpResponseHandler("post", url, params, successMethod));
    }


//===============put类型请求================================================================================

    protected void put(String url, RequestParams params) {
        put(url, params, null);
    }

    public void put(String url, RequestParams params, String successMethod) {
        getHttpClient().put(url, params,
                new MainAsyncHttpResponseHandler("put", url, params, successMethod));
    }


//===============delete类型请求===============================================================================

    protected void delete(String url, RequestParams params) {
        delete(url, params, null);
    }

    public void delete(String url, RequestParams params, String successMethod) {
        // Unlike the other senders, this one passes mContext and a null header array to the
        // client.
        getHttpClient().delete(mContext, url, null, params,
                new MainAsyncHttpResponseHandler("delete", url, params, successMethod));
    }


    /**
     * One handler per request; it keeps the method name, URL, params and callback name for
     * logging, for the failure summary and for the reflective callback.
     */
    private class MainAsyncHttpResponseHandler extends AsyncHttpResponseHandler {


        protected Gson gson = new Gson();
        public String successMethod = null;
        public RequestParams params;
        public String url;
        public String action;
        private final int requestType = type;

        public MainAsyncHttpResponseHandler(String action, String url, RequestParams params, String successMethod) {
            this.successMethod = successMethod;
            this.params = params;
            this.url = url;
            this.action = action;
            Log.i(TAG, "Action:" + action
                    + "---Url:" + url
                    + "---Params:" + (params == null ? "" : params.toString()));
            // Each new handler replaces currentHandler, so getCacheFileName() reports the URL of
            // the most recently sent request, not of the one that is answering.
            currentHandler = this;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            String dataString = null;
            if (response != null) {
                // The body is decoded with the platform default charset; a null body stays null
                // and is passed on as null.
                dataString = new String(response);
            }
            Log.i(TAG, "statusCode:" + statusCode + "---response:" + dataString);
            // Only 200 to 299 count as success; for example a 204 restores type and is handled
            // with a possibly null body, and any other status that reaches here goes to the
            // failure path.
            if (statusCode > 199 && statusCode < 300) {
                type = requestType;
                // type is restored before either route because subclasses switch on it in
                // _onSuccess, and _onSuccess runs only when no named callback took the body.
                if (!methodCallBack(dataString))
                    _onSuccess(dataString);
            } else {
                onFailure(statusCode, dataString);
            }
        }


        /**
         * Shared failure path for bad statuses and network errors. It calls the outer hooks in a
         * fixed order: onValidationFailed (422 only), the three-argument onFailure, the default
         * listener, and last the abstract two-argument onFailure.
         */
        private void onFailure(int statusCode, String response) {
            // A 422 body is read as a JSON array of validation entries; a body with two entries
            // gives onValidationFailed a list of two, and onFailure gets code -1 with the raw
            // body. A null body, or one that is not such an array, gives onValidationFailed null.
            if (statusCode == 422) {
                try {
                    List<ValidatorModel> validationFailedList = gson.fromJson(response,
                            new TypeToken<List<ValidatorModel>>() {
                            }.getType());
                    onValidationFailed(validationFailedList);
                    OpenAPI.this.onFailure(-1, statusCode, response);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    onValidationFailed(null);
                    OpenAPI.this.onFailure(-1, statusCode, response);
                }
            } else {
                try {
                    // Other statuses are read as one ErrorResponse, so a 404 with a parsed body
                    // reports its code, 404 and its message. A null or empty body gives null from
                    // Gson, and that case, like unparsable JSON, reports code -1 and no message.
                    ErrorResponse errorResponse = gson.fromJson(response,
                            new TypeToken<ErrorResponse>() {
                            }.getType());
                    if (errorResponse != null) {
                        OpenAPI.this.onFailure(errorResponse.code, statusCode, errorResponse.getMessage());
                    } else {
                        OpenAPI.this.onFailure(-1, statusCode, null);
                    }
                } catch (JsonSyntaxException e) {
                    OpenAPI.this.onFailure(-1, statusCode, null);
                    e.printStackTrace();
                }
            }
            if (defaultErrorListener != null) {
                // The summary lists the URL, method, params and raw body; when params is absent it
                // prints as "null".
                String text = "Url:" + url;
                text += "\nAction:" + action;
                text += "\nParams:" + (params == null ? "null" : params.toString()) + "\n";
                text += "返回结果:\n" + response;
                defaultErrorListener.onError(statusCode, text);
            }
            OpenAPI.this.onFailure(statusCode, response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            String s = null;
            if (errorResponse != null) {
                s = new String(errorResponse);
            }
            L.i(TAG, "statusCode:" + statusCode + " Throwable:" + e.toString());
            onFailure(statusCode, s);
        }

        @Override
        public void onFinish() {
            // The library calls this after the success or failure handling, so the subclass's
            // onFinish runs after every request.
            super.onFinish();
            OpenAPI.this.onFinish();
        }

        /**
         * 按名称反射调用外部类的成功回调方法，调用成功返回true
         */
        public boolean methodCallBack(String response) {
            // The lookup is by name only: first the public methods, including inherited ones, then
            // every method declared on the runtime class itself, private ones included. With
            // overloads, whichever one the array yields first is used.
            if (successMethod != null) {
                Method needMethod = null;
                for (Method item : OpenAPI.this.getClass().getMethods()) {
                    if (item.getName().equals(successMethod)) {
                        needMethod = item;
                        break;
                    }
                }
                if (needMethod == null)
                    for (Method item : OpenAPI.this.getClass().getDeclaredMethods()) {
                        if (item.getName().equals(successMethod)) {
                            needMethod = item;
                            break;
                        }
                    }
                if (needMethod != null) {
                    Class[] paras = needMethod.getParameterTypes();
                    Type[] genericParas = needMethod.getGenericParameterTypes();
                    Type needParaType = null;
                    // The first parameter's generic type is preferred, so a List<Foo> parameter is
                    // filled with Foo elements rather than untyped maps; a method with no
                    // parameters is invoked with none.
                    if (genericParas.length > 0) {
                        needParaType = genericParas[0];
                    } else if (paras.length > 0) {
                        needParaType = paras[0];
                    }
                    try {
                        if (needParaType != null) {
                            Object o;
                            // A String parameter gets the raw body; any other type is parsed by
                            // Gson, which gives null for a null or empty body.
                            if (needParaType == String.class) {
                                o = response;
                            } else {
                                o = gson.fromJson(response, needParaType);
                            }
                            // setAccessible lets a private or protected callback be invoked, and
                            // it is reset after the call.
                            needMethod.setAccessible(true);
                            needMethod.invoke(OpenAPI.this, o);
                            needMethod.setAccessible(false);
                        } else {
                            needMethod.setAccessible(true);
                            needMethod.invoke(OpenAPI.this);
                            needMethod.setAccessible(false);
                        }
                        return true;
                    } catch (JsonSyntaxException e) {
                        try {
                            needMethod.setAccessible(true);
                            needMethod.invoke(OpenAPI.this, new Object[1]);
                            needMethod.setAccessible(false);
                            return true;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } catch (Exception e) {
                        needMethod.setAccessible(false);
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }

    }

    /**
     * 进行数据分析
     *
     * @param response 返回的Json 字符串
     */
    protected abstract void _onSuccess(String response);

    /**
     * 网络请求结束
     */
    protected abstract void onFinish();

    /**
     * An optional hook that gets the server's error code (-1 when none was parsed), the HTTP
     * status and the message; it does nothing here.
     */
    protected void onFailure(int error_code, int statusCode, String error_msg) {
    }

    /**
     * @param statusCode  返回状态码
     * @param errResponse 接收到的数据
     */
    protected abstract void onFailure(int statusCode, String errResponse);

    /**
     * An optional hook for 422 answers; it gets null when the body was not a validation list.
     */
    protected void onValidationFailed(List<ValidatorModel> validationFailedList) {
    }


    //=====================================自动加载下一页数据==================================================

    /**
     * 自动加载下一页数据
     */
    public synchronized void loadLinks(String url) {
        get(url, null);
    }

    /**
     * 自动加载下一页数据
     */
    public synchronized void loadLinks(Href url) {
        get(url.getHref(), null);
    }

    /**
     * Uses the URL of the most recently sent request, and throws NullPointerException if this
     * instance has not sent one yet.
     */
    public String getCacheFileName() {
        return getCacheFileName(currentHandler.url);
    }

    public String getCacheFileName(String uri) {
        String filename = uri;
        if (filename != null) {
            // Returns null for a null URI; otherwise it returns an MD5-based name, so the same URL
            // always maps to the same cache file name.
            Md5FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();
            filename = md5FileNameGenerator.generate(uri);
        }
        return filename;
    }

    /**
     * Set in each handler's constructor and read only by getCacheFileName().
     */
    private MainAsyncHttpResponseHandler currentHandler;
}
