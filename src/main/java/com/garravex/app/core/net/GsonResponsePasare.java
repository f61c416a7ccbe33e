/*
 * Extracts the data field from a BaseDataResponse JSON envelope, typed by the subclass's type
 * argument. The instance itself acts as the ParameterizedType BaseDataResponse<T> handed to Gson,
 * with T read from the subclass's generic superclass.
 */
package com.garravex.app.core.net;

import com.google.gson.Gson;
import com.garravex.app.common.BaseDataResponse;
import com.garravex.utils.LogUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

// 返回格式化，将数据提取出来
public class GsonResponsePasare<T> implements ParameterizedType {

    /**
     * Returns null on any failure, including malformed JSON, empty input or a missing type
     * argument.
     */
    public T deal(String Str) {
        try {
            Gson gson = new Gson();
            BaseDataResponse dataResponse = gson.fromJson(Str, this);
            return (T) dataResponse.getData();
        } catch (Exception exception) {
            LogUtil.e("-------------解析异常");
            return null;
        }
    }

    @Override
    public Type[] getActualTypeArguments() {
        // An anonymous new GsonResponsePasare<List<String>>() {} returns [List<String>], so Gson
        // sees BaseDataResponse<List<String>>.
        Type superclass = this.getClass().getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        return ((ParameterizedType) superclass).getActualTypeArguments();
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public Type getRawType() {
        return BaseDataResponse.class;
    }


}
