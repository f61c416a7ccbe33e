/*
 * Activity holding sample calls to the SDK's API classes: each private method builds an anonymous
 * subclass of UserAPI, ThreadControlAPI, ForumAPI or PostControlAPI, overrides the callbacks it
 * wants (mostly logging through L), and most of them then start a single request. Each method
 * makes its own api instance, so the request kind that ThreadControlAPI records in controlType
 * belongs to that one call. onCreate only calls super. Write requests attach MyCookie's persistent
 * cookie store before sending.
 */
package com.garravex.sdk.api;

import android.app.Activity;
import android.os.Bundle;

import com.garravex.utils.L;
import com.garravex.sdk.api.common.MyCookie;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.sdk.api.models.ForumItemModel;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.PostItemModel;
import com.garravex.bean.ThreadItemModel;
import com.garravex.bean.UserModel;
import com.garravex.bean.ValidatorModel;

import java.util.List;

public class Test extends Activity{

    /**
     * Tag passed to L.i by every logging callback in the anonymous subclasses below.
     */
    private static final String LOG_TAG = Test.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void user()
    {
        // UserAPI is subclassed inline so its callbacks (onFinish, onFailure, onValidationFailed
        // and both onSuccess forms) are supplied at the call site; the no-argument onSuccess just
        // defers to super.
        UserAPI userAPI = new UserAPI(this){

            @Override
            protected void onFinish() {

            }

            @Override
            public void onSuccess(UserModel userModel) {

            }

            @Override
            public void onSuccess() {
                super.onSuccess();
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {

            }

            @Override
            protected void onValidationFailed(List<ValidatorModel> list) {

            }
        };
        // Starts the login request with three string arguments; its outcome arrives through one of
        // the callbacks overridden above.
        userAPI.login("testtesttest", "123456", "role");
    }

    private void getThread()
    {
        // onSuccess(BaseResponse) here is the hook that ThreadControlAPI._onSuccess calls after
        // parsing a get, getURL or getMyPost response into items, links and meta.
        ThreadControlAPI api = new ThreadControlAPI(this){

            int i = 1;

            @Override
            public void onSuccess(BaseResponse<ThreadItemModel, Link, MetaModel> model) {
                super.onSuccess(model);
                // toString is called on get_links, get_meta and get_items in turn, so each must be
                // non-null in the parsed response or these lines throw.
                L.i(LOG_TAG, model.get_links().toString());
                L.i(LOG_TAG, model.get_meta().toString());
                L.i(LOG_TAG, model.get_items().toString());

            }

            @Override
            protected void onFinish() {

            }

            @Override
            protected void onFailure(int errCode, String errMsg) {

            }

            @Override
            protected void onValidationFailed(List<ValidatorModel> list) {

            }
        };
    }

    /**
     * 获取论题
     */
    private void readThread()
    {
        // read sets controlType to TYPE_READ, so the response is parsed as a single
        // ThreadItemModel and delivered to this onSuccess(ThreadItemModel).
        ThreadControlAPI api = new ThreadControlAPI(this)
        {
            @Override
            public void onSuccess(ThreadItemModel model) {
                super.onSuccess(model);
                L.i(LOG_TAG, model.toString());

            }

            @Override
            protected void onFinish() {

            }

            @Override
            protected void onValidationFailed(List<ValidatorModel> list) {

            }

            @Override
            protected void onFailure(int errCode, String errMsg) {

            }
        };

        // Worked case: the expand string does not contain "placeholder", so read sends only
        // expand, with no placeholder=1, to THREAD_URL followed by a separator and 1029.
        api.read(1029, "master,previewImages,thumbPreviewImages");
    }

    /**
     * 发布论题
     */
    private void postThread()
    {
        ThreadControlAPI api = new ThreadControlAPI(this)
        {
            @Override
            public void onSuccess(ThreadItemModel model) {
                super.onSuccess(model);
            }

            @Override
            protected void onFinish() {

            }

            @Override
            protected void onValidationFailed(List<ValidatorModel> list) {
                // Validation errors arrive as a list of ValidatorModel and are logged whole
                // through the list's toString.
                L.i(LOG_TAG, list.toString());
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {

            }
        };

        // The cookie store is set before post is called so the request goes out with the persisted
        // cookies; the same pairing repeats in the write methods below.
        api.setCookieStore(MyCookie.getPersistentCookieStore(this));
        // has_pass is true, so post requires a non-null password and sends has_pass=1 plus the
        // password; forum 6 goes out as forum_id.
        api.post(6, "android_SDK_test", "lalala", true, "123456");

    }

    /**
     * 编辑论题
     */
    private void editThread()
    {
        ThreadControlAPI api = new ThreadControlAPI(this)
        {
            @Override
            public void onSuccess(ThreadItemModel model) {
                super.onSuccess(model);
                L.i(LOG_TAG, model.toString());
            }

            @Override
            protected void onFinish() {

            }

            @Override
            protected void onValidationFailed(List<ValidatorModel> list) {
                L.i(LOG_TAG, list.toString());
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {

            }
        };
        api.setCookieStore(MyCookie.getPersistentCookieStore(this));
        // has_pass is false, so the null password passes edit's check and the request carries
        // has_pass=0 with no password; forum 6 goes out as fid, unlike post's forum_id.
        api.edit(654, 6, "android_SDK_test_edit", "lalala", false, null);

    }

    /**
     * 删除论题
     */
    private void deleteThread()
    {
        ThreadControlAPI api = new ThreadControlAPI(this){

            @Override
            public void onSuccess() {
                super.onSuccess();
                L.i(LOG_TAG, "onSuccess" );

            }

            @Override
            protected void onFinish() {

            }

            @Override
            protected void onValidationFailed(List<ValidatorModel> list) {
                L.i(LOG_TAG, list.toString());
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {

            }
        };
        api.setCookieStore(MyCookie.getPersistentCookieStore(this));
        api.delete(654);

    }

    /**
     * 校验访问受限论题的密码
     */
    private void permitThread()
    {
        ThreadControlAPI api = new ThreadControlAPI(this){

            @Override
            public void onSuccess() {
                super.onSuccess();
                L.i(LOG_TAG, "onSuccess" );
            }

            @Override
            protected void onFinish() {

            }

            @Override
            protected void onValidationFailed(List<ValidatorModel> list) {
                L.i(LOG_TAG, list.toString());
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {

            }
        };
        api.setCookieStore(MyCookie.getPersistentCookieStore(this));
        // Sends a PUT to the thread's /permit path carrying only the password; a null password
        // would throw before any request is made.
        api.permit(655, "123456");

    }


    /**
     * 获取论坛列表
     */
    private void getForum()
    {
        // This override receives the forum list as a BaseResponse of ForumItemModel and logs only
        // its items.
        ForumAPI api = new ForumAPI(this){
            @Override
            public void onSuccess(BaseResponse<ForumItemModel, Link, MetaModel> model) {
                L.i(LOG_TAG, model.get_items().toString());
            }

            @Override
            protected void onFinish() {

            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                L.i(LOG_TAG, "message:" + errMsg);
            }
        };
    }


    /**************************/
    /*                        */
    /*          PostControlAPI*/
    /*                        */
    /**************************/

    private void post()
    {
        PostControlAPI api = new PostControlAPI(this){

            @Override
            protected void onFinish() {

            }

            @Override
            public void onSuccess(BaseResponse<PostItemModel, Link, MetaModel> baseResponse) {
                L.i(LOG_TAG, baseResponse.toString());
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {

            }
        };

        api.setCookieStore(MyCookie.getPersistentCookieStore(this));
        // Calls PostControlAPI's two-argument post with a number and a text; the onSuccess above
        // takes a BaseResponse of PostItemModel and logs it whole.
        api.post(1082, "创建一个跟贴");
    }


}
