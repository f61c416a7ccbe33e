/*
 * Fetches the score description from its endpoint and keeps the last parsed model for callers to
 * read. loadScoreDescriptionData sends a GET with no query parameters. On success it replaces the
 * stored model and calls back with null. On failure it logs the throwable message and calls back
 * with a Result carrying the status, headers, message and throwable.
 */
package com.garravex.service.impl;

import android.app.Activity;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.ScoreDescriptionModel;
import com.garravex.service.BaseServiceImpl;
import com.garravex.utils.LogUtil;

import okhttp3.Headers;

public class ScoreDescriptionImpl extends BaseServiceImpl {
  private static final String TAG = ScoreDescriptionImpl.class.getSimpleName();
  /**
   * Starts as an empty model, so the getter returns a non-null object before the first load
   * completes.
   */
  private ScoreDescriptionModel mScoreDescriptionModel = new ScoreDescriptionModel();


  public void loadScoreDescriptionData(Activity activity, final XSCallBack callBack) {
    String url = ApiConstants.getScoreDescription();
    OkHttpClient.getInstance(activity).get(url, null, new GsonResponseHandler<ScoreDescriptionModel>() {
      @Override
      public void onFailure(int statusCode, int errorCode, Headers headers, String message, Throwable throwable) {
        LogUtil.e(TAG, throwable.getMessage());
        callBack.onCall(new Result(statusCode, headers, message, throwable));

      }

      @Override
      public void onSuccess(int statusCode, Headers headers, ScoreDescriptionModel scoreDescriptionModel) {
        // Only a non-null parsed body replaces the stored model.
        if (scoreDescriptionModel != null) {
          mScoreDescriptionModel = scoreDescriptionModel;
          callBack.onCall(null);
        }
      }
    });

  }

  public ScoreDescriptionModel getmScoreDescriptionModel() {
    return mScoreDescriptionModel;
  }
}
