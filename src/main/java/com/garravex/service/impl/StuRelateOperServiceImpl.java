/*
 * Records a student's video playback position and loads the student's latest study record. Both
 * calls build their query strings by joining the arguments onto an endpoint from ApiConstants.
 * Each stores a non-null parsed response in a field and calls back with null; failures log the
 * throwable message and call back with a Result. Callers then read the stored models through their
 * getters.
 */
package com.garravex.service.impl;

import android.app.Activity;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.CommonResponse;
import com.garravex.bean.StuStudyRecord;
import com.garravex.utils.LogUtil;

import okhttp3.Headers;

public class StuRelateOperServiceImpl {
  private static final String TAG = StuRelateOperServiceImpl.class.getSimpleName();
  /**
   * Both start as empty instances, so the getters return a non-null object before any request
   * succeeds.
   */
  private CommonResponse mCommonResponse = new CommonResponse();
  private StuStudyRecord mStuStudyRecord = new StuStudyRecord();


  /**
   * 保存学员播放视频记录
   * @param activity
   * @param courseId
   * @param courseType
   * @param periodId
   * @param periodType
   * @param playTime
   */
  public void saveVideoPlayRecord(Activity activity, final XSCallBack xsCallBack, int courseId, int courseType, final long periodId, int periodType, long playTime) {
    // Each argument becomes a query parameter; for example, courseId 5 and playTime 120 put
    // course_id=5 and play_time=120 in the URL.
    String url= ApiConstants.getSaveVideoPlayRecord()+"?course_id="+courseId+"&course_type="+courseType+"&period_id="+periodId
            +"&period_type="+periodType+"&play_time="+playTime;
    OkHttpClient.getInstance(activity).get(url, new GsonResponseHandler<CommonResponse>() {
      @Override
      public void onFailure(int statusCode, int errorCode, Headers headers, String message, Throwable throwable) {
        LogUtil.e(TAG,throwable.getMessage());
        xsCallBack.onCall(new Result(statusCode,headers,message,throwable));

      }

      @Override
      public void onSuccess(int statusCode, Headers headers, CommonResponse courseResponse) {
        if(courseResponse != null){
          mCommonResponse = courseResponse;
          xsCallBack.onCall(null);
        }
      }
    });

  }

  public CommonResponse getmCommonResponse() {
    return mCommonResponse;
  }

  /**
   * 获取学员最近学习记录
   * @param activity
   * @param xsCallBack
   */
  public void loadStuStudyRecord(Activity activity,final  XSCallBack xsCallBack,int id,int type) {
    // id and type are sent as they are, so id 7 and type 1 give ?id=7&type=1.
    String url= ApiConstants.getStuStudyRecord()+"?id="+id+"&type="+type;
    // The full request URL is written to the error log before the request is sent.
    LogUtil.e("----获取学员最近学习记录-----------"+url);
    OkHttpClient.getInstance(activity).get(url, new GsonResponseHandler<StuStudyRecord>() {
      @Override
      public void onFailure(int statusCode, int errorCode, Headers headers, String message, Throwable throwable) {
        LogUtil.e(TAG, throwable.getMessage());
        xsCallBack.onCall(new Result(statusCode, headers, message, throwable));
      }

      @Override
      public void onSuccess(int statusCode, Headers headers, StuStudyRecord lastRecordResponse) {
        if (lastRecordResponse != null){
          mStuStudyRecord = lastRecordResponse;
          xsCallBack.onCall(null);
        }
      }
    });

  }

  public StuStudyRecord getmStuStudyRecord() {
    return mStuStudyRecord;
  }
}
