/*
 * Loads a video's metadata from the Polyv SDK in the background, then on the main thread builds a
 * local HLS playlist URL served on the SDK's local port and passes it to the listener. params[0]
 * is the requested vid, handed through to onPostExecute, and videoObject carries the loaded result
 * between the two phases. The listener is called only when loading succeeded, the video is not out
 * of flow, its status is not below 60 and its seed is 1.
 */
package com.garravex.components.ui.activity.subject;

import android.content.Context;
import android.os.AsyncTask;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.Video;
import com.tencent.bugly.imsdk.crashreport.CrashReport;
import com.garravex.app.common.DefintionManager;

/*******************
 *
 * @description 加载请求用到了 port
 ********************/
public class LoadVideoJsonTask extends AsyncTask<String, Void, String> {
    private Context context;

    Video videoObject;

    public interface videoPrepareListener {
        void onComplete(Video videoObject, String playUrl);
    }

    private videoPrepareListener listener;

    public LoadVideoJsonTask(Context context, videoPrepareListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // On failure videoObject stays null and the exception goes to crash reporting, so
            // onPostExecute returns early.
            videoObject = PolyvSDKUtil.loadVideoJSON2Video(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            System.out.println("Exception video can't play");
        }
        // The vid is returned whether or not loading succeeded.
        return params[0];
    }

    @Override
    protected void onPostExecute(String requestedVid) {
        super.onPostExecute(requestedVid);
        try {
            PolyvSDKClient ployclient = PolyvSDKClient.getInstance();
            int definition = DefintionManager.getPlayDefintion();
            if (videoObject == null)
                return;
            if (videoObject.isOutflow() || videoObject.isTimeoutFlow()) {
                // play error
                System.out.println("service  is not available");
            } else {
                if (definition < 0) {
                    // A negative definition is clamped to 0, the default.
                    definition = 0;
                }
                if (videoObject.getStatus() < 60) {
                    CrashReport.postCatchedException(new Throwable("视频播放状态不正确，无法播放:" + videoObject.toString()));
                    System.out.println("status=" + videoObject.getStatus() + " video can't play");
                } else {
                    // play video
                    int numDF = videoObject.getDfNum();
                    String[] ddUrls = new String[numDF];
                    if (videoObject.getSeed() == 1) {

                        // 构建地址
                        int position = requestedVid.indexOf("_");
                        String vid = requestedVid.substring(0, position);
                        String ts = System.currentTimeMillis() + "";
                        String md5 = PolyvSDKClient.getInstance().getSignToString(ts, vid);
                        for (int i = 0; i < numDF; i++) {
                            // One playlist per definition level, numbered from 1 to numDF.
                            ddUrls[i] = "http://127.0.0.1:" + ployclient.getPort() + "/hls/" + vid + "_" + (i + 1) + ".m3u8";
                        }
                        // json中存在清晰度
                        String urlDefault;
                        // 如果清晰度为默认，直接播放列表中的首个清晰度
                        // 如果清晰度非默认，判断当前清晰的数量，大于等于选中的清晰度则播放选中清晰度，小于选中清晰度则播放最高清晰度
                        if (ddUrls.length <= 0) urlDefault = "http://127.0.0.1:" + ployclient.getPort() + "/hls/" + vid + ".m3u8";
                        else if (numDF <= 0 || !(definition > 0)) urlDefault = ddUrls[0];
                        else if(definition>=numDF)urlDefault=ddUrls[numDF-1];
                        else urlDefault = ddUrls[definition - 1];

                        // last, play the HLS video
                        urlDefault = urlDefault + "?ts=" + ts + "&sign=" + md5+ "&pid=" + PolyvSDKUtil.getPid();

                        listener.onComplete(videoObject, urlDefault);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here is only printed, and the listener is not called.
            e.printStackTrace();
        }
    }
}
