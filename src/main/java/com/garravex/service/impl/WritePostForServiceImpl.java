/*
 * Publishes and edits forum posts over HTTP and keeps the thread model from the latest successful
 * reply. lodWritrPost builds a form map with getRequestParams and sends a POST. edit builds a map
 * with getEditParams and sends a PUT to a URL built from the thread ID. Both replace the held
 * ThreadItemModel only when the parsed reply is non-null, then call the callback with null. On
 * failure the callback gets a Result with the status, headers, message and throwable.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.ThreadItemModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class WritePostForServiceImpl {

    /**
     * This starts as an empty model and is only ever replaced by a non-null reply, so
     * getThreadItemModel never returns null, even before any request finishes.
     */
    private ThreadItemModel threadItemModel = new ThreadItemModel();


    public ThreadItemModel getThreadItemModel() {
        return threadItemModel;
    }


    /**
     * 发布新帖子
     *
     * @param forumId   论坛ID
     * @param subject   标题
     * @param content   内容
     * @param has_pass  是否有密码 false-没有；true-有
     * @param password  密码
     */

    public void lodWritrPost(Context context, final XSCallBack xsCallBack, int forumId, String subject, String content, boolean has_pass, String password) {

        // Unlike the edit path, this map is built without null checks. A null subject or content
        // is simply left out of the body rather than throwing.
        final Map<String, String> stringMap = getRequestParams(forumId, subject, content, has_pass, password);
        OkHttpClient.getInstance(context).post(ApiConstants.getLodWritrPost(), stringMap, new GsonResponseHandler<ThreadItemModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode, headers, errorMsg, throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, ThreadItemModel threadItemModel1) {

                if (threadItemModel1 != null) {
                    WritePostForServiceImpl.this.threadItemModel = threadItemModel1;
                }
                xsCallBack.onCall(null);
            }
        });
    }

    /**
     * 修改帖子
     *
     * @param threadId 帖子ID
     * @param forumId  论坛ID
     * @param subject  标题
     * @param content  内容
     * @param has_pass 是否有密码 false-没有；true-有
     * @param password 密码 must not null when has_pass is true
     */

    public void edit(int threadId, int forumId, String subject, String content, boolean has_pass, String password, Context context, final XSCallBack xsCallBack) {

        // Validation runs here, before any network call. A missing subject, a missing content or a
        // required password that is null throws NullPointerException in the caller's thread, and
        // no request is sent.
        Map<String, String> stringMap = getEditParams(threadId, forumId, subject, content, has_pass, password);

        // The thread ID travels only in the URL built by ApiConstants.getEdit. The body map does
        // not carry it.
        OkHttpClient.getInstance(context).put(ApiConstants.getEdit(threadId), stringMap, new GsonResponseHandler<ThreadItemModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode, headers, errorMsg, throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, ThreadItemModel threadItemModel1) {
                if (threadItemModel1 != null) {
                    WritePostForServiceImpl.this.threadItemModel = threadItemModel1;
                }
                xsCallBack.onCall(null);
            }
        });
    }

    /**
     * @param threadId 帖子ID
     * @param forumId  论坛ID
     * @param subject  标题
     * @param has_pass 是否有密码 false-没有；true-有
     * @param password 密码 must not null when has_pass is true
     */

    public Map<String, String> getEditParams(int threadId, int forumId, String subject, String content, boolean has_pass, String password) {

        // The checks run in this order. If has_pass is true and both password and subject are
        // null, the password message is the one thrown.
        if (has_pass && password == null) throw new NullPointerException("当has_pass为true的时候，password不能为空.");
        if (subject == null) throw new NullPointerException("subject不能为空");
        if (content == null) throw new NullPointerException("content不能为空");

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("source", "1");
        // The forum ID goes under the key fid here, whereas getRequestParams uses forum_id for the
        // same value.
        stringMap.put("fid", forumId + "");
        stringMap.put("subject", subject);
        stringMap.put("content", content);
        // has_pass is sent as 1 or 0, and the password key is added only in the 1 case. For
        // example, has_pass false with a password supplied produces no password entry at all.
        if (has_pass) {
            stringMap.put("has_pass", "1");
            stringMap.put("password", password);
        } else stringMap.put("has_pass", "0");
        return stringMap;

    }

    /**
     * @param forumId  论坛ID
     * @param subject  标题
     * @param has_pass 是否有密码 false-没有；true-有
     * @param password 密码 must not null when has_pass is true
     */

    private Map<String, String> getRequestParams(int forumId, String subject, String content, boolean has_pass, String password) {

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("source", "1");
        stringMap.put("forum_id", forumId + "");
        if (subject != null) stringMap.put("subject", subject);
        if (content != null) stringMap.put("content", content);
        if (has_pass) {
            stringMap.put("has_pass", "1");
            stringMap.put("password", password);
        } else stringMap.put("has_pass", "0");
        return stringMap;
    }
}
