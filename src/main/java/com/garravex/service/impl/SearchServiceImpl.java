/*
 * Runs keyword course searches with paging, collecting results into one shared list, and also
 * loads hot search tags. Two search flows share currentPage and the models list.
 * searchCourseByKeywords advances the page itself after each non-empty page and sets complete when
 * a page comes back empty. searchCourseByKeywords2 uses currentPage as it stands, relies on
 * loadNextPageSearchData to advance it, and records the server's total count. Hot tags go into a
 * separate list.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.BaseMainSubjectModel;
import com.garravex.bean.HotSearchTagModel;
import com.garravex.bean.SearchModel;
import com.garravex.bean.format.FormatResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class SearchServiceImpl {
  /**
   * One-based page number shared by both search flows; a refresh resets it to 1.
   */
  private int currentPage = 1;
  /**
   * Set once a page returns no courses. While it is true, searchCourseByKeywords answers at once
   * with the all-loaded Result and sends no request.
   */
  private boolean complete = false;
  
  private int totalNum = 0;
  private List<BaseMainSubjectModel.MainVipSubjectModel> models = new ArrayList<BaseMainSubjectModel.MainVipSubjectModel>();
  private List<HotSearchTagModel> mHotSearchTagModels = new ArrayList<>();
  
  public List<BaseMainSubjectModel.MainVipSubjectModel> getSearchResultModels() {
    return models;
  }
  
  public int getTotalNum() {
    return totalNum;
  }
  
  /***
   * 课程搜索
   * @param context
   * @param XSCallBack
   * @param isRefresh
   */
  public void searchCourseByKeywords(Context context, String condition, final XSCallBack XSCallBack,boolean isRefresh) {
    // A refresh resets paging and drops earlier results before the completion check, so a refresh
    // issues a request even after the list was exhausted.
    if(isRefresh){
      currentPage = 1;
      models.clear();
      complete = false;
    }
    if(complete){
      XSCallBack.onCall(new Result("加载完所有数据"));
      return;
    }
    Map<String,String> params = getRequestParams(condition,currentPage);
    OkHttpClient.getInstance(context).get(ApiConstants.getSearchCourseByKeywords(), params,new GsonResponseHandler<SearchModel>() {
      @Override
      public void onFailure(int statusCode,int errorCode, Headers headers, String msg, Throwable throwable) {
        XSCallBack.onCall(new Result(statusCode, headers, msg, throwable));
      }

      @Override
      public void onSuccess(int statusCode,Headers headers, SearchModel response) {
        if (response.getCourse() != null) {
          if(response.getCourse().getResult() != null){
            // A non-empty page is appended and the page number moves on; for example, page 2 with
            // 10 courses makes the next call ask for page 3.
            if (response.getCourse().getResult().size() > 0) {
              models.addAll(response.getCourse().getResult());
              currentPage ++;
              XSCallBack.onCall(null);
            } else {
              //没有数据
              complete = true;
              XSCallBack.onCall(new Result("加载完所有数据"));
            }
          }
        } else {
          complete = true;
          XSCallBack.onCall(new Result("加载完所有数据"));
        }
      }
    });
  }
  
  public boolean isComplete() {
    return complete;
  }
  
  /**
   * Builds the query for the first search flow: the keyword as q, the page number, and a fixed c
   * value of "course", with no page size.
   */
  private Map<String,String> getRequestParams(String condition,int page){
    Map<String,String> params = new HashMap<String,String>();
    params.put("q", condition);
    params.put("page", page+"");
    params.put("c", "course");
    return params;
  }

  /***
   * 课程搜索2
   * @param context
   * @param XSCallBack
   * @param isRefresh
   * @param pageNum
   */
  public void searchCourseByKeywords2(Context context, String condition, final XSCallBack XSCallBack,boolean isRefresh,int pageNum) {
    if(isRefresh){
      // Only the page number is reset here. The result list is cleared later in the success
      // handler, so old results stay in place until new ones arrive.
      currentPage = 1;
    }
    Map<String,String> params = getRequestParams2(condition,currentPage,pageNum);
    OkHttpClient.getInstance(context).get(ApiConstants.getSearchCourseByKeywords(), params,new GsonResponseHandler<SearchModel>() {
      @Override
      public void onFailure(int statusCode,int errorCode, Headers headers, String msg, Throwable throwable) {
        XSCallBack.onCall(new Result(statusCode, headers, msg, throwable));
      }

      @Override
      public void onSuccess(int statusCode,Headers headers, SearchModel response) {
        if(isRefresh){
          models.clear();
        }
        if(response != null){
          if (response.getCourse() != null&&response.getCourse().getResult() != null&&response.getCourse().getResult().size()>0) {
            models.addAll(response.getCourse().getResult());
            // totalNum is parsed from the server's string total, so "57" becomes 57.
            totalNum = Integer.parseInt(response.getCourse().getTotalNum());
            XSCallBack.onCall(null);
          } else {
            //没有数据
            XSCallBack.onCall(new Result("加载完所有数据"));
          }
        }
      }
    });
  }

  /**
   * 加载下一页搜索数据
   * @param context
   * @param xsCallBack
   * @param keyword
   */
  public void loadNextPageSearchData(Context context, final XSCallBack xsCallBack, final String keyword) {
    // The page is advanced before the request. After a refresh that loaded page 1, this call asks
    // for page 2 with 20 items per page.
    currentPage++;
      searchCourseByKeywords2(context, keyword, xsCallBack, false, 20);
  }

  private Map<String,String> getRequestParams2(String condition,int page,int pageNum){
    Map<String,String> params = new HashMap<String,String>();
    params.put("q", condition);
    params.put("page", page+"");
    params.put("per-page",pageNum+"");
    params.put("c", "course");
    return params;
  }

  public List<HotSearchTagModel> getHotSearchTagModels() {
    return mHotSearchTagModels;
  }

  /**
   * 获取热门搜索标签
   *
   * @param activity
   * @param xsCallBack
   */
  public void getHotSearchTag(Context activity, final XSCallBack xsCallBack) {
    OkHttpClient.getInstance(activity).get("v3/search/default/hot-list", new GsonResponseHandler<FormatResponse<HotSearchTagModel>>() {

      @Override
      public void onFailure(int statusCode, int errorCode, Headers headers, String msg, Throwable throwable) {
        xsCallBack.onCall(new Result(statusCode, headers, msg, throwable));

      }

      @Override
      public void onSuccess(int statusCode, Headers headers, FormatResponse<HotSearchTagModel> response) {
        // Old tags are cleared only when the new list has entries, so an empty response keeps the
        // previous tags.
        if (response.getData().size()>0){
          mHotSearchTagModels.clear();
        }
        mHotSearchTagModels.addAll(response.getData());
        xsCallBack.onCall(null);
      }
    });
  }
}
