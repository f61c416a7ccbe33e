/*
 * A single callback with no arguments, so it carries no result or error.
 */
package com.garravex.listener;

/**
 * 数据加载完成监听
 */
public interface OnLoadListener {


    void onLoadComplete();

}
