/*
 * Loads pages of a score leaderboard and a single user's rank, and holds each result in a field
 * that is read through its getter after the callback fires. The list request picks one of two
 * endpoints by role and sends a type plus paging values. Its success path copies into one
 * long-lived ScoreRankOriginModel instead of swapping it. The personal rank request sends the uid
 * and replaces its model whole. Both failure paths log the throwable message and call back with a
 * Result.
 */
package com.garravex.service.impl;

import android.app.Activity;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.PersionalScoreRankModel;
import com.garravex.bean.ScoreRankOriginModel;
import com.garravex.service.BaseServiceImpl;
import com.garravex.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class ScoreRankImpl extends BaseServiceImpl {
  private static final String TAG = ScoreRankImpl.class.getSimpleName();
  /**
   * This one instance is kept for the object's whole life; list responses are merged into it, so a
   * reference taken from the getter stays current.
   */
  private ScoreRankOriginModel mScoreRankOriginModel = new ScoreRankOriginModel();
  private PersionalScoreRankModel mPersionalScoreRankModel = new PersionalScoreRankModel();

  public void loadScoreRankData(Activity activity, final XSCallBack callBack, String type, int perNum, int perPage, int role) {
    // A role of 1 uses the main rank endpoint; any other value, such as 0 or 2, uses the alternate
    // one.
    String url = role == 1 ? ApiConstants.getScoreRankData() : ApiConstants.getScoreRankDataNoStu();
    Map<String, String> params = new HashMap<>();
    params.put("type", type);
    // perNum is sent as the page size and perPage as the page number, both as decimal strings.
    params.put("per-page", "" + perNum);
    params.put("page", "" + perPage);
    OkHttpClient.getInstance(activity).get(url, params, new GsonResponseHandler<ScoreRankOriginModel>() {
      @Override
      public void onFailure(int statusCode, int errorCode, Headers headers, String message, Throwable throwable) {
        LogUtil.e(TAG, throwable.getMessage());
        callBack.onCall(new Result(statusCode, headers, message, throwable));
      }

      @Override
      public void onSuccess(int statusCode, Headers headers, ScoreRankOriginModel scoreRankOriginModel) {
        if (scoreRankOriginModel != null) {
          // Meta from an earlier response is kept when the new response carries none.
          if (scoreRankOriginModel.get_meta() != null) {
            mScoreRankOriginModel.set_meta(scoreRankOriginModel.get_meta());
          }
          // The items list is cleared and refilled in place. A null or empty response list leaves
          // it empty rather than holding the previous page.
          if (scoreRankOriginModel.get_items() != null && scoreRankOriginModel.get_items().size() > 0) {
            mScoreRankOriginModel.get_items().clear();
            mScoreRankOriginModel.get_items().addAll(scoreRankOriginModel.get_items());
          } else {
            mScoreRankOriginModel.get_items().clear();
          }
          callBack.onCall(null);
        }
      }
    });
  }


  public ScoreRankOriginModel getmScoreRankOriginModel() {
    return mScoreRankOriginModel;
  }

  public void loadPersionalScoreRank(Activity activity, final XSCallBack callBack, final long uid) {
    String url = ApiConstants.getScorePerRankData();
    Map<String, String> params = new HashMap<>();
    params.put("uid", "" + uid);
    OkHttpClient.getInstance(activity).get(url, params, new GsonResponseHandler<PersionalScoreRankModel>() {
      @Override
      public void onFailure(int statusCode, int errorCode, Headers headers, String message, Throwable throwable) {
        LogUtil.e(TAG, throwable.getMessage());
        callBack.onCall(new Result(statusCode, headers, message, throwable));
      }

      @Override
      public void onSuccess(int statusCode, Headers headers, PersionalScoreRankModel persionalScoreRankModel) {
        if (persionalScoreRankModel != null) {
          mPersionalScoreRankModel = persionalScoreRankModel;
          callBack.onCall(null);
        }
      }
    });
  }

  public PersionalScoreRankModel getmPersionalScoreRankModel() {
    return mPersionalScoreRankModel;
  }
}
