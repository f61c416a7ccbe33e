/*
 * Retrofit converter that checks the BaseResponse envelope of each body before parsing the full
 * body into the target type. A response whose isSuccess is false becomes a DataResultException
 * that carries the status, the message and the raw text.
 */
package com.garravex.app.core.net;

import com.google.gson.Gson;
import com.garravex.app.common.BaseResponse;
import com.garravex.utils.LogUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 关键类，对数据进行处理。成功则返回正确解析使用的model类，失败则返回错误信息
 */
public class MyGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final Type type;

    public MyGsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The body can be consumed only once, so it is read to a string and that text feeds both
        // parses.
        String response = value.string();
        try {
            BaseResponse httpResult = gson.fromJson(response, BaseResponse.class);

            if (!httpResult.isSuccess()) {
                LogUtil.e("--------------走请求失败----即onError() 方法  status: " + httpResult.getStatus() + "=====" + httpResult.getMessage());
                throw new DataResultException(httpResult.getStatus(), httpResult.getMessage()).setResponse(response);
            } else {
                LogUtil.e("--------------走请求成功----即onNext() 方法  status:  " + httpResult.getStatus());
                return gson.fromJson(response, type);
            }
        } finally {
            // Closing in finally releases the body on success, on the thrown DataResultException
            // and on parse errors alike.
            value.close();
        }
    }
}
