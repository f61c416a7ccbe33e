/*
 * Sends a class's live stream address settings to the server and reports whether the server
 * accepted them. The request maps the arguments to query parameters and expects a Boolean body. A
 * failed request and a non-true body both reach the callback as a Result and show the same toast;
 * a true body calls back with null.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.utils.L;
import com.garravex.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class SetLiveServiceImpl {
  /**
   * setLiveAddress neither reads nor sets this field; the onSuccess parameter of the same name
   * shadows it.
   */
  private Boolean status;

  public Boolean getStatus() {
    return status;
  }

  public void setStatus(Boolean status) {
    this.status = status;
  }

  /**
   * 设置直播地址。
   */
  public void setLiveAddress(Context context, final XSCallBack xXSCallBack, int classId, String url, String rtmp, String hls, String m3u8, int isLand) {
    Map<String, String> params = new HashMap<>();
    params.put("id", String.valueOf(classId));
    params.put("url", url);
    // The rtmp value is sent under "name", m3u8 under "type", and isLand as the numeric
    // "play_type".
    params.put("name", rtmp);
    params.put("hls", hls);
    params.put("type", m3u8);
    params.put("play_type", String.valueOf(isLand));
    OkHttpClient.getInstance(context).get(ApiConstants.getGetSetLiveAddress(), params, new GsonResponseHandler<Boolean>() {
      @Override
      public void onFailure(int statusCode, int errorCode, Headers headers, String msg, Throwable throwable) {
        L.e(throwable.getMessage());
        xXSCallBack.onCall(new Result(statusCode, headers, msg, throwable));
        ToastUtil.show("设置直播地址失败，重新发起直播");
      }

      @SuppressWarnings("static-access")
      @Override
      public void onSuccess(int statusCode, Headers headers, Boolean status) {
        // A true result calls back with null; false or a missing status calls back with a failure result.
        if (Boolean.TRUE.equals(status)) {
          xXSCallBack.onCall(null);
        } else {
          String msg = "设置直播地址失败，重新发起直播";
          xXSCallBack.onCall(new Result(statusCode, headers, msg, new IllegalStateException(msg)));
          ToastUtil.show(msg);
        }
      }
    });
  }
}
