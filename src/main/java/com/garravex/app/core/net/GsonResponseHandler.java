/*
 * Turns an OkHttp response into an object of the subclass's type argument T with Gson and delivers
 * lifecycle, success and failure callbacks on the Android main thread. The constructor reads T
 * from the subclass's generic superclass, so the handler must be created as a parameterized
 * subclass. sendSuccessMessage reads the body, passes it through unchanged when T is String, and
 * otherwise parses JSON into T. Read and parse errors go into sendFailureMessage. That path parses
 * the error body as a JSON array or object of ErrorResponse and falls back to the caller's code
 * and message.
 */
package com.garravex.app.core.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;
import com.garravex.bean.ErrorResponse;
import com.garravex.utils.LogUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * 对象请求结果处理类
 */
public abstract class GsonResponseHandler<T> implements ResponseHandlerInterface {

    private String TAG = "网络请求";


    /**
     * One Gson instance serves both success parsing and error parsing.
     */
    Gson gson = new Gson();
    /**
     * Holds the parsed value between the calling thread and the posted success callback.
     */
    T result = null;
    /**
     * Canonical form of T, compared by identity with String.class to choose raw-string handling.
     */
    private Type mType;


    /**
     * Receives the parsed T, or the raw body text when T is String.
     */
    public abstract void onSuccess(int statusCode, Headers headers, T bean);

    /**
     * errorCode is the code from a parsed ErrorResponse when there is one, and otherwise the code
     * passed to sendFailureMessage, which is -1 for read and parse errors raised here.
     */
    public abstract void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable error);

    private Handler _handler;

    @SuppressWarnings("unchecked")
    public GsonResponseHandler() {
        // Resolved once; an anonymous new GsonResponseHandler<List<String>>() {} yields
        // List<String>.
        this.mType = getSuperclassTypeParameter(getClass());
        _handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reads only the direct superclass. A raw subclass, or a subclass of a subclass, sees a plain
     * Class here and throws. Only the first type argument is used.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        return $Gson$Types.canonicalize(((ParameterizedType) superclass)
                .getActualTypeArguments()[0]);
    }

    @Override
    public void sendStartMessage() {
        _handler.post(new Runnable() {
            public void run() {
                onStart();
            }
        });
    }


    @Override
    public void sendFinishMessage() {
        _handler.post(new Runnable() {
            public void run() {
                onFinish();
            }
        });
    }

    @Override
    public void sendCancelMessage() {
        _handler.post(new Runnable() {
            public void run() {
                onCancel();
            }
        });

    }

    long startNs = System.nanoTime();

    @Override
    public void sendSuccessMessage(final int statusCode, final Headers headers, Response result) {
        final String responseBody;
        try {

            // body() is checked because it can be null; string() consumes the body, so the text is
            // read once and reused below.
            if (result.body() != null) {
                responseBody = result.body().string();
                LogUtil.e("-------sendSuccessMessage--1-----" + responseBody);
            } else
                responseBody = null;

        } catch (Exception e) {
            // The Response is passed on, and the failure path reads its body again; if that second
            // read throws, onFailure gets this message with the new exception and code -1.
            sendFailureMessage(statusCode, -1, headers, e.getMessage(), e, result);
            return;
        }

        // An empty or null body counts as success only when T is String; for any other T it is
        // reported as a read failure with code -1.
        if (TextUtils.isEmpty(responseBody)) {
            if (mType == String.class) {
                _handler.post(new Runnable() {
                    public void run() {
                        onSuccess(statusCode, headers, (T) responseBody);
                    }
                });
                return;
            } else {
                sendFailureMessage(statusCode, -1, headers, "读取数据失败", new Exception("读取数据失败"), result);
                return;
            }
        }


        // Identity comparison works because canonicalize returns a plain non-array class such as
        // String.class unchanged.
        if (mType == String.class) {
            this.result = (T) responseBody;
            LogUtil.ee("-------sendSuccessMessage---2----", responseBody);
        } else {
            try {
                {
                    // JSON that does not fit T throws here, and the same text goes to the String
                    // overload, which tries to read it as an error object.
                    this.result = gson.fromJson(responseBody, mType);
                }
            } catch (Exception e) {
                sendFailureMessage(statusCode, -1, headers, e.getMessage(), e, responseBody);
                return;
            }
            LogUtil.ee("-------sendSuccessMessage---3----", responseBody);
        }

        // Posted only after result is set, so the callback sees the value parsed above.
        _handler.post(new Runnable() {
            public void run() {
                LogUtil.e("-------sendSuccessMessage---4----" + GsonResponseHandler.this.result);
                onSuccess(statusCode, headers, GsonResponseHandler.this.result);
            }
        });
    }

    /**
     * Reads the error body and parses it as a generic Object so dealErrorObject can tell an array
     * from an object; a missing or unreadable body ends in onFailure with code -1 and the original
     * msg.
     */
    @Override
    public void sendFailureMessage(final int statusCode, final int code, final Headers headers, final String msg, final Throwable e, Response result) {
        LogUtil.e("-------sendFailureMessage 11-------");
        if (result != null) {
            try {
                final String responseBody = result.body().string();
                Object obj = gson.fromJson(responseBody, Object.class);
                dealErrorObject(obj, statusCode, code, headers, responseBody, e, msg);
                LogUtil.e("-------sendFailureMessage 22-------");
            } catch (final Exception exception) {
                _handler.post(new Runnable() {
                    public void run() {
                        onFailure(statusCode, -1, headers, msg, exception);
                        LogUtil.e("-------sendFailureMessage 33-------");
                    }
                });
            }
        }
    }


    /**
     * Variant for text that was already read, so the consumed Response is not read a second time.
     */
    public void sendFailureMessage(final int statusCode, final int code, final Headers headers, final String msg, final Throwable e, final String responseBody) {

        if (responseBody != null) {
            try {
                // Gson maps a top-level JSON array to ArrayList and a JSON object to a map;
                // dealErrorObject checks which one it got.
                Object obj = gson.fromJson(responseBody, Object.class);

                dealErrorObject(obj, statusCode, code, headers, responseBody, e, msg);
            } catch (final Exception exception) {
                _handler.post(new Runnable() {
                    public void run() {
                        onFailure(statusCode, -1, headers, msg, exception);
                    }
                });
            }
        }
    }


    /**
     * 解析返回的错误信息并回调失败
     */
    private void dealErrorObject(Object obj, final int statusCode, final int code, final Headers headers, String responseBody, final Throwable e, final String msg) {


        // 直接取返回的错误信息，将拿不到的msg置为默认消息
        if (obj instanceof ArrayList) {
            // Array bodies are parsed again as ErrorResponse items. Their messages are joined with
            // newlines, and the first item's code is reported. Two items with messages a and b and
            // codes 7 and 9 give errorCode 7 and the text a, newline, b.
            final List<ErrorResponse> errorResponse = gson.fromJson(responseBody, new TypeToken<List<ErrorResponse>>() {
            }.getType());
            // An empty array falls back to the caller's code and message.
            if (errorResponse != null && errorResponse.size() > 0) {
                _handler.post(new Runnable() {
                    public void run() {
                        StringBuilder builder = new StringBuilder();
                        boolean flag = false;
                        for (ErrorResponse obj : errorResponse) {
                            // flag skips the separator before the first message only.
                            if (flag) {
                                builder.append("\n");
                            } else {
                                flag = true;
                            }
                            builder.append(obj.getMessage());
                        }
                        onFailure(statusCode, errorResponse.get(0).code, headers, builder.toString(),
                                e);
                    }
                });
            } else {
                _handler.post(new Runnable() {
                    public void run() {
                        onFailure(statusCode, code, headers, msg, e);
                    }
                });
            }
        } else {
            try {
                // Any non-array body is read as one ErrorResponse whose code and message replace
                // the caller's; a value that can't map throws, and the catch falls back to the
                // caller's code and message.
                final ErrorResponse errorResponse = gson.fromJson(responseBody, ErrorResponse.class);
                // fromJson returns null for the JSON literal null, which also falls back to the
                // caller's values.
                if (errorResponse != null) {
                    _handler.post(new Runnable() {
                        public void run() {
                            onFailure(statusCode, errorResponse.code, headers, errorResponse.message, e);
                        }
                    });
                } else {
                    _handler.post(new Runnable() {
                        public void run() {
                            onFailure(statusCode, code, headers, msg, e);
                        }
                    });
                }
            } catch (Exception ex) {
                _handler.post(new Runnable() {
                    public void run() {
                        onFailure(statusCode, code, headers, msg, e);
                    }
                });
            }
        }
    }

    /**
     * 当前已经取消下载，可用于显示ui等操作。
     */
    protected void onCancel() {
    }

    /**
     * 当前请求已经开始，可用于显示ui等操作。
     */
    protected void onStart() {
    }

    /**
     * 当前请求已经结束，可用于隐藏ui等操作，不论成功失败
     */
    protected void onFinish() {
    }

}
