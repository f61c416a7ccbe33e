/*
 * Reads check-in status with a parameterless GET to CHECKIN_INFO or checks in with a parameterless
 * POST to CHECKIN. No request kind is tracked, so every reply is parsed into a CheckinModel for
 * the abstract onSuccess.
 */
package com.garravex.sdk.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.garravex.sdk.api.models.CheckinModel;

public abstract class CheckinAPI extends OpenAPI {

    public CheckinAPI(Context context) {
        super(context);
    }

    /** 查看签到 */
    public void check() {
        get(CHECKIN_INFO, null);
    }

    /** 进行签到 */
    public void checkin() {
        post(CHECKIN, null);
    }

    public abstract void onSuccess(CheckinModel response);

    @Override
    protected void _onSuccess(String json) {
        CheckinModel response = (CheckinModel) gson.fromJson(json, new TypeToken<CheckinModel>() {
        }.getType());
        onSuccess(response);
    }

}
