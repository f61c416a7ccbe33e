/*
 * Loads a user's learning statistics for a chosen period and pages of course play records, and
 * stores each parsed result in a field read through its getter. The statistics request picks its
 * endpoint and its "with" list from the type string, and sends a Bearer authorization header built
 * from a configured token. The play record request builds its query string by hand and adds a time
 * range unless the type is "total". Success stores a non-null model and calls back with null;
 * failure logs and calls back with a Result.
 */
package com.garravex.service.impl;

import android.app.Activity;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.CoursePlayRecord;
import com.garravex.bean.StatisticsData;
import com.garravex.service.BaseServiceImpl;
import com.garravex.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class StatisticsServiceImpl extends BaseServiceImpl {
  private static final String TAG=StatisticsServiceImpl.class.getSimpleName();
  /**
   * Both fields start null and stay null until their first successful load, so the getters can
   * return null.
   */
  private StatisticsData mStatisticsData;
  private CoursePlayRecord mCoursePlayRecord;


  public void loadLearnStatistics(Activity activity, final XSCallBack callBack, int commentId, long date, String type) {
    String url = "";
    // type must be non-null because equals is called on it. "day", "week" and "month" select their
    // own endpoints; any other string, including "total", selects the total endpoint.
    if(type.equals("day")){
      url = ApiConstants.getStatisticsDay();
    }else if(type.equals("week")){
      url = ApiConstants.getStatisticsWeek();
    }else if(type.equals("month")){
      url = ApiConstants.getStatisticsMonth();
    }else{
      url =ApiConstants.getStatisticsTotal();
    }
    Map<String, String> headers = new HashMap<>();
    String tokenId= ApiConstants.getStatisticAuthorization();
    String bearer = "Bearer "+tokenId;
    headers.put("Authorization", bearer);

    String sh = ApiConstants.getStatisticSh();
    Map<String, String> params = new HashMap<>();
    params.put("_format", "json");
    params.put("sh",sh);
    params.put("uid",""+commentId);
    params.put("time",""+date);
    String rate="";
    // Only an exact "total" asks for "rate". Every other type asks for "gap,set", even an
    // unrecognized one that fell back to the total endpoint.
    if(type.equals("total")){
       rate = "rate";
    }else{
       rate = "gap,set";
    }
    params.put("with",rate);


    OkHttpClient.getInstance(activity).get(url, params,headers,new GsonResponseHandler<StatisticsData>() {
      @Override
      public void onFailure(int statusCode, int errorCode, Headers headers, String message, Throwable throwable) {
        LogUtil.e(TAG, throwable.getMessage());
        callBack.onCall(new Result(statusCode, headers, message, throwable));

      }

      @Override
      public void onSuccess(int statusCode, Headers headers, StatisticsData statisticsData) {
        if(statisticsData != null){
          mStatisticsData = statisticsData;
          callBack.onCall(null);
        }
      }
    });
  }

  public StatisticsData getmStatisticsData() {
    return mStatisticsData;
  }

  public void loadCoursePlayRecord(Activity activity, final XSCallBack callBack, long startTime, long endTime, int page, String type) {
    String url = "";
    // With "total", only the page is sent, so page 2 gives ?page=2. Otherwise the start and end
    // times are added before the page.
    if(type.equals("total")){
      url = ApiConstants.getCourseTypePlayRecord()+"?page="+page;
    }else{
      url = ApiConstants.getCourseTypePlayRecord()+"?start-time="+startTime+"&end-time="+endTime+"&page="+page;
    }
    OkHttpClient.getInstance(activity).get(url, new GsonResponseHandler<CoursePlayRecord>() {
      @Override
      public void onFailure(int statusCode, int errorCode, Headers headers, String message, Throwable throwable) {
        LogUtil.e(TAG, throwable.getMessage());
        callBack.onCall(new Result(statusCode, headers, message, throwable));
      }

      @Override
      public void onSuccess(int statusCode, Headers headers, CoursePlayRecord coursePlayRecord) {
        if(coursePlayRecord != null){
          mCoursePlayRecord = coursePlayRecord;
          callBack.onCall(null);
        }
      }
    });
  }

  public CoursePlayRecord getmCoursePlayRecord() {
    return mCoursePlayRecord;
  }
}
