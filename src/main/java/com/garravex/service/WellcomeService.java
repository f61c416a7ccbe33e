/*
 * Declares the start-page cover contract: loadFontCover sends a request and reports through
 * XSCallBack. The other methods return the cover URL, the HomePageAdModel entries and the top
 * link.
 */
package com.garravex.service;

import android.content.Context;

import com.garravex.app.core.XSCallBack;
import com.garravex.bean.HomePageAdModel;

import java.util.List;

/**
 * 启动页面
 */

public interface WellcomeService {

    /**
     *  获取启动页的图片链接
     *
     * @param context
     * @param xsCallBack
     * @param isCached
     */
    void loadFontCover(Context context, XSCallBack xsCallBack, boolean isCached);

    /**
     *  获取启动页的图片链接
     *
     * @param context
     */
    String getFitCoverUrl(Context context);

    List<HomePageAdModel.DataBean> getFontCoverModels();

    String getTopFitCoverLink();

}
