/*
 * Queries the message endpoints: reply and support lists, praise, system messages and their
 * details, plus reading and clearing the new-message count. Each request method stores a kind in
 * type and then issues a GET or PUT. _onSuccess switches on type to pick the Gson target and the
 * callback, and any kind without its own case falls through to a ThreadItemModel list. The
 * callbacks are empty or log-only by default, for subclasses to override. Because type is one
 * shared field, each reply is decoded by the kind of the last request started.
 */
package com.garravex.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.garravex.utils.L;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.sdk.api.models.MessageNewCountModel;
import com.garravex.bean.MessageSystemModel;
import com.garravex.bean.MetaModel;
import com.garravex.bean.ThreadItemModel;

import java.io.File;

public class MessageAPI extends OpenAPI {

    private static final String TAG = MessageAPI.class.getSimpleName();
    private int type = -1;

    /**
     * Only the count, system-list and system-detail kinds have their own branch in _onSuccess;
     * TYPE_GET_MESSAGE and TYPE_GET_PRAISE both use the default thread-list parse.
     */
    private final int TYPE_GET_MESSAGE = 0x000;
    private final int TYPE_GET_PRAISE = 0x001;
    private final int TYPE_GET_MESSAGE_COUNT = 0x002;
    private final int TYPE_CLEAN_NEW_MESSAGE = 0x003;
    private final int TYPE_GET_SYSTEM_MESSAGE = 0x004;
    private final int TYPE_GET_SYSTEM_MESSAGE_DETAIL = 0x005;

    public MessageAPI(Context context) {
        super(context);
    }

    /**
     * 获取系统消息详细情况
     * 
     * @param id
     * @param expand
     */
    public void getSystemDetail(int id, String expand) {
        type = TYPE_GET_SYSTEM_MESSAGE_DETAIL;

        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(expand)) {
            params.put("expand", expand);
        }
        // placeholder=1 goes on every detail request whatever expand holds; File.separator is "/"
        // on Android, so id 7 gives MESSAGE_SYSTEM + "/7".
        params.put("placeholder", "1");
        get(MESSAGE_SYSTEM + File.separator + id, params);
    }

    /**
     * 获取系统消息
     * 
     * @param expand
     */
    public void getSystemMessage(String expand) {
        type = TYPE_GET_SYSTEM_MESSAGE;

        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(expand)) {
            params.put("expand", expand);
        }
        get(MESSAGE_SYSTEM, params);
    }

    /** 清除新消息数 */
    public void cleanNewMessageCount() {
        // Uses the count kind, so the PUT's reply is parsed as a MessageNewCountModel and reaches
        // onSuccess(MessageNewCountModel), the same callback as getNewMessageCount.
        type = TYPE_GET_MESSAGE_COUNT;
        RequestParams params = new RequestParams();
        put(MESSAGE_URL_CLEAR_MSG, params);
    }

    /** 获取新消息数 */
    public void getNewMessageCount() {
        type = TYPE_GET_MESSAGE_COUNT;
        RequestParams parmas = new RequestParams();
        get(MESSAGE_URL, parmas);
    }

    /** 获取点赞消息 */
    public void getPraise(String expand) {
        // TYPE_GET_PRAISE has no case in _onSuccess, so this reply is parsed as a ThreadItemModel
        // list; it comes from the same MESSAGE_SUPPORT_URL that getMessageSupport uses.
        type = TYPE_GET_PRAISE;
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(expand)) {
            params.put("expand", expand);
        }

        get(MESSAGE_SUPPORT_URL, params);
    }

    /**
     * 获取新回复消息
     * 
     * @param sort
     *            排序
     */
    public void getMessageReply(String sort, String expand) {
        // Reply and support messages share TYPE_GET_MESSAGE and the default branch; only the URL
        // differs.
        type = TYPE_GET_MESSAGE;
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(expand)) {
            params.put("expand", expand);
        }

        // A null or empty sort or expand is left out of the query.
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        get(MESSAGE_REPLY_URL, params);
    }

    /** 新支持消息 */
    public void getMessageSupport(String sort, String expand) {
        type = TYPE_GET_MESSAGE;
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(expand)) {
            params.put("expand", expand);
        }

        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        get(MESSAGE_SUPPORT_URL, params);
    }

    public void onSystemMsgDetailSuccess(MessageSystemModel model) {

    }

    public void onSystemMsgSuccess(BaseResponse<MessageSystemModel, Link, MetaModel> model) {

    }

    public void onSuccess(MessageNewCountModel model) {

    }

    /**
     * Protected, unlike the other hooks; it only logs unless a subclass overrides it.
     */
    protected void onSuccess(BaseResponse<ThreadItemModel, Link, MetaModel> json) {
        L.i("", "MessageAPI_success");
    }

    @Override
    protected void _onSuccess(String json) {

        switch (type) {
            case TYPE_GET_MESSAGE_COUNT:
                L.i(TAG, "TYPE_GET_MESSAGE_COUNT:" + json);
                MessageNewCountModel messageNewCount = (MessageNewCountModel) gson.fromJson(json,
                        new TypeToken<MessageNewCountModel>() {
                        }.getType());
                onSuccess(messageNewCount);
                break;
            case TYPE_GET_SYSTEM_MESSAGE:
                L.i(TAG, "TYPE_GET_SYSTEM_MESSAGE:" + json);
                BaseResponse<MessageSystemModel, Link, MetaModel> systemMsgbaseResponse = gson.fromJson(json,
                        new TypeToken<BaseResponse<MessageSystemModel, Link, MetaModel>>() {
                        }.getType());
                onSystemMsgSuccess(systemMsgbaseResponse);
                break;
            case TYPE_GET_SYSTEM_MESSAGE_DETAIL:
                L.i(TAG, "TYPE_GET_SYSTEM_MESSAGE_DETAIL:" + json);
                MessageSystemModel systemModel = (MessageSystemModel) gson.fromJson(json,
                        new TypeToken<MessageSystemModel>() {
                        }.getType());
                onSystemMsgDetailSuccess(systemModel);
                break;

            // Reached by TYPE_GET_MESSAGE, TYPE_GET_PRAISE and the initial -1.
            default:

                BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse = (BaseResponse<ThreadItemModel, Link, MetaModel>) gson
                        .fromJson(json, new TypeToken<BaseResponse<ThreadItemModel, Link, MetaModel>>() {
                        }.getType());
                onSuccess(baseResponse);
                break;
        }
    }

    @Override
    protected void onFailure(int statusCode, String message) {

    }

    @Override
    protected void onFinish() {

    }
}
