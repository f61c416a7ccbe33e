/*
 * Uploads one image as the multipart field upfile to IMAGE_URL from either a stream or a file,
 * then _onSuccess parses the reply with Gson into an UploadModel passed to the abstract onSuccess
 * that every subclass must supply.
 */
package com.garravex.sdk.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.garravex.bean.UploadModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;

public abstract class UploadPictureAPI extends OpenAPI {

    private static final String TAG = "UploadPictureAPI";

    public UploadPictureAPI(Context context) {
        super(context);
    }

    @Override
    protected void _onSuccess(String response) {

        Type mType = new TypeToken<UploadModel>(){}.getType();
        UploadModel mModel = gson.fromJson(response, mType);
        onSuccess(mModel);

    }

    public void upload(InputStream inputStream) {
        RequestParams params = new RequestParams();
        params.put("upfile", inputStream);
        post(IMAGE_URL, params);
    }

    public void upload(File file) {
        RequestParams params = new RequestParams();
        try {
            // A missing file only prints the stack trace; the post is still sent with whatever
            // params then holds.
            params.put("upfile", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        post(IMAGE_URL, params);
    }

    public abstract void onSuccess(UploadModel model);

}
