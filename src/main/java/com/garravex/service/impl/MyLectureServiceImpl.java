/*
 * Fetches the user's lectures and public channels from the server and keeps each result in a field
 * that the getters expose. Each load method sends a GET through the shared OkHttpClient. On
 * success it copies the response data into a working list, derives the exposed list from that list
 * and calls the callback with null. On failure the callback gets a Result built from the status,
 * headers, message and exception. Lectures are regrouped by status before they are exposed, while
 * channels keep the order the server sent.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.MyLectureListData;
import com.garravex.bean.MyLectureModel;
import com.garravex.bean.MyPublicChannelListData;
import com.garravex.bean.MyPublicChannelModel;
import com.garravex.service.BaseServiceImpl;
import com.garravex.utils.L;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

public class MyLectureServiceImpl extends BaseServiceImpl {
    public List<MyLectureModel> getMyLectureModels() {
        return myLectureModels;
    }

    /**
     * Each successful lecture load replaces this list rather than refilling it. A caller holding a
     * list returned earlier keeps the old object, and the next non-empty load empties that object.
     */
    private List<MyLectureModel> myLectureModels = new ArrayList<>();
    /**
     * Working copy in raw server order. sortList reads it and builds a new list, so tempList
     * itself stays unsorted.
     */
    private List<MyLectureModel> tempList = new ArrayList<>();

    public List<MyPublicChannelModel> getMyPublicChannelModels() {
        return myPublicChannelModels;
    }

    private List<MyPublicChannelModel> myPublicChannelModels = new ArrayList<>();
    private List<MyPublicChannelModel> tempChannelList = new ArrayList<>();

    public void loadMyLectureList(Context context, final XSCallBack callBack) {
        OkHttpClient.getInstance(context).get(ApiConstants.getGetMyLecture(), new GsonResponseHandler<MyLectureListData>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String message, Throwable exception) {
                L.e(exception.getMessage());
                callBack.onCall(new Result(statusCode, headers, message, exception));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, MyLectureListData response) {
                // An empty response skips both clears, so the previous lectures are sorted again
                // and kept rather than wiped.
                if (response.getData().size() > 0) {
                    tempList.clear();
                    myLectureModels.clear();
                }
                tempList.addAll(response.getData());
                myLectureModels = sortList(tempList);
                callBack.onCall(null);
            }
        });
    }

    /**
     * Stable three-way grouping: status 1 comes first, then status 2, then every other status, and
     * each group keeps its input order. For statuses [3,1,2,1] the result is [1,1,2,3], with the
     * two 1s in their original order. The input list is left unchanged.
     */
    private List<MyLectureModel> sortList(List<MyLectureModel> list) {
        List<MyLectureModel> firstList = new ArrayList<>();
        List<MyLectureModel> secondList = new ArrayList<>();
        List<MyLectureModel> thirdList = new ArrayList<>();
        for (MyLectureModel model :
                list) {
            if (model.getStatus() == 1) {
                firstList.add(model);
            } else if (model.getStatus() == 2) {
                secondList.add(model);
            } else {
                thirdList.add(model);
            }
        }
        firstList.addAll(secondList);
        firstList.addAll(thirdList);
        return firstList;
    }

    public void loadMyPublicChannelList(Context context, final XSCallBack callBack) {
        OkHttpClient.getInstance(context).get(ApiConstants.getGetMyPublicChannel(), new GsonResponseHandler<MyPublicChannelListData>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String message, Throwable exception) {
                L.e(exception.getMessage());
                callBack.onCall(new Result(statusCode, headers, message, exception));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, MyPublicChannelListData response) {
                if (response.getData().size() > 0) {
                    tempChannelList.clear();
                    myPublicChannelModels.clear();
                }
                tempChannelList.addAll(response.getData());
                // sortChannelList returns its argument, so after the first success both channel
                // fields refer to the same list object.
                myPublicChannelModels = sortChannelList(tempChannelList);
                callBack.onCall(null);
            }
        });
    }

    private List<MyPublicChannelModel> sortChannelList(List<MyPublicChannelModel> list) {
        return list;
    }

}
