package com.garravex.app.im;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Receives the reply of an IM socket call. The reply's JSON is parsed into T, the type argument
 * that the subclass gives (a String receives the raw text).
 */
public abstract class OnAckResultCallback<T> {

    public final Type type;

    public OnAckResultCallback() {
        Type superclass = getClass().getGenericSuperclass();
        type = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class;
    }

    public abstract void onAckResult(T result);

    public abstract void onAckResultError(String errorMessage);
}
