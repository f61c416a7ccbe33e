/*
 * Plugs one Gson instance into Retrofit in both directions. Every response type, whatever its
 * annotations, goes to MyGsonResponseBodyConverter. Request bodies are written by the stock Gson
 * converter built around that same Gson.
 */
package com.garravex.app.core.net;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson converters for Retrofit whose response side checks the status first
 * (MyGsonResponseBodyConverter).
 */
public class MyGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private MyGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static MyGsonConverterFactory create() {
        // A default Gson, with no custom type adapters or naming policy.
        return new MyGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // No type is declined here, so once registered ahead of other factories this one converts
        // every response body.
        return new MyGsonResponseBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // A stock factory is created on each call around the shared Gson, so requests and
        // responses use the same settings.
        return GsonConverterFactory.create(gson).requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
