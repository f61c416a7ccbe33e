/*
 * Loads a user's score task list and the detail for one task type, and stores each parsed model in
 * its own field for later reads. The list path goes through loadScoreTaskListNet, which can ask
 * the HTTP client to read from its cache by passing a separate option map. The detail path sends
 * type and scoreDesc directly. Both success paths swap in the whole new model and call back with
 * null, and both failure paths log and call back with a Result.
 */
package com.garravex.service.impl;

import android.app.Activity;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.ScoreDetailOriginModel;
import com.garravex.bean.ScoreTaskOriginModel;
import com.garravex.service.BaseServiceImpl;
import com.garravex.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class ScoreTaskImpl extends BaseServiceImpl {
  private static final String TAG= ScoreTaskImpl.class.getSimpleName();
  /**
   * Both models start as empty instances, so the getters return a non-null object before any load
   * succeeds.
   */
  private ScoreTaskOriginModel mScoreTaskOriginModel = new ScoreTaskOriginModel();
  private ScoreDetailOriginModel mScoreDetailOriginModel = new ScoreDetailOriginModel();


  /**
   * The URL is resolved here, and loadScoreTaskListNet builds and sends the request.
   */
  public void loadScoreTaskList(Activity activity, final XSCallBack callBack, long uid, boolean isRead, boolean cache) {
    String url = ApiConstants.getScoreTaskList();
    loadScoreTaskListNet(activity, callBack, url, uid, isRead);

  }

  private void loadScoreTaskListNet(Activity activity, final XSCallBack callBack, String url, long uid, boolean isRead) {
    Map<String, String> params = new HashMap<>();
    params.put("uid", "" + uid);
    // Stays null unless isRead is true. In that case the client receives an isReadCache flag set
    // to "true" alongside the query parameters.
    Map<String, String> cacheParams = null;
    if (isRead) {
      cacheParams = new HashMap<>();
      cacheParams.put("isReadCache", "true");
    }

    OkHttpClient.getInstance(activity).get(url, params, cacheParams, new GsonResponseHandler<ScoreTaskOriginModel>() {
      @Override
      public void onFailure(int statusCode, int errorCode, Headers headers, String message, Throwable throwable) {
        LogUtil.e(TAG, throwable.getMessage());
        callBack.onCall(new Result(statusCode, headers, message, throwable));
      }

      @Override
      public void onSuccess(int statusCode, Headers headers, ScoreTaskOriginModel scoreTaskOriginModel) {
        if (scoreTaskOriginModel != null) {
          mScoreTaskOriginModel = scoreTaskOriginModel;
          callBack.onCall(null);
        }
      }
    });

  }


  public ScoreTaskOriginModel getmScoreTaskOriginModel() {
    return mScoreTaskOriginModel;
  }

  public void loadScoreTaskDetail(Activity activity, final XSCallBack callBack, int type, int scoreDesc) {
    String url = ApiConstants.getScoreTaskDetail();
    Map<String, String> params = new HashMap<>();
    // Both integers are sent as decimal strings; for example, type 3 becomes "3".
    params.put("type", "" + type);
    params.put("scoreDesc", "" + scoreDesc);
    OkHttpClient.getInstance(activity).get(url, params, new GsonResponseHandler<ScoreDetailOriginModel>() {
      @Override
      public void onFailure(int statusCode, int errorCode, Headers headers, String message, Throwable throwable) {
        LogUtil.e(TAG, throwable.getMessage());
        callBack.onCall(new Result(statusCode, headers, message, throwable));
      }

      @Override
      public void onSuccess(int statusCode, Headers headers, ScoreDetailOriginModel scoreDetailOriginModel) {
        if (scoreDetailOriginModel != null) {
          mScoreDetailOriginModel = scoreDetailOriginModel;
          callBack.onCall(null);
        }
      }
    });
  }

  public ScoreDetailOriginModel getmScoreDetailOriginModel() {
    return mScoreDetailOriginModel;
  }
}
